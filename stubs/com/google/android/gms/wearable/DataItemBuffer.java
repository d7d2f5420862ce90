/* Stand-in for Google Play services (wearable data layer): not the real library; lets the project run under Robolectric. */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class DataItemBuffer extends AbstractDataBuffer<DataItem> {

	public DataItemBuffer(Status status, List<DataItem> list) {
		super(status, list);
	}
}
