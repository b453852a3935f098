package app.tips;

import model.Article;

import listener.StringIntListener;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Handles the first-page response. onValueRemoved parses a JSON array of articles and replaces the
 * adapter's items; onValueUpdated only calls showLoadFailed.
 */
public class ArticleListCallback implements StringIntListener {

    public final TipsListFragment fragment;

    public ArticleListCallback(TipsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueUpdated(String data, int requestCode) {
        fragment.showLoadFailed();
    }

    /**
     * Parsing is all-or-nothing. A missing key or a non-numeric articleId, articleType,
     * articleStatus or viewCount leaves the adapter untouched and calls showLoadFailed.
     */
    @Override
    public void onValueRemoved(String data, int requestCode) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            ArrayList<Article> articleArrayList = new ArrayList<>();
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
                articleArrayList.add(article);
            }
            // An empty array still replaces the items and clears the list. The items are set
            // before showList runs.
            fragment.adapter.setItems(articleArrayList);
            fragment.showList();
        } catch (Exception e) {
            e.printStackTrace();
            fragment.showLoadFailed();
        }
    }
}
