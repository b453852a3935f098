/*
 * Hosts two tabs, a detection pane and a snore report pane, swapping fragments into one container
 * and restyling the tab icons, text colors and title on each switch. When launched with to_report
 * set to 1, it opens the report tab directly and hands the record in ServiceRegistry.statusChannel
 * to the report fragment. It then looks in the local report database for the current user's newest
 * unfinished report and, if one exists, offers to restore it. Restoring marks that report, writes
 * its wave data to a file, puts a rebuilt record back into ServiceRegistry.statusChannel and opens
 * the temporary report screen.
 */
package com.calrorio.snoringcare.index;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrorio.snoringcare.MainActivity;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseFragmentActivity;
import com.calrorio.snoringcare.index.report.SnoreTempReportActivity;

import java.io.File;

import app.sensor.control.ServiceRegistry;
import app.home.ChargingTipsFragment;
import app.dialog.BaseDialogFragment;
import app.dialog.ConfirmListener;
import app.dialog.MessageDialogFragment;
import app.dialog.ShopDialogFragment;
import model.ReportRecord;
import app.ui.NavigationClickListener;
import app.report.SleepRecord;
import app.snore.report.SnoreReportFragment;
import snore.storage.SnoreReportStore;
import app.download.SnoreUtils;

public class SnorePreDetectionActivity extends SnoreBaseFragmentActivity {
    public TextView detectionTab;
    public TextView reportTab;
    /**
     * Both fragments are created once per onCreate and reused on every tab switch, so each tab
     * keeps the same instance.
     */
    public ChargingTipsFragment detectionFragment;
    public SnoreReportFragment reportFragment;

    public static final int defaultIndex = 0;

    @Override
    public void finish() {

        super.finish();
        // Passing 0 as the enter animation leaves the next screen unanimated while this one slides
        // out with out_to_right; it follows super.finish() so it applies to this finish
        // transition.
        overridePendingTransition(0,R.anim.out_to_right);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_snore_pre_detection);
        hideNavigation(false);
        this.textViewCenter.setText("鼾声监测");
        detectionFragment = new ChargingTipsFragment();
        reportFragment = new SnoreReportFragment();
        detectionTab = (TextView)findViewById(R.id.snore_detection_tab);
        reportTab = (TextView)findViewById(R.id.snore_report_tab);

        // setCompoundDrawables draws a drawable inside its own bounds, so each of the four icons
        // is given its minimum size here; without bounds it would have an empty rectangle and not
        // show.
        final Drawable snoreSelected = getResources().getDrawable(R.mipmap.snore_selected);
        snoreSelected.setBounds(0, 0, snoreSelected.getMinimumWidth(), snoreSelected.getMinimumHeight());


        final Drawable snoreUnselected = getResources().getDrawable(R.mipmap.snore_unselected);
        snoreUnselected.setBounds(0, 0, snoreUnselected.getMinimumWidth(), snoreUnselected.getMinimumHeight());

        final Drawable reportSelected = getResources().getDrawable(R.mipmap.report_selected);
        reportSelected.setBounds(0, 0, reportSelected.getMinimumWidth(), reportSelected.getMinimumHeight());

        final Drawable reportUnselected = getResources().getDrawable(R.mipmap.report_unselected);
        reportUnselected.setBounds(0, 0, reportUnselected.getMinimumWidth(), reportUnselected.getMinimumHeight());


        // Selecting a tab shows the selected icon on it and the unselected icon on the other tab,
        // and gives the chosen tab the blue color and the other the grey one; the report listener
        // mirrors this.
        detectionTab.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                detectionTab.setCompoundDrawables(null, snoreSelected, null, null);
                reportTab.setCompoundDrawables(null, reportUnselected, null, null);

                detectionTab.setTextColor(Color.parseColor("#0066ff"));
                reportTab.setTextColor(Color.parseColor("#8e9aad"));

                textViewCenter.setText("鼾声监测");

                // switchFragment hands back a transaction, and the swap only takes effect once it
                // is committed.
                switchFragment(detectionFragment).commit();
            }
        });
        reportTab.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                detectionTab.setCompoundDrawables(null, snoreUnselected, null, null);
                reportTab.setCompoundDrawables(null, reportSelected, null, null);

                detectionTab.setTextColor(Color.parseColor("#8e9aad"));
                reportTab.setTextColor(Color.parseColor("#0066ff"));

                textViewCenter.setText("鼾声报告");
                switchFragment(reportFragment).commit();
            }
        });

        // A missing extra defaults to 0, which falls through to the detection tab.
        int toReport = getIntent().getIntExtra("to_report", 0);
        ReportRecord waveRecord = null;

        if(toReport==1) {
            // statusChannel is a static shared slot; the restore path below fills this same slot
            // before opening SnoreTempReportActivity.
            SleepRecord snoreReport = ServiceRegistry.statusChannel;
            // Above 500 snores the purchase dialog is shown at the bottom with cancelable turned
            // off; a null record skips it.
            if(snoreReport!=null&&snoreReport.getSnoreCount()>500) {
                BaseDialogFragment shopDialog = new ShopDialogFragment();
                shopDialog.bottomGravity = true;
                shopDialog.cancelable = false;
                shopDialog.show(getSupportFragmentManager());
            }


            // Arguments are attached before the commit below adds the fragment; the record may be
            // null here, in which case null is stored under snore_report.
            Bundle bundle = new Bundle();
            bundle.putSerializable("snore_report", snoreReport);
            reportFragment.setArguments(bundle);
            detectionTab.setCompoundDrawables(null, snoreUnselected, null, null);
            reportTab.setCompoundDrawables(null, reportSelected, null, null);


            detectionTab.setTextColor(Color.parseColor("#8e9aad"));
            reportTab.setTextColor(Color.parseColor("#0066ff"));
            switchFragment(reportFragment).commit();
        } else {
            switchFragment(detectionFragment).commit();
        }


        RelativeLayout backBtnNav = (RelativeLayout)findViewById(R.id.title_back_button);


        backBtnNav.setOnClickListener(NavigationClickListener.INSTANCE_ONE);

        // The query below takes only osahsReport rows for this store's userId whose reportStatus
        // is 0, sorted newest reportStartTime first, so moveToFirst lands on the latest unfinished
        // session and older ones are ignored.
        SnoreReportStore snoreReportStore = SnoreReportStore.getInstance(this);

        // 查找上一次未完成的监测报告
        Cursor cursor = snoreReportStore.database.query("osahsReport", null, "uid=? and reportStatus=?", new String[]{String.valueOf(snoreReportStore.userId),"0"}, null, null, "reportStartTime DESC", null);

        // Only the first row is copied into waveRecord, and the cursor is closed on both branches
        // before any dialog is shown.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            waveRecord = new ReportRecord();

            // Each named column must exist in osahsReport, since getColumnIndex yields -1 for a
            // missing one.
            int reportStatus = cursor.getInt(cursor.getColumnIndex("reportStatus"));
            int severity = cursor.getInt(cursor.getColumnIndex("severity"));
            float ai = cursor.getFloat(cursor.getColumnIndex("AI"));
            float hi = cursor.getFloat(cursor.getColumnIndex("HI"));
            float ahi = cursor.getFloat(cursor.getColumnIndex("AHI"));
            long reportStartTime = cursor.getLong(cursor.getColumnIndex("reportStartTime"));
            long reportStopTime = cursor.getLong(cursor.getColumnIndex("reportStopTime"));
            int snoreDuration = cursor.getInt(cursor.getColumnIndex("snoreDuration"));
            int snoreCount = cursor.getInt(cursor.getColumnIndex("snoreCount"));
            int snoreDecibel = cursor.getInt(cursor.getColumnIndex("snoreDecibel"));
            String snorePcmLocalPath = cursor.getString(cursor.getColumnIndex("snorePcmLocalPath"));
            String waveData = cursor.getString(cursor.getColumnIndex("waveData"));

            waveRecord.severity = severity;
            waveRecord.ai = ai;
            waveRecord.hi = hi;
            waveRecord.ahi = ahi;
            waveRecord.startTime = reportStartTime;
            waveRecord.stopTime = reportStopTime;
            waveRecord.snoreDuration = snoreDuration;
            waveRecord.snoreCount = snoreCount;
            waveRecord.snoreDecibel = snoreDecibel;
            waveRecord.pcmLocalPath = snorePcmLocalPath;
            waveRecord.waveData = waveData;



            cursor.close();

        } else {
            cursor.close();
        }

        if(waveRecord!=null) {
            MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance("提示","由于手机系统重启或其他不可抗因素，导致上一次监测过程被强制中断，是否恢复报告？", "马上恢复", "不用了");
            // Copied into a final local so the anonymous listener can capture it.
            final ReportRecord pending = waveRecord;
            messageDialogFragment.listener = new ConfirmListener() {
                @Override
                public void onConfirm() {

                    SnoreReportStore snoreReportStore = SnoreReportStore.getInstance(SnorePreDetectionActivity.this);
                    // Both the confirm and cancel paths call markOsahsReported with the report's
                    // start time, so either choice applies to this one session.
                    snoreReportStore.markOsahsReported(pending.startTime);


                    // The wave data string is written to wavSnoreFile.txt in the app's external
                    // Documents directory before the report screen opens.
                    File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/wavSnoreFile.txt");
                    SnoreUtils.writeStringToFile(pending.waveData, file, false);

                    Intent intent = new Intent(SnorePreDetectionActivity.this, SnoreTempReportActivity.class);
                    // The rebuilt SleepRecord goes into the same static slot that the to_report
                    // branch reads.
                    ServiceRegistry.statusChannel = new SleepRecord(pending);
                    startActivity(intent);

                }
                @Override
                public void onCancel() {
                    SnoreReportStore snoreReportStore = SnoreReportStore.getInstance(SnorePreDetectionActivity.this);
                    snoreReportStore.markOsahsReported(pending.startTime);
                }

            };
            messageDialogFragment.show(getSupportFragmentManager());

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes explicitly to MainActivity and finishes this screen instead of returning to
        // whatever launched it; false is returned for every key.
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                startActivity(new Intent(SnorePreDetectionActivity.this, MainActivity.class));
                finish();
                break;
        }
        return false;
    }

    /**
     * The empty override writes nothing into outState and skips super, so neither this activity
     * nor its base class saves state such as fragment state.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public int getFragmentContainerId() {
        // View id of the container that holds the tab fragments.
        return R.id.snore_fragment_container;
    }
}
