/*
 * Persists the weather-updates switch in a private SharedPreferences file, under the key "a".
 */
package co.caldevo.library.mobile;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class keeps preferences for mobile application. It stores only
 * preferences, which needs easy access between different activities.
 */
public class SmartWatchPreferences {
	private static final String PREFERENCES_NAME = "smart_watch_lib_preferences";

	private static final String KEY_IS_WEATHER_ON = "a";

	private final SharedPreferences mPreferences;

	SmartWatchPreferences(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Tells a never-set switch apart from one stored as false, since isWeatherUpdatesOn returns
	 * false in both cases.
	 */
	public boolean containsWeatherUpdatesOn() {
		return mPreferences.contains(KEY_IS_WEATHER_ON);
	}

	public boolean isWeatherUpdatesOn() {
		return mPreferences.getBoolean(KEY_IS_WEATHER_ON, false);
	}

	public void setWeatherUpdates(boolean isWeatherOn) {
		// commit writes synchronously, so the value is stored when this returns.
		mPreferences.edit().putBoolean(KEY_IS_WEATHER_ON, isWeatherOn)
				.commit();
	}
}
