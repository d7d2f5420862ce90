package de.telvaro.smartwatch.mobile.app;

import co.caldevo.library.mobile.SmartWatchApplication;
import co.caldevo.library.mobile.weather.WeatherCheckingService;

import de.telvaro.smartwatch.mobile.app.model.SettingsStore;

public class WatchApplication extends SmartWatchApplication
{
    /**
     * Returns the same object as getWatchApplication, typed as the library base class.
     */
    public static SmartWatchApplication getInstance() {
        return getWatchApplication();
    }

    private static WatchApplication sInstance;
    public static WatchApplication getWatchApplication() { return sInstance; }

    private SettingsStore mSettingsStore;

    /**
     * The instance is captured at construction, so getWatchApplication returns null until the system
     * has created the application.
     */
    public WatchApplication() {
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mSettingsStore = new SettingsStore(this);
        getStoreContainer().addStore(mSettingsStore);

        if (!WeatherCheckingService.isWeatherUpdateStarted(sInstance)) {
            WeatherCheckingService.startUpdates(this);
        }
    }

    public SettingsStore getSettingsStore() {
        return mSettingsStore;
    }
}
