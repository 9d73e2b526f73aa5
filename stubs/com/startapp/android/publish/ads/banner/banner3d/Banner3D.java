// Stand-in for the StartApp ad SDK's 3D banner view (an ad service, not rebuilt): an empty view, no ad.
package com.startapp.android.publish.ads.banner.banner3d;

import android.content.Context;
import android.view.View;

public class Banner3D extends View {
	public Banner3D(Context context) {
		super(context);
	}
}
