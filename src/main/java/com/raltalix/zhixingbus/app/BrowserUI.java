/*
 * Opens a URL in a WebView with JavaScript on and titles the screen from the intent extra or, when
 * that is empty, from the page; the back key steps back through the page history before leaving.
 */
package com.raltalix.zhixingbus.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltalix.zhixingbus.R;

/**
 * Shows a web page (a notice, a FAQ asset...) in the app. Without a given title the page's own
 * title is shown.
 */
public class BrowserUI extends ZXBusBaseActivity {

	private static final String EXTRA_URL = "url";
	private static final String EXTRA_TITLE = "title";
	private WebView mWebView;

	public static void startActivity(Context context, String url, String title) {
		Intent intent = new Intent(context, BrowserUI.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_TITLE, title);
		// A context that is not an Activity has no task to start into, so the activity is given a
		// new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_browser);
		// Kept final so the title callback below can tell whether a title was given.
		final String title = getIntent().getStringExtra(EXTRA_TITLE);
		setTitle(title);
		mWebView = (WebView) findViewById(R.id.browser_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links load inside this WebView instead of being handed to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				if (TextUtils.isEmpty(title)) {
					setTitle(pageTitle);
				}
			}
		});
		mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's own teardown.
		mWebView.destroy();
		super.onDestroy();
	}
}
