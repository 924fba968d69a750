/*
 * Holds the whole game's shared state as fields of the application object and builds each level's
 * course from text scripts. course_setup picks the script for play_mode and current_level and
 * reads its '/'-separated commands twice: once to total the vertical extent, then again to append
 * walls, gates, bridges, pens, posts, shrubs, roads and markers into the parallel obsticle_*
 * arrays through the add_* helpers. Most helpers surround each solid line with four invisible
 * lines through add_boundary_around_line, and a final pass links obstacle exits to the next
 * entries with arrows. Four small flag objects let start_of_whole_thing_inits stop drawing and
 * physics, wait until in_draw and in_phys read false, rebuild, and re-enable. get_state and
 * save_state mirror scores and settings to SharedPreferences, while freeze_game, unfreeze_game and
 * get_game_active_duration keep paused time out of the measured play time.
 */
package com.tordevel.sheepdog;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;

import java.util.Random;

/**
 * Other code reaches this instance through the static global set in onCreate. Fields are plain
 * instance fields, so code on different threads sees them only through the synchronized flag
 * objects and the volatile field declared below.
 */
public class SD_Globals extends Application {
 


	/**
	 * Holds this application object once onCreate has run, and is null before that.
	 */
	public static Context global;

	public void onConfigurationChanged(Configuration newConfig) {

		debug("globalapplicationclass: onConfigurationChanged");

		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Returns the context stored by onCreate, or null if called before it.
	 */
	public static Context getGlobal() {

		return global;

	}


	/**
	 * Sets up everything the rest of the class dereferences: the flag objects used by course_setup
	 * and the wait helpers, the score tables read by get_state, and the settings object used by
	 * save_state and there_is_a_saved_game. Calling any of those before onCreate fails on a null
	 * reference.
	 */
	public void onCreate() {

		super.onCreate();

		global=this;

		// This is the origin tstr subtracts, so logged times read as seconds since startup.
		true_time_of_activity_start = time_in_ms(); 

		allow_draw = new Allow_draw();

		allow_phys = new Allow_physics();

		in_draw = new inside_draw();

		in_phys = new inside_phys();

		// Both start cleared so that the first course_setup or wait helper does not poll at all.
		in_draw.set(false);

		in_phys.set(false);

		font = Typeface.createFromAsset(getAssets(), "hvdcomicserifpro.ttf");

		sheep_x[0]=-1;

		// Tables are MAX_MODES by MAX_LEVELS, 8 by 30. A value of -1 means no record yet, and
		// get_state passes the current cell as its default, so cells with no saved key stay -1.
		highest_score = new long [MAX_MODES][MAX_LEVELS];

		fastest_time = new long [MAX_MODES][MAX_LEVELS];

		most_stars = new long [MAX_MODES][MAX_LEVELS];

		for ( int m=0; m<MAX_MODES ; m++ ){

			for ( int i=0; i<MAX_LEVELS ; i++ ){

				highest_score[m][i]= -1;

				fastest_time[m][i]= -1;

				most_stars[m][i]= -1;

			}

		}


		// Every mode starts with levels up to 2 open. get_state replaces this with the saved
		// "acc"+mode value when there is one.
		highest_level_allowed_to_access = new int [MAX_MODES];

		for ( int m=0; m<MAX_MODES ; m++ )

			highest_level_allowed_to_access[m]= 2; 



		// Preferences are opened only here, so there_is_a_saved_game, get_state and save_state all
		// need onCreate to have finished first.
		settings =  getSharedPreferences("MyPrefsFile", MODE_PRIVATE);


		debug("globalapplicationclass onCreate() exit");



	}


	/**
	 * Works depth first: each child's subtree is visited before its parent ViewGroup calls
	 * removeAllViews, so every descendant is still reachable when its background callback is
	 * cleared. Views without a background only take part in the recursion.
	 */
	public void unbindDrawables(View view) {

		// Clearing the drawable's callback stops it from holding a reference back to the view.
		if (view.getBackground() != null) {

			view.getBackground().setCallback(null);

		}

		if (view instanceof ViewGroup) {

			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

				unbindDrawables(((ViewGroup) view).getChildAt(i));

			}

			((ViewGroup) view).removeAllViews();

		}

	}

	// A leading '+' indents following messages, '-' un-indents after this one;
	// '!!' logs as error and '!' as warning.
	public void debug(String f){

		// Both switches are false by default, so nothing is logged. The message string is still
		// built by every caller before this check.
		if (debug_on || special_version ) {


			Boolean extra_post_indent = false;
			
			String  fm;

			// A '+' message raises the indent before it prints, so it appears at the new depth. A
			// '-' message prints at the current depth and lowers it afterwards. Example: "+a",
			// "b", "-c" log as "  a", "  b", "  c", and later messages are back at depth 0. An
			// empty message throws StringIndexOutOfBoundsException here when logging is on.
			if (f.charAt(0)=='+') {
				debug_indent++;
				fm=f.substring(1);
			}
			else if (f.charAt(0)=='-') {
				extra_post_indent=true;
				fm=f.substring(1);
			}
			else
				fm=f;

			String indent_padding;
			// Each level adds two spaces up to depth 4. Deeper nesting all gets the same seven
			// spaces followed by '>'.
			switch (debug_indent) {
			case 0: indent_padding="";break;
			case 1: indent_padding="  ";break;
			case 2: indent_padding="    ";break;
			case 3: indent_padding="      ";break;
			case 4: indent_padding="        ";break;
			default: indent_padding="       >";break;
			}

			// The prefix tests use the raw message, and the substring uses fm. A '!' message does
			// not start with '+' or '-', so fm equals f here, and "!!x" logs "x" as an error.
			if (f.charAt(0)=='!'&&f.charAt(1)=='!')
				Log.e("xx", indent_padding + fm.substring(2));
			else if (f.charAt(0)=='!')
				Log.w("xx", indent_padding + fm.substring(1));
			else
				Log.i("xx", indent_padding + fm);


			// The decrement happens only after the message is printed, which is what keeps a '-'
			// line at the depth of the block it closes.
			if (extra_post_indent)
				debug_indent--;
		}


	}




	/**
	 * Rebuilds the current level from scratch. It resets per-level state, waits for physics and
	 * drawing to go idle, and then, only when canvas_width is known, parses the script and refills
	 * the obstacle arrays from slot 0. Callers are expected to have cleared allow_draw and
	 * allow_phys, as start_of_whole_thing_inits does. The repeated allow_* checks below only log a
	 * warning when they are still set and do not stop the rebuild.
	 */
	public void course_setup(){

		put_level_completed_dialog_up_immediately= false;

		debug("+course_setup() start: play_mode=" + play_mode+ " level="+ current_level);

		// Polls every 100 ms for as long as in_phys reads true. An interrupt is printed and
		// polling continues, so this call returns only once the flag clears.
		if (in_phys.get()){
			debug("+in_phys.get() is true so lets wait a bit");
			do {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (in_phys.get());
			debug("-wait completed - in_phys.get() no loger true");
		}

		if (in_draw.get()){
			debug("+in_draw.get() is true so lets wait a bit");
			do {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (in_draw.get());
			debug("-wait completed - in_draw.get() no loger true");
		}

		if (allow_draw.get()) debug("!allow_draw in course setup!!!!!!!!!!");
		if (allow_phys.get()) debug("!allow_phys in course setup!!!!!!!!!!");

		num_shrubs=0;

		// The pen door angle in degrees. add_pen hinges the door at this angle plus pen_theta, and
		// tweak_pen reuses it when the door moves.
		pen_open_angle=75;




		// Each add_* helper adds its own estimate to this running total. The total becomes
		// reference_time near the end of setup, so the 1000 ms start value is a floor for every
		// level.
		tot_estimated_time=estimated_start_time;

		shed_popup_shown=false;

		pen_door_is_shut=false;

		// -1 means the level has no pen until add_pen records its root slot.
		pen_obs= -1;

		final_obsticle_in_this_level=-1;

		Random rand = new Random();

		fenton_active=false;

		fenton_exists=false;

		fenton_phase=0;

		game_score=0;

		additional_score_yet_to_register=0;

		// Entry and exit points of -1 mark slots that take no part in the arrow chain. Every one
		// of the 200 slots is reset because the previous level may have set points in slots this
		// level reuses for boundary lines.
		for (int i=0;i<max_num_obsticles;i++){

			obsticle_arrow_entry_x[i]=-1;

			obsticle_arrow_exit_x[i]=-1;

			obsticle_arrow_entry_y[i]=-1;

			obsticle_arrow_exit_y[i]=-1;

			obsticle_is_base_of_retangle[i]=false;

		}

		// Every course coordinate is multiplied by canvas_width. While it is still 0, before
		// initialise_dimentions, none of the course is built and only the warning in the matching
		// else runs.
		if ( canvas_width >0 ) {

			// Cars are parked far off-course and inactive until the road logic places them.
			for (int i=0;i<MAX_CARS;i++){ 

				car_x[i]=-9999;

				car_y[i]=-1;

				car_active[i]=false;

			}

			if (allow_draw.get())debug("!allow_draw in course setup!!!!!!!!!!");
			if (allow_phys.get())debug("!allow_phys in course setup!!!!!!!!!!");


			road_ob=-1;
			shedding_obs=-1;
			// The road band is 0.3 canvas widths tall. It is set for every level because
			// add_fenton and the car start positions also use it.
			width_of_road=0.3f*canvas_width;

			// Two demo joystick centres at 62% of the width, at 30% and 70% of the height.
			demo_control_centre_x[0]=(float)canvas_width * 0.62f;
			demo_control_centre_x[1]=(float)canvas_width * 0.62f;
			demo_control_centre_y[0]=(float)canvas_height * 0.30f;
			demo_control_centre_y[1]=(float)canvas_height * 0.70f;


			river_y=0;

			for (int i=0;i<max_num_obsticles;i++) {

				obsticle_isroot[i]=false;

				true_time_of_completion[i]=-1;
			}


			for (int i=0;i<num_sheep;i++) {

				sheep_highest_root_obsticle_entry_completed[i]=-1;

				sheep_highest_root_obsticle_exit_completed[i]=-1;

				sheep_prev_step_x[i]=0;

				sheep_prev_step_y[i]=0;

				sheep_tagged[i]=0;

				sheep_alive[i]=true;

			}

			max_possible_score_at_this_level=0;

			reference_time=30000;

			// The flock size comes from this switch and not from the script: easy always 5, medium
			// always 6, hard 7 except levels 20 to 25, which get 8 to 12. The per-sheep arrays
			// were sized for 30, so every case fits.
			if( play_mode ==0)
				num_sheep=5;					
			else
				if( play_mode ==1)
					num_sheep=6;					
				else
					switch (current_level){
					case 22: num_sheep=10; break;
					case 20: num_sheep=8; break;
					case 23: 
					case 24: num_sheep=11; break;
					case 21: num_sheep=9; break;
					case 25: num_sheep=12; break;
					default: num_sheep=7; break;
					}



			if (allow_draw.get())debug("!allow_draw in course setup!!!!!!!!!!");
			if (allow_phys.get())debug("!allow_phys in course setup!!!!!!!!!!");

			// Obstacles are appended from slot 0 onward. The four field walls go in first, so
			// slots 0 to 19 always hold the walls and their boundary lines.
			tot_obsticles=0;



			float toty=0;

			String result[]=null;



			// Only modes 0 to 2 have scripts. Any other play_mode leaves result null, and both
			// passes fall to their logging else branches. current_level indexes the array
			// directly, with entry 0 a placeholder, so a level past the last entry throws
			// ArrayIndexOutOfBoundsException.
			switch(play_mode) {
			case 0:
				result= easy_levels_string[current_level].split("/"); 
				break;
			case 1:
				result= medium_levels_string[current_level].split("/");  
				break;
			case 2:
				result= hard_levels_string[current_level].split("/");  
				break;
			}

			// First pass: total vertical extent of the level
			if (result!=null){
				for ( int idx=0 ; idx<result.length ; idx++) {

					// Splitting on a comma or a space turns "gate 1.2,5" into ["gate","1.2","5"]
					// and "y 1" into ["y","1"]. Only "y" commands count in this pass. Hard level 1
					// has four "y 1" steps, so toty ends at 4.
					String substr[] = result[idx].split(",| ");



					if (substr[0].equals("y")) {
						toty+=Float.valueOf(substr[1]);
						debug("toty="+toty);
					}

				}
			} else debug("!result != null !!!!");


			// Heights are in canvas widths: 0.5 top padding, the script's total y, 0.5 bottom
			// padding, 0.7 from dog to sheep and 0.5 from sheep to the first obstacle. Example:
			// toty 4 gives 6.2 widths, and toty 0 gives 2.2.
			height_of_course=top_padding+ toty +bottom_padding+init_dog_sheep_dist+init_sheep__first_obst_dist;

			// The dog starts centred and bottom_padding above the field's bottom edge. With toty 0
			// it sits at (1 + 2/2, 1 + 2.2 - 0.5) = (2, 2.7) widths, which is (960, 1296) pixels
			// on a 480-pixel-wide canvas.
			dog_x=(external_padding + width_of_course/2) *(float)canvas_width;

			dog_y=(external_padding + height_of_course -bottom_padding) *(float)canvas_width;

			// Offsets put the dog at the screen centre, which is why they subtract half the canvas
			// size.
			background_offset_x=dog_x-canvas_width/2;

			background_offset_y=dog_y-canvas_height/2;

			// The background covers the course plus one external padding on every side. With the
			// default course width of 2 it is 4 canvas widths wide.
			background_width=(float)canvas_width*(width_of_course+2*external_padding);

			background_height=(float)canvas_width*(height_of_course+2*external_padding);


			for (int i=0;i<num_sheep;i++){


				// Each sheep is scattered with a Gaussian spread of three sheep radii around a
				// point 0.7 widths above the dog. sheep_radius is only non-zero once
				// start_of_whole_thing_inits has set it, and before that every sheep lands on the
				// same point.
				sheep_x[i]=(external_padding + width_of_course/2)*(float)canvas_width + (float)rand.nextGaussian()*sheep_radius*3;

				sheep_y[i]=(external_padding + height_of_course-init_dog_sheep_dist-bottom_padding)*(float)canvas_width + (float)rand.nextGaussian()*sheep_radius*3;





			}

			if (allow_draw.get())debug("!allow_draw in course setup!!!!!!!!!!");
			if (allow_phys.get())debug("!allow_phys in course setup!!!!!!!!!!");

			// The four walls run left, right, top and bottom around the course rectangle, with
			// arguments in canvas widths. field_* keep the same edges in pixels. Each add_wall
			// takes five slots: the wall and its four boundary lines.
			field_left= external_padding*(float)canvas_width; 
			add_wall(external_padding,external_padding,external_padding, height_of_course + external_padding);

			field_right= (external_padding + width_of_course)*(float)canvas_width;
			add_wall(external_padding + width_of_course,external_padding,external_padding+ width_of_course,height_of_course+external_padding);

			field_top= external_padding*(float)canvas_width;
			add_wall(external_padding,external_padding,external_padding+width_of_course,external_padding);

			field_bot= (external_padding + height_of_course)*(float)canvas_width;
			add_wall(external_padding,height_of_course+external_padding,external_padding+width_of_course,height_of_course+external_padding);

			// The cursor starts centred across the field on the first obstacle's line. With toty 0
			// that line is 1 + 2.2 - 0.5 - 0.7 - 0.5 = 1.5 widths, half a width below the top
			// wall. "x" and "y" commands move the cursor permanently, so every later command is
			// placed relative to it.
			float base_level_x=external_padding + width_of_course/2;  

			float current_x = base_level_x;

			float current_y = external_padding + height_of_course -bottom_padding	-init_dog_sheep_dist-init_sheep__first_obst_dist;


			if (allow_draw.get())debug("!allow_draw in course setup!!!!!!!!!!");
			if (allow_phys.get())debug("!allow_phys in course setup!!!!!!!!!!");

			// Second pass: build the obstacles, moving up the course as "y" commands are read
			if (result!=null){
				for ( int idx=0 ; idx<result.length ; idx++) {

					String substr[] = result[idx].split(",| ");


					if (substr[0].equals("x")) {
						current_x +=Float.valueOf(substr[1]);
					}

					if (substr[0].equals("y")) {
						// "y" moves the cursor up the screen, which is toward smaller y. The value
						// is read from the text after the 'y', and Float.valueOf accepts the
						// leading space left in " .5".
						current_y -=Float.valueOf( result[idx].substring(1, result[idx].length() ));
					}

					if (substr[0].equals("shrub")) 
					{




						// A shrub's arguments are x,y offset pairs from the cursor, still in
						// canvas widths. add_shrubbery converts them to pixels in place. "shrub
						// 0,0,.3,.3,0,.3" gives three vertices, and a trailing unpaired number is
						// dropped by the (length-1)/2 count.
						int num_coords=0,arg_read=1;



						for(int i=0;i<(substr.length-1)/2;i++){



							shrub_x[num_shrubs][num_coords]=current_x + Float.valueOf(substr[arg_read]);


							arg_read++; 

							shrub_y[num_shrubs][num_coords]=current_y - Float.valueOf( substr[arg_read]);


							arg_read++;

							num_coords++;
						}

						// -1 after the last vertex is the end marker add_shrubbery scans for. Rows
						// hold 25 floats, so a shrub can have at most 24 vertices, and a level at
						// most 30 shrubs.
						shrub_x[num_shrubs][num_coords]=-1;

						shrub_nvert[num_shrubs]=num_coords;

						add_shrubbery(num_shrubs);


						num_shrubs++;

					}


					if (substr[0].equals("bridge")) {

						// The bridge's width factor depends on the mode: 1.2 on easy, 1.0 on
						// medium, 0.8 on hard. On a 480-pixel canvas with a 12-pixel sheep radius,
						// hard gives a half width of 48, a half length of 144 and a half river
						// width of 84 pixels. The angle comes from the second number.
						float width=1.0f;
						// Records the slot where this obstacle's root is about to be written,
						// before add_bridge appends, so it ends up as the root of the last scoring
						// obstacle in the script.
						final_obsticle_in_this_level=tot_obsticles; 
						if( play_mode ==0)
							width=1.2f;					
						else
							if( play_mode ==1)
								width=1.0f;					
							else
								width=0.8f;					

						add_bridge(current_x,current_y,5*sheep_radius*width,12*sheep_radius, 7*sheep_radius,Float.valueOf(substr[2]));
						// Each scoring obstacle adds 10 points per sheep to the level maximum, for
						// example 70 for a 7-sheep flock. A shed adds a flat 100 instead.
						max_possible_score_at_this_level+=num_sheep * 10;

					}

					if (substr[0].equals("gate")) {
						final_obsticle_in_this_level=tot_obsticles;
						// Script order is width then angle, and add_gate takes angle before width,
						// hence the swapped indices.
						add_gate(current_x,current_y,Float.valueOf(substr[2]),Float.valueOf(substr[1]));
						max_possible_score_at_this_level+=num_sheep * 10;
					}

					if (substr[0].equals("post")) {
						final_obsticle_in_this_level=tot_obsticles;
						add_post(current_x,current_y,8.0f);
						max_possible_score_at_this_level+=num_sheep * 10;
					}

					if (substr[0].equals("tree")) {
						add_tree(current_x + Float.valueOf(substr[1]),current_y - Float.valueOf(substr[2]));

					}

					if (substr[0].equals("pen")) {

						final_obsticle_in_this_level=tot_obsticles;
						add_pen(current_x,current_y,Float.valueOf(substr[1])); 
						max_possible_score_at_this_level+=num_sheep * 10;
					}


					if (substr[0].equals("line")) { 
						final_obsticle_in_this_level=tot_obsticles; 
						// A crossing line is built inline: one crossline between two
						// cursor-relative endpoints with its display point at the midpoint. It
						// gets no boundary lines and no arrow points, so sheep can walk over it
						// and the arrow pass skips it.
						obsticle_type[tot_obsticles]=OB_cross;

						obsticle_isroot[tot_obsticles]=true;

						obsticle_crossline_correct_direction[tot_obsticles]=1;
						obsticle_crossline_exit_x1[tot_obsticles]= canvas_width * (  current_x + Float.valueOf(substr[1])  );
						obsticle_crossline_exit_y1[tot_obsticles]= canvas_width * (  current_y - Float.valueOf(substr[2])  );
						obsticle_crossline_exit_x2[tot_obsticles]= canvas_width  * ( current_x + Float.valueOf(substr[3])  );
						obsticle_crossline_exit_y2[tot_obsticles]= canvas_width * (  current_y - Float.valueOf(substr[4])  );
						obsticle_display_x[tot_obsticles]=(obsticle_crossline_exit_x1[tot_obsticles] + obsticle_crossline_exit_x2[tot_obsticles]) /2;
						obsticle_display_y[tot_obsticles]=(obsticle_crossline_exit_y1[tot_obsticles] + obsticle_crossline_exit_y2[tot_obsticles]) /2;
						tot_obsticles++;
						max_possible_score_at_this_level+=num_sheep * 10;
					}


					if (substr[0].equals("shed")) {
						final_obsticle_in_this_level=tot_obsticles;
						add_shedding_circle(current_x,current_y);
						max_possible_score_at_this_level+=100;
					}

					if (substr[0].equals("road")) { 
						final_obsticle_in_this_level=tot_obsticles;
						add_road(current_y);
						max_possible_score_at_this_level+=num_sheep * 10;
					}

					// A dummie places only an arrow waypoint, so scripts use it to bend the guide
					// arrows around shrubs.
					if (substr[0].equals("dummie"))
						add_dummie(current_x+ Float.valueOf(substr[1]),current_y-Float.valueOf(substr[2]));


					// Unlike the other tracked obstacles, a fenton adds nothing to the maximum
					// score.
					if (substr[0].equals("fenton")) { 
						final_obsticle_in_this_level=tot_obsticles;
						add_fenton(current_y);
						debug("fenton added");
					}

					if (substr[0].equals("rt")) 
						reference_time=Long.valueOf(substr[1]);

					if (allow_draw.get())debug("!allow_draw in course setup!!!!!!!!!!");
					if (allow_phys.get())debug("!allow_phys in course setup!!!!!!!!!!");

				}

			} else debug("!result is null !!!");
			 
			if (allow_draw.get())debug("!allow_draw in course setup!!!!!!!!!!");
			if (allow_phys.get())debug("!allow_phys in course setup!!!!!!!!!!");

			// The snapshot matters because add_arrow appends to tot_obsticles. Without it the loop
			// would also visit the arrows it has just added.
			int to=tot_obsticles;

			arrow_length=(float)canvas_width*0.3f;

			// Link each obstacle's exit (or the dog's start) to the next obstacle's entry with an arrow
			for (int ob=-1;ob<to-1;ob++){

				// A source is either the dog's start (ob == -1) or an obstacle with an exit point.
				// It links to the first later slot that has an entry point, then stops searching.
				// Example: on easy level 1 the walls in slots 0 to 19 have no points and the gate
				// root in slot 20 does, so the only arrow runs from the dog to the gate centre.
				// The gate itself finds no later entry and gets no outgoing arrow.
				if (ob == -1 || obsticle_arrow_exit_x[ob]!= -1){

					int ob2=ob+1; 
					while ( ob2<to) {

						if(obsticle_arrow_entry_x[ob2]!=-1) {

							if (ob==-1) add_arrow(dog_x,dog_y,obsticle_arrow_entry_x[ob2],obsticle_arrow_entry_y[ob2]);
							else add_arrow(obsticle_arrow_exit_x[ob],obsticle_arrow_exit_y[ob],obsticle_arrow_entry_x[ob2],obsticle_arrow_entry_y[ob2]);
							break;

						}

						ob2++;

					}
				}

			}

			if (allow_draw.get())debug("!allow_draw in course setup!!!!!!!!!!");
			if (allow_phys.get())debug("!allow_phys in course setup!!!!!!!!!!");

			// Cars start one road width beyond either edge of the background. With a 480-pixel
			// canvas and course width 2 that is x = -144 and x = 4 × 480 + 144 = 2064.
			car_start_left=-width_of_road;
			car_start_right=(width_of_course+2f*external_padding)*(float)canvas_width+width_of_road;

			// The slot just past the last obstacle gets type 0, which matches none of the OB_
			// codes.
			obsticle_type[tot_obsticles]=0;


			for (int i=0;i<tot_obsticles;i++) obsticle_completed[i]=false;





			// The par time is the summed estimate times the mode factor of 1.0, 1.25 or 1.6, and
			// it replaces any value set earlier. Example: hard level 1 has three gates, a bridge
			// and a pen: 1000 + 3×4000 + 8000 + 6000 = 27000, times 1.6 is 43200 ms. The limit is
			// five times that, 216000 ms.
			reference_time =(long)(tot_estimated_time * mode_mult[play_mode]);
			debug("reference_time="+reference_time);

			time_limit = reference_time*5;


			if (allow_draw.get())debug("!allow_draw in course setup!!!!!!!!!!");
			if (allow_phys.get())debug("!allow_phys in course setup!!!!!!!!!!");














			debug("-course_setup() End: play_mode=" + play_mode+ " level="+ current_level + " time now " + tstr(time_in_ms()));

		} else debug("!Attempting course_setup(), but canvas_width="+canvas_width);


	}




	/**
	 * Runs its body once per process because of the done flag. initialise_dimentions must have run
	 * first, otherwise the "ooooops" error is logged and every size below is 0.
	 */
	public void start_of_whole_thing_inits() {

		if  (!start_of_whole_thing_inits_done) {

			Random rand = new Random();

			if (!dimentions_initialsied) debug("!!ooooops!");

			// canvas_width/40 is integer division before the float store, so a 490-pixel canvas
			// gives radii of 12, not 12.25.
			dog_radius=canvas_width/40;

			sheep_radius=canvas_width/40;

			// The control wheel radius is a sixth of the width, 80 on a 480-pixel canvas. Its
			// centre sits 1.1 radii above the bottom edge, and set_control_wheel needs this radius
			// already set.
			control_radius=canvas_width/6;

			control_centre_y=(float)canvas_height-control_radius*1.1f;

			set_control_wheel();

			// Each sheep gets a top speed factor between 0.85 and 1.15. num_sheep is still the 30
			// from its declaration unless course_setup already ran, so on first use every slot of
			// the array is filled.
			for (int i=0;i<num_sheep;i++){

				sheep_topspeed[i]=0.85f+rand.nextFloat()*0.3f;

			}

			// The order is: stop drawing, wait for physics to finish, stop physics, wait for
			// drawing to finish. Only then does the course rebuild, so the obstacle arrays are
			// replaced while neither flag allows work, and both are re-enabled afterwards.
			allow_draw.set(false,"A");

			wait_for_phys_completion();

			allow_phys.set( false,"B");

			wait_for_draw_completion();

			course_setup();

			allow_draw.set(true,"C");
			allow_phys.set(true,"D");

			start_of_whole_thing_inits_done=true;

		}

	}





	/**
	 * The wheel centre sits 1.1 radii in from the chosen side edge. It must be called again
	 * whenever control_on_left changes.
	 */
	void set_control_wheel(){
		if (control_on_left)
			control_centre_x=control_radius*1.1f;    
		else
			control_centre_x=(float)canvas_width-control_radius*1.1f;
	}






	/**
	 * Takes a single slot with matching entry and exit points, so the arrow chain passes through
	 * it. It has no boundary lines and adds no time or score.
	 */
	void add_dummie( float x, float y){

		float px=x*(float)canvas_width;

		float py=y*(float)canvas_width;

		obsticle_type[tot_obsticles]=OB_dummie;

		obsticle_arrow_entry_x[tot_obsticles]=px;

		obsticle_arrow_entry_y[tot_obsticles]=py;

		obsticle_arrow_exit_x[tot_obsticles]=px;

		obsticle_arrow_exit_y[tot_obsticles]=py;

		tot_obsticles++;

	} 

	/**
	 * The shed circle's radius is 0.6 canvas widths. Entry and exit are both the centre, so arrows
	 * lead into and out of it, and shedding_obs records the slot for later lookup.
	 */
	void add_shedding_circle( float x, float y){

		tot_estimated_time+=estimated_shedding_time;


		float px=x*(float)canvas_width;

		float py=y*(float)canvas_width;


		sc_radius=canvas_width*0.6f;

		obsticle_type[tot_obsticles]=OB_circle;

		obsticle_str[tot_obsticles]="circle_centre";

		obsticle_arrow_entry_x[tot_obsticles]=px;

		obsticle_arrow_entry_y[tot_obsticles]=py;

		obsticle_arrow_exit_x[tot_obsticles]=px;

		obsticle_arrow_exit_y[tot_obsticles]=py;

		obsticle_x1[tot_obsticles]=px;

		obsticle_y1[tot_obsticles]=py;

		shedding_obs = tot_obsticles;


		obsticle_display_x[tot_obsticles]=px;

		obsticle_display_y[tot_obsticles]=py;

		tot_obsticles++;

	}

	/**
	 * Rebuilds a farmer line through its centre at obsticle_angle: 2.5 sheep radii behind the
	 * centre and 4.5 ahead. It then rewrites the four boundary lines in slots ob+1 to ob+4 in
	 * place, so those slots must directly follow the farmer line.
	 */
	void tweak_farmer(int ob){

		float fbr=sheep_radius*4.5f, fsr=sheep_radius*2.5f;

		obsticle_x1[ob]=obsticle_cx[ob] - cos(obsticle_angle[ob])*fsr  ;

		obsticle_y1[ob]=obsticle_cy[ob] - sin(obsticle_angle[ob])*fsr  ;

		obsticle_x2[ob]=obsticle_cx[ob] + cos(obsticle_angle[ob])*fbr ;

		obsticle_y2[ob]=obsticle_cy[ob] + sin(obsticle_angle[ob])*fbr ;


		add_boundary_around_line ( ob , ob+1 );

	}

	/**
	 * The door slot comes from obsticle_idx[root_ob], which add_pen fills. The door is swung to
	 * pen_open_angle + pen_theta degrees, for example 75 + 45 = 120, and its boundary is rewritten
	 * in the four slots after it, so tot_obsticles does not change.
	 */
	void tweak_pen(int root_ob){

		int door_ob=obsticle_idx[root_ob];

		obsticle_x2[door_ob]=obsticle_x1[door_ob] + pen_side*cos(pen_open_angle + pen_theta );

		obsticle_y2[door_ob]=obsticle_y1[door_ob] + pen_side*sin(pen_open_angle + pen_theta );

		obsticle_angle[door_ob]= pen_open_angle + pen_theta;

		add_boundary_around_line ( door_ob , door_ob+1 );


	}

	/**
	 * Builds three fixed sides of a square of side pen_side, rotated by pen_theta, with a door
	 * hinged at the corner where the fourth side would be. The root side runs from the hinge, the
	 * next two continue corner to corner, and the door swings from the hinge. Each side and the
	 * door get four boundary lines, so a pen takes 20 slots.
	 */
	void add_pen( float x , float y , float mult){

		debug("add_pen");

		tot_estimated_time+= estimated_penning_time;

		// The chain resolves to 1.6 on easy, 1.2 on medium and 1.1 on hard. The script's
		// multiplier only survives for other modes. Example: a 480-pixel canvas on hard gives
		// pen_side = 480 × 0.28 × 1.1 ≈ 147.8.
		float scale_a = (play_mode==0) ? 1.6f : mult;
		float scale_b = (play_mode==1) ? 1.2f : scale_a;
		float scale_c = (play_mode==2) ? 1.1f : scale_b;

		float world_x = x*(float)canvas_width;

		float world_y = y*(float)canvas_width;

		pen_side = canvas_width*0.28f*scale_c;

		float half_side=pen_side/2;

		float w=sheep_radius;

		// The hinge is 0.7 sides left of the script position, so the pen roughly straddles the
		// cursor.
		float hinge_x = world_x-pen_side*0.70f   ;

		pen_hinge_x=hinge_x;

		pen_hinge_y=world_y;

		pen_obs = this.tot_obsticles;

		obsticle_isroot[this.tot_obsticles]=true;

		int root_ob=tot_obsticles;

		obsticle_type[tot_obsticles]=OB_pen;

		obsticle_arrow_entry_x[tot_obsticles]=hinge_x;

		obsticle_arrow_entry_y[tot_obsticles]=world_y;

		obsticle_x1[tot_obsticles]=hinge_x;

		obsticle_y1[tot_obsticles]=world_y;

		// Screen y grows downward, so "up" along the first side subtracts the cosine term.
		obsticle_x2[tot_obsticles]=pen_side*sin(pen_theta)+hinge_x;

		obsticle_y2[tot_obsticles]=world_y-pen_side*cos(pen_theta);

		// 57.29577 is 180/π, which stores the side's direction in degrees like the other angles.
		obsticle_angle[tot_obsticles]=(float)(57.29577*Math.atan2( obsticle_y2[tot_obsticles]-obsticle_y1[tot_obsticles], obsticle_x2[tot_obsticles]-obsticle_x1[tot_obsticles]));

		// The entry crossline runs parallel to the open fourth side, one sheep radius outside it,
		// and the exit crossline one radius inside. Passing both in order counts as going in
		// through the mouth.
		obsticle_crossline_entry_x1[tot_obsticles]=hinge_x -sin(pen_theta)*w;
		obsticle_crossline_entry_y1[tot_obsticles]=world_y+cos(pen_theta)*w;


		obsticle_crossline_entry_x2[tot_obsticles]=pen_side *cos(pen_theta)+hinge_x-sin(pen_theta)*w;
		obsticle_crossline_entry_y2[tot_obsticles]=pen_side*sin(pen_theta)+world_y+cos(pen_theta)*w;

		obsticle_crossline_exit_x1[tot_obsticles]= sin(pen_theta)*w+hinge_x;

		obsticle_crossline_exit_y1[tot_obsticles]=world_y-cos(pen_theta)*w;


		obsticle_crossline_exit_x2[tot_obsticles]=pen_side*cos(pen_theta)+hinge_x+sin(pen_theta)*w;
		obsticle_crossline_exit_y2[tot_obsticles]=pen_side*sin(pen_theta)+world_y-cos(pen_theta)*w;

		obsticle_display_x[tot_obsticles]=pen_side/2 +hinge_x;

		obsticle_display_y[tot_obsticles]=world_y-pen_side/2 ;

		obsticle_crossline_correct_direction[tot_obsticles]=1;


		int prevob = tot_obsticles;

		tot_obsticles++;

		// Appended right after the side it boxes, which keeps each side followed by its four
		// boundary slots.
		add_boundary_around_line ( tot_obsticles-1 , -1 ); 

		obsticle_type[tot_obsticles]=OB_pen;

		// Each side starts where the previous one ended, chaining corner to corner around the
		// square.
		obsticle_x1[tot_obsticles]=obsticle_x2[prevob]  ;

		obsticle_y1[tot_obsticles]=obsticle_y2[prevob]  ;

		obsticle_x2[tot_obsticles]=pen_side*sin(pen_theta)+hinge_x+pen_side*cos(pen_theta) ;

		obsticle_y2[tot_obsticles]=world_y-pen_side*cos(pen_theta)+pen_side*sin(pen_theta) ;

		obsticle_angle[tot_obsticles]=(float)(57.29577*Math.atan2( obsticle_y2[tot_obsticles]-obsticle_y1[tot_obsticles], obsticle_x2[tot_obsticles]-obsticle_x1[tot_obsticles]));


		prevob = tot_obsticles;

		tot_obsticles++;


		add_boundary_around_line ( tot_obsticles-1 , -1 ); 

		obsticle_type[tot_obsticles]=OB_pen;

		obsticle_x1[tot_obsticles]=obsticle_x2[prevob]  ;

		obsticle_y1[tot_obsticles]=obsticle_y2[prevob]  ;

		obsticle_x2[tot_obsticles]=pen_side*cos(pen_theta)+hinge_x ;

		obsticle_y2[tot_obsticles]=pen_side*sin(pen_theta)+world_y ;

		obsticle_angle[tot_obsticles]=(float)(57.29577*Math.atan2( obsticle_y2[tot_obsticles]-obsticle_y1[tot_obsticles], obsticle_x2[tot_obsticles]-obsticle_x1[tot_obsticles]));



		tot_obsticles++;


		add_boundary_around_line ( tot_obsticles-1 , -1 ); 

		// The root remembers the door's slot so tweak_pen can find and swing it later.
		obsticle_idx[root_ob]= tot_obsticles;

		obsticle_type[tot_obsticles]=OB_pen;

		obsticle_x1[tot_obsticles]=hinge_x  ;

		obsticle_y1[tot_obsticles]=world_y  ;

		obsticle_x2[tot_obsticles]=pen_side*cos(pen_open_angle+pen_theta)+hinge_x ;

		obsticle_y2[tot_obsticles]=pen_side*sin(pen_open_angle+pen_theta)+world_y ;

		obsticle_angle[tot_obsticles]=(float)(57.29577*Math.atan2( obsticle_y2[tot_obsticles]-obsticle_y1[tot_obsticles], obsticle_x2[tot_obsticles]-obsticle_x1[tot_obsticles]));


		tot_obsticles++;


		add_boundary_around_line( tot_obsticles-1 , -1 );




	}

	/**
	 * The post is a segment one sheep radius long, boxed by boundary lines. Its arrow entry is 7
	 * radii left of and below the post, and its exit 7 radii left and above. Two horizontal
	 * crosslines start at the post and reach two canvas widths to the left, one radius above and
	 * one radius below it. The angle argument does not enter the geometry.
	 */
	void add_post( float ax ,float ay , float angle){

		debug("add_post");


		tot_estimated_time+=estimated_posting_time;

		float world_x = ax*(float)canvas_width;

		float world_y = ay*(float)canvas_width;


		obsticle_isroot[tot_obsticles]=true;

		obsticle_type[tot_obsticles]=OB_post;

		obsticle_arrow_entry_x[tot_obsticles]=world_x-sheep_radius*7;

		obsticle_arrow_entry_y[tot_obsticles]=world_y+sheep_radius*7;

		obsticle_arrow_exit_x[tot_obsticles]=world_x-sheep_radius*7;

		obsticle_arrow_exit_y[tot_obsticles]=world_y-sheep_radius*7;


		obsticle_str[tot_obsticles]="post";

		obsticle_x1[tot_obsticles]=world_x;

		obsticle_y1[tot_obsticles]=world_y;

		obsticle_x2[tot_obsticles]=sheep_radius+world_x;

		obsticle_y2[tot_obsticles]=world_y;



		float inner_radius = (float)canvas_width * 2;

		obsticle_crossline_entry_x1[tot_obsticles]=world_x;
		obsticle_crossline_entry_y1[tot_obsticles]=world_y-sheep_radius;


		obsticle_crossline_entry_x2[tot_obsticles]=world_x-inner_radius;
		obsticle_crossline_entry_y2[tot_obsticles]=world_y-sheep_radius;

		obsticle_crossline_exit_x1[tot_obsticles]=world_x;
		obsticle_crossline_exit_y1[tot_obsticles]=world_y+sheep_radius;


		obsticle_crossline_exit_x2[tot_obsticles]=world_x-inner_radius;
		obsticle_crossline_exit_y2[tot_obsticles]=world_y+sheep_radius;

		obsticle_crossline_correct_direction[tot_obsticles]=1;


		// The label sits 0.4 canvas widths left of the post, on the side the crosslines extend
		// toward.
		obsticle_display_x[tot_obsticles]=world_x-0.4f*(float)canvas_width;

		obsticle_display_y[tot_obsticles]=world_y ;

		tot_obsticles++;


		add_boundary_around_line ( tot_obsticles-1 , -1 ); 

	}

	/**
	 * Arguments are in canvas widths and are scaled here. Each wall takes five slots: itself plus
	 * four boundary lines.
	 */
	void add_wall( float ax , float ay , float bx , float by ){

		debug("add_wall");


		float px1 = ax*(float)canvas_width;

		float py1 = ay*(float)canvas_width;

		float px2= bx*(float)canvas_width;

		float py2 = by*(float)canvas_width;


		obsticle_type[tot_obsticles]=OB_wall;

		obsticle_x1[tot_obsticles]=px1;

		obsticle_y1[tot_obsticles]=py1;

		obsticle_x2[tot_obsticles]=px2;

		obsticle_y2[tot_obsticles]=py2;

		obsticle_str[tot_obsticles]="wall";


		tot_obsticles++;

		add_boundary_around_line ( tot_obsticles-1 , -1 ); 


	}

	/**
	 * Shortens the arrow by 0.10 canvas widths at each end so it does not overlap its source or
	 * target. The arrow is not boxed, so sheep pass over it.
	 */
	void add_arrow( float oax , float oay , float obx , float oby ){



		debug("add_arrow");


		float arrow_len=(0.12f)*canvas_width;
		float  arrow_half=(0.10f)*canvas_width;
		float deg45inrads=45.0f*(3.14159265358979f/180.0f);
		// y is negated (oay - oby) because screen y grows downward, which gives theta in the usual
		// counter-clockwise sense.
		float theta=(float)Math.atan2(oay-oby,obx-oax);
		float ax=(float)(oax+arrow_half*Math.cos(theta)) ;
		float ay=(float)(oay-arrow_half*Math.sin(theta)) ;
		float bx=(float)(obx-arrow_half*Math.cos(theta)) ;
		float by=(float)(oby+arrow_half*Math.sin(theta)) ;

		float angle_diff = deg45inrads-theta;

		obsticle_type[tot_obsticles]=OB_arrow;

		obsticle_x1[tot_obsticles]=ax;

		obsticle_y1[tot_obsticles]=ay;

		obsticle_x2[tot_obsticles]=bx;

		obsticle_y2[tot_obsticles]=by;

		// Stored as a clockwise heading from straight up in degrees: an arrow pointing up (theta =
		// π/2) gets 0, and one pointing right (theta = 0) gets 90.
		obsticle_angle[tot_obsticles]=90-57.29578f*theta;

		obsticle_str[tot_obsticles]="arrow";

		tot_obsticles++;






	}

	/**
	 * Describes a horizontal band across the whole background width, from road_y down to road_y +
	 * width_of_road. It sets crosslines but no arrow points, so the arrow chain skips the road,
	 * and no boundary lines are added.
	 */
	void add_road( float y ){

		debug("add_road");

		tot_estimated_time+=estimated_road_time;



		road_ob=tot_obsticles; 

		float road_y=y*(float)canvas_width;

		// width_of_road is also set for every level in course_setup. It sets the car start positions
		// and the fenton band height.
		width_of_road=0.3f*canvas_width;


		obsticle_type[tot_obsticles]=OB_road;

		obsticle_isroot[tot_obsticles]=true;


		obsticle_display_x[tot_obsticles]=(float)canvas_width * (width_of_course/2+external_padding);
		obsticle_display_y[tot_obsticles]=width_of_road/2+road_y;

		// The entry crossline lies along the bottom edge and the exit one-eighth of a road width
		// above the top edge, so crossing means moving up the screen.
		obsticle_crossline_entry_x1[tot_obsticles]=0;
		obsticle_crossline_entry_y1[tot_obsticles]=width_of_road+road_y;


		obsticle_crossline_entry_x2[tot_obsticles]=(float)canvas_width * (width_of_course+external_padding*2);
		obsticle_crossline_entry_y2[tot_obsticles]=width_of_road+road_y;

		obsticle_crossline_exit_x1[tot_obsticles]=0;
		obsticle_crossline_exit_y1[tot_obsticles]=road_y-width_of_road/8;


		obsticle_crossline_exit_x2[tot_obsticles]=(float)canvas_width * (width_of_course+external_padding*2);
		obsticle_crossline_exit_y2[tot_obsticles]=road_y-width_of_road/8;

		obsticle_x1[tot_obsticles]= 0;
		obsticle_y1[tot_obsticles]= road_y;

		obsticle_x2[tot_obsticles]= (float)canvas_width * (width_of_course+external_padding*2);
		obsticle_y2[tot_obsticles]= width_of_road+road_y ;

		tot_obsticles++;

	}

	/**
	 * Describes a band the height of a road across the full background width. The fenton starts at
	 * the band's top-left corner, and add_fenton relies on course_setup having already set
	 * width_of_road.
	 */
	void add_fenton( float y ){

		debug("add_fenton");


		tot_estimated_time+=estimated_fenton_time;


		fenton_exists=true;

		fenton_ob=tot_obsticles; 

		float world_y=y*(float)canvas_width;

		obsticle_type[tot_obsticles]=OB_fenton;

		obsticle_x1[tot_obsticles]= 0;
		obsticle_y1[tot_obsticles]= world_y;

		obsticle_x2[tot_obsticles]= (float)canvas_width * (width_of_course+2*external_padding);
		obsticle_y2[tot_obsticles]= width_of_road+world_y ;

		fenton_x=0;
		fenton_y=world_y;

		tot_obsticles++;


	}

	// Trig helpers taking degrees
	float sin(float angle){return (float)Math.sin(angle * 0.0174532925);}
	float cos(float angle){return (float)Math.cos(angle * 0.0174532925);}


	/**
	 * Two posts lie on a line through the centre, tilted by angle degrees, with positive angles
	 * raising the right-hand post on screen. Each post runs from inner_radius to outer_radius out
	 * from the centre, so the opening is twice inner_radius. The root post plus four boundary
	 * lines and the second post plus four more take 10 slots.
	 */
	void add_gate( float x , float y , float angle , float width){

		debug("add_gate");


		tot_estimated_time+=estimated_gate_time;

		float world_x = x*(float)canvas_width;

		float world_y = y*(float)canvas_width;

		// The width multiplier is 1.5 on easy, 1.2 on medium and 1.0 on hard, and the script value
		// is used only for other modes. Example: a 480-pixel canvas on easy gives inner 480 × 0.15
		// × 1.5 = 108 and outer 108 + 72 = 180, so the gap is 216 pixels.
		float scale_a = (play_mode==0) ? 1.5f : width;
		float scale_b = (play_mode==1) ? 1.2f : scale_a;
		float scale_c = (play_mode==2) ? 1.0f : scale_b;

		float inner_radius = (float)canvas_width * 0.15f * scale_c;

		float outer_radius = inner_radius + (float)canvas_width * 0.15f;

		float w=sheep_radius;


		obsticle_arrow_entry_x[tot_obsticles]=world_x;

		obsticle_arrow_entry_y[tot_obsticles]=world_y;

		obsticle_arrow_exit_x[tot_obsticles]=world_x;

		obsticle_arrow_exit_y[tot_obsticles]=world_y;

		obsticle_isroot[tot_obsticles]=true;

		obsticle_type[tot_obsticles]=OB_gate;

		obsticle_x1[tot_obsticles]= cos(angle) * inner_radius+world_x;
		obsticle_y1[tot_obsticles]= world_y - sin(angle) * inner_radius ;

		obsticle_x2[tot_obsticles]=cos(angle) * outer_radius+world_x;
		obsticle_y2[tot_obsticles]= world_y - sin(angle) * outer_radius  ;

		obsticle_angle[tot_obsticles]=angle;

		obsticle_display_x[tot_obsticles]=world_x ;
		obsticle_display_y[tot_obsticles]=world_y ;

		// Both crosslines span the gap, one sheep radius to either side of the post line along its
		// normal. At angle 0 the entry is below the gate and the exit above it, so passing means
		// moving up.
		obsticle_crossline_entry_x1[tot_obsticles]=world_x-cos(angle)*inner_radius + sin(angle)*w;
		obsticle_crossline_entry_y1[tot_obsticles]=world_y+sin(angle)*inner_radius + cos(angle)*w;

		obsticle_crossline_entry_x2[tot_obsticles]=world_x+cos(angle)*inner_radius + sin(angle)*w;
		obsticle_crossline_entry_y2[tot_obsticles]=world_y-sin(angle)*inner_radius + cos(angle)*w;

		obsticle_crossline_exit_x1[tot_obsticles]=world_x-cos(angle)*inner_radius - sin(angle)*w;
		obsticle_crossline_exit_y1[tot_obsticles]=world_y+sin(angle)*inner_radius - cos(angle)*w;

		obsticle_crossline_exit_x2[tot_obsticles]=world_x+cos(angle)*inner_radius - sin(angle)*w;
		obsticle_crossline_exit_y2[tot_obsticles]=world_y-sin(angle)*inner_radius - cos(angle)*w;



		obsticle_crossline_correct_direction[tot_obsticles]=1;


		tot_obsticles++;


		add_boundary_around_line ( tot_obsticles-1 , -1 ); 


		obsticle_type[tot_obsticles]=OB_gate;

		obsticle_x1[tot_obsticles]=world_x-cos(angle)*outer_radius;

		obsticle_y1[tot_obsticles]=sin(angle)*outer_radius+world_y;

		obsticle_x2[tot_obsticles]=world_x-cos(angle)*inner_radius;

		obsticle_y2[tot_obsticles]=sin(angle)*inner_radius+world_y;

		obsticle_angle[tot_obsticles]=angle;


		tot_obsticles++;


		add_boundary_around_line ( tot_obsticles-1 , -1 ); 






	}

	// Surrounds the given line with four invisible walls forming a padded rectangle.
	// With start_at == -1 the walls are appended; otherwise they overwrite entries from start_at.
	void add_boundary_around_line( int obs , int start_at)
	{ 




		// With start_at == -1 four slots are appended. Any other value overwrites slots start_at
		// to start_at+3, keeping their types, and leaves tot_obsticles unchanged, which is how
		// tweak_farmer and tweak_pen move a box.
		debug("add_boundary_around_line");







		int n;
		if (start_at == -1)
			n=tot_obsticles;
		else
			n=start_at;

		// The first of the four box lines is flagged as its base.
		obsticle_is_base_of_retangle[n]=true;


		float r=sheep_radius;

		float R=sheep_radius*2;



		float ax = obsticle_x1[obs];
		float ay = obsticle_y1[obs];


		float bx = obsticle_x2[obs];
		float by = obsticle_y2[obs];

		// The line is first extended by r at both ends along its direction. The box is then offset
		// by R = 2r on each side along the normal (sin theta, cos theta). Example: a horizontal
		// line from (0,0) to (10,0) with r = 12 gives long sides at y = ±24 from x = -12 to 22,
		// and two short ends at x = -12 and x = 22, a 34 by 48 rectangle.
		float theta = (float)Math.atan2(ay-by,bx-ax);

		float aax = (float)(ax-r*Math.cos(theta)) ;
		float aay = (float)(ay+r*Math.sin(theta)) ;

		float bbx = (float)(bx+r*Math.cos(theta)) ;
		float bby = (float)(by-r*Math.sin(theta)) ;



		if (start_at==-1) obsticle_type[n]=OB_invis;

		// The first two lines are the long sides, one on each side of the original line. The last
		// two close the ends.
		obsticle_x1[n]= (float)(R * Math.sin(theta)) +bbx ;
		obsticle_y1[n]= (float)(R * Math.cos(theta)) +bby ;

		obsticle_x2[n]=  (float)(R * Math.sin(theta)) +aax ; 
		obsticle_y2[n]=  (float)(R * Math.cos(theta)) +aay ;

		n++;

		if (start_at==-1) obsticle_type[n]=OB_invis;

		obsticle_x1[n]=  bbx - (float)(R * Math.sin(theta)) ; 
		obsticle_y1[n]=  bby - (float)(R * Math.cos(theta)) ; 

		obsticle_x2[n]=  aax - (float)(R * Math.sin(theta)) ; 
		obsticle_y2[n]=  aay - (float)(R * Math.cos(theta)) ; 


		n++;

		if (start_at==-1) obsticle_type[n]=OB_invis;

		obsticle_x1[n]=  aax - (float)(R * Math.sin(theta)) ; 
		obsticle_y1[n]=  aay - (float)(R * Math.cos(theta)) ; 
		obsticle_x2[n]=  (float)(R * Math.sin(theta)) + aax ; 
		obsticle_y2[n]=  (float)(R * Math.cos(theta)) + aay ; 

		n++;

		if (start_at==-1) obsticle_type[n]=OB_invis;

		obsticle_x1[n]=  bbx - (float)(R * Math.sin(theta)) ; 
		obsticle_y1[n]=  bby - (float)(R * Math.cos(theta)) ; 
		obsticle_x2[n]=  (float)(R * Math.sin(theta)) + bbx ; 
		obsticle_y2[n]=  (float)(R * Math.cos(theta)) + bby ; 

		n++;

		if (start_at==-1) tot_obsticles=n;

	}



	/**
	 * Records the canvas size only on the first call, and later size changes are ignored. This
	 * must happen before start_of_whole_thing_inits and course_setup, which scale everything by
	 * canvas_width.
	 */
	public void initialise_dimentions(Canvas canvas){

		if (!dimentions_initialsied){

			dimentions_initialsied = true;

			canvas_width = canvas.getWidth();

			canvas_height = canvas.getHeight();


		}

	} 



	void add_shrubbery( int idx  ){

		debug("add_shrubbery");


		tot_estimated_time+=estimated_shrub_time;


		int i;


		// Scales vertices from canvas widths to pixels in place, stopping at the -1 marker.
		// Running it twice on the same shrub would scale its vertices again.
		for(i=0; shrub_x[idx][i] != -1f ;i++ ){

			shrub_x[idx][i] *= (float)canvas_width;

			shrub_y[idx][i] *= (float)canvas_width;

			debug("shrub_x["+idx+"]["+i+"]="+shrub_x[idx][i]);
			debug("shrub_y["+idx+"]["+i+"]="+shrub_y[idx][i]);

		}


		// A marker slot for drawing points at the shrub's vertex rows via obsticle_idx. The
		// collision edges follow it as invisible lines, not boxed like walls.
		obsticle_type[tot_obsticles]=OB_shrub;

		obsticle_idx[tot_obsticles]=idx;

		tot_obsticles++;

		// Adds one edge per consecutive vertex pair and stops when the next vertex is the marker,
		// leaving i on the last vertex. The edge after the loop closes the outline back to vertex
		// 0. Three vertices give 1 + 2 + 1 = 4 slots.
		for(i=0; shrub_x[idx][i+1] != -1f ;i++ ){


			obsticle_type[tot_obsticles]=OB_invis;

			obsticle_x1[tot_obsticles]=shrub_x[idx][i];

			obsticle_y1[tot_obsticles]=shrub_y[idx][i];

			obsticle_x2[tot_obsticles]=shrub_x[idx][i+1];

			obsticle_y2[tot_obsticles]=shrub_y[idx][i+1];

			tot_obsticles++;


		}

		obsticle_type[tot_obsticles]=OB_invis;

		obsticle_x1[tot_obsticles]=shrub_x[idx][i];

		obsticle_y1[tot_obsticles]=shrub_y[idx][i];

		obsticle_x2[tot_obsticles]=shrub_x[idx][0];

		obsticle_y2[tot_obsticles]=shrub_y[idx][0];

		tot_obsticles++;




	}

	/**
	 * Builds two parallel rails 2*hlen long at ±hwid from the centre, turned by theta degrees,
	 * each boxed. Four river-bank lines then run from far off-course left and right to the rail
	 * ends, and each bank is boxed as well. The bridge takes 30 slots and records river_y.
	 */
	void add_bridge( float x , float y , float hwid , float hlen , float hrivwid , float theta){


		debug("add_bridge");

		tot_estimated_time+=estimated_bridge_time;


		float world_x = x*(float)canvas_width;

		float world_y = y*(float)canvas_width;

		obsticle_isroot[tot_obsticles]=true;

		obsticle_cx[tot_obsticles]=world_x;

		obsticle_cy[tot_obsticles]=world_y;

		obsticle_display_x[tot_obsticles]=world_x;

		obsticle_display_y[tot_obsticles]=world_y;


		river_y=world_y;


		obsticle_width[tot_obsticles]=2*hwid;

		obsticle_height[tot_obsticles]=2*hlen;

		obsticle_crossline_correct_direction[tot_obsticles]=1;

		// Arrow entry is hlen below the centre along the bridge axis and exit hlen above it, so
		// the guide arrows lead across the river.
		obsticle_arrow_entry_x[tot_obsticles]=world_x-sin(theta)*hlen;

		obsticle_arrow_entry_y[tot_obsticles]=world_y+cos(theta)*hlen;

		obsticle_arrow_exit_x[tot_obsticles]=world_x+sin(theta)*hlen;

		obsticle_arrow_exit_y[tot_obsticles]=world_y-cos(theta)*hlen;

		// The entry crossline spans the bridge at its centre, and the exit crossline spans it at
		// the upper end. The 0* terms contribute nothing.
		obsticle_crossline_entry_x1[tot_obsticles]=world_x-cos(theta)*hwid + 0*sin(theta);
		obsticle_crossline_entry_y1[tot_obsticles]=world_y- 0*cos(theta)-sin(theta)*hwid;


		obsticle_crossline_entry_x2[tot_obsticles]=world_x+cos(theta)*hwid + 0*sin(theta);
		obsticle_crossline_entry_y2[tot_obsticles]=world_y- 0*cos(theta) + sin(theta)*hwid;


		obsticle_crossline_exit_x1[tot_obsticles]=world_x-cos(theta)*hwid + sin(theta)*hlen;


		obsticle_crossline_exit_y1[tot_obsticles]=world_y-cos(theta)*hlen - sin(theta)*hwid;


		obsticle_crossline_exit_x2[tot_obsticles]=world_x+cos(theta)*hwid + sin(theta)*hlen;
		obsticle_crossline_exit_y2[tot_obsticles]=world_y-cos(theta)*hlen + sin(theta)*hwid;

		obsticle_width2[tot_obsticles]=(float)4*canvas_width;

		obsticle_height2[tot_obsticles]=2*hrivwid;


		obsticle_type[tot_obsticles]=OB_bridge;

		obsticle_x1[tot_obsticles]=world_x-cos(theta)*hwid - sin(theta)* hlen ;
		obsticle_y1[tot_obsticles]=world_y  +cos(theta)*hlen - sin(theta)*hwid;


		obsticle_x2[tot_obsticles]=world_x-cos(theta)*hwid + sin(theta) * hlen ;
		obsticle_y2[tot_obsticles]=world_y - cos(theta)*hlen - sin(theta)*hwid  ;

		obsticle_angle[tot_obsticles]=theta;




		tot_obsticles++;

		add_boundary_around_line ( tot_obsticles-1 , -1 ); 

		obsticle_type[tot_obsticles]=OB_bridge;

		obsticle_x1[tot_obsticles]=world_x+ cos(theta)*hwid - sin(theta)*hlen;
		obsticle_y1[tot_obsticles]=world_y+ cos(theta)*hlen + sin(theta)*hwid;

		obsticle_x2[tot_obsticles]=world_x+ cos(theta)*hwid + sin(theta)*hlen ;
		obsticle_y2[tot_obsticles]=world_y- cos(theta)*hlen + sin(theta)*hwid  ;

		obsticle_angle[tot_obsticles]=theta;


		tot_obsticles++;

		add_boundary_around_line ( tot_obsticles-1 , -1 ); 

		int  first = tot_obsticles;

		// The banks sit one sheep radius inside the river's edges, so grass drawn at the edge
		// overlaps the water.
		float grass_bleed_onto_water =sheep_radius;

		obsticle_type[tot_obsticles]=OB_iwall;

		// ±100000 stretches each bank far past any course edge, so the only gap across the river
		// is between the rails.
		obsticle_x1[tot_obsticles]=-100000;
		obsticle_y1[tot_obsticles]=world_y + hrivwid - grass_bleed_onto_water;

		obsticle_x2[tot_obsticles]=world_x - cos(theta)*hwid - sin(theta)*hrivwid;
		obsticle_y2[tot_obsticles]=world_y +hrivwid - grass_bleed_onto_water;

		tot_obsticles++;

		obsticle_type[tot_obsticles]=OB_iwall;

		obsticle_x1[tot_obsticles]=-100000;
		obsticle_y1[tot_obsticles]=world_y  - hrivwid + grass_bleed_onto_water;

		obsticle_x2[tot_obsticles]=world_x - cos(theta)*hwid + sin(theta)*hrivwid;
		obsticle_y2[tot_obsticles]=world_y - hrivwid + grass_bleed_onto_water;

		tot_obsticles++;

		obsticle_type[tot_obsticles]=OB_iwall;

		obsticle_x1[tot_obsticles]=100000;
		obsticle_y1[tot_obsticles]=world_y + hrivwid - grass_bleed_onto_water;

		obsticle_x2[tot_obsticles]=world_x + cos(theta)*hwid - sin(theta)*hrivwid;
		obsticle_y2[tot_obsticles]=world_y +hrivwid - grass_bleed_onto_water;

		tot_obsticles++;

		obsticle_type[tot_obsticles]=OB_iwall;

		obsticle_x1[tot_obsticles]=100000;
		obsticle_y1[tot_obsticles]=world_y  - hrivwid + grass_bleed_onto_water;

		obsticle_x2[tot_obsticles]=world_x + cos(theta)*hwid + sin(theta)*hrivwid;
		obsticle_y2[tot_obsticles]=world_y - hrivwid + grass_bleed_onto_water;

		tot_obsticles++;

		// The boxes are added after all four banks, so the banks stay in consecutive slots first
		// to first+3.
		add_boundary_around_line ( first , -1 ); 

		add_boundary_around_line ( first+1, -1 ); 

		add_boundary_around_line ( first+2 , - 1 ); 

		add_boundary_around_line ( first+3 , -1 ); 



	}

	/**
	 * A single point slot with no boundary, arrow or score.
	 */
	void add_tree( float x1 , float y1){


		debug("add_tree");


		float world_x1 = x1*(float)canvas_width;

		float world_y1 = y1*(float)canvas_width;

		obsticle_type[tot_obsticles]=OB_tree;

		obsticle_x1[tot_obsticles]= world_x1;

		obsticle_y1[tot_obsticles]= world_y1;


		tot_obsticles++;



	}

	@Override
	public void onLowMemory() {

		debug("onLowMemory()");

		super.onLowMemory() ; 

	}

	@Override
	public void onTerminate() {

		debug("onTerminate()");

		super.onTerminate() ; 

	}


	boolean  there_is_a_saved_game(){

		// -999 stands for "no key". save_state always writes current_level, so this reports true
		// after any save.
		final int NO_SAVED_LEVEL=-999;

		int saved_level = settings.getInt("current_level", NO_SAVED_LEVEL);

		return !(saved_level == NO_SAVED_LEVEL);

	}


	public void get_state() {

		debug("get_state()");

		// The if without braces guards the whole synchronized block, so nothing is loaded while
		// the joystick demo is showing. Locking on this keeps a load from interleaving with
		// save_state.
		if (!showing_user_joystick_animation_mode)

			synchronized(this) {


				for ( int m=0; m<MAX_MODES ; m++ )

					highest_level_allowed_to_access[m] = settings.getInt("acc"+m, highest_level_allowed_to_access[m]);


				for ( int m=0; m<MAX_MODES ; m++ )

					for ( int i=0; i<MAX_LEVELS ; i++ ){

						// Keys combine a prefix, the mode and the level, for example "hs2_14" for
						// the best score in mode 2, level 14. Missing keys leave the in-memory
						// value, which is -1 from onCreate.
						highest_score[m][i]	=settings.getLong("hs"+m+"_"+i, highest_score[m][i]);
						fastest_time[m][i]	=settings.getLong("ft"+m+"_"+i, fastest_time[m][i]);
						most_stars[m][i]	=settings.getLong("ms"+m+"_"+i, most_stars[m][i]);

					}


				play_sounds=settings.getBoolean("sound",true);

				play_music=settings.getBoolean("music", true);

				// Unlike most settings here, a missing level falls back to 1, not to the current
				// value.
				current_level=settings.getInt("current_level", 1);

				play_mode=settings.getInt("mode", play_mode);

				control_on_left=settings.getBoolean("left", control_on_left);

				ok_to_show_shedding_istructions=settings.getBoolean("shedshow", ok_to_show_shedding_istructions);

				game_has_been_rated=settings.getBoolean("rated", game_has_been_rated);
				user_asked_to_be_reminded_to_rate_later=settings.getInt("later", user_asked_to_be_reminded_to_rate_later);
				launch_count=settings.getLong("launches", launch_count);
				launch_count_at_remind_me_later=settings.getLong("launches_rml", launch_count_at_remind_me_later);


				// The saved active time is carried forward, and the game start is reset to now
				// with zero pause. That makes get_game_active_duration continue counting from the
				// saved total.
				millis_of_carried_forward_time_from_previous_play=settings.getLong("actdur", 0);

				true_time_of_game_start=time_in_ms();

				debug("true_time_of_game_start just read from get_state() = " +true_time_of_game_start + "/" + tstr(true_time_of_game_start));

				millis_of_paused_time= 0; 

				debug("millis_of_paused_time being set to " + millis_of_paused_time + "on loadstate");

				debug("Loading state - game has taken "+millis_of_carried_forward_time_from_previous_play+"ms so far");


			}


	}






	/**
	 * Skipped entirely during the joystick demo, and synchronized with get_state. The stored
	 * duration is whatever get_game_active_duration returns now, which is -1 when no game start
	 * time is set.
	 */
	public void save_state( boolean full ) {

		debug("save_state()");

		if (!showing_user_joystick_animation_mode)

			synchronized(this) {


				debug("save_state() called by thread " + Thread.currentThread().getId() + " name [" + Thread.currentThread().getName() + "]");

				SharedPreferences.Editor editor = settings.edit();





				long dur = get_game_active_duration(); 

				debug("Saving state - game has taken "+dur+"ms so far"); 

				editor.putLong("actdur",dur );

				editor.putBoolean("rated", game_has_been_rated);
				editor.putInt("later", user_asked_to_be_reminded_to_rate_later);
				editor.putLong("launches", launch_count);
				editor.putLong("launches_rml", launch_count_at_remind_me_later);

				editor.putBoolean("sound", play_sounds);
				editor.putBoolean("music", play_music);
				editor.putInt("current_level", current_level);
				editor.putInt("mode", play_mode);
				editor.putBoolean("left", control_on_left);
				editor.putBoolean("shedshow", ok_to_show_shedding_istructions);

				for ( int m=0; m<MAX_MODES ; m++ )

					editor.putInt("acc"+m, highest_level_allowed_to_access[m]);

				for ( int m=0; m<MAX_MODES ; m++ )

					for ( int i=0; i<MAX_LEVELS ; i++ ){

						editor.putLong("hs"+m+"_"+i, highest_score[m][i]);
						editor.putLong("ft"+m+"_"+i, fastest_time[m][i]);
						editor.putLong("ms"+m+"_"+i, most_stars[m][i]);

					}

				// commit writes synchronously and returns once the preferences are stored.
				editor.commit();

			}

	}



	/**
	 * Stops physics and marks the game frozen. freeze_level goes one step more negative on each
	 * call. The duration snapshot is taken before game_frozen is set, so it is the live value at
	 * the moment of the first freeze.
	 */
	void freeze_game(String reason ){

		freeze_level--;

		debug("!freeze_game(" + reason + ") now freeze_level = "+ freeze_level);  

		// Only the first of nested freezes takes the duration snapshot and the pause start.
		// freeze_level counts down per freeze.
		if (game_active_duration_at_freeze==-1)
			game_active_duration_at_freeze =get_game_active_duration();

		allow_phys.set( false,"By freeze<"+reason+">" ); 

		game_frozen=true;

		// Only the first of overlapping pauses records its start, so the paused interval runs from
		// the earliest freeze.
		if (true_time_of_most_recet_pause==-1)
			true_time_of_most_recet_pause = time_in_ms();

		debug("freeze_game: true_time_of_most_recet_pause being set to time_in_ms()=" + tstr(true_time_of_most_recet_pause));

		debug((String.format("End of freeze: ms %s ttgs %s car %s paus %s", tstr(time_in_ms()), tstr(true_time_of_game_start), dtstr(millis_of_carried_forward_time_from_previous_play), dtstr(millis_of_paused_time))));

	}


	/**
	 * Adds the time since the recorded pause to millis_of_paused_time, clears the snapshot and
	 * re-enables physics. freeze_level is only counted and logged, and the resume runs on every
	 * call. Example: a pause started at 10000 and ended at 13500 adds 3500 ms.
	 */
	void unfreeze_game(String reason ){

		freeze_level++;

		debug("!unfreeze_game(" + reason + ") now freeze_level = "+ freeze_level);  

		if ( true_time_of_most_recet_pause != -1 ){

			debug((String.format("Inside unfreeze, millis_of_paused_time was %5d but now adding time_in_ms() - true_time_of_most_recet_pause",   millis_of_paused_time)));

			debug((String.format("%s-%s = %s", tstr(time_in_ms()), tstr(true_time_of_most_recet_pause), time_in_ms()- true_time_of_most_recet_pause)));

			millis_of_paused_time += time_in_ms() - true_time_of_most_recet_pause;

			true_time_of_most_recet_pause=-1;

			debug("unfreeze_game: true_time_of_most_recet_pause being set to -1");


		}

		game_active_duration_at_freeze = -1;

		allow_phys.set( true,"By unfreeze<"+reason+">");

		game_frozen=false;

		debug((String.format("End of unfreeze: ms %s ttgs %s car %s paus %s", tstr(time_in_ms()), tstr(true_time_of_game_start), dtstr(millis_of_carried_forward_time_from_previous_play), dtstr(millis_of_paused_time))));

	}
 
	/**
	 * Wall-clock milliseconds are used for every timing field here.
	 */
	long time_in_ms(){
		return System.currentTimeMillis();
	}

	/**
	 * Formats a time as seconds since startup with one decimal: a time 12345 ms after
	 * true_time_of_activity_start prints "12.3". -1 prints as "-1".
	 */
	String tstr( long t ){

		return    ( t== -1 ? "-1" : String.format("%.1f", (float)(t - true_time_of_activity_start)/1000) );

	}

	/**
	 * Formats a length of time as seconds: 4500 prints "D:4.5".
	 */
	String dtstr( long t ){

		return    String.format("D:%.1f", (float)t/1000);

	}

	/**
	 * In the demo it is time since the demo started. Otherwise it is -1 when no game start is
	 * recorded, the snapshot while frozen, or (now - start) + carried-forward time - paused time.
	 * Example: started at 100000, now 160000, 20000 carried forward and 5000 paused gives 75000
	 * ms.
	 */
	long get_game_active_duration(){

		long dur=-1;


		if (showing_user_joystick_animation_mode){
			dur =(time_in_ms() - true_time_of_demo_start); 

		}
		else {
			if( true_time_of_game_start != -1 ){

				if  (millis_of_paused_time == -1) {
					debug("TIME GOOOF II !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				}
				else

					if (game_frozen){
						if (game_active_duration_at_freeze==-1)
							debug("game_active_duration_at_freeze == -1 while frozen!!!!!!!");
						dur= game_active_duration_at_freeze;

					}	else 

						dur =(time_in_ms() - true_time_of_game_start)+ millis_of_carried_forward_time_from_previous_play - millis_of_paused_time;


			}
		}

		return dur;
	}


	/**
	 * Polls every 100 ms while in_phys reads true, returning at once when it is already false.
	 */
	void wait_for_phys_completion(){


		if (in_phys.get()){
			debug("+wait_for_phys_completion(): in_phys.get() is true so lets wait a bit");
			do {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (in_phys.get());
			debug("-wait_for_phys_completion(): wait completed - in_phys.get() no loger true");
		}

	}



	/**
	 * Same polling as wait_for_phys_completion, against in_draw.
	 */
	void wait_for_draw_completion(){

		if (in_draw.get()){
			debug("+wait_for_draw_completion(): in_draw.get() is true so lets wait a bit");
			do {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (in_draw.get());
			debug("-wait_for_draw_completion(): wait completed - in_draw.get() no loger true");
		}

	}

	/**
	 * Sound is allowed only when enabled and not waiting for the player to resume. The log line
	 * fires on each blocked query.
	 */
	Boolean allow_sound_now(){

		if (play_sounds && waiting_for_ok_to_resume){
			debug("sound: temporarily blocking sounds cos waiting_for_ok_to_resume");
		}

		return play_sounds&&!waiting_for_ok_to_resume;
	}

	/**
	 * The flag and both accessors lock the object's own monitor, so a value set on one thread is
	 * seen by a get on another. It is an inner class so set can log through the outer debug.
	 */
	public class Allow_physics{
		private boolean phys = false;
		Allow_physics(){}
		public void set(boolean x, String tag){

			synchronized (this) {

				debug("allow_phys set " + x + " by ["+tag+"]");  

				phys = x;

			}

		}
		boolean get(){
			synchronized (this) {

				return phys;

			}
		}
	}

	/**
	 * Unlike the allow flags, set does not log. course_setup and wait_for_phys_completion poll get
	 * until it reads false.
	 */
	public class inside_phys{
		private boolean ins_phys = false;
		inside_phys(){}
		public void set(boolean x){
			synchronized (this) {
				ins_phys = x;
			}
		}
		boolean get(){
			synchronized (this) {
				return ins_phys;
			}
		}
	}
	/**
	 * Same locking as inside_phys. course_setup and wait_for_draw_completion poll it.
	 */
	public class inside_draw{
		private boolean ins_draw = false;
		inside_draw(){}
		public void set(boolean x){synchronized (this) {ins_draw= x;}}
		boolean get(){synchronized (this) { return ins_draw;}}
	}

	/**
	 * Cleared and set again around the course rebuild in start_of_whole_thing_inits. course_setup
	 * only logs if it finds it set.
	 */
	public class Allow_draw{
		private boolean draw = false;
		Allow_draw(){}
		public void set(boolean x, String tag){

			synchronized (this) {

				debug("allow_draw set " + x + " by ["+tag+"]");  

				draw = x;

			}
		}
		boolean get(){
			synchronized (this) { return draw;}
		}
	}



	public SD_Globals() { 

		// Shrub storage is 30 shrubs of 25 floats each: up to 24 vertices plus the -1 end marker.
		shrub_x= new float[30][25];

		shrub_y= new float[30][25];

		shrub_nvert= new int[30];

	}





	Boolean paid_version = false;


	AdView adView = null;

	boolean debug_on = false;

	Boolean waiting_for_ok_to_resume=false;

	/**
	 * Declared volatile so writes from one thread are seen by others without locking. course_setup
	 * clears it at the start of every rebuild.
	 */
	volatile Boolean put_level_completed_dialog_up_immediately = false;


	/**
	 * Per-obstacle time estimates in milliseconds, summed into tot_estimated_time by the add_*
	 * helpers. The start value is the base every level begins with.
	 */
	long 	estimated_shedding_time =9000;
	long 	estimated_penning_time=6000;
	long 	estimated_posting_time=7000;
	long 	estimated_bridge_time=8000;
	long 	estimated_road_time=9000;
	long 	estimated_fenton_time=5500;
	long 	estimated_shrub_time=4000;
	long 	estimated_gate_time=4000;
	long 	estimated_start_time=1000;

	long 	tot_estimated_time;

	long 	true_time_of_activity_start;


	/**
	 * Indexed by play_mode, so only modes 0 to 2 have a factor.
	 */
	float mode_mult[] = { 1.0f , 1.25f , 1.6f  };

	/**
	 * 0 when no freeze is pending, going down by one per freeze_game and up by one per
	 * unfreeze_game.
	 */
	int freeze_level = 0;

	int num_whistle_sounds = 5;

	Boolean ok_to_show_shedding_istructions=true;

	Boolean shed_popup_shown=false;

	Boolean pen_door_is_shut=false;


	int max_possible_score_at_this_level=0;

	Allow_draw allow_draw = null; 
	Allow_physics allow_phys = null; 
	inside_draw in_draw = null; 
	inside_phys in_phys = null;

	Typeface font;

	Boolean dog_alive = true;
	float dog_angle = 1;


	int num_shrubs=0;

	float shrub_x[][];

	float shrub_y[][];

	int shrub_nvert[];

	Boolean control_on_left= false;

	float control_centre_x, control_centre_y, control_radius;

	long  additional_score_yet_to_register = 0;

	long game_score = 0;
	long raw_score=0;


	/**
	 * -1 until a scoring obstacle is read. After that it is the root slot of the last one in the
	 * script.
	 */
	int final_obsticle_in_this_level=-1;

	int fenton_phase=0;

	boolean fenton_active;
	boolean fenton_exists;
	float fenton_angle;
	float fenton_x, fenton_y;
	float fenton_prev_step_x, fenton_prev_step_y;

	boolean showing_user_joystick_animation_mode=false;

	float river_y=0;



	/**
	 * Count of used obstacle slots. Every add_* helper writes at this index and then advances it.
	 */
	int tot_obsticles;

	int sc_farmer_obs= -1 ;

	int shedding_obs = -1;

	float sc_radius;

	
	boolean dimentions_initialsied = false;

	/**
	 * Both stay 0 until initialise_dimentions. All course geometry multiplies by canvas_width, so
	 * nothing is built before then.
	 */
	int canvas_width=0,canvas_height=0;

	float demo_control_centre_x[] = new float[2];

	float demo_control_centre_y[] = new float[2];

	float 	background_offset_x = 0;
	float 	background_offset_y = 0;
	float 	background_width;
	float 	background_height;
	/**
	 * Both are in degrees, and the pen door sits at their sum.
	 */
	float 	pen_open_angle=0;
	float 	pen_theta=45;

	float 	field_left, field_right, field_top, field_bot;

	float 	arrow_length;

	int conlistA[];
	int conlistB[];
	float nodex[];
	float nodey[];
	boolean wire_is_crossed[];



	/**
	 * Field initializers run in declaration order, so the per-sheep arrays below are sized 30 from
	 * this value. Later assignments of 5 to 12 in course_setup do not resize them.
	 */
	int num_sheep=30;

	float sheep_x[] = new float[num_sheep];
	float sheep_y[] = new float[num_sheep];
	int sheep_tagged[] = new int[num_sheep];

	boolean sheep_alive[] = new boolean[num_sheep];

	float 	sheep_prev_step_x[] = new float[num_sheep];
	float 	sheep_prev_step_y[] = new float[num_sheep];

	/**
	 * One element longer than the other per-sheep arrays.
	 */
	int 	sheep_proximity_array[] = new int[num_sheep+1];

	boolean temp_sheep_flag[] = new boolean[num_sheep];

	float sheep_angle[] = new float[num_sheep]; 
	float sheep_topspeed[] = new float[num_sheep]; 


	int sheep_highest_root_obsticle_entry_completed[] = new int[num_sheep];
	int sheep_highest_root_obsticle_exit_completed[] = new int[num_sheep];

	boolean mode_chooser_launch_underway = false;


	int splash_screen_startup_count=0; 

	long demo_draw_interation_count=0;

	boolean demo_interrupted_so_abandon=false;


	boolean game_has_been_rated = false;
	int 	user_asked_to_be_reminded_to_rate_later = -1;
	long launch_count_at_remind_me_later  = 0;

	long launch_count = 0;

	boolean music_is_currently_playing=false; 






	boolean starting_new_activity_within_sheepdog=false;

	boolean game_data_initialised=false; 


	SharedPreferences settings = null;

	/**
	 * These match the play_mode values 0, 1 and 2 that course_setup switches on.
	 */
	final int	MODE_EASY = 0,	MODE_MEDIUM = 1, MODE_HARD = 2;

	/**
	 * Sizes the score tables and the "acc" keys. Scripts exist only for modes 0 to 2.
	 */
	int 
	MAX_MODES = 8 ;

	int  play_mode = 0;

	boolean play_sounds = true;
	boolean play_music = true;

	int test=99, numcons=20, numnodes=-1, numclicks=0;

	int current_level = 1;

	boolean show_crosses = true; 
	boolean colour_code_wires = true;

	int backgroundimagecode=0;

	boolean special_version=false;

	boolean current_game_is_resumable_ie_not_solved_yet = false;
	boolean start_of_whole_thing_inits_done = false;

	float speed_multiplier=1.0f;

	boolean game_frozen=false;
	boolean menu_is_being_displayed=false;  

	/**
	 * -1 marks a time that has not been recorded yet. get_game_active_duration returns -1 while
	 * the game start is unset.
	 */
	long true_time_of_game_start = -1;   
	long true_time_of_demo_start = -1;  
	/**
	 * Reset to 0 by get_state and grown by unfreeze_game. -1 makes get_game_active_duration log an
	 * error and return -1.
	 */
	long millis_of_paused_time= 0  ;  
	long millis_of_carried_forward_time_from_previous_play=0;
	/**
	 * -1 when no pause is open. freeze_game sets it, and unfreeze_game consumes and clears it.
	 */
	long true_time_of_most_recet_pause = -1;
	/**
	 * The active time captured at the first freeze, returned while game_frozen is true.
	 * unfreeze_game resets it to -1.
	 */
	long game_active_duration_at_freeze=-1;  


	Bitmap bg_bitmap_org = null;

	Bitmap bg_bitmap_resized = null;



	/**
	 * Codes start at 1, so the 0 written past the last slot in course_setup matches none of them.
	 */
	int  	 OB_arrow = 1,
			OB_gate = 2,
			OB_invis = 3,
			OB_wall = 4,
			OB_post = 5,
			OB_pen = 6,
			OB_circle = 7,		 
			OB_farmer = 8,
			OB_bound = 9,
			OB_bridge = 10, 
			OB_road = 11,
			OB_fenton = 12,
			OB_shrub = 13,
			OB_tree = 14,
			OB_cross = 15,
			OB_dummie = 16,
			OB_iwall = 17 
					;

	
	/**
	 * Names follow the same order with OB_arrow at index 0, so codes 1 to 16 map to ostring[code -
	 * 1].
	 */
	String ostring[] = { "OB_arrow","OB_gate","OB_invis","OB_wall","OB_post","OB_pen","OB_circle","OB_farmer","OB_bound","OB_bridge","OB_road","OB_fenton" , "OB_shrub" , "OB_tree" , "OB_cross" , "OB_dummie" , "End"
			} ;

	
	 
 	 
 	  /**
 	   * All paddings and distances here are in canvas widths, multiplied by canvas_width when
 	   * used.
 	   */
 	  float top_padding =0.5f;
 	  float bottom_padding =0.5f;
 	  float external_padding =1.0f;
 	  float init_dog_sheep_dist = 0.7f;
 	  float init_sheep__first_obst_dist = 0.5f;
 	  float width_of_course=2;

 	  
 	  float  width_of_road=0;
 	  int road_ob=-1;

 	  int fenton_ob=-1;
 	  
 	  
	    /**
	     * Declared before the car arrays because their sizes read it during field initialization.
	     */
	    int MAX_CARS=7;

	    float car_x[] = new float[MAX_CARS];
	    float car_y[] = new float[MAX_CARS];
	    float car_v[] = new float[MAX_CARS];
	    boolean car_direction[] = new boolean[MAX_CARS];
	    boolean car_active[] = new boolean[MAX_CARS];
	    int car_bitmap_idx[] = new int[MAX_CARS];

 	float height_of_course;
 	  
    float   dog_x,  dog_y,  dog_radius;

    float sheep_radius;

   
   float car_start_left ;
   float car_start_right ;

	 long 	reference_time;
	 long 	time_limit;
 	  
	float pen_hinge_x,pen_hinge_y;
	float pen_side;
	int pen_obs;



 	 
/**
 * Every level must fit in 200 slots, including boundary lines: 20 for the walls, 10 per gate, 30
 * per bridge, 20 per pen, 5 per post. Writing past slot 199 throws ArrayIndexOutOfBoundsException
 * during setup, and course_setup also writes one slot past the last obstacle.
 */
int max_num_obsticles=200;

    int 	obsticle_type[] = new int[max_num_obsticles];

    /**
     * Pen roots store their door slot here, and shrub markers store their shrub row.
     */
    int     obsticle_idx[] = new int[max_num_obsticles];
 
    float  	obsticle_cx[] = new float[max_num_obsticles];
    float  	obsticle_cy[] = new float[max_num_obsticles];

 
    float  	obsticle_width[] = new float[max_num_obsticles];

    float  	obsticle_height[] = new float[max_num_obsticles];

    float  	obsticle_width2[] = new float[max_num_obsticles];

    float  	obsticle_height2[] = new float[max_num_obsticles];

    
    

    
    /**
     * -1 means the slot has no arrow point. course_setup resets every slot to -1 before each
     * build.
     */
    float  	obsticle_arrow_entry_x[] = new float[max_num_obsticles];
    float  	obsticle_arrow_entry_y[] = new float[max_num_obsticles]; 
    
    float  	obsticle_arrow_exit_x[] = new float[max_num_obsticles];
    float  	obsticle_arrow_exit_y[] = new float[max_num_obsticles]; 
    
    float  	obsticle_x1[] = new float[max_num_obsticles];

    float  	obsticle_y1[] = new float[max_num_obsticles];
    
    float  	obsticle_x2[] = new float[max_num_obsticles];

    float  	obsticle_y2[] = new float[max_num_obsticles];
    
    float  	obsticle_x3[] = new float[max_num_obsticles];

    float  	obsticle_y3[] = new float[max_num_obsticles];

    
    float  	obsticle_display_x[] = new float[max_num_obsticles];
    
    float  	obsticle_display_y[] = new float[max_num_obsticles];

 
    String obsticle_str[] = new String[max_num_obsticles];
    
 
    /**
     * course_setup resets these to -1 for every slot on each rebuild.
     */
    long  	true_time_of_completion[] = new long[max_num_obsticles];
    
    boolean  	obsticle_completed[] = new boolean[max_num_obsticles];
    
    /**
     * Marks the first slot of each gate, bridge, pen, post, road and crossing line.
     */
    boolean  	obsticle_isroot[] = new boolean[max_num_obsticles];
    
    boolean  	obsticle_is_base_of_retangle[] = new boolean[max_num_obsticles];
 
    float  	obsticle_angle[] = new float[max_num_obsticles];
  
	float  obsticle_crossline_entry_x1[] = new float[max_num_obsticles];
	
	float  obsticle_crossline_entry_y1[] = new float[max_num_obsticles];
	
	float  obsticle_crossline_entry_x2[] = new float[max_num_obsticles];

	float  obsticle_crossline_entry_y2[] = new float[max_num_obsticles];
	
	float  obsticle_crossline_exit_x1[] = new float[max_num_obsticles];

	float  obsticle_crossline_exit_y1[] = new float[max_num_obsticles];
	
	float  obsticle_crossline_exit_x2[] = new float[max_num_obsticles];

	float  obsticle_crossline_exit_y2[] = new float[max_num_obsticles];
	
	/**
	 * Every obstacle that sets crosslines stores 1 here.
	 */
	int  obsticle_crossline_correct_direction[] = new int[max_num_obsticles];
	

	/**
	 * Null until onCreate allocates and fills them with -1.
	 */
	long  	highest_score[][] = null;
	long  	fastest_time[][] = null;
	int  	highest_level_allowed_to_access[] ;

	long  	most_stars[][] = null;
	
	int 
	MAX_LEVELS = 30,
	top_level = 25;

	/**
	 * Current nesting depth for debug output, changed by messages that start with '+' or '-'.
	 */
	int debug_indent= 0;


	// Level scripts: '/'-separated commands (sh, rt, x, y, gate, bridge, post, pen, road, fenton,
	// shed, tree, shrub, line, dummie), one entry per level, indexed by level number.
	String 	hard_levels_string[] = { 
			"dummie",
			"sh 7/gate 1.2,5/y 1/x -.2/gate 1.1,5/y 1/x -.2/bridge 1.4,-1/y 1/x .2/gate 1.1,-7/y 1/x -.2/pen 1" ,
			"sh 8/gate 1,2/y 1/post/y 1/tree 0,0/bridge 1.3,9/y 1/x .1/gate 1.1,-7/y 1/road/y 1/gate 1,-7/y 1/pen 1.3" ,

    		"sh 8/tree .5,.5/gate 1,2/y 1/x .3/post/y 1/fenton/y 1.5/x -.3/bridge 1.2,-7/y 1.7/x .1/road/y 1/pen 1.2" ,

    		"sh 8/y 1/shed/y 1/gate 1.1,-7/y 1/x .4/pen 1.1" ,




			"sh 9/gate 1,2/y 1/bridge 1.1,6/y 1/gate 1,10/y .8/x .4/gate 1,-10/y .8/gate 1,10/y 1/pen 1.1" ,

			"sh 9/dummie 0,.1/dummie .25,1/shrub -10,0,-.4,0,-.5,.6,-.8,.6,-.8,.8,-.2,.8,-.1,.2,.1,1,-10,1/shrub 10,0,.1,0,.35,1,10,1/y 1.4/road/y 1/gate 1,8/y 1/pen 1.05", 

			"sh 9/y .5/gate 1,30/y 1/gate 1,1/y 1/post 1/y 1/x .2/bridge 1,6/y 1/gate 1,5/y .9/x -.3/pen 1.05", 

			"sh 5/gate 1.5,0/y .8/x .5/gate 1.5,0/y .8/x -1/gate 1.5,0/y .6/x .5/gate 1.5,0/tree .5,.3/tree .6,.7/tree .55,1/fenton/y 1.1/gate 1.5,5" ,

 		    "sh 10/y .2/shed/y 1/bridge 1,9/y 1/gate .6,4/y 1/pen 1" ,


			"sh 10/gate 1,5/y .7/x .2/gate 1.1,10/y .7/x -.2/gate 1.1,-15/y .7/x .2/gate 1.1,7/y .7/x -.2/gate 1.1,15/x .2/y 1/road/y .5/post 1/y 1.3/x .2/pen 1" ,

			"sh 11/gate 1,-5/y 1/fenton/y 1/x -.2/bridge 1,-4/y 1/pen 1" ,

			"sh 5/line 0,1,.1,1.2/shrub -10,0,-.2,0,-.1,.2,-.4,.7,-.1,1.2,-.1,1.4,-10,1.4/shrub 10,0,.2,0,.1,.2,.4,.7,.1,1.2,.1,1.4,10,1.4/shrub -.2,.7,0,1,.2,.7/dummie 0,0/dummie 0,.2/dummie .3,.7/dummie 0,1.15/dummie 0,1.4/y 2.4/x .1/gate 1.5,10/y .8/x -.1/gate 1,20/y .8/x .2/gate 1,-20/y .8/x -.2/gate 1,+20/y .8/x .2/gate 1,-20/y .8/x -.2/gate 1,+20/y .8/x .2/gate 1,-20/y .8/x -.2/gate 1,+20/tree 0,1.4/y 1.5/x -.1/pen 1.6" ,

			"sh 11/gate 1,2/y 1/road/y 1/fenton/y 1/x .2/gate 1,7/y 1/x -.2/pen 1" ,


			"sh 12/gate .8,-10/y 1/post 1/y 1/x .2/bridge 1,8/y 1/gate 1,1/y .5/x .1/gate 1,1/y .5/x -.1/gate 1,1/y .5/x .1/gate 1,1/y .5/x -.1/gate 1,1/x .1/y 1/pen 1" ,

			"sh 10/y 1/road/y 1/gate 1,-2/y 1/post 1/y 1/x -.1/bridge 1,-9/y 1/x .2/fenton/y 1/x .3/gate 1,-3/y 1/pen 1" ,

			"sh 5/rt 12500/gate 1.5,-7/y .9/x .1/gate 1.5,6/y .5/tree .4,.1/tree -.9,-.4/y .5/tree .4,.6/pen 1.6" ,



			"sh 5/gate 1.5,15/y 1/x -.3/gate 1.5,-15/y 1.2/x .2/gate 1.5,-25/y 1/x .2/gate 1.5,-35/y .5/x .6/gate 1.5,-45" ,



			"sh 5/rt 19500/y .2/fenton/y 1.3/road/y 1/post/y .8/x -.1/gate 1.5,6/y .9/x .2/dummie .15,0/shrub 0,0,-.9,-.1,-.8,.5,0,.05/y .5/gate 1.5,-9"  ,



			"shrub 0,0,.3,.3,0,.3/dummie -.15,.15/line 0,.3,-.1,.5/y .5/x -.1/shrub 0,0,-.3,.3,0,.3/dummie .15,.15/line 0,.3,.1,.5/y .5/x +.1/shrub 0,0,.3,.3,0,.3/dummie -.15,.15/line 0,.3,-.1,.5/y .5/x -.1/shrub 0,0,-.3,.3,0,.3/dummie .15,.15/line 0,.3,.1,.5/y .5/x +.1/shrub 0,0,.3,.3,0,.3/dummie -.15,.15/y 1.5/bridge 1,9/y 1/gate .6,4/y 1/pen 1" ,

			"sh 5/gate 1.5,0/y .8/x .1/gate 1.5,0/y .7/x -.2/gate 1.5,6/tree -.4,.4/y .7/x .2/gate 1.5,-6/y .7/x -.2/gate 1.5,10/y .7/x .2/gate 1.5,0/tree .4,.5/y .7/x -.2/gate 1.5,10/y 1.3/x .1/pen 1.6" ,

			"sh 5/gate 1.5,-10/tree .2,.4/shrub 0,.2,.2,.4,0,.6,-.2,.4/dummie .4,.4/y 1.5/gate 1.5,0/x -.1/line 0,.7,.2,.9/shrub 0,.3,.2,.5,0,.7,-.2,.5/dummie .3,.5/x .2/y .5/shrub 0,.3,.2,.5,0,.7,-.2,.5/dummie -.3,.5/x -.2/y .5/line 0,.7,.2,.9/shrub 0,.3,.2,.5,0,.7,-.2,.5/dummie .3,.5/x .2/y .5/shrub 0,.3,.2,.5,0,.7,-.2,.5/dummie -.3,.5/x -.2/y .6/line 0,.7,.2,.9/shrub 0,.3,.2,.5,0,.7,-.2,.5/dummie .3,.5/x .2/y .5/shrub 0,.3,.2,.5,0,.7,-.2,.5/dummie -.3,.5/y 1.3/gate 1.5,0" ,


			"sh 5/line .1,1,.3,1/dummie 0,0/dummie 0,.3/dummie .2,1/dummie 0,1.4/dummie 0,1.6/shrub -10,0,-.2,0,-.1,.3,-.3,1,-.1,1.4,-.1,1.6,-10,1.6/shrub 10,0,.2,0,.1,.3,.3,1,.1,1.4,.1,1.6,10,1.6/shrub 0,.5,-.1,1,0,1.2,.1,1/y 2.3/x -.1/bridge .7,-12/y 1/gate 1.5,-10/y 1.5/x .1/pen 1.6" ,

			"sh 11/bridge 1,9/y 1.2/shed/y 1/gate 1,5/y 1/x .2/gate 1,-6/y 1/pen 1" ,


			"sh 5/rt 31500/y .1/x -.1/x -.1/shrub -10,0,0,0,-.2,.2,-.1,.3,0,.2,0,.4,-.2,.6,-.1,.7,0,.6,0,.8,-.2,1.0,-.1,1.1,0,1.0,0,1.2,-10,1.0/x .2/shrub 10,0,.2,0,.4,.2,.3,.3,.2,.2,.2,.4,.4,.6,.3,.7,.2,.6,.2,.8,.4,1.0,.3,1.1,.2,1.0,.2,1.2,10,1.2/x -.1/x .1/y 1.8/gate 1.4,-9/y 1/x .3/post/y 1/x -.3/gate 1.3,8/y 1/pen 1.4" , 

			"sh 14/y 1/shed/y 1/x .2/gate 1,15/x -.2/y 1/gate .9,-12/y 1/post 1/y 1/x -.2/bridge .7,9/y 1/x .2/fenton/y 1/x .3/road/y .4/x -.3/pen 1" ,

			"END" ,



	}; 



	/**
	 * Same format as the hard scripts. Entry 0 is a placeholder so level numbers index directly,
	 * and "sh N" matches no command in course_setup because the flock size comes from play_mode. A
	 * space splits like a comma, so "gate 1.5 -9" reads as width 1.5, angle -9. Repeated "x" steps
	 * add up on the cursor.
	 */
	String 	medium_levels_string[] = { 
			"dummie" , 
			"sh 5/gate 1.5,-10/tree .2,.4/shrub 0,.2,.2,.4,0,.6,-.2,.4/dummie .4,.4/y 1.5/gate 1.5,0/x -.1/line 0,.7,.2,.9/shrub 0,.3,.2,.5,0,.7,-.2,.5/dummie .3,.5/x .2/y .5/shrub 0,.3,.2,.5,0,.7,-.2,.5/dummie -.3,.5/x -.2/y .5/line 0,.7,.2,.9/shrub 0,.3,.2,.5,0,.7,-.2,.5/dummie .3,.5/x .2/y .5/shrub 0,.3,.2,.5,0,.7,-.2,.5/dummie -.3,.5/x -.2/y .6/line 0,.7,.2,.9/shrub 0,.3,.2,.5,0,.7,-.2,.5/dummie .3,.5/x .2/y .5/shrub 0,.3,.2,.5,0,.7,-.2,.5/dummie -.3,.5/y 1.3/gate 1.5,0" ,
 
			"sh 5/gate 1,-45/dummie .9,.4/y .9/x .5/gate 1,75/y .3/x -.8/gate 1,75/dummie -.3,.5/x .5/y 1.5/bridge 1,9/y 1/gate .6,4/y 1/pen 1", 
 
			
		"sh 9/dummie 0,.1/dummie .25,1/shrub -10,0,-.4,0,-.5,.6,-.8,.6,-.8,.8,-.2,.8,-.1,.2,.1,1,-10,1/shrub 10,0,.1,0,.35,1,10,1/y 1.9/road/y 1/gate 1,8/y 1/pen 1.05", 
			"sh 5/gate 1.5,15/y 1/x -.3/gate 1.5,-15/y 1.2/x .2/gate 1.5,-25/y 1/x .2/gate 1.5,-35/y .5/x .6/gate 1.5,-45" ,
			"shrub 0,0,.3,.3,0,.3/dummie -.15,.15/line 0,.3,-.1,.5/y .5/x -.1/shrub 0,0,-.3,.3,0,.3/dummie .15,.15/line 0,.3,.1,.5/y .5/x +.1/shrub 0,0,.3,.3,0,.3/dummie -.15,.15/line 0,.3,-.1,.5/y .5/x -.1/shrub 0,0,-.3,.3,0,.3/dummie .15,.15/line 0,.3,.1,.5/y .5/x +.1/shrub 0,0,.3,.3,0,.3/dummie -.15,.15/y 1.5/bridge 1,9/y 1/gate .6,4/y 1/pen 1" ,
			
			"shrub -10,0,-.1,0,-.1,.1,-.7,.7,-.6,.8,-.1,.3,-.1,1,-10,1/shrub 10,0,.1,0,.1,.1,.7,.7,.6,.8,.1,.3,.1,1,10,1/y 1.1/dummie 0,0/dummie .55,.55/dummie -.1,1/dummie -.1,1.3/shrub -10,.4,-.3,.4,0,.1,.3,.4,.3,.6,-10,.6/x .1/shrub 10,1.1,.6,1.1,.3,.8,0,1.1,0,1.3,10,1.3/y 1.8/x .2/gate 1,10/y 1.1/pen 1", 

			"sh 5/gate 1.5,0/y .8/x .1/gate 1.5,0/y .8/x -.1/gate 1.5,6/tree -.4,.4/y .8/x .1/gate 1.5,-6/y .8/x -.1/gate 1.5,10/y .8/x .1/gate 1.5,0/tree .4,.5/y .8/x -.1/gate 1.5,10/y 1.3/x .1/pen 1.6" ,
			

			
			"sh 5/y .3/dummie 0,0/dummie .1,.3/dummie 0,.6/dummie .3,1/shrub -10,1,-.1,0,0,.3,-.1,.6,.2,1,-10,1/shrub 10,1,.1,0,.2,.3,.1,.6,.4,1,10,1/y 1.6/x .3/dummie 0,0/dummie .1,.3/dummie 0,.6/dummie .3,1/shrub -10,1,-.1,0,0,.3,-.1,.6,.2,1,-10,1/shrub 10,1,.1,0,.2,.3,.1,.6,.4,1,10,1/y 1.6/x -.3/gate 1.5,-10/y 1.5/x .1/pen 1.6",
			
 
   			"sh 5/gate 1,-5/y 1/fenton/y 1/x -.2/bridge 1,-4/y 1/pen 1",

			"sh 5/line 0,1,.1,1.2/shrub -10,0,-.2,0,-.1,.2,-.4,.7,-.1,1.2,-.1,1.4,-10,1.4/shrub 10,0,.2,0,.1,.2,.4,.7,.1,1.2,.1,1.4,10,1.4/shrub -.2,.7,0,1,.2,.7/dummie 0,0/dummie 0,.2/dummie .3,.7/dummie 0,1.15/dummie 0,1.4/y 2.4/x .1/gate 1.5,10/y 1.5/x -.1/pen 1.6",
			"sh 5/rt 31500/y .1/x -.1/x -.1/shrub -10,0,0,0,-.2,.2,-.1,.3,0,.2,0,.4,-.2,.6,-.1,.7,0,.6,0,.8,-.2,1.0,-.1,1.1,0,1.0,0,1.2,-10,1.0/x .2/shrub 10,0,.2,0,.4,.2,.3,.3,.2,.2,.2,.4,.4,.6,.3,.7,.2,.6,.2,.8,.4,1.0,.3,1.1,.2,1.0,.2,1.2,10,1.2/x -.1/x .1/y 1.8/gate 1.4,-9/y 1/x .3/post/y 1/x -.3/gate 1.3,8/y 1/pen 1.4" , 
			"sh 5/gate 1.5,0/y .8/x .5/gate 1.5,0/y .8/x -1/gate 1.5,0/y .6/x .5/gate 1.5,0/tree .5,.3/tree .6,.7/tree .55,1/fenton/y 1.1/gate 1.5,5" , 
			
			"sh 5/rt 23500/gate 1.5,9/y .7/x .3/gate 1.5 -9/y 1/road/y .5/tree .1,0/tree -.2,.1/y .5/gate 1.5,-5/y .3/x -.2/dummie .4,.6/shrub 0,0,-.05,0,-.3,.6,-.3,.65,.3,.6,.3,.55/y 1.1/gate 1.3,0" ,
			"sh 5/gate 1.5,1/y .5/x .3/gate 1.5,1/tree .3,.1/y .5/x -.3/gate 1.5,1/tree -.3,.3/y .5/x .3/gate 1.5,1/y .5/x -.3/gate 1.5,1/y .5/x .3/gate 1.5,1/tree -.25,.4/y .5/x -.3/gate 1.5,1/y .5/x .3/gate 1.5,1/y .8/tree -.3,.1/post 1/x .2/y 1/gate 1.5,-7/fenton/y 1.5/x -.3/gate 1.5,-3/y 1/pen 1.6" ,
			"sh 5/dummie .05,.6/dummie .65,1.2/dummie .05,1.7/shrub -10,0,-.1,0,-.1,.2,-.5,.4,-.5,.6,-.1,.45,-.3,.7,-.2,.9,-.1,.8,-.1,1,.1,1,.1,.8,.5,1.2,-.1,1.7,-10,1.7/shrub 10,0,.2,0,.2,.2,.6,.5,.5,.7,.2,.6,.8,1.2,.2,1.7,10,1.7/y 2.4/gate 1.5,15/y 1/x -.2/post/tree .4,0/y 1/road/y 1/gate 1.5,-7/y 1/pen 1.6" ,
			"sh 5/gate 1.5,5/y 1/x -.2/gate 1.5,5/y 1/x -.2/bridge 1.4,-1/y 1/x .2/gate 1.5,-7/y 1/x -.2/pen 1.6" ,
			"sh 5/y .5/gate 1.5,30/y 1/gate 1.5,1/y 1/post 1/y 1/x .2/bridge 1,6/y 1/gate 1.5,5/y .9/x -.3/pen 1.05", 

			"sh 5/y 1/road/y 1/gate 1,-2/y 1/post 1/y 1/x -.1/bridge 1,-9/y 1/x .2/fenton/y 1/x .3/gate 1,-3/y 1/pen 1",
			"sh 5/shed/y 1/bridge 1,9/y 1/gate .6,4/y 1/pen 1" ,

			"sh 5/gate 1,1/y .7/x .1/gate 1.1,1/y .7/x -.1/gate 1.1,1/y .7/x .1/gate 1.1,1/y .7/x -.1/gate 1.1,1/x .1/y 1/road/y 1/post 1/y 1/x .2/pen 1" , 
						"sh 5/line .1,1,.3,1/dummie 0,0/dummie 0,.3/dummie .2,1/dummie 0,1.4/dummie 0,1.6/shrub -10,0,-.2,0,-.1,.3,-.3,1,-.1,1.4,-.1,1.6,-10,1.6/shrub 10,0,.2,0,.1,.3,.3,1,.1,1.4,.1,1.6,10,1.6/shrub 0,.5,-.1,1,0,1.2,.1,1/y 2.3/x -.1/gate 1.5,-10/y .8/x .2/gate 1,-20/y .8/x -.2/gate 1,+20/y .8/x .2/gate 1,-20/y .8/x -.2/gate 1,+20/y 1.5/x .1/pen 1.6" ,


			"sh 5/bridge 1,9/y 1.2/shed/y 1/gate 1,5/y 1/x .2/gate 1,-6/y 1/pen 1" ,
			"sh 5/gate 1,2/y 1/road/y 1/fenton/y 1/x .2/gate 1,7/y 1/x -.2/pen 1" ,
 
			"sh 5/gate .8,-10/y 1/post 1/y 1/x .2/bridge 1,8/y 1/gate 1,1/y .5/x .1/gate 1,1/y .5/x -.1/gate 1,1/y .5/x .1/gate 1,1/y .5/x -.1/gate 1,1/x .1/y 1/pen 1" ,

			"sh 5/y 1/shed/y 1/road/y 1/gate .9,-12/y 1/post 1/y 1/x -.2/bridge .7,9/y 1/x .2/fenton/y 1/x .3/gate .7,2/y 1/x -.3/pen 1" ,
			"END" ,
	}; 

	/**
	 * Easy scripts, indexed by level like the others. String.split drops trailing empty strings,
	 * so the trailing '/' in level 2's "gate 1.6,-6/" adds no command. Gate widths in these
	 * scripts are replaced by 1.5 in easy mode, and pen sizes by 1.6.
	 */
	String 	easy_levels_string[] = { 
			"dummie" ,

			"sh 3/rt 4100/gate 2,1"  ,
			"sh 4/rt 8500/gate 1.7,5/tree -.6,.6/y .9/gate 1.6,-6/"  ,
			"sh 5/rt 12500/y .4/x .2/bridge 1,1/y 1/x -.2/gate 1.5,-7/y .9/x .1/gate 1.5,6/y .5/tree .4,.1/tree -.9,-.4/y .5/tree .4,.6/pen 1.6"  ,
			"sh 5/gate 1.5,15/y 1/x -.3/gate 1.5,-15/y 1.2/x .2/gate 1.5,-25/y 1/x .2/gate 1.5,-35/y .5/x .6/gate 1.5,-45"  ,
			"sh 5/rt 19500/post/y .8/x -.1/gate 1.5,6/y .9/x .2/dummie .15,0/shrub 0,0,-.9,-.1,-.8,.5,0,.05/y .9/gate 1.5,-9"  ,
			"sh 5/gate 1.5,-10/tree .2,.4/shrub 0,.2,.2,.4,0,.6,-.2,.4/dummie .4,.4/y 1.5/gate 1.5,0/x -.1/line 0,.7,.2,.9/shrub 0,.3,.2,.5,0,.7,-.2,.5/dummie .3,.5/x .2/y .6/shrub 0,.3,.2,.5,0,.7,-.2,.5/dummie -.3,.5/x -.2/y .5/line 0,.7,.2,.9/shrub 0,.3,.2,.5,0,.7,-.2,.5/dummie .3,.5/x .2/y .6/shrub 0,.3,.2,.5,0,.7,-.2,.5/dummie -.3,.5/x -.2/y .6/line 0,.7,.2,.9/shrub 0,.3,.2,.5,0,.7,-.2,.5/dummie .3,.5/x .2/y .6/shrub 0,.3,.2,.5,0,.7,-.2,.5/dummie -.3,.5/y 1.3/gate 1.5,0"  ,
			"sh 5/gate 1.5,0/y .8/x .1/gate 1.5,0/y .8/x -.1/gate 1.5,6/tree -.4,.4/y .8/x .1/gate 1.5,-6/y .8/x -.1/gate 1.5,10/y .8/x .1/gate 1.5,0/tree .4,.5/y .8/x -.1/gate 1.5,10/y 1.3/x .1/pen 1.6"  ,
			"sh 5/dummie 0,0/dummie .1,.3/dummie 0,.6/dummie .3,1/shrub -10,0,-.15,0,0,.3,-.1,.6,.2,1,-10,1/shrub 10,0,.15,0,.2,.3,.1,.6,.4,1,10,1/y 1.6/x .3/gate 1.5,-10/y 1/x -.3/gate 1.5,15/tree -.1,0.1/tree .1,-.02/y 1.5/x .1/pen 1.6"  ,
			"sh 5/gate 1,-5/y 1/fenton/y 1/x -.2/bridge 1,-4/y 1/pen 1"  ,
			"sh 5/line 0,1,.1,1.2/shrub -10,0,-.2,0,-.1,.2,-.4,.7,-.1,1.2,-.1,1.4,-10,1.4/shrub 10,0,.2,0,.1,.2,.4,.7,.1,1.2,.1,1.4,10,1.4/shrub -.2,.7,0,1,.2,.7/dummie 0,0/dummie 0,.2/dummie .3,.7/dummie 0,1.15/dummie 0,1.4/y 2.4/x .1/gate 1.5,10/y 1.5/x -.1/pen 1.6"  ,
			"sh 5/y .5/gate 1.5,30/y 1/gate 1.5,1/y 1/post 1/y 1/x .2/bridge 1,6/y 1/gate 1.5,5/y .9/x -.3/pen 1.05"  ,
			"sh 5/gate 1.5,0/y .8/x .5/gate 1.5,0/y .8/x -1/gate 1.5,0/y .6/x .5/gate 1.5,0/tree .5,.3/tree .6,.7/tree .55,1/fenton/y 1.1/gate 1.5,5"  ,
			"sh 5/rt 23500/gate 1.5,9/y .7/x .3/gate 1.5 -9/y 1/road/y .5/tree .1,0/tree -.2,.1/y .5/gate 1.5,-5/y .3/x -.2/dummie .4,.6/shrub 0,0,-.05,0,-.3,.6,-.3,.65,.3,.6,.3,.55/y 1.6/gate 1.3,0"  ,
			"sh 5/gate 1.5,1/y .5/x .3/gate 1.5,1/tree .3,.1/y .5/x -.3/gate 1.5,1/tree -.3,.3/y .5/x .3/gate 1.5,1/y .5/x -.3/gate 1.5,1/y .5/x .3/gate 1.5,1/tree -.25,.4/y .5/x -.3/gate 1.5,1/y .5/x .3/gate 1.5,1/y .8/tree -.3,.1/post 1/x .2/y 1/gate 1.5,-7/fenton/y 1.5/x -.3/gate 1.5,-3/y 1/pen 1.6"  ,
			"sh 5/dummie .05,.5/dummie .65,1.2/dummie .05,1.7/shrub -10,0,-.1,0,-.1,.2,-.5,.4,-.5,.6,-.1,.45,-.3,.7,-.2,.9,-.1,.8,-.1,1,.1,1,.1,.8,.5,1.2,-.1,1.7,-10,1.7/shrub 10,0,.2,0,.2,.2,.8,1.2,.2,1.7,10,1.7/y 2.4/gate 1.5,15/y 1/x -.2/post/tree .4,0/y 1/road/y 1/gate 1.5,-7/y 1/pen 1.6" ,

			"sh 5/gate 1.5,5/y 1/x -.2/gate 1.5,5/y 1/x -.2/bridge 1.4,-1/y 1/x .2/gate 1.5,-7/y 1/x -.2/pen 1.6" ,

			"sh 5/rt 31500/y .1/x -.1/x -.1/shrub -10,0,0,0,-.2,.2,-.1,.3,0,.2,0,.4,-.2,.6,-.1,.7,0,.6,0,.8,-.2,1.0,-.1,1.1,0,1.0,0,1.2,-10,1.0/x .2/shrub 10,0,.2,0,.4,.2,.3,.3,.2,.2,.2,.4,.4,.6,.3,.7,.2,.6,.2,.8,.4,1.0,.3,1.1,.2,1.0,.2,1.2,10,1.2/x -.1/x .1/y 1.8/gate 1.4,-9/y 1/x .3/post/y 1/x -.3/gate 1.3,8/y 1/pen 1.4" , 




 
			
			"sh 5/y 1/road/y 1/gate 1,-2/y 1/post 1/y 1/x -.1/bridge 1,-9/y 1/x .2/fenton/y 1/x .3/gate 1,-3/y 1/pen 1" , 


			"sh 5/gate 1,-45/dummie .9,.4/y .9/x .5/gate 1,75/y .3/x -.8/gate 1,75/dummie -.3,.5/x .5/y 1.5/bridge 1,9/y 1/gate .6,4/y 1/pen 1"  ,


			"sh 5/gate 1,1/y .7/x .15/gate 1.1,1/y .7/x -.15/gate 1.1,1/y .7/x .15/gate 1.1,1/y .7/x -.15/gate 1.1,1/x .15/y 1/road/y 1/post 1/y 1/x .2/pen 1" , 

			"sh 5/line .1,1,.4,1/dummie 0.05,0/dummie 0.05,.3/dummie .25,1/dummie 0.05,1.4/dummie 0.05,1.6/shrub -10,0,-.2,0,-.1,.3,-.3,1,-.1,1.4,-.1,1.6,-10,1.6/shrub 0,.5,-.1,1,0,1.2,.1,1/x .1/shrub 10,0,.2,0,.1,.3,.3,1,.1,1.4,.1,1.6,10,1.6/x -.1/y 2.3/x .1/gate 1.5,-10/y .9/x -.2/gate 1.5,10/y .9/x .2/gate 1.5,-10/tree 0,0/y 1.5/x -.2/pen 1.6" ,

			"sh 5/bridge 1,9/y 1.2/x .4/gate 1,20/y 1/x -.4/gate 1,5/y 1/x .2/gate 1,-6/y 1/bridge 1,-10/y 1.2/pen 1" ,

			"sh 5/gate 1,2/y 1/road/y 1/fenton/y 1/x .2/gate 1,7/y 1/x -.2/pen 1" , 

			"sh 5/gate .8,-10/y 1/post 1/y 1/x .2/bridge 1,8/y 1/gate 1,1/y .5/x .1/gate 1,1/y .5/x -.1/gate 1,1/y .5/x .1/gate 1,1/y .5/x -.1/gate 1,1/x .1/y 1/pen 1" ,

			"sh 5/y .5/road/y 1/gate .9,-12/y 1/post 1/y 1/x -.2/bridge .7,9/y 1/x .2/fenton/y 1/x .3/gate .7,2/y 1/x -.3/pen 1" ,

			"END" ,
	}; 

 

}
