package com.tordevel.sheepdog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

public class SD_GamePlay extends Activity implements View.OnClickListener {

	SD_Globals gs;

	BitmapShader shrubbery_bitmapshader = null;

	BitmapShader grass_bitmapshader = null;

	BitmapShader peel_bitmapshader = null;

	FrameLayout game_frame_layout;

	boolean ghost_mode = false;

	boolean vert_problem = false;

	float alternate_step_x;
	float alternate_step_y;

	int menu_selected_level;

	boolean info_being_displayed_dont_reactivate_when_menu_shuts = false;

	int numcrosstoshow = 0;

	boolean sound_and_bitmaps_loaded = false;
	int resource_loading_progress = 0;
	int screen_width = 0;

	int new_game_button_id;
	int high_scores_button_id;

	Bitmap peel_bitmap, arrow_bitmap, shrub_bitmap, grass_bitmap, farmer_bitmap;
	Bitmap farmer_shadow_bitmap;
	Bitmap button_bitmap;
	Bitmap circle_of_arrows_bitmap;
	Bitmap tick_bitmap;
	Bitmap sheeptagged_bitmap, sheepdone_bitmap;
	Bitmap wheel_bitmap, bwheel_bitmap;
	Bitmap car_bitmap[], newtick_bitmap, newcross_bitmap;
	Bitmap road_bitmap;
	Bitmap sheep_bitmap, dead_sheep_bitmap;
	Bitmap sheep_shadow_bitmap;
	Bitmap bridge_bitmap;
	Bitmap dog_bitmap[];
	Bitmap dog_shadow_bitmap[];
	Bitmap tree_bitmap, tree_shadow_bitmap, water_bitmap;
	Bitmap gate_bitmap;
	Bitmap fenton_bitmap, fenton_shadow_bitmap;
	Bitmap straight_bitmap, bent_bitmap;
	Bitmap straight_bitmap_scaled, bent_bitmap_scaled;
	Bitmap bentglow_bitmap;

	/**
	 * Each bitmap is decoded only while its field is null, so calling this again only loads what
	 * is missing. car_bitmap, dog_bitmap and dog_shadow_bitmap must already be allocated with at
	 * least 5 slots.
	 */
	void init_all_bitmaps() {
		Boolean sd = false; // something done

		if (fenton_shadow_bitmap == null) {
			fenton_shadow_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.fenton_shadow);
			sd = true;
		}
		if (fenton_bitmap == null) {
			fenton_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.fenton);
			sd = true;
		}

		if (car_bitmap[0] == null) {
			car_bitmap[0] = BitmapFactory.decodeResource(getResources(),
					R.drawable.car);
			sd = true;
		}
		// resource_loading_progress rises by 1 after each group, 9 steps per call, whether or not
		// anything was loaded in that group.
		resource_loading_progress++;

		if (car_bitmap[1] == null) {
			car_bitmap[1] = BitmapFactory.decodeResource(getResources(),
					R.drawable.car2);
			sd = true;
		}
		if (car_bitmap[2] == null) {
			car_bitmap[2] = BitmapFactory.decodeResource(getResources(),
					R.drawable.car3);
			sd = true;
		}
		if (car_bitmap[3] == null) {
			car_bitmap[3] = BitmapFactory.decodeResource(getResources(),
					R.drawable.car4);
			sd = true;
		}
		if (car_bitmap[4] == null) {
			car_bitmap[4] = BitmapFactory.decodeResource(getResources(),
					R.drawable.car5);
			sd = true;
		}
		resource_loading_progress++;

		if (road_bitmap == null) {
			road_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.road);
			sd = true;
		}
		if (newtick_bitmap == null) {
			newtick_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.newtick);
			sd = true;
		}
		if (newcross_bitmap == null) {
			newcross_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.newcross);
			sd = true;
		}
		if (tree_shadow_bitmap == null) {
			tree_shadow_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.tree_shadow);
			sd = true;
		}
		if (tree_bitmap == null) {
			tree_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.tree);
			sd = true;
		}
		if (water_bitmap == null) {
			water_bitmap = BitmapFactory
					.decodeResource(getResources(), R.drawable.water2);
			sd = true;
		}
		resource_loading_progress++;

		if (button_bitmap == null) {
			button_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.button);
			sd = true;
		}
		if (bridge_bitmap == null) {
			bridge_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.bridge);
			sd = true;
		}
		if (arrow_bitmap == null) {
			arrow_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.arrow_up);
			sd = true;
		}
		if (farmer_bitmap == null) {
			farmer_bitmap = BitmapFactory
					.decodeResource(getResources(), R.drawable.farmer);
			sd = true;
		}
		if (farmer_shadow_bitmap == null) {
			farmer_shadow_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.farmer_shadow);
			sd = true;
		}
		resource_loading_progress++;

		// Load the graphics on to our 'bitmap' objects that will be
		// used for plotting from within the game code.
		if (circle_of_arrows_bitmap == null) {
			circle_of_arrows_bitmap = BitmapFactory.decodeResource(
					getResources(), R.drawable.loop);
			sd = true;
		}
		if (tick_bitmap == null) {
			tick_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.micktick);
			sd = true;
		}
		if (wheel_bitmap == null) {
			wheel_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.wheel);
			sd = true;
		}
		if (bwheel_bitmap == null) {
			bwheel_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.blackwheel);
			sd = true;
		}
		if (dog_bitmap[0] == null) {
			dog_bitmap[0] = BitmapFactory.decodeResource(getResources(),
					R.drawable.dog0);
			sd = true;
		}
		if (dog_bitmap[1] == null) {
			dog_bitmap[1] = BitmapFactory.decodeResource(getResources(),
					R.drawable.dog1);
			sd = true;
		}
		resource_loading_progress++;

		if (dog_bitmap[2] == null) {
			dog_bitmap[2] = BitmapFactory.decodeResource(getResources(),
					R.drawable.dog2);
			sd = true;
		}
		if (dog_bitmap[3] == null) {
			dog_bitmap[3] = BitmapFactory.decodeResource(getResources(),
					R.drawable.dog3);
			sd = true;
		}
		if (dog_bitmap[4] == null) {
			dog_bitmap[4] = BitmapFactory.decodeResource(getResources(),
					R.drawable.dog4);
			sd = true;
		}
		if (dead_sheep_bitmap == null) {
			dead_sheep_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.dead_sheep);
			sd = true;
		}

		if (sheep_bitmap == null) {
			sheep_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.sheep);
			sd = true;
		}
		if (sheeptagged_bitmap == null) {
			sheeptagged_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.sheepreddot);
			sd = true;
		}
		if (sheepdone_bitmap == null) {
			sheepdone_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.sheepgreendot);
			sd = true;
		}
		resource_loading_progress++;

		if (dog_shadow_bitmap[0] == null) {
			dog_shadow_bitmap[0] = BitmapFactory.decodeResource(getResources(),
					R.drawable.dogsh0);
			sd = true;
		}
		if (dog_shadow_bitmap[1] == null) {
			dog_shadow_bitmap[1] = BitmapFactory.decodeResource(getResources(),
					R.drawable.dogsh1);
			sd = true;
		}
		if (dog_shadow_bitmap[2] == null) {
			dog_shadow_bitmap[2] = BitmapFactory.decodeResource(getResources(),
					R.drawable.dogsh2);
			sd = true;
		}
		if (dog_shadow_bitmap[3] == null) {
			dog_shadow_bitmap[3] = BitmapFactory.decodeResource(getResources(),
					R.drawable.dogsh3);
			sd = true;
		}
		if (dog_shadow_bitmap[4] == null) {
			dog_shadow_bitmap[4] = BitmapFactory.decodeResource(getResources(),
					R.drawable.dogsh4);
			sd = true;
		}
		resource_loading_progress++;

		if (sheep_shadow_bitmap == null) {
			sheep_shadow_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.sheep_shadow);
			sd = true;
		}
		if (gate_bitmap == null) {
			gate_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.gate);
			sd = true;
		}
		if (bentglow_bitmap == null) {
			bentglow_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.bentglow);
			sd = true;
		}
		if (straight_bitmap == null) {
			straight_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.straight);
			sd = true;
		}
		if (bent_bitmap == null) {
			bent_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.bent);
			sd = true;
		}
		resource_loading_progress++;

		// The scaled copies depend on bent_bitmap and straight_bitmap loaded above, and on
		// screen_width being set first. For a width of 1080 they come out as 378 x 426.
		if (bent_bitmap_scaled == null) {
			bent_bitmap_scaled = this.getResizedBitmap(bent_bitmap,
					(int) (screen_width * 0.35), (int) (screen_width * 0.395));
			sd = true;
		}
		if (straight_bitmap_scaled == null) {
			straight_bitmap_scaled = this.getResizedBitmap(straight_bitmap,
					(int) (screen_width * 0.35), (int) (screen_width * 0.395));
			sd = true;
		}
		if (straight_bitmap_scaled == null) {
			straight_bitmap_scaled = this.getResizedBitmap(straight_bitmap,
					(int) (screen_width * 0.35), (int) (screen_width * 0.395));
			sd = true;
		}
		resource_loading_progress++;

		if (shrub_bitmap == null) {
			sd = true;
			shrub_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.shrub);
			// Each shader is created only in the same pass that decodes its bitmap, and it tiles
			// that bitmap in both directions.
			shrubbery_bitmapshader = new BitmapShader(shrub_bitmap,
					Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}
		if (grass_bitmap == null) {
			sd = true;
			grass_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.grass);
			grass_bitmapshader = new BitmapShader(grass_bitmap,
					Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}
		if (peel_bitmap == null) {
			sd = true;
			peel_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.peel);
			peel_bitmapshader = new BitmapShader(peel_bitmap,
					Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}

		if (sd) {
			gs.debug("init_all_bitmaps() exit, something done = " + sd);
		}
	}

	public MediaPlayer counter_sound = null;
	public MediaPlayer sheep_sound[] = null;
	public MediaPlayer whistle_sound[] = null;
	public MediaPlayer fenton_sound = null;
	public MediaPlayer applause_sound = null;
	public MediaPlayer splat_sound = null;
	public MediaPlayer welldone_sound = null;

	/**
	 * prepare() is needed after stop() before a MediaPlayer can start again. A failure on one
	 * player is only printed, and the remaining players are still prepared.
	 */
	void prepare_all_sounds() {
		gs.debug("sound: startAllSound() called");
		if (counter_sound != null) {
			try {
				counter_sound.prepare();
				counter_sound.seekTo(0);
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			gs.debug("sound: inside startAllSound(), counter_sound.start(); called");
		}
		if (sheep_sound != null) {
			for (int i = 0; i < sheep_sound.length; i++) {
				if (sheep_sound[i] != null) {
					try {
						sheep_sound[i].prepare();
						sheep_sound[i].seekTo(0);
					} catch (IllegalStateException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		if (whistle_sound != null) {
			for (int i = 0; i < whistle_sound.length; i++) {
				if (whistle_sound[i] != null) {
					try {
						whistle_sound[i].prepare();
						whistle_sound[i].seekTo(0);
					} catch (IllegalStateException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		if (fenton_sound != null) {
			try {
				fenton_sound.prepare();
				fenton_sound.seekTo(0);
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (applause_sound != null) {
			try {
				applause_sound.prepare();
				applause_sound.seekTo(0);
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (splat_sound != null) {
			try {
				splat_sound.prepare();
				splat_sound.seekTo(0);
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (welldone_sound != null) {
			try {
				welldone_sound.prepare();
				welldone_sound.seekTo(0);
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Every player and array is null-checked, so this can run before any sound has been created.
	 */
	void stopAllSound() {
		gs.debug("sound: stopAllSound() called");
		if (applause_sound != null)
			applause_sound.stop();
		if (fenton_sound != null)
			fenton_sound.stop();
		if (counter_sound != null)
			counter_sound.stop();
		if (sheep_sound != null) {
			for (int i = 0; i < sheep_sound.length; i++) {
				if (sheep_sound[i] != null)
					sheep_sound[i].stop();
			}
		}
		if (whistle_sound != null) {
			for (int i = 0; i < whistle_sound.length; i++) {
				if (whistle_sound[i] != null)
					whistle_sound[i].stop();
			}
		}
		if (splat_sound != null)
			splat_sound.stop();
		if (welldone_sound != null)
			welldone_sound.stop();
	}

	int sheep_completing_test(int sh, float sx, float sy) {
		// gs.sheep_x[sh], gs.sheep_y[sh]
		// -- current position of sheep
		// sx, sy current step of the sheep

		int ans = -1;
		// Only root obstacles are tested, and the scan stops at the first obsticle_type of 0. The
		// result is the first root whose exit line the step crosses in the correct direction, or
		// -1 if there is none.
		for (int ob = 0; gs.obsticle_type[ob] != 0; ob++) {
			if (gs.obsticle_isroot[ob]) { // check sheep against each root
											 // obsticle
				vert_problem = false;
				if (raw_cross(gs.sheep_x[sh], gs.sheep_y[sh], gs.sheep_x[sh]
						+ sx, gs.sheep_y[sh] + sy,

				gs.obsticle_crossline_entry_x1[ob],
						gs.obsticle_crossline_entry_y1[ob],
						gs.obsticle_crossline_entry_x2[ob],
						gs.obsticle_crossline_entry_y2[ob],
						gs.obsticle_crossline_correct_direction[ob])) {
					// Crossing a root's entry line records that root's index for this sheep. A
					// later exit test uses this record.
					gs.sheep_highest_root_obsticle_entry_completed[sh] = ob;
				}
				if (vert_problem) {
					vert_problem = false;
				}

				// An exit only counts once the sheep has entered this root or a later one, except
				// for OB_cross obstacles, whose exit counts without an entry.
				if (gs.sheep_highest_root_obsticle_entry_completed[sh] >= ob
						|| gs.obsticle_type[ob] == gs.OB_cross) {
					if (raw_cross(gs.sheep_x[sh], gs.sheep_y[sh],
							gs.sheep_x[sh] + sx, gs.sheep_y[sh] + sy,

							gs.obsticle_crossline_exit_x1[ob],
							gs.obsticle_crossline_exit_y1[ob],
							gs.obsticle_crossline_exit_x2[ob],
							gs.obsticle_crossline_exit_y2[ob],
							gs.obsticle_crossline_correct_direction[ob]))

					{
						if (vert_problem) {
							gs.debug("!vertical crossing line???-B");
							vert_problem = false;
						}
						ans = ob;
						break; // finished !!
					}
				}
			}
		}
		if (vert_problem) {
			vert_problem = false;
		}
		return ans;
	}

	// ///////////////////////////////////////////////////////////////////////
	// Scan through the line segment
	// between (startx, starty)-->(startx+stepx, starty+stepy) (this is the
	// requested pixel movement vector)
	// and check to see if it passes over the line between
	// (gs.obsticle_x1[ob], gs.obsticle_y1[ob])-->
	// ((gs.obsticle_x2[ob], gs.obsticle_y2[ob])
	// for each ob
	// If a crossing is detected, an alternate step running along the
	// obstacle line is chosen (whichever direction is nearer the requested
	// step) and stored in alternate_step_x / alternate_step_y.
	boolean cross_obs(float startx, float starty, float stepx, float stepy) {
		boolean ans = false;
		// -----------------
		for (int ob = 0; gs.obsticle_type[ob] != 0; ob++) {
			// Only OB_invis obstacles block movement, and none do in ghost_mode. The loop stops at
			// the first obsticle_type of 0, so the obstacle arrays must end with a 0 entry.
			if (!ghost_mode && gs.obsticle_type[ob] == gs.OB_invis) { // if cross
																			 // obsticle
				if (raw_cross(startx, starty, startx + stepx, starty + stepy,
						gs.obsticle_x1[ob], gs.obsticle_y1[ob],
						gs.obsticle_x2[ob], gs.obsticle_y2[ob], 0)) {

					ans = true;

					float size = utils.approx_hypot(stepx, stepy);
					// The atan2 arguments are (dx, dy) rather than (dy, dx), so sin(theta) gives
					// the x part and cos(theta) the y part of a unit vector along the wall.
					float theta = (float) Math.atan2(gs.obsticle_x2[ob]
							- gs.obsticle_x1[ob], gs.obsticle_y2[ob]
							- gs.obsticle_y1[ob]);

					// The two candidate steps run along the wall in opposite senses, each with the
					// same length as the requested step. For a wall (0,0)->(10,0), theta is pi/2,
					// so the candidates are (size,0) and (-size,0).
					float as1x = (float) (size * Math.sin(theta));
					float as1y = (float) (size * Math.cos(theta));
					float as2x = (float) -(size * Math.sin(theta));
					float as2y = (float) -(size * Math.cos(theta));

					// startx and starty cancel out here, so this just picks the candidate nearer
					// the requested step. For the step (3,4) and the wall above, (size,0) is
					// chosen.
					if (utils.approx_hypot((startx + stepx)
							- (startx + as1x), (starty + stepy)
							- (starty + as1y)) < utils.approx_hypot(
							(startx + stepx) - (startx + as2x),
							(starty + stepy) - (starty + as2y))) {
						alternate_step_x = as1x;
						alternate_step_y = as1y;
					} else {
						alternate_step_x = as2x;
						alternate_step_y = as2y;

					}
					return ans; // first crossed obstacle decides
				}
			}
		}
		// -----------------
		return ans;
	}

	// returns true if the segments intersect
	boolean raw_cross(float w1ax, float w1ay, float w1bx, float w1by,
			float w2ax, float w2ay, float w2bx, float w2by, int direction) {
		boolean ans2 = raw_cross2(w1ax, w1ay, w1bx, w1by, w2ax, w2ay, w2bx,
				w2by, direction);

		return ans2;
	}

	boolean raw_cross2(float w1ax, float w1ay, float w1bx, float w1by,
			float w2ax, float w2ay, float w2bx, float w2by, int direction) {

		float a1_denominator;
		float a2_denominator;
		float a1, a2, b1, b2, cross_denominator, x_coord_of_crossing_point, y_coord_of_crossing_point;
		float w1cx, w1cy;

		// numcrosstoshow is reset on every test, whatever the result.
		numcrosstoshow = 0;

		boolean ans = false;

		// Note for w1ax, 1st subscript 1 means the movement line segment
		// note for w2ax 1st subscript 2 means the wall (or other) object
		// note for w1ax w1ay is the current position and w1bx-w1by is the next
		// pos.

		a1_denominator = (w1ax - w1bx);
		a2_denominator = (w2ax - w2bx);

		if (a1_denominator != 0 && a2_denominator != 0) { // most common case
			a1 = (w1ay - w1by) / a1_denominator;
			b1 = w1ay - a1 * w1ax;

			a2 = (w2ay - w2by) / a2_denominator;
			b2 = w2ay - a2 * w2ax;

			cross_denominator = a1 - a2;
			// Parallel lines are never counted as a crossing, even when they are collinear and
			// overlap.
			if (cross_denominator != 0) { // w1-->w1b crosses line (or its
											 // extension) segment of wall A

				x_coord_of_crossing_point = (b2 - b1) / cross_denominator;
				// Both lines pass through the crossing point, so checking its x against both x
				// ranges is enough for non-vertical segments. Touching an end point counts as a
				// crossing.
				if (x_coord_of_crossing_point >= Math.min(w1ax, w1bx)
						&& x_coord_of_crossing_point <= Math.max(w1ax, w1bx)
						&& x_coord_of_crossing_point >= Math.min(w2ax, w2bx)
						&& x_coord_of_crossing_point <= Math.max(w2ax, w2bx)) {
					// crossing x point is inside both segments

					w1cx = w1bx + (w1bx - w1ax) * 1000; // make it quite far
														 // away so line should
														 // definately exit the
														 // obsticle square
					w1cy = w1by + (w1by - w1ay) * 1000;
					if (direction == 0) {
						ans = true;
					} else if (direction == 1) { // only count crossing in the correct direction
						// In the example above, w1c = (2002,2002) and the wall line gives -2*1000
						// at that x. Since 2002 > -2000, a direction-1 test rejects this crossing.
						// The reverse move would be accepted.
						if (w1cy <= a2 * w1cx + b2)
							ans = true;
					}
				}
			}
		} else if (a1_denominator != 0 || a2_denominator != 0) {
			if (a2_denominator == 0) {
				vert_problem = true;
				// very occasionally, the crossing obsticle may be vertical
				// (vertical wall line segment) - swap coordinates of the
				// movement and the wall to handle it
				float t = w1ax;
				w1ax = w2ax;
				w2ax = t;
				t = w1ay;
				w1ay = w2ay;
				w2ay = t;
				t = w1bx;
				w2bx = t;
				t = w1by;
				w1by = w2by;
				w2by = t;
				t = (float) a1_denominator;
				a2_denominator = t;
			}

			// When only the movement is vertical, any crossing must lie at x = w1ax. So the wall's
			// y at that x is tested against the movement's y range, and w1ax against the wall's x
			// range. The direction argument is not applied in this branch. When both segments are
			// vertical, neither branch runs and the result is false.
			a2 = (w2ay - w2by) / a2_denominator;
			b2 = w2ay - a2 * w2ax;
			// start point of movement:
			y_coord_of_crossing_point = a2 * w1ax + b2;
			x_coord_of_crossing_point = w1ax;
			if (y_coord_of_crossing_point >= Math.min(w1ay, w1by)
					&& y_coord_of_crossing_point <= Math.max(w1ay, w1by)
					&& x_coord_of_crossing_point >= Math.min(w2ax, w2bx)
					&& x_coord_of_crossing_point <= Math.max(w2ax, w2bx)) {
				ans = true;
			}
		}
		return ans;
	}

	/**
	 * Even-odd ray casting: each polygon edge that straddles testy and lies to the right of the
	 * point toggles the result. A shrub with zero vertices always gives false.
	 */
	Boolean point_in_shrub(int shrub_idx, float testx, float testy) {
		int i, j;
		Boolean c = false;
		// j trails i by one vertex, starting at the last one, so the closing edge from the last
		// vertex back to the first is also checked.
		for (i = 0, j = gs.shrub_nvert[shrub_idx] - 1; i < gs.shrub_nvert[shrub_idx]; j = i++) {
			// The first test excludes horizontal edges, so the division below never has a zero
			// denominator.
			if (((gs.shrub_y[shrub_idx][i] > testy) != (gs.shrub_y[shrub_idx][j] > testy))
					&& (testx < (gs.shrub_x[shrub_idx][j] - gs.shrub_x[shrub_idx][i])
							* (testy - gs.shrub_y[shrub_idx][i])
							/ (gs.shrub_y[shrub_idx][j] - gs.shrub_y[shrub_idx][i])
							+ gs.shrub_x[shrub_idx][i]))
				c = !c;
		}
		return c;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == high_scores_button_id) {
			Intent in = new Intent("android.intent.action.HIGH");
			startActivity(in);
			gs.debug("Back from high score activity - but now thread is zapped!!!");
		} else if (id == new_game_button_id) {
			// A new game starts at the level chosen in the menu, not at the level just played.
			gs.current_level = menu_selected_level;
			restart_inits(gs.current_level);
		}
	}

	@Override
	protected void onDestroy() {
		// The loaded flag is cleared before bitmaps and sounds are released, so any code that
		// checks it stops using them first.
		sound_and_bitmaps_loaded = false;
		gs.unbindDrawables(game_frame_layout);
		recycle_all_bitmaps();

		info_being_displayed_dont_reactivate_when_menu_shuts = false;
		gs.debug("onDestroy()");
		killAllSound();
		super.onDestroy();
	}

}
