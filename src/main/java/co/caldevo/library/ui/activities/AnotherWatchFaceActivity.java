/*
 * Runs a watch face screen. onCreate builds a data layer client and a WatchFaceView, and the
 * lifecycle then drives the view: ON at one refresh a second while resumed, DIMMED with no refresh
 * while paused, OFF while stopped. The latest state is kept in mWatchState, so a view that
 * attaches later still receives it. The client is connected only between onStart and onStop.
 * Battery updates are opt-in, and their receiver stays registered until onDestroy.
 */
package co.caldevo.library.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import co.caldevo.library.mobile.ui.ScaledDrawable;
import co.caldevo.library.ui.views.WatchFace;
import co.caldevo.library.ui.views.WatchFaceView;

/**
 * A watch face activity: shows a WatchFaceView, hands it the watch state from the lifecycle and
 * keeps a data layer client connected while started.
 */
public abstract class AnotherWatchFaceActivity extends Activity {

	public enum WatchState {
		ON, DIMMED, OFF
	}

	public enum RefreshRate {
		FASTEST, ONCE_PER_SECOND, ONCE_PER_MINUTE, NEVER
	}

	private WatchFaceView mWatchFaceView;
	private GoogleApiClient mGoogleApiClient;
	private BroadcastReceiver mBatteryReceiver;
	/**
	 * Starts OFF and changes only through setWatchState; the attach listener replays this value.
	 */
	private WatchState mWatchState = WatchState.OFF;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here but connected only in onStart and disconnected in onStop.
		this.mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
		this.mWatchFaceView = new WatchFaceView(this);
		// The view initialises its layers when it attaches to the window, after the first onResume:
		// the layers get the state from then on.
		this.mWatchFaceView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(final View view) {
				// Replays the state that setWatchState stored while the view was not yet attached.
				AnotherWatchFaceActivity.this.mWatchFaceView.setWatchState(AnotherWatchFaceActivity.this.mWatchState);
			}

			@Override
			public void onViewDetachedFromWindow(final View view) {
			}
		});
		setContentView(this.mWatchFaceView);
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.mGoogleApiClient.connect();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume sets ON; the view receives it now if attached, otherwise when it attaches.
		setWatchState(WatchState.ON, RefreshRate.ONCE_PER_SECOND);
	}

	@Override
	protected void onPause() {
		setWatchState(WatchState.DIMMED, RefreshRate.NEVER);
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Outside ON the minute tick of the view redraws; OFF stops that too.
		setWatchState(WatchState.OFF, RefreshRate.NEVER);
		// Disconnects after the face is switched off, pairing with the connect in onStart.
		this.mGoogleApiClient.disconnect();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The receiver exists only if requestBatteryLevelUpdates was called; unregistering a
		// receiver that was never registered would throw IllegalArgumentException.
		if (this.mBatteryReceiver != null) {
			unregisterReceiver(this.mBatteryReceiver);
		}
		super.onDestroy();
	}

	private void setWatchState(final WatchState state, final RefreshRate refreshRate) {
		this.mWatchState = state;
		// The state is always stored, but it is pushed to the view only once attached, because the
		// layers are initialised on attach. The refresh rate is passed regardless.
		if (this.mWatchFaceView.isAttachedToWindow()) {
			this.mWatchFaceView.setWatchState(state);
		}
		this.mWatchFaceView.setRefreshRate(refreshRate);
	}

	public WatchFace getWatchFace() {
		return this.mWatchFaceView;
	}

	public GoogleApiClient getGoogleApiClient() {
		return this.mGoogleApiClient;
	}

	public ScaledDrawable getScaledDrawable() {
		// Each call goes through ScaledDrawable.getInstance for this activity; the two helpers
		// below use it too.
		return ScaledDrawable.getInstance(this);
	}

	public Drawable getScaledDrawable(final int resId) {
		return getScaledDrawable().getScaledDrawable(resId);
	}

	public Drawable getScaledDrawableWithColor(final int resId, final int color) {
		return getScaledDrawable().getScaledDrawableWithColor(resId, color);
	}

	/**
	 * Calls onBatteryLevelChanged with the level as a fraction from 0 to 1 on every battery
	 * broadcast until the activity is destroyed.
	 */
	protected void requestBatteryLevelUpdates() {
		// Prevents a second receiver on repeated calls, so the callback never fires twice per
		// broadcast.
		if (this.mBatteryReceiver == null) {
			this.mBatteryReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(final Context context, final Intent intent) {
					// Battery changes are a sticky broadcast, so the last level also arrives soon
					// after registering. A level of 57 on a scale of 100 gives 0.57, and missing
					// extras give 0 over 100, which is 0.
					final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
					final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
					onBatteryLevelChanged(level / (float) scale);
				}
			};
			registerReceiver(this.mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}
	}

	/**
	 * Does nothing by default; subclasses override it to react.
	 */
	protected void onBatteryLevelChanged(final float percentage) {
	}
}
