/*
 * Turns each search event into an OnDataListener.onData call with a fixed code: start 2, stop 1,
 * cancel 3, and a found device 4 with its SearchResult in a Bundle under "extra.search.result";
 * the other events pass null.
 */
package app.bluetooth.search;

import android.os.Bundle;

import app.search.SearchCallback;

import com.inuker.bluetooth.library.search.SearchResult;

import gatt.OnDataListener;

public final class SearchCallbackBridge implements SearchCallback {

    public final OnDataListener listener;

    public SearchCallbackBridge(OnDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSearchStart() {
        listener.onData(2, null);
    }

    @Override
    public void onDeviceFound(SearchResult result) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra.search.result", result);
        listener.onData(4, bundle);
    }

    @Override
    public void onSearchStop() {
        listener.onData(1, null);
    }

    @Override
    public void onSearchCancel() {
        listener.onData(3, null);
    }
}
