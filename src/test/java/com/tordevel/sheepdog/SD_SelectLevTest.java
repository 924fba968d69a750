/*
 * Seeds progress in the shared globals, opens level select from a mode menu button, and checks the
 * heading, each level's star or padlock image, that the buttons fit the screen width, and the
 * intent a level tap yields. The globals are written before open so the screen is built with them.
 */
package com.tordevel.sheepdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level select, opened by the mode menu. */
@RunWith(RobolectricTestRunner.class)
public class SD_SelectLevTest {

	Phone phone = new Phone();

	SD_Globals gs = Phone.gs();
	/**
	 * Index 0 is a filler so ids[n] is the button for level n; only levels 1 to 5 are reached by
	 * id here.
	 */
	int[] ids = { 0, R.id.levbut1, R.id.levbut2, R.id.levbut3, R.id.levbut4, R.id.levbut5 };

	SD_SelectLev open(int modeButton) throws Exception {
		return (SD_SelectLev) phone.fromMenu(modeButton);
	}

	/**
	 * Reads the top compound drawable (index 1 of left, top, right, bottom) and returns the
	 * resource id Robolectric recorded when that drawable was created.
	 */
	int topImage(SD_SelectLev lev, int level) {
		Button b = lev.findViewById(ids[level]);
		return shadowOf(b.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	@Test
	public void unlockedLevelsShowTheirStarsAndTappingOneStartsTheGame() throws Exception {
		// Row 1 is medium, per the menu's mode order. A highest level of 4 unlocks levels 1 to 4,
		// so level 5 must show the padlock and be disabled.
		gs.highest_level_allowed_to_access[1] = 4;
		gs.most_stars[1][1] = 3;
		// A stored -1 is expected to show new0, while 3, 1 and 2 show new3, new1 and new2.
		gs.most_stars[1][2] = -1;
		gs.most_stars[1][3] = 1;
		gs.most_stars[1][4] = 2;
		SD_SelectLev lev = open(R.id.medium);
		assertEquals(" 选择 (中等) 关卡...", ((TextView) lev.findViewById(R.id.selectlevtext)).getText().toString());

		assertEquals(R.drawable.new3, topImage(lev, 1));
		assertEquals(R.drawable.new0, topImage(lev, 2));
		assertEquals(R.drawable.new1, topImage(lev, 3));
		assertEquals(R.drawable.new2, topImage(lev, 4));
		assertTrue(lev.findViewById(ids[4]).isEnabled());
		assertEquals(R.drawable.mypadlock, topImage(lev, 5));
		assertFalse(lev.findViewById(ids[5]).isEnabled());
		int width = lev.getWindow().getDecorView().getWidth();
		int[] at = new int[2];
		// All 25 level buttons in lev.but, indices 1 to 25, must lie horizontally inside the
		// window's decor width, with two pixels of slack at the right edge.
		for (int i = 1; i <= 25; i++) {
			lev.but[i].getLocationInWindow(at);
			assertTrue("level " + i + " off the screen", at[0] >= 0 && at[0] + lev.but[i].getWidth() <= width + 2);
		}

		// Tapping level 3 must set current_level to 3, pass 3 in the lev extra, flag a new game
		// and finish level select.
		Intent game = Phone.tap(lev, ids[3]);
		assertEquals("android.intent.action.SD_GAMESCREEN", game.getAction());
		assertTrue(game.getBooleanExtra("newgameflag", false));
		assertEquals(3, game.getIntExtra("lev", -1));
		assertEquals(3, gs.current_level);
		assertTrue(lev.isFinishing());
	}

	@Test
	public void theHardHeadingAndBackToTheMenu() throws Exception {
		SD_SelectLev lev = open(R.id.hard);
		assertEquals(" 选择 (困难) 关卡...", ((TextView) lev.findViewById(R.id.selectlevtext)).getText().toString());
		// Back from level select must lead to the mode menu.
		lev.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(SD_ModeSelect.class.getName(), Phone.next().getComponent().getClassName());
	}
}
