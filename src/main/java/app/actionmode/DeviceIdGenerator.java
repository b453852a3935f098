/*
 * Concatenates two strings in order; a null argument becomes the text "null".
 */
package app.actionmode;

public class DeviceIdGenerator {

    /** 把两段文字接起来，例如 concat("0", "6") 得 "06"。 */
    public static String concat(String first, String second) {
        return first + second;
    }
}
