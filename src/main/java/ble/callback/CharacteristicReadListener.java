/*
 * Listener for a characteristic read's status and returned bytes, alongside the inherited boolean
 * onResult.
 */
package ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;

public interface CharacteristicReadListener extends BooleanListener {
    void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status, byte[] value);
}
