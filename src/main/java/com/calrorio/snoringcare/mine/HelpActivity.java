/*
 * Help menu that gives each of its three rows a HelpItemClickListener with its own code: 0 for app
 * use, 1 for low power and 2 for SD clear.
 */
package com.calrorio.snoringcare.mine;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;

import app.mine.handlers.HelpItemClickListener;

public class HelpActivity extends SnoreBaseActivity {
  public static final int DEFAULT_CODE = 0;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setTitleText("\u5e2e\u52a9");
    this.baseSetContentView(R.layout.snore_activity_help);
    RelativeLayout appUseHelp = (RelativeLayout) findViewById(R.id.help_useapp);
    RelativeLayout lowPowerHelp = (RelativeLayout) findViewById(R.id.help_lowpower);
    RelativeLayout sdClearHelp = (RelativeLayout) findViewById(R.id.help_sdclear);
    // The code is the only thing that tells the listener which row was tapped, so rows and codes
    // must stay paired.
    appUseHelp.setOnClickListener(new HelpItemClickListener(this, DEFAULT_CODE));
    lowPowerHelp.setOnClickListener(new HelpItemClickListener(this, DEFAULT_CODE + 1));
    sdClearHelp.setOnClickListener(new HelpItemClickListener(this, DEFAULT_CODE + 2));
  }
}
