/*
 * Starts the belt setup flow. One button checks the two location permissions and either opens
 * BeltSearchingActivity or explains them and requests them. An underlined link opens the shop URL
 * kept in public prefs, and another opens BeltVideoPlayActivity. While the screen is created it
 * also fires two GET requests through ApiClient: one whose listener sets the static
 * SignalCoefficients.scale, and one handled by ProfileResponseHandler. The buttons are wired
 * before either request is sent, so they work without waiting for a reply.
 */
package com.calrorio.snoringcare.index.belt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;

import app.dialog.ConfirmListener;
import app.dialog.MessageDialogFragment;
import app.download.BrowserLauncher;
import app.download.PermissionHelper;
import app.download.PrefsHelper;
import app.download.SnoreUtils;
import listener.StringIntListener;
import app.motion.SignalCoefficients;
import app.net.ApiClient;
import app.net.ApiUrls;
import app.net2.NotificationApi;
import app.net2.ProfileResponseHandler;

import java.util.HashMap;

public class BeltPreSearchingActivity extends SnoreBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.view_scan_instruction);
        setTitleText(getResources().getString(R.string.str_belt_title));

        Button startSearchButton = findViewById(R.id.connect_belt_btn);
        startSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both coarse and fine location must already be held for the tap to go straight to
                // the search screen. Otherwise the dialog explains the need, the request is made
                // only on continue, and cancel leaves the screen as it is.
                String[] permissions2 = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
                if (PermissionHelper.getInstance().hasPermissions(BeltPreSearchingActivity.this, permissions2)) {
                    Intent intent = new Intent(BeltPreSearchingActivity.this, BeltSearchingActivity.class);
                    // With reset and fromStartApp both 1, BeltSearchingActivity opens
                    // BeltSettingActivity with toBeltIndex 1 once the battery reply arrives,
                    // instead of a detection screen.
                    intent.putExtra("reset", 1);
                    intent.putExtra("fromStartApp", 1);
                    startActivity(intent);
                    return;
                }
                MessageDialogFragment dialog = MessageDialogFragment.newInstance("提示",
                        "为了您正常使用，请允许以下权限\n位置：用于搜索连接附近蓝牙设备（止鼾腰带）",
                        "继续", "取消");
                dialog.listener = new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        PermissionHelper.getInstance().requestPermissions(BeltPreSearchingActivity.this, permissions2, null);
                    }

                    @Override
                    public void onCancel() {
                    }
                };
                dialog.show(getSupportFragmentManager());
            }
        });

        TextView infoButton = findViewById(R.id.buy_belt_tv);
        // Flag 8 is Paint.UNDERLINE_TEXT_FLAG. setFlags replaces the whole flag set, so
        // anti-aliasing is switched back on afterwards.
        infoButton.getPaint().setFlags(8);
        infoButton.getPaint().setAntiAlias(true);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This call runs on every tap before the URL check, so it happens even when no
                // shop URL is stored.
                NotificationApi.subscribeChannel(BeltPreSearchingActivity.this, -4);
                String url = PrefsHelper.getPublicString(BeltPreSearchingActivity.this, "SHOP_URL");
                if (SnoreUtils.isEmptyOrNull(url)) {
                    return;
                }
                // When BrowserLauncher reports its app as installed, the URL is handed to it.
                // Otherwise a generic VIEW intent lets the system pick a handler.
                if (BrowserLauncher.isAppInstalled(BeltPreSearchingActivity.this)) {
                    BrowserLauncher.openInApp(BeltPreSearchingActivity.this, url);
                    return;
                }
                Uri uri2 = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", uri2);
                startActivity(intent);
            }
        });

        TextView videoButton = findViewById(R.id.to_video_play);
        videoButton.getPaint().setFlags(8);

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BeltPreSearchingActivity.this, BeltVideoPlayActivity.class);
                startActivity(intent);
            }
        });


        HashMap<String, String> params = new HashMap<>();
        // Only onValueRemoved acts: its key is parsed as a double into the static
        // SignalCoefficients.scale. A key that is not a number makes parseDouble throw
        // NumberFormatException.
        StringIntListener listener = new StringIntListener() {

            @Override
            public void onValueRemoved(String key, int value) {
                SignalCoefficients.scale = Double.parseDouble(key);
            }

            @Override
            public void onValueUpdated(String key, int value) {

            }
        };
        ApiClient.getInstance().getRequest(BeltPreSearchingActivity.this, ApiUrls.obtainNoBreathThresholdUrl, params, listener);


        HashMap<String, String> map = new HashMap<>();
        // Like the threshold request, this one goes out with an empty map, and its reply is left
        // to ProfileResponseHandler.
        ApiClient.getInstance().getRequest(BeltPreSearchingActivity.this, ApiUrls.userInfoGetUrl, map, new ProfileResponseHandler(BeltPreSearchingActivity.this));
    }
}
