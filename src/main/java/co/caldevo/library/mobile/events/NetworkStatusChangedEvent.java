/*
 * An immutable bus event that tells subscribers whether a network is connected.
 */
package co.caldevo.library.mobile.events;

public class NetworkStatusChangedEvent {
	private final boolean mConnected;

	public NetworkStatusChangedEvent(boolean connected) {
		mConnected = connected;
	}

	public boolean isConnected() {
		return mConnected;
	}
}
