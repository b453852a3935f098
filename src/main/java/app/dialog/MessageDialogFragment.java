package app.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrorio.snoringcare.R;

public class MessageDialogFragment extends BaseDialogFragment {
  public String title;
  public String content;
  public String confirmText;
  public String cancelText;
  public ConfirmListener listener;

  public MessageDialogFragment() {
  }

  public static MessageDialogFragment newInstance(String title, String content, String confirmText, String cancelText) {
    Bundle args = new Bundle();
    args.putString("titleStr", title);
    args.putString("contentStr", content);
    args.putString("confirmStr", confirmText);
    args.putString("cancelStr", cancelText);
    MessageDialogFragment fragment = new MessageDialogFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public int getLayoutId() {
    return R.layout.dialog_message;
  }

  public void bindViews(ViewHolder holder, final BaseDialogFragment dialog) {
    Bundle bundle = getArguments();
    // Any text missing from the arguments, or every text when there are no arguments, falls back
    // to a fixed default below.
    if (bundle != null) {
      this.title = bundle.getString("titleStr");
      this.content = bundle.getString("contentStr");
      this.confirmText = bundle.getString("confirmStr");
      this.cancelText = bundle.getString("cancelStr");
    }

    if (this.title == null) {
      this.title = "提示";
    }

    if (this.content == null) {
      this.content = "内容";
    }

    if (this.confirmText == null) {
      this.confirmText = "确定";
    }

    if (this.cancelText == null) {
      this.cancelText = "取消";
    }

    TextView title = (TextView) holder.findView(R.id.te);
    TextView content = (TextView) holder.findView(R.id.t_);
    TextView confirm = (TextView) holder.findView(R.id.t0);
    TextView cancel = (TextView) holder.findView(R.id.rz);
    title.setText(this.title);
    content.setText(this.content);
    confirm.setText(this.confirmText);
    cancel.setText(this.cancelText);
    confirm.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Both buttons dismiss before calling the listener, so the listener runs with the dialog
        // already closing; with a null listener the button just closes it.
        dialog.dismiss();
        if (listener != null) {
          listener.onConfirm();
        }

      }
    });
    cancel.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dialog.dismiss();
        if (listener != null) {
          listener.onCancel();
        }

      }
    });
  }
}
