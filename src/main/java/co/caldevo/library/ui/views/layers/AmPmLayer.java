package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;

import co.caldevo.library.ui.views.WatchFace;

import java.util.Calendar;

/**
 * Layer responsible for drawing AM/PM text indicator. User can set custom strings for AM and PM
 * text. By default it is set to "am" and "pm".
 *
 * @see TextLayer
 */
public class AmPmLayer extends TextLayer {

    private String mAmString = "am";
    private String mPmString = "pm";

    @Override
    public void onDraw(WatchFace watchFace, Canvas canvas) {

        // Reads the shared calendar refreshed for this frame. 00:00–11:59 shows the AM text, and
        // 12:00 onward shows the PM text.
        setText(watchFace.getCalendar().get(Calendar.AM_PM) == Calendar.AM ? mAmString : mPmString);

        super.onDraw(watchFace, canvas);
    }

    /**
     * @return text shown before noon.
     */
    public String getmAmString() {

        return mAmString;
    }

    /**
     * Sets text shown before noon.
     */
    public void setmAmString(String amString) {

        // The value is stored as given, including null, and is passed to setText during that half
        // of the day.
        this.mAmString = amString;
    }

    /**
     * @return text shown after noon.
     */
    public String getmPmString() {

        return mPmString;
    }

    /**
     * Sets text shown after noon.
     */
    public void setmPmString(String pmString) {

        this.mPmString = pmString;
    }

}
