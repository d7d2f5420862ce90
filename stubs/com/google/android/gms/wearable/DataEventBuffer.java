/* Stand-in for Google Play services (wearable data layer): not the real library; lets the project run under Robolectric. */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class DataEventBuffer extends AbstractDataBuffer<DataEvent> {

	public DataEventBuffer(Status status, List<DataEvent> list) {
		super(status, list);
	}
}
