package app.tasks;

import android.widget.Toast;

import app.belt.BeltClient;
import app.belt.DataHub;
import app.belt3.BeltStrengthListener;
import app.belt3.NewBeltStrengthListener;
import listener.StringIntListener;

/**
 * After a strength is chosen: kind 0 tells that the profile upload failed; kinds 1 and 2, three
 * seconds later, let the belt client re-initialise on reconnect again (the strength dialog paused
 * it while the belt was being tried).
 */
public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public CallbackRunnable(StringIntListener listener) {
        this.kind = 0;
        this.target = listener;
    }

    public CallbackRunnable(BeltStrengthListener listener) {
        this.kind = 1;
        this.target = listener;
    }

    public CallbackRunnable(NewBeltStrengthListener listener) {
        this.kind = 2;
        this.target = listener;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // The listener has no context of its own; the shared belt client holds the app's.
                Toast.makeText(((BeltClient) DataHub.getInstance(null).client).context, "强度保存失败，请检查网络", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                ((BeltStrengthListener) target).activity.stopped = false;
                ((BeltClient) ((BeltStrengthListener) target).activity.dataHub.client).paused = false;
                return;
            default:
                ((NewBeltStrengthListener) target).activity.stopped = false;
                ((BeltClient) ((NewBeltStrengthListener) target).activity.dataHub.client).paused = false;
        }
    }
}
