/*
 * Draws a drawable at the face center, rotated by the device heading taken from the rotation
 * vector sensor. init looks up the sensor manager and sensor, and it must run before
 * onWatchStateChanged, which uses them. The listener is registered only when the state becomes ON
 * and unregistered on OFF or DIMMED; it writes the heading into a shared field that onDraw reads
 * on each frame.
 */
package co.caldevo.library.ui.views.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import co.caldevo.library.ui.activities.AnotherWatchFaceActivity;
import co.caldevo.library.ui.views.WatchFace;

/**
 * Basic layer which draws image and rotates it according to the rotation vector sensor orientation.
 *
 * @see BasicLayer
 */
public class CompassLayer extends BasicLayer {

    private Drawable mActiveDrawable;
    private Drawable mDimmedDrawable;
    /**
     * Angle in degrees. It is updated only while the listener is registered, so in OFF and DIMMED
     * the last heading stays.
     */
    private float mRotation = 0f;
    private SensorManager mSensorManager;
    private Sensor mRotationSensor;

    private final SensorEventListener mRotationListener = new SensorEventListener() {

        // These arrays are reused across events so no allocation happens per sensor update.
        private final float[] mValues = new float[3];
        private final float[] mRotationMatrix = new float[9];

        @Override
        public void onSensorChanged(SensorEvent event) {

            SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values);
            SensorManager.getOrientation(mRotationMatrix, mValues);

            // Index 0 of getOrientation is the azimuth in radians. It is negated so the image
            // turns against the heading: an azimuth of π/2 gives -90 degrees.
            mRotation = (float) Math.toDegrees(-mValues[0]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    public CompassLayer() {

    }

    /**
     * Sets drawable for active watch state.
     *
     * @param activeDrawable drawable to be shown in active state (when watch is on).
     */
    public void setActiveDrawable(Drawable activeDrawable) {

        mActiveDrawable = activeDrawable;
    }

    /**
     * Sets drawable for dimmed watch state.
     *
     * @param dimmedDrawable drawable to be shown in dimmed state (when watch is dimmed).
     */
    public void setDimmedDrawable(Drawable dimmedDrawable) {

        mDimmedDrawable = dimmedDrawable;
    }

    /**
     * Sets {@code drawable} for all watch states.
     *
     * @param drawable drawable to be shown in all watch states
     */
    public void setDrawable(Drawable drawable) {

        setActiveDrawable(drawable);
        setDimmedDrawable(drawable);
    }

    @Override
    public void init(WatchFace watchFace) {

        super.init(watchFace);

        mSensorManager = (SensorManager) watchFace.getContext().getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor may return null on devices that lack this sensor type.
        mRotationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    @Override
    public void onWatchStateChanged(WatchFace watchFace, AnotherWatchFaceActivity.WatchState newState) {

        super.onWatchStateChanged(watchFace, newState);

        switch (newState) {

            case ON:
                mSensorManager.registerListener(mRotationListener, mRotationSensor, SensorManager.SENSOR_DELAY_UI);
                break;
            case OFF:
                mSensorManager.unregisterListener(mRotationListener);
                break;
            case DIMMED:
                mSensorManager.unregisterListener(mRotationListener);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDraw(WatchFace watchFace, Canvas canvas) {

        super.onDraw(watchFace, canvas);

        // OFF and DIMMED both use the dimmed drawable.
        Drawable drawable = watchFace.getWatchState() == AnotherWatchFaceActivity.WatchState.ON ? mActiveDrawable : mDimmedDrawable;
        if (drawable != null) {

            PointF center = watchFace.getWatchFaceCenter();
            float halfWidth = drawable.getIntrinsicWidth() / 2f;
            // For a 200 by 200 drawable centered at (160, 160), the bounds come out as 60, 60,
            // 260, 260.
            float halfHeight = drawable.getIntrinsicHeight() / 2f;

            // Saving and restoring to this count keeps the rotation from carrying over to layers
            // drawn afterwards.
            int wrappedStateCount = canvas.save();

            canvas.rotate(mRotation, center.x, center.y);

            drawable.setBounds((int) (center.x - halfWidth), (int) (center.y - halfHeight),
                    (int) (center.x + halfWidth), (int) (center.y + halfHeight));
            drawable.draw(canvas);

            canvas.restoreToCount(wrappedStateCount);
        }
    }
}
