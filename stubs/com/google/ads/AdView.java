// Stand-in for the ad SDK's banner view: an ad service is not rebuilt here. It is a plain empty
// View that the screens can attach and detach; it fetches and shows no ads.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}
}
