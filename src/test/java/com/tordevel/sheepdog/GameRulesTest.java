/*
 * Checks the rules behind play by calling SD_GamePlay's methods directly, and by running ticks
 * through GameHost.frame where a rule only shows after physics runs. Every test but
 * pausedTimeIsNotCounted starts its own level with a new GameHost, which rebuilds the shared
 * SD_Globals for that mode and level. Sheep, dog and car positions are then written straight into
 * SD_Globals, so each case gets exactly the geometry it needs without steering.
 */
package com.tordevel.sheepdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that playing a level rests on, through the real game screen. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	/**
	 * The application Robolectric makes for the test; GameHost reads the same object, so values
	 * set here are the ones the game screen uses.
	 */
	SD_Globals gs = Phone.gs();

	@Test
	public void crossingCountsTheRightDirectionAndSlidesAlongWalls() {
		SD_GamePlay g = new GameHost(0, 1).game;
		// a wall from (0,100) to (200,101); moving up the screen is the correct direction
		assertTrue(g.raw_cross(100, 150, 101, 50, 0, 100, 200, 101, 0));
		// The same move reversed, going down the screen: with the last argument 0 it still counts
		// as a crossing.
		assertTrue(g.raw_cross(101, 50, 100, 150, 0, 100, 200, 101, 0));
		// With the last argument 1 only the upward move counts, and the next line rejects the
		// downward one.
		assertTrue(g.raw_cross(100, 150, 101, 50, 0, 100, 200, 101, 1));
		assertFalse(g.raw_cross(101, 50, 100, 150, 0, 100, 200, 101, 1));
		// A move at x 300 passes beyond the wall's end at x 200; a move from (0,90) to (200,91)
		// runs beside the wall without crossing it.
		assertFalse(g.raw_cross(300, 150, 301, 50, 0, 100, 200, 101, 0));
		assertFalse(g.raw_cross(0, 90, 200, 91, 0, 100, 200, 101, 0));

		// the left field wall's box has a vertical edge at x = 504
		assertTrue(g.cross_obs(510, 1000, -20, -5));
		// The step (-20,-5) from x 510 crosses the edge at 504, so the slide keeps no x and puts
		// the step's full length, as utils.approx_hypot gives it, into moving up.
		assertEquals(0, g.alternate_step_x, 0.01f);
		assertEquals(-utils.approx_hypot(20, 5), g.alternate_step_y, 0.01f);
		// A step of +5 in x goes from 510 to 515, away from the edge, so nothing is crossed.
		assertFalse(g.cross_obs(510, 1000, 5, -20));
		// With ghost_mode set, the same step that hit the wall reports no crossing.
		g.ghost_mode = true;
		assertFalse(g.cross_obs(510, 1000, -20, -5));
	}

	@Test
	public void shrubsAndBoxesHoldWhatIsInside() {
		SD_GamePlay g = new GameHost(0, 5).game;
		// Level 5 has one four-vertex shrub; the mean of its vertices is expected to be inside it,
		// and a point 500 px to its right is not.
		float cx = 0, cy = 0;
		for (int i = 0; i < 4; i++) {
			cx += gs.shrub_x[0][i] / 4;
			cy += gs.shrub_y[0][i] / 4;
		}
		assertTrue(g.point_in_shrub(0, cx, cy));
		assertFalse(g.point_in_shrub(0, cx + 500, cy));

		int gate = gs.final_obsticle_in_this_level;
		float mx = (gs.obsticle_x1[gate] + gs.obsticle_x2[gate]) / 2;
		float my = (gs.obsticle_y1[gate] + gs.obsticle_y2[gate]) / 2;
		// The call takes gate + 1, one past the final obstacle's index; the midpoint of that
		// obstacle's x1..x2, y1..y2 span is inside and a point three sheep radii below it is
		// outside.
		assertTrue(g.inside_rectangular_object_boundary(mx, my, gate + 1));
		assertFalse(g.inside_rectangular_object_boundary(mx, my + 3 * gs.sheep_radius, gate + 1));
		// A 2 by 2 square given by its four corners: (1,1) is inside, (2,1) on its right edge
		// still counts, and (3,1) is outside.
		assertTrue(g.inside_rectangle(1, 1, 0, 0, 2, 0, 2, 2, 0, 2));
		assertTrue(g.inside_rectangle(2, 1, 0, 0, 2, 0, 2, 2, 0, 2));
		assertFalse(g.inside_rectangle(3, 1, 0, 0, 2, 0, 2, 2, 0, 2));
	}

	@Test
	public void aSheepCompletesAnObstacleOnlyAfterEnteringIt() {
		SD_GamePlay g = new GameHost(0, 1).game;
		int gate = gs.final_obsticle_in_this_level;
		float r = gs.sheep_radius;
		gs.sheep_x[0] = gs.obsticle_display_x[gate];
		gs.sheep_y[0] = gs.obsticle_display_y[gate];
		// Sheep 0 starts on the gate's display point, so a step of three radii up completes
		// nothing and returns -1.
		assertEquals(-1, g.sheep_completing_test(0, 0, -3 * r));
		gs.sheep_y[0] += 3 * r;
		// From three radii below, a step down moves away and returns -1, while a step of six radii
		// up passes through and returns the gate's index.
		assertEquals(-1, g.sheep_completing_test(0, 0, 3 * r));
		assertEquals(gate, g.sheep_completing_test(0, 0, -6 * r));

		// A second GameHost in the same test rebuilds the globals for level 10, whose obstacle 20
		// is a line.
		GameHost line = new GameHost(0, 10);
		assertEquals(gs.OB_cross, gs.obsticle_type[20]);
		gs.sheep_x[1] = gs.obsticle_display_x[20];
		// Sheep 1 starts one radius below the line, so a step of two radii up carries it across
		// and completes obstacle 20.
		gs.sheep_y[1] = gs.obsticle_display_y[20] + r;
		assertEquals(20, line.game.sheep_completing_test(1, 0, -2 * r));
	}

	@Test
	public void sheepFleeADogThatComesNear() {
		GameHost h = new GameHost(0, 1);
		// The dog starts three sheep radii straight below sheep 0; after 10 ticks the gap must
		// have grown by more than one radius.
		gs.dog_x = gs.sheep_x[0];
		gs.dog_y = gs.sheep_y[0] + 3 * gs.sheep_radius;
		float before = gs.dog_y - gs.sheep_y[0];
		h.frames(10);
		assertTrue(utils.approx_hypot(gs.dog_x - gs.sheep_x[0], gs.dog_y - gs.sheep_y[0]) > before + gs.sheep_radius);
	}

	@Test
	public void carsKillSheepInTheirPathAndLosingEverySheepFailsTheLevel() {
		GameHost h = new GameHost(0, 18);
		h.completeLevel();
		h.frame();
		// A finished first go earns 3 stars, so the 0 asserted after the failure shows the count
		// was reset for the repeated go.
		assertEquals(3, h.game.stars_earned_this_go);
		// Child 2 of the popup's button row is Repeat, which restarts level 18.
		h.popupRow(5).getChildAt(2).performClick();
		h.frames(2);
		// Uses car 0 when it is active, otherwise car 1.
		int car = gs.car_active[0] ? 0 : 1;
		// Every sheep but 0 is killed, so losing sheep 0 loses the whole flock.
		for (int i = 1; i < gs.num_sheep; i++) gs.sheep_alive[i] = false;
		// Sheep 0 goes ahead of the car in the direction car_v points, by car_v times three sheep
		// radii, on the car's row.
		gs.sheep_x[0] = gs.car_x[car] + gs.car_v[car] * gs.sheep_radius * 3;
		gs.sheep_y[0] = gs.car_y[car];
		// Up to 30 ticks, stopping as soon as the sheep dies; the dog stays alive, so the failure
		// comes from the sheep alone.
		for (int k = 0; k < 30 && gs.sheep_alive[0]; k++) h.frame();
		assertFalse(gs.sheep_alive[0]);
		assertTrue(gs.dog_alive);
		// One more tick for the failure popup to show.
		h.frame();
		assertTrue(h.game.popup_window.isShowing());
		assertEquals("关卡 18 Failed.", h.popupText(0));
		assertEquals(0, h.game.stars_earned_this_go);
	}

	@Test
	public void theFentonWakesWhenASheepPassesItAndChasesSheepZero() {
		GameHost h = new GameHost(1, 9);
		h.frame();
		// The fenton sleeps until a sheep passes it; sheep 3 is moved to one radius above fenton_y
		// to wake it.
		assertFalse(gs.fenton_active);
		gs.sheep_y[3] = gs.fenton_y - gs.sheep_radius;
		h.frame();
		assertTrue(gs.fenton_active);
		// The fenton's distance to sheep 0 when it wakes; after five ticks the distance must be
		// smaller.
		float before = utils.approx_hypot(gs.fenton_x - gs.sheep_x[0], gs.fenton_y - gs.sheep_y[0]);
		h.frames(5);
		assertTrue(utils.approx_hypot(gs.fenton_x - gs.sheep_x[0], gs.fenton_y - gs.sheep_y[0]) < before);
	}

	@Test
	public void theShedCircleTagsSheepZeroAndSheddingItScores100() {
		GameHost h = new GameHost(1, 19);
		int shed = gs.shedding_obs;
		for (int i = 0; i < gs.num_sheep; i++) { // the flock together, so sheep 0 is not shed at once
			// Lines the flock up from the shed's first point, one sheep diameter apart.
			gs.sheep_x[i] = gs.obsticle_x1[shed] + 2 * i * gs.sheep_radius;
			gs.sheep_y[i] = gs.obsticle_y1[shed];
		}
		h.frame();
		// The first tag sets sheep_tagged[0] to 1, freezes the game and shows the shedding popup.
		assertEquals(1, gs.sheep_tagged[0]);
		assertTrue(gs.game_frozen);
		assertTrue(h.game.shed_popup_window.isShowing());
		((CheckBox) h.game.shed_popup_window.getContentView().findViewById(R.id.shed_checkbox)).setChecked(true);
		// Ticking the box clears ok_to_show_shedding_istructions at once, before OK is pressed; OK
		// then closes the popup and unfreezes.
		assertFalse(gs.ok_to_show_shedding_istructions);
		h.game.shed_popup_window.getContentView().findViewById(R.id.shed_ok_but).performClick();
		assertFalse(h.game.shed_popup_window.isShowing());
		assertFalse(gs.game_frozen);

		// Sheep 0 moves thirty radii left of the flock; one tick completes the shed, sets
		// sheep_tagged[0] to 2 and counts 100 points, either in game_score or still waiting in
		// additional_score_yet_to_register.
		gs.sheep_x[0] -= 30 * gs.sheep_radius;
		h.frame();
		assertTrue(gs.obsticle_completed[shed]);
		assertEquals(2, gs.sheep_tagged[0]);
		assertEquals(100, gs.additional_score_yet_to_register + gs.game_score);
	}

	@Test
	public void thePenDoorClosesOnlyWhenEveryLiveSheepIsInsideTheCompletedPen() {
		GameHost h = new GameHost(0, 3);
		int pen = gs.pen_obs;
		// The pen's opening bisector, pen_theta plus half the open angle, in degrees.
		double a = Math.toRadians(gs.pen_theta + gs.pen_open_angle / 2);
		float d = 0.3f * gs.pen_side;
		// A point 0.3 pen sides from the hinge along that bisector gets scared_of_pen exactly 0.1.
		assertEquals(0.1f, utils.scared_of_pen(d, gs.pen_hinge_x + d * (float) Math.cos(a), gs.pen_hinge_y + d * (float) Math.sin(a),
				gs.pen_hinge_x, gs.pen_hinge_y, gs.pen_theta, gs.pen_open_angle, gs.pen_side), 0);
		// A pen index of -1 never allows the door to close.
		assertFalse(h.game.ok_to_close_pen_door(-1));
		// The pen's centre, taken as the midpoint of the first points of obstacles pen and pen +
		// 10.
		float cx = (gs.obsticle_x1[pen] + gs.obsticle_x1[pen + 10]) / 2;
		float cy = (gs.obsticle_y1[pen] + gs.obsticle_y1[pen + 10]) / 2;
		// Sheep sit one radius apart along the centre row, with sheep 2 at the centre.
		for (int i = 0; i < gs.num_sheep; i++) {
			gs.sheep_x[i] = cx + (i - 2) * gs.sheep_radius;
			gs.sheep_y[i] = cy;
		}
		// Every sheep inside is not enough while the pen obstacle itself is not completed.
		assertFalse(h.game.ok_to_close_pen_door(pen));
		gs.obsticle_completed[pen] = true;
		assertTrue(h.game.ok_to_close_pen_door(pen));
		// Moving sheep 4 a canvas width away blocks closing; once sheep 4 is dead, only live sheep
		// must be inside.
		gs.sheep_x[4] += gs.canvas_width;
		assertFalse(h.game.ok_to_close_pen_door(pen));
		gs.sheep_alive[4] = false;
		assertTrue(h.game.ok_to_close_pen_door(pen));

		// Ticks until the door shuts; the open angle must then be 0 and the pen's completion time
		// set.
		for (int k = 0; k < 30 && !gs.pen_door_is_shut; k++) h.frame();
		assertTrue(gs.pen_door_is_shut);
		assertEquals(0, gs.pen_open_angle, 0);
		assertTrue(gs.true_time_of_completion[pen] > 0);
	}

	@Test
	public void starsAndRecordsAtTheEndOfALevel() {
		GameHost h = new GameHost(0, 2);
		SD_GamePlay g = h.game;
		// No stars while level_completion_success_status is false.
		assertEquals(0, g.stars_earned_on_this_go());
		g.level_completion_success_status = true;
		// Ten short of the maximum raw score gives 1 star and the maximum gives 3.
		gs.raw_score = gs.max_possible_score_at_this_level - 10;
		assertEquals(1, g.stars_earned_on_this_go());
		gs.raw_score = gs.max_possible_score_at_this_level;
		assertEquals(3, g.stars_earned_on_this_go());
		// Moving the start back by reference_time makes the go slower and drops it to 2 stars.
		gs.true_time_of_game_start -= gs.reference_time;
		assertEquals(2, g.stars_earned_on_this_go());
		// Reset before the real level end below.
		g.level_completion_success_status = false;

		// Access up to level 10 is already granted, and finishing level 2 must not lower it.
		gs.highest_level_allowed_to_access[0] = 10;
		h.completeLevel();
		// Ten under full score: the tick records 1 star and leaves fastest_time at -1.
		gs.game_score -= 10;
		h.frame();
		assertEquals(-1, gs.fastest_time[0][2]);
		assertEquals(1, gs.most_stars[0][2]);
		// Kept so the later go can be checked not to lower the best score.
		long best = gs.highest_score[0][2];
		assertEquals(10, gs.highest_level_allowed_to_access[0]);

		// Repeat, then a full-score go finished 100 ms after its start: 3 stars are recorded,
		// while fastest_time stays -1.
		h.popupRow(5).getChildAt(2).performClick();
		h.completeLevel();
		gs.true_time_of_game_start = gs.time_in_ms() - 100;
		h.frame();
		assertEquals(-1, gs.fastest_time[0][2]);
		assertEquals(3, gs.most_stars[0][2]);
		assertTrue(gs.highest_score[0][2] >= best);
	}

	@Test
	public void pausedTimeIsNotCounted() {
		// Before any start the active duration reads -1.
		assertEquals(-1, gs.get_game_active_duration());
		// A game started 1000 ms ago; once frozen, 300 ms of sleep adds nothing to its duration.
		gs.true_time_of_game_start = gs.time_in_ms() - 1000;
		gs.freeze_game("test");
		long atFreeze = gs.get_game_active_duration();
		GameHost.sleep(300);
		assertEquals(atFreeze, gs.get_game_active_duration());
		// The second unfreeze is expected to change nothing: afterwards the duration stays under
		// 250 ms past the frozen value, so the 300 ms paused are not counted.
		gs.unfreeze_game("test");
		gs.unfreeze_game("again");
		long after = gs.get_game_active_duration();
		assertTrue(after >= atFreeze && after < atFreeze + 250);
	}

	@Test
	public void theHudShowsTimeLevelAndScore() {
		SD_GamePlay g = new GameHost(0, 7).game;
		// 125000 ms is 2 min 5 s, shown as 02:05; -1 shows a leading '-' and other negatives a
		// '?'.
		assertEquals("02:05", new String(g.time_to_char_array(125000), 0, 5));
		assertEquals('-', g.time_to_char_array(-1)[0]);
		assertEquals('?', g.time_to_char_array(-5)[0]);
		// Level text fills three characters: "L7 " with a trailing space, "L12" without.
		assertEquals("L7 ", new String(g.lev_to_char_array(), 0, 3));
		gs.current_level = 12;
		assertEquals("L12", new String(g.lev_to_char_array(), 0, 3));
		// len_of_score_string follows the text length: 10 for "Score: 305", 8 for "Score: 0".
		gs.game_score = 305;
		assertEquals("Score: 305", new String(g.score_to_char_array(), 0, 10));
		assertEquals(10, g.len_of_score_string);
		gs.game_score = 0;
		assertEquals("Score: 0", new String(g.score_to_char_array(), 0, g.len_of_score_string));
	}
}
