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

import com.calrorio.snoringcare.R;

import java.lang.reflect.Field;

/**
 * Subclasses supply a layout and bind its views. dimAmount, cancelable and bottomGravity take
 * effect when set before onStart.
 */
public abstract class BaseDialogFragment extends androidx.fragment.app.b_2 {
  public Context context;
  public float dimAmount = 0.5F;
  public boolean cancelable = true;
  public boolean bottomGravity;

  public BaseDialogFragment() {
  }

  public BaseDialogFragment show(androidx.fragment.app.h_2 manager) {
    // The current time is used as the tag, so two shows within the same millisecond share a tag.
    String tag = String.valueOf(System.currentTimeMillis());

    try {
      // Set the dialog's shown state through reflection before committing the transaction
      Field field = androidx.fragment.app.b_2.class.getDeclaredField("k");
      field.setAccessible(true);
      field.set(this, Boolean.FALSE);
      field = androidx.fragment.app.b_2.class.getDeclaredField("l");
      field.setAccessible(true);
      field.set(this, Boolean.TRUE);
      androidx.fragment.app.o_2 transaction = manager.a();
      transaction.e(0, this, tag, 1);
      transaction.d();
    } catch (NoSuchFieldException | IllegalAccessException | IllegalStateException e) {
      e.printStackTrace();
    }

    return this;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // context is assigned only here. Before attachment it is null.
    this.context = context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.d = 1;
    this.e = R.style.mk;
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
    Window window = i != null ? i.getWindow() : null;
    if (window != null) {
      WindowManager.LayoutParams params = window.getAttributes();
      params.dimAmount = dimAmount;
      if (bottomGravity) {
        params.gravity = Gravity.BOTTOM;
      }

      // dpToPx(context, 0) is 0, so the width is the full screen width. The margin term matters
      // only if that 0 changes.
      params.width = context.getResources().getDisplayMetrics().widthPixels - dpToPx(context, 0) * 2;
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      window.setAttributes(params);
    }

    f = cancelable;
    Dialog dialog = i;
    if (dialog != null) {
      // Applies the same cancelable flag to the live dialog, if one exists.
      dialog.setCancelable(cancelable);
    }

  }

  public abstract int getLayoutId();

  public abstract void bindViews(ViewHolder v, BaseDialogFragment b);

  public static int dpToPx(Context ctx, float dp) {
    // Adding 0.5 rounds to the nearest pixel. For example, 10 dp at density 2.75 is 27.5, plus 0.5
    // gives 28.
    return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5F);
  }
}
