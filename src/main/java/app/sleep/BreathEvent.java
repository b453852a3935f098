/*
 * Plain holder for one apnea event marker: its screen position x, y and the event's value.
 */
package app.sleep;

/**
 * 无呼吸事件在呼吸率曲线上的位置，value 为事件的值（负数）。
 */
public class BreathEvent {
    public float x;
    public float y;
    public int value;

    public BreathEvent(float x, float y, int value) {
        this.x = x;
        this.y = y;
        this.value = value;
    }
}
