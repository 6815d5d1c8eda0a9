/*
 * Singleton that runs a Bluetooth Low Energy scan through the platform adapter and passes each
 * result to the base searcher as a SearchResult. Starting lets the base class take the callback
 * before the scan begins. Stopping or releasing ends the scan before the base class cleans up.
 */
package ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.inuker.bluetooth.library.search.SearchResult;

import app.bluetooth.base.BaseBluetoothSearcher;
import app.bluetooth.helper.BluetoothHelper;
import app.bluetooth.search.SearchCallback;
import utils.ErrorLog;

/**
 * @描述 蓝牙扫描
 */
public class BleScanner extends BaseBluetoothSearcher {

    /**
     * The same callback instance goes to both startLeScan and stopLeScan, because the stop call
     * needs that callback to end the scan it started.
     */
    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            notifyDeviceFound(new SearchResult(device, rssi, scanRecord));
        }
    };

    @Override
    @TargetApi(18)
    protected void release() {
        super.adapter.stopLeScan(scanCallback);
        super.release();
    }

    @Override
    @TargetApi(18)
    public void startSearch(SearchCallback callback) {
        super.startSearch(callback);
        super.adapter.startLeScan(scanCallback);
    }

    @Override
    @TargetApi(18)
    public void stopSearch() {
        // Any exception from stopLeScan is logged and not rethrown, so super.stopSearch() still runs.
        try {
            super.adapter.stopLeScan(scanCallback);
        } catch (Exception e) {
            ErrorLog.log(e);
        }

        super.stopSearch();
    }

    private BleScanner() {
        super.adapter = BluetoothHelper.getAdapter();
    }

    public static BleScanner getInstance() {
        return Holder.instance;
    }

    /**
     * The instance is created when Holder is first touched, which happens on the first getInstance
     * call.
     */
    private static class Holder {
        private static BleScanner instance = new BleScanner();
    }

}
