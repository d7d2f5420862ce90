/*
 * Keeps all added layers in one root compound layer and draws them on each frame, after setting a
 * shared Calendar to the current time. The layers read that time, the view's size and center, and
 * the watch state back through the WatchFace methods. Redraws come from two sources: a Handler
 * runnable rescheduled according to the refresh rate, and a broadcast receiver for time ticks and
 * time or zone changes. Attaching to a window starts the runnable, initialises the layers and
 * registers the receiver; detaching undoes all three and calls onDestroy on the layers. With
 * SHOW_FPS set, frames are counted per watch state and the counts are drawn over the face.
 */
package co.caldevo.library.ui.views;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import co.caldevo.library.mobile.ui.ScaledDrawable;
import co.caldevo.library.ui.activities.AnotherWatchFaceActivity;
import co.caldevo.library.ui.views.layers.CompoundBasicLayer;
import co.caldevo.library.ui.views.layers.TextLayer;

import java.util.Calendar;
import java.util.Locale;

/**
 * This class is a view that represents the watch face screen. It can show digital or analog
 * watch face, depending on given layers.
 *
 * @see WatchFace
 * @see WatchFaceLayer
 */
public class WatchFaceView extends View implements WatchFace {

    /**
     * While this is false, updateData skips frame counting and onDraw skips drawing the counter
     * text.
     */
    private static boolean SHOW_FPS = false;

    private CompoundBasicLayer mRootLayer;
    private ScaledDrawable mScaledDrawable;
    private Calendar mCalendar;
    private Handler mHandler = new Handler();

    /**
     * NEVER makes getDelay return -1, so the runnable posted on attach redraws once and does not
     * reschedule itself.
     */
    private AnotherWatchFaceActivity.RefreshRate mRefreshRate = AnotherWatchFaceActivity.RefreshRate.NEVER;

    private final TextLayer mFpsLayer = new TextLayer();
    private final PointF mCenter = new PointF();

    private float mWidth;
    private float mHeight;
    private final FrameCounter mFrameCounter = new FrameCounter();
    /**
     * Starts as OFF, so onTimeTick ignores time broadcasts until another state is set.
     */
    private AnotherWatchFaceActivity.WatchState mWatchState = AnotherWatchFaceActivity.WatchState.OFF;

    /**
     * Each run invalidates once, drops any queued copy of itself so only one stays pending, then
     * reposts with the delay minus the time this run took, floored at 0.
     */
    private Runnable mRedraw = new Runnable() {

        @Override
        public void run() {

            final long start = SystemClock.elapsedRealtime();
            long delay = getDelay(System.currentTimeMillis(), mRefreshRate);
            invalidate();
            mHandler.removeCallbacks(this);

            if (delay >= 0) {
                mHandler.postDelayed(this, Math.max(0, delay - (SystemClock.elapsedRealtime() - start)));
            }
        }

        // A delay of -1 means no repost; minute updates then come only from the time-tick
        // receiver. FASTEST gives 66 ms, about 15 frames per second. For ONCE_PER_SECOND at a time
        // ending in 345 ms, the delay is 1000 - 345 = 655 ms, so the next frame lands on the next
        // whole second.
        private long getDelay(final long currentTime,
                             final AnotherWatchFaceActivity.RefreshRate refreshRate) {

            switch (refreshRate) {

                case FASTEST:
                    return 66;
                case ONCE_PER_SECOND:
                    return 1000 - (currentTime % 1000);
                case ONCE_PER_MINUTE:
                case NEVER:
                    return -1;
                default:
                    throw new IllegalArgumentException("Unknown refresh rate: " + refreshRate);
            }
        }
    };

    private BroadcastReceiver mTimeTickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Every registered action, whether tick, time change or zone change, takes the same
            // path.
            WatchFaceView.this.onTimeTick(intent);
        }
    };

    public WatchFaceView(Context context) {

        super(context);
        init(context);
    }

    public WatchFaceView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context);
    }

    public WatchFaceView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        mCalendar = Calendar.getInstance();
        mScaledDrawable = ScaledDrawable.getInstance(context);

        mRootLayer = new CompoundBasicLayer();
    }

    @Override
    public void addLayer(WatchFaceLayer layer) {

        mRootLayer.addLayer(layer);
    }

    /**
     * Runs at the start of every onDraw, so all layers in a frame read the same moment.
     */
    private void updateData() {

        mCalendar.setTimeInMillis(System.currentTimeMillis());

        if (SHOW_FPS) {

            mFrameCounter.addFrame(mWatchState);
        }
    }

    @Override
    public long getCurrentTime() {

        // Returns the time of the last draw's update, not the live clock.
        return mCalendar.getTimeInMillis();
    }

    @Override
    public Calendar getCalendar() {

        return mCalendar;
    }

    /**
     * Sets redrawing frequency.
     *
     * @param refreshRate frequency of redrawing.
     */
    public void setRefreshRate(AnotherWatchFaceActivity.RefreshRate refreshRate) {

        mRefreshRate = refreshRate;
        // Restarting posts an immediate redraw, so the new rate takes effect at once.
        startRefresh();
    }

    /**
     * Sets current watch state.
     *
     * @param state current watch state.
     *
     * @see AnotherWatchFaceActivity.WatchState
     */
    public void setWatchState(AnotherWatchFaceActivity.WatchState state) {


        // Null is ignored; setting the same state again still notifies the layers.
        if (state != null) {

            mWatchState = state;

            mRootLayer.onWatchStateChanged(this, mWatchState);
        }
    }

    private void startRefresh() {

        // Removing first keeps at most one redraw runnable queued.
        mHandler.removeCallbacks(mRedraw);
        mHandler.post(mRedraw);
    }

    private void stopRefresh() {

        mHandler.removeCallbacks(mRedraw);
    }

    private void onTimeTick(final Intent intent) {

        // The intent argument is not read.
        if (mWatchState != AnotherWatchFaceActivity.WatchState.OFF) {

            invalidateWatchFace();
        }
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        startRefresh();

        mRootLayer.init(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

        // registerReceiver returns a sticky intent or null; both are passed on, and either way
        // this gives one redraw on attach unless the state is OFF.
        onTimeTick(getContext().registerReceiver(mTimeTickReceiver, filter));
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        stopRefresh();

        getContext().unregisterReceiver(mTimeTickReceiver);

        mRootLayer.onDestroy(this);
    }

    @Override
    @SuppressLint("WrongCall")
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Must come before the layers draw so that they see the fresh calendar time.
        updateData();

        mRootLayer.onDraw(this, canvas);

        if (SHOW_FPS) {

            mFpsLayer.setText(String.format(Locale.US, "off: %d dimmed: %d on: %d",
                    mFrameCounter.getOffStateFrames(), mFrameCounter.getDimmedStateFrames(), mFrameCounter.getOnStateFrames()));
            mFpsLayer.setAnchorY(0f);
            mFpsLayer.setPositionY(0.18f);
            mFpsLayer.onDraw(this, canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;

        // For a 320 by 320 view the center is (160, 160). The same PointF instance is returned to
        // callers, so they see later size changes.
        mCenter.set(w / 2f, h / 2f);
    }

    @Override
    public PointF getWatchFaceCenter() {

        return mCenter;
    }

    @Override
    public float getWatchFaceWidth() {

        return mWidth;
    }

    @Override
    public float getWatchFaceHeight() {

        return mHeight;
    }

    @Override
    public void invalidateWatchFace() {

        // In any state other than ON, both an immediate and a posted invalidation are issued; in
        // ON only the immediate one is.
        if (mWatchState != AnotherWatchFaceActivity.WatchState.ON) {

            invalidate();
            postInvalidate();
        } else {

            invalidate();
        }
    }

    @Override
    public void postInvalidateWatchFace() {

        // Outside ON, two invalidations are posted; in ON, one.
        if (mWatchState != AnotherWatchFaceActivity.WatchState.ON) {

            postInvalidate();
            postInvalidate();
        } else {

            postInvalidate();
        }

    }

    @Override
    public AnotherWatchFaceActivity.WatchState getWatchState() {

        return mWatchState;
    }

    @Override
    public ScaledDrawable getScaledDrawable() {

        return mScaledDrawable;
    }

}
