/* Stand-in for Google Play services (wearable data layer): not the real library; lets the project run under Robolectric. */
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataRequest implements DataItem {
	private final Uri uri;
	private byte[] data;

	private PutDataRequest(Uri uri) {
		this.uri = uri;
	}

	public static PutDataRequest create(String path) {
		// Accepts any path; the real create requires a leading slash.
		return new PutDataRequest(new Uri.Builder().scheme("wear").path(path).build());
	}

	public PutDataRequest setData(byte[] data) {
		this.data = data;
		return this;
	}

	@Override
	public Uri getUri() {
		return uri;
	}

	@Override
	public byte[] getData() {
		return data;
	}
}
