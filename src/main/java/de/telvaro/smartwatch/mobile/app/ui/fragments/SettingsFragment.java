/*
 * Builds the settings screen in code from the shared settings store, with one list each for watch
 * color, temperature unit and hand thickness. On attach it registers for store updates, asks the
 * store to reload through the host activity's API client, and builds the screen. Every store
 * update rebuilds the whole screen from the stored values. Choosing an entry updates its summary,
 * writes the value to the store and commits it through the same client.
 */
package de.telvaro.smartwatch.mobile.app.ui.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.caldevo.library.mobile.model.TemperatureFormat;
import co.caldevo.library.mobile.ui.preferences.ColorListPreference;
import co.caldevo.library.model.datastores.DataItemStore;

import com.google.android.gms.common.api.GoogleApiClient;

import de.telvaro.smartwatch.mobile.app.WatchApplication;
import de.telvaro.smartwatch.mobile.app.base.MainActivity;
import de.telvaro.smartwatch.mobile.app.model.SettingsStore;

public class SettingsFragment extends PreferenceFragment {
    private SettingsStore mSettingsStore;
    private ColorListPreference mWatchColorPreference;
    private ListPreference mTemperatureFormatPreference;
    private ListPreference mHandTypePreference;

    /**
     * Shown names; index i pairs with the value at the same index in mColorEntryValues, and the
     * first value is the default when no color is stored.
     */
    private String[] mColorEntries = {
            "Red",
            "Green",
            "Yellow",
            "Orange",
            "Army Blue",
            "Sky blue",
            "Army Green",
            "Metal",
            "Camel",
            "Purple",
            "Menthol"
    };
    private String[] mColorEntryValues = {
            "#df0f0f",
            "#189564",
            "#f7e019",
            "#fd8e00",
            "#1e647e",
            "#0096d6",
            "#368984",
            "#979c9e",
            "#c0b38c",
            "#8d5185",
            "#07c9bb"
    };
    private String[] mTemperatureFormatEntries = {
            "Fahrenheit",
            "Celsius"
    };
    /**
     * Format keys, so the selected value can be passed straight back to
     * TemperatureFormat.getByKey.
     */
    private String[] mTemperatureFormatEntryValues = {
            TemperatureFormat.FAHRENHEIT.getKey(),
            TemperatureFormat.CELSIUS.getKey()
    };
    private String[] mHandTypeEntries = {
            "Thin",
            "Medium",
            "Bold"
    };
    /**
     * Stored values; the fallback "medium" used in initScreen is one of them, so the summary
     * resolves when nothing is stored.
     */
    private String[] mHandTypeEntryValues = {
            "thin",
            "medium",
            "bold"
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(Color.BLACK);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Relies on the application having created the settings store in its onCreate; the store
        // outlives this fragment, hence the unregister in onDestroy.
        mSettingsStore = WatchApplication.getWatchApplication().getSettingsStore();
        // Registered before reload so that any update the reload reports reaches initScreen.
        mSettingsStore.registerListener(mSettingsStoreListener);
        mSettingsStore.reload(getGoogleApiClient());
        // Builds the screen right away from the values already held, without waiting for the
        // reload.
        initScreen();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The store is still null if the fragment is destroyed before onActivityCreated ran.
        if (mSettingsStore != null) {
            mSettingsStore.unregisterListener(mSettingsStoreListener);
        }
    }

    private DataItemStore.DataItemStoreListener mSettingsStoreListener = new DataItemStore.DataItemStoreListener() {
        @Override
        public void onDataItemStoreUpdated(boolean localChange) {
            initScreen();
        }
    };

    private void initScreen() {
        Activity activity = getActivity();
        PreferenceManager pm = getPreferenceManager();
        // The build is skipped when either is missing, as when an update arrives after the
        // fragment has been detached from its activity.
        if (pm != null && activity != null) {
            // Each call creates a fresh screen, which replaces the previous one at
            // setPreferenceScreen.
            PreferenceScreen screen = pm.createPreferenceScreen(activity);

            // Color picker
            String color = mSettingsStore.getColor(mColorEntryValues[0]);
            mWatchColorPreference = new ColorListPreference(activity);
            mWatchColorPreference.setTitle("Choose color");
            mWatchColorPreference.setEntries(mColorEntries);
            mWatchColorPreference.setEntryValues(mColorEntryValues);
            mWatchColorPreference.setDefaultValue(color);
            // The summary shows the name for the stored value; for example, "#189564" is index 1,
            // giving "Green".
            setSummary(mWatchColorPreference, color);
            mWatchColorPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String color = (String)newValue;

                    setSummary(mWatchColorPreference, color);

                    mSettingsStore.setColor(color);
                    // Each change is committed at once; returning true lets the preference keep
                    // the new value.
                    mSettingsStore.commit(getGoogleApiClient());

                    return true;
                }
            });
            screen.addPreference(mWatchColorPreference);

            // Temperature format
            TemperatureFormat temperatureFormat = mSettingsStore.getTemperatureFormat(TemperatureFormat.FAHRENHEIT);
            mTemperatureFormatPreference = new ListPreference(getActivity());
            mTemperatureFormatPreference.setTitle("Temperature Unit");
            mTemperatureFormatPreference.setEntries(mTemperatureFormatEntries);
            mTemperatureFormatPreference.setEntryValues(mTemperatureFormatEntryValues);
            mTemperatureFormatPreference.setDefaultValue(temperatureFormat.getKey());
            setSummary(mTemperatureFormatPreference, temperatureFormat.getKey());
            mTemperatureFormatPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    setSummary(mTemperatureFormatPreference, newValue);
                    mSettingsStore.setTemperatureFormat(TemperatureFormat.getByKey((String) newValue));
                    mSettingsStore.commit(getGoogleApiClient());
                    return true;
                }
            });
            screen.addPreference(mTemperatureFormatPreference);

            String handType = mSettingsStore.getHandType("medium");
            mHandTypePreference = new ListPreference(getActivity());
            mHandTypePreference.setTitle("Thickness of hands");
            mHandTypePreference.setEntries(mHandTypeEntries);
            mHandTypePreference.setEntryValues(mHandTypeEntryValues);
            mHandTypePreference.setDefaultValue(handType);
            setSummary(mHandTypePreference, handType);
            mHandTypePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    setSummary(mHandTypePreference, newValue);
                    mSettingsStore.setHandType((String) newValue);
                    mSettingsStore.commit(getGoogleApiClient());
                    return true;
                }
            });
            screen.addPreference(mHandTypePreference);

            setPreferenceScreen(screen);
        }
    }

    private GoogleApiClient getGoogleApiClient()
    {
        // The client comes from the hosting activity, so this fragment must be attached to a
        // MainActivity.
        return ((MainActivity) getActivity()).getGoogleApiClient();
    }

    private void setSummary(ListPreference pref, Object entryValue)
    {
        // findIndexOfValue gives -1 for a null or unlisted value, which leaves the summary null
        // and clears it; for example, an unknown stored color shows no summary.
        int index = pref.findIndexOfValue((String) entryValue);

        String summary = null;
        if (index >= 0)
        {
            summary = (String) pref.getEntries()[index];
        }
        pref.setSummary(summary);
    }
}
