/* Stand-in for Google Play services (wearable data layer): not the real library; lets the project run under Robolectric. */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** This node's data items, kept by path for the whole process; nothing is sent to other nodes. */
public class NodeDataApi implements DataApi {
	private final Map<String, PutDataRequest> items = new ConcurrentHashMap<>();

	@Override
	public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
		final PutDataRequest stored = PutDataRequest.create(request.getUri().getPath()).setData(request.getData());
		// Storing an item fires no onDataChanged here, whereas the real Data API delivers a change
		// event to listeners.
		items.put(stored.getUri().getPath(), stored);
		return new PendingResult<DataItemResult>(new DataItemResult() {
			@Override
			public DataItem getDataItem() {
				return stored;
			}

			@Override
			public Status getStatus() {
				return new Status(0);
			}
		});
	}

	@Override
	public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client, Uri uri) {
		List<DataItem> found = new ArrayList<>();
		PutDataRequest item = items.get(uri.getPath());
		if (item != null) {
			found.add(item);
		}
		return new PendingResult<>(new DataItemBuffer(new Status(0), found));
	}

	public void clear() {
		items.clear();
	}
}
