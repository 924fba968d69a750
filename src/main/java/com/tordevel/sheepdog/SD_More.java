/*
 * Shows an extra-content screen with three buttons: two open outside content through ACTION_VIEW
 * intents, one in a browser and one in a Play store listing, and OK returns to the mode-select
 * screen. The shared application object is fetched on creation. Its flag for starting an activity
 * within the app is cleared on entry and set just before each return to mode select, and this
 * activity then finishes. The back key takes the same return path.
 */
package com.tordevel.sheepdog;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class SD_More extends Activity {

	Button ok_but;
	Button tt_but;
	Button website_but;
	SD_Globals gs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Get our sheepdog global status
		gs = (SD_Globals)(getApplicationContext());
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		gs.debug("Sounds activity entry");
		// Cleared on entry, as mode select does in onResume, so a set flag marks only a switch
		// still under way.
		gs.starting_new_activity_within_sheepdog = false;
		// The title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.more);
		
		// Assign the buttons
		ok_but = (Button) findViewById(R.id.settings_ok);
		website_but = (Button) findViewById(R.id.website_button);
		tt_but = (Button) findViewById(R.id.tt_button);
		
		// Give the buttons some flavour text
		website_but.setText(Html.fromHtml("<b>Studio Website</b><br>All the latest news"));
		tt_but.setText(Html.fromHtml("<b>Tangle Twister!</b><br>Can you untangle the wires?"));
		
		// ********* website button ***********
		website_but.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// go to the website
				Intent in = new Intent(Intent.ACTION_VIEW);
				in.setData(Uri.parse("http://www.game-studio.example"));
				startActivity(in);
			}
		});

		// ************ Tangle Twister (other game) *************
		tt_but.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// go to the google play store
				Intent in = new Intent(Intent.ACTION_VIEW);
				in.setData(Uri.parse("market://details?id=com.example.tangletwister"));
				startActivity(in);
			}
		});

		// ************ OK BUTTON ****************
		ok_but.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// return straight to mode menu
				gs.starting_new_activity_within_sheepdog = true;
				startActivity(new Intent(getApplicationContext(),
						SD_ModeSelect.class));
				finish();
			}
		});
	}
	
	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// return straight to mode menu
			gs.starting_new_activity_within_sheepdog = true;
			startActivity(new Intent(getApplicationContext(),
					SD_ModeSelect.class));
			finish();

			// DO DEFAULT NOW
			return super.onKeyDown(keyCode, event);
		} else
			return super.onKeyDown(keyCode, event);
	}

}
