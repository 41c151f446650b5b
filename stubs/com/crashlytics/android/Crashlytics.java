// Stand-in for the Crashlytics crash-reporting service, which is not rebuilt here: start() sends nothing.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {
	public static void start(Context context) {
	}
}
