/*
 * Saves the shop URL from the shop reply into public preferences under SHOP_URL when shopStatus is
 * 1.
 */
package app.ui;

import app.download.PrefsHelper;

import com.calrorio.snoringcare.StartAppActivity;

import listener.StringIntListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCallback implements StringIntListener {
    public final StartAppActivity activity;

    public ShopCallback(final StartAppActivity startAppActivity) {
        this.activity = startAppActivity;
    }

    @Override
    public void onValueRemoved(final String content, final int n) {
        try {
            final JSONObject jsonObject = new JSONObject(content);
            // Both fields are read before the status test, so a missing shopUrl throws
            // JSONException and nothing is saved even when shopStatus is 1. Any other status, such
            // as 0, keeps the URL stored earlier.
            final int int1 = jsonObject.getInt("shopStatus");
            final String string = jsonObject.getString("shopUrl");
            if (int1 == 1) {
                PrefsHelper.putPublicString(this.activity, "SHOP_URL", string);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Error replies are ignored and leave SHOP_URL unchanged.
     */
    @Override
    public void onValueUpdated(final String s, final int n) {
    }
}
