/*
 * Shows a paged list of articles in a vertical RecyclerView and fetches more as the user reaches
 * its end. loadData and onRetry reset pageIndex and request the first page through PagedListApi
 * with an ArticleLoadCallback. The scroll listener set up in setRetryListener requests page
 * pageIndex + 1 with a LoadMoreCallback, which appends the items, advances pageIndex and clears
 * loadingMore. The fragment's public fields are the state shared with those callbacks.
 */
package app.tips;

import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorio.snoringcare.R;

import app.adapter.ArticleListAdapter;
import app.dialog.ControllerListener;
import app.net2.PagedListApi;
import ui.fragment.LazyLoadFragment;

public class ArticleListFragment extends LazyLoadFragment {
    public static final int DEFAULT_INDEX = 0;
    public static final int FIRST_PAGE = 1;
    public ArticleListAdapter adapter;
    public RecyclerView recyclerView;
    public int pageIndex = FIRST_PAGE;
    // Set while a later page is on its way; LoadMoreCallback clears it.
    public boolean loadingMore;

    @Override
    public void initArguments(Bundle arguments) {
    }

    @Override
    public void initViews() {
        super.initViews();
        inflateLayout(R.layout.snore_fragment_info_article);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.id_article_list);
        adapter = new ArticleListAdapter(context);
        // Tells RecyclerView that item changes do not alter its own size, so it can skip a full
        // layout pass when items are added.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        showLoading();
        // The first page replaces the list, so later pages count on from it.
        pageIndex = FIRST_PAGE;
        PagedListApi.loadPagedList(context, 2, FIRST_PAGE, 5, new ArticleLoadCallback(this));
    }

    @Override
    public void onRetry() {
        showLoading();
        showLoading();
        pageIndex = FIRST_PAGE;

        PagedListApi.loadPagedList(context, 2, FIRST_PAGE, 5, new ArticleLoadCallback(this));
    }

    /**
     * Uses recyclerView and adapter, so it must run after initViews has created them.
     */
    @Override
    public void setRetryListener() {
        super.setRetryListener();
        // Keeps up to 200 off-screen item views before recycling them, so scrolling back over
        // loaded articles rebinds fewer rows.
        recyclerView.setItemViewCacheSize(200);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

                if (layoutManager == null) {
                    return;
                }
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    Log.i("TAG", "滑动到顶部");
                }
                // One request at a time; LoadMoreCallback advances pageIndex once the page is added.
                if (!loadingMore && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1){
                    Log.i("TAG", "滑动到底部");
                    loadingMore = true;
                    PagedListApi.loadPagedList(context, 2, pageIndex + 1, 5, new LoadMoreCallback(ArticleListFragment.this));
                }
            }
        });
        adapter.listener = new ControllerListener(ArticleListFragment.this);
    }
}
