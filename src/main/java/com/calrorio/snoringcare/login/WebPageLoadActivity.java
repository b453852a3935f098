/*
 * Opens the address in the policyUrl extra in a WebView with file access, including from file
 * URLs, turned off and the cache bypassed. LoginActivity starts it for its user agreement and
 * privacy policy links.
 */
package com.calrorio.snoringcare.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calrorio.snoringcare.R;

public class WebPageLoadActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_web_page_load_activity);
		WebView webView = (WebView) findViewById(R.id.web_view);
		WebSettings settings = webView.getSettings();
		settings.setAllowFileAccess(false);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		// LOAD_NO_CACHE fetches the page from the network on each load instead of using a cached
		// copy.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		Intent intent = getIntent();
		String policyUrl = intent.getStringExtra("policyUrl");
		webView.loadUrl(policyUrl);
	}
}
