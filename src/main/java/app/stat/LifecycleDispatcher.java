/*
 * Process-wide singleton holding the lifecycle listeners. Any access to listeners must synchronize
 * on the list itself, as prepare does when copying.
 */
package app.stat;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 把Application的Activity生命周期回调分发给listeners（StatCore.init里加入两个ActivityLifecycleListener）
 */
public class LifecycleDispatcher {
    public static final LifecycleDispatcher instance = new LifecycleDispatcher();
    public final List<Listener> listeners = new ArrayList<>();
    public boolean registered;
    public LifecycleCallbacks callbacks;

    public interface Listener {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle outState);

        void onActivityDestroyed(Activity activity);
    }

    /**
     * 分发前取一份listeners的拷贝，回调里增删listener不影响本次分发
     */
    public List<Listener> prepare() {
        // Locks the same list monitor that code adding or removing listeners must hold. Without
        // it, the copy could see the list mid-change.
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }
}
