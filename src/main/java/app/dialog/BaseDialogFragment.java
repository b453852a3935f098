package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.calrorio.snoringcare.R;

public abstract class BaseDialogFragment extends DialogFragment {
  public Context context;
  public float dimAmount = 0.5F;
  public boolean cancelable = true;
  public boolean bottomGravity;

  public BaseDialogFragment() {
  }

  public BaseDialogFragment show(FragmentManager manager) {
    // Each call takes a fresh tag from the clock in milliseconds.
    String tag = String.valueOf(System.currentTimeMillis());

    try {
      // DialogFragment.show marks the dialog as shown and not dismissed, then commits the add
      show(manager, tag);
    } catch (IllegalStateException e) {
      // A show attempted after the host has saved its state throws IllegalStateException. The
      // exception is only logged, and the unshown fragment is still returned.
      e.printStackTrace();
    }

    return this;
  }

  public BaseDialogFragment showDialog(FragmentManager manager) {
    return show(manager);
  }

  public BaseDialogFragment showLoading(FragmentManager manager) {
    return show(manager);
  }

  public void dismissDialog(boolean allowStateLoss, boolean fromOnDismiss) {
    // allowStateLoss selects dismissAllowingStateLoss, which may run after the host saved state;
    // plain dismiss does not permit that.
    if (allowStateLoss) {
      dismissAllowingStateLoss();
    } else {
      dismiss();
    }
  }

  public void dismissLoading(boolean allowStateLoss, boolean fromOnDismiss) {
    dismissDialog(allowStateLoss, fromOnDismiss);
  }

  public void dismiss(boolean allowStateLoss, boolean fromOnDismiss) {
    dismissDialog(allowStateLoss, fromOnDismiss);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE, R.style.mk);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(getLayoutId(), container, false);
    bindViews(new ViewHolder(view), this);
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    Window window = getDialog() != null ? getDialog().getWindow() : null;
    if (window != null) {
      WindowManager.LayoutParams params = window.getAttributes();
      params.dimAmount = dimAmount;
      if (bottomGravity) {
        params.gravity = Gravity.BOTTOM;
      }

      // Width is the screen width minus twice a margin. dpToPx(context, 0) yields 0, so the dialog
      // spans the full width.
      params.width = context.getResources().getDisplayMetrics().widthPixels - dpToPx(context, 0) * 2;
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      window.setAttributes(params);
    }

    // The flag goes to the fragment and also to the Dialog that already exists at this point.
    setCancelable(cancelable);
    Dialog dialog = getDialog();
    if (dialog != null) {
      dialog.setCancelable(cancelable);
    }

  }

  public abstract int getLayoutId();

  public abstract void bindViews(ViewHolder v, BaseDialogFragment b);

  public static int dpToPx(Context ctx, float dp) {
    // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
    // + 0.5 = 28 px.
    return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5F);
  }
}
