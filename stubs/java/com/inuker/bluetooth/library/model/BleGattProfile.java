// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), not served by Maven Central.
package com.inuker.bluetooth.library.model;

import java.util.UUID;

/** The services a GATT server offers, by UUID. */
public class BleGattProfile {
}
