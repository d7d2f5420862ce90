/*
 * Runs a MainActivity subclass against the binder registered in bindStandIn(), driving in-app
 * billing from product loading to purchase results and error dialogs. Product details, owned items
 * and response codes are set on BillingServiceStandIn before start(). start() builds the activity
 * and idles the main looper so binding and loading complete. A purchase is finished by passing a
 * result straight to onActivityResult.
 */
package de.telvaro.smartwatch.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import co.caldevo.library.mobile.billing.BillingResponseException;
import co.caldevo.library.mobile.billing.ProductDetails;
import co.caldevo.testing.Singletons;

import com.android.vending.billing.BillingServiceStandIn;

import de.telvaro.smartwatch.mobile.app.base.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/** A face that sells one product, as the library's subclasses do. */
	public static class ShopActivity extends MainActivity {
		/**
		 * Filled by onProductsLoaded and null until products arrive.
		 */
		ArrayList<ProductDetails> products;
		Set<String> bought;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestInAppBilling();
		}

		@Override
		protected ArrayList<String> getAvailableInAppProducts() {
			return new ArrayList<String>(List.of("face_pack"));
		}

		@Override
		protected void onProductsLoaded(ArrayList<ProductDetails> availableProducts, HashSet<String> boughtProducts) {
			products = availableProducts;
			// Copied into a new set, so later changes to the passed set do not show here.
			bought = new HashSet<String>(boughtProducts);
		}

		void purchaseResult(int responseCode, String purchaseJson) {
			// Request code 1002 with RESULT_OK, plus the response code and purchase JSON extras
			// that the activity reads.
			onActivityResult(1002, RESULT_OK, new Intent().putExtra("RESPONSE_CODE", responseCode)
					.putExtra("INAPP_PURCHASE_DATA", purchaseJson));
		}

		/**
		 * Lets the test call requestInAppBilling a second time.
		 */
		void requestAgain() {
			requestInAppBilling();
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void bindStandIn() {
		// A bind to the billing intent with the com.android.vending package connects to this
		// binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), BillingServiceStandIn.binder(app));
	}

	@After
	public void tearDown() {
		Singletons.reset();
	}

	private ShopActivity start() {
		ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
		// Runs the posted binding and product loading, so the callbacks have run by the time
		// start() returns.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void productsLoadAndABoughtProductIsAdded() {
		BillingServiceStandIn.addProduct("face_pack", "{\"productId\":\"face_pack\",\"type\":\"inapp\",\"price\":\"$0.99\"}");
		// Owned but not offered, yet it still appears among the bought products.
		BillingServiceStandIn.setOwned("old_face");
		ShopActivity activity = start();
		assertEquals("$0.99", activity.products.get(0).getPrice());
		assertEquals(Set.of("old_face"), activity.bought);

		activity.buyItem("face_pack");
		// buyItem starts an activity that carries the SKU in the sku extra.
		assertEquals("face_pack", shadowOf(app).getNextStartedActivity().getStringExtra("sku"));
		// Response 0 with the product's JSON adds the product to the bought set.
		activity.purchaseResult(0, "{\"productId\":\"face_pack\"}");
		assertEquals(Set.of("old_face", "face_pack"), activity.bought);
		// A second request after loading throws IllegalStateException.
		assertThrows(IllegalStateException.class, activity::requestAgain);
	}

	@Test
	public void errorCodesShowTheirMessages() {
		// With the service answering 3, loading fails and a dialog shows the matching message.
		BillingServiceStandIn.setResponseCode(3);
		ShopActivity activity = start();
		assertEquals("Billing is not available on this device.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// A purchase result of 7 brings up a dialog with its own message.
		activity.purchaseResult(7, null);
		assertEquals("You already own this item.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// A code with no message of its own falls back to the generic text, with the number in
		// brackets.
		assertEquals("Unknown billing error (42).", BillingResponseException.getReadableResponseMessage(42));
	}
}
