/*
 * Single sink for GATT connection, descriptor, MTU, RSSI and characteristic events, so one
 * implementation receives every kind instead of separate typed listeners.
 */
package ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public interface GattEventListener {
    void onConnectionStateChanged(int newState);

    void onDescriptorWrite(BluetoothGattDescriptor bluetoothGattDescriptor, int status);

    void onDescriptorRead(BluetoothGattDescriptor descriptor, int status, byte[] value);

    void onMtuChanged(int mtu, int status);

    void onRssiRead(int rssi, int status);

    void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status, byte[] value);

    /**
     * Unlike the read and notify methods, the write event carries the bytes but no status code.
     */
    void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, byte[] bytes);

    void onCharacteristicNotify(BluetoothGattCharacteristic characteristic, int status, byte[] value);
}
