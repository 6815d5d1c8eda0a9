/*
 * Turns classic Bluetooth discovery broadcasts into SearchResult objects through a single lazily
 * created searcher. startSearch lets the base class take the callback first, then registers the
 * found-device receiver and restarts adapter discovery. Each ACTION_FOUND broadcast is wrapped and
 * passed to notifyDeviceFound. stopSearch and release unregister the receiver and cancel discovery
 * before handing off to the base class. The receiver field doubles as the registration flag, so
 * repeated starts or stops never register or unregister twice.
 */
package bluetooth.search;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.inuker.bluetooth.library.search.SearchResult;

import app.bluetooth.search.SearchCallback;
import app.bluetooth.helper.BluetoothHelper;
import app.bluetooth.base.BaseBluetoothSearcher;

public class BluetoothSearcher extends BaseBluetoothSearcher {

	public static BluetoothSearcher getInstance() {
		return SearcherHolder.instance;
	}

	/**
	 * The instance is built when getInstance first touches this holder, and the JVM's class
	 * initialisation makes that creation thread-safe.
	 */
	private static class SearcherHolder {
		private static BluetoothSearcher instance = new BluetoothSearcher();
	}

	private FoundReceiver foundReceiver;
	private class FoundReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(BluetoothDevice.ACTION_FOUND)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// The RSSI arrives as a short; when the extra is absent the value is
				// Short.MIN_VALUE (-32768).
				int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
				// Classic discovery broadcasts carry no scan record here, so every result is built
				// with null bytes.
				byte[] bytes = null;
				   
				SearchResult result = new SearchResult(device, rssi, bytes);
				notifyDeviceFound(result);
			}
		}
	}
	
	private void registerReceiver() {
		if (foundReceiver == null) {
			foundReceiver = new FoundReceiver();
			BluetoothHelper.register(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		}
	}
	
	private void unregisterReceiver() {
		if (foundReceiver != null) {
			BluetoothHelper.unregister(foundReceiver);
			foundReceiver = null;
		}
	}
	
	@Override
	protected void release() {
		unregisterReceiver();
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		
		super.release();
	}
	
	@Override
	public void startSearch(SearchCallback callback) {
		super.startSearch(callback);
		
		registerReceiver();
		// A discovery already in progress is cancelled first so that startDiscovery begins a fresh
		// cycle.
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		adapter.startDiscovery();
	}
    
	@Override
	public void stopSearch() {
		unregisterReceiver();
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		
		super.stopSearch();
	}

	private BluetoothSearcher() 
	{
		adapter = BluetoothHelper.getAdapter();
	}
}
