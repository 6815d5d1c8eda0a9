/*
 * Listener for a descriptor read's status and bytes, alongside the inherited boolean result.
 */
package ble.callback;

import android.bluetooth.BluetoothGattDescriptor;

public interface DescriptorReadListener extends BooleanListener {
    void onDescriptorRead(BluetoothGattDescriptor descriptor, int status, byte[] value);
}
