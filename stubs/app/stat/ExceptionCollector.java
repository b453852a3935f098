// Stand-in for a part of the statistics SDK (Baidu Mobstat, not served) that app/stat (StatCore,
// DelayedSendTask) calls on the start path; plain: nothing is collected or sent.
package app.stat;

import android.content.Context;

public class ExceptionCollector {
    public static final ExceptionCollector instance = new ExceptionCollector();

    public void start(Context context, boolean fromApplication) {
    }
}
