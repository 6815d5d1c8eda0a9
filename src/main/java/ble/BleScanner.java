package ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.inuker.bluetooth.library.search.SearchResult;

import y6.e_2;

/**
 * @描述 蓝牙扫描
 */
public class BleScanner extends e_2 {

    /**
     * One callback instance is kept so that stopLeScan receives the same object that startLeScan
     * registered. A new instance would leave the running scan active.
     */
    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            c(new SearchResult(device, rssi, scanRecord));
        }
    };

    @Override
    @TargetApi(18)
    protected void a() {
        super.a.stopLeScan(scanCallback);
        super.a();
    }

    @Override
    @TargetApi(18)
    public void g(b7.a_2 callback) {
        super.g(callback);
        // Scanning starts only after the base class has taken the callback.
        super.a.startLeScan(scanCallback);
    }

    @Override
    @TargetApi(18)
    public void h() {
        // Any exception from stopLeScan is logged and not rethrown, so super.h() still runs.
        try {
            super.a.stopLeScan(scanCallback);
        } catch (Exception e) {
            c7.a_2.b(e);
        }

        super.h();
    }

    private BleScanner() {
        super.a = c7.b_2.a();
    }

    /**
     * The Holder class is initialised on the first call, so the single instance is created lazily,
     * and the JVM's class initialisation makes this thread-safe.
     */
    public static BleScanner getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static BleScanner instance = new BleScanner();
    }

}
