/* Stand-in for Google Play services (common.data): not the real library; lets the project run under Robolectric. */
package com.google.android.gms.common.data;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** The items of one answer, with the answer's status. */
public abstract class AbstractDataBuffer<T> implements Iterable<T>, Result {
	private final Status status;
	private List<T> list;

	protected AbstractDataBuffer(Status status, List<T> list) {
		this.status = status;
		this.list = list;
	}

	@Override
	public Status getStatus() {
		return status;
	}

	@Override
	public Iterator<T> iterator() {
		return list.iterator();
	}

	/** Frees the items: the buffer is empty afterwards. */
	public void release() {
		list = Collections.emptyList();
	}
}
