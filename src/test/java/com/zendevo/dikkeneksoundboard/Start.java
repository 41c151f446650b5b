package com.zendevo.dikkeneksoundboard;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as a phone's launcher does, then prints the toolbar's title and
 * the board row by row. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// The activity comes from the manifest's launcher entry, so renaming the main class needs
		// no change here.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		// setup() runs create through resume, so the board is filled as on a phone.
		Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		System.out.println("== " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle() + " ==");
		ViewGroup board = main.findViewById(R.id.ll_container);
		for (int r = 0; r < board.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) board.getChildAt(r);
			StringBuilder line = new StringBuilder();
			for (int b = 0; b < row.getChildCount(); b++)
				line.append(b == 0 ? "" : " | ").append(((TextView) row.getChildAt(b).findViewById(R.id.textview)).getText());
			System.out.println(line);
		}
	}
}
