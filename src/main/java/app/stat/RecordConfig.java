package app.stat;

/**
 * EntryComparator的配置（排序不读取其中的值）
 */
public class RecordConfig {
}
