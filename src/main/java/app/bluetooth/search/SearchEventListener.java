/*
 * Listener for the same four scan events: start, each found device, stop and cancel.
 */
package app.bluetooth.search;

import com.inuker.bluetooth.library.search.SearchResult;

public interface SearchEventListener {
    void onSearchStart();
    void onDeviceFound(SearchResult searchResult);
    void onSearchStop();
    void onSearchCancel();
}
