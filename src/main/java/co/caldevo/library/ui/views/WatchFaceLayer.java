/*
 * Every call is handed its face, so a layer needs no back reference; CompoundBasicLayer checks
 * isVisible before each onDraw, so onDraw need not check it again.
 */
package co.caldevo.library.ui.views;

import android.graphics.Canvas;

import co.caldevo.library.ui.activities.AnotherWatchFaceActivity;

/**
 * One part of a watch face, drawn in the order the layers were added.
 */
public interface WatchFaceLayer {

	void init(WatchFace watchFace);

	void onDestroy(WatchFace watchFace);

	boolean isVisible(WatchFace watchFace);

	void onDraw(WatchFace watchFace, Canvas canvas);

	void onWatchStateChanged(WatchFace watchFace, AnotherWatchFaceActivity.WatchState newState);
}
