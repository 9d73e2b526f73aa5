// Stand-in for the StartApp ad SDK's cover view (an ad service, not rebuilt): an empty view, no ad.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

public class Cover extends View {
	public Cover(Context context) {
		super(context);
	}
}
