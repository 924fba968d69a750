package com.tordevel.sheepdog;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import java.util.Random;

// Holds the fields of the game play activity along with the physics step, which moves the
// dog, the sheep, the cars, the farmer and the pen door, and handles scoring, sounds and
// collisions.
public class SD_GamePlay extends Activity implements View.OnClickListener{


Random rand;


public MediaPlayer [] sheep_sound = null;
public MediaPlayer counter_sound = null;
public MediaPlayer [] whistle_sound = null;
public MediaPlayer fenton_sound = null;
public MediaPlayer splat_sound = null;

SD_Globals gs;

boolean sound_and_bitmaps_loaded = false;

long time_of_last_whistle = 0L;
long whistle_gap = 0L;

volatile Boolean level_completion_success_status = false;
volatile String level_completion_string = "Er1";

float gap_required_to_enter = 0.0f;
boolean click_ok_allowed = false;
long time_of_demo_mode_start = -1L;
boolean next_side = false;
float fear_of_dog_radius_in_sheep_rads = 17.0f;
float finger_xoff = 0.0f;
float finger_yoff = 0.0f;
float optimal_camera_point_in_bg_coords_x = 0.0f;
float optimal_camera_point_in_bg_coords_y = 0.0f;
float movement_per_milisecond_to_cover_width_in_10_seconds = 0.0f;

float total_step_x;
float total_step_y;
float sheep_cog_x;
float sheep_cog_y;
float background_step_x;
float background_step_y;

int ns;
int num_living_sheep;

float sheep_dist;
float sheep_xoff;
float sheep_yoff;

float max_car_step_size;
float max_dog_step_size;
float max_sheep_step_size;
float car_acceleration;
float max_rotation;
float max_farmer_rotation;









//------------------------------------------------------------------------------
//---------------------------------------------------- do_physics --------------
//------------------------------------------------------------------------------
//-----here we do all the physics calcs-----------

volatile long milisecs_since_last_draw;


float alternate_step_x;
float alternate_step_y;




float too_far_from_neighbor;
float wrongness;
float away_from_dog;

float xwrong;
float ywrong;

float away_from_too_close_neighbor;

boolean same_side_of_river;

float optimal_xoff;
float optimal_yoff;

float away_from_hinge;

float carwidth;
float carheight;
float hcarwidth;
float hcarheight;

/**
 * Runs one physics frame. gs.in_phys stays true while a frame is in progress, so every early
 * return below must clear it first, or the flag stays stuck on.
 */
public void do_physics() {
	if (!sound_and_bitmaps_loaded) return;
	gs.in_phys.set(true);
	
	gs.set_control_wheel();
	
	
	carwidth = gs.width_of_road*0.7f;
	carheight = gs.width_of_road*0.4f;
	hcarwidth = carwidth/2;
	hcarheight = carheight/2;
	
	if (gs.showing_user_joystick_animation_mode){
		if (!click_ok_allowed){
			// In the joystick demo, a click is only accepted once 300 ms have passed since the
			// demo started.
			if (gs.time_in_ms()-time_of_demo_mode_start>300) click_ok_allowed = true;
		}
	gs.in_phys.set(false);
	return;
	}
	
	
	if (!gs.allow_phys.get()){
		gs.in_phys.set(false);
		return;
	}
	
	if (!gs.allow_draw.get()){
		gs.in_phys.set(false);
		return;
	}
	


	
	if (!gs.start_of_whole_thing_inits_done){
		gs.in_phys.set(false);
		return;
	}


	
	if (Float.isNaN(gs.sheep_x[0])) gs.debug("!!gs.sheep_x[0] is NaN !!");
	if (gs.sheep_x[0]==-1) gs.debug("!!gs.sheep_x[0] is -1 !!");
	
 //------ work out sheep cog
	sheep_cog_x = 0;
	sheep_cog_y = 0;
	for (int i=0;i<gs.num_sheep;i++){
		sheep_cog_x+=gs.sheep_x[i];
		sheep_cog_y+=gs.sheep_y[i];
	}
	// num_sheep must be at least 1; a float 0/0 here would make both centre values NaN.
	sheep_cog_x/=(float)gs.num_sheep;
	sheep_cog_y/=(float)gs.num_sheep;
	
	//--------set max step sizes-----
	
	if (gs.play_mode==0){
		// Every step size is scaled by the milliseconds since the last draw, so speeds do not
		// depend on frame rate. Cars are a little faster in each higher play_mode (4.5, 5.0, 5.5
		// times the base rate).
		max_car_step_size = 4.5f*(milisecs_since_last_draw * movement_per_milisecond_to_cover_width_in_10_seconds);
	} else if (gs.play_mode==1){
		max_car_step_size = 5.0f*(milisecs_since_last_draw * movement_per_milisecond_to_cover_width_in_10_seconds);
	} else {
		max_car_step_size = 5.5f*(milisecs_since_last_draw * movement_per_milisecond_to_cover_width_in_10_seconds);
	}
	max_dog_step_size = 7.0f*(milisecs_since_last_draw * movement_per_milisecond_to_cover_width_in_10_seconds);
	// Sheep top speed is 65% of the dog's. For example, with a 20 ms frame the dog may move 140
	// base units and a sheep 91.
	max_sheep_step_size = max_dog_step_size*0.65f;
	// Car speed is stored as a fraction in -1..1 and multiplied by max_car_step_size when the car
	// moves, so this is a change of that fraction per frame.
	car_acceleration = max_car_step_size*0.3f*milisecs_since_last_draw/1000;
	// Angles are in degrees, so sheep can turn up to 720 degrees per second and the farmer up to
	// 10.8.
	max_rotation = 0.72f*milisecs_since_last_draw;
	max_farmer_rotation = 0.0108f*milisecs_since_last_draw;

	
	
	//------------shedding----------- see if dog close enough to "tag" sheep 0
	
	if (gs.shedding_obs!=-1 && gs.sheep_tagged[0]==0){
		// Sheep 0 becomes tagged (state 1) when it comes within sc_radius of the shedding
		// obstacle's first point. State 2 is set later, once the shed is done.
		if (utils.approx_hypot(gs.obsticle_x1[gs.shedding_obs]-gs.sheep_x[0],gs.obsticle_y1[gs.shedding_obs]-gs.sheep_y[0])<=gs.sc_radius){
			gs.sheep_tagged[0] = 1;
			gs.debug("Tagging sheep 0 now");
			
			if (!gs.shed_popup_shown && gs.ok_to_show_shedding_istructions){
				gs.freeze_game("Freezing to show shedding instructions");
				this.shed_popup();
			}
		}
	}
	
	//------move camera-------

		background_step_x = 0;
		background_step_y = 0;


		ns = nearest_sheep_to_dog();
		if (ns==-1){
					optimal_camera_point_in_bg_coords_x = gs.dog_x;
					optimal_camera_point_in_bg_coords_y = gs.dog_y;
		} else {
			float dog_to_sheep_x = gs.sheep_x[ns]-gs.dog_x;
			float dog_to_sheep_y = gs.sheep_y[ns]-gs.dog_y;
			float dog_to_sheep = utils.approx_hypot(dog_to_sheep_x, dog_to_sheep_y);

			// The camera aims ahead of the dog, toward the nearest sheep: a third of the way
			// there, but never more than 40% of the canvas width. For example, with the sheep 300
			// away on a 600-wide canvas, the offset is min(100, 240) = 100, so frac is 1/3.
			float max_dog_off = Math.min(dog_to_sheep/3, gs.canvas_width*0.4f);
			float frac;
			// If the dog and sheep are almost on top of each other, the division is skipped.
			if (dog_to_sheep<0.001){
				frac = 1;
			} else {
				frac = max_dog_off/dog_to_sheep;
			}
			optimal_camera_point_in_bg_coords_x = gs.dog_x + dog_to_sheep_x*frac;
			optimal_camera_point_in_bg_coords_y = gs.dog_y + dog_to_sheep_y*frac;
		}




		// The target point is placed at the horizontal centre of the screen and 60% of the way
		// down it.
		xwrong = optimal_camera_point_in_bg_coords_x-gs.background_offset_x - gs.canvas_width/2;
		ywrong = optimal_camera_point_in_bg_coords_y-gs.background_offset_y - gs.canvas_height*0.6f;



		wrongness = utils.approx_hypot(xwrong,ywrong);


		optimal_xoff = gs.background_offset_x-xwrong;
		optimal_yoff = gs.background_offset_y-ywrong;

		total_step_x = 0;
		total_step_y = 0;

		//step the camera towards its optimal position
		adjust_steps(gs.background_offset_x-optimal_xoff,gs.background_offset_y-optimal_yoff,camera_anxiety(wrongness/gs.canvas_width),max_dog_step_size);

		// The camera step is saved here because total_step_x/y is reused by the fenton, the dog
		// and every sheep. It is applied only at the end of the frame.
		background_step_x=total_step_x;
		background_step_y=total_step_y;



	//--------fenton-----------
	
	if (gs.fenton_exists && !gs.fenton_active){
		for (int s=0;s<gs.num_sheep;s++){
			// The fenton is triggered once any sheep gets above fenton_y (a smaller y).
			if (gs.sheep_y[s]<gs.fenton_y){
				gs.fenton_active = true;
				
				// start the fenton sound
				if (gs.allow_sound_now() && !fenton_sound.isPlaying()){
					gs.debug("gs.fenton_sound.start();");
					fenton_sound.start();
				}
				break;
			}
		}
	}
	
	// The fenton chases sheep 0, 1 and 2 in turn, moving on when within two sheep radii of each,
	// then heads for the second point of fenton_ob. A level with a fenton therefore needs at least
	// three sheep.
	if (gs.fenton_active && gs.fenton_phase==0){
		if (utils.approx_hypot(gs.fenton_x-gs.sheep_x[0], gs.fenton_y-gs.sheep_y[0])<gs.sheep_radius*2){
			gs.fenton_phase = 1;
		}
	}
	if (gs.fenton_active && gs.fenton_phase==1){
		if (utils.approx_hypot(gs.fenton_x-gs.sheep_x[1], gs.fenton_y-gs.sheep_y[1])<gs.sheep_radius*2){
			gs.fenton_phase =2;
		}
	}
	if (gs.fenton_active && gs.fenton_phase==2){
		if (utils.approx_hypot(gs.fenton_x-gs.sheep_x[2], gs.fenton_y-gs.sheep_y[2])<gs.sheep_radius*2){
			gs.fenton_phase =3;
		}
	}
	
	if (gs.fenton_active){
		total_step_x = 0;
		total_step_y = 0;
		if (gs.fenton_phase==0){
			adjust_steps(gs.sheep_x[0]-gs.fenton_x, gs.sheep_y[0]-gs.fenton_y, 1.0f,max_dog_step_size);
		} else if (gs.fenton_phase==1){
			adjust_steps(gs.sheep_x[1]-gs.fenton_x, gs.sheep_y[1]-gs.fenton_y, 1.0f,max_dog_step_size);
		} else if (gs.fenton_phase==2){
			adjust_steps(gs.sheep_x[2]-gs.fenton_x, gs.sheep_y[2]-gs.fenton_y, 1.0f,max_dog_step_size);
		} else {
			adjust_steps(gs.obsticle_x2[gs.fenton_ob]-gs.fenton_x, gs.obsticle_y2[gs.fenton_ob]-gs.fenton_y, 1.0f,max_dog_step_size);
		}
		gs.fenton_x += total_step_x;
		gs.fenton_y += total_step_y;
		// atan2 gives radians; the result is converted to degrees and offset by 90, so that moving
		// straight up (toward smaller y) gives an angle of 0.
		gs.fenton_angle = 90+(float)(Math.atan2(total_step_y, total_step_x)*57.2957795);
	}
	
	
	//-------------road traffic------------------------
	
	if (gs.road_ob!=-1){
		
		for (int car=0;car<gs.MAX_CARS;car++){
			if (!gs.car_active[car]){
				// Each new car enters on a randomly chosen side. It may only enter if no car
				// already moving that way is still within gap_required_to_enter of the start
				// point.
				if (next_side==true){
					//try left
					Boolean clear_to_enter = true;
					for (int j=0;j<gs.MAX_CARS;j++){
						if (j!=car && gs.car_active[j] && gs.car_v[j]>=0 && gs.car_x[j]<gs.car_start_left+gap_required_to_enter){
							clear_to_enter = false;
							break;
						}
					}
					if (clear_to_enter){
						gs.car_x[car] = gs.car_start_left; 
						// Left-to-right cars use the upper half of the road, and right-to-left
						// cars use the lower half.
						gs.car_y[car] = gs.obsticle_y1[gs.road_ob]+gs.width_of_road*0.25f;
						gs.car_v[car] = 1;
						gs.car_active[car] = true;
						gs.car_bitmap_idx[car] = rand.nextInt(5); //cos there are 5 car bitmaps
						gs.car_direction[car] = true;
						// The next gap is random, between one and two canvas widths.
						gap_required_to_enter = gs.canvas_width + rand.nextFloat()*gs.canvas_width;
						next_side = rand.nextBoolean();
					}
				} else {
					//try right
					Boolean clear_to_enter = true;
					for (int j=0;j<gs.MAX_CARS;j++){
						if (j!=car && gs.car_active[j] && gs.car_v[j]<=0 && gs.car_x[j]>gs.car_start_right-gap_required_to_enter){
							clear_to_enter = false;
							break;
						}
					}
					if (clear_to_enter){
						gs.car_x[car] = gs.car_start_right;
						gs.car_y[car] = gs.obsticle_y2[gs.road_ob]-gs.width_of_road*0.25f;
						gs.car_v[car] = -1;
						gs.car_active[car] = true;
						gs.car_bitmap_idx[car] = rand.nextInt(5);
						gs.car_direction[car] = false;
						gap_required_to_enter = gs.canvas_width + rand.nextFloat()*gs.canvas_width;
						next_side = rand.nextBoolean();
					}
				}
			} else {
				//move car along
				gs.car_x[car] += gs.car_v[car] * max_car_step_size;
				// A car is retired once it is more than one road width past the opposite start
				// point. It is already skipped by this frame's collision checks.
				if (gs.car_x[car]>gs.car_start_right+gs.width_of_road || gs.car_x[car] < gs.car_start_left-gs.width_of_road){
					gs.car_active[car] = false;
				}
				
				
					//see if anything is in front of the car (the result is not applied to the speed)
					Boolean brake = false;
					for (int sh=-1;sh<gs.num_sheep;sh++){
						float ax;
						float ay;
						if (sh==-1){
							ax = gs.dog_x;
							ay = gs.dog_y; 
						} else {
							if (!gs.sheep_alive[sh]) continue;
							ax = gs.sheep_x[sh];
							ay = gs.sheep_y[sh];
						}
						float braking_distance = gs.canvas_width/2;
						if (gs.car_direction[car] && ax>gs.car_x[car] && ax < gs.car_x[car]+braking_distance && ay>=gs.obsticle_y1[gs.road_ob] && ay<=gs.obsticle_y1[gs.road_ob]+gs.width_of_road/2){
							brake=true;
							break;
						} else if (!gs.car_direction[car] && ax<gs.car_x[car] && ax > gs.car_x[car]-braking_distance && ay>=gs.obsticle_y1[gs.road_ob]+gs.width_of_road/2 && ay<=gs.obsticle_y2[gs.road_ob]){
							brake=true;
							break;
						}
					}
						//accelerate upto full speed
						if (gs.car_direction[car] && gs.car_v[car]<1){
							gs.car_v[car]+=car_acceleration;
							gs.car_v[car] = Math.min(gs.car_v[car], 1);
						}
						if (!gs.car_direction[car] && gs.car_v[car]>-1){
							gs.car_v[car]-=car_acceleration;
							gs.car_v[car] = Math.max(gs.car_v[car], -1);
						}
				
			}
		}
	//--------------kill sheep if hit by car-------------

		int c;
		// The living-sheep count, and the all-killed check that depends on it, are only refreshed
		// on levels that have a road.
		num_living_sheep = 0;
		for (int s=0;s<gs.num_sheep;s++){
			if (gs.sheep_alive[s]){
				for (c=0;c<gs.MAX_CARS;c++){
					// A hit is a centre-to-centre distance under two sheep radii, not an overlap
					// with the car's rectangle.
					if (gs.car_active[c] && utils.approx_hypot(gs.car_x[c]-gs.sheep_x[s],gs.car_y[c]-gs.sheep_y[s])<(gs.sheep_radius*2)){
						gs.sheep_alive[s] = false;
						if (gs.allow_sound_now() && !splat_sound.isPlaying()){
							gs.debug("gs.splat_sound.start();");
							splat_sound.start();
						}
					}
				}
			}
			if (gs.sheep_alive[s]) num_living_sheep++;
		}
		
	
	//--------------kill dog if hit by car-------------
		
		for (c=0;c<gs.MAX_CARS;c++){
			if (gs.car_active[c] && utils.approx_hypot(gs.car_x[c]-gs.dog_x,gs.car_y[c]-gs.dog_y)<(gs.sheep_radius*2)){
				gs.dog_alive=false;
				if (gs.allow_sound_now() && !splat_sound.isPlaying()){
					gs.debug("gs.splat_sound.start();");
					splat_sound.start();
				}
				
				level_completion_success_status=false;
				level_completion_string = "Failed.";
				gs.debug("put_level_completed_dialog_up_immediately = true cos dog killed");
				gs.put_level_completed_dialog_up_immediately = true;
				
				
				gs.freeze_game("Freeze cos dog got killed");
				
			}
		}
		
	//------------------------------levels completed/ crashed on cars-----------------
	
	if (num_living_sheep==0){
			level_completion_success_status= false;
			level_completion_string = "Failed.";
			gs.debug("put_level_completed_dialog_up_immediately = true cos all sheep killed");
			gs.put_level_completed_dialog_up_immediately = true;
			gs.freeze_game("Freeze cos all sheep got killed");
	}
		
		
		
	}
//-----------------------------------move dog---------------	

	total_step_x = 0;
	total_step_y = 0;
	
	
	// The dog's speed is set by how far the finger is from the control centre, relative to
	// control_radius, capped at 1. For example, 30 off with a radius of 60 gives half speed.
	adjust_steps(finger_xoff, finger_yoff, Math.min(1,utils.approx_hypot(finger_xoff/gs.control_radius,finger_yoff/gs.control_radius)), max_dog_step_size);
	
	
	// If the direct step crosses an obstacle, alternate_step_x/y is tried instead. If that also
	// crosses, the dog stays put this frame.
	if (cross_obs(gs.dog_x,gs.dog_y,total_step_x,total_step_y)){
		total_step_x = alternate_step_x;
		total_step_y = alternate_step_y;
		if (cross_obs(gs.dog_x,gs.dog_y, total_step_x, total_step_y)){ //in case either twiggle cause obsticle penetration
			total_step_x = 0;
			total_step_y = 0;
		}
	}
		
		
	
	gs.dog_x += total_step_x;
	gs.dog_y += total_step_y;
	
	
	int ob;
	
	//finally, dogs center must be out of obsticle, so move it out if it is inside any. - just the base objects as poster is drawn directly onto bitmaps
	for (ob=0;gs.obsticle_type[ob]!=0;ob++){
		float m;
		if (gs.obsticle_is_base_of_retangle[ob]){
			if (inside_rectangular_object_boundary(gs.dog_x,gs.dog_y,ob)){
				
				gs.debug("!dog inside object "+ob+"!... letes get him out!");
				
				//get him out
					m = gs.sheep_radius/30;
					// This loop jitters the point by a Gaussian offset whose spread grows by
					// sheep_radius/30 after each failure. It has no retry limit and ends only when
					// an offset lands outside.
					while (true){
						float rx = (float) (rand.nextGaussian()*m);
						float ry = (float) (rand.nextGaussian()*m);
						if (!inside_rectangular_object_boundary(gs.dog_x+rx,gs.dog_y+ry,ob)){
							gs.dog_x+=rx;
							gs.dog_y+=ry;
							break;
						}
						m+=gs.sheep_radius/30;
					}
			}
		}
		
		if (gs.obsticle_type[ob]==gs.OB_shrub){
			if (point_in_shrub(gs.obsticle_idx[ob],gs.dog_x,gs.dog_y)){
				//oh oh. Dogs in the shrub! letes get him out!
					gs.debug("!dog inside shrub object "+ob+"!... letes get him out!");
					m = gs.sheep_radius/30;
					while (true){
						float rx = (float) (rand.nextGaussian()*m);
						float ry = (float) (rand.nextGaussian()*m);
						if (!point_in_shrub(gs.obsticle_idx[ob],gs.dog_x+rx,gs.dog_y+ry)){
							gs.dog_x+=rx;
							gs.dog_y+=ry;
							break;
						}
						m+=gs.sheep_radius/30;
					}
			}
		}
	}
	
	
	// The dog's heading is only updated when it actually moved, so a still dog keeps its last
	// heading.
	if (total_step_y!=0 || total_step_x!=0)gs.dog_angle = 90+(float)(Math.atan2(total_step_y,total_step_x)*57.2957795);
	
	//play a whistle sound every few seconds
	
	if (gs.allow_sound_now() && (gs.time_in_ms() - time_of_last_whistle)>whistle_gap){
		// The next whistle comes after a random gap of 2 to 9 seconds. Indices 0..4 are started
		// with no null check, so whistle_sound must hold at least five players.
		whistle_gap = (long) (2000+7000*rand.nextFloat());
		time_of_last_whistle = gs.time_in_ms();
		Boolean whistle_sound_already_playing = false;
		for (int i=0;i<gs.num_whistle_sounds;i++){
			if (whistle_sound[i]!=null && whistle_sound[i].isPlaying()){
				whistle_sound_already_playing = true;
				break;
			}
		}
		int w = rand.nextInt(5);
		if (!whistle_sound_already_playing) whistle_sound[w].start();
		
		
	}
	
	int i;
	for (i=0;i<gs.num_sheep;i++){
		if (gs.sheep_alive[i]){
			make_sheep_proximity_array(i,7);
			
			
			
			total_step_x = 0;
			total_step_y = 0;
			
			//try and move away from dog.... 
			sheep_xoff = gs.sheep_x[i]-gs.dog_x;
			sheep_yoff = gs.sheep_y[i]-gs.dog_y;
			sheep_dist = utils.approx_hypot(sheep_xoff, sheep_yoff);
			// away_from_dog is also what the bleat test reads further down.
			away_from_dog = utils.scared_of_dog(sheep_dist,gs.sheep_radius,fear_of_dog_radius_in_sheep_rads);
		
			adjust_steps(sheep_xoff,sheep_yoff, away_from_dog, max_sheep_step_size);
				
			
			
			
			
			
			
			//try and not go outside field if possible
			if (gs.sheep_x[i]>gs.field_right-gs.sheep_radius*3){
				sheep_xoff = -100;
				sheep_yoff = 0;
				adjust_steps(sheep_xoff,sheep_yoff, 0.08f, max_sheep_step_size);
			}if (gs.sheep_x[i]<gs.field_left+gs.sheep_radius*3){
				sheep_xoff = 100;
				sheep_yoff = 0;
				adjust_steps(sheep_xoff,sheep_yoff, 0.08f, max_sheep_step_size);
			}if (gs.sheep_y[i]<gs.field_top+gs.sheep_radius*3){
				sheep_xoff = 0;
				sheep_yoff = 100;
				adjust_steps(sheep_xoff,sheep_yoff, 0.08f, max_sheep_step_size);
			}if (gs.sheep_y[i]>gs.field_bot-gs.sheep_radius*3){
				sheep_xoff = 0;
				sheep_yoff = -100;
				adjust_steps(sheep_xoff,sheep_yoff, 0.08f, max_sheep_step_size);
			}
			
			if (gs.fenton_active){
				sheep_xoff = gs.sheep_x[i]-gs.fenton_x;
				sheep_yoff = gs.sheep_y[i]-gs.fenton_y;
				sheep_dist = utils.approx_hypot(sheep_xoff, sheep_yoff);
				// While the fenton is active, this overwrites away_from_dog, so bleating then
				// depends on fear of the fenton.
				away_from_dog = utils.scared_of_dog(sheep_dist,gs.sheep_radius,fear_of_dog_radius_in_sheep_rads);
				adjust_steps(sheep_xoff,sheep_yoff, away_from_dog, max_sheep_step_size);
			}
			
			//rotate farmer to face the dog
			float new_angle;
			// This runs inside the per-sheep loop. The farmer can therefore turn up to
			// max_farmer_rotation once per living sheep each frame.
			if (gs.sc_farmer_obs!=-1){
				new_angle = 90+(float)(57.295780181884766*Math.atan2(gs.obsticle_y1[gs.sc_farmer_obs]-gs.dog_y, gs.obsticle_x1[gs.sc_farmer_obs]-gs.dog_x));

				// Keeps the target angle in 0..360 so it can be compared with the stored angle.
				if (new_angle<0) new_angle+=360;
				if (new_angle>360) new_angle-=360;

				float max_rot = max_farmer_rotation;

				if (angle_dif(new_angle, gs.obsticle_angle[gs.sc_farmer_obs])>max_rot){

					if (add_is_quickest(gs.obsticle_angle[gs.sc_farmer_obs], new_angle)){
						gs.obsticle_angle[gs.sc_farmer_obs] += max_rot;
						if (gs.obsticle_angle[gs.sc_farmer_obs]>360) gs.obsticle_angle[gs.sc_farmer_obs]-=360;
					} else {
						gs.obsticle_angle[gs.sc_farmer_obs] -= max_rot;
						if (gs.obsticle_angle[gs.sc_farmer_obs]<0) gs.obsticle_angle[gs.sc_farmer_obs]+=360;
					}
				} else {
					gs.obsticle_angle[gs.sc_farmer_obs] = new_angle;
				}
				gs.tweak_farmer(gs.sc_farmer_obs);
			}
		
			//close door
			if (gs.pen_obs!=-1){
				//any sheep push away
				sheep_xoff = gs.sheep_x[i]-gs.pen_hinge_x;
				sheep_yoff = gs.sheep_y[i]-gs.pen_hinge_y;
				sheep_dist = utils.approx_hypot(sheep_xoff, sheep_yoff);
				away_from_hinge = utils.scared_of_pen(sheep_dist,gs.sheep_x[i],gs.sheep_y[i],gs.pen_hinge_x,gs.pen_hinge_y,gs.pen_theta,gs.pen_open_angle,gs.pen_side);  //need sheep pos    for calculation
				adjust_steps(sheep_xoff,sheep_yoff, away_from_hinge, max_sheep_step_size);
			
				
				
				// Also runs once per living sheep, so the door closes by up to one degree per
				// living sheep per frame. The completion time is recorded only on the first full
				// shut.
				if (ok_to_close_pen_door(gs.pen_obs)){
					gs.pen_open_angle-=1;
					if (gs.pen_open_angle<0){
						gs.pen_open_angle = 0;
						if (!gs.pen_door_is_shut){
							gs.true_time_of_completion[gs.pen_obs] = gs.time_in_ms();
							gs.pen_door_is_shut = true;
						}
					}
					gs.tweak_pen(gs.pen_obs);
				}
				
			}
			
			
			
			//try and stay close to other sheep (who are on same side of river) 
			for (int n=0;n<6;n++){
				same_side_of_river = true;
				if (gs.sheep_proximity_array[n]==-1) break;
				sheep_xoff = gs.sheep_x[i]-gs.sheep_x[gs.sheep_proximity_array[n]];
				sheep_yoff = gs.sheep_y[i]-gs.sheep_y[gs.sheep_proximity_array[n]];
				sheep_dist = utils.approx_hypot(sheep_xoff, sheep_yoff);
				too_far_from_neighbor = utils.toofar_from_neighbor(sheep_dist,gs.sheep_radius);
				
				if (gs.river_y>0){ //river is in play!
					//decide if other sheep on same side of river
					if (gs.sheep_y[i]>gs.river_y && gs.sheep_y[gs.sheep_proximity_array[n]]>gs.river_y){
						same_side_of_river = true;
					} else if (gs.sheep_y[i]<gs.river_y && gs.sheep_y[gs.sheep_proximity_array[n]]<gs.river_y){
						same_side_of_river = true;
					} else {
						same_side_of_river = false;
					}
				}
				
				
									
				if (same_side_of_river) adjust_steps(sheep_xoff,sheep_yoff, -too_far_from_neighbor*utils.nth_neighbor_weighting(n,6), max_sheep_step_size);
			}
			
			
			// Speed is measured before the separation pushes, so jostling between neighbours does
			// not raise the turning rate further down.
			float speed_including_everything_except_neighbor = utils.approx_hypot(total_step_x,total_step_y);
			
			//try to not to close to immediate neighbour.........
			int nearest = gs.sheep_proximity_array[0];
			if (nearest!=-1){
				sheep_xoff = gs.sheep_x[i]-gs.sheep_x[nearest];
				sheep_yoff = gs.sheep_y[i]-gs.sheep_y[nearest];
				sheep_dist = utils.approx_hypot(sheep_xoff, sheep_yoff);
				away_from_too_close_neighbor = utils.tooclose_to_immediate_neighbor(sheep_dist,gs.sheep_radius);
				adjust_steps(sheep_xoff,sheep_yoff, away_from_too_close_neighbor, max_sheep_step_size);
			}
			int second_nearest_other_sheep_index = gs.sheep_proximity_array[1];
			if (second_nearest_other_sheep_index!=-1){
				sheep_xoff = gs.sheep_x[i]-gs.sheep_x[second_nearest_other_sheep_index];
				sheep_yoff = gs.sheep_y[i]-gs.sheep_y[second_nearest_other_sheep_index];
				sheep_dist = utils.approx_hypot(sheep_xoff, sheep_yoff);
				away_from_too_close_neighbor = utils.tooclose_to_immediate_neighbor(sheep_dist,gs.sheep_radius);
				adjust_steps(sheep_xoff,sheep_yoff, away_from_too_close_neighbor, max_sheep_step_size);
			}
			
			// start a bleating sound
			if (gs.allow_sound_now() && away_from_dog>0.95){
				Boolean sheep_sound_already_playing = false;
				for (int j=0;j<8;j++){
					if (sheep_sound[j]!=null && sheep_sound[j].isPlaying()){
						sheep_sound_already_playing = true;
						break;
					}
				}
				int s = rand.nextInt(7);
				if (!sheep_sound_already_playing) sheep_sound[s].start();
			}
			//end bleating sound
			
			
			//a sheep that was standing still stays still unless pushed hard enough
			if (gs.sheep_prev_step_x[i]==0 && gs.sheep_prev_step_y[i]==0 && utils.approx_hypot(total_step_x, total_step_y)<max_sheep_step_size*0.2){
				total_step_x=0;
				total_step_y=0;
			}
			
			
			//add randomness... increase this to make them more dithery
			total_step_x += ((rand.nextFloat()-0.5)*max_sheep_step_size*0.02);
			total_step_y += ((rand.nextFloat()-0.5)*max_sheep_step_size*0.02); 
			
			//each sheep moves with its own top speed
			total_step_x *= gs.sheep_topspeed[i];
			total_step_y *= gs.sheep_topspeed[i];
			
			if (cross_obs(gs.sheep_x[i],gs.sheep_y[i],total_step_x,total_step_y)){
				float ox = total_step_x;
				float oy = total_step_y;
				total_step_x = alternate_step_x;
				total_step_y = alternate_step_y;
				// If both steps cross, the original step is jittered with a growing spread until
				// it clears. As with the dog, there is no retry limit.
				if (cross_obs(gs.sheep_x[i],gs.sheep_y[i],total_step_x,total_step_y)){ //do both results cross obs?
					total_step_x = ox;
					total_step_y = oy;
					
					//add growing bits of randomness until the step no longer crosses an obsticle

					float m = gs.sheep_radius/30;
					while (true){
						float rx = (float) (rand.nextGaussian()*m);
						float ry = (float) (rand.nextGaussian()*m);
						if (!cross_obs(gs.sheep_x[i],gs.sheep_y[i],total_step_x+rx,total_step_y+ry)){
							total_step_x+=rx;
							total_step_y+=ry;
							break;
						}
						m+=gs.sheep_radius/30;
					}
				}
			}
			
			
			//turn the sheep towards its direction of movement, limited by max rotation
			if (total_step_y!=0 || total_step_x!=0){
				float new_ang = 90+(float)(Math.atan2(total_step_y, total_step_x)*57.2957795);
				if (new_ang<0) new_ang+=360;
				if (new_ang>360) new_ang-=360;
				
				// Turning is limited in proportion to speed. For example, at half the max step a
				// sheep turns at most 360 degrees per second.
				float max_rotate = max_rotation*speed_including_everything_except_neighbor/max_sheep_step_size;
				if (angle_dif(new_ang,gs.sheep_angle[i])> max_rotate){
					
					if (add_is_quickest(gs.sheep_angle[i],new_ang)){
						gs.sheep_angle[i] += max_rotate;
						if (gs.sheep_angle[i]>360) gs.sheep_angle[i]-=360;
					} else {
						gs.sheep_angle[i] -= max_rotate;
						if (gs.sheep_angle[i]<0) gs.sheep_angle[i]+=360;
					}
				} else {
					gs.sheep_angle[i] = new_ang;
				}
			}
		
			
		
			//--------------------------------------check if this sheep has completed its journey and give score increment -----------------
			
			//return id of obsticle (which may be base of many (sc_side fence))
			int completing = sheep_completing_test(i,total_step_x,total_step_y);
			
			
			
			//-------------------------index score ------------------------
			
		if (gs.additional_score_yet_to_register>0){
			if (gs.allow_sound_now()){
				if (!counter_sound.isPlaying()){
					gs.game_score+=10;
					gs.additional_score_yet_to_register-=10;
					gs.debug("sound: gs.counter_sound.start();");
					counter_sound.start();
				}
			} else {
				gs.game_score+=10;
				gs.additional_score_yet_to_register-=10;
			}
		}
			// Points are given per sheep, 10 for each obstacle with a higher id than its best so
			// far. Obstacle ids must therefore rise along the course; passing a lower id later
			// scores nothing.
			if (completing!=-1 && !gs.obsticle_completed[completing])  { 
				
				
				if (gs.sheep_highest_root_obsticle_exit_completed[i]<completing){
					gs.sheep_highest_root_obsticle_exit_completed[i] = completing;
					gs.additional_score_yet_to_register+=10;
				}
			
			
			
				//obsticle is completed once all sheep still alive have gone through it
				boolean allthrough = true;
				for (int j=0;j<gs.num_sheep;j++){
					if (gs.sheep_alive[j] && gs.sheep_highest_root_obsticle_exit_completed[j]<completing){
						allthrough = false;
						break;
					}
				}
				
				if (allthrough){
					//completed it!
					gs.obsticle_completed[completing] = true;
					gs.true_time_of_completion[completing] = gs.time_in_ms();
				}
				
			}
			
			
			if (gs.shedding_obs!=-1 && !gs.obsticle_completed[gs.shedding_obs]){
				int oth = nearest_other_sheep(0);
				// The shed succeeds once sheep 0 is more than 1.2 × 17 = 20.4 sheep radii from its
				// nearest neighbour. This is worth 100 points.
				if (utils.approx_hypot(gs.sheep_x[0]-gs.sheep_x[oth], gs.sheep_y[0]-gs.sheep_y[oth])>(1.2f*fear_of_dog_radius_in_sheep_rads*gs.sheep_radius)){
					gs.additional_score_yet_to_register += 100;
					gs.obsticle_completed[gs.shedding_obs]=true;
					gs.sheep_tagged[0] = 2; //so tagging circle goes away and obsticle will disappear.
					gs.true_time_of_completion[gs.shedding_obs] = gs.time_in_ms();
				}
			}
			
			
			//if the step would take the sheep into the farmer's rectangle, shove it away.
			
			if (gs.sc_farmer_obs!=-1 && inside_rectangular_object_boundary(gs.sheep_x[i]+total_step_x,gs.sheep_y[i]+total_step_y,gs.sc_farmer_obs+1)){
					float m = gs.sheep_radius/30;
					while (true){
						float rx = (float) (rand.nextGaussian()*m);
						float ry = (float) (rand.nextGaussian()*m);
						if (!inside_rectangular_object_boundary(gs.sheep_x[i]+rx+total_step_x,gs.sheep_y[i]+ry+total_step_y,gs.sc_farmer_obs+1)){
							total_step_x+=rx;
							total_step_y+=ry;
							break;
						}
						m+=gs.sheep_radius/30;
					}
			}
			
			
			// The position only moves after the completion test, which judges the step before it
			// is applied.
			gs.sheep_x[i]+=total_step_x;
			gs.sheep_y[i]+=total_step_y;
			
			
			

		
		
			
			//finally, sheeps center must be out of blank obsticle, so move it out if it is inside any. - just the base objects as poster is drawn directly onto bitmaps
			for (ob=0;gs.obsticle_type[ob]!=0;ob++){
				float m;
				if (gs.obsticle_is_base_of_retangle[ob]){
					if (inside_rectangular_object_boundary(gs.sheep_x[i],gs.sheep_y[i],ob)){
						
						gs.debug("!sheep "+i+" inside object "+ob+"!... letes get him out!");
						
						//get him out
							m = gs.sheep_radius/30;
							while (true){
								float rx = (float) (rand.nextGaussian()*m);
								float ry = (float) (rand.nextGaussian()*m);
								if (!inside_rectangular_object_boundary(gs.sheep_x[i]+rx,gs.sheep_y[i]+ry,ob)){
									gs.sheep_x[i]+=rx;
									gs.sheep_y[i]+=ry;
									break;
								}
								m+=gs.sheep_radius/30;
							}
					}
				}
				
				if (gs.obsticle_type[ob]==gs.OB_shrub){
					if (point_in_shrub(gs.obsticle_idx[ob],gs.sheep_x[i],gs.sheep_y[i])){
						//oh oh. Sheep is in the shrub! letes get him out!
							gs.debug("!sheep "+i+" inside shrub "+ob+"!... letes get him out!");
							m = gs.sheep_radius/30;
							while (true){
								float rx = (float) (rand.nextGaussian()*m);
								float ry = (float) (rand.nextGaussian()*m);
								if (!point_in_shrub(gs.obsticle_idx[ob],gs.sheep_x[i]+rx,gs.sheep_y[i]+ry)){
									gs.sheep_x[i]+=rx;
									gs.sheep_y[i]+=ry;
									break;
								}
								m+=gs.sheep_radius/30;
							}
					}
				}
			}
			
			
			// Stored for the standing-still rule in the next frame.
			gs.sheep_prev_step_x[i] = total_step_x;
			gs.sheep_prev_step_y[i] = total_step_y;
			
			
			
		}
		
	}

	
	
	//-------------------- move background --------------
	
	gs.background_offset_x+=background_step_x;
	gs.background_offset_y+=background_step_y;
	
	
	
	gs.in_phys.set(false);
	
}




}
