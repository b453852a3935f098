/*
 * Sets yearText to the bare item string each time the wheel settles, discarding earlier picks; the
 * position index is not used.
 */
package com.calrorio.snoringcare.widget;

/**
 * 记下选中的年，DatePickerView 的确定按钮读取 yearText。
 */
public class YearWheelListener implements WheelView.OnWheelViewListener {
    public final DatePickerView view;

    public YearWheelListener(DatePickerView view) {
        this.view = view;
    }

    @Override
    public void onSelected(int selectedIndex, String item) {
        view.yearText = item;
    }
}
