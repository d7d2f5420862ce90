/*
 * Draws a day-of-week dial: a background, a white day-name ring and a red indicator ring with one
 * fixed arc width, and a day-of-month number below the centre. Before each frame, onDraw reads the
 * weekday from the watch face's calendar, turns it into a start angle and points both rings at it.
 * It then lets the wrapped compound layer draw. setStyleColor swaps the red ring's drawable for a
 * tinted one.
 */
package de.telvaro.smartwatch.app.ui.layers;

import android.graphics.Canvas;

import java.util.Calendar;

import co.caldevo.library.mobile.ui.ScaledDrawable;
import co.caldevo.library.ui.views.WatchFace;
import co.caldevo.library.ui.views.layers.CompoundBasicLayer;
import co.caldevo.library.ui.views.layers.DayOfMonthLayer;
import co.caldevo.library.ui.views.layers.DrawableLayer;
import co.caldevo.library.ui.views.layers.RoundProgressLayer;
import co.caldevo.library.ui.views.layers.WrapperLayer;
import co.caldevo.watch.face.aviator.android.wear.R;

public class DateChronoLayer extends WrapperLayer {

    private static final float PROGRESS_ANGLE = 49.142857f;
    private static final float PROGRESS_MARGIN = 16;

    private CompoundBasicLayer mCompoundLayer = new CompoundBasicLayer();
    private RoundProgressLayer mDayOfWeekLayer;
    private RoundProgressLayer mProgressLayer;
    private final ScaledDrawable mScaledDrawable;

    public DateChronoLayer(ScaledDrawable sd) {
        mScaledDrawable = sd;
        final DrawableLayer dateBgLayer = new DrawableLayer();
        dateBgLayer.setDrawable(sd.getScaledDrawable(R.drawable.date_bg));
        mCompoundLayer.addLayer(dateBgLayer);

        // Both rings get the same arc width and direction, and onDraw gives them the same start
        // angle, so the white text and the red indicator cover the same sector.
        mDayOfWeekLayer = new RoundProgressLayer();
        mDayOfWeekLayer.setProgressDrawable(sd.getScaledDrawable(R.drawable.date_text_white));
        mDayOfWeekLayer.setProgressAngle(PROGRESS_ANGLE);
        mDayOfWeekLayer.setReversedDirection(true);
        mCompoundLayer.addLayer(mDayOfWeekLayer);

        mProgressLayer = new RoundProgressLayer();
        mProgressLayer.setProgressDrawable(sd.getScaledDrawable(R.drawable.date_red_indicator));
        mProgressLayer.setProgressAngle(PROGRESS_ANGLE);
        mProgressLayer.setReversedDirection(true);
        mCompoundLayer.addLayer(mProgressLayer);

        DayOfMonthLayer dayOfMonthLayer = new DayOfMonthLayer();
        // Text size follows the drawable scale so the number keeps its proportion to the scaled
        // artwork.
        dayOfMonthLayer.setTextSize(24f * sd.getScale());
        dayOfMonthLayer.setAnchorY(0.74f);
        mCompoundLayer.addLayer(dayOfMonthLayer);

        setWrappedLayer(mCompoundLayer);
    }

    public void setStyleColor(int color) {
    	mProgressLayer.setProgressDrawable(mScaledDrawable.getScaledDrawableWithColor(R.drawable.date_red_indicator, color));
    }
    
    // Angle of the day's label on the dial, relative to the bottom position
    private static int getDayAngle(int calendarDay) {
        switch (calendarDay) {
            case Calendar.SUNDAY:
                return -26 - 3;
            case Calendar.MONDAY:
                return 36 - 4;
            case Calendar.TUESDAY:
                return 88 - 3;
            case Calendar.WEDNESDAY:
                return -207 - 17;
            case Calendar.THURSDAY:
                return -155 - 17;
            case Calendar.FRIDAY:
                return -105 - 21;
            case Calendar.SATURDAY:
                return -55 - 22;
        }
        // Any value outside Calendar's seven weekday constants falls back to no offset.
        return 0;
    }

    @Override
    public void onDraw(WatchFace watchFace, Canvas canvas) {
        // Subtracting half the arc width centres the arc on 180 plus the day offset; Monday gives
        // 180 + 32 - 24.571 = 187.43, so the arc spans about 187.43 to 236.57.
        float startAngle = 180 + getDayAngle(watchFace.getCalendar().get(Calendar.DAY_OF_WEEK)) - PROGRESS_ANGLE / 2;
        mDayOfWeekLayer.setStartAngle(startAngle);
        mProgressLayer.setStartAngle(startAngle);
        // The angles must be set before delegating, because the wrapped layers draw with whatever
        // start angle they hold.
        super.onDraw(watchFace, canvas);
    }

}
