package com.android.manbu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectData;
import com.android.manbu.baidu.ObjectList;

/**
 * 报表统计: the account's vehicle report. The counts of online, offline and alarming vehicles
 * (ObjectList.getShowCount) head a table of every vehicle (ObjectList.getObjectList1, page by
 * page) with its state, mileage and last position time; the refresh button reads them again.
 */
public class BaoBiaoActivity extends Activity implements View.OnClickListener {
	private TextView tv_title;
	private WebView webview;
	private ProgressBar pb;
	private ImageView iv_return;
	private ImageView btn_sx;
	private LoadThread loadThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baobiaotongji_activity);
		webview = (WebView) findViewById(R.id.webview);
		pb = (ProgressBar) findViewById(R.id.progressbar);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_sx = (ImageView) findViewById(R.id.btn_sx);
		tv_title.setText("报表统计");
		iv_return.setOnClickListener(this);
		btn_sx.setOnClickListener(this);
		load();
	}

	private void load() {
		if (loadThread == null) {
			pb.setVisibility(View.VISIBLE);
			loadThread = new LoadThread();
			loadThread.start();
		}
	}

	/** Reads the counts and every page of vehicles, then hands the table (or null) to mHandler. */
	private class LoadThread extends Thread {
		@Override
		public void run() {
			String userAndPwd = NewMainActivity.getUserAndPwd();
			ObjectList objectList = new ObjectList();
			String html = null;
			if (objectList.getShowCount(userAndPwd)) {
				StringBuilder rows = new StringBuilder();
				int page = 1;
				while (objectList.getObjectList1(page, userAndPwd, "")
						&& ObjectList.mObjects.size() > 0) {
					for (ObjectData o : ObjectList.mObjects) {
						rows.append("<tr><td>").append(encodeText(o.mObjectName))
								.append("</td><td>").append(encodeText(o.mStatusDes))
								.append("</td><td>").append(encodeText(o.mMileage))
								.append("</td><td>").append(encodeText(o.mGPSTime))
								.append("</td></tr>");
					}
					if (page >= ObjectList.mPageCount) {
						break;
					}
					page++;
				}
				html = "<html><body><p><b>" + encodeText(objectList.mShowCount) + "</b></p>"
						+ "<table width=\"100%\" border=\"1\" cellspacing=\"0\">"
						+ "<tr><th>车辆</th><th>状态</th><th>里程(公里)</th><th>定位时间</th></tr>"
						+ rows + "</table></body></html>";
			}
			mHandler.obtainMessage(0, html).sendToTarget();
		}
	}

	private static String encodeText(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			loadThread = null;
			pb.setVisibility(View.GONE);
			if (msg.obj != null) {
				webview.loadDataWithBaseURL("", (String) msg.obj, "text/html", "utf-8", "");
			} else {
				Toast.makeText(BaoBiaoActivity.this, "加载数据失败,请重试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_sx:
			load();
			break;
		}
	}
}
