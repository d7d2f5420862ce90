/*
 * Renders each watch-face shape under the watch manifest with native graphics. It seeds the data
 * layer as the phone would, launches the round or rectangular face activity, and sends a battery
 * broadcast. It then waits until weather and colour have reached the watch-side stores, prints a
 * summary line and saves a PNG of the face view alone. Each shape comes from its own test's screen
 * qualifiers, and the singletons are reset after each run so the second shape starts clean.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import co.caldevo.library.mobile.model.WeatherStore;
import co.caldevo.library.ui.activities.AnotherWatchFaceActivity;
import co.caldevo.testing.Singletons;
import co.caldevo.testing.WatchTestRunner;

import com.google.android.gms.common.api.GoogleApiClient;

import de.telvaro.smartwatch.app.WatchApplication;
import de.telvaro.smartwatch.app.model.SettingsStore;
import de.telvaro.smartwatch.app.ui.activities.RectangleWatchActivity;
import de.telvaro.smartwatch.app.ui.activities.RoundWatchActivity;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Start of the watch face: `mvn -q test -Dtest=WatchFaceStart -Dsurefire.failIfNoSpecifiedTests=false`
 * (add #round or #rectangular for one shape). The run plays the host only: the phone's settings and
 * weather items already in the data layer, and a battery broadcast. It writes target/watch-round.png
 * and target/watch-rectangular.png.
 */
@RunWith(WatchTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(manifest = "watch/AndroidManifest.xml")
public class WatchFaceStart {

	@After
	public void resetSingletons() {
		Singletons.reset();
	}

	@Test
	@Config(qualifiers = "w320dp-h320dp-round-watch-mdpi")
	public void round() throws Exception {
		start(RoundWatchActivity.class, "watch-round.png");
	}

	@Test
	@Config(qualifiers = "w320dp-h290dp-notround-watch-mdpi")
	public void rectangular() throws Exception {
		start(RectangleWatchActivity.class, "watch-rectangular.png");
	}

	private void start(final Class<? extends AnotherWatchFaceActivity> face, final String png) throws Exception {
		WatchApplication app = (WatchApplication) WatchApplication.getInstance();
		// The phone's stores, committed to the data layer.
		GoogleApiClient phone = new GoogleApiClient.Builder(app).build();
		SettingsStore settings = new SettingsStore(app);
		settings.setColor("#0096d6");
		settings.setHandType("medium");
		// Committed before the activity is built, so the items are already in the data layer when
		// the face starts.
		settings.commitSynchronously(phone);
		WeatherStore weather = new WeatherStore(app);
		// Kelvin; 285.4 K prints below as 54°F.
		weather.setTemperature(285.4);
		weather.setWeatherIcon("10d");
		weather.setCity("London");
		weather.setCondition("Rain");
		weather.commitSynchronously(phone);

		Activity activity = Robolectric.buildActivity(face).setup().get();
		// Level 80 of scale 100 gives the 80 % printed below.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
		// The watch-side stores fill asynchronously; after 10 s this returns anyway and prints
		// whatever has arrived.
		Screens.idleUntil(() -> app.getWeatherStore().containsTemperature() && app.getSettingsStore().getColor(null) != null);

		Calendar now = ((AnotherWatchFaceActivity) activity).getWatchFace().getCalendar();
		// The Fahrenheit figure is kelvin × 1.8 − 459.67: 285.4 × 1.8 = 513.72, minus 459.67 =
		// 54.05, rounded to 54; the %< forms reuse the calendar argument.
		System.out.printf("%s: %tR on %<tA %<te; weather %s, %d°F (icon %s); battery 80%%; colour %s, %s hands%n", face.getSimpleName(), now,
				app.getWeatherStore().getCondition(), Math.round(app.getWeatherStore().getTemperature() * 1.8 - 459.67),
				app.getWeatherStore().getWeatherIcon(), app.getSettingsStore().getColor(null), app.getSettingsStore().getHandType(null));
		// Only the face view is drawn, not the whole window.
		View view = (View) ((AnotherWatchFaceActivity) activity).getWatchFace();
		System.out.println("Screenshot: " + Screens.write(view, png));
	}
}
