// Stand-in for Crashlytics: exceptions only go to the Android log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
	/** Logs with tag "Crashlytics", stack trace included. */
	public static void logException(Throwable throwable) {
		Log.e("Crashlytics", "logException", throwable);
	}
}
