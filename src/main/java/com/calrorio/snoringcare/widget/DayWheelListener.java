/*
 * Each settled selection overwrites dayText with the bare item text, without the wheel's unit; the
 * index argument is ignored.
 */
package com.calrorio.snoringcare.widget;

/**
 * 记下选中的日，DatePickerView 的确定按钮读取 dayText。
 */
public class DayWheelListener implements WheelView.OnWheelViewListener {
    public final DatePickerView view;

    public DayWheelListener(DatePickerView view) {
        this.view = view;
    }

    @Override
    public void onSelected(int selectedIndex, String item) {
        view.dayText = item;
    }
}
