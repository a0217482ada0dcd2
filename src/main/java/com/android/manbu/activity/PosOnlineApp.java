/*
 * Application object that starts the Baidu map engine, creates the location client with its
 * listener, initialises JPush, and sets up the logging and position-reporting helpers. Its
 * instance is published in the static pThis from the constructor, so getInstance already works
 * while onCreate runs. The listener caches each fix in myLocation and stores its city in mCity,
 * waking the handler given to setHandler once. When NewMainActivity's bind id is not blank and the
 * report interval has passed, the fix is also uploaded on a single background thread.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.search.MKEvent;
import com.prilalio.posonline.baidu.service.LocationReport;
import com.prilalio.posonline.baidu.service.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PosOnlineApp extends Application {
	public static final String TAG = "CrashHandler";
	public static String mCity;
	public BMapManager mBMapMan = null;
	/**
	 * Cleared by MyGeneralListener when the map key is refused; nothing here sets it back to true.
	 */
	public boolean m_bKeyRight = true;
	public LocationClient mLocClient;
	public LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	public static BDLocation myLocation;
	public static MKOfflineMap mOffline;
	public static PosOnlineApp pThis;
	public static int alarm_Count = 0;

	public static List<Activity> activityList = new ArrayList<Activity>();
	private Handler handler;
	/**
	 * Armed by setHandler and cleared after the handler is messaged, so each setHandler call
	 * yields at most one message.
	 */
	public static boolean isFrst = false;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	LogUtil mLogUtil;
	/** Reports the phone's fixes as the bound device, one at a time off the main thread. */
	LocationReport mReport;
	private final ExecutorService mReporter = Executors.newSingleThreadExecutor();
	/**
	 * Time of the last queued upload in milliseconds; starting at 0 lets the first qualifying fix
	 * upload at once.
	 */
	private long mReported;

	public PosOnlineApp() {
		// Setting pThis here makes getInstance usable before onCreate, which relies on it for
		// preferences and toasts.
		pThis = this;
	}

	public void initEngineManager(Context context) {
		if (mBMapMan == null) {
			mBMapMan = new BMapManager(context);
		}

		if (!mBMapMan.init(new MyGeneralListener())) {
			Toast.makeText(PosOnlineApp.getInstance().getApplicationContext(),
					"BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCreate() {

		initEngineManager(this);

		SharedPreferences sp1 = PosOnlineApp.getInstance().getSharedPreferences("LogDay",
				Context.MODE_PRIVATE);
		// -1 marks a day never stored. Date.getDay gives the weekday, from 0 for Sunday to 6, and
		// that first value is kept from then on.
		if (sp1.getInt("mDay", -1) == -1) {
			sp1.edit().putInt("mDay", new Date(System.currentTimeMillis()).getDay()).commit();
		}
		mLogUtil = new LogUtil(sp1.getInt("mDay", -1), PosOnlineApp.getInstance());
		mReport = new LocationReport(this, mLogUtil);

		pThis = this;

		if (mBMapMan == null) {
			mBMapMan = new BMapManager(this);
			mBMapMan.init(new MyGeneralListener());
		}
		mBMapMan.start();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		initJpush();

		super.onCreate();
	};

	@Override
	public void onTerminate() {
		// Destroying and nulling the manager lets initEngineManager build a new one if it is
		// called again.
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onTerminate();
	}

	private void initJpush() {
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}

	static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// Only connection and data network errors raise a toast; other codes are ignored.
			if (iError == MKEvent.ERROR_NETWORK_CONNECT) {
				Toast.makeText(PosOnlineApp.getInstance()
						.getApplicationContext(), "您的网络出错啦！", Toast.LENGTH_LONG)
						.show();
			} else if (iError == MKEvent.ERROR_NETWORK_DATA) {
				Toast.makeText(PosOnlineApp.getInstance()
						.getApplicationContext(), "输入正确的检索条件！", Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError == MKEvent.ERROR_PERMISSION_DENIED) {
				Toast.makeText(PosOnlineApp.getInstance()
						.getApplicationContext(), "百度地图授权Key错误！",
						Toast.LENGTH_LONG).show();
				PosOnlineApp.getInstance().m_bKeyRight = false;
			}
		}
	}

	public static PosOnlineApp getInstance() {
		return pThis;
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				myLocation = location;
				// A bound phone reports its fix once REPORT_TIME seconds (设置, default 60) have passed.
				if (!"".equals(NewMainActivity.getUserBindId().trim()) && System.currentTimeMillis() - mReported >= 1000L
						* Integer.parseInt(getSharedPreferences("REPORT_LOCATION", Context.MODE_PRIVATE).getString("REPORT_TIME", "60"))) {
					// Stamping mReported before queuing stops fixes that arrive during an upload
					// from queuing another one. With the default of 60, the gap is 1000 * 60 =
					// 60000 ms. The single-thread executor runs uploads one after another, in
					// order.
					mReported = System.currentTimeMillis();
					mReporter.execute(new Runnable() {
						@Override
						public void run() {
							mReport.uploadPos(location);
						}
					});
				}
				// A null or empty city leaves the previous mCity in place and sends no message.
				if (location.getCity() != null
						&& !location.getCity().equals("")) {
					mCity = location.getCity();
					if (handler != null&&isFrst) {
						handler.sendEmptyMessage(0);
						isFrst = false;
					}
				}
			}
		}
	}

	/**
	 * Returns the latest fix, which is null until the first one arrives.
	 */
	public static BDLocation getLocation() {
		return myLocation;
	}

	/**
	 * Replaces any earlier handler and arms isFrst, so the next fix with a city sends message 0 to
	 * this handler.
	 */
	public static void setHandler(Handler handlerWeather) {
		getInstance().handler = handlerWeather;
		isFrst = true;
	}

}
