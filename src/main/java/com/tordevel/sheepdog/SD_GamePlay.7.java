package com.tordevel.sheepdog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SD_GamePlay extends Activity implements View.OnClickListener {
	// game state variables
	SD_Globals gs;

	Matrix global_matrix;

	boolean finger_down_now;

	float timeline_x_now, timeline_y_now;

	int timeline_text_code_now;

	public MicksThreadThing micks_thread_thing;

	MicksPanelThing mpt;

	PopupWindow popup_window;

	PopupWindow shed_popup_window;

	LinearLayout linearlayout_for_banner_game = null;

	Boolean touch_screen_message_has_been_drawn_on_screen = false;
	
	int timeline_prevstep = -1;

	/**
	 * Durations per demo step, in the same unit as t in timeline(). The trailing -1 marks the end
	 * and must stay last. The real steps add up to 9650, so any t from 9650 on ends the demo.
	 */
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
					1000,
					-1
					}; // 未尾 指标

	/**
	 * These are fractions of the canvas size, and there is one point more than there are real
	 * steps because step n moves from point n toward point n+1. A value of 1.1 places the finger
	 * past the right edge.
	 */
	float[] timeline_x = { 1.1f, 1.1f, .096f,
						         .096f, .096f, .85f, .85f, .85f, .237f, .237f, .237f, .55f, .55f, 1.1f, 1.1f };

	float[] timeline_y = { .75f, .75f, .69f,
				               .69f, .69f, .69f, .69f, .69f, .875f, .875f, .875f, .3f, .3f, .3f, .3f };

	boolean[] finger_down;

	int[] timeline_text_code;

	boolean sound_and_bitmaps_loaded = false;

	boolean in_the_process_of_going_to_settings_activity = false;

	boolean in_the_process_of_finishing;

	boolean isAllSoundKilled;

	int grab_screen = -1;

	boolean include_triangle_stuff = false;

	volatile Boolean level_completion_success_status = false;

	boolean wheel_control_grabbed = false;

	boolean info_being_displayed_dont_reactivate_when_menu_shuts = false;

	boolean lets_rate_now = false;

	void killAllSound() {
		gs.debug( "sound: killAllSound() called" );

		// Repeat calls do nothing. Each player is stopped, released and nulled, because a released
		// MediaPlayer must not be used again.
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

	public MediaPlayer counter_sound = null;

	public MediaPlayer[] sheep_sound = null;

	public MediaPlayer[] whistle_sound = null;

	public MediaPlayer fenton_sound = null;

	public MediaPlayer applause_sound = null;

	public MediaPlayer splat_sound = null;

	public MediaPlayer welldone_sound = null;

	@Override
	protected void onPause() {

		if (sound_and_bitmaps_loaded) stopAllSound();
		
		if (isFinishing()) {
			in_the_process_of_finishing = true;
			kill_all_sounds();
		} else {
			in_the_process_of_finishing = false;
		}

		gs.debug("+>>>>>>> Start of onPause processing");

		gs.showing_user_joystick_animation_mode = false;
		wheel_control_grabbed = false;
		gs.demo_interrupted_so_abandon = true;
		gs.menu_is_being_displayed = false;
		gs.allow_draw.set(false, "onPause()");
		// Drawing is switched off and any draw in progress is allowed to finish before the game is
		// frozen and saved, so state is not saved while a frame is still being drawn.
		gs.wait_for_draw_completion();
		gs.debug("gs.allow_draw.set(false) just called, so no further calls to do_draw() allowed");
        gs.freeze_game("onPause");

		if (micks_thread_thing == null) {
			gs.debug("micks_thread_thing now null as predicted by stack overflow guy");
		} else {
			gs.debug("micks_thread_thing NOT null!!!???");
		}

		if (mpt != null)
			mpt.set_fully_active(false);

		else
			gs.debug("OOOoops!!");
		
		// Only a pause not caused by moving to another screen of this game waits for an OK before
		// resuming. In-game navigation sets this flag before startActivity.
		if (!gs.starting_new_activity_within_sheepdog) {
			gs.waiting_for_ok_to_resume = true;
		}

		gs.save_state(true);

		gs.debug("->>>>>>> End of onPause processing");
		
		if (!gs.paid_version && linearlayout_for_banner_game != null) {
			linearlayout_for_banner_game.removeView(gs.adView);
		}

		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		if (in_the_process_of_going_to_settings_activity) {
			in_the_process_of_going_to_settings_activity = false;
		}

		gs.debug("+>>>>>>> Start of onResume processing");

		touch_screen_message_has_been_drawn_on_screen = false;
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

		mpt.get_a_new_thread_all_over_again_if_needed();

		mpt.set_fully_active(true);

		gs.bg_bitmap_resized = null;

		gs.allow_draw.set(true, "onResume()");

		gs.true_time_of_most_recet_pause = gs.time_in_ms();

		gs.debug("->>>>>>> End of onResume processing: This is where I used to unfreeze - but we may have to unlock first...");

		// The game is unfrozen here only when coming back from another screen of this game.
		// Otherwise it stays frozen until the user confirms.
		if (gs.starting_new_activity_within_sheepdog) {
			gs.unfreeze_game("on resume after being called from other activity");
		}

		gs.starting_new_activity_within_sheepdog = false;

		if (sound_and_bitmaps_loaded) prepare_all_sounds();

		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ans = true;

		gs.debug("Key action: " + keyCode);

		switch (keyCode) {

		case 4: // KEYCODE_BACK

			// When either popup is showing, Back is consumed and nothing happens, because ans
			// stays true.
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
								// This is set before startActivity so the onPause that follows
								// does not set waiting_for_ok_to_resume.
								gs.starting_new_activity_within_sheepdog = true;

								startActivity(new Intent(getApplicationContext(), SD_SelectLev.class));
								finish();
							}
						}).setNegativeButton("取消", null)
				.show();
			} // else
			break;
		default:
			ans = super.onKeyDown(keyCode, event);
		}

		return (ans);
	}

	public boolean connected(int a, int b) {
		// Links are undirected, so either order matches. Only the first numcons entries are
		// checked.
		for (int i = 0; i < gs.numcons; i++) {
			if ((gs.conlistA[i] == a && gs.conlistB[i] == b)
					|| (gs.conlistA[i] == b && gs.conlistB[i] == a))
				return (true);
		}
		return (false);
	}

	// Called when the Menu key is pressed
	public boolean onMenuOpened(Menu menu) {
		gs.debug("Menu appearing (onMenuOpened)");
		gs.menu_is_being_displayed = true;
		gs.freeze_game("show menu");
		return super.onPrepareOptionsMenu(menu);
	}

	// Called after Menu disappears
	@Override
	public void onOptionsMenuClosed(Menu menu) {
		gs.debug("Menu disappearing (onOptionsMenuClosed)");
		// An info box opened from the menu keeps the game frozen after the menu shuts. That box's
		// OK button does the unfreeze.
		if (!info_being_displayed_dont_reactivate_when_menu_shuts) {
			gs.menu_is_being_displayed = false;
			gs.unfreeze_game("onOptionsMenuClosed and !info_being_displayed_dont_reactivate_when_menu_shuts");
		}
		super.onOptionsMenuClosed(menu);
	}

	// Called when a dialog appears
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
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
		gs.menu_is_being_displayed = true;
		gs.freeze_game("onPreparePanel");

			menu.add(0, 26, 0, "选择关卡");
			menu.add(0, 13, 0, "重新开始");
		
		menu.add(0, 3, 0, "设置");
		menu.add(0, 2, 0, "关于");

		// The rate item is offered only when a mobile or wifi connection is up or connecting.
		if (isInternetOn()) menu.add(0, 28, 0, "评分");
		
		if (gs.special_version) {
			menu.add(0, 27, 0, "Solve");
		}

		return (true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ans = true;
		switch (item.getItemId()) {
			default: {
				// Returning false for unknown ids lets the framework handle them.
				ans = false;
			} break;
			case 13: {
		
				restart_inits(gs.current_level);
			} break;
			case 26: {
		          gs.starting_new_activity_within_sheepdog = true;
		          startActivity(new Intent(getApplicationContext(), SD_SelectLev.class));
		          finish();
			} break;
			case 1: {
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

			case 28: { // get user to rate
				// This only raises a flag. The dialog itself is shown where the flag is read.
				lets_rate_now = true;
			} break;

			case 2: { // MENU_ABOUT:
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

			case 25: {
				grab_screen = 0;
			} break;

			case 4: {
			} break;

			case 3: { // SD_Settings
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
	 * The height comes before the width. A 480x320 bitmap asked for height 640 and width 960 is
	 * scaled by 2 on both axes.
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

	public void get_user_to_rate(final Context mContext) {
		gs.freeze_game("get_user_to_rate");

		// The game is frozen before the dialog is posted to the UI thread, and each of the three
		// buttons unfreezes it.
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
						// This records the launch count at which the user chose to be reminded, so
						// later prompts can be measured from it.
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

						gs.user_asked_to_be_reminded_to_rate_later = 0;
						gs.save_state(false);

						dialog.dismiss();
						gs.unfreeze_game("gs.user_asked_to_be_reminded_to_rate_later = 0;");
					}
				});
				ll.addView(no_thanks_button);

				// Set the new view
				dialog.setContentView(ll);
				gs.menu_is_being_displayed = true;
				dialog.show();
			}
		});

	}

	public boolean timeline(long t) {
		boolean ans = false;

		// This returns without clearing timeline_prevstep, so a demo that is started again may
		// skip the down event of the step it was on.
		if (gs.demo_interrupted_so_abandon)
			return (ans);

		long cumulative_time_at_start_of_step = 0, cumulative_time_at_end_of_step;
		// Each pass adds the finished step's duration before moving on, so the window tested is
		// [sum of earlier durations, that sum plus this step's duration). The loop only ends at
		// the -1 entry or when t falls inside a step, so t below zero also runs to the end and
		// returns false.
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

				// In step 4 (t from 2900 to 4600), t=3750 gives fracthrough 0.5, so x = (.096 +
				// (.85 - .096) * 0.5) * width = .473 * width.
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

				if (step > 0) {

					float xx = timeline_x_now;
					float yy = timeline_y_now;
					// Down and up events fire only on the first frame of a step whose finger state
					// differs from the step before. Later frames of a held step only move. Step 0
					// never touches, because it has no previous step to compare with.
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

	/**
	 * Connecting counts as online. Any other state, or having neither network type, gives false.
	 */
	public final boolean isInternetOn() {
	    boolean ans = false;
		// Get Connectivity Manager
	    ConnectivityManager connec = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

	    // A network type the device lacks has no NetworkInfo
	    NetworkInfo mobile_info = connec.getNetworkInfo(0);
	    NetworkInfo wifi_info = connec.getNetworkInfo(1);
	    NetworkInfo.State mobile_state = (mobile_info == null) ? null : mobile_info.getState();
	    NetworkInfo.State wifi_state = (wifi_info == null) ? null : wifi_info.getState();
	    
	    // Check for network connections
	    if (mobile_state == NetworkInfo.State.CONNECTED ||
	    		mobile_state == NetworkInfo.State.CONNECTING ||
	    		wifi_state == NetworkInfo.State.CONNECTING ||
	    		wifi_state == NetworkInfo.State.CONNECTED ) {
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

		// A pen index of -1 means there is no pen, so the door stays open. Otherwise the pen
		// obstacle must be completed and every live sheep must be inside. Dead sheep are ignored,
		// so a completed pen with no live sheep may close.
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

	/**
	 * The pen's four corners are read at penob, penob+5, penob+10 and penob+15, so penob+15 must
	 * be a valid index.
	 */
	Boolean sheep_in_pen(int sh, int penob) {
		return (inside_rectangle(gs.sheep_x[sh], gs.sheep_y[sh],
				gs.obsticle_x1[penob], gs.obsticle_y1[penob],
				gs.obsticle_x1[penob + 5], gs.obsticle_y1[penob + 5],
				gs.obsticle_x1[penob + 10], gs.obsticle_y1[penob + 10],
				gs.obsticle_x1[penob + 15], gs.obsticle_y1[penob + 15]));

	}

	/**
	 * Stars awarded: 1 for completing the level, 2 if raw_score also equals the level maximum, and
	 * 3 if that happens in under reference_time as well.
	 */
	int stars_earned_on_this_go() {
		int ans = 0;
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
}
