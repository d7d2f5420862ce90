/*
 * Draws a background drawable, then a progress drawable with a pie wedge erased from it, then an
 * icon drawable, all centred on the watch face at their intrinsic sizes. The progress setters
 * store the erased sweep rather than the shown one. onDraw cuts that sweep out with a DST_OUT
 * paint inside an offscreen layer, so the background and icon stay whole.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import co.caldevo.library.ui.views.WatchFace;

public class RoundProgressLayer extends BasicLayer {

	private Paint mProgressMaskPaint;
	private final RectF mProgressMaskRect = new RectF();
	private Drawable mBackgroundDrawable;
	private Drawable mIconDrawable;
	private Drawable mProgressDrawable;
	/**
	 * Degrees erased, not shown: setProgress(0.25) stores 270, and setProgressAngle(90) also
	 * stores 270.
	 */
	private float mProgressAngle = 0;
	private float mStartAngle = 0;
	private boolean mReversedDirection = false;

	// Margin around the progress drawable
	private static final int DRAWABLE_MARGIN = 2;
	/**
	 * Moves drawArc's zero, which points right, to the top of the circle.
	 */
	private static final int DRAWABLE_OFFSET = -90;

	@Override
	public void init(final WatchFace watchFace) {
		super.init(watchFace);
		this.mProgressMaskPaint = new Paint();
		this.mProgressMaskPaint.setColor(Color.BLACK);
		this.mProgressMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	@Override
	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
		super.onDraw(watchFace, canvas);

		final float centerX = watchFace.getWatchFaceCenter().x;
		final float centerY = watchFace.getWatchFaceCenter().y;

		if (this.mBackgroundDrawable != null) {
			final float w = this.mBackgroundDrawable.getIntrinsicWidth() / 2f;
			final float h = this.mBackgroundDrawable.getIntrinsicHeight() / 2f;
			this.mBackgroundDrawable.setBounds((int) (centerX - w), (int) (centerY - h), (int) (centerX + w), (int) (centerY + h));
			this.mBackgroundDrawable.draw(canvas);
		}
		if (this.mProgressDrawable != null) {
			final float w = this.mProgressDrawable.getIntrinsicWidth() / 2f;
			final float h = this.mProgressDrawable.getIntrinsicHeight() / 2f;
			// The layer rectangle is the drawable bounds grown by twice the margin on each side;
			// the next set shrinks it by one margin, so the erasing oval ends 2 pixels outside the
			// drawable on every side.
			this.mProgressMaskRect.set(centerX - w - 2 * DRAWABLE_MARGIN, centerY - h - 2 * DRAWABLE_MARGIN, centerX + w + 2 * DRAWABLE_MARGIN, centerY + h
				+ 2 * DRAWABLE_MARGIN);

			// The offscreen layer makes DST_OUT erase only the progress drawable, not the
			// background already drawn beneath it.
			canvas.saveLayer(mProgressMaskRect, null, 0);
			this.mProgressMaskRect.set(mProgressMaskRect.left + DRAWABLE_MARGIN, mProgressMaskRect.top + DRAWABLE_MARGIN, mProgressMaskRect.right
				- DRAWABLE_MARGIN, mProgressMaskRect.bottom - DRAWABLE_MARGIN);
			this.mProgressDrawable.setBounds((int) (centerX - w), (int) (centerY - h), (int) (centerX + w), (int) (centerY + h));
			this.mProgressDrawable.draw(canvas);

			final float reverse = mReversedDirection ? -1 : 1;
			// Canvas angles run clockwise. With start 0 and 270 stored, the wedge from the top
			// clockwise round to the left side is erased, leaving the quarter from the left side
			// up to the top. Reversing flips the sign so the wedge runs counter-clockwise instead.
			canvas.drawArc(mProgressMaskRect, DRAWABLE_OFFSET + mStartAngle, mProgressAngle * reverse, true, mProgressMaskPaint);
			canvas.restore();
		}
		// Drawn after restore, the icon is not masked.
		if (this.mIconDrawable != null) {
			final float w = this.mIconDrawable.getIntrinsicWidth() / 2f;
			final float h = this.mIconDrawable.getIntrinsicHeight() / 2f;
			this.mIconDrawable.setBounds((int) (centerX - w), (int) (centerY - h), (int) (centerX + w), (int) (centerY + h));
			this.mIconDrawable.draw(canvas);
		}
	}

	public void setBackgroundDrawable(final Drawable drawable) {
		this.mBackgroundDrawable = drawable;
	}

	public void setIconDrawable(final Drawable drawable) {
		this.mIconDrawable = drawable;
	}

	public void setProgressDrawable(final Drawable drawable) {
		this.mProgressDrawable = drawable;
	}

	public void setProgress(final float percentage) {
		this.mProgressAngle = 360 * (1 - clamp(0, percentage, 1));
	}

	public void setProgressAngle(final float angle) {
		this.mProgressAngle = 360 - clamp(0, angle, 360);
	}

	public void setStartAngle(final float degrees) {
		this.mStartAngle = degrees;
	}

	public void setReversedDirection(final boolean isReversed) {
		this.mReversedDirection = isReversed;
	}

}
