/*
 * Recomputes its rotation on every draw, so any setRotation made elsewhere is overwritten.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;

import co.caldevo.library.ui.views.WatchFace;

import java.util.Calendar;

/**
 * A hand turned by the face's calendar: 6 degrees a minute.
 */
public class MinuteHandLayer extends DrawableLayer {

	@Override
	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
		final Calendar calendar = watchFace.getCalendar();
		// At 20 minutes the hand is at 120 degrees; seconds are ignored, so the hand steps once a
		// minute.
		setRotation(6f * calendar.get(Calendar.MINUTE));
		super.onDraw(watchFace, canvas);
	}
}
