// Stand-in for a part of the statistics SDK (Baidu Mobstat, not served) that app/stat (StatCore,
// DelayedSendTask) calls on the start path; plain: nothing is collected or sent.
package app.stat;

import java.util.ArrayList;
import java.util.List;

public class LifecycleDispatcher {
    public static final LifecycleDispatcher instance = new LifecycleDispatcher();
    public final List<Listener> listeners = new ArrayList<>();
    public boolean registered;
    public LifecycleCallbacks callbacks;

    public interface Listener {
    }

    public void prepare() {
    }
}
