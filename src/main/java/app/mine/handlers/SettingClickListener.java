/*
 * Click handler for the settings rows, with one instance per row. Index 0 logs out at once with a
 * ReLoginCallback, 1 opens the about screen, and any other index shows a confirmation dialog.
 * Confirming that dialog runs MobileVerifyAction, which unregisters the account and then logs out.
 */
package app.mine.handlers;

import android.content.Intent;
import android.view.View;

import com.calrorio.snoringcare.mine.AboutActivity;
import com.calrorio.snoringcare.mine.SettingActivity;

import java.util.HashMap;

import app.dialog.MessageDialogFragment;
import app.net.ApiClient;
import app.net.ApiUrls;

public final class SettingClickListener implements View.OnClickListener {
    public final int index;
    public final SettingActivity activity;

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0: {
                ReLoginCallback callback = new ReLoginCallback(activity);
                HashMap<String, String> params = new HashMap<>();
                // Logout sends an empty parameter map.
                ApiClient.getInstance().request(activity, ApiUrls.LOGOUT, params, callback);
                break;
            }
            case 1:
                activity.startActivity(new Intent(activity, AboutActivity.class));
                break;
            // Unregistering goes through a confirmation dialog first, while logging out in case 0
            // does not.
            default: {
                MessageDialogFragment dialog = MessageDialogFragment.newInstance("\u6ce8\u9500\u8d26\u53f7",
                        "\u786e\u8ba4\u6ce8\u9500\u8be5\u8d26\u53f7\u5417\uff1f\u8d26\u53f7\u6ce8\u9500\u540e\u8be5\u8d26\u53f7\u4e0b\u6240\u6709\u6570\u636e\u53ca\u8d44\u6599\u5c06\u88ab\u6c38\u4e45\u5220\u9664\u4e14\u65e0\u6cd5\u6062\u590d",
                        "\u6ce8\u9500", "\u53d6\u6d88");
                // The listener is set before the dialog is shown, so it is in place when the user
                // presses a button.
                dialog.listener = new MobileVerifyAction(activity);
                dialog.showDialog(activity.getSupportFragmentManager());
                break;
            }
        }
    }

    public SettingClickListener(SettingActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }
}
