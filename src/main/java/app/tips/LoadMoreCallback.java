/*
 * Handles the reply to a load-more request made by ArticleListFragment's scroll listener.
 * onValueRemoved parses the JSON array text into Article objects and appends them, while
 * onValueUpdated only shows the failed state. Both clear the fragment's loadingMore flag, so the
 * next scroll to the bottom can send another request.
 */
package app.tips;

import java.util.ArrayList;

import org.json.JSONArray;

import model.Article;
import listener.StringIntListener;

public class LoadMoreCallback implements StringIntListener {
    private final ArticleListFragment fragment;

    public LoadMoreCallback(ArticleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueUpdated(String msgContent, int dataType) {
        // Shows the failed state no matter what the arguments are.
        fragment.loadingMore = false;
        fragment.showLoadFailed();
    }

    @Override
    public void onValueRemoved(String content, int dataType) {
        // Cleared before parsing, so a page that fails to parse still lets a later scroll try it
        // again.
        fragment.loadingMore = false;
        try {
            JSONArray array = new JSONArray(content);
            ArrayList<Article> articleList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Article article = new Article();
                // Every field is read as a string, and ids and counts are then parsed. A missing
                // key or a value such as "abc" therefore throws and jumps to the catch.
                article.setArticleId(Long.parseLong(array.getJSONObject(i).getString("articleId")));
                article.setArticleTitle(array.getJSONObject(i).getString("articleTitle"));
                article.setArticleAuth(array.getJSONObject(i).getString("articleAuth"));
                article.setArticleAbstract(array.getJSONObject(i).getString("articleAbstract"));
                article.setTitleImgUrl(array.getJSONObject(i).getString("titleImgUrl"));
                article.setArticleContent(array.getJSONObject(i).getString("articleContent"));
                article.setArticleType(Integer.parseInt(array.getJSONObject(i).getString("articleType")));
                article.setArticleStatus(Integer.parseInt(array.getJSONObject(i).getString("articleStatus")));
                article.setViewCount(Integer.parseInt(array.getJSONObject(i).getString("viewCount")));
                article.setBottomAdUrl(array.getJSONObject(i).getString("bottomAdUrl"));
                article.setBottomAdTargetUrl(array.getJSONObject(i).getString("bottomAdTargetUrl"));
                article.setCreateTime(array.getJSONObject(i).getString("createTime"));
                article.setModifyTime(array.getJSONObject(i).getString("modifyTime"));
                articleList.add(article);
            }

            // Items are added only after the whole array parses. One bad entry drops the whole
            // page and leaves pageIndex unchanged, so the next request asks for the same page
            // again. An empty array still advances pageIndex.
            fragment.adapter.addItems(articleList);
            fragment.pageIndex++;
            fragment.showList();

        } catch (Exception e) {
            e.printStackTrace();
            fragment.showLoadFailed();
        }
    }
}
