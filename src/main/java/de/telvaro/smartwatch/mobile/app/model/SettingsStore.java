/*
 * Typed accessors over string values held by the data item store registered at /settings; the
 * container routes incoming items to this store by that path. Temperature formats are stored by
 * key and looked up again by key.
 */
package de.telvaro.smartwatch.mobile.app.model;

import android.content.Context;

import co.caldevo.library.mobile.model.TemperatureFormat;
import co.caldevo.library.model.datastores.DataItemStore;

public class SettingsStore extends DataItemStore
{
    private static final String KEY_TEMPERATURE_TYPE = "temperature_type";
    private static final String KEY_COLOR = "color";
    private static final String KEY_HAND_TYPE = "hand_type";

    public static final String PATH = "/settings";

    public SettingsStore(Context context)
    {
        super(context);
    }

    public void setTemperatureFormat(TemperatureFormat format)
    {
        // A null format stores a null value rather than failing.
        putString(KEY_TEMPERATURE_TYPE, format == null ? null : format.getKey());
    }

    public TemperatureFormat getTemperatureFormat(TemperatureFormat defaultValue) {
        // The fallback goes to getByKey along with whatever string is stored under the key.
        return TemperatureFormat.getByKey(getString(KEY_TEMPERATURE_TYPE), defaultValue);
    }

    public void setColor(String color)
    {
        putString(KEY_COLOR, color);
    }

    public String getColor(String defaultValue) {
        return getString(KEY_COLOR, defaultValue);
    }

    public void setHandType(String handType) {
        putString(KEY_HAND_TYPE, handType);
    }

    public String getHandType(String defaultValue) {
        return getString(KEY_HAND_TYPE, defaultValue);
    }

    @Override
    public String getPath()
    {
        return PATH;
    }
}
