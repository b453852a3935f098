/*
 * Generic confirm dialog. newInstance packs title, content and button text into the fragment
 * arguments. bindViews reads them back, fills the three text views, and substitutes a default for
 * any missing value. The confirm button dismisses the dialog. If a callback is set, it then asks
 * its activity to turn Bluetooth on, so callers must assign callback after construction for that
 * to happen.
 */
package app.dialog;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calrorio.snoringcare.R;

import app.ui.OaidListener;

public class ConfirmDialogFragment extends BaseDialogFragment {
    /**
     * These fields are overwritten from the arguments in bindViews, so values set directly are
     * kept only when no argument Bundle exists.
     */
    public String content;
    public String title;
    public String confirmText;
    public OaidListener callback;

    /**
     * Values go through the argument Bundle rather than the fields, so they survive the fragment
     * being recreated by the system.
     */
    public static ConfirmDialogFragment newInstance(String title, String content, String confirmText) {
        Bundle args = new Bundle();
        args.putString("titleStr", title);
        args.putString("contentStr", content);
        args.putString("confirmStr", confirmText);
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_confirm;
    }

    @Override
    public void bindViews(final ViewHolder holder, final BaseDialogFragment dialog) {
        // A missing key yields null here, which the checks below replace with a default title,
        // content or button text.
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("titleStr");
            content = args.getString("contentStr");
            confirmText = args.getString("confirmStr");
        }

        if (title == null) {
            title = "提示";
        }

        if (content == null) {
            content = "内容";
        }

        if (confirmText == null) {
            confirmText = "确定";
        }

        TextView titleTv = (TextView) holder.findView(R.id.title);
        TextView contentTv = (TextView) holder.findView(R.id.content);
        TextView confirmTv = (TextView) holder.findView(R.id.confirm);

        //说明弹窗默认为左对齐
        if ("使用帮助".equals(title)) {
            contentTv.setGravity(Gravity.START);
        }
        titleTv.setText(title);
        contentTv.setText(content);
        confirmTv.setText(confirmText);

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the Bluetooth request opens
                // over the caller's activity, not over this dialog.
                dialog.dismissDialog(false,false);
                OaidListener cb = callback;
                // Uses the standard Bluetooth enable request; the user's answer returns to
                // cb.activity's onActivityResult with request code 1.
                if(cb != null)
                        cb.activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
            }
        });
    }
}
