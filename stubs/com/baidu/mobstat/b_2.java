// Stand-in for the statistics SDK's (Baidu Mobstat, not served) JSON helper that app/stat uses:
// d(events, event) adds one event to the cached event list.
package com.baidu.mobstat;

import org.json.JSONArray;
import org.json.JSONObject;

public class b_2 {
    public static void d(JSONArray events, JSONObject event) {
        events.put(event);
    }
}
