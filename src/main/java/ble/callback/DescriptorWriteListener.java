/*
 * Listener for a descriptor write status, besides the inherited boolean result; it carries no
 * value bytes.
 */
package ble.callback;

import android.bluetooth.BluetoothGattDescriptor;

public interface DescriptorWriteListener extends BooleanListener {
    void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status);
}
