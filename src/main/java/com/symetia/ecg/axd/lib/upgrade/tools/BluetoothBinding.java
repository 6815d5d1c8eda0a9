/*
 * Runs Bluetooth device discovery and can start a firmware upgrade. The constructor gets the
 * default adapter, turns it on if it is off, and registers a receiver on the given Activity. When
 * the adapter reports that it is on, the receiver waits 200 ms and starts a search. A search
 * cancels itself after 5 seconds. Each found device whose name matches the model and whose address
 * starts with "00:" goes to the caller's Handler as message 100, and the end of discovery calls
 * discoverFinished. Call setModel before searching, and call destroy to unregister the receiver.
 */
package com.symetia.ecg.axd.lib.upgrade.tools;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

public abstract class BluetoothBinding {
    private Context mContext;
    private Activity mActivity;

    private FirmwareUpgrader mUpgradeDeviceVersionTool;
    private Handler mHandler;
    public BluetoothAdapter mBTAdapter;
    public BroadcastReceiver mBTReceiver;
    private String targetModel;

    /**
     * init runs here, so the receiver is live as soon as the object exists; a failure there is
     * logged, not thrown.
     */
    public BluetoothBinding(Context context, Activity activity, Handler mHandler) {
        this.mContext = context.getApplicationContext();
        this.mActivity = activity;
        this.mHandler = mHandler;

        init();

    }

    /**
     * Called on the receiver when discovery ends, whether it ends by itself or through the
     * 5-second cancel.
     */
    public abstract void discoverFinished();

    private void BTInit() {
        this.mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        if (this.mBTAdapter == null) {
            Toast.makeText(mContext, " No devices supporting Bluetooth! ", Toast.LENGTH_SHORT).show();
        }
        // enable() does not wait for the adapter to turn on. The search then starts from the
        // STATE_ON broadcast. If the adapter is already on, nothing here starts a search, and the
        // caller must call startBTSearch.
        boolean enabled = this.mBTAdapter != null ? this.mBTAdapter.isEnabled() : false;
        if (this.mBTAdapter != null && !enabled) {
            this.mBTAdapter.enable();
            Toast.makeText(mContext, "正在打开蓝牙!", Toast.LENGTH_SHORT).show();
        }
        this.mBTReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(BluetoothDevice.ACTION_FOUND)) {

                    BluetoothDevice device = intent.getParcelableExtra(
                            BluetoothDevice.EXTRA_DEVICE);
                    String name = device.getName();
                    new StringBuilder().append("------------found device").append(name);
                    // With no model set, no device is reported. The name is lowercased but the
                    // model is not, so setModel("abc") matches "ABC-12", while setModel("ABC")
                    // never matches.
                    if (targetModel != null) {
                        if (name != null && name.toLowerCase().contains(targetModel)) {

                            new StringBuilder().append("-------------name:").append(device.getName())
                                    .append(", address:").append(device.getAddress());
                            // Sent as "name,address", so a receiver can split on the comma.
                            String str = name + "," + device.getAddress();
                            // 只处理地址以 00: 开头的设备
                            if (mActivity != null && device.getAddress().startsWith("00:")) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = 100;
                                msg.obj = str;
                                mHandler.sendMessage(msg);

                            }
                        }
                    }
                }
                if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                    discoverFinished();
                }
                if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
                }
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // A missing extra gives ERROR; only STATE_ON leads to any action.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                            BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                            try {
                                // Blocks the receiver's thread for 200 ms before the search
                                // starts.
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            startBTSearch();
                            break;
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered on the Activity, not on the application context, so destroy must unregister
        // it from that same Activity.
        this.mActivity.registerReceiver(this.mBTReceiver, filter);

    }

    /**
     * If BTInit throws before the receiver is assigned, mBTReceiver stays null, and destroy checks
     * for that case.
     */
    private void init() {
        try {
            BTInit();

        } catch (Exception e) {
            Log.e("bt", e.toString());
        }
    }

    public void cancelBTSearch() {
        // Cancels only while discovery is running. Otherwise, or without an adapter, the call
        // does nothing.
        if (mBTAdapter != null && mBTAdapter.isDiscovering()) {
            mBTAdapter.cancelDiscovery();
        }
    }

    /**
     * Uses the looper of the thread that builds this object; it cancels discovery on any message
     * and ignores what.
     */
    private Handler mStopDiscovery = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            mBTAdapter.cancelDiscovery();
        }
    };

    public void destroy() {
        // 接收器注册在 Activity 上，须在同一 Context 上注销
        // A setup that failed before registering it has none to unregister.
        if (mBTReceiver != null) {
            mActivity.unregisterReceiver(mBTReceiver);
        }

    }

    public void setModel(String model) {
        targetModel = model;
    }

    public void startBTSearch() {
        // A phone without Bluetooth has no adapter, and the constructor has said so.
        if (mBTAdapter == null) {
            return;
        }
        mBTAdapter.startDiscovery();
        // A search started at time t is cancelled at t+5 s. Each call queues another delayed
        // cancel, so a second search started within those 5 seconds is cut short by the first
        // call's cancel.
        mStopDiscovery.sendEmptyMessageDelayed(100, 5000);
    }

    /**
     * The upgrader is built once with the first activity given, and later calls reuse it even if
     * they pass another activity.
     */
    public void upgradeDeviceVersion(final Activity activity, final String macAddress) {
        if (mUpgradeDeviceVersionTool == null) {
            mUpgradeDeviceVersionTool = new FirmwareUpgrader(activity);
        }

        mUpgradeDeviceVersionTool.start2(activity, macAddress);

    }

}
