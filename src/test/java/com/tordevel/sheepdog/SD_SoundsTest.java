/*
 * Exercises the settings screen from both of its callers, tracking the control side and the sound
 * flag in the shared globals and in the MyPrefsFile preferences. From the menu, the side is stored
 * on the click, but sound takes effect only on OK. From game play, Back stores the sound and
 * starts nothing. Phone.restart gives globals that must read both values back.
 */
package com.tordevel.sheepdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings screen, from the mode menu and from the game. */
@RunWith(RobolectricTestRunner.class)
public class SD_SoundsTest {

	Phone phone = new Phone();

	SD_Globals gs = Phone.gs();
	/**
	 * The same preferences file and mode 0 that the splash test seeds, so stored values can be
	 * read here directly.
	 */
	SharedPreferences prefs = gs.getSharedPreferences("MyPrefsFile", 0);

	@Test
	public void sideIsSavedAtOnceSoundOnlyOnOkAndBothSurviveARestart() throws Exception {
		SD_Sounds sounds = (SD_Sounds) phone.fromMenu(R.id.settings);
		RadioButton left = sounds.findViewById(R.id.cwleft);
		RadioButton right = sounds.findViewById(R.id.cwright);
		CheckBox sound = sounds.findViewById(R.id.soundon);
		// With empty preferences, the control starts on the right and sound starts on.
		assertTrue(right.isChecked());
		assertFalse(left.isChecked());
		assertTrue(sound.isChecked());

		left.performClick();
		assertTrue(gs.control_on_left);
		assertTrue(prefs.getBoolean("left", false));

		// The click unticks the box, yet play_sounds stays true and the stored value reads true
		// until OK is pressed.
		sound.performClick();
		assertTrue(gs.play_sounds);
		assertTrue(prefs.getBoolean("sound", true));

		Intent back = Phone.tap(sounds, R.id.settings_ok);
		assertEquals(SD_ModeSelect.class.getName(), back.getComponent().getClassName());
		assertTrue(sounds.isFinishing());
		assertFalse(gs.play_sounds);

		SD_Globals restarted = Phone.restart();
		assertTrue(restarted.control_on_left);
		assertFalse(restarted.play_sounds);

		// With the control on the left, the wheel centre x must be 1.1 times the radius; for
		// example, a radius of 100 gives 110.
		gs.set_control_wheel();
		assertEquals(gs.control_radius * 1.1f, gs.control_centre_x, 0.001f);
	}

	@Test
	public void backFromTheGameSavesTheSoundAndOnlyFinishes() throws Exception {
		Intent in = new Intent("android.intent.action.SD_SOUNDS");
		in.putExtra("mode", SD_Sounds.FROM_GAME_PLAY);
		SD_Sounds sounds = (SD_Sounds) phone.open(in);
		CheckBox sound = sounds.findViewById(R.id.soundon);
		sound.performClick();
		sounds.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// From game play, Back starts no activity. The stored sound is read with a default of
		// true, so an unwritten key would fail the last check.
		assertNull(Phone.next());
		assertTrue(sounds.isFinishing());
		assertFalse(prefs.getBoolean("sound", true));
	}
}
