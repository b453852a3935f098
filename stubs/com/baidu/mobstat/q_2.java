// Stand-in for the statistics SDK's (Baidu Mobstat, not served) digest helper used by device/identity/CuidManager:
// e(bytes, upperCase) = MD5 of the bytes in hex.
package com.baidu.mobstat;

import java.security.MessageDigest;
import java.util.Locale;

public class q_2 {
    public static String e(byte[] bytes, boolean upperCase) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return upperCase ? sb.toString().toUpperCase(Locale.US) : sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
