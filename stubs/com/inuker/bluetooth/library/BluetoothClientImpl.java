// Stand-in for com.inuker.bluetooth.library.BluetoothClientImpl (BluetoothKit, not served by a registry):
// the listener tables the app's dispatcher copies read, and the client behind the proxy.
package com.inuker.bluetooth.library;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import androidx.appcompat.widget.j_2;

import app.ble.BluetoothClient;
import app.ble.handler.MainStringIntHandler;
import app.proxy2.InvocationInterceptor;
import bluetooth.callback.BooleanTask;
import bluetooth.callback.StringIntTask;
import gatt.OnNotifyListener;

public class BluetoothClientImpl implements BluetoothClient, InvocationInterceptor {
    /** the shared client (a proxy of this class) */
    public static BluetoothClient sInstance;

    /** notify listeners: mac -> "service_character" -> listeners */
    public HashMap<String, HashMap<String, List<OnNotifyListener>>> mNotifyResponses = new HashMap<>();
    /** connect status listeners per mac */
    public HashMap<String, List<StringIntTask>> mConnectStatusListeners = new HashMap<>();
    /** bluetooth on/off listeners */
    public List<BooleanTask> mBluetoothStateListeners = new LinkedList<>();
    /** bond state listeners */
    public List<MainStringIntHandler> mBleBondListeners = new LinkedList<>();

    public Context context;

    public BluetoothClientImpl(Context context) {
        this.context = context;
        if (context != null) {
            j_2.bluetoothContext = context.getApplicationContext();
        }
    }

    /** the tables are only touched on the main thread */
    public void checkRuntime(boolean async) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Thread Exception");
        }
    }

    /** with bluetooth off every notify listener and connect status is dropped */
    @Override
    public void onBluetoothOff() {
        mNotifyResponses.clear();
        mConnectStatusListeners.clear();
    }

    @Override
    public boolean intercept(Object target, Method method, Object[] args) {
        return false;
    }
}
