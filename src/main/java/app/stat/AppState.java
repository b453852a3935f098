/*
 * Mutable flags and a counter, defaulting to null, 0 and false, which other code sets and reads.
 */
package app.stat;

import android.content.pm.ApplicationInfo;

public class AppState {
    public ApplicationInfo applicationInfo = null;
    public int activityCount = 0;
    public boolean isForeground = false;
    public boolean isSending = false;
    public boolean enabled = false;
    public boolean excluded = false;
}
