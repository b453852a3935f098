package app.core;

/**
 * Transformer.transform 的选项。
 */
public interface Options {
}
