/*
 * Shows one news item as generated HTML in a WebView. When the intent's "recid" is empty, the
 * title, time and content extras are rendered at once. Otherwise a GetXiaoXiInfo thread fetches
 * the item through ObjectList.GetZiXunInfo and reports back to mHandler. The handler opens a
 * progress dialog on message 0, shows the failure reason on message 1 and renders the returned
 * fields on message 2. The refresh button repeats the fetch with the same recid.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectList;

public class AdvertisementActivity extends Activity implements View.OnClickListener{
	//Title
	private TextView tv_title;
	//webview
	private WebView webview;
	//显示进度条
	private ProgressBar pb;
	//返回按钮
	private ImageView iv_return;
	String title ;
	String time ;
	String content;
	//刷新
	private ImageView btn_sx;
	String recid = "";
	GetXiaoXiInfo getXiaoXiInfo;
	private String reason = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertisement_activity);
		findViewId();
		iv_return.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			title = bundle.get("adtitle").toString();
			time = bundle.get("starttime").toString();
			content = bundle.get("content").toString();
			recid = bundle.get("recid").toString();
			// Backslashes are stripped from the content before it is used as HTML.
			content = content.replace("\\", "");
		}
		// With no extras, recid stays empty and this branch runs; the refresh button is hidden
		// because there is no id to fetch.
		if(recid.equals("")){
			btn_sx.setVisibility(View.GONE);
			init(title , "示例公司" , content , time);
		}else{
			btn_sx.setVisibility(View.VISIBLE);
			getXiaoXiInfo = new GetXiaoXiInfo(recid);
			getXiaoXiInfo.start();
		}
		btn_sx.setOnClickListener(this);
	}
	private void findViewId(){
		webview = (WebView)findViewById(R.id.webview);
		pb = (ProgressBar)findViewById(R.id.progressbar);
		iv_return = (ImageView)findViewById(R.id.iv_return);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("资讯详情");
		btn_sx = (ImageView)findViewById(R.id.btn_sx);
	}
	private void init (String title , String person , String content , String time){
		WebSettings set = webview.getSettings();	           
		set.setJavaScriptEnabled(true);
		//不支持缩放	
		set.setSupportZoom(false);
		//隐藏缩放按钮
		set.setBuiltInZoomControls(false);
		//自适应屏幕	           
		set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);	
		set.setPluginState(WebSettings.PluginState.ON);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		//显示进度条
		pb.setVisibility(View.VISIBLE);	
		//进度条最大为100
		pb.setMax(100);
		//加载资源 
		String html = "<html><body><p style=\"font-weight:bold;\"><font size=\"5\">" +
				encodeText(title) + "</font></p><div><table width=\"100%\" align=\"center\"><thead><tr>"+
				"<th align=\"left\"><font color=\"#505150\" size=\"3\">" + encodeText(person) + "</font></th>" + 
				"<th align=\"right\"><font color=\"#505150\" size=\"3\"> "+ encodeText(time) + 
				"</font></th> </tr></thead></table></div><hr width=100% size=2 color=#24B303 style=\"FILTER:alpha(opacity=100,finishopacity=0,style=3)\">" +
				content + "</body></html>";
		// The page comes from the string above with empty base and history URLs.
		webview.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
		webview.setWebViewClient(new myWebViewClient());
		webview.setWebChromeClient(new myWebChromeClient());
	}
	private static String encodeText(String s){
		// A null value passes through unchanged instead of being escaped.
		return s == null ? null : TextUtils.htmlEncode(s);
	}
	private class myWebViewClient extends WebViewClient{
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(pb.getVisibility()==View.VISIBLE  ){
				pb.setVisibility(View.GONE); 				
			}	
		}
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Following a link shows the bar again; returning the default result lets the WebView
			// load the link itself.
			pb.setVisibility(View.VISIBLE);
			pb.setMax(100);
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
	private class myWebChromeClient extends WebChromeClient{
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			// The bar is hidden at 100 here and again in onPageFinished, whichever happens first.
			if(newProgress==100){
				pb.setVisibility(View.GONE);
			}
			pb.postInvalidate();
			super.onProgressChanged(view, newProgress);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_return: finish();break;
		case R.id.btn_sx:
			getXiaoXiInfo = new GetXiaoXiInfo(recid);
			getXiaoXiInfo.start();
			break;
		}
	}
	private class GetXiaoXiInfo extends Thread{
		private String rectid = "";
		public GetXiaoXiInfo(String rectid){
			this.rectid = rectid;
		}
		public void run() {
			// Message 0 opens the progress dialog on the UI thread before the blocking fetch
			// starts.
			mHandler.sendEmptyMessage(0);
			Bundle bundle = ObjectList.GetZiXunInfo(rectid);
			// A "Result" of "0" means failure; reason is written before message 1 is posted, so
			// the handler reads the new value.
			if(bundle.getString("Result").equals("0")){
				reason = bundle.getString("Reason");
				mHandler.sendEmptyMessage(1);
			}else{
				Message msg = new Message();
				msg.what = 2;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}
	}
	/**
	 * The handler runs on the thread that created the activity. progressDialog is kept between
	 * messages so that 1 and 2 can dismiss the dialog opened by 0, and messages from one thread
	 * arrive in the order they were sent.
	 */
	public Handler mHandler = new Handler() { // 定义Handler类，负责接收消息并更新UI
		ProgressDialog progressDialog;
		public void handleMessage(Message msg) { // 接收消息并处理
			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(AdvertisementActivity.this, "",
						"正在获取数据...",false,true);
				//设置触摸不消失
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 1:
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				Toast.makeText(AdvertisementActivity.this, reason, Toast.LENGTH_SHORT).show();
				break;
			case 2 : 
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				Bundle bundle = msg.getData();
				if(bundle != null){
					// The server fields Title, UserName, Content and SubmitTime fill the same HTML
					// template that the extras path uses.
					init(bundle.getString("Title") , bundle.getString("UserName") , 
							bundle.getString("Content") , bundle.getString("SubmitTime"));
				}
				break;
			}
		}
	};
}
