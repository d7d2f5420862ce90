/* Stand-in for Google Play services (wearable data layer): not the real library; lets the project run under Robolectric. */
package com.google.android.gms.wearable;

public class Asset {
	private final byte[] data;

	private Asset(byte[] data) {
		this.data = data;
	}

	public static Asset createFromBytes(byte[] data) {
		return new Asset(data);
	}

	public byte[] getData() {
		return data;
	}
}
