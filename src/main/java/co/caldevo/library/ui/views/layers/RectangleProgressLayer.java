/*
 * Draws a coloured rectangle that is sized and shifted as fractions of the watch face, filled
 * upward from its bottom edge by the progress and optionally rotated. It then draws an upright
 * background drawable, centred on the face, over the rectangle. The setters only store values, and
 * onDraw turns the fractions into pixels on every frame, so changes show at the next draw.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import co.caldevo.library.ui.views.WatchFace;

public class RectangleProgressLayer extends BasicLayer {

	private static final PointF DEFAULT_ROTATION_AXIS = new PointF(0.5f, 0.5f);

	private Drawable mBackgroundDrawable;
	private Paint mProgressPaint;
	// rect's percentage width and height of the Watchface provided
	private float mProgressWidth = 0.1f;
	private float mProgressHeight = 0.1f;

	// horizontal movement from center, as a fraction of the watch face size
	private float mHorizontalShift = 0f;
	// vertical movement from center, as a fraction of the watch face size
	private float mVerticalShift = 0f;

	// rotation angle
	private float mProgressRotationDegree = 0f;
	// progress in [0, 1]
	private float mProgress = 1f;
	/**
	 * Axis coordinates are fractions of the face width and height, multiplied into pixels at draw
	 * time, not pixel positions.
	 */
	private PointF mProgressRotationAxis = DEFAULT_ROTATION_AXIS;
	private int mProgressColor = Color.WHITE;

	@Override
	public void init(final WatchFace watchFace) {
		super.init(watchFace);
		this.mProgressPaint = new Paint();
		// onDraw sets the colour from mProgressColor on every draw, so this white is replaced
		// before any rectangle is painted.
		this.mProgressPaint.setColor(Color.WHITE);
	}

	@Override
	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
		super.onDraw(watchFace, canvas);

		final float centerX = watchFace.getWatchFaceCenter().x;
		final float centerY = watchFace.getWatchFaceCenter().y;

		// A width or height of zero or less skips the rectangle, while the background below is
		// still drawn.
		if (this.mProgressHeight > 0 && this.mProgressWidth > 0) {
			canvas.save();
			// The rotation turns only the rectangle; the background is drawn after restore and
			// stays upright.
			canvas.rotate(mProgressRotationDegree, mProgressRotationAxis.x * watchFace.getWatchFaceWidth(),
				mProgressRotationAxis.y * watchFace.getWatchFaceHeight());
			final float newProgressWidth = this.mProgressWidth * watchFace.getWatchFaceWidth();
			final float newProgressHeight = this.mProgressHeight * watchFace.getWatchFaceHeight();

			final float verticalShift = this.mVerticalShift * watchFace.getWatchFaceHeight();
			final float horizontalShift = this.mHorizontalShift * watchFace.getWatchFaceWidth();
			
			// Lower the top edge by the part of the height not yet filled
			final float unfilledHeight = (1 - this.mProgress) * newProgressHeight;

			// On a 400 by 400 face centred at 200, with width and height 0.1 and progress 0.25,
			// the box is 40 pixels square and its top moves down by 30, giving left 180, top 210,
			// right 220 and bottom 220, a 10 pixel strip filled at the bottom.
			final RectF progressRect = new RectF(centerX - newProgressWidth / 2 + horizontalShift,
				centerY - newProgressHeight / 2 + verticalShift + unfilledHeight, newProgressWidth / 2 + centerX + horizontalShift,
				newProgressHeight / 2 + centerY + verticalShift);
			
			mProgressPaint.setColor(mProgressColor);
			canvas.drawRect(progressRect, mProgressPaint);
			canvas.restore();
		}

		// If the background has been set draw it
		if (mBackgroundDrawable != null) {
			final float w = mBackgroundDrawable.getIntrinsicWidth() / 2f;
			final float h = mBackgroundDrawable.getIntrinsicHeight() / 2f;
			this.mBackgroundDrawable.setBounds((int) (centerX - w), (int) (centerY - h), (int) (centerX + w), (int) (centerY + h));
			this.mBackgroundDrawable.draw(canvas);
		}
	}

	public void setBackgroundDrawable(final Drawable backgroundDrawable) {
		this.mBackgroundDrawable = backgroundDrawable;
	}

	public void setProgressWidth(final float percentageWidth) {
		this.mProgressWidth = percentageWidth;
	}

	public void setProgressHeight(final float percentageHeight) {
		this.mProgressHeight = percentageHeight;
	}

	public void setHorizontalShift(final float percentageShift) {
		this.mHorizontalShift = percentageShift;
	}

	public void setVerticalShift(final float percentageShift) {
		this.mVerticalShift = percentageShift;
	}

	public void setProgressRotation(final float rotationDegree) {
		// Resets the axis to the default as well as setting the angle.
		setProgressRotation(rotationDegree, DEFAULT_ROTATION_AXIS);
	}

	public void setProgressRotation(final float rotationDegree, final PointF rotationAxis) {
		this.mProgressRotationDegree = rotationDegree;
		this.mProgressRotationAxis = rotationAxis == null ? DEFAULT_ROTATION_AXIS : rotationAxis;
	}

	public void setProgressMaskRotationAxis(final PointF progressMaskRotationAxis) {
		this.mProgressRotationAxis = progressMaskRotationAxis;
	}

	public void setProgressColor(final int color) {
		this.mProgressColor = color;
	}

	public void setProgress(final float progress) {
		this.mProgress = clamp(0, progress, 1);
	}

}
