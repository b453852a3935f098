/*
 * The "mine" screen: it finds its rows, gives each an ItemClickListener index, and refreshes its
 * state every time it starts. The shared handler carries results from worker threads and callbacks
 * back to the views through MessageHandlerCallback. onStart loads the profile or shows the login
 * prompt, displays the size of the audio cache folder, and toggles the unread-message dot.
 */
package app.mine;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.download.PrefsHelper;
import app.download.SnoreUtils;
import app.net2.GeneralUtilsKt;

import audio.TextJoiner;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.widget.CircleImageView;
import com.calrorio.snoringcare.widget.ListItemView;

import java.io.File;

import ui.fragment.BaseFragment;

public class MineFragment extends BaseFragment {

  public static final int DEFAULT_FLAG = 0;
  public LinearLayout container;
  public CircleImageView avatarView;
  public TextView nicknameText;
  public ListItemView reportItem;
  public ListItemView antiReportItem;
  public ListItemView messageItem;
  public ListItemView cacheItem;
  public ListItemView contactItem;
  public ListItemView settingItem;
  public ListItemView helpItem;

  /**
   * The handler is created with no Looper argument, so it binds to the thread that constructs the
   * fragment, normally the main thread.
   */
  public final Handler handler = new Handler(new MessageHandlerCallback(this));

  @Override
  public void initViews() {

    container = rootView.findViewById(R.id.container);
    avatarView = rootView.findViewById(R.id.avatar);
    nicknameText = rootView.findViewById(R.id.nickname);
    reportItem = rootView.findViewById(R.id.report);
    antiReportItem = rootView.findViewById(R.id.anti_report);
    messageItem = rootView.findViewById(R.id.message);
    cacheItem = rootView.findViewById(R.id.cache);
    contactItem = rootView.findViewById(R.id.contact);
    settingItem = rootView.findViewById(R.id.setting);
    helpItem = rootView.findViewById(R.id.help);
  }

  @Override
  public void initArguments(Bundle args) {

  }

  @Override
  public void initListeners() {

    // These indexes must match the cases in ItemClickListener.onClick.
    container.setOnClickListener(new ItemClickListener(this, 0));
    avatarView.setOnClickListener(new ItemClickListener(this, 1));
    reportItem.setOnClickListener(new ItemClickListener(this, 2));
    antiReportItem.setOnClickListener(new ItemClickListener(this, 3));
    messageItem.setOnClickListener(new ItemClickListener(this, 4));
    cacheItem.setOnClickListener(new ItemClickListener(this, 5));
    contactItem.setOnClickListener(new ItemClickListener(this, 6));
    settingItem.setOnClickListener(new ItemClickListener(this, 7));
    helpItem.setOnClickListener(new ItemClickListener(this, 8));
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_mine;
  }


  @Override
  public void onStart() {
    super.onStart();
    if("1".equals(PrefsHelper.getString2(context, "SC_LOGIN_FLAG"))){
      // When logged in, the profile is fetched and UserInfoCallback fills in the nickname and
      // avatar.
      GeneralUtilsKt.loadDefaultData(context, new UserInfoCallback(this));
    }else{
      nicknameText.setText("登录/注册");
    }

    File file = new File(TextJoiner.join(new StringBuilder().append(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)),
      File.separator, "audioSnore"));
    File file1;
    if (file.exists()) {
      try {
        file1 = file;
        // Both "0.00B" and ".00B" count as an empty folder, which then shows "0M" like a missing
        // folder.
        if(!SnoreUtils.formatFileSize(file1).equals("0.00B") && !SnoreUtils.formatFileSize(file1).equals(".00B")) {
          cacheItem.showText(SnoreUtils.formatFileSize(file1));
        } else {
          cacheItem.textView.setVisibility(View.VISIBLE);
          cacheItem.textView.setText("0M");
        }
      } catch (Exception e) {
        // Any error from measuring the folder is only printed, and the label keeps its previous
        // text.
        e.printStackTrace();
      }
    } else {
      cacheItem.textView.setVisibility(View.VISIBLE);
      cacheItem.textView.setText("0M");
    }

    String readTime = PrefsHelper.getStringOrDefault(context, "SC_READ_MESSAGE_TIME", "-1");
    String lastedTime = PrefsHelper.getStringOrDefault(context, "SC_LASTED_MESSAGE_TIME", "-1");
    // The dot shows only when the last read time is earlier than the newest message time. Both
    // default to "-1", so with no stored values the times are equal and the dot is hidden. A
    // non-numeric stored value makes parseLong throw NumberFormatException.
    if(!SnoreUtils.isEmptyOrNull(readTime) && !SnoreUtils.isEmptyOrNull(lastedTime) && Long.parseLong(readTime) < Long.parseLong(lastedTime)){
      messageItem.getViewRedPoint().setVisibility(View.VISIBLE);
    }else{
      messageItem.getViewRedPoint().setVisibility(View.GONE);
    }
  }

}
