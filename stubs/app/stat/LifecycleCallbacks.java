// Stand-in for a part of the statistics SDK (Baidu Mobstat, not served) that app/stat (StatCore,
// DelayedSendTask) calls on the start path; plain: nothing is collected or sent.
package app.stat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final LifecycleDispatcher dispatcher;

    public LifecycleCallbacks(LifecycleDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
