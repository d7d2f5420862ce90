/*
 * Turns each broadcast it receives into a NetworkStatusChangedEvent on the application's event
 * bus, reading connectivity from the system service rather than from the intent.
 */
package co.caldevo.library.mobile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import co.caldevo.library.mobile.SmartWatchApplication;
import co.caldevo.library.mobile.events.NetworkStatusChangedEvent;

public class NetworkStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as disconnected.
		SmartWatchApplication.getEventBus().post(new NetworkStatusChangedEvent(info != null && info.isConnected()));
	}
}
