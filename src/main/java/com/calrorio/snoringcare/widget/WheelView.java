/*
 * A ScrollView whose single vertical LinearLayout holds one TextView per padded item. Lifting a
 * finger starts scrollerTask, which polls the scroll position every 50 ms until it stops, snaps to
 * the nearest row and reports it to the listener, while every scroll change recolours the row
 * under the centre line. setOffset must come before setItems, which pads and sizes with the
 * current offset, and selection works only after setItems has measured itemHeight.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚动的选择轮：上下各显示 offset 行，停止滚动后对齐到最近的一行，并把选中的行回调给监听器。
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        /** selectedIndex 是 setItems 所给列表中的下标 */
        void onSelected(int selectedIndex, String item);
    }

    private LinearLayout views;
    /** 前后各补 offset 个空行，使第一项和最后一项也能停在中间 */
    private List<String> items = new ArrayList<String>();
    /**
     * Rows shown above and below the centre; the default 1 makes the view three rows tall.
     */
    private int offset = 1;
    /**
     * Index into the padded items list; the listener gets it minus offset.
     */
    private int selectedIndex = 1;
    /**
     * Zero until the first row is measured; scrollerTask and refreshItemView do nothing while it
     * is 0.
     */
    private int itemHeight = 0;
    private String numUnit = "";
    private int initialY;
    private OnWheelViewListener onWheelViewListener;
    private final Paint linePaint = new Paint();

    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int newY = getScrollY();
            // Still moving, for example during a fling: store the new position and poll again, so
            // snapping waits until two polls 50 ms apart agree.
            if (initialY != newY) {
                initialY = newY;
                postDelayed(scrollerTask, 50);
                return;
            }
            if (itemHeight == 0) {
                return;
            }
            // Example: itemHeight 60, offset 1, stopped at 130 gives remainder 10 and divided 2,
            // so it scrolls back to 120 and selectedIndex is 3; stopped at 100, remainder 40
            // exceeds 30, so it scrolls on to 120 with the same index.
            int remainder = initialY % itemHeight;
            int divided = initialY / itemHeight;
            if (remainder == 0) {
                selectedIndex = divided + offset;
            } else if (remainder > itemHeight / 2) {
                smoothScrollTo(0, initialY - remainder + itemHeight);
                selectedIndex = divided + offset + 1;
            } else {
                smoothScrollTo(0, initialY - remainder);
                selectedIndex = divided + offset;
            }
            refreshItemView(selectedIndex * itemHeight);
            onSeletedCallBack();
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        linePaint.setColor(Color.parseColor("#83cde6"));
        linePaint.setStrokeWidth(dip2px(1));
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** 显示在每一项数字后面的单位，例如 "cm"、"kg"；回调的 item 不带单位 */
    public void setNumUnit(String numUnit) {
        this.numUnit = numUnit;
        refreshItemView(getScrollY());
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        // Null until the view has layout params, and then the height is left alone; otherwise
        // offset 1 with 60 px rows gives 180 px.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = itemHeight * (offset * 2 + 1);
            setLayoutParams(lp);
        }
        refreshItemView(0);
    }

    public void setSeletion(int position) {
        selectedIndex = position + offset;
        refreshItemView(position * itemHeight);
        // Posted so it runs after the pending layout, when the content is tall enough for scrollTo
        // to reach; the listener is not told of this selection.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, position * itemHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = dip2px(15);
        tv.setPadding(padding, padding, padding, padding);
        // Only the first row is measured; all rows share its height because each gets the same
        // text size, padding and single-line setting.
        if (itemHeight == 0) {
            tv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            itemHeight = tv.getMeasuredHeight();
        }
        return tv;
    }

    private void refreshItemView(int y) {
        if (itemHeight == 0) {
            return;
        }
        int position = y / itemHeight + offset;
        int remainder = y % itemHeight;
        if (remainder > itemHeight / 2) {
            position++;
        }
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView itemView = (TextView) views.getChildAt(i);
            String item = items.get(i);
            itemView.setText(item.length() > 0 ? item + numUnit : item);
            itemView.setTextColor(position == i ? Color.parseColor("#0288ce") : Color.parseColor("#bbbbbb"));
        }
    }

    private void onSeletedCallBack() {
        if (onWheelViewListener != null) {
            // Once setItems has sized the view to 2 * offset + 1 rows, the scroll range is n - 1
            // rows for n items, so selectedIndex stays on a real item.
            onWheelViewListener.onSelected(selectedIndex - offset, items.get(selectedIndex));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            initialY = getScrollY();
            postDelayed(scrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void fling(int velocityY) {
        // 减慢惯性滚动，便于停在想要的一行
        super.fling(velocityY / 3);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // 选中行上下的两条线
        int top = getScrollY() + itemHeight * offset;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    private int dip2px(float dpValue) {
        // Adding 0.5 rounds to the nearest pixel: 15 dp at density 2.625 is 39.375, and adding 0.5
        // then truncating gives 39.
        return (int) (dpValue * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
