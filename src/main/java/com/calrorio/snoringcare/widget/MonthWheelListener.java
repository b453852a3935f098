/*
 * Overwrites monthText with the bare item on each settled selection, so only the last pick
 * survives; the index is ignored.
 */
package com.calrorio.snoringcare.widget;

/**
 * 记下选中的月，DatePickerView 的确定按钮读取 monthText。
 */
public class MonthWheelListener implements WheelView.OnWheelViewListener {
    public final DatePickerView view;

    public MonthWheelListener(DatePickerView view) {
        this.view = view;
    }

    @Override
    public void onSelected(int selectedIndex, String item) {
        view.monthText = item;
    }
}
