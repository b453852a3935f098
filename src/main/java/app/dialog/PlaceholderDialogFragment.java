/*
 * Dialog that shows the placeholder layout and wires nothing to it.
 */
package app.dialog;

import com.calrorio.snoringcare.R;

/**
 * 空白弹窗
 */
public class PlaceholderDialogFragment extends BaseDialogFragment {
    @Override
    public int getLayoutId() {
        return R.layout.dialog_placeholder;
    }

    /**
     * Nothing is bound, so the layout has no click handlers.
     */
    @Override
    public void bindViews(ViewHolder holder, BaseDialogFragment dialog) {

    }
}
