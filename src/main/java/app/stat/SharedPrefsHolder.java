package app.stat;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class SharedPrefsHolder {
    public abstract SharedPreferences getPreferences(Context context);
}
