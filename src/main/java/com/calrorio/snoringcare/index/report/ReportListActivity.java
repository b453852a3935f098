/*
 * Hosts a report history screen that swaps one container between a list fragment and a chart
 * fragment, both created once in onCreate and reused on every switch. The isListMode flag and the
 * top-right icon change together. The flag records which fragment is showing, and each tap on the
 * right header flips it, sets the matching icon and commits a transaction from switchFragment into
 * the container given by getFragmentContainerId. Leaving the screen clears the static
 * PendingHandlerStore.handlers collection.
 */
package com.calrorio.snoringcare.index.report;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import app.push.PendingHandlerStore;
import app.snore.report.HistogramPagerFragment;
import app.snore.report.ReportHistoryFragment;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseFragmentActivity;

public class ReportListActivity extends SnoreBaseFragmentActivity {

    /**
     * True while the list fragment is showing; it starts true because onCreate commits
     * listFragment first.
     */
    public boolean isListMode;
    public ReportHistoryFragment listFragment;
    public HistogramPagerFragment chartFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int LAYOUT = R.layout.a_report_list_activity;
        baseSetContentView(LAYOUT);
        hideNavigation(false);

        String titleString = getResources().getString(R.string.report_history_label);
        textViewCenter.setText(titleString);
        setRightImageDrawable(getResources().getDrawable(R.drawable.ic_report_list_mode));

        isListMode = true;
        // Toggles between the list view and the chart view
        setRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both fragments are assigned after this listener is registered, which works
                // because a tap can only arrive once onCreate has returned and the fields are set.
                if(isListMode){
                    Drawable d = getResources().getDrawable(R.drawable.ic_report_chart_mode);
                    imageViewTopRight.setVisibility(View.VISIBLE);
                    imageViewTopRight.setImageDrawable(d);
                    isListMode = false;
                    switchFragment(chartFragment).commit();
                }
                else{
                    Drawable d = getResources().getDrawable(R.drawable.ic_report_list_mode);
                    imageViewTopRight.setVisibility(View.VISIBLE);
                    imageViewTopRight.setImageDrawable(d);
                    isListMode = true;
                    switchFragment(listFragment).commit();
                }
            }
        });

        this.listFragment = new ReportHistoryFragment();
        this.chartFragment = new HistogramPagerFragment();
        switchFragment(this.listFragment).commit();
    }

    @Override
    public void onDestroy() {
        // The collection is static, so this empties it for every user of PendingHandlerStore, not
        // only for this screen, and it does so before super.onDestroy runs.
        PendingHandlerStore.handlers.clear();
        super.onDestroy();
    }

    @Override
    public int getFragmentContainerId() {
        // switchFragment places both the list and the chart fragment into this view.
        return R.id.container;
    }

}
