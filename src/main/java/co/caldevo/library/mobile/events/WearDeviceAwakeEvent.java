/*
 * A marker event with no data; its type alone carries the message.
 */
package co.caldevo.library.mobile.events;

public class WearDeviceAwakeEvent {
}
