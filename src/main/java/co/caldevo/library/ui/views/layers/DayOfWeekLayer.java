package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;

import co.caldevo.library.ui.views.WatchFace;

import java.util.Calendar;

/**
 * Layer responsible for drawing text of day of week e.g. "MON" or "SAT".
 *
 * @see TextLayer
 */
public class DayOfWeekLayer extends TextLayer {

	/**
	 * Cached day. Text is rebuilt only when the day changes, and -1 forces it on the first draw.
	 */
	protected int mLastDayOfWeek = -1;

	protected String getProperDate(Calendar calendar) {

		return mDayOfWeekFormatter.formatDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
	}

	protected Formatter mDayOfWeekFormatter = new Formatter() {
		@Override
		public String formatDayOfWeek(int dayOfWeek) {

			switch (dayOfWeek) {

				case Calendar.SUNDAY:
					return "SUN";
				case Calendar.MONDAY:
					return "MON";
				case Calendar.TUESDAY:
					return "TUE";
				case Calendar.WEDNESDAY:
					return "WED";
				case Calendar.THURSDAY:
					return "THU";
				case Calendar.FRIDAY:
					return "FRI";
				case Calendar.SATURDAY:
					return "SAT";
				default:
					// Values outside SUNDAY..SATURDAY produce an empty string.
					return "";
			}
		}
	};

	public DayOfWeekLayer() {

	}

	@Override
	public void onDraw(WatchFace watchFace, Canvas canvas) {

		int dayOfWeek = watchFace.getCalendar().get(Calendar.DAY_OF_WEEK);

		// The formatter is consulted only on a day change. A formatter set via
		// setDayOfWeekFormatter shows up at the next day change, not immediately.
		if (mLastDayOfWeek != dayOfWeek) {

			setText(getProperDate(watchFace.getCalendar()));
			mLastDayOfWeek = dayOfWeek;
		}

		super.onDraw(watchFace, canvas);
	}

	/**
	 * Sets formatter which will convert {@code dayOfWeek} to String (e.g. to one's native language).
	 */
	public void setDayOfWeekFormatter(Formatter dayOfWeekFormatter) {

		// Stored as given. A null formatter throws at the next day change.
		mDayOfWeekFormatter = dayOfWeekFormatter;
	}

	public interface Formatter {

		/**
		 * This method takes {@code dayOfWeek} and returns corresponding text for that day.
		 *
		 * @param dayOfWeek one of {@link java.util.Calendar#SUNDAY} to {@link java.util.Calendar#SATURDAY}.
		 * @return String which represents this day.
		 */
		String formatDayOfWeek(final int dayOfWeek);
	}

}
