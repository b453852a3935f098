/*
 * Shows one saved report by passing the int extra "item" on as the "report_item_index" argument of
 * a new HistoryReportFragment, placed in report_history_container.
 */
package com.calrorio.snoringcare.index.report;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.snore.report.HistoryReportFragment;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseFragmentActivity;

public class SnoreReportHistoryActivity extends SnoreBaseFragmentActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int LAYOUT = R.layout.a_report_history_activity;
		baseSetContentView(LAYOUT);

		String titleString = getResources().getString(R.string.report_history_label);
		textViewCenter.setText(titleString);
		hideNavigation(false);

		Fragment f = new HistoryReportFragment();
		// When the launching intent has no "item" extra, the fragment receives -1 as its index.
		int index = getIntent().getIntExtra("item",-1);
		Bundle bundle = new Bundle();
		bundle.putInt("report_item_index",index);
		f.setArguments(bundle);
		switchFragment(f).commit();
	}

	@Override
	public int getFragmentContainerId() {
		return R.id.report_history_container;
	}

}
