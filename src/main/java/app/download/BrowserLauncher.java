/*
 * Opens product links in the shop app when that app is installed; otherwise the caller opens the
 * link in a web page.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 商城App：已安装时在商城App里打开商品链接，否则由调用方用网页打开
 */
public class BrowserLauncher {

    public static final String SHOP_APP_PACKAGE = "com.jingdong.app.mall";

    public static boolean isAppInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is missing, and that
            // becomes false.
            context.getPackageManager().getPackageInfo(SHOP_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openInApp(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Limiting the intent to the shop package means startActivity fails if that app is absent,
        // so check isAppInstalled first.
        intent.setPackage(SHOP_APP_PACKAGE);
        activity.startActivity(intent);
    }
}
