/*
 * Gives static access to the system's default Bluetooth adapter and to receivers registered on
 * AppContextHolder's application context. Such receivers are not tied to any activity, so each
 * register needs a matching unregister with the same receiver.
 */
package app.bluetooth.helper;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.inuker.bluetooth.library.AppContextHolder;

/** The default adapter and receiver registration on the application context. */
public class BluetoothHelper {

    public static BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public static void register(BroadcastReceiver receiver, IntentFilter filter) {
        AppContextHolder.getAppContext().registerReceiver(receiver, filter);
    }

    public static void unregister(BroadcastReceiver receiver) {
        AppContextHolder.getAppContext().unregisterReceiver(receiver);
    }
}
