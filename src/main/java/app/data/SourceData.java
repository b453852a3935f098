package app.data;

/**
 * Transformer 的源数据类型。
 */
public interface SourceData {
}
