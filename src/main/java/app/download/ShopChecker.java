/*
 * A static flag, false by default, that isShopUnavailable reports to the home page's ad handling.
 */
package app.download;

/**
 * 商城是否暂不可用：不可用时首页广告只弹出按钮提示框，不打开商城
 */
public class ShopChecker {
    public static boolean unavailable = false;

    public static boolean isShopUnavailable() {
        return unavailable;
    }
}
