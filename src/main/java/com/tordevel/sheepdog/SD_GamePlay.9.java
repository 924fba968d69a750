package com.tordevel.sheepdog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Activity hosting the game surface. It owns the bitmaps and MediaPlayers released by
 * recycle_all_bitmaps and kill_all_temporary_sounds.
 */
public class SD_GamePlay extends Activity implements View.OnClickListener{
	
	Bitmap arrow_bitmap;
	Bitmap bridge_bitmap;
	Bitmap button_bitmap;
	Bitmap bwheel_bitmap;
	Bitmap[] car_bitmap;
	Bitmap circle_of_arrows_bitmap;
	Bitmap dead_sheep_bitmap;
	Bitmap[] dog_bitmap;
	Bitmap[] dog_shadow_bitmap;
	Bitmap farmer_bitmap;
	Bitmap farmer_shadow_bitmap;
	Bitmap fenton_bitmap;
	Bitmap fenton_shadow_bitmap;
	Bitmap gate_bitmap;
	Bitmap grass_bitmap;
	SD_Globals gs;
	Bitmap newcross_bitmap;
	Bitmap newtick_bitmap;
	Bitmap peel_bitmap;
	Bitmap road_bitmap;
	Bitmap sheep_bitmap;
	Bitmap sheep_shadow_bitmap;
	Bitmap sheepdone_bitmap;
	Bitmap sheeptagged_bitmap;
	Bitmap shrub_bitmap;
	Bitmap tick_bitmap;
	Bitmap tree_bitmap;
	Bitmap tree_shadow_bitmap;
	Bitmap water_bitmap;
	Bitmap wheel_bitmap;
	
	int resource_loading_progress = 0;							//how we are getting on loading our sound effects and bitmaps

	//sound stuff	
	public MediaPlayer counter_sound = null;
	public  MediaPlayer[] sheep_sound = null;
	public  MediaPlayer[] whistle_sound = null;
	public  MediaPlayer fenton_sound = null;

	public  MediaPlayer applause_sound = null;
	public  MediaPlayer splat_sound = null;
	public  MediaPlayer welldone_sound = null;

	
	int grab_screen = -1;										//-1 = normal drawing, otherwise index of the background section to grab
	int numgrabbed = 0;
	int max_sg_bitmaps = 48;
	
	volatile boolean completed_dialog_instigated = false;		//flag used to know when to instigate the dialog that tells the user they have finished this level.

	boolean lets_rate_now = false;

	int thread_starts = 0;			//number of drawing threads created so far
	

    int calls_to_onTouchEvent;

	Bitmap straight_bitmap;
	Bitmap bent_bitmap;
	Bitmap bentglow_bitmap;
	Bitmap straight_bitmap_scaled;
	Bitmap bent_bitmap_scaled;
	
	/**
	 * sheep_sound (8 slots) and whistle_sound (5 slots) must already be allocated.
	 * resource_loading_progress rises by 6 per call. A second call only logs a warning and creates
	 * new players anyway.
	 */
	public void create_all_sounds(SD_Globals gs, Context mCon)
	{
		gs.debug("sound: create_all_sounds() called");
		// Slot 0 and counter_sound serve as markers for whether sounds were already created.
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
		// Only five whistles are created above, so slots at or past 5 are reported as null.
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
	
	/**
	 * SurfaceView whose surface callbacks start and stop the drawing thread.
	 */
	public class MicksPanelThing extends SurfaceView implements SurfaceHolder.Callback 
	{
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
		 * Needed after the thread has been joined and nulled, since a finished thread cannot be
		 * restarted.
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
				// Input is handled under the surface holder's lock, so it cannot interleave with
				// other code holding the same lock.
				synchronized(micks_thread_thing.getSurfaceHolder())
				{
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						// The first tap after a pause unfreezes the game and then still goes on to
						// do_down, so it also counts as game input.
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
					// getAction() is compared unmasked, so pointer-indexed multi-touch actions
					// match none of these branches.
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
			// Returning true keeps MOVE and UP events for this gesture coming to this view,
			// whatever super returned.
			return true;
		}

		public void onClick(View v) 
		{
			gs.debug("!onClick Called!!");
		}
		
		/**
		 * Called from the drawing thread once per tick.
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
				// grab_screen counts through background sections, one per tick, 4 to a row:
				// section n has x offset (n%4)*canvas_width and y offset (n/4)*canvas_width, so
				// both steps use the width. With a width of 480 and n=5, both offsets are 480.
				// With max_sg_bitmaps at 48 there are 12 rows, and after section 47 it goes back
				// to -1 and normal drawing.
				if (grab_screen==-1)
				{
					// lockCanvas gives null when the surface is not ready, and that frame is
					// simply skipped.
					Canvas c = holder.lockCanvas();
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
					gs.background_offset_y = (grab_screen/4)*gs.canvas_width;

					numgrabbed++;
					
					
					grab_screen++;
					if (grab_screen>max_sg_bitmaps-1)
					{
						grab_screen = -1;
					}
				}
			}
			catch(Exception e) 
			{
				e.printStackTrace();
			}
		}
			
		@Override
		public void onDraw(Canvas canvas) 
		{
			// allow_draw is read again before each step because another thread may clear it while
			// a frame is being drawn.
			if (gs.allow_draw.get() == true)
			{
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
					// The request is cleared before completed_dialog() so the dialog is raised
					// once, not on every following frame.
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
		 * Starts the thread held in micks_thread_thing. After surfaceDestroyed or
		 * kill_thread_properly have nulled it, get_a_new_thread_all_over_again_if_needed must run
		 * before the next surface arrives.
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
		 * Stops the loop, then keeps joining, retrying on interrupt, until the thread has really
		 * exited. Only then is we_have_a_surface cleared, so no further do_draw starts against
		 * this surface.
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
	     * Same stop-and-join as surfaceDestroyed, but does nothing if no thread exists, and leaves
	     * we_have_a_surface unchanged.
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
	MicksPanelThing mpt;
	volatile boolean we_have_a_surface;

	/**
	 * The game loop: physics and then one draw per tick, while this_thread_is_currently_active
	 * stays true.
	 */
	class MicksThreadThing extends Thread
	{
		private MicksPanelThing micks_panel_thing;
		private boolean fully_active = false;
		private SurfaceHolder surf_holder = null;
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

		/**
		 * A Thread can be started only once. After this loop ends, a new MicksThreadThing is
		 * needed, which get_a_new_thread_all_over_again_if_needed provides.
		 */
		@Override public void run() 
		{
			gs.debug("run()!");
			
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
					if (fully_active == false)
					{
						if (this_thread_is_currently_active == false)
						{
							break;
						}
					}
				}

				logic_start_time = System.currentTimeMillis();

				// Each tick has a 4 ms budget. If logic takes 3 ms the thread sleeps 1 ms. If it
				// takes 6 ms, sleepTime is -2 and it sleeps 10 ms instead, so it always yields.
				sleepTime = 4;
				
				do_physics();
				micks_panel_thing.updateView();
				
				//sleep for whatever is left of the tick, or a short while if it overran
				sleepTime = sleepTime - (System.currentTimeMillis() - logic_start_time);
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
	public MicksThreadThing micks_thread_thing;

    /**
     * Background music is only flagged off, since no player is held for it here.
     */
    void kill_all_sounds()
    {
    	gs.debug("kill_all_sounds()");
		kill_bgm();
		kill_all_temporary_sounds();
    }
    
	/**
	 * Each player is released and its field nulled, so calling this twice is harmless and
	 * create_all_sounds sees null afterwards.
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
        gs.music_is_currently_playing = false;
	}
	
	
	void start_bgm()
	{
	}
	
	/**
	 * Every non-null bitmap is recycled and its field nulled, so repeated calls are harmless.
	 * car_bitmap, dog_bitmap and dog_shadow_bitmap must be allocated with at least 5 slots.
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
