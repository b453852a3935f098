/*
 * Opens the shop activity with a local address and checks that its WebView loads it with
 * JavaScript on. It checks that the progress bar shows while a page loads and hides when it
 * finishes. It also checks that a link to an outside host is intercepted with a toast while
 * another local link is left to the WebView.
 */
package detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import com.calrorio.snoringcare.index.JingdongActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The shop page opens in JingdongActivity's WebView. */
@RunWith(RobolectricTestRunner.class)
public class JingdongActivityTest {

    @Test
    public void opensTheShopUrlAndBlocksTheBlockedAddress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JingdongActivity.class)
                .putExtra("JINGDONG_URL", "http://127.0.0.1/shop");
        JingdongActivity activity = Robolectric.buildActivity(JingdongActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1/shop", activity.webView.getUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());

        // The client's callbacks are called directly, so the progress bar is checked without any
        // real page load.
        activity.webViewClient.onPageStarted(activity.webView, "http://127.0.0.1/shop", null);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        activity.webViewClient.onPageFinished(activity.webView, "http://127.0.0.1/shop");
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        // true means the client handled the URL itself, here by refusing it and showing the toast;
        // false lets the WebView load it.
        assertTrue(activity.webViewClient.shouldOverrideUrlLoading(activity.webView, "http://www.google.com/"));
        assertEquals("网址无法访问", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.webViewClient.shouldOverrideUrlLoading(activity.webView, "http://127.0.0.1/item"));
    }
}
