package app.refresh;

/**
 * RefreshComponent.onStateChanged 收到的刷新状态。
 */
public interface RefreshState {
}
