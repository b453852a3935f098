/*
 * Lets the user edit a nickname. The field is filled from the saved SC_NICK_NIME value, and the
 * trimmed text is written back when the back key is pressed.
 */
package com.calrorio.snoringcare.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;

import app.dialog.ActionClickListener;
import app.download.PrefsHelper;
import app.download.SnoreUtils;

public class NameEditActivity extends SnoreBaseActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.baseSetContentView(R.layout.snore_activity_name_edit);
    setTitleText("\u8bbe\u7f6e\u540d\u5b57");
    nameInput = (EditText) findViewById(R.id.name_input);
    ImageView actionClean = (ImageView) findViewById(R.id.name_action_clear);
    actionClean.setOnClickListener(new ActionClickListener(this));
    SharedPreferences prefs = getSharedPreferences("snore_shared_xml", 0);
    // With no saved name the fallback text goes into the field, so leaving it untouched and
    // pressing back saves that fallback as the name.
    String nickName = prefs.getString("SC_NICK_NIME", "\u6635\u79f0\u672a\u8bbe\u7f6e");
    nameInput.setText(nickName);
  }

  /**
   * 修改用户名，并退回界面.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      final String inputName = nameInput.getText().toString().trim();
      // Blank or whitespace-only input keeps the previous name.
      if(!SnoreUtils.isEmptyOrNull(inputName)) {
        PrefsHelper.putString(this, "SC_NICK_NIME", inputName);
      }
    }
    // Other keys, and the back navigation itself, still get the default handling.
    return super.onKeyDown(keyCode, event);
  }

  public EditText nameInput;
}
