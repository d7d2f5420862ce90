/*
 * Receives wearable data-layer events in the background. Each successful batch of changed data
 * items goes to the shared DataItemStoreContainer, which updates the stores; failed batches and
 * incoming messages are only logged.
 */
package co.caldevo.library.model.datastores;

import android.util.Log;

import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class DataItemListenerService extends WearableListenerService {

	/**
	 * Built from the store's tag so that this service's logs group with DataItemStore's.
	 */
	private static final String TAG = DataItemStore.TAG + '.' + DataItemListenerService.class.getSimpleName();

	@Override
	public void onDataChanged(final DataEventBuffer dataEvents) {
		super.onDataChanged(dataEvents);
		Log.d(TAG, "Received new DataEventBuffer...");
		if (dataEvents.getStatus().isSuccess()) {
			Log.d(TAG, "    ...success.");
			DataItemStoreContainer.getInstance().updateStores(dataEvents);
		} else {
			Log.w(TAG, "    ...error while receiving store: " + dataEvents.getStatus().getStatusMessage());
		}
	}

	@Override
	public void onMessageReceived(final MessageEvent messageEvent) {
		super.onMessageReceived(messageEvent);
		if (messageEvent != null) {
			Log.d(TAG, "Received message with path: " + messageEvent.getPath());
		}
	}
}
