/*
 * Dialog that shows the five-way button layout and binds one click handler on its image, which
 * closes the dialog.
 */
package app.dialog;

import android.view.View;

import com.calrorio.snoringcare.R;

public class ButtonDialogFragment extends BaseDialogFragment{
    @Override
    public int getLayoutId() {
        return R.layout.dialog_five_way_button;
    }

    @Override
    public void bindViews(ViewHolder holder, final BaseDialogFragment dialog) {
        holder.setOnClick(R.id.five_way_image, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog(false,false);
            }
        });
    }
}
