/*
 * Sets its rotation from the face calendar on every draw, before the drawable layer transforms and
 * draws.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;

import co.caldevo.library.ui.views.WatchFace;

import java.util.Calendar;

/**
 * A hand turned by the face's calendar: 30 degrees an hour plus half a degree a minute.
 */
public class HourHandLayer extends DrawableLayer {

	@Override
	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
		final Calendar calendar = watchFace.getCalendar();
		// Calendar.HOUR runs from 0 to 11, so at 3:30 the hand is at 30*3 + 0.5*30 = 105 degrees.
		setRotation(30f * calendar.get(Calendar.HOUR) + 0.5f * calendar.get(Calendar.MINUTE));
		super.onDraw(watchFace, canvas);
	}
}
