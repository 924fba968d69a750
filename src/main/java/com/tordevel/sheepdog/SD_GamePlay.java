package com.tordevel.sheepdog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import java.util.Random;

public class SD_GamePlay extends Activity implements android.view.View.OnClickListener {

	float alternate_step_x;
	float alternate_step_y;
	float away_from_dog;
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
	volatile long milisecs_since_last_draw;
	Button new_game_button;
	float[] node_speed_modulator;
	long now2;
	int num_living_sheep;
	float optimal_xoff;
	float optimal_yoff;
	Paint paint;
	Paint paint2;
	Random rand;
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

	boolean sound_and_bitmaps_loaded = false;
	int resource_loading_progress = 0;
	int max_resource_loading_progress = 15;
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
	
	public MediaPlayer counter_sound = null;
	public MediaPlayer sheep_sound[] = null;
	public MediaPlayer whistle_sound[] = null;
	public MediaPlayer fenton_sound = null;
	public MediaPlayer applause_sound = null;
	public MediaPlayer splat_sound = null;
	public MediaPlayer welldone_sound = null;

	LinearLayout linearlayout_for_banner_game = null;
	  Boolean touch_screen_message_has_been_drawn_on_screen = false;
	  int dimmed = 0;
	  long time_dialog_started = -1;
	  long time_dialog_dismissed = -1;
	  int grab_screen = -1;
	  int numgrabbed = 0;
	  int max_sg_bitmaps = 48;
      
      long time_of_last_whistle = 0;
      long whistle_gap = 0;
      Boolean no_grass = false;
      PopupWindow popup_window;
      PopupWindow shed_popup_window;
      Boolean display_data = false;
      boolean include_triangle_stuff = false;
      volatile Boolean level_completion_success_status = false;
      volatile String level_completion_string = "Er1";
      volatile boolean completed_dialog_shown = false;
      volatile boolean completed_dialog_instigated = false;
      boolean popup_click_global = true;
      float gatethick = -1;

      DashPathEffect dpe = null;
      
      BitmapShader shrubbery_bitmapshader = null;
      BitmapShader grass_bitmapshader = null;
      BitmapShader peel_bitmapshader = null;
      
      
      int len_of_score_string = 0;
      Path path = new Path();
      float lastfps = -1;
      float worstfps = -1;
      float gap_required_to_enter = 0;
      float x_down = 0, y_down = 0;
      
      boolean click_ok_allowed = false;
      long time_of_demo_mode_start = -1;
      
      boolean idiot = false;
      
      int finger_buffer_size = 10;
      long[] true_time_of_finger_up = new long[finger_buffer_size];
      int finger_up_count = 0;
      
      boolean next_side = false;
      char[] charbuf = new char[80];
      char[] charbuf2 = new char[80];
      char[] charbuf3 = new char[80];
      char[] charbuf_for_small_float = new char[80];
      
      long debug_ctr = 0;
      int ns;
      float fear_of_dog_radius_in_sheep_rads = 17.0f;
      
      boolean wheel_control_grabbed = false;
      
      boolean ghost_mode = false;
      float finger_xoff = 0, finger_yoff = 0;
      
      float optimal_camera_point_in_bg_coords_x = 0;
      float optimal_camera_point_in_bg_coords_y = 0;

      boolean vert_problem = false;

      Matrix global_matrix;
      
      boolean info_being_displayed_dont_reactivate_when_menu_shuts = false;

      long dummie = -999;
      int sec_last_time = 0;
      float movement_per_milisecond_to_cover_width_in_10_seconds = 0;
      float rotation_per_milisecond_to_rotate_once_in_10_seconds = 0.036f;
      float wire_width = 0;
      float wire_diam = 0;
      boolean lets_rate_now = false;
      long mili_of_last_speedup = -1;
      int thread_starts = 0;
      Boolean start_new_game_flag = true;
      float triangle_size = 0;
      boolean pulse = false;
      long time_of_last_move_completion = 0;
      
      float shadx = 6.0f;
      float shady = 4.0f;

      volatile boolean we_have_a_surface = false;
      
      float total_step_x = 0;
      float total_step_y = 0;
	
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
		 * Each of the five timeline arrays holds 15 entries, one per demo step: the 14 durations
		 * plus the -1 end marker in timeline_step_duration. All five must keep the same length.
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
		 * True where the demo shows the finger pressed during that step.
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

	public MicksThreadThing micks_thread_thing = null;
	Boolean popup_button_click_processed = false;
	boolean dialog_action_taken = false;
	float sheep_cog_x = 0;
	float sheep_cog_y = 0;
	float background_step_x = 0;
	float background_step_y = 0;

    float fps;

    int numcrosstoshow = 0;
    int crosstrans = 0;
	float xwrong, ywrong;
    
    long num_thread_starts = 0;
    int timeline_prevstep = -1;

	// end of game dialog dismissed without a button: leave the activity
	PopupWindow.OnDismissListener DismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// In the free version the shared banner is detached from this layout and a fresh ad is
			// requested.
			if(gs.paid_version == false){
				linearlayout_for_banner_game.removeView(gs.adView);
				gs.adView.loadAd(new AdRequest());
			}
			gs.waiting_for_ok_to_resume = false;
			if(popup_button_click_processed == false){
				time_dialog_dismissed = gs.time_in_ms();
				gs.debug("!end of game dialog: onDismiss()");
				popup_window.dismiss();
				finish();
			}
		}
	};

	View.OnClickListener menu_button_click_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(gs.paid_version == false){
				linearlayout_for_banner_game.removeView(gs.adView);
				gs.adView.loadAd(new AdRequest());
			}
			time_dialog_dismissed = gs.time_in_ms();
			// Must be set before popup_window.dismiss(), or the dismiss listener would also finish
			// the activity.
			popup_button_click_processed = true;
			gs.debug("menu");
			popup_window.dismiss();
			// Opens level selection and closes this game, so going back does not return here.
			startActivity(new Intent(getApplicationContext(), SD_SelectLev.class));
			finish();
		}
	};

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
			restart_inits(gs.current_level);
			gs.unfreeze_game("clicked repeat button");
			popup_window.dismiss();
		}
	};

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
			// Incremented before the rating check and restart_inits, so both see the new level.
			gs.current_level++;
			// decide whether to ask the user to rate the game
			if(!gs.game_has_been_rated && gs.current_level >= 3 && gs.launch_count >= 3
					&& isInternetOn() && gs.user_asked_to_be_reminded_to_rate_later != 0){
				if(gs.user_asked_to_be_reminded_to_rate_later == 1){
					// Value 1 waits until more than four launches past the one stored at "remind
					// me later". For example, stored at launch 5, the prompt comes from launch 10.
					// Any other non-zero value prompts now.
					if(gs.launch_count > gs.launch_count_at_remind_me_later + 4){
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

	CompoundButton.OnCheckedChangeListener shed_check_listener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// A ticked box means the shedding instructions are not shown again.
			gs.ok_to_show_shedding_istructions = !isChecked;
		}
	};

	View.OnClickListener shed_ok_button_click_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			gs.unfreeze_game("shed_ok_button_click_listener ");
			gs.waiting_for_ok_to_resume = false;
			shed_popup_window.dismiss();
		}
	};

	PopupWindow.OnDismissListener shed_dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			gs.unfreeze_game("shed_dismissListener");
			gs.waiting_for_ok_to_resume = false;
		}
	};

	void volume_control(){
		// Hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    long now = android.os.SystemClock.elapsedRealtime();
	    // Must run before setContentView, as Android requires for window features.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    	        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		
        // Works only while the manifest's application class is SD_Globals; otherwise the cast
        // throws ClassCastException.
        gs = ((SD_Globals)getApplicationContext());	// common global object
        
        // One banner view is kept in the globals and reused. It is built only the first time, and
        // never in the paid version.
        if(gs.paid_version == false && gs.adView == null){
      	  gs.adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID"); 
      	  gs.adView.loadAd(new AdRequest());
        }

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
	        
	        // The launching intent must carry extras, because getExtras() returns null when there
	        // are none and this line then throws. A missing "newgameflag" key reads as false.
	        start_new_game_flag = getIntent().getExtras().getBoolean("newgameflag");
	        gs.debug("current_level read from bundle is "+gs.current_level);
	        gs.debug("start_new_game_flag from bundle read as "+start_new_game_flag);

	        node_speed_modulator = new float[100];
	        // Fixed at 100 entries, so any index used with it must stay below 100.
	        for(int i = 0; i < 100; i++){
	    		// Each factor falls in [0.375, 1.625). A draw of 0.9 gives 1 + 0.4/0.8 = 1.5, and
	    		// a draw of 0 gives 0.375.
	    		node_speed_modulator[i] = 1 + (rand.nextFloat() - 0.5f)/0.8f;
	    	} 
			gs.debug("onCreate()");

			game_frame_layout.addView(mpt);

			float scale = getResources().getDisplayMetrics().density;
			// Rounds 50 dp to the nearest pixel. At density 1.5, 75.5 truncates to 75; at density
			// 1.33, 67.0 gives 67.
			int fifty_dp_in_pixels = (int) ((50 * scale) + 0.5f);

			// transparent strip for the ad banner
			if(linearlayout_for_banner_game == null) {
				linearlayout_for_banner_game = new LinearLayout(this);
				ViewGroup.LayoutParams layout_for_banner_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, fifty_dp_in_pixels);
				linearlayout_for_banner_game.setLayoutParams(layout_for_banner_params);
				linearlayout_for_banner_game.setBackgroundColor(Color.argb(0,0,0,0));
			}

			// Added after the game panel, so the FrameLayout draws the banner strip above it.
			game_frame_layout.addView(linearlayout_for_banner_game);
			
			setContentView(game_frame_layout);

			restart_inits(gs.current_level);
			
			// sounds and bitmaps are loaded in the background
			if(sound_and_bitmaps_loaded == false){
		        // Loading runs off the UI thread. Until sound_and_bitmaps_loaded turns true, the
		        // sound and bitmap fields may be null or partly filled.
		        new Thread(new Runnable() {
		            public void run() {
							gs.debug("Loading resources");
							
					        Display display = getWindowManager().getDefaultDisplay();
	
					        screen_width = display.getWidth();

					        resource_loading_progress = 0;

					        // The arrays are sized here, before the creation calls that follow
					        // fill them.
					        sheep_sound = new MediaPlayer[8];
							whistle_sound = new MediaPlayer[gs.num_whistle_sounds];
							create_all_sounds(gs, getApplicationContext());
							
					        car_bitmap = new Bitmap[5];
					        dog_bitmap = new Bitmap[5];
					        dog_shadow_bitmap = new Bitmap[5];
					        
					        global_matrix = new Matrix();
					        
					        init_all_bitmaps();
					        
							// Set last, after every array and bitmap has been created.
							sound_and_bitmaps_loaded = true;
							gs.debug("Loaded resources");
		            }
		        }).start();
			}
	      
			// A new game rebuilds the course and saves it with save_state(true); otherwise the
			// saved state is read back.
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

    	void restart_inits(int level){
	    	gs.debug("restart_inits("+level+")");
	    	
	    	gs.debug("restart_inits(): set put_level_completed_dialog_up_immediately to false");
	    	gs.put_level_completed_dialog_up_immediately = false;
	    	completed_dialog_instigated = false;
			level_completion_success_status = false;
			level_completion_string = "Error";
		    gs.debug("start of inits("+level+")");
			gs.unfreeze_game("restart_inits - A");
			gs.debug("in inits() - setting gs.millis_of_paused_time = 0 (it had been "+gs.millis_of_paused_time+")");
			// Paused and carried-over time restart at zero, so the new level's timer counts only
			// from true_time_of_game_start set below.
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
			boolean tempphys = gs.allow_phys.get();
			gs.unfreeze_game("restart_inits - B");
			// Drawing is stopped and drained before physics, and both are off during course_setup,
			// so neither sees a half-built course.
			gs.allow_draw.set(false, "restart_inits A");
			gs.wait_for_draw_completion();
			gs.allow_phys.set(false, "restart_inits A");
			gs.wait_for_phys_completion();
	    	
			gs.course_setup();
	        
	        dimmed = 0;
	    	
	    	gs.true_time_of_game_start = gs.time_in_ms();
			gs.debug("In restart_inits, just set gs.true_time_of_game_start to "+gs.true_time_of_game_start+"/"+gs.tstr(gs.true_time_of_game_start));
	    	// The demo timeline starts at the same instant as the game.
	    	gs.true_time_of_demo_start = gs.true_time_of_game_start;
	    	gs.dog_alive = true;
			
			// Restores the flags as they were on entry rather than forcing them on.
			gs.allow_draw.set(tempdraw, "restart_inits - end");
			gs.allow_phys.set(tempphys, "restart_inits - end");

			gs.unfreeze_game("end of restart_inits");
    	}

}
