/* Stand-in for Google Play services (common.api): not the real library; lets the project run under Robolectric. */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/** A result that is already known; callbacks still arrive on the main thread, as from the real service. */
public class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(final ResultCallback<? super R> callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
	}

	public R await() {
		return result;
	}

	/**
	 * Time and unit are ignored and the result comes back at once, where the real call waits at
	 * most that long.
	 */
	public R await(long time, TimeUnit unit) {
		return result;
	}
}
