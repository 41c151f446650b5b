// Stand-in for the Android support library's ActionBarActivity (not served by any registry here):
// hands on to the platform's Activity.setActionBar and getActionBar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class ActionBarActivity extends Activity {
	public void setSupportActionBar(Toolbar toolbar) {
		setActionBar(toolbar);
	}

	public ActionBar getSupportActionBar() {
		return getActionBar() == null ? null : new ActionBar(getActionBar());
	}
}
