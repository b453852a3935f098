/*
 * Feedback form screen that sets a title and a right-hand action, and gives that action's
 * FeedbackSubmitListener both this activity and the feedback EditText.
 */
package com.calrorio.snoringcare.mine;

import android.os.Bundle;
import android.widget.EditText;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;

import app.mine.handlers.FeedbackSubmitListener;

public class FeedBackActivity extends SnoreBaseActivity {
  public static final int DEFAULT_CODE = 0;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.baseSetContentView(R.layout.snore_activity_feed_back);
    setRightText("\u63d0\u4ea4");
    setTitleText("\u610f\u89c1\u53cd\u9988");
    EditText input = (EditText) findViewById(R.id.feedback_edit);
    setRightListener(new FeedbackSubmitListener(this, input));
  }
}
