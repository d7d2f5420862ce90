/*
 * Runs the base class's message handling first. It then turns a "/watch_awake" message into a
 * WearDeviceAwakeEvent on the application bus, where the application's listener sets up the
 * weather alarm.
 */
package co.caldevo.library.mobile.model;

import android.util.Log;

import co.caldevo.library.mobile.SmartWatchApplication;
import co.caldevo.library.mobile.events.WearDeviceAwakeEvent;
import co.caldevo.library.model.datastores.DataItemListenerService;

import com.google.android.gms.wearable.MessageEvent;

public class DataLayerListenerService extends DataItemListenerService {
	private static final String TAG = DataLayerListenerService.class
			.getSimpleName();
	private static final String PATH_WATCH_AWAKE = "/watch_awake";

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		super.onMessageReceived(messageEvent);

		String messagePath = messageEvent.getPath();
		// Messages on any other path are left to the base class alone.
		if (messagePath.equals(PATH_WATCH_AWAKE)) {
			Log.d(TAG, "Received watch awake message.");
			SmartWatchApplication.getEventBus()
					.post(new WearDeviceAwakeEvent());
		}
	}
}
