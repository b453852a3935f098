/*
 * Keeps one Proxy per activity name, built lazily on the first request and reused afterwards.
 * Every ProxyHandler is bound to the looper of one shared background HandlerThread, which is
 * started on the first cache miss.
 */
package app.proxy;

import android.os.HandlerThread;
import android.os.Looper;

import androidx.appcompat.widget.j_2;

import java.util.HashMap;

public class ProxyCache {
    public static HandlerThread hand;
    public static HashMap<String, Proxy> proxies = new HashMap<>();

    public static Proxy getProxy(String activityName) {
        Proxy e = proxies.get(activityName);

        if (e == null) {
            // The thread is started before getLooper is read, because HandlerThread.getLooper
            // returns null for a thread that has not been started.
            if (hand == null) {
                (hand = new HandlerThread("b")).start();
            }
            Class<Proxy> proxyClass = Proxy.class;
            Looper looper = hand.getLooper();
            ProxyHandler h =
                    new ProxyHandler(activityName, looper);
            e = (Proxy) j_2.getProxy(h, proxyClass, h);
            proxies.put(activityName, e);
        }

        return e;

    }


}
