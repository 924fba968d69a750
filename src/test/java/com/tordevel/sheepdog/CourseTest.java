package com.tordevel.sheepdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** course_setup: what each script command builds, on a 480 px wide canvas. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

	SD_Globals gs = Phone.gs();

	void build(int mode, int level) {
		gs.play_mode = mode;
		gs.current_level = level;
		if (!gs.start_of_whole_thing_inits_done) {
			gs.initialise_dimentions(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
			gs.start_of_whole_thing_inits();
		} else {
			gs.course_setup();
		}
	}

	int count(int type) {
		int n = 0;
		for (int ob = 0; gs.obsticle_type[ob] != 0; ob++) if (gs.obsticle_type[ob] == type) n++;
		return n;
	}

	@Test
	public void eachCommandBuildsItsEntriesScoreAndEstimatedTime() {
		// mode, level, sheep, entries, final obstacle, max score, reference time
		long[][] levels = {
				{ 0, 1, 5, 31, 20, 50, 5000 }, // gate; its rt is replaced by the estimate
				{ 1, 9, 6, 84, 61, 180, 30625 }, // gate, fenton, bridge, pen
				{ 2, 4, 7, 54, 31, 240, 32000 }, // shed, gate, pen
				{ 0, 5, 5, 55, 41, 150, 20000 }, // post, gate, dummie, shrub
				{ 2, 2, 7, 113, 87, 490, 68800 }, // gate, post, tree, bridge, road, pen
				{ 0, 10, 5, 83, 56, 150, 23000 }, // line, shrubs, dummies, gate, pen
		};
		for (long[] l : levels) {
			build((int) l[0], (int) l[1]);
			String at = "mode " + l[0] + " level " + l[1];
			assertEquals(at, l[2], gs.num_sheep);
			assertEquals(at, l[3], gs.tot_obsticles);
			assertEquals(at, 0, gs.obsticle_type[gs.tot_obsticles]);
			assertEquals(at, l[4], gs.final_obsticle_in_this_level);
			assertTrue(at, gs.obsticle_isroot[(int) l[4]]);
			assertEquals(at, l[5], gs.max_possible_score_at_this_level);
			assertEquals(at, l[6], gs.reference_time);
			assertEquals(at, 5 * l[6], gs.time_limit);
		}
		build(2, 2);
		assertEquals(6, count(gs.OB_arrow));
		assertEquals(1, count(gs.OB_tree));
		assertEquals(76, gs.road_ob);
		assertEquals(87, gs.pen_obs);

		build(2, 4);
		assertEquals(20, gs.shedding_obs);
		build(1, 9);
		assertEquals(30, gs.fenton_ob);
		assertTrue(gs.fenton_exists);
		assertTrue(gs.river_y > 0);
		build(0, 5);
		assertEquals(1, gs.num_shrubs);
		assertEquals(4, gs.shrub_nvert[0]);
		assertEquals(gs.OB_post, gs.obsticle_type[20]);
		assertEquals(gs.OB_dummie, gs.obsticle_type[35]);
		build(0, 10);
		assertEquals(gs.OB_cross, gs.obsticle_type[20]);
		assertEquals(3, gs.num_shrubs);
	}
}
