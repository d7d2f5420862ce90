/*
 * Holds the fields of one product. Gson fills the private fields by their names, so renaming a
 * field breaks the mapping, and a field absent from the answer stays null.
 */
package co.caldevo.library.mobile.billing;

/**
 * One product of a SKU details answer, filled by Gson.
 */
public class ProductDetails {
	private String productId;
	private String type;
	private String price;
	private String title;
	private String description;

	public String getProductId() {
		return productId;
	}

	public String getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
