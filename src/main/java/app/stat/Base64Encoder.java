/*
 * Base64-encodes bytes on a single line with no wrapping and returns the text in the named
 * charset. It throws for an unknown charset name.
 */
package app.stat;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Encoder {
    public static String encode(byte[] data, String charset) throws UnsupportedEncodingException {
        return new String(Base64.encode(data, Base64.NO_WRAP), charset);
    }
}
