/*
 * Client API whose only operation is stopping a device search.
 */
package com.inuker.bluetooth.library;

public interface BluetoothClient {

    void stopSearch();

}
