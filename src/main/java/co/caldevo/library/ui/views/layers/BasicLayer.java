/*
 * A base for layers. It stores a place, a rotation and visibility flags, and its onDraw only
 * transforms the canvas, so subclasses call super.onDraw first and then draw around the face
 * centre. The lifecycle hooks are empty for subclasses to override. The canvas is left
 * transformed, so whoever calls onDraw must save and restore around it.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;
import android.graphics.PointF;

import co.caldevo.library.ui.activities.AnotherWatchFaceActivity;
import co.caldevo.library.ui.views.WatchFace;
import co.caldevo.library.ui.views.WatchFaceLayer;

/**
 * A layer with a place on the face (fractions of its size, 0.5 is the centre), a turn about that
 * place and a visibility. onDraw moves and turns the canvas, so subclasses draw at the face centre.
 */
public class BasicLayer implements WatchFaceLayer {

	/** Draws nothing. */
	public static final BasicLayer EMPTY = new BasicLayer();

	/**
	 * These are fractions of the face size; 0.5 on both axes leaves the canvas unmoved.
	 */
	private float mPositionX = 0.5f;
	private float mPositionY = 0.5f;
	private float mRotation = 0f;
	private boolean mVisible = true;
	private boolean mHideWhenNotActive = false;

	/**
	 * Limits value to the range min to max: clamp(0, 1.3, 1) is 1 and clamp(0, -0.2, 1) is 0. If
	 * min exceeds max, the result is always min.
	 */
	protected static float clamp(final float min, final float value, final float max) {
		return Math.max(min, Math.min(value, max));
	}

	public void setPositionX(final float positionX) {
		this.mPositionX = positionX;
	}

	public void setPositionY(final float positionY) {
		this.mPositionY = positionY;
	}

	/** Degrees clockwise about the layer's place. */
	public void setRotation(final float degrees) {
		this.mRotation = degrees;
	}

	public void setVisible(final boolean visible) {
		this.mVisible = visible;
	}

	/** When set, the layer shows only while the watch is ON. */
	public void setHideWhenNotActive(final boolean hideWhenNotActive) {
		this.mHideWhenNotActive = hideWhenNotActive;
	}

	@Override
	public void init(final WatchFace watchFace) {
	}

	@Override
	public void onDestroy(final WatchFace watchFace) {
	}

	@Override
	public boolean isVisible(final WatchFace watchFace) {
		// True when mVisible is set and, if hiding is on, the watch is ON; DIMMED and OFF both
		// hide the layer.
		return this.mVisible && (!this.mHideWhenNotActive || watchFace.getWatchState() == AnotherWatchFaceActivity.WatchState.ON);
	}

	@Override
	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
		final PointF center = watchFace.getWatchFaceCenter();
		// Shifts the canvas by the layer's offset from the centre: on a 320 by 320 face, positionX
		// 0.75 moves it right by 80 pixels, and positionY 0.5 does not move it.
		canvas.translate((this.mPositionX - 0.5f) * watchFace.getWatchFaceWidth(), (this.mPositionY - 0.5f) * watchFace.getWatchFaceHeight());
		// Turns about the face centre after the shift, which in the moved canvas is the layer's
		// place; 90 degrees sends a shape drawn above the centre to its right.
		canvas.rotate(this.mRotation, center.x, center.y);
	}

	@Override
	public void onWatchStateChanged(final WatchFace watchFace, final AnotherWatchFaceActivity.WatchState newState) {
	}
}
