/*
 * Runs a search as a chain of SearchTasks on the main thread. Each message 17 stops the running
 * task, starts the next one and schedules another 17 after that task's duration. When the list
 * runs out, it reports onSearchStop. Found devices arrive as message 18 and are forwarded to
 * callback.
 */
package app.bluetooth.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.search.SearchCallback;

import com.inuker.bluetooth.library.search.SearchResult;

import java.util.LinkedList;
import java.util.List;

/**
 * 一次搜索请求：依次执行 searchTasks。消息 18 为找到设备（obj 为 SearchResult），消息 17 为开始下一段。
 */
public class ProxyHandler implements Handler.Callback {
    public SearchCallback callback;
    public LinkedList<SearchTask> searchTasks = new LinkedList<>();
    public SearchTask currentTask;
    /**
     * Tied to the main looper, so the callback always runs on the main thread, whichever thread a
     * searcher reports from.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), this);

    public ProxyHandler(List<SearchTask> tasks) {
        searchTasks.addAll(tasks);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 18:
                if (callback != null) {
                    callback.onDeviceFound((SearchResult) msg.obj);
                }
                break;
            case 17:
                if (currentTask != null) {
                    currentTask.stop();
                }
                // The first message 17 starts the first task; each later 17 advances the chain.
                if (searchTasks.size() > 0) {
                    currentTask = searchTasks.removeFirst();
                    currentTask.start(this);
                    handler.sendEmptyMessageDelayed(17, currentTask.duration);
                } else {
                    currentTask = null;
                    if (callback != null) {
                        callback.onSearchStop();
                    }
                }
                break;
        }
        // Returns true for every message, including unknown codes, so all of them count as
        // handled.
        return true;
    }

    public void stop() {
        // Removing every pending message drops any queued device results and keeps the next task
        // from starting.
        handler.removeCallbacksAndMessages(null);
        if (currentTask != null) {
            currentTask.stop();
            currentTask = null;
        }
        if (callback != null) {
            callback.onSearchCancel();
        }
    }
}
