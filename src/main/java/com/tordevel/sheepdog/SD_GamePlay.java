/*
 * Runs one level of a sheep-herding game inside a full-screen activity whose FrameLayout holds a
 * SurfaceView panel plus a transparent strip for an ad banner. Bitmaps and MediaPlayers are loaded
 * on a background thread while a loop thread repeatedly calls do_physics and then the panel's
 * updateView, which locks the surface canvas and calls do_draw. Physics moves the camera, the
 * character named fenton, road traffic, the player's dog (steered by the on-screen joystick
 * offset) and each living sheep (from weighted pulls), then scores crossings of obstacle lines.
 * Almost all game state lives in the shared gs object; the gates gs.allow_draw and gs.allow_phys
 * decide whether frames and physics run, and restart_inits switches both off while it rebuilds the
 * course. When physics or drawing sets gs.put_level_completed_dialog_up_immediately, the panel's
 * onDraw opens the end-of-level popup, whose buttons restart, advance or leave the level.
 */
package com.tordevel.sheepdog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import java.io.IOException;
import java.util.Random;

/**
 * The activity also serves as the click handler for views whose ids equal high_scores_button_id or
 * new_game_button_id; see onClick near the end of the class.
 */
public class SD_GamePlay extends Activity implements android.view.View.OnClickListener {

	/**
	 * Written by cross_obs when a step would cross an invisible obstacle: a step of the same
	 * length that runs along the obstacle line. Callers try it in place of the blocked step.
	 */
	float alternate_step_x;
	float alternate_step_y;
	float away_from_dog;
	/**
	 * Scratch weights for the sheep being moved, returned by the utils helpers and passed to
	 * adjust_steps as its mag argument; away_from_dog is read again by the bleat test later in the
	 * same sheep iteration.
	 */
	float away_from_farmer;
	float away_from_hinge;
	float away_from_too_close_neighbor;
	Color backcol;
	int ballrad;
	float car_acceleration;
	float carheight;
	float carwidth;
	float dd_text_height;
	float dog_shadow_offset;
	boolean finger_down_now;
	float hcarheight;
	float hcarwidth;
	Button highbut;
	boolean in_the_process_of_finishing;
	boolean isAllSoundKilled;
	int mCurViewMode;
	float max_car_step_size;
	float max_dog_step_size;
	float max_farmer_rotation;
	float max_rotation;
	float max_sheep_step_size;
	DisplayMetrics metrics;
	/**
	 * Set by do_draw from the gap between frames and read by do_physics to scale every maximum
	 * step, so movement per tick follows real elapsed time rather than the tick rate.
	 */
	volatile long milisecs_since_last_draw;
	Button new_game_button;
	/**
	 * Filled in onCreate with 100 values of 1 + (u - 0.5)/0.8 for u in [0,1), giving a range of
	 * 0.375 to 1.625.
	 */
	float[] node_speed_modulator;
	long now2;
	/**
	 * Recounted only when the level has a road; the all-sheep-dead failure test reads it inside
	 * that same road block.
	 */
	int num_living_sheep;
	float optimal_xoff;
	float optimal_yoff;
	Paint paint;
	Paint paint2;
	Random rand;
	/**
	 * Decides whether a neighbour's flocking pull applies; it is reset to true for each neighbour
	 * and cleared only when a river exists and the two sheep lie on different sides of it.
	 */
	boolean same_side_of_river;
	float sheep_dist;
	float sheep_xoff;
	float sheep_yoff;
	float show_text_size;
	float[] speedx;
	float[] speedy;
	int stars_earned_this_go;
	float too_far_from_cog;
	float too_far_from_neighbor;
	int[] wires_from_this_node;
	float wrongness;

	/**
	 * Set true by the loader thread after every bitmap and sound player has been assigned.
	 * do_physics returns and do_draw shows a progress bar until then; onDestroy clears it again
	 * before bitmaps are recycled.
	 */
	boolean sound_and_bitmaps_loaded = false;
	/**
	 * Bumped six times by create_all_sounds and nine times by init_all_bitmaps, so it reaches the
	 * maximum of 15 exactly when loading ends; the loading screen draws it as a fraction of that.
	 */
	int resource_loading_progress = 0;
	int max_resource_loading_progress = 15;
	/**
	 * Set by the loader thread from the display before init_all_bitmaps runs, because the scaled
	 * hand bitmaps are sized from it.
	 */
	int screen_width = 0;
	int screen_height = 0;
	boolean in_the_process_of_going_to_settings_activity = false;
	SD_Globals gs;
	Bitmap sheep_bitmap;
	Bitmap sheep_shadow_bitmap;
	Bitmap dog_bitmap[];
	Bitmap dog_shadow_bitmap[];
	Bitmap tree_bitmap;
	Bitmap tree_shadow_bitmap;
	Bitmap gate_bitmap;
	Bitmap grass_bitmap;
    Bitmap bwheel_bitmap;
    Bitmap wheel_bitmap;
    Bitmap button_bitmap;
    Bitmap dead_sheep_bitmap;
    Bitmap shrub_bitmap;
    Bitmap bridge_bitmap;
    Bitmap peel_bitmap;
    Bitmap farmer_bitmap;
    Bitmap farmer_shadow_bitmap;
    Bitmap car_bitmap[];
    Bitmap water_bitmap;
    Bitmap road_bitmap;
    Bitmap circle_of_arrows_bitmap;
    Bitmap arrow_bitmap;
    Bitmap fenton_bitmap;
    Bitmap fenton_shadow_bitmap;
    
	Bitmap sheeptagged_bitmap;
	Bitmap sheepdone_bitmap;
	Bitmap newcross_bitmap;
	Bitmap tick_bitmap;
	Bitmap newtick_bitmap;
	
	/**
	 * Sound players; killAllSound releases them and sets them to null, and createSoundsIfNotexist
	 * rebuilds them when isAllSoundKilled is set.
	 */
	public MediaPlayer counter_sound = null;
	public MediaPlayer sheep_sound[] = null;
	public MediaPlayer whistle_sound[] = null;
	public MediaPlayer fenton_sound = null;
	public MediaPlayer applause_sound = null;
	public MediaPlayer splat_sound = null;
	public MediaPlayer welldone_sound = null;

	/**
	 * Transparent strip laid over the top of the game panel. completed_dialog adds gs.adView to
	 * it, and the popup handlers and onPause remove it again.
	 */
	LinearLayout linearlayout_for_banner_game = null;
	  /**
	   * Cleared by onResume and set once the pause overlay has been drawn; it only controls a
	   * one-time debug message.
	   */
	  Boolean touch_screen_message_has_been_drawn_on_screen = false;
	  int dimmed = 0;
	  /**
	   * Times in gs.time_in_ms, or -1 when unset. do_draw fades a black overlay in over 400 ms
	   * from the start time and out over 400 ms from the dismissal time, and each one being set
	   * clears the other.
	   */
	  long time_dialog_started = -1;
	  long time_dialog_dismissed = -1;
	  /**
	   * -1 means normal play. Values 0 to max_sg_bitmaps-1 make updateView step the background
	   * offset through a grid of canvas-width tiles, four per row, instead of drawing; MENU_TEST
	   * sets it to 0.
	   */
	  int grab_screen = -1;
	  /**
	   * Counts tiles stepped through in grab mode; a finger release while it is positive advances
	   * to the next level.
	   */
	  int numgrabbed = 0;
	  int max_sg_bitmaps = 48;
      
      /**
       * The whistle timer: a new whistle becomes due once whistle_gap milliseconds have passed
       * since time_of_last_whistle.
       */
      long time_of_last_whistle = 0;
      long whistle_gap = 0;
      Boolean no_grass = false;
      PopupWindow popup_window;
      PopupWindow shed_popup_window;
      Boolean display_data = false;
      boolean include_triangle_stuff = false;
      /**
       * Outcome and caption for the end-of-level popup, written by physics or drawing on the loop
       * thread and read by the popup builder on the UI thread.
       */
      volatile Boolean level_completion_success_status = false;
      volatile String level_completion_string = "Er1";
      /**
       * completed_dialog_instigated is set by the panel's onDraw just before completed_dialog
       * runs, and the completion test in the tick animation checks it so the dialog is opened only
       * once per attempt.
       */
      volatile boolean completed_dialog_shown = false;
      volatile boolean completed_dialog_instigated = false;
      boolean popup_click_global = true;
      /**
       * Line thickness for gates, walls, posts and circles; -1 until draw_obsticles sets it to
       * canvas_width/70 each frame (for example 1000 px gives about 14.3 px).
       */
      float gatethick = -1;

      /**
       * Dash pattern for the yellow exit lines, built once sheep_radius is positive: dashes one
       * sheep radius long separated by gaps of two radii.
       */
      DashPathEffect dpe = null;
      
      BitmapShader shrubbery_bitmapshader = null;
      BitmapShader grass_bitmapshader = null;
      BitmapShader peel_bitmapshader = null;
      
      
      /**
       * Number of characters score_to_char_array wrote, used as the draw length so the terminating
       * zero is not drawn.
       */
      int len_of_score_string = 0;
      Path path = new Path();
      float lastfps = -1;
      float worstfps = -1;
      /**
       * Free distance a new car needs ahead of its entry point; it is re-rolled to between one and
       * two canvas widths after each spawn.
       */
      float gap_required_to_enter = 0;
      /**
       * Point where the current touch went down; do_up compares the release point with it to
       * detect long swipes.
       */
      float x_down = 0, y_down = 0;
      
      /**
       * Becomes true 300 ms after demo mode starts (set in do_physics); only then can a touch or
       * the OK button leave the demo.
       */
      boolean click_ok_allowed = false;
      long time_of_demo_mode_start = -1;
      
      boolean idiot = false;
      
      /**
       * Ring of release times for long swipes, newest at index 0; do_up shifts it on each swipe
       * and keeps the last ten.
       */
      int finger_buffer_size = 10;
      long[] true_time_of_finger_up = new long[finger_buffer_size];
      int finger_up_count = 0;
      
      /**
       * Which end of the road the next car tries to enter from: true for the left, false for the
       * right.
       */
      boolean next_side = false;
      /**
       * Reused character buffers for the HUD text, so no strings are built per frame; each call
       * overwrites the previous contents.
       */
      char[] charbuf = new char[80];
      char[] charbuf2 = new char[80];
      char[] charbuf3 = new char[80];
      char[] charbuf_for_small_float = new char[80];
      
      long debug_ctr = 0;
      int ns;
      /**
       * Fear radius, in sheep radii, passed to utils.scared_of_dog; 1.2 times it (20.4 radii) is
       * also the separation needed to complete shedding.
       */
      float fear_of_dog_radius_in_sheep_rads = 17.0f;
      
      /**
       * True from a press within 1.5 control radii of the joystick centre until the finger lifts;
       * only then do moves update finger_xoff and finger_yoff.
       */
      boolean wheel_control_grabbed = false;
      
      /**
       * When true, cross_obs lets movement pass through invisible obstacles.
       */
      boolean ghost_mode = false;
      /**
       * Finger offset from the joystick centre. do_physics scales the dog's step by its length
       * over control_radius, capped at 1, and draw_control_wheel draws the stick with it.
       */
      float finger_xoff = 0, finger_yoff = 0;
      
      /**
       * The background point the camera is aiming for, between the dog and its nearest living
       * sheep.
       */
      float optimal_camera_point_in_bg_coords_x = 0;
      float optimal_camera_point_in_bg_coords_y = 0;

      boolean vert_problem = false;

      /**
       * Single Matrix reset before every use by the drawing code and by getResizedBitmap.
       */
      Matrix global_matrix;
      
      boolean info_being_displayed_dont_reactivate_when_menu_shuts = false;

      long dummie = -999;
      int sec_last_time = 0;
      /**
       * Set lazily by do_draw to canvas_width/10000, which is one canvas width per 10 seconds;
       * every max step size in do_physics is a multiple of it times the frame time.
       */
      float movement_per_milisecond_to_cover_width_in_10_seconds = 0;
      /**
       * 0.036 degrees per millisecond is one full 360-degree turn in 10 seconds.
       */
      float rotation_per_milisecond_to_rotate_once_in_10_seconds = 0.036f;
      float wire_width = 0;
      float wire_diam = 0;
      /**
       * A request to show the rating dialog; updateView checks it on the loop thread, clears it
       * and calls get_user_to_rate.
       */
      boolean lets_rate_now = false;
      long mili_of_last_speedup = -1;
      int thread_starts = 0;
      Boolean start_new_game_flag = true;
      float triangle_size = 0;
      boolean pulse = false;
      long time_of_last_move_completion = 0;
      
      float shadx = 6.0f;
      float shady = 4.0f;

      /**
       * Set when the surface is created and cleared when it is destroyed; onDraw only calls
       * do_draw while it is true.
       */
      volatile boolean we_have_a_surface = false;
      
      /**
       * Accumulator written by adjust_steps. Each mover (camera, fenton, dog and each sheep)
       * zeroes it, adds its pulls, then reads the result as that mover's step.
       */
      float total_step_x = 0;
      float total_step_y = 0;
	
	/**
	 * Current interpolated state of the scripted demo, written by timeline.
	 */
	int timeline_text_code_now;
	float timeline_x_now;
	float timeline_y_now;
	
	
	// duration of each demo timeline step in ms, -1 marks the end
	long[] timeline_step_duration = {
		1300,
		1000,
		300,
		300,
		1700,
		300,
		300,
		650,
		300,
		300,
		1600,
		300,
		300,
		1000, -1
		};

		/**
		 * Keyframe x positions as fractions of canvas_width. timeline interpolates from entry step
		 * to entry step+1, so this holds 15 entries against 14 timed steps.
		 */
		float[] timeline_x = {
		1.1f,
		1.1f,
		0.096f,
		0.096f,
		0.096f,
		0.85f,
		0.85f,
		0.85f,
		0.237f,
		0.237f,
		0.237f,
		0.550f,
		0.550f,
		1.1f,
		1.1f
		};

		/**
		 * Keyframe y positions as fractions of canvas_height, read in pairs exactly like
		 * timeline_x.
		 */
		float[] timeline_y = {
		0.75f,
		0.75f,
		0.69f,
		0.69f,
		0.69f,
		0.69f,
		0.69f,
		0.69f,
		0.875f,
		0.875f,
		0.875f,
		0.3f,
		0.3f,
		0.3f,
		0.3f
		};

		/**
		 * Text code per demo step, copied into timeline_text_code_now.
		 */
		int[] timeline_text_code = {
		1,
		1,
		1,
		0,
		2,
		2,
		2,
		2,
		2,
		2,
		2,
		0,
		3,
		3,
		3
		};

		/**
		 * Finger state per demo step. A change from false to true between steps sends do_down,
		 * true to false sends do_up, and a held true sends do_move; for example step 3 is true
		 * after a false step 2, so it begins with a press.
		 */
		boolean[] finger_down = {
		false,
		false,
		false,
		true,
		true,
		true,
		false,
		false,
		false,
		true,
		true,
		true,
		false,
		false,
		false
		};

	int new_game_button_id = 111;
	/**
	 * Duration of the last game, or -1; the HUD clock falls back to it when no game time is
	 * available.
	 */
	long miliseconds_taken_for_last_game = -1;
	int high_scores_button_id = 999;
	volatile long time_of_last_draw = 0;
	int selected_node = -1;
	int numcross = 0;
	boolean already_had_applause_for_this_puzzle = false;
	int numdraws = 0;
	int calls_to_onTouchEvent = 0;
	Bitmap straight_bitmap = null;
	Bitmap bent_bitmap = null;
	Bitmap bentglow_bitmap = null;
	Bitmap straight_bitmap_scaled = null;
	Bitmap bent_bitmap_scaled = null;
	FrameLayout game_frame_layout = null;
	MicksPanelThing mpt = null;
	
    	/**
    	 * Level that the new-game button in onClick starts.
    	 */
    	int menu_selected_level = 1;

	final int DAY_VIEW_MODE = 0;

	private final int MENU_HELP = 1;
	private final int MENU_ABOUT = 2;
	private final int MENU_SOUNDS = 3;
	private final int MENU_LEVELS = 4;
	private final int MENU_NEW = 13;
	private final int MENU_TEST = 25;
	private final int MENU_SEL = 26;
	private final int MENU_SOLVE = 27;
	private final int MENU_RATE = 28;

	/**
	 * The loop thread. The panel constructor creates it, surfaceDestroyed and kill_thread_properly
	 * join it and set it to null, and onResume creates a replacement through
	 * get_a_new_thread_all_over_again_if_needed.
	 */
	public MicksThreadThing micks_thread_thing = null;
	/**
	 * Set by the popup buttons before they dismiss the popup, so DismissListener can tell a button
	 * press from any other dismissal.
	 */
	Boolean popup_button_click_processed = false;
	boolean dialog_action_taken = false;
	/**
	 * Mean sheep position, including dead sheep, computed at the start of each physics tick.
	 */
	float sheep_cog_x = 0;
	float sheep_cog_y = 0;
	/**
	 * Camera step for this tick; it is computed early but added to the background offset only at
	 * the very end of do_physics, so every other mover in the tick uses the old camera.
	 */
	float background_step_x = 0;
	float background_step_y = 0;

    float fps;

    int numcrosstoshow = 0;
    int crosstrans = 0;
	/**
	 * Offset of the camera aim point from its target screen spot (horizontal centre, 60% down);
	 * its length gives wrongness.
	 */
	float xwrong, ywrong;
    
    long num_thread_starts = 0;
    /**
     * Demo step seen on the previous call, or -1 before the first step and after the end; a
     * difference marks the first tick of a new step.
     */
    int timeline_prevstep = -1;

	// end of game dialog dismissed without a button: leave the activity
	PopupWindow.OnDismissListener DismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// Removes the ad that completed_dialog added to the banner strip and requests a fresh
			// one for next time.
			if(gs.paid_version == false){
				linearlayout_for_banner_game.removeView(gs.adView);
				gs.adView.loadAd(new AdRequest());
			}
			// Clears the pause flag so do_draw does not show the tap-to-continue overlay after the
			// popup closes.
			gs.waiting_for_ok_to_resume = false;
			// The buttons set popup_button_click_processed before calling dismiss, so only a
			// dismissal by other means gets here, and it leaves the activity.
			if(popup_button_click_processed == false){
				time_dialog_dismissed = gs.time_in_ms();
				gs.debug("!end of game dialog: onDismiss()");
				popup_window.dismiss();
				finish();
			}
		}
	};

	/**
	 * Menu button of the end-of-level popup: opens level selection and finishes; setting the
	 * processed flag first stops DismissListener from acting on the dismiss.
	 */
	View.OnClickListener menu_button_click_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(gs.paid_version == false){
				linearlayout_for_banner_game.removeView(gs.adView);
				gs.adView.loadAd(new AdRequest());
			}
			// Starts the 400 ms fade-out of the dim overlay drawn by do_draw.
			time_dialog_dismissed = gs.time_in_ms();
			popup_button_click_processed = true;
			gs.debug("menu");
			popup_window.dismiss();
			startActivity(new Intent(getApplicationContext(), SD_SelectLev.class));
			finish();
		}
	};

	/**
	 * Repeat button: rebuilds the same level, unfreezes and closes the popup. The dismiss still
	 * runs DismissListener, which sees the processed flag and only clears the pause flag and the
	 * ad.
	 */
	View.OnClickListener repeat_button_click_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(gs.paid_version == false){
				linearlayout_for_banner_game.removeView(gs.adView);
				gs.adView.loadAd(new AdRequest());
			}
			time_dialog_dismissed = gs.time_in_ms();
			popup_button_click_processed = true;
			gs.debug("repeat");
			dialog_action_taken = true;
			// Rebuilds before the popup closes, so the first frame after the popup already shows
			// the fresh course.
			restart_inits(gs.current_level);
			gs.unfreeze_game("clicked repeat button");
			popup_window.dismiss();
		}
	};

	/**
	 * Next button: moves to the next level, possibly queues a rating request, rebuilds and closes
	 * the popup.
	 */
	View.OnClickListener next_button_click_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(gs.paid_version == false){
				linearlayout_for_banner_game.removeView(gs.adView);
				gs.adView.loadAd(new AdRequest());
			}
			time_dialog_dismissed = gs.time_in_ms();
			popup_button_click_processed = true;
			gs.debug("next");
			dialog_action_taken = true;
			// Incremented before the rating test, so the test of at least level 3 sees the level
			// about to be played.
			gs.current_level++;
			// decide whether to ask the user to rate the game
			if(!gs.game_has_been_rated && gs.current_level >= 3 && gs.launch_count >= 3
					&& isInternetOn() && gs.user_asked_to_be_reminded_to_rate_later != 0){
				// A value of 0 means never ask and is excluded by the outer test; 1 means remind
				// later and asks only after more than four further launches (reminded at launch 6,
				// asked from launch 11); any other nonzero value asks at once.
				if(gs.user_asked_to_be_reminded_to_rate_later == 1){
					if(gs.launch_count > gs.launch_count_at_remind_me_later + 4){
						// Only queues the request; updateView opens the dialog on its next pass.
						lets_rate_now = true;
					}
				}else{
					lets_rate_now = true;
				}
			}
			restart_inits(gs.current_level);
			gs.unfreeze_game("onclick - b");
			gs.debug("Next level pressed");
			popup_window.dismiss();
		}
	};

	/**
	 * A checked box means do not show the shedding instructions again.
	 */
	CompoundButton.OnCheckedChangeListener shed_check_listener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			gs.ok_to_show_shedding_istructions = !isChecked;
		}
	};

	/**
	 * Closing the shedding instructions resumes play; do_physics froze the game before showing
	 * them.
	 */
	View.OnClickListener shed_ok_button_click_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			gs.unfreeze_game("shed_ok_button_click_listener ");
			gs.waiting_for_ok_to_resume = false;
			shed_popup_window.dismiss();
		}
	};

	/**
	 * Dismissing the shedding popup by any route also unfreezes, so the game is not left frozen.
	 */
	PopupWindow.OnDismissListener shed_dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			gs.unfreeze_game("shed_dismissListener");
			gs.waiting_for_ok_to_resume = false;
		}
	};

	/**
	 * Makes the hardware volume keys adjust the music stream, which is the stream these
	 * MediaPlayers use by default.
	 */
	void volume_control(){
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

    /**
     * Sets up the window, the shared gs object, the ad view, paints, the panel and its layout,
     * then rebuilds the course and starts resource loading on a background thread. The panel's
     * loop thread only starts once the surface exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    long now = android.os.SystemClock.elapsedRealtime();
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    	        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		
        // The application object is the SD_Globals instance shared by every activity of the game.
        gs = ((SD_Globals)getApplicationContext());	// common global object
        
        // The ad view is created once and kept in gs, so later visits to this activity reuse it.
        if(gs.paid_version == false && gs.adView == null){
      	  gs.adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID"); 
      	  gs.adView.loadAd(new AdRequest());
        }

		// The metrics are read once here for the default display.
		metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        rand = new Random();
        
        paint = new Paint();
        paint.setAntiAlias(true);

        paint2 = new Paint();
        paint2.setAntiAlias(true);
        
        mpt = new MicksPanelThing(getApplicationContext());
        game_frame_layout = new FrameLayout(getApplicationContext());

        volume_control();
        
		gs.debug("onCreate of SD_GamePlay **********************************");
		gs.debug("onCreate of SD_GamePlay ********************************************");
		gs.debug("onCreate of SD_GamePlay *****************************************************");
		gs.debug("onCreate of SD_GamePlay ********************************************");
		gs.debug("onCreate of SD_GamePlay **********************************");

			gs.debug("screengrab_bitmap = Bitmap.createBitmap");
	        gs.starting_new_activity_within_sheepdog = false;
	        gs.waiting_for_ok_to_resume = false;
			gs.debug("Hello from onCreate of Untangle activity (Untangle.java)");
	        
	        // The starting Intent must carry extras with a newgameflag boolean; without extras
	        // this line throws.
	        start_new_game_flag = getIntent().getExtras().getBoolean("newgameflag");
	        gs.debug("current_level read from bundle is "+gs.current_level);
	        gs.debug("start_new_game_flag from bundle read as "+start_new_game_flag);

	        // One modifier per possible node, up to 100, spread evenly over 0.375 to 1.625.
	        node_speed_modulator = new float[100];
	        for(int i = 0; i < 100; i++){
	    		node_speed_modulator[i] = 1 + (rand.nextFloat() - 0.5f)/0.8f;
	    	} 
			gs.debug("onCreate()");

			game_frame_layout.addView(mpt);

			float scale = getResources().getDisplayMetrics().density;
			// Converts 50 dp to pixels with rounding; for example density 1.5 gives 75.5,
			// truncated to 75.
			int fifty_dp_in_pixels = (int) ((50 * scale) + 0.5f);

			// transparent strip for the ad banner
			if(linearlayout_for_banner_game == null) {
				linearlayout_for_banner_game = new LinearLayout(this);
				ViewGroup.LayoutParams layout_for_banner_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, fifty_dp_in_pixels);
				linearlayout_for_banner_game.setLayoutParams(layout_for_banner_params);
				linearlayout_for_banner_game.setBackgroundColor(Color.argb(0,0,0,0));
			}

			// Added after the panel, so the banner strip sits on top of the game surface.
			game_frame_layout.addView(linearlayout_for_banner_game);
			
			// The course is built for the first time right after the views are set, before
			// resources have loaded.
			setContentView(game_frame_layout);

			restart_inits(gs.current_level);
			
			// sounds and bitmaps are loaded in the background
			if(sound_and_bitmaps_loaded == false){
		        // The loader thread assigns sounds and bitmaps, then sets sound_and_bitmaps_loaded
		        // last, because physics and drawing test that flag before using any of them.
		        new Thread(new Runnable() {
		            public void run() {
							gs.debug("Loading resources");
							
					        Display display = getWindowManager().getDefaultDisplay();
	
					        // Read before init_all_bitmaps because the scaled hand bitmaps are
					        // sized from it.
					        screen_width = display.getWidth();

					        resource_loading_progress = 0;

					        sheep_sound = new MediaPlayer[8];
							// Sized from gs.num_whistle_sounds, while create_all_sounds writes
							// indices 0 to 4, so that count must be at least 5.
							whistle_sound = new MediaPlayer[gs.num_whistle_sounds];
							create_all_sounds(gs, getApplicationContext());
							
					        // Five car bitmaps to match rand.nextInt(5) when a car spawns.
					        car_bitmap = new Bitmap[5];
					        dog_bitmap = new Bitmap[5];
					        dog_shadow_bitmap = new Bitmap[5];
					        
					        // Created before init_all_bitmaps because getResizedBitmap uses it.
					        global_matrix = new Matrix();
					        
					        init_all_bitmaps();
					        
							sound_and_bitmaps_loaded = true;
							gs.debug("Loaded resources");
		            }
		        }).start();
			}
	      
			// A new game rebuilds again and saves; otherwise gs.get_state restores the saved game
			// over the course built above.
			if(start_new_game_flag == true){
				restart_inits(gs.current_level);
				gs.save_state(true);
			}else{
				gs.get_state();
			}
			if(gs.play_music){
				start_bgm();
			}
			
			now = android.os.SystemClock.elapsedRealtime();
    }

    	/**
    	 * Resets everything for a fresh attempt at a level: dialog and completion flags, paused
    	 * and carried-forward time, speed, clicks and applause. With drawing and physics switched
    	 * off it rebuilds the course through gs.course_setup, restarts the game clock and revives
    	 * the dog, then restores both gates to the values they had on entry.
    	 */
    	void restart_inits(int level){
	    	gs.debug("restart_inits("+level+")");
	    	
	    	gs.debug("restart_inits(): set put_level_completed_dialog_up_immediately to false");
	    	// Cleared first so a dialog requested by the attempt being replaced is not opened over
	    	// the new one.
	    	gs.put_level_completed_dialog_up_immediately = false;
	    	completed_dialog_instigated = false;
			level_completion_success_status = false;
			level_completion_string = "Error";
		    gs.debug("start of inits("+level+")");
			gs.unfreeze_game("restart_inits - A");
			gs.debug("in inits() - setting gs.millis_of_paused_time = 0 (it had been "+gs.millis_of_paused_time+")");
			gs.millis_of_paused_time = 0;
			gs.millis_of_carried_forward_time_from_previous_play = 0;
			completed_dialog_shown = false;
			sec_last_time = -1;
			mili_of_last_speedup = -1;
			gs.speed_multiplier = 1.0f;

			
			gs.numclicks = 0;
	        already_had_applause_for_this_puzzle = false;
			// stop drawing and physics while the course is rebuilt, then restore them
			boolean tempdraw = gs.allow_draw.get();
			// Both gates are saved before being cleared so the restore at the end keeps a paused
			// game paused.
			boolean tempphys = gs.allow_phys.get();
			gs.unfreeze_game("restart_inits - B");
			// Drawing is switched off and its pass waited on, then physics the same way, before
			// gs.course_setup replaces the course arrays those passes read.
			gs.allow_draw.set(false, "restart_inits A");
			gs.wait_for_draw_completion();
			gs.allow_phys.set(false, "restart_inits A");
			gs.wait_for_phys_completion();
	    	
			// Rebuilds obstacles, sheep and positions for gs.current_level.
			gs.course_setup();
	        
	        dimmed = 0;
	    	
	    	// Game and demo clocks restart together from the same instant.
	    	gs.true_time_of_game_start = gs.time_in_ms();
			gs.debug("In restart_inits, just set gs.true_time_of_game_start to "+gs.true_time_of_game_start+"/"+gs.tstr(gs.true_time_of_game_start));
	    	gs.true_time_of_demo_start = gs.true_time_of_game_start;
	    	gs.dog_alive = true;
			
			// Restores the earlier gate values rather than forcing true; for example a restart
			// made while the game was paused leaves it paused.
			gs.allow_draw.set(tempdraw, "restart_inits - end");
			gs.allow_phys.set(tempphys, "restart_inits - end");

			gs.unfreeze_game("end of restart_inits");
    	}


	
	


	
	
	//For converting to labels, like "L01", and "S:60"

    public char[] small_float_to_char_array(float org_float)
    {
        // Writes a sign (a space when not negative), four integer digits, a point, three decimals
        // and a terminating zero into the shared buffer. For example 3.14159 gives " 0003.141".
        int n = 0;

        if (org_float < 0)
        {
            charbuf_for_small_float[n++] = '-';
            org_float = -org_float;
        }
        else
        {
            charbuf_for_small_float[n++] = ' ';
        }

        long d;
        long int_version_of_org_float = (long)(org_float);

        d = int_version_of_org_float/1000; charbuf_for_small_float[n++] = (char)('0' + d); int_version_of_org_float -= d*1000;
        d = int_version_of_org_float/100; charbuf_for_small_float[n++] = (char)('0' + d); int_version_of_org_float -= d*100;
        d = int_version_of_org_float/10; charbuf_for_small_float[n++] = (char)('0' + d); int_version_of_org_float -= d*10;
        d = int_version_of_org_float/1; charbuf_for_small_float[n++] = (char)('0' + d); int_version_of_org_float -= d*1;

        charbuf_for_small_float[n++] = '.';

        // The fraction is truncated, not rounded: 0.9996 gives 999.
        int_version_of_org_float = (long)((org_float - (long)org_float)*1000.0f);
        d = int_version_of_org_float/100; charbuf_for_small_float[n++] = (char)('0' + d); int_version_of_org_float -= d*100;
        d = int_version_of_org_float/10; charbuf_for_small_float[n++] = (char)('0' + d); int_version_of_org_float -= d*10;
        d = int_version_of_org_float/1; charbuf_for_small_float[n++] = (char)('0' + d); int_version_of_org_float -= d*1;

        // The terminator sits at index 9, after the 9 visible characters.
        charbuf_for_small_float[n++] = 0;

        return charbuf_for_small_float;
    }

	public char[] lev_to_char_array()
	{
		// Builds "L" plus two characters, where 48 is the code of '0': level 7 gives "L7 " and
		// level 12 gives "L12". The HUD draws exactly three characters.
		charbuf2[0] = 'L';
		
		if (gs.current_level >= 10)
		{
			charbuf2[1] = (char)((gs.current_level/10) + 48);
			charbuf2[2] = (char)((gs.current_level%10) + 48);
			charbuf2[3] = 0;
		}
		else
		{
			charbuf2[1] = (char)((gs.current_level) + 48);
			charbuf2[2] = ' ';
			charbuf2[3] = 0;
		}
		
		return charbuf2;
	}

	public char[] score_to_char_array()
	{
		// Builds "Score: " followed by the score with no leading zeros, into the shared buffer.
		int n = 0;

		charbuf3[n++] = 'S';
		charbuf3[n++] = 'c';
		charbuf3[n++] = 'o';
		charbuf3[n++] = 'r';
		charbuf3[n++] = 'e';
		charbuf3[n++] = ':';
		charbuf3[n++] = ' ';

        // Each digit is taken modulo a power of ten, so a score of 10000 or more keeps only its
        // last four digits.
        if (gs.game_score >= 1000) charbuf3[n++] = (char)((gs.game_score%10000)/1000 + 48);
        if (gs.game_score >= 100) charbuf3[n++] = (char)((gs.game_score%1000)/100 + 48);
        if (gs.game_score >= 10) charbuf3[n++] = (char)((gs.game_score%100)/10 + 48);
        charbuf3[n++] = (char)((gs.game_score)%10 + 48);
		charbuf3[n] = 0;

		// For example a score of 205 leaves n at 10 (seven prefix characters plus three digits),
		// the length the HUD draws.
		len_of_score_string = n;
		
		return charbuf3;
	}
	
	public char[] time_to_char_array(long t)
	{

		// -1 becomes "-" and any other negative value "?"; otherwise the result is mm:ss, so
		// 125000 ms gives "02:05".
		if (t == -1)
		{
			charbuf[0] = '-';
			charbuf[1] = 0;
			return charbuf;
		}
		else if (t < 0)
		{
			charbuf[0] = '?';
			charbuf[1] = 0;
			return charbuf;
		}		

		// Whole seconds are taken first, so milliseconds are dropped rather than rounded.
		int secs = (int)(t/1000);
		
		int mins = secs/60;	
		secs -= mins*60;
		
		charbuf[0] = (char)((mins/10) + 48);
		charbuf[1] = (char)((mins%10) + 48);
		charbuf[2] = ':';
		charbuf[3] = (char)((secs/10) + 48);
		charbuf[4] = (char)((secs%10) + 48);
		charbuf[5] = 0;
		
		return charbuf;
	}
	
	/**
	 * Screen and background coordinates differ by the background offset: with an offset of 300,
	 * background x 450 is drawn at screen x 150.
	 */
	float s2bx(float x) {return gs.background_offset_x + x;}
	float s2by(float y) {return gs.background_offset_y + y;}
	float b2sx(float x) {return x - gs.background_offset_x;}
	float b2sy(float y) {return y - gs.background_offset_y;}

	void make_sheep_proximity_array(int n, int upto)
	{
		// Fills gs.sheep_proximity_array with the nearest living sheep to n, nearest first, up to
		// upto entries. It stops with -1 at the first slot that cannot be filled, and leaves later
		// slots as they were.
		int ans;
		
		// Flags mark sheep already listed; n is flagged first so it never counts as its own
		// neighbour.
		for (int i=0; i<gs.num_sheep; i++) 
			gs.temp_sheep_flag[i] = false;
		gs.temp_sheep_flag[n] = true;
		
		// For example upto 7 with three other living sheep fills slots 0 to 2, writes -1 to slot 3
		// and leaves slots 4 to 6 untouched.
		for (int i=1; i<=upto; i++)
		{
			ans = next_nearest_sheep(n);
			if (ans == -1)
			{
				gs.sheep_proximity_array[i-1] = -1;
				break;
			}
			gs.temp_sheep_flag[ans] = true;
			gs.sheep_proximity_array[i-1] = ans;
		}
		return;
	}
	
	int next_nearest_sheep(int n)
	{

        // find the closest live sheep to sheep n that has not been flagged yet
		int ans = -1;
		// The starting distance acts as an upper bound, and -1 comes back when no unflagged living
		// sheep exists.
		float distance_to_closest_sheep = 10000000;
		float distance_to_sheep_i;
		
		for (int i=0; i<gs.num_sheep; i++)
		{
			if (!gs.temp_sheep_flag[i])
            {
                //temp_sheep_flag[i] is true if already have sheep
                if (gs.sheep_alive[i])
                {
                    //no point in looking at sheep that are not alive
                    distance_to_sheep_i = sdist(i, n);
                    if (distance_to_sheep_i < distance_to_closest_sheep)
                    {
                        distance_to_closest_sheep = distance_to_sheep_i;
                        ans = i;
                    }
                }
            }
		}
		
		return ans;
	}	

    int nearest_sheep_to_dog()
    {
        // Returns the index of the living sheep closest to the dog, or -1 when none is alive or
        // all are 100000 or more away.
        float dist;
        int ans = -1;

        dist = 100000;
        for (int i=0; i<gs.num_sheep; i++)
        {
            if (gs.sheep_alive[i])
            {
                float d = utils.approx_hypot(gs.dog_x - gs.sheep_x[i], gs.dog_y - gs.sheep_y[i]);
                if (d < dist)
                {
                    ans = i;
                    dist = d;
                }
            }
        }

        return ans;
    }	

    //IMPROVEME because this is repeating unnecessary calculations
    int nearest_other_sheep(int n) {make_sheep_proximity_array(n, 1); return gs.sheep_proximity_array[0];}
	
	/**
	 * Distance between sheep a and b, from utils.approx_hypot.
	 */
	float sdist(int a, int b) {return utils.approx_hypot(gs.sheep_x[a]-gs.sheep_x[b], gs.sheep_y[a]-gs.sheep_y[b]);}


	//adds to total_step_x etc.
	public void adjust_steps(float xoff, float yoff, float mag, float max_step_size)
	{
		// Scales the direction (xoff, yoff) to length max_step_size*mag and adds it to
		// total_step_x and total_step_y. A negative mag pulls toward the offset instead of away
		// from it.
		float h = utils.approx_hypot(xoff, yoff);
		// The clamp avoids dividing by zero; a zero offset then adds a zero step.
		if (h < 0.00001f) h = 0.00001f;
		float xadd = max_step_size*mag*xoff/h;
		float yadd = max_step_size*mag*yoff/h;

        // With a negative mag the right side is negative, so the full step is always taken. The
        // reduced branch, scaled by its length fraction and then by 0.3, is reached when the
        // computed step comes out short, for example when h was clamped.
        if (utils.approx_hypot(xadd, yadd) < 0.95*(max_step_size*mag))
        {
            //step is shorter than the full step size, so go in the direction but more slowly
            float scale = (utils.approx_hypot(xadd, yadd))/(max_step_size*mag);
            total_step_x += scale*xadd*.3;
            total_step_y += scale*yadd*.3;
        }
        else
        {
            total_step_x += xadd;
            total_step_y += yadd;
        }

	}

	public float camera_anxiety(float x)
	{
		// Logistic curve 1/(e^(-19(x-0.2))+1): x of 0 gives about 0.022, 0.2 gives 0.5 and 0.4
		// gives about 0.978. The camera passes wrongness/canvas_width, so it barely moves until
		// its aim point is about a fifth of a width off.
		return (float)(1.0/(Math.exp(-((x-.2)*19))+1));
	}
	
	
	float angle_dif(float a, float b)
	{
		float smaller, bigger;
		// Inputs must lie in 0 to 360. Out-of-range values call finish(), but the method still
		// computes and returns a result.
		if ((a < 0) || (b < 0) || (a > 360) || (b > 360))
		{
            gs.debug("!!!!!xxx");
			finish();
		}

		// Returns the smaller of the direct gap and the gap that wraps through 360: a=350 and b=10
		// give 340 and 20, so the result is 20.
		float ans1 = a - b;
		if (ans1 < 0) ans1 = -ans1;
		
		if (a > b)
		{
			smaller = b;
			bigger = a;
		}
		else
		{
			smaller = a;
			bigger = b;
		}
		float ans2 = 360 + smaller - bigger;
		if (ans2 < 0) ans2 = -ans2;

		return (Math.min(ans1, ans2));
	}
	
	boolean add_is_quickest(float from, float to)
	{
		// Returns true when turning upward from from reaches to in under 180 degrees, wrapping
		// through 360. From 350 to 10 gives 20, so true; from 10 to 350 gives 340, so false; equal
		// angles give false.
		if ((from < 0) || (to < 0) || (from > 360) || (to > 360))
		{
            gs.debug("!!!!!yyy");
			finish();
		}
		
		if (
			((to > from) && (to - from < 180))
				||
			((from > to) && (360 + to - from < 180))
			)
		{
			return true;
		}
		else
		{
			return false;
		}
	}


    void do_down(float xx, float yy)
    {
        // During the demo a press only ends the demo, and only once click_ok_allowed has been set;
        // it resets the swipe count so the demo is not re-triggered at once.
        if (gs.showing_user_joystick_animation_mode)
        {
            if (click_ok_allowed)
            {
                //it's demo mode still
                gs.showing_user_joystick_animation_mode = false;
                finger_up_count = 0;
                click_ok_allowed = false;
                gs.debug("!Not demo mode any more");
            }
        }
        else
        {
                // Outside the demo the press point is stored for the swipe test in do_up, and the
                // joystick is grabbed when the press lies within 1.5 control radii of its centre
                // (90 px for a radius of 60).
                x_down = xx;
                y_down = yy;

                //click
                //if (dist from control centre to me) < (1.5*(control_radius)) then it's the control wheel
                if (utils.approx_hypot(xx - gs.control_centre_x, yy - gs.control_centre_y) < 1.5*gs.control_radius)
                {
                    //some control wheel action
                    wheel_control_grabbed = true;
                    // The offset is taken at press time, so the dog starts moving in the pressed
                    // direction without waiting for a move event.
                    finger_xoff = xx - gs.control_centre_x;
                    finger_yoff = yy - gs.control_centre_y;
                }

        }
    }

    void do_move(float xx, float yy)
    {
        // During the demo real finger moves are ignored; the demo wheels are animated by time in
        // draw_control_wheel_scores_and_hands.
        if (gs.showing_user_joystick_animation_mode)
        {
            //moving the joystick is not supported in demo mode
        }
        else
        {
            // A move that started away from the wheel never steers the dog.
            if (wheel_control_grabbed)
            {
                finger_xoff = xx - gs.control_centre_x;
                finger_yoff = yy - gs.control_centre_y;

            }
        }
    }

    void do_up(float xx, float yy)
    {
        if (gs.showing_user_joystick_animation_mode)
        {
        }
        else
        {
            // A release while screen tiles have been grabbed leaves grab mode and starts the next
            // level, with both gates off during the rebuild.
            if (numgrabbed > 0)
            {
                //moved out of playing mode into next level mode
                numgrabbed = 0;
                gs.allow_phys.set(false, "grab1");
                gs.allow_draw.set(false, "grab1");
                //click of next level button
                gs.current_level++;
                restart_inits(gs.current_level);
                gs.allow_phys.set(true, "grab2");
                gs.allow_draw.set(true, "grab2");
                grab_screen = 0;	 //go back to main screen
                gs.debug("Next level pressed");
            }

            // Every release recentres the joystick, so the dog stops on the next physics tick.
            wheel_control_grabbed = false;
            finger_xoff = 0;
            finger_yoff = 0;

            // A release more than 1.1 control radii from its press point counts as a long swipe.
            if (utils.approx_hypot(xx - x_down, yy - y_down) > 1.1f*gs.control_radius)
            {
                //time for registering idiocy: several long swipes in quick succession
                for (int i=finger_buffer_size-1; i>=1; i--)
                {
                    true_time_of_finger_up[i] = true_time_of_finger_up[i-1];
                }
                // Shifting before storing keeps the ten most recent swipe times, newest at index
                // 0.
                true_time_of_finger_up[0] = gs.time_in_ms();
                finger_up_count++;
                // From the fifth swipe on, three swipes within 3 seconds switch to the joystick
                // demo: swipes at 0, 1.2 and 2.5 s qualify because 2.5 is under 3.
                if (finger_up_count >= 5)
                {
                    if (
                        (true_time_of_finger_up[0] - true_time_of_finger_up[2] < 3000)
                        ) {
                        idiot = true;
                        gs.showing_user_joystick_animation_mode = true;
                        time_of_demo_mode_start = gs.time_in_ms();
                    }
                }
            }
        }
    }























//------------------------------------------------------------------------------
//---------------------------------------------------- do_physics --------------
//------------------------------------------------------------------------------
//-----here we do all the physics calcs-----------














public void do_physics() {
	// One physics tick on the loop thread. It returns early while resources load, during the demo,
	// when either gate is off or course inits are not done; otherwise it updates the flock centre,
	// step sizes, shedding tag, camera, fenton, traffic, dog and each sheep, then moves the
	// background. This return comes before gs.in_phys is set.
	if (!sound_and_bitmaps_loaded) return;
	// gs.in_phys stays true for the rest of the tick, and every return path below clears it again.
	gs.in_phys.set(true);
	
	gs.set_control_wheel();
	
	
	// Car size follows the road: a road 100 px wide gives cars 70 by 40 px with halves 35 and 20,
	// which draw_cars also uses.
	carwidth = gs.width_of_road*0.7f;
	carheight = gs.width_of_road*0.4f;
	hcarwidth = carwidth/2;
	hcarheight = carheight/2;
	
	// The demo only arms the OK click 300 ms after it starts; nothing moves while it runs.
	if (gs.showing_user_joystick_animation_mode){
		if (!click_ok_allowed){
			if (gs.time_in_ms()-time_of_demo_mode_start>300) click_ok_allowed = true;
		}
	gs.in_phys.set(false);
	return;
	}
	
	
	if (!gs.allow_phys.get()){
		gs.in_phys.set(false);
		return;
	}
	
	if (!gs.allow_draw.get()){
		gs.in_phys.set(false);
		return;
	}
	


	
	if (!gs.start_of_whole_thing_inits_done){
		gs.in_phys.set(false);
		return;
	}


	
	if (Float.isNaN(gs.sheep_x[0])) gs.debug("!!gs.sheep_x[0] is NaN !!");
	if (gs.sheep_x[0]==-1) gs.debug("!!gs.sheep_x[0] is -1 !!");
	
 //------ work out sheep cog
	sheep_cog_x = 0;
	// The centre includes dead sheep; with zero sheep both divisions give NaN.
	sheep_cog_y = 0;
	for (int i=0;i<gs.num_sheep;i++){
		sheep_cog_x+=gs.sheep_x[i];
		sheep_cog_y+=gs.sheep_y[i];
	}
	sheep_cog_x/=(float)gs.num_sheep;
	sheep_cog_y/=(float)gs.num_sheep;
	
	//--------set max step sizes-----
	
	if (gs.play_mode==0){
		// Steps scale with frame time. For a width of 1000 px and a 20 ms frame the base is 2 px,
		// so cars move 9, 10 or 11 px for play mode 0, 1 or other.
		max_car_step_size = 4.5f*(milisecs_since_last_draw * movement_per_milisecond_to_cover_width_in_10_seconds);
	} else if (gs.play_mode==1){
		max_car_step_size = 5.0f*(milisecs_since_last_draw * movement_per_milisecond_to_cover_width_in_10_seconds);
	} else {
		max_car_step_size = 5.5f*(milisecs_since_last_draw * movement_per_milisecond_to_cover_width_in_10_seconds);
	}
	// On the same figures the dog's maximum step is 14 px.
	max_dog_step_size = 7.0f*(milisecs_since_last_draw * movement_per_milisecond_to_cover_width_in_10_seconds);
	// Sheep top out at 65% of the dog's step, 9.1 px on those figures, before each sheep's own
	// topspeed factor.
	max_sheep_step_size = max_dog_step_size*0.65f;
	// An increment to car_v, which is a fraction of full car speed; on those figures 9*0.3*20/1000
	// = 0.054 per tick.
	car_acceleration = max_car_step_size*0.3f*milisecs_since_last_draw/1000;
	// Turn limits in degrees per tick: 14.4 for sheep and 0.216 for the farmer on a 20 ms frame.
	max_rotation = 0.72f*milisecs_since_last_draw;
	max_farmer_rotation = 0.0108f*milisecs_since_last_draw;

	
	
	//------------shedding----------- see if dog close enough to "tag" sheep 0
	
	if (gs.shedding_obs!=-1 && gs.sheep_tagged[0]==0){
		// The test measures sheep 0 against the first point of the shedding obstacle; within
		// sc_radius the sheep becomes tagged (1) and is drawn with the tagged bitmap.
		if (utils.approx_hypot(gs.obsticle_x1[gs.shedding_obs]-gs.sheep_x[0],gs.obsticle_y1[gs.shedding_obs]-gs.sheep_y[0])<=gs.sc_radius){
			gs.sheep_tagged[0] = 1;
			gs.debug("Tagging sheep 0 now");
			
			// The instructions open at most once per gs.shed_popup_shown and only while the player
			// has not opted out; the game is frozen first and their popup unfreezes it.
			if (!gs.shed_popup_shown && gs.ok_to_show_shedding_istructions){
				gs.freeze_game("Freezing to show shedding instructions");
				this.shed_popup();
			}
		}
	}
	
	//------move camera-------

		background_step_x = 0;
		// The camera step is computed here but only added to the background offset at the end of
		// the tick.
		background_step_y = 0;


		// The camera aims between the dog and its nearest living sheep, or at the dog when no
		// sheep is alive.
		ns = nearest_sheep_to_dog();
		if (ns==-1){
					optimal_camera_point_in_bg_coords_x = gs.dog_x;
					optimal_camera_point_in_bg_coords_y = gs.dog_y;
		} else {
			float dog_to_sheep_x = gs.sheep_x[ns]-gs.dog_x;
			float dog_to_sheep_y = gs.sheep_y[ns]-gs.dog_y;
			float dog_to_sheep = utils.approx_hypot(dog_to_sheep_x, dog_to_sheep_y);

			// The aim lies a third of the way toward the sheep, capped at 0.4 canvas widths: for a
			// width of 1000 px, a sheep 600 px away gives 200 px (frac 1/3), and one 1500 px away
			// gives 400 px.
			float max_dog_off = Math.min(dog_to_sheep/3, gs.canvas_width*0.4f);
			float frac;
			// When dog and sheep coincide, frac of 1 puts the aim on that shared point and avoids
			// dividing by zero.
			if (dog_to_sheep<0.001){
				frac = 1;
			} else {
				frac = max_dog_off/dog_to_sheep;
			}
			optimal_camera_point_in_bg_coords_x = gs.dog_x + dog_to_sheep_x*frac;
			optimal_camera_point_in_bg_coords_y = gs.dog_y + dog_to_sheep_y*frac;
		}




		// The target screen spot is the horizontal centre at 60% of the height, which leaves more
		// view above the dog than below.
		xwrong = optimal_camera_point_in_bg_coords_x-gs.background_offset_x - gs.canvas_width/2;
		ywrong = optimal_camera_point_in_bg_coords_y-gs.background_offset_y - gs.canvas_height*0.6f;



		wrongness = utils.approx_hypot(xwrong,ywrong);


		// background_offset minus optimal_xoff equals xwrong, so the camera's adjust_steps call
		// steps along the error, at up to the dog's speed scaled by camera_anxiety: an error of a
		// fifth of the width moves it at half the dog's speed.
		optimal_xoff = gs.background_offset_x-xwrong;
		optimal_yoff = gs.background_offset_y-ywrong;

		total_step_x = 0;
		total_step_y = 0;

		//step the camera towards its optimal position
		adjust_steps(gs.background_offset_x-optimal_xoff,gs.background_offset_y-optimal_yoff,camera_anxiety(wrongness/gs.canvas_width),max_dog_step_size);

		// Copied out because total_step_x is reused by every mover that follows.
		background_step_x=total_step_x;
		background_step_y=total_step_y;



	//--------fenton-----------
	
	if (gs.fenton_exists && !gs.fenton_active){
		// fenton wakes when any sheep has a smaller y than fenton_y, and the wake-up sound starts
		// only when sound is allowed and it is not already playing.
		for (int s=0;s<gs.num_sheep;s++){
			if (gs.sheep_y[s]<gs.fenton_y){
				gs.fenton_active = true;
				
				// start the fenton sound
				if (gs.allow_sound_now() && !fenton_sound.isPlaying()){
					gs.debug("gs.fenton_sound.start();");
					fenton_sound.start();
				}
				break;
			}
		}
	}
	
	// fenton chases sheep 0, then 1, then 2, advancing a phase each time it comes within two sheep
	// radii; an active fenton therefore needs at least three sheep.
	if (gs.fenton_active && gs.fenton_phase==0){
		if (utils.approx_hypot(gs.fenton_x-gs.sheep_x[0], gs.fenton_y-gs.sheep_y[0])<gs.sheep_radius*2){
			gs.fenton_phase = 1;
		}
	}
	if (gs.fenton_active && gs.fenton_phase==1){
		if (utils.approx_hypot(gs.fenton_x-gs.sheep_x[1], gs.fenton_y-gs.sheep_y[1])<gs.sheep_radius*2){
			gs.fenton_phase =2;
		}
	}
	if (gs.fenton_active && gs.fenton_phase==2){
		if (utils.approx_hypot(gs.fenton_x-gs.sheep_x[2], gs.fenton_y-gs.sheep_y[2])<gs.sheep_radius*2){
			gs.fenton_phase =3;
		}
	}
	
	// fenton moves at the dog's full step toward its current target; phase 3 heads for the second
	// point of obstacle fenton_ob.
	if (gs.fenton_active){
		total_step_x = 0;
		total_step_y = 0;
		if (gs.fenton_phase==0){
			adjust_steps(gs.sheep_x[0]-gs.fenton_x, gs.sheep_y[0]-gs.fenton_y, 1.0f,max_dog_step_size);
		} else if (gs.fenton_phase==1){
			adjust_steps(gs.sheep_x[1]-gs.fenton_x, gs.sheep_y[1]-gs.fenton_y, 1.0f,max_dog_step_size);
		} else if (gs.fenton_phase==2){
			adjust_steps(gs.sheep_x[2]-gs.fenton_x, gs.sheep_y[2]-gs.fenton_y, 1.0f,max_dog_step_size);
		} else {
			adjust_steps(gs.obsticle_x2[gs.fenton_ob]-gs.fenton_x, gs.obsticle_y2[gs.fenton_ob]-gs.fenton_y, 1.0f,max_dog_step_size);
		}
		gs.fenton_x += total_step_x;
		gs.fenton_y += total_step_y;
		// atan2 gives radians, 57.2957795 converts to degrees, and adding 90 makes 0 mean moving
		// toward smaller y; for example a step of (0,-1) gives -90 + 90 = 0.
		gs.fenton_angle = 90+(float)(Math.atan2(total_step_y, total_step_x)*57.2957795);
	}
	
	
	//-------------road traffic------------------------
	
	if (gs.road_ob!=-1){
		
		// Each free car slot tries to spawn at the side chosen by next_side. Left spawns use the
		// lane a quarter road width below obsticle_y1 and move right at v=1; right spawns use the
		// lane a quarter road width above obsticle_y2 and move left at v=-1.
		for (int car=0;car<gs.MAX_CARS;car++){
			if (!gs.car_active[car]){
				if (next_side==true){
					//try left
					Boolean clear_to_enter = true;
					for (int j=0;j<gs.MAX_CARS;j++){
						// Entry is refused while an active car moving the same way is still within
						// gap_required_to_enter of that entry point.
						if (j!=car && gs.car_active[j] && gs.car_v[j]>=0 && gs.car_x[j]<gs.car_start_left+gap_required_to_enter){
							clear_to_enter = false;
							break;
						}
					}
					if (clear_to_enter){
						gs.car_x[car] = gs.car_start_left; 
						gs.car_y[car] = gs.obsticle_y1[gs.road_ob]+gs.width_of_road*0.25f;
						gs.car_v[car] = 1;
						gs.car_active[car] = true;
						gs.car_bitmap_idx[car] = rand.nextInt(5); //cos there are 5 car bitmaps
						gs.car_direction[car] = true;
						// After a spawn a new gap of one to two canvas widths is drawn and the
						// next side is picked at random, so the traffic has no fixed pattern.
						gap_required_to_enter = gs.canvas_width + rand.nextFloat()*gs.canvas_width;
						next_side = rand.nextBoolean();
					}
				} else {
					//try right
					Boolean clear_to_enter = true;
					for (int j=0;j<gs.MAX_CARS;j++){
						if (j!=car && gs.car_active[j] && gs.car_v[j]<=0 && gs.car_x[j]>gs.car_start_right-gap_required_to_enter){
							clear_to_enter = false;
							break;
						}
					}
					if (clear_to_enter){
						gs.car_x[car] = gs.car_start_right;
						gs.car_y[car] = gs.obsticle_y2[gs.road_ob]-gs.width_of_road*0.25f;
						gs.car_v[car] = -1;
						gs.car_active[car] = true;
						gs.car_bitmap_idx[car] = rand.nextInt(5);
						gs.car_direction[car] = false;
						gap_required_to_enter = gs.canvas_width + rand.nextFloat()*gs.canvas_width;
						next_side = rand.nextBoolean();
					}
				}
			} else {
				//move car along
				gs.car_x[car] += gs.car_v[car] * max_car_step_size;
				// Cars leave once they are more than a road width past either start point.
				if (gs.car_x[car]>gs.car_start_right+gs.width_of_road || gs.car_x[car] < gs.car_start_left-gs.width_of_road){
					gs.car_active[car] = false;
				}
				
				
					//see if anything is in front of the car (the result is not applied to the speed)
					Boolean brake = false;
					for (int sh=-1;sh<gs.num_sheep;sh++){
						float ax;
						float ay;
						if (sh==-1){
							ax = gs.dog_x;
							ay = gs.dog_y; 
						} else {
							if (!gs.sheep_alive[sh]) continue;
							ax = gs.sheep_x[sh];
							ay = gs.sheep_y[sh];
						}
						float braking_distance = gs.canvas_width/2;
						if (gs.car_direction[car] && ax>gs.car_x[car] && ax < gs.car_x[car]+braking_distance && ay>=gs.obsticle_y1[gs.road_ob] && ay<=gs.obsticle_y1[gs.road_ob]+gs.width_of_road/2){
							brake=true;
							break;
						} else if (!gs.car_direction[car] && ax<gs.car_x[car] && ax > gs.car_x[car]-braking_distance && ay>=gs.obsticle_y1[gs.road_ob]+gs.width_of_road/2 && ay<=gs.obsticle_y2[gs.road_ob]){
							brake=true;
							break;
						}
					}
						//accelerate upto full speed
						if (gs.car_direction[car] && gs.car_v[car]<1){
							gs.car_v[car]+=car_acceleration;
							gs.car_v[car] = Math.min(gs.car_v[car], 1);
						}
						if (!gs.car_direction[car] && gs.car_v[car]>-1){
							gs.car_v[car]-=car_acceleration;
							gs.car_v[car] = Math.max(gs.car_v[car], -1);
						}
				
			}
		}
	//--------------kill sheep if hit by car-------------

		int c;
		// A sheep dies when its centre is within two sheep radii of an active car's centre; the
		// splat sound is not restarted while it plays.
		num_living_sheep = 0;
		for (int s=0;s<gs.num_sheep;s++){
			if (gs.sheep_alive[s]){
				for (c=0;c<gs.MAX_CARS;c++){
					if (gs.car_active[c] && utils.approx_hypot(gs.car_x[c]-gs.sheep_x[s],gs.car_y[c]-gs.sheep_y[s])<(gs.sheep_radius*2)){
						gs.sheep_alive[s] = false;
						if (gs.allow_sound_now() && !splat_sound.isPlaying()){
							gs.debug("gs.splat_sound.start();");
							splat_sound.start();
						}
					}
				}
			}
			// Counted after the car tests, so a sheep killed this tick is not counted as living.
			if (gs.sheep_alive[s]) num_living_sheep++;
		}
		
	
	//--------------kill dog if hit by car-------------
		
		for (c=0;c<gs.MAX_CARS;c++){
			// The dog dies by the same two-radius test. The failure dialog is opened by the
			// panel's onDraw once it sees put_level_completed_dialog_up_immediately.
			if (gs.car_active[c] && utils.approx_hypot(gs.car_x[c]-gs.dog_x,gs.car_y[c]-gs.dog_y)<(gs.sheep_radius*2)){
				gs.dog_alive=false;
				if (gs.allow_sound_now() && !splat_sound.isPlaying()){
					gs.debug("gs.splat_sound.start();");
					splat_sound.start();
				}
				
				level_completion_success_status=false;
				level_completion_string = "Failed.";
				gs.debug("put_level_completed_dialog_up_immediately = true cos dog killed");
				gs.put_level_completed_dialog_up_immediately = true;
				
				
				gs.freeze_game("Freeze cos dog got killed");
				
			}
		}
		
	//------------------------------levels completed/ crashed on cars-----------------
	
	if (num_living_sheep==0){
			// This failure on all sheep dead is only checked on levels with a road, where
			// num_living_sheep is recounted.
			level_completion_success_status= false;
			level_completion_string = "Failed.";
			gs.debug("put_level_completed_dialog_up_immediately = true cos all sheep killed");
			gs.put_level_completed_dialog_up_immediately = true;
			gs.freeze_game("Freeze cos all sheep got killed");
	}
		
		
		
	}
//-----------------------------------move dog---------------	

	total_step_x = 0;
	total_step_y = 0;
	
	
	// Joystick deflection over the control radius, capped at 1, sets the dog's speed: a finger 30
	// px off a 60 px radius gives half speed, 7 of 14 px.
	adjust_steps(finger_xoff, finger_yoff, Math.min(1,utils.approx_hypot(finger_xoff/gs.control_radius,finger_yoff/gs.control_radius)), max_dog_step_size);
	
	
	// A blocked step is replaced by the slide along the obstacle; if the slide is blocked too, the
	// dog stays put this tick.
	if (cross_obs(gs.dog_x,gs.dog_y,total_step_x,total_step_y)){
		total_step_x = alternate_step_x;
		total_step_y = alternate_step_y;
		if (cross_obs(gs.dog_x,gs.dog_y, total_step_x, total_step_y)){ //in case either twiggle cause obsticle penetration
			total_step_x = 0;
			total_step_y = 0;
		}
	}
		
		
	
	gs.dog_x += total_step_x;
	gs.dog_y += total_step_y;
	
	
	int ob;
	
	//finally, dogs center must be out of obsticle, so move it out if it is inside any. - just the base objects as poster is drawn directly onto bitmaps
	for (ob=0;gs.obsticle_type[ob]!=0;ob++){
		// The obstacle list ends at a type of 0, so the arrays must hold that terminator.
		float m;
		// Pushes the dog out of a rectangle by trying random Gaussian nudges whose spread grows by
		// sheep_radius/30 on each miss (1, 2, 3 px and so on for a radius of 30) until a nudged
		// point is outside.
		if (gs.obsticle_is_base_of_retangle[ob]){
			if (inside_rectangular_object_boundary(gs.dog_x,gs.dog_y,ob)){
				
				gs.debug("!dog inside object "+ob+"!... letes get him out!");
				
				//get him out
					m = gs.sheep_radius/30;
					while (true){
						float rx = (float) (rand.nextGaussian()*m);
						float ry = (float) (rand.nextGaussian()*m);
						if (!inside_rectangular_object_boundary(gs.dog_x+rx,gs.dog_y+ry,ob)){
							gs.dog_x+=rx;
							gs.dog_y+=ry;
							break;
						}
						m+=gs.sheep_radius/30;
					}
			}
		}
		
		// The same growing random nudge is applied when the dog's centre is inside a shrub
		// polygon.
		if (gs.obsticle_type[ob]==gs.OB_shrub){
			if (point_in_shrub(gs.obsticle_idx[ob],gs.dog_x,gs.dog_y)){
				//oh oh. Dogs in the shrub! letes get him out!
					gs.debug("!dog inside shrub object "+ob+"!... letes get him out!");
					m = gs.sheep_radius/30;
					while (true){
						float rx = (float) (rand.nextGaussian()*m);
						float ry = (float) (rand.nextGaussian()*m);
						if (!point_in_shrub(gs.obsticle_idx[ob],gs.dog_x+rx,gs.dog_y+ry)){
							gs.dog_x+=rx;
							gs.dog_y+=ry;
							break;
						}
						m+=gs.sheep_radius/30;
					}
			}
		}
	}
	
	
	// The heading only changes while moving, so a still dog keeps facing its last direction.
	if (total_step_y!=0 || total_step_x!=0)gs.dog_angle = 90+(float)(Math.atan2(total_step_y,total_step_x)*57.2957795);
	
	//play a whistle sound every few seconds
	
	if (gs.allow_sound_now() && (gs.time_in_ms() - time_of_last_whistle)>whistle_gap){
		// The next whistle comes after a random gap of 2 to 9 seconds. The chosen whistle is
		// started with no null check, so every one of the num_whistle_sounds players must exist.
		whistle_gap = (long) (2000+7000*rand.nextFloat());
		time_of_last_whistle = gs.time_in_ms();
		Boolean whistle_sound_already_playing = false;
		// Only one whistle plays at a time; since the timer was already reset, a due whistle is
		// skipped rather than delayed while another plays.
		for (int i=0;i<gs.num_whistle_sounds;i++){
			if (whistle_sound[i]!=null && whistle_sound[i].isPlaying()){
				whistle_sound_already_playing = true;
				break;
			}
		}
		int w = rand.nextInt(gs.num_whistle_sounds);
		if (!whistle_sound_already_playing) whistle_sound[w].start();
		
		
	}
	
	int i;
	// Dead sheep do not move and are skipped entirely.
	for (i=0;i<gs.num_sheep;i++){
		if (gs.sheep_alive[i]){
			// Lists the seven nearest living neighbours: flocking reads the first six and spacing
			// the first two.
			make_sheep_proximity_array(i,7);
			
			
			
			total_step_x = 0;
			total_step_y = 0;
			
			//try and move away from dog.... 
			sheep_xoff = gs.sheep_x[i]-gs.dog_x;
			sheep_yoff = gs.sheep_y[i]-gs.dog_y;
			sheep_dist = utils.approx_hypot(sheep_xoff, sheep_yoff);
			// away_from_dog is kept after this step because the bleat test later in the iteration
			// reads it.
			away_from_dog = utils.scared_of_dog(sheep_dist,gs.sheep_radius,fear_of_dog_radius_in_sheep_rads);
		
			adjust_steps(sheep_xoff,sheep_yoff, away_from_dog, max_sheep_step_size);
				
			
			
			
			
			
			
			//try and not go outside field if possible
			if (gs.sheep_x[i]>gs.field_right-gs.sheep_radius*3){
				// Within three sheep radii of a field edge a small inward push of 0.08 of the
				// sheep's max step is added; near a corner two pushes apply. The 100 only sets the
				// direction.
				sheep_xoff = -100;
				sheep_yoff = 0;
				adjust_steps(sheep_xoff,sheep_yoff, 0.08f, max_sheep_step_size);
			}if (gs.sheep_x[i]<gs.field_left+gs.sheep_radius*3){
				sheep_xoff = 100;
				sheep_yoff = 0;
				adjust_steps(sheep_xoff,sheep_yoff, 0.08f, max_sheep_step_size);
			}if (gs.sheep_y[i]<gs.field_top+gs.sheep_radius*3){
				sheep_xoff = 0;
				sheep_yoff = 100;
				adjust_steps(sheep_xoff,sheep_yoff, 0.08f, max_sheep_step_size);
			}if (gs.sheep_y[i]>gs.field_bot-gs.sheep_radius*3){
				sheep_xoff = 0;
				sheep_yoff = -100;
				adjust_steps(sheep_xoff,sheep_yoff, 0.08f, max_sheep_step_size);
			}
			
			// An active fenton scares sheep like the dog does and overwrites away_from_dog, so the
			// later bleat can be triggered by fenton.
			if (gs.fenton_active){
				sheep_xoff = gs.sheep_x[i]-gs.fenton_x;
				sheep_yoff = gs.sheep_y[i]-gs.fenton_y;
				sheep_dist = utils.approx_hypot(sheep_xoff, sheep_yoff);
				away_from_dog = utils.scared_of_dog(sheep_dist,gs.sheep_radius,fear_of_dog_radius_in_sheep_rads);
				adjust_steps(sheep_xoff,sheep_yoff, away_from_dog, max_sheep_step_size);
			}
			
			//rotate farmer to face the dog
			float new_angle;
			// The farmer update sits inside the per-sheep loop, so each tick it runs once per
			// living sheep, turning by up to max_farmer_rotation each time.
			if (gs.sc_farmer_obs!=-1){
				// The angle points from the dog toward the farmer, plus 90, and is then normalised
				// into 0 to 360 for angle_dif and add_is_quickest.
				new_angle = 90+(float)(57.295780181884766*Math.atan2(gs.obsticle_y1[gs.sc_farmer_obs]-gs.dog_y, gs.obsticle_x1[gs.sc_farmer_obs]-gs.dog_x));

				if (new_angle<0) new_angle+=360;
				if (new_angle>360) new_angle-=360;

				float max_rot = max_farmer_rotation;

				// The farmer turns by at most max_rot the shorter way, and snaps to the target
				// angle once within that limit.
				if (angle_dif(new_angle, gs.obsticle_angle[gs.sc_farmer_obs])>max_rot){

					if (add_is_quickest(gs.obsticle_angle[gs.sc_farmer_obs], new_angle)){
						gs.obsticle_angle[gs.sc_farmer_obs] += max_rot;
						if (gs.obsticle_angle[gs.sc_farmer_obs]>360) gs.obsticle_angle[gs.sc_farmer_obs]-=360;
					} else {
						gs.obsticle_angle[gs.sc_farmer_obs] -= max_rot;
						if (gs.obsticle_angle[gs.sc_farmer_obs]<0) gs.obsticle_angle[gs.sc_farmer_obs]+=360;
					}
				} else {
					gs.obsticle_angle[gs.sc_farmer_obs] = new_angle;
				}
				gs.tweak_farmer(gs.sc_farmer_obs);
			}
		
			//close door
			if (gs.pen_obs!=-1){
				//any sheep push away
				sheep_xoff = gs.sheep_x[i]-gs.pen_hinge_x;
				// Sheep are pushed away from the pen door hinge by the weight from
				// utils.scared_of_pen, which also takes the door angle and side.
				sheep_yoff = gs.sheep_y[i]-gs.pen_hinge_y;
				sheep_dist = utils.approx_hypot(sheep_xoff, sheep_yoff);
				away_from_hinge = utils.scared_of_pen(sheep_dist,gs.sheep_x[i],gs.sheep_y[i],gs.pen_hinge_x,gs.pen_hinge_y,gs.pen_theta,gs.pen_open_angle,gs.pen_side);  //need sheep pos    for calculation
				adjust_steps(sheep_xoff,sheep_yoff, away_from_hinge, max_sheep_step_size);
			
				
				
				// Once the pen is completed and every living sheep is inside it, the door closes
				// one degree per call; as this runs per living sheep, three sheep close it three
				// degrees per tick.
				if (ok_to_close_pen_door(gs.pen_obs)){
					gs.pen_open_angle-=1;
					if (gs.pen_open_angle<0){
						gs.pen_open_angle = 0;
						// The completion time and the shut flag are recorded only once, when the
						// door first reaches 0.
						if (!gs.pen_door_is_shut){
							gs.true_time_of_completion[gs.pen_obs] = gs.time_in_ms();
							gs.pen_door_is_shut = true;
						}
					}
					gs.tweak_pen(gs.pen_obs);
				}
				
			}
			
			
			
			//try and stay close to other sheep (who are on same side of river) 
			for (int n=0;n<6;n++){
				// Each neighbour starts out counted as on the same side; the river test below can
				// only clear that.
				same_side_of_river = true;
				// A -1 ends the usable part of the proximity list.
				if (gs.sheep_proximity_array[n]==-1) break;
				sheep_xoff = gs.sheep_x[i]-gs.sheep_x[gs.sheep_proximity_array[n]];
				sheep_yoff = gs.sheep_y[i]-gs.sheep_y[gs.sheep_proximity_array[n]];
				sheep_dist = utils.approx_hypot(sheep_xoff, sheep_yoff);
				too_far_from_neighbor = utils.toofar_from_neighbor(sheep_dist,gs.sheep_radius);
				
				// With a river (river_y above 0) a neighbour pulls only when both sheep are
				// strictly on the same side; a sheep exactly on river_y counts as on the other
				// side.
				if (gs.river_y>0){ //river is in play!
					//decide if other sheep on same side of river
					if (gs.sheep_y[i]>gs.river_y && gs.sheep_y[gs.sheep_proximity_array[n]]>gs.river_y){
						same_side_of_river = true;
					} else if (gs.sheep_y[i]<gs.river_y && gs.sheep_y[gs.sheep_proximity_array[n]]<gs.river_y){
						same_side_of_river = true;
					} else {
						same_side_of_river = false;
					}
				}
				
				
									
				// The negated weight turns adjust_steps into a pull toward the neighbour, weighted
				// by its rank among the six nearest.
				if (same_side_of_river) adjust_steps(sheep_xoff,sheep_yoff, -too_far_from_neighbor*utils.nth_neighbor_weighting(n,6), max_sheep_step_size);
			}
			
			
			// The speed before the spacing terms later limits how fast the sheep turns, so small
			// spacing shuffles turn it only slowly.
			float speed_including_everything_except_neighbor = utils.approx_hypot(total_step_x,total_step_y);
			
			//try to not to close to immediate neighbour.........
			int nearest = gs.sheep_proximity_array[0];
			// Spacing pushes a sheep away from its nearest and second-nearest neighbours by the
			// weight from utils.tooclose_to_immediate_neighbor.
			if (nearest!=-1){
				sheep_xoff = gs.sheep_x[i]-gs.sheep_x[nearest];
				sheep_yoff = gs.sheep_y[i]-gs.sheep_y[nearest];
				sheep_dist = utils.approx_hypot(sheep_xoff, sheep_yoff);
				away_from_too_close_neighbor = utils.tooclose_to_immediate_neighbor(sheep_dist,gs.sheep_radius);
				adjust_steps(sheep_xoff,sheep_yoff, away_from_too_close_neighbor, max_sheep_step_size);
			}
			int second_nearest_other_sheep_index = gs.sheep_proximity_array[1];
			if (second_nearest_other_sheep_index!=-1){
				sheep_xoff = gs.sheep_x[i]-gs.sheep_x[second_nearest_other_sheep_index];
				sheep_yoff = gs.sheep_y[i]-gs.sheep_y[second_nearest_other_sheep_index];
				sheep_dist = utils.approx_hypot(sheep_xoff, sheep_yoff);
				away_from_too_close_neighbor = utils.tooclose_to_immediate_neighbor(sheep_dist,gs.sheep_radius);
				adjust_steps(sheep_xoff,sheep_yoff, away_from_too_close_neighbor, max_sheep_step_size);
			}
			
			// start a bleating sound
			if (gs.allow_sound_now() && away_from_dog>0.95){
				// A bleat can start only when this sheep is strongly scared (weight over 0.95) and
				// no sheep sound is already playing.
				Boolean sheep_sound_already_playing = false;
				for (int j=0;j<8;j++){
					if (sheep_sound[j]!=null && sheep_sound[j].isPlaying()){
						sheep_sound_already_playing = true;
						break;
					}
				}
				// Picks one of the first seven sheep players.
				int s = rand.nextInt(7);
				if (!sheep_sound_already_playing) sheep_sound[s].start();
			}
			//end bleating sound
			
			
			//a sheep that was standing still stays still unless pushed hard enough
			if (gs.sheep_prev_step_x[i]==0 && gs.sheep_prev_step_y[i]==0 && utils.approx_hypot(total_step_x, total_step_y)<max_sheep_step_size*0.2){
				// The threshold is 20% of the sheep's max step: 1.82 px when the max step is 9.1
				// px.
				total_step_x=0;
				total_step_y=0;
			}
			
			
			//add randomness... increase this to make them more dithery
			total_step_x += ((rand.nextFloat()-0.5)*max_sheep_step_size*0.02);
			total_step_y += ((rand.nextFloat()-0.5)*max_sheep_step_size*0.02); 
			
			//each sheep moves with its own top speed
			total_step_x *= gs.sheep_topspeed[i];
			total_step_y *= gs.sheep_topspeed[i];
			
			// A blocked step is first swapped for the slide along the obstacle.
			if (cross_obs(gs.sheep_x[i],gs.sheep_y[i],total_step_x,total_step_y)){
				float ox = total_step_x;
				float oy = total_step_y;
				total_step_x = alternate_step_x;
				total_step_y = alternate_step_y;
				// When the slide is blocked too, the original step is restored and random nudges
				// of growing spread are tried until one no longer crosses any invisible obstacle.
				if (cross_obs(gs.sheep_x[i],gs.sheep_y[i],total_step_x,total_step_y)){ //do both results cross obs?
					total_step_x = ox;
					total_step_y = oy;
					
					//add growing bits of randomness until the step no longer crosses an obsticle

					float m = gs.sheep_radius/30;
					while (true){
						float rx = (float) (rand.nextGaussian()*m);
						float ry = (float) (rand.nextGaussian()*m);
						if (!cross_obs(gs.sheep_x[i],gs.sheep_y[i],total_step_x+rx,total_step_y+ry)){
							total_step_x+=rx;
							total_step_y+=ry;
							break;
						}
						m+=gs.sheep_radius/30;
					}
				}
			}
			
			
			//turn the sheep towards its direction of movement, limited by max rotation
			if (total_step_y!=0 || total_step_x!=0){
				// Heading uses the same +90 convention as the dog, normalised into 0 to 360.
				float new_ang = 90+(float)(Math.atan2(total_step_y, total_step_x)*57.2957795);
				if (new_ang<0) new_ang+=360;
				if (new_ang>360) new_ang-=360;
				
				// The turn limit scales with speed: 14.4 degrees at full speed gives 7.2 at half
				// speed.
				float max_rotate = max_rotation*speed_including_everything_except_neighbor/max_sheep_step_size;
				if (angle_dif(new_ang,gs.sheep_angle[i])> max_rotate){
					
					if (add_is_quickest(gs.sheep_angle[i],new_ang)){
						gs.sheep_angle[i] += max_rotate;
						if (gs.sheep_angle[i]>360) gs.sheep_angle[i]-=360;
					} else {
						gs.sheep_angle[i] -= max_rotate;
						if (gs.sheep_angle[i]<0) gs.sheep_angle[i]+=360;
					}
				} else {
					gs.sheep_angle[i] = new_ang;
				}
			}
		
			
		
			//--------------------------------------check if this sheep has completed its journey and give score increment -----------------
			
			//return id of obsticle (which may be base of many (sc_side fence))
			int completing = sheep_completing_test(i,total_step_x,total_step_y);
			
			
			
			//-------------------------index score ------------------------
			
		if (gs.additional_score_yet_to_register>0){
			// Pending score moves into game_score 10 at a time. With sound it waits for the
			// counter sound to finish each time; without sound it moves on every sheep iteration.
			if (gs.allow_sound_now()){
				if (!counter_sound.isPlaying()){
					gs.game_score+=10;
					gs.additional_score_yet_to_register-=10;
					gs.debug("sound: gs.counter_sound.start();");
					counter_sound.start();
				}
			} else {
				// All additions to the pending score are 10 or 100, so steps of 10 bring it
				// exactly to 0, which the completion test requires.
				gs.game_score+=10;
				gs.additional_score_yet_to_register-=10;
			}
		}
			// completing holds the root obstacle whose exit line this step crosses, or -1.
			if (completing!=-1 && !gs.obsticle_completed[completing])  { 
				
				
				// A sheep scores 10 for a root obstacle only when its index is above the sheep's
				// highest so far, so roots must be passed in index order: a sheep passing root 5
				// and then root 3 never scores root 3.
				if (gs.sheep_highest_root_obsticle_exit_completed[i]<completing){
					gs.sheep_highest_root_obsticle_exit_completed[i] = completing;
					gs.additional_score_yet_to_register+=10;
				}
			
			
			
				//obsticle is completed once all sheep still alive have gone through it
				boolean allthrough = true;
				// Dead sheep are ignored, so losing a straggler can complete an obstacle.
				for (int j=0;j<gs.num_sheep;j++){
					if (gs.sheep_alive[j] && gs.sheep_highest_root_obsticle_exit_completed[j]<completing){
						allthrough = false;
						break;
					}
				}
				
				// The completion time drives the tick animation and the end-of-level test in
				// draw_tick_animation_obsticle_completed.
				if (allthrough){
					//completed it!
					gs.obsticle_completed[completing] = true;
					gs.true_time_of_completion[completing] = gs.time_in_ms();
				}
				
			}
			
			
			// Shedding completes, adding 100 to the pending score, once sheep 0 is more than
			// 1.2*17 = 20.4 sheep radii from its nearest living sheep; this test does not look at
			// sheep_tagged.
			if (gs.shedding_obs!=-1 && !gs.obsticle_completed[gs.shedding_obs]){
				int oth = nearest_other_sheep(0);
				if (utils.approx_hypot(gs.sheep_x[0]-gs.sheep_x[oth], gs.sheep_y[0]-gs.sheep_y[oth])>(1.2f*fear_of_dog_radius_in_sheep_rads*gs.sheep_radius)){
					gs.additional_score_yet_to_register += 100;
					gs.obsticle_completed[gs.shedding_obs]=true;
					// Value 2 switches sheep 0 to the done bitmap in draw_sheep.
					gs.sheep_tagged[0] = 2; //so tagging circle goes away and obsticle will disappear.
					gs.true_time_of_completion[gs.shedding_obs] = gs.time_in_ms();
				}
			}
			
			
			//if the step would take the sheep into the farmer's rectangle, shove it away.
			
			if (gs.sc_farmer_obs!=-1 && inside_rectangular_object_boundary(gs.sheep_x[i]+total_step_x,gs.sheep_y[i]+total_step_y,gs.sc_farmer_obs+1)){
					// The farmer's rectangle is the four obstacles after sc_farmer_obs. A step
					// ending inside it gets random nudges of growing spread until the end point
					// lies outside.
					float m = gs.sheep_radius/30;
					while (true){
						float rx = (float) (rand.nextGaussian()*m);
						float ry = (float) (rand.nextGaussian()*m);
						if (!inside_rectangular_object_boundary(gs.sheep_x[i]+rx+total_step_x,gs.sheep_y[i]+ry+total_step_y,gs.sc_farmer_obs+1)){
							total_step_x+=rx;
							total_step_y+=ry;
							break;
						}
						m+=gs.sheep_radius/30;
					}
			}
			
			
			// The sheep moves only after every pull, the blocked-step handling and the farmer
			// check are settled.
			gs.sheep_x[i]+=total_step_x;
			gs.sheep_y[i]+=total_step_y;
			
			
			

		
		
			
			//finally, sheeps center must be out of blank obsticle, so move it out if it is inside any. - just the base objects as poster is drawn directly onto bitmaps
			for (ob=0;gs.obsticle_type[ob]!=0;ob++){
				// A last pass nudges the sheep's centre out of any rectangle base or shrub it
				// ended up inside, in the same way as for the dog.
				float m;
				if (gs.obsticle_is_base_of_retangle[ob]){
					if (inside_rectangular_object_boundary(gs.sheep_x[i],gs.sheep_y[i],ob)){
						
						gs.debug("!sheep "+i+" inside object "+ob+"!... letes get him out!");
						
						//get him out
							m = gs.sheep_radius/30;
							while (true){
								float rx = (float) (rand.nextGaussian()*m);
								float ry = (float) (rand.nextGaussian()*m);
								if (!inside_rectangular_object_boundary(gs.sheep_x[i]+rx,gs.sheep_y[i]+ry,ob)){
									gs.sheep_x[i]+=rx;
									gs.sheep_y[i]+=ry;
									break;
								}
								m+=gs.sheep_radius/30;
							}
					}
				}
				
				if (gs.obsticle_type[ob]==gs.OB_shrub){
					if (point_in_shrub(gs.obsticle_idx[ob],gs.sheep_x[i],gs.sheep_y[i])){
						//oh oh. Sheep is in the shrub! letes get him out!
							gs.debug("!sheep "+i+" inside shrub "+ob+"!... letes get him out!");
							m = gs.sheep_radius/30;
							while (true){
								float rx = (float) (rand.nextGaussian()*m);
								float ry = (float) (rand.nextGaussian()*m);
								if (!point_in_shrub(gs.obsticle_idx[ob],gs.sheep_x[i]+rx,gs.sheep_y[i]+ry)){
									gs.sheep_x[i]+=rx;
									gs.sheep_y[i]+=ry;
									break;
								}
								m+=gs.sheep_radius/30;
							}
					}
				}
			}
			
			
			// The stored step lets the next tick's standing-still rule know whether this sheep was
			// still.
			gs.sheep_prev_step_x[i] = total_step_x;
			gs.sheep_prev_step_y[i] = total_step_y;
			
			
			
		}
		
	}

	
	
	//-------------------- move background --------------
	
	gs.background_offset_x+=background_step_x;
	// The camera moves last, after every mover used the old offset this tick.
	gs.background_offset_y+=background_step_y;
	
	
	
	// Cleared only here on the full path; every early return clears it too.
	gs.in_phys.set(false);
	
}















	/**
	 * Draws one frame on the loop thread while marking gs.in_draw: a loading screen until
	 * resources are in, a debug score table when display_data is set, or else the game layers,
	 * HUD, dialog dimming and the tap-to-continue overlay.
	 */
	void do_draw(Canvas canvas) {
		gs.in_draw.set(true);
		// Until loading finishes only a green screen with a caption and a progress bar is drawn.
		if(!sound_and_bitmaps_loaded) {
			canvas.drawARGB( 255, 0, 160, 0 );
			paint.setTextSize( gs.canvas_width*0.06f);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setARGB( 255, 0, 0, 0);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawText("加载资源中...",  gs.canvas_width/2,   gs.canvas_height*0.4f,  paint);

			// Draw the progress bar background
			paint.setARGB( 255, 0, 0, 0);
			canvas.drawRect( 0.1f*gs.canvas_width, 0.6f*gs.canvas_height, 0.9f*gs.canvas_width, 0.65f*gs.canvas_height,  paint);

			// Draw progress so far
			paint.setARGB( 255, 170, 0, 0 );
			// The bar spans 10% to 90% of the width; 6 of 15 steps puts its right edge at 0.1 +
			// 0.8*0.4 = 0.42 of the width.
			canvas.drawRect( 0.1f*gs.canvas_width, 0.6f*gs.canvas_height, (0.1f+0.8f*((float)resource_loading_progress/max_resource_loading_progress))*gs.canvas_width, 0.65f*gs.canvas_height,  paint);

			gs.in_draw.set(false);
			return;

		}

        if( display_data)
        {
            // Rows are a thirtieth of the canvas height, one per level from 0 to gs.top_level,
            // showing mode-0 best score and fastest time.
            dd_text_height = gs.canvas_height/30;
            canvas.drawRGB( 0x67, 0x8e, 0x78 );
            paint.setTextSize( dd_text_height );
            paint.setARGB( 0xff, 255,255,255);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextAlign(Paint.Align.LEFT);

            // This prints a row for each level from 0 to top_level inclusive, so highest_score[0]
            // and fastest_time[0] need at least top_level+1 entries.
            for( int level = 0; level <= gs.top_level ;level++)
            {
                    canvas.drawText( "L"+String.format("%02d",level)+" HS: "+String.format("%04d",gs.highest_score[0][level])+" FT: "+String.format("%04d",gs.fastest_time[0][level]) ,0 ,(level+1)*dd_text_height,  paint  );

            }
            gs.in_draw.set(false);
            return;
        }

		// Built lazily because sheep_radius is only known after the course and dimensions are set.
		if( gs.sheep_radius > 0f  &&   dpe == null)
		{
			dpe = new DashPathEffect(
				    new float[] { 1*gs.sheep_radius, 2*gs.sheep_radius },
				    0);

		}

	    // Frame timing feeds physics step sizes through milisecs_since_last_draw.
	    now2 = gs.time_in_ms();
	    milisecs_since_last_draw = now2-time_of_last_draw;
	    time_of_last_draw = now2;
		// A gap over one second, for example after a pause, is treated as 1 ms so nothing jumps on
		// the first frame back.
		if( milisecs_since_last_draw > 1000)
			milisecs_since_last_draw = 1;

		// Set once, on the first frame with a canvas width.
		if( movement_per_milisecond_to_cover_width_in_10_seconds == 0)
			movement_per_milisecond_to_cover_width_in_10_seconds = gs.canvas_width/10000.0f;

		numdraws++;
		// Every 25th frame records the current fps and resets the worst value to 1000 fps, so
		// worstfps tracks the slowest frame of each 25-frame run.
		if( (numdraws%25) == 0)
		{
			lastfps = 1000.0f/(float)milisecs_since_last_draw;
			worstfps = 1000.0f;
		}
		fps = 1000.0f/(float)milisecs_since_last_draw;
		if( fps < worstfps )
			worstfps = fps;


        	// The background draws grass, obstacles and completion ticks; dog, sheep and trees go
        	// on top, trees last so canopies cover the animals.
        	draw_background(canvas);

		if(!gs.showing_user_joystick_animation_mode) {
			draw_dog(canvas);
			draw_sheep(canvas);
			draw_trees(canvas);
		}

        // put up mode and level text if waiting to grab screen
        if( grab_screen == -1 )
        {
            // In normal play the joystick, the demo wheels and the time, level and score line are
            // drawn.
            draw_control_wheel_scores_and_hands(canvas) ;
        }
        else
        {
            // Grab mode draws only the mode and level caption, on the first tile.
            if( grab_screen == 0)
            {
                paint.setTextSize( gs.canvas_width*0.2f);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setARGB( 125, 255, 255, 255);
                paint.setStyle(Paint.Style.FILL);

                canvas.drawText(String.format("M%d L%2d",gs.play_mode,gs.current_level),   gs.canvas_width/2,   gs.canvas_height/2,   paint);

            }

            if( gs.fenton_exists )
            {
                paint.setTextSize( gs.canvas_width*0.2f);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setARGB( 125, 255, 255, 255);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawText(String.format("Fenton"),   gs.canvas_width/2,   b2sy(gs.fenton_y),   paint);
            }
        }




		if( grab_screen == -1)
			if( numgrabbed > 0 )
				for(int n = 0; n < numgrabbed; n++)
				{
					global_matrix.reset();
					global_matrix.postTranslate( gs.canvas_width*(n%4)*0.125f,  gs.canvas_width*(n/4)*0.125f );
					paint.setAlpha(0xff);
				}

		if( time_dialog_dismissed != -1)
            {
            // A dismissal cancels the fade-in, and the overlay fades out: 200 ms after dismissal
            // its alpha is 100 - 50 = 50, and after 400 ms it is 0.
            time_dialog_started = -1;
			canvas.drawARGB( (int) Math.max(0, 100-100*(gs.time_in_ms()-time_dialog_dismissed)/400), 0, 0, 0 );
            }

		if( time_dialog_started != -1)
            {
            time_dialog_dismissed = -1;
			// The fade-in reaches its full alpha of 100 after 400 ms; 200 ms in gives 50.
			canvas.drawARGB( (int) Math.min(100, 100*(gs.time_in_ms()-time_dialog_started)/400), 0, 0, 0 );
            }

		// The tap-to-continue overlay shows while paused with no dialog fading in, either because
		// no dialog is up or because one has been dismissed.
		if(  gs.allow_draw.get() &&  gs.waiting_for_ok_to_resume && ( (time_dialog_started == -1) || time_dialog_dismissed != -1))
		{
            // Sounds released by killAllSound are rebuilt here, ready for the resumed game.
            createSoundsIfNotexist();
            canvas.drawARGB( 125, 0, 0, 0 );
			paint.setTextSize( gs.canvas_width*0.14f);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setARGB( 255, 255, 255, 255);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawText( String.format("点击屏幕"),   gs.canvas_width/2,   gs.canvas_height*0.3f,   paint);
			canvas.drawText( String.format("继续游戏"),   gs.canvas_width/2,   gs.canvas_height*0.45f,   paint);

			if( !touch_screen_message_has_been_drawn_on_screen )
				gs.debug("Inside do_draw(): Touch screen message displayed for first time at "+gs.tstr(gs.time_in_ms()));

			// The pause start is stamped only once per pause, when the overlay is first drawn.
			if( gs.true_time_of_most_recet_pause == -1)
			{
				gs.debug("!Touch screen: gs.true_time_of_most_recet_pause = gs.time_in_ms();");
				gs.true_time_of_most_recet_pause = gs.time_in_ms();
				gs.debug("do_draw: true_time_of_most_recet_pause being set to time_in_ms()="+gs.tstr(gs.true_time_of_most_recet_pause));
			}

			touch_screen_message_has_been_drawn_on_screen = true;
		}


		gs.in_draw.set(false);


	}

	/**
	 * Rebuilds all sound players after killAllSound has released them, and clears the flag so it
	 * runs once per release.
	 */
	private void createSoundsIfNotexist() {
        if(isAllSoundKilled) {
            isAllSoundKilled =false;
            sheep_sound = new MediaPlayer[8];
            whistle_sound = new MediaPlayer[gs.num_whistle_sounds];
            create_all_sounds(gs, this);
        }
    }


    void draw_trees(Canvas canvas)
	{
		// the obstacle list ends with a type of 0
		for( int ob=0; gs.obsticle_type[ob] != 0;ob++) {
            if (gs.obsticle_type[ob] == gs.OB_tree) {

                // Trees are scaled to 15 sheep radii wide with their top-left at the obstacle's
                // first point; for example a radius of 20 gives 300 px.
                float  yscale2 = gs.sheep_radius*15f/tree_bitmap.getWidth();
                float  xscale2 = yscale2;

                // The shadow is drawn first, offset 5 sheep radii right and down at alpha 100, so
                // the tree covers its own shadow.
                global_matrix.reset();
                global_matrix.postScale(xscale2, yscale2);
                global_matrix.postTranslate(b2sx(gs.obsticle_x1[ob]) + gs.sheep_radius*5f,  b2sy(gs.obsticle_y1[ob]) + gs.sheep_radius*5f
                        );

                paint.setAlpha(100);
                canvas.drawBitmap(tree_shadow_bitmap, global_matrix, paint);

                global_matrix.reset();
                paint.setAlpha(255);
                global_matrix.postScale(xscale2, yscale2);
                global_matrix.postTranslate(b2sx(gs.obsticle_x1[ob]),    b2sy(gs.obsticle_y1[ob]) );
                canvas.drawBitmap(tree_bitmap, global_matrix, paint);


            }
        }
	}

	void draw_control_wheel(Canvas canvas, float cx, float cy, float xo, float yo)
    {
        // Draws a joystick centred at (cx, cy) with the stick end at offset (xo, yo); the wheel
        // bitmap is scaled to a square two control radii wide.
        global_matrix.reset();
        float  xscale = (gs.control_radius*2f)/wheel_bitmap.getWidth();
        float  yscale = (gs.control_radius*2f)/wheel_bitmap.getHeight();
        global_matrix.postScale(xscale, yscale);
        global_matrix.postTranslate(cx-gs.control_radius,cy-gs.control_radius);
        paint.setARGB( 170, 0,0,0);
        canvas.drawBitmap(wheel_bitmap, global_matrix, paint);

        // keep the stick inside the wheel
        float r = utils.approx_hypot(xo, yo);
        // The stick is clamped to the rim: an offset of (120, 0) with a radius of 60 is scaled by
        // 0.5 to (60, 0).
        if( r > gs.control_radius )
        {
            float mul = gs.control_radius/r;
            xo *= mul;
            yo *= mul;
            r = gs.control_radius;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // A thick dark line under a thinner light one gives the stick an outline.
        paint.setStrokeWidth(gs.control_radius/4f);
	    paint.setARGB( 255, 110,110,110);

        canvas.drawLine(cx, cy, cx+xo, cy+yo, paint);
     	paint.setStrokeWidth(gs.control_radius/6f);
        paint.setARGB( 255, 190,190,190);
        canvas.drawLine(cx, cy, cx+xo, cy+yo, paint);
        float ballrad = gs.control_radius/3;
        paint.setStyle(Paint.Style.FILL);
        paint.setARGB( 255, 130,0,0);
        canvas.drawCircle(cx+xo, cy+yo, ballrad, paint);
        paint.setARGB( 255, 170,0,0);
        canvas.drawCircle(cx+xo, cy+yo, .85f*ballrad, paint);
        // shift the highlight on the ball according to the tilt of the stick
        float armlen = gs.control_radius * 4f;
        // Because r never exceeds the radius, r/armlen is at most 0.25; sin(asin(x)) is x, so the
        // shift is ballrad*r/(4*radius), a quarter of ballrad at full tilt.
        float angle = (float) Math.asin(r/armlen);
        float shift = (float) (ballrad*Math.sin(angle));
        float m2;
        // Guards the division when the stick is centred, leaving the highlight in the middle of
        // the ball.
        if( r > 0.00001 )
            m2 = shift / r;
        else
            m2 = 0;
        float xofftouse = xo * m2;
        float yofftouse = yo * m2;


        paint.setARGB( 255, 150,0,0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(gs.control_radius/16f);
        canvas.drawCircle(cx+xo+xofftouse, cy+yo+yofftouse, ballrad/3f, paint);



    }


	void draw_control_wheel_scores_and_hands(Canvas canvas)
	{

		// In normal play only the live joystick is drawn here; in demo mode two animated demo
		// wheels with hands and a tick or cross are drawn instead.
		paint.setARGB(255, 0, 255, 0);

		if( ! gs.showing_user_joystick_animation_mode)
        {

            draw_control_wheel( canvas,gs.control_centre_x, gs.control_centre_y, finger_xoff, finger_yoff);
        }
       else // ************************* displaying_user_joystick_animation_mode ************************
			for( int n=0; n <= 1; n++)
			{

				// The demo loop draws wheel 0, shown held and swept around with a tick, and wheel
				// 1, shown tapped with a cross.
				paint.setStyle(Paint.Style.FILL);
				paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL) );

				// The OK button appears only once the demo accepts a click.
				if( click_ok_allowed ) {
					float char_w = gs.canvas_width*0.3f;
					float char_h = char_w/2;
					global_matrix.reset();

					float  xscale = char_w/button_bitmap.getWidth();
					float  yscale = char_h/button_bitmap.getHeight();
					global_matrix.postScale(xscale, yscale);
					global_matrix.postTranslate( gs.canvas_width/2-char_w/2f, gs.canvas_height-1.2f*char_h);

					paint.setARGB(255, 0, 0, 0);
					canvas.drawBitmap(button_bitmap, global_matrix, paint);

					paint.setTextSize( char_h/2.0f );
					paint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText("确定", gs.canvas_width/2, gs.canvas_height-0.7f*char_h+0.2f*char_h, paint);
				}


				paint.setTextSize(gs.canvas_width*0.07f);
				paint.setTextAlign(Paint.Align.CENTER);

				paint.setARGB(255, 255, 255, 255);
				canvas.drawText("将您的手指一直放在", gs.canvas_width/2, gs.canvas_width*0.07f, paint);
				canvas.drawText("控制杆上", gs.canvas_width/2, gs.canvas_width*0.18f, paint);
				boolean draw_tick;
				float xoff2,yoff2;
				long t = gs.time_in_ms();

                // Wheel 0 is always shown deflected: time is folded into a ramp from 0 to 25000 ms
                // and back, which drives two gs.sin terms at different rates.
                if( n == 0 ) // ------------------- first demo control --------------------------------
                {
                    draw_tick = true;
                    long period,half_period;
                    period = 50000;
                    half_period = period/2;
                    t %= period;
                    if( t > half_period )
                        t = period - t;

                    xoff2 = gs.control_radius*gs.sin(t*0.065f)*0.7f;
                    yoff2 = gs.control_radius*gs.sin(t*0.03954f)*0.7f;


                }
                else // ------------------- second demo control --------------------------------
                {
                    long period,half_period;
					// Wheel 1 goes back and forth every 1.5 s: v = 2(t2/750 - 0.5) runs from -1 to
					// 1 and is clamped to ±0.7, so t2 = 600 gives 0.6.
					period = 1500;
                    half_period = period/2;
                    long t2 = t % period;
                    if( t2 > half_period )
                        t2 = period - t2;

                    float v = 2f*((float)t2/half_period - 0.5f);

                    if( v > 0.7f)
                        v = 0.7f;

                    if( v < -0.7f)
                        v = -0.7f;

                    yoff2 = gs.control_radius*v*0.9f;
                    xoff2 = 0.4f*yoff2;
                    // It is deflected only in odd 750 ms halves and centred in the others, which
                    // shows a tap rather than a held stick.
                    draw_tick = (t/half_period)%2!=0 ;

                }

				if(draw_tick)
					draw_control_wheel(canvas, gs.demo_control_centre_x[n], gs.demo_control_centre_y[n], xoff2, yoff2);
				else
					draw_control_wheel(canvas, gs.demo_control_centre_x[n], gs.demo_control_centre_y[n], 0, 0);

                // ---------------------------------- Draw hand --------------------------------------------------
                   paint.setARGB(170,0,0,0);
                   // The bent-finger hand goes with a deflected wheel and the straight hand with a
                   // centred one, both following the stick offset.
                   if(draw_tick)
                       canvas.drawBitmap(bent_bitmap_scaled, gs.demo_control_centre_x[n]-gs.canvas_width*0.03f+xoff2, gs.demo_control_centre_y[n]-gs.canvas_width*0.15f+yoff2 , paint);
				    else
                       canvas.drawBitmap(straight_bitmap_scaled, gs.demo_control_centre_x[n]-gs.canvas_width*0.03f+xoff2, gs.demo_control_centre_y[n]-gs.canvas_width*0.15f+yoff2 , paint);


                // ---------------------------------- Draw tick or cross ------------------------------------------
                  {
                    global_matrix.reset();
                    float wtok = gs.canvas_width/2;
                    float htok = gs.canvas_width/2;

                    float  xscale = wtok/newtick_bitmap.getWidth();
                    float  yscale = htok/newtick_bitmap.getHeight();
                    global_matrix.postScale(xscale, yscale);

                    global_matrix.postTranslate( (float) gs.canvas_width*0.31f-wtok/2f, gs.demo_control_centre_y[n]-htok/2f);

                    paint.setARGB(255, 0, 0, 0);
                    // Wheel 0 is marked with a tick and wheel 1 with a cross.
                    if(n == 0)
                        canvas.drawBitmap(newtick_bitmap, global_matrix, paint);
                    else
                        canvas.drawBitmap(newcross_bitmap, global_matrix, paint);

			}


			// ****************  End displaying_user_joystick_animation_mode ************************

		}
		// ****************  Time, level and score line ***********************

		if( gs.true_time_of_game_start != -1 || miliseconds_taken_for_last_game != -1)
		{
			// The clock prefers gs.get_game_active_duration and falls back to the last game's
			// duration when that returns -1.
			long milisecs_so_far,tim;

			float  txtsize = gs.canvas_width/15;
			if( gs.true_time_of_game_start != -1)
				milisecs_so_far = gs.get_game_active_duration();
			else
				milisecs_so_far = miliseconds_taken_for_last_game;

			long secs =milisecs_so_far/1000;

			secs %= 60;


			paint.setTextSize( txtsize );
			tim = gs.get_game_active_duration();
			if( tim == -1 )
				tim = miliseconds_taken_for_last_game;

			paint.setARGB( 255, 255, 255, 255);
			paint.setStyle(Paint.Style.FILL);

			if( !gs.showing_user_joystick_animation_mode) {
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL) );
				// Time is drawn from 1 text size in, the level from 4 and the score from 9, all on
				// one baseline at 1.3 text sizes.
				canvas.drawText( time_to_char_array(tim), 0, 5,1.0f*txtsize,1.3f*txtsize, paint );

                canvas.drawText(lev_to_char_array(),0,3,4f*txtsize, 1.3f*txtsize,  paint);

				paint.setTypeface(gs.font );


				// The score is drawn twice, as a 4 px stroke outline and then filled in blue over
				// it.
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(  4 );

				canvas.drawText(score_to_char_array(), 0,len_of_score_string,9f*txtsize, 1.3f*txtsize,  paint  );
				paint.setStyle(Paint.Style.FILL);
				paint.setARGB( 255, 0,0,255);
				canvas.drawText( score_to_char_array(), 0,len_of_score_string, 9f*txtsize,1.3f*txtsize,  paint  );


			}


		}

	}

	void draw_grass(Canvas canvas) {

		// The grass texture is shown only in normal play; the demo and grab mode use a flat
		// colour.
		if( !gs.showing_user_joystick_animation_mode && grab_screen == -1) {

			if (!no_grass) {
				paint.setShader(grass_bitmapshader);

                canvas.save();
				// Translating by the screen position of the background origin makes the tiled
				// texture scroll with the world.
				canvas.translate(b2sx(0), b2sy(0));// align the grass texture with the board origin
                canvas.drawPaint(paint);
                canvas.restore();

				paint.setShader(null);
			} else {
					// Levels flagged no_grass use flat green instead of the texture.
					paint.setARGB( 255, 0, 170, 0 );
					canvas.drawPaint(paint);
			}

		}
		else
		{
			canvas.drawRGB( 0x67, 0x8e, 0x78 );
		}

	}

	void draw_arrow(int ob, Canvas canvas)
	{

	     // each arrow is rotated about the bottom centre of the arrow bitmap
	     float yscale2;

	     // The arrow bitmap is scaled so its width equals arrow_length.
	     yscale2 = (gs.arrow_length)/arrow_bitmap.getWidth();
	     float xscale2 = yscale2;
	     paint.setARGB( 90, 0,0,0);
		 float distance = utils.approx_hypot( gs.obsticle_x1[ob]-gs.obsticle_x2[ob], gs.obsticle_y1[ob]-gs.obsticle_y2[ob]);
		 // Whole arrows only: a run 250 long with arrows 100 long gives 2 arrows.
		 int numa = (int) (distance/gs.arrow_length);
		 for(int i=0; i < numa;i++)
	     {
	          global_matrix.reset();
	          // Each arrow is rotated about the bottom centre of its bitmap, then placed
	          // arrow_length further along the obstacle's angle per arrow.
	          global_matrix.postRotate(gs.obsticle_angle[ob], arrow_bitmap.getWidth()/2, arrow_bitmap.getHeight());
              global_matrix.postScale(xscale2, yscale2);
	          global_matrix.postTranslate(b2sx(gs.obsticle_x1[ob]+i*gs.arrow_length*gs.sin(gs.obsticle_angle[ob]))-gs.arrow_length/2f, b2sy(gs.obsticle_y1[ob]-i*gs.arrow_length*gs.cos(gs.obsticle_angle[ob]))-gs.arrow_length );

	          canvas.drawBitmap(arrow_bitmap, global_matrix, paint);

	     }
	}

	void draw_shrubs(int ob, Canvas canvas)
	{
	    // Shrubs are filled with the tiled shrub texture, then outlined in translucent green.
	    paint.setAlpha(225);
		int idx = gs.obsticle_idx[ob];
		float tx,ty;
		int i;
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(shrubbery_bitmapshader);
        path.reset();
		path.setFillType(Path.FillType.EVEN_ODD);
		// The path is built relative to the first vertex, and the canvas is moved there, so the
		// texture is anchored to the shrub rather than to the screen.
		tx = b2sx(gs.shrub_x[idx][0]);
        ty = b2sy(gs.shrub_y[idx][0]);
		// The path starts at (0,0), which is the first vertex, and the outline ends at the first x
		// equal to -1.
		path.moveTo( 0.0f, 0.0f);
		// the outline ends with an x of -1
		for(i=0; gs.shrub_x[idx][i] != -1; i++)
			path.lineTo( b2sx(gs.shrub_x[idx][i])-tx , b2sy(gs.shrub_y[idx][i])-ty );
		path.close();
        canvas.save();
        canvas.translate(tx, ty);
		canvas.drawPath(path, paint);
		// The shader is cleared before the border, so the border is plain green and later paints
		// are not textured.
		paint.setShader(null);

		// overlay a green border
		paint.setAlpha(125);
		// The border is one sheep radius wide.
		paint.setStrokeWidth( gs.sheep_radius);
		paint.setARGB( 125, 0, 180, 0 );
		paint.setStyle(Paint.Style.STROKE);

		canvas.drawPath(path, paint);
        canvas.restore();
	}

	void draw_road(int ob, Canvas canvas)
	{
	 	 global_matrix.reset();
		 // The road is stretched to car_start_right wide and to the height between the obstacle's
		 // two y values.
		 float xscale = gs.car_start_right/road_bitmap.getWidth();
		 float yscale = (gs.obsticle_y2[ob]-gs.obsticle_y1[ob])/road_bitmap.getHeight();
		 global_matrix.postScale(xscale, yscale);
		 global_matrix.postTranslate( b2sx(gs.obsticle_x1[ob]) , b2sy(gs.obsticle_y1[ob]) );
		 paint.setARGB( 255, 0,0,0);
		 canvas.drawBitmap(road_bitmap, global_matrix, paint);
	}

	void draw_circle(int ob, Canvas canvas)
	{
	    // Circles have radius gs.sc_radius, the same radius do_physics uses to tag sheep 0.
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setStrokeWidth(gatethick);
	    paint.setARGB( 125, 0,255, 0);
	    canvas.drawCircle(b2sx(gs.obsticle_x1[ob]),b2sy(gs.obsticle_y1[ob]), gs.sc_radius, paint);
	}






















	//*************************************************************************************************************
	// Draw all active cars.
	//*************************************************************************************************************
	void draw_cars (Canvas canvas)
	{
		// Only active slots are drawn, each with the bitmap picked at spawn.
		for(int i=0; i<gs.MAX_CARS; i++)
		{
			if (gs.car_active[i])
			{
				global_matrix.reset();

				float h = carheight;
				float w = carwidth;

				float sx, sy;

				sx = w / car_bitmap[gs.car_bitmap_idx[i]].getWidth();
				sy = h / car_bitmap[gs.car_bitmap_idx[i]].getHeight();

				global_matrix.postScale(sx, sy);

				// Rightward cars are turned 180 degrees about the centre of the scaled car, then
				// the car is placed with its centre on its position.
				if (gs.car_direction[i])
					global_matrix.postRotate(180, hcarwidth, hcarheight);

				global_matrix.postTranslate(b2sx(gs.car_x[i]) - hcarwidth, b2sy(gs.car_y[i]) - hcarheight);

				paint.setARGB(255, 0, 0, 0);

				canvas.drawBitmap(car_bitmap[gs.car_bitmap_idx[i]],global_matrix, paint);

			}						
		}
	} // draw cars






	//*************************************************************************************************************
	// Draw dead sheep
	//*************************************************************************************************************
	void draw_dead_sheep (Canvas canvas)
	{
		int i;
		for (i=0; i< gs.num_sheep ; i++)
		{
			// Dead sheep use the same 1.5-diameter height as live ones.
			paint.setARGB(255, 0, 0, 0);
			if (!gs.sheep_alive[i])
			{

				global_matrix.reset();
				global_matrix.postRotate(gs.sheep_angle[i],
						dead_sheep_bitmap.getWidth()/2, dead_sheep_bitmap.getHeight()/2);
				float h = 1.5f * (gs.sheep_radius *2);
				float dscale = h / dead_sheep_bitmap.getHeight();                
				global_matrix.postScale( dscale, dscale );
				global_matrix.postTranslate((b2sx(gs.sheep_x[i]) -gs.sheep_radius),
						b2sy(gs.sheep_y[i]) -gs.sheep_radius);

				canvas.drawBitmap(dead_sheep_bitmap,global_matrix,paint);
			}
		}		
	} 







	//*************************************************************************************************************
	void draw_farmer (int ob, Canvas canvas)
	{
		float dscale;
		int line_no;

		line_no = ob;

		// The farmer is drawn six sheep radii tall and rotated by angle-90 about the top centre of
		// the bitmap.
		dscale = gs.sheep_radius *6 / farmer_bitmap.getHeight();                

		global_matrix.reset();
		global_matrix.postRotate(gs.obsticle_angle[line_no]-90,farmer_bitmap.getWidth()/2, 0);
		global_matrix.postScale( dscale, dscale );
		// The shadow is offset a third of a sheep radius right and down at half alpha, then the
		// farmer is drawn over it.
		global_matrix.postTranslate(b2sx(gs.obsticle_x1[line_no])+ gs.sheep_radius/3,
				b2sy(gs.obsticle_y1[line_no])+ gs.sheep_radius/3);
		paint.setARGB(125, 0x00,0x00,0x00);
		canvas.drawBitmap(farmer_shadow_bitmap,global_matrix ,paint);

		global_matrix.reset();
		global_matrix.postRotate(gs.obsticle_angle[line_no]-90,farmer_bitmap.getWidth()/2, 0);
		global_matrix.postScale( dscale, dscale );
		global_matrix.postTranslate(b2sx(gs.obsticle_x1[line_no]),
				b2sy(gs.obsticle_y1[line_no]));
		paint.setARGB(255, 0x00,0x00,0x00);
		canvas.drawBitmap(farmer_bitmap,global_matrix ,paint);




	} // farmer



	float exact_hypot(float sx, float sy)
	{
		// A true square root, used for pen bars instead of utils.approx_hypot.
		return (float) Math.sqrt(sx * sx + sy * sy);
	} // exact_hypot()



	//*************************************************************************************************************
	void draw_gate_style_element (int line_no, Canvas canvas)
	{
		float len;
		float angle = 0;
		float xscale = 0;
		float yscale = 0;
		float draw_at_x, draw_at_y;

		draw_at_x = gs.obsticle_x1[line_no];
		draw_at_y = gs.obsticle_y1[line_no];
		// The shadow line is shifted by half a bar thickness right and down.
		paint.setStrokeWidth(gatethick);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setARGB(125, 0x00,0x00,0x00);
		canvas.drawLine(b2sx(gs.obsticle_x1[line_no]+gatethick/2),b2sy(gs.obsticle_y1[line_no]+gatethick/2),
				b2sx(gs.obsticle_x2[line_no]+gatethick/2),b2sy(gs.obsticle_y2[line_no]+gatethick/2),
				paint);

		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setARGB(0xff, 0xff,0xff,0xff);
		// Bars are drawn 1.5 gate thicknesses high and stretched to the obstacle's length.
		float h = 1.5f * gatethick;

		if (gs.obsticle_type[line_no]==gs.OB_gate)
		{
			// Gates use the negated obstacle angle, bridges the angle minus 90, and pens the angle
			// unchanged.
			angle = -gs.obsticle_angle[line_no];
			len = utils.approx_hypot(gs.obsticle_y2[line_no]-gs.obsticle_y1[line_no],gs.obsticle_x2[line_no]-gs.obsticle_x1[line_no]);
			yscale = h / gate_bitmap.getHeight();
			xscale = len / gate_bitmap.getWidth();
		} // gate
		else
		{
			if (gs.obsticle_type[line_no]==gs.OB_bridge)
			{
				len = utils.approx_hypot(gs.obsticle_y2[line_no]-gs.obsticle_y1[line_no],gs.obsticle_x2[line_no]-gs.obsticle_x1[line_no]);
				angle = gs.obsticle_angle[line_no]-90;
				yscale = h / gate_bitmap.getHeight();
				xscale = len / gate_bitmap.getWidth();

			}
			else
			{
				if (gs.obsticle_type[line_no]==gs.OB_pen)
				{
					len = exact_hypot(gs.obsticle_y2[line_no]-gs.obsticle_y1[line_no],gs.obsticle_x2[line_no]-gs.obsticle_x1[line_no]);
					angle = gs.obsticle_angle[line_no];
					yscale = h / gate_bitmap.getHeight();
					xscale = len / gate_bitmap.getWidth();
				}
			}
		}

		global_matrix.reset();
		global_matrix.postScale( xscale, yscale );                
		// Rotation is about the left end of the bar at half its height, the anchor placed on the
		// obstacle's first point.
		global_matrix.postRotate(angle,0,h/2);
		global_matrix.postTranslate(b2sx(draw_at_x),b2sy(draw_at_y)-h/2);


		paint.setARGB(255, 0x00,0x00,0x00);
		canvas.drawBitmap(gate_bitmap,global_matrix ,paint);		

	} // draw_gate_style_element





	//*************************************************************************************************************
	void draw_post (int ob, Canvas canvas)
	{
		float dscale;                

		paint.setStyle(Paint.Style.FILL);
		paint.setARGB(125, 0x00,0x00,0x00);
		// The orange post sits on a half-alpha shadow offset by one gate thickness.
		canvas.drawCircle(b2sx(gs.obsticle_x1[ob])+gatethick,b2sy(gs.obsticle_y1[ob])+gatethick,1.6f*gatethick,paint);

		paint.setARGB(0xff, 234,117,0);
		canvas.drawCircle(b2sx(gs.obsticle_x1[ob]),b2sy(gs.obsticle_y1[ob]),1.6f*gatethick,paint);

		global_matrix.reset();	

		// The loop graphic is 0.6 canvas widths wide, with its top-left 0.3 widths left of and
		// above the post.
		dscale = (float)(gs.canvas_width*0.6 / circle_of_arrows_bitmap.getWidth());
		global_matrix.postScale( dscale, dscale );                

		global_matrix.postTranslate(b2sx(gs.obsticle_x1[ob])-gs.canvas_width*0.6f/2,
				b2sy(gs.obsticle_y1[ob])-gs.canvas_width*0.3f);
		paint.setARGB(90, 0x00,0x00,0x00);
		canvas.drawBitmap(circle_of_arrows_bitmap,global_matrix,paint);

	} // draw_post




	//*************************************************************************************************************
	void draw_bridge (int ob, Canvas canvas)
	{
		float h;
		float xscale;                
		float yscale;

		global_matrix.reset();	

		// The water is sized to width2 by height2 and centred on (cx, cy); the deck is then sized
		// to width by height, rotated about its own centre and drawn on top.
		xscale = gs.obsticle_width2[ob] / water_bitmap.getWidth();
		h = gs.obsticle_height2[ob];
		yscale = h / water_bitmap.getHeight();
		global_matrix.postScale( xscale, yscale );                


		global_matrix.postTranslate(b2sx(gs.obsticle_cx[ob])-gs.obsticle_width2[ob]/2,
				b2sy(gs.obsticle_cy[ob])-gs.obsticle_height2[ob]/2);
		paint.setARGB(0xff, 0x00,0x00,0x00);
		canvas.drawBitmap(water_bitmap,global_matrix,paint);


		global_matrix.reset();	



		xscale = gs.obsticle_width[ob] / bridge_bitmap.getWidth();
		h = gs.obsticle_height[ob];
		yscale = h / bridge_bitmap.getHeight();
		global_matrix.postScale( xscale, yscale );                
		global_matrix.postRotate(gs.obsticle_angle[ob],gs.obsticle_width[ob]/2,h/2);


		global_matrix.postTranslate(b2sx(gs.obsticle_cx[ob])-gs.obsticle_width[ob]/2,
				b2sy(gs.obsticle_cy[ob])-gs.obsticle_height[ob]/2);
		paint.setARGB(0xff, 0x00,0x00,0x00);
		canvas.drawBitmap(bridge_bitmap,global_matrix,paint);

	} // draw_bridge


	//*************************************************************************************************************
	void draw_wall (int line_no, Canvas canvas)
	{

		// A half-alpha shadow line first, then the brown wall over it.
		paint.setStrokeWidth(gatethick);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setARGB(125, 0x00,0x00,0x00);
		canvas.drawLine(b2sx(gs.obsticle_x1[line_no]+gatethick/2),b2sy(gs.obsticle_y1[line_no]+gatethick/2),
				b2sx(gs.obsticle_x2[line_no]+gatethick/2),b2sy(gs.obsticle_y2[line_no]+gatethick/2),
				paint);

		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setARGB(0xff, 128,64,0x00);
		canvas.drawLine(b2sx(gs.obsticle_x1[line_no]),b2sy(gs.obsticle_y1[line_no]),
				b2sx(gs.obsticle_x2[line_no]),b2sy(gs.obsticle_y2[line_no]),
				paint);

	} // draw_wall


	
	//*************************************************************************************************************
	// Draw the "line" obsticles.
	//*************************************************************************************************************
	void draw_obsticles (Canvas canvas)
	{
		int ob;


		// The thickness is set each frame before the demo return, so other code that reads
		// gatethick has a value even in demo mode.
		gatethick = gs.canvas_width / 70.0f;

		if(gs.showing_user_joystick_animation_mode) return;  // Don't draw obstacles during the user joystick animation.

		// Each obstacle is drawn by its type; bridges draw water and deck only from their root
		// entry, but every bridge entry also gets a bar.
		for(ob=0; gs.obsticle_type[ob]!=0; ob++)
		{

			if (gs.obsticle_type[ob]==gs.OB_shrub) draw_shrubs(ob, canvas);
			if (gs.obsticle_type[ob]==gs.OB_arrow) draw_arrow(ob, canvas);
			if (gs.obsticle_type[ob]==gs.OB_road) draw_road(ob, canvas);
			if (gs.obsticle_type[ob]==gs.OB_circle) draw_circle(ob, canvas);
			if (gs.obsticle_type[ob]==gs.OB_farmer) draw_farmer(ob, canvas);
			if (gs.obsticle_type[ob]==gs.OB_bridge && gs.obsticle_isroot[ob]) draw_bridge(ob, canvas);

			if (gs.obsticle_type[ob]==gs.OB_post) draw_post(ob, canvas);

			if (gs.obsticle_type[ob]==gs.OB_wall) draw_wall(ob, canvas);

			// Gates, pens and bridges share the stretched-bar drawing.
			if (gs.obsticle_type[ob]==gs.OB_gate || gs.obsticle_type[ob]==gs.OB_pen || gs.obsticle_type[ob]==gs.OB_bridge) // gate, pen & bridge bars.
			{

				draw_gate_style_element(ob, canvas);

			}  // gate, pen


			// Semi-transparent yellow dashed exit line for root obsticles.
			if (gs.obsticle_isroot[ob] && (
					gs.obsticle_type[ob]==gs.OB_gate || gs.obsticle_type[ob]==gs.OB_pen
					|| gs.obsticle_type[ob]==gs.OB_road
					|| gs.obsticle_type[ob]==gs.OB_bridge
					|| gs.obsticle_type[ob]==gs.OB_post
					|| gs.obsticle_type[ob]==gs.OB_cross ) )
			{
				// The dash effect is set only for the exit line and then removed, so no other
				// stroke is dashed.
				paint.setPathEffect(dpe);
				paint.setStrokeWidth(gatethick);
				paint.setStyle(Paint.Style.STROKE);
				paint.setARGB(80, 255, 255, 0);
				canvas.drawLine(b2sx(gs.obsticle_crossline_exit_x1[ob]),b2sy(gs.obsticle_crossline_exit_y1[ob]),
						b2sx(gs.obsticle_crossline_exit_x2[ob]),b2sy(gs.obsticle_crossline_exit_y2[ob]),
						paint);
				paint.setPathEffect(null);
			}

		} // for obs   

		// Dead sheep and cars are drawn after all obstacles, so they appear on top of roads and
		// water.
		draw_dead_sheep(canvas);


		draw_cars(canvas);



	} // obs


	//*************************************************************************************************************
	//*************************************************************************************************************
	// For pen, bridges, posts, roads, etc, add a short completion tick animation at the display point
	// of obsticles that are complete.
	//*************************************************************************************************************
	void draw_tick_animation_obsticle_completed (Canvas canvas)
	{
		int ob;

		for(ob=0; gs.obsticle_type[ob]!=0; ob++)
		{
			if (gs.obsticle_completed[ob])
			{
				// A completed pen shows no tick until its door has shut.
				if (gs.obsticle_type[ob] == gs.OB_pen && !gs.pen_door_is_shut)
				{
					gs.debug ("Door closing: gs.obsticle_angle[gs.pen_obs]="+gs.obsticle_angle[gs.pen_obs]);
				}
				else
				{
					// Over 450 ms the tick fades in from alpha 0 to 255 while shrinking from six
					// times its size to its size; at 225 ms the multiplier is 3 and alpha about
					// 127.
					float tick_animation_duration = 450.0f;

					long true_time_since_completion = gs.time_in_ms() - gs.true_time_of_completion[ob];


					paint.setARGB((int) (Math.min(255f, 255f * (((float)true_time_since_completion)/tick_animation_duration))),0x00,0x00,0x00);

					global_matrix.reset();                              

					float h = gs.canvas_width *0.25f;

					float dscale = h / tick_bitmap.getWidth();                
					float dscale2 = h / tick_bitmap.getHeight();                

					float mult = 6.0f * (tick_animation_duration-(float)true_time_since_completion) / tick_animation_duration;


					// After the animation ends the multiplier stays at 1, and the alpha caps at
					// 255.
					mult = Math.max(1, mult);

					dscale*=mult;
					dscale2*=mult;




					global_matrix.postScale( dscale, dscale2 );                

					global_matrix.postTranslate(b2sx(gs.obsticle_display_x[ob])-gs.canvas_width*0.25f/2,
							b2sy(gs.obsticle_display_y[ob])-gs.canvas_width*0.25f/2);



					canvas.drawBitmap(tick_bitmap,global_matrix,paint);


					// The level ends in success once the final obstacle's tick has finished, all
					// pending score is counted, the dog lives, the score is nonzero and any pen is
					// shut. onDraw then sets completed_dialog_instigated in the same pass, so this
					// fires once per attempt.
					if ( !completed_dialog_instigated && 

							(ob == gs.final_obsticle_in_this_level) && (true_time_since_completion > tick_animation_duration)

							&& gs.additional_score_yet_to_register == 0
							&& gs.dog_alive
							&& gs.game_score != 0
							// no pen or door is shut.
							&& ((gs.pen_obs == -1) || gs.pen_door_is_shut)
							)
					{
						level_completion_success_status = true;
						level_completion_string = "完成!";

						gs.debug  ("put_level_completed_dialog_up_immediately = true cos completed last obsticle");
						// Freezing stops the game while onDraw opens the dialog straight after
						// this frame.
						gs.put_level_completed_dialog_up_immediately = true;
						gs.freeze_game("completed, gs.pen_door_is_shut="+gs.pen_door_is_shut);	
					}
				} // pen door is closed ...
			} // completed
		} // for obs
	}








	//*************************************************************************************************************
	// drawable game background
	//*************************************************************************************************************
	void draw_background (Canvas canvas)
	{
		// Grass always draws; obstacles and ticks are skipped during the demo.
		draw_grass(canvas);

		if (!gs.showing_user_joystick_animation_mode)
		{
			draw_obsticles (canvas);

			draw_tick_animation_obsticle_completed(canvas);
		}


	} // draw_background



	//
	// draw dog
	//	
	//
	void draw_dog (Canvas canvas)
	{


		// A NaN heading is reset so the rotation matrix stays valid.
		if (Float.isNaN(gs.dog_angle)) gs.dog_angle = 0;

		dog_shadow_offset = (gs.sheep_radius/3);

		if (gs.dog_alive)
		{
			// Time over 80 ms steps through 8 frames, and indices 5, 6 and 7 fold to 3, 2 and 1,
			// giving 0 1 2 3 4 3 2 1 every 640 ms.
			int dog_bitmap_number_to_draw = (int) (gs.time_in_ms() / 80 % 8);
			if (dog_bitmap_number_to_draw > 4) dog_bitmap_number_to_draw = 8 - dog_bitmap_number_to_draw;

			// The dog is drawn 4.2 dog radii tall, scaled from frame 0's height.
			float dscale = (gs.dog_radius *2) * 2.1f / dog_bitmap[0].getHeight();


			// Draw the shadow
			paint.setARGB(125, 0x00,0x00,0x00);
			global_matrix.reset();
			global_matrix.postRotate(gs.dog_angle,
					dog_bitmap[0].getWidth()/2.0f, dog_bitmap[0].getHeight()/2.0f);
			global_matrix.postScale( dscale, dscale );                
			// The shadow is offset a third of a sheep radius right and down and drawn before the
			// dog.
			global_matrix.postTranslate((b2sx(gs.dog_x) -gs.sheep_radius) + dog_shadow_offset,
					(b2sy(gs.dog_y) -gs.sheep_radius) + dog_shadow_offset);

			canvas.drawBitmap(dog_shadow_bitmap[dog_bitmap_number_to_draw],global_matrix,paint);


			// Draw the image
			paint.setARGB(255, 255,255, 0);
			global_matrix.reset();
			global_matrix.postRotate(gs.dog_angle,
					dog_bitmap[0].getWidth()/2.0f, dog_bitmap[0].getHeight()/2.0f);
			global_matrix.postScale( dscale, dscale );                
			global_matrix.postTranslate((b2sx(gs.dog_x) -gs.sheep_radius),
					(b2sy(gs.dog_y) -gs.sheep_radius));

			canvas.drawBitmap(dog_bitmap[dog_bitmap_number_to_draw],global_matrix,paint);
		}



		// Fenton


		if (gs.fenton_active)
		{

			// Draw the shadow
			paint.setARGB(125, 0x00,0x00,0x00);
			global_matrix.reset();
			global_matrix.postRotate(gs.fenton_angle,
					fenton_bitmap.getWidth()/2.0f, fenton_bitmap.getHeight()/2.0f);

			// fenton is drawn at the dog's size from its own bitmap.
			float dscale2 = (gs.dog_radius *2) * 2.1f / fenton_bitmap.getHeight();
			global_matrix.postScale( dscale2, dscale2 );                
			global_matrix.postTranslate((b2sx(gs.fenton_x) -gs.sheep_radius) + dog_shadow_offset,
					(b2sy(gs.fenton_y) -gs.sheep_radius) + dog_shadow_offset);
			canvas.drawBitmap(fenton_shadow_bitmap,global_matrix,paint);


			// Draw the image
			paint.setARGB(255, 255,255, 0);
			global_matrix.reset();
			global_matrix.postRotate(gs.fenton_angle,
					fenton_bitmap.getWidth()/2.0f, fenton_bitmap.getHeight()/2.0f);

			dscale2 = (gs.dog_radius *2) * 2.1f / fenton_bitmap.getHeight();
			global_matrix.postScale( dscale2, dscale2 );                
			global_matrix.postTranslate((b2sx(gs.fenton_x) -gs.sheep_radius),
					(b2sy(gs.fenton_y) -gs.sheep_radius));
			canvas.drawBitmap(fenton_bitmap,global_matrix,paint);

		}

	}


	//
	// draw sheep
	//	
	//
	void draw_sheep (Canvas canvas)
	{
		int i;


		// All shadows are drawn before any sheep, so no shadow falls over a neighbouring sheep.
		float shadow_offset = (gs.sheep_radius/3);

		paint.setARGB(255, 255,255, 255);


		// Draw sheep shadows
		for (i=0; i< gs.num_sheep; i++)
		{
			if (gs.sheep_alive[i])

			{
				paint.setARGB(125, 0x00,0x00,0x00);

				global_matrix.reset();

				global_matrix.postRotate(gs.sheep_angle[i],
						sheep_shadow_bitmap.getWidth()/2.0f, sheep_shadow_bitmap.getHeight()/2.0f);


				float h = 1.5f * (gs.sheep_radius *2);
				float dscale = h / sheep_shadow_bitmap.getHeight();                
				global_matrix.postScale( dscale, dscale );                
				global_matrix.postTranslate((b2sx(gs.sheep_x[i]) -gs.sheep_radius) + shadow_offset,
						(b2sy(gs.sheep_y[i]) -gs.sheep_radius) + shadow_offset);

				canvas.drawBitmap(sheep_shadow_bitmap,global_matrix,paint);
			}
		}




		// Draw sheep.
		for (i=0; i< gs.num_sheep; i++)
		{
			if (gs.sheep_alive[i])

			{
				global_matrix.reset();

				global_matrix.postRotate(gs.sheep_angle[i],
						sheep_bitmap.getWidth()/2, sheep_bitmap.getHeight()/2);


				// Sheep are 1.5 diameters tall, the same as their shadows.
				float h = 1.5f * (gs.sheep_radius *2); // TODO: cache this
				float dscale = h / sheep_bitmap.getHeight();                
				global_matrix.postScale( dscale, dscale );                
				global_matrix.postTranslate((b2sx(gs.sheep_x[i]) -gs.sheep_radius),
						b2sy(gs.sheep_y[i]) -gs.sheep_radius);
				paint.setARGB(255, 0,0,0);

				// sheep_tagged[] flag values have meanings:
				//		0: Not tagged
				//      1: Tagged
				//      2: Done

				switch (gs.sheep_tagged[i])
				{
				case 0: 
					canvas.drawBitmap (sheep_bitmap,global_matrix,paint);
					break;
				case 1: 
					canvas.drawBitmap (sheeptagged_bitmap,global_matrix,paint);
					break;
				case 2: 
					canvas.drawBitmap (sheepdone_bitmap,global_matrix,paint);
					break;
				default:
					break;

				}
			}
		} // draw sheep
	}



	//*************************************************************************************************************
	// Tests if the passed coordinates lie within the rectangle bounded by the four obsticle lines
	// starting at base_ob.
	//*************************************************************************************************************
	boolean inside_rectangular_object_boundary (float x, float y, int base_ob)
	{
		// The four obstacles from base_ob are the sides: 0 and 1 form one opposite pair and 2 and
		// 3 the other. The point must lie between both pairs.
		return   

		between_parallel_lines(x, y,                             // sheep
				gs.obsticle_x1[base_ob],gs.obsticle_y1[base_ob], gs.obsticle_x2[base_ob],gs.obsticle_y2[base_ob],// wall x
				gs.obsticle_x1[base_ob+1],gs.obsticle_y1[base_ob+1], gs.obsticle_x2[base_ob+1],gs.obsticle_y2[base_ob+1]) // wall y
				&&
				between_parallel_lines(x, y,                             // sheep
						gs.obsticle_x1[base_ob+2],gs.obsticle_y1[base_ob+2], gs.obsticle_x2[base_ob+2],gs.obsticle_y2[base_ob+2],// wall x
						gs.obsticle_x1[base_ob+3],gs.obsticle_y1[base_ob+3], gs.obsticle_x2[base_ob+3],gs.obsticle_y2[base_ob+3]); // wall y
	} // inside_rectangular_object_boundary






	//*************************************************************************************************************
	// Tests if the passed coordinates lie within a 4-point rectangle.
	//*************************************************************************************************************

	boolean inside_rectangle (float x, float y,
			float x1, float y1, 
			float x2, float y2, 
			float x3, float y3,
			float x4, float y4 )
	{
		// Corners are taken in order around the rectangle: sides 1-2 and 3-4 form one pair, sides
		// 2-3 and 4-1 the other.
		return   
		between_parallel_lines(x, y,        // sheep
				x1,y1, x2,y2,// wall x1
				x3,y3, x4,y4
				)   // wall y1
				&&
				between_parallel_lines(x, y,// sheep
						x2,y2, x3,y3,// wall x2
						x4,y4, x1,y1
						); // wall y2

	} // inside rectangle








	//*************************************************************************************************************
	// Tests if pos_x,pos_y is between two parallel lines.
	//*************************************************************************************************************
	boolean between_parallel_lines (float pos_x, float pos_y, 
			float x1, float y1, float x2, float y2,
			float xa, float ya, float xb, float yb
			)
	{
		// Cases:
		// vertical lines: pos_x between x1 and xa
		// horizontal lines: pos_y between y1 and ya
		// otherwise each line is y = -m*x + bo, with bo = y + m*x for a point on that line.

		float pair1_lower_y1;
		// Only the first line's slope is used and the second line contributes just (xa, ya), so
		// the lines are treated as parallel and xb, yb are not read.
		float pair1_higher_y2;

		// A vertical first line compares only x against the two lines' x values.
		if (x2==x1)
		{
			return (pos_x >= Math.min(x1, xa)) && (pos_x <= Math.max(x1, xa));
		}
		else if (y2 == y1)
		{
			// A horizontal first line compares only y.
			return (pos_y >= Math.min(y1, ya)) && (pos_y <= Math.max(y1,ya));
		}
		else
		{

			// Each line is written as y = -m2*x + bo. For lines through (0,0)-(1,1) and (0,2), m2
			// is -1, bo1 is 0 and bo2 is 2; at x=1 the bounds are 1 and 3, so the point (1,2) is
			// inside.
			float m2 = (y1-y2)/(x2-x1);
			float bo1 = y1 +m2*x1;


			float bo2 = ya +m2*xa;



			pair1_lower_y1 = -m2*pos_x +bo1;
			pair1_higher_y2 = -m2*pos_x +bo2;

			// Taking min and max means the order of the two lines does not matter.
			return  (pos_y >= Math.min(pair1_lower_y1, pair1_higher_y2)) 
					&& (pos_y <= Math.max(pair1_lower_y1,pair1_higher_y2));
		}
	} // between_parallel_lines



















	/**
	 * Decodes each bitmap only while its field is null, so a repeat call loads only what is
	 * missing. It bumps the loading progress nine times; sd only controls the closing debug line.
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
		// Progress is bumped after each group of decodes, not each bitmap.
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

		// The hand bitmaps are scaled from screen_width, which the loader thread sets before this
		// runs.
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

		// Each tiled shader is built together with its bitmap, so the shader exists whenever the
		// bitmap does.
		if (shrub_bitmap == null) {
			sd = true;
			shrub_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.shrub);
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


	/**
	 * Prepares and rewinds each existing player; onResume calls this after onPause stopped them,
	 * since a stopped MediaPlayer must be prepared again before it can start.
	 */
	void prepare_all_sounds() {
		gs.debug("sound: startAllSound() called");
		if (counter_sound != null) {
			try {
				// Errors from prepare, such as a player in a state that does not allow it, are
				// printed and skipped so the remaining players are still prepared.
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
	 * Stops each existing player without releasing it; prepare_all_sounds readies them again.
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

	/**
	 * Checks the step from the sheep's position to position plus (sx, sy) against each root
	 * obstacle in index order, and returns the first root whose exit line it crosses, or -1.
	 */
	int sheep_completing_test(int sh, float sx, float sy) {
		// gs.sheep_x[sh], gs.sheep_y[sh]
		// -- current position of sheep
		// sx, sy current step of the sheep

		int ans = -1;
		for (int ob = 0; gs.obsticle_type[ob] != 0; ob++) {
			if (gs.obsticle_isroot[ob]) { // check sheep against each root
											 // obsticle
				vert_problem = false;
				// Crossing a root's entry line in its correct direction records that root as the
				// sheep's latest entry.
				if (raw_cross(gs.sheep_x[sh], gs.sheep_y[sh], gs.sheep_x[sh]
						+ sx, gs.sheep_y[sh] + sy,

				gs.obsticle_crossline_entry_x1[ob],
						gs.obsticle_crossline_entry_y1[ob],
						gs.obsticle_crossline_entry_x2[ob],
						gs.obsticle_crossline_entry_y2[ob],
						gs.obsticle_crossline_correct_direction[ob])) {
					gs.sheep_highest_root_obsticle_entry_completed[sh] = ob;
				}
				if (vert_problem) {
					vert_problem = false;
				}

				// The exit line only counts once the sheep's recorded entry is at this root or
				// later, except for cross obstacles, which need no entry.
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
						// The first root whose exit is crossed wins, and the search stops.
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
		// Tests the step against invisible obstacles only. On the first one crossed it sets
		// alternate_step_x and alternate_step_y and returns true.
		boolean ans = false;
		// -----------------
		for (int ob = 0; gs.obsticle_type[ob] != 0; ob++) {
			if (!ghost_mode && gs.obsticle_type[ob] == gs.OB_invis) { // if cross
																			 // obsticle
				if (raw_cross(startx, starty, startx + stepx, starty + stepy,
						gs.obsticle_x1[ob], gs.obsticle_y1[ob],
						gs.obsticle_x2[ob], gs.obsticle_y2[ob], 0)) {

					ans = true;

					float size = utils.approx_hypot(stepx, stepy);
					// atan2(dx, dy) makes (size sin θ, size cos θ) run along the obstacle line,
					// with the step's length.
					float theta = (float) Math.atan2(gs.obsticle_x2[ob]
							- gs.obsticle_x1[ob], gs.obsticle_y2[ob]
							- gs.obsticle_y1[ob]);

					float as1x = (float) (size * Math.sin(theta));
					float as1y = (float) (size * Math.cos(theta));
					float as2x = (float) -(size * Math.sin(theta));
					float as2y = (float) -(size * Math.cos(theta));

					// The direction whose end lies nearer the requested end wins. For a horizontal
					// wall and step (3,-4), size is 5; (5,0) lies 4.47 away and (-5,0) lies 8.94
					// away, so (5,0) is chosen.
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
		// Delegates to raw_cross2 with the same arguments.
		boolean ans2 = raw_cross2(w1ax, w1ay, w1bx, w1by, w2ax, w2ay, w2bx,
				w2by, direction);

		return ans2;
	}

	/**
	 * Intersects the movement segment w1 with the wall segment w2 using slope and intercept.
	 * direction 0 counts any crossing; direction 1 counts only crossings in the wall's correct
	 * direction.
	 */
	boolean raw_cross2(float w1ax, float w1ay, float w1bx, float w1by,
			float w2ax, float w2ay, float w2bx, float w2by, int direction) {

		float a1_denominator;
		float a2_denominator;
		float a1, a2, b1, b2, cross_denominator, x_coord_of_crossing_point, y_coord_of_crossing_point;
		float w1cx, w1cy;

		// Reset on every call; nothing in this method sets it again.
		numcrosstoshow = 0;

		boolean ans = false;

		// Note for w1ax, 1st subscript 1 means the movement line segment
		// note for w2ax 1st subscript 2 means the wall (or other) object
		// note for w1ax w1ay is the current position and w1bx-w1by is the next
		// pos.

		a1_denominator = (w1ax - w1bx);
		a2_denominator = (w2ax - w2bx);

		// With neither segment vertical, both are turned into y = a*x + b and their crossing x is
		// computed.
		if (a1_denominator != 0 && a2_denominator != 0) { // most common case
			a1 = (w1ay - w1by) / a1_denominator;
			b1 = w1ay - a1 * w1ax;

			a2 = (w2ay - w2by) / a2_denominator;
			b2 = w2ay - a2 * w2ax;

			cross_denominator = a1 - a2;
			// Equal slopes, parallel or collinear, never count as a crossing.
			if (cross_denominator != 0) { // w1-->w1b crosses line (or its
											 // extension) segment of wall A

				x_coord_of_crossing_point = (b2 - b1) / cross_denominator;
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
						// A point 1000 steps past the end of the movement must lie on or above the
						// wall's line (smaller or equal y) for a direction-1 crossing to count.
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
				t = a1_denominator;
				a2_denominator = t;
			}

			// When the movement is the vertical one, the wall's line is evaluated at the
			// movement's x, and that point must lie within the movement's y span and the wall's x
			// span; direction is not checked here.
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
	 * Even-odd ray test over the shrub's shrub_nvert vertices: each edge that straddles testy and
	 * crosses to the right of testx flips the result. For a square from (0,0) to (10,10), the
	 * point (5,5) crosses only the right edge, so it is inside.
	 */
	Boolean point_in_shrub(int shrub_idx, float testx, float testy) {
		int i, j;
		Boolean c = false;
		for (i = 0, j = gs.shrub_nvert[shrub_idx] - 1; i < gs.shrub_nvert[shrub_idx]; j = i++) {
			if (((gs.shrub_y[shrub_idx][i] > testy) != (gs.shrub_y[shrub_idx][j] > testy))
					&& (testx < (gs.shrub_x[shrub_idx][j] - gs.shrub_x[shrub_idx][i])
							* (testy - gs.shrub_y[shrub_idx][i])
							/ (gs.shrub_y[shrub_idx][j] - gs.shrub_y[shrub_idx][i])
							+ gs.shrub_x[shrub_idx][i]))
				c = !c;
		}
		return c;
	}

	/**
	 * The high-scores id opens the high-score activity; the new-game id restarts at
	 * menu_selected_level.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == high_scores_button_id) {
			Intent in = new Intent("android.intent.action.HIGH");
			startActivity(in);
			gs.debug("Back from high score activity - but now thread is zapped!!!");
		} else if (id == new_game_button_id) {
			gs.current_level = menu_selected_level;
			restart_inits(gs.current_level);
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared first, so any later physics or drawing pass returns early instead of touching
		// the recycled bitmaps.
		sound_and_bitmaps_loaded = false;
		gs.unbindDrawables(game_frame_layout);
		// Each bitmap is recycled and set to null, so init_all_bitmaps would decode it again.
		recycle_all_bitmaps();

		info_being_displayed_dont_reactivate_when_menu_shuts = false;
		gs.debug("onDestroy()");
		killAllSound();
		super.onDestroy();
	}


	// game state variables










	
















	void killAllSound() {
		// Stops and releases every player once; isAllSoundKilled stops a second release and tells
		// createSoundsIfNotexist to rebuild them.
		gs.debug( "sound: killAllSound() called" );

		if (isAllSoundKilled) {
			gs.debug( "sound: killAllSound() called, but isAllSoundKilled true so taking no action" );
		} else {
			isAllSoundKilled = true;
		    
			if (counter_sound != null) {
				counter_sound.stop();
				counter_sound.release();
				counter_sound = null;
			}

			if (sheep_sound != null) {
				for (int i = 0; i < sheep_sound.length; i++)
					if (sheep_sound[i] != null) {
						sheep_sound[i].stop();
						sheep_sound[i].release();
						sheep_sound[i] = null;
					}
			}
			// The arrays themselves are dropped, and createSoundsIfNotexist allocates new ones.
			sheep_sound = null;

			if (whistle_sound != null) {
				for (int i = 0; i < whistle_sound.length; i++)
					if (whistle_sound[i] != null) {
						whistle_sound[i].stop();
						whistle_sound[i].release();
						whistle_sound[i] = null;
					}
			}
			whistle_sound = null;

			if (fenton_sound != null) {
				fenton_sound.stop();
				fenton_sound.release();
				fenton_sound = null;
			}

			if (applause_sound != null) {
				applause_sound.stop();
				applause_sound.release();
				applause_sound = null;
			}

			if (splat_sound != null) {
				splat_sound.stop();
				splat_sound.release();
				splat_sound = null;
			}

			if (welldone_sound != null) {
				welldone_sound.stop();
				welldone_sound.release();
				welldone_sound = null;
			}
		}
	}








	@Override
	protected void onPause() {

		// Sounds are stopped only once loading has created them.
		if (sound_and_bitmaps_loaded) stopAllSound();
		
		if (isFinishing()) {
			in_the_process_of_finishing = true;
			// When finishing, the players are released outright rather than stopped.
			kill_all_sounds();
		} else {
			in_the_process_of_finishing = false;
		}

		gs.debug("+>>>>>>> Start of onPause processing");

		// Leaving always ends the demo and drops the joystick grab, so the game does not come back
		// mid-demo or with the stick held.
		gs.showing_user_joystick_animation_mode = false;
		wheel_control_grabbed = false;
		gs.demo_interrupted_so_abandon = true;
		gs.menu_is_being_displayed = false;
		// Drawing is switched off and the current frame waited on before freezing.
		gs.allow_draw.set(false, "onPause()");
		gs.wait_for_draw_completion();
		gs.debug("gs.allow_draw.set(false) just called, so no further calls to do_draw() allowed");
        gs.freeze_game("onPause");

		if (micks_thread_thing == null) {
			gs.debug("micks_thread_thing now null as predicted by stack overflow guy");
		} else {
			gs.debug("micks_thread_thing NOT null!!!???");
		}

		// The loop thread stays alive but idles until set_fully_active(true) in onResume.
		if (mpt != null)
			mpt.set_fully_active(false);

		else
			gs.debug("OOOoops!!");
		
		// Leaving to another activity of this game does not ask for a tap on return; leaving the
		// game does.
		if (!gs.starting_new_activity_within_sheepdog) {
			gs.waiting_for_ok_to_resume = true;
		}

		gs.save_state(true);

		gs.debug("->>>>>>> End of onPause processing");
		
		// The ad view is taken off the strip.
		if (!gs.paid_version && linearlayout_for_banner_game != null) {
			linearlayout_for_banner_game.removeView(gs.adView);
		}

		super.onPause();
	}
	
	/**
	 * Restores state and the loop thread: music choice, saved game, a new thread if the old one
	 * was joined, drawing on, and a fresh pause stamp. It unfreezes only when returning from
	 * another activity of this game; otherwise the player taps to continue.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (in_the_process_of_going_to_settings_activity) {
			in_the_process_of_going_to_settings_activity = false;
		}

		gs.debug("+>>>>>>> Start of onResume processing");

		touch_screen_message_has_been_drawn_on_screen = false;
		// An info box opened from the menu keeps the menu flag, so its own OK button unfreezes
		// later.
		if (!info_being_displayed_dont_reactivate_when_menu_shuts)
			gs.menu_is_being_displayed = false;

		gs.debug("get_state()");
		gs.debug("On return s/m = " + gs.play_sounds + "/" + gs.play_music);

		if (!gs.play_music) {
				kill_bgm();
		} else {
					start_bgm();
		}

		gs.get_state();

		// Creates a thread only when surfaceDestroyed or kill_thread_properly has set the old one
		// to null.
		mpt.get_a_new_thread_all_over_again_if_needed();

		mpt.set_fully_active(true);

		// Clears the cached resized background held in gs.
		gs.bg_bitmap_resized = null;

		gs.allow_draw.set(true, "onResume()");

		// The pause clock restarts here, and do_draw stamps it only when it is still -1.
		gs.true_time_of_most_recet_pause = gs.time_in_ms();

		gs.debug("->>>>>>> End of onResume processing: This is where I used to unfreeze - but we may have to unlock first...");

		if (gs.starting_new_activity_within_sheepdog) {
			gs.unfreeze_game("on resume after being called from other activity");
		}

		gs.starting_new_activity_within_sheepdog = false;

		// Players stopped by onPause must be prepared before start can be called again.
		if (sound_and_bitmaps_loaded) prepare_all_sounds();

		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ans = true;

		gs.debug("Key action: " + keyCode);

		switch (keyCode) {

		// While either popup shows, back is consumed and does nothing. Otherwise a confirmation
		// dialog opens, whose positive button goes to level selection and finishes.
		case 4: // KEYCODE_BACK

			if ( (shed_popup_window != null && shed_popup_window.isShowing()) ||
				 ( popup_window != null && popup_window.isShowing()) ) {
			} else {
				new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("牧羊犬Rover!")
				.setMessage("确定退出?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// 返回键处理函数
								gs.debug("TangleTwister class: Back button pressed");

								info_being_displayed_dont_reactivate_when_menu_shuts = false;

								if (gs.menu_is_being_displayed)
									gs.unfreeze_game("done seeing menu");

								gs.menu_is_being_displayed = false;
								// Flags the move as within the game, so the pause in onPause does
								// not ask for a tap to continue.
								gs.starting_new_activity_within_sheepdog = true;

								startActivity(new Intent(getApplicationContext(), SD_SelectLev.class));
								finish();
							}
						}).setNegativeButton("取消", null)
				.show();
			} // else
			break;
		// Other keys get the default handling.
		default:
			ans = super.onKeyDown(keyCode, event);
		}

		return (ans);
	}

	public boolean connected(int a, int b) {
		// Linear scan of the connection list; order does not matter, so (a,b) matches a stored
		// (b,a).
		for (int i = 0; i < gs.numcons; i++) {
			if ((gs.conlistA[i] == a && gs.conlistB[i] == b)
					|| (gs.conlistA[i] == b && gs.conlistB[i] == a))
				return (true);
		}
		return (false);
	}

	// Called when the Menu key is pressed
	public boolean onMenuOpened(Menu menu) {
		// Freezes while the menu shows and returns onPrepareOptionsMenu's result.
		gs.debug("Menu appearing (onMenuOpened)");
		gs.menu_is_being_displayed = true;
		gs.freeze_game("show menu");
		return super.onPrepareOptionsMenu(menu);
	}

	// Called after Menu disappears
	@Override
	public void onOptionsMenuClosed(Menu menu) {
		// Unfreezes when the menu closes, unless a help or about box opened from it is still up;
		// that box's OK button unfreezes instead.
		gs.debug("Menu disappearing (onOptionsMenuClosed)");
		if (!info_being_displayed_dont_reactivate_when_menu_shuts) {
			gs.menu_is_being_displayed = false;
			gs.unfreeze_game("onOptionsMenuClosed and !info_being_displayed_dont_reactivate_when_menu_shuts");
		}
		super.onOptionsMenuClosed(menu);
	}

	// Called when a dialog appears
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Any dialog created through the activity's dialog mechanism freezes the game and sets the
		// menu flag.
		gs.menu_is_being_displayed = true;
		gs.freeze_game("onPrepareDialog");
		super.onPrepareDialog(id, dialog);
	}

	// Called just before Menu appears
	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		return super.onPreparePanel(featureId, view, menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		gs.debug("onCreateOptionsMenu");
		// Building the menu freezes the game. Rate appears only when online and Solve only in the
		// special version; Solve has no case in onOptionsItemSelected, so selecting it returns
		// false.
		gs.menu_is_being_displayed = true;
		gs.freeze_game("onPreparePanel");

			menu.add(0, MENU_SEL, 0, "选择关卡");
			menu.add(0, MENU_NEW, 0, "重新开始");
		
		menu.add(0, MENU_SOUNDS, 0, "设置");
		menu.add(0, MENU_ABOUT, 0, "关于");

		if (isInternetOn()) menu.add(0, MENU_RATE, 0, "评分");
		
		if (gs.special_version) {
			menu.add(0, MENU_SOLVE, 0, "Solve");
		}

		return (true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ans = true;
		switch (item.getItemId()) {
			// Unknown ids return false so the framework can handle them.
			default: {
				ans = false;
			} break;
			case MENU_NEW: {
		
				restart_inits(gs.current_level);
			} break;
			case MENU_SEL: {
		          gs.starting_new_activity_within_sheepdog = true;
		          startActivity(new Intent(getApplicationContext(), SD_SelectLev.class));
		          finish();
			} break;
			case MENU_HELP: {
		      // Set so that closing the menu does not unfreeze behind the help box; the box's OK
		      // button unfreezes and clears it.
		      info_being_displayed_dont_reactivate_when_menu_shuts = true;
			    String helpstring;
			    if (include_triangle_stuff) {
			    	helpstring = "To win the game, slide the balls so "
			    		+"that none of the wires cross over each other.\n\n"
			    		+"Press the red triangle to show crossing points.";
			    } else {
			    	helpstring = "To win the game, slide the balls so "
				    		+"that none of the wires cross over each other.\n\n"
				    		+"In \"Invisible\" Mode the wires are not shown, "
				    		+"instead the points where any wires are "
				    		+"crossing are marked with a yellow cross. "
				    		+ "You must arrange the balls so that all "
				    		+"the crosses disappear";
			    }

			  AlertDialog.Builder builder = new AlertDialog.Builder(this);
			  builder.setMessage(helpstring)
				       .setCancelable(false)
				       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	    gs.menu_is_being_displayed = false;
				        	    gs.unfreeze_game("help done");
				        	    gs.debug("Un-Freezing game cos help box closing");
				        	    info_being_displayed_dont_reactivate_when_menu_shuts = false;
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
			  } break;

			// Only queues the request; updateView opens the rating dialog.
			case MENU_RATE: { // get user to rate
				lets_rate_now = true;
			} break;

			case MENU_ABOUT: {
		      info_being_displayed_dont_reactivate_when_menu_shuts = true;
			  AlertDialog.Builder builder = new AlertDialog.Builder(this);
			  builder.setMessage("牧羊犬Rover!"
			          + "\n\n"
			          + "© 2012 Example Games Co.")
				       .setCancelable(false)
				       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	    gs.unfreeze_game("done seeing about");
				        	    gs.menu_is_being_displayed = false;
				        	    info_being_displayed_dont_reactivate_when_menu_shuts = false;
				        	    gs.debug("Un-Freezing game cos about box closing");
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
		    } break;

			// Starts stepping through background tiles from tile 0.
			case MENU_TEST: {
				grab_screen = 0;
			} break;

			case MENU_LEVELS: {
			} break;

			// Opens settings with mode FROM_GAME_PLAY; the within-game flag means onResume
			// unfreezes on return.
			case MENU_SOUNDS: { // SD_Settings
				in_the_process_of_going_to_settings_activity = true;
		
				gs.debug("MENU_SOUNDS selectd");

				Intent in2 = new Intent("android.intent.action.SD_SOUNDS");

				Bundle bun = new Bundle();
				bun.putInt("mode", SD_Sounds.FROM_GAME_PLAY);
				in2.putExtras(bun);
				
				gs.starting_new_activity_within_sheepdog = true;
				startActivity(in2);

			} break;

		}
		return ans;
	}
	
	/**
	 * Scales bm by newWidth/width horizontally and newHeight/height vertically through the shared
	 * matrix, returning a new bitmap.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

		if (bm == null)
			gs.debug("Ooooooops!");

		int width = 999; // dummy values to pacify javac
		int height = 999;

		if (bm != null) {
			width = bm.getWidth();
			height = bm.getHeight();
		} else {
			gs.debug("!bm=null!!!");
		}

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		// RESIZE THE BITMAP
		global_matrix.reset();
		global_matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		gs.debug("getResizedBitmap - doing createBitmap()");
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				global_matrix, false);
		return resizedBitmap;
	}

	/**
	 * Freezes, then builds on the UI thread a dialog with rate, remind-later and no-thanks
	 * buttons; each saves its choice and unfreezes.
	 */
	public void get_user_to_rate(final Context mContext) {
		gs.freeze_game("get_user_to_rate");

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				String APP_TITLE = "牧羊犬Rover";

				// Create Dialog Object
				final Dialog dialog = new Dialog(mContext);
				// Set the title
				dialog.setTitle("评分 " + APP_TITLE);

				// Initialize a LinearLayout with the above context
				LinearLayout ll = new LinearLayout(mContext);
				ll.setOrientation(LinearLayout.VERTICAL);

				// Add a TextView with the rating message
				TextView tv = new TextView(mContext);
				// Set the text
				tv.setText("如果您喜欢玩 " + APP_TITLE
						+ ", 请花点时间评价它. 感谢您的支持!");
				tv.setWidth(240);
				tv.setPadding(4, 0, 4, 10);
				// Add to the Layout
				ll.addView(tv);

				// Add a Button to rate the App
				Button rate_button = new Button(mContext);
				rate_button.setText("评分 " + APP_TITLE);
				rate_button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Handle the Rate option
						gs.game_has_been_rated = true;
						gs.save_state(false);

						Intent in = new Intent(Intent.ACTION_VIEW);
						in.setData(Uri.parse("market://details?id=com.tordevel.sheepdog"));

						startActivity(in);
						dialog.dismiss();
						gs.unfreeze_game("game_has_been_rated = true;");
					}
				});
				// Add to the Layout
				ll.addView(rate_button);

				// Add a Remind me button
				Button remined_later_button = new Button(mContext);
				// Set remined_later_button
				remined_later_button.setText("以后提醒我");
				remined_later_button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Handle the Remind me option
						gs.user_asked_to_be_reminded_to_rate_later = 1;
						// Recording the launch count starts the wait of more than four further
						// launches used by the next button.
						gs.launch_count_at_remind_me_later = gs.launch_count;
						gs.save_state(false);

						dialog.dismiss();
						gs.unfreeze_game("gs.user_asked_to_be_reminded_to_rate_later = 1;");
					}
				});
				// Add to the Layout
				ll.addView(remined_later_button);

				// Add a No Thanks Button
				Button no_thanks_button = new Button(mContext);
				// Set no_thanks_button
				no_thanks_button.setText("不, 谢谢");
				no_thanks_button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// A value of 0 fails the next button's outer test, so the prompt is not
						// shown again from there.
						gs.user_asked_to_be_reminded_to_rate_later = 0;
						gs.save_state(false);

						dialog.dismiss();
						gs.unfreeze_game("gs.user_asked_to_be_reminded_to_rate_later = 0;");
					}
				});
				ll.addView(no_thanks_button);

				// Set the new view
				dialog.setContentView(ll);
				// Marked as a menu so other code treats the game as showing a menu while the
				// dialog is up.
				gs.menu_is_being_displayed = true;
				dialog.show();
			}
		});

	}

	/**
	 * Maps elapsed demo time t onto the scripted steps, interpolates the finger position and sends
	 * synthetic touches on step changes. It returns true while inside the script, and false after
	 * the end or once the demo has been interrupted.
	 */
	public boolean timeline(long t) {
		boolean ans = false;

		if (gs.demo_interrupted_so_abandon)
			return (ans);

		long cumulative_time_at_start_of_step = 0, cumulative_time_at_end_of_step;
		// Step starts accumulate until the -1 sentinel, which ends the script and resets
		// timeline_prevstep.
		for (int step = 0; true; cumulative_time_at_start_of_step += timeline_step_duration[step++]) {
			cumulative_time_at_end_of_step = cumulative_time_at_start_of_step
					+ timeline_step_duration[step];

			if (timeline_step_duration[step] == -1) {
				gs.debug("end of animation cos timeline_step_duration[" + step
						+ "] = " + timeline_step_duration[step] + " and t=" + t);
				ans = false;
				timeline_prevstep = -1;
				break;
			}

			if (t >= cumulative_time_at_start_of_step
					&& t < cumulative_time_at_end_of_step) {

				// For example t=2500 lands in step 2 (2300 to 2600 ms) with fraction 200/300, and
				// the finger stays at (0.096w, 0.69h) because both keyframes match.
				float fracthrough = ((float) (t - cumulative_time_at_start_of_step))
						/ timeline_step_duration[step];

				timeline_x_now = gs.canvas_width
						* (timeline_x[step] + (timeline_x[step + 1] - timeline_x[step])
								* fracthrough);
				timeline_y_now = gs.canvas_height
						* (timeline_y[step] + (timeline_y[step + 1] - timeline_y[step])
								* fracthrough);
				finger_down_now = finger_down[step];
				timeline_text_code_now = timeline_text_code[step];
				ans = true;

				// Step 0 sends no events because there is no previous step to compare with.
				if (step > 0) {

					float xx = timeline_x_now;
					float yy = timeline_y_now;
					// Events fire only on a step's first tick: t=2700 enters step 3, whose
					// finger_down is true after a false step 2, so do_down is sent at the
					// interpolated point.
					if ((timeline_prevstep != step) && finger_down_now && !finger_down[step - 1]) {
						do_down(xx, yy);
					} else if ((timeline_prevstep != step) && !finger_down_now && finger_down[step - 1]) {
						do_up(xx, yy);
					} else if (finger_down_now) {
						do_move(xx, yy);
					}
				}
				if (timeline_prevstep != step)
					gs.debug("Start of step " + step
							+ " start at " + cumulative_time_at_start_of_step
							+ " end at " + cumulative_time_at_end_of_step);
				timeline_prevstep = step;
				break;
			}
		}
		return (ans);
	}

	public final boolean isInternetOn() {
	    boolean ans = false;
		// Get Connectivity Manager
	    ConnectivityManager connec = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

	    // A network type the device lacks has no NetworkInfo
	    NetworkInfo mobile_info = connec.getNetworkInfo(0);
	    // Network types 0 and 1 are the ConnectivityManager mobile and Wi-Fi types; a device
	    // without one gets null info.
	    NetworkInfo wifi_info = connec.getNetworkInfo(1);
	    NetworkInfo.State mobile_state = (mobile_info == null) ? null : mobile_info.getState();
	    NetworkInfo.State wifi_state = (wifi_info == null) ? null : wifi_info.getState();
	    
	    // Check for network connections
	    if (mobile_state == NetworkInfo.State.CONNECTED ||
	    		mobile_state == NetworkInfo.State.CONNECTING ||
	    		wifi_state == NetworkInfo.State.CONNECTING ||
	    		wifi_state == NetworkInfo.State.CONNECTED ) {
	    	// Connected or connecting on either network counts as online; any other state,
	    	// including unknown, leaves false.
	    	ans = true;
	    } else if (
	    	mobile_state == NetworkInfo.State.DISCONNECTED ||
	        wifi_state == NetworkInfo.State.DISCONNECTED  ) {
	    	ans = false;
	    }
	    return ans;
	}

	Boolean ok_to_close_pen_door(int penob) {

		Boolean ans = true;

		int num_sheep_in_pen = 0;

		// True only when the pen obstacle is completed and every living sheep is inside the pen;
		// -1 means there is no pen.
		if (penob == -1) {

			ans = false;

		} else {

			if (gs.obsticle_completed[penob]) {
				for (int i = 0; i < gs.num_sheep; i++) {
					if (gs.sheep_alive[i]) {
						if (sheep_in_pen(i, penob))
							num_sheep_in_pen++;
						else
							ans = false;
					}
				}
			} else
				ans = false;
		}
		return ans;
	}

	Boolean sheep_in_pen(int sh, int penob) {
		// Pen corners are the first points of obstacles penob, penob+5, penob+10 and penob+15,
		// taken as consecutive corners.
		return (inside_rectangle(gs.sheep_x[sh], gs.sheep_y[sh],
				gs.obsticle_x1[penob], gs.obsticle_y1[penob],
				gs.obsticle_x1[penob + 5], gs.obsticle_y1[penob + 5],
				gs.obsticle_x1[penob + 10], gs.obsticle_y1[penob + 10],
				gs.obsticle_x1[penob + 15], gs.obsticle_y1[penob + 15]));

	}

	int stars_earned_on_this_go() {
		int ans = 0;
		// Failure gives 0 stars; success gives 1, a full raw score 2, and a full score under
		// gs.reference_time 3.
		if (level_completion_success_status) {
			ans = 1;
			if (gs.raw_score == gs.max_possible_score_at_this_level) {
				ans = 2;
				if (gs.get_game_active_duration() < gs.reference_time)
					ans = 3;
			}
		}
		return ans;
	}




	/**
	 * Called from the panel's onDraw on the loop thread: starts the dim fade, resets the click
	 * flags, plays applause and the well-done sound on success, then builds and shows the popup on
	 * the UI thread.
	 */
	void completed_dialog() {
		gs.debug("completed_dialog() entry");

		dimmed = 100;
		time_dialog_started = gs.time_in_ms();
		time_dialog_dismissed = -1;
		popup_button_click_processed = false;
		dialog_action_taken = false;
		stars_earned_this_go = 0;

		if (gs.allow_sound_now()) {
			// Don't start a sound again while it is still playing
			if ((level_completion_success_status)) {
				// Sounds already playing are not restarted.
				if (!applause_sound.isPlaying()) {
					gs.debug("gs.applause_sound.start();");
					applause_sound.start();
				}

				if (!welldone_sound.isPlaying()) {
					gs.debug("gs.welldone_sound.start();");
					welldone_sound.start();
				}
			}
		}

		// View building, the level, time, star and score record updates, and the save that
		// follows them all run on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				// completed_dialog adds the ad here, and the popup buttons or DismissListener
				// remove it.
				if (!gs.paid_version)
					linearlayout_for_banner_game.addView(gs.adView);

				gs.debug("completed_dialog() run() part");
				int num_lines_of_text = 5;
				float text_height[] = new float[num_lines_of_text];
				// Button and padding sizes are fractions of canvas_width, so the popup scales with
				// the screen.
				int but_image_wid = (int) (gs.canvas_width * 0.15f);
				int but_image_ht = (int) (gs.canvas_width * 0.16f);
				int but_layout_height = (int) (gs.canvas_width * 0.17f);
				int top_vpadding = (int) (gs.canvas_width * 0.16f);
				int i;
				int left_padding_for_buttons = (int) (gs.canvas_width * 0.17f);
				int left_padding_for_text[] = new int[num_lines_of_text];

				left_padding_for_text[0] = (int) (gs.canvas_width * 0.25f);
				left_padding_for_text[1] = (int) (gs.canvas_width * 0.20f);
				left_padding_for_text[2] = (int) (gs.canvas_width * 0.20f);
				left_padding_for_text[3] = (int) (gs.canvas_width * 0.20f);
				left_padding_for_text[4] = (int) (gs.canvas_width * 0.20f);

				float text_layout_height_multiplier = 1.6f;
				int right_padding_after_each_button = (int) (gs.canvas_width * 0.03f);

				// Row indices of the five popup lines; the stars row holds an image instead of
				// text.
				int line_completed = 0;
				int line_stars = 1;
				int line_bonus = 2;
				int line_score = 3;
				int line_best = 4;

				text_height[line_completed] = gs.canvas_width * 0.05f;
				text_height[line_stars] = gs.canvas_width * 0.12f;
				text_height[line_bonus] = gs.canvas_width * 0.05f;
				text_height[line_score] = gs.canvas_width * 0.07f;
				text_height[line_best] = gs.canvas_width * 0.05f;

				// Success unlocks the next level in the current play mode, never lowering an
				// existing unlock.
				if (level_completion_success_status) {
					gs.highest_level_allowed_to_access[gs.play_mode] = Math
							.max(gs.current_level + 1,
									gs.highest_level_allowed_to_access[gs.play_mode]);
				}

				if (level_completion_success_status) {
					long time_latest_game_took_to_complete = gs
							.get_game_active_duration();

					// A time under 500 ms is treated as bad timing and records no fastest time.
					if (time_latest_game_took_to_complete < 500) {
						gs.debug("!Game too quick ("
								+ time_latest_game_took_to_complete
								+ "): something has gone wrong!!");
						gs.debug("time_in_ms() " + gs.time_in_ms() + " "
								+ gs.tstr(gs.time_in_ms()));
						gs.debug("true_time_of_game_start "
								+ gs.true_time_of_game_start + " "
								+ gs.tstr(gs.true_time_of_game_start));
						gs.debug("millis_of_carried_forward_time_from_previous_play "
								+ gs.millis_of_carried_forward_time_from_previous_play);
						gs.debug("millis_of_paused_time "
								+ gs.millis_of_paused_time);
					} else {
						gs.debug("!Game time ok ("
								+ time_latest_game_took_to_complete + ")");
						// A fastest time is recorded only with a full score, compared before the
						// time bonus is added.
						if (gs.game_score == gs.max_possible_score_at_this_level) {
							if (gs.fastest_time[gs.play_mode][gs.current_level] == -1) {
								gs.fastest_time[gs.play_mode][gs.current_level] = gs
										.get_game_active_duration();
							} else {
								gs.fastest_time[gs.play_mode][gs.current_level] = Math
										.min(gs.fastest_time[gs.play_mode][gs.current_level],
												gs.get_game_active_duration());

								gs.debug("gs.get_game_active_duration()="
										+ gs.get_game_active_duration());
							}
						}
					}

					// raw_score is stored before the bonus is added, so stars compare the
					// unbonused score.
					gs.raw_score = gs.game_score;

					stars_earned_this_go = stars_earned_on_this_go();

					if ((stars_earned_this_go > gs.most_stars[gs.play_mode][gs.current_level]))
						gs.most_stars[gs.play_mode][gs.current_level] = stars_earned_this_go;
				}

				// Bonus = max(0, reference/duration - 0.2) times the score. With a 60 s reference,
				// finishing in 30 s gives 1.8 times a score of 200, so 360 more; taking 300 s
				// gives no bonus. It applies on failure too.
				float time_multiple = (float) gs.get_game_active_duration()
						/ gs.reference_time;

				long score_bonus = (long) (Math.max(0.0f, 1.0f / time_multiple
						- 0.2f) * gs.game_score);

				gs.game_score += score_bonus;

				// The best score includes the bonus and is saved right away.
				gs.highest_score[gs.play_mode][gs.current_level] = Math.max(
						gs.highest_score[gs.play_mode][gs.current_level],
						gs.game_score);

				gs.save_state(true);

				TextView tv[] = new TextView[num_lines_of_text];

				for (i = 0; i < num_lines_of_text; i++)
					tv[i] = new TextView(getBaseContext());

				String str;

				str = "关卡 " + gs.current_level + " "
						+ level_completion_string;
				tv[line_completed].setText(str.toCharArray(), 0, str.length());

				str = "时间奖励: " + score_bonus;
				tv[line_bonus].setText(str.toCharArray(), 0, str.length());

				str = "得分: " + gs.game_score + " ";
				tv[line_score].setText(str.toCharArray(), 0, str.length());

				if (gs.highest_score[gs.play_mode][gs.current_level] != -1) {
					str = "最高分: "
							+ gs.highest_score[gs.play_mode][gs.current_level];
				} else {
					str = "";
				}

				tv[line_best].setText(str.toCharArray(), 0, str.length());

				// Text sizes are in pixels, taken from the canvas-width fractions above.
				for (i = 0; i < num_lines_of_text; i++)
					tv[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, text_height[i]);

				for (i = 0; i < num_lines_of_text; i++) {
					tv[i].setTypeface(gs.font);
					tv[i].setTextColor(Color.WHITE);
				}

				Button b1 = new Button(getBaseContext());
				Button b2 = new Button(getBaseContext());
				Button b3 = new Button(getBaseContext());

				Drawable menu_but_image = getResources().getDrawable(
						R.drawable.bt_norm_menu);
				Drawable repeat_but_image = getResources().getDrawable(
						R.drawable.bt_norm_repeat);
				Drawable next_but_image = getResources().getDrawable(
						R.drawable.bt_norm_next);

				menu_but_image.setBounds(0, 0, but_image_wid, but_image_ht);
				repeat_but_image.setBounds(0, 0, but_image_wid, but_image_ht);
				next_but_image.setBounds(0, 0, but_image_wid, but_image_ht);

				b1.setPadding(0, 0, right_padding_after_each_button, 0);
				b2.setPadding(0, 0, right_padding_after_each_button, 0);
				b3.setPadding(0, 0, right_padding_after_each_button, 0);

				// A null background leaves only the compound drawable visible, so each button
				// shows just its image.
				b1.setBackgroundDrawable(null);
				b2.setBackgroundDrawable(null);
				b3.setBackgroundDrawable(null);

				b1.setCompoundDrawables(menu_but_image, null, null, null);
				b2.setCompoundDrawables(repeat_but_image, null, null, null);
				b3.setCompoundDrawables(next_but_image, null, null, null);

				ImageView stars_image_view = new ImageView(getBaseContext());

				Drawable iv_drawable = null;

				// Picks the 0 to 3 star image.
				switch (stars_earned_this_go) {
				case 0:
					iv_drawable = getResources().getDrawable(R.drawable.new0);
					break;

				case 1:
					iv_drawable = getResources().getDrawable(R.drawable.new1);
					break;

				case 2:
					iv_drawable = getResources().getDrawable(R.drawable.new2);
					break;

				case 3:
					iv_drawable = getResources().getDrawable(R.drawable.new3);
					break;

				default:
					gs.debug("!default!!");
					break;
				}

				stars_image_view.setImageDrawable(iv_drawable);

				LinearLayout popup_backgroun_layout = new LinearLayout(
						getBaseContext());
				popup_backgroun_layout.setOrientation(LinearLayout.VERTICAL);

				LinearLayout text_or_stars_holding_layout[] = new LinearLayout[num_lines_of_text];
				for (i = 0; i < num_lines_of_text; i++) {
					text_or_stars_holding_layout[i] = new LinearLayout(
							getBaseContext());
					text_or_stars_holding_layout[i]
							.setOrientation(LinearLayout.HORIZONTAL);
				}

				LinearLayout layout_for_holding_all_buttons_layout = new LinearLayout(
						getBaseContext());
				LinearLayout left_padding_for_buttons_layout = new LinearLayout(
						getBaseContext());
				LinearLayout left_padding_layout[] = new LinearLayout[num_lines_of_text];
				for (i = 0; i < num_lines_of_text; i++) {
					left_padding_layout[i] = new LinearLayout(getBaseContext());
				}
				LinearLayout right_padding_layout = new LinearLayout(
						getBaseContext());
				LinearLayout top_padding_layout = new LinearLayout(
						getBaseContext());
				popup_backgroun_layout.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.popup));

				ViewGroup.LayoutParams top_padding_layout_params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, top_vpadding);

				ViewGroup.LayoutParams button_holding_layout_params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, but_layout_height);

				ViewGroup.LayoutParams left_padding_layout_params_for_buttons = new ViewGroup.LayoutParams(
						left_padding_for_buttons, ViewGroup.LayoutParams.FILL_PARENT);
				ViewGroup.LayoutParams right_padding_layout_params = new ViewGroup.LayoutParams(
						left_padding_for_text[line_stars], ViewGroup.LayoutParams.FILL_PARENT);
				ViewGroup.LayoutParams left_padding_layout_params[] = new ViewGroup.LayoutParams[num_lines_of_text];
				for (i = 0; i < num_lines_of_text; i++) {
					left_padding_layout_params[i] = new ViewGroup.LayoutParams(
							left_padding_for_text[i],
							ViewGroup.LayoutParams.FILL_PARENT);
				}

				top_padding_layout.setLayoutParams(top_padding_layout_params);
				for (i = 0; i < num_lines_of_text; i++) {
					text_or_stars_holding_layout[i]
							.setLayoutParams(new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									(int) (text_height[i] * text_layout_height_multiplier)));
				}

				left_padding_for_buttons_layout
						.setLayoutParams(left_padding_layout_params_for_buttons);
				for (i = 0; i < num_lines_of_text; i++) {
					left_padding_layout[i]
							.setLayoutParams(left_padding_layout_params[i]);
				}

				right_padding_layout
						.setLayoutParams(right_padding_layout_params);

				layout_for_holding_all_buttons_layout
						.setLayoutParams(button_holding_layout_params);

				layout_for_holding_all_buttons_layout
						.setVerticalGravity(Gravity.BOTTOM);
				layout_for_holding_all_buttons_layout
						.setHorizontalGravity(Gravity.LEFT);

				// Layout from the top: a padding row, five rows (padding then text, or the centred
				// stars image), then the button row.
				popup_backgroun_layout.addView(top_padding_layout);
				for (i = 0; i < num_lines_of_text; i++) {
					popup_backgroun_layout.addView(text_or_stars_holding_layout[i]);
				}
				for (i = 0; i < num_lines_of_text; i++) {
					if (i != line_stars)
						text_or_stars_holding_layout[i]
								.addView(left_padding_layout[i]);
				}
				for (i = 0; i < num_lines_of_text; i++) {
					if (i != line_stars)
						text_or_stars_holding_layout[i].addView(tv[i]);
				}
				text_or_stars_holding_layout[line_stars].setGravity(Gravity.CENTER);
				text_or_stars_holding_layout[line_stars]
						.addView(stars_image_view);

				popup_backgroun_layout
						.addView(layout_for_holding_all_buttons_layout);
				layout_for_holding_all_buttons_layout
						.addView(left_padding_for_buttons_layout);
				layout_for_holding_all_buttons_layout.addView(b1);

				// The buttons slide in from the left over 400 ms after a 1.6 s delay; the stars
				// shrink from three times size while fading in, over 400 ms from 0.7 s.
				TranslateAnimation MainScreenPullUp = new TranslateAnimation(
						-gs.canvas_width, 0, 0, 0);

				layout_for_holding_all_buttons_layout
						.setAnimation(MainScreenPullUp);
				MainScreenPullUp.setDuration(400);
				MainScreenPullUp.setStartOffset(1600);
				layout_for_holding_all_buttons_layout
						.startAnimation(MainScreenPullUp);

				AnimationSet animset = new AnimationSet(true);

				ScaleAnimation shrinkstars = new ScaleAnimation(3, 1, 3, 1,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				shrinkstars.setDuration(400);
				shrinkstars.setStartOffset(700);
				animset.addAnimation(shrinkstars);

				AlphaAnimation alphaanim = new AlphaAnimation(0, 1);
				alphaanim.setDuration(400);
				alphaanim.setStartOffset(700);

				animset.addAnimation(alphaanim);

				text_or_stars_holding_layout[line_stars].setAnimation(animset);
				text_or_stars_holding_layout[line_stars]
						.startAnimation(animset);

				layout_for_holding_all_buttons_layout.addView(b2);
				// Next is added only after a completed level and never on the top level; its click
				// listener is set either way.
				if ((level_completion_success_status)
						&& (gs.current_level != gs.top_level))
					layout_for_holding_all_buttons_layout.addView(b3);

				// The popup is canvas_width square and centred on the game layout.
				popup_window = new PopupWindow(popup_backgroun_layout);
				popup_window.setWidth(gs.canvas_width);
				popup_window.setHeight((int) (gs.canvas_width * 1.0f));
				popup_window.setAnimationStyle(R.style.PopupAnimation);
				popup_window.setBackgroundDrawable(new BitmapDrawable());

				gs.debug("About to show end of game dialog");
				popup_window.showAtLocation(game_frame_layout,
						Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);

				// Listeners are attached right after showing; b3 gets one even when it was not
				// added.
				b1.setOnClickListener(menu_button_click_listener);
				b2.setOnClickListener(repeat_button_click_listener);
				b3.setOnClickListener(next_button_click_listener);

				popup_window.setOnDismissListener(DismissListener);

			}
		});

	}

	void shed_popup() {
		// Marked shown on the caller's thread before the popup is posted, so the next physics tick
		// does not ask again.
		gs.shed_popup_shown = true;

		runOnUiThread(new Runnable() {
			public void run() {
				// The popup's layout comes from the shed resource, with an OK button and a
				// do-not-show-again checkbox.
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = layoutInflater.inflate(R.layout.shed, null, false);

				Button okbut = (Button) layout.findViewById(R.id.shed_ok_but);
				CheckBox chk = (CheckBox) layout.findViewById(R.id.shed_checkbox);

				shed_popup_window = new PopupWindow(layout);
				shed_popup_window.setWidth((int) (gs.canvas_width * 0.8f));
				shed_popup_window.setHeight((int) (gs.canvas_width * 1.04f));
				shed_popup_window
						.setAnimationStyle(android.R.style.Animation_Dialog);
				shed_popup_window.setBackgroundDrawable(new BitmapDrawable());

				shed_popup_window.setOnDismissListener(shed_dismissListener);
				okbut.setOnClickListener(shed_ok_button_click_listener);
				chk.setOnCheckedChangeListener(shed_check_listener);

				// Touches outside the popup do not reach it, so the player closes it with OK.
				shed_popup_window.setOutsideTouchable(false);
				shed_popup_window.showAtLocation(game_frame_layout,
						Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0,
						0);

			}
		});
	}

	
	

	//sound stuff	


	
	


	


	
	public void create_all_sounds(SD_Globals gs, Context mCon)
	{
		// Fills eight sheep players, five whistle players and five single players with
		// MediaPlayer.create, which gives null when creation fails; the checks below only log such
		// nulls. Loading progress is bumped six times.
		gs.debug("sound: create_all_sounds() called");
		// A warning is logged when players already exist, because they are overwritten without
		// release.
		if (sheep_sound[0]!=null || counter_sound!=null)
		{
			gs.debug("!WARNING: creating sounds AGAIN!");
		}
		sheep_sound[0] = MediaPlayer.create(mCon, R.raw.sheep0);
		sheep_sound[1] = MediaPlayer.create(mCon, R.raw.sheep1);
		sheep_sound[2] = MediaPlayer.create(mCon, R.raw.sheep2);
		sheep_sound[3] = MediaPlayer.create(mCon, R.raw.sheep3);
		sheep_sound[4] = MediaPlayer.create(mCon, R.raw.sheep4);
		resource_loading_progress++;
		sheep_sound[5] = MediaPlayer.create(mCon, R.raw.sheep5);
		sheep_sound[6] = MediaPlayer.create(mCon, R.raw.sheep6);
		sheep_sound[7] = MediaPlayer.create(mCon, R.raw.sheep7);
		// Whistle indices 0 to 4 are written, so gs.num_whistle_sounds must be at least 5.
		whistle_sound[0] = MediaPlayer.create(mCon, R.raw.whistle1);
		whistle_sound[1] = MediaPlayer.create(mCon, R.raw.whistle2);
		whistle_sound[2] = MediaPlayer.create(mCon, R.raw.whistle3);
		whistle_sound[3] = MediaPlayer.create(mCon, R.raw.whistle4);
		whistle_sound[4] = MediaPlayer.create(mCon, R.raw.whistle5);
		resource_loading_progress++;
		splat_sound = MediaPlayer.create(mCon, R.raw.splat);
		welldone_sound = MediaPlayer.create(mCon, R.raw.welldonerover);
		applause_sound = MediaPlayer.create(mCon, R.raw.app);
		counter_sound = MediaPlayer.create(mCon, R.raw.cling);
		fenton_sound = MediaPlayer.create(mCon, R.raw.fenton);
		resource_loading_progress++;
		gs.debug("sounds should now all be created");
		
		//check everything really was created
		for (int i=0;i<8;i++)
		{
			if (sheep_sound[i]==null)
			{
				gs.debug("!sheep_sound["+i+"]==null despite just being created!!");
			}
		}
		resource_loading_progress++;
		for (int i=0;i<gs.num_whistle_sounds;i++)
		{
			if (whistle_sound[i]==null)
			{
				gs.debug("!whiste_sound["+i+"]==null despite just being created!!");
			}
		}
		resource_loading_progress++;
		if (splat_sound==null)
		{
			gs.debug("!splat_sound==null despite just being created!!");
		}
		if (applause_sound==null)
		{
			gs.debug("!applause_sound==null despite just being created!!");
		}
		if (welldone_sound==null)
		{
			gs.debug("!welldone_sound==null despite just being created!!");
		}
		if (counter_sound==null)
		{
			gs.debug("!counter_sound==null despite just being created!!");
		}
		if (fenton_sound==null)
		{
			gs.debug("!fenton_sound==null despite just being created!!");
		}
		resource_loading_progress++;
	}
	
	public class MicksPanelThing extends SurfaceView implements SurfaceHolder.Callback 
	{
		/**
		 * The constructor creates the loop thread and registers for surface callbacks; the thread
		 * is started only in surfaceCreated.
		 */
		public MicksPanelThing(Context context) 
		{
			super(context);
			
			gs.debug("MicksPanelThing constructor");

			//create the drawing thread and register our interest in surface changes
			micks_thread_thing = new MicksThreadThing(getHolder(),this);
			getHolder().addCallback(this);
			setFocusable(true);
		}
		/**
		 * A finished Java Thread cannot be started again, so a new one is made whenever the old
		 * one was joined and set to null.
		 */
		public void get_a_new_thread_all_over_again_if_needed()
		{
			if (micks_thread_thing == null)
			{
				gs.debug("get_a_new_thread_all_over_again_if_needed()");
				micks_thread_thing = new MicksThreadThing(getHolder(),this);
				getHolder().addCallback(this);
				setFocusable(true);
				
			}
			else
			{
				gs.debug("get_a_new_thread_all_over_again_if_needed() - doing nothing cos not needed");
			}
		}
		/**
		 * Passes the active flag to the loop thread, which idles while it is false.
		 */
		public void set_fully_active(boolean active)
		{
			if (micks_thread_thing != null)
			{
				micks_thread_thing.set_fully_active(active);
			}
			else
			{
				gs.debug("micks_thread_thing instructed to be fully active but its null!");
			}
		}
		
		/**
		 * Forwards touches to do_down, do_move and do_up under a lock on the thread's
		 * SurfaceHolder. Returning true keeps move and up events coming after a down.
		 */
		@Override 
		public boolean onTouchEvent(MotionEvent motionEvent)
		{
			Boolean i = false;
			Boolean sup = false;

			sup = super.onTouchEvent(motionEvent);
				
			
			assert (gs.numnodes != -1);

			calls_to_onTouchEvent++;
			
			if (micks_thread_thing!=null)
			{
				synchronized(micks_thread_thing.getSurfaceHolder())
				{
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						// The first press after a pause unfreezes the game and is still passed on
						// to do_down.
						if (gs.waiting_for_ok_to_resume == true)
						{
							gs.waiting_for_ok_to_resume = false;
							
							gs.debug((String.format("Pre-unfreeze  ms %s ttgs %s car %s paus %s",
									gs.tstr(gs.time_in_ms()),
									gs.tstr(gs.true_time_of_game_start),
									gs.dtstr(gs.millis_of_carried_forward_time_from_previous_play),
									gs.dtstr(gs.millis_of_paused_time))));
							
							gs.unfreeze_game("tapped to resume");
							
							gs.debug((String.format("Post-unfreeze ms %s ttgs %s car %s paus %s",
									gs.tstr(gs.time_in_ms()),
									gs.tstr(gs.true_time_of_game_start),
									gs.dtstr(gs.millis_of_carried_forward_time_from_previous_play),
									gs.dtstr(gs.millis_of_paused_time))));
							
						}
						do_down(motionEvent.getX(), motionEvent.getY());
						
					}
					if (motionEvent.getAction() == MotionEvent.ACTION_MOVE)
					{
						do_move(motionEvent.getX(), motionEvent.getY());
					}
					if (motionEvent.getAction() == MotionEvent.ACTION_UP)
					{
						do_up(motionEvent.getX(), motionEvent.getY());
						
					}
				}
			}
			// Always true, whatever the superclass returned.
			return true;
		}

		public void onClick(View v) 
		{
			gs.debug("!onClick Called!!");
		}
		
		/**
		 * Runs once per loop tick after physics: it may open the rating dialog, then either draws
		 * a frame or steps one background tile in grab mode.
		 */
		void updateView()
		{
			//check if there is a request to let the user rate.
			if (lets_rate_now)
			{
				lets_rate_now = false;
				get_user_to_rate(SD_GamePlay.this);
			}
			
			SurfaceHolder holder = this.getHolder();
			try 
			{
				if (grab_screen==-1)
				{
					Canvas c = holder.lockCanvas();
					// A null canvas, for example while the surface is going away, skips the frame.
					if (c != null) 
					{
						this.onDraw(c);									// game drawing	
						holder.unlockCanvasAndPost(c);
					}
				}
				else
				{
					//grab the background. work out which part using grab_screen%4 and grab_screen/4
					gs.background_offset_x = (grab_screen%4)*gs.canvas_width;
					// Tile n sits (n mod 4) widths across and (n div 4) widths down, so tile 5 is
					// at (1, 1) widths.
					gs.background_offset_y = (grab_screen/4)*gs.canvas_width;

					numgrabbed++;
					
					
					grab_screen++;
					// After tile 47 (max_sg_bitmaps - 1) grab mode ends and grab_screen returns to
					// -1.
					if (grab_screen>max_sg_bitmaps-1)
					{
						grab_screen = -1;
					}
				}
			}
			catch(Exception e) 
			{
				// Exceptions are printed so the loop thread keeps running.
				e.printStackTrace();
			}
		}
			
		@Override
		public void onDraw(Canvas canvas) 
		{
			// Nothing happens while drawing is switched off.
			if (gs.allow_draw.get() == true)
			{
				// Dimensions and start inits come from gs each frame before drawing.
				gs.initialise_dimentions(canvas);
				gs.start_of_whole_thing_inits();
				long td=0,ms1,ms2;
				
				ms1 = SystemClock.elapsedRealtime();
				if (gs.allow_draw.get() == true && we_have_a_surface == true)
				{
					do_draw(canvas);
				}
				ms2 = SystemClock.elapsedRealtime();
				td = (ms2-ms1);
				
				if (gs.allow_draw.get())
				{
					// Reading the flag after do_draw means a completion set during this frame
					// opens the dialog in the same pass; completed_dialog_instigated is set first
					// so the completion test does not fire again.
					if (gs.put_level_completed_dialog_up_immediately)
					{
						gs.debug("put_level_completed_dialog_up_immediately true, so set false and call completed_dialog()");
						gs.put_level_completed_dialog_up_immediately = false;
						completed_dialog_instigated = true;
						completed_dialog();
					}
				}
			}
			
		}
		
		@Override public void onWindowFocusChanged(boolean b) 
		{
	        gs.debug("onWindowFocusChanged("+b+")");
	    }
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
		{
			gs.debug("surfaceChanged()");
		}
		/**
		 * Starts the loop thread. A Thread object can be started only once, so this relies on
		 * onResume having replaced a thread that surfaceDestroyed joined.
		 */
		public void surfaceCreated(SurfaceHolder holder) 
		{
			gs.debug("entry to surfaceCreated()");			
			
			if (gs.allow_draw.get())
			{
				gs.debug("Flag says we are allowed to draw but we don't have a surface yet!!");
			}
			micks_thread_thing.setRunning(true);
			micks_thread_thing.start();
			we_have_a_surface = true;
		}
		/**
		 * Asks the loop to stop, retries join until it returns without interruption, then drops
		 * the thread so onResume creates a fresh one.
		 */
		public void surfaceDestroyed(SurfaceHolder holder) 
		{
			gs.debug("surfaceDestroyed");
			boolean retry = true;
			if (micks_thread_thing == null)
			{
				gs.debug("About to micks_thread_thing.setRunning(false) but null!");
			}
			else
			{
				micks_thread_thing.setRunning(false);
			}
			while (retry && micks_thread_thing != null) 
			{
				try 
				{
					gs.debug("Exiting thread (micks_thread_thing.join())");
					micks_thread_thing.join();
					retry = false;
					micks_thread_thing = null;
					gs.debug("micks_thread_thing = null;");
				}
				catch (InterruptedException e) {}
			}
			we_have_a_surface = false;
		}
		
		public SurfaceHolder mygetholder()
		{
			gs.debug("mygetholder()");
			return getHolder();
		}
		
	    /**
	     * Same stop-and-join as surfaceDestroyed; it does nothing when no thread exists.
	     */
	    public void kill_thread_properly()
	    {
	    	gs.debug("kill_thread_properly()");
	    	
			boolean retry = true;
			if (micks_thread_thing == null)
			{
				return;
			}
			micks_thread_thing.setRunning(false);
			while (retry) 
			{
				try 
				{
					gs.debug("Exiting thread (micks_thread_thing.join())");
					micks_thread_thing.join();
					retry = false;
					micks_thread_thing = null;
					gs.debug("micks_thread_thing = null;");
				}
				catch (InterruptedException e) {}
			}
	    }

	}

	/**
	 * The game loop: it idles in 10 ms sleeps while not fully active, otherwise runs do_physics
	 * then updateView and sleeps what is left of a 4 ms budget.
	 */
	class MicksThreadThing extends Thread
	{
		private MicksPanelThing micks_panel_thing;
		private boolean fully_active = false;
		private SurfaceHolder surf_holder = null;
		/**
		 * volatile so that setRunning from another thread is seen by the loop.
		 */
		private volatile boolean this_thread_is_currently_active = false;
		public MicksThreadThing(SurfaceHolder surfaceHolder, MicksPanelThing mpt) 
		{
			thread_starts++;
			gs.debug("MicksThreadThing constructor: thread_starts="+thread_starts);
			if (mpt == null)
			{
				gs.debug("DISASTER mpt == null !!!!!!!!!!!!!!");
			}
			if (surfaceHolder == null)
			{
				gs.debug("DISASTER surfaceHolder == null !!!!!!!!!!!!!!");
			}
			surf_holder = surfaceHolder;
			micks_panel_thing = mpt;
		}

		public void set_fully_active(boolean active)
		{
			fully_active = active;
		}
		
		public void setRunning(boolean set_run) 
		{
			gs.debug("setRunning ["+set_run+"]");
			this_thread_is_currently_active = set_run;
		}
		public SurfaceHolder getSurfaceHolder() 
		{
			return surf_holder;
		}

		@Override public void run() 
		{
			gs.debug("run()!");
			
			// Runs until setRunning(false).
			while (this_thread_is_currently_active)
			{
				long sleepTime;
				long logic_start_time = 0;
				
				//idle until fully active, or until asked to stop
				while (fully_active == false)
				{
					try
					{
						sleep(10);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					// While idling, a stop request breaks out so the thread can end and be joined.
					if (fully_active == false)
					{
						if (this_thread_is_currently_active == false)
						{
							break;
						}
					}
				}
				if (this_thread_is_currently_active == false)
				{
					break;
				}

				logic_start_time = System.currentTimeMillis();

				sleepTime = 4;
				
				// Physics always runs before drawing in each tick, so each frame shows the state
				// just computed.
				do_physics();
				micks_panel_thing.updateView();
				
				//sleep for whatever is left of the tick, or a short while if it overran
				sleepTime = sleepTime - (System.currentTimeMillis() - logic_start_time);
				// A tick taking 3 ms sleeps 1 ms; one taking 6 ms gets a negative remainder and
				// sleeps 10 ms.
				try 
				{
					if (sleepTime>0)
					{
						sleep(sleepTime);

					}
					else
					{
						sleep(10);
					}
				}
				catch (Exception ex)
				{
				}
			}
			gs.debug("run() is exiting! S.O. guy says it can not be restarted.");
		}
	}

    /**
     * Called from onPause when finishing: clears the music flag and releases every sound player.
     */
    void kill_all_sounds()
    {
    	gs.debug("kill_all_sounds()");
		kill_bgm();
		kill_all_temporary_sounds();
    }
    
	/**
	 * Releases players without stopping them and without setting isAllSoundKilled; the loops
	 * expect both arrays to be allocated.
	 */
	void kill_all_temporary_sounds()
	{
		gs.debug("kill_all_temporary_sounds()");
		{
			for (int i=0;i<8;i++)
			{
				if (sheep_sound[i]!=null)
				{
					sheep_sound[i].release();
					sheep_sound[i] = null;
				}
			}
			for (int i=0;i<gs.num_whistle_sounds;i++)
			{
				if (whistle_sound[i]!=null)
				{
					whistle_sound[i].release();
					whistle_sound[i] = null;
				}
			}
			if (splat_sound!=null)
			{
				splat_sound.release();
				splat_sound = null;
			}

			if (applause_sound!=null)
			{
				applause_sound.release();
				applause_sound = null;
			}
			if (welldone_sound!=null)
			{
				welldone_sound.release();
				welldone_sound = null;
			}

			if (counter_sound!=null)
			{
				counter_sound.release();
				counter_sound = null;
			}
			if (fenton_sound!=null)
			{
				fenton_sound.release();
				fenton_sound = null;
			}
		}
			
	}

	void kill_bgm()
	{
        gs.debug("kill_bgm()");
        // Only clears the music-playing flag held in gs.
        gs.music_is_currently_playing = false;
	}
	
	
	void start_bgm()
	{
	}
	
	/**
	 * Recycles each loaded bitmap and sets its field to null; onDestroy calls this after clearing
	 * the loaded flag.
	 */
	void recycle_all_bitmaps()
	{
		if (fenton_shadow_bitmap!=null)
		{
			fenton_shadow_bitmap .recycle(); fenton_shadow_bitmap = null;
		}
		if (fenton_bitmap!=null)
		{
			fenton_bitmap .recycle(); fenton_bitmap = null;
		}
			
		if (car_bitmap[0]!=null)
		{
			car_bitmap [0].recycle();  car_bitmap [0] = null;
		}
		if (car_bitmap[1]!=null)
		{
			car_bitmap [1].recycle();  car_bitmap [1] = null;
		}
		if (car_bitmap[2]!=null)
		{
			car_bitmap [2] .recycle();  car_bitmap [2] = null;
		}
		if (car_bitmap[3]!=null)
		{
			car_bitmap [3] .recycle();  car_bitmap [3] = null;
		}
		if (car_bitmap[4]!=null)
		{
			car_bitmap [4] .recycle();  car_bitmap [4] = null;
		}
		if (road_bitmap!=null)
		{
			road_bitmap .recycle();  road_bitmap = null;
		}
		if (newtick_bitmap!=null)
		{
			newtick_bitmap .recycle();  newtick_bitmap = null;
		}
		if (newcross_bitmap!=null)
		{
			newcross_bitmap .recycle();  newcross_bitmap = null;
		}
		if (tree_shadow_bitmap!=null)
		{
			tree_shadow_bitmap .recycle();  tree_shadow_bitmap = null;
		}
		if (tree_bitmap!=null)
		{
			tree_bitmap .recycle();  tree_bitmap = null;
		}
		if (water_bitmap!=null)
		{
			water_bitmap .recycle();  water_bitmap = null;
		}
		if (button_bitmap!=null)
		{
			button_bitmap .recycle();  button_bitmap = null;
		}
		if (bridge_bitmap!=null)
		{
			bridge_bitmap .recycle();  bridge_bitmap = null;
		}
		if (arrow_bitmap!=null)
		{
			arrow_bitmap .recycle();  arrow_bitmap = null;
		}
		if (farmer_bitmap!=null)
		{
			farmer_bitmap .recycle();  farmer_bitmap = null;
		}
		if (farmer_shadow_bitmap!=null)
		{
			farmer_shadow_bitmap .recycle();  farmer_shadow_bitmap = null;
		}
		if (circle_of_arrows_bitmap!=null)
		{
			circle_of_arrows_bitmap .recycle();  circle_of_arrows_bitmap = null;
		}
		if (tick_bitmap!=null)
		{
			tick_bitmap .recycle();  tick_bitmap = null;
		}
		if (wheel_bitmap!=null)
		{
			wheel_bitmap .recycle();  wheel_bitmap = null;
		}
		if (bwheel_bitmap!=null)
		{
			bwheel_bitmap .recycle();  bwheel_bitmap = null;
		}
		if (dog_bitmap[0]!=null)
		{
			dog_bitmap [0].recycle();  dog_bitmap [0] = null;
		}
		if (dog_bitmap[1]!=null)
		{
			dog_bitmap [1] .recycle();  dog_bitmap [1] = null;
		}
		if (dog_bitmap[2]!=null)
		{
			dog_bitmap [2] .recycle();  dog_bitmap [2] = null;
		}
		if (dog_bitmap[3]!=null)
		{
			dog_bitmap [3] .recycle();  dog_bitmap [3] = null;
		}
		if (dog_bitmap[4]!=null)
		{
			dog_bitmap [4] .recycle();  dog_bitmap [4] = null;
		}
		if (dead_sheep_bitmap!=null)
		{
			dead_sheep_bitmap .recycle();  dead_sheep_bitmap = null;
		}
		if (sheep_bitmap!=null)
		{
			sheep_bitmap .recycle();  sheep_bitmap = null;
		}
		if (sheeptagged_bitmap!=null)
		{
			sheeptagged_bitmap .recycle();  sheeptagged_bitmap = null;
		}
		if (sheepdone_bitmap!=null)
		{
			sheepdone_bitmap .recycle();  sheepdone_bitmap = null;
		}
		if (dog_shadow_bitmap[0]!=null)
		{
			dog_shadow_bitmap [0].recycle();  dog_shadow_bitmap [0] = null;
		}
		if (dog_shadow_bitmap[1]!=null)
		{
			dog_shadow_bitmap [1] .recycle();  dog_shadow_bitmap [1] = null;
		}
		if (dog_shadow_bitmap[2]!=null)
		{
			dog_shadow_bitmap [2] .recycle();  dog_shadow_bitmap [2] = null;
		}
		if (dog_shadow_bitmap[3]!=null)
		{
			dog_shadow_bitmap [3] .recycle();  dog_shadow_bitmap [3] = null;
		}
		if (dog_shadow_bitmap[4]!=null)
		{
			dog_shadow_bitmap [4] .recycle();  dog_shadow_bitmap [4] = null;
		}
		if (sheep_shadow_bitmap!=null)
		{
			sheep_shadow_bitmap .recycle();  sheep_shadow_bitmap = null;
		}
		if (gate_bitmap!=null)
		{
			gate_bitmap .recycle();  gate_bitmap = null;
		}
		if (bentglow_bitmap!=null)
		{
			bentglow_bitmap .recycle();  bentglow_bitmap = null;
		}
		if (straight_bitmap!=null)
		{
			straight_bitmap .recycle();  straight_bitmap = null;
		}
		if (bent_bitmap!=null)
		{
			bent_bitmap .recycle();  bent_bitmap = null;
		}
		if (bent_bitmap_scaled!=null)
		{
			bent_bitmap_scaled .recycle();  bent_bitmap_scaled = null;
		}
		if (straight_bitmap_scaled!=null)
		{
			straight_bitmap_scaled .recycle();  straight_bitmap_scaled = null;
		}
		if (straight_bitmap_scaled!=null)
		{
			straight_bitmap_scaled .recycle();  straight_bitmap_scaled = null;
		}
		if (shrub_bitmap!=null)
		{
			shrub_bitmap .recycle();  shrub_bitmap = null;
		}
		if (grass_bitmap!=null)
		{
			grass_bitmap .recycle();  grass_bitmap = null;
		}
		if (peel_bitmap!=null)
		{
			peel_bitmap .recycle();  peel_bitmap = null;
		}
	}
	
}
