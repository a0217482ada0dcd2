package com.android.manbu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.manbu.R;

/**
 * The page a TestActivityGroup2 tab embeds: extra "TypeData" ("1" 车主坊, "2" 活动通知, "3" 4S店)
 * chooses it, in the address R.string.mywebview_url.
 */
public class MyWebView extends Activity {
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		web = (WebView) findViewById(R.id.web);
		web.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getString(R.string.mywebview_url, getIntent().getStringExtra("TypeData")));
	}
}
