package app.download;

import android.os.Build;

/**
 * Device checks for the crop step of the profile photo.
 */
public class ReportConfig {

    /**
     * The same test as UserInfoActivity.cropImage, which writes the crop to a file on Xiaomi.
     */
    public static boolean isXiaomi() {
        return Build.MANUFACTURER.contains("Xiaomi");
    }
}
