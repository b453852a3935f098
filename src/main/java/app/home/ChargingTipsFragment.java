/*
 * Shows the home screen's charging tips panel and opens ChargingTipsActivity when it is tapped.
 * initViews finds the panel in the inflated rootView, and initListeners attaches the click handler
 * to it, so initViews has to run first.
 */
package app.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.index.ChargingTipsActivity;

import ui.fragment.BaseFragment;

public class ChargingTipsFragment extends BaseFragment {

    public RelativeLayout tipsLayout;

    @Override
    public void initViews() {
        tipsLayout = (RelativeLayout) rootView.findViewById(R.id.index_charging_tips_panel);
    }

    @Override
    public void initListeners() {
        tipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChargingTipsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initArguments(Bundle arguments) {
    }

    @Override
    public int getLayoutId() {
        // This layout must contain index_charging_tips_panel; otherwise tipsLayout stays null and
        // initListeners fails.
        return R.layout.fragment_home_charging_tips;
    }

}
