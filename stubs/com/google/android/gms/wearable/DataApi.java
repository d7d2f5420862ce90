/* Stand-in for Google Play services (wearable data layer): not the real library; lets the project run under Robolectric. */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface DataApi {
	interface DataItemResult extends Result {
		DataItem getDataItem();
	}

	PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request);

	PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client, Uri uri);
}
