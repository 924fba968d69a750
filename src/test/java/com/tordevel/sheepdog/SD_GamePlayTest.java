/*
 * Plays the game screen end to end through GameHost, touching and ticking as a player would, and
 * then checks SD_Globals and the MyPrefsFile preferences that the game saves. The end-of-level
 * popup's button row is read by child index: 1 opens level select, 2 repeats the level and 3,
 * shown only after success, goes to the next level.
 */
package com.tordevel.sheepdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game screen as level select starts it. */
@RunWith(RobolectricTestRunner.class)
public class SD_GamePlayTest {

	SD_Globals gs = Phone.gs();
	/**
	 * The preference file the game saves to; tests read keys acc0, ms0_2 and actdur from it.
	 */
	SharedPreferences prefs = gs.getSharedPreferences("MyPrefsFile", 0);

	/**
	 * Counts sheep whose highest completed root obstacle exit is ob or later, which are the sheep
	 * already through it.
	 */
	int sheepThrough(int ob) {
		int n = 0;
		for (int i = 0; i < gs.num_sheep; i++) if (gs.sheep_highest_root_obsticle_exit_completed[i] >= ob) n++;
		return n;
	}

	@Test
	public void theDogDrivesTheFlockThroughTheGateForTenASheep() {
		GameHost h = new GameHost(0, 1);
		assertEquals(480, gs.canvas_width);
		int gate = gs.final_obsticle_in_this_level;
		assertEquals(gs.OB_gate, gs.obsticle_type[gate]);
		assertEquals(5, gs.num_sheep);

		// Sets the five sheep in a zigzag 180 to 80 px above the dog, 10 px either side of it, so
		// driving up pushes them ahead.
		for (int i = 0; i < gs.num_sheep; i++) {
			gs.sheep_x[i] = gs.dog_x - 10 + (i % 2) * 20;
			gs.sheep_y[i] = gs.dog_y - 180 + i * 25;
		}
		float dogStart = gs.dog_y;
		// Holds the wheel pushed up by 0.45 of its radius; five ticks must move the dog up the
		// screen.
		h.steer(0, -gs.control_radius * 0.45f);
		h.frames(5);
		assertTrue(gs.dog_y < dogStart);
		// Up to 250 ticks: at each tick the score, counting points not yet registered, is 10 per
		// sheep through the gate, and the gate is completed exactly when all 5 are through.
		for (int k = 0; k < 250 && !gs.obsticle_completed[gate]; k++) {
			h.frame();
			assertEquals(10 * sheepThrough(gate), gs.game_score + gs.additional_score_yet_to_register);
			assertEquals(sheepThrough(gate) == 5, gs.obsticle_completed[gate]);
		}
		// Ten more ticks move at least one sheep's 10 points into game_score.
		h.frames(10);
		assertTrue(gs.game_score >= 10);
	}

	@Test
	public void completingTheLevelShowsTheResultRecordsItAndNextStartsTheNextLevel() throws Exception {
		GameHost h = new GameHost(0, 2);
		h.completeLevel();
		// Runs the tick on its own thread and then drains the main looper, where the popup must
		// appear.
		h.frameOnGameThread();
		assertTrue(h.game.popup_window.isShowing());
		assertTrue(gs.game_frozen);
		assertEquals("关卡 2 完成!", h.popupText(0));
		assertTrue(h.popupText(4).startsWith("最高分: "));
		assertEquals(3, gs.most_stars[0][2]);
		// completeLevel moves the start back 2000 ms, so the recorded time is at least 2 s.
		assertTrue(gs.fastest_time[0][2] >= 2000);
		assertEquals(gs.game_score, gs.highest_score[0][2]);
		// completeLevel set the score to the maximum, so ending above it shows the level end added
		// to it.
		assertTrue(gs.game_score > gs.max_possible_score_at_this_level);
		// Level 3 is unlocked and saved as acc0; ms0_2 holds the 3 stars for mode 0, level 2.
		assertEquals(3, gs.highest_level_allowed_to_access[0]);
		assertEquals(3, prefs.getInt("acc0", -1));
		assertEquals(3, prefs.getLong("ms0_2", -1));

		// Next starts level 3 at once, unfrozen with score 0, and that level has a pen.
		h.popupRow(5).getChildAt(3).performClick();
		assertEquals(3, gs.current_level);
		assertFalse(h.game.popup_window.isShowing());
		assertFalse(gs.game_frozen);
		assertEquals(0, gs.game_score);
		assertTrue(gs.pen_obs != -1);
	}

	@Test
	public void theMenuButtonOpensLevelSelectAndRepeatRestartsTheLevel() {
		GameHost h = new GameHost(0, 2);
		h.completeLevel();
		h.frame();
		// Repeat keeps level 2, sets the score to 0 and clears the gate.
		h.popupRow(5).getChildAt(2).performClick();
		assertEquals(2, gs.current_level);
		assertEquals(0, gs.game_score);
		assertFalse(gs.obsticle_completed[gs.final_obsticle_in_this_level]);
		assertFalse(gs.game_frozen);

		h.completeLevel();
		h.frame();
		// The level-select button starts SD_SelectLev and finishes the game screen.
		h.popupRow(5).getChildAt(1).performClick();
		assertEquals(SD_SelectLev.class.getName(), Phone.next().getComponent().getClassName());
		assertTrue(h.game.isFinishing());
	}

	@Test
	public void aDogHitByACarFailsTheLevelWithNoNextAndDismissingClosesTheGame() {
		GameHost h = new GameHost(0, 18);
		assertTrue(gs.road_ob != -1);
		h.frame();
		// Places the dog ahead of the active car by car_v times three sheep radii.
		int car = gs.car_active[0] ? 0 : 1;
		gs.dog_x = gs.car_x[car] + gs.car_v[car] * gs.sheep_radius * 3;
		gs.dog_y = gs.car_y[car];
		for (int k = 0; k < 30 && gs.dog_alive; k++) h.frame();
		assertFalse(gs.dog_alive);
		h.frame();
		assertTrue(h.game.popup_window.isShowing());
		assertEquals("关卡 18 Failed.", h.popupText(0));
		// A failed level's button row has 3 children, leaving out Next, and access stays at 2.
		assertEquals(3, h.popupRow(5).getChildCount());
		assertEquals(2, gs.highest_level_allowed_to_access[0]);

		// Dismissing the failure popup finishes the game screen.
		h.game.popup_window.dismiss();
		assertTrue(h.game.isFinishing());
	}

	@Test
	public void leavingFreezesAndSavesAndATapResumesWithoutThePausedTime() {
		GameHost h = new GameHost(0, 1);
		h.frames(3);
		// Pause, loss of the surface and stop freeze the game and save its active duration as
		// actdur.
		h.controller.pause();
		h.surfaceDestroyed();
		h.controller.stop();
		assertTrue(gs.game_frozen);
		long played = gs.get_game_active_duration();
		assertEquals(played, prefs.getLong("actdur", -1));

		// After 500 ms away, resume and a new surface, the tick draws the touch-screen message and
		// waits for a touch.
		GameHost.sleep(500);
		h.controller.start().resume();
		h.surfaceCreated();
		h.frame();
		assertTrue(gs.waiting_for_ok_to_resume);
		assertTrue(h.game.touch_screen_message_has_been_drawn_on_screen);
		float dogY = gs.dog_y;
		// Steering both resumes the game and moves the dog; the 500 ms away is not counted, so the
		// duration stays under played + 400.
		h.steer(0, -gs.control_radius);
		assertFalse(gs.waiting_for_ok_to_resume);
		assertFalse(gs.game_frozen);
		h.frames(3);
		assertTrue(gs.dog_y < dogY);
		assertTrue(gs.get_game_active_duration() < played + 400);
	}

	@Test
	public void theOptionsMenuAndBack() throws Exception {
		GameHost h = new GameHost(0, 1);
		// Item 3 opens settings with mode FROM_GAME_PLAY; its OK starts nothing new, and the game
		// resumes unfrozen without waiting for a tap.
		shadowOf(h.game).clickMenuItem(3);
		Intent settings = Phone.next();
		assertEquals(SD_Sounds.FROM_GAME_PLAY, settings.getIntExtra("mode", -1));
		h.controller.pause().stop();
		Phone phone = new Phone();
		SD_Sounds sounds = (SD_Sounds) phone.open(settings);
		sounds.findViewById(R.id.settings_ok).performClick();
		assertNull(Phone.next());
		h.controller.start().resume();
		assertFalse(gs.game_frozen);
		assertFalse(gs.waiting_for_ok_to_resume);

		gs.game_score = 40;
		// Item 13 sets game_score back to 0.
		shadowOf(h.game).clickMenuItem(13);
		assertEquals(0, gs.game_score);

		RoboMenu menu = new RoboMenu(h.game);
		// Building the menu freezes the game; items 26, 13, 3 and 2 must be present.
		h.game.onCreateOptionsMenu(menu);
		assertTrue(gs.game_frozen);
		for (int item : new int[] { 26, 13, 3, 2 }) assertNotNull(menu.findItem(item));
		// Item 2 shows an alert dialog, and the game stays frozen after the menu closes until the
		// dialog's positive button is pressed.
		shadowOf(h.game).clickMenuItem(2);
		h.game.onOptionsMenuClosed(menu);
		assertTrue(gs.game_frozen);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(gs.game_frozen);

		// Back asks for confirmation; its positive button opens level select and finishes the
		// screen.
		h.game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SD_SelectLev.class.getName(), Phone.next().getComponent().getClassName());
		assertTrue(h.game.isFinishing());

		// Item 26 also starts level select.
		shadowOf(h.game).clickMenuItem(26);
		assertEquals(SD_SelectLev.class.getName(), Phone.next().getComponent().getClassName());
	}

	/**
	 * A swipe longer than the control radius: down at (100,100), up 1.2 radii to the right.
	 */
	void swipe(GameHost h) {
		h.touch(MotionEvent.ACTION_DOWN, 100, 100);
		h.touch(MotionEvent.ACTION_UP, 100 + gs.control_radius * 1.2f, 100);
	}

	@Test
	public void fiveQuickLongSwipesShowTheJoystickDemoUntilATapAfter300ms() {
		GameHost h = new GameHost(0, 1);
		// Four quick swipes do not start the demo; the fifth does.
		for (int i = 0; i < 4; i++) swipe(h);
		assertFalse(gs.showing_user_joystick_animation_mode);
		swipe(h);
		assertTrue(gs.showing_user_joystick_animation_mode);
		// A touch right after does not stop the demo; one 300 ms later does.
		h.frame();
		h.touch(MotionEvent.ACTION_DOWN, 100, 100);
		assertTrue(gs.showing_user_joystick_animation_mode);
		GameHost.sleep(300);
		h.frame();
		h.touch(MotionEvent.ACTION_DOWN, 100, 100);
		assertFalse(gs.showing_user_joystick_animation_mode);
	}

	@Test
	public void swipesSpreadOverMoreThan3sDoNotStartTheDemo() {
		GameHost h = new GameHost(0, 1);
		for (int i = 0; i < 3; i++) swipe(h);
		// Moves the first three finger-up times back 4 s, outside the 3 s window; the fifth swipe
		// then does not start the demo, while the sixth does.
		for (int i = 0; i < 3; i++) h.game.true_time_of_finger_up[i] -= 4000;
		swipe(h);
		swipe(h);
		assertFalse(gs.showing_user_joystick_animation_mode);
		swipe(h);
		assertTrue(gs.showing_user_joystick_animation_mode);
	}
}
