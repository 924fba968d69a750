/*
 * Runs one launch end to end with Robolectric's native graphics, so drawing the decor view into a
 * Bitmap gives real pixels for the saved image. The test asserts nothing and fails only if a step
 * throws.
 */
package com.tordevel.sheepdog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: plays the phone's part in Robolectric. It launches the app's launcher activity, lets
 * the splash delay pass, follows the screen it opens, prints that screen and its buttons, and saves
 * it as target/screen.png. Run by name: mvn -B test -Dtest=LaunchGame
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchGame {

	@Test
	public void start() throws Exception {
		SD_Globals gs = (SD_Globals) RuntimeEnvironment.getApplication();
		Intent launcher = gs.getPackageManager().getLaunchIntentForPackage(gs.getPackageName());
		Robolectric.buildActivity(SD_Splash.class, launcher).setup();
		// Advances the main looper 2600 ms so that a start the splash delayed within that time
		// runs; its intent is then read from the application's shadow.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		Intent next = shadowOf(gs).getNextStartedActivity();
		String name = gs.getPackageManager().resolveActivity(next, 0).activityInfo.name;
		// Resolves the intent through the manifest and builds that class, so whichever screen the
		// splash chose is shown.
		Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
		System.out.println("Screen showing: " + name);
		print(screen.getWindow().getDecorView());
		View root = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size from setup.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/screen.png");
	}

	void print(View v) {
		if (v instanceof Button) System.out.println("  button: " + ((Button) v).getText());
		else if (v.isClickable()) System.out.println("  button: " + v.getResources().getResourceEntryName(v.getId()));
		// Recurses into every child, so nested buttons are listed too.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
