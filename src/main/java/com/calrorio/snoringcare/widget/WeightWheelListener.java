/*
 * Replaces defaultWeight with the item string, unit excluded, whenever the wheel settles; only the
 * latest pick is kept and the index is unused.
 */
package com.calrorio.snoringcare.widget;

/**
 * 记下选中的值，ScrollPickerView 的确定按钮发送 defaultWeight。
 */
public class WeightWheelListener implements WheelView.OnWheelViewListener {
    public final ScrollPickerView view;

    public WeightWheelListener(ScrollPickerView view) {
        this.view = view;
    }

    @Override
    public void onSelected(int selectedIndex, String item) {
        view.defaultWeight = item;
    }
}
