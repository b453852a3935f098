/*
 * Shows one of two fixed text resources under a matching title, chosen by the int extra
 * contentType.
 */
package com.calrorio.snoringcare.index;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;

public class BeltTextDisplayActivity extends SnoreBaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    baseSetContentView(R.layout.activity_belt_text_display);
    TextView textDisplay = (TextView)findViewById(R.id.layout_text_display);

    Intent intent = getIntent();
    // -1 when the extra is absent; any value other than 1 or 2 leaves both the title and the text
    // as the layout and base class set them.
    int index = intent.getIntExtra("contentType", -1);
    if (index == 1) {
      this.setTitleText("免责声明");
      textDisplay.setText(getResources().getString(R.string.sleep_belt_user_protocol_1));
    } else if (index == 2) {
      this.setTitleText("呼吸暂停");
      textDisplay.setText(getResources().getString(R.string.belt_sleep_apnea_1));
    }

  }

}
