/*
 * Gives named accessors over the generic DataItemStore for the current weather: temperature, icon,
 * forecast date, city and condition, each under its own key. getPath returns "/weather" as this
 * store's path. The application creates one instance at start-up and adds it to the store
 * container.
 */
package co.caldevo.library.mobile.model;

import android.content.Context;

import co.caldevo.library.model.datastores.DataItemStore;

public class WeatherStore extends DataItemStore {
	private static final String KEY_TEMPERATURE = "temperature";
	private static final String KEY_WEATHER_ICON = "icon";
	private static final String KEY_FORECAST_DATE = "forecastDate";
	private static final String KEY_CITY = "city";
	private static final String KEY_CONDITION = "condition";

	public WeatherStore(Context context) {
		super(context);
	}

	public void setTemperature(double temperature) {
		putDouble(KEY_TEMPERATURE, temperature);
	}

	public double getTemperature() {
		// A missing temperature reads as -1, which can't be told apart from a stored -1, so
		// callers use containsTemperature to check first.
		return getDouble(KEY_TEMPERATURE, -1);
	}

	public void clearTemperature() {
		remove(KEY_TEMPERATURE);
	}

	public boolean containsTemperature() {
		return containsKey(KEY_TEMPERATURE);
	}

	public void setWeatherIcon(String icon) {
		putString(KEY_WEATHER_ICON, icon);
	}

	public String getWeatherIcon() {
		return getString(KEY_WEATHER_ICON);
	}

	public void setForecastDate(long date) {
		putLong(KEY_FORECAST_DATE, date);
	}

	public long getForecastDate() {
		// A missing forecast date reads as 0.
		return getLong(KEY_FORECAST_DATE, 0);
	}

	public void setCity(String city) {
		putString(KEY_CITY, city);
	}

	public String getCity() {
		return getString(KEY_CITY);
	}

	public void setCondition(String condition) {
		putString(KEY_CONDITION, condition);
	}

	public String getCondition() {
		return getString(KEY_CONDITION);
	}

	@Override
	public String getPath() {
		return "/weather";
	}
}
