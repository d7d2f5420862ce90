/* Stand-in for Google Play services (common.api): not the real library; lets the project run under Robolectric. */
package com.google.android.gms.common.api;

public class Status implements Result {
	private final int statusCode;
	private final String message;

	public Status(int statusCode) {
		this(statusCode, null);
	}

	public Status(int statusCode, String message) {
		this.statusCode = statusCode;
		this.message = message;
	}

	/**
	 * Only code 0 counts as success in this stub; the real Status also treats negative codes such
	 * as SUCCESS_CACHE as success.
	 */
	public boolean isSuccess() {
		return statusCode == 0;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return message;
	}

	@Override
	public Status getStatus() {
		return this;
	}
}
