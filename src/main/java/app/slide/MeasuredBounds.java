package app.slide;

/**
 * ResultCallback.onResult 收到的两个测量边界。
 */
public interface MeasuredBounds {
}
