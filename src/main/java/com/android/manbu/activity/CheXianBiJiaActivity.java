/*
 * Loads an insurance web page into a WebView. onCreate reads the optional TypeData extra, binds
 * the views and calls setWeb. setWeb starts a thread that sends message FIRST to handler, and
 * handleMessage, running on the main thread, enables JavaScript and zoom, loads the page and
 * installs myWebViewClient. That client shows a progress dialog while each page loads.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.manbu.R;

/**
 * 车险比价
 *
 */
public class CheXianBiJiaActivity extends Activity {

	private ImageView iv_return;
	private TextView tv_title;
	private WebView myWebView;
	private ProgressDialog p_dialog;
	private static final int FIRST = 1;
	// Activity界面间传递的值
	String TypeData = "1";

	// 定义Handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FIRST:// 1
				// WebView settings and loading must happen on the main thread, which is why this
				// work runs here rather than in the thread that sent the message.
				WebSettings webSettings = myWebView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setSupportZoom(true); // 支持缩放
				webSettings.setBuiltInZoomControls(true); // 启用内置缩放控件
				myWebView
						.loadUrl("http://www.fundpal.cn/industry/insure/cal/qwap?_method=rank_mobile&key=YOUR_KEY");
				// 覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
				myWebView.setWebViewClient(new myWebViewClient()); // 使用自己的WebviewClient
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chexianbijian_activity);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null){
			TypeData = bundle.getString("TypeData");
		}	
		findViews();
		setupViews();
		setWeb();
	}

	private void findViews() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		myWebView = (WebView) findViewById(R.id.myWebView);
		tv_title.setText("车险比价");
	}

	private void setupViews() {
		iv_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheXianBiJiaActivity.this.finish();
			}
		});
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * 设置加载网页
	 */
	public void setWeb() {

		// The thread only sends the message, so all WebView work still takes place on the main
		// thread, after onCreate returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = FIRST;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * 加载网页时显示和关闭进度对话框
	 */
	private class myWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// p_dialog is null until the first page starts loading.
			if (p_dialog != null) {
				p_dialog.dismiss();
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Dismissing any earlier dialog first keeps redirects or followed links from leaving
			// several dialogs open.
			if (p_dialog != null) {
				p_dialog.dismiss();
			}
			p_dialog = ProgressDialog.show(CheXianBiJiaActivity.this, "", "正在加载数据...", true, true);
			p_dialog.setCanceledOnTouchOutside(false);
		}
	}
}
