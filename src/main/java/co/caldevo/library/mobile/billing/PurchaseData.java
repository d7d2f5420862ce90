/*
 * Keeps only the product id of a purchase; Gson drops answer fields the class lacks.
 */
package co.caldevo.library.mobile.billing;

/**
 * The purchase answer (INAPP_PURCHASE_DATA), filled by Gson.
 */
public class PurchaseData {
	private String productId;

	public String getProductId() {
		return productId;
	}
}
