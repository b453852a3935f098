package newreport;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrorio.snoringcare.R;

import app.report3.ReportFragment;

/**
 * Report of a new-firmware night (reportVersion 2): the snore report, plus the breathing, apnea,
 * sleep-stage and score figures that the belt's breath sensor adds.
 */
public class NewReportFragment extends ReportFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (reportData == null) {
            return;
        }
        TextView summary = view.findViewById(R.id.belt_v2_summary);
        summary.setText("平均呼吸：" + Math.round(reportData.getAverageBreathingRate()) + "次/分"
                + "\n呼吸暂停：" + reportData.getNoBreathTimesCount() + "次，共" + reportData.getNoBreathSecondsCount() + "秒"
                + "\n深睡：" + reportData.getDeepSleepingTime() / 60000 + "分钟　浅睡：" + reportData.getLightSleepingTime() / 60000 + "分钟"
                + "\n翻身：" + reportData.getRollTimesCount() + "次　睡眠评分：" + Math.round(reportData.getSleepingScore()));
        summary.setVisibility(View.VISIBLE);
    }
}
