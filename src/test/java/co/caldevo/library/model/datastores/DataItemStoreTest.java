/*
 * Robolectric tests of data item stores as the watch app holds them. Values committed by a store
 * on the phone's storage context reload into the watch store through the data layer. Changes merge
 * per key, and the newer change wins. The listener service routes a changed item only to the store
 * whose path matches exactly. Listeners record each callback in calls, tagged with its local flag
 * and its thread.
 */
package co.caldevo.library.model.datastores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.NodeDataApi;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import co.caldevo.library.mobile.model.WeatherStore;
import co.caldevo.testing.Singletons;
import co.caldevo.testing.WatchTestRunner;
import de.telvaro.smartwatch.app.WatchApplication;

/** The stores as the watch app holds them; a second WeatherStore on the phone's storage plays the phone. */
@RunWith(WatchTestRunner.class)
// Change dates come from System.currentTimeMillis(): instrumented, it follows Robolectric's clock.
@Config(manifest = "watch/AndroidManifest.xml", instrumentedPackages = "co.caldevo.library.model.datastores")
public class DataItemStoreTest {
	private final WatchApplication app = (WatchApplication) RuntimeEnvironment.getApplication();
	/**
	 * A device-protected storage context gives the phone's store its own files, apart from the
	 * watch store's.
	 */
	private final Context phoneContext = app.createDeviceProtectedStorageContext();
	private final GoogleApiClient client = new GoogleApiClient.Builder(app).build();
	/**
	 * Each listener callback adds "<local> on main" or "<local> elsewhere".
	 */
	private final List<String> calls = new ArrayList<>();

	@After
	public void tearDown() {
		Singletons.reset();
	}

	@Test // commitSynchronously, reload from the data layer or the local file, listeners on the main thread
	public void committedValuesReloadFromTheDataLayerOrTheLocalFile() {
		WeatherStore phone = new WeatherStore(phoneContext);
		phone.setTemperature(280.5);
		phone.setWeatherIcon("10d");
		// Writes to the data layer before returning, so the watch reload sees the values at once.
		phone.commitSynchronously(client);
		WeatherStore watch = app.getWeatherStore();
		reload(watch);
		assertEquals(280.5, watch.getTemperature(), 0);
		assertEquals("10d", watch.getWeatherIcon());
		watch.notifyStoreUpdated();
		idle();
		// The listener registered by reload reported false; then notifyStoreUpdated reported true.
		// Both calls ran on the main thread.
		assertEquals(List.of("false on main", "true on main"), calls);

		((NodeDataApi) Wearable.DataApi).clear(); // the data layer forgets; the phone keeps its file
		WeatherStore phoneRestarted = new WeatherStore(phoneContext);
		// The data layer is now empty, yet a fresh store still reloads the icon from the phone's
		// local file.
		reload(phoneRestarted);
		assertEquals("10d", phoneRestarted.getWeatherIcon());
	}

	@Test // Per key the newer change wins
	public void newerChangesWinTheMerge() {
		WeatherStore phone = new WeatherStore(phoneContext), watch = app.getWeatherStore();
		phone.setCity("Oslo");
		phone.setCondition("Rain");
		// Each step moves the clock on, so the watch's edits are newer than the phone's first
		// edits, and the phone's Snow is newer still.
		step();
		watch.setCity("Bergen");
		watch.setCondition("Clear");
		step();
		phone.setCondition("Snow");
		phone.commitSynchronously(client);
		// Reloading merges the committed phone values into the watch's own values.
		reload(watch);
		// Bergen beats Oslo and Snow beats Clear, so the merge is decided per key, not per store.
		assertEquals("Bergen", watch.getCity());
		assertEquals("Snow", watch.getCondition());
	}

	@Test // commit, routing by exact path, one store a path
	public void containerRoutesChangedItemsByExactPath() {
		WeatherStore phone = new WeatherStore(phoneContext);
		phone.setCity("Oslo");
		// commit is asynchronous; idling the main looper lets it reach the data layer before the
		// item is read.
		phone.commit(client);
		idle();
		DataItem item = Wearable.DataApi.getDataItems(client, Uri.parse("wear:/weather")).await().iterator().next();
		DataItemListenerService service = Robolectric.setupService(DataItemListenerService.class);
		// A change on /weather/old, which only starts with the store's path, and a deletion of
		// /weather must both leave the store untouched.
		service.onDataChanged(events(new DataEvent(DataEvent.TYPE_CHANGED, PutDataRequest.create("/weather/old").setData(item.getData())),
				new DataEvent(DataEvent.TYPE_DELETED, item)));
		assertNull(app.getWeatherStore().getCity());
		// Only a change on exactly /weather reaches the store.
		service.onDataChanged(events(new DataEvent(DataEvent.TYPE_CHANGED, item)));
		assertEquals("Oslo", app.getWeatherStore().getCity());
		// The container already holds the app's WeatherStore, so adding a second one throws.
		assertThrows(IllegalArgumentException.class, () -> DataItemStoreContainer.getInstance().addStore(new WeatherStore(app)));
	}

	private void reload(DataItemStore store) {
		// Registers a fresh listener, reloads, then idles the main looper for up to five seconds
		// of real time until the listener fires, because a local-file load finishes on another
		// thread. It then requires exactly one new call, so a second reload on the same store,
		// which would fire two listeners, would fail this check.
		int before = calls.size();
		store.registerListener(local -> calls.add(local + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " elsewhere")));
		store.reload(client);
		for (long end = System.nanoTime() + 5_000_000_000L; calls.size() == before && System.nanoTime() < end; ) {
			idle(); // the local file loads on a background thread
		}
		assertEquals(before + 1, calls.size());
	}

	private static DataEventBuffer events(DataEvent... events) {
		return new DataEventBuffer(new Status(0), List.of(events));
	}

	/** Moves the clock on, so that the next change is newer than the last. */
	private static void step() {
		// Advances the main looper's clock by one second and runs anything that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
