// Stand-in for com.inuker.bluetooth.library.search.BluetoothSearcher (BluetoothKit, not served by a
// registry): the base the app's scanners extend.
package com.inuker.bluetooth.library.search;

import app.search.SearchCallback;

/**
 * Keeps the scan callback and calls its start, stop or cancel method; nothing scans here.
 */
public class BluetoothSearcher {
    public Object mBluetoothAdapter;
    public Object mSearchResponse;

    public BluetoothSearcher(int tag) {
    }

    public void startScanBluetooth(SearchCallback callback) {
        mSearchResponse = callback;
        notifySearchStarted();
    }

    public void stopScanBluetooth() {
        if (mSearchResponse != null) {
            ((SearchCallback) mSearchResponse).onSearchStop();
        }
        mSearchResponse = null;
    }

    public void cancelScanBluetooth() {
        if (mSearchResponse != null) {
            ((SearchCallback) mSearchResponse).onSearchCancel();
        }
        mSearchResponse = null;
    }

    public void notifySearchStarted() {
        if (mSearchResponse != null) {
            ((SearchCallback) mSearchResponse).onSearchStart();
        }
    }
}
