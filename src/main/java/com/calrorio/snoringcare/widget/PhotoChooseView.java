/*
 * Offers three buttons for getting a profile photo: take one with the camera, pick one from the
 * gallery, or cancel. Only the constructor taking a ChooseCallback inflates the layout and wires
 * the buttons; the other three leave the view empty. Each handler casts the callback to
 * PhotoChooseListener and works through its activity, which must expose chooserPopup, so a
 * callback of another type throws ClassCastException on the first click. When a permission is
 * missing, an explanation dialog is shown instead, and its listener receives the same listener and
 * permission list.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.calrorio.snoringcare.R;

import app.dialog.MessageDialogFragment;
import app.download.PermissionHelper;
import app.mine.handlers.PermissionRequestAction;
import app.mine.handlers.PermissionRequestAction2;
import app.mine.handlers.PhotoChooseListener;

import java.io.File;

public class PhotoChooseView extends LinearLayout {
    public PhotoChooseView(Context context) {
        super(context);
    }

    public PhotoChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PhotoChooseView(Context context, ChooseCallback callback) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.view_photo_choose, this);
        Button take = (Button) view.findViewById(R.id.btn_take);
        Button choose = (Button) view.findViewById(R.id.btn_choose);
        Button cancel = (Button) view.findViewById(R.id.btn_cancel);

        take.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoChooseListener listener = (PhotoChooseListener) callback;
                String[] permissions = {"android.permission.CAMERA"};
                // Without camera permission the popup stays open, and PermissionRequestAction is
                // left to act once the dialog is answered.
                if (!PermissionHelper.getInstance().hasPermissions(listener.activity, permissions)) {
                    // 没有相机权限时先显示权限说明
                    MessageDialogFragment dialog = MessageDialogFragment.newInstance("\u63d0\u793a",
                            "\u4e3a\u4e86\u60a8\u6b63\u5e38\u4f7f\u7528\uff0c\u8bf7\u5141\u8bb8\u4ee5\u4e0b\u6743\u9650\n\u76f8\u673a\uff1a\u7528\u4e8e\u62cd\u6444\u7167\u7247\u4f5c\u4e3a\u5934\u50cf",
                            "\u7ee7\u7eed", "\u53d6\u6d88");
                    dialog.listener = new PermissionRequestAction(listener, permissions);
                    dialog.showDialog(listener.activity.getSupportFragmentManager());
                } else {
                    try {
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        // Android 7.0 及以上需要通过 FileProvider 提供图片保存地址
                        intent.putExtra("output",
                                Build.VERSION.SDK_INT >= 24
                                ? FileProvider.getUriForFile(listener.activity.getApplicationContext(),
                                listener.activity.getPackageName() + ".fileProvider",
                                new File(listener.activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/head.jpg"))
                                : Uri.fromFile(new File(listener.activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                                + "/head.jpg")));
                        // Request code 2 tells a camera result apart from a gallery pick, which
                        // uses 1.
                        listener.activity.startActivityForResult(intent, 2);
                    } catch (Exception e) {
                        // A failed launch, such as having no app that handles the capture intent,
                        // only shows a toast.
                        Toast.makeText(listener.activity,
                                "\u76f8\u673a\u65e0\u6cd5\u542f\u52a8\uff0c\u8bf7\u5148\u5f00\u542f\u76f8\u673a\u6743\u9650",
                                Toast.LENGTH_LONG).show();
                    }
                    // The popup is dismissed whether or not the camera started.
                    listener.activity.chooserPopup.dismiss();
                }
            }
        });

        choose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoChooseListener listener = (PhotoChooseListener) callback;
                String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                // Both read and write storage must be granted before the gallery opens.
                if (PermissionHelper.getInstance().hasPermissions(listener.activity, permissions)) {
                    Intent intent = new Intent("android.intent.action.PICK", null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    listener.activity.startActivityForResult(intent, 1);
                    listener.activity.chooserPopup.dismiss();
                } else {
                    // 没有存储权限时先显示权限说明
                    MessageDialogFragment dialog = MessageDialogFragment.newInstance("\u63d0\u793a",
                            "\u4e3a\u4e86\u60a8\u6b63\u5e38\u4f7f\u7528\uff0c\u8bf7\u5141\u8bb8\u4ee5\u4e0b\u6743\u9650\n\u5b58\u50a8\uff1a\u7528\u4e8e\u9009\u53d6\u5b58\u50a8\u7a7a\u95f4\u5185\u56fe\u7247\u4f5c\u4e3a\u5934\u50cf",
                            "\u7ee7\u7eed", "\u53d6\u6d88");
                    dialog.listener = new PermissionRequestAction2(listener, permissions);
                    dialog.showDialog(listener.activity.getSupportFragmentManager());
                }
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PhotoChooseListener) callback).activity.chooserPopup.dismiss();
            }
        });
    }

    /**
     * Marker type with no methods; the click handlers require the instance to be a
     * PhotoChooseListener.
     */
    public interface ChooseCallback {

    }
}
