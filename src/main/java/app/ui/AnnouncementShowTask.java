/*
 * A Runnable that builds and shows a non-cancelable ImageDialogFragment for an announcement. It
 * uses the owning callback's activity as both the dialog's context and the source of its fragment
 * manager.
 */
package app.ui;

import androidx.fragment.app.FragmentActivity;

import app.dialog.ImageDialogFragment;

import java.util.Objects;

public final class AnnouncementShowTask implements Runnable {
    public final AnnouncementCallback owner;
    public final int status;
    /**
     * Despite its name, title is handed to the dialog as imageUrl; AnnouncementCallback fills it
     * with the image address from the reply.
     */
    public final String title;
    /**
     * The link address that the dialog receives as linkUrl.
     */
    public final String url;

    public AnnouncementShowTask(final AnnouncementCallback owner, final String title, final String url, final int status) {
        this.owner = owner;
        this.title = title;
        this.url = url;
        this.status = status;
    }

    @Override
    public final void run() {
        final AnnouncementCallback owner = this.owner;
        final String title = this.title;
        final String url = this.url;
        final int status = this.status;
        // Throws NullPointerException before any dialog is built if the task was created without
        // an owner.
        Objects.requireNonNull(owner);
        final ImageDialogFragment dialog = new ImageDialogFragment();
        final FragmentActivity activity = owner.activity;
        dialog.appContext = activity;
        dialog.imageUrl = title;
        dialog.linkUrl = url;
        dialog.mode = status;
        dialog.cancelable = false;
        // The dialog is shown through the activity's support fragment manager, so the owner's
        // activity must still be the one on screen.
        dialog.show(activity.getSupportFragmentManager());
    }
}
