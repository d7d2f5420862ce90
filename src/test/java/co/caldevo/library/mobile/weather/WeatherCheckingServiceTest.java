/*
 * Robolectric tests of weather updates from end to end. A local WeatherServer answers the weather
 * requests, the shadow location manager supplies fixes, and each test runs the service's started
 * intents by hand. The tests then check the WeatherStore, the data layer and the scheduled alarms.
 * Each test begins from the state left by app launch, with updates on, and Singletons.reset clears
 * that state afterwards.
 */
package co.caldevo.library.mobile.weather;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import co.caldevo.library.mobile.SmartWatchApplication;
import co.caldevo.library.mobile.model.DataLayerListenerService;
import co.caldevo.library.mobile.model.WeatherStore;
import co.caldevo.testing.Singletons;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;

import weather.server.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherCheckingServiceTest {
	/**
	 * One hour in milliseconds; the tests place fix ages on either side of this limit.
	 */
	private static final long HOUR = 60 * 60 * 1000;
	private static WeatherServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 asks for a free port, and getPort reports the one taken; it goes into the
		// weather.endpoint property before any test runs.
		server = new WeatherServer(0);
		server.start();
		System.setProperty("weather.endpoint", "http://127.0.0.1:" + server.getPort() + "/");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		// Cleared so that later test classes never read the endpoint of a stopped server.
		System.clearProperty("weather.endpoint");
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final WeatherStore store = SmartWatchApplication.getInstance().getWeatherStore();
	private final ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(LocationManager.class));
	private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

	@After
	public void tearDown() {
		Singletons.reset();
	}

	/**
	 * Sets the last known location of one provider, dated age milliseconds in the past, so the
	 * service sees a fix of exactly that age.
	 */
	private void fix(String provider, double latitude, double longitude, long age) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis() - age);
		locations.setLastKnownLocation(provider, location);
	}

	/** Runs the intent that the app last started for the service, as the service's worker would. */
	private void handleStartedIntent() {
		Intent intent = shadowOf(app).getNextStartedService();
		// Builds the service and calls onHandleIntent directly on the test thread, so the work is
		// finished before the next assertion runs.
		Robolectric.buildIntentService(WeatherCheckingService.class, intent).create().get().onHandleIntent(intent);
	}

	private void networkChanged() {
		// Sends the connectivity broadcast, then runs the main looper so that registered receivers
		// handle it before the test continues.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void appStartTurnsUpdatesOnAndFillsTheWeatherStore() {
		// Launch has already turned updates on and scheduled an alarm that repeats every 30
		// minutes.
		assertTrue(WeatherCheckingService.isWeatherUpdateStarted(app));
		assertEquals(30 * 60 * 1000, alarms.getNextScheduledAlarm().getIntervalMs());
		fix(GPS_PROVIDER, 51.5, -0.12, 0);
		handleStartedIntent();
		// These are the values the local server answers for these coordinates; the city is also
		// committed to the data layer.
		assertEquals(285.4, store.getTemperature(), 1e-9);
		assertEquals("10d", store.getWeatherIcon());
		assertEquals("Rain", store.getCondition());
		assertEquals("London", store.getCity());
		// The forecast date is set at fetch time, so it is well within the hour.
		assertTrue(System.currentTimeMillis() - store.getForecastDate() < HOUR);
		// Reads back the item committed under /weather and decodes its DataMap to check the v_city
		// value.
		DataMap committed = DataMap.fromByteArray(Wearable.DataApi.getDataItems(null, Uri.parse("wear:/weather")).await().iterator().next().getData());
		assertEquals("London", committed.getString("v_city"));
	}

	// Fixes over an hour old are not used; one fix is asked for and the weather fetched when it comes
	@Test
	public void oldFixesAskForOneFix() {
		// Both providers hold fixes two hours old, past the one-hour limit, so nothing is fetched.
		fix(GPS_PROVIDER, 51.5, -0.12, 2 * HOUR);
		fix(NETWORK_PROVIDER, 51.5, -0.12, 2 * HOUR);
		handleStartedIntent();
		assertFalse(store.containsTemperature());
		Location paris = new Location(GPS_PROVIDER);
		paris.setLatitude(48.85);
		paris.setLongitude(2.35);
		// Instead, the service asked the GPS provider for a single fix.
		assertTrue(locations.getLegacyLocationRequests(GPS_PROVIDER).get(0).isSingleShot());
		assertFalse(shadowOf(alarms.getNextScheduledAlarm().operation).isCanceled()); // the 30-minute alarm goes on
		// Delivering the fix and idling the looper makes the app start the service again, and
		// running that intent fetches the weather for the new place.
		locations.simulateLocation(paris);
		shadowOf(Looper.getMainLooper()).idle();
		handleStartedIntent();
		assertEquals("Paris", store.getCity());
	}

	// A failed request is flagged and retried on the next network-connected intent
	@Test
	public void failedRequestIsRetriedWhenTheNetworkConnects() {
		// Latitude 95 is out of range, so the request fails and nothing is stored.
		fix(GPS_PROVIDER, 95, 0, 0);
		handleStartedIntent();
		assertFalse(store.containsTemperature());
		fix(GPS_PROVIDER, 40.42, -3.7, 0);
		// Because of the earlier failure, this call starts a run, and the fresh fix gives Madrid.
		WeatherCheckingService.checkWeatherIfNeeded(app);
		handleStartedIntent();
		assertEquals("Madrid", store.getCity());
		// After a success there is nothing to retry, so the London fix is not fetched and the city
		// stays Madrid.
		WeatherCheckingService.checkWeatherIfNeeded(app);
		fix(GPS_PROVIDER, 51.5, -0.12, 0);
		handleStartedIntent();
		assertEquals("Madrid", store.getCity());
	}

	@Test
	public void stoppedUpdatesFetchNothingUntilTurnedOnAgain() {
		// The old fix makes the run ask for a single fix.
		fix(GPS_PROVIDER, 51.5, -0.12, 2 * HOUR);
		handleStartedIntent(); // asks for one fix
		// Stopping before that fix arrives must drop the pending request: the run below stores
		// nothing.
		WeatherCheckingService.stopUpdates(app);
		locations.simulateLocation(new Location(GPS_PROVIDER));
		shadowOf(Looper.getMainLooper()).idle();
		handleStartedIntent();
		assertFalse(store.containsTemperature());
		// Empties the started-service queue, so the assertNull below sees only services started by
		// the broadcast.
		shadowOf(app).clearStartedServices();
		assertFalse(WeatherCheckingService.isWeatherUpdateStarted(app));
		// Stopping also removes the repeating alarm.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// With updates off, a connectivity change starts no service and schedules no alarm.
		networkChanged();
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		// Turning the preference back on is enough for the next connectivity change to start the
		// service and schedule exactly one alarm.
		SmartWatchApplication.getInstance().getPreferences().setWeatherUpdates(true);
		networkChanged();
		assertNotNull(shadowOf(app).getNextStartedService());
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void lostNetworkChecksNothing() {
		// Drops the intents started at launch, so that any service found afterwards came from the
		// broadcast.
		shadowOf(app).clearStartedServices();
		// A null active network counts as disconnected, so the broadcast starts no check.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		networkChanged();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void dataLayerListenerRoutesItemsAndWatchAwakeSetsTheAlarm() {
		// A changed /weather item carrying v_city and d_city, the latter set to now, updates the
		// store directly.
		DataLayerListenerService service = Robolectric.setupService(DataLayerListenerService.class);
		PutDataMapRequest item = PutDataMapRequest.create("/weather");
		item.getDataMap().putString("v_city", "Oslo");
		item.getDataMap().putLong("d_city", System.currentTimeMillis());
		service.onDataChanged(new DataEventBuffer(new Status(0), List.of(new DataEvent(DataEvent.TYPE_CHANGED, item.asPutDataRequest()))));
		assertEquals("Oslo", store.getCity());

		// With updates stopped, a /watch_awake message schedules nothing; once the preference is
		// on, the same message schedules exactly one alarm.
		WeatherCheckingService.stopUpdates(app);
		// The lambda supplies only the message path.
		service.onMessageReceived(() -> "/watch_awake");
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		SmartWatchApplication.getInstance().getPreferences().setWeatherUpdates(true);
		service.onMessageReceived(() -> "/watch_awake");
		assertEquals(1, alarms.getScheduledAlarms().size());
	}
}
