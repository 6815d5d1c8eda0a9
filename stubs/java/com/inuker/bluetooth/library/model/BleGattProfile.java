// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), not served by Maven Central.
package com.inuker.bluetooth.library.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The services a GATT server offers, by UUID. */
public class BleGattProfile {
    private final List<UUID> services = new ArrayList<>();

    public BleGattProfile(List<UUID> services) { this.services.addAll(services); }

    public List<UUID> getServices() { return services; }

    public boolean containsService(UUID service) { return services.contains(service); }
}
