/*
 * Hosts two tabs, a TipsListFragment and an ArticleListFragment, under a banner built from fetched
 * articles. initArguments creates the tab fragments and titles and starts the banner fetch, and
 * initListeners attaches the pager adapter from them, so initArguments must run first. When the
 * fetch succeeds, the parsed list is stored in articles and message 0x1003 is sent to handler. The
 * handler builds the banner pages from articles and starts the banner's scrolling, so initViews
 * must already have set bannerView.
 */
package app.tips;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.MainPagerAdapter;
import model.Article;
import app.net2.PagedListApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.tabs.TabLayout;
import com.calvavo.banners.BannerView;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.find.SnoringTipsArticleActivity;
import com.calrorio.snoringcare.widget.QuestionareView;
import com.calrorio.snoringcare.widget.TextImageView;

import listener.StringIntListener;

import ui.fragment.BaseFragment;

import java.util.ArrayList;

import org.json.JSONArray;

public class TipsPagerFragment extends BaseFragment {

    public static final int DEFAULT_INDEX = 0;

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public BannerView bannerView;
    public ArrayList<Fragment> fragments;
    public String[] titles;
    /**
     * Written by the banner fetch callback and read by the handler and by each banner page's click
     * listener.
     */
    public ArrayList<Article> articles;

    @Override
    public void initArguments(Bundle bundle) {
        fragments = new ArrayList<>();
        // Tab order matches titles: index 0 is TipsListFragment and index 1 is
        // ArticleListFragment.
        fragments.add(new TipsListFragment());
        fragments.add(new ArticleListFragment());

        titles = new String[]{
                "打鼾奥秘",
                "治疗方法"
        };


        // Requested with arguments 3, 1 and 4. onValueUpdated does nothing, so that path leaves
        // the banner unbuilt.
        PagedListApi.loadPagedList(context, 3, 1, 4, new StringIntListener() {
            @Override
            public void onValueUpdated(String data, int requestCode) {

            }

            @Override
            public void onValueRemoved(String data, int requestCode) {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    // A new list replaces articles before parsing. If an entry fails to parse,
                    // articles keeps the entries read so far, the exception is only printed, and
                    // no 0x1003 is sent.
                    articles = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Article article = new Article();
                        article.setArticleId(Long.parseLong(jsonArray.getJSONObject(i).getString("articleId")));
                        article.setArticleTitle(jsonArray.getJSONObject(i).getString("articleTitle"));
                        article.setArticleAuth(jsonArray.getJSONObject(i).getString("articleAuth"));
                        article.setArticleAbstract(jsonArray.getJSONObject(i).getString("articleAbstract"));
                        article.setTitleImgUrl(jsonArray.getJSONObject(i).getString("titleImgUrl"));
                        article.setArticleContent(jsonArray.getJSONObject(i).getString("articleContent"));
                        article.setArticleType(Integer.parseInt(jsonArray.getJSONObject(i).getString("articleType")));
                        article.setArticleStatus(Integer.parseInt(jsonArray.getJSONObject(i).getString("articleStatus")));
                        article.setViewCount(Integer.parseInt(jsonArray.getJSONObject(i).getString("viewCount")));
                        article.setBottomAdUrl(jsonArray.getJSONObject(i).getString("bottomAdUrl"));
                        article.setBottomAdTargetUrl(jsonArray.getJSONObject(i).getString("bottomAdTargetUrl"));
                        article.setCreateTime(jsonArray.getJSONObject(i).getString("createTime"));
                        article.setModifyTime(jsonArray.getJSONObject(i).getString("modifyTime"));
                        articles.add(article);
                    }
                    // The views are built in handler, not in this callback.
                    Message message = new Message();
                    message.what = 0x1003;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void initViews() {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        bannerView = (BannerView) rootView.findViewById(R.id.main_bannerView);
    }


    @Override
    public void initListeners() {
        MainPagerAdapter viewPagerAdapter = new MainPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(viewPagerAdapter);
        // With autoRefresh false, the tabs are not rebuilt on their own if the adapter's data
        // later changes.
        tabLayout.setupWithViewPager(viewPager, false);
        // Opens on the first tab.
        viewPager.setCurrentItem(DEFAULT_INDEX);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pager_tips;
    }


    /**
     * Created with no Looper, so it is bound to the looper of the thread that constructs the
     * fragment; this constructor throws on a thread without one.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0x1003) {
                ArrayList<View> viewList = new ArrayList<View>();
                // The questionnaire view is always the first banner page, so article i sits at
                // position i + 1; with an empty list it is the only page.
                QuestionareView questionareView = new QuestionareView(context);
                viewList.add(questionareView);

                for (int i = 0; i < articles.size(); i++) {
                    final int index = i;
                    TextImageView textImageView = new TextImageView(context);
                    textImageView.getTextViewTitle().setText(articles.get(i).getArticleTitle());
                    textImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    try {
                        // An IllegalArgumentException from Glide is printed, and the page is still
                        // added without its image.
                        Glide.with(context).load(articles.get(i).getTitleImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(textImageView.getImageViewBanner());

                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    textImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, SnoringTipsArticleActivity.class);
                            Bundle bundle = new Bundle();
                            // index is fixed per page, but articles is read at click time, so the
                            // page opens whatever articles holds at that index then.
                            bundle.putSerializable("Snoring_Article", articles.get(index));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                    viewList.add(textImageView);
                }
                bannerView.setViewList(viewList);
                // start the banner's auto-scroll loop
                if (bannerView.handler == null) {
                    bannerView.handler = new BannerView.BannerHandler(bannerView);
                }
                // Each 0x1003 queues another message on bannerView.handler. The handler is created
                // once and reused on later fetches.
                bannerView.handler.sendEmptyMessageDelayed(1000, BannerView.delayTime);
            }
            // Returning false lets Handler.handleMessage run as well; this Handler does not
            // override it, so nothing further happens.
            return false;
        }
    });

}
