/*
 * Shows the page given by the "url" extra in a WebView, with the "title" extra as its heading, and
 * closes when the back button is pressed.
 */
package com.eldetix.qr_codescand.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.eldetix.qr_codescand.R;

/**
 * 网页：显示 "url"，标题为 "title"
 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getCharSequenceExtra("title"));
		Button bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		WebView webView = (WebView) findViewById(R.id.wv_web);
		// 链接在本页面中打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// Back always closes the screen; it never steps back through the WebView's page history.
		finish();
		super.onBackPressed();
	}
}
