/*
 * Settings screen for control side (left or right) and sound on or off. The side choice is saved
 * to gs as soon as a radio button is tapped. The sound checkbox is copied into gs.play_sounds only
 * when leaving, through either OK or Back, and both paths then save state. The intent extra "mode"
 * decides where to go next: for FROM_GAME_PLAY the screen only finishes, and for any other value,
 * including a missing extra, it starts mode select first.
 */
package com.tordevel.sheepdog;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

public class SD_Sounds extends Activity {
	
	SD_Globals gs;
	Button ok_but;
	/**
	 * Set to -1 when the extra is missing; -1 takes the same path as FROM_MODE_SELECT.
	 */
	int where_from_code;
	CheckBox musiconbut,crossonbut,wirecolonbut,soundonbut;
	public static int FROM_GAME_PLAY = 1;
	public static int FROM_MODE_SELECT = 2;
	/**
	 * Index 0 is the left-side control button and index 1 is the right-side one.
	 */
	RadioButton handed_but[] = new RadioButton[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gs = (SD_Globals) getApplicationContext();
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		gs.debug("Sounds activity entry");
		
		where_from_code = getIntent().getIntExtra("mode", -1);
		// Cleared on entry; it is set again just before this screen hands off to another.
		gs.starting_new_activity_within_sheepdog = false;
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.sounds);
		
        ok_but = (Button) findViewById(R.id.settings_ok);

        handed_but[0] = (RadioButton) findViewById(R.id.cwleft);
        handed_but[1] = (RadioButton) findViewById(R.id.cwright);
        // Exactly one of the two radio buttons starts checked, based on the saved side.
        handed_but[0].setChecked(gs.control_on_left);
        handed_but[1].setChecked(!gs.control_on_left);
        
        soundonbut = (CheckBox) findViewById(R.id.soundon);
        soundonbut.setChecked(gs.play_sounds);
        
        handed_but[0].setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View arg0) {
        		gs.control_on_left = true;
        		gs.debug("cw on left");
        		// Saved immediately, so the side choice persists even if the screen is left
        		// without pressing OK.
        		gs.save_state(true);
            }
            });
        handed_but[1].setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View arg0) {
        		gs.control_on_left = false;
        		gs.debug("cw on right");
        		gs.save_state(true);
            }
            });
        
        
        ok_but.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View arg0) {
            	gs.debug("save_state()");
            	
            	if (soundonbut != null) {
            		// The checkbox is the source of truth; its value is copied to gs only at this
            		// point.
            		gs.play_sounds = soundonbut.isChecked(); // make ck box and real thing the same, regardless of which you use
            	} else {
            		gs.debug("soundonbut == null!");
            	}

            	gs.save_state(true);
            	gs.starting_new_activity_within_sheepdog = true;
            	// When opened from game play, finishing alone returns to the screen underneath, so
            	// no new activity is started.
            	if (where_from_code != FROM_GAME_PLAY) {
					Intent in = new Intent(getApplicationContext(), SD_ModeSelect.class);
					startActivity(in);
            	}
				finish();

            }
        });
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean ret_val;
		// Back repeats OK's steps: store the sound setting, save, and optionally reopen mode
		// select.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
    		gs.starting_new_activity_within_sheepdog = true;
    		
        	gs.debug("save_state()");
        	if (soundonbut != null) {
        		gs.play_sounds = soundonbut.isChecked(); // make ck box and real thing the same, regardless of which you use
        	} else {
        		gs.debug("soundonbut == null!");
        	}
        	gs.save_state(true);
        	if (where_from_code != FROM_GAME_PLAY) {
				Intent in = new Intent(getApplicationContext(), SD_ModeSelect.class);
				startActivity(in);
        	}
			finish();
    		ret_val = super.onKeyDown(keyCode, msg);
     	}
        else {
        	ret_val = super.onKeyDown(keyCode, msg);
        }
        return ret_val;
     } 
	
}
