/*
 * Masks a wrapped layer with a bitmap. When a mask is set, the wrapped layer is drawn into an
 * offscreen layer the size of the watch face, the mask is drawn centred over it with the chosen
 * Xfermode, and the result is composited back; without a mask it draws like a plain wrapper.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import co.caldevo.library.ui.views.WatchFace;

public class XfermodeLayer extends WrapperLayer {

	private final RectF mLayerRect = new RectF();
	/**
	 * Holds the mask's intrinsic size, which is used for centring; it is empty when no mask is
	 * set.
	 */
	private final Rect mMaskRect = new Rect();
	private Bitmap mMask;
	private Paint mPaint;
	/**
	 * Read on every masked draw, so a new mode shows at the next frame; null leaves the paint with
	 * no transfer mode.
	 */
	public Xfermode mXfermode;

	public XfermodeLayer() {
		super();
	}

	public void setMask(final Drawable maskDrawable) {
		if (maskDrawable == null) {
			this.mMaskRect.setEmpty();
			this.mMask = null;
		} else {
			this.mMaskRect.set(0, 0, maskDrawable.getIntrinsicWidth(), maskDrawable.getIntrinsicHeight());
			this.mMask = XfermodeLayer.drawableToBitmap(maskDrawable);
		}
	}

	@Override
	public void setWrappedLayer(final BasicLayer wrappedLayer) {
		super.setWrappedLayer(wrappedLayer);
	}

	/**
	 * Sets the xfermode used to draw the mask over the wrapped layer.
	 */
	public void setXfermode(final Xfermode xfermode) {
		this.mXfermode = xfermode;
	}

	@Override
	public void init(final WatchFace watchFace) {
		super.init(watchFace);
		// The paint is created here, so onDraw with a mask set needs init to have run first.
		this.mPaint = new Paint();
		this.mPaint.setColor(Color.BLACK);
	}

	@Override
	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
		if (this.mMask == null) {
			super.onDraw(watchFace, canvas);
		} else {
			this.mPaint.setXfermode(this.mXfermode);
			this.mLayerRect.set(0, 0, watchFace.getWatchFaceWidth(), watchFace.getWatchFaceHeight());
			final int state = canvas.saveLayer(mLayerRect, null, Canvas.ALL_SAVE_FLAG);

			super.onDraw(watchFace, canvas);

			// On a 400 by 400 face, a 300 by 300 mask lands at 50, 50.
			canvas.drawBitmap(mMask, (this.mLayerRect.width() - this.mMaskRect.width()) / 2.0F, (this.mLayerRect.height() - this.mMaskRect.height())
				/ 2.0F, this.mPaint);
			canvas.restoreToCount(state);
		}
	}

	/**
	 * Returns a BitmapDrawable's own bitmap. Any other drawable is drawn into a new ARGB bitmap at
	 * its intrinsic size, with sizes of zero or less raised to 1, and is left with bounds set to
	 * that bitmap's size.
	 */
	public static Bitmap drawableToBitmap(final Drawable drawable) {
		Bitmap bitmap;

		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			int intrinsicWidth = drawable.getIntrinsicWidth();
			if (intrinsicWidth <= 0) {
				intrinsicWidth = 1;
			}
			int intrinsicHeight = drawable.getIntrinsicHeight();
			if (intrinsicHeight <= 0) {
				intrinsicHeight = 1;
			}
			bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}

		return bitmap;
	}
}
