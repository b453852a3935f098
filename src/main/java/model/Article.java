/*
 * Holds one article's data in public fields, with get and set methods that only read or assign a
 * field and do no checks. Some fields, such as articleAuth, articleType, articleStatus and
 * createTime, have only a setter here, so callers read them through the public field. Being
 * Serializable, the object can travel whole; every field is a primitive or a String, and a field
 * of a non-serializable type would make that serialization throw.
 */
package model;

import java.io.Serializable;

/**
 * 文章（富文本文章列表的一项），以 Serializable 形式放在 "Snoring_Article" 里传给文章详情页
 */
public class Article implements Serializable {

    /**
     * Numeric identifier; it stays 0 until assigned.
     */
    public long articleId;
    public String articleTitle;
    public String articleAuth;
    public String articleAbstract;
    public String titleImgUrl;
    public String articleContent;
    /**
     * articleType and articleStatus are bare int codes; this class defines and checks no values
     * for them.
     */
    public int articleType;
    public int articleStatus;
    /**
     * Starts at 0; the setter takes any int, negatives included.
     */
    public int viewCount;
    public String bottomAdUrl;
    public String bottomAdTargetUrl;
    /**
     * Both times are kept as the text given and are never parsed or compared here.
     */
    public String createTime;
    public String modifyTime;

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setArticleAuth(String articleAuth) {
        this.articleAuth = articleAuth;
    }

    public String getArticleAbstract() {
        return articleAbstract;
    }

    public void setArticleAbstract(String articleAbstract) {
        this.articleAbstract = articleAbstract;
    }

    public String getTitleImgUrl() {
        return titleImgUrl;
    }

    public void setTitleImgUrl(String titleImgUrl) {
        this.titleImgUrl = titleImgUrl;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public void setArticleStatus(int articleStatus) {
        this.articleStatus = articleStatus;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getBottomAdUrl() {
        return bottomAdUrl;
    }

    public void setBottomAdUrl(String bottomAdUrl) {
        this.bottomAdUrl = bottomAdUrl;
    }

    public String getBottomAdTargetUrl() {
        return bottomAdTargetUrl;
    }

    public void setBottomAdTargetUrl(String bottomAdTargetUrl) {
        this.bottomAdTargetUrl = bottomAdTargetUrl;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }
}
