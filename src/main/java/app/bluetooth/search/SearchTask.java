/*
 * One timed step of a search. start picks a searcher by type and forwards each found device to the
 * owning ProxyHandler as message 18. stop ends that scan. ProxyHandler decides when to call each
 * of them, based on duration.
 */
package app.bluetooth.search;

import app.bluetooth2.BluetoothScanner;
import app.bluetooth3.BluetoothLeSearcher;
import app.search.SearchCallback;

import com.inuker.bluetooth.library.search.BluetoothSearcher;
import com.inuker.bluetooth.library.search.SearchResult;

/**
 * 一段搜索：type 1 经典蓝牙，2 BLE，持续 duration 毫秒
 */
public class SearchTask {
    public int type;
    public int duration;
    public BluetoothSearcher searcher;

    public SearchTask(int type, int duration) {
        this.type = type;
        this.duration = duration;
    }

    /**
     * 找到的设备作为消息 18 交给 request 的 handler
     */
    public void start(final ProxyHandler request) {
        // Type 1 picks the classic scanner, and any other type picks the BLE searcher.
        searcher = type == 1 ? BluetoothScanner.InstanceHolder.instance : BluetoothLeSearcher.InstanceHolder.instance;
        searcher.startScanBluetooth(new SearchCallback() {
            @Override
            public void onSearchStart() {
            }

            @Override
            public void onDeviceFound(SearchResult searchResult) {
                // Posting through the handler moves each result to the main thread before it
                // reaches the search callback.
                request.handler.obtainMessage(18, searchResult).sendToTarget();
            }

            @Override
            public void onSearchStop() {
            }

            @Override
            public void onSearchCancel() {
            }
        });
    }

    public void stop() {
        // searcher is cleared, so a second stop does nothing.
        if (searcher != null) {
            searcher.stopScanBluetooth();
            searcher = null;
        }
    }
}
