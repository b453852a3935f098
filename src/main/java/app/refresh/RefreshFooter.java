package app.refresh;

/**
 * 刷新布局的底部组件（FooterCreator 创建）。
 */
public interface RefreshFooter {
}
