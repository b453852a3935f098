/*
 * Click handler for the user-info screen, with one instance per row. Index 0 gathers the profile
 * values saved in shared preferences and posts them to the update endpoint. Indexes 1 and 3 open
 * the photo and gender choosers in activity.chooserPopup, 4 and 5 open the height and weight
 * pickers in activity.genderPopup, 2 opens the name editor, and any other index opens the birthday
 * picker in activity.datePopup. Each pick listener closes the popup field its case filled, and the
 * height and weight listeners write SC_HEIGHT and SC_WEIGHT, which case 0 reads back.
 */
package app.mine.handlers;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.mine.NameEditActivity;
import com.calrorio.snoringcare.mine.UserInfoActivity;
import com.calrorio.snoringcare.widget.DatePickerView;
import com.calrorio.snoringcare.widget.GendarChooseView;
import com.calrorio.snoringcare.widget.PhotoChooseView;
import com.calrorio.snoringcare.widget.ScrollPickerView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import app.net.ApiClient;
import app.net.ApiUrls;

public final class UserInfoClickListener implements View.OnClickListener {
    public final int index;
    public final UserInfoActivity activity;

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0: {
                // UserInfoCallback finishes the activity once the update succeeds.
                UserInfoCallback callback = new UserInfoCallback(activity);
                // Mode 0 is MODE_PRIVATE. Every value is read with a default, so a field the user
                // never set is sent as that default rather than left out.
                String nickName = activity.getSharedPreferences("snore_shared_xml", 0)
                        .getString("SC_NICK_NIME", "\u6635\u79f0\u672a\u8bbe\u7f6e");
                String avatar = activity.getSharedPreferences("snore_shared_xml", 0)
                        .getString("SC_AVATAR",
                        "https://avatars.example/default/user_avatar/defaulit_avatar.jpg");
                String gender = activity.getSharedPreferences("snore_shared_xml", 0).getString("SC_GENDER", "1");
                String height = activity.getSharedPreferences("snore_shared_xml", 0).getString("SC_HEIGHT", "0");
                String weight = activity.getSharedPreferences("snore_shared_xml", 0).getString("SC_WEIGHT", "0");
                // The birthday default of 0 cannot be parsed below, so an unset birthday ends up
                // sent as 0.
                String birthday = activity.getSharedPreferences("snore_shared_xml", 0).getString("SC_BIRTHDAY", "0");
                HashMap<String, String> params = new HashMap<>();
                if (nickName != null) {
                    params.put("name", nickName);
                }
                if (avatar != null) {
                    params.put("avatar", avatar);
                }
                if (gender != null) {
                    params.put("gender", gender);
                }
                if (height != null) {
                    params.put("height", height);
                }
                if (weight != null) {
                    params.put("weight", weight);
                }
                // The stored birthday is parsed as yyyy-MM-dd and sent as epoch milliseconds. For
                // example, 1990-01-01 becomes midnight of that day in the device's default time
                // zone, because the locale argument does not set the zone.
                if (birthday != null) {
                    long time;
                    try {
                        time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthday).getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                        time = 0L;
                    }
                    params.put("birthday", String.valueOf(time));
                }
                // All values travel as strings, with the birthday in milliseconds.
                ApiClient.getInstance().request(activity, ApiUrls.UPDATE_USER_INFO, params, callback);
                break;
            }
            case 1: {
                // Inflated only to pass as the parent view for showAtLocation.
                View anchor = View.inflate(activity.getApplicationContext(), R.layout.act_user_info, null);
                // Each tap builds a new PopupWindow and overwrites chooserPopup, so the field
                // always refers to the latest popup for the chooser callbacks to dismiss.
                activity.chooserPopup = new PopupWindow(activity);
                // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the popup is full width and as
                // tall as its content.
                activity.chooserPopup.setWidth(-1);
                activity.chooserPopup.setHeight(-2);
                activity.chooserPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.mine_popup_bg));
                // Being focusable and touchable outside lets a touch outside the popup close it.
                activity.chooserPopup.setFocusable(true);
                activity.chooserPopup.setOutsideTouchable(true);
                activity.chooserPopup.setContentView(new PhotoChooseView(activity, new PhotoChooseListener(activity)));
                // 80 is Gravity.BOTTOM, so the chooser appears at the bottom of the screen.
                activity.chooserPopup.showAtLocation(anchor, 80, 0, 0);
                break;
            }
            case 2:
                // Name editing is a separate activity, so no popup field changes here.
                activity.startActivity(new Intent(activity, NameEditActivity.class));
                break;
            case 3: {
                View anchor = View.inflate(activity.getApplicationContext(), R.layout.act_user_info, null);
                // Shares chooserPopup with the photo chooser of case 1; whichever opened last is
                // the one the field holds.
                activity.chooserPopup = new PopupWindow(activity);
                activity.chooserPopup.setWidth(-1);
                activity.chooserPopup.setHeight(-2);
                activity.chooserPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.mine_popup_bg));
                activity.chooserPopup.setFocusable(true);
                activity.chooserPopup.setOutsideTouchable(true);
                activity.chooserPopup.setContentView(new GendarChooseView(activity, new GenderListener(activity)));
                activity.chooserPopup.showAtLocation(anchor, 80, 0, 0);
                break;
            }
            case 4: {
                View anchor = View.inflate(activity.getApplicationContext(), R.layout.act_user_info, null);
                // The height picker goes into genderPopup, the field HeightPickListener dismisses
                // on both cancel and confirm.
                activity.genderPopup = new PopupWindow(activity);
                activity.genderPopup.setWidth(-1);
                activity.genderPopup.setHeight(-2);
                activity.genderPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.mine_popup_bg));
                activity.genderPopup.setFocusable(true);
                activity.genderPopup.setOutsideTouchable(true);
                // The height and weight pickers differ only in the second argument, 0 here and 1
                // in case 5, and in the listener.
                activity.genderPopup.setContentView(new ScrollPickerView(activity, 0, new HeightPickListener(activity)));
                activity.genderPopup.showAtLocation(anchor, 80, 0, 0);
                break;
            }
            case 5: {
                View anchor = View.inflate(activity.getApplicationContext(), R.layout.act_user_info, null);
                // The weight picker also uses genderPopup, which WeightPickListener dismisses.
                activity.genderPopup = new PopupWindow(activity);
                activity.genderPopup.setWidth(-1);
                activity.genderPopup.setHeight(-2);
                activity.genderPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.mine_popup_bg));
                activity.genderPopup.setFocusable(true);
                activity.genderPopup.setOutsideTouchable(true);
                activity.genderPopup.setContentView(new ScrollPickerView(activity, 1, new WeightPickListener(activity)));
                activity.genderPopup.showAtLocation(anchor, 80, 0, 0);
                break;
            }
            // Catches every index other than 0 to 5 and opens the birthday picker in datePopup.
            default: {
                View anchor = View.inflate(activity.getApplicationContext(), R.layout.act_user_info, null);
                activity.datePopup = new PopupWindow(activity);
                activity.datePopup.setWidth(-1);
                activity.datePopup.setHeight(-2);
                activity.datePopup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.mine_popup_bg));
                activity.datePopup.setFocusable(true);
                activity.datePopup.setOutsideTouchable(true);
                activity.datePopup.setContentView(new DatePickerView(activity, new BirthdayPickListener(activity)));
                activity.datePopup.showAtLocation(anchor, 80, 0, 0);
                break;
            }
        }
    }

    public UserInfoClickListener(UserInfoActivity activity, int index) {
        this.index = index;
        // The switch has only a default branch, so every index stores the activity the same way.
        switch (index) {
            default:
                this.activity = activity;
                break;
        }
    }
}
