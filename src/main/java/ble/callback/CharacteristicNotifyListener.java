/*
 * Listener for characteristic notifications with status and value bytes, plus the inherited
 * boolean onResult.
 */
package ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;

public interface CharacteristicNotifyListener extends BooleanListener {
    void onCharacteristicNotify(BluetoothGattCharacteristic characteristic, int status, byte[] value);
}
