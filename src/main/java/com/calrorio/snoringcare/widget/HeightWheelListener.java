/*
 * Each settled selection replaces defaultHeight with the item text as listed, without the unit the
 * wheel displays; selectedIndex goes unused.
 */
package com.calrorio.snoringcare.widget;

/**
 * 记下选中的值，ScrollPickerView 的确定按钮发送 defaultHeight。
 */
public class HeightWheelListener implements WheelView.OnWheelViewListener {
    public final ScrollPickerView view;

    public HeightWheelListener(ScrollPickerView view) {
        this.view = view;
    }

    @Override
    public void onSelected(int selectedIndex, String item) {
        view.defaultHeight = item;
    }
}
