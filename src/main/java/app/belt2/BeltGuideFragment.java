/*
 * Belt guide screen with two buttons that send the user to other activities based on the shared
 * belt connection state. Both handlers read the connected flag from the delegate held by DataHub
 * and cast it to BeltClient, so that delegate must be a BeltClient or a ClassCastException is
 * thrown. The settings button goes straight to settings or to a device search. The memory button
 * first checks free RAM and the microphone permission, then hands off to startDetection, which
 * picks one of three activities.
 */
package app.belt2;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.belt.BeltClient;
import app.belt.DataHub;
import app.dialog.ConfirmListener;
import app.dialog.MessageDialogFragment;
import app.download.PermissionHelper;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.index.belt.BeltSearchingActivity;
import com.calrorio.snoringcare.index.belt.BeltSettingActivity;
import com.calrorio.snoringcare.index.belt.BeltStartDetectionActivity;
import com.calrorio.snoringcare.index.belt.NewBeltStartDetectionActivity;

import ui.fragment.BaseFragment;

public class BeltGuideFragment extends BaseFragment {

    public TextView settingButton;
    public RelativeLayout memoryButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_belt_guide;
    }


    @Override
    public void initArguments(Bundle bundle) {

    }

    @Override
    public void initViews() {
        // Views are looked up from rootView, so this must run before initListeners, which
        // dereferences both fields.
        settingButton=rootView.findViewById(R.id.setting_button);
        memoryButton=rootView.findViewById(R.id.memory_button);
    }

    @Override
    public void initListeners() {
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((BeltClient) DataHub.getInstance(context).delegate).connected){
                    Intent intent = new Intent(context, BeltSettingActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(context, BeltSearchingActivity.class);
                    // The reset extra of 1 is sent only on this path; startDetection opens the
                    // same search activity without it.
                    intent.putExtra("reset",1);
                    startActivity(intent);
                }

            }
        });

        memoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
                if (am != null) {
                    am.getMemoryInfo(outInfo);
                }
                final long availMemSize = outInfo.availMem;
                // The threshold is 500 * 1024 * 1024 = 524,288,000 bytes, which still fits in an
                // int before widening to long. If the ActivityManager is null, outInfo is never
                // filled and availMem stays 0, so the warning dialog is shown.
                if (availMemSize < 500 * 1024 * 1024) {
                    MessageDialogFragment dialog = MessageDialogFragment.newInstance("温馨提示","手机可用内存不足500M，可能会导致检测过程中程序异常或中断！","继续使用","取消");
                    dialog.listener = new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming the low-memory warning calls startDetection directly,
                            // without going through the permission check in the else branch.
                            startDetection();
                        }

                        @Override
                        public void onCancel() {

                        }
                    };
                    dialog.show(getChildFragmentManager());
                }else{
                    final String[] permissions = {Manifest.permission.RECORD_AUDIO};
                    // With enough memory, detection starts at once only if RECORD_AUDIO is already
                    // granted; otherwise an explanatory dialog comes first.
                    if (PermissionHelper.getInstance().hasPermissions(getActivity(), permissions)) {
                        startDetection();
                    }else{
                        MessageDialogFragment dialog = MessageDialogFragment.newInstance("提示","为了您正常使用，请允许以下权限\n麦克风：用于记录鼾声", "继续", "取消");
                        dialog.listener = new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // The request is made with a null callback, so this handler does
                                // not itself call startDetection once permission is granted.
                                PermissionHelper.getInstance().requestPermissions(getActivity(), permissions, null);
                            }

                            @Override
                            public void onCancel() {

                            }
                        };
                        dialog.show(getChildFragmentManager());
                    }
                }
            }
        });
    }

    private void startDetection(){
        // A connected belt with write-mode support opens NewBeltStartDetectionActivity, a
        // connected belt without it opens BeltStartDetectionActivity, and no connection opens the
        // search screen. DataHub.getInstance is called again for each check rather than cached.
        if (((BeltClient) DataHub.getInstance(context).delegate).connected){
            if(((BeltClient) DataHub.getInstance(context).delegate).supportsWriteMode()) {
                startActivity(new Intent(context, NewBeltStartDetectionActivity.class));
            }else{
                startActivity(new Intent(context, BeltStartDetectionActivity.class));
            }
        }else{
            startActivity(new Intent(context, BeltSearchingActivity.class));
        }
    }
}
