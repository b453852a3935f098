/*
 * Sleeping-position detail screen that inflates its layout and looks up the position view and the
 * percentage and turn labels. Once the layout has been measured, it decides whether the
 * description label needs a tap that opens a dialog with the full text. The check runs in a global
 * layout listener because the label's width is only known after layout.
 */
package com.calrorio.snoringcare.index.beltReport;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;
import com.calrorio.snoringcare.widget.BeltSleepingPositionSurfaceView;

import app.dialog.ConfirmDialogFragment;

/**
 * 睡姿监测的详情
 */
public class BeltCardPositionActivity extends SnoreBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("止鼾分析");
        baseSetContentView(R.layout.activity_snore_card_position);

        BeltSleepingPositionSurfaceView beltSleepingPositionSurfaceView = (BeltSleepingPositionSurfaceView) findViewById(R.id.bs_sleeping_position);
        TextView rightPercent = (TextView) findViewById(R.id.tv_right_percent);
        TextView leftPercent = (TextView) findViewById(R.id.tv_left_percent);
        TextView turnTimes = (TextView) findViewById(R.id.tv_turn_times);
        TextView tv_snoring_position = (TextView) findViewById(R.id.tv_snoring_position);

        // 说明文字显示不全时，点击弹出完整说明
        tv_snoring_position.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the width check runs once and not on every
                // later layout pass.
                tv_snoring_position.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setTextSize(tv_snoring_position.getTextSize());
                // Measures the whole description string as one line at the label's own text size;
                // any string wider than the label's measured width counts as cut off.
                float length = textPaint.measureText(getResources().getString(R.string.description_sleeping_position));
                if (length > tv_snoring_position.getMeasuredWidth()) {
                    // A click listener is attached only when the text does not fit; it shows a
                    // confirm dialog built from three string resources. When the text fits, the
                    // label stays without a listener.
                    tv_snoring_position.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConfirmDialogFragment
                                    .newInstance(getResources().getString(R.string.position_dialog_fragment_title),
                                            getResources().getString(R.string.position_dialog_fragment_content),
                                            getResources().getString(R.string.position_dialog_fragment_confirm))
                                    .show(getSupportFragmentManager());
                        }
                    });
                }
            }
        });
    }
}
