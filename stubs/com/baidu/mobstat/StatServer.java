// Plain stand-in for the statistics server (Baidu Mobstat's log host, not reachable): it keeps every log
// that p_2 hands it, in this process.
package com.baidu.mobstat;

import java.util.ArrayList;
import java.util.List;

public class StatServer {
    public static final List<String> received = new ArrayList<>();

    public static synchronized boolean receive(String log) {
        return received.add(log);
    }
}
