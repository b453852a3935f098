/*
 * Thin static wrappers over two private SharedPreferences files, a public one and a general one.
 * Each call opens its file by name and reads or writes a single key. getPublicString and
 * putPublicString use the public file; the other methods share the general file. A key written
 * with putString is therefore read back with getString2 or getStringOrDefault, not with
 * getPublicString.
 */
package app.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description：SharedPreferences的封装类
 */

public class PrefsHelper {

    public static String getPublicString(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(
                "snore_public_shared_xml", Context.MODE_PRIVATE);
        // A missing key reads as the empty string, so callers cannot tell it apart from a stored
        // empty value.
        return preferences.getString(key, "");
    }

    public static String getString2(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(
                "snore_shared_xml", Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public static String getStringOrDefault(Context context ,String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(
                "snore_shared_xml", Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public static void putPublicString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(
                "snore_public_shared_xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply updates the in-memory value at once and queues the disk write asynchronously.
        editor.apply();
    }

    public static void putString(Context context ,String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(
                "snore_shared_xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putBoolean(Context context ,String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(
                "snore_shared_xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
