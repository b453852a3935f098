/*
 * Drives the home screen's three entry points: snore detection, the belt device and an
 * advertisement image. initViews looks up the three views, and initListeners attaches their click
 * handlers and then starts loading the ad image, so initViews must run first. The detection and
 * belt handlers work through the callback field, which must be a MainActivity.HomeCallbackImpl,
 * and they send users whose stored SC_LOGIN_FLAG is not "1" to LoginActivity. The ad handler
 * either shows a dialog or asks the server for a shop URL and opens it.
 */
package app.home;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.dialog.ButtonDialogFragment;
import app.dialog.ConfirmDialogFragment;
import app.download.BrowserLauncher;
import app.download.PrefsHelper;
import app.download.ShopChecker;
import app.net.ApiClient;
import app.net.ApiUrls;
import app.net2.NotificationApi;
import app.ui.OaidListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.util.Util;
import com.calrorio.snoringcare.MainActivity;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.index.JingdongActivity;
import com.calrorio.snoringcare.index.SnorePreDetectionActivity;
import com.calrorio.snoringcare.index.belt.BeltPreSearchingActivity;
import com.calrorio.snoringcare.login.LoginActivity;
import com.calrorio.snoringcare.widget.RoundImageView;

import java.util.HashMap;
import java.util.Objects;

import listener.StringIntListener;

import org.json.JSONException;
import org.json.JSONObject;

import ui.fragment.BaseFragment;

public class HomeFragment extends BaseFragment {

    public RelativeLayout detectionLayout;
    public RelativeLayout beltLayout;
    public RoundImageView adImage;
    /**
     * This field is set from outside, and while it is null the detection and belt panels ignore
     * taps. Although it has the interface type, the handlers cast it to
     * MainActivity.HomeCallbackImpl, so any other implementation throws ClassCastException on
     * click.
     */
    public HomeCallback callback;

    public static final int DEFAULT_FLAG = 0;

    public interface HomeCallback {
    }

    @Override
    public void initViews() {
        detectionLayout = (RelativeLayout) rootView.findViewById(R.id.index_panel1);
        beltLayout = (RelativeLayout) rootView.findViewById(R.id.index_panel2);
        adImage = (RoundImageView) rootView.findViewById(R.id.belt_index_ad);
    }

    @Override
    public void initListeners() {
        detectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    MainActivity.HomeCallbackImpl callback2 = (MainActivity.HomeCallbackImpl) callback;
                    // The flag is read with "" as the default, so a user with no stored flag, or
                    // with any value other than "1", is treated as logged out.
                    if ("1".equals(PrefsHelper.getStringOrDefault(callback2.activity, "SC_LOGIN_FLAG", ""))) {
                        //进入检测引导页面
                        Intent intent = new Intent(callback2.activity, SnorePreDetectionActivity.class);
                        callback2.activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(callback2.activity, LoginActivity.class);
                        callback2.activity.startActivity(intent);
                    }
                }
            }
        });
        beltLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    MainActivity.HomeCallbackImpl callback2 = (MainActivity.HomeCallbackImpl) callback;
                    if ("1".equals(PrefsHelper.getStringOrDefault(callback2.activity, "SC_LOGIN_FLAG", ""))) {
                        //进入腹带主页面
                        MainActivity activity = callback2.activity;
                        // The adapter is read again on every tap, so MainActivity's field tracks
                        // the current system adapter. If the manager is null, the adapter stored
                        // earlier is kept and checked below.
                        BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
                        if (bluetoothManager != null) {
                            activity.bluetoothAdapter = bluetoothManager.getAdapter();
                        }
                        // A missing adapter and a switched-off one are handled the same way.
                        // Either case shows a confirm dialog whose callback is an OaidListener
                        // built from the activity and 1, and the searching screen is not opened.
                        if (activity.bluetoothAdapter == null || !activity.bluetoothAdapter.isEnabled()) {
                            ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(
                                    "提示", "蓝牙尚未开启，前往设置开启蓝牙", "确定");
                            confirmDialog.callback = new OaidListener(activity, 1);
                            confirmDialog.show(activity.getSupportFragmentManager());
                        } else {
                            // 进入连接引导页面
                            Intent intent = new Intent(activity, BeltPreSearchingActivity.class);
                            activity.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(callback2.activity, LoginActivity.class);
                        callback2.activity.startActivity(intent);
                    }
                }
            }
        });
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationApi.subscribeChannel(context, -1);
                //打开京东活动页面或按钮dialog提示
                if (ShopChecker.isShopUnavailable()) {
                    //弹出提示dialog
                    ButtonDialogFragment dialogFragment = new ButtonDialogFragment();
                    dialogFragment.show(getChildFragmentManager());
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    // The request sends an empty parameter map, and the response string is parsed
                    // in onValueRemoved.
                    ApiClient.getInstance().getRequest(context, ApiUrls.obtainShopUrl, params, new StringIntListener() {
                        @Override
                        public void onValueRemoved(String result, int resultFlag) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int shopStatus = jsonObject.getInt("shopStatus");
                                // Both keys are read before shopStatus is checked, so a response
                                // without shopUrl throws JSONException even when the status is not
                                // 1. That exception is only printed, and nothing is opened.
                                String shopUrl = jsonObject.getString("shopUrl");
                                // Only status 1 opens the shop, and any other value ends silently.
                                // If BrowserLauncher reports the app as installed, the URL is
                                // handed to it. Otherwise the URL opens in the in-app web activity
                                // through the JINGDONG_URL extra.
                                if (shopStatus == 1) {
                                    boolean jdAppFlag = BrowserLauncher.isAppInstalled(context);
                                    if (jdAppFlag) {
                                        BrowserLauncher.openInApp(HomeFragment.this.getActivity(), shopUrl);
                                    } else {
                                        Intent intent = new Intent(context, JingdongActivity.class);
                                        intent.putExtra("JINGDONG_URL", shopUrl);
                                        startActivity(intent);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onValueUpdated(String result, int resultFlag) {
                        }
                    });
                }
            }
        });
        try {
            // Load the belt ad image with a request manager bound to this fragment
            RequestManagerRetriever retriever = Glide.get(getContext()).getRequestManagerRetriever();
            Objects.requireNonNull(retriever);
            Objects.requireNonNull(getContext(),
                    "You cannot start a load on a fragment before it is attached or after it is destroyed");
            RequestManager mRequestManager;
            // Off the main thread, the manager comes from the application context, so the load is
            // not tied to this fragment's lifecycle. On the main thread, it is bound to the
            // fragment and is paused and cleared along with it.
            if (Util.isOnBackgroundThread()) {
                mRequestManager = retriever.get(getContext().getApplicationContext());
            } else {
                mRequestManager = retriever.get(this);
            }
            // DiskCacheStrategy.ALL keeps both the downloaded image and the decoded image on disk,
            // so later visits can show the ad without downloading it again.
            mRequestManager.load("https://cdn.vendor.example/images/belt_ad/index_belt_ad.png")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(adImage);
        } catch (Exception e) {
            // Any failure here, including a detached fragment, is only printed. The click handlers
            // above are already attached, so the ad view stays tappable even without an image.
            e.printStackTrace();
        }
    }

    @Override
    public void initArguments(Bundle arguments) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }
}
