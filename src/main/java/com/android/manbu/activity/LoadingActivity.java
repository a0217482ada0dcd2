/*
 * Shows a splash screen, then sends the user to the login screen (PosOnline) or to
 * NewMainActivity, and finishes itself. onCreate marks the first launch in the "LoadingImage"
 * preferences and binds views. It also schedules a timer task that routes after 2.5 seconds, based
 * on whether a stored user-and-password string exists; a result for OPENNETWORK takes the same
 * route. The back key is swallowed. A handler reacts to status codes: 0 and 2 set the loading
 * text, 2 also opens login with a failure flag, and 3 polls the location every 500 ms before
 * routing.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends Activity {

	private int count = 0;
	private ImageView iv_loading;
	private TextView tv_loading_text;
	private String username;
	private String password;
	private ProgressBar pb_loading;
	public static Activity mContext;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private View view;
	Toast toast;
	private static int posSdkVersion = 7;
	/**
	 * Request code checked in onActivityResult; a result carrying it triggers routing.
	 */
	public static int OPENNETWORK = 456;
	private String mResult;
	private double lat, lon;

	private int startmiao, startfen, endmiao, endfen;
	private Date date;
	SharedPreferences sp1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_activity);
		mContext = this;
		sp = getSharedPreferences("LoadingImage", Context.MODE_PRIVATE);
		editor = sp.edit();
		// An absent key reads back as the empty default, so "true" is written only on the first
		// launch and later launches leave the value as stored.
		if ("".equals(sp.getString("FirstLoading", ""))) {
			editor.putString("FirstLoading", "true");
			editor.commit();
		}
		// Build.VERSION.SDK is a string, so it is parsed into the integer API level.
		posSdkVersion = Integer.valueOf(Build.VERSION.SDK);
		findViewID();
		sp1 = getSharedPreferences("user", Context.MODE_PRIVATE);
		// The task runs on the Timer's own background thread after 2500 ms and calls
		// turnMainActivity1.
		timer.schedule(task, 2500);
	}

	@Override
	protected void onDestroy() {
		// Cancelling drops a still-pending task so it does not start an activity after this one is
		// gone.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the splash cannot be dismissed; other keys get
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void init() {
	}

	/**
	 * Linear scan for an exact class-name match; an empty list gives false.
	 */
	private boolean LocationServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList,
			String className) {
		for (int i = 0; i < mServiceList.size(); i++) {
			if (className.equals(mServiceList.get(i).service.getClassName()) == true) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hashes the bytes of pwd, taken in the platform default charset, with MD5 and returns 32
	 * upper-case hex digits, or null if MD5 is unavailable.
	 */
	static String MD5Encode(String pwd) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(pwd.getBytes());
			byte[] digest = md.digest();
			String hs = "";
			String stmp = "";
			for (int n = 0; n < digest.length; n++) {
				// Masking with 0xFF maps the signed byte to 0..255; byte 0x0A gives "a", padded to
				// "0a", so each byte yields exactly two digits.
				stmp = (java.lang.Integer.toHexString(digest[n] & 0XFF));
				if (stmp.length() == 1)
					hs = hs + "0" + stmp;
				else
					hs = hs + stmp;

			}
			return hs.toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void findViewID() {
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		// The text and progress bar live in a separately inflated layout, not attached to the
		// activity, which toastShow uses as the toast's custom view.
		view = LayoutInflater.from(this).inflate(R.layout.initloading_view,
				null);
		tv_loading_text = (TextView) view.findViewById(R.id.tv_loading_text);
		pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
	}

	/** 回调接口 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for this request code routes on, whatever resultCode holds.
		if (requestCode == OPENNETWORK) {
			turnMainActivity1();
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				tv_loading_text.setText("正在登录");
				break;
			// 登陆失败
			case 2:
				tv_loading_text.setText("登录失败");
				if (toast != null) {
					toast.cancel();
				}
				// The toast is cancelled first so it does not linger, and PosOnline learns of the
				// failure through isLoginSuccess=false.
				Intent intentsd = new Intent(LoadingActivity.this,
						PosOnline.class);
				intentsd.putExtra("isLoginSuccess", false);
				startActivity(intentsd);
				finish();
				break;
			case 3:
				// Each 500 ms retry increments count, so the first message plus three retries
				// (count 0, 1, 2, then 3) end the wait and route by stored credentials.
				if (count > 2) {
					// 关闭等待计时器
					mHandler.removeMessages(3);
					Intent intent = new Intent();
					
					if (NewMainActivity.getUserAndPwd().equals("")) {// 去登陆
						intent.setClass(LoadingActivity.this, PosOnline.class);
					} else {// 去首页
						intent.setClass(LoadingActivity.this, NewMainActivity.class);
					}
					startActivity(intent);
					finish();
				} else {
					// Location counts as known when the truncated sum is positive; lat 0.4 plus
					// lon 0.5 gives 0.9, truncated to 0, so the wait goes on.
					if ((int) (lat + lon) > 0) {
						// 停止等待计时器
						mHandler.removeMessages(3);
						turnMainActivity();
					} else {

						if ((int) (lat + lon) <= 0) {
							mHandler.sendEmptyMessageDelayed(3, 500);
							count++;
						} else {
							// 停止等待计时器
							mHandler.removeMessages(3);
							turnMainActivity();
						}
					}
				}
			}
		}
	};

	private void toastShow() {
		toast = new Toast(this);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}

	/**
	 * Reads "USERANDPWD" from the application's "user" preferences; a missing key or any exception
	 * yields the empty string, which callers take as not logged in.
	 */
	public String getUserAndPwd() {
		String result = "";
		try {
			SharedPreferences sp = PosOnlineApp.pThis.getSharedPreferences(
					"user", Context.MODE_PRIVATE);
			result = sp.getString("USERANDPWD", "");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	private void turnMainActivity1() {
		Intent intent = new Intent();
		if (getUserAndPwd().equals("")) {// 去登陆
			intent.setClass(LoadingActivity.this, PosOnline.class);
		} else {// 去首页
			intent.setClass(LoadingActivity.this, NewMainActivity.class);
		}
		startActivity(intent);
		finish();
	}

	private void turnMainActivity() {
		// With autoLogin set, PosOnline opens at once with no wait.
		if (sp1.getBoolean("autoLogin", false)) {
			if (toast != null) {
				toast.cancel();
			}
			Intent intent = new Intent(LoadingActivity.this,
					PosOnline.class);
			startActivity(intent);
			finish();
		} else {
			date = new Date();
			endmiao = date.getSeconds();
			endfen = date.getMinutes();
			Boolean isWait = true;
			int waitTime = 0;
			// A changed minute counts as enough time; otherwise the second difference, corrected
			// for wrapping past 60, must exceed 2.
			if (endfen != startfen) {
				isWait = false;
			} else {
				if (startmiao > endmiao) {
					// Example: start 58 s and end 0 s give 60-58+0 = 2, not above 2, so waitTime =
					// 3-2 = 1 second.
					if (60 - startmiao + endmiao > 2) {
						isWait = false;
					} else {
						waitTime = 3 - (60 - startmiao + endmiao);
					}
				} else {
					if (endmiao - startmiao > 2) {
						isWait = false;
					} else {
						// Example: start 10 s and end 11 s give 1, so waitTime = 2 seconds.
						waitTime = 3 - (endmiao - startmiao);
					}
				}
			}

			if (isWait) {
				timer.schedule(task, waitTime * 1000);
				if (toast != null) {
					toast.cancel();
				}
			} else {
				if (toast != null) {
					toast.cancel();
				}
				Intent intent = new Intent();
				if (NewMainActivity.getUserAndPwd().equals("")) {// 去登陆
					intent.setClass(LoadingActivity.this, PosOnline.class);
				} else {// 去首页
					intent.setClass(LoadingActivity.this, NewMainActivity.class);
				}
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Created with the instance, before onCreate, so onCreate can schedule the task and onDestroy
	 * can cancel it.
	 */
	private Timer timer = new Timer();
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			turnMainActivity1();
		}
	};
}
