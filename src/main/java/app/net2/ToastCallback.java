/*
 * Shows the string from either callback, unchanged, as a short toast in the context given at
 * construction.
 */
package app.net2;

import android.content.Context;
import android.widget.Toast;

import listener.StringIntListener;

public class ToastCallback implements StringIntListener {
    public final Context context;

    public ToastCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onValueUpdated(String s, int i) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onValueRemoved(String s, int i) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();

    }
}
