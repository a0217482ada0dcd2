package com.android.manbu.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.android.manbu.R;
import com.android.manbu.baidu.InfoHelper;

/**
 * Main frame: the bottom tabs show Home, 车况, the map and 应用 as embedded activities, the phone
 * tab opens the one-key dial pop-up and the "more" list reaches the other screens. It also holds
 * the logged-in user's ids and the state shared by every screen.
 */
public class NewMainActivity extends ActivityGroup {
	public static Activity context;
	public static int sdkVersion = Build.VERSION.SDK_INT;
	public static boolean isNetWorkZhengChang = true;
	public static boolean isDaZPingTai = false;
	public static boolean isChaKanNewMsg = false;
	public static boolean isFirstLoad = true;
	public static int[][] mCarIcon = new int[11][4];

	/** The "more" list: each entry's title, the screen it opens and the extra that takes the car's id. */
	private static final Object[][] MORE = {
		{ "4S服务", SisServiceActivity.class, null },
		{ "消息提醒", MessageRemindActivity.class, null },
		{ "消息中心", MyMessageActivity.class, null },
		{ "搜索好友", MyFriendsActivity.class, "ObjectID" },
		{ "车辆档案", SheBeiXXInfoActivity.class, null },
		{ "实时车况", OBDCurrentInfoActivity.class, "ObjectId" },
		{ "OBD指令下发", OBDSystemSetActivity.class, "ObjectID" },
		{ "行车统计", OBDTongjiActivity.class, "ObjectId" },
		{ "实时仪表", ActualTimeCKActivity.class, "ObjectId" },
		{ "行车记录", GoHistoryActivity.class, "ObjectId" },
		{ "发现", FoundActivity.class, null },
		{ "尾号限行", XianXingActivity.class, null },
	};
	private static ArrayAdapter<String> moreAdapter;

	private FrameLayout container;
	private RadioGroup radiogroup;
	private PopupWindow phonePop, morePop;
	private int currentTab = R.id.rb_home;

	private BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			isNetWorkZhengChang = InfoHelper.checkNetWork(c);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(R.layout.newmain_activity);
		PosOnline.init(this);
		// a kept login goes on with the server it was made on ("server1Name".."server3Name")
		PosOnline.usePath(this, Math.min(user().getString("NetworkPath", "server2Name").charAt(6) - '1', 2));
		initCarArray();
		registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		netReceiver.onReceive(this, null);
		container = (FrameLayout) findViewById(R.id.container);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_phone) {
					showPhone();
				} else if (checkedId != -1) {
					showTab(checkedId);
				}
			}
		});
		findViewById(R.id.rb_phone).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showPhone();
			}
		});
		findViewById(R.id.btn_more).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showMore(v);
			}
		});
		showTab(currentTab);
		openAlarm(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		openAlarm(intent);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(netReceiver);
		super.onDestroy();
	}

	/** A notification's Alarm="alarm" opens the alarm list. */
	private void openAlarm(Intent intent) {
		if ("alarm".equals(intent.getStringExtra("Alarm"))) {
			startActivity(new Intent(this, MyBaoJingMessageListActivity.class).putExtra("msgtype", 2)
					.putExtra("titile", "报警信息"));
		}
	}

	private Class<?> tabScreen(int id) {
		if (id == R.id.rb_chekuan) {
			return CheKuangActivity.class;
		} else if (id == R.id.rb_map) {
			return ShowInMap.class;
		} else if (id == R.id.rb_application) {
			return YingYong.class;
		}
		return HomeActivity.class;
	}

	public void showTab(int id) {
		currentTab = id;
		container.removeAllViews();
		Intent intent = new Intent(this, tabScreen(id)).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window w = getLocalActivityManager().startActivity(String.valueOf(id), intent);
		container.addView(w.getDecorView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/** The one-key dial pop-up: each button dials its kept number, or asks for one. */
	private void showPhone() {
		if (phonePop != null && phonePop.isShowing()) {
			return;
		}
		View view = getLayoutInflater().inflate(R.layout.phone_popview, null);
		final int[] buttons = { R.id.btn_pqinqi, R.id.btn_pbaoxian, R.id.btn_p4s, R.id.btn_phelp,
				R.id.btn_pdaijia };
		final String[] keys = { "QinQing", "BaoXian", "Tel4S", "JiuYuan", "DaiJia" };
		for (int i = 0; i < buttons.length; i++) {
			final String key = keys[i];
			final android.widget.Button b = (android.widget.Button) view.findViewById(buttons[i]);
			b.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					phonePop.dismiss();
					dial(key, b.getText().toString());
				}
			});
		}
		phonePop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		phonePop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		phonePop.setAnimationStyle(R.style.phonePopview_anim);
		phonePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				radiogroup.check(currentTab);
			}
		});
		phonePop.showAtLocation(radiogroup, Gravity.BOTTOM, 0, radiogroup.getHeight());
	}

	/** Dials the number kept under key in prefs "user"/"yijianbohao", else opens SetPhoneActivity. */
	void dial(String key, String title) {
		String kept = getSharedPreferences("user", Context.MODE_PRIVATE).getString("yijianbohao", "");
		for (String entry : kept.split("&")) {
			String[] pair = entry.split(":");
			if (pair[0].equals(key) && pair.length > 1 && pair[1].trim().length() > 0) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + pair[1].trim())));
				return;
			}
		}
		startActivity(new Intent(this, SetPhoneActivity.class).putExtra("titile", title)
				.putExtra("index", key));
	}

	/** The "more" list of the screens that no tab or button reaches. */
	private void showMore(View anchor) {
		View view = getLayoutInflater().inflate(R.layout.rightmenu, null);
		ListView list = (ListView) view.findViewById(R.id.lv_rightmenu);
		String[] titles = new String[MORE.length];
		for (int i = 0; i < MORE.length; i++) {
			titles[i] = (String) MORE[i][0];
		}
		moreAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles);
		list.setAdapter(moreAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				morePop.dismiss();
				openMore(position);
			}
		});
		morePop = new PopupWindow(view, PosOnline.METRICS_WIDTH / 2, LayoutParams.WRAP_CONTENT, true);
		morePop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		morePop.showAtLocation(anchor, Gravity.RIGHT | Gravity.BOTTOM, 0, radiogroup.getHeight());
	}

	/** Opens a "more" entry, passing the current car as the screen reads it. */
	void openMore(int position) {
		Intent intent = new Intent(this, (Class<?>) MORE[position][1]);
		if (MORE[position][2] != null && HomeActivity.mObjectData != null) {
			intent.putExtra((String) MORE[position][2], HomeActivity.mObjectData.mObjectID);
			intent.putExtra("ObjectName", HomeActivity.mObjectData.mObjectName);
		}
		if (MORE[position][1] == XianXingActivity.class) {
			intent.putExtra("city", HomeActivity.city);
		}
		startActivity(intent);
	}

	public static void loadAdapater() {
		if (moreAdapter != null) {
			moreAdapter.notifyDataSetChanged();
		}
	}

	public static void initCarArray() {
		Context c = PosOnlineApp.pThis;
		for (int type = 0; type < 11; type++) {
			for (int state = 0; state < 4; state++) {
				mCarIcon[type][state] = c.getResources().getIdentifier(
						(type < 10 ? "c" + type : "cc0") + state, "drawable", c.getPackageName());
			}
		}
	}

	private static SharedPreferences user() {
		return PosOnlineApp.pThis.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	public static String getUserAndPwd() {
		return user().getString("USERANDPWD", "");
	}

	public static String getUserID() {
		return user().getString("USERID", "");
	}

	public static String getUserHoldId() {
		return user().getString("HOLDID", "");
	}

	public static String getUserObjectId() {
		String id = user().getString("OBJECTID", "");
		return id.length() == 0 ? "0" : id;
	}

	public static String getUserBindId() {
		return user().getString("USERBINDID", "");
	}

	public static void deleteUserAndPwd() {
		user().edit().remove("USERANDPWD").remove("USERID").remove("HOLDID").remove("OBJECTID")
				.remove("USERBINDID").commit();
	}

	public static String getStringById(int resId) {
		return PosOnline.getStringById(resId);
	}

	public static void showToast(String text) {
		PosOnline.showToast(text);
	}

	public static void showToast(int resId) {
		PosOnline.showToast(resId);
	}
}
