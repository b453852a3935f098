/*
 * Click handler for the low strength preset.
 */
package setting;

import android.view.View;

import com.calrorio.snoringcare.index.belt.view.BeltSettingView;

/**
 * 强度“小”
 */
public class FirstStrengthClickListener implements View.OnClickListener {
    public final BeltSettingView view;

    public FirstStrengthClickListener(BeltSettingView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Sets the slider straight to 3; the medium and high presets use 6 and 9.
        view.strengthView.setProgress(3);
    }
}
