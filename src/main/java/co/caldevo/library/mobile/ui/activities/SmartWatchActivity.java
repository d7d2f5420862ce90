/*
 * Base activity that checks on creation that this library's application, network receiver, weather
 * service and data layer listener service are in the manifest, throwing IllegalStateException
 * otherwise. It keeps a Wearable GoogleApiClient connected from onStart to onStop and resolves
 * connection failures through Play services dialogs. It also runs a Flurry session with a key from
 * the subclass. A subclass opts into in-app billing by calling requestInAppBilling from onCreate.
 * Once the billing service binds, available and owned products reach onProductsLoaded, and buyItem
 * starts a purchase whose result adds to the owned set.
 */
package co.caldevo.library.mobile.ui.activities;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import co.caldevo.library.mobile.SmartWatchApplication;
import co.caldevo.library.mobile.billing.BillingResponseException;
import co.caldevo.library.mobile.billing.ProductDetails;
import co.caldevo.library.mobile.billing.PurchaseData;
import co.caldevo.library.mobile.model.DataLayerListenerService;
import co.caldevo.library.mobile.receivers.NetworkStateReceiver;
import co.caldevo.library.mobile.weather.WeatherCheckingService;

import com.android.vending.billing.IInAppBillingService;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi.DataItemResult;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import pl.tellezo.android.utils.app.BaseActivity;

/**
 * <p>
 * The purpose of this class is to implement SmartWatch goals. The class is used
 * as a safety net to be sure the mobile application fulfills all requirements
 * for current library.
 * </p>
 * 
 * <p>
 * Base activity uses indirect inheritance.
 * </p>
 * 
 */
public abstract class SmartWatchActivity extends BaseActivity implements
		ConnectionCallbacks, OnConnectionFailedListener,
		ResultCallback<DataItemResult> {
	private static final String TAG = SmartWatchActivity.class.getSimpleName();
	private static final String TAG_BILLING = "Billing";

	private static final String DIALOG_ERROR = "dialog_error";
	/**
	 * These request codes tell onActivityResult which flow a result belongs to.
	 */
	private static final int REQUEST_RESOLVE_ERROR = 1001;
	private static final int REQUEST_BUY_PRODUCT = 1002;
	private static final int BILLING_API_VERSION = 3;
	private static final String BILLING_TYPE_INAPP = "inapp";
	private static final String BILLING_RESPONSE_CODE = "RESPONSE_CODE";
	private static final String BILLING_DETAILS_LIST = "DETAILS_LIST";
	private static final String BILLING_ITEM_ID_LIST = "ITEM_ID_LIST";
	private static final String BILLING_INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	private static final String BILLING_BUY_INTENT = "BUY_INTENT";
	private static final String BILLING_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

	private final Gson gson = new Gson();

	private GoogleApiClient mGoogleApiClient;
	private IInAppBillingService mService;
	/**
	 * True while a resolution activity or error dialog is showing, so onStart and later failures
	 * don't start another one.
	 */
	private boolean mResolvingError = false;
	/**
	 * Replaced on each billing connection. mBoughtProducts is only added to, and as a set it
	 * ignores repeated product ids.
	 */
	private ArrayList<ProductDetails> mAvailableProducts = new ArrayList<ProductDetails>();
	private HashSet<String> mBoughtProducts = new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These checks run before the client is built, so a misconfigured app fails in its first
		// SmartWatchActivity.
		assertApplicationRegistered();
		assertNetworkReceiverRegistered();
		assertWeatherServiceRegistered();
		assertDataLayerListenerServiceRegistered();

		// Opens the window in which requestInAppBilling may be called; the subclass calls it after
		// super.onCreate returns.
		mIsInOnCreate = true;
		mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Wearable.API).build();

		// The application's bus listener repeats this on network-up and watch-awake events.
		WeatherCheckingService.setupAlarmIfNeeded(this);
	}

	protected void startWeatherUpdates() {
		WeatherCheckingService.startUpdates(this);
	}

	protected void stopWeatherUpdates() {
		WeatherCheckingService.stopUpdates(this);
	}

	private void assertApplicationRegistered() {
		if (!(getApplication() instanceof SmartWatchApplication)) {
			throw new IllegalStateException("SmartWatchApplication from SmartWatchMobileLibrary is not registered in application manifest.");
		}
	}

	private void assertNetworkReceiverRegistered() {
		PackageManager pm = getPackageManager();
		String thisPackage = getPackageName();

		Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// Flag 0 lists every receiver declared for connectivity changes, including other packages'
		// receivers, which the package check skips.
		List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);
		for (ResolveInfo resolveInfo : receivers) {
			if (resolveInfo.activityInfo == null) {
				continue;
			}

			if (thisPackage.equalsIgnoreCase(resolveInfo.activityInfo.packageName)) {
				try {
					Class<? extends NetworkStateReceiver> expectedClass = NetworkStateReceiver.class;
					// Loads the class without initializing it; any subclass of
					// NetworkStateReceiver counts as registered.
					Class<?> actualClass = Class.forName(resolveInfo.activityInfo.name, false, getClass().getClassLoader());
					if (expectedClass.isAssignableFrom(actualClass)) {
						return;
					}
				} catch (ClassNotFoundException e) {
					// A receiver whose class can't be loaded is logged and skipped, not treated as
					// fatal.
					Log.w(TAG, e);
				}
			}
		}

		throw new IllegalStateException("NetworkStateReceiver from SmartWatchMobileLibrary is not registered in application manifest.");
	}

	private void assertWeatherServiceRegistered() {
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(this, WeatherCheckingService.class);
		// An explicit intent for the class resolves only if the manifest declares that service.
		List<ResolveInfo> services = pm.queryIntentServices(intent, 0);
		if (services.isEmpty()) {
			throw new IllegalStateException("WeatherCheckingService from SmartWatchMobileLibrary is not registered in application manifest.");
		}
	}

	private void assertDataLayerListenerServiceRegistered() {
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(this, DataLayerListenerService.class);
		List<ResolveInfo> services = pm.queryIntentServices(intent, 0);
		if (services.isEmpty()) {
			throw new IllegalStateException("DataLayerListenerService from SmartWatchMobileLibrary is not registered in application manifest.");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		int googlePlayServiceStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// showErrorDialogFragment returns true when it shows a dialog because services are missing
		// or unusable. In that case, or while a resolution is pending, no connection is tried. Its
		// request code 0 is not handled in onActivityResult.
		if (!GooglePlayServicesUtil.showErrorDialogFragment(googlePlayServiceStatus, this, 0)
				&& !mResolvingError) {
			mGoogleApiClient.connect();
		}

		FlurryAgent.setReportLocation(false);
		// Location reporting is turned off before the session starts.
		FlurryAgent.onStartSession(this, getFlurryKey());
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		mGoogleApiClient.disconnect();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// mService is set only once the billing service has connected, so activities that never
		// bound, or never got connected, skip the unbind.
		if (mService != null) {
			unbindService(mServiceConn);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_RESOLVE_ERROR) {
			// Cleared on any result so the next failure can start a new resolution; only RESULT_OK
			// retries the connection.
			mResolvingError = false;
			if (resultCode == RESULT_OK) {
				// Make sure the app is not already connected or attempting to
				// connect
				if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
					mGoogleApiClient.connect();
				}
			}
		} else if (requestCode == REQUEST_BUY_PRODUCT) {
			if (resultCode == RESULT_OK) {
				// A missing response code defaults to 0 and is taken as success.
				int responseCode = data.getIntExtra(BILLING_RESPONSE_CODE, 0);
				if (responseCode == 0) {
					// SUCCESS
					String purchaseDataJson = data.getStringExtra(BILLING_INAPP_PURCHASE_DATA);
					PurchaseData purchaseData = gson.fromJson(purchaseDataJson, PurchaseData.class);
					mBoughtProducts.add(purchaseData.getProductId());
					// Reports the full updated set, so the subclass sees the new purchase with the
					// earlier ones.
					onProductsLoaded(mAvailableProducts, mBoughtProducts);
				} else {
					showIncorrectBillingResponseError(responseCode);
				}
			}
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// noop
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// noop
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (!mResolvingError) {
			if (result.hasResolution()) {
				try {
					mResolvingError = true;
					result.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
				} catch (SendIntentException e) {
					// If the resolution can't be launched, the client simply tries to connect
					// again.
					mGoogleApiClient.connect();
				}
			} else {
				showServicesErrorDialog(result.getErrorCode());
				// Stays true until ErrorDialogFragment is dismissed and calls onDialogDismissed.
				mResolvingError = true;
			}
		}
	}

	public GoogleApiClient getGoogleApiClient() {
		return mGoogleApiClient;
	}

	@Override
	public void onResult(DataItemResult result) {
		// Callback for data item requests that pass this activity as their ResultCallback; only
		// failures are reported.
		if (!result.getStatus().isSuccess()) {
			Toast.makeText(this, "Couldn't communicate with watch.", Toast.LENGTH_LONG).show();
		}
	}

	// ===============================================
	// IN APP BILLING
	// ===============================================
	private ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(TAG_BILLING, "Service disconnected");
			// Cleared so onDestroy won't unbind a service that has already dropped.
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(TAG_BILLING, "Service connected");
			mService = IInAppBillingService.Stub.asInterface(service);

			try {
				// onProductsLoaded runs only if both queries succeed; if either throws, an error
				// dialog is shown instead.
				mAvailableProducts = loadAvailableProducts();
				mBoughtProducts.addAll(loadBoughtProducts());

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						onProductsLoaded(mAvailableProducts, mBoughtProducts);
					}
				});
			} catch (RemoteException e) {
				Log.w(TAG_BILLING, e);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showRemoteExceptionError();
					}
				});
			} catch (final BillingResponseException e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showIncorrectBillingResponseError(e.getResponseCode());
					}
				});
			}
		}
	};

	/**
	 * Set in onCreate and cleared by requestInAppBilling, so billing can be requested once per
	 * instance and only during onCreate.
	 */
	private boolean mIsInOnCreate = false;

	private void assertInOnCreate() {
		if (!mIsInOnCreate) {
			throw new IllegalStateException("Method should be called inside onCreate()");
		}
	}

	protected void requestInAppBilling() {
		// Calling this outside onCreate, or a second time, throws IllegalStateException.
		assertInOnCreate();

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// Loading products happens in mServiceConn once the Play Store billing service binds.
		bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);

		mIsInOnCreate = false;
	}

	public void buyItem(String sku) {
		if (sku == null) {
			throw new NullPointerException();
		}
		try {
			// Needs the billing service to be bound; the purchase outcome arrives in
			// onActivityResult under REQUEST_BUY_PRODUCT.
			Bundle bundle = mService.getBuyIntent(BILLING_API_VERSION, getPackageName(), sku,
					BILLING_TYPE_INAPP, null);
			PendingIntent pendingIntent = bundle.getParcelable(BILLING_BUY_INTENT);
			startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_BUY_PRODUCT,
					new Intent(), 0, 0, 0);
		} catch (RemoteException e) {
			Log.w(TAG_BILLING, e);
			showRemoteExceptionError();
		} catch (SendIntentException e) {
			Log.w(TAG_BILLING, e);
			showSendIntentError();
		}
	}

	/**
	 * Call relatively to your sell needs. List of available in-app products will
	 * be loaded based on this parameter.
	 */
	protected ArrayList<String> getAvailableInAppProducts() {
		// Subclasses override this with their SKUs; the default null makes loadAvailableProducts
		// return an empty list without querying the service.
		return null;
	}

	private void showIncorrectBillingResponseError(int errorCode) {
		showErrorDialog(BillingResponseException.getReadableResponseMessage(errorCode));
	}

	private void showRemoteExceptionError() {
		showErrorDialog("Couldn't communicate with Google Play");
	}

	private void showSendIntentError() {
		showErrorDialog("Couldn't send message Google Play");
	}

	/**
	 * Called when available products and bought products are loaded. You might
	 * want to store result in activity member variable. If you do not need
	 * billing leave method empty. It is called automatically.
	 * 
	 * @param availableProducts
	 *            List of available in app products
	 * @param boughtProducts
	 *            List of bought in app products
	 */
	protected void onProductsLoaded(ArrayList<ProductDetails> availableProducts,
			HashSet<String> boughtProducts) {
		Log.i(TAG_BILLING, "Products loaded");
	}

	private ArrayList<ProductDetails> loadAvailableProducts() throws RemoteException,
			BillingResponseException {
		ArrayList<ProductDetails> products = new ArrayList<ProductDetails>();
		ArrayList<String> skuList = getAvailableInAppProducts();
		if (skuList != null && !skuList.isEmpty()) {
			Bundle querySkus = new Bundle();
			querySkus.putStringArrayList(BILLING_ITEM_ID_LIST, skuList);
			Bundle skuDetails = mService.getSkuDetails(BILLING_API_VERSION, getPackageName(),
					BILLING_TYPE_INAPP, querySkus);

			int response = skuDetails.getInt(BILLING_RESPONSE_CODE);
			// Any non-zero code aborts the whole load through BillingResponseException; zero means
			// success.
			if (response != 0) {
				throw new BillingResponseException(response);
			}

			ArrayList<String> responseList = skuDetails.getStringArrayList(BILLING_DETAILS_LIST);

			for (String thisResponse : responseList) {
				// Each entry is a JSON string parsed into ProductDetails with Gson.
				products.add(gson.fromJson(thisResponse, ProductDetails.class));
			}
		}
		return products;
	}

	private ArrayList<String> loadBoughtProducts() throws RemoteException,
			BillingResponseException {
		Bundle ownedItems = mService.getPurchases(BILLING_API_VERSION, getPackageName(),
				BILLING_TYPE_INAPP, null);

		int response = ownedItems.getInt(BILLING_RESPONSE_CODE);
		if (response != 0) {
			throw new BillingResponseException(response);
		}

		// Only the list of owned product ids is read from the response.
		return ownedItems.getStringArrayList(BILLING_INAPP_PURCHASE_ITEM_LIST);
	}

	// ===============================================
	// SHOW ERROR DIALOG
	// ===============================================
	public static class ErrorDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The error code comes from the arguments set in showServicesErrorDialog, so it
			// survives fragment recreation.
			int errorCode = getArguments().getInt(DIALOG_ERROR);
			// REQUEST_RESOLVE_ERROR routes any resolution started from the dialog back to
			// onActivityResult.
			return GooglePlayServicesUtil.getErrorDialog(errorCode, getActivity(),
					REQUEST_RESOLVE_ERROR);
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			((SmartWatchActivity) getActivity()).onDialogDismissed();
		}
	}

	private void showServicesErrorDialog(int errorCode) {
		ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
		Bundle args = new Bundle();
		args.putInt(DIALOG_ERROR, errorCode);
		dialogFragment.setArguments(args);
		dialogFragment.show(getFragmentManager(), "errordialog");
	}

	public void onDialogDismissed() {
		mResolvingError = false;
	}

	/**
	 * Supplied by the subclass and used to start the Flurry session in every onStart.
	 */
	protected abstract String getFlurryKey();
}
