// Stand-in for the glasses SDK library's USB monitor: watches USB attach and detach through the
// system USB service for the devices its filter names, and opens them.
package com.selvovel.glass3.library.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class USBMonitor {
    /** Set while the first connection after a permission request is being made. */
    public static volatile boolean sFirstRequestPermission = false;

    private final Context context;
    private final UsbManager usbManager;
    private final OnDeviceConnectListener listener;
    private final List<DeviceFilter> filters = new ArrayList<>();
    private final SparseArray<UsbControlBlock> blocks = new SparseArray<>();
    private boolean registered;

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        void onCancel(UsbDevice device);
    }

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        this.context = context.getApplicationContext();
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.listener = listener;
    }

    /** Key of a device: the same device gives the same key until it is plugged in again. */
    public static int getDeviceKey(UsbDevice device) {
        if (device == null) return 0;
        return (device.getDeviceName() + "#" + device.getVendorId() + "#" + device.getProductId()).hashCode();
    }

    public void setDeviceFilter(List<DeviceFilter> list) {
        filters.clear();
        if (list != null) filters.addAll(list);
    }

    private boolean matches(UsbDevice device) {
        if (filters.isEmpty()) return true;
        for (DeviceFilter f : filters) {
            if (f.matches(device)) return true;
        }
        return false;
    }

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null || !matches(device) || listener == null) return;
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                listener.onAttach(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                UsbControlBlock block = blocks.get(getDeviceKey(device));
                if (block != null) {
                    listener.onDisconnect(device, block);
                    removeUsbControlBlock(device);
                }
                listener.onDettach(device);
            }
        }
    };

    public synchronized void register() {
        if (registered) return;
        IntentFilter f = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        f.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(usbReceiver, f);
        registered = true;
    }

    public synchronized void unregister() {
        if (!registered) return;
        context.unregisterReceiver(usbReceiver);
        registered = false;
    }

    public boolean hasPermission(UsbDevice device) {
        return device != null && usbManager != null && usbManager.hasPermission(device);
    }

    /** Opens the device; fails without permission or when the system cannot open it. */
    public synchronized UsbControlBlock openDevice(UsbDevice device) {
        int key = getDeviceKey(device);
        UsbControlBlock block = blocks.get(key);
        if (block != null) return block;
        if (!hasPermission(device)) throw new SecurityException("no permission for " + device.getDeviceName());
        UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) throw new IllegalStateException("cannot open " + device.getDeviceName());
        block = new UsbControlBlock(device, connection);
        blocks.put(key, block);
        if (listener != null) listener.onConnect(device, block, true);
        return block;
    }

    public synchronized void removeUsbControlBlock(UsbDevice device) {
        int key = getDeviceKey(device);
        UsbControlBlock block = blocks.get(key);
        if (block != null) {
            blocks.remove(key);
            block.close();
        }
    }

    public synchronized void destroy() {
        unregister();
        for (int i = 0; i < blocks.size(); i++) blocks.valueAt(i).close();
        blocks.clear();
    }

    /** An opened device: its connection and the numbers the glasses library needs. */
    public static final class UsbControlBlock implements Cloneable {
        private final UsbDevice device;
        private UsbDeviceConnection connection;

        UsbControlBlock(UsbDevice device, UsbDeviceConnection connection) {
            this.device = device;
            this.connection = connection;
        }

        @Override
        public UsbControlBlock clone() throws CloneNotSupportedException {
            if (connection == null) throw new CloneNotSupportedException("closed");
            return new UsbControlBlock(device, connection);
        }

        public String getDeviceName() {
            return device.getDeviceName();
        }

        public int getVenderId() {
            return device.getVendorId();
        }

        public int getProductId() {
            return device.getProductId();
        }

        public int getFileDescriptor() {
            return connection != null ? connection.getFileDescriptor() : -1;
        }

        /** Bus number, from a device name of the form /dev/bus/usb/BBB/DDD. */
        public int getBusNum() {
            return nameNumber(2);
        }

        public int getDevNum() {
            return nameNumber(1);
        }

        private int nameNumber(int fromEnd) {
            String[] parts = device.getDeviceName().split("/");
            try {
                return Integer.parseInt(parts[parts.length - fromEnd]);
            } catch (RuntimeException e) {
                return 0;
            }
        }

        public synchronized void close() {
            if (connection != null) {
                connection.close();
                connection = null;
            }
        }
    }
}
