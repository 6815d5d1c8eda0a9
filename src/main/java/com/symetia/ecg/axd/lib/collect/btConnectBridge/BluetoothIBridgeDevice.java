/*
 * Wraps a platform BluetoothDevice with a link type, a cached name and a connection status.
 * Identity is the address plus the link type: equals and isSameDevice compare both. hashCode uses
 * the address alone, which stays consistent because equal objects share an address.
 */
package com.symetia.ecg.axd.lib.collect.btConnectBridge;

import android.bluetooth.BluetoothDevice;

/** A platform device seen through the bridge, with its link type and connection status. */
public class BluetoothIBridgeDevice {
    /** Link types: classic RFCOMM and low energy. */
    public static final int DEVICE_TYPE_CLASSIC = 0;
    public static final int DEVICE_TYPE_BLE = 1;

    public enum ConnectStatus { STATUS_DISCONNECTED, STATUS_CONNECTTING, STATUS_CONNECTED, STATUS_DISCONNECTTING, STATUS_CONNECTFAILED }

    private final BluetoothDevice device;
    private int deviceType;
    private String name;
    /**
     * Volatile because the adapter's connect thread writes it while other threads read it.
     */
    private volatile ConnectStatus connectStatus = ConnectStatus.STATUS_DISCONNECTED;

    BluetoothIBridgeDevice(BluetoothDevice device) {
        this.device = device;
    }

    BluetoothDevice getDevice() { return device; }

    void setDeviceType(int type) { deviceType = type; }

    /** Re-reads the name the platform holds for the device. */
    void refresh() {
        String n = device.getName();
        // A null platform name keeps the previous one, so getDeviceName returns null only until a
        // name has once been read.
        if (n != null) name = n;
    }

    boolean isSameDevice(BluetoothDevice other, int type) {
        // Type must match too, so the same address seen over classic and low energy counts as two
        // devices.
        return other != null && type == deviceType && device.getAddress().equals(other.getAddress());
    }

    public String getDeviceName() { return name; }

    public String getDeviceAddress() { return device.getAddress(); }

    void setConnectStatus(ConnectStatus status) { connectStatus = status; }

    public ConnectStatus getConnectStatus() { return connectStatus; }

    public boolean isConnected() { return connectStatus == ConnectStatus.STATUS_CONNECTED; }

    @Override
    public boolean equals(Object o) {
        return o instanceof BluetoothIBridgeDevice && ((BluetoothIBridgeDevice) o).deviceType == deviceType
                && ((BluetoothIBridgeDevice) o).getDeviceAddress().equals(getDeviceAddress());
    }

    @Override
    public int hashCode() { return getDeviceAddress().hashCode(); }

    @Override
    public String toString() { return name + "[" + getDeviceAddress() + "]"; }
}
