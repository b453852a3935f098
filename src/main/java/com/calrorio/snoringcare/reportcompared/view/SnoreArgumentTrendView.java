/*
 * Draws a line chart of integer values with date labels below a baseline and lets the user pick a
 * point by touch. Owners set values and dates, then invalidate. onDraw scales each value against
 * maxValue into points, and onTouchEvent uses those points for hit tests, so it relies on onDraw
 * having run first. The picked index is stored in pointP2, drawn as a vertical marker with a count
 * label, and passed to the TouchIndexListener.
 */
package com.calrorio.snoringcare.reportcompared.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.download.SnoreUtils;
import audio.TextBuilder;

import java.util.ArrayList;

public class SnoreArgumentTrendView extends View {

    //触摸点击监听，将选中的点索引传递给上层的ReportView
    public interface TouchIndexListener {
        void onIndexSelected(int index);
    }

    /**
     * onDraw reads dates by the same index as values, so dates needs at least as many entries as
     * values.
     */
    public ArrayList<Integer> values;
    public ArrayList<String> dates;
    public float[][] points;

    public Paint lineP, textP, bcP, pointP, selectP;
    //标签文字的边界
    public Rect textBounds;
    //data 数据 selectPath 选择区域
    public Path dataPath, selectPath;
    //宽度
    public int width;
    //高度
    public int height;
    /**
     * maxValue is the top of the Y scale. onDraw computes it afresh from 1000 and the values.
     */
    public float maxValue = 1000;

    //当前选中的趋势图点索引，-1表示未选中
    public int pointP2 = -1;
    /**
     * Optional; touches still change the selection when it is null.
     */
    public TouchIndexListener touchListener;
    //是否已由用户触摸选择
    public boolean checkByHand = false;
    //每一个点的值的相对位置间隔
    public int deviation;
    //标记文本的y坐标
    public float labelY;

    //初始化画笔与路径
    public SnoreArgumentTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //曲线笔刷
        lineP = new Paint();
        lineP.setColor(Color.parseColor("#0163ff"));
        lineP.setStyle(Paint.Style.STROKE);
        lineP.setStrokeWidth(SnoreUtils.dpToPxFloat(getContext(), 1));
        lineP.setAntiAlias(true);
        //点的笔刷
        pointP = new Paint();
        pointP.setColor(Color.parseColor("#afdaf5"));
        pointP.setStyle(Paint.Style.FILL_AND_STROKE);
        pointP.setStrokeWidth(SnoreUtils.dpToPxFloat(getContext(), 4));
        pointP.setAntiAlias(true);
        //选择器笔刷
        selectP = new Paint();
        selectP.setColor(Color.parseColor("#12316b"));
        selectP.setStyle(Paint.Style.FILL_AND_STROKE);
        selectP.setStrokeWidth(SnoreUtils.dpToPxFloat(getContext(), 1));
        selectP.setAntiAlias(true);
        //基准线笔刷
        bcP = new Paint();
        bcP.setColor(Color.parseColor("#3059b1"));
        bcP.setStyle(Paint.Style.FILL_AND_STROKE);
        bcP.setStrokeWidth(SnoreUtils.dpToPxFloat(getContext(), 1));
        bcP.setAntiAlias(true);
        textBounds = new Rect();
        //绘制文本的笔刷
        textP = new Paint();
        textP.setColor(Color.parseColor("#8295bd"));
        textP.setStrokeWidth(SnoreUtils.dpToPxFloat(getContext(), 1));
        textP.setAntiAlias(true);
        textP.setStyle(Paint.Style.FILL);
        textP.setTextAlign(Paint.Align.CENTER);
        textP.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getContext().getResources().getDisplayMetrics
                ()));
        // Measures the label prefix once; its height is later used to keep the value label inside
        // the view's top edge.
        textP.getTextBounds("鼾声个数：", 0, 5, textBounds);
        //画路径的对象
        dataPath = new Path();
        selectPath = new Path();
    }

    //构造函数
    public SnoreArgumentTrendView(Context context) {
        this(context, null);
    }

    //绘制趋势图
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values != null) {
            //未手动选择时，计算Y轴最大值（向上取整到500的倍数）
            if (!checkByHand) {
                // The scale starts from 1000, takes the largest value, then moves to the next
                // multiple of 500 above it: 800 gives 1500, 1200 gives 1500, and 1500 gives 2000.
                maxValue = 1000;
                for (int i = 0; i < values.size(); i++) {
                    if (values.get(i) > maxValue) {
                        maxValue = values.get(i);
                    }
                }
                maxValue = maxValue - (maxValue % 500) + 500;
            }
            //绘制基准线
            canvas.drawLine(0, height - 80, width, height - 80, bcP);
            /*
             * 装载趋势图点的数组
             * points[0][]是每个点的x坐标位置
             * points[1][]是每个点的y坐标位置
             * */
            deviation = width / values.size();

            float[][] buffer = new float[2][values.size()];
            //按视图高度和最大值计算每个点的坐标
            for (int i = 0; i < values.size(); i++) {
                buffer[0][i] = deviation * i + (deviation / 2);
                // The value is divided by maxValue as a float, then mapped onto three quarters of
                // the height above the 80 px band, e.g. height 400, value 750, max 1500: 400 − 0.5
                // × 300 − 80 = 170.
                buffer[1][i] = height - values.get(i) / maxValue * height / 4 * 3 - 80;
                // Values above maxValue would go above the top edge; this keeps them at y = 0.
                if (buffer[1][i] < 0) {
                    buffer[1][i] = 0;
                }
            }
            //绘制趋势图和坐标数字
            points = buffer;
            // Resetting prevents the path from growing with every redraw.
            dataPath.reset();
            //创建一个画线的路径
            dataPath.moveTo(points[0][0], points[1][0]);
            for (int i = 0; i < values.size(); i++) {
                dataPath.lineTo(points[0][i], points[1][i]);
                //传入画布  开始画线
                canvas.drawPath(dataPath, lineP);
                //画出趋势图底部日期
                canvas.drawText(dates.get(i), points[0][i], height - 40, textP);
            }
            //画出趋势图每个点
            for (int i = 0; i < values.size(); i++) {
                //画圆点
                canvas.drawCircle(points[0][i], points[1][i], SnoreUtils.dpToPxFloat(getContext(), 2), pointP);
            }
            //画出选择的区域及标记
            if (pointP2 != -1) {
                //画线
                selectPath.moveTo(points[0][pointP2], points[1][pointP2]);
                // The marker runs from the selected point straight up to the top edge.
                selectPath.lineTo(points[0][pointP2], 0);
                canvas.drawPath(selectPath, selectP);
                //画三角
                selectPath.moveTo(points[0][pointP2], 10);
                selectPath.lineTo(points[0][pointP2] - 10, 0);
                selectPath.lineTo(points[0][pointP2] + 10, 0);
                //下面是封闭区间
                selectPath.close();
                canvas.drawPath(selectPath, selectP);
            }
            //画出趋势值对应的数值
            if (pointP2 != -1) {
                // If the point is closer to the top than 1.5 text heights, the label is moved down
                // to that height so it is not clipped.
                if (points[1][pointP2] < textBounds.height() * 1.5F) {//标签不超出视图顶部
                    labelY = textBounds.height() * 1.5F;
                } else {
                    labelY = points[1][pointP2];
                }
            }
            // Labels for the first and last points are centred on the neighbouring point so the
            // text stays within the view's width; a single value uses its own x.
            if (pointP2 == 0 && values.size() > 1) {
                //第一个点的标签画在右侧相邻点处
                canvas.drawText(TextBuilder.of("鼾声个数：").append(values.get(pointP2)).toString(), points[0][pointP2 + 1],
                        labelY, textP);
            } else if (pointP2 == values.size() - 1 && pointP2 > 0) {
                //最后一个点的标签画在左侧相邻点处
                canvas.drawText(TextBuilder.of("鼾声个数：").append(values.get(pointP2)).toString(), points[0][pointP2 - 1],
                        labelY, textP);
            } else {
                if (pointP2 != -1) {
                    canvas.drawText(TextBuilder.of("鼾声个数：").append(values.get(pointP2)).toString(), points[0][pointP2],
                            labelY, textP);
                }
            }
        }
    }

    //当自定义View的大小发生改变时触发调用
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // These sizes feed onDraw's layout and the touch hit test.
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    //用于处理用户触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Once set, onDraw stops recomputing maxValue, so the scale stays fixed after the first
        // touch.
        checkByHand = true;
        //循环判断所有的点是否被触摸 根据xy判断当前的点和距离
        for (int i = 0; i < values.size(); i++) {
            // A point matches if the touch is below the baseline and left of that point's slot
            // end, or within 50 px of it on both axes; the first match wins. Example: slots of 100
            // px and a touch at x = 230 below the baseline selects index 2.
            if (x < deviation * (i + 1) && y > height - 80 || Math.abs(x - points[0][i]) < 50 && Math.abs(y - points[1][i]) < 50) {
                pointP2 = i;
                if (touchListener != null) {
                    touchListener.onIndexSelected(i);
                }
                break;
            }
        }
        //重置选择器区域
        selectPath = new Path();
        postInvalidate();
        return super.onTouchEvent(event);
    }

    //设置日期文本
    public void setArrayListDate(ArrayList<String> arr) {
        this.dates = arr;
    }

    //设置趋势图数据
    public void setArrayListValue(ArrayList<Integer> arr) {
        this.values = arr;
    }

    //设置外部对象的回调
    public void setTouchIndexListener(TouchIndexListener listener) {
        this.touchListener = listener;
    }
}
