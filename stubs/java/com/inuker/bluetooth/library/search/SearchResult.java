// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), not served by Maven Central.
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

/** One device seen by a scan, with its signal strength and scan record (null for classic scans). */
public class SearchResult {
    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
    }
}
