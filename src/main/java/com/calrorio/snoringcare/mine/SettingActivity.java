/*
 * Builds the settings screen and wires each control to a SettingClickListener with its own code.
 * Both account buttons are hidden unless the saved login flag marks the user as signed in.
 */
package com.calrorio.snoringcare.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;

import app.mine.handlers.SettingClickListener;

/**
 * Settings. The listener is given a code per control: 0 for log out, 1 for About, 2 for
 * unregistering the account.
 */
public class SettingActivity extends SnoreBaseActivity {
  public static final int DEFAULT_CODE = 0;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.baseSetContentView(R.layout.snore_activity_settings);
    setTitleText("\u8bbe\u7f6e");
    Button loginOutButton = (Button) findViewById(R.id.exit_app_btn);
    loginOutButton.setOnClickListener(new SettingClickListener(this, DEFAULT_CODE));

    Button loginButton = (Button) findViewById(R.id.unregister_app_btn);
    SharedPreferences prefs = getSharedPreferences("snore_shared_xml", 0);
    String hasLogin = prefs.getString("SC_LOGIN_FLAG", "");
    // Only the exact string "1" counts as logged in. A missing flag reads as "" and hides both
    // buttons, though their listeners are still attached.
    if(!"1".equals(hasLogin)) {
      loginOutButton.setVisibility(View.GONE);
      loginButton.setVisibility(View.GONE);
    }
    // This is the About row, bound to the layout_about id.
    RelativeLayout clear = (RelativeLayout) findViewById(R.id.layout_about);
    clear.setOnClickListener(new SettingClickListener(this, DEFAULT_CODE + 1));

    loginButton.setOnClickListener(new SettingClickListener(this, DEFAULT_CODE + 2));
  }
}
