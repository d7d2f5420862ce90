/*
 * Runs the real round and rectangle watch activities on a 320 px round watch configuration and
 * checks the painted face pixel by pixel. The test also plays the phone: it fills SettingsStore
 * and WeatherStore on separate device-protected storage and commits them through a
 * GoogleApiClient. deliver() hands the resulting items to the watch's DataItemListenerService.
 * start() waits until both app stores have loaded, and draw() paints the face and records texts
 * with their absolute x. Colours are read at clock angles around places given as fractions of the
 * face size, and moveTo() and step() set Robolectric's clock.
 */
package de.telvaro.smartwatch.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.Wearable;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowView;

import co.caldevo.library.mobile.model.TemperatureFormat;
import co.caldevo.library.mobile.model.WeatherStore;
import co.caldevo.library.model.datastores.DataItemListenerService;
import co.caldevo.library.model.datastores.DataItemStore;
import co.caldevo.library.ui.activities.AnotherWatchFaceActivity.WatchState;
import co.caldevo.testing.Singletons;
import co.caldevo.testing.WatchTestRunner;
import de.telvaro.smartwatch.app.ui.activities.BaseActivity;
import de.telvaro.smartwatch.app.ui.activities.RectangleWatchActivity;
import de.telvaro.smartwatch.app.ui.activities.RoundWatchActivity;
import de.telvaro.smartwatch.mobile.app.model.SettingsStore;

/** The watch face started from the watch manifest on a 320 px screen; the tests play the phone and the watch. */
@RunWith(WatchTestRunner.class)
// The face and the stores read System.currentTimeMillis(): instrumented, it follows Robolectric's clock.
@Config(manifest = "watch/AndroidManifest.xml", qualifiers = "w320dp-h320dp-round-watch-mdpi",
		instrumentedPackages = { "co.caldevo.library.ui.views", "co.caldevo.library.model.datastores" })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceTest {
	// RGB only, without alpha, because near() compares the colour channels and checks opacity
	// separately.
	private static final int RED = 0xdf0f0f, BLUE = 0x1e88e5, WHITE = 0xffffff, BG = 0x16181c;
	// Places on the face, as fractions of its size: centre, subdials, battery bar.
	private static final float[] CENTER = { 0.5f, 0.5f }, DATE = { 0.271875f, 0.5f }, BATTERY = { 0.728125f, 0.5f },
			WEATHER = { 0.5f, 0.746875f }, BAR = { 0.721875f, 0.584375f };

	// The runner loads the watch manifest, so this application is the watch app.
	private final WatchApplication app = (WatchApplication) RuntimeEnvironment.getApplication();
	/** The phone's own storage, so its local store files are not the watch's. */
	private final Context phoneContext = app.createDeviceProtectedStorageContext();
	// Commits made through this client play the role of the phone's writes.
	private final GoogleApiClient phone = new GoogleApiClient.Builder(app).build();
	private final List<String> texts = new ArrayList<>();
	// Absolute x of each recorded text in bitmap pixels, in step with texts.
	private final List<Float> textX = new ArrayList<>();
	// Set by start(); draw() paints this activity's face.
	private BaseActivity activity;
	private Bitmap face;

	@After
	public void tearDown() {
		Singletons.reset();
	}

	@Test
	public void eachShapeDrawsItsFaceWithTheHandsAtTheCurrentTime() {
		// Tomorrow at 10:10:37, so the hands have known angles.
		moveTo(day(0), 10, 10, 37);
		start(RoundWatchActivity.class);
		draw();
		// The round face leaves its corners transparent.
		assertEquals(0, Color.alpha(face.getPixel(3, 3)));
		assertColor(BG, CENTER, 30, 100);
		assertColor(0xd8dadc, CENTER, 90, 152); // indicators
		assertColor(0xb8bcc2, CENTER, 340, 60); // logo
		assertColor(0x3a2626, DATE, 90, 20);
		assertColor(RED, WEATHER, 180, 30); // weather arrow at rest
		assertColor(RED, BATTERY, 45, 44.5); // full battery ring
		// 10 hours at 30 degrees plus 10 minutes at half a degree gives 300 + 5 = 305.
		assertColor(0xc4c7cc, CENTER, 305, 70); // hour hand at 10:10
		// 10 minutes at 6 degrees a minute gives 60.
		assertColor(WHITE, CENTER, 60, 110); // minute hand
		// 37 s at 6 degrees a second gives 222.
		assertColor(RED, CENTER, 222, 120); // seconds hand at 37 s
		assertColor(0x9a9da2, CENTER, 0, 0); // screw
		// The day of month is the first text drawn.
		assertEquals(String.valueOf(now().get(Calendar.DAY_OF_MONTH)), texts.get(0));

		// start() replaces activity, so draw() now paints the rectangle's face.
		start(RectangleWatchActivity.class);
		draw();
		// The rectangular face paints its background into the corners.
		assertTrue(near(BG, face.getPixel(3, 3)));
		assertColor(0xd8dadc, CENTER, 270, 152);
	}

	@Test
	public void settingsFromThePhoneColourTheFaceAndSwitchTheHands() {
		moveTo(day(0), 10, 10, 37);
		// These settings are written to phoneContext's files, so the watch app's copy changes only
		// through what is committed.
		SettingsStore settings = new SettingsStore(phoneContext);
		settings.setColor("#1e88e5");
		settings.setHandType("thin");
		settings.setTemperatureFormat(TemperatureFormat.CELSIUS);
		settings.commitSynchronously(phone);
		WeatherStore weather = new WeatherStore(phoneContext);
		// 293.15 K is 20 degrees Celsius, shown as 20° because the Celsius format was set above.
		weather.setTemperature(293.15);
		weather.setWeatherIcon("01d");
		weather.commitSynchronously(phone);
		start(RoundWatchActivity.class); // reloads the stores
		draw();
		assertTrue(texts.contains("20\u00b0"));
		assertColor(BLUE, CENTER, 222, 120); // seconds hand
		assertColor(BLUE, BATTERY, 45, 44.5);
		assertColor(BLUE, WEATHER, 127.75, 30); // arrow at "clear"
		// The window is searched along a circle because its angle depends on the weekday.
		assertTrue(onCircle(BLUE, DATE, 44.5)); // day-of-week window
		// 61.6 degrees at 110 px lies 110 x sin(1.6 degrees), about 3 px, from the 60-degree line.
		assertFalse(near(WHITE, pixel(CENTER, 61.6, 110, 0, 0))); // thin minute hand: 3 px off its axis is empty
		assertFalse(near(BLUE, pixel(CENTER, 0, 9, 0, 0))); // no ring on the thin screw

		step();
		settings.setHandType("bold");
		// Status 0 lets the service apply the change, and the watch redraws with bold hands.
		deliver(settings, 0);
		draw();
		// The same point that was empty with thin hands now lies on the wider hand.
		assertColor(WHITE, CENTER, 61.6, 110);
		assertColor(BLUE, CENTER, 0, 9);
	}

	@Test
	public void weatherFromThePhoneShowsTheTemperatureAndTurnsTheArrow() {
		start(RoundWatchActivity.class);
		WeatherStore weather = new WeatherStore(phoneContext);
		weather.setTemperature(293.15);
		weather.setWeatherIcon("10d");
		deliver(weather, 0);
		draw();
		// No format was committed in this test, so 293.15 K, which is 20 °C, shows as 68° (20 x 9
		// / 5 + 32).
		assertTrue(texts.contains("68\u00b0"));
		assertColor(RED, WEATHER, 294.35, 30); // arrow at "rain"
		assertColor(WHITE, WEATHER, 280, 37.5); // highlighted label
		assertColor(0x203a2c, WEATHER, 200, 37.5);

		step();
		weather.setWeatherIcon("13n");
		deliver(weather, 0);
		draw();
		assertColor(0x4a73a0, WEATHER, 90, 20); // snow art
		assertColor(0xa8d8ff, WEATHER, 280, 37.5);

		step();
		weather.setWeatherIcon("99x");
		deliver(weather, 0);
		draw();
		// With an unknown code, the arrow returns to its rest angle of 180 degrees.
		assertColor(RED, WEATHER, 180, 30);
		assertColor(0x203a2c, WEATHER, 280, 37.5); // no label highlighted
	}

	@Test
	public void batteryBroadcastsMoveTheRingPointerAndBar() {
		start(RoundWatchActivity.class);
		// Level 25 of scale 100 is a quarter charge.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 25)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		draw();
		assertColor(WHITE, BATTERY, 270, 30);
		assertColor(RED, BATTERY, 225, 44.5);
		// At 45 degrees, where the full ring was red, the ring now shows its unfilled colour.
		assertColor(0x22303f, BATTERY, 45, 44.5);
		assertColor(0xd2d4d6, BAR, 270, 4); // a quarter of the bar is left
		// 3 px to the right of the bar's place, the bar colour is gone.
		assertFalse(near(0xd2d4d6, pixel(BAR, 90, 3, 0, 0)));
	}

	@Test
	public void dateWindowTurnsToTheDayAndTheDayOfMonthShowsBelow() {
		start(RoundWatchActivity.class);
		// The Monday after today, at noon.
		moveTo(day(Calendar.MONDAY), 12, 0, 0);
		draw();
		assertColor(RED, DATE, 212, 44.5);
		moveTo(day(Calendar.SUNDAY), 12, 0, 0);
		draw();
		// Sunday turns the window to 151 degrees, and Monday's spot at 212 goes back to the window
		// colour.
		assertColor(RED, DATE, 151, 44.5);
		assertColor(0x3a2626, DATE, 212, 44.5);

		// The 1st of next month and then the 21st of it, to check the horizontal shift that
		// depends on the digits.
		Calendar first = now();
		first.add(Calendar.MONTH, 1);
		first.set(Calendar.DAY_OF_MONTH, 1);
		moveTo(first, 12, 0, 0);
		draw();
		assertEquals("1", texts.get(0));
		// textX includes the canvas translation, so it can be compared with the subdial centre in
		// bitmap pixels.
		assertTrue(textX.get(0) < DATE[0] * face.getWidth()); // a leading 1 moves left
		first.set(Calendar.DAY_OF_MONTH, 21);
		moveTo(first, 12, 0, 0);
		draw();
		assertEquals("21", texts.get(0));
		assertTrue(textX.get(0) > DATE[0] * face.getWidth()); // a trailing 1 moves right
	}

	@Test
	public void watchStatesHideLayersAndSetTheRedraws() {
		moveTo(day(0), 10, 10, 37);
		ActivityController<? extends BaseActivity> controller = start(RoundWatchActivity.class);
		ShadowView view = shadowOf((View) activity.getWatchFace());
		assertEquals(WatchState.ON, activity.getWatchFace().getWatchState());
		view.clearWasInvalidated();
		// While ON, the face redraws within a second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(view.wasInvalidated());

		controller.pause();
		assertEquals(WatchState.DIMMED, activity.getWatchFace().getWatchState());
		draw();
		// The 1 s idle above moved the clock to 38 s, and 38 x 6 = 228 degrees is where the
		// seconds hand would be.
		assertEquals(0, Color.alpha(pixel(CENTER, 228, 120, 0, 0))); // no background, no seconds hand (at 38 s)
		assertColor(0xd8dadc, CENTER, 90, 152); // indicators stay
		assertSubdials(false);
		view.clearWasInvalidated();
		// While dimmed, five seconds pass with no timed redraw.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(view.wasInvalidated());
		// A dimmed face is redrawn by the time tick broadcast.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
		assertTrue(view.wasInvalidated());

		controller.stop();
		assertEquals(WatchState.OFF, activity.getWatchFace().getWatchState());
		// Runs the work posted by stop() before the flag is cleared.
		idle();
		view.clearWasInvalidated();
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
		assertFalse(view.wasInvalidated());
		draw();
		assertSubdials(false);

		// Restart and resume bring the face back ON with its subdials.
		controller.restart().resume();
		draw();
		assertSubdials(true);
	}

	@Test
	public void dataLayerServiceHandsChangedItemsToTheStores() {
		// This store is written on the phone side; the watch store keeps -1 until a delivery is
		// applied.
		WeatherStore weather = new WeatherStore(phoneContext);
		weather.setTemperature(280);
		// A non-zero status, 8 here, makes the service leave the store unchanged.
		deliver(weather, 8);
		assertEquals(-1, app.getWeatherStore().getTemperature(), 0);
		deliver(weather, 0);
		assertEquals(280, app.getWeatherStore().getTemperature(), 0);
	}

	private ActivityController<? extends BaseActivity> start(Class<? extends BaseActivity> type) {
		// Counts store loads; the listener is registered before the activity is built, so a load
		// that finishes early is still counted.
		AtomicInteger loads = new AtomicInteger();
		DataItemStore.DataItemStoreListener listener = local -> loads.incrementAndGet();
		app.getSettingsStore().registerListener(listener);
		app.getWeatherStore().registerListener(listener);
		ActivityController<? extends BaseActivity> controller = Robolectric.buildActivity(type).setup();
		activity = controller.get();
		// The loop gives up after 5 s of wall time, so a stuck load fails at the assertion below
		// instead of hanging.
		for (long end = System.nanoTime() + 5_000_000_000L; loads.get() < 2 && System.nanoTime() < end; ) {
			idle(); // the stores load on background threads
		}
		// Both stores, settings and weather, must have reported a load.
		assertEquals(2, loads.get());
		return controller;
	}

	/** The phone commits its store; the watch's data layer service gets the change. */
	private void deliver(DataItemStore store, int status) {
		// The item is committed through the phone client first, so the data API holds the item to
		// fetch.
		store.commitSynchronously(phone);
		// The item's URI is the store's path under the wear scheme, and the first match is used.
		DataItem item = Wearable.DataApi.getDataItems(phone, Uri.parse("wear:" + store.getPath())).await().iterator().next();
		// A new service instance is made for each delivery; the buffer's status decides whether
		// its change event is applied.
		Robolectric.setupService(DataItemListenerService.class)
				.onDataChanged(new DataEventBuffer(new Status(status), List.of(new DataEvent(DataEvent.TYPE_CHANGED, item))));
		// Runs any work the delivery posted to the main looper.
		idle();
	}

	private void draw() {
		idle();
		View view = (View) activity.getWatchFace();
		face = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		texts.clear();
		textX.clear();
		view.draw(new Canvas(face) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// The canvas matrix at the time of the call: its x translation plus the text's x
				// gives the position in bitmap pixels, ignoring any scale or rotation.
				float[] m = new float[9];
				getMatrix().getValues(m);
				texts.add(text);
				textX.add(m[Matrix.MTRANS_X] + x);
				super.drawText(text, x, y, paint);
			}
		});
	}

	/** Pixel at the clock angle deg (0 = 12 o'clock), r px (+ dx, dy) from the place c. */
	private int pixel(float[] c, double deg, double r, int dx, int dy) {
		// Fractions are scaled by the bitmap size, and dx and dy shift by whole pixels after
		// rounding, as assertColor() needs for the neighbouring pixels.
		return face.getPixel((int) Math.round(c[0] * face.getWidth() + r * Math.sin(Math.toRadians(deg))) + dx,
				(int) Math.round(c[1] * face.getHeight() - r * Math.cos(Math.toRadians(deg))) + dy);
	}

	private static boolean near(int rgb, int pixel) {
		// The pixel must have alpha over 200 and summed channel differences under 40: RED against
		// 0xe01010 differs by 1 + 1 + 1 = 3.
		return Color.alpha(pixel) > 200 && Math.abs(Color.red(pixel) - Color.red(rgb)) + Math.abs(Color.green(pixel) - Color.green(rgb))
				+ Math.abs(Color.blue(pixel) - Color.blue(rgb)) < 40;
	}

	/** The colour at the point or a pixel next to it (thin lines are blended at their edges). */
	private void assertColor(int rgb, float[] c, double deg, double r) {
		// i from 0 to 8 gives dx = i % 3 - 1 and dy = i / 3 - 1, the 3 x 3 block around the point;
		// i = 4 is the point itself.
		for (int i = 0; i < 9; i++) {
			if (near(rgb, pixel(c, deg, r, i % 3 - 1, i / 3 - 1))) {
				return;
			}
		}
		// The message reports the wanted RGB and the full ARGB found at the centre pixel.
		throw new AssertionError(String.format("want #%06x at %.0f deg %.0f px, got #%08x", rgb, deg, r, pixel(c, deg, r, 0, 0)));
	}

	/** The date window, the weather arrow at rest and the full battery ring: all shown, or none. */
	private void assertSubdials(boolean shown) {
		// The same colours and points that the first test checks on the full face.
		int[] colors = { 0x3a2626, RED, RED };
		float[][] places = { DATE, WEATHER, BATTERY };
		double[][] points = { { 90, 20 }, { 180, 30 }, { 45, 44.5 } };
		for (int i = 0; i < 3; i++) {
			assertEquals(shown, near(colors[i], pixel(places[i], points[i][0], points[i][1], 0, 0)));
		}
	}

	private boolean onCircle(int rgb, float[] c, double r) {
		// 72 samples, 5 degrees apart.
		for (int deg = 0; deg < 360; deg += 5) {
			if (near(rgb, pixel(c, deg, r, 0, 0))) {
				return true;
			}
		}
		return false;
	}

	/** The next day (after today) that is the given day of week, or 0 for tomorrow. */
	private static Calendar day(int dayOfWeek) {
		// Calendar weekday constants start at 1, so 0 matches none and the loop stops after one
		// day; in every case it moves at least one day, never returning today.
		Calendar c = now();
		do {
			c.add(Calendar.DAY_OF_YEAR, 1);
		} while (dayOfWeek != 0 && c.get(Calendar.DAY_OF_WEEK) != dayOfWeek);
		return c;
	}

	private static Calendar now() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ShadowSystem.currentTimeMillis());
		return c;
	}

	private static void moveTo(Calendar c, int hour, int minute, int second) {
		// Keeps the date from c; milliseconds are zeroed so that seconds hands land exactly on
		// their degree.
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		c.set(Calendar.MILLISECOND, 0);
		// setCurrentTimeMillis reports whether the clock was set, and the assert fails the test if
		// it was not.
		assertTrue(SystemClock.setCurrentTimeMillis(c.getTimeInMillis()));
	}

	/** Moves the clock on, so that the next change is newer than the last. */
	private static void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void idle() {
		// Runs the main looper tasks that are due without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
