package com.tordevel.sheepdog;

import android.app.Activity;
import android.view.View;

public class SD_GamePlay extends Activity implements View.OnClickListener
{
	
	SD_Globals gs;
	
	int grab_screen = -1;
	int numgrabbed = 0;
	int len_of_score_string = 0;

	float x_down = 0;
	float y_down = 0;

	boolean click_ok_allowed = false;
	long time_of_demo_mode_start = -1;
	
	boolean idiot = false;
	int finger_buffer_size = 10;
	long[] true_time_of_finger_up = new long[finger_buffer_size];
	int finger_up_count = 0;
	
	//For converting to labels, like "L01", and "S:60"
	char[] charbuf = new char[80]; 
	char[] charbuf2 = new char[80]; 
	char[] charbuf3 = new char[80]; 
	char[] charbuf_for_small_float = new char[80];

    /**
     * Writes a fixed-width, NUL-terminated form: a sign or a space, four integer digits, a point
     * and three decimals, e.g. -12.5 gives "-0012.500". The shared buffer is returned, so each
     * call overwrites the last result.
     */
    public char[] small_float_to_char_array(float org_float)
    {
        int n = 0;

        if (org_float < 0)
        {
            charbuf_for_small_float[n++] = '-';
            org_float = -org_float;
        }
        else
        {
            charbuf_for_small_float[n++] = ' ';
        }

        long d;
        long int_version_of_org_float = (long)(org_float);

        d = int_version_of_org_float/1000; charbuf_for_small_float[n++] = (char)('0' + d); int_version_of_org_float -= d*1000;
        d = int_version_of_org_float/100; charbuf_for_small_float[n++] = (char)('0' + d); int_version_of_org_float -= d*100;
        d = int_version_of_org_float/10; charbuf_for_small_float[n++] = (char)('0' + d); int_version_of_org_float -= d*10;
        d = int_version_of_org_float/1; charbuf_for_small_float[n++] = (char)('0' + d); int_version_of_org_float -= d*1;

        charbuf_for_small_float[n++] = '.';

        // The fraction is truncated, not rounded, to thousandths.
        int_version_of_org_float = (long)((org_float - (long)org_float)*1000.0f);
        d = int_version_of_org_float/100; charbuf_for_small_float[n++] = (char)('0' + d); int_version_of_org_float -= d*100;
        d = int_version_of_org_float/10; charbuf_for_small_float[n++] = (char)('0' + d); int_version_of_org_float -= d*10;
        d = int_version_of_org_float/1; charbuf_for_small_float[n++] = (char)('0' + d); int_version_of_org_float -= d*1;

        charbuf_for_small_float[n++] = 0;

        return charbuf_for_small_float;
    }

	/**
	 * Single-digit levels are padded with a space so the label keeps the width of a two-digit one,
	 * e.g. level 7 gives "L7 " and level 12 gives "L12".
	 */
	public char[] lev_to_char_array()
	{
		charbuf2[0] = 'L';
		
		if (gs.current_level >= 10)
		{
			charbuf2[1] = (char)((gs.current_level/10) + 48);
			charbuf2[2] = (char)((gs.current_level%10) + 48);
			charbuf2[3] = 0;
		}
		else
		{
			charbuf2[1] = (char)((gs.current_level) + 48);
			charbuf2[2] = ' ';
			charbuf2[3] = 0;
		}
		
		return charbuf2;
	}

	/**
	 * Leading zeros are dropped and at most four digits are shown, e.g. a score of 305 gives
	 * "Score: 305".
	 */
	public char[] score_to_char_array()
	{
		int n = 0;

		charbuf3[n++] = 'S';
		charbuf3[n++] = 'c';
		charbuf3[n++] = 'o';
		charbuf3[n++] = 'r';
		charbuf3[n++] = 'e';
		charbuf3[n++] = ':';
		charbuf3[n++] = ' ';

        if (gs.game_score >= 1000) charbuf3[n++] = (char)((gs.game_score%10000)/1000 + 48);
        if (gs.game_score >= 100) charbuf3[n++] = (char)((gs.game_score%1000)/100 + 48);
        if (gs.game_score >= 10) charbuf3[n++] = (char)((gs.game_score%100)/10 + 48);
        charbuf3[n++] = (char)((gs.game_score)%10 + 48);
		charbuf3[n] = 0;

		// The length excludes the terminating 0; for "Score: 305" it is 10.
		len_of_score_string = n;
		
		return charbuf3;
	}
	
	/**
	 * Formats milliseconds as mm:ss, e.g. 125000 gives "02:05"; -1 shows "-" and any other
	 * negative value shows "?". One buffer is shared across calls.
	 */
	public char[] time_to_char_array(long t)
	{

		if (t == -1)
		{
			charbuf[0] = '-';
			charbuf[1] = 0;
			return charbuf;
		}
		else if (t < 0)
		{
			charbuf[0] = '?';
			charbuf[1] = 0;
			return charbuf;
		}		

		int secs = (int)(t/1000);
		
		int mins = secs/60;	
		secs -= mins*60;
		
		charbuf[0] = (char)((mins/10) + 48);
		charbuf[1] = (char)((mins%10) + 48);
		charbuf[2] = ':';
		charbuf[3] = (char)((secs/10) + 48);
		charbuf[4] = (char)((secs%10) + 48);
		charbuf[5] = 0;
		
		return charbuf;
	}
	
	/**
	 * s2b adds the background offset and b2s subtracts it, so each pair undo each other.
	 */
	float s2bx(float x) {return gs.background_offset_x + x;}
	float s2by(float y) {return gs.background_offset_y + y;}
	float b2sx(float x) {return x - gs.background_offset_x;}
	float b2sy(float y) {return y - gs.background_offset_y;}

	/**
	 * Fills the first upto slots of sheep_proximity_array with live sheep in order of increasing
	 * distance from sheep n. A -1 marks the end only when fewer live sheep exist, and later slots
	 * keep their old values.
	 */
	void make_sheep_proximity_array(int n, int upto)
	{
		int ans;
		
		for (int i=0; i<gs.num_sheep; i++) 
			gs.temp_sheep_flag[i] = false;
		// Flagging n itself stops it being returned as its own neighbour.
		gs.temp_sheep_flag[n] = true;
		
		for (int i=1; i<=upto; i++)
		{
			ans = next_nearest_sheep(n);
			if (ans == -1)
			{
				gs.sheep_proximity_array[i-1] = -1;
				break;
			}
			gs.temp_sheep_flag[ans] = true;
			gs.sheep_proximity_array[i-1] = ans;
		}
		return;
	}
	
	int next_nearest_sheep(int n)
	{

        // find the closest live sheep to sheep n that has not been flagged yet
		int ans = -1;
		// Starts large so any live unflagged sheep wins; -1 comes back when none is left.
		float distance_to_closest_sheep = 10000000;
		float distance_to_sheep_i;
		
		for (int i=0; i<gs.num_sheep; i++)
		{
			if (!gs.temp_sheep_flag[i])
            {
                //temp_sheep_flag[i] is true if already have sheep
                if (gs.sheep_alive[i])
                {
                    //no point in looking at sheep that are not alive
                    distance_to_sheep_i = sdist(i, n);
                    if (distance_to_sheep_i < distance_to_closest_sheep)
                    {
                        distance_to_closest_sheep = distance_to_sheep_i;
                        ans = i;
                    }
                }
            }
		}
		
		return ans;
	}	

    /**
     * Returns -1 when no live sheep is within 100000.
     */
    int nearest_sheep_to_dog()
    {
        float dist;
        int ans = -1;

        dist = 100000;
        for (int i=0; i<gs.num_sheep; i++)
        {
            if (gs.sheep_alive[i])
            {
                float d = utils.approx_hypot(gs.dog_x - gs.sheep_x[i], gs.dog_y - gs.sheep_y[i]);
                if (d < dist)
                {
                    ans = i;
                    dist = d;
                }
            }
        }

        return ans;
    }	

    //IMPROVEME because this is repeating unnecessary calculations
    int nearest_other_sheep(int n) {make_sheep_proximity_array(n, 1); return gs.sheep_proximity_array[0];}
	
	float sdist(int a, int b) {return utils.approx_hypot(gs.sheep_x[a]-gs.sheep_x[b], gs.sheep_y[a]-gs.sheep_y[b]);}

	float total_step_x;
	float total_step_y;

	//adds to total_step_x etc.
	public void adjust_steps(float xoff, float yoff, float mag, float max_step_size)
	{
		// The totals only grow here; the caller has to reset them.
		float h = utils.approx_hypot(xoff, yoff);
		// The clamp keeps the division finite when the offset is zero.
		if (h < 0.00001f) h = 0.00001f;
		float xadd = max_step_size*mag*xoff/h;
		float yadd = max_step_size*mag*yoff/h;

        // xadd and yadd normally have length max_step_size*mag; a shorter result, such as zero
        // from a zero offset, is scaled by its own fraction and cut to 30%.
        if (utils.approx_hypot(xadd, yadd) < 0.95*(max_step_size*mag))
        {
            //step is shorter than the full step size, so go in the direction but more slowly
            float scale = (utils.approx_hypot(xadd, yadd))/(max_step_size*mag);
            total_step_x += scale*xadd*.3;
            total_step_y += scale*yadd*.3;
        }
        else
        {
            total_step_x += xadd;
            total_step_y += yadd;
        }

	}

	/**
	 * Logistic curve centred on 0.2: x=0.2 gives 0.5, x=0 about 0.022 and x=0.4 about 0.978.
	 */
	public float camera_anxiety(float x)
	{
		return (float)(1.0/(Math.exp(-((x-.2)*19))+1));
	}
	
	float finger_xoff = 0;
	float finger_yoff = 0;
	
	/**
	 * Smallest gap between two headings in degrees, going either way round, e.g. 10 and 350 give
	 * 20.
	 */
	float angle_dif(float a, float b)
	{
		float smaller, bigger;
		if ((a < 0) || (b < 0) || (a > 360) || (b > 360))
		{
            gs.debug("!!!!!xxx");
			finish();
		}

		float ans1 = a - b;
		if (ans1 < 0) ans1 = -ans1;
		
		if (a > b)
		{
			smaller = b;
			bigger = a;
		}
		else
		{
			smaller = a;
			bigger = b;
		}
		float ans2 = 360 + smaller - bigger;
		if (ans2 < 0) ans2 = -ans2;

		return (Math.min(ans1, ans2));
	}
	
	/**
	 * True when turning upward from from reaches to in under 180 degrees, wrapping past 360, e.g.
	 * 350 to 10 is true. Equal angles or angles exactly 180 apart give false.
	 */
	boolean add_is_quickest(float from, float to)
	{
		if ((from < 0) || (to < 0) || (from > 360) || (to > 360))
		{
            gs.debug("!!!!!yyy");
			finish();
		}
		
		if (
			((to > from) && (to - from < 180))
				||
			((from > to) && (360 + to - from < 180))
			)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

    boolean wheel_control_grabbed = false;

    void do_down(float xx, float yy)
    {
        if (gs.showing_user_joystick_animation_mode)
        {
            // A touch ends the demo only once click_ok_allowed is set. Clearing the swipe count
            // stops the demo from being re-entered at once.
            if (click_ok_allowed)
            {
                //it's demo mode still
                gs.showing_user_joystick_animation_mode = false;
                finger_up_count = 0;
                click_ok_allowed = false;
                gs.debug("!Not demo mode any more");
            }
        }
        else
        {
                x_down = xx;
                y_down = yy;

                //click
                //if (dist from control centre to me) < (1.5*(control_radius)) then it's the control wheel
                if (utils.approx_hypot(xx - gs.control_centre_x, yy - gs.control_centre_y) < 1.5*gs.control_radius)
                {
                    //some control wheel action
                    wheel_control_grabbed = true;
                    finger_xoff = xx - gs.control_centre_x;
                    finger_yoff = yy - gs.control_centre_y;
                }

        }
    }

    void do_move(float xx, float yy)
    {
        if (gs.showing_user_joystick_animation_mode)
        {
            //moving the joystick is not supported in demo mode
        }
        else
        {
            if (wheel_control_grabbed)
            {
                finger_xoff = xx - gs.control_centre_x;
                finger_yoff = yy - gs.control_centre_y;

            }
        }
    }

    void do_up(float xx, float yy)
    {
        if (gs.showing_user_joystick_animation_mode)
        {
        }
        else
        {
            if (numgrabbed > 0)
            {
                //moved out of playing mode into next level mode
                numgrabbed = 0;
                // Physics and drawing are stopped while restart_inits rebuilds the level and are
                // turned back on only after it returns.
                gs.allow_phys.set(false, "grab1");
                gs.allow_draw.set(false, "grab1");
                //click of next level button
                gs.current_level++;
                restart_inits(gs.current_level);
                gs.allow_phys.set(true, "grab2");
                gs.allow_draw.set(true, "grab2");
                grab_screen = 0;	 //go back to main screen
                gs.debug("Next level pressed");
            }

            wheel_control_grabbed = false;
            finger_xoff = 0;
            finger_yoff = 0;

            // Only swipes longer than 1.1 control radii are timed. The newest time goes in slot 0,
            // and the buffer keeps the last ten.
            if (utils.approx_hypot(xx - x_down, yy - y_down) > 1.1f*gs.control_radius)
            {
                //time for registering idiocy: several long swipes in quick succession
                for (int i=finger_buffer_size-1; i>=1; i--)
                {
                    true_time_of_finger_up[i] = true_time_of_finger_up[i-1];
                }
                true_time_of_finger_up[0] = gs.time_in_ms();
                finger_up_count++;
                // Switches to the demo after at least five long swipes when the latest three all
                // fell within 3000 ms.
                if (finger_up_count >= 5)
                {
                    if (
                        (true_time_of_finger_up[0] - true_time_of_finger_up[2] < 3000)
                        ) {
                        idiot = true;
                        gs.showing_user_joystick_animation_mode = true;
                        time_of_demo_mode_start = gs.time_in_ms();
                    }
                }
            }
        }
    }
}
