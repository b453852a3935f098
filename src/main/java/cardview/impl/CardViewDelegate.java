package cardview.impl;

/**
 * CardViewImpl 操作的卡片（androidx.cardview 中同名接口不是 public，这里是它的对应）。
 */
public interface CardViewDelegate {
}
