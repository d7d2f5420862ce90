/* Stand-in for Google Play services (wearable data layer): not the real library; lets the project run under Robolectric. */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The host (or a test playing it) calls onDataChanged and onMessageReceived directly. */
public class WearableListenerService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onDataChanged(DataEventBuffer dataEvents) {
	}

	public void onMessageReceived(MessageEvent messageEvent) {
	}
}
