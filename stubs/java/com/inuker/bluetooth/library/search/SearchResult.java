// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), not served by Maven Central.
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

/** One device seen by a scan; nothing reads its device, signal strength or scan record, so it keeps none. */
public class SearchResult {
    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
    }
}
