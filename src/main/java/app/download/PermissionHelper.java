/*
 * Checks and requests Android runtime permissions through a lazily created shared instance.
 * hasPermissions reports whether every listed permission is already granted. requestPermissions
 * stores the callback, then either starts the system request, telling the callback it is
 * requesting, or reports that all permissions are granted. Below Android 6.0 both methods treat
 * permissions as granted, and the request path returns without calling the callback at all.
 */
package app.download;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    public interface PermissionCallback {
        void onPermissionsRequesting();

        void onPermissionsGranted();
    }

    /**
     * Each requestPermissions call overwrites this field, so only the most recent caller's
     * callback is kept.
     */
    public PermissionCallback callback;

    public static PermissionHelper instance;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }


    public boolean hasPermissions(Activity context, String[] permissions) {
        //6.0才用动态权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        this.callback = callback;
        //6.0才用动态权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        //创建一个mPermissionList，逐个判断哪些权限未授予，未授予的权限存储到mPermissionList中
        List<String> mPermissionList = new ArrayList<>();

        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // The whole input array is requested, including permissions already granted. Code 100
            // identifies this request in the activity's permission-result callback.
            String[] requestList = permissions;
            if (this.callback != null) {
                this.callback.onPermissionsRequesting();
            }
            ActivityCompat.requestPermissions(activity, requestList, 100);
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            if (this.callback != null) {
                this.callback.onPermissionsGranted();
            }
        }
    }

}
