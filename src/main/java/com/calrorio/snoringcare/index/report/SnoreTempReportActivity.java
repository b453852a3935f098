/*
 * Shows the temporary report held in the static ServiceRegistry.statusChannel record by handing it
 * to SnoreReportFragment2, and may first open a shop dialog. The back key is intercepted with a
 * confirm dialog. Confirming clears the stored temp audio path and writes an empty string to the
 * recording's text file, then opens SnorePreDetectionActivity and finishes this screen.
 */
package com.calrorio.snoringcare.index.report;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import app.download.PrefsHelper;
import app.download.SnoreUtils;
import app.dialog.BaseDialogFragment;
import app.dialog.ConfirmListener;
import app.dialog.MessageDialogFragment;
import app.dialog.ShopDialogFragment;
import app.report.SleepRecord;
import app.sensor.control.ServiceRegistry;
import app.snore.report.SnoreReportFragment2;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseFragmentActivity;
import com.calrorio.snoringcare.index.SnorePreDetectionActivity;

import java.io.File;

public class SnoreTempReportActivity extends SnoreBaseFragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int LAYOUT = R.layout.a_report_individual_activity;
		baseSetContentView(LAYOUT);

		String titleString = getResources().getString(R.string.report_history_label);
		textViewCenter.setText(titleString);
		hideNavigation(false);

		SleepRecord report = ServiceRegistry.statusChannel;
		// The null check comes first, so getSnoreCount is only called on an existing record, and
		// the dialog appears only above 500 snores.
		if(report != null && report.getSnoreCount() > 500){
			BaseDialogFragment dialog = new ShopDialogFragment();
			dialog.bottomGravity = true;
			dialog.cancelable = false;
			dialog.show(getSupportFragmentManager());
		}

		Fragment f = new SnoreReportFragment2();
		Bundle args = new Bundle();
		// The record is passed as it is, so the fragment receives null when no record is
		// available.
		args.putSerializable("snore_report", report);
		f.setArguments(args);
		switchFragment(f).commit();
	}

	@Override
	public int getFragmentContainerId() {
		return R.id.main_page_content_view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			SleepRecord record = ServiceRegistry.statusChannel;
			String msg = "";
			// 10800000 ms is 3 × 3600 × 1000, or three hours. For example, start 0 and stop
			// 7,200,000 is two hours, so the shorter-than-three-hours wording is chosen. A null
			// record falls through to the general wording.
			if(record != null && (record.getReportStopTime() - record.getReportStartTime()) < 10800000L){
				msg = "未满3小时的临时报告将不会保存，确定退出吗？";
			}
			else{
				msg = "临时报告将不会保存，确定退出吗？";
			}
			MessageDialogFragment d = MessageDialogFragment.newInstance("温馨提示",
					msg, "确定", "取消");
			d.listener = new ConfirmListener(){
				@Override
				public void onConfirm() {
					PrefsHelper.putString(com.calrorio.snoringcare.index.report.SnoreTempReportActivity.this,
							"TEMP_AUDIO_LOCAL_PATH", "");
					// The file sits in the app's external Documents folder; it and
					// TEMP_AUDIO_LOCAL_PATH are both emptied before SnorePreDetectionActivity is
					// started.
					File tempWavFile =  new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)+"/wavSnoreFile.txt");
					SnoreUtils.writeStringToFile("",tempWavFile,false);
					Intent intent = new Intent(com.calrorio.snoringcare.index.report.SnoreTempReportActivity.this,SnorePreDetectionActivity.class);
					startActivity(intent);
					finish();
				}

				@Override
				public void onCancel() {
				}
			};
			d.show(getSupportFragmentManager());
		}
		// Returns false for every key and never calls super.onKeyDown, so back leaves the screen
		// only through the dialog's confirm path.
		return false;
	}
}
