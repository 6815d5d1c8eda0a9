/*
 * Listener receiving discovery status and the discovered BleGattProfile, plus the boolean result.
 */
package ble.callback;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface ServicesDiscoveredListener extends BooleanListener {
    void onServicesDiscovered(int status, BleGattProfile profile);
}
