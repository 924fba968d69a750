package com.tordevel.sheepdog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.View;

public class SD_GamePlay extends Activity implements View.OnClickListener {

	SD_Globals gs;
	Paint paint;
	Matrix global_matrix;
	float dd_text_height;
	float fps;
	long now2;
	volatile long milisecs_since_last_draw;
	volatile long time_of_last_draw;
	int numdraws;
	long miliseconds_taken_for_last_game;

	boolean sound_and_bitmaps_loaded = false;
	int resource_loading_progress = 0;
	int max_resource_loading_progress = 15;

	Bitmap button_bitmap;
    Bitmap straight_bitmap_scaled;
    Bitmap bent_bitmap_scaled;
	Bitmap wheel_bitmap;
	Bitmap arrow_bitmap;
	Bitmap road_bitmap;
	Bitmap tree_bitmap;
	Bitmap tree_shadow_bitmap;

	Bitmap newtick_bitmap;
	Bitmap newcross_bitmap;

    public MediaPlayer[] sheep_sound = null;
	public MediaPlayer[] whistle_sound = null;

	Boolean touch_screen_message_has_been_drawn_on_screen = false;
    long time_dialog_started = -1;
    long time_dialog_dismissed = -1;
	int grab_screen = -1;
	int numgrabbed = 0;
	Boolean no_grass = false;
	Boolean display_data = false;
	float gatethick = -1;
	DashPathEffect dpe = null;
	BitmapShader shrubbery_bitmapshader = null;
	BitmapShader grass_bitmapshader = null;
	int len_of_score_string = 0;
	Path path = new Path();

	float lastfps = -1;
	float worstfps = -1;
	boolean click_ok_allowed = false;
	float finger_xoff = 0;
	float finger_yoff = 0;

	float  movement_per_milisecond_to_cover_width_in_10_seconds = 0;

	boolean isAllSoundKilled;

	void do_draw(Canvas canvas) {
		// Every return path below clears in_draw again; a new early return must do the same.
		gs.in_draw.set(true);
		if(!sound_and_bitmaps_loaded) {
			canvas.drawARGB( 255, 0, 160, 0 );
			paint.setTextSize( gs.canvas_width*0.06f);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setARGB( 255, 0, 0, 0);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawText("加载资源中...",  gs.canvas_width/2,   gs.canvas_height*0.4f,  paint);

			// Draw the progress bar background
			paint.setARGB( 255, 0, 0, 0);
			canvas.drawRect( 0.1f*gs.canvas_width, 0.6f*gs.canvas_height, 0.9f*gs.canvas_width, 0.65f*gs.canvas_height,  paint);

			// Draw progress so far
			paint.setARGB( 255, 170, 0, 0 );
			// The cast avoids integer division. With 5 of 15 loaded, the bar's right edge is at
			// (0.1+0.8*5/15)=0.367 of the width.
			canvas.drawRect( 0.1f*gs.canvas_width, 0.6f*gs.canvas_height, (0.1f+0.8f*((float)resource_loading_progress/max_resource_loading_progress))*gs.canvas_width, 0.65f*gs.canvas_height,  paint);

			gs.in_draw.set(false);
			return;

		}

        if( display_data)
        {
            dd_text_height = gs.canvas_height/30;
            canvas.drawRGB( 0x67, 0x8e, 0x78 );
            paint.setTextSize( dd_text_height );
            paint.setARGB( 0xff, 255,255,255);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextAlign(Paint.Align.LEFT);

            // This prints 26 rows, levels 0 to 25 inclusive, so highest_score[0] and
            // fastest_time[0] need at least 26 entries.
            for( int level = 0; level <= 25 ;level++)
            {
                    canvas.drawText( "L"+String.format("%02d",level)+" HS: "+String.format("%04d",gs.highest_score[0][level])+" FT: "+String.format("%04d",gs.fastest_time[0][level]) ,0 ,(level+1)*dd_text_height,  paint  );

            }
            gs.in_draw.set(false);
            return;
        }

		// Created once, as soon as sheep_radius is known: dashes one sheep radius long, gaps two
		// radii.
		if( gs.sheep_radius > 0f  &&   dpe == null)
		{
			dpe = new DashPathEffect(
				    new float[] { 1*gs.sheep_radius, 2*gs.sheep_radius },
				    0);

		}

	    now2 = gs.time_in_ms();
	    milisecs_since_last_draw = now2-time_of_last_draw;
	    time_of_last_draw = now2;
		// A gap over one second (a pause, or the first frame when time_of_last_draw is still 0) is
		// treated as 1 ms so timing does not jump. A gap of 0 is not clamped, and the float
		// divisions below then give Infinity rather than an exception.
		if( milisecs_since_last_draw > 1000)
			milisecs_since_last_draw = 1;

		// Set lazily, once canvas_width is known; a width of 0 leaves it 0 and it is retried next
		// frame. For a width of 1080, this gives 0.108 pixels per ms.
		if( movement_per_milisecond_to_cover_width_in_10_seconds == 0)
			movement_per_milisecond_to_cover_width_in_10_seconds = gs.canvas_width/10000.0f;

		numdraws++;
		// Every 25 frames worstfps is reset to 1000, so it tracks the lowest rate within each
		// 25-frame window.
		if( (numdraws%25) == 0)
		{
			lastfps = 1000.0f/(float)milisecs_since_last_draw;
			worstfps = 1000.0f;
		}
		fps = 1000.0f/(float)milisecs_since_last_draw;
		if( fps < worstfps )
			worstfps = fps;


        	draw_background(canvas);

		if(!gs.showing_user_joystick_animation_mode) {
			draw_dog(canvas);
			draw_sheep(canvas);
			draw_trees(canvas);
		}

        // put up mode and level text if waiting to grab screen
        if( grab_screen == -1 )
        {
            draw_control_wheel_scores_and_hands(canvas) ;
        }
        else
        {
            if( grab_screen == 0)
            {
                paint.setTextSize( gs.canvas_width*0.2f);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setARGB( 125, 255, 255, 255);
                paint.setStyle(Paint.Style.FILL);

                canvas.drawText(String.format("M%d L%2d",gs.play_mode,gs.current_level),   gs.canvas_width/2,   gs.canvas_height/2,   paint);

            }

            if( gs.fenton_exists )
            {
                paint.setTextSize( gs.canvas_width*0.2f);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setARGB( 125, 255, 255, 255);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawText(String.format("Fenton"),   gs.canvas_width/2,   b2sy(gs.fenton_y),   paint);
            }
        }




		if( grab_screen == -1)
			if( numgrabbed > 0 )
				for(int n = 0; n < numgrabbed; n++)
				{
					global_matrix.reset();
					global_matrix.postTranslate( gs.canvas_width*(n%4)*0.125f,  gs.canvas_width*(n/4)*0.125f );
					paint.setAlpha(0xff);
				}

		// The dismiss fade is checked before the start fade, so if both are set the start time is
		// cleared. The dim goes from alpha 100 down to 0 over 400 ms: 200 ms after dismissal it is
		// 50.
		if( time_dialog_dismissed != -1)
            {
            time_dialog_started = -1;
			canvas.drawARGB( (int) Math.max(0, 100-100*(gs.time_in_ms()-time_dialog_dismissed)/400), 0, 0, 0 );
            }

		if( time_dialog_started != -1)
            {
            time_dialog_dismissed = -1;
			// This fades in from 0 to alpha 100 over 400 ms and then holds at 100.
			canvas.drawARGB( (int) Math.min(100, 100*(gs.time_in_ms()-time_dialog_started)/400), 0, 0, 0 );
            }

		// The resume prompt appears only when no dialog is fading in, or one is being dismissed.
		// Sounds are rebuilt first if they were released.
		if(  gs.allow_draw.get() &&  gs.waiting_for_ok_to_resume && ( (time_dialog_started == -1) || time_dialog_dismissed != -1))
		{
            createSoundsIfNotexist();
            canvas.drawARGB( 125, 0, 0, 0 );
			paint.setTextSize( gs.canvas_width*0.14f);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setARGB( 255, 255, 255, 255);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawText( String.format("点击屏幕"),   gs.canvas_width/2,   gs.canvas_height*0.3f,   paint);
			canvas.drawText( String.format("继续游戏"),   gs.canvas_width/2,   gs.canvas_height*0.45f,   paint);

			if( !touch_screen_message_has_been_drawn_on_screen )
				gs.debug("Inside do_draw(): Touch screen message displayed for first time at "+gs.tstr(gs.time_in_ms()));

			// -1 means no pause is recorded. The pause time is stored only on the first frame that
			// shows the prompt.
			if( gs.true_time_of_most_recet_pause == -1)
			{
				gs.debug("!Touch screen: gs.true_time_of_most_recet_pause = gs.time_in_ms();");
				gs.true_time_of_most_recet_pause = gs.time_in_ms();
				gs.debug("do_draw: true_time_of_most_recet_pause being set to time_in_ms()="+gs.tstr(gs.true_time_of_most_recet_pause));
			}

			touch_screen_message_has_been_drawn_on_screen = true;
		}


		gs.in_draw.set(false);


	}

	private void createSoundsIfNotexist() {
        // This rebuilds both player arrays only once per release, then clears the flag so later
        // frames skip it.
        if(isAllSoundKilled) {
            isAllSoundKilled =false;
            sheep_sound = new MediaPlayer[8];
            whistle_sound = new MediaPlayer[gs.num_whistle_sounds];
            create_all_sounds(gs, this);
        }
    }


    void draw_trees(Canvas canvas)
	{
		// the obstacle list ends with a type of 0
		for( int ob=0; gs.obsticle_type[ob] != 0;ob++) {
            if (gs.obsticle_type[ob] == gs.OB_tree) {

                // Trees are drawn 15 sheep radii wide. The shadow is offset 5 radii right and down
                // at alpha 100, and it is drawn before the tree so the tree covers it.
                float  yscale2 = gs.sheep_radius*15f/tree_bitmap.getWidth();
                float  xscale2 = yscale2;

                global_matrix.reset();
                global_matrix.postScale(xscale2, yscale2);
                global_matrix.postTranslate(b2sx(gs.obsticle_x1[ob]) + gs.sheep_radius*5f,  b2sy(gs.obsticle_y1[ob]) + gs.sheep_radius*5f
                        );

                paint.setAlpha(100);
                canvas.drawBitmap(tree_shadow_bitmap, global_matrix, paint);

                global_matrix.reset();
                paint.setAlpha(255);
                global_matrix.postScale(xscale2, yscale2);
                global_matrix.postTranslate(b2sx(gs.obsticle_x1[ob]),    b2sy(gs.obsticle_y1[ob]) );
                canvas.drawBitmap(tree_bitmap, global_matrix, paint);


            }
        }
	}

	void draw_control_wheel(Canvas canvas, float cx, float cy, float xo, float yo)
    {
        global_matrix.reset();
        float  xscale = (gs.control_radius*2f)/wheel_bitmap.getHeight();
        float  yscale = (gs.control_radius*2f)/wheel_bitmap.getWidth();
        global_matrix.postScale(xscale, yscale);
        global_matrix.postTranslate(cx-gs.control_radius,cy-gs.control_radius);
        paint.setARGB( 170, 0,0,0);
        canvas.drawBitmap(wheel_bitmap, global_matrix, paint);

        // keep the stick inside the wheel
        float r = utils.approx_hypot(xo, yo);
        if( r > gs.control_radius )
        {
            float mul = gs.control_radius/r;
            xo *= mul;
            yo *= mul;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(gs.control_radius/4f);
	    paint.setARGB( 255, 110,110,110);

        canvas.drawLine(cx, cy, cx+xo, cy+yo, paint);
     	paint.setStrokeWidth(gs.control_radius/6f);
        paint.setARGB( 255, 190,190,190);
        canvas.drawLine(cx, cy, cx+xo, cy+yo, paint);
        float ballrad = gs.control_radius/3;
        paint.setStyle(Paint.Style.FILL);
        paint.setARGB( 255, 130,0,0);
        canvas.drawCircle(cx+xo, cy+yo, ballrad, paint);
        paint.setARGB( 255, 170,0,0);
        canvas.drawCircle(cx+xo, cy+yo, .85f*ballrad, paint);
        // shift the highlight on the ball according to the tilt of the stick
        float armlen = gs.control_radius * 4f;
        // The stick is already clamped to control_radius, so r/armlen is at most 0.25 and asin
        // stays in its domain. sin(asin(x)) is x, so shift is ballrad*r/armlen: at full tilt the
        // highlight moves ballrad/4.
        float angle = (float) Math.asin(r/armlen);
        float shift = (float) (ballrad*Math.sin(angle));
        float m2;
        // Guards the division when the stick is centred, leaving the highlight on the ball's
        // centre.
        if( r > 0.00001 )
            m2 = shift / r;
        else
            m2 = 0;
        float xofftouse = xo * m2;
        float yofftouse = yo * m2;


        paint.setARGB( 255, 150,0,0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(gs.control_radius/16f);
        canvas.drawCircle(cx+xo+xofftouse, cy+yo+yofftouse, ballrad/3f, paint);



    }


	void draw_control_wheel_scores_and_hands(Canvas canvas)
	{

		paint.setARGB(255, 0, 255, 0);

		if( ! gs.showing_user_joystick_animation_mode)
        {

            draw_control_wheel( canvas,gs.control_centre_x, gs.control_centre_y, finger_xoff, finger_yoff);
        }
       else // ************************* displaying_user_joystick_animation_mode ************************
			for( int n=0; n <= 1; n++)
			{

				paint.setStyle(Paint.Style.FILL);
				paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL) );

				if( click_ok_allowed ) {
					float char_w = gs.canvas_width*0.3f;
					float char_h = char_w/2;
					global_matrix.reset();

					float  xscale = char_w/button_bitmap.getWidth();
					float  yscale = char_h/button_bitmap.getHeight();
					global_matrix.postScale(xscale, yscale);
					global_matrix.postTranslate( gs.canvas_width/2-char_w/2f, gs.canvas_height-1.2f*char_h);

					paint.setARGB(255, 0, 0, 0);
					canvas.drawBitmap(button_bitmap, global_matrix, paint);

					paint.setTextSize( char_h/2.0f );
					paint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText("确定", gs.canvas_width/2, gs.canvas_height-0.7f*char_h+0.2f*char_h, paint);
				}


				paint.setTextSize(gs.canvas_width*0.07f);
				paint.setTextAlign(Paint.Align.CENTER);

				paint.setARGB(255, 255, 255, 255);
				canvas.drawText("将您的手指一直放在", gs.canvas_width/2, gs.canvas_width*0.07f, paint);
				canvas.drawText("控制杆上", gs.canvas_width/2, gs.canvas_width*0.18f, paint);
				boolean draw_tick;
				float xoff2,yoff2;
				long t = gs.time_in_ms();

                if( n == 0 ) // ------------------- first demo control --------------------------------
                {
                    draw_tick = true;
                    long period,half_period;
                    // This folds t into a triangle wave from 0 to 25000 and back, so the demo
                    // stick reverses smoothly instead of jumping.
                    period = 50000;
                    half_period = period/2;
                    t %= period;
                    if( t > half_period )
                        t = period - t;

                    xoff2 = gs.control_radius*gs.sin(t*0.065f)*0.7f;
                    yoff2 = gs.control_radius*gs.sin(t*0.03954f)*0.7f;


                }
                else // ------------------- second demo control --------------------------------
                {
                    long period,half_period;
					period = 1500;
                    half_period = period/2;
                    long t2 = t % period;
                    if( t2 > half_period )
                        t2 = period - t2;

                    // t2 runs 0 to 750, so v runs -1 to 1 before clamping to ±0.7. For example,
                    // t2=600 gives v=0.6.
                    float v = 2f*((float)t2/half_period - 0.5f);

                    if( v > 0.7f)
                        v = 0.7f;

                    if( v < -0.7f)
                        v = -0.7f;

                    yoff2 = gs.control_radius*v*0.9f;
                    xoff2 = 0.4f*yoff2;
                    // The tick and bent hand alternate every half period of 750 ms, with the stick
                    // held centred in between.
                    draw_tick = (t/half_period)%2!=0 ;

                }

				if(draw_tick)
					draw_control_wheel(canvas, gs.demo_control_centre_x[n], gs.demo_control_centre_y[n], xoff2, yoff2);
				else
					draw_control_wheel(canvas, gs.demo_control_centre_x[n], gs.demo_control_centre_y[n], 0, 0);

                // ---------------------------------- Draw hand --------------------------------------------------
                   paint.setARGB(170,0,0,0);
                   if(draw_tick)
                       canvas.drawBitmap(bent_bitmap_scaled, gs.demo_control_centre_x[n]-gs.canvas_width*0.03f+xoff2, gs.demo_control_centre_y[n]-gs.canvas_width*0.15f+yoff2 , paint);
				    else
                       canvas.drawBitmap(straight_bitmap_scaled, gs.demo_control_centre_x[n]-gs.canvas_width*0.03f+xoff2, gs.demo_control_centre_y[n]-gs.canvas_width*0.15f+yoff2 , paint);


                // ---------------------------------- Draw tick or cross ------------------------------------------
                  {
                    global_matrix.reset();
                    float wtok = gs.canvas_width/2;
                    float htok = gs.canvas_width/2;

                    float  xscale = wtok/newtick_bitmap.getHeight();
                    float  yscale = htok/newtick_bitmap.getWidth();
                    global_matrix.postScale(xscale, yscale);

                    global_matrix.postTranslate( (float) gs.canvas_width*0.31f-wtok/2f, gs.demo_control_centre_y[n]-htok/2f);

                    paint.setARGB(255, 0, 0, 0);
                    if(n == 0)
                        canvas.drawBitmap(newtick_bitmap, global_matrix, paint);
                    else
                        canvas.drawBitmap(newcross_bitmap, global_matrix, paint);

			}


			// ****************  End displaying_user_joystick_animation_mode ************************

		}
		// ****************  Time, level and score line ***********************

		if( gs.true_time_of_game_start != -1 || miliseconds_taken_for_last_game != -1)
		{
			long milisecs_so_far,tim;

			float  txtsize = gs.canvas_width/15;
			if( gs.true_time_of_game_start != -1)
				milisecs_so_far = gs.get_game_active_duration();
			else
				milisecs_so_far = miliseconds_taken_for_last_game;

			long secs =milisecs_so_far/1000;

			secs %= 60;


			paint.setTextSize( txtsize );
			tim = gs.get_game_active_duration();
			// A value of -1 means no game is active, so the last game's time is shown instead.
			if( tim == -1 )
				tim = miliseconds_taken_for_last_game;

			paint.setARGB( 255, 255, 255, 255);
			paint.setStyle(Paint.Style.FILL);

			if( !gs.showing_user_joystick_animation_mode) {
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL) );
				canvas.drawText( time_to_char_array(tim), 0, 5,1.0f*txtsize,1.3f*txtsize, paint );

                canvas.drawText(lev_to_char_array(),0,3,4f*txtsize, 1.3f*txtsize,  paint);

				paint.setTypeface(gs.font );


				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(  4 );

				// Java evaluates arguments left to right, so len_of_score_string is read after
				// score_to_char_array() has returned. The outline is drawn first and the blue fill
				// second, so the fill sits on top.
				canvas.drawText(score_to_char_array(), 0,len_of_score_string,9f*txtsize, 1.3f*txtsize,  paint  );
				paint.setStyle(Paint.Style.FILL);
				paint.setARGB( 255, 0,0,255);
				canvas.drawText( score_to_char_array(), 0,len_of_score_string, 9f*txtsize,1.3f*txtsize,  paint  );


			}


		}

	}

	void draw_grass(Canvas canvas) {

		if( !gs.showing_user_joystick_animation_mode && grab_screen == -1) {

			if (!no_grass) {
				paint.setShader(grass_bitmapshader);

                // save/restore keeps the translation from affecting later drawing. The shader is
                // cleared afterwards so later fills are not textured with grass.
                canvas.save();
				canvas.translate(b2sx(0), b2sy(0));// align the grass texture with the board origin
                canvas.drawPaint(paint);
                canvas.restore();

				paint.setShader(null);
			} else {
					paint.setARGB( 255, 0, 170, 0 );
					canvas.drawPaint(paint);
			}

		}
		else
		{
			canvas.drawRGB( 0x67, 0x8e, 0x78 );
		}

	}

	void draw_arrow(int ob, Canvas canvas)
	{

	     // each arrow is rotated about the bottom centre of the arrow bitmap
	     float yscale2;

	     yscale2 = (gs.arrow_length)/arrow_bitmap.getWidth();
	     float xscale2 = yscale2;
	     paint.setARGB( 90, 0,0,0);
		 float distance = utils.approx_hypot( gs.obsticle_x1[ob]-gs.obsticle_x2[ob], gs.obsticle_y1[ob]-gs.obsticle_y2[ob]);
		 // Partial arrow lengths are truncated: 3.7 lengths gives 3 arrows, and under one length
		 // gives none.
		 int numa = (int) (distance/gs.arrow_length);
		 for(int i=0; i < numa;i++)
	     {
	          global_matrix.reset();
	          // The pivot is in bitmap pixels because rotation happens before scaling.
	          global_matrix.postRotate(gs.obsticle_angle[ob], arrow_bitmap.getWidth()/2, arrow_bitmap.getHeight());
              global_matrix.postScale(xscale2, yscale2);
	          // Each arrow steps along the obstacle's angle: x grows with sin and y shrinks with
	          // cos, so angle 0 runs toward smaller y.
	          global_matrix.postTranslate(b2sx(gs.obsticle_x1[ob]+i*gs.arrow_length*gs.sin(gs.obsticle_angle[ob]))-gs.arrow_length/2f, b2sy(gs.obsticle_y1[ob]-i*gs.arrow_length*gs.cos(gs.obsticle_angle[ob]))-gs.arrow_length );

	          canvas.drawBitmap(arrow_bitmap, global_matrix, paint);

	     }
	}

	void draw_shrubs(int ob, Canvas canvas)
	{
	    paint.setAlpha(225);
		int idx = gs.obsticle_idx[ob];
		float tx,ty;
		int i;
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(shrubbery_bitmapshader);
        path.reset();
		path.setFillType(Path.FillType.EVEN_ODD);
		// The path is built relative to the first point and the canvas is translated there. This
		// keeps the shrub shader anchored to the shrub.
		tx = b2sx(gs.shrub_x[idx][0]);
        ty = b2sy(gs.shrub_y[idx][0]);
		path.moveTo( 0.0f, 0.0f);
		// the outline ends with an x of -1
		for(i=0; gs.shrub_x[idx][i] != -1; i++)
			path.lineTo( b2sx(gs.shrub_x[idx][i])-tx , b2sy(gs.shrub_y[idx][i])-ty );
		path.close();
        canvas.save();
        canvas.translate(tx, ty);
		canvas.drawPath(path, paint);

		// overlay a green border
		paint.setAlpha(125);
		paint.setStrokeWidth( gs.sheep_radius);
		paint.setARGB( 125, 0, 180, 0 );
		paint.setStyle(Paint.Style.STROKE);

		canvas.drawPath(path, paint);
		// The shader is cleared before restore so later paints are not textured.
		paint.setShader(null);
        canvas.restore();
	}

	void draw_road(int ob, Canvas canvas)
	{
	 	 global_matrix.reset();
		 float xscale = gs.car_start_right/road_bitmap.getWidth();
		 float yscale = (gs.obsticle_y2[ob]-gs.obsticle_y1[ob])/road_bitmap.getHeight();
		 global_matrix.postScale(xscale, yscale);
		 global_matrix.postTranslate( b2sx(gs.obsticle_x1[ob]) , b2sy(gs.obsticle_y1[ob]) );
		 paint.setARGB( 255, 0,0,0);
		 canvas.drawBitmap(road_bitmap, global_matrix, paint);
	}

	void draw_circle(int ob, Canvas canvas)
	{
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setStrokeWidth(gatethick);
	    paint.setARGB( 125, 0,255, 0);
	    canvas.drawCircle(b2sx(gs.obsticle_x1[ob]),b2sy(gs.obsticle_y1[ob]), gs.sc_radius, paint);
	}

}
