/*
 * Shows a guide web page without a title bar, chosen by the FROM extra, with a progress bar and
 * back-key navigation through the page history. Page scripts can close the activity through the
 * JavaScript object named login.
 */
package com.norvelin.newenergycompany.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.norvelin.newenergycompany.R;

public class WebViewNoActivity extends BaseActivity {

 	private WebView webView;
 	private ProgressBar bar;
 	private String url="";
 	private String from ="";
	private Button back_btn;
	private boolean click=true;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_notitle);
		back_btn = (Button) findViewById(R.id.back_btn);
		bar = (ProgressBar) findViewById(R.id.myProgressBar);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		// LOAD_NO_CACHE makes each page load come from the network rather than a cached copy.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.addJavascriptInterface(new WebViewJavaScriptInterface(),
				"login");
		from = getIntent().getStringExtra("FROM");
		// FROM must be set, since equals is called on it. "EQ" and "NOTE" pick specific pages, and
		// any other value opens the guide index.
		if (from.equals("EQ")) {
			url = "http://www.guide.example/zhinan/qirui.html";
		} else if (from.equals("NOTE")) {
			url = "http://www.guide.example/zhinan/jifei.html";
		} else {
			url = "http://www.guide.example/zhinan/";
		}
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 and shows again, with the current value, when a new load
				// reports less.
				if (newProgress == 100) {
					bar.setVisibility(View.GONE);
				} else {
					if (View.VISIBLE != bar.getVisibility()) {
						bar.setVisibility(View.VISIBLE);
					}
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.loadUrl(url);
		back_btn.setVisibility(View.GONE);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first and only leaves the activity once there is
		// no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The object registered as login; its startFunction finishes the activity.
	 */
	final class WebViewJavaScriptInterface {

		@JavascriptInterface
		public void startFunction() {
			finish();
		}
	}
}
