/*
 * Watches onValueRemoved replies for the server's login-expired message and, on a match, sends an
 * explicit broadcast to the app's ReLoginBroadcastReceiver; onValueUpdated does nothing.
 */
package app.net2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import listener.StringIntListener;

public class ReLoginCallback implements StringIntListener {
    public final Context context;

    public ReLoginCallback(Context context) {

        this.context = context;
    }

    @Override
    public void onValueUpdated(String s, int i) {
    }

    @Override
    public void onValueRemoved(String s, int i) {
        try {
            // The reply must be a JSON object with an info string, or the JSONException is printed
            // and nothing is sent; the text must match exactly.
            String info = new JSONObject(s).getString("info");
            if ("用户登录信息已过期, 为保证正常使用, 请重新登录!".equals(info)) {
                Intent intent = new Intent("com.darkbluesleep.snoringcare.relogin");
                // The receiver class is expected at the package root, as package name plus
                // .ReLoginBroadcastReceiver.
                ComponentName cp = new ComponentName(context.getPackageName(),
                        context.getPackageName() + ".ReLoginBroadcastReceiver");
                intent.setComponent(cp);
                context.sendBroadcast(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
