package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.calrorio.snoringcare.R;

public class ImageDialogFragment extends BaseDialogFragment {
  public String imageUrl;
  public String linkUrl;
  public Context appContext;
  public int mode;

  public ImageDialogFragment() {
  }

  public int getLayoutId() {
    return R.layout.dialog_image;
  }

  public void bindViews(ViewHolder holder, final BaseDialogFragment dialog) {
    if (mode == 2) {
      holder.setOnClick(R.id.iv, new View.OnClickListener() {
        public void onClick(View v) {
          Uri uri = Uri.parse(linkUrl);
          Intent intent = new Intent("android.intent.action.VIEW", uri);
          startActivity(intent);
        }
      });
    }

    holder.setOnClick(R.id.ibClose, new View.OnClickListener() {
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    ImageView iv = (ImageView) holder.findView(R.id.iv);

    // Load failures thrown here are only logged, and the dialog stays open without an image.
    try {
      Glide.with(appContext).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(iv);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
}
