// Stand-in for appcompat-v7's ActionBarActivity, which no served package holds: a plain Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * None of appcompat's methods, such as getSupportActionBar, exist here.
 */
public class ActionBarActivity extends Activity {
}
