/*
 * Launch screen that shows an ad cover at the top and a banner at the bottom. Its button plays a
 * bounce animation and opens the Dailymotion activity. The back key passes through StartAppAd
 * before the default handling.
 */
package youtube.tubevideos.tubedownloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.startapp.android.publish.ads.banner.Cover;
import com.startapp.android.publish.ads.banner.banner3d.Banner3D;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class FirstActivity extends Activity implements Animation.AnimationListener {
	/**
	 * The click listener uses the final local btnZoomIn declared in onCreate, not this field.
	 */
	Button btnZoomIn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	  	
		
		setContentView(R.layout.secondactivity);
		// load the animation

		final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);

		// The listener callbacks below are empty, so the animation only plays and triggers
		// nothing.
		myAnim.setAnimationListener(this);
		
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		RelativeLayout mainLayout = findViewById(R.id.D_layout);
		Cover startAppCover = new Cover(this);
		RelativeLayout.LayoutParams coverParameters = 
			new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		coverParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		coverParameters.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// Add the cover to your main layout
		mainLayout.addView(startAppCover, coverParameters);

		RelativeLayout mainLayout1 = findViewById(R.id.DD_layout);
		Banner3D startAppBanner1 = new Banner3D(this);
		
		
		// Define banner position (center/bottom)
		RelativeLayout.LayoutParams bannerParameters1 = 
			new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParameters1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerParameters1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		// Add the banner to your main layout
		mainLayout1.addView(startAppBanner1, bannerParameters1);
		// get a reference to button
		final Button btnZoomIn = findViewById(R.id.button1);
		

		btnZoomIn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The activity starts at once, without waiting for the bounce to finish.
				btnZoomIn.startAnimation(myAnim);
				Intent i = new Intent(FirstActivity.this,Dailymotion.class);
       			startActivity(i);
			}
		});

	}

	
	public void onAnimationEnd(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
	/**
	 * Built during field initialisation, before onCreate runs.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	public void onBackPressed() {
		// Lets the ad SDK handle the back press before the activity finishes.
		startAppAd.onBackPressed();
	    super.onBackPressed();
	}
}
