package com.tordevel.sheepdog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

public class SD_GamePlay extends Activity implements View.OnClickListener{



	SD_Globals gs;

	Matrix global_matrix;
	Paint paint;

	Bitmap sheep_bitmap;
	Bitmap dead_sheep_bitmap;
	Bitmap sheep_shadow_bitmap;
	Bitmap sheeptagged_bitmap;
	Bitmap sheepdone_bitmap;
	Bitmap tick_bitmap;
	Bitmap farmer_bitmap;
	Bitmap farmer_shadow_bitmap;
	Bitmap fenton_bitmap;
	Bitmap fenton_shadow_bitmap;


	Bitmap [] car_bitmap;

	Bitmap [] dog_bitmap;
	Bitmap [] dog_shadow_bitmap;

	float dog_shadow_offset;


	Bitmap circle_of_arrows_bitmap;
	Bitmap water_bitmap;
	Bitmap bridge_bitmap;
	Bitmap gate_bitmap;

	/**
	 * These fields are volatile so that writes made while drawing are seen by other threads.
	 */
	volatile Boolean level_completion_success_status = false;
	volatile String level_completion_string = "Er1";
	volatile boolean completed_dialog_instigated = false;


	float gatethick = -1;

	float carwidth;
	float carheight;
	float hcarwidth;
	float hcarheight;

	DashPathEffect dpe = null;




	//*************************************************************************************************************
	// Draw all active cars.
	//*************************************************************************************************************
	void draw_cars (Canvas canvas)
	{
		for(int i=0; i<gs.MAX_CARS; i++)
		{
			if (gs.car_active[i])
			{
				global_matrix.reset();

				float h = carheight;
				float w = carwidth;

				float sx, sy;

				sx = w / car_bitmap[gs.car_bitmap_idx[i]].getWidth();
				sy = h / car_bitmap[gs.car_bitmap_idx[i]].getHeight();

				global_matrix.postScale(sx, sy);

				// The pivot is applied after scaling, so it is in scaled pixels and must be half
				// the scaled car size to turn the car about its centre.
				if (gs.car_direction[i])
					global_matrix.postRotate(180, hcarwidth, hcarheight);

				// The car's centre is moved onto its board position.
				global_matrix.postTranslate(b2sx(gs.car_x[i]) - hcarwidth, b2sy(gs.car_y[i]) - hcarheight);

				paint.setARGB(255, 0, 0, 0);

				canvas.drawBitmap(car_bitmap[gs.car_bitmap_idx[i]],global_matrix, paint);

			}						
		}
	} // draw cars






	//*************************************************************************************************************
	// Draw dead sheep
	//*************************************************************************************************************
	void draw_dead_sheep (Canvas canvas)
	{
		int i;
		for (i=0; i< gs.num_sheep ; i++)
		{
			paint.setARGB(255, 0, 0, 0);
			if (!gs.sheep_alive[i])
			{

				global_matrix.reset();
				// The rotation comes before scaling, so the pivot is the bitmap centre in bitmap
				// pixels.
				global_matrix.postRotate(gs.sheep_angle[i],
						dead_sheep_bitmap.getWidth()/2, dead_sheep_bitmap.getHeight()/2);
				// The sprite is 1.5 sheep diameters tall, which is 3 radii.
				float h = 1.5f * (gs.sheep_radius *2);
				float dscale = h / dead_sheep_bitmap.getHeight();                
				global_matrix.postScale( dscale, dscale );
				global_matrix.postTranslate((b2sx(gs.sheep_x[i]) -gs.sheep_radius),
						b2sy(gs.sheep_y[i]) -gs.sheep_radius);

				canvas.drawBitmap(dead_sheep_bitmap,global_matrix,paint);
			}
		}		
	} 







	//*************************************************************************************************************
	void draw_farmer (int ob, Canvas canvas)
	{
		float dscale;
		int line_no;

		line_no = ob;

		dscale = gs.sheep_radius *6 / farmer_bitmap.getHeight();                

		global_matrix.reset();
		// The farmer turns about the top middle of the bitmap. The height is 6 sheep radii.
		global_matrix.postRotate(gs.obsticle_angle[line_no]-90,farmer_bitmap.getWidth()/2, 0);
		global_matrix.postScale( dscale, dscale );
		// The shadow is drawn first, a third of a sheep radius down and to the right, so that the
		// figure covers it.
		global_matrix.postTranslate(b2sx(gs.obsticle_x1[line_no])+ gs.sheep_radius/3,
				b2sy(gs.obsticle_y1[line_no])+ gs.sheep_radius/3);
		paint.setARGB(125, 0x00,0x00,0x00);
		canvas.drawBitmap(farmer_shadow_bitmap,global_matrix ,paint);

		global_matrix.reset();
		global_matrix.postRotate(gs.obsticle_angle[line_no]-90,farmer_bitmap.getWidth()/2, 0);
		global_matrix.postScale( dscale, dscale );
		global_matrix.postTranslate(b2sx(gs.obsticle_x1[line_no]),
				b2sy(gs.obsticle_y1[line_no]));
		paint.setARGB(255, 0x00,0x00,0x00);
		canvas.drawBitmap(farmer_bitmap,global_matrix ,paint);




	} // farmer



	/**
	 * Argument order does not matter. Pens use this, while gates and bridges use the approximate
	 * version.
	 */
	float exact_hypot(float sx, float sy)
	{
		return (float) Math.sqrt(sx * sx + sy * sy);
	} // exact_hypot()



	//*************************************************************************************************************
	void draw_gate_style_element (int line_no, Canvas canvas)
	{
		float len;
		float angle = 0;
		float xscale = 0;
		float yscale = 0;
		float draw_at_x, draw_at_y;

		draw_at_x = gs.obsticle_x1[line_no];
		draw_at_y = gs.obsticle_y1[line_no];
		paint.setStrokeWidth(gatethick);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setARGB(125, 0x00,0x00,0x00);
		canvas.drawLine(b2sx(gs.obsticle_x1[line_no]+gatethick/2),b2sy(gs.obsticle_y1[line_no]+gatethick/2),
				b2sx(gs.obsticle_x2[line_no]+gatethick/2),b2sy(gs.obsticle_y2[line_no]+gatethick/2),
				paint);

		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setARGB(0xff, 0xff,0xff,0xff);
		// The bar is 1.5 line thicknesses tall. For example, a thickness of 10 gives 15 px.
		float h = 1.5f * gatethick;

		if (gs.obsticle_type[line_no]==gs.OB_gate)
		{
			// Each type uses its own angle convention: gate angles are negated, bridge angles are
			// offset by -90 degrees, and pen angles are used as they are.
			angle = -gs.obsticle_angle[line_no];
			len = utils.approx_hypot(gs.obsticle_y2[line_no]-gs.obsticle_y1[line_no],gs.obsticle_x2[line_no]-gs.obsticle_x1[line_no]);
			yscale = h / gate_bitmap.getHeight();
			xscale = len / gate_bitmap.getWidth();
		} // gate
		else
		{
			if (gs.obsticle_type[line_no]==gs.OB_bridge)
			{
				len = utils.approx_hypot(gs.obsticle_y2[line_no]-gs.obsticle_y1[line_no],gs.obsticle_x2[line_no]-gs.obsticle_x1[line_no]);
				angle = gs.obsticle_angle[line_no]-90;
				yscale = h / gate_bitmap.getHeight();
				xscale = len / gate_bitmap.getWidth();

			}
			else
			{
				if (gs.obsticle_type[line_no]==gs.OB_pen)
				{
					len = exact_hypot(gs.obsticle_y2[line_no]-gs.obsticle_y1[line_no],gs.obsticle_x2[line_no]-gs.obsticle_x1[line_no]);
					angle = gs.obsticle_angle[line_no];
					yscale = h / gate_bitmap.getHeight();
					xscale = len / gate_bitmap.getWidth();
				}
			}
		}

		global_matrix.reset();
		// Scaling comes first, so the pivot (0, h/2) is the middle of the bar's left end. The bar
		// therefore turns about x1,y1, and the translate puts that point there.
		global_matrix.postScale( xscale, yscale );                
		global_matrix.postRotate(angle,0,h/2);
		global_matrix.postTranslate(b2sx(draw_at_x),b2sy(draw_at_y)-h/2);


		paint.setARGB(255, 0x00,0x00,0x00);
		canvas.drawBitmap(gate_bitmap,global_matrix ,paint);		

	} // draw_gate_style_element





	//*************************************************************************************************************
	void draw_post (int ob, Canvas canvas)
	{
		float dscale;                

		paint.setStyle(Paint.Style.FILL);
		paint.setARGB(125, 0x00,0x00,0x00);
		canvas.drawCircle(b2sx(gs.obsticle_x1[ob])+gatethick,b2sy(gs.obsticle_y1[ob])+gatethick,1.6f*gatethick,paint);

		paint.setARGB(0xff, 234,117,0);
		canvas.drawCircle(b2sx(gs.obsticle_x1[ob]),b2sy(gs.obsticle_y1[ob]),1.6f*gatethick,paint);

		global_matrix.reset();	

		// The arrows image is 60% of the canvas width. For example, 1000 gives 600 px, shifted 300
		// left and 300 up from the post. It is centred on the post only if the bitmap is square.
		dscale = (float)(gs.canvas_width*0.6 / circle_of_arrows_bitmap.getWidth());
		global_matrix.postScale( dscale, dscale );                

		global_matrix.postTranslate(b2sx(gs.obsticle_x1[ob])-gs.canvas_width*0.6f/2,
				b2sy(gs.obsticle_y1[ob])-gs.canvas_width*0.3f);
		paint.setARGB(90, 0x00,0x00,0x00);
		canvas.drawBitmap(circle_of_arrows_bitmap,global_matrix,paint);

	} // draw_post




	//*************************************************************************************************************
	void draw_bridge (int ob, Canvas canvas)
	{
		float h;
		float xscale;                
		float yscale;

		global_matrix.reset();	

		// The water is drawn first, sized by the second width and height, so that the bridge is
		// drawn over it.
		xscale = gs.obsticle_width2[ob] / water_bitmap.getWidth();
		h = gs.obsticle_height2[ob];
		yscale = h / water_bitmap.getHeight();
		global_matrix.postScale( xscale, yscale );                


		global_matrix.postTranslate(b2sx(gs.obsticle_cx[ob])-gs.obsticle_width2[ob]/2,
				b2sy(gs.obsticle_cy[ob])-gs.obsticle_height2[ob]/2);
		paint.setARGB(0xff, 0x00,0x00,0x00);
		canvas.drawBitmap(water_bitmap,global_matrix,paint);


		global_matrix.reset();	



		xscale = gs.obsticle_width[ob] / bridge_bitmap.getWidth();
		h = gs.obsticle_height[ob];
		yscale = h / bridge_bitmap.getHeight();
		global_matrix.postScale( xscale, yscale );                
		// The bridge is turned about the centre of its scaled size.
		global_matrix.postRotate(gs.obsticle_angle[ob],gs.obsticle_width[ob]/2,h/2);


		global_matrix.postTranslate(b2sx(gs.obsticle_cx[ob])-gs.obsticle_width[ob]/2,
				b2sy(gs.obsticle_cy[ob])-gs.obsticle_height[ob]/2);
		paint.setARGB(0xff, 0x00,0x00,0x00);
		canvas.drawBitmap(bridge_bitmap,global_matrix,paint);

	} // draw_bridge


	//*************************************************************************************************************
	void draw_wall (int line_no, Canvas canvas)
	{

		paint.setStrokeWidth(gatethick);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setARGB(125, 0x00,0x00,0x00);
		canvas.drawLine(b2sx(gs.obsticle_x1[line_no]+gatethick/2),b2sy(gs.obsticle_y1[line_no]+gatethick/2),
				b2sx(gs.obsticle_x2[line_no]+gatethick/2),b2sy(gs.obsticle_y2[line_no]+gatethick/2),
				paint);

		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setARGB(0xff, 128,64,0x00);
		canvas.drawLine(b2sx(gs.obsticle_x1[line_no]),b2sy(gs.obsticle_y1[line_no]),
				b2sx(gs.obsticle_x2[line_no]),b2sy(gs.obsticle_y2[line_no]),
				paint);

	} // draw_wall


	
	//*************************************************************************************************************
	// Draw the "line" obsticles.
	//*************************************************************************************************************
	void draw_obsticles (Canvas canvas)
	{
		int ob;


		// This is set before the early return, so the thickness used by posts, walls and bars
		// follows the canvas width even in joystick mode. For example, a width of 700 gives a
		// thickness of 10.
		gatethick = gs.canvas_width / 70.0f;

		if(gs.showing_user_joystick_animation_mode) return;  // Don't draw obstacles during the user joystick animation.

		// The obstacle arrays end at the first entry whose type is 0, so a 0 entry must follow the
		// last obstacle.
		for(ob=0; gs.obsticle_type[ob]!=0; ob++)
		{

			if (gs.obsticle_type[ob]==gs.OB_shrub) draw_shrubs(ob, canvas);
			if (gs.obsticle_type[ob]==gs.OB_arrow) draw_arrow(ob, canvas);
			if (gs.obsticle_type[ob]==gs.OB_road) draw_road(ob, canvas);
			if (gs.obsticle_type[ob]==gs.OB_circle) draw_circle(ob, canvas);
			if (gs.obsticle_type[ob]==gs.OB_farmer) draw_farmer(ob, canvas);
			// A bridge body is drawn once, from its root entry, but its bars are drawn below for
			// every bridge entry.
			if (gs.obsticle_type[ob]==gs.OB_bridge && gs.obsticle_isroot[ob]) draw_bridge(ob, canvas);

			if (gs.obsticle_type[ob]==gs.OB_post) draw_post(ob, canvas);

			if (gs.obsticle_type[ob]==gs.OB_wall) draw_wall(ob, canvas);

			if (gs.obsticle_type[ob]==gs.OB_gate || gs.obsticle_type[ob]==gs.OB_pen || gs.obsticle_type[ob]==gs.OB_bridge) // gate, pen & bridge bars.
			{

				draw_gate_style_element(ob, canvas);

			}  // gate, pen


			// Semi-transparent yellow dashed exit line for root obsticles.
			if (gs.obsticle_isroot[ob] && (
					gs.obsticle_type[ob]==gs.OB_gate || gs.obsticle_type[ob]==gs.OB_pen
					|| gs.obsticle_type[ob]==gs.OB_road
					|| gs.obsticle_type[ob]==gs.OB_bridge
					|| gs.obsticle_type[ob]==gs.OB_post
					|| gs.obsticle_type[ob]==gs.OB_cross ) )
			{
				paint.setPathEffect(dpe);
				paint.setStrokeWidth(gatethick);
				paint.setStyle(Paint.Style.STROKE);
				paint.setARGB(80, 255, 255, 0);
				canvas.drawLine(b2sx(gs.obsticle_crossline_exit_x1[ob]),b2sy(gs.obsticle_crossline_exit_y1[ob]),
						b2sx(gs.obsticle_crossline_exit_x2[ob]),b2sy(gs.obsticle_crossline_exit_y2[ob]),
						paint);
				// The dash effect is cleared so that later strokes with this shared paint come out
				// solid.
				paint.setPathEffect(null);
			}

		} // for obs   

		// Dead sheep and cars are drawn after the loop so that they sit on top of every obstacle.
		draw_dead_sheep(canvas);


		draw_cars(canvas);



	} // obs


	//*************************************************************************************************************
	//*************************************************************************************************************
	// For pen, bridges, posts, roads, etc, add a short completion tick animation at the display point
	// of obsticles that are complete.
	//*************************************************************************************************************
	void draw_tick_animation_obsticle_completed (Canvas canvas)
	{
		int ob;

		for(ob=0; gs.obsticle_type[ob]!=0; ob++)
		{
			if (gs.obsticle_completed[ob])
			{
				// While the pen door is still open, a completed pen shows no tick and cannot
				// finish the level.
				if (gs.obsticle_type[ob] == gs.OB_pen && !gs.pen_door_is_shut)
				{
					gs.debug ("Door closing: gs.obsticle_angle[gs.pen_obs]="+gs.obsticle_angle[gs.pen_obs]);
				}
				else
				{
					float tick_animation_duration = 450.0f;

					long true_time_since_completion = gs.time_in_ms() - gs.true_time_of_completion[ob];


					// Alpha ramps from 0 at completion to 255 at 450 ms. At 225 ms it is 127.
					paint.setARGB((int) (Math.min(255f, 255f * (((float)true_time_since_completion)/tick_animation_duration))),0x00,0x00,0x00);

					global_matrix.reset();                              

					float h = gs.canvas_width *0.25f;

					float dscale = h / tick_bitmap.getHeight();                
					float dscale2 = h / tick_bitmap.getWidth();                

					// The tick starts at 6 times its size and shrinks linearly. At 225 ms it is 3
					// times, and from 375 ms on the clamp below holds it at 1 times.
					float mult = 6.0f * (tick_animation_duration-(float)true_time_since_completion) / tick_animation_duration;


					mult = Math.max(1, mult);

					dscale*=mult;
					dscale2*=mult;




					global_matrix.postScale( dscale, dscale2 );                

					global_matrix.postTranslate(b2sx(gs.obsticle_display_x[ob])-gs.canvas_width*0.25f/2,
							b2sy(gs.obsticle_display_y[ob])-gs.canvas_width*0.25f/2);



					canvas.drawBitmap(tick_bitmap,global_matrix,paint);


					// The level ends only after the last obstacle's tick has fully faded in, no
					// score is still pending, the dog is alive, the score is nonzero, and any pen
					// is shut.
					if ( !completed_dialog_instigated && 

							(ob == gs.final_obsticle_in_this_level) && (true_time_since_completion > tick_animation_duration)

							&& gs.additional_score_yet_to_register == 0
							&& gs.dog_alive
							&& gs.game_score != 0
							// no pen or door is shut.
							&& ((gs.pen_obs == -1) || gs.pen_door_is_shut)
							)
					{
						level_completion_success_status = true;
						level_completion_string = "完成!";

						gs.debug  ("put_level_completed_dialog_up_immediately = true cos completed last obsticle");
						gs.put_level_completed_dialog_up_immediately = true;
						gs.freeze_game("completed, gs.pen_door_is_shut="+gs.pen_door_is_shut);	
					}
				} // pen door is closed ...
			} // completed
		} // for obs
	}








	//*************************************************************************************************************
	// drawable game background
	//*************************************************************************************************************
	void draw_background (Canvas canvas)
	{
		draw_grass(canvas);

		if (!gs.showing_user_joystick_animation_mode)
		{
			draw_obsticles (canvas);

			draw_tick_animation_obsticle_completed(canvas);
		}


	} // draw_background



	//
	// draw dog
	//	
	//
	void draw_dog (Canvas canvas)
	{


		// A NaN angle passed to postRotate would fill the matrix with NaN, so it is reset to 0.
		if (Float.isNaN(gs.dog_angle)) gs.dog_angle = 0;

		dog_shadow_offset = (gs.sheep_radius/3);

		if (gs.dog_alive)
		{
			// The time in 80 ms steps mod 8 gives 0 to 7, and values 5, 6 and 7 fold back to 3, 2
			// and 1. This makes the ping-pong cycle 0,1,2,3,4,3,2,1 of 640 ms, so at least five
			// dog frames are needed.
			int dog_bitmap_number_to_draw = (int) (gs.time_in_ms() / 80 % 8);
			if (dog_bitmap_number_to_draw > 4) dog_bitmap_number_to_draw = 8 - dog_bitmap_number_to_draw;

			// The dog is drawn 2.1 dog diameters tall, measured against frame 0's height.
			float dscale = (gs.dog_radius *2) * 2.1f / dog_bitmap[0].getHeight();


			// Draw the shadow
			paint.setARGB(125, 0x00,0x00,0x00);
			global_matrix.reset();
			global_matrix.postRotate(gs.dog_angle,
					dog_bitmap[0].getWidth()/2.0f, dog_bitmap[0].getHeight()/2.0f);
			global_matrix.postScale( dscale, dscale );                
			global_matrix.postTranslate((b2sx(gs.dog_x) -gs.sheep_radius) + dog_shadow_offset,
					(b2sy(gs.dog_y) -gs.sheep_radius) + dog_shadow_offset);

			canvas.drawBitmap(dog_shadow_bitmap[dog_bitmap_number_to_draw],global_matrix,paint);


			// Draw the image
			paint.setARGB(255, 255,255, 0);
			global_matrix.reset();
			global_matrix.postRotate(gs.dog_angle,
					dog_bitmap[0].getWidth()/2.0f, dog_bitmap[0].getHeight()/2.0f);
			global_matrix.postScale( dscale, dscale );                
			global_matrix.postTranslate((b2sx(gs.dog_x) -gs.sheep_radius),
					(b2sy(gs.dog_y) -gs.sheep_radius));

			canvas.drawBitmap(dog_bitmap[dog_bitmap_number_to_draw],global_matrix,paint);
		}



		// Fenton


		if (gs.fenton_active)
		{

			// Draw the shadow
			paint.setARGB(125, 0x00,0x00,0x00);
			global_matrix.reset();
			global_matrix.postRotate(gs.fenton_angle,
					fenton_bitmap.getWidth()/2.0f, fenton_bitmap.getHeight()/2.0f);

			float dscale2 = (gs.dog_radius *2) * 2.1f / fenton_bitmap.getHeight();
			global_matrix.postScale( dscale2, dscale2 );                
			global_matrix.postTranslate((b2sx(gs.fenton_x) -gs.sheep_radius) + dog_shadow_offset,
					(b2sy(gs.fenton_y) -gs.sheep_radius) + dog_shadow_offset);
			canvas.drawBitmap(fenton_shadow_bitmap,global_matrix,paint);


			// Draw the image
			paint.setARGB(255, 255,255, 0);
			global_matrix.reset();
			global_matrix.postRotate(gs.fenton_angle,
					fenton_bitmap.getWidth()/2.0f, fenton_bitmap.getHeight()/2.0f);

			dscale2 = (gs.dog_radius *2) * 2.1f / fenton_bitmap.getHeight();
			global_matrix.postScale( dscale2, dscale2 );                
			global_matrix.postTranslate((b2sx(gs.fenton_x) -gs.sheep_radius),
					(b2sy(gs.fenton_y) -gs.sheep_radius));
			canvas.drawBitmap(fenton_bitmap,global_matrix,paint);

		}

	}


	//
	// draw sheep
	//	
	//
	void draw_sheep (Canvas canvas)
	{
		int i;


		float shadow_offset = (gs.sheep_radius/3);

		paint.setARGB(255, 255,255, 255);


		// Draw sheep shadows
		for (i=0; i< gs.num_sheep; i++)
		{
			if (gs.sheep_alive[i])

			{
				paint.setARGB(125, 0x00,0x00,0x00);

				global_matrix.reset();

				global_matrix.postRotate(gs.sheep_angle[i],
						sheep_shadow_bitmap.getWidth()/2.0f, sheep_shadow_bitmap.getHeight()/2.0f);


				// All shadows are drawn in a separate earlier pass, so no sheep is ever covered by
				// a neighbour's shadow.
				float h = 1.5f * (gs.sheep_radius *2);
				float dscale = h / sheep_shadow_bitmap.getHeight();                
				global_matrix.postScale( dscale, dscale );                
				global_matrix.postTranslate((b2sx(gs.sheep_x[i]) -gs.sheep_radius) + shadow_offset,
						(b2sy(gs.sheep_y[i]) -gs.sheep_radius) + shadow_offset);

				canvas.drawBitmap(sheep_shadow_bitmap,global_matrix,paint);
			}
		}




		// Draw sheep.
		for (i=0; i< gs.num_sheep; i++)
		{
			if (gs.sheep_alive[i])

			{
				global_matrix.reset();

				global_matrix.postRotate(gs.sheep_angle[i],
						sheep_bitmap.getWidth()/2, sheep_bitmap.getHeight()/2);


				float h = 1.5f * (gs.sheep_radius *2); // TODO: cache this
				float dscale = h / sheep_bitmap.getHeight();                
				global_matrix.postScale( dscale, dscale );                
				global_matrix.postTranslate((b2sx(gs.sheep_x[i]) -gs.sheep_radius),
						b2sy(gs.sheep_y[i]) -gs.sheep_radius);
				paint.setARGB(255, 0,0,0);

				// sheep_tagged[] flag values have meanings:
				//		0: Not tagged
				//      1: Tagged
				//      2: Done

				switch (gs.sheep_tagged[i])
				{
				case 0: 
					canvas.drawBitmap (sheep_bitmap,global_matrix,paint);
					break;
				case 1: 
					canvas.drawBitmap (sheeptagged_bitmap,global_matrix,paint);
					break;
				case 2: 
					canvas.drawBitmap (sheepdone_bitmap,global_matrix,paint);
					break;
				default:
					break;

				}
			}
		} // draw sheep
	}



	//*************************************************************************************************************
	// Tests if the passed coordinates lie within the rectangle bounded by the four obsticle lines
	// starting at base_ob.
	//*************************************************************************************************************
	boolean inside_rectangular_object_boundary (float x, float y, int base_ob)
	{
		// The four obstacle entries base_ob to base_ob+3 must be consecutive, with entries 0 and 1
		// forming one parallel pair and entries 2 and 3 the other.
		return   

		between_parallel_lines(x, y,                             // sheep
				gs.obsticle_x1[base_ob],gs.obsticle_y1[base_ob], gs.obsticle_x2[base_ob],gs.obsticle_y2[base_ob],// wall x
				gs.obsticle_x1[base_ob+1],gs.obsticle_y1[base_ob+1], gs.obsticle_x2[base_ob+1],gs.obsticle_y2[base_ob+1]) // wall y
				&&
				between_parallel_lines(x, y,                             // sheep
						gs.obsticle_x1[base_ob+2],gs.obsticle_y1[base_ob+2], gs.obsticle_x2[base_ob+2],gs.obsticle_y2[base_ob+2],// wall x
						gs.obsticle_x1[base_ob+3],gs.obsticle_y1[base_ob+3], gs.obsticle_x2[base_ob+3],gs.obsticle_y2[base_ob+3]); // wall y
	} // inside_rectangular_object_boundary






	//*************************************************************************************************************
	// Tests if the passed coordinates lie within a 4-point rectangle.
	//*************************************************************************************************************

	boolean inside_rectangle (float x, float y,
			float x1, float y1, 
			float x2, float y2, 
			float x3, float y3,
			float x4, float y4 )
	{
		// The corners must be given in order around the rectangle, so that edges 1-2 and 3-4 are
		// parallel, and so are edges 2-3 and 4-1.
		return   
		between_parallel_lines(x, y,        // sheep
				x1,y1, x2,y2,// wall x1
				x3,y3, x4,y4
				)   // wall y1
				&&
				between_parallel_lines(x, y,// sheep
						x2,y2, x3,y3,// wall x2
						x4,y4, x1,y1
						); // wall y2

	} // inside rectangle








	//*************************************************************************************************************
	// Tests if pos_x,pos_y is between two parallel lines.
	//*************************************************************************************************************
	boolean between_parallel_lines (float pos_x, float pos_y, 
			float x1, float y1, float x2, float y2,
			float xa, float ya, float xb, float yb
			)
	{
		// Cases:
		// vertical lines: pos_x between x1 and xa
		// horizontal lines: pos_y between y1 and ya
		// otherwise each line is y = -m*x + bo, with bo = y + m*x for a point on that line.

		float pair1_lower_y1;
		float pair1_higher_y2;

		if (x2==x1)
		{
			// For vertical lines only x is compared, and only against x1 and xa. Bounds are
			// inclusive, so a point on either line counts as between.
			return (pos_x >= Math.min(x1, xa)) && (pos_x <= Math.max(x1, xa));
		}
		else if (y2 == y1)
		{
			return (pos_y >= Math.min(y1, ya)) && (pos_y <= Math.max(y1,ya));
		}
		else
		{

			// The line is written as y = -m2*x + bo, so m2 is the negated slope and bo is fixed by
			// any point on the line. For example, (0,0) to (2,2) gives m2 = -1 and bo1 = 0, which
			// is y = x. A second line through (0,1) gives bo2 = 1, which is y = x + 1. At pos_x =
			// 1 the bounds are 1 and 2, so pos_y = 1.5 is between them.
			float m2 = (y1-y2)/(x2-x1);
			float bo1 = y1 +m2*x1;


			// Only the point xa,ya of the second line is used, with the first line's slope, so the
			// two lines must be parallel for the test to hold.
			float bo2 = ya +m2*xa;



			pair1_lower_y1 = -m2*pos_x +bo1;
			pair1_higher_y2 = -m2*pos_x +bo2;

			return  (pos_y >= Math.min(pair1_lower_y1, pair1_higher_y2)) 
					&& (pos_y <= Math.max(pair1_lower_y1,pair1_higher_y2));
		}
	} // between_parallel_lines



}
