/*
 * Lists installed applications once and keeps that list. Each entry notes whether the app is
 * enabled and whether it is this app itself.
 */
package app.stat;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机安装的应用（查找别的应用留下的cuid），本应用标为excluded
 */
public class DataCache {
    public List<AppState> apps;

    public synchronized List<AppState> loadApps(Context context) {
        // Filled only on the first call. Later calls return the same list object, so apps
        // installed afterwards are not seen.
        if (apps == null) {
            apps = new ArrayList<>();
            for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
                AppState app = new AppState();
                app.applicationInfo = info;
                app.enabled = info.enabled;
                app.excluded = context.getPackageName().equals(info.packageName);
                apps.add(app);
            }
        }
        return apps;
    }
}
