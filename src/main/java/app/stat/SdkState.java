/*
 * Holds the SDK's process-wide switches: an enabled flag, a debug flag and an optional
 * StatListener that can veto activity, reached through a lazily created singleton. The flags and
 * the listener are static, so every instance reads and changes the same values.
 */
package app.stat;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class SdkState {
    // 启用状态标志，默认启用
    public static boolean enabled = true;

    public static boolean debugEnabled = true;

    // 单例实例（volatile保证多线程可见性）
    public static volatile SdkState instance;

    // 正则表达式模式，用于匹配空白字符（空格、制表符等）
    public static final Pattern whitespacePattern = Pattern.compile("\\s*|\t|\r|\n");

    // 状态监听器
    public static StatListener listener;

    public SdkState() {
        new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * 获取单例实例（双重检查锁定实现）
     *
     * @return SdkState实例
     */
    public static SdkState getInstance() {
        if (instance == null) {
            synchronized (SdkState.class) {
                if (instance == null) {
                    instance = new SdkState();
                }
            }
        }
        return instance;
    }

    /**
     * 检查SDK状态是否启用
     *
     * @param checkListener 是否检查监听器状态
     * @return checkListener为false时返回enabled标志；否则仅当enabled标志为true，
     * 且没有设置状态监听器或状态监听器未报告禁用时返回true
     */
    public boolean isEnabled(boolean checkListener) {
        if (checkListener) {
            return enabled && (listener == null || !listener.isDisabled());
        } else {
            return enabled;
        }
    }

    /**
     * 快速检查SDK是否可用
     *
     * @return 可用状态
     */
    public boolean isActive() {
        return isEnabled(true);
    }

    /**
     * 设置状态监听器
     *
     * @param listener 状态监听器
     */
    public void setListener(StatListener listener) {
        // The field is static, so a call on any instance replaces the listener for all of them;
        // passing null removes the veto.
        SdkState.listener = listener;
    }
}
