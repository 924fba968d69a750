// Stand-in for the ad SDK's banner size: only the BANNER constant the screens pass.
package com.google.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
