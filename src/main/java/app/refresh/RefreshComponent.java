/*
 * Methods that a refresh header implements, along with ResultCallback. It receives a RefreshKernel
 * at initialization, at animator start and at finish, along with movement, release and state
 * notices. It also exposes its view, its SlideMode, its draggability and its primary colors.
 */
package app.refresh;

import android.view.View;

import app.callback.ResultCallback;
import app.slide.SlideMode;

public interface RefreshComponent extends ResultCallback {
    void onInitialized(RefreshKernel refreshKernel, int i, int i2);

    void onMoving(boolean z, float f, int i, int i2, int i3);

    boolean isDraggable();

    void onStartAnimator(RefreshKernel refreshKernel, int i, int i2);

    void onStateChanged(RefreshState refreshState, int i, int i2);

    SlideMode getSpinnerStyle();

    View getView();

    void onReleasing(float f, int i, int i2);

    int onFinish(RefreshKernel refreshKernel, boolean heightDefault);

    void setPrimaryColors(int... iArr);
}
