package com.calrorio.snoringcare.mine;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;

import app.mine.handlers.ContactClickListener;

/**
 * Contact page. The listener tells the rows apart by the code it is given: 0 for the feedback row,
 * 1 for the phone row.
 */
public class ContactUsActivity extends SnoreBaseActivity {
  public static final int DEFAULT_CODE = 0;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.baseSetContentView(R.layout.snore_activity_contact_us);
    setTitleText("\u8054\u7cfb\u6211\u4eec");
    RelativeLayout feedbackLayout = (RelativeLayout) findViewById(R.id.item_feedback);
    feedbackLayout.setOnClickListener(new ContactClickListener(this, DEFAULT_CODE));
    RelativeLayout servicePhoneLayout = (RelativeLayout) findViewById(R.id.item_phone_number_layout);
    servicePhoneLayout.setOnClickListener(new ContactClickListener(this, DEFAULT_CODE + 1));
  }
}
