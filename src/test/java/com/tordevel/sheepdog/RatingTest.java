/*
 * Drives the rating dialog through the game screen, both from options menu item 28 and from Next
 * on the end-of-level popup once launch_count is high enough. Dialogs are taken from
 * ShadowDialog.getLatestDialog, and each choice is checked in memory and through Phone.restart,
 * which reads the saved preferences into a fresh SD_Globals.
 */
package com.tordevel.sheepdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The rating prompt, from the options menu or from Next. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

	SD_Globals gs = Phone.gs();

	/** Completes the level and presses Next; true when the next tick raises the rating dialog. */
	boolean nextRaisesTheDialog(GameHost h) {
		// The dialog showing before, so an older dialog still on screen is not mistaken for a new
		// one.
		Dialog before = ShadowDialog.getLatestDialog();
		h.completeLevel();
		h.frame();
		// Child 3 of the popup's button row is Next; the tick after it is when the dialog is
		// raised.
		h.popupRow(5).getChildAt(3).performClick();
		h.frame();
		Dialog latest = ShadowDialog.getLatestDialog();
		return latest != before && latest.isShowing();
	}

	void click(String text) {
		ArrayList<View> found = new ArrayList<>();
		// Finds views by their visible text in the latest dialog and clicks each one that is a
		// Button.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) if (v instanceof Button) v.performClick();
	}

	@Test
	public void theMenuItemRaisesTheDialogAndRateIsRememberedAfterARestart() throws Exception {
		GameHost h = new GameHost(0, 1);
		RoboMenu menu = new RoboMenu(h.game);
		// Item 28 is the rating entry, present only while a network is available.
		h.game.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(28));
		shadowOf(h.game).clickMenuItem(28);
		// After the menu closes, one tick shows the dialog, with the game frozen behind it.
		h.game.onOptionsMenuClosed(menu);
		h.frame();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(gs.game_frozen);

		// Rate: the first of the dialog's three buttons, under its message.
		ViewGroup content = dialog.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
		// Rate starts a view intent with the market scheme, closes the dialog, unfreezes the game,
		// and is saved, so a restarted app still reads game_has_been_rated.
		Intent market = Phone.next();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market", market.getData().getScheme());
		assertFalse(dialog.isShowing());
		assertFalse(gs.game_frozen);
		assertTrue(Phone.restart().game_has_been_rated);
	}

	@Test
	public void afterThreeStartsNextIntoLevel3RaisesTheDialog() {
		Intent launcher = gs.getPackageManager().getLaunchIntentForPackage(gs.getPackageName());
		// Three launches through the splash, each counted in the launches preference.
		for (int start = 0; start < 3; start++) {
			Robolectric.buildActivity(SD_Splash.class, launcher).setup();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		}
		assertEquals(3, gs.getSharedPreferences("MyPrefsFile", 0).getLong("launches", -1));
		// The game screen reads the count as 3, enough for Next into level 3 to prompt.
		GameHost h = new GameHost(0, 2);
		assertEquals(3, gs.launch_count);
		assertTrue(nextRaisesTheDialog(h));
	}

	@Test
	public void remindMeLaterWaitsForMoreThanFourLaunchesAndNoThanksStopsThePrompt() throws Exception {
		GameHost h = new GameHost(0, 1);
		// A launch_count of 2 gives no prompt and 3 gives one.
		gs.launch_count = 2;
		assertFalse(nextRaisesTheDialog(h));
		gs.launch_count = 3;
		assertTrue(nextRaisesTheDialog(h));
		click("以后提醒我");
		// Remind-later saves flag 1 and the launch count 3 at that moment; the prompt then returns
		// only more than four launches later, so 7 stays silent and 8 prompts.
		SD_Globals restarted = Phone.restart();
		assertEquals(1, restarted.user_asked_to_be_reminded_to_rate_later);
		assertEquals(3, restarted.launch_count_at_remind_me_later);

		gs.launch_count = 7;
		assertFalse(nextRaisesTheDialog(h));
		gs.launch_count = 8;
		assertTrue(nextRaisesTheDialog(h));
		// No-thanks clears the flag, and no count, even 100, brings the prompt back.
		click("不, 谢谢");
		assertEquals(0, Phone.restart().user_asked_to_be_reminded_to_rate_later);
		gs.launch_count = 100;
		assertFalse(nextRaisesTheDialog(h));
	}

	@Test
	public void withNoNetworkThereIsNoPrompt() {
		ConnectivityManager cm = (ConnectivityManager) gs.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Network types 0 and 1, mobile and Wi-Fi, are both set disconnected.
		for (int type = 0; type < 2; type++)
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		GameHost h = new GameHost(0, 2);
		// A launch_count of 5 would otherwise prompt; with no network the menu lacks item 28 and
		// Next raises nothing.
		gs.launch_count = 5;
		RoboMenu menu = new RoboMenu(h.game);
		h.game.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(28));
		h.game.onOptionsMenuClosed(menu);
		assertFalse(nextRaisesTheDialog(h));
	}
}
