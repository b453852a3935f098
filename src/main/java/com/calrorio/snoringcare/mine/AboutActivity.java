/*
 * Builds the About screen: it fills a software version line from the installed package info and a
 * hardware version line from the firmware value kept in shared preferences, then turns two parts
 * of a policy line into links. Each link is a ClickableSpan inner class. Its click starts
 * WebPageLoadActivity with a page address in the policyUrl extra, and its drawing sets its own
 * colour and underline.
 */
package com.calrorio.snoringcare.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseLoginFragmentActivity;
import com.calrorio.snoringcare.login.WebPageLoadActivity;

import app.download.SnoreUtils;
import audio.TextBuilder;

public class AboutActivity extends SnoreBaseLoginFragmentActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.baseSetContentView(R.layout.snore_activity_about);
    textViewCenter.setText("\u5173\u4e8e");
    TextView softwareVersion = (TextView) findViewById(R.id.software_version);
    TextView hardWare = (TextView) findViewById(R.id.hardware_version);
    // Stays empty if the package lookup throws, so the line then shows only its label.
    String version = "";
    StringBuilder valueStr = TextBuilder.create("\u8f6f\u4ef6\u7248\u672c\uff1a  ");
    try {
      PackageManager pm = getPackageManager();
      PackageInfo e = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
      int versionCode = e.versionCode;
      version = e.versionName;
    } catch (Exception exception) {
      exception.printStackTrace();
    }

    softwareVersion.setText(valueStr.append(version).toString());
    // The stored value is two decimal numbers joined by an underscore, and each is shown in hex,
    // so "1_10" becomes "1.a". Any other part count leaves the view as the layout set it.
    String hardwareValue = getSharedPreferences("snore_shared_xml", 0).getString("BELT_FIRMWARE_VERSION", "");
    if (!SnoreUtils.isEmptyOrNull(hardwareValue)) {
      String[] hardwares = hardwareValue.split("_");
      if (hardwares.length == 2) {
        hardWare.setText(TextBuilder.create("\u786c\u4ef6\u7248\u672c\uff1a  ").append(Integer.toHexString(Integer.parseInt(hardwares[0]))).append(".").append(Integer.toHexString(Integer.parseInt(hardwares[1]))).toString());
      }
    }

    TextView p = (TextView) findViewById(R.id.policy);
    // The span indexes depend on this text being four characters, a five-character separator, then
    // four characters, so 0 to 4 and 9 to 13 cover the two labels. Flag 33 is
    // SPAN_EXCLUSIVE_EXCLUSIVE.
    SpannableString p1 = new SpannableString("\u7528\u6237\u534f\u8bae  |  \u9690\u79c1\u6761\u6b3e");
    p1.setSpan(new UserAgreementSpan(this), 0, 4, 33);
    p1.setSpan(new PrivacyPolicySpan(this), 9, 13, 33);
    p.setText(p1);
    // Without LinkMovementMethod the spans receive no clicks, and the transparent highlight hides
    // the default press tint.
    p.setMovementMethod(LinkMovementMethod.getInstance());
    p.setHighlightColor(Color.TRANSPARENT);
  }

  public class PrivacyPolicySpan extends ClickableSpan {
    public PrivacyPolicySpan(Context context) {}

    @Override
    public void onClick(View widget) {
      // Each span starts its page through the enclosing AboutActivity instance, not through the
      // context given to its constructor.
      Intent intent1 = new Intent(AboutActivity.this, WebPageLoadActivity.class);
      intent1.putExtra("policyUrl", "https://policy.example/release/policy/privacyPolicy.html");
      startActivity(intent1);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      super.updateDrawState(ds);
      ds.setColor(Color.parseColor("#33fefe"));
      ds.setUnderlineText(true);
    }
  }

  public class UserAgreementSpan extends ClickableSpan {
    public UserAgreementSpan(Context context) {}

    @Override
    public void onClick(View widget) {
      Intent intent1 = new Intent(AboutActivity.this, WebPageLoadActivity.class);
      intent1.putExtra("policyUrl", "https://policy.example/release/policy/userAgreement.html");
      startActivity(intent1);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      super.updateDrawState(ds);
      ds.setColor(Color.parseColor("#33fefe"));
      ds.setUnderlineText(true);
    }
  }
}
