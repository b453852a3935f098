/*
 * Click handler for the contact screen, with one instance per row chosen by option. Option 0 opens
 * the feedback activity. Every other value opens the phone dialer with a fixed number filled in.
 */
package app.mine.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calrorio.snoringcare.mine.ContactUsActivity;
import com.calrorio.snoringcare.mine.FeedBackActivity;

public final class ContactClickListener implements View.OnClickListener {
    public final int option;
    public final ContactUsActivity activity;

    @Override
    public final void onClick(View view) {
        switch (option) {
            case 0:
                activity.startActivity(new Intent(activity, FeedBackActivity.class));
                break;
            // The default branch covers every option other than 0, so no value falls through
            // without an action.
            default:
                // ACTION_DIAL only fills in the dialer and does not place the call, so no call
                // permission is involved.
                Intent dialIntent = new Intent("android.intent.action.DIAL");
                dialIntent.setData(Uri.parse("tel:4000000000"));
                activity.startActivity(dialIntent);
                break;
        }
    }

    public ContactClickListener(ContactUsActivity activity, int option) {
        this.option = option;
        this.activity = activity;
    }
}
