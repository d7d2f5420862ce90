/*
 * Supplies watch artwork sized for the current display. getIcWatch looks drawables up by a name
 * prefix chosen from the screen's pixel size. getScaledDrawable instead scales one bitmap by the
 * screen's shorter side over 320 px and can tint it. One shared instance is built from the
 * application context.
 */
package co.caldevo.library.mobile.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public class ScaledDrawable {
	private static ScaledDrawable instance = null;

	private Resources mResources;
	private String mPackageName;
	private ScreenSize mScreenSize;

	private Drawable mWatch;

	/**
	 * Double-checked creation; using the application context keeps the shared instance from
	 * holding on to an activity.
	 */
	public static ScaledDrawable getInstance(Context context) {
		if (instance == null) {
			synchronized (ScaledDrawable.class) {
				if (instance == null) {
					instance = new ScaledDrawable(
							context.getApplicationContext());
				}
			}
		}

		return instance;
	}

	public ScaledDrawable(Context context) {
		mResources = context.getResources();
		mPackageName = context.getPackageName();

		DisplayMetrics dm = mResources.getDisplayMetrics();
		mScreenSize = ScreenSize.getScreenSize(dm.widthPixels, dm.heightPixels);
	}

	public Drawable getIcWatch() {
		if (mWatch == null) {
			mWatch = getDrawable("ic_watch");
		}
		return mWatch;
	}

	/** The watch art is laid out for a 320 px face. */
	public float getScale() {
		DisplayMetrics dm = mResources.getDisplayMetrics();
		// For example, on 720 × 1280 the scale is 720 / 320 = 2.25.
		return Math.min(dm.widthPixels, dm.heightPixels) / 320f;
	}

	public Drawable getScaledDrawable(int resId) {
		Bitmap art = BitmapFactory.decodeResource(mResources, resId);
		float scale = getScale();
		// At scale 2.25 a 100 × 40 bitmap becomes 225 × 90; filtering smooths the resize.
		Bitmap bitmap = Bitmap.createScaledBitmap(art, Math.round(art.getWidth() * scale),
				Math.round(art.getHeight() * scale), true);
		// No density: the intrinsic size is the pixel size.
		bitmap.setDensity(Bitmap.DENSITY_NONE);
		return new BitmapDrawable(mResources, bitmap);
	}

	public Drawable getScaledDrawableWithColor(int resId, int color) {
		Drawable drawable = getScaledDrawable(resId);
		// SRC_IN keeps the bitmap's alpha and replaces its colors, so the shape is drawn in one
		// color.
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		return drawable;
	}

	private Drawable getDrawable(String name) {
		// The name is prefix, underscore, name, so on a MEDIUM screen "ic_watch" resolves to
		// "m_ic_watch".
		int imageResource = mResources.getIdentifier(
				mScreenSize.getResourcePrefix() + "_" + name, "drawable",
				mPackageName);
		return mResources.getDrawable(imageResource);
	}

	private enum ScreenSize {
		SMALL("s"), MEDIUM("m"), LARGE("l"), XLARGE("xl"), XXLARGE("xxl");

		private String resourcePrefix;

		ScreenSize(String prefix) {
			resourcePrefix = prefix;
		}

		public String getResourcePrefix() {
			return resourcePrefix;
		}

		/**
		 * @param width
		 *            Screen width in pixels
		 * @param height
		 *            Screen height in pixels
		 */
		public static ScreenSize getScreenSize(int width, int height) {
			int smaller = Math.min(width, height);
			int larger = Math.max(width, height);

			// Both sides must be under a class's limits. For example, 720 × 1280 misses XLARGE
			// because 1280 is not below 1280, so it is XXLARGE.
			if (smaller < 240 && larger < 432) {
				return SMALL;
			}
			if (smaller < 320 && larger < 480) {
				return MEDIUM;
			}
			if (smaller < 480 && larger < 854) {
				return LARGE;
			}
			if (smaller < 800 && larger < 1280) {
				return XLARGE;
			}

			return XXLARGE;
		}
	}
}
