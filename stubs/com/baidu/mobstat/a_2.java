// Stand-in for the statistics SDK's (Baidu Mobstat, not served) file-name constants that app/stat uses:
// c = the last-session file, e = the cache file (both after the process-name prefix).
package com.baidu.mobstat;

public class a_2 {
    public static final String c = "__local_last_session.json";
    public static final String e = "__local_stat_cache.json";
}
