/*
 * Runs one Bluetooth device search at a time for callers of SearchService. start wraps the
 * caller's callback, stops any earlier task and reports onSearchStart. It then lists
 * GATT-connected and/or bonded devices, posts each to the task's own handler as message 18, and
 * sends message 17 after 100 ms. currentTask is shared by start, stop and the callback wrapper,
 * which clears it on stop or cancel. On a second path, intercept packs a call into a
 * MethodInvocation that handleMessage runs later on the main looper.
 */
package app.bluetooth.search;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.widget.j_2;

import app.bluetoothutil.BluetoothAdapterProvider;
import app.proxy2.InvocationInterceptor;
import app.proxy2.MethodInvocation;
import app.search.SearchCallback;

import com.inuker.bluetooth.library.search.SearchResult;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothSearchManager implements SearchService, InvocationInterceptor, Handler.Callback {

    /**
     * Shared service returned by getInstance; null until the first call.
     */
    public static SearchService instance;
    /**
     * Task most recently started; null when none has run, or after stop(), start() or a
     * stop/cancel event from the wrapper.
     */
    public ProxyHandler currentTask;
    /**
     * Bound to the main looper with this as its callback, so handleMessage runs on the main
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * Builds one instance lazily. The stored value is what j_2.getProxy returns for the manager, typed as
     * SearchService, rather than the manager itself.
     */
    public static SearchService getInstance() {
        // Checked outside and again inside the class lock, so only the first caller to reach the
        // lock builds the manager; later calls skip the lock.
        if (instance == null) {
            synchronized (BluetoothSearchManager.class) {
                if (instance == null) {
                    BluetoothSearchManager manager = new BluetoothSearchManager();
                    instance = (SearchService) j_2.getProxy(manager,
                            SearchService.class,
                            manager
                    );
                }
            }
        }
        return instance;
    }

    @Override
    public void stop() {
        if (currentTask != null) {
            currentTask.stop();
            currentTask = null;
        }
    }

    @Override
    public void start(ProxyHandler task, SearchCallback callback) {
        task.callback = new SearchCallbackWrapper(callback);
        // 若蓝牙不可用，则快速失败；
        if (!BluetoothAdapterProvider.isBluetoothAvailable()) {
            // With Bluetooth unavailable, the new task is stopped without onSearchStart, and any
            // earlier currentTask is left as it was.
            task.stop();
            return;
        }
        // 否则，停止成员变量引用的搜索任务；
        if (currentTask != null) {
            currentTask.stop();
            currentTask = null;
        }
        // 成员变量为空，则启动刚传入的搜索任务；
        if (currentTask == null) {
            this.currentTask = task;

            // The listener gets onSearchStart right away, before any found device is delivered
            // through the task's handler.
            SearchCallback handlerListener = task.callback;
            if (handlerListener != null) {
                handlerListener.onSearchStart();
            }

            boolean doConnected = false;
            boolean doBonded = false;
            // Types only set flags, so repeats add nothing: [1, 2, 1] sets both flags and each
            // device list is queried once. Any other type throws after currentTask is set and
            // onSearchStart is delivered, with no device posted.
            for (SearchTask clause : task.searchTasks) {
                int type = clause.type;
                switch (type) {
                    case 2: {
                        doConnected = true;
                        break;
                    }
                    case 1: {
                        doBonded = true;
                        break;
                    }
                    default: {
                        throw new IllegalArgumentException("unknown search task type!");
                    }
                }
            }

            if (doConnected) {
                List<BluetoothDevice> devices = new ArrayList<>();

                BluetoothManager bluetoothManager = null;
                // The BluetoothManager is looked up once from j_2.bluetoothContext and cached in
                // BluetoothAdapterProvider; where it is unsupported, the connected list stays
                // empty.
                if (BluetoothAdapterProvider.isBluetoothManagerSupported()) {
                    if (BluetoothAdapterProvider.bluetoothManager == null) {
                        BluetoothAdapterProvider.bluetoothManager = (BluetoothManager) j_2.bluetoothContext
                                .getSystemService(Context.BLUETOOTH_SERVICE);
                    }
                    bluetoothManager = BluetoothAdapterProvider.bluetoothManager;
                }
                if (bluetoothManager != null) {
                    devices.addAll(bluetoothManager.getConnectedDevices(BluetoothProfile.GATT));
                }

                for (BluetoothDevice device : devices) {
                    SearchResult result = new SearchResult(device);
                    // Each device goes to the task's handler as message 18 with its own
                    // SearchResult, in list order.
                    task.handler.obtainMessage(
                            18,
                            result
                    ).sendToTarget();
                }
            }

            // Runs after the connected pass; a device that is both connected and bonded is posted
            // twice when both types are requested.
            if (doBonded) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapterProvider.getBluetoothAdapter();
                List<BluetoothDevice> devices = new ArrayList<>();
                if (bluetoothAdapter != null) {
                    Set<BluetoothDevice> set = bluetoothAdapter.getBondedDevices();
                    if (set != null) {
                        devices.addAll(set);
                    }
                }

                for (BluetoothDevice device : devices) {
                    SearchResult result = new SearchResult(device);
                    task.handler.obtainMessage(
                            18,
                            result
                    ).sendToTarget();
                }
            }

            // Queued 100 ms later than the message 18 posts above on the same handler, so it is
            // delivered after all of them.
            task.handler.sendEmptyMessageDelayed(17, 100);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        MethodInvocation.invoke(message.obj);
        return true;
    }

    @Override
    public boolean intercept(Object proxy, Method method, Object[] args) {
        // The call is posted as message 0 and true is returned at once; the invocation runs later
        // on the main thread and its result is not passed back.
        handler.obtainMessage(0, new MethodInvocation(
                proxy,
                method,
                args
        )).sendToTarget();
        return true;
    }

    /**
     * The wrapped listener must be non-null, since every method calls it without a check. Stop
     * and cancel events clear currentTask after forwarding, so a later stop() leaves that task
     * alone; onSearchStart leaves currentTask set.
     */
    public class SearchCallbackWrapper implements SearchCallback {

        public SearchCallback listener;

        public SearchCallbackWrapper(SearchCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onSearchStart() {
            listener.onSearchStart();
        }

        @Override
        public void onDeviceFound(SearchResult searchResult) {
            listener.onDeviceFound(searchResult);
        }

        @Override
        public void onSearchStop() {
            listener.onSearchStop();
            currentTask = null;
        }

        @Override
        public void onSearchCancel() {
            listener.onSearchCancel();
            currentTask = null;
        }
    }
}
