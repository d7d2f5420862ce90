/*
 * Wraps a numeric billing response code in a checked exception whose message comes from the static
 * lookup, so getMessage and getResponseCode always describe the same code.
 */
package co.caldevo.library.mobile.billing;

public class BillingResponseException extends Exception {
	private final int mResponseCode;

	public BillingResponseException(int responseCode) {
		// The message is fixed at construction: code 7 gives "You already own this item.", and any
		// code outside 0 to 8, such as -1, gives "Unknown billing error (-1).".
		super(getReadableResponseMessage(responseCode));
		mResponseCode = responseCode;
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	/**
	 * Messages for the response codes of in-app billing version 3.
	 */
	public static String getReadableResponseMessage(int responseCode) {
		switch (responseCode) {
		case 0:
			return "Success.";
		case 1:
			return "Purchase canceled.";
		case 2:
			return "Network connection is down.";
		case 3:
			return "Billing is not available on this device.";
		case 4:
			return "This item is not available for purchase.";
		case 5:
			return "The app is not set up for billing correctly.";
		case 6:
			return "An error occurred in Google Play.";
		case 7:
			return "You already own this item.";
		case 8:
			return "You do not own this item.";
		default:
			return "Unknown billing error (" + responseCode + ").";
		}
	}
}
