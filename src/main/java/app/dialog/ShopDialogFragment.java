package app.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.download.BrowserLauncher;
import app.download.PrefsHelper;
import app.download.SnoreUtils;

import com.calrorio.snoringcare.R;

public class ShopDialogFragment extends BaseDialogFragment {
  public ShopDialogFragment() {
  }

  public int getLayoutId() {
    return R.layout.dialog_shop;
  }

  public void bindViews(ViewHolder holder, final BaseDialogFragment dialog) {
    holder.setOnClick(R.id.ad_cancle_iv, new View.OnClickListener() {
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    holder.setOnClick(R.id.abb, new View.OnClickListener() {
      public void onClick(View v) {
        FragmentActivity activity = getActivity();
        // Does nothing when detached or when no shop URL is stored, and in every case the dialog
        // stays open.
        if (activity == null) {
          return;
        }
        String shopUrl = PrefsHelper.getPublicString(context, "SHOP_URL");
        if (SnoreUtils.isEmptyOrNull(shopUrl)) {
          return;
        }
        if (BrowserLauncher.isAppInstalled(activity)) {
          BrowserLauncher.openInApp(activity, shopUrl);
        } else {
          Uri uri = Uri.parse(shopUrl);
          Intent intent = new Intent("android.intent.action.VIEW", uri);
          startActivity(intent);
        }
      }
    });
  }
}
