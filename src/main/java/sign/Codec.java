/*
 * Returns Base64 text on a single line; an empty array gives an empty string.
 */
package sign;

import android.util.Base64;

/**
 * Base64 编码（不换行）
 */
public class Codec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
