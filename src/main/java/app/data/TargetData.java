package app.data;

/**
 * Transformer 的目标数据类型。
 */
public interface TargetData {
}
