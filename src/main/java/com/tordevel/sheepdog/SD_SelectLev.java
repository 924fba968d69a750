/*
 * Shows a grid of 25 level buttons for the current play mode. Each unlocked level shows a star
 * image that matches its best star count, and each locked level shows a padlock. The progress
 * data, play mode, font and one shared banner ad view all live in the SD_Globals application
 * object. This screen attaches the ad in onResume and detaches it in onPause. Tapping an unlocked
 * button starts the game screen for that level and closes this screen, while Back returns to mode
 * select. do_buttons runs in both onCreate and onResume, so the buttons reflect progress made
 * since the screen was last shown.
 */
package com.tordevel.sheepdog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class SD_SelectLev extends Activity implements OnClickListener {
	
	SD_Globals gs;
	LinearLayout layout_for_banner_ad=null;
	/**
	 * Upper bound for the 1-based loops in onClick and do_buttons. It stays 0 until onCreate fills
	 * the button array.
	 */
	int num_buttons = 0;
	
	int view_wid, view_ht;

	/**
	 * Indexed 1..25 so that the index equals the level number; slot 0 is never assigned.
	 */
	Button but[];

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Makes the hardware volume keys adjust the music stream while this screen is showing.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		gs = (SD_Globals) getApplicationContext();
	
		// requestWindowFeature must be called before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.selectlev);

		// The ad view is created only if no earlier screen has made one; otherwise the existing
		// instance is reused.
		if (gs.adView==null) {
			gs.adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
			gs.adView.loadAd(new AdRequest());
		}

		TextView seltext = (TextView) findViewById(R.id.selectlevtext);
		
		// Modes 0, 1 and 2 pick the easy, medium and hard label. Any other value leaves the text
		// from the layout.
		switch (gs.play_mode) {
		case 0: seltext.setText(" 选择 (简单) 关卡...");
		break;
		case 1: seltext.setText(" 选择 (中等) 关卡...");
		break;
		case 2: seltext.setText(" 选择 (困难) 关卡...");
		break;
		}
		
		
		
		Display display = getWindowManager().getDefaultDisplay();
		View view = findViewById(R.id.selectlevid); // outer view whose size is measured against the display
		view.measure(display.getWidth(), display.getHeight());

		// The display width becomes the scale for the star and padlock image sizes in do_buttons.
		view_wid = display.getWidth();
		view_ht = display.getHeight();

		// Size 26 gives indices 0..25, so levels 1..25 index the array directly.
		but = new Button[26];
		but[1] = (Button) findViewById(R.id.levbut1);
		but[2] = (Button) findViewById(R.id.levbut2);
		but[3] = (Button) findViewById(R.id.levbut3);
		but[4] = (Button) findViewById(R.id.levbut4);
		but[5] = (Button) findViewById(R.id.levbut5);
		but[6] = (Button) findViewById(R.id.levbut6);
		but[7] = (Button) findViewById(R.id.levbut7);
		but[8] = (Button) findViewById(R.id.levbut8);
		but[9] = (Button) findViewById(R.id.levbut9);
		but[10] = (Button) findViewById(R.id.levbut10);
		but[11] = (Button) findViewById(R.id.levbut11);
		but[12] = (Button) findViewById(R.id.levbut12);
		but[13] = (Button) findViewById(R.id.levbut13);
		but[14] = (Button) findViewById(R.id.levbut14);
		but[15] = (Button) findViewById(R.id.levbut15);
		but[16] = (Button) findViewById(R.id.levbut16);
		but[17] = (Button) findViewById(R.id.levbut17);
		but[18] = (Button) findViewById(R.id.levbut18);
		but[19] = (Button) findViewById(R.id.levbut19);
		but[20] = (Button) findViewById(R.id.levbut20);
		but[21] = (Button) findViewById(R.id.levbut21);
		but[22] = (Button) findViewById(R.id.levbut22);
		but[23] = (Button) findViewById(R.id.levbut23);
		but[24] = (Button) findViewById(R.id.levbut24);
		but[25] = (Button) findViewById(R.id.levbut25);

		num_buttons = 25;

		
		do_buttons();
	}

	// respond to all level buttons generically 
	@Override
	public void onClick(View v) {
		boolean found = false;
		int id;
	    
		id = v.getId(); // get id of button that called us
	    
	    gs.debug("id="+id);
	    
		// Linear search that matches the clicked view's id against each button; the matching index
		// i is the level number.
		for(int i=1;i<=num_buttons;i++) {
	    if (id == but[i].getId()) {
	    	gs.debug("Match! "+i);
	    	found = true;
	    	// The game screen receives newgameflag true and lev i in its extras, and
	    	// gs.current_level is set to the same level.
	    	Intent in = new Intent("android.intent.action.SD_GAMESCREEN");
	    	gs.current_level = i;
			Bundle bun = new Bundle();
			bun.putBoolean("newgameflag", true);
			bun.putInt("lev", i);
			in.putExtras(bun);
			gs.current_level = i;
			// Marks this as a move between the app's own screens; onResume clears the flag again.
			gs.starting_new_activity_within_sheepdog = true;
			gs.debug("about to launch android.intent.action.SD_GAMESCREEN");
			if (!gs.paid_version) {
				gs.adView.loadAd(new AdRequest());
			}
			startActivity(in);
			// finish removes this screen from the back stack once the game screen has been
			// started.
			finish();

	    }
	}
	if (!found) {
    	gs.debug("NO Match! ");   
	}
}	


@Override
protected void onDestroy() {
    // release button references so they can be garbage collected
    if (but != null) {
        for (int i = 0; i < but.length; i++) {
            but[i] = null;
        }
        but = null;
    }
	super.onDestroy();
	
}

@Override
protected void onPause() {
	if (!gs.paid_version) {
		// A view can have only one parent, so the shared ad must be detached here before another
		// screen's layout can add it.
		layout_for_banner_ad.removeView(gs.adView);
	}
	super.onPause();
}

@Override
protected void onResume() {
	if (!gs.paid_version) {
		// Reattaches the shared ad view to this screen's banner container each time the screen
		// comes to the front.
		layout_for_banner_ad = (LinearLayout)findViewById(R.id.banner_lev);
		layout_for_banner_ad.addView(gs.adView);
	}

	gs.starting_new_activity_within_sheepdog = false;
	
	do_buttons();
	super.onResume();
	
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent msg) {
	boolean ret_val;
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		// Back is treated as an in-app move: it opens mode select and finishes this screen.
		gs.starting_new_activity_within_sheepdog = true;
		
		Intent in = new Intent(getApplicationContext(), SD_ModeSelect.class);
		startActivity(in);
		finish();
		ret_val = super.onKeyDown(keyCode, msg);
 	}
    else {
    	ret_val = super.onKeyDown(keyCode, msg);
    }
    return ret_val;
 } 

void do_buttons() {
	for (int i=1;i<=num_buttons;i++) {
	 but[i].setTypeface(gs.font);
	 but[i].setTextScaleX(1.4f);
     but[i].setOnClickListener(this);
     // A level is unlocked when its number is at most the highest allowed level for the current
     // mode.
     if (i<=gs.highest_level_allowed_to_access[gs.play_mode]) {
         Drawable d1 = null;
         // The star count is truncated to int. Both 0 and -1 show the empty image, and any value
         // outside -1..3 leaves d1 null, so the button shows no top image.
         switch ((int)gs.most_stars[gs.play_mode][i]) {
         case 0: case -1:
 	       	d1 = getResources().getDrawable(R.drawable.new0);  // loading stars image
         	break;
         case 1: 
         	d1 = getResources().getDrawable(R.drawable.new1);  // loading stars image
            	break;
         case 2: 
         	d1 = getResources().getDrawable(R.drawable.new2);  // loading stars image
            	break;
         case 3: 
         	d1 = getResources().getDrawable(R.drawable.new3);  // loading stars image
            	break;
         default: 
     		gs.debug("!default - this should not happen!");
         }
         if (d1 != null) {
        	 // The size scales with the display width; for example, 480 gives 70*480/500 = 67 by
        	 // 25*480/500 = 24 pixels.
        	 d1.setBounds(0, 0, (70*view_wid)/500, (25*view_wid)/500);  // set bounds
   		} else {
   			gs.debug("!d1 == null !!!");
   		}
         but[i].setCompoundDrawables(null, d1, null, null);
         but[i].setTextColor(Color.rgb(0, 0, 0));
         but[i].setEnabled(true);
         
	    }
	    else {
	
	        Drawable d3 = getResources().getDrawable(R.drawable.mypadlock);  // loading padlock image
	        // The padlock is twice the star size; with a width of 480 it is 134 by 48 pixels.
	        d3.setBounds(0, 0, (70*view_wid)*2/500, (25*view_wid)*2/500);  // set bounds
            but[i].setCompoundDrawables(null, d3, null, null);
            but[i].setTextColor(Color.rgb(0, 0, 0));
	    	// Disabled buttons deliver no clicks, so locked levels cannot be launched.
	    	but[i].setEnabled(false);
	    }
	}
}

}
