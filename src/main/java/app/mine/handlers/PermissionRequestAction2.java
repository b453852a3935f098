/*
 * Same behavior as PermissionRequestAction: on confirm it requests the given permissions for the
 * photo chooser's activity with null as the third argument, and cancelling does nothing.
 */
package app.mine.handlers;

import app.dialog.ConfirmListener;
import app.download.PermissionHelper;

public class PermissionRequestAction2 implements ConfirmListener {
    public final PhotoChooseListener owner;
    public final String[] permissions;

    public PermissionRequestAction2(PhotoChooseListener owner, String[] permissions) {
        this.owner = owner;
        this.permissions = permissions;
    }

    @Override
    public void onConfirm() {
        // The activity comes from the owning PhotoChooseListener, as in PermissionRequestAction.
        PermissionHelper.getInstance().requestPermissions(owner.activity, permissions, null);
    }

    @Override
    public void onCancel() {}
}
