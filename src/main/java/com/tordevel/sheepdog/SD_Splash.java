package com.tordevel.sheepdog;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Splash screen: loads saved state, then opens the mode screen after 2600 ms unless back was
 * pressed first.
 */
public class SD_Splash extends Activity {
	
	SD_Globals gs;
	boolean go_ahead_and_start_game = true;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("un", "Splash - pre onCreate");
		super.onCreate(savedInstanceState);
		
		Log.i("un", "Splash - post onCreate");
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		gs = (SD_Globals) getApplicationContext();
		// A single banner is shared through gs across screens; it is created once and loaded only
		// in the unpaid version.
		if (!gs.paid_version) {
			if (gs.adView==null)   {
				gs.adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
			}
			
			gs.adView.loadAd(new AdRequest());
				
		}
			
		// Only counted and logged; a count above 1 means the splash was created again.
		gs.splash_screen_startup_count++;
		if (gs.splash_screen_startup_count > 1) {
			gs.debug("!gs.splash_screen_startup_count = "+gs.splash_screen_startup_count);
		}

	    requestWindowFeature(Window.FEATURE_NO_TITLE);  
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.splash); 
		
		gs.debug("splash screen starting");
		
		// Stops a recreated splash from posting a second delayed launch while one is still
		// pending.
		if (!gs.mode_chooser_launch_underway) {

			gs.get_state();
			// Each start of the game counts one launch, saved at once for the rating prompt.
			gs.launch_count++;
			gs.save_state(true);
			
		    /* New Handler to start the Menu-Activity 
	         * and close this Splash-Screen after some seconds.*/
	        Handler handler = new Handler();
	        Log.i("un", "About to call handler.postDelayed code");
	        // Set before posting, so a splash created during the delay skips its own launch.
	        gs.mode_chooser_launch_underway = true;
	        
	    	// finish() runs whether or not the mode screen was started, so the splash always
	    	// closes.
	    	handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	        		Log.i("un", "inside handler.postDelayed run()");
	            	/* Create an intent that will start the main activity. */
	            	if (go_ahead_and_start_game) {
	            		// if the player hits the back button during splash screen, then 
	            		// go_ahead_and_start_game will be false - so only start the game if it is still true just before
	            		// we are about to launch
	            		gs.mode_chooser_launch_underway = false;
	            		Intent mainIntent = new Intent("android.intent.action.SD_MODESELECT");
	            		
	            		startActivity(mainIntent);
	            		Log.i("un", "Inside new Handler().postDelayed code - about to finish()");
	            	} else {
	            		Log.i("un", "go_ahead_and_start_game is false!!");
	            	}
	                /* Kill original activity */
	                finish();
	            }
	        }, 2600);
	    }
	}
	
	@Override
	protected void onStop() {
		Log.i("xx", "Splash screen onStop() - now call finish()?");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		Log.i("xx", "Splash screen onDestroy() - now call finish()?");
		super.onDestroy();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("xx", "Splash screen onPause() - now calling finish()?");
	}
	
	
	@Override
	protected void onResume() {
		Log.i("xx", "Splash screen onResume called - we should only ever see this once");
		
		super.onResume();
	}

@Override
public boolean onKeyDown(int keyCode, KeyEvent msg) {
	boolean ret_val;
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		// Clearing the flag lets a later splash schedule a launch again. The pending runnable will
		// then only finish.
		gs.mode_chooser_launch_underway = false;
		go_ahead_and_start_game = false;
		ret_val = super.onKeyDown(keyCode, msg);
 	}
    else {
    	ret_val = super.onKeyDown(keyCode, msg);
    }
    return ret_val;
 } 

	
}
