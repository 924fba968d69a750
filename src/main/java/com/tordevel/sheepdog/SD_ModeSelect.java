package com.tordevel.sheepdog;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Menu screen: picks play mode 0, 1 or 2 before level select, or opens the settings or more
 * screens.
 */
public class SD_ModeSelect extends Activity {

	SD_Globals gs; // global game state
	// ONLY FOR THE BANNER AD
	LinearLayout layout_for_banner_ad = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Get our sheepdog global status
		gs = (SD_Globals) (getApplicationContext());
		
		// SETUP THE ADDS FOR THE FREE VERSION
		if (!gs.paid_version) {
			// The banner is built once and kept on the application object, so later visits only
			// reattach the same view instead of loading a new ad.
			if (gs.adView == null) {
				gs.adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
				AdRequest request = new AdRequest();
				gs.adView.loadAd(request);
			}
		}
		// A window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.modeselect);

		// *********** set up the menu buttons *************
		ImageButton easy_but = (ImageButton) findViewById(R.id.easy);
		ImageButton medium_but = (ImageButton) findViewById(R.id.medium);
		ImageButton hard_but = (ImageButton) findViewById(R.id.hard);
		Button more_but = (Button) findViewById(R.id.morebutton);
		ImageButton settingsbut = (ImageButton) findViewById(R.id.settings);

		// UNLOCK SOME LEVELS
		medium_but.setEnabled(true);
		hard_but.setEnabled(true);
		more_but.setEnabled(true);

		// SETTINGS BUTTON PRESS
		OnClickListener settingsbut_action = new OnClickListener() {
			public void onClick(View v) {
				// go to the sounds page!
				// tell sounds page where we came from, so we can go right back
				gs.play_mode = 0;
				Intent in2 = new Intent(getApplicationContext(),
						SD_Sounds.class);
				Bundle bun = new Bundle();
				// Tells SD_Sounds which screen to return to.
				bun.putInt("mode", SD_Sounds.FROM_MODE_SELECT);
				in2.putExtras(bun);
				// Set before leaving so the pause that follows counts as moving within the app;
				// onResume clears it again.
				gs.starting_new_activity_within_sheepdog = true;
				startActivity(in2);
				// Each screen finishes as it opens the next, so returning here is always by an
				// explicit new start.
				finish();
			}
		};
		settingsbut.setOnClickListener(settingsbut_action);

		// MORE BUTTON PRESS
		OnClickListener morebut_action = new OnClickListener() {

			public void onClick(View v) {
				// Resolved by action string, so the target activity needs a matching intent filter
				// in the manifest.
				Intent in = new Intent("android.intent.action.SD_MORE");
				gs.starting_new_activity_within_sheepdog = true;
				startActivity(in);
				finish();
			}
		};
		more_but.setOnClickListener(morebut_action);

		// EASY BUTTON PRESS
		OnClickListener easybut_action = new OnClickListener() {
			public void onClick(View v) {
				// set the mode
				gs.play_mode = 0; // easy

				// get ready to go the new select screen
				Intent in = new Intent("android.intent.action.SD_SELECTLEV");
				Bundle bun = new Bundle();
				// we are starting a new game
				bun.putBoolean("newgameflag", true);
				in.putExtras(bun);

				gs.starting_new_activity_within_sheepdog = true;
				startActivity(in);
				finish();
			}
		};
		easy_but.setOnClickListener(easybut_action);

		// MEDIUM BUTTON PRESS
		OnClickListener medbut_action = new OnClickListener() {
			public void onClick(View v) {

				// set the mode
				gs.play_mode = 1; // medium

				// get ready to go the new select screen
				Intent in = new Intent("android.intent.action.SD_SELECTLEV");
				Bundle bun = new Bundle();
				// we are starting a new game
				bun.putBoolean("newgameflag", true);
				in.putExtras(bun);

				gs.starting_new_activity_within_sheepdog = true;
				startActivity(in);
				finish();
			}
		};
		medium_but.setOnClickListener(medbut_action);

		// HARD BUTTON PRESS
		OnClickListener hardbut_action = new OnClickListener() {
			public void onClick(View v) {

				// set the mode
				gs.play_mode = 2; // hard

				// get ready to go the new select screen
				Intent in = new Intent("android.intent.action.SD_SELECTLEV");
				Bundle bun = new Bundle();
				// we are starting a new game
				bun.putBoolean("newgameflag", true);
				in.putExtras(bun);

				gs.starting_new_activity_within_sheepdog = true;
				startActivity(in);
				finish();
			}
		};
		hard_but.setOnClickListener(hardbut_action);
	}

	@Override
	protected void onDestroy() {
		gs.debug("onDestroy()");
		gs.unbindDrawables(findViewById(R.id.rootview));
		super.onDestroy();
	}

	protected void onPause() {
		// REMOVE AD
		if (!gs.paid_version) {
			// Must pair with addView in onResume: a view can have only one parent, so the shared
			// banner has to be detached before another screen adds it.
			layout_for_banner_ad.removeView(gs.adView);
		}

		super.onPause();
	}

	protected void onResume() {
		if (gs == null) {
			gs = (SD_Globals) (getApplicationContext());
		}

		// SETUP THE BOTTOM BANNER AD!
		layout_for_banner_ad = (LinearLayout) findViewById(R.id.banner_mode);
		if (!gs.paid_version) {
			layout_for_banner_ad.addView(gs.adView);
		}

		// Now visible again; a later pause counts as leaving the app unless a button sets this
		// first.
		gs.starting_new_activity_within_sheepdog = false;

		super.onResume();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}
}
