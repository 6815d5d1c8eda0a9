/*
 * A singleton that opens classic links. connectDevice marks the device as connecting and opens an
 * RFCOMM socket on a thread of its own. A connected socket goes to the ConnectionManager, which
 * shares the handler. On failure the socket is closed, the device is marked failed, and a failure
 * message is posted. Results reach the registered EventReceiver through a main-looper handler, so
 * callbacks run on the main thread. A message handled while no receiver is set is dropped, so
 * registerEventReceiver should come before connectDevice. destroy clears the receiver and the
 * instance but does not disconnect open links.
 */
package com.symetia.ecg.axd.lib.collect.btConnectBridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Opens serial (RFCOMM, SPP) links to ECG devices and reports the outcome to one event receiver
 * on the main thread.
 */
public class BluetoothIBridgeAdapter {
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int MSG_CONNECTED = 6, MSG_CONNECT_FAILED = 7;
    private static BluetoothIBridgeAdapter instance;

    public interface EventReceiver {
        void onDeviceConnected(BluetoothIBridgeDevice device);

        void onDeviceConnectFailed(BluetoothIBridgeDevice device, String reason);
    }

    public interface DataReceiver {
        void onDataReceived(BluetoothIBridgeDevice device, byte[] data, int length);
    }

    /** Carries the connection results to the event receiver. */
    class BluetoothHandler extends Handler {
        BluetoothHandler() { super(Looper.getMainLooper()); }

        @Override
        public void handleMessage(Message msg) {
            // Read once into a local, so a destroy between the check and the call cannot null it.
            EventReceiver r = receiver;
            if (r == null) return;
            if (msg.what == MSG_CONNECTED) r.onDeviceConnected((BluetoothIBridgeDevice) msg.obj);
            else if (msg.what == MSG_CONNECT_FAILED) {
                // Failure messages carry the device and the reason as a two-element array, built
                // in connectDevice's catch block.
                Object[] o = (Object[]) msg.obj;
                r.onDeviceConnectFailed((BluetoothIBridgeDevice) o[0], (String) o[1]);
            }
        }
    }

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothHandler handler = new BluetoothHandler();
    private final ConnectionManager connections = new ConnectionManager(handler);
    private EventReceiver receiver;

    /**
     * The context is not used; the first call creates the instance and later calls return it until
     * destroy.
     */
    public static synchronized BluetoothIBridgeAdapter getInstance(Context context) {
        if (instance == null) instance = new BluetoothIBridgeAdapter();
        return instance;
    }

    public void registerEventReceiver(EventReceiver r) { receiver = r; }

    /** Discovery slows a link down: it is stopped before connecting. */
    public void stopDiscovery() {
        // getDefaultAdapter returns null on hardware without Bluetooth, hence the null check.
        if (adapter != null && adapter.isDiscovering()) adapter.cancelDiscovery();
    }

    public void connectDevice(final BluetoothIBridgeDevice device) {
        // Set before the thread starts, so callers see the connecting status at once.
        device.setConnectStatus(BluetoothIBridgeDevice.ConnectStatus.STATUS_CONNECTTING);
        new Thread("IBridgeConnect") {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    socket = device.getDevice().createRfcommSocketToServiceRecord(SPP_UUID);
                    // connect blocks until the link is made or fails, which is why it runs on its
                    // own thread.
                    socket.connect();
                    connections.addConnection(socket, device);
                } catch (IOException e) {
                    ConnectedSession.closeSocket(socket);
                    device.setConnectStatus(BluetoothIBridgeDevice.ConnectStatus.STATUS_CONNECTFAILED);
                    // String.valueOf turns a null exception message into "null", so the reason
                    // passed on is never null.
                    handler.obtainMessage(MSG_CONNECT_FAILED, new Object[]{device, String.valueOf(e.getMessage())}).sendToTarget();
                }
            }
        }.start();
    }

    public BluetoothSocket getSocket(BluetoothIBridgeDevice device) { return connections.getSocket(device); }

    public void disconnectDevice(BluetoothIBridgeDevice device) {
        connections.disconnect(device);
        // The status is set after the manager drops the link; a null device still reaches the
        // manager unchecked.
        if (device != null) device.setConnectStatus(BluetoothIBridgeDevice.ConnectStatus.STATUS_DISCONNECTED);
    }

    /** Drops the receiver; the next getInstance call starts afresh. */
    public void destroy() {
        receiver = null;
        // Locks the class as getInstance does, so clearing and creating the instance cannot
        // interleave.
        synchronized (BluetoothIBridgeAdapter.class) { instance = null; }
    }
}
