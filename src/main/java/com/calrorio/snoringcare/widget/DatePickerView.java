/*
 * Builds a popup body with three wheels for year, month and day and saves the chosen birthday as a
 * zero-padded date string. Each wheel listener is given this view. The OK button reads yearText,
 * monthText and dayText, strips their unit characters and pads month and day to two digits. It
 * then shows the result on the activity's birthday row, stores it under SC_BIRTHDAY and closes the
 * popup. Both buttons need the callback to be a BirthdayPickListener, whose activity owns the
 * popup and the row.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.calrorio.snoringcare.R;

import app.download.PrefsHelper;

import app.actionmode.DeviceIdGenerator;

import app.mine.handlers.BirthdayPickListener;

public class DatePickerView extends LinearLayout {
    public DatePickerView(Context context) {
        super(context);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** yearText 当前选中的年 */
    public String yearText = "1980年";
    /** monthText 当前选中的月 */
    public String monthText = "6月";
    /** dayText 当前选中的日 */
    public String dayText = "16日";

    public DatePickerView(Context context,
            DatePickerView.DatePickerCallback callback) {
        super(context);

        View rootView = LayoutInflater.from(context).inflate(
                R.layout.widget_date_picker, this);

        // 初始化选择年、月、日的WhellView
        final WheelView wvYear = (WheelView) rootView.findViewById(R.id.wv_date_year);
        final WheelView wvMonth = (WheelView) rootView.findViewById(R.id.wv_date_month);
        final WheelView wvDay = (WheelView) rootView.findViewById(R.id.wv_date_day);

        List<String> tmpList = new ArrayList<String>();
        // Covers the years 1900 through 2099, and list index i is year 1900 + i.
        for (int i = 1900; i < 2100; i++) {
            tmpList.add(i + "年");
        }

        wvYear.setOffset(2);
        wvYear.setItems(tmpList);
        // Index 80 is 1980, index 5 below is month 6 and index 15 is day 16. These match the text
        // field defaults, so pressing OK without turning a wheel yields 1980-06-16.
        wvYear.setSeletion(80);
        wvYear.setOnWheelViewListener(new YearWheelListener(this));

        tmpList.clear();
        for (int i = 1; i < 13; i++) {
            tmpList.add(i + "月");
        }

        wvMonth.setOffset(2);
        wvMonth.setItems(tmpList);
        wvMonth.setSeletion(5);
        wvMonth.setOnWheelViewListener(new MonthWheelListener(this));

        tmpList.clear();
        for (int i = 1; i < 32; i++) {
            tmpList.add(i + "日");
        }

        wvDay.setOffset(2);
        wvDay.setItems(tmpList);
        wvDay.setSeletion(15);
        wvDay.setOnWheelViewListener(new DayWheelListener(this));

        TextView btnOK = (TextView) rootView.findViewById(R.id.btnPickOK);
        TextView btnCancel = (TextView) rootView.findViewById(R.id.btnPickCancel);

        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 去除字符中的特殊字符，日月如果<10则保存为09式样
                String year = yearText.replace("年", " ").trim();
                String month = monthText.replace("月", " ").trim();
                // With monthText "6月", the replace and trim give "6", which is below 10 and
                // becomes "06". Integer.valueOf throws NumberFormatException if anything other
                // than digits is left after stripping.
                if (Integer.valueOf(month) < 10) {
                    month = DeviceIdGenerator.concat("0", month);
                }
                String day = dayText.replace("日", " ").trim();
                if (Integer.valueOf(day) < 10) {
                    day = DeviceIdGenerator.concat("0", day);
                }
                // Produces the yyyy-MM-dd form, for example "1980-06-16" from the default fields.
                String dateStr = year + "-" + month + "-" + day;
                // The empty DatePickerCallback interface carries nothing, so the activity is
                // reached only through this cast, which throws ClassCastException for any other
                // implementation.
                BirthdayPickListener listener = (BirthdayPickListener) callback;
                listener.activity.datePopup.dismiss();
                ListItemView birthdayItem = listener.activity.birthdayItem;
                birthdayItem.textView.setVisibility(View.VISIBLE);
                birthdayItem.textView.setText(dateStr);
                // The preference is written after the row is updated, so the row and the stored
                // value hold the same string.
                PrefsHelper.putString(listener.activity, "SC_BIRTHDAY", dateStr);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((BirthdayPickListener) callback).activity.datePopup.dismiss();
            }
        });

    }

    /**
     * This is an empty marker type, and both button handlers depend on casting it to
     * BirthdayPickListener.
     */
    public static interface DatePickerCallback {
    }
}
