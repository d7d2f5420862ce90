package de.telvaro.smartwatch.app.ui.activities;

import android.graphics.drawable.Drawable;

import co.caldevo.watch.face.aviator.android.wear.R;

/**
 * This activity is the watch face activity used on round screen watches.
 */
public class RoundWatchActivity extends BaseActivity
{
	/**
	 * Returns the round background; BaseActivity calls this once in onCreate, before any store has
	 * loaded.
	 */
	@Override
	protected Drawable getBackgroundDrawable()
	{
		return getScaledDrawable(R.drawable.bg_round);
	}

	/**
	 * Round counterpart of the rectangular indicators drawable.
	 */
	@Override
	protected Drawable getIndicatorsDrawable()
	{
		return getScaledDrawable(R.drawable.indicators_round);
	}

	@Override
	protected Drawable getLogoDrawable()
	{
		return getScaledDrawable(R.drawable.logo_round);
	}
}
