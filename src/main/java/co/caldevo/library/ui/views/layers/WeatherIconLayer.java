/*
 * Chooses a drawable for a weather icon code string. A static table maps each known code to a
 * drawable resource, and setIcon looks the code up and hands the scaled resource to the drawable
 * layer.
 */
package co.caldevo.library.ui.views.layers;

import co.caldevo.library.mobile.ui.ScaledDrawable;
import co.caldevo.wear.library.R;

import java.util.HashMap;

public class WeatherIconLayer extends DrawableLayer {

	// Mapping of weather icon codes to drawable resources
	private static final HashMap<String, Integer> ICON_NAME_TO_RES = new HashMap<String, Integer>();
	static {
		ICON_NAME_TO_RES.put("01d", R.drawable.ic_weather_clear_sky_day);
		ICON_NAME_TO_RES.put("01n", R.drawable.ic_weather_clear_sky_night);
		ICON_NAME_TO_RES.put("02d", R.drawable.ic_weather_few_clouds_day);
		ICON_NAME_TO_RES.put("02n", R.drawable.ic_weather_few_clouds_night);
		ICON_NAME_TO_RES.put("03d", R.drawable.ic_weather_scattered_clouds);
		ICON_NAME_TO_RES.put("03n", R.drawable.ic_weather_scattered_clouds);
		ICON_NAME_TO_RES.put("04d", R.drawable.ic_weather_broken_clouds);
		ICON_NAME_TO_RES.put("04n", R.drawable.ic_weather_broken_clouds);
		ICON_NAME_TO_RES.put("09d", R.drawable.ic_weather_shower_rain);
		ICON_NAME_TO_RES.put("09n", R.drawable.ic_weather_shower_rain);
		ICON_NAME_TO_RES.put("10d", R.drawable.ic_weather_rain_day);
		ICON_NAME_TO_RES.put("10n", R.drawable.ic_weather_rain_night);
		ICON_NAME_TO_RES.put("11d", R.drawable.ic_weather_thunderstorm);
		ICON_NAME_TO_RES.put("11n", R.drawable.ic_weather_thunderstorm);
		ICON_NAME_TO_RES.put("13d", R.drawable.ic_weather_snow);
		ICON_NAME_TO_RES.put("13n", R.drawable.ic_weather_snow);
		ICON_NAME_TO_RES.put("50d", R.drawable.ic_weather_mist);
		ICON_NAME_TO_RES.put("50n", R.drawable.ic_weather_mist);
	}

	/**
	 * A null name or a code missing from the table clears the drawable. scaledDrawable is used
	 * only when the code is found, so it may be null in those cases.
	 */
	public void setIcon(final String iconName, final ScaledDrawable scaledDrawable) {
		if (iconName == null) {
			setDrawable(null);
		} else {
			final Integer resId = ICON_NAME_TO_RES.get(iconName);
			setDrawable(resId != null ? scaledDrawable.getScaledDrawable(resId) : null);
		}
	}

}
