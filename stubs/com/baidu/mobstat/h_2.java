// Stand-in for the statistics SDK's (Baidu Mobstat, not served) file helper that app/stat uses:
// a(context, name) reads a private file as text ("" when missing), b(context, name, text, append) writes it,
// d(context, permission) = is the permission granted.
package com.baidu.mobstat;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;

public class h_2 {
    public static final Proxy a = Proxy.NO_PROXY;

    public static String a(Context context, String name) {
        try (FileInputStream in = context.openFileInput(name)) {
            byte[] bytes = new byte[in.available()];
            int n = in.read(bytes);
            return new String(bytes, 0, Math.max(n, 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static void b(Context context, String name, String text, boolean append) {
        try (FileOutputStream out = context.openFileOutput(name, append ? Context.MODE_APPEND : Context.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
        }
    }

    public static boolean d(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
}
