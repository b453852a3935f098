// Stand-in for the statistics SDK's (Baidu Mobstat, not served) Base64 helper used by app/stat/DeviceInfo:
// a(bytes) decodes Base64 text.
package com.baidu.mobstat;

import android.util.Base64;

public class i_2 {
    public static byte[] a(byte[] base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }
}
