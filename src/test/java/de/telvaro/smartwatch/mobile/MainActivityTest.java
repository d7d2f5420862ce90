/*
 * Robolectric tests of the phone MainActivity: its two-tab pager, the watchface page's preview and
 * links, the settings page and where a picked value lands, the startup checks for required
 * components and the application class, and how it reacts to Play services connection and
 * data-layer failures. Store loads and saves finish on other threads, so tests wait through
 * until(), which idles the main looper while it polls. start() hooks a settings-store listener
 * before building the activity, so the first reload can't slip past unseen. Singletons.reset runs
 * after every test because the stores and data layer are shared across tests in one JVM.
 */
package de.telvaro.smartwatch.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.caldevo.library.mobile.model.DataLayerListenerService;
import co.caldevo.library.mobile.model.TemperatureFormat;
import co.caldevo.library.mobile.receivers.NetworkStateReceiver;
import co.caldevo.library.mobile.ui.SimplePagerAdapter;
import co.caldevo.library.mobile.weather.WeatherCheckingService;
import co.caldevo.testing.Singletons;
import co.caldevo.watch.face.aviator.android.wear.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.NodeDataApi;
import com.google.android.gms.wearable.Wearable;

import de.telvaro.smartwatch.mobile.app.WatchApplication;
import de.telvaro.smartwatch.mobile.app.base.MainActivity;
import de.telvaro.smartwatch.mobile.app.model.SettingsStore;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Gives the package name, the file paths and the package-manager shadow; the Config on
	 * activityNeedsTheLibraryApplication swaps in a plain Application for that one test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// Runs after every test, pass or fail, so the next test starts with the singletons reset.
		Singletons.reset();
	}

	/** Idles the main looper until the condition holds (stores load and save on other threads). */
	static void until(BooleanSupplier condition) {
		// Five-second deadline; the condition is checked before any idling, so one that already
		// holds returns at once.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			// Fails with "timed out" rather than spinning forever when the background work never
			// completes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs the tasks other threads posted to the paused main looper; the yield then gives
			// those threads a turn before the next check.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
	}

	/** Starts MainActivity and waits until the settings page has reloaded its store. */
	private ActivityController<MainActivity> start() {
		AtomicBoolean reloaded = new AtomicBoolean();
		// Registered before setup so the reload that activity creation triggers can't be missed;
		// any callback sets the flag, whatever its argument.
		WatchApplication.getWatchApplication().getSettingsStore().registerListener(local -> reloaded.set(true));
		// setup() drives create, start, resume and visible in one call.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		until(reloaded::get);
		return controller;
	}

	private static PreferenceScreen settings(MainActivity activity) {
		ViewPager pager = activity.findViewById(R.id.activity_main_view_pager);
		// Position 1 of the pager adapter must be the settings PreferenceFragment; if the page
		// order changes, these casts throw ClassCastException.
		return ((PreferenceFragment) ((SimplePagerAdapter) pager.getAdapter()).getItem(1)).getPreferenceScreen();
	}

	@Test
	public void tabsAndPagesFollowEachOther() {
		MainActivity activity = start().get();
		ActionBar bar = activity.getActionBar();
		ViewPager pager = activity.findViewById(R.id.activity_main_view_pager);
		assertEquals("Watchface", bar.getTabAt(0).getText());
		assertEquals("Settings", bar.getTabAt(1).getText());
		bar.selectTab(bar.getTabAt(1));
		// Switching the page goes through a fragment transaction, so the looper is idled before
		// the page and its fragment's visibility are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(((SimplePagerAdapter) pager.getAdapter()).getItem(1).isVisible());
		// The reverse direction needs no idling: moving the pager updates the selected tab at
		// once.
		pager.setCurrentItem(0);
		assertEquals(0, bar.getSelectedNavigationIndex());
	}

	@Test
	public void watchfacePageShowsPreviewAndOpensLinks() {
		MainActivity activity = start().get();
		ImageView preview = activity.findViewById(R.id.activity_main_img_watch);
		// The default display (320x470 px) is a large screen: l_ic_watch is 240 px wide.
		assertEquals(240, preview.getDrawable().getIntrinsicWidth());
		activity.findViewById(R.id.activity_main_btn_rate_us).performClick();
		// Rate-us opens the market details page of this app's own package.
		assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());
		activity.findViewById(R.id.activity_main_btn_more_faces).performClick();
		assertEquals(Uri.parse("http://faces-shop.example/redirect/"), shadowOf(activity).getNextStartedActivity().getData());
		// With activity checks on, Robolectric's startActivity throws ActivityNotFoundException
		// for an intent that nothing resolves, so the second click takes the path that shows the
		// toast.
		shadowOf(app).checkActivities(true); // no store app on the device
		activity.findViewById(R.id.activity_main_btn_rate_us).performClick();
		assertEquals("No app store found.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickedColourIsStoredAndCommitted() throws Exception {
		MainActivity activity = start().get();
		PreferenceScreen screen = settings(activity);
		// Defaults before any change: Red, Fahrenheit and Medium.
		assertEquals("Red", screen.getPreference(0).getSummary());
		assertEquals("Fahrenheit", screen.getPreference(1).getSummary());
		assertEquals("Medium", screen.getPreference(2).getSummary());

		screen.getPreference(0).performClick(screen);
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// The colour dialog lists 11 entries; entry 1 is Green.
		assertEquals(11, list.getAdapter().getCount());
		TextView green = (TextView) list.getAdapter().getView(1, null, list);
		assertEquals("Green", green.getText().toString());
		// The swatch is the left compound drawable; its colour 0xff189564 is the stored "#189564"
		// with a full alpha byte added in front.
		assertEquals(0xff189564, ((GradientDrawable) green.getCompoundDrawables()[0]).getColor().getDefaultColor());
		// Selects position 1 with id 1; no view is needed for the click.
		list.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Green", screen.getPreference(0).getSummary());
		// getColor takes a default, null here, so a missing value would fail the equality.
		assertEquals("#189564", WatchApplication.getWatchApplication().getSettingsStore().getColor(null));
		// The commit also reached the data layer: the first item under "wear:" plus the store path
		// holds the same value under v_color.
		DataItem item = Wearable.DataApi.getDataItems(null, Uri.parse("wear:" + SettingsStore.PATH)).await().iterator().next();
		assertEquals("#189564", DataMap.fromByteArray(item.getData()).getString("v_color"));
		File file = app.getFileStreamPath("data_item_store_settings");
		// The local file is written later on another thread, so it is polled until it exists and
		// holds the new colour.
		until(() -> file.exists() && "#189564".equals(DataMap.fromByteArray(read(file)).getString("v_color")));
	}

	private static byte[] read(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (Exception e) {
			// A missing or half-written file reads as an empty DataMap, whose v_color is null, so
			// the poll keeps going instead of throwing.
			return new DataMap().toByteArray();
		}
	}

	// A restarted app reads its local file; the store update rebuilds the screen
	@Test
	public void restartShowsStoredValues() {
		// A separate store on the same application writes the file before the activity exists.
		SettingsStore saved = new SettingsStore(app);
		saved.setColor("#8d5185");
		saved.setTemperatureFormat(TemperatureFormat.CELSIUS);
		saved.setHandType("bold");
		saved.commitSynchronously(null);
		((NodeDataApi) Wearable.DataApi).clear();

		// The data layer was cleared just above, so Purple, Celsius and Bold can only come from
		// the local file written by the store; "#8d5185" shows as Purple.
		PreferenceScreen screen = settings(start().get());
		assertEquals("Purple", screen.getPreference(0).getSummary());
		assertEquals("Celsius", screen.getPreference(1).getSummary());
		assertEquals("Bold", screen.getPreference(2).getSummary());
	}

	@Test
	public void missingComponentsStopTheActivity() {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		// Removals add up, so the messages below hold only if the activity checks
		// NetworkStateReceiver first, then WeatherCheckingService, then DataLayerListenerService,
		// and names the first one it finds missing.
		pm.removeService(new ComponentName(app, DataLayerListenerService.class));
		assertStops("DataLayerListenerService");
		pm.removeService(new ComponentName(app, WeatherCheckingService.class));
		assertStops("WeatherCheckingService");
		pm.removeReceiver(new ComponentName(app, NetworkStateReceiver.class));
		assertStops("NetworkStateReceiver");
	}

	@Test
	@Config(application = Application.class)
	public void activityNeedsTheLibraryApplication() {
		assertStops("SmartWatchApplication");
	}

	private static void assertStops(String missing) {
		// Only create() runs; the check must throw IllegalStateException during creation, with a
		// message that starts with the missing name.
		IllegalStateException e = assertThrows(IllegalStateException.class, () -> Robolectric.buildActivity(MainActivity.class).create());
		// Passes the message as the failure text, so a mismatch shows what was thrown.
		assertTrue(e.getMessage(), e.getMessage().startsWith(missing));
	}

	@Test
	public void startConnectsAndStopDisconnects() {
		ActivityController<MainActivity> controller = start();
		assertTrue(controller.get().getGoogleApiClient().isConnected());
		// The session lines come from the FlurryAgent stub, which only logs, so they are read back
		// from ShadowLog.
		assertEquals("session started", lastFlurryLog());
		// pause comes before stop, as in a real lifecycle.
		controller.pause().stop();
		assertFalse(controller.get().getGoogleApiClient().isConnected());
		assertEquals("session ended", lastFlurryLog());
	}

	private static String lastFlurryLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FlurryAgent");
		// Takes the newest entry; with nothing logged under the tag, get(-1) throws
		// IndexOutOfBoundsException.
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void connectionFailuresAreResolvedOrShown() {
		MainActivity activity = start().get();
		// A failure with no resolution is expected to show an error dialog; idling lets it appear.
		activity.onConnectionFailed(new ConnectionResult(ConnectionResult.NETWORK_ERROR));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Dismissed so that the dialog does not stay showing while the next case runs.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();

		Intent resolve = new Intent("resolve");
		// With a resolution the activity starts the intent sender with request code 1001; through
		// the PendingIntent, Robolectric also records the "resolve" activity it launches.
		activity.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
				PendingIntent.getActivity(activity, 0, resolve, PendingIntent.FLAG_IMMUTABLE)));
		assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		assertEquals("resolve", shadowOf(app).getNextStartedActivity().getAction());

		// The result's status alone is NETWORK_ERROR; its data item is null, and the call must
		// still end in the failure toast.
		activity.onResult(new DataApi.DataItemResult() {
			public DataItem getDataItem() {
				return null;
			}

			public Status getStatus() {
				return new Status(ConnectionResult.NETWORK_ERROR);
			}
		});
		assertEquals("Couldn't communicate with watch.", ShadowToast.getTextOfLatestToast());
	}
}
