/*
 * A single row comparing one measure between two reports. The four-argument constructor inflates
 * the row, sets the title and both values (formatted as elapsed time for the duration title), puts
 * the trophy background on the larger side, and sizes both progress bars on a shared scale. The
 * other constructors inflate nothing.
 */
package com.calrorio.snoringcare.reportcompared.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrorio.snoringcare.R;

import app.download.SnoreUtils;

//两份报告某项指标的对比视图
public class SnoreIndicatorsPkView extends LinearLayout {
    public SnoreIndicatorsPkView(Context context) {
        super(context);
    }

    public SnoreIndicatorsPkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnoreIndicatorsPkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SnoreIndicatorsPkView(Context context, String title, long value1, long value2) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.snore_indicators_pk_layout, this);
        ProgressBar mProgress1 = (ProgressBar) findViewById(R.id.p_report_1);
        ProgressBar mProgress2 = (ProgressBar) findViewById(R.id.p_report_2);
        ImageView mIcon = (ImageView) findViewById(R.id.i_trophy);
        TextView mValue1 = (TextView) findViewById(R.id.t_report_1);
        TextView mTitle = (TextView) findViewById(R.id.name);
        TextView mValue2 = (TextView) findViewById(R.id.t_report_2);
        mTitle.setText(title);
        //鼾声时长需要格式化显示
        if ("鼾声时长/时".equals(title)) {
            mValue1.setText(SnoreUtils.formatElapsed(value1));
            mValue2.setText(SnoreUtils.formatElapsed(value2));
        } else {
            mValue1.setText(String.valueOf(value1));
            mValue2.setText(String.valueOf(value2));
        }
        //较大的一方显示奖杯图标
        long max;
        // On equal values the second side gets the trophy.
        if (value1 > value2) {
            mIcon.setBackground(getResources().getDrawable(R.drawable.shape_progressbar1_trophy));
            max = value1 - value1 % 100;
        } else {
            mIcon.setBackground(getResources().getDrawable(R.drawable.shape_progressbar2_trophy));
            max = value2 - value2 % 100;
        }
        //以较大值向上取整到100的倍数作为进度条满值
        mProgress1.setProgress((int) (value1 * 100 / (max + 100)));
        mProgress2.setProgress((int) (value2 * 100 / (max + 100)));
    }
}
