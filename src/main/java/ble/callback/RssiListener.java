/*
 * Listener for an RSSI reading and its status, plus the inherited boolean result.
 */
package ble.callback;

public interface RssiListener extends BooleanListener {
    void onRssiRead(int rssi, int status);
}
