/*
 * Builds the snore and anti-snore trend views and registers itself as the choice listener on each.
 * The compare button reads the two selected fields and, only when both are set, hands them to
 * ComparedReportActivity through its static fields before starting it.
 */
package report;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.reportcompared.ComparedReportActivity;
import com.calrorio.snoringcare.reportcompared.view.AntiSnoreReportView;
import com.calrorio.snoringcare.reportcompared.view.SnoreReportView;

import app.report.SleepSummary;
import app.sleep.SleepReportSummary;
import ui.fragment.BaseFragment;

/**
 * 报告页：鼾声报告和止鼾报告的趋势图，各选一份后进入对比报告
 */
public class ReportChooserView extends BaseFragment implements
        SnoreReportView.SnoreReportChoosedListener, AntiSnoreReportView.AntiSnoreReportChoosedListener {

    //主页的消息处理器
    public Handler handler;
    //选中的鼾声报告
    public SleepSummary selectedSnoreReport;
    //选中的止鼾报告
    public SleepReportSummary selectedAntiSnoreReport;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_report_chooser;
    }

    @Override
    public void initViews() {
        SnoreReportView snoreReportView = new SnoreReportView(context, 1);
        // Choice callbacks from this view come to this fragment.
        snoreReportView.setReportChoosedListener(this);
        ((LinearLayout) rootView.findViewById(R.id.snore_report_container)).addView(snoreReportView);
        AntiSnoreReportView antiSnoreReportView = new AntiSnoreReportView(context, 1);
        antiSnoreReportView.setReportChoosedListener(this);
        ((LinearLayout) rootView.findViewById(R.id.anti_snore_report_container)).addView(antiSnoreReportView);
    }

    @Override
    public void initListeners() {
        rootView.findViewById(R.id.to_compared_report_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either pick is null, only the toast shows and no activity starts.
                if (selectedSnoreReport == null || selectedAntiSnoreReport == null) {
                    Toast.makeText(context, R.string.choose_reports_to_compare, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both reports are passed through static fields, not in the intent, so they are
                // assigned before startActivity and remain there after this returns.
                ComparedReportActivity.reportData = selectedSnoreReport;
                ComparedReportActivity.compareData = selectedAntiSnoreReport;
                startActivity(new Intent(context, ComparedReportActivity.class));
            }
        });
    }
}
