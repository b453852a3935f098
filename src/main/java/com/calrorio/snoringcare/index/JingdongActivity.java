/*
 * Loads the URL from the JINGDONG_URL extra in a title-less WebView on a white background, with a
 * progress bar shown while a page loads. The web settings match the questionnaire screen, but no
 * script bridge is added: JavaScript and DOM storage on, single-column layout, overview mode, zoom
 * and no cache. One fixed URL is intercepted with a toast, script alerts become native dialogs,
 * and back steps through web history first.
 */
package com.calrorio.snoringcare.index;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calrorio.snoringcare.R;

public class JingdongActivity extends Activity {

  public WebView webView;
  public ProgressBar progressBar; // 进度条


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestFeature has to run before setContentView; calling it afterwards throws an
    // AndroidRuntimeException.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_web);
    getWindow().getDecorView().setBackgroundColor(Color.WHITE);
    progressBar = (ProgressBar) findViewById(R.id.progressbar);
    webView = (WebView) findViewById(R.id.webview);
    Intent intent = getIntent();
    String strURL = intent.getStringExtra("JINGDONG_URL");

    webView.loadUrl(strURL);// 载入网页

    webView.setWebChromeClient(webChromeClient);
    webView.setWebViewClient(webViewClient);

    WebSettings webSetting = webView.getSettings();
    webSetting.setJavaScriptEnabled(true);
    // 适应内容大小
    webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    // 扩大比例缩放
    webSetting.setLoadWithOverviewMode(true);
    // 设置可以支持缩放
    webSetting.setSupportZoom(true);
    webSetting.setUseWideViewPort(true);
    webSetting.setDomStorageEnabled(true);
    //设置不使用缓存，获取最新数据
    webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
  }

  /**
   * The bar is shown when each page starts and hidden when it finishes; onProgressChanged fills it
   * in between.
   */
  public WebViewClient webViewClient = new WebViewClient() {
    @Override
    public void onPageFinished(WebView view, String url) {
      progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Only this exact string is intercepted: a toast is shown and returning true cancels the
      // load, while every other URL gets default handling.
      if (url.equals("http://www.google.com/")) {
        Toast.makeText(JingdongActivity.this, "网址无法访问", Toast.LENGTH_LONG).show();
        return true;
      }
      return super.shouldOverrideUrlLoading(view, url);
    }
  };

  public WebChromeClient webChromeClient = new WebChromeClient() {
    @Override
    public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      progressBar.setProgress(newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
        final JsResult result)
    {

      // The JsResult is confirmed right away, so page script resumes while the non-cancelable
      // native dialog waits for its button.
      AlertDialog.Builder b=new AlertDialog.Builder(view.getContext());
      b.setMessage(message).setPositiveButton("确定",null);
      b.setCancelable(false);
      AlertDialog dialog = b.create();
      dialog.show();
      result.confirm();
      return true;
      //false 表示 web 进行常规alert处理
    }
  };

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the WebView's resources once the activity is torn down.
    webView.destroy();
    webView = null;
  }

  // back key
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed here only when there is an earlier page in web history; otherwise
    // Activity's default handling applies.
    if (webView.canGoBack() && (keyCode == KeyEvent.KEYCODE_BACK)) {
      webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

}
