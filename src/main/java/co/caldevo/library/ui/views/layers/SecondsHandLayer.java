/*
 * Recomputes its rotation on every draw, so any setRotation made elsewhere is overwritten.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;

import co.caldevo.library.ui.views.WatchFace;

import java.util.Calendar;

/**
 * A hand turned by the face's calendar: 6 degrees a second.
 */
public class SecondsHandLayer extends DrawableLayer {

	@Override
	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
		final Calendar calendar = watchFace.getCalendar();
		// At 45 seconds the hand is at 270 degrees; milliseconds are ignored, so the hand steps
		// once a second.
		setRotation(6f * calendar.get(Calendar.SECOND));
		super.onDraw(watchFace, canvas);
	}
}
