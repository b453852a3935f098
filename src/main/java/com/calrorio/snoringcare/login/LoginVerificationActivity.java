/*
 * Second login step: shows the masked phone number, requests a verification code and checks the
 * code the user types. The resend button limits sends per day with a counter and timestamp in
 * snore_public_shared_xml, then starts a 60-second countdown. In that countdown, CountdownThread
 * lowers seconds off the main thread and posts messages that myHandler turns into button text.
 * Verifying posts mobile and captcha to the verify address. On success the returned uid, token and
 * flags are stored, SC_LOGIN_FLAG becomes "1" and MainActivity replaces this screen. The AES key
 * that encrypts the number for the send request comes from the native getCaptchaAesKey.
 */
package com.calrorio.snoringcare.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.codec.Base64Encoder;
import app.download.NetworkUtil;
import app.download.PrefsHelper;
import app.download.SnoreUtils;
import app.dialog.BaseDialogFragment;
import app.dialog.PlaceholderDialogFragment;
import listener.StringIntListener;
import app.net.ApiClient;
import app.net.ApiUrls;
import app.net2.ToastCallback;

import com.calrorio.snoringcare.MainActivity;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseLoginFragmentActivity;

import java.util.HashMap;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginVerificationActivity extends SnoreBaseLoginFragmentActivity {
    /**
     * Last trimmed code the user submitted; it is set by the login click handler just before the
     * request is built.
     */
    public String captchaCode;
    public Button resendButton;
    public String phoneNumber;
    /**
     * Remaining countdown seconds. Each send sets it to 60, CountdownThread lowers it, and the
     * main thread reads it for the label.
     */
    public int seconds;
    public Handler myHandler;

    static {
        // Loads the native library behind getCaptchaAesKey once, when the class is initialised,
        // before any instance can call the native method.
        System.loadLibrary("snoringcare");
    }

    public LoginVerificationActivity() {
        // The Handler is built in the constructor, which the system runs on the main thread, so
        // this constructor binds it to the main looper and its callback may change views.
        this.myHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Message 0 is a countdown tick that shows the current seconds followed by
                        // a retry suffix, for example 59 after the first second.
                        LoginVerificationActivity.this.resendButton.setText(LoginVerificationActivity.this.seconds + "s后重试");
                        break;
                    case 1:
                        // Message 1 ends the countdown: it restores the label and makes the button
                        // clickable again, undoing setClickable(false) from the send handler.
                        LoginVerificationActivity.this.resendButton.setText("重试");
                        LoginVerificationActivity.this.resendButton.setClickable(true);
                        break;
                }
                // Returning false passes the message on to Handler.handleMessage, which the base
                // class leaves empty.
                return false;
            }
        });
    }

    /**
     * Runs off the main thread and never touches views itself; every visible change reaches the
     * button through myHandler.
     */
    public class CountdownThread extends Thread {
        @Override
        public void run() {
            // The sleep comes before the decrement, so starting at 60 the first tick shows 59
            // after one second. The loop ends after the tick that shows 0, about 60 seconds later.
            // An interrupted sleep skips that round's decrement and message, and the loop tries
            // again.
            do {
                try {
                    Thread.sleep(1000L);
                    LoginVerificationActivity.this.seconds -= 1;
                    Message message = LoginVerificationActivity.this.myHandler.obtainMessage(0);
                    LoginVerificationActivity.this.myHandler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (LoginVerificationActivity.this.seconds > 0);
            // Sent once after the loop, so the button is re-enabled only when seconds has reached
            // 0 or below.
            Message message2 = LoginVerificationActivity.this.myHandler.obtainMessage(1);
            LoginVerificationActivity.this.myHandler.sendMessage(message2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int LAYOUT = R.layout.a_login_verification_activity;
        baseSetContentView(LAYOUT);
        final EditText codeInput = (EditText) this.findViewById(R.id.code_input);
        this.resendButton = (Button) this.findViewById(R.id.login_resend_button);
        TextView ivPasswordLogin = (TextView) this.findViewById(R.id.iv_passwordLogin);
        Button btnLogin = (Button) this.findViewById(R.id.login_verify_button);
        TextView phoneMessage = (TextView) this.findViewById(R.id.phone_message);
        // The extra is set by LoginActivity, which has already required an 11-digit number.
        this.phoneNumber = this.getIntent().getStringExtra("phoneNumber");
        // Shows the phone number with its middle digits masked
        String phoneStr = this.phoneNumber == null ? "" : String.valueOf(this.phoneNumber.toCharArray()[0]) + String.valueOf(this.phoneNumber.toCharArray()[1]) + String.valueOf(this.phoneNumber.toCharArray()[2]) + "**** ***" + String.valueOf(this.phoneNumber.toCharArray()[10]);
        // The masked text keeps characters 0 to 2 and 10, so "13800000000" shows as "138****
        // ***0". Because index 10 is read, any non-null number must have at least eleven
        // characters.
        phoneMessage.setText(phoneStr);
        ivPasswordLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces counts as empty and is rejected below.
                LoginVerificationActivity.this.captchaCode = codeInput.getText().toString().trim();
                if (Objects.equals(LoginVerificationActivity.this.captchaCode, "")) {
                    Toast.makeText(LoginVerificationActivity.this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loading dialog is dismissed by the onValueUpdated callback.
                BaseDialogFragment loadingDialog = new PlaceholderDialogFragment();
                loadingDialog.cancelable = true;
                loadingDialog.show(LoginVerificationActivity.this.getSupportFragmentManager());
                // Local copies are taken at click time, and the anonymous callback and the
                // parameter map use these values.
                String noteNumber = LoginVerificationActivity.this.phoneNumber;
                String captchaCode = LoginVerificationActivity.this.captchaCode;
                StringIntListener callback = new StringIntListener() {
                    @Override
                    public void onValueUpdated(String response, int tag) {
                        // onValueUpdated is the failure path here: the dialog closes and the
                        // response text itself is shown as the toast.
                        loadingDialog.dismiss();
                        Toast.makeText(LoginVerificationActivity.this, response, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onValueRemoved(String response, int tag) {
                        // onValueRemoved is the success path, which treats the response as a JSON
                        // object.
                        JSONObject surveyList = null;
                        try {
                            surveyList = new JSONObject(response);
                            // These two reads store nothing. They throw JSONException when either
                            // field is missing or not a boolean or "true"/"false" string, which
                            // skips every write below and keeps the user on this screen.
                            surveyList.getBoolean("password_flag");
                            surveyList.getBoolean("user_info_flag");
                            // 缓存非空用户来源
                            String userSource = surveyList.getString("user_source");
                            if (!SnoreUtils.isEmptyOrNull(userSource)) {
                                PrefsHelper.putString(LoginVerificationActivity.this, "SC_USER_SOURCE", userSource);
                            }
                            // uid and token are required. If one is missing, the exception comes
                            // before SC_LOGIN_FLAG is written, so a partly stored login is never
                            // marked as logged in.
                            PrefsHelper.putString(LoginVerificationActivity.this, "SC_APIUID",
                                    surveyList.getString("uid"));
                            PrefsHelper.putString(LoginVerificationActivity.this, "SC_APITOKEN",
                                    surveyList.getString("token"));
                            // The flags are stored with getString, so a boolean true is saved as
                            // the text "true".
                            PrefsHelper.putString(LoginVerificationActivity.this, "SC_PASSWORD_FLAG",
                                    surveyList.getString("password_flag"));
                            PrefsHelper.putString(LoginVerificationActivity.this, "SC_USERINFO_FLAG",
                                    surveyList.getString("user_info_flag"));
                            // Written last, after every other field has been read successfully;
                            // LoginActivity checks for this "1" to skip the login screens.
                            PrefsHelper.putString(LoginVerificationActivity.this, "SC_LOGIN_FLAG", "1");
                            Intent intent = new Intent(LoginVerificationActivity.this, MainActivity.class);
                            LoginVerificationActivity.this.startActivity(intent);
                            // finish() removes this screen from the back stack, so back from
                            // MainActivity does not return here.
                            LoginVerificationActivity.this.finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                HashMap<String, String> eParams = new HashMap<String, String>();
                eParams.put("mobile", noteNumber);
                eParams.put("captcha", captchaCode);
                // The callback above receives the outcome of this request, which sends the mobile
                // and captcha values.
                ApiClient.getInstance().getPagedRequest(LoginVerificationActivity.this,
                        ApiUrls.captchaLoginVerifyUrl, eParams, callback);
            }
        });
        this.resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes first, so with no connection neither the counter nor the
                // countdown changes.
                if (NetworkUtil.isNetworkAvailable(LoginVerificationActivity.this)) {
                    // 限制验证码发送次数，每天上限5次
                    Context context = LoginVerificationActivity.this;
                    // The timestamp is stored as a string, hence parseLong, with "0" as the
                    // default when nothing has been saved yet.
                    int sendTimes = context.getSharedPreferences("snore_public_shared_xml", Context.MODE_PRIVATE)
                            .getInt("send_captcha_times", 0);
                    long sendTimestamp = Long
                            .parseLong(context.getSharedPreferences("snore_public_shared_xml", Context.MODE_PRIVATE)
                                    .getString("send_captcha_timestamp", "0"));
                    // With no saved timestamp the difference exceeds 24 h and the counter becomes
                    // 0. Within 24 h, a stored 3 becomes 4 and is allowed, while a stored 4
                    // becomes 5 and is refused. Each allowed send rewrites the timestamp, so the
                    // window is measured from the last allowed send. 24 × 3600 × 1000 is
                    // 86,400,000, which fits in an int.
                    if (System.currentTimeMillis() - sendTimestamp > 24 * 3600 * 1000) {
                        // 如果当前系统时间比记录的时间晚超过24h
                        sendTimes = 0;
                    } else {
                        sendTimes = sendTimes + 1;
                    }

                    boolean greaterThan5 = false;
                    // On refusal nothing is saved, so repeated presses within the window keep
                    // computing 5 from the stored 4.
                    if (sendTimes >= 5) {
                        greaterThan5 = true;
                    } else {
                        SharedPreferences.Editor e = context.getSharedPreferences("snore_public_shared_xml",
                                Context.MODE_PRIVATE).edit();
                        e.putInt("send_captcha_times", sendTimes);
                        e.apply();

                        // The timestamp goes through PrefsHelper.putPublicString while the counter
                        // goes through a direct editor; the reads above expect both in
                        // snore_public_shared_xml.
                        PrefsHelper.putPublicString(context, "send_captcha_timestamp",
                                String.valueOf(System.currentTimeMillis()));
                    }
                    if (greaterThan5) {
                        Toast.makeText(LoginVerificationActivity.this, "验证码发送次数达到每日上限", Toast.LENGTH_SHORT).show();
                    } else {
                        String noteNumber = LoginVerificationActivity.this.phoneNumber;
                        String encString = null;
                        String publicKey = getCaptchaAesKey();
                        // The phone number is sent AES-encrypted and Base64-encoded
                        if (publicKey != null && publicKey.length() == 16) {
                            try {
                                byte[] raw = publicKey.getBytes("utf-8");
                                SecretKeySpec spec = new SecretKeySpec(raw, "AES");
                                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                                cipher.init(Cipher.ENCRYPT_MODE, spec);
                                byte[] encVal = cipher.doFinal(noteNumber.getBytes("utf-8"));
                                // With PKCS5 padding, an 11-byte number becomes one 16-byte block,
                                // which Base64 turns into 24 characters.
                                encString = new Base64Encoder().encode(encVal);
                            } catch (Exception e) {
                            }
                        }
                        HashMap<String, String> sParams = new HashMap<String, String>();
                        sParams.put("mobile", encString);

                        ToastCallback callback = new ToastCallback(LoginVerificationActivity.this);
                        ApiClient.getInstance().getRequest(LoginVerificationActivity.this, ApiUrls.captchaLoginGetUrl, sParams, callback);

                        // The countdown starts as soon as the request is handed to ApiClient,
                        // whatever its result, and the button stays unclickable until
                        // CountdownThread posts message 1.
                        LoginVerificationActivity.this.seconds = 60;
                        new CountdownThread().start();
                        LoginVerificationActivity.this.resendButton.setClickable(false);
                    }
                } else {
                    Toast.makeText(LoginVerificationActivity.this, "未连接网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Provided by the snoringcare native library loaded in the static block; it returns the key
     * text used to encrypt the number for the send request.
     */
    public final native String getCaptchaAesKey();
}
