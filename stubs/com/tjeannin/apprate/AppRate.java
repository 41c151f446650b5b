// Stand-in for AppRate (not served by any registry here): counts launches and keeps the first
// launch's date in preferences, and shows the given dialog once both minimums are met.
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public class AppRate implements View.OnClickListener {
	private static final String PREFS = "apprate_prefs";
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private final Activity activity;
	private final SharedPreferences prefs;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private long minDays;
	private long minLaunches;

	public AppRate(Activity activity) {
		this.activity = activity;
		prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
	}

	public AppRate setCustomDialog(AlertDialog.Builder builder) {
		this.builder = builder;
		return this;
	}

	public AppRate setMinDaysUntilPrompt(long minDays) {
		this.minDays = minDays;
		return this;
	}

	public AppRate setMinLaunchesUntilPrompt(long minLaunches) {
		this.minLaunches = minLaunches;
		return this;
	}

	public void init() {
		if (prefs.getBoolean("dont_show_again", false))
			return;
		long launches = prefs.getLong("launch_count", 0) + 1;
		long firstLaunch = prefs.getLong("date_first_launch", System.currentTimeMillis());
		prefs.edit().putLong("launch_count", launches).putLong("date_first_launch", firstLaunch).apply();

		if (launches >= minLaunches && System.currentTimeMillis() >= firstLaunch + minDays * DAY) {
			dialog = builder.create();
			dialog.show();
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(this);
			dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View button) {
		if (button == dialog.getButton(DialogInterface.BUTTON_NEUTRAL))
			// Not now: counting starts again from this launch
			prefs.edit().remove("launch_count").remove("date_first_launch").apply();
		else
			prefs.edit().putBoolean("dont_show_again", true).apply();
		if (button == dialog.getButton(DialogInterface.BUTTON_POSITIVE))
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		dialog.dismiss();
	}
}
