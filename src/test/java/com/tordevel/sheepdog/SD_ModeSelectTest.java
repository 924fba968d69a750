/*
 * Drives the mode menu under Robolectric: its custom action must resolve to SD_ModeSelect, each
 * button tap is checked against the shared globals and the intent it yields, and then the menu is
 * paused. The banner view gs.adView is held in the globals and is expected inside the menu while
 * it shows and detached after pause, so the order setup, taps, pause matters.
 */
package com.tordevel.sheepdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The mode menu. */
@RunWith(RobolectricTestRunner.class)
public class SD_ModeSelectTest {

	SD_Globals gs = Phone.gs();

	@Test
	public void eachButtonOpensItsScreenAndTheBannerIsSharedWhileShowing() throws Exception {
		Intent in = new Intent("android.intent.action.SD_MODESELECT");
		assertEquals(SD_ModeSelect.class.getName(), gs.getPackageManager().resolveActivity(in, 0).activityInfo.name);
		ActivityController<SD_ModeSelect> c = Robolectric.buildActivity(SD_ModeSelect.class, in).setup();
		SD_ModeSelect menu = c.get();
		// An Android view has at most one parent, so this proves the shared banner sits in this
		// screen's banner_mode container.
		assertSame(menu.findViewById(R.id.banner_mode), gs.adView.getParent());

		int[] buttons = { R.id.easy, R.id.medium, R.id.hard };
		// The loop index doubles as the expected play_mode: easy gives 0, medium 1 and hard 2,
		// matching the order of the buttons array.
		for (int mode = 0; mode < 3; mode++) {
			Intent next = Phone.tap(menu, buttons[mode]);
			assertEquals(mode, gs.play_mode);
			assertEquals("android.intent.action.SD_SELECTLEV", next.getAction());
			assertTrue(next.getBooleanExtra("newgameflag", false));
		}

		Intent settings = Phone.tap(menu, R.id.settings);
		assertEquals(SD_Sounds.class.getName(), settings.getComponent().getClassName());
		assertEquals(SD_Sounds.FROM_MODE_SELECT, settings.getIntExtra("mode", -1));

		assertEquals("android.intent.action.SD_MORE", Phone.tap(menu, R.id.morebutton).getAction());
		// Only the More tap is followed by a finishing check, so it must stay after the other
		// taps.
		assertTrue(menu.isFinishing());

		c.pause();
		// Pausing must take the banner back out, leaving it free for the next screen to attach.
		assertNull(gs.adView.getParent());
	}
}
