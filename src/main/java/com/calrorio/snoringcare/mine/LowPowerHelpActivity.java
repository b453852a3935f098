/*
 * Static help page that sets its low-power layout and the same help title string the other help
 * screens use.
 */
package com.calrorio.snoringcare.mine;

import android.os.Bundle;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;

public class LowPowerHelpActivity extends SnoreBaseActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.baseSetContentView(R.layout.snore_activity_low_power_help);
    setTitleText("\u5e2e\u52a9");
  }
}
