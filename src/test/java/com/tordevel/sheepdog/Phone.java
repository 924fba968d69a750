package com.tordevel.sheepdog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

import java.lang.reflect.Method;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The phone's part for the screens: resolves intents through the manifest, pauses the screen it
 * leaves before the next one resumes, and restarts the app.
 */
class Phone {

	ActivityController<? extends Activity> current;

	static SD_Globals gs() {
		return (SD_Globals) RuntimeEnvironment.getApplication();
	}

	/** The next intent the app started, or null. */
	static Intent next() {
		return shadowOf(gs()).getNextStartedActivity();
	}

	/** Opens the activity that the manifest resolves the intent to, as the phone would. */
	Activity open(Intent in) throws Exception {
		String name = gs().getPackageManager().resolveActivity(in, 0).activityInfo.name;
		ActivityController<? extends Activity> previous = current;
		if (previous != null) previous.pause();
		current = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), in).setup();
		if (previous != null) {
			previous.stop();
			if (previous.get().isFinishing()) previous.destroy();
		}
		return current.get();
	}

	/** Opens the mode menu and, from it, the screen that its button with that id starts. */
	Activity fromMenu(int id) throws Exception {
		return open(tap(open(new Intent("android.intent.action.SD_MODESELECT")), id));
	}

	/** Taps the view with that id and returns the intent it started, or null. */
	static Intent tap(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		return next();
	}

	/** A fresh SD_Globals, as a new process would make it, reading the same preferences. */
	static SD_Globals restart() throws Exception {
		SD_Globals g = new SD_Globals();
		Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		attach.setAccessible(true);
		attach.invoke(g, gs().getBaseContext());
		g.onCreate();
		g.get_state();
		return g;
	}
}
