/*
 * Click handler for the high strength preset.
 */
package setting;

import android.view.View;

import com.calrorio.snoringcare.index.belt.view.BeltSettingView;

/**
 * 强度“大”
 */
public class ThirdStrengthClickListener implements View.OnClickListener {
    public final BeltSettingView view;

    public ThirdStrengthClickListener(BeltSettingView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Sets the slider straight to 9, the highest of the three presets.
        view.strengthView.setProgress(9);
    }
}
