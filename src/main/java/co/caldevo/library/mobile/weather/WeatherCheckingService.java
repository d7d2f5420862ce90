/*
 * Keeps the wearable's weather data fresh while the weather-updates preference is on. The static
 * methods turn that preference on or off and set up a repeating alarm, whose PendingIntent
 * restarts this service with an update reason; checkWeatherIfNeeded sends a network-connected
 * reason instead. Each intent runs on the IntentService worker thread under a partial wake lock.
 * An update uses a recent last-known fix, or asks for a single fix that comes back later as a
 * position intent. Any fix leads to a weather request whose result is written to the WeatherStore
 * and committed to the wearable data layer. A failed request sets a static flag, so the next
 * network-connected intent retries.
 */
package co.caldevo.library.mobile.weather;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import co.caldevo.library.mobile.SmartWatchApplication;
import co.caldevo.library.mobile.model.WeatherStore;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import retrofit.RetrofitError;

public class WeatherCheckingService extends IntentService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = WeatherCheckingService.class.getSimpleName();

	/**
	 * The extra key under which each intent carries one of the three reason codes below;
	 * onHandleIntent switches on it.
	 */
	private static final String INTENT_ARG_REASON = "a";

	private static final int INTENT_REASON_UPDATE = 1;
	private static final int INTENT_REASON_POSITION_RECEIVED = 2;
	private static final int INTENT_REASON_NETWORK_CONNECTED = 3;

	private PowerManager.WakeLock mWakeLock;

	private LocationManager mLocationManager;
	private OpenWeatherMapService mWeatherService;
	private WeatherStore mWeatherStore;
	private GoogleApiClient mGoogleApiClient;

	/**
	 * Static, so it outlives the service instance between intents while the process lives. It is
	 * set true only when the weather request throws a RetrofitError, and cleared after any request
	 * that returns, even with a null forecast.
	 */
	private static boolean sErrorDuringUpdate = false;

	public static boolean isWeatherUpdateStarted(final Context context) {
		return SmartWatchApplication.getInstance().getPreferences().isWeatherUpdatesOn();
	}

	public static boolean containsWeatherUpdateStarted(final Context context) {
		return SmartWatchApplication.getInstance().getPreferences().containsWeatherUpdatesOn();
	}

	/**
	 * The network-connected reason only leads to an update when the last request failed (see
	 * sErrorDuringUpdate); otherwise the intent does nothing.
	 */
	public static void checkWeatherIfNeeded(final Context context) {
		Log.d(TAG, "Check weather if needed...");
		if (SmartWatchApplication.getInstance().getPreferences().isWeatherUpdatesOn()) {
			context.startService(createNetworkConnectedIntent(context));
		} else {
			Log.d(TAG, "... weather updates are off.");
		}
	}

	public static void setupAlarmIfNeeded(final Context context) {
		Log.d(TAG, "Setup alarm if needed...");
		if (SmartWatchApplication.getInstance().getPreferences().isWeatherUpdatesOn()) {
			startUpdates(context);
		} else {
			Log.d(TAG, "... weather updates are off.");
		}
	}

	/**
	 * Turns the preference on first, because onHandleIntent drops every intent while it is off.
	 */
	public static void startUpdates(final Context context) {
		SmartWatchApplication.getInstance().getPreferences().setWeatherUpdates(true);
		Log.d(TAG, "Trying to setup alarm...");
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent serviceIntent = createUpdateIntent(context);
		// FLAG_NO_CREATE returns null when no matching PendingIntent with request code 0 exists,
		// so the alarm is set up only once. stopUpdates cancels that PendingIntent, so the next
		// call here sets it up again.
		if (PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_NO_CREATE) == null) {
			context.startService(serviceIntent);
			PendingIntent alarmIntent = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			// 1000 * 60 * 30 = 1,800,000 ms, a 30 minute repeat. RTC does not wake a sleeping
			// device, and the first trigger is the current time.
			alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 1000 * 60 * 30, alarmIntent);
			Log.d(TAG, "... alarm set successfully.");
		} else {
			Log.d(TAG, "... alarm is already set.");
		}
	}

	public static void stopUpdates(final Context context) {
		Log.d(TAG, "Stop weather updates.");
		SmartWatchApplication.getInstance().getPreferences().setWeatherUpdates(false);
		context.stopService(createUpdateIntent(context));
		// Cancelling both the alarm and the PendingIntent itself is what makes the FLAG_NO_CREATE
		// lookup in startUpdates return null afterwards.
		PendingIntent alarmIntent = PendingIntent.getService(context, 0, createUpdateIntent(context), PendingIntent.FLAG_NO_CREATE);
		if (alarmIntent != null) {
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent);
			alarmIntent.cancel();
		}
	}

	private static Intent createUpdateIntent(final Context context) {
		return new Intent(context, WeatherCheckingService.class).putExtra(INTENT_ARG_REASON, INTENT_REASON_UPDATE);
	}

	private static Intent createNewPositionIntent(final Context context) {
		return new Intent(context, WeatherCheckingService.class).putExtra(INTENT_ARG_REASON, INTENT_REASON_POSITION_RECEIVED);
	}

	private static Intent createNetworkConnectedIntent(final Context context) {
		return new Intent(context, WeatherCheckingService.class).putExtra(INTENT_ARG_REASON, INTENT_REASON_NETWORK_CONNECTED);
	}

	public WeatherCheckingService() {
		super(TAG);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// The client connects asynchronously here. commitSynchronously in updateWeather uses it
		// from the worker thread, and onDestroy disconnects it.
		mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
		mGoogleApiClient.connect();
		mWeatherService = SmartWatchApplication.getInstance().getWeatherService();
		mWeatherStore = SmartWatchApplication.getInstance().getWeatherStore();
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// The wake lock is acquired and released around each intent in onHandleIntent, so the CPU
		// keeps running during the location and network work.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WeatherCheckingService");
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		if (!isWeatherUpdateStarted(this)) {
			Log.d(TAG, "Weather updates are off, intent ignored.");
			return;
		}
		// Held only for the synchronous work below. A position request made in onUpdateIntent
		// completes later as a new intent, which takes its own hold.
		mWakeLock.acquire();
		try {
			// A missing reason yields -1 and matches no case, so the intent is ignored.
			switch (intent.getIntExtra(INTENT_ARG_REASON, -1)) {
			case INTENT_REASON_UPDATE:
				Log.d(TAG, "=== Received update intent ===");
				onUpdateIntent(intent);
				break;
			case INTENT_REASON_POSITION_RECEIVED:
				Log.d(TAG, "=== Received position intent ===");
				onNewPositionIntent(intent);
				break;
			case INTENT_REASON_NETWORK_CONNECTED:
				Log.d(TAG, "=== Received network connected intent ===");
				if (sErrorDuringUpdate) {
					onUpdateIntent(intent);
				}
				break;
			}
		} finally {
			mWakeLock.release();
		}
	}

	private void onNewPositionIntent(final Intent intent) {
		// The LocationManager puts the fix under KEY_LOCATION_CHANGED when it fires the
		// PendingIntent built in onUpdateIntent. A null fix is skipped without touching
		// sErrorDuringUpdate.
		Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
		if (location != null) {
			updateWeather(location.getLatitude(), location.getLongitude(), location.getAccuracy(), "new position from: " + location.getProvider());
		}
	}

	/**
	 * Tries the GPS fix first, then the network fix, and each must pass acceptLocation. Only when
	 * both fail is a single fix requested, and its answer arrives as a position intent rather than
	 * here.
	 */
	private void onUpdateIntent(final Intent intent) {
		Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (!acceptLocation(location)) {
			location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (!acceptLocation(location)) {
				location = null;
			} else {
				Log.d(TAG, "Last known network position is not accepted.");
			}
		} else {
			Log.d(TAG, "Last known gps position is not accepted.");
		}
		if (location != null) {
			Log.d(TAG, "Requesting weather with position from " + location.getProvider());
			updateWeather(location.getLatitude(), location.getLongitude(), location.getAccuracy(), "last known position from: " + location.getProvider());
		} else {
			// request location
			// Its own request code, so this does not match and cancel the alarm's update intent.
			PendingIntent pendingIntent = PendingIntent.getService(this, INTENT_REASON_POSITION_RECEIVED, createNewPositionIntent(this), PendingIntent.FLAG_CANCEL_CURRENT);
			// Low power with no altitude, bearing or speed lets the platform choose a cheap
			// provider for the single fix.
			Criteria criteria = new Criteria();
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setSpeedRequired(false);
			Log.d(TAG, "Requesting position with criteria: " + criteria);
			mLocationManager.requestSingleUpdate(criteria, pendingIntent);
		}
	}

	private boolean acceptLocation(final Location location) {
		// A fix is accepted when it is present and at most 1000 * 60 * 60 = 3,600,000 ms (one
		// hour) old, measured in wall-clock ms. A fix from 45 minutes ago passes; one from 61
		// minutes ago is rejected.
		return location != null && System.currentTimeMillis() - location.getTime() <= 1000 * 60 * 60;
	}

	private void updateWeather(final double latitude, final double longitude, final double accuracy, final String source) {
		try {
			Log.d(TAG, "Trying to get weather...");
			// Blocking network call on the worker thread. A RetrofitError from it skips the store
			// update and marks the error for a retry.
			WeatherForecast weather = mWeatherService.getWeather(latitude, longitude);
			if (weather != null) {
				Log.d(TAG, "    ...received weather forecast. Temp: " + weather.getMain().getTemp() + " icon: " + weather.getWeather().get(0).getIcon());
				// Temperature, icon and condition come from the first entry of the forecast's
				// weather list. The setters only change the store's local map; commitSynchronously
				// then sends it to the wearable and saves it to file, blocking for up to 10
				// seconds.
				mWeatherStore.setTemperature(weather.getMain().getTemp());
				mWeatherStore.setWeatherIcon(weather.getWeather().get(0).getIcon());
				mWeatherStore.setForecastDate(System.currentTimeMillis());
				mWeatherStore.setCity(weather.getName());
				mWeatherStore.setCondition(weather.getWeather().get(0).getMain());
				mWeatherStore.commitSynchronously(mGoogleApiClient);
			} else {
				Log.d(TAG, "    ...weather == null");
			}
			// Also reached when the forecast is null, so a null reply does not cause a retry on
			// the next network-connected intent.
			sErrorDuringUpdate = false;
		} catch (RetrofitError e) {
			Log.e(TAG, "    ...weather error: " + e.getMessage(), e);
			sErrorDuringUpdate = true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mGoogleApiClient.disconnect();
	}

	@Override
	public void onConnectionFailed(final ConnectionResult connectionResult) {
		Log.w(TAG, "Google api connection failed: " + connectionResult.getErrorCode());
	}

	@Override
	public void onConnected(final Bundle bundle) {
		Log.i(TAG, "Google api connected");
	}

	@Override
	public void onConnectionSuspended(final int i) {
		Log.i(TAG, "Google api connection suspended: " + i);
	}

}
