/*
 * Gives layers what they need from the face they draw on: its size and centre, the time and
 * calendar of the frame, the watch state, scaled drawables, and two ways to ask for a redraw.
 */
package co.caldevo.library.ui.views;

import android.content.Context;
import android.graphics.PointF;

import co.caldevo.library.mobile.ui.ScaledDrawable;
import co.caldevo.library.ui.activities.AnotherWatchFaceActivity;

import java.util.Calendar;

/**
 * The watch face as its layers see it: size, centre, time of the frame and state.
 */
public interface WatchFace {

	void addLayer(WatchFaceLayer layer);

	long getCurrentTime();

	Calendar getCalendar();

	PointF getWatchFaceCenter();

	float getWatchFaceWidth();

	float getWatchFaceHeight();

	void invalidateWatchFace();

	void postInvalidateWatchFace();

	AnotherWatchFaceActivity.WatchState getWatchState();

	ScaledDrawable getScaledDrawable();

	Context getContext();
}
