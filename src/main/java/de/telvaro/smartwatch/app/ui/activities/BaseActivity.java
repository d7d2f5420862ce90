/*
 * Builds the analog watch face once in onCreate by adding drawable, chrono-dial and hand layers to
 * the WatchFace, then registers listeners on the app's SettingsStore and the shared WeatherStore
 * and reloads both. The settings listener recolors the three chrono dials and swaps the hand and
 * center-cap drawables by hand type, the weather listener feeds the weather dial, and battery
 * callbacks feed the battery dial. Both listeners end by invalidating the face. Subclasses only
 * choose the background, indicators and logo drawables, and onDestroy unregisters both listeners.
 */
package de.telvaro.smartwatch.app.ui.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import co.caldevo.library.mobile.SmartWatchApplication;
import co.caldevo.library.mobile.model.TemperatureFormat;
import co.caldevo.library.mobile.model.WeatherStore;
import co.caldevo.library.model.datastores.DataItemStore;
import co.caldevo.library.ui.activities.AnotherWatchFaceActivity;
import co.caldevo.library.ui.views.WatchFace;
import co.caldevo.library.ui.views.layers.DrawableLayer;
import co.caldevo.library.ui.views.layers.HourHandLayer;
import co.caldevo.library.ui.views.layers.MinuteHandLayer;
import co.caldevo.library.ui.views.layers.SecondsHandLayer;
import co.caldevo.watch.face.aviator.android.wear.R;

import de.telvaro.smartwatch.app.WatchApplication;
import de.telvaro.smartwatch.app.model.SettingsStore;
import de.telvaro.smartwatch.app.ui.layers.BatteryChronoLayer;
import de.telvaro.smartwatch.app.ui.layers.DateChronoLayer;
import de.telvaro.smartwatch.app.ui.layers.WeatherChronoLayer;

/**
 * This activity is the main watch face activity.
 *
 * It extends <CODE>AnotherWatchFaceActivity</CODE> and builds the watch face
 * by adding layers to it.
 *
 * This activity adds all the layers, passes them the stores loaded from the
 * {@link WatchApplication} and reacts to updates of the settings and weather
 * data.
 */
public abstract class BaseActivity extends AnotherWatchFaceActivity
{
	/**
	 * Fractional positions for the three chrono dials; the left and right X values sit
	 * symmetrically around the center, since 0.5 - 0.271875 and 0.728125 - 0.5 both equal
	 * 0.228125.
	 */
	private static final float CHRONO_POSITION_BOTTOM_Y = 0.746875f;
	private static final float CHRONO_POSITION_LEFT_X = 0.271875f;
	private static final float CHRONO_POSITION_RIGHT_X = 0.728125f;

	/**
	 * Layers kept in fields are the ones the listeners and the battery callback change later; the
	 * indicators and logo layers stay local because nothing touches them after onCreate.
	 */
	private WeatherChronoLayer mWeatherLayer;
	private BatteryChronoLayer mBatteryChronoLayer;
	private DateChronoLayer mDateLayer;
	private DrawableLayer mBackgroundLayer;
	private MinuteHandLayer mMinuteHandLayer;
	private HourHandLayer mHourHandLayer;
	private DrawableLayer mScrewLayer;
	private DrawableLayer mColoredScrewLayer;
	private SecondsHandLayer mSecondsHandLayer;
	private DrawableLayer mThinScrewLayer;

	private WatchFace mWatchFace;
	private SettingsStore mSettingsStore;
	private WeatherStore mWeatherStore;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mWatchFace = getWatchFace();
		// The cast requires the running application to be a WatchApplication, otherwise it throws
		// ClassCastException; the weather store comes from the library base class instead.
		mSettingsStore = ((WatchApplication) SmartWatchApplication.getInstance()).getSettingsStore();
		mWeatherStore = SmartWatchApplication.getInstance().getWeatherStore();

		mBackgroundLayer = new DrawableLayer();
		mBackgroundLayer.setDrawable(getBackgroundDrawable());
		// Background, the three chrono dials and the seconds hand call setHideWhenNotActive(true);
		// the indicators, logo, hour and minute hands and the center caps do not.
		mBackgroundLayer.setHideWhenNotActive(true);
		mWatchFace.addLayer(mBackgroundLayer);

		final DrawableLayer indicatorsLayer = new DrawableLayer();
		indicatorsLayer.setDrawable(getIndicatorsDrawable());
		mWatchFace.addLayer(indicatorsLayer);

		final DrawableLayer logoLayer = new DrawableLayer();
		logoLayer.setDrawable(getLogoDrawable());
		mWatchFace.addLayer(logoLayer);

		mDateLayer = new DateChronoLayer(getScaledDrawable());
		// Each chrono dial sets only one coordinate: date on the left X, weather on the bottom Y,
		// battery on the right X.
		mDateLayer.setPositionX(CHRONO_POSITION_LEFT_X);
		mDateLayer.setHideWhenNotActive(true);
		mWatchFace.addLayer(mDateLayer);

		mWeatherLayer = new WeatherChronoLayer(getScaledDrawable());
		mWeatherLayer.setPositionY(CHRONO_POSITION_BOTTOM_Y);
		mWeatherLayer.setHideWhenNotActive(true);
		mWatchFace.addLayer(mWeatherLayer);
		mBatteryChronoLayer = new BatteryChronoLayer(getScaledDrawable());
		mBatteryChronoLayer.setPositionX(CHRONO_POSITION_RIGHT_X);
		mBatteryChronoLayer.setHideWhenNotActive(true);
		mWatchFace.addLayer(mBatteryChronoLayer);

		mMinuteHandLayer = new MinuteHandLayer();
		// The hands start with the medium drawables, uncolored, until the first settings update
		// replaces them.
		mMinuteHandLayer.setDrawable(getScaledDrawable(R.drawable.minute_hand_medium));
		mWatchFace.addLayer(mMinuteHandLayer);

		mHourHandLayer = new HourHandLayer();
		mHourHandLayer.setDrawable(getScaledDrawable(R.drawable.hour_hand_medium));
		mWatchFace.addLayer(mHourHandLayer);

		// All three center-cap layers are added without a visibility call; the settings listener
		// decides which of them show.
		mThinScrewLayer = new DrawableLayer();
		mThinScrewLayer.setDrawable(getScaledDrawable(R.drawable.middle_thin));
		mWatchFace.addLayer(mThinScrewLayer);

		mSecondsHandLayer = new SecondsHandLayer();
		mSecondsHandLayer.setDrawable(getScaledDrawable(R.drawable.seconds_hand_medium));
		mSecondsHandLayer.setHideWhenNotActive(true);
		mWatchFace.addLayer(mSecondsHandLayer);

		mScrewLayer = new DrawableLayer();
		mScrewLayer.setDrawable(getScaledDrawable(R.drawable.middle_medium));
		mWatchFace.addLayer(mScrewLayer);

		mColoredScrewLayer = new DrawableLayer();
		mColoredScrewLayer.setDrawable(getScaledDrawable(R.drawable.middle_ring_medium));
		mWatchFace.addLayer(mColoredScrewLayer);

		// The listener is registered before reload so any update the reload reports reaches it.
		mSettingsStore.registerListener(mSettingsStoreListener);
		mSettingsStore.reload(getGoogleApiClient());

		mWeatherStore.registerListener(mWeatherStoreListener);
		mWeatherStore.reload(getGoogleApiClient());

		// Battery levels arrive through onBatteryLevelChanged below.
		requestBatteryLevelUpdates();
	}

	@Override
	protected void onBatteryLevelChanged(float percentage)
	{
		super.onBatteryLevelChanged(percentage);
		// The percentage is forwarded unchanged to the battery dial.
		mBatteryChronoLayer.setBatteryPercent(percentage);
	}

	/**
	 * When destroying the activity stop listening to updates from our stores.
	 */
	@Override
	protected void onDestroy()
	{
		// The null checks cover the case where onCreate never got as far as assigning the stores.
		if (mSettingsStore != null)
		{
			mSettingsStore.unregisterListener(mSettingsStoreListener);
		}
		if (mWeatherStore != null)
		{
			mWeatherStore.unregisterListener(mWeatherStoreListener);
		}
		super.onDestroy();
	}

	/**
	 * Listener called when the settings are updated.
	 */
	private DataItemStore.DataItemStoreListener mSettingsStoreListener = new SettingsStore.DataItemStoreListener()
	{
		@Override
		public void onDataItemStoreUpdated(boolean localChange)
		{
			// Color.parseColor throws IllegalArgumentException for an unparseable string, so the
			// stored color must be a valid color string; without a stored value #df0f0f is used.
			int color = Color.parseColor(mSettingsStore.getColor("#df0f0f"));
			// Any hand type other than thin or bold, including the medium default, takes the last
			// branch.
			String handType = mSettingsStore.getHandType("medium");

			// Without a stored format the weather dial uses Fahrenheit.
			mWeatherLayer.setTemperatureFormat(mSettingsStore.getTemperatureFormat(TemperatureFormat.FAHRENHEIT));
			mDateLayer.setStyleColor(color);
			mWeatherLayer.setStyleColor(color);
			mBatteryChronoLayer.setStyleColor(color);
			// Thin hides both medium center caps and shows the thin one; only the seconds hand is
			// tinted with the color.
			if ("thin".equals(handType))
			{
				mMinuteHandLayer.setDrawable(getScaledDrawable(R.drawable.minute_hand_thin));
				mHourHandLayer.setDrawable(getScaledDrawable(R.drawable.hour_hand_thin));
				mSecondsHandLayer.setDrawable(
					getScaledDrawableWithColor(R.drawable.seconds_hand_thin, color));
				mScrewLayer.setVisible(false);
				mColoredScrewLayer.setVisible(false);
				mThinScrewLayer.setVisible(true);
			} else if ("bold".equals(handType))
			{
				// Bold swaps only the minute and hour drawables; the seconds hand and center caps
				// reuse the medium drawables, so it otherwise matches the medium branch.
				mMinuteHandLayer.setDrawable(getScaledDrawable(R.drawable.minute_hand_bold));
				mHourHandLayer.setDrawable(getScaledDrawable(R.drawable.hour_hand_bold));
				mSecondsHandLayer.setDrawable(
					getScaledDrawableWithColor(R.drawable.seconds_hand_medium, color));
				mScrewLayer.setDrawable(getScaledDrawable(R.drawable.middle_medium));
				mScrewLayer.setVisible(true);
				mColoredScrewLayer.setVisible(true);
				// The colored ring is rebuilt with the current color on every update, so a color
				// change alone also retints it.
				mColoredScrewLayer.setDrawable(getScaledDrawableWithColor(R.drawable.middle_ring_medium, color));
				mThinScrewLayer.setVisible(false);
			} else
			{
				// medium
				mMinuteHandLayer.setDrawable(getScaledDrawable(R.drawable.minute_hand_medium));
				// Reassigning every drawable and visibility here undoes a previous thin or bold
				// selection.
				mHourHandLayer.setDrawable(getScaledDrawable(R.drawable.hour_hand_medium));
				mSecondsHandLayer.setDrawable(
					getScaledDrawableWithColor(R.drawable.seconds_hand_medium, color));
				mScrewLayer.setDrawable(getScaledDrawable(R.drawable.middle_medium));
				mScrewLayer.setVisible(true);
				mColoredScrewLayer.setVisible(true);
				mColoredScrewLayer.setDrawable(getScaledDrawableWithColor(R.drawable.middle_ring_medium, color));
				mThinScrewLayer.setVisible(false);
			}
			// Invalidating makes the face redraw with the new drawables and colors.
			mWatchFace.invalidateWatchFace();
		}
	};
	private DataItemStore.DataItemStoreListener mWeatherStoreListener = new DataItemStore.DataItemStoreListener()
	{
		@Override
		public void onDataItemStoreUpdated(boolean localChange)
		{
			// localChange is ignored; temperature and icon are passed together, then the face is
			// invalidated to redraw.
			mWeatherLayer.setTemperature(mWeatherStore.getTemperature(), mWeatherStore.getWeatherIcon());
			mWatchFace.invalidateWatchFace();
		}
	};
	/**
	 * Get the background drawable based on the shape of the watch we are using.
	 *
	 * @return the background drawable we will use
	 */
	protected abstract Drawable getBackgroundDrawable();

	/**
	 * Get the indicator drawable based on the shape of the watch we are using.
	 *
	 * @return the indicator drawable we will use
	 */
	protected abstract Drawable getIndicatorsDrawable();

	/**
	 * Get the logo drawable based on the shape of the watch we are using.
	 *
	 * @return the logo drawable we will use
	 */
	protected abstract Drawable getLogoDrawable();

}
