/*
 * Callback contract for a Bluetooth scan: start, each found result, stop, cancel.
 */
package app.bluetooth.search;

import com.inuker.bluetooth.library.search.SearchResult;

public interface SearchCallback {
    void onSearchStart();

    void onDeviceFound(SearchResult searchResult);

    void onSearchStop();

    void onSearchCancel();
}
