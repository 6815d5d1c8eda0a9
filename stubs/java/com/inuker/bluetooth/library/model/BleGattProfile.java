// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), not served by Maven Central.
package com.inuker.bluetooth.library.model;

/** The services a GATT server offers; no device is discovered here, so it holds none. */
public class BleGattProfile {
}
