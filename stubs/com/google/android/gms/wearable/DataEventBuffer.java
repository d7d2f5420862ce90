/* Stand-in for Google Play services (wearable data layer): not the real library; lets the project run under Robolectric. */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent>, Result {
	private final Status status;
	private final List<DataEvent> list;

	public DataEventBuffer(Status status, List<DataEvent> list) {
		this.status = status;
		this.list = list;
	}

	@Override
	public Status getStatus() {
		return status;
	}

	@Override
	public Iterator<DataEvent> iterator() {
		return list.iterator();
	}

	public int getCount() {
		return list.size();
	}

	public void release() {
	}
}
