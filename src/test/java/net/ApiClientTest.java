package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.net.ApiClient;
import app.net.ApiUrls;
import app.server.SnoreServer;
import listener.StringIntListener;

/** The reply envelope and the error paths of ApiClient, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        base = SnoreServer.start(0);
    }

    /** Runs the main looper until the condition holds (the HTTP layer answers on the main thread). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    static class Recorder implements StringIntListener {
        final List<String> ok = new ArrayList<>(), failed = new ArrayList<>();

        @Override
        public void onValueUpdated(String key, int value) {
            failed.add(key);
        }

        @Override
        public void onValueRemoved(String key, int value) {
            ok.add(key);
        }
    }

    @Test
    public void successFailureAndTransportErrors() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Recorder shop = new Recorder(), info = new Recorder(), missing = new Recorder(), page = new Recorder(), refused = new Recorder();
        ApiClient.getInstance().getRequest(app, ApiUrls.obtainShopUrl, new HashMap<>(), shop);
        // not logged in: 101 with the server's message
        ApiClient.getInstance().getRequest(app, ApiUrls.basicInfoGetUrl, new HashMap<>(), info);
        // an HTTP error (404 of the file host) goes to onValueUpdated too
        ApiClient.getInstance().getRequest(app, "http://storage.example/none.txt", new HashMap<>(), missing);
        // a reply that is not the JSON envelope (an HTML page) goes to onValueUpdated as well
        ApiClient.getInstance().getRequest(app, "http://docs.example/release/questionnaire/index.html", new HashMap<>(), page);
        await(() -> shop.ok.size() + info.failed.size() + missing.failed.size() + page.failed.size() == 4);
        assertTrue(shop.ok.get(0).contains("\"shopStatus\":1"));
        assertEquals("请先登录", info.failed.get(0));
        assertTrue(missing.failed.get(0).contains("404"));

        System.setProperty("snore.server", "http://127.0.0.1:1");
        try {
            ApiClient.getInstance().request(app, ApiUrls.FEEDBACK, new HashMap<>(), refused);
            await(() -> refused.failed.size() == 1);
        } finally {
            System.setProperty("snore.server", base);
        }
        assertTrue(refused.ok.isEmpty());
    }
}
