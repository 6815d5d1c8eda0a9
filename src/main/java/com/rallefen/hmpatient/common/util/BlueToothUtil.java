/*
 * Wraps the device Bluetooth adapter to check whether Bluetooth is on, to stop or restart device
 * discovery, and to build the intent filter for discovery and pairing broadcasts. The adapter is
 * fetched once through BluetoothManager in the constructor and shared by every method. Each method
 * checks it for null first, so on hardware without Bluetooth they return false or do nothing.
 * getInstance keeps one lazily created object. Scan results arrive only through a receiver that
 * the caller registers with getIntentFilter.
 */
package com.rallefen.hmpatient.common.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.widget.Toast;

public class BlueToothUtil {

    /**
     * Created on the first getInstance call; the Context passed on later calls is not used.
     */
    private static BlueToothUtil instance;

    private BluetoothManager bluetoothManager;

    private BluetoothAdapter bluetoothAdapter;

    public BlueToothUtil(Context context) {
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {// 设备不支持蓝牙
            Toast.makeText(context, "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
        }
    }

    public static BlueToothUtil getInstance(Context context) {

        if (instance == null) {
            instance = new BlueToothUtil(context);
        }

        return instance;
    }

    public boolean isBluetoothEnabled() {

        // 判断蓝牙是否打开
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {

            return false;

        } else {

            return true;
        }
    }

    public void stopDiscovery() {

        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {

            bluetoothAdapter.cancelDiscovery();
        }
    }

    public void restartDiscovery() {

        if (bluetoothAdapter == null) {
            return;
        }

        // Cancelling a running scan first makes startDiscovery begin a fresh one; the boolean that
        // startDiscovery returns is not checked.
        if (bluetoothAdapter.isDiscovering()) {

            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
    }

    /**
     * Covers adapter on/off changes, each found device, scan start and finish, and bond state
     * changes; registering a receiver with it is left to the caller.
     */
    public IntentFilter getIntentFilter() {

        IntentFilter filter = new IntentFilter();// 用BroadcastReceiver来取得搜索结果

        // 状态改变的广播
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // 找到设备的广播
        filter.addAction(BluetoothDevice.ACTION_FOUND);

        // 搜索结束的广播
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        // 搜索开始的广播
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);

        // 配对的广播
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

        return filter;
    }
}
