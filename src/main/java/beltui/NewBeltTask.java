/*
 * Runnable for the new-firmware detection screen: kind 0 sends the belt its stream-start commands,
 * and any other kind shows a connect-to-network toast.
 */
package beltui;

import android.widget.Toast;

import com.calrorio.snoringcare.index.belt.NewBeltStartDetectionActivity;

import app.belt.BeltClient;

import java.util.LinkedList;

public final class NewBeltTask implements Runnable {
    public final int kind;
    public final NewBeltStartDetectionActivity activity;
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Skipped once the screen is destroyed or already detecting, so the commands go
                // only to a live screen that has not started.
                if (!activity.isDestroyed() && !activity.detecting) {
                    LinkedList<String> cmds = androidx.appcompat.widget.j_2.startStreamCommands();
                    ((BeltClient)activity.dataHub.client).startCommands(cmds);
                }
                return;
            default:
                Toast.makeText(activity,"请先连接网络或关闭飞行模式！", 0).show();
        }
    }
    public NewBeltTask(NewBeltStartDetectionActivity ctx, int i) {
        kind = i;
        activity = ctx;
    }
}
