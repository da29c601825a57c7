/*
 * Shows a web page with a title taken from the TITLE and URL extras, falling back to the agreement
 * page when no URL is given. Links open inside the same WebView, a progress bar follows page
 * loading, and the hardware back key walks the page history before leaving the screen.
 */
package com.norvelin.newenergycompany.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;

/**
 * 带标题的网页（参数 TITLE、URL；未给时显示用户协议）
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;
	private ProgressBar bar;
	private TextView title_tv;
	private Button back_btn, other_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		title_tv = (TextView) findViewById(R.id.title_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		other_btn = (Button) findViewById(R.id.other_btn);
		bar = (ProgressBar) findViewById(R.id.myProgressBar);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);

		String title = getIntent().getStringExtra("TITLE");
		String url = getIntent().getStringExtra("URL");
		// With no URL the agreement title replaces any TITLE that was passed.
		if (url == null || url.equals("")) {
			title = getString(R.string.agreement);
			url = "http://www.carapp.example/other/html/rule.html";
		}
		// A missing title is shown as empty text.
		title_tv.setText(title == null ? "" : title);
		back_btn.setText("");
		other_btn.setVisibility(View.INVISIBLE);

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
				// The bar hides at 100 and reappears with the current value for each later load,
				// so it shows again for every new page.
				if (newProgress == 100) {
					bar.setVisibility(View.GONE);
				} else {
					bar.setVisibility(View.VISIBLE);
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.loadUrl(url);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title-bar back button leaves the screen at once, unlike the hardware key,
				// which first steps back through the page history.
				onBackPressed();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only when there is no earlier page does the key fall through to the default handling,
		// which closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
