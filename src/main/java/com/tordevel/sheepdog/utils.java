package com.tordevel.sheepdog;

public class utils {

/**
 * Approximates the hypotenuse as larger plus a third of the smaller. Exact for (3, 4): 4 + 1 = 5;
 * (1, 1) gives 1.33 instead of 1.41.
 */
static float approx_hypot(float x, float y) {
	if (x < 0) x = -x;
	if (y < 0) y = -y;
	if (x > y) return (y / 3f + x);
	else return (x / 3f + y);			
}

/**
 * Gives 0.05 at 3 sheep radii and is clamped to 0 below about 2 radii.
 */
public static float  toofar_from_herd(float dist, float sheep_radius) {
	// sigmoid - range -0.3 to +0.4, clamped at 0
	float ans = (float) (0.7*(1/(1+Math.exp(-0.3*((dist/sheep_radius)-3))))-0.3);
	if (ans < 0) ans = 0;
	return ans;
}
			
/**
 * Gives 0.05 at 2 sheep radii and is clamped to 0 below about 0.65 radii.
 */
static float  toofar_from_neighbor(float dist, float sheep_radius) {
	// sigmoid - range -0.2 to +0.3, clamped at 0
	float ans = (float) (0.5*(1/(1+Math.exp(-0.3*((dist/sheep_radius)-2))))-0.2);
	if (ans < 0) ans = 0;
	return ans;
}

/**
 * Weight falls linearly with rank; for 4 neighbours, n = 0..3 gives 0.5, 0.375, 0.25, 0.125, and n
 * = total gives 0. Float division, so a total of 0 gives a non-finite result rather than an
 * exception.
 */
static float nth_neighbor_weighting(int n, int total_neighbs) {
	float ans = 2f / total_neighbs;
	float bit = (float)n / total_neighbs;
	bit = 1 - bit;
	ans = ans * bit;
	return ans;
}

public static float  tooclose_to_immediate_neighbor(float dist, float sheep_radius) {
	// inverted sigmoid - from 0.4 down to 0
	double factor = dist/sheep_radius - 2.1; // factor is the symmetry point on the horizontal
	// Gives 0.2 at 2.1 radii and falls steeply: near 0.4 below 1.6 radii, near 0 beyond 2.6.
	float ans = (float) (0.4*(1-(1/(1+Math.exp(-8*factor)))));
	return ans;
}

 public static float scared_of_car(float dist, float sheep_radius) {
	// Half strength at 9 sheep radii, near 1 closer than about 7 and near 0 beyond about 11.
	return (float) (1-(1/(1+Math.exp(-2*((dist/sheep_radius)-9)))));
}
  
public static float scared_of_dog(float dist, float sheep_radius,float fear_of_dog_radius_in_sheep_rads) {
	return (float) (1-(1/(1+Math.exp(-0.4f*((dist/sheep_radius)-fear_of_dog_radius_in_sheep_rads)))));
}

public static float scared_of_pen(float dist,float sx,float sy, float pen_hinge_x, float pen_hinge_y, float pen_theta,float pen_open_angle,float pen_side) {
	//calc angle from hinge
	float angle = (float) (57.2957795 * Math.atan2(sy-pen_hinge_y,sx-pen_hinge_x));
	// pen_theta and pen_open_angle are in degs
	// force only applies within the segment swept out by the door
	float force = 0;
	
	if (angle > pen_theta && angle < pen_theta + pen_open_angle) {
	float dist_to_door = 0.8f*pen_side;
	force = dist / dist_to_door;
	
	// Within 0.85 of dist_to_door (0.68 pen_side) the push is a fixed weak 0.1. Beyond it the
	// force falls from 0.35 and halves to 0.175 at 0.96 pen_side.
	if (force < 0.85f) force = 0.1f;
		else {
			force = (float) (0.35 * (1-(1/(1+Math.exp(-8*(force-1.2))))));
		}
	}
	return force;
}

}
