/*
 * Subclasses choose the preferences file. putString and remove each commit synchronously on the
 * calling thread.
 */
package app.stat;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class SharedPrefsHolder {
    public abstract SharedPreferences getPreferences(Context context);

    public void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    public void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).commit();
    }
}
