/*
 * Spins a wheel drawable around the watch face centre at a steady number of degrees per second,
 * adding the time passed since the previous draw. Only onDraw moves the angle, through
 * getRotationDegree, which also records the time it read.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import co.caldevo.library.ui.views.WatchFace;

import java.util.Calendar;

public class SpinningWheelLayer extends BasicLayer {

	private Drawable mWheelDrawable;
	/**
	 * Degrees per second; the default 6 makes one full turn a minute.
	 */
	private float mSpeed = 6f;
	// rotates to the right
	private float mRightRotation = 1f;
	private float mRotationDegree = 0f;

	/**
	 * This is set from the system clock at construction, while later reads use the face's
	 * calendar. The first step therefore spans from construction to the first draw that has a
	 * drawable.
	 */
	private long lastDrawTime = Calendar.getInstance().getTimeInMillis();

	@Override
	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
		super.onDraw(watchFace, canvas);
		if (this.mWheelDrawable != null) {
			this.mRotationDegree += getRotationDegree(watchFace);
			// Keeps the stored angle below 360 while time moves forward; the direction sign is
			// applied only when the canvas is rotated.
			this.mRotationDegree %= 360;
			final PointF watchCenter = watchFace.getWatchFaceCenter();
			final float w = this.mWheelDrawable.getIntrinsicWidth() / 2f;
			final float h = this.mWheelDrawable.getIntrinsicHeight() / 2f;
			canvas.save();
			canvas.rotate(this.mRightRotation * this.mRotationDegree, watchCenter.x, watchCenter.y);
			this.mWheelDrawable.setBounds((int) (watchCenter.x - w), (int) (watchCenter.y - h), (int) (watchCenter.x + w), (int) (watchCenter.y + h));
			this.mWheelDrawable.draw(canvas);
			canvas.restore();
		}
	}

	private float getRotationDegree(final WatchFace watchFace) {
		final long currentTime = watchFace.getCalendar().getTimeInMillis();
		// 500 elapsed milliseconds at speed 6 give 500 * 6 / 1000 = 3 degrees.
		final float rotationAdd = ((currentTime - this.lastDrawTime) * this.mSpeed) / 1000;
		this.lastDrawTime = currentTime;
		return rotationAdd;
	}

	public void setRotationRight() {
		this.mRightRotation = 1f;
	}

	public void setRotationLeft() {
		this.mRightRotation = -1f;
	}

	public void setSpeed(final float speed) {
		this.mSpeed = speed;
	}

	public Drawable getWheelDrawable() {
		return this.mWheelDrawable;
	}

	public void setWheelDrawable(final Drawable wheelDrawable) {
		this.mWheelDrawable = wheelDrawable;
	}

}
