/*
 * Encodes bytes as Base64 text on one line, without line breaks.
 */
package app.codec;

import android.util.Base64;

/**
 * Base64 编码（不换行）
 */
public class Base64Encoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
