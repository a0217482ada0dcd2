package com.android.manbu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.Login;
import com.prilalio.posonline.baidu.service.LogUtil;
import com.prilalio.posonline.baidu.service.Network;

/**
 * Login screen. Keeps the logged-in user's credentials and ids in prefs "user" and in the statics
 * that the rest of the app reads, then opens the main frame.
 */
public class PosOnline extends Activity {
	public static int mPageSize = 10;
	public static int mUpdateTime = 15000;
	public static String mUserAndPwd = "";
	public static String mUserID = "";
	public static String mUserHoldId = "";
	public static String mUserObjectId = "";
	public static String mBindID = "";
	public static int METRICS_WIDTH = 480;
	public static LogUtil logUtil;
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	private EditText inputuser, inputpassword;
	private Spinner inputserver;
	private CheckBox remberuser, remberpassword, is_autoLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		init(this);
		inputuser = (EditText) findViewById(R.id.inputuser);
		inputpassword = (EditText) findViewById(R.id.inputpassword);
		inputserver = (Spinner) findViewById(R.id.inputserver);
		remberuser = (CheckBox) findViewById(R.id.remberuser);
		remberpassword = (CheckBox) findViewById(R.id.remberpassword);
		is_autoLogin = (CheckBox) findViewById(R.id.is_autoLogin);
		ArrayAdapter<CharSequence> servers = ArrayAdapter.createFromResource(this,
				R.array.ServerArray, android.R.layout.simple_spinner_item);
		servers.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		inputserver.setAdapter(servers);
		findViewById(R.id.serverdropdown).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				inputserver.performClick();
			}
		});

		SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		remberuser.setChecked(sp.getBoolean("remberuser", true));
		remberpassword.setChecked(sp.getBoolean("remberpassword", false));
		is_autoLogin.setChecked(sp.getBoolean("autoLogin", false));
		if (remberuser.isChecked()) {
			inputuser.setText(sp.getString("autoLoginUser", ""));
		}
		if (remberpassword.isChecked()) {
			inputpassword.setText(sp.getString("autoLoginPwd", ""));
		}
		String server = sp.getString("NetworkPath", "server2Name");
		inputserver.setSelection(Math.min(server.charAt(6) - '1', servers.getCount() - 1));

		((Button) findViewById(R.id.login)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
		((Button) findViewById(R.id.home_bn_regist)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(PosOnline.this, RegisterUserActicity.class), 1);
			}
		});
	}

	/** Reads the settings, the screen width and the log that every screen may use. */
	public static void init(Activity activity) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		mPageSize = Integer.parseInt(pref.getString("PAGE_SIZE", "10"));
		mUpdateTime = Integer.parseInt(pref.getString("UPDATE_TIME", "15000"));
		METRICS_WIDTH = activity.getResources().getDisplayMetrics().widthPixels;
		logUtil = ((PosOnlineApp) activity.getApplication()).mLogUtil;
	}

	/** Points Network.PATH at server 0, 1 or 2 of the list, at the address set in Preference if any. */
	static void usePath(Context c, int server) {
		Network.PATH = c.getSharedPreferences("SERVICE_ADDRESS", Context.MODE_PRIVATE).getString(
				new String[] { "HANGYE_SERVICE", "GONGZHONG_SERVICE", "YEWUTONG_SERVICE" }[server],
				c.getString(new int[] { R.string.server1address, R.string.server2address,
						R.string.server3address }[server]));
	}

	private void login() {
		final String user = inputuser.getText().toString().trim();
		final String pwd = inputpassword.getText().toString();
		if (user.length() == 0) {
			showToast(R.string.yhmbnwk);
			return;
		}
		if (pwd.length() == 0) {
			showToast(R.string.mmbnwk);
			return;
		}
		final String server = "server" + (inputserver.getSelectedItemPosition() + 1) + "Name";
		usePath(this, inputserver.getSelectedItemPosition());
		showToast(R.string.zzwndl);
		new Thread() {
			public void run() {
				final boolean ok = new Login().startLogin(user, pwd);
				runOnUiThread(new Runnable() {
					public void run() {
						if (ok) {
							loggedIn(user, pwd, server);
						}
					}
				});
			}
		}.start();
	}

	private void loggedIn(String user, String pwd, String server) {
		getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("USERANDPWD", mUserAndPwd).putString("USERID", mUserID)
				.putString("HOLDID", mUserHoldId).putString("OBJECTID", mUserObjectId)
				.putString("USERBINDID", mBindID).putString("autoLoginUser", user)
				.putString("autoLoginPwd", remberpassword.isChecked() ? pwd : "")
				.putBoolean("remberuser", remberuser.isChecked())
				.putBoolean("remberpassword", remberpassword.isChecked())
				.putBoolean("autoLogin", is_autoLogin.isChecked())
				.putString("NetworkPath", server).commit();
		startActivity(new Intent(this, NewMainActivity.class));
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1 && data != null) {
			inputuser.setText(data.getStringExtra("UserName"));
		}
	}

	public static void showToast(final String text) {
		mainHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(PosOnlineApp.pThis, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(int resId) {
		showToast(getStringById(resId));
	}

	public static String getStringById(int resId) {
		return PosOnlineApp.pThis.getString(resId);
	}

	public static String MD5Encode(String pwd) {
		return LoadingActivity.MD5Encode(pwd);
	}
}
