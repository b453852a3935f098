/*
 * For example, concat("Count ", 5) returns "Count 5", and a null text gives "null5".
 */
package text;

/**
 * 文字后接数字
 */
public class NumberText {

    public static String concat(String text, long value) {
        return text + value;
    }
}
