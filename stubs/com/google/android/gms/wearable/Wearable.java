/* Stand-in for Google Play services (wearable data layer): not the real library; lets the project run under Robolectric. */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {
	public static final Api<Void> API = new Api<>();
	public static final DataApi DataApi = new NodeDataApi();

	private Wearable() {
	}
}
