/*
 * Holds the process-wide objects for the mobile side. On create it registers a WeatherStore with
 * the shared DataItemStoreContainer and builds a Retrofit weather client whose requests all carry
 * an API key header. It also subscribes an EventListener to a static EventBus, through which
 * network and watch-awake events drive WeatherCheckingService. Other code reaches these objects
 * through the static getInstance and getEventBus accessors.
 */
package co.caldevo.library.mobile;

import android.app.Application;

import co.caldevo.library.mobile.events.NetworkStatusChangedEvent;
import co.caldevo.library.mobile.events.WearDeviceAwakeEvent;
import co.caldevo.library.mobile.model.WeatherStore;
import co.caldevo.library.mobile.weather.OpenWeatherMapService;
import co.caldevo.library.mobile.weather.WeatherCheckingService;
import co.caldevo.library.model.datastores.DataItemStoreContainer;

import de.greenrobot.event.EventBus;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class SmartWatchApplication extends Application {
	private static EventBus BUS = new EventBus();
	private static SmartWatchApplication sInstance;

	private final DataItemStoreContainer mStoreContainer = DataItemStoreContainer
			.getInstance();
	private SmartWatchPreferences mPreferences;
	// Weather.
	private OpenWeatherMapService mWeatherService;
	private WeatherStore mWeatherStore;

	public SmartWatchApplication() {
		// Set in the constructor, so getInstance returns null only before the framework has
		// created the application object.
		sInstance = this;
	}

	public static SmartWatchApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mWeatherStore = new WeatherStore(this);
		getStoreContainer().addStore(mWeatherStore);

		// The weather.endpoint system property overrides the endpoint; without it the default host
		// is used.
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint(System.getProperty("weather.endpoint", "http://api.openweathermap.org/"))
				.setRequestInterceptor(mRequestInterceptor).build();
		mWeatherService = restAdapter.create(OpenWeatherMapService.class);

		// Events posted before this registration reach no listener.
		BUS.register(new EventListener());
		mPreferences = new SmartWatchPreferences(this);
	}

	public SmartWatchPreferences getPreferences() {
		return mPreferences;
	}

	public DataItemStoreContainer getStoreContainer() {
		return mStoreContainer;
	}

	public OpenWeatherMapService getWeatherService() {
		return mWeatherService;
	}

	public WeatherStore getWeatherStore() {
		return mWeatherStore;
	}

	public static EventBus getEventBus() {
		return BUS;
	}

	// TODO Possibly move this to WeatherCheckingService
	public static class EventListener {
		/**
		 * EventBus picks the handler by parameter type. A disconnect does nothing; a connect
		 * checks the weather first and then sets up the alarm.
		 */
		public void onEvent(NetworkStatusChangedEvent event) {
			if (event.isConnected()) {
				WeatherCheckingService
						.checkWeatherIfNeeded(SmartWatchApplication
								.getInstance());
				WeatherCheckingService.setupAlarmIfNeeded(SmartWatchApplication
						.getInstance());
			}
		}

		public void onEvent(WearDeviceAwakeEvent event) {
			WeatherCheckingService.setupAlarmIfNeeded(SmartWatchApplication
					.getInstance());
		}
	}

	/**
	 * Field initializers run during construction, so this exists before onCreate builds the
	 * RestAdapter that uses it.
	 */
	private final RequestInterceptor mRequestInterceptor = new RequestInterceptor() {
		@Override
		public void intercept(RequestFacade request) {
			request.addHeader(
					"x-api-key",
					"YOUR_WEATHER_API_KEY");
		}
	};
}
