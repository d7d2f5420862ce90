/*
 * Draws text with its own white, centre-aligned, anti-aliased paint after the base transform;
 * nothing is drawn while the text is null.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import co.caldevo.library.ui.views.WatchFace;

/**
 * Draws a text centred horizontally on the layer's place; its baseline sits anchorY text sizes
 * below that place.
 */
public class TextLayer extends BasicLayer {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mText;
	/**
	 * At 0 the baseline lies on the place itself, so the text sits above it.
	 */
	private float mAnchorY = 0f;

	public TextLayer() {
		this.mPaint.setColor(Color.WHITE);
		this.mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setText(final String text) {
		this.mText = text;
	}

	public void setTextSize(final float textSize) {
		this.mPaint.setTextSize(textSize);
	}

	public void setAnchorY(final float anchorY) {
		this.mAnchorY = anchorY;
	}

	/**
	 * Measures with this layer's paint, so the width follows the current text size.
	 */
	public float measureText(final String text) {
		return this.mPaint.measureText(text);
	}

	@Override
	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
		super.onDraw(watchFace, canvas);
		if (this.mText != null) {
			final PointF center = watchFace.getWatchFaceCenter();
			// drawText takes y as the baseline: with text size 20 and anchorY 0.5, the baseline
			// sits 10 pixels below the place, and a negative anchorY lifts it above.
			canvas.drawText(this.mText, center.x, center.y + this.mAnchorY * this.mPaint.getTextSize(), this.mPaint);
		}
	}
}
