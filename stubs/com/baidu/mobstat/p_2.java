// Stand-in for a part of the statistics SDK (Baidu Mobstat, not served) that app/stat (StatCore,
// DelayedSendTask) calls on the start path; plain: nothing is collected or sent.
package com.baidu.mobstat;

import android.content.Context;

// log sender: b = is a send running, a(type).a(context) = send now (nothing to send to)
public class p_2 {
    public static boolean b(Context context) {
        return false;
    }

    public static p_2 a(int type) {
        return new p_2();
    }

    public void a(Context context) {
    }
}
