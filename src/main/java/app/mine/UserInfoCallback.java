/*
 * Receives the profile request started in MineFragment.onStart. Failures are posted to the
 * fragment's handler as 16385 so that they appear as a toast. A successful response is parsed, its
 * non-empty fields are saved to preferences, and the avatar and nickname views are filled in.
 */
package app.mine;

import android.os.Message;
import android.text.format.DateFormat;

import app.download.PrefsHelper;
import app.download.SnoreUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import listener.StringIntListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoCallback
  implements StringIntListener {

  public final MineFragment fragment;

  public UserInfoCallback(MineFragment fragment){
    this.fragment = fragment;
  }


  @Override
  public void onValueUpdated(String errorMessage, int errorCode) {
    Message msg = new Message();
    msg.what = 16385;
    msg.obj = errorMessage;
    fragment.handler.sendMessage(msg);
  }

  @Override
  public void onValueRemoved(String response, int code) {

    try {
      String nickName;
      String avatar;
      String gender;
      String height;
      String weight;
      // getString throws JSONException for any missing key, so one absent field skips all saving
      // and all view updates.
      JSONObject jsonObject = new JSONObject(response);
      nickName = jsonObject.getString("name");
      avatar = jsonObject.getString("avatar");
      gender = jsonObject.getString("gender");
      height = jsonObject.getString("height");
      weight = jsonObject.getString("weight");
      String borthday = jsonObject.getString("birthday");

      if(!SnoreUtils.isEmptyOrNull(nickName)){
        PrefsHelper.putString(fragment.context, "SC_NICK_NIME", nickName);
      }
      if(!SnoreUtils.isEmptyOrNull(avatar)){
        PrefsHelper.putString(fragment.context, "SC_AVATAR", avatar);
      }
      if(!SnoreUtils.isEmptyOrNull(gender)){
        PrefsHelper.putString(fragment.context, "SC_GENDER", gender);
      }
      if(!SnoreUtils.isEmptyOrNull(height)){
        PrefsHelper.putString(fragment.context, "SC_HEIGHT", height);
      }
      if(!SnoreUtils.isEmptyOrNull(weight)){
        PrefsHelper.putString(fragment.context, "SC_WEIGHT", weight);
      }
      // The birthday is an epoch-millisecond string, for example "0" or empty is skipped; any
      // other value is stored as yyyy-MM-dd. A non-numeric value throws NumberFormatException,
      // which the JSONException catch does not handle.
      if(!SnoreUtils.isEmptyOrNull(borthday) && !"0".equals(borthday)) {
        PrefsHelper.putString(fragment.context, "SC_BIRTHDAY", DateFormat.format("yyyy-MM-dd", Long.parseLong(borthday)).toString());
      }
      if(!SnoreUtils.isEmptyOrNull(avatar)) {
        try {
          // Glide errors are caught and printed, so nickname handling below still runs.
          Glide.with(fragment.context).load(avatar).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(fragment.avatarView);
        } catch (Exception e){
          e.printStackTrace();
        }
      }

      // An empty name shows a "not set" label rather than blank text.
      if (SnoreUtils.isEmptyOrNull(nickName)){
        fragment.nicknameText.setText("昵称未设置");
      }else{
        fragment.nicknameText.setText(nickName);
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
