/*
 * Runs one full phone-app session under Robolectric with native graphics. It feeds a GPS fix, runs
 * the weather service on the intent the app queued at launch, then opens MainActivity, prints its
 * tabs, buttons, weather and settings, and saves a screenshot of each page. The local weather
 * server is static and shared by the class: it starts before any test and stops after all of them.
 * Its port reaches the app only through the weather.endpoint system property, so that property
 * must be set before the service handles its intent.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import co.caldevo.library.mobile.model.WeatherStore;
import co.caldevo.library.mobile.weather.WeatherCheckingService;
import co.caldevo.testing.Singletons;
import co.caldevo.watch.face.aviator.android.wear.R;

import de.telvaro.smartwatch.mobile.app.WatchApplication;
import de.telvaro.smartwatch.mobile.app.base.MainActivity;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import weather.server.WeatherServer;

/**
 * Start of the phone app: `mvn -q test -Dtest=PhoneAppStart -Dsurefire.failIfNoSpecifiedTests=false`.
 * The weather replacement runs on a free localhost port and the endpoint setting points at it. The
 * run plays the host only: a last known location and the service start the app asked for. It writes target/phone-watchface.png and target/phone-settings.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneAppStart {

	private static WeatherServer sServer;

	@BeforeClass
	public static void startWeatherServer() {
		// Port 0 lets the server bind any free port; getPort gives the bound one once start has
		// run.
		sServer = new WeatherServer(0);
		sServer.start();
		System.setProperty("weather.endpoint", "http://127.0.0.1:" + sServer.getPort() + "/");
	}

	@AfterClass
	public static void stopWeatherServer() {
		sServer.stop();
	}

	@After
	public void resetSingletons() {
		Singletons.reset();
	}

	@Test
	public void start() throws Exception {
		WatchApplication app = WatchApplication.getWatchApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(52.52);
		fix.setLongitude(13.405);
		fix.setTime(System.currentTimeMillis());
		// The fix must be in place before the service runs, so it has a location to look up; its
		// time is now, so it is not stale.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// Robolectric records the service start the application asked for instead of running it;
		// this takes that recorded intent.
		Intent update = shadowOf(app).getNextStartedService();
		WeatherCheckingService service = Robolectric.buildService(WeatherCheckingService.class, update).create().get();
		// onHandleIntent is not public, so reflection calls it directly on this thread, and the
		// weather is fetched and stored before the activity starts.
		Method handle = WeatherCheckingService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, update);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With an always-true condition this idles the looper once and returns.
		Screens.idleUntil(() -> true);

		ActionBar bar = activity.getActionBar();
		System.out.println("Tabs: " + bar.getTabAt(0).getText() + " | " + bar.getTabAt(1).getText() + "; selected: " + bar.getSelectedTab().getText());
		System.out.println("Watchface page: preview image, buttons \"" + ((Button) activity.findViewById(R.id.activity_main_btn_rate_us)).getText()
				+ "\" and \"" + ((Button) activity.findViewById(R.id.activity_main_btn_more_faces)).getText() + "\"");
		WeatherStore weather = app.getWeatherStore();
		// The store holds the temperature in kelvin, so it is printed as K.
		System.out.println("Weather for the watch: " + weather.getCity() + ", " + weather.getTemperature() + " K, " + weather.getCondition()
				+ " (icon " + weather.getWeatherIcon() + ")");
		System.out.println("Screenshot: " + Screens.write(activity.getWindow().getDecorView(), "phone-watchface.png"));

		((ViewPager) activity.findViewById(R.id.activity_main_view_pager)).setCurrentItem(1, false);
		Screens.idleUntil(() -> true);
		// The settings fragment is found by the tag the pager adapter gives each page: "pager:",
		// then the pager's id, then ":" and the position.
		PreferenceScreen screen = ((PreferenceFragment) activity.getFragmentManager().findFragmentByTag(
				"pager:" + R.id.activity_main_view_pager + ":1")).getPreferenceScreen();
		StringBuilder settings = new StringBuilder("Settings page (tab " + bar.getSelectedTab().getText() + "):");
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			settings.append(" ").append(screen.getPreference(i).getTitle()).append(" = ").append(screen.getPreference(i).getSummary()).append(";");
		}
		System.out.println(settings);
		System.out.println("Screenshot: " + Screens.write(activity.getWindow().getDecorView(), "phone-settings.png"));
	}
}
