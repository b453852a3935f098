/*
 * Adapts Application.ActivityLifecycleCallbacks to the dispatcher. Each of the seven callbacks
 * takes a fresh snapshot from prepare() and forwards its arguments to each listener in list order.
 * Because each loop runs over a copy, listeners added or removed during a callback take effect
 * from the next callback on. The only state is the dispatcher reference.
 */
package app.stat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 注册到Application上，把每个回调交给dispatcher的listeners
 */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final LifecycleDispatcher dispatcher;

    public LifecycleCallbacks(LifecycleDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // prepare() is called once per callback rather than once overall, so each event sees the
        // current listeners.
        for (LifecycleDispatcher.Listener listener : dispatcher.prepare()) {
            listener.onActivityCreated(activity, savedInstanceState);
        }
    }

    public void onActivityStarted(Activity activity) {
        for (LifecycleDispatcher.Listener listener : dispatcher.prepare()) {
            listener.onActivityStarted(activity);
        }
    }

    public void onActivityResumed(Activity activity) {
        for (LifecycleDispatcher.Listener listener : dispatcher.prepare()) {
            listener.onActivityResumed(activity);
        }
    }

    public void onActivityPaused(Activity activity) {
        for (LifecycleDispatcher.Listener listener : dispatcher.prepare()) {
            listener.onActivityPaused(activity);
        }
    }

    public void onActivityStopped(Activity activity) {
        for (LifecycleDispatcher.Listener listener : dispatcher.prepare()) {
            listener.onActivityStopped(activity);
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (LifecycleDispatcher.Listener listener : dispatcher.prepare()) {
            listener.onActivitySaveInstanceState(activity, outState);
        }
    }

    public void onActivityDestroyed(Activity activity) {
        for (LifecycleDispatcher.Listener listener : dispatcher.prepare()) {
            listener.onActivityDestroyed(activity);
        }
    }
}
