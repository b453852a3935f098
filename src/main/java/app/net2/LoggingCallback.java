/*
 * Logs each callback's string at debug level under tag TAG, labeling onValueUpdated as onFail and
 * onValueRemoved as onSuccess.
 */
package app.net2;

import android.util.Log;

import listener.StringIntListener;

public class LoggingCallback implements StringIntListener {

    @Override
    public void onValueUpdated(String s, int i) {
        Log.d("TAG", "onFail: "+s);
    }

    @Override
    public void onValueRemoved(String s, int i) {
        Log.d("TAG", "onSuccess: "+s);

    }
}
