/*
 * Keeps the base implementation's self-drawn shadow and only overrides initStatic, installing a
 * painter that draws each rounded rectangle with Canvas.drawRoundRect using the same radius on
 * both axes.
 */
package cardview.impl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class CardViewJellyBeanImpl extends CardViewBaseImpl {

    /**
     * 设置 RoundRectDrawable 的静态圆角矩形绘制方法
     */
    @Override
    public void initStatic() {

        // The painter is a static field, so once set it applies to every RoundRectDrawable.
        RoundRectDrawable.sRoundRectHelper =
                new RoundRectDrawable.RoundRectPainter() {
                    @Override
                    public void drawRoundRect(Canvas canvas, RectF bounds, float cornerRadius,
                                              Paint paint) {
                        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
                    }
                };
    }
}
