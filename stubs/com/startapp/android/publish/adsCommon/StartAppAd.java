// Stand-in for the StartApp ad SDK (an ad service, not rebuilt): it loads and shows no ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
	public StartAppAd(Context context) {
	}

	public void loadAd() {
	}

	public void showAd() {
	}

	/**
	 * Does nothing, so pressing back never shows an ad.
	 */
	public void onBackPressed() {
	}
}
