/*
 * Two-button dialog callback, called with the user's choice.
 */
package app.dialog;

/**
 * 弹窗按钮回调：确定 / 取消
 */
public interface ConfirmListener {
    void onConfirm();

    void onCancel();
}
