/*
 * Launches the splash through the package's launcher intent and drives the main looper's virtual
 * clock. The tests check that saved progress is loaded at start, that the mode menu opens only at
 * 2600 ms, and that Back cancels that switch. Preferences are seeded before launch so startup
 * reads them.
 */
package com.tordevel.sheepdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher activity loads the saved progress and opens the mode menu after 2600 ms. */
@RunWith(RobolectricTestRunner.class)
public class SD_SplashTest {

	/**
	 * The application object is the SD_Globals instance, so loaded progress is read from it
	 * directly.
	 */
	SD_Globals gs = (SD_Globals) RuntimeEnvironment.getApplication();

	SD_Splash launch() {
		Intent launcher = gs.getPackageManager().getLaunchIntentForPackage(gs.getPackageName());
		assertEquals(SD_Splash.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(SD_Splash.class, launcher).setup().get();
	}

	@Test
	public void opensTheModeMenuAfter2600msWithTheSavedProgressLoaded() {
		// acc1 must fill highest_level_allowed_to_access[1] and mode must fill play_mode; commit
		// writes synchronously, before the launch reads them.
		gs.getSharedPreferences("MyPrefsFile", 0).edit().putInt("acc1", 9).putInt("mode", 1).commit();
		SD_Splash splash = launch();
		assertEquals(9, gs.highest_level_allowed_to_access[1]);
		assertEquals(1, gs.play_mode);

		// At 2500 ms of virtual time nothing has started yet; the further 100 ms reaches 2600 ms,
		// when the menu intent must appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertNull(shadowOf(gs).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(gs).getNextStartedActivity();
		assertEquals("android.intent.action.SD_MODESELECT", next.getAction());
		assertEquals(SD_ModeSelect.class.getName(),
				gs.getPackageManager().resolveActivity(next, 0).activityInfo.name);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backDuringTheSplashOnlyFinishesIt() {
		SD_Splash splash = launch();
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Idling to 3000 ms, well past 2600, shows the delayed switch never fires once Back has
		// finished the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(shadowOf(gs).getNextStartedActivity());
		assertTrue(splash.isFinishing());
	}
}
