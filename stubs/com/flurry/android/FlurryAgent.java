/* Stand-in for the Flurry analytics SDK: not the real library; it only logs, and sends nothing. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void setReportLocation(boolean reportLocation) {
		Log.d(TAG, "report location: " + reportLocation);
	}

	public static void onStartSession(Context context, String apiKey) {
		// Ignores the context and key and only logs; the real SDK starts an analytics session.
		Log.d(TAG, "session started");
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "session ended");
	}
}
