/*
 * Plain holder for one breathing-rate sample: its screen position x, y and the rate value.
 */
package app.sleep;

/**
 * 呼吸率曲线上的一个点：屏幕坐标和呼吸率。
 */
public class RatePoint {
    public float x;
    public float y;
    public float value;

    public RatePoint(float x, float y, float value) {
        this.x = x;
        this.y = y;
        this.value = value;
    }
}
