package com.tordevel.sheepdog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Plays the phone's part for the game screen, which Robolectric leaves out: it registers the
 * media, delivers the surface callbacks, and hands each tick's frame (do_physics, then updateView
 * and onDraw, as MicksThreadThing.run does) a Canvas over a Bitmap, since lockCanvas gives none.
 */
class GameHost {

	final SD_Globals gs = (SD_Globals) RuntimeEnvironment.getApplication();
	final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
	ActivityController<SD_GamePlay> controller;
	SD_GamePlay game;

	/** Starts the game as level select does: intent SD_GAMESCREEN with newgameflag and lev. */
	GameHost(int mode, int level) {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		gs.play_mode = mode;
		gs.current_level = level;
		Intent in = new Intent("android.intent.action.SD_GAMESCREEN");
		in.putExtra("newgameflag", true);
		in.putExtra("lev", level);
		assertTrue(gs.getPackageManager().resolveActivity(in, 0).activityInfo.name.endsWith("SD_GamePlay"));
		controller = Robolectric.buildActivity(SD_GamePlay.class, in).setup();
		game = controller.get();
		long until = System.currentTimeMillis() + 20000;
		while (!game.sound_and_bitmaps_loaded && System.currentTimeMillis() < until) sleep(10);
		assertTrue(game.sound_and_bitmaps_loaded);
		surfaceCreated();
		frame();
	}

	/** The surface arrives; the game loop idles while the test runs the ticks itself. */
	void surfaceCreated() {
		game.mpt.set_fully_active(false);
		for (SurfaceHolder.Callback cb : holder().getCallbacks()) cb.surfaceCreated(holder());
	}

	void surfaceDestroyed() {
		for (SurfaceHolder.Callback cb : holder().getCallbacks()) cb.surfaceDestroyed(holder());
	}

	ShadowSurfaceView.FakeSurfaceHolder holder() {
		return shadowOf(game.mpt).getFakeSurfaceHolder();
	}

	/** One tick of the game loop, 20 ms after the last. */
	void frame() {
		sleep(20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		game.do_physics();
		game.mpt.updateView();
		game.mpt.onDraw(canvas);
	}

	/** The same tick on a thread of its own, as the game loop runs it; then the UI thread's queue. */
	void frameOnGameThread() throws InterruptedException {
		sleep(20);
		Thread loop = new Thread(() -> {
			game.do_physics();
			game.mpt.updateView();
			game.mpt.onDraw(canvas);
		});
		loop.start();
		loop.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) frame();
	}

	/** Holds a finger on the control wheel, pushed dx, dy from its centre. */
	void steer(float dx, float dy) {
		touch(MotionEvent.ACTION_DOWN, gs.control_centre_x, gs.control_centre_y);
		touch(MotionEvent.ACTION_MOVE, gs.control_centre_x + dx, gs.control_centre_y + dy);
	}

	/** Leaves the level as play that took 2 s would: every obstacle done, any pen shut, full score. */
	void completeLevel() {
		gs.pen_door_is_shut = true;
		for (int ob = 0; gs.obsticle_type[ob] != 0; ob++) {
			if (gs.obsticle_isroot[ob]) {
				gs.obsticle_completed[ob] = true;
				gs.true_time_of_completion[ob] = gs.time_in_ms() - 1000;
			}
		}
		gs.game_score = gs.max_possible_score_at_this_level;
		gs.true_time_of_game_start -= 2000;
	}

	/** The end-of-level popup's lines of text and, last, its row of buttons. */
	ViewGroup popupRow(int row) {
		return (ViewGroup) ((ViewGroup) game.popup_window.getContentView()).getChildAt(row + 1);
	}

	String popupText(int row) {
		return ((TextView) popupRow(row).getChildAt(1)).getText().toString();
	}

	void touch(int action, float x, float y) {
		game.mpt.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
