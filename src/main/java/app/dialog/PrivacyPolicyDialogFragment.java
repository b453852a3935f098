/*
 * Privacy consent dialog. Its text holds two clickable spans, and each one opens
 * WebPageLoadActivity on a policy page. The agree and exit buttons both dismiss the dialog, then
 * report the choice to agreementListener through onConfirm or onCancel. If no listener is set,
 * either button only closes the dialog.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.login.WebPageLoadActivity;

public class PrivacyPolicyDialogFragment extends BaseDialogFragment {
    /**
     * Optional, and may be left null. When set, it receives exactly one onConfirm or onCancel per
     * button press.
     */
    public ConfirmListener agreementListener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_privacy_policy;
    }

    @Override
    public void bindViews(ViewHolder holder, final BaseDialogFragment dialog) {
        TextView title = (TextView) holder.findView(R.id.title);
        TextView content = (TextView) holder.findView(R.id.content);
        TextView agree = (TextView) holder.findView(R.id.confirm);
        TextView disAgree = (TextView) holder.findView(R.id.dialog_privacy_policy_disagree_text);
        SpannableString welcome = new SpannableString("请您务必审慎阅读、充分理解“用户协议”及“隐私条款”各条款。包括但不限于：为了向您提供更好的服务，我们需要收集您使用服务时填写或提交的信息。您可阅读《用户协议》和《隐私条款》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。");
        // The offsets are character indices into the text above, with end exclusive. If the
        // wording changes, they must be recomputed so each span still covers the matching
        // bracketed title.
        welcome.setSpan(new UserAgreementSpan(context), 74, 80, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        welcome.setSpan(new PrivacyPolicySpan(context), 81, 87, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText("用户协议及隐私条款");
        content.setText(welcome);
        // Without LinkMovementMethod the TextView does not forward touches to ClickableSpan, so
        // the links would not respond.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // Hides the default highlight that appears behind a span while it is pressed.
        content.setHighlightColor(Color.TRANSPARENT);
        agree.setText("同意");
        disAgree.setText("退出");

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog(false,false);
                if (agreementListener != null) {
                    agreementListener.onConfirm();
                }
            }
        });
        disAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit also dismisses first, so onCancel is called after the dialog is already
                // closing.
                dialog.dismissDialog(false,false);
                if (agreementListener != null) {
                    agreementListener.onCancel();
                }
            }
        });
    }

    /**
     * Declared as an inner class, so startActivity in onClick is the enclosing fragment's method;
     * the context field is used only to build the Intent.
     */
    public class PrivacyPolicySpan extends ClickableSpan {
        public Context context;

        public PrivacyPolicySpan(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, WebPageLoadActivity.class);
            String dns = "https://docs.example/release/";
            // WebPageLoadActivity reads the page address from the "policyUrl" extra; the base
            // address is joined with the policy file name.
            intent.putExtra("policyUrl", dns + "policy/snorePrivatePolicy.html");
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Overrides the span's text color and forces an underline after the default link
            // styling is applied.
            ds.setColor(Color.parseColor("#33fefe"));
            ds.setUnderlineText(true);
        }
    }

    public class UserAgreementSpan extends ClickableSpan {
        public Context context;

        public UserAgreementSpan(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, WebPageLoadActivity.class);
            String dns = "https://docs.example/release/";
            // Same flow as the privacy span; only the page file name differs.
            intent.putExtra("policyUrl", dns + "policy/snoreUserAgreement.html");
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#33fefe"));
            ds.setUnderlineText(true);
        }
    }
}
