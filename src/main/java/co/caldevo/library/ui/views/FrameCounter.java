package co.caldevo.library.ui.views;

import co.caldevo.library.ui.activities.AnotherWatchFaceActivity;

/**
 * Counts on, off and dimmed watch face redraws.
 * This class is used by {@link WatchFaceView} to show how many frames were drawn in each watch state.
 */
class FrameCounter {

    /**
     * Counts only grow until clear(). An int count wraps to a negative value after
     * Integer.MAX_VALUE frames.
     */
    private int mOnStateFrames;
    private int mOffStateFrames;
    private int mDimmedStateFrames;

    /**
     * Called by {@link WatchFaceView} to add {@code frame} to frame counter.
     *
     * @param frame watch state in which the frame was drawn.
     */
    public void addFrame(AnotherWatchFaceActivity.WatchState frame) {

        // Rejects null before any counter changes; a switch on a null enum would throw a
        // NullPointerException anyway.
        if (frame == null) throw new NullPointerException();

        switch (frame) {

            case ON:
                mOnStateFrames++;
                break;

            case OFF:
                mOffStateFrames++;
                break;

            case DIMMED:
                mDimmedStateFrames++;
                break;
            default:
                break;
        }
    }

    /**
     * @return gets number of on frames.
     */
    public int getOnStateFrames() {

        return mOnStateFrames;
    }

    /**
     * @return gets number of off frames.
     */
    public int getOffStateFrames() {

        return mOffStateFrames;
    }

    /**
     * @return gets number of dimmed frames.
     */
    public int getDimmedStateFrames() {

        return mDimmedStateFrames;
    }

    /**
     * Sets the counters to 0.
     */
    public void clear() {

        mOnStateFrames = 0;
        mOffStateFrames = 0;
        mDimmedStateFrames = 0;
    }
}
