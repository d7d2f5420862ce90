/* Stand-in for Google Play services (common.api): not the real library; lets the project run under Robolectric. */
package com.google.android.gms.common.api;

/** Marker for an API that a GoogleApiClient is built with. */
public final class Api<O> {
}
