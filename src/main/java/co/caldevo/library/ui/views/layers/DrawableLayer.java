/*
 * Draws one drawable after the base transform, recomputing its bounds on every frame.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import co.caldevo.library.ui.views.WatchFace;

/**
 * Draws a drawable at its intrinsic size centred on the layer's place; null draws nothing.
 */
public class DrawableLayer extends BasicLayer {

	private Drawable mDrawable;

	public void setDrawable(final Drawable drawable) {
		this.mDrawable = drawable;
	}

	@Override
	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
		super.onDraw(watchFace, canvas);
		if (this.mDrawable != null) {
			final PointF center = watchFace.getWatchFaceCenter();
			final float w = this.mDrawable.getIntrinsicWidth() / 2f;
			final float h = this.mDrawable.getIntrinsicHeight() / 2f;
			// The bounds are centred on the face centre: a 40 by 100 drawable at centre (160, 160)
			// gets (140, 110, 180, 210), and half-pixel edges are truncated by the int casts.
			this.mDrawable.setBounds((int) (center.x - w), (int) (center.y - h), (int) (center.x + w), (int) (center.y + h));
			this.mDrawable.draw(canvas);
		}
	}
}
