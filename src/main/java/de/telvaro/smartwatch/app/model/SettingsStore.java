/*
 * Keeps the watch face settings (temperature format, color, hand type) as string entries of a data
 * item store at /settings, the path getPath returns. Each setter writes under its own key constant
 * and the matching getter reads it back with a caller default; the temperature format is stored as
 * its key and looked up again with that default.
 */
package de.telvaro.smartwatch.app.model;

import android.content.Context;

import co.caldevo.library.mobile.model.TemperatureFormat;
import co.caldevo.library.model.datastores.DataItemStore;

public class SettingsStore extends DataItemStore
{
	public static final String PATH = "/settings";
	private static final String KEY_TEMPERATURE_TYPE = "temperature_type";
	private static final String KEY_COLOR = "color";
	private static final String KEY_HAND_TYPE = "hand_type";

	public SettingsStore(Context context)
	{
		super(context);
	}

	public void setTemperatureFormat(TemperatureFormat format)
	{
		// A null format is written as a null string instead of being dereferenced.
		putString(KEY_TEMPERATURE_TYPE, format == null ? null : format.getKey());
	}

	public TemperatureFormat getTemperatureFormat(TemperatureFormat defaultValue)
	{
		return TemperatureFormat.getByKey(getString(KEY_TEMPERATURE_TYPE), defaultValue);
	}

	public void setColor(String value)
	{
		putString(KEY_COLOR, value);
	}

	public String getColor(String defaultValue)
	{
		return getString(KEY_COLOR, defaultValue);
	}

	public void setHandType(String value)
	{
		putString(KEY_HAND_TYPE, value);
	}

	public String getHandType(String defaultValue)
	{
		return getString(KEY_HAND_TYPE, defaultValue);
	}

	@Override
	public String getPath()
	{
		return PATH;
	}
}
