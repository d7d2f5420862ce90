/* Stand-in for the Play Store's in-app billing service: not the real service; it answers unpaid (nothing owned, no products) unless a test's own call says otherwise. */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingServiceStandIn {
	private static final List<String> owned = new ArrayList<>();
	private static final Map<String, String> products = new LinkedHashMap<>();
	private static Integer responseCode;

	private BillingServiceStandIn() {
	}

	public static synchronized void setOwned(String... skus) {
		owned.clear();
		owned.addAll(List.of(skus));
	}

	public static synchronized void addProduct(String sku, String detailsJson) {
		products.put(sku, detailsJson);
	}

	/** Every later call answers only this RESPONSE_CODE. */
	public static synchronized void setResponseCode(int code) {
		responseCode = code;
	}

	public static synchronized void reset() {
		owned.clear();
		products.clear();
		responseCode = null;
	}

	private static Bundle answer(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	public static IBinder binder(final Context context) {
		return new IInAppBillingService.Stub() {
			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
				synchronized (BillingServiceStandIn.class) {
					if (responseCode != null) {
						return answer(responseCode);
					}
					ArrayList<String> details = new ArrayList<>();
					for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
						if (products.containsKey(sku)) {
							details.add(products.get(sku));
						}
					}
					Bundle bundle = answer(0);
					bundle.putStringArrayList("DETAILS_LIST", details);
					return bundle;
				}
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				synchronized (BillingServiceStandIn.class) {
					if (responseCode != null) {
						return answer(responseCode);
					}
					Bundle bundle = answer(0);
					// Only the SKU list comes back; the type and continuation token are ignored,
					// while Play's billing service also returns purchase data and signature lists.
					bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned));
					return bundle;
				}
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
				synchronized (BillingServiceStandIn.class) {
					if (responseCode != null) {
						return answer(responseCode);
					}
					if (!products.containsKey(sku)) {
						return answer(4);
					}
					Intent purchase = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
					Bundle bundle = answer(0);
					bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
					return bundle;
				}
			}
		};
	}
}
