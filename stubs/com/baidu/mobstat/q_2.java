// Stand-in for the statistics SDK's (Baidu Mobstat, not served) id/crypto helper used by app/stat/DeviceInfo and
// device/identity/CuidManager: b(context) = the device's cuid (device/identity); e(bytes, upperCase) = MD5 hex;
// t(slot, bytes) = AES of the bytes, Base64 text; q(slot, bytes) = the reverse. The SDK's own keys are not here:
// each slot's key is the MD5 of the slot's number, so what t stores q reads back.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import device.identity.CuidProvider;

public class q_2 {
    public static String b(Context context) {
        return CuidProvider.getCuid(context);
    }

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

    public static String t(int slot, byte[] bytes) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, slot).doFinal(bytes), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static byte[] q(int slot, byte[] bytes) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, slot).doFinal(bytes);
    }

    private static Cipher cipher(int mode, int slot) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(String.valueOf(slot).getBytes());
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
