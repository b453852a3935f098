/*
 * Provides the SharedPreferences file used by the holder base class, opened in private mode 0 from
 * the given context, through one shared INSTANCE.
 */
package app.stat;

import android.content.Context;
import android.content.SharedPreferences;

public class SendRemainderPrefs extends SharedPrefsHolder {
    public static SendRemainderPrefs INSTANCE = new SendRemainderPrefs();
    @Override
    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0);
    }
}
