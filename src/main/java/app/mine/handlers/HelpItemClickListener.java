/*
 * Click handler for the help screen, with one instance per row. Index 0 opens AppUseHelpActivity,
 * 1 opens LowPowerHelpActivity, and any other index opens SdClearHelpActivity.
 */
package app.mine.handlers;

import android.content.Intent;
import android.view.View;

import com.calrorio.snoringcare.mine.AppUseHelpActivity;
import com.calrorio.snoringcare.mine.HelpActivity;
import com.calrorio.snoringcare.mine.LowPowerHelpActivity;
import com.calrorio.snoringcare.mine.SdClearHelpActivity;

public final class HelpItemClickListener implements View.OnClickListener {
    public final int index;
    public final HelpActivity activity;

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                activity.startActivity(new Intent(activity, AppUseHelpActivity.class));
                break;
            case 1:
                activity.startActivity(new Intent(activity, LowPowerHelpActivity.class));
                break;
            // The default branch catches every index other than 0 and 1, including negative ones,
            // so an unexpected index still opens SdClearHelpActivity rather than doing nothing.
            default:
                activity.startActivity(new Intent(activity, SdClearHelpActivity.class));
                break;
        }
    }

    public HelpItemClickListener(HelpActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }
}
