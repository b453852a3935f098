package app.tips;

import app.adapter.ArticleListAdapter;
import model.Article;

import listener.StringIntListener;

import ui.fragment.LazyLoadFragment;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * For TipsListFragment: handles a later-page response by appending the parsed articles and
 * advancing the fragment's page counter; a failed request leaves the counter, so the page is asked
 * for again.
 * For ArticleListFragment: handles the first-page response by replacing the adapter's items.
 */
public class ArticleLoadCallback implements StringIntListener {

    public final LazyLoadFragment owner;
    public final ArticleListAdapter adapter;
    // true appends (TipsListFragment's later pages), false replaces (ArticleListFragment's first page).
    public final boolean append;

    public ArticleLoadCallback(TipsListFragment owner) {
        this.owner = owner;
        this.adapter = owner.adapter;
        this.append = true;
    }

    public ArticleLoadCallback(ArticleListFragment fragment) {
        this.owner = fragment;
        this.adapter = fragment.adapter;
        this.append = false;
    }

    @Override
    public void onValueUpdated(String data, int requestCode) {
        // Shows the failed state no matter what the arguments are.
        if (append) {
            ((TipsListFragment) owner).loadingMore = false;
        }
        owner.showLoadFailed();
    }

    /**
     * Parsing is all-or-nothing. One bad entry appends nothing and calls showLoadFailed, even
     * though earlier pages are still in the adapter.
     */
    @Override
    public void onValueRemoved(String data, int requestCode) {
        if (append) {
            ((TipsListFragment) owner).loadingMore = false;
        }
        try {
            // The whole array is parsed before the adapter is touched, so a bad item leaves the
            // shown list as it was. An empty array yields an empty list.
            JSONArray jsonArray = new JSONArray(data);
            ArrayList<Article> articleArrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Article article = new Article();
                // Every field is read with getString and numeric ones are parsed from that. A
                // missing key or a non-numeric value throws and goes to the catch.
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
                articleArrayList.add(article);
            }
            // An empty array appends nothing (or clears the list when replacing) but still reaches
            // showList. The first page goes through setItems, later pages through addItems.
            if (append) {
                adapter.addItems(articleArrayList);
                ((TipsListFragment) owner).page++;
            } else {
                adapter.setItems(articleArrayList);
            }
            owner.showList();
        } catch (Exception e) {
            e.printStackTrace();
            owner.showLoadFailed();
        }
    }
}
