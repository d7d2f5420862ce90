package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;

import co.caldevo.library.ui.views.WatchFace;

import java.util.Calendar;

/**
 * Layer responsible for drawing text of day of month e.g. "1" or "16".
 *
 * @see TextLayer
 */
public class DayOfMonthLayer extends TextLayer {

	private static final char CHAR_ONE = '1';
	private static final String STRING_ELEVEN = "11";

	private String mDayOfMonthString;
	private float mTextShift;
	/**
	 * -1 is never a valid day, so the first draw always builds the string and shift.
	 */
	private int mLastDayOfMonth = -1;

	public DayOfMonthLayer() {

	}

	@Override
	public void onDraw(WatchFace watchFace, Canvas canvas) {

		prepareDayOfMonth(watchFace);

		setText(mDayOfMonthString);

		canvas.translate(mTextShift, 0f);

		super.onDraw(watchFace, canvas);
	}

	private void prepareDayOfMonth(WatchFace watchFace) {

		int dayOfMonth = watchFace.getCalendar().get(Calendar.DAY_OF_MONTH);

		if (dayOfMonth != mLastDayOfMonth) {

			mDayOfMonthString = String.valueOf(dayOfMonth);
			mLastDayOfMonth = dayOfMonth;

			mTextShift = getDayHorizontalShift(mDayOfMonthString);
		}
	}

	/**
	 * Gets horizontal shift for text (if text starts or ends with '1', except "11", it needs to be
	 * visually centered).
	 */
	private float getDayHorizontalShift(String day) {
		float shift;

		// In "11" the two narrow digits balance each other, so there is no shift.
		if (day.equals(STRING_ELEVEN)) {
			shift = 0f;
		} else {
			if (day.charAt(0) == CHAR_ONE) {
				// A leading '1' ("1", "10", "19") moves the text left by 7% of its width; a width
				// of 40 gives -2.8. A trailing '1' ("21", "31") moves it right by 5%.
				shift = -measureText(day) * 0.07f;
			} else if (day.length() > 1 && day.charAt(1) == CHAR_ONE) {
				shift = measureText(day) * 0.05f;
			} else {
				shift = 0f;
			}
		}

		return shift;
	}
}
