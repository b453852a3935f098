/*
 * Static slots for the two installed lifecycle listeners, plus a flag saying they are in place.
 */
package app.stat;

/**
 * StatCore.init装入的两个生命周期监听（type 1: 页面时间，type 2: 会话超时），每个进程一次
 */
public class LifecycleHook {
    public static boolean installed;
    public static LifecycleDispatcher.Listener firstListener;
    public static LifecycleDispatcher.Listener secondListener;
}
