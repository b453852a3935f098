package app.core;

/**
 * Transformer.transform 的回调。
 */
public interface Callback {
}
