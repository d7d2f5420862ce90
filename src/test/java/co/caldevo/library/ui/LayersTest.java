/*
 * Tests the layer kit through a WatchFaceView placed in a plain Activity. Each test adds layers
 * and calls attach() to put the view on screen and run its posted work. It then calls draw() to
 * paint the view into a fresh ARGB bitmap while recording every drawText string. Assertions read
 * pixels through pixel(), which takes offsets from the face centre and angles clockwise from 12
 * o'clock. Time-driven layers follow Robolectric's clock, which tests set through SystemClock
 * before drawing. The compass test swaps in another face, and the helpers always act on the
 * current one.
 */
package co.caldevo.library.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowView;

import co.caldevo.library.ui.activities.AnotherWatchFaceActivity;
import co.caldevo.library.ui.activities.AnotherWatchFaceActivity.RefreshRate;
import co.caldevo.library.ui.activities.AnotherWatchFaceActivity.WatchState;
import co.caldevo.library.ui.views.WatchFace;
import co.caldevo.library.ui.views.WatchFaceView;
import co.caldevo.library.ui.views.layers.*;
import co.caldevo.testing.Singletons;
import co.caldevo.testing.WatchTestRunner;

/** The layer kit as another face would use it: a WatchFaceView in an activity, drawn into a bitmap. */
@RunWith(WatchTestRunner.class)
// The face reads System.currentTimeMillis(): instrumented, it follows Robolectric's clock.
@Config(manifest = "watch/AndroidManifest.xml", instrumentedPackages = "co.caldevo.library.ui.views")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayersTest {
	/**
	 * Opaque ARGB values, so a pixel inside a drawn box equals the constant exactly, while a pixel
	 * that was never drawn reads 0.
	 */
	private static final int RED = 0xffdf0f0f, GREEN = 0xff2e9e3e, BLUE = 0xff1e88e5;

	/**
	 * JUnit builds a new instance for each test, so every test gets its own set-up activity;
	 * attach() makes the face its content view.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Not final, because the compass test replaces it with the face owned by a CompassFace
	 * activity.
	 */
	private WatchFaceView face = new WatchFaceView(activity);
	/**
	 * Strings passed to drawText during the last draw(), in drawing order.
	 */
	private final List<String> texts = new ArrayList<>();
	private Bitmap bitmap;

	@After
	public void tearDown() {
		// Clears process-wide statics so that the next test's Application starts from fresh
		// singletons.
		Singletons.reset();
	}

	@Test
	public void faceInitsDrawsInOrderPassesStateAndRefreshesByRate() {
		// Each callback is logged as name plus event, so the order across both layers can be
		// compared as one list.
		List<String> calls = new ArrayList<>();
		face.addLayer(recorder("a", calls));
		face.addLayer(recorder("b", calls));
		// The layers are added before the view is attached, and attaching runs init on each in the
		// order they were added.
		attach();
		face.setWatchState(WatchState.DIMMED);
		assertEquals(List.of("a init", "b init", "a DIMMED", "b DIMMED"), calls);
		calls.clear();
		draw();
		assertEquals(List.of("a draw", "b draw"), calls);

		ShadowView view = shadowOf(face);
		face.setRefreshRate(RefreshRate.FASTEST);
		// Runs the work posted by the rate change before the flag is cleared, so that only a later
		// timed redraw can set it again.
		idle();
		view.clearWasInvalidated();
		// At FASTEST, a redraw must come within 66 ms of clock time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(66));
		assertTrue(view.wasInvalidated());
		face.setRefreshRate(RefreshRate.ONCE_PER_MINUTE); // the minute tick redraws instead
		idle();
		view.clearWasInvalidated();
		// No minute tick is broadcast here, so two minutes pass with no invalidation at this rate.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertFalse(view.wasInvalidated());
	}

	@Test // Place, turn, visibility and hide-when-not-active
	public void basicLayersArePlacedTurnedAndHidden() {
		// A 20 x 40 box at positionX 0.25 sits w/4 left of the centre; turned 90 degrees, it spans
		// 40 px across and 20 px down.
		DrawableLayer turned = add(box(RED, 20, 40));
		turned.setPositionX(0.25f);
		turned.setRotation(90);
		add(box(GREEN, 10, 10)).setVisible(false);
		DrawableLayer onlyOn = add(box(BLUE, 10, 10));
		onlyOn.setPositionY(0.75f);
		onlyOn.setHideWhenNotActive(true);
		attach();
		face.setWatchState(WatchState.ON);
		draw();
		float w = face.getWatchFaceWidth(), h = face.getWatchFaceHeight();
		// 15 px left of the box centre lies inside the turned box (half width 20) but would lie
		// outside the unturned one (half width 10).
		assertEquals(RED, pixel(-w / 4 - 15, 0, 0, 0)); // 40 wide once turned
		// 15 px above the box centre lies outside the turned box, whose half height is 10.
		assertEquals(0, pixel(-w / 4, -15, 0, 0));
		// The invisible green box is not drawn, so the centre stays transparent.
		assertEquals(0, pixel(0, 0, 0, 0));
		// positionY 0.75 puts the blue box h/4 below the centre.
		assertEquals(BLUE, pixel(0, h / 4, 0, 0));
		// Once dimmed, the hide-when-not-active layer is skipped.
		face.setWatchState(WatchState.DIMMED);
		draw();
		assertEquals(0, pixel(0, h / 4, 0, 0));
	}

	@Test // Compound layers, text, wrapped and masked layers
	public void compoundTextAndMaskedLayersDrawTheirParts() {
		CompoundBasicLayer group = new CompoundBasicLayer();
		// The group sits w/4 right of the centre and its child adds h/4 down, so the child lands
		// at (w/4, h/4).
		group.setPositionX(0.75f);
		DrawableLayer child = new DrawableLayer();
		child.setDrawable(box(RED, 10, 10));
		child.setPositionY(0.75f);
		group.addLayer(child);
		face.addLayer(group);
		TextLayer text = new TextLayer();
		text.setText("Hi");
		text.setTextSize(40);
		text.setPositionY(0.2f);
		face.addLayer(text);
		XfermodeLayer masked = new XfermodeLayer();
		DrawableLayer green = new DrawableLayer();
		green.setDrawable(box(GREEN, 30, 30));
		masked.setWrappedLayer(green);
		// The mask is the same 30 x 30 size, cut to an oval of radius 15.
		GradientDrawable round = (GradientDrawable) box(RED, 30, 30);
		round.setShape(GradientDrawable.OVAL);
		masked.setMask(round);
		// DST_IN keeps the wrapped layer's pixels only where the mask is opaque.
		masked.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		face.addLayer(masked);
		attach();
		draw();
		float w = face.getWatchFaceWidth(), h = face.getWatchFaceHeight();
		assertEquals(RED, pixel(w / 4, h / 4, 0, 0)); // the places add up
		// (8, 8) is about 11.3 px from the centre, which is inside the radius of 15.
		assertEquals(GREEN, pixel(8, 8, 0, 0)); // inside the round mask only
		// (13, 13) is about 18.4 px out: inside the green square but outside the oval, so it is
		// cleared.
		assertEquals(0, pixel(13, 13, 0, 0));
		// Only the text layer calls drawText, and it does so once per draw.
		assertEquals(List.of("Hi"), texts);
		assertTrue(text.measureText("WW") > text.measureText("ii"));
	}

	@Test
	public void timeLayersShowTheFacesTime() {
		// Picks the first Wednesday after today, so the weekday texts are known; the day of month
		// is whatever that date gives.
		Calendar c = now();
		do {
			c.add(Calendar.DAY_OF_YEAR, 1);
		} while (c.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY);
		c.set(Calendar.HOUR_OF_DAY, 13);
		c.set(Calendar.MINUTE, 20);
		c.set(Calendar.SECOND, 45);
		SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
		DigitalClockLayer clock24 = new DigitalClockLayer();
		clock24.setIs24hMode(true);
		DayOfWeekLayer formatted = new DayOfWeekLayer();
		// The formatter receives the Calendar day value, which is 4 for Wednesday, and its result
		// replaces the default short name.
		formatted.setDayOfWeekFormatter(day -> "day " + day);
		for (BasicLayer layer : new BasicLayer[] { clock24, new DigitalClockLayer(), new AmPmLayer(), new DayOfWeekLayer(), formatted,
				new DayOfMonthLayer(), hand(new HourHandLayer(), RED), hand(new MinuteHandLayer(), GREEN), hand(new SecondsHandLayer(), BLUE) }) {
			face.addLayer(layer);
		}
		attach();
		draw();
		// The 12-hour clock pads 1 pm as 01, and the texts come in the order the layers were
		// added.
		assertEquals(List.of("13:20", "01:20", "pm", "WED", "day 4", String.valueOf(c.get(Calendar.DAY_OF_MONTH))), texts);
		assertEquals(RED, pixel(0, 0, 40, 30)); // 30 degrees an hour, half a degree a minute
		// 20 minutes at 6 degrees a minute gives 120. At 30 px out, the 6 px bar covers about 5.7
		// degrees on each side, so a small lean from the seconds still hits it.
		assertEquals(GREEN, pixel(0, 0, 120, 30));
		// 45 s at 6 degrees a second gives 270, pointing left.
		assertEquals(BLUE, pixel(0, 0, 270, 30));
	}

	@Test
	public void progressLayersShowTheirShare() {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the wheel starts from the wall clock
		RoundProgressLayer round = new RoundProgressLayer();
		round.setProgressDrawable(box(RED, 100, 100));
		// A quarter of progress fills one quadrant of the 100 x 100 drawable.
		round.setProgress(0.25f);
		round.setPositionX(0.25f);
		face.addLayer(round);
		PointerProgressLayer pointer = new PointerProgressLayer();
		pointer.setPointerDrawable(pointing(BLUE));
		pointer.setStartAngle(90);
		pointer.setAngleRange(720); // at most a turn
		// With the range held to one turn, half progress from 90 degrees lands at 90 + 180 = 270;
		// a full 720-degree range would have landed back at 90.
		pointer.setProgress(0.5f);
		pointer.setPositionX(0.75f);
		face.addLayer(pointer);
		RectangleProgressLayer bar = new RectangleProgressLayer();
		// Half progress in the default colour; the checks at 3 % of the height above and below the
		// centre tell the filled half from the empty one.
		bar.setProgress(0.5f);
		face.addLayer(bar);
		RectangleProgressLayer turned = new RectangleProgressLayer();
		turned.setProgressColor(RED);
		turned.setHorizontalShift(0.25f); // a quarter of the width
		turned.setProgressRotation(90); // about the face centre
		face.addLayer(turned);
		SpinningWheelLayer wheel = new SpinningWheelLayer();
		wheel.setWheelDrawable(pointing(GREEN));
		wheel.setPositionY(0.85f);
		face.addLayer(wheel);
		attach();
		draw();
		float w = face.getWatchFaceWidth(), h = face.getWatchFaceHeight();
		assertEquals(RED, pixel(-w / 4, 0, 315, 30)); // the last quarter of a turn
		// 45 and 200 degrees fall in the first three quarters of the turn, which stay empty at
		// 0.25 progress.
		assertEquals(0, pixel(-w / 4, 0, 45, 30));
		assertEquals(0, pixel(-w / 4, 0, 200, 30));
		assertEquals(BLUE, pixel(w / 4, 0, 270, 30));
		assertEquals(0xffffffff, pixel(0, h * 0.03f, 0, 0)); // the lower half of the bar
		assertEquals(0, pixel(0, -h * 0.03f, 0, 0));
		assertEquals(RED, pixel(0, w / 4, 0, 0)); // the shifted bar, turned a quarter, stands below the centre
		// The wheel at positionY 0.85 sits 0.35 h below the centre, and at the start its bar
		// points up.
		assertEquals(GREEN, pixel(0, h * 0.35f, 0, 30));
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 15_000);
		draw();
		assertEquals(GREEN, pixel(0, h * 0.35f, 90, 30)); // 6 degrees a second
	}

	@Test
	public void compassTurnsWithTheRotationSensorWhileOn() {
		// The rotation sensor is registered before the activity is built, so the compass can find
		// it.
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		shadowOf(sensors).addSensor(rotation);
		ActivityController<CompassFace> controller = Robolectric.buildActivity(CompassFace.class).setup();
		// From here on, draw() and pixel() use this activity's face.
		face = (WatchFaceView) controller.get().getWatchFace();
		// A rotation vector holds sin(angle / 2) per axis, so sin(45 degrees) on z is a 90-degree
		// turn about the axis out of the screen.
		float[] quarterTurn = { 0, 0, (float) Math.sin(Math.PI / 4) };
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, quarterTurn).build());
		draw();
		assertEquals(RED, pixel(0, 0, 90, 30));
		controller.pause();
		// This zero reading is sent after pause(); the blue check at 90 degrees shows that the
		// heading did not follow it.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[3]).build());
		draw();
		assertEquals(BLUE, pixel(0, 0, 90, 30)); // no longer listening
	}

	@Test
	public void weatherIconLayerShowsTheIconOfTheCode() {
		WeatherIconLayer icon = new WeatherIconLayer();
		face.addLayer(icon);
		attach();
		// setIcon takes the icon code and the face's scaled drawable source; with this code, the
		// icon's art covers the centre.
		icon.setIcon("10n", face.getScaledDrawable());
		draw();
		assertEquals(0xff17406b, pixel(0, 0, 0, 0));
		// An unknown code with a null source leaves the centre empty.
		icon.setIcon("99x", null);
		draw();
		assertEquals(0, pixel(0, 0, 0, 0));
		icon.setIcon("13d", face.getScaledDrawable());
		// A null code clears the icon set just before, so nothing is drawn.
		icon.setIcon(null, null);
		draw();
		assertEquals(0, pixel(0, 0, 0, 0));
	}

	/** A face with a compass, red while ON and blue otherwise. */
	public static class CompassFace extends AnotherWatchFaceActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			CompassLayer compass = new CompassLayer();
			compass.setActiveDrawable(pointing(RED));
			compass.setDimmedDrawable(pointing(BLUE));
			getWatchFace().addLayer(compass);
		}
	}

	/**
	 * Setting the face as content lays it out and attaches it; the idle then runs posted work, and
	 * layers get init at this point.
	 */
	private void attach() {
		activity.setContentView(face);
		idle();
	}

	private void draw() {
		// Runs pending looper work first, so that state changes and layout take effect before
		// painting.
		idle();
		// A new bitmap for every draw starts fully transparent, so a pixel value of 0 means
		// nothing was drawn there.
		bitmap = Bitmap.createBitmap(face.getWidth(), face.getHeight(), Bitmap.Config.ARGB_8888);
		texts.clear();
		// The anonymous Canvas records each drawText string and still draws it.
		face.draw(new Canvas(bitmap) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				super.drawText(text, x, y, paint);
			}
		});
	}

	/** The pixel r px from (dx, dy) off the face centre, at the clock angle deg. */
	private int pixel(float dx, float dy, double deg, double r) {
		// Angles run clockwise from 12 o'clock and y grows downwards, hence the minus cos: deg 90
		// with r 30 lands 30 px right of (dx, dy), and deg 0 lands 30 px above it.
		return bitmap.getPixel((int) Math.round(face.getWatchFaceCenter().x + dx + r * Math.sin(Math.toRadians(deg))),
				(int) Math.round(face.getWatchFaceCenter().y + dy - r * Math.cos(Math.toRadians(deg))));
	}

	private DrawableLayer add(Drawable drawable) {
		DrawableLayer layer = new DrawableLayer();
		layer.setDrawable(drawable);
		face.addLayer(layer);
		// Returned so the test can place, turn or hide the layer after adding it.
		return layer;
	}

	private static Drawable box(int color, int width, int height) {
		GradientDrawable box = new GradientDrawable();
		box.setColor(color);
		// setSize gives the drawable the intrinsic size that the layer draws at, which the edge
		// checks above depend on.
		box.setSize(width, height);
		return box;
	}

	/** A bar from the centre upwards, 40 px long. */
	private static Drawable pointing(int color) {
		// The 40 px bottom inset makes the drawable 80 px tall, with the 6 x 40 bar in its top
		// half, so centring the drawable on a point starts the bar there.
		return new InsetDrawable(box(color, 6, 40), 0, 0, 0, 40);
	}

	/**
	 * Sets the bar and returns the same layer, so hands can be built inside an array literal.
	 */
	private static DrawableLayer hand(DrawableLayer hand, int color) {
		hand.setDrawable(pointing(color));
		return hand;
	}

	private static BasicLayer recorder(String name, List<String> calls) {
		// Overrides only the three callbacks under test, and each one appends to the shared list.
		return new BasicLayer() {
			@Override
			public void init(WatchFace watchFace) {
				calls.add(name + " init");
			}

			@Override
			public void onWatchStateChanged(WatchFace watchFace, WatchState state) {
				calls.add(name + " " + state);
			}

			@Override
			public void onDraw(WatchFace watchFace, Canvas canvas) {
				calls.add(name + " draw");
			}
		};
	}

	private static Calendar now() {
		Calendar c = Calendar.getInstance();
		// Reads Robolectric's clock, the one the face follows.
		c.setTimeInMillis(ShadowSystem.currentTimeMillis());
		return c;
	}

	private static void idle() {
		// Runs every task already due on the main looper without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
