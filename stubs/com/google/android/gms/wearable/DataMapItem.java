/* Stand-in for Google Play services (wearable data layer): not the real library; lets the project run under Robolectric. */
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataMapItem {
	private final Uri uri;
	private final DataMap dataMap;

	private DataMapItem(Uri uri, DataMap dataMap) {
		this.uri = uri;
		this.dataMap = dataMap;
	}

	public static DataMapItem fromDataItem(DataItem item) {
		return new DataMapItem(item.getUri(), DataMap.fromByteArray(item.getData()));
	}

	public DataMap getDataMap() {
		return dataMap;
	}

	public Uri getUri() {
		return uri;
	}
}
