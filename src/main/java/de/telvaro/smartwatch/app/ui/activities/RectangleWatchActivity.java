package de.telvaro.smartwatch.app.ui.activities;

import android.graphics.drawable.Drawable;

import co.caldevo.watch.face.aviator.android.wear.R;

/**
 * This activity is the watch face activity used on rectangular screen watches.
 */
public class RectangleWatchActivity extends BaseActivity
{
	/**
	 * Returns the rectangular background; BaseActivity calls this once in onCreate, before any
	 * store has loaded.
	 */
	@Override
	protected Drawable getBackgroundDrawable()
	{
		return getScaledDrawable(R.drawable.bg_rectangular);
	}

	/**
	 * Rectangular counterpart of the round indicators drawable.
	 */
	@Override
	protected Drawable getIndicatorsDrawable()
	{
		return getScaledDrawable(R.drawable.indicators_rectangular);
	}

	@Override
	protected Drawable getLogoDrawable()
	{
		return getScaledDrawable(R.drawable.logo_rectangular);
	}

}
