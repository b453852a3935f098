/*
 * Returns key, separator and value in one StringBuilder, so callers can keep appending to it.
 */
package app.actionmode;

public class KeyValueJoiner {

    /** join("a", "=", "b") 得 "a=b" */
    public static StringBuilder join(String key, String separator, String value) {
        return new StringBuilder(key).append(separator).append(value);
    }
}
