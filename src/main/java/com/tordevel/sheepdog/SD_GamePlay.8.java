package com.tordevel.sheepdog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Game screen activity that builds the end-of-level dialog and the shed popup as PopupWindows
 * centred over game_frame_layout.
 */
public class SD_GamePlay extends Activity implements View.OnClickListener {
	SD_Globals gs;

	public MediaPlayer applause_sound = null;
	public MediaPlayer welldone_sound = null;
	LinearLayout linearlayout_for_banner_game = null;
	int dimmed = 0;
	long time_dialog_started = -1L;
	long time_dialog_dismissed = -1L;
	/**
	 * Both are read inside the UI-thread block, which can run on a different thread from the
	 * caller.
	 */
	volatile Boolean level_completion_success_status = false;
	volatile String level_completion_string = "Er1";
	FrameLayout game_frame_layout;
	Boolean popup_button_click_processed;
	boolean dialog_action_taken;
	int stars_earned_this_go;
	PopupWindow popup_window;
	PopupWindow shed_popup_window;
	PopupWindow.OnDismissListener DismissListener;
	View.OnClickListener menu_button_click_listener;
	View.OnClickListener repeat_button_click_listener;
	View.OnClickListener next_button_click_listener;
	CompoundButton.OnCheckedChangeListener shed_check_listener;
	View.OnClickListener shed_ok_button_click_listener;
	PopupWindow.OnDismissListener shed_dismissListener;


	void completed_dialog() {
		gs.debug("completed_dialog() entry");

		// Per-dialog state is reset before the popup is posted, so values left from an earlier
		// dialog are not seen by later code.
		dimmed = 100;
		time_dialog_started = gs.time_in_ms();
		time_dialog_dismissed = -1;
		popup_button_click_processed = false;
		dialog_action_taken = false;

		// Sounds play only when the level was completed.
		if (gs.allow_sound_now()) {
			// Don't start a sound again while it is still playing
			if ((level_completion_success_status)) {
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

		// View building and the level, time, star and score record updates all run on the UI
		// thread.
		runOnUiThread(new Runnable() {
			public void run() {
				// The banner is shown only when this is not the paid version.
				if (!gs.paid_version)
					linearlayout_for_banner_game.addView(gs.adView);

				gs.debug("completed_dialog() run() part");
				int num_lines_of_text = 5;
				float text_height[] = new float[num_lines_of_text];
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

				if (level_completion_success_status) {
					// Unlocks the next level; max keeps a replay of an earlier level from lowering
					// the highest unlocked one.
					gs.highest_level_allowed_to_access[gs.play_mode] = Math
							.max(gs.current_level + 1,
									gs.highest_level_allowed_to_access[gs.play_mode]);
				}

				if (level_completion_success_status) {
					long time_latest_game_took_to_complete = gs
							.get_game_active_duration();

					// A run shorter than 500 ms is only logged and never recorded as a fastest
					// time, but score, stars and unlocking are still updated.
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
						// A fastest time is kept only for a maximum-score run, and -1 marks a
						// level that has no time yet.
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

					// raw_score keeps the score from before the time bonus is added below, and the
					// stars are also worked out from the score without the bonus.
					gs.raw_score = gs.game_score;

					stars_earned_this_go = stars_earned_on_this_go();

					if ((stars_earned_this_go > gs.most_stars[gs.play_mode][gs.current_level]))
						gs.most_stars[gs.play_mode][gs.current_level] = stars_earned_this_go;
				}

				// Bonus depends on speed against reference_time. Finishing in half the reference
				// time gives time_multiple 0.5, so the bonus is (2.0 - 0.2) * score = 1.8 * score.
				// At five times the reference or slower it is zero. It is added whether or not the
				// level was completed.
				float time_multiple = (float) gs.get_game_active_duration()
						/ gs.reference_time;

				long score_bonus = (long) (Math.max(0.0f, 1.0f / time_multiple
						- 0.2f) * gs.game_score);

				gs.game_score += score_bonus;

				// The best score includes the time bonus and is updated even when the level was
				// not completed.
				gs.highest_score[gs.play_mode][gs.current_level] = Math.max(
						gs.highest_score[gs.play_mode][gs.current_level],
						gs.game_score);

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

				// -1 means no best score, so the line is left empty but keeps its row height.
				if (gs.highest_score[gs.play_mode][gs.current_level] != -1) {
					str = "最高分: "
							+ gs.highest_score[gs.play_mode][gs.current_level];
				} else {
					str = "";
				}

				tv[line_best].setText(str.toCharArray(), 0, str.length());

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

				b1.setBackgroundDrawable(null);
				b2.setBackgroundDrawable(null);
				b3.setBackgroundDrawable(null);

				b1.setCompoundDrawables(menu_but_image, null, null, null);
				b2.setCompoundDrawables(repeat_but_image, null, null, null);
				b3.setCompoundDrawables(next_but_image, null, null, null);

				ImageView stars_image_view = new ImageView(getBaseContext());

				Drawable iv_drawable = null;

				// Only counts 0 to 3 have an image; any other count leaves the star image empty.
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

				popup_backgroun_layout.addView(top_padding_layout);
				for (i = 0; i < num_lines_of_text; i++) {
					popup_backgroun_layout.addView(text_or_stars_holding_layout[i]);
				}
				// The stars row gets no padding view and no text, only the centred star image, so
				// tv[line_stars] is never shown.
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

				// The button row slides in from the left over 400 ms, starting 1.6 s after
				// showing, which is after the star animation (0.7 s to 1.1 s) has finished.
				TranslateAnimation MainScreenPullUp = new TranslateAnimation(
						-gs.canvas_width, 0, 0, 0);

				layout_for_holding_all_buttons_layout
						.setAnimation(MainScreenPullUp);
				MainScreenPullUp.setDuration(400);
				MainScreenPullUp.setStartOffset(1600);
				layout_for_holding_all_buttons_layout
						.startAnimation(MainScreenPullUp);

				AnimationSet animset = new AnimationSet(true);

				// Stars start at three times their size and shrink to normal around their own
				// centre.
				ScaleAnimation shrinkstars = new ScaleAnimation(3, 1, 3, 1,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				shrinkstars.setDuration(400);
				shrinkstars.setStartOffset(700);
				animset.addAnimation(shrinkstars);

				AlphaAnimation alphaanim = new AlphaAnimation(0, 255);
				alphaanim.setDuration(400);
				alphaanim.setStartOffset(700);

				animset.addAnimation(alphaanim);

				text_or_stars_holding_layout[line_stars].setAnimation(animset);
				text_or_stars_holding_layout[line_stars]
						.startAnimation(animset);

				layout_for_holding_all_buttons_layout.addView(b2);
				// Next is added only after a completed level and never when current_level is 25;
				// its click listener is set either way.
				if ((level_completion_success_status)
						&& (gs.current_level != 25))
					layout_for_holding_all_buttons_layout.addView(b3);

				// The popup is square, canvas_width on each side, and every size above scales with
				// canvas_width. At 480 px the buttons are 72x76, the button row 81 px, and the
				// stars row 92 px high (57.6 px text times 1.6).
				popup_window = new PopupWindow(popup_backgroun_layout);
				popup_window.setWidth(gs.canvas_width);
				popup_window.setHeight((int) (gs.canvas_width * 1.0f));
				popup_window.setAnimationStyle(R.style.PopupAnimation);
				popup_window.setBackgroundDrawable(new BitmapDrawable());

				gs.debug("About to show end of game dialog");
				popup_window.showAtLocation(game_frame_layout,
						Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);

				b1.setOnClickListener(menu_button_click_listener);
				b2.setOnClickListener(repeat_button_click_listener);
				b3.setOnClickListener(next_button_click_listener);

				popup_window.setOnDismissListener(DismissListener);

			}
		});

		gs.save_state(true);

	}

	void shed_popup() {
		// The flag is set at once, before the posted popup has been shown.
		gs.shed_popup_shown = true;

		runOnUiThread(new Runnable() {
			public void run() {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = layoutInflater.inflate(R.layout.shed, null, false);

				Button okbut = (Button) layout.findViewById(R.id.shed_ok_but);
				CheckBox chk = (CheckBox) layout.findViewById(R.id.shed_checkbox);

				shed_popup_window = new PopupWindow(layout);
				// The shed popup is 80% of canvas_width wide and 104% high, which is 384 x 499 px
				// at 480.
				shed_popup_window.setWidth((int) (gs.canvas_width * 0.8f));
				shed_popup_window.setHeight((int) (gs.canvas_width * 1.04f));
				shed_popup_window
						.setAnimationStyle(android.R.style.Animation_Dialog);
				shed_popup_window.setBackgroundDrawable(new BitmapDrawable());

				shed_popup_window.setOnDismissListener(shed_dismissListener);
				okbut.setOnClickListener(shed_ok_button_click_listener);
				chk.setOnCheckedChangeListener(shed_check_listener);

				// Touches outside the window are not passed to this popup.
				shed_popup_window.setOutsideTouchable(false);
				shed_popup_window.showAtLocation(game_frame_layout,
						Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0,
						0);

			}
		});
	}
}
