/*
 * Shows a vertical list of articles and loads them page by page, five per request. loadData and
 * onRetry reset page to 1 and fetch the first page through ArticleListCallback, which replaces the
 * adapter's items. Scrolling to the last item fetches page + 1 through ArticleLoadCallback, which
 * appends and advances page. loadingMore is set here and cleared by that callback, so only one
 * extra-page request runs at a time. setRetryListener uses recyclerView and adapter, so initViews
 * must run before it.
 */
package app.tips;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ArticleListAdapter;
import model.Article;
import app.net2.PagedListApi;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.find.SnoringTipsArticleActivity;

import ui.fragment.LazyLoadFragment;

public class TipsListFragment extends LazyLoadFragment {

    /* RecyclerView初始化*/
    public RecyclerView recyclerView;
    /* 文章列表Adapter*/
    public ArticleListAdapter adapter;
    /* 当前分页设置为首页*/
    public int page = 1;
    /* 下一页请求中，ArticleLoadCallback 收到回应后清除*/
    public boolean loadingMore;

    @Override
    public void initViews() {
        super.initViews();

        inflateLayout(R.layout.fragment_pager_article_list);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_articles);
        adapter = new ArticleListAdapter(context);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        showLoading();
        // Page 1 is requested with arguments 1 and 5; ArticleListCallback replaces the adapter's
        // items, so later pages count on from it.
        page = 1;
        PagedListApi.loadPagedList(context, 1, 1, 5, new ArticleListCallback(this));
    }

    @Override
    public void onRetry() {
        showLoading();
        showLoading();
        page = 1;
        PagedListApi.loadPagedList(context, 1, 1, 5, new ArticleListCallback(this));
    }

    @Override
    public void initArguments(Bundle bundle) {
    }

    @Override
    public void setRetryListener() {
        super.setRetryListener();
        // Keeps up to 200 off-screen item views cached before they are recycled.
        recyclerView.setItemViewCacheSize(200);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                // Reaching the top only logs.
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    //处理滑动到顶部的事件
                    Log.i("TAG", "滑动到顶部");
                }
                // One request at a time; ArticleLoadCallback advances page once the page is added.
                if (!loadingMore && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    //处理滑动到底部的事件
                    Log.i("TAG", "滑动到底部");
                    // Example: with page 1 shown, this asks for page 2. On success page becomes 2
                    // and the next bottom hit asks for 3; a failure leaves page at 1, so page 2 is
                    // asked for again. With no items, findLastVisibleItemPosition returns -1,
                    // which equals getItemCount() - 1, so the check above also passes on an empty
                    // list.
                    loadingMore = true;
                    PagedListApi.loadPagedList(context, 1, page + 1, 5, new ArticleLoadCallback(TipsListFragment.this));
                }
            }
        });

        // Tapping an article opens SnoringTipsArticleActivity with the Article as a Serializable
        // extra under "Snoring_Article".
        adapter.listener = new ArticleListAdapter.OnArticleClickListener() {
            @Override
            public void onItemClick(Article article) {
                Intent intent = new Intent(context, SnoringTipsArticleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Snoring_Article", article);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };
    }
}
