package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;

import co.caldevo.library.ui.views.WatchFace;

import java.util.Calendar;

/**
 * Layer which draws digital clock. User can set clock mode to 24 or 12 hour.
 *
 * @see TextLayer
 */
public class DigitalClockLayer extends TextLayer {

    private boolean mIs24hMode = false;
    private String mPreviousTimeString = null;
    private int mPreviousHour = -1;
    private int mPreviousMinute = -1;

    @Override
    public void onDraw(WatchFace watchFace, Canvas canvas) {

        setText(getCurrentTimeString(watchFace));

        super.onDraw(watchFace, canvas);
    }

    /**
     * Returns whether hour is in 24h mode.
     *
     * @return true if hour is in 24h mode, otherwise false for 12h mode.
     */
    public boolean is24hMode() {

        return mIs24hMode;
    }

    /**
     * Sets if hour should be in 24hr format. If true numbers are displayed from 0 to 23, otherwise
     * from 0 to 12.
     *
     * @param is24hMode true for 24h mode, false for 12h mode.
     */
    public void setIs24hMode(boolean is24hMode) {

        // The cached string is not rebuilt here, so the new mode appears only at the next minute
        // change.
        mIs24hMode = is24hMode;
    }

    private String getCurrentTimeString(WatchFace watchFace) {

        Calendar calendar = watchFace.getCalendar();

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // The string is rebuilt only when the hour or minute changes.
        if (hour != mPreviousHour || minute != mPreviousMinute) {

            mPreviousTimeString = new StringBuilder(getHourString(calendar))
                    .append(":")
                    .append(getMinuteString(calendar)).toString();

            mPreviousHour = hour;
            mPreviousMinute = minute;
        }

        return mPreviousTimeString;
    }

    private String getHourString(Calendar calendar) {

        int hours = calendar.get(Calendar.HOUR_OF_DAY);

        // In 12h mode, 13–23 become 1–11, while 0 and 12 stay unchanged. For example, 13:05 gives
        // "01:05" and 00:30 gives "00:30".
        if (!mIs24hMode && hours > 12) {

            hours -= 12;
        }

        // Padded to two digits, so 7 becomes "07".
        return hours < 10 ? "0" + hours : String.valueOf(hours);
    }

    private String getMinuteString(Calendar calendar) {

        int minutes = calendar.get(Calendar.MINUTE);

        return minutes < 10 ? "0" + minutes : String.valueOf(minutes);
    }

}
