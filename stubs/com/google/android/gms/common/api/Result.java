/* Stand-in for Google Play services (common.api): not the real library; lets the project run under Robolectric. */
package com.google.android.gms.common.api;

public interface Result {
	Status getStatus();
}
