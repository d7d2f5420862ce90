package de.telvaro.smartwatch.mobile.app;

import co.caldevo.library.mobile.SmartWatchApplication;
import co.caldevo.library.mobile.weather.WeatherCheckingService;

import de.telvaro.smartwatch.mobile.app.model.SettingsStore;

public class WatchApplication extends SmartWatchApplication
{
    /**
     * Returns the same object as getInstance_2, typed as the library base class.
     */
    public static SmartWatchApplication getInstance() {
        return getInstance_2();
    }

    private static WatchApplication sInstance;
    public static WatchApplication getInstance_2() { return sInstance; }

    private SettingsStore mSettingsStore;

    /**
     * The instance is captured at construction, so getInstance_2 returns null until the system has
     * created the application.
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
