/*
 * Subclasses report devices through notifyDeviceFound, which reaches the callback only between
 * startSearch and the next stopSearch or cancelSearch. Results that come after either call are
 * dropped.
 */
package app.bluetooth.base;

import android.bluetooth.BluetoothAdapter;

import com.inuker.bluetooth.library.search.SearchResult;

import app.bluetooth.search.SearchCallback;

/** One scan at a time: holds its callback from start to stop and reports each device to it. */
public abstract class BaseBluetoothSearcher {
    protected BluetoothAdapter adapter;
    protected SearchCallback callback;

    public void startSearch(SearchCallback callback) {
        this.callback = callback;
        if (callback != null) callback.onSearchStart();
    }

    public void stopSearch() {
        SearchCallback c = callback;
        // The callback is copied before release clears it. If onSearchStop starts a new scan, the
        // new callback it sets is not wiped.
        release();
        if (c != null) c.onSearchStop();
    }

    public void cancelSearch() {
        SearchCallback c = callback;
        release();
        if (c != null) c.onSearchCancel();
    }

    protected void release() {
        callback = null;
    }

    protected void notifyDeviceFound(SearchResult result) {
        if (callback != null) callback.onDeviceFound(result);
    }
}
