// Stand-in for the Android support library's ActionBar (not served by any registry here):
// wraps the platform's action bar.
package android.support.v7.app;

import android.view.View;

public class ActionBar {
	public static final int DISPLAY_SHOW_HOME = android.app.ActionBar.DISPLAY_SHOW_HOME;
	public static final int DISPLAY_SHOW_TITLE = android.app.ActionBar.DISPLAY_SHOW_TITLE;
	public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

	private final android.app.ActionBar bar;

	ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public void setCustomView(int resId) {
		bar.setCustomView(resId);
	}

	public View getCustomView() {
		return bar.getCustomView();
	}

	public void setDisplayOptions(int options) {
		bar.setDisplayOptions(options);
	}
}
