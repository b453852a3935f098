package app.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.download.BrowserLauncher;
import app.download.PrefsHelper;
import app.download.SnoreUtils;
import app.net2.NotificationApi;

import com.calrorio.snoringcare.R;


public class TipDialogFragment extends BaseDialogFragment {
    public TipDialogFragment() {
    }

    public int getLayoutId() {
        return R.layout.dialog_tip;
    }

    public void bindViews(ViewHolder holder, final BaseDialogFragment dialog) {
        TextView title = (TextView) holder.findView(R.id.te);
        TextView content = (TextView) holder.findView(R.id.t_);
        TextView confirm = (TextView) holder.findView(R.id.t0);
        title.setText(getResources().getString(R.string.t9));
        confirm.setText(getResources().getString(R.string.t8));
        // After dismissing, this goes back from the screen, as a press of the back key would.
        confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }

            }
        });

        // The link covers characters 33 to 36 of the resource text, so that string must be at
        // least 37 characters long or setSpan throws.
        SpannableString spannable = new SpannableString(getResources().getString(R.string.tip_shop_content));
        spannable.setSpan(new ClickableSpan() {
            public void onClick(View widget) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }

                // The subscription happens before the URL check, so it runs even when no shop URL
                // is stored.
                NotificationApi.subscribeChannel(activity, -5);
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

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the linked range in #33fefe with an underline.
                ds.setColor(Color.parseColor("#33fefe"));
                ds.setUnderlineText(true);
            }
        }, 33, 37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(spannable);
        // LinkMovementMethod lets the TextView pass taps to the ClickableSpan, and a highlight
        // colour of 0 is transparent, so no press highlight shows.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setHighlightColor(0);
    }
}
