/*
 * Drives the tips tab of MainActivity against the local server started once for the class,
 * checking banner paging, two paged article lists, failure and retry, opening an article with view
 * counting, and the questionnaire that asks for login first. Network answers arrive on okhttp
 * threads and are posted to the main looper, so the tests wait with await, which advances that
 * looper while real time passes. Failures are produced by pointing the snore.server property at
 * loopback port 1, and the saved base URL is put back in finally blocks. get, bannerViews and
 * tested read server state through ApiClient to see what the app changed there.
 */
package tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.banner.LoopPagerAdapter;
import app.net.ApiClient;
import app.net.ApiUrls;
import app.server.SnoreServer;
import app.tips.ArticleListFragment;
import app.tips.ArticleLoadCallback;
import app.tips.TipsListFragment;
import app.tips.TipsPagerFragment;
import com.calrorio.snoringcare.MainActivity;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.find.QuestionnaireActivity;
import com.calrorio.snoringcare.find.SnoringTipsArticleActivity;
import com.calrorio.snoringcare.login.LoginActivity;
import com.calrorio.snoringcare.widget.QuestionareView;
import com.calvavo.banners.BannerView;
import listener.StringIntListener;
import model.Article;

/** The tips tab (banner, two paged lists), an article, the questionnaire, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TipsTest {
    /**
     * Base URL returned by the server start, kept so the tests can restore the snore.server
     * property after pointing it where requests fail.
     */
    static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        base = SnoreServer.start(0);
    }

    /**
     * Polls done up to 500 times; each round advances the main looper's clock by 16 ms and then
     * sleeps 10 ms of real time, so answers that okhttp threads post to the main handler get time
     * to arrive and then run. That allows about 5 s of real waiting before the assertion fails.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // the clock moves on, so layout passes (Choreographer frames) run too
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    /** The main screen, on its tips tab. */
    static TipsPagerFragment openTips() {
        // setupActivity takes MainActivity through create, start and resume; idling after the tab
        // click lets whatever the click posted run before breathPage is read.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.tabBreath.performClick();
        ShadowLooper.idleMainLooper();
        return main.breathPage;
    }

    @Test
    public void bannerTurnsAndBothListsPageFromTheServer() throws Exception {
        TipsPagerFragment tips = openTips();
        BannerView banner = tips.bannerView;
        // The banner's adapter is waited for, since the banner is filled asynchronously.
        await(() -> banner.viewPager.getAdapter() != null);
        LoopPagerAdapter pages = (LoopPagerAdapter) banner.viewPager.getAdapter();
        // the questionnaire card, then the server's 4 banner articles (type 3)
        assertEquals(5, pages.views.size());
        QuestionareView card = (QuestionareView) pages.views.get(0);
        await(() -> "打鼾自测问卷".equals(card.titleView.getText().toString()));
        int page = banner.viewPager.getCurrentItem();
        ShadowLooper.idleMainLooper(BannerView.delayTime, TimeUnit.MILLISECONDS);
        assertEquals(page + 1, banner.viewPager.getCurrentItem());

        // 6 articles of each type on the server, pages of 5: the second page comes at the bottom
        TipsListFragment secrets = (TipsListFragment) tips.fragments.get(0);
        // Each fragment loads its page 1 by itself; 5 of the 6 articles of each type come first.
        ArticleListFragment treatments = (ArticleListFragment) tips.fragments.get(1);
        await(() -> secrets.adapter.getItemCount() == 5 && treatments.adapter.getItemCount() == 5);
        assertEquals(View.GONE, secrets.loadingLayout.getVisibility());
        // scrolled to the bottom, the lists ask for page 2 and append it
        secrets.recyclerView.scrollBy(0, 10000);
        // Scrolling 10000 px is meant to reach the bottom of a 5-row list, so each list asks for
        // page 2, which holds the sixth article: 5 + 1 = 6.
        treatments.recyclerView.scrollBy(0, 10000);
        await(() -> secrets.adapter.getItemCount() == 6 && treatments.adapter.getItemCount() == 6);
        // Index 0 is still the first article of page 1, so page 2 was appended, not put in place
        // of page 1.
        assertEquals("打鼾是怎么回事（文章）", treatments.adapter.items.get(0).getArticleTitle());

        RecyclerView list = treatments.recyclerView;
        // scrollToPosition only asks for a layout; the view holder for position 0 exists after a
        // later frame, which await's 16 ms steps produce.
        list.scrollToPosition(0);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric records the started intent instead of launching the activity, so the test
        // reads it back here.
        Intent next = shadowOf(tips.getActivity()).getNextStartedActivity();
        assertEquals(SnoringTipsArticleActivity.class.getName(), next.getComponent().getClassName());
        // The Article travels as a Serializable extra under Snoring_Article; on this server the
        // first treatment article has id 7.
        assertEquals(7, ((Article) next.getSerializableExtra("Snoring_Article")).getArticleId());

        // an empty answer clears a first page and adds nothing to a later one
        new ArticleLoadCallback(treatments).onValueRemoved("[]", 0);
        new ArticleLoadCallback(secrets).onValueRemoved("[]", 0);
        // Idling lets anything the two callbacks posted run before the counts are read.
        ShadowLooper.idleMainLooper();
        assertEquals(0, treatments.adapter.getItemCount());
        assertEquals(View.GONE, treatments.failedLayout.getVisibility());
        assertEquals(6, secrets.adapter.getItemCount());
    }

    @Test
    public void aFailedListShowsTheReloadPageAndReloads() throws Exception {
        // Port 1 on loopback makes the requests fail; LocalServer's interceptor reads the property
        // on each request, so the change takes effect at once, and the finally block restores it
        // even if the wait fails.
        System.setProperty("snore.server", "http://127.0.0.1:1");
        TipsPagerFragment tips;
        TipsListFragment secrets;
        try {
            tips = openTips();
            secrets = (TipsListFragment) tips.fragments.get(0);
            // secrets is assigned inside try, so the lambda needs this effectively final copy.
            TipsListFragment s = secrets;
            // failedLayout is checked for null because the fragment's view may not exist yet.
            await(() -> s.failedLayout != null && s.failedLayout.getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("snore.server", base);
        }
        // The failed first page leaves the list empty.
        assertEquals(0, secrets.adapter.getItemCount());
        ArticleListFragment treatments = (ArticleListFragment) tips.fragments.get(1);
        // With the server reachable again, retrying reloads page 1: 5 items in each list and the
        // failure page hidden.
        secrets.retryButton.performClick();
        treatments.retryButton.performClick();
        TipsListFragment s = secrets;
        await(() -> s.adapter.getItemCount() == 5 && s.failedLayout.getVisibility() == View.GONE
                && treatments.adapter.getItemCount() == 5);

        // a later page that fails is asked for again after the reload, not skipped
        System.setProperty("snore.server", "http://127.0.0.1:1");
        try {
            s.recyclerView.scrollBy(0, 10000);
            treatments.recyclerView.scrollBy(0, 10000);
            await(() -> s.failedLayout.getVisibility() == View.VISIBLE && treatments.failedLayout.getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("snore.server", base);
        }
        s.retryButton.performClick();
        treatments.retryButton.performClick();
        await(() -> s.failedLayout.getVisibility() == View.GONE && treatments.failedLayout.getVisibility() == View.GONE);
        // Scrolling up and back down makes each list reach its end again. A count of 6 shows page
        // 2 was asked for again; had it been skipped, page 3 would be asked for, which holds none
        // of 6 articles at 5 per page, and the count would stay 5.
        for (RecyclerView list : new RecyclerView[] {s.recyclerView, treatments.recyclerView}) {
            list.scrollBy(0, -10000);
            list.scrollBy(0, 10000);
        }
        await(() -> s.adapter.getItemCount() == 6 && treatments.adapter.getItemCount() == 6);
    }

    /** The server's answer to a GET, as the app's listeners get it. */
    static String get(String url, HashMap<String, String> params) throws InterruptedException {
        // The one-element array lets the anonymous listener hand the string out of the callback;
        // await runs the main looper until it is set.
        String[] got = new String[1];
        ApiClient.getInstance().getRequest(RuntimeEnvironment.getApplication(), url, params, new StringIntListener() {
            // Only onValueRemoved stores the answer; anything arriving through onValueUpdated
            // leaves got[0] null and the await fails.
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

    /** The view count of the first banner article on the server. */
    static int bannerViews() throws Exception {
        // type 3, page 1, pageSize 1 selects the first banner article alone, so its viewCount can
        // be compared before and after the article is opened.
        HashMap<String, String> banner = new HashMap<>();
        banner.put("type", "3");
        banner.put("page", "1");
        banner.put("pageSize", "1");
        return new JSONArray(get(ApiUrls.richArticleListUrl, banner)).getJSONObject(0).getInt("viewCount");
    }

    @Test
    public void aBannerArticleOpensWithItsBodyAndIsCounted() throws Exception {
        TipsPagerFragment tips = openTips();
        await(() -> tips.bannerView.viewPager.getAdapter() != null);
        ((LoopPagerAdapter) tips.bannerView.viewPager.getAdapter()).views.get(1).performClick();
        // The click above was on the first banner article, as index 0 is the questionnaire card.
        Intent open = shadowOf(tips.getActivity()).getNextStartedActivity();
        // The count is read before the detail activity is built, so opening it once should add
        // exactly one.
        int views = bannerViews();
        SnoringTipsArticleActivity detail = Robolectric.buildActivity(SnoringTipsArticleActivity.class, open).setup().get();
        TextView title = detail.findViewById(R.id.snoring_tips_article_title);
        assertEquals("打鼾是怎么回事", title.getText().toString());
        // Robolectric's WebView shadow keeps the last loadDataWithBaseURL call; its HTML begins
        // with the title as a heading.
        assertTrue(shadowOf(detail.articleWebView).getLastLoadDataWithBaseURL().data.startsWith("<h3>打鼾是怎么回事</h3>"));
        // The count rises through an asynchronous request, so it is polled, up to 50 rounds of 20
        // ms on top of each request's own wait.
        for (int i = 0; i < 50 && bannerViews() == views; i++) {
            Thread.sleep(20);
        }
        assertEquals(views + 1, bannerViews());

        // an ad without a web address opens the fallback page
        detail.findViewById(R.id.snoring_tips_ad_bottom).performClick();
        assertEquals("http://www.baidu.com", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    /** How many have taken the server's questionnaire. */
    static int tested() throws Exception {
        return new JSONObject(get(ApiUrls.investigationListUrl, new HashMap<>())).getJSONArray("list").getJSONObject(0).getInt("count");
    }

    @Test
    public void theQuestionnaireAsksForLoginThenPostsItsResult() throws Exception {
        TipsPagerFragment tips = openTips();
        await(() -> tips.bannerView.viewPager.getAdapter() != null);
        QuestionareView card = (QuestionareView) ((LoopPagerAdapter) tips.bannerView.viewPager.getAdapter()).views.get(0);
        await(() -> card.questionareData != null);
        // With no login flag saved, the click opens LoginActivity instead of the questionnaire.
        card.titleView.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(tips.getActivity()).getNextStartedActivity().getComponent().getClassName());

        SharedPreferences prefs = tips.context.getSharedPreferences("snore_shared_xml", Context.MODE_PRIVATE);
        // commit writes at once, so the next click already sees the login flag and the phone
        // number the bridge returns below.
        prefs.edit().putString("SC_LOGIN_FLAG", "1").putString("SC_MOBILE", "13800000000").commit();
        card.titleView.performClick();
        // Read before the questionnaire page is built, so a later rise of one comes from finishing
        // it.
        int before = tested();
        Intent open = shadowOf(tips.getActivity()).getNextStartedActivity();
        QuestionnaireActivity page = Robolectric.buildActivity(QuestionnaireActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://docs.example/release/questionnaire/index.html", shadowOf(web).getLastLoadedUrl());
        // The WebView shadow records the URL without loading it, so the client's page-start
        // callback is called by hand before the bridge method is used.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        // what the page's script calls through the bridge when the user finishes
        assertEquals("13800000000", page.jsGetPhoneNum("170_65_40_1,2"));
        // The result is posted asynchronously; polling up to 50 × 20 ms waits for the count to
        // rise by one.
        for (int i = 0; i < 50 && tested() == before; i++) {
            Thread.sleep(20);
        }
        assertEquals(before + 1, tested());
    }
}
