/*
 * Writes static fields of library classes back to start values through reflection, then empties
 * the Wearable data API's stored items and resets the billing state in BillingServiceStandIn. The
 * instances become null, BUS gets a new EventBus and sErrorDuringUpdate becomes false. Any later
 * store, bus or database lookup then starts over for the next test.
 */
package co.caldevo.testing;

import co.caldevo.library.mobile.SmartWatchApplication;
import co.caldevo.library.mobile.model.CitiesDatabase;
import co.caldevo.library.mobile.ui.ScaledDrawable;
import co.caldevo.library.mobile.weather.WeatherCheckingService;
import co.caldevo.library.model.datastores.DataItemStoreContainer;

import com.android.vending.billing.BillingServiceStandIn;
import com.google.android.gms.wearable.NodeDataApi;
import com.google.android.gms.wearable.Wearable;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new Application in the same class loader, so the process-wide
 * singletons are cleared after each test; call reset() from an @After method.
 */
public final class Singletons {

	private Singletons() {
	}

	public static void reset() {
		set(DataItemStoreContainer.class, "sInstance", null);
		set(SmartWatchApplication.class, "BUS", new EventBus());
		set(ScaledDrawable.class, "instance", null);
		set(CitiesDatabase.class, "sInstance", null);
		set(WeatherCheckingService.class, "sErrorDuringUpdate", false);
		((NodeDataApi) Wearable.DataApi).clear();
		BillingServiceStandIn.reset();
	}

	private static void set(final Class<?> type, final String name, final Object value) {
		// setAccessible is needed because these statics are private, and a renamed or missing
		// field surfaces as IllegalStateException, so the test fails instead of keeping stale
		// state.
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
