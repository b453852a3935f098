/*
 * Handles taps on the rows of the "mine" screen. MineFragment gives each view an index from 0 to
 * 8, and onClick switches on that index to choose what opens.
 */
package app.mine;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.dialog.MessageDialogFragment;
import app.download.PrefsHelper;

import com.calrorio.snoringcare.index.beltReport.AntiReportListActivity;
import com.calrorio.snoringcare.index.report.ReportListActivity;
import com.calrorio.snoringcare.login.LoginActivity;
import com.calrorio.snoringcare.mine.ContactUsActivity;
import com.calrorio.snoringcare.mine.HelpActivity;
import com.calrorio.snoringcare.mine.MessageCenterActivity;
import com.calrorio.snoringcare.mine.SettingActivity;
import com.calrorio.snoringcare.mine.UserInfoActivity;

public final class ItemClickListener
  implements View.OnClickListener {

  public final int index;
  public final MineFragment fragment;

  public ItemClickListener(MineFragment fragment, int index){
    this.index = index;
    this.fragment = fragment;
  }


  @Override
  public final void onClick(View view){
    // This local shadows the field and is used only for the cases that need Fragment methods.
    Fragment fragment;
    switch (index){
      // Indexes 0 and 1 (header and avatar) open user info when the stored login flag equals "1";
      // a null or other value opens login instead.
      case 0:
        MineFragment mf = (MineFragment)this.fragment;
        if ("1".equals(PrefsHelper.getString2(mf.context, "SC_LOGIN_FLAG"))){
          mf.startActivity(new Intent(mf.context, UserInfoActivity.class));
        }else {
          mf.startActivity(new Intent(mf.context, LoginActivity.class));
        }
        break;
      case 1:
        mf = (MineFragment)this.fragment;
        if ("1".equals(PrefsHelper.getString2(mf.context, "SC_LOGIN_FLAG"))){
          mf.startActivity(new Intent(mf.context, UserInfoActivity.class));
        }else {
          mf.startActivity(new Intent(mf.context, LoginActivity.class));
        }
        break;
      // Reports and anti-reports require the same login flag; a user who is not logged in is sent
      // to login.
      case 2:
        mf = (MineFragment)this.fragment;
        if ("1".equals(PrefsHelper.getString2(mf.context, "SC_LOGIN_FLAG"))){
          mf.startActivity(new Intent(mf.context, ReportListActivity.class));
        }else {
          mf.startActivity(new Intent(mf.context, LoginActivity.class));
        }
        break;
      case 3:
        mf = (MineFragment)this.fragment;
        if ("1".equals(PrefsHelper.getString2(mf.context, "SC_LOGIN_FLAG"))){
          mf.startActivity(new Intent(mf.context, AntiReportListActivity.class));
        }else {
          mf.startActivity(new Intent(mf.context, LoginActivity.class));
        }
        break;
      case 4:
        fragment = this.fragment;
        fragment.startActivity(new Intent(fragment.getActivity(), MessageCenterActivity.class));
        break;
      case 5:
        // Shows a confirm dialog whose listener is CacheClearCallback; confirming starts the cache
        // deletion. It is shown with the child fragment manager, so the dialog belongs to this
        // fragment.
        fragment = this.fragment;
        MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance("提示", "音频将被删除，确定要清理吗？", "确定", "取消");
        dialogFragment.listener = new CacheClearCallback((MineFragment)fragment);
        dialogFragment.show(fragment.getChildFragmentManager());
        break;
      case 6:
        mf = (MineFragment)this.fragment;
        mf.startActivity(new Intent(mf.context, ContactUsActivity.class));
        break;
      case 7:
        mf = (MineFragment)this.fragment;
        mf.startActivity(new Intent(mf.context, SettingActivity.class));
        break;
      // Index 8 and any index not listed above open the help screen.
      default:
        mf = (MineFragment)this.fragment;
        mf.startActivity(new Intent(mf.context, HelpActivity.class));
        break;
    }

  }
}
