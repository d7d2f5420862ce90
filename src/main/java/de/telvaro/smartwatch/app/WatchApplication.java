package de.telvaro.smartwatch.app;

import co.caldevo.library.mobile.SmartWatchApplication;

import de.telvaro.smartwatch.app.model.SettingsStore;

/**
 * This class holds the stores which we use to hold our application state.
 */
public class WatchApplication extends SmartWatchApplication
{
	/**
	 * Held so the constructor can register this store in the container before any activity asks
	 * for it.
	 */
	private SettingsStore mSettingsStore;

	public WatchApplication()
	{
		// Initialize the store holding the watch face settings
		mSettingsStore = new SettingsStore(this);
		// getSettingsStore looks the store up under SettingsStore.PATH, so the store added here
		// must be the one found there.
		getStoreContainer().addStore(mSettingsStore);
	}

	/**
	 * Get the store containing the watch face settings.
	 *
	 * @return the <CODE>SettingsStore</CODE> object used to access the settings
	 */
	public SettingsStore getSettingsStore()
	{
		// The cast holds only while the store found under this path is a SettingsStore.
		return (SettingsStore) getStoreContainer().getStore(SettingsStore.PATH);
	}

}
