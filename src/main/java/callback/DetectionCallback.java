package callback;

/**
 * 检测服务汇报的界面（标记接口），StartDetectionActivity 实现，DetectionService.detectionActivity 持有。
 */
public interface DetectionCallback {
}
