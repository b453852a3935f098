/*
 * Callbacks for a Bluetooth device scan: its start, each device found, a normal stop, and a
 * cancel.
 */
package app.search;

import com.inuker.bluetooth.library.search.SearchResult;

public interface SearchCallback {

    void onSearchStart();

    void onDeviceFound(SearchResult searchResult);

    void onSearchStop();

    void onSearchCancel();

}
