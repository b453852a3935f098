/*
 * Checks two conditions each time the start button is tapped before snoring detection begins.
 * Without record-audio permission, it explains why and requests the permission only if the user
 * taps continue, then stops; the user must tap again once the permission is granted. With the
 * permission, available system memory below 500 MB shows a warning handled by a
 * DialogConfirmListener. Otherwise StartDetectionActivity opens and this screen finishes.
 */
package com.calrorio.snoringcare.index;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseLoginFragmentActivity;

import app.detection.DialogConfirmListener;
import app.dialog.ConfirmListener;
import app.dialog.MessageDialogFragment;
import app.download.PermissionHelper;

public class ChargingTipsActivity extends SnoreBaseLoginFragmentActivity{
  public static final int DEFAULT_INDEX = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    baseSetContentView(R.layout.activity_charging_tips);
    final Button chargingStartDetectButton =
        (Button) this.findViewById(R.id.charging_start_button);
    chargingStartDetectButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Captured by the anonymous ConfirmListener below, so it must stay effectively final.
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        if (!PermissionHelper.getInstance().hasPermissions(ChargingTipsActivity.this, perms)) {
          String msg = "为了您正常使用，请允许以下权限\n麦克风：用于记录鼾声";
          MessageDialogFragment fragment =
              MessageDialogFragment.newInstance("提示", msg, "继续", "取消");
          fragment.listener = new ConfirmListener() {
            @Override
            public void onConfirm() {
              PermissionHelper.getInstance()
                  .requestPermissions(ChargingTipsActivity.this, perms, null);
            }
            @Override
            public void onCancel() {
            }
          };
          fragment.show(getSupportFragmentManager());
          return;
        }
        // Give a tip if the system available memory is not suitable
        long limitSize = 500 * 1024 * 1024;
        int i = DEFAULT_INDEX;
        ActivityManager activityManager = (ActivityManager)
            ChargingTipsActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo memoryInfo = new MemoryInfo();
        // If no ActivityManager is returned, availMem keeps its default of 0 and the low-memory
        // warning is always shown.
        if (null != activityManager) {
          activityManager.getMemoryInfo(memoryInfo);
        }
        if (memoryInfo.availMem < limitSize) {
          final MessageDialogFragment messageDialogFragment =
              MessageDialogFragment.newInstance("温馨提示",
                  "手机可用内存不足500M，可能会导致检测过程中程序异常或中断！", "继续使用", "取消");
          messageDialogFragment.listener = new DialogConfirmListener(ChargingTipsActivity.this);
          messageDialogFragment.show(ChargingTipsActivity.this.getSupportFragmentManager());
        } else {
          Intent intent = new Intent(ChargingTipsActivity.this, StartDetectionActivity.class);
          ChargingTipsActivity.this.startActivity(intent);
          ChargingTipsActivity.this.finish();
        }
      }
    });
  }

}
