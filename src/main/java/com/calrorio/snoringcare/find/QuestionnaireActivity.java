/*
 * Shows a questionnaire web page in a WebView sized to the screen height less 70 dp, and exposes
 * this activity to page script under the name WebViewMsg. The origin of the launch URL is kept in
 * trustedOrigin. The origin of the page being shown is written to currentOrigin as each page
 * starts and finishes. jsGetPhoneNum answers only while the two match: it reads the stored mobile
 * number, parses the page's answer string, submits both to the result endpoint and returns the
 * number to the page. Back presses walk back through web history before the base class handles
 * them.
 */
package com.calrorio.snoringcare.find;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;

import java.util.HashMap;

import app.download.SnoreUtils;
import app.net.ApiClient;
import app.net.ApiUrls;
import app.net2.LoggingCallback;

public class QuestionnaireActivity extends SnoreBaseActivity {

  private WebView webView;
  private ProgressBar progressBar; // 进度条
  /**
   * Set once in onCreate from the Questionare_URL extra; null when the extra is missing or has no
   * scheme or host, and then jsGetPhoneNum always returns an empty string.
   */
  private String trustedOrigin;
  /**
   * Written by the WebViewClient callbacks on the UI thread and read by jsGetPhoneNum on the
   * WebView's bridge thread, hence volatile.
   */
  private volatile String currentOrigin;

  private static String originOf(String url) {
    if (url == null) return null;
    Uri u = Uri.parse(url);
    if (u.getScheme() == null || u.getHost() == null) return null;
    return u.getScheme().toLowerCase() + "://" + u.getHost().toLowerCase() + ":" + u.getPort();
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    baseSetContentView(R.layout.activity_web);
    getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
    setTitleText("睡眠打鼾问卷");
    changeNavBackground(Color.TRANSPARENT);
    progressBar = (ProgressBar) findViewById(R.id.progressbar);
    webView = (WebView) findViewById(R.id.webview);
    DisplayMetrics dm = getResources().getDisplayMetrics();
    int screenHeight = dm.heightPixels;
    ViewGroup.LayoutParams params = webView.getLayoutParams();
    // Height is the full screen height in pixels minus 70 dp converted to pixels by
    // SnoreUtils.dpToPx.
    params.height = screenHeight - SnoreUtils.dpToPx(this, 70);
    webView.setLayoutParams(params);

    Intent intent = getIntent();
    String strURL = intent.getStringExtra("Questionare_URL");
    trustedOrigin = originOf(strURL);

    webView.loadUrl(strURL);// 载入网页

    // Page script reaches the @JavascriptInterface method below as WebViewMsg.jsGetPhoneNum.
    webView.addJavascriptInterface(this, "WebViewMsg");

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

  private WebViewClient webViewClient = new WebViewClient() {
    @Override
    public void onPageFinished(WebView view, String url) {
      // Updating here as well as in onPageStarted keeps currentOrigin on the page actually shown,
      // including after redirects and back navigation.
      currentOrigin = originOf(url);
      progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      currentOrigin = originOf(url);
      progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Only this exact string is intercepted: it shows a toast and returning true cancels the
      // load, while every other URL goes to default handling.
      if (url.equals("http://www.google.com/")) {
        Toast.makeText(QuestionnaireActivity.this, "网址无法访问", Toast.LENGTH_LONG).show();
        return true;
      }
      return super.shouldOverrideUrlLoading(view, url);
    }
  };

  private WebChromeClient webChromeClient = new WebChromeClient() {
    @Override
    public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      progressBar.setProgress(newProgress);
    }

    // The JsResult is confirmed at once, so page script resumes while the native dialog stays up
    // until its button is pressed; it is non-cancelable, so back does not dismiss it.
    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {
      AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
      b.setMessage(message).setPositiveButton("确定", null);
      b.setCancelable(false);
      AlertDialog dialog = b.create();
      dialog.show();
      result.confirm();
      return true;
    }
  };

  @Override
  public void onDestroy() {
    super.onDestroy();
    webView.destroy();
    webView = null;
  }

  /**
   * Expects str such as "170_65_40_1,3": before the comma come height, weight, age and gender
   * joined by underscores, after it the result. Fewer fields throw ArrayIndexOutOfBoundsException,
   * and extra fields are ignored.
   */
  @JavascriptInterface
  public String jsGetPhoneNum(String str) {
    // Reads the volatile field once, so the null check and the comparison both use the same value.
    String origin = currentOrigin;
    if (trustedOrigin == null || !trustedOrigin.equals(origin)) {
      return "";
    }

    // 从本地获取手机号码
    SharedPreferences pref =
        getSharedPreferences("snore_shared_xml", Activity.MODE_PRIVATE);
    // Empty string when no number has been saved; that empty value is still sent and returned.
    String strMobile = pref.getString("SC_MOBILE", "");

    String[] params = str.split(",");
    String[] bases = params[0].split("_");

    String strHeight = bases[0];
    String strWeight = bases[1];
    String strAge = bases[2];
    String strGender = bases[3];
    String strResult = params[1];

    HashMap<String, String> parameter = new HashMap<>();
    parameter.put("relatedId", "1");
    parameter.put("mobile", strMobile);
    parameter.put("height", strHeight);
    parameter.put("weight", strWeight);
    parameter.put("age", strAge);
    parameter.put("gender", strGender);
    parameter.put("result", strResult);
    parameter.put("version", "1");
    // 提交问卷结果
    ApiClient.getInstance().getPagedRequest(this,
        ApiUrls.investigationResultAddUrl, parameter, new LoggingCallback());

    // The page receives the stored mobile number as the result of the call.
    return strMobile;
  }

  // back key
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only when web history has an earlier page is back consumed here; otherwise the base class
    // handles the key.
    if (webView.canGoBack() && (keyCode == KeyEvent.KEYCODE_BACK)) {
      webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

}
