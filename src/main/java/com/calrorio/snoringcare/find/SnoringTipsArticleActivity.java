/*
 * Displays an Article passed in the intent: its title, modify time and view count as text, its
 * HTML body in a transparent WebView, and a header image and a bottom ad image loaded through
 * Glide. A script appended to the body stretches every img to full width with auto height and sets
 * a line height of 1.5. Tapping the bottom ad subscribes to a notification channel keyed by the
 * article id, then opens the ad target with ACTION_VIEW. Each creation also sends one view-count
 * request. With no article extra, onCreate returns after setting the layout and no views are
 * bound.
 */
package com.calrorio.snoringcare.find;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.BaseActivity;
import com.calrorio.snoringcare.widget.CustomScrollView;

import model.Article;
import app.net.ApiClient;
import app.net.ApiUrls;
import app.net2.EmptyCallback;
import app.net2.NotificationApi;

import java.util.HashMap;

public class SnoringTipsArticleActivity extends BaseActivity
    implements CustomScrollView.ScrollChangeListener {

  public WebView articleWebView;
  public RelativeLayout backLayout;
  public ImageView titleImage;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(
        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    setContentView(R.layout.activity_snoring_tips_article);

    Intent intent = getIntent();
    // If the extra is missing, the screen keeps the bare layout and the back area gets no click
    // handler.
    final Article article = (Article) intent.getSerializableExtra("Snoring_Article");
    if (null == article) {
      return;
    }

    backLayout = (RelativeLayout) findViewById(R.id.layout_top_back);
    titleImage = (ImageView) findViewById(R.id.artile_title_image);
    TextView titleView = (TextView) findViewById(R.id.snoring_tips_article_title);
    TextView timeTextView = (TextView) this.findViewById(R.id.snoring_tips_article_time);
    TextView viewCount = (TextView) this.findViewById(R.id.snoring_tips_article_viewcount);

    // 公告内容
    articleWebView = (WebView) this.findViewById(R.id.snoring_tips_bulletin_content);
    articleWebView.setBackgroundColor(Color.TRANSPARENT);
    // Making the background drawable fully transparent as well as setting a transparent color lets
    // the layout behind the article show through.
    articleWebView.getBackground().setAlpha(0);

    titleView.setText(article.getArticleTitle());
    timeTextView.setText(article.getModifyTime());
    viewCount.setText(String.valueOf(article.getViewCount()));

    WebSettings settings = articleWebView.getSettings();
    // 设置WebView属性，能够执行Javascript脚本
    settings.setJavaScriptEnabled(true);
    settings.setSupportZoom(true);
    // Text is drawn at 90% of the default size.
    settings.setTextZoom(90);
    // With a null base URL, relative links in the content have nothing to resolve against. Because
    // the script comes after the content, it runs once the content's img elements exist.
    articleWebView.loadDataWithBaseURL(null,
        article.getArticleContent() + "<script type=\"text/javascript\">" +
            "var imgs = document.getElementsByTagName('img');" +
            "for(var i = 0; i<imgs.length; i++){" +
            "imgs[i].style.width = '100%';" +
            "imgs[i].style.height = 'auto';" +
            "}" +
            "document.body.style.lineHeight = 1.5;" +
            "</script>",
        "text/html", "UTF-8", null);
    // An IllegalArgumentException from Glide is only logged, so the rest of onCreate still binds
    // the remaining views.
    try {
      Glide.with(this).load(article.getTitleImgUrl())
          .diskCacheStrategy(DiskCacheStrategy.ALL)
          .into(titleImage);
    } catch (IllegalArgumentException ex) {
      ex.printStackTrace();
    }

    CustomScrollView snoringScrollView = (CustomScrollView)
        this.findViewById(R.id.snoring_tips_article_scrollview);
    snoringScrollView.setOnScrollChangeListener(this);

    backLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    ImageView bottomAdImageView = (ImageView) this.findViewById(R.id.snoring_tips_ad_bottom);

    bottomAdImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The long article id is cast to int, so ids above Integer.MAX_VALUE wrap to different
        // channel numbers.
        NotificationApi.subscribeChannel(SnoringTipsArticleActivity.this,
            (int) article.getArticleId());
        if (!article.getBottomAdTargetUrl().contains("http")) {
          article.setBottomAdTargetUrl("http://www.baidu.com");
        }
        Uri uri = Uri.parse(article.getBottomAdTargetUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
      }
    });

    try {
      Glide.with(this).load(article.getBottomAdUrl())
          .diskCacheStrategy(DiskCacheStrategy.ALL)
          .into(bottomAdImageView);
    } catch (IllegalArgumentException ex) {
      ex.printStackTrace();
    }

    // 增加浏览次数
    long articleId = article.getArticleId();
    // Sent on every onCreate, including when the activity is recreated.
    HashMap<String, String> paramData = new HashMap<>();
    paramData.put("articleId", String.valueOf(articleId));
    ApiClient.getInstance().getPagedRequest(this,
        ApiUrls.addRichArticleViewCountUrl, paramData, new EmptyCallback());
  }

}
