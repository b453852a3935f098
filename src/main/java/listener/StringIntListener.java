/*
 * Listener receiving a string key with an int value, both on update and on removal.
 */
package listener;

// 字符串和整数参数的监听器
public interface StringIntListener {

    void onValueUpdated(String key, int value);

    void onValueRemoved(String key, int value);
}
