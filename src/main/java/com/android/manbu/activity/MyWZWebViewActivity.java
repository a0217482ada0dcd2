package com.android.manbu.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.manbu.R;

/**
 * 违章查询: the traffic-violation lookup page (address R.string.wz_url) in a WebView; links open
 * in the same view, and the progress bar shows while a page loads.
 */
public class MyWZWebViewActivity extends Activity implements View.OnClickListener {
	//Title
	private TextView tv_title;
	//webview
	private WebView webview;
	//显示进度条
	private ProgressBar pb;
	//返回按钮
	private ImageView iv_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		webview = (WebView) findViewById(R.id.webview);
		pb = (ProgressBar) findViewById(R.id.progressbar);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getTitleText());
		iv_return.setOnClickListener(this);
		WebSettings set = webview.getSettings();
		set.setJavaScriptEnabled(true);
		set.setSupportZoom(true);
		set.setBuiltInZoomControls(true);
		webview.setWebViewClient(new myWebViewClient());
		webview.loadUrl(getString(getUrlId()));
	}

	/** 标题 */
	protected String getTitleText() {
		return "违章查询";
	}

	/** 网页地址的字符串资源 */
	protected int getUrlId() {
		return R.string.wz_url;
	}

	private class myWebViewClient extends WebViewClient {
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			pb.setVisibility(View.VISIBLE);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pb.setVisibility(View.GONE);
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 链接在本页面内打开
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// 返回键先回到上一页
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
