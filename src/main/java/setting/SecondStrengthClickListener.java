/*
 * Click handler for the medium strength preset.
 */
package setting;

import android.view.View;

import com.calrorio.snoringcare.index.belt.view.BeltSettingView;

/**
 * 强度“中”
 */
public class SecondStrengthClickListener implements View.OnClickListener {
    public final BeltSettingView view;

    public SecondStrengthClickListener(BeltSettingView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Sets the slider straight to 6, between the low preset 3 and the high preset 9.
        view.strengthView.setProgress(6);
    }
}
