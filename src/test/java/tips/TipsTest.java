package tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.net.ApiClient;
import app.net.ApiUrls;
import app.server.SnoreServer;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.find.QuestionnaireActivity;
import com.calrorio.snoringcare.find.SnoringTipsArticleActivity;
import listener.StringIntListener;
import model.Article;

/** J11-J13: the tips tab, an article, the questionnaire, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TipsTest {
    static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        base = SnoreServer.start(0);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // the clock moves on, so layout passes (Choreographer frames) run too
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    /** The server's answer to a GET, as the app's listeners get it. */
    static String get(String url, HashMap<String, String> params) throws InterruptedException {
        String[] got = new String[1];
        ApiClient.getInstance().getRequest(RuntimeEnvironment.getApplication(), url, params, new StringIntListener() {
            @Override
            public void onValueUpdated(String s, int i) {
            }

            @Override
            public void onValueRemoved(String s, int i) {
                got[0] = s;
            }
        });
        await(() -> got[0] != null);
        return got[0];
    }

    static JSONObject firstBannerArticle() throws Exception {
        HashMap<String, String> banner = new HashMap<>();
        banner.put("type", "3");
        banner.put("page", "1");
        banner.put("pageSize", "1");
        return new JSONArray(get(ApiUrls.richArticleListUrl, banner)).getJSONObject(0);
    }

    /** How many have taken the server's questionnaire. */
    static int tested() throws Exception {
        return new JSONObject(get(ApiUrls.investigationListUrl, new HashMap<>())).getJSONArray("list").getJSONObject(0).getInt("count");
    }

    @Test
    public void anArticleOpensWithItsBodyAndIsCounted() throws Exception {
        JSONObject json = firstBannerArticle();
        Article article = new Article();
        article.setArticleId(json.getLong("articleId"));
        article.setArticleTitle(json.getString("articleTitle"));
        article.setArticleContent(json.getString("articleContent"));
        article.setBottomAdTargetUrl(json.getString("bottomAdTargetUrl"));
        int views = json.getInt("viewCount");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SnoringTipsArticleActivity.class)
                .putExtra("Snoring_Article", article);
        SnoringTipsArticleActivity detail = Robolectric.buildActivity(SnoringTipsArticleActivity.class, open).setup().get();
        TextView title = detail.findViewById(R.id.snoring_tips_article_title);
        assertEquals("打鼾是怎么回事", title.getText().toString());
        assertTrue(shadowOf(detail.articleWebView).getLastLoadData().data.startsWith("<h3>打鼾是怎么回事</h3>"));
        await(() -> views + 1 == firstBannerArticleViews());

        // an ad without a web address opens the fallback page
        detail.findViewById(R.id.snoring_tips_ad_bottom).performClick();
        assertEquals("http://www.baidu.com", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    static int firstBannerArticleViews() {
        try {
            return firstBannerArticle().getInt("viewCount");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void theQuestionnairePostsItsResult() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("snore_shared_xml", Context.MODE_PRIVATE).edit()
                .putString("SC_LOGIN_FLAG", "1").putString("SC_MOBILE", "13800000000").commit();
        int before = tested();
        Intent open = new Intent(app, QuestionnaireActivity.class)
                .putExtra("Questionare_URL", "https://docs.example/release/questionnaire/index.html");
        QuestionnaireActivity page = Robolectric.buildActivity(QuestionnaireActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://docs.example/release/questionnaire/index.html", shadowOf(web).getLastLoadedUrl());
        // what the page's script calls through the bridge when the user finishes
        assertEquals("13800000000", page.jsGetPhoneNum("170_65_40_1,2"));
        for (int i = 0; i < 50 && tested() == before; i++) {
            Thread.sleep(20);
        }
        assertEquals(before + 1, tested());
    }
}
