/* Stand-in for Google Play services (common): not the real library; lets the project run under Robolectric. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
	private GooglePlayServicesUtil() {
	}

	/** Play services are always there in this stand-in. */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static boolean showErrorDialogFragment(int errorCode, Activity activity, int requestCode) {
		if (errorCode == ConnectionResult.SUCCESS) {
			return false;
		}
		getErrorDialog(errorCode, activity, requestCode).show();
		return true;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		// Builds a plain message dialog for any code and ignores requestCode; the library's dialog
		// wording and buttons depend on the error.
		return new AlertDialog.Builder(activity).setMessage("Google Play services error: " + errorCode).create();
	}
}
