/*
 * Receives the device-identifier callback and saves the OAID under "out_oaid" in a separate
 * statistics preferences file. A null or unsupported supplier saves nothing. An empty id is saved
 * as an empty string, and ids longer than 256 characters are cut to 256.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;

import app.stat.DeviceInfo;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.calrorio.snoringcare.MainActivity;

import java.util.Objects;

public final class OaidListener implements IIdentifierListener {
    public final MainActivity activity;

    @Override
    public void OnSupport(boolean z, IdSupplier idSupplier) {
        String str;
        Context context = this.activity;
        int i = MainActivity.INITIAL_STATE;
        // Throws NullPointerException at once if the listener was built without an activity.
        Objects.requireNonNull(context);
        if (idSupplier == null || !idSupplier.isSupported()) {
            return;
        }
        String baiduOAID = idSupplier.getOAID();
        Objects.requireNonNull(DeviceInfo.getInstance());
        if (TextUtils.isEmpty(baiduOAID)) {
            str = "";
        } else {
            str = baiduOAID;
        }
        // For example, a 300-character id is saved as its first 256 characters.
        if (str.length() > 256) {
            str = str.substring(0, 256);
        }
        // commit writes synchronously on the callback's thread, and its boolean result is not
        // checked.
        context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).edit().putString("out_oaid", str).commit();
    }

    public OaidListener(MainActivity mainActivity, int i) {
        this.activity = mainActivity;
    }
}
