/*
 * Checks that the package's launch intent resolves to FirstActivity, that its button1 starts the
 * Dailymotion screen, and that back finishes it.
 */
package youtube.tubevideos.tubedownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

	@Test
	public void launcherOpensBrowserScreenAndBackFinishes() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("youtube.tubevideos.tubedownloader");
		assertEquals(FirstActivity.class.getName(), launch.getComponent().getClassName());
		// Built from the launch intent, the same way the launcher would start it.
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();

		first.findViewById(R.id.button1).performClick();
		assertEquals(Dailymotion.class.getName(),
				shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		// Back must finish this activity, not just return to an earlier screen.
		first.onBackPressed();
		assertTrue(first.isFinishing());
	}
}
