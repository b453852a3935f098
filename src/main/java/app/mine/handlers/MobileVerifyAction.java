/*
 * Confirm action for the unregister-account dialog that SettingClickListener builds. Confirming
 * reads the stored mobile number and sends it to the unregister endpoint. On success it chains a
 * logout request, whose ReLoginCallback sends the re-login and exit broadcasts. On failure it only
 * shows the message, and cancel does nothing.
 */
package app.mine.handlers;

import java.util.HashMap;

import app.belt3.DetectionTaskRunnable;
import app.dialog.ConfirmListener;
import app.download.PrefsHelper;
import app.net.ApiClient;
import app.net.ApiUrls;
import com.calrorio.snoringcare.mine.SettingActivity;
import listener.StringIntListener;

public class MobileVerifyAction implements ConfirmListener {

    public final SettingActivity activity;

    public MobileVerifyAction(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Falls back to an empty string when no number is stored, and that value is sent as is.
        String mobile = PrefsHelper.getStringOrDefault(activity, "SC_MOBILE", "");
        // An anonymous listener, so the success path can start the second request with the same
        // activity.
        StringIntListener callback = new StringIntListener() {
            @Override
            public void onValueUpdated(String msg, int errcode) {
                // Shows msg as a toast on the settings screen, as the logout failure does.
                activity.runOnUiThread(new DetectionTaskRunnable(new ReLoginCallback(activity), msg));
            }

            @Override
            public void onValueRemoved(String result, int errcode) {
                // After the account is unregistered, log out as well
                ReLoginCallback reLoginCallback = new ReLoginCallback(activity);
                // The logout request carries no parameters, the same as the logout row in
                // SettingClickListener.
                HashMap<String, String> logoutParams = new HashMap<>();
                // A single ReLoginCallback handles the logout result, so a failed logout shows its
                // message and a successful one sends the broadcasts.
                ApiClient.getInstance().request(activity, ApiUrls.LOGOUT, logoutParams, reLoginCallback);
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        ApiClient.getInstance().request(activity, ApiUrls.UNREGISTER, params, callback);
    }

    @Override
    public void onCancel() {}
}
