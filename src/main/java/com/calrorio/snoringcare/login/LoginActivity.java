/*
 * Phone-number login screen. The user must tick the agreement text before the login button does
 * anything. The button then checks for an 11-digit number starting 13 to 19, saves it under
 * SC_MOBILE and passes it to LoginVerificationActivity. Two clickable spans in the agreement text
 * open the user agreement and privacy policy in WebPageLoadActivity through its "policyUrl" extra.
 * If the stored SC_LOGIN_FLAG is "1", the screen forwards straight to MainActivity and closes.
 */
package com.calrorio.snoringcare.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.download.PrefsHelper;

import com.calrorio.snoringcare.MainActivity;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseLoginFragmentActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends SnoreBaseLoginFragmentActivity {
	
	public EditText phoneInput;
	/**
	 * Starts false on each creation and is changed only by taps on the agreement text; the login
	 * button checks it before anything else.
	 */
	public boolean agreedToPolicy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int LAYOUT = R.layout.a_login_activity;
		baseSetContentView(LAYOUT);
		
		// The top-left header item is hidden and made unclickable, so this first screen offers no
		// header back action.
		imageViewTopLeft.setVisibility(View.GONE);
		relativeLayoutTopLeft.setClickable(false);

		Button btnLogin = (Button) findViewById(R.id.login_button);
		this.phoneInput = (EditText) findViewById(R.id.phone_input);
		final TextView tVAgreement = (TextView) findViewById(R.id.iv_agreement);

		this.agreedToPolicy = false;
		final Drawable selectedDrawable = getResources().getDrawable(R.drawable.ic_agreement);
		selectedDrawable.setBounds(0, 0, selectedDrawable.getMinimumWidth(),
				selectedDrawable.getMinimumHeight());
		tVAgreement.setCompoundDrawables(selectedDrawable, null, null, null);
		final Drawable unSelectedDrawable = getResources().getDrawable(R.drawable.ic_agreement_uncheck);
		unSelectedDrawable.setBounds(0, 0, unSelectedDrawable.getMinimumWidth(),
				unSelectedDrawable.getMinimumHeight());
		// This second call replaces the first, so the box starts unchecked, matching
		// agreedToPolicy being false.
		tVAgreement.setCompoundDrawables(unSelectedDrawable, null, null, null);

		tVAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the flag and swaps the icon in the same branch, keeping the two
				// in step.
				if (LoginActivity.this.agreedToPolicy) {
					LoginActivity.this.agreedToPolicy = false;
					tVAgreement.setCompoundDrawables(unSelectedDrawable, null,
							null, null);
				}
				else {
					LoginActivity.this.agreedToPolicy = true;
					tVAgreement.setCompoundDrawables(selectedDrawable, null,
							null, null);
				}
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!LoginActivity.this.agreedToPolicy) {
					Toast.makeText(LoginActivity.this,
							"请先阅读并同意“用户协议”及“隐私条款”", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				String phone = String.valueOf(LoginActivity.this.phoneInput
						.getText());
				// Accepts exactly 11 digits: a 1, then 3 to 9, then eight more. For example,
				// 13800000000 passes, while 12800000000 or a ten-digit number fails. The raw text
				// is tested, so any space or country prefix makes it fail.
				Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
				Matcher matcher = pattern.matcher(phone);
				if (matcher.matches()) {
					// The number is stored before the next screen opens and is also carried in the
					// phoneNumber extra that LoginVerificationActivity reads.
					PrefsHelper.putString(LoginActivity.this, "SC_MOBILE", phone);
					Intent intent = new Intent(LoginActivity.this, LoginVerificationActivity.class);
					intent.putExtra("phoneNumber", phone);
					LoginActivity.this.startActivity(intent);
				}
				else {
					Toast.makeText(LoginActivity.this, "号码输入错误！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		String policyStr = getResources().getString(R.string.policy_str);
		SpannableString spString = new SpannableString(policyStr);
		// A click opens WebPageLoadActivity with the page address in the policyUrl extra; the
		// privacy span below does the same with its own address.
		ClickableSpan clickUser = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intentUserAgreement = new Intent(LoginActivity.this,
						WebPageLoadActivity.class);
				String urlUserAgreement = "https://docs.example/release/policy/userAgreement.html";
				intentUserAgreement.putExtra("policyUrl", urlUserAgreement);
				LoginActivity.this.startActivity(intentUserAgreement);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#33fefe"));
				ds.setUnderlineText(true);
			}
		};
		ClickableSpan clickPrivacy = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intentPrivacyPolicy = new Intent(LoginActivity.this,
						WebPageLoadActivity.class);
				String urlPrivacyPolicy = "https://docs.example/release/policy/privatePolicy.html";
				intentPrivacyPolicy.putExtra("policyUrl", urlPrivacyPolicy);
				LoginActivity.this.startActivity(intentPrivacyPolicy);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#33fefe"));
				ds.setUnderlineText(true);
			}
		};

		// Offsets are character positions in R.string.policy_str, with the end excluded. The first
		// span covers characters 7 to 10 and the second 12 to 15, so rewording that string means
		// moving these numbers.
		spString.setSpan(clickUser, 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spString.setSpan(clickPrivacy, 12, 16,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tVAgreement.setText(spString);
		// LinkMovementMethod is what lets taps reach the ClickableSpans. A highlight colour of 0
		// is transparent, so tapped text is not shaded.
		tVAgreement.setMovementMethod(LinkMovementMethod.getInstance());
		tVAgreement.setHighlightColor(0);

		// This check runs only after the whole screen is built. A stored "1", the value
		// LoginVerificationActivity writes under this key name after a successful verification,
		// skips login entirely.
		SharedPreferences preferences = getSharedPreferences("snore_shared_xml", Context.MODE_PRIVATE);
		String loginFlag = preferences.getString("SC_LOGIN_FLAG", "");
		if("1".equals(loginFlag)){
			startActivity(new Intent(this, MainActivity.class));
			this.finish();
		}
	}
}
