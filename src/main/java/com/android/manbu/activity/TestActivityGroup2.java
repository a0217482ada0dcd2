/*
 * Hosts three MyWebView child activities inside one screen, switching between them with a
 * three-column bottom grid. init builds the grid and then shows the tab held in the static
 * pageIndex; a tap on a grid cell calls SwitchActivity with that cell's position. Each tab passes
 * TypeData "1", "2" or "3" to MyWebView and embeds the child's window in group_showview. A new
 * intent sets the static showAlarm flag and rebuilds the screen, and onDestroy cancels every
 * notification this app has posted.
 */
package com.android.manbu.activity;

import android.app.ActivityGroup;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.manbu.R;
import com.android.manbu.baidu.ActivityGroupImageAdapter2;

public class TestActivityGroup2 extends ActivityGroup {

	LinearLayout showActivityView;

	private GridView bottombar;
	private ActivityGroupImageAdapter2 bottomadapter;
	/**
	 * Used both as the grid's column count and as the adapter's item count, so the two stay equal.
	 */
	private int barnum = 3;// 底部工具栏数目

	public static boolean showAlarm = false; // 是否显示报警信息
	public static int sdkVersion = 0; 
	public static int pageIndex = 0;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activitygroup);
		init();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		TestActivityGroup2.showAlarm=true;
		init();
	};

	private void init() {
		// Build.VERSION.SDK is the API level as a string; it is parsed and kept in a static field.
		sdkVersion = Integer.valueOf(Build.VERSION.SDK);

		// 底部Item栏
		bottombar = (GridView) findViewById(R.id.gridview_bottombar);
		bottombar.setNumColumns(barnum);
		bottombar.setSelector(new ColorDrawable(Color.TRANSPARENT));
		bottombar.setGravity(Gravity.CENTER);
		bottombar.setVerticalSpacing(0);
		bottomadapter = new ActivityGroupImageAdapter2(this, barnum);
		bottombar.setAdapter(bottomadapter);
		bottombar.setOnItemClickListener(new BottomListener());

		// 显示Activity布局
		showActivityView = (LinearLayout) findViewById(R.id.group_showview);
		SwitchActivity(pageIndex);
	}

	/**
	 * Only 0, 1 and 2 create an intent, so callers must pass one of these values.
	 */
	public void SwitchActivity(int itemnum) {
		// 加载底部Item的焦点
		bottomadapter.SetFocus(itemnum);
		// Clears the previous child's view before adding the new one, so only one child view is
		// shown at a time.
		showActivityView.removeAllViews();
		Intent see = null;
		if (itemnum == 0) {
			see = new Intent(this, MyWebView.class);
			 Bundle webViewBundle=new Bundle();
			 webViewBundle.putString("TypeData","1"); //车主坊 1
 			see.putExtras(webViewBundle);
		}
		if (itemnum == 1) {
			see = new Intent(this, MyWebView.class);
			 Bundle webViewBundle=new Bundle();
			 webViewBundle.putString("TypeData","2"); //活动通知 2
 			see.putExtras(webViewBundle);
		}
		if (itemnum == 2) {
			see = new Intent(this, MyWebView.class);
			 Bundle webViewBundle=new Bundle();
			 webViewBundle.putString("TypeData","3"); //4s店 3
 			see.putExtras(webViewBundle);
		}

		see.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Every tab uses the id "subActivity", so the manager keeps one hosted child; with
		// FLAG_ACTIVITY_CLEAR_TOP, the running child is finished and a new one started.
		Window subActivity = getLocalActivityManager().startActivity(
				"subActivity", see);
		showActivityView.addView(subActivity.getDecorView(), LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
	}

	/**
	 * Any message sent to this handler ends the whole process.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.exit(0);
		}
	};

	class BottomListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			SwitchActivity(arg2);
		}
	}

	@Override
	protected void onDestroy() {
		cancelAlarm();
		super.onDestroy();
	}

	public void cancelAlarm() {
		NotificationManager manager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
}
