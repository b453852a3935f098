/*
 * Callback for the weight ScrollPickerView opened by case 5 of UserInfoClickListener. Both
 * outcomes dismiss activity.genderPopup, the field where that case stores this picker's popup.
 * Confirm also shows the chosen text on the weight row and saves it under SC_WEIGHT, which the
 * profile save in case 0 reads back.
 */
package app.mine.handlers;

import android.view.View;

import com.calrorio.snoringcare.mine.UserInfoActivity;
import com.calrorio.snoringcare.widget.ListItemView;
import com.calrorio.snoringcare.widget.ScrollPickerView;

import app.download.PrefsHelper;

public class WeightPickListener implements ScrollPickerView.PickerCallback {
    public final UserInfoActivity activity;

    public WeightPickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.genderPopup.dismiss();
    }

    @Override
    public void onConfirm(String selected) {
        // Closes the popup first, then updates the row and the stored value.
        activity.genderPopup.dismiss();

        ListItemView weightItem = activity.weightItem;
        weightItem.textView.setVisibility(View.VISIBLE);
        weightItem.textView.setText(selected);

        // The value is stored exactly as the picker's text, with no parsing.
        PrefsHelper.putString(activity, "SC_WEIGHT", selected);
    }
}
