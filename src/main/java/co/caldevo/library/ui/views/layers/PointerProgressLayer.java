/*
 * Draws a pointer drawable at its intrinsic size, centred on a pivot and turned by a start angle
 * plus a share of an angle range given by the progress. init sets the pivot to the watch face
 * centre, and onDraw reads the pivot, angles and drawable stored by the setters.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import co.caldevo.library.ui.views.WatchFace;

public class PointerProgressLayer extends BasicLayer {

	private Drawable mPointerDrawable;
	private float mRotationDegree = 0f;
	private PointF mRotationAxis;
	private float mProgressRange = 180;
	private float mProgress = 0f;

	@Override
	public void init(final WatchFace watchFace) {
		super.init(watchFace);
		// Replaces any axis set earlier, so setRotationAxis only lasts when it is called after
		// init.
		mRotationAxis = watchFace.getWatchFaceCenter();
	}

	@Override
	public void onDraw(WatchFace watchFace, Canvas canvas) {
		super.onDraw(watchFace, canvas);
		if (this.mPointerDrawable != null) {
			canvas.save();
			// With start 0, range 180 and progress 0.5 the pointer turns 90 degrees; save and
			// restore keep this rotation from reaching later layers.
			canvas.rotate(this.mRotationDegree + mProgressRange * mProgress, mRotationAxis.x, mRotationAxis.y);
			// The drawable is centred on the pivot, so its image should point toward the start
			// angle and have its pivot at its middle.
			final float width = this.mPointerDrawable.getIntrinsicWidth() / 2f;
			final float height = this.mPointerDrawable.getIntrinsicHeight() / 2f;
			this.mPointerDrawable.setBounds((int) (mRotationAxis.x - width), (int) (mRotationAxis.y - height), (int) (mRotationAxis.x + width),
				(int) (mRotationAxis.y + height));
			this.mPointerDrawable.draw(canvas);
			canvas.restore();
		}
	}

	public void setPointerDrawable(final Drawable pointerDrawable) {
		this.mPointerDrawable = pointerDrawable;
	}

	public Drawable getPointerDrawable() {
		return this.mPointerDrawable;
	}
	
	public void setStartAngle(final float startAngle) {
		this.mRotationDegree = startAngle;
	}

	public void setRotationAxis(final PointF rotationAxis) {
		this.mRotationAxis = rotationAxis;
	}

	public void setAngleRange(final float angleRange) {
		this.mProgressRange = clamp(0, angleRange, 360);
	}

	public void setProgress(final float progress) {
		this.mProgress = clamp(0, progress, 1);
	}

}
