// Stand-in for com.inuker.bluetooth.library.search.BluetoothSearcher (BluetoothKit, minified into
// androidx.appcompat.widget.p_2; not served by a registry): the base the app's scanners extend.
package androidx.appcompat.widget;

import app.search.SearchCallback;

public class p_2 {
    /** mBluetoothAdapter */
    public Object b;
    /** mSearchResponse */
    public Object c;

    public p_2(int tag) {
    }

    /** startScanBluetooth */
    public void i(SearchCallback callback) {
        c = callback;
        g();
    }

    /** stopScanBluetooth */
    public void j() {
        if (c != null) {
            ((SearchCallback) c).onSearchStop();
        }
        c = null;
    }

    /** cancelScanBluetooth */
    public void b() {
        if (c != null) {
            ((SearchCallback) c).onSearchCancel();
        }
        c = null;
    }

    /** notifySearchStarted */
    public void g() {
        if (c != null) {
            ((SearchCallback) c).onSearchStart();
        }
    }
}
