/*
 * Shows one tracked vehicle on a Baidu map and switches between three modes: a periodic position
 * refresh with a 15-second countdown, a continuous follow that draws a trail, and playback of a
 * stored track over a chosen time range. It also offers nearby-place search, route planning,
 * device commands and the phone's own location. Worker threads fetch data or tick and post
 * messages, and the handlers mUpdateHanlder, mPlayHandler, updateTime and mHandler redraw the car
 * on the UI thread by swapping entries in mOverlays. They share the static mObject, the static
 * mLat/mLon written by getObjectLonLat, and fields such as mPlayCount, countSeekMax, sleeptime,
 * is_HuiFang and is_pause. init() must have run for the current mObject before any handler draws,
 * because it builds mCarMark, mCarInfoOverlay, mCommonds, popView and mCarInfo.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.CarInfoOverlay;
import com.android.manbu.baidu.CarTapHandler;
import com.android.manbu.baidu.MapOffset;
import com.android.manbu.baidu.Marker;
import com.android.manbu.baidu.Marker4;
import com.android.manbu.baidu.MyNavigateOverlay;
import com.android.manbu.baidu.MyPosOverlay;
import com.android.manbu.baidu.MyPosTapHandler;
import com.android.manbu.baidu.ObjectData;
import com.android.manbu.baidu.ObjectList;
import com.android.manbu.baidu.PlayBack;
import com.android.manbu.baidu.PlayBackData;
import com.android.manbu.baidu.PoiOverlaySearchShowInMap;
import com.android.manbu.baidu.PopupOverlay;
import com.android.manbu.baidu.SendCommond;
import com.android.manbu.baidu.UpdatePos;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.service.Network;
import com.prilalio.posonline.baidu.service.Network2;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShowInMap extends Activity {

	private static final int DATE_DIALOG = 0;

	private static final int TIME_DIALOG = 1;

	// 回放进度
	public static String huifang_jindu;
	/**
	 * Shifted car coordinate in degrees, written only by getObjectLonLat. Each handler reads mLat
	 * and mLon straight after its own call, while later readers such as the defense command and
	 * the walking search get whatever point was converted last.
	 */
	public static double mLat;
	public static double mLon;
	/**
	 * Vehicle shown by this screen; it is static, so it outlives the activity. It is passed to
	 * mUpdatePos on every refresh, and the handlers then read its fields. When it is null at
	 * start, UpdatingThread loads the object list and takes the first entry.
	 */
	public static ObjectData mObject;
	public static boolean mSatellite;
	public static boolean show_iv_return_shouye;
	/**
	 * One fetcher shared by every refresh thread. Handlers are posted only when its update call
	 * returns true, so a failed fetch leaves the map as it was.
	 */
	public static UpdatePos mUpdatePos = new UpdatePos();
	public static String CarID = "";
	/**
	 * Sleep in ms between passes of UpdateLocationThread. The value 15000 matches the 15 that
	 * updateTime counts down once a second; the follow thread sleeps PosOnline.mUpdateTime
	 * instead.
	 */
	private static int mUpdateTime = 15000;

	// 全局的应用对象
	public PosOnlineApp app;

	// 定义一个百度地图的对象
	public MapView mMapView;

	// 定义一个显示用户当前位置的覆盖物
	private MyLocationOverlay mLocationOverlay = null;

	private double lon = 0.0;
	private double lat = 0.0;

	// 车的位置
	public GeoPoint carPos;
	private MyNavigateOverlay gOverlay;
	private List<Overlay> glist;
	private MyNavigateOverlay overlay;
	private List<Overlay> list;
	private Location mCurLocation;
	private LocationListener mLocationListener;
	private LocationManager mLocationManager;
	// 车的经纬度
	private double clat = 0.0;
	private double clon = 0.0;
	GeoPoint point;
	// 我的当前位置
	public GeoPoint curPos;
	private GeoPoint str_Geo, end_Geo;
	private Button btn_gjcx, btn_xcdh;
	private Calendar c = null;
	public View myposView, myAdressposView, popView;
	private PopupOverlay mPopupOverlay;
	private MyPosOverlay mMyPosOverlay;
	// 定义一个时间轴
	private SeekBar seekbar;
	// 定义一个速度按钮
	private Button btn_sudu;
	/**
	 * Track source created in init(); PlayBackThread asks it for the points of one object and time
	 * range.
	 */
	public PlayBack mPlayBackPos;// 回放数据
	// 调整速度
	private int sleeptime = 2000;
	// 定义一个是否是我的当前位置
	public boolean isMyLoaction = true;
	// 增加是否第一次更新车的位置的判断
	private boolean isFirstLoadCar = true;
	/**
	 * Traffic layer state toggled by ll_lukuang; it starts false, so the first tap turns traffic
	 * on.
	 */
	private boolean open_lukuang;
	private Button btn_huifang;
	private ImageView iv_zhankai;
	private ImageView iv_myloaction, iv_menu_xianxiang, iv_menu_return_shouye;
	private ImageView iv_post, iv_start;
	// 图层切换的
	private LinearLayout ll_weixing, ll_pingmian, ll_lukuang;
	private ImageView iv_weixingtu, iv_pingmian, siv_lukuang;
	private PopupWindow popZBWindow, pop;
	private View popZBview, popview;
	// 加油，停车场，保养点，维修店，四s
	private LinearLayout ll_addoil, ll_tingchechang, ll_baoyangdian,
			ll_weixiudian, ll_sis;
	/*** 显示目标信息的视图 */
	private TextView mCarInfo;
	private Resources mResources;
	private CarTapHandler mCarTapHandler;
	private MyPosTapHandler mMyPosTapHandler;
	private ObjectList mObjectList;
	/*** 目标车 */
	private Drawable mCarDrawable;
	private Bitmap mCarBitmap;
	private CarInfoOverlay mCarInfoOverlay;
	private List<Overlay> mOverlays;
	// 界面上的我的当前位置标注
	private Marker4 mMyPosMark;
	private Marker mCarMark;
	/**
	 * updateTime message that restarts the countdown at 15 and makes it visible.
	 */
	private static final int SHUAXIN = 1;
	private ImageView iv_zxwz = null;
	// 指令列表
	private String[] mCommonds;
	private LinearLayout ll_jishi;
	private TextView tv_shuaixintime;
	private View tab22__buttom_menu;
	private Button btn_jiankong, btn_genzong, btn_startorstop, btn_xcjl;
	public Button btn_zbxx;
	private ImageView iv_mapControll;
	private LinearLayout ll__buttom_menu;
	public MKSearch mMkSearch;
	public ProgressDialog poiDialog;
	private PoiOverlaySearchShowInMap poiOverlay;
	private RouteOverlay roverlay;
	private TransitOverlay transitOverlay;
	private RouteOverlay walkoverlay;
	/**
	 * True while a follow UpdateThread runs; genZong reads it to decide whether a tap starts or
	 * stops following.
	 */
	private boolean mStartAutoUpdate;
	/**
	 * Set once a playback has been started and cleared when it ends. btn_startorstop uses it to
	 * choose between pausing or resuming the running thread and starting a ChongxinPlayBackThread
	 * over the track already loaded.
	 */
	private boolean mStartPlayBack;
	/**
	 * One-shot refresh started by the centre button.
	 */
	private UpdateLocationThread1 updateLocationThread1;
	/**
	 * Own-position layer; initDingWei creates it and the my-location button replaces it.
	 */
	private locationOverlay myLocationOverlay;

	/**
	 * Builds the screen, then picks a start path from the extras. With isHuiFang, the track of the
	 * given ObjectId and time range is loaded and held paused; otherwise the periodic car refresh
	 * starts. The shared BMapManager exists before setContentView inflates the layout that holds
	 * the MapView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化地图管理
		app = (PosOnlineApp) this.getApplication();
		// The manager lives on the application object, so it is created once and later activities
		// reuse it.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this);
			app.mBMapMan.init(new PosOnlineApp.MyGeneralListener());
		}

		// 引入一个视图
		setContentView(R.layout.dingwei);

		// Runs before findViews and before any coordinate conversion, all of which read
		// MapOffset.mMap.
		MapOffset.Init(ShowInMap.this);
		sendCommond = new SendCommond(this);
		mResources = getResources();

		// findViews must come first: setupViews attaches listeners to the views it looks up and
		// creates mMkSearch.
		findViews();
		setupViews();

		// The dialogs are only constructed here; each one builds its views in its own onCreate on
		// its first show().
		mInputTimeDialog = new InputTimeDialog(this);
		mInputBackParamDialog = new InputBackParamDialog(this);

		// mMapView is set by findViews, so the controller can only be fetched after it.
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapView.setBuiltInZoomControls(true);
		if (mMapController != null) {
			mMapController.setZoom(14);
		}
		// 定义一个新的定位
		initDingWei();

		// This is the map's live overlay list, so adding or removing entries changes what the next
		// refresh draws.
		mOverlays = mMapView.getOverlays();
		bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getBoolean("isHuiFang")) {
				btn_jiankong.setBackgroundResource(R.drawable.imageviewer_btn_bg_d);
				btn_genzong.setBackgroundResource(R.drawable.imageviewer_btn_bg_d);
				btn_huifang.setBackgroundResource(R.drawable.imageviewer_btn_bg_n);
				String stime = bundle.getString("sTime");
				String etime = bundle.getString("eTime");
				// The playback flags are set before any thread starts, so the handlers and buttons
				// already see playback mode.
				mStartPlayBack = true;
				is_pause = false;
				is_HuiFang = true;
				// Without a cached object, UpdatingThread fetches one and posts message 10, which
				// runs init() later; with one, init() runs at once.
				if (mObject == null) {
					mObjectList = new ObjectList();
					// 启动数据更新的子线程
					mUpdatingThread = new UpdatingThread();
					mUpdatingThread.start();
				} else {
					init();
				}

				// The follow thread is stopped and its last trail segment removed, so neither runs
				// nor draws during playback.
				if (mUpdateThread != null) {
					mUpdateThread.mystop();
					mStartAutoUpdate = false;
					if (glist != null && gOverlay != null) {
						glist.remove(gOverlay);
					}
				}
				if (list != null && overlay != null) {
					list.remove(overlay);
				}
				is_pause = false;
				// Speed -1 is the same value the time dialog sends for its first speed choice.
				mPlayBackThread = new PlayBackThread(bundle
						.getString("ObjectId"), stime, etime, -1);
				mPlayBackThread.start();
				// Suspended right after start, the thread still shows the progress dialog, fetches
				// the track, draws it and sleeps 2 s. It then waits in its suspend loop until
				// btn_startorstop resumes it.
				mPlayBackThread.mysuspend();
			} else {
				if (mObject == null) {
					mObjectList = new ObjectList();

					// 启动数据更新的子线程
					mUpdatingThread = new UpdatingThread();
					mUpdatingThread.start();
				} else {
					init();
				}
			}

		} else {
			if (mObject == null) {
				mObjectList = new ObjectList();

				// 启动数据更新的子线程
				mUpdatingThread = new UpdatingThread();
				mUpdatingThread.start();
			} else {
				init();
			}
		}
		// clat and clon keep the raw coordinate, while carPos is the shifted GeoPoint used as the
		// centre of nearby searches and as the navigation target. A coordinate that does not parse
		// leaves the earlier carPos in place.
		if (mObject != null) {
			try {
				clat = Double.parseDouble(mObject.mLat);
				clon = Double.parseDouble(mObject.mLon);
				carPos = lonlatToGeoPoint(clon, clat);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		if (myLocationOverlay == null) {
			myLocationOverlay = new locationOverlay(mMapView);
			myLocationOverlay.enableCompass();

			if (mMyPosMark != null && myLocationOverlay != null) {
				mMyPosMark.mAccuracy = (int) myLocationOverlay.getMyLocation().accuracy;
			}
		}
		// In playback mode the periodic refresh is not started, so it cannot move the car during
		// playback. Without mObject it starts after init() (message 10).
		if (is_HuiFang) {
			ll_jishi.setVisibility(View.GONE);
		} else if (mObject != null) {
			// Starts or resumes the periodic refresh, which also starts the countdown.
			updateCarLocation();
		}
	}

	/**
	 * Handles reuse of this activity with new extras, and only a playback request acts. Unlike
	 * onCreate it never calls init(), so it relies on the car marker and overlays already being
	 * built.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 初始化地图管理
		app = (PosOnlineApp) this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this);
			app.mBMapMan.init(new PosOnlineApp.MyGeneralListener());
		}
		// 获取启动传递过来的值
		bundle = intent.getExtras();
		// 回放
		if (bundle != null) {
			if (bundle.getBoolean("isHuiFang")) {
				btn_jiankong.setBackgroundResource(R.drawable.imageviewer_btn_bg_d);
				btn_genzong.setBackgroundResource(R.drawable.imageviewer_btn_bg_d);
				btn_huifang.setBackgroundResource(R.drawable.imageviewer_btn_bg_n);
				String stime = bundle.getString("sTime");
				String etime = bundle.getString("eTime");
				mStartPlayBack = true;
				is_pause = false;
				is_HuiFang = true;
				if (mObject == null) {
					mObjectList = new ObjectList();
					// 启动数据更新的子线程
					mUpdatingThread = new UpdatingThread();
					mUpdatingThread.start();
				}
				// The earlier playback stops and its track leaves the map before the new one starts.
				if (mPlayBackThread != null) {
					mPlayBackThread.mystop();
				}
				if (list != null && overlay != null) {
					list.remove(overlay);
				}
				mPlayBackThread = new PlayBackThread(bundle
						.getString("ObjectId"), stime, etime, -1);
				mPlayBackThread.start();
				mPlayBackThread.mysuspend();
			}
		}
		if (mObject != null) {
			try {
				clat = Double.parseDouble(mObject.mLat);
				clon = Double.parseDouble(mObject.mLon);
				carPos = lonlatToGeoPoint(clon, clat);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (is_HuiFang) {
			ll_jishi.setVisibility(View.GONE);
			// Suspending the periodic thread also posts updateTime message 2, which cancels the
			// countdown task.
			if (updateLocationThread != null) {
				updateLocationThread.mysuspend();
			}
		}
	}

	/**
	 * The MapView receives each pause, resume, save and restore callback together with the
	 * activity.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 初始化界面上的对象
	 */
	private void findViews() {
		// >>> 图层切换
		iv_mapControll = (ImageView) findViewById(R.id.iv_mapControll);
		// 图层的视图文件
		popview = LayoutInflater.from(this).inflate(R.layout.map_controllview,
				null);
		// These views belong to the separately inflated popview, so they are looked up there
		// rather than in the activity layout.
		ll_lukuang = (LinearLayout) popview.findViewById(R.id.ll_lukuang);
		siv_lukuang = (ImageView) popview.findViewById(R.id.siv_lukuang);
		ll_weixing = (LinearLayout) popview.findViewById(R.id.ll_weixing);
		iv_weixingtu = (ImageView) popview.findViewById(R.id.iv_weixingtu);
		ll_pingmian = (LinearLayout) popview.findViewById(R.id.ll_pingmian);
		iv_pingmian = (ImageView) popview.findViewById(R.id.iv_pingmian);
		// The popup spans the display width; being focusable and outside-touchable lets a tap
		// elsewhere dismiss it.
		pop = new PopupWindow(popview, getWindowManager().getDefaultDisplay()
				.getWidth(), LayoutParams.WRAP_CONTENT);
		pop.setAnimationStyle(R.style.mapPopview_anim);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);

		// >>> 刷新倒计时
		ll_jishi = (LinearLayout) findViewById(R.id.ll_jishi);
		tv_shuaixintime = (TextView) findViewById(R.id.tv_shuaixintime);
		iv_myloaction = (ImageView) findViewById(R.id.iv_myloaction);
		// 定义地图的组件显示地图
		mMapView = (MapView) findViewById(R.id.dingweiMapView);
		// 引用中心位置的按钮
		iv_zxwz = (ImageView) findViewById(R.id.zxwz);
		btn_jiankong = (Button) findViewById(R.id.btn_jiankong);
		btn_genzong = (Button) findViewById(R.id.btn_genzong);
		btn_huifang = (Button) findViewById(R.id.btn_huifang);
		iv_start = (ImageView) findViewById(R.id.start);// 播放
		iv_stop = (ImageView) findViewById(R.id.stop);
		iv_post = (ImageView) findViewById(R.id.post);// 暂停
		btn_startorstop = (Button) findViewById(R.id.btn_startorstop);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		btn_sudu = (Button) findViewById(R.id.btn_sudu);
		iv_menu_xianxiang = (ImageView) findViewById(R.id.iv_menu_xianxiang);
		iv_menu_return_shouye = (ImageView) findViewById(R.id.iv_return_shouye);
		// 第二种状态的底部
		tab22__buttom_menu = findViewById(R.id.tab22__buttom_menu);
		ll__buttom_menu = (LinearLayout) findViewById(R.id.ll__buttom_menu);
		btn_zbxx = (Button) findViewById(R.id.btn_zbxx);
		btn_xcdh = (Button) findViewById(R.id.btn_xcdh);
		btn_gjcx = (Button) findViewById(R.id.btn_gjcx);
		btn_xcjl = (Button) findViewById(R.id.btn_xcjl);
		// 周边搜索的
		popZBview = LayoutInflater.from(this).inflate(R.layout.popzb_view, null);
		iv_zhankai = (ImageView) popZBview.findViewById(R.id.iv_zhankai);
		ll_addoil = (LinearLayout) popZBview.findViewById(R.id.ll_addoil);
		ll_tingchechang = (LinearLayout) popZBview
				.findViewById(R.id.ll_tingchechang);
		ll_baoyangdian = (LinearLayout) popZBview
				.findViewById(R.id.ll_baoyangdian);
		ll_weixiudian = (LinearLayout) popZBview
				.findViewById(R.id.ll_weixiudian);
		ll_sis = (LinearLayout) popZBview.findViewById(R.id.ll_sis);
		popZBWindow = new PopupWindow(ShowInMap.this);
		popZBWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.zb_pop_bg));
		// The nearby panel is display-wide and 150 px high.
		popZBWindow = new PopupWindow(popZBview, getWindowManager()
				.getDefaultDisplay().getWidth(), 150);
		popZBWindow.setFocusable(true);
		popZBWindow.setOutsideTouchable(true);
	}

	/**
	 * 周边搜索
	 */
	public void zbss(View v) {
		if (ll__buttom_menu != null) {
			ll__buttom_menu.setVisibility(View.GONE);
		}
		// Leaving playback clears every overlay, ends the playback thread, and starts or resumes
		// the periodic refresh with a fresh countdown.
		if (is_HuiFang) {
			mOverlays.clear();
			if (mPlayBackThread != null) {

				mPlayBackThread.mystop();
				mPlayBackThread = null;
				mStartPlayBack = false;
			}
			updateCarLocation();
			updateTime.sendEmptyMessage(1);
		}
		is_HuiFang = false;
		btn_zbxx.setBackgroundResource(R.drawable.home_bg_s);
		btn_xcdh.setBackgroundDrawable(null);
		btn_gjcx.setBackgroundDrawable(null);
		btn_xcjl.setBackgroundDrawable(null);

		// The nearby panel opens below the tapped button.
		popZBWindow.showAsDropDown(v, 0, 0);
	}

	// 以车的位置为中心按poi搜索周边
	private void getZBsearch(String poiname) {
		// carPos is rebuilt from the latest mObject on each search, so the search centres on where
		// the car is now.
		if (mObject != null) {
			try {
				clat = Double.parseDouble(mObject.mLat);
				clon = Double.parseDouble(mObject.mLon);
				carPos = lonlatToGeoPoint(clon, clat);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (carPos != null) {
			// 这个添加了搜索的动画
			poiDialog = ProgressDialog.show(ShowInMap.this, null, "正在查找周边"
					+ poiname, true, true); // 这个取消会导致后台的还在运行，但是我界面看不到。
			poiDialog.setCanceledOnTouchOutside(true);
			// Uses a radius of 5000 around carPos. The result arrives in onGetPoiResult, which
			// draws it and dismisses poiDialog.
			mMkSearch.poiSearchNearBy(poiname, carPos, 5000);
			// Marks this search as centred on the car, unlike the one started from
			// onActivityResult.
			isMyLoaction = false;
		} else {
			Toast.makeText(ShowInMap.this, "未能获取到车辆位置", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Wires every control on the screen and needs the views from findViews. The satellite layer is
	 * restored from the USE_SATELLITE preference, which defaults to false, and the map search is
	 * set up at the end.
	 */
	private void setupViews() {
		tab22__buttom_menu.setVisibility(View.GONE);
		ll__buttom_menu.setVisibility(View.GONE);
		boolean autoStart = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("USE_SATELLITE", false);
		if (autoStart) {
			mMapView.setSatellite(true);
			iv_pingmian.setImageResource(R.drawable.main_map_mode_plain_normal);
			iv_weixingtu
					.setImageResource(R.drawable.main_map_mode_satellite_selected);
			mSatellite = true;
		} else {
			iv_pingmian
					.setImageResource(R.drawable.main_map_mode_plain_selected);
			iv_weixingtu
					.setImageResource(R.drawable.main_map_mode_satellite_normal);
			mSatellite = false;
			mMapView.setSatellite(false);
		}
		iv_weixingtu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each layer button acts only when switching away from the current layer, so a
				// repeated tap does nothing.
				if (mSatellite == false) {
					mMapView.setSatellite(true);
					iv_pingmian
							.setImageResource(R.drawable.main_map_mode_plain_normal);
					iv_weixingtu
							.setImageResource(R.drawable.main_map_mode_satellite_selected);
					mSatellite = true;
				}
			}
		});

		iv_pingmian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSatellite == true) {
					mMapView.setSatellite(false);
					iv_pingmian
							.setImageResource(R.drawable.main_map_mode_plain_selected);
					iv_weixingtu
							.setImageResource(R.drawable.main_map_mode_satellite_normal);
					mSatellite = false;
				}
			}
		});

		ll_lukuang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (open_lukuang == false) {
					mMapView.setTraffic(true);
					siv_lukuang
							.setImageResource(R.drawable.map_lukong_haschioces);
					open_lukuang = true;
				} else {
					mMapView.setTraffic(false);
					siv_lukuang
							.setImageResource(R.drawable.map_lukong_nochioces);
					open_lukuang = false;
				}
			}
		});

		iv_mapControll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!pop.isShowing()) {
					pop.showAsDropDown(v, 0, 0);
				}
			}
		});
		// Any touch on the layer popup closes it, and returning true consumes the touch.
		pop.getContentView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
				return true;
			}
		});

		iv_zxwz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The centre button clears the popup overlay, stops the follow thread and both
				// playback threads, and runs one UpdateLocationThread1 fetch.
				mOverlays.remove(mPopupOverlay);
				// 初始化
				isFirstLoadCar = true;
				// 关闭线程
				if (mUpdateThread != null) {
					mUpdateThread.mystop();
					mUpdateThread = null;
					mStartAutoUpdate = false;
				}
				if (mPlayBackThread != null) {
					mPlayBackThread.mystop();
					mPlayBackThread = null;
					mStartPlayBack = false;
				}

				if (chongxinPlayBackThread != null) {
					chongxinPlayBackThread.mystop();
					chongxinPlayBackThread = null;
					isChongXin = false;
				}

				if (task != null) {
					task.cancel();
					task = null;
				}
				// 重新初始化计时对象
				task = new TaskTimer();
				// The first tick comes after 1 s and then every 1 s; each tick posts updateTime
				// message 0, which counts down.
				timer.schedule(task, 1000, 1000);
				tv_shuaixintime.setText("" + 15);
				// mysuspend posts updateTime message 2, which runs after this click returns and
				// cancels the task just scheduled, hiding the countdown. The countdown reappears
				// only when the one-shot fetch succeeds and its myresume posts message 1. If that
				// fetch fails, the countdown stays hidden and the periodic thread stays suspended.
				if (updateLocationThread != null) {
					updateLocationThread.mysuspend();
				}

				updateLocationThread1 = new UpdateLocationThread1();
				updateLocationThread1.start();
			}
		});
		// 我的位置
		iv_myloaction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Showing my position stops the countdown and suspends the periodic car refresh.
				if (task != null) {
					task.cancel();
					task = null;
				}
				ll_jishi.setVisibility(View.GONE);
				if (updateLocationThread != null) {
					updateLocationThread.mysuspend();
				}

				// curPos is set only by MyLocationListenner, so before the first position arrives
				// a location request is sent and isRequest marks it.
				if (curPos != null) {
					if (mMyPosMark != null)
						mMyPosMark.mAccuracy = (int) myLocationOverlay
								.getMyLocation().accuracy;
					mMapView.getController().setCenter(curPos);

					// The old layer is removed before the new one is added, so the list holds a
					// single own-position layer.
					if (myLocationOverlay != null)
						mMapView.getOverlays().remove(myLocationOverlay);
					myLocationOverlay = new locationOverlay(mMapView);
					// 设置定位的数据
					myLocationOverlay.setData(locData);
					// 添加定位图层
					mMapView.getOverlays().add(myLocationOverlay);
					myLocationOverlay.enableCompass();

					// Keeps the Marker4 statics in step with the values the location listener
					// writes.
					Marker4.rLon = myLocationOverlay.getMyLocation().longitude;
					Marker4.rLat = myLocationOverlay.getMyLocation().latitude;
					if (mMyPosMark != null)
						mMyPosMark.showInfo(curPos, false);
					mMapView.refresh();
				} else {
					isRequest = true;
					mLocClient.requestLocation();
					NewMainActivity.showToast("正在定位...");
				}
			}
		});

		// 开始播放按钮
		iv_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There are four cases. Paused playback resumes the playback thread, and a paused
				// follow resumes the follow thread. Idle playback opens the time dialog, and
				// otherwise genZong toggles following.
				if (is_pause) {// 暂停
					if (is_HuiFang) {// 回放暂停
						mPlayBackThread.myresume();
					} else {// 不是回放的暂停
						mUpdateThread.myresume();
					}
					is_pause = false;
					// Start stays disabled while pause and stop are usable.
					imageBtnUsable(false, true, true);
				} else {
					if (is_HuiFang) { // 回放就打开时间输入框
						mInputTimeDialog.show();
					} else {
						is_pause = false;
						imageBtnUsable(false, true, true);
						genZong();
					}
				}
			}
		});
		iv_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (is_HuiFang) {
					mPlayBackThread.mysuspend();
				} else {
					mUpdateThread.mysuspend();
				}
				// Both modes share is_pause, which the start button reads to resume instead of
				// beginning again.
				is_pause = true;
				imageBtnUsable(true, false, true);
			}
		});
		// 回放的播放/暂停按钮
		btn_startorstop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mStartPlayBack) {
					if (!isChongXin) {
						// With the first playback thread, the button toggles that thread's
						// suspendFlag; after a restart it toggles the ChongxinPlayBackThread
						// instead.
						if (mPlayBackThread.suspendFlag) {
							// Below SDK 14, moving the bar to 1 makes onProgressChanged set
							// mPlayCount to 1 and draw that point before ticking resumes.
							if(NewMainActivity.sdkVersion<Build.VERSION_CODES.ICE_CREAM_SANDWICH){
								seekbar.setProgress(1);
							}
							mPlayBackThread.myresume();
							btn_startorstop
									.setBackgroundResource(R.drawable.btn_pause_xml_bg);
						} else {
							mPlayBackThread.mysuspend();
							btn_startorstop
									.setBackgroundResource(R.drawable.btn_start_xml_bg);
						}
					} else {
						if (chongxinPlayBackThread != null) {

							if (chongxinPlayBackThread.csuspendFlag) {
								chongxinPlayBackThread.myresume();
								btn_startorstop
										.setBackgroundResource(R.drawable.btn_pause_xml_bg);
							} else {
								chongxinPlayBackThread.mysuspend();
								btn_startorstop
										.setBackgroundResource(R.drawable.btn_start_xml_bg);
							}
						}
					}

				} else {
					// After the end or a stop, the loaded track plays again. The index resets only
					// once it has reached the last point: with 20 points countSeekMax is 20, the
					// end leaves mPlayCount at 19, and 19 >= 19 sets it to 0. Otherwise play
					// continues from the current index.
					mStartPlayBack = true;
					btn_startorstop
							.setBackgroundResource(R.drawable.btn_pause_xml_bg);
					if (mPlayCount >= countSeekMax - 1) {
						mPlayCount = 0;
					}
					isChongXin = true;
					if (chongxinPlayBackThread != null) {
						chongxinPlayBackThread.mystop();
					}
					// Resumes ticking over the track mPlayHandler already holds; nothing is
					// fetched again.
					chongxinPlayBackThread = new ChongxinPlayBackThread();

					chongxinPlayBackThread.start();
				}
			}
		});

		// 速度调整
		btn_sudu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the tick interval between 2000 and 1000 ms, so a 100-point track takes
				// about 200 s on the slow setting and about 100 s on the fast one.
				if (sleeptime == 2000) {
					btn_sudu.setBackgroundResource(R.drawable.two_speed_xml_bg);
					sleeptime = 1000;
				} else {
					btn_sudu.setBackgroundResource(R.drawable.one_speed_xml_bg);
					sleeptime = 2000;
				}
			}
		});
		// 停止

		iv_stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In playback, stop ends the playback thread, removes its track and hands the map
				// back to the periodic refresh. In other modes genZong toggles following, so a
				// running follow stops.
				if (is_HuiFang) {
					if (mPlayBackThread != null) {

						mPlayBackThread.mystop();
						mPlayBackThread = null;
						btn_huifang.setEnabled(true);
						mStartPlayBack = false;
						if (list != null && overlay != null) {
							list.remove(overlay);
						}
						if (updateLocationThread != null) {
							updateLocationThread.myresume();
						} else {
							updateLocationThread = new UpdateLocationThread(true);
							updateLocationThread.start();
						}
					}
					if (chongxinPlayBackThread != null) {
						chongxinPlayBackThread.mystop();
						chongxinPlayBackThread = null;
						isChongXin = false;
					}
				} else {
					genZong();
				}
				is_pause = false;
				// After stop, only start is usable.
				imageBtnUsable(true, false, false);
			}
		});
		// 实时监控按钮

		btn_jiankong.setBackgroundResource(R.drawable.imageviewer_btn_bg_n);
		// Returns to periodic refresh: every follow and playback thread stops, the trail and track
		// are removed, and the periodic thread resumes or starts.
		btn_jiankong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mOverlays.remove(mPopupOverlay);
				is_pause = false;
				tab22__buttom_menu.setVisibility(View.GONE);
				ll__buttom_menu.setVisibility(View.GONE);
				btn_jiankong.setBackgroundResource(R.drawable.imageviewer_btn_bg_n);
				btn_genzong.setBackgroundResource(R.drawable.imageviewer_btn_bg_d);
				btn_huifang.setBackgroundResource(R.drawable.imageviewer_btn_bg_d);
				if (mUpdateThread != null) {
					mUpdateThread.mystop();
					mUpdateThread = null;
					mStartAutoUpdate = false;
				}
				if (mPlayBackThread != null) {
					mPlayBackThread.mystop();
					mPlayBackThread = null;
					mStartPlayBack = false;
					btn_huifang.setEnabled(true);
				}
				if (chongxinPlayBackThread != null) {
					chongxinPlayBackThread.mystop();
					chongxinPlayBackThread = null;
					isChongXin = false;
				}
				if (glist != null) {
					// glist came from mMapView.getOverlays(), the same call that filled mOverlays,
					// so this clears that list rather than only the trail segments.
					glist.clear();
				}
				if (list != null && overlay != null) {
					list.remove(overlay);
				}
				// Resuming also posts updateTime message 1, which restarts the countdown at 15.
				if (updateLocationThread != null) {
					updateLocationThread.myresume();
				} else {
					updateLocationThread = new UpdateLocationThread(true);
					updateLocationThread.start();
				}
			}
		});
		// 车辆跟踪按钮

		btn_genzong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示
				tab22__buttom_menu.setVisibility(View.VISIBLE);
				ll__buttom_menu.setVisibility(View.GONE);

				btn_jiankong.setBackgroundResource(R.drawable.imageviewer_btn_bg_d);
				btn_genzong.setBackgroundResource(R.drawable.imageviewer_btn_bg_n);
				btn_huifang.setBackgroundResource(R.drawable.imageviewer_btn_bg_d);
				// Any playback is ended and its track removed before following starts.
				if (mPlayBackThread != null) {
					mPlayBackThread.mystop();
					mPlayBackThread = null;
					mStartPlayBack = false;
					btn_huifang.setEnabled(true);
				}

				if (chongxinPlayBackThread != null) {

					chongxinPlayBackThread.mystop();
					chongxinPlayBackThread = null;
					isChongXin = false;
				}

				if (list != null && overlay != null) {
					list.remove(overlay);
				}
				is_pause = false;
				is_HuiFang = false;
				imageBtnUsable(false, true, true);
				// Starts following, or stops it if a follow thread already runs, because genZong
				// toggles.
				genZong();
			}
		});

		// >>>回放按钮
		btn_huifang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each new playback starts at the 2000 ms speed, with the matching button image.
				sleeptime = 2000;
				btn_sudu.setBackgroundResource(R.drawable.one_speed_xml_bg);
				tab22__buttom_menu.setVisibility(View.GONE);
				btn_jiankong.setBackgroundResource(R.drawable.imageviewer_btn_bg_d);
				btn_genzong.setBackgroundResource(R.drawable.imageviewer_btn_bg_d);
				btn_huifang.setBackgroundResource(R.drawable.imageviewer_btn_bg_n);
				// The follow thread is stopped and its last trail segment removed before a time
				// range is asked for.
				if (mUpdateThread != null) {
					mUpdateThread.mystop();
					mStartAutoUpdate = false;
					if (glist != null && gOverlay != null) {
						glist.remove(gOverlay);
					}
				}
				if (list != null && overlay != null) {
					list.remove(overlay);
				}
				is_pause = false;
				is_HuiFang = true;
				imageBtnUsable(true, false, false);
				// Playback starts only after the time dialog's OK.
				mInputTimeDialog.show();
			}
		});

		// >>>指令下发 按钮
		iv_menu_xianxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The items come from mCommonds. Positions map to device command codes: 0 sends 10
				// or 11, 1 sends 1, 2 and 3 open InputBackParamDialog (which sends 3), 4 sends 6,
				// and 5 sends 4 after a confirmation.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ShowInMap.this);
				builder.setTitle(NewMainActivity.getStringById(R.string.zlxf))
						.setItems(mCommonds,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
											// 设防/撤防
											if (mCommonds[0]
													.equals(NewMainActivity
															.getStringById(R.string.cf))) {
												// Item 0 currently reads cf, so the label flips to
												// sf and the name loses its suffix. Code 11 goes out
												// with the raw lon,lat, and mDefenseRadius becomes
												// 0, which init() reads as sf.
												mOverlays.remove(mCarInfoOverlay);
												// The label sits at the last shifted coordinate left
												// in mLat/mLon.
												GeoPoint sf_point = new GeoPoint(
														(int) (mLat * 1E6),
														(int) (mLon * 1E6));
												mCarInfoOverlay.setPosAndName(
														sf_point,
														mObject.mObjectName);
												mOverlays.add(mCarInfoOverlay);
												mCommonds[0] = NewMainActivity
														.getStringById(R.string.sf);

												// 11 撤防, 坐标
												sendCommond.SendCommondToDevice(
														mObject.mObjectID, 11,
														mObject.mLon + ","
																+ mObject.mLat);
												mObject.mDefenseRadius = "0";
											} else {
												// This is the reverse case: code 10 is sent, the
												// suffix is added, and mDefenseRadius is set to 2,
												// which init() reads as cf.
												mOverlays.remove(mCarInfoOverlay);
												GeoPoint sf_point = new GeoPoint(
														(int) (mLat * 1E6),
														(int) (mLon * 1E6));
												mCarInfoOverlay
														.setPosAndName(
																sf_point,
																mObject.mObjectName
																		+ " [设防中]");
												mOverlays.add(mCarInfoOverlay);

												mCommonds[0] = NewMainActivity
														.getStringById(R.string.cf);
												// 10 设防, 坐标
												sendCommond.SendCommondToDevice(
														mObject.mObjectID, 10,
														mObject.mLon + ","
																+ mObject.mLat);
												mObject.mDefenseRadius = "2";
											}

											mMapView.invalidate();
											break;
										case 1:
											sendCommond
													.SendCommondToDevice(
															mObject.mObjectID,
															1, null);
											break;
										case 2:
											// show() runs first because the dialog's edit fields
											// exist only after its onCreate, which the first show
											// triggers, and setType uses those fields.
											mInputBackParamDialog.show();
											mInputBackParamDialog.setType(0);
											break;
										case 3:
											mInputBackParamDialog.show();
											mInputBackParamDialog.setType(1);
											break;
										case 4:

											sendCommond
													.SendCommondToDevice(
															mObject.mObjectID,
															6, null);
											break;

										case 5:
											new EditText(ShowInMap.this);
											// Code 4 is sent only after this confirmation.
											new AlertDialog.Builder(
													ShowInMap.this)
													.setTitle("确定是否断油电")
													.setMessage(
															"请先确保车辆是否具备断油断电操作的状态，请谨慎操作。")
													.setPositiveButton(
															"确定",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {

																	sendCommond
																			.SendCommondToDevice(
																					mObject.mObjectID,
																					4,
																					null);
																}
															})
													.setNegativeButton("取消",
															null).create()
													.show();
											break;
										}
									}
								});
				builder.setNegativeButton("取消", null);
				AlertDialog commond = builder.create();
				commond.show();
			}
		});
		// 返回首页的按钮
		iv_menu_return_shouye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowInMap.this.finish();
			}
		});

		new Bundle();
		// The return button is shown only when the activity was started with extras.
		if (this.getIntent().getExtras() != null) {
			iv_menu_return_shouye.setVisibility(View.VISIBLE);
		}

		// 周边弹窗点击
		popZBWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the nearby panel closes it and clears the highlight on the four
				// menu buttons.
				if (popZBWindow.isShowing()) {
					popZBWindow.dismiss();
					btn_zbxx.setBackgroundDrawable(null);
					btn_xcdh.setBackgroundDrawable(null);
					btn_gjcx.setBackgroundDrawable(null);
					btn_xcjl.setBackgroundDrawable(null);
				}
				return true;
			}
		});
		// 地图搜索
		mMkSearch = new MKSearch();
		// mMkSearch must exist before initmSearch registers the result listener on it.
		initmSearch();
		// One listener serves the four menu buttons and the nearby panel's rows, dispatching on
		// view id.
		BMenuOnClickListner bClickListner = new BMenuOnClickListner();
		btn_zbxx.setOnClickListener(bClickListner);
		btn_xcdh.setOnClickListener(bClickListner);
		btn_gjcx.setOnClickListener(bClickListner);
		btn_xcjl.setOnClickListener(bClickListner);
		// 搜索
		ll_addoil.setOnClickListener(bClickListner);
		ll_tingchechang.setOnClickListener(bClickListner);
		ll_baoyangdian.setOnClickListener(bClickListner);
		ll_weixiudian.setOnClickListener(bClickListner);
		ll_sis.setOnClickListener(bClickListner);

		iv_zhankai.setOnClickListener(bClickListner);
	}

	/**
	 * Adds the car's info view to the map, anchored at point, 30 px above it and bottom-centred.
	 * The handlers check its visibility before calling showInfo, so it must exist through init()
	 * before any car message arrives.
	 */
	private void initPopview(GeoPoint point, boolean show) {
		popView = getLayoutInflater().inflate(R.layout.popview, null);
		mMapView.addView(popView, new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, point, 0,
				-30, MapView.LayoutParams.BOTTOM_CENTER));
		if (show) {
			popView.setVisibility(View.VISIBLE);
		} else {
			popView.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing before init() has created popView.
	 */
	private void setPopviewVisible(boolean isShow) {
		if (popView != null) {
			if (isShow) {
				popView.setVisibility(View.VISIBLE);
			} else {
				popView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 覆盖物
	 */
	private void initmyPosView() {
		// Adds two hidden views with no anchor point; myAdressposView is later handed to the
		// nearby-search overlay.
		myposView = getLayoutInflater().inflate(R.layout.mylocation_popview,
				null);
		mMapView.addView(myposView, new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0,
				-10, MapView.LayoutParams.BOTTOM_CENTER));
		myposView.setVisibility(View.GONE);

		// 这个地址的view
		myAdressposView = getLayoutInflater().inflate(
				R.layout.faxian_popview, null);
		mMapView.addView(myAdressposView, new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0,
				-10, MapView.LayoutParams.BOTTOM_CENTER));
		myAdressposView.setVisibility(View.GONE);
	}

	// >>>跟踪按钮
	private void genZong() {
		// Toggles following. The first call starts an UpdateThread that fetches and posts message
		// 0 repeatedly, and the next call stops it. Either way, the car's info view is made
		// visible.
		mOverlays.remove(mPopupOverlay);
		if (!mStartAutoUpdate) {
			mUpdateThread = new UpdateThread(false);
			mUpdateThread.start();
			mStartAutoUpdate = true;
		} else {
			if (mUpdateThread != null) {
				mUpdateThread.mystop();
				mUpdateThread = null;
				mStartAutoUpdate = false;
			}
		}
		setPopviewVisible(true);
	}

	// 播放暂停停止按钮
	private void imageBtnUsable(boolean start, boolean pause, boolean stop) {
		// Sets each play control's image and clickability from one flag; for example, (true,
		// false, false) leaves only start usable.
		if (start) {
			iv_start.setBackgroundResource(R.drawable.start2);
		} else {
			iv_start.setBackgroundResource(R.drawable.start3);
		}
		if (pause) {
			iv_post.setBackgroundResource(R.drawable.post);
		} else {
			iv_post.setBackgroundResource(R.drawable.post2);
		}
		if (stop) {
			iv_stop.setBackgroundResource(R.drawable.stop1);
		} else {
			iv_stop.setBackgroundResource(R.drawable.stop2);
		}

		iv_start.setClickable(start);
		iv_post.setClickable(pause);
		iv_stop.setClickable(stop);
	}

	// 转换为的地理位置
	private GeoPoint locationToGeoPoint(Location location) {
		// Shifts a platform Location in the same way as raw car coordinates.
		double lon = location.getLongitude();
		double lat = location.getLatitude();
		return lonlatToGeoPoint(lon, lat);
	}

	// 转换为加偏后的地理位置
	public static GeoPoint lonlatToGeoPoint(double lon, double lat) {
		// Whole degrees pick the offset cell: longitudes 75 to 130 and latitudes 15 to 55 give
		// indexes 0 to 55 and 0 to 40. For lon 116.4 and lat 39.9, the cell is mMap[41][24].
		int iLon = (int) lon;
		int iLat = (int) lat;
		if (iLon >= 75 && iLon <= 130 && iLat >= 15 && iLat <= 55) {

			// A cell holds "dlon,dlat". Null cells and points outside the range are returned
			// unshifted.
			String offset = MapOffset.mMap[iLon - 75][iLat - 15];
			if (offset != null) {
				String[] temp = offset.split(",");
				// The fixed extras are float literals, so they are widened to double with float
				// rounding before being added.
				lon += Double.parseDouble(temp[0]) + 0.0065f;
				lat += Double.parseDouble(temp[1]) + 0.006f;
			}
		}
		// Degrees become truncated microdegrees, so after the shift a latitude of 40.5 becomes
		// 40500000.
		return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	}

	// 计算出偏移量的地点获取网络的路径
	public static int[] lonlatToGeoPoint2(double lon, double lat) {
		// Applies the same cell offset but without the fixed extras, and scales by 100000 into
		// {lon, lat}, the reverse of GeoPoint's order. For example, lon 116.5 gives 11650000
		// before any offset. A cell without a comma is skipped.
		int iLon = (int) lon;
		int iLat = (int) lat;
		if (iLon >= 75 && iLon <= 130 && iLat >= 15 && iLat <= 55) {
			String offset = MapOffset.mMap[iLon - 75][iLat - 15];
			String[] temp = null;
			if (offset != null) {
				temp = offset.split(",");
			}
			if (temp != null && temp.length > 1) {
				lon += Double.parseDouble(temp[0]);
				lat += Double.parseDouble(temp[1]);
			}
		}
		return new int[] { (int) (lon * 100000), (int) (lat * 100000) };
	}

	/**
	 * @param sLon
	 *            - object base longitude
	 * @param sLat
	 *            - object base latitude
	 */
	public static void getObjectLonLat(String sLon, String sLat) {
		// Parses and shifts into the static mLon/mLat instead of returning a value, so callers
		// must read them right after the call.
		try {
			mLon = Double.parseDouble(sLon);
			mLat = Double.parseDouble(sLat);
		} catch (NumberFormatException e) {
			// Unparsable input gives 0,0, which lies outside the offset range and so stays 0,0.
			mLon = 0;
			mLat = 0;
			e.printStackTrace();
		}

		int iLon = (int) mLon;
		int iLat = (int) mLat;
		if (iLon >= 75 && iLon <= 130 && iLat >= 15 && iLat <= 55) {
			String offset = MapOffset.mMap[iLon - 75][iLat - 15];
			if (offset != null) {
				String[] temp = offset.split(",");
				mLon += Double.parseDouble(temp[0]) + 0.0065f;
				mLat += Double.parseDouble(temp[1]) + 0.006f;
			}
		}
	}

	/**
	 * @param direct
	 *            - object direction
	 */
	private void updateCarMark(String direct) {
		// Rebuilds mCarDrawable as the car icon rotated by direct degrees, and replaces mCarMark
		// with a new Marker carrying info strings from mObject. It does not add the marker to the
		// map; the callers do that.
		int isAlarm = 0;
		try {
			isAlarm = Integer.parseInt(mObject.misAlarm);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// An alarm value of 1 sets mTransType to 3; a value that does not parse counts as 0.
		if (isAlarm == 1) {
			// 报警标记,用暖色调处理
			mObject.mTransType = "3";
		}
		Bitmap temp = BitmapFactory.decodeResource(mResources,
				R.drawable.w_car_icon);
		Matrix m = new Matrix();
		try {
			// An unparsable direction leaves the icon unrotated.
			m.postRotate(Float.parseFloat(direct));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// The previous rotated bitmap is recycled before it is replaced.
		if (mCarBitmap != null && !mCarBitmap.isRecycled()) {
			mCarBitmap.recycle();
		}
		if (temp != null)
			mCarBitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(),
					temp.getHeight(), m, true);

		// createBitmap can return the source itself when no transform applies, as with direction
		// 0, so temp is recycled only when it is a different bitmap.
		if (temp != mCarBitmap) {
			temp.recycle();
		}
		// Mileage is shown with two decimals, so "1234.567" appears as 1234.57; an empty mileage
		// stays 0.00.
		DecimalFormat df = new DecimalFormat("#.##");
		mCarDrawable = new BitmapDrawable(mCarBitmap);
		// Without an alarm description, the status loses its first comma, so "a,b" shows as "ab".
		// With one, the description is placed before the unchanged status.
		if (mObject.mAlarmDesc.equals("")) {
			String mMileage = "0.00";
			if (!"".equals(mObject.mMileage)) {
				try {
					double mileage = Double.parseDouble(mObject.mMileage);
					mMileage = df.format(mileage);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// 名称|状态|时间|接收时间|速度|经度|纬度
			String[] car_info = new String[] {
					mObject.mObjectName,
					mObject.mStatusDes.replaceFirst(",", "") + " ",
					mObject.mGPSTime + ", " + mObject.mGPSFlag,
					mObject.mRcvTime,
					mObject.mSpeed + " km/h, <font color='#0000aa'>里程: </font>"
							+ mMileage + "km", mObject.mLon, mObject.mLat };
			// Without a bitmap, the previous marker is kept.
			if (mCarBitmap != null) {
				mCarMark = new Marker(mCarDrawable, mCarTapHandler, this,
						car_info, mMapView);
			}
		} else {
			String mMileage = "0.00";
			if (!"".equals(mObject.mMileage)) {
				try {
					double mileage = Double.parseDouble(mObject.mMileage);
					mMileage = df.format(mileage);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			String[] car_info = new String[] {
					mObject.mObjectName,
					mObject.mAlarmDesc + " " + mObject.mStatusDes,
					mObject.mGPSTime + ", " + mObject.mGPSFlag,
					mObject.mRcvTime,
					mObject.mSpeed + " km/h, <font color='#0000aa'>里程: </font>"
							+ mMileage + "km", mObject.mLon, mObject.mLat };
			if (mCarBitmap != null) {
				mCarMark = new Marker(mCarDrawable, mCarTapHandler, this,
						car_info, mMapView);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping sets each thread's flag and wakes a paused one, and each thread exits at its
		// next check. A thread in the middle of a fetch may still post one update.
		if (task != null) {
			task.cancel();
			task = null;
			timer = null;
		}
		// 退出时销毁定位
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// A location callback that arrives after this returns at once.
		isLocationClientStop = true;
		mMapView.destroy();
		if (mUpdateThread != null) {
			mUpdateThread.mystop();
			mUpdateThread = null;
		}
		if (mPlayBackThread != null) {
			mPlayBackThread.mystop();
			mPlayBackThread = null;
		}

		if (chongxinPlayBackThread != null) {

			chongxinPlayBackThread.mystop();
			chongxinPlayBackThread = null;
			isChongXin = false;

		}
		if (updateLocationThread != null) {
			updateLocationThread.mystop();
			mUpdateThread = null;
		}
		// 取消仍在运行的地址查询任务
		if (asyncTaskShowInMapUpdateLocationMiaoShu != null
				&& asyncTaskShowInMapUpdateLocationMiaoShu.getStatus() == AsyncTask.Status.RUNNING) {
			asyncTaskShowInMapUpdateLocationMiaoShu.cancel(true);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Called through showDialog from InputTimeDialog. The activity keeps each dialog after the
		// first call, so the pickers open at the moment they were first built.
		Dialog dialog = null;
		switch (id) {

		case DATE_DIALOG:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// 一定要加，因为Month是0开始的
							StringBuilder stringBuilder = new StringBuilder()
									.append(year).append("-").append(month + 1)
									.append("-").append(dayOfMonth);
							// Month and day are written without zero padding, so month index 2 and
							// day 5 give "-3-5"; the yyyy-MM-dd parser in InputTimeDialog still
							// reads that.
							mInputSDate.setText(stringBuilder.toString());
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
							.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG:
			c = Calendar.getInstance();
			dialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// 保留原来输入的秒
							String miao = mStartTimeEdit.getText().toString();
							
							// Keeps the seconds from the current text, so "10:20:30" with 8:05
							// picked becomes "08:05:30". Text with fewer than two colons is kept
							// whole as the seconds part.
							if (miao!=null) {
								String[] mStr = miao.split(":");
								if (mStr.length>2) {
									miao = mStr[2];
								}
							}
							
							String hour,min;
							// Hours and minutes are padded to two digits to match HH:mm.
							if (hourOfDay < 10) {
								hour = "0" + hourOfDay;
							} else {
								hour = "" + hourOfDay;
							}
							if (minute < 10) {
								min = "0" + minute;
							} else {
								min = "" + minute;
							}
							mStartTimeEdit.setText(hour + ":" + min+ ":" + miao);
						}

					}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 carries a POINAME for a search around my own position; an empty name does
		// nothing.
		if (resultCode == 1) {
			String poiname = data.getExtras().getString("POINAME");
			if (!"".equals(poiname)) {
				poiDialog = ProgressDialog.show(ShowInMap.this, null,
						"正在加载数据...", true, true);
				poiDialog.setCanceledOnTouchOutside(false);
				isMyLoaction = true;
				// Uses the same 5000 radius as the car search, but centred on curPos.
				mMkSearch.poiSearchNearBy(poiname, curPos, 5000);
			}
		}
	}

	/**
	 * 打开输入时间的对话框
	 */
	private EditText mStartTimeEdit, mInputSDate;
	/**
	 * Shared by follow and playback; the start button reads it to resume instead of beginning
	 * again.
	 */
	private boolean is_pause = false;
	/**
	 * Playback mode flag that the handlers and buttons branch on.
	 */
	public boolean is_HuiFang = false;
	// 定义一个停止按钮
	private ImageView iv_stop;

	/**
	 * Asks for an end date and time plus a duration and speed choice. It then starts a
	 * PlayBackThread for mObject covering the span from the end minus the duration up to the end.
	 */
	private class InputTimeDialog extends Dialog implements
			View.OnClickListener {
		private Button mOk, mCancel;
		private Spinner mSelectTime, mSelectSpeed;
		private int mTime;
		private int mSpeed;
		private long mCurTime;
		// 定义的格式化
		private SimpleDateFormat mFormatter = new SimpleDateFormat(
				"yyyy-MM-dd_HH:mm:ss");

		public InputTimeDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.inputplayback);

			// 更新界面编辑框内的时间,默认以现在的时间为结束时间
			mCurTime = System.currentTimeMillis();
			// Prefilled with the current time; the formatted text is split at "_" into the date
			// field and the time field.
			Date startDate = new Date(mCurTime);
			String preStr = mFormatter.format(startDate);
			setTitle(NewMainActivity.getStringById(R.string.qsrjssj));
			mStartTimeEdit = (EditText) findViewById(R.id.InputSTime);
			mStartTimeEdit.setText(preStr.split("_")[1]);
			mInputSDate = (EditText) findViewById(R.id.InputSDate);
			// 让他聚焦默认显示当前日期
			mInputSDate.requestFocus();
			mInputSDate.setText(preStr.split("_")[0]);
			mTime = 1;
			mSpeed = -1;
			mSelectTime = (Spinner) findViewById(R.id.SelectTime);
			mSelectSpeed = (Spinner) findViewById(R.id.SelectSpeed);
			// The default speed position 1 maps to 0 in onClick.
			mSelectSpeed.setSelection(1);

			mOk = (Button) findViewById(R.id.InputTimeOk);
			mCancel = (Button) findViewById(R.id.InputTimeCancel);
			mOk.setOnClickListener(this);
			mCancel.setOnClickListener(this);
			mStartTimeEdit.setOnClickListener(this);
			mInputSDate.setOnClickListener(this);
			setEvents();
		}

		// 获得焦点时弹出日期/时间选择框
		private void setEvents() {
			// Focus opens the picker as well as a click, so the date picker appears as soon as the
			// dialog shows, because the date field requests focus.
			mInputSDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						showDialog(DATE_DIALOG);
					}
				}
			});
			mStartTimeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						showDialog(TIME_DIALOG);
					}
				}
			});
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.InputSDate:
				showDialog(DATE_DIALOG);
				break;
			case R.id.InputSTime:
				showDialog(TIME_DIALOG);
				break;
			case R.id.InputTimeOk: // 回放确定按钮
				// is_pause is set true here, so a later start tap resumes the thread instead of
				// reopening this dialog.
				is_pause = true;
				btn_startorstop
						.setBackgroundResource(R.drawable.btn_pause_xml_bg);
				// 得到结束的时间
				String endTime = mInputSDate.getText().toString() + "_"
						+ mStartTimeEdit.getText().toString();
				Date start = null;
				try {
					// An unparsable date or time shows a toast and leaves the dialog open.
					start = mFormatter.parse(endTime);
				} catch (ParseException e) {
					e.printStackTrace();
					Toast.makeText(ShowInMap.this,
							getResources().getString(R.string.jssjyw),
							Toast.LENGTH_SHORT).show();
					break;
				}
				// The duration is position + 1 hours: position 2 with an end of 12:00:00 gives a
				// start of 09:00:00, and Date arithmetic carries an earlier start into the
				// previous day.
				mTime = mSelectTime.getSelectedItemPosition() + 1;
				// 开始时间为结束时间往前推选定的小时数
				String startTime = mFormatter.format(new Date(start.getTime()
						- mTime * 60 * 60 * 1000));

				mSpeed = mSelectSpeed.getSelectedItemPosition();
				// Speed positions 0 to 5 become -1, 0, 5, 30, 60 and 80, the value handed to the
				// track query.
				switch (mSpeed) {
				case 0:
					mSpeed = -1;
					break;
				case 1:
					mSpeed = 0;
					break;
				case 2:
					mSpeed = 5;
					break;
				case 3:
					mSpeed = 30;
					break;
				case 4:
					mSpeed = 60;
					break;
				case 5:
					mSpeed = 80;
					break;
				}
				if (startTime.equals("")) {
					Toast.makeText(ShowInMap.this,
							getResources().getString(R.string.jssjbnwk),
							Toast.LENGTH_SHORT).show();
					break;
				} else {
					// 回放方法
					if (mObject != null) {
						// A running playback is stopped before the new one starts.
						if (mPlayBackThread != null) {
							mPlayBackThread.mystop();
						}
						mPlayBackThread = new PlayBackThread(mObject.mObjectID,
								startTime, endTime, mSpeed);
						mPlayBackThread.start();
					}
					mStartPlayBack = true;
					if (chongxinPlayBackThread != null) {
						chongxinPlayBackThread.mystop();
					}

					// Any restart thread is stopped, so ticks come only from the newly fetched
					// track.
					isChongXin = false;
				}
				dismiss();
				break;
			case R.id.InputTimeCancel:
				dismiss();
				break;
			}
		}
	}

	// 跟踪所使用的线程
	private UpdateThread mUpdateThread;

	/**
	 * Follow loop: fetch mObject, post message 0 on success, sleep PosOnline.mUpdateTime, and
	 * repeat; with runOnce it returns after one fetch. mysuspend and mystop only set flags, which
	 * the loop reads at its top.
	 */
	private class UpdateThread extends Thread {// 跟踪所使用的线程
		public boolean mStop;
		public boolean suspendFlag = false;
		public boolean mRunOnce;

		public UpdateThread(boolean runOnce) {
			mRunOnce = runOnce;
		}

		public synchronized void mysuspend() {
			suspendFlag = true;
		}

		public synchronized void myresume() {
			suspendFlag = false;
			notify();
		}

		public synchronized void mystop() {
			mStop = true;
			notify();
		}

		@Override
		public void run() {
			while (!mStop) {
				// A wake-up rechecks both flags, so a stop while paused ends the loop without
				// another fetch.
				while (suspendFlag && !mStop) {
					try {
						synchronized (this) {
							wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (mStop)
					break;
				if (NewMainActivity.sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					if (mUpdatePos.updateObjectData(mObject)) {
						// 更新完成
						mUpdateHanlder.sendEmptyMessage(0);
					}
				} else {
					if (mUpdatePos.updateObjectData1(mObject)) {
						// 更新完成,刷新界面
						mUpdateHanlder.sendEmptyMessage(0);
					}
				}
				if (mRunOnce) {
					return;
				} else {
					try {
						sleep(PosOnline.mUpdateTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// 定时更新的handler
	private Handler mUpdateHanlder = new Handler() {
		// Message 0 comes from the follow thread; message 1 comes from the periodic refresh and
		// the centre button. Both rebuild the car marker at the new shifted position and move the
		// name label, and message 0 also adds a trail segment from the previous point.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mCarInfo.setText(String.format(NewMainActivity
						.getStringById(R.string.glxs), mObject.mObjectName,
						mObject.mGPSTime, mObject.mSpeed));
				mOverlays.remove(mCarMark);
				mCarMark.clearOverlay();
				mOverlays.remove(mCarInfoOverlay);

				// The flag is translated inside mObject before updateCarMark, so the marker shows
				// "[GPS]" when the raw value contains 30 and the jz string otherwise.
				if (mObject.mGPSFlag.contains("30")) {
					mObject.mGPSFlag = "[GPS]";
				} else {
					mObject.mGPSFlag = NewMainActivity
							.getStringById(R.string.jz);
				}
				updateCarMark(mObject.mDirect);

				// Fills mLat/mLon, which the next line reads.
				getObjectLonLat(mObject.mLon, mObject.mLat);
				GeoPoint point = new GeoPoint((int) (mLat * 1E6),
						(int) (mLon * 1E6));
				end_Geo = point;
				// The segment joins the previous point str_Geo to the new one. init() seeds
				// str_Geo, so the first segment starts at the car's initial position.
				GeoPoint[] geo_point = { str_Geo, end_Geo };
				mMapView.postInvalidate();
				gOverlay = new MyNavigateOverlay(mMapView, geo_point);
				glist = mMapView.getOverlays();
				// Each pass adds one more segment, so the trail grows for as long as following
				// runs.
				glist.add(gOverlay);
				str_Geo = point;

				OverlayItem overlayitem = new OverlayItem(point, null, null);
				mCarMark.addOverlay(overlayitem);
				mCarMark.addItem(overlayitem);
				// The info window follows the car only while popView is visible.
				if (popView.getVisibility() == View.VISIBLE) {
					mCarMark.showInfo(point);
				}

				mOverlays.add(mCarMark);

				// The label carries the defense suffix while mCommonds[0] reads cf.
				if (mCommonds[0]
						.equals(NewMainActivity.getStringById(R.string.cf))) {
					mCarInfoOverlay.setPosAndName(point, mObject.mObjectName
							+ " [设防中]");
				} else {
					mCarInfoOverlay.setPosAndName(point, mObject.mObjectName);
				}
				mOverlays.add(mCarInfoOverlay);

				if (mMapController != null) {
					mMapController.setCenter(point);
				}
				Log.i("222", String.format("lat: %f, lon: %f", mLat, mLon));
			} else if (msg.what == 1) {
				mCarInfo.setText(String.format(NewMainActivity
						.getStringById(R.string.glxs), mObject.mObjectName,
						mObject.mGPSTime, mObject.mSpeed));
				mOverlays.remove(mCarMark);
				mOverlays.remove(mCarInfoOverlay);

				if (mObject.mGPSFlag.contains("30")) {
					mObject.mGPSFlag = "[GPS]";
				} else {
					mObject.mGPSFlag = NewMainActivity
							.getStringById(R.string.jz);
				}

				updateCarMark(mObject.mDirect);

				getObjectLonLat(mObject.mLon, mObject.mLat);
				GeoPoint point = new GeoPoint((int) (mLat * 1E6),
						(int) (mLon * 1E6));
				end_Geo = point;
				mMapController.setCenter(end_Geo);
				GeoPoint[] geo_point = { str_Geo, end_Geo };
				mMapView.postInvalidate();
				// The segment is built but never added, so this mode draws no trail, while str_Geo
				// still advances.
				gOverlay = new MyNavigateOverlay(mMapView, geo_point);
				glist = mMapView.getOverlays();
				str_Geo = point;

				OverlayItem overlayitem = new OverlayItem(point, null, null);
				mCarMark.addOverlay(overlayitem);
				overlayitem.setMarker(mCarDrawable);
				mCarMark.addItem(overlayitem);
				mOverlays.add(mCarMark);

				if (popView.getVisibility() == View.VISIBLE) {
					mCarMark.showInfo(point);
				}

				if (mCommonds[0]
						.equals(NewMainActivity.getStringById(R.string.cf))) {
					mCarInfoOverlay.setPosAndName(point, mObject.mObjectName
							+ " [设防中]");
				} else {
					mCarInfoOverlay.setPosAndName(point, mObject.mObjectName);
				}
				mOverlays.add(mCarInfoOverlay);

				// isFirstLoadCar is cleared by the first update that sees it; the centre button
				// sets it again.
				if (mMapController != null && isFirstLoadCar) {
					mMapController.setCenter(point);
					isFirstLoadCar = false;
				}

				// carPos follows the newest position for nearby search and navigation.
				if (mObject != null) {
					try {
						clat = Double.parseDouble(mObject.mLat);
						clon = Double.parseDouble(mObject.mLon);
						carPos = lonlatToGeoPoint(clon, clat);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

				mMapView.refresh();
			}
		}
	};

	private Handler mZoomMapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mMapView.getController().setZoom(14);
		}
	};

	// 初始化数据
	private UpdatingThread mUpdatingThread;
	private InputTimeDialog mInputTimeDialog;
	private InputBackParamDialog mInputBackParamDialog;
	private MapController mMapController;
	private PlayBackThread mPlayBackThread;

	/**
	 * Loads the object list when no object is cached. Looper.prepare lets the Toast below be
	 * created on this thread. Messages reach mHandler in the order 1, 10, 0, so the progress
	 * dialog is shown before init() runs and before it is dismissed.
	 */
	private class UpdatingThread extends Thread {
		@Override
		public void run() {
			Looper.prepare();
			mHandler.sendEmptyMessage(1);
			if (NewMainActivity.sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				mObjectList.getObjectList(1, NewMainActivity.getUserAndPwd(),
						"");
			} else {
				mObjectList.getObjectList1(1, NewMainActivity.getUserAndPwd(),
						"");
			}

			int listSize = ObjectList.mObjects.size();

			if (listSize != 0) {
				// The first object in the list becomes the shown vehicle.
				mObject = ObjectList.mObjects.get(0);
				mHandler.sendEmptyMessage(10);
			}

			// An empty list leaves mObject null, so message 10 and init() never run.
			if (listSize == 0) {
				Toast.makeText(ShowInMap.this, "很抱歉！没有找到相关信息",
						Toast.LENGTH_LONG).show();
			}
			mHandler.sendEmptyMessage(0);
			mUpdatingThread = null;
			Looper.loop();
		}
	}

	// 初始化
	private void init() {
		// Builds every overlay, marker and label for mObject, which must not be null; the handlers
		// and several buttons depend on what it creates.
		mCommonds = new String[6];
		// 车辆设防状态
		if (mObject != null) {
			// Defense state comes from mDefenseRadius: empty or 0 gives sf, and any other number,
			// such as "2", gives cf. Text that does not parse counts as 0.
			if (mObject.mDefenseRadius.equals("")) {
				mCommonds[0] = NewMainActivity.getStringById(R.string.sf);
			} else {
				int mDefenseRadius = 0;
				try {
					mDefenseRadius = Integer.parseInt(mObject.mDefenseRadius);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (mDefenseRadius == 0) {
					mCommonds[0] = NewMainActivity.getStringById(R.string.sf);
				} else {
					mCommonds[0] = NewMainActivity.getStringById(R.string.cf);
				}
			}
		}
		mCommonds[1] = NewMainActivity.getStringById(R.string.dcdm);
		mCommonds[2] = NewMainActivity.getStringById(R.string.wzsb);
		mCommonds[3] = NewMainActivity.getStringById(R.string.dswzsb);
		mCommonds[4] = NewMainActivity.getStringById(R.string.qxbj);
		mCommonds[5] = NewMainActivity.getStringById(R.string.dyd);

		mPopupOverlay = new PopupOverlay(mResources, mMapView);
		mMyPosOverlay = new MyPosOverlay(mResources, mMapView);

		// The tap handler must exist before updateCarMark, which passes it to the new Marker.
		mCarTapHandler = new CarTapHandler(mObject, mMapView, mPopupOverlay);
		mMyPosTapHandler = new MyPosTapHandler(mMapView, mMyPosOverlay);

		// Creates mCarMark and mCarDrawable, both of which are used below.
		updateCarMark(mObject.mDirect);

		// 定义一个新的用户自己的位置的
		String[] car_info = new String[] { "我的当前位置" };
		mMyPosMark = new Marker4(getResources()
				.getDrawable(R.drawable.kong_bg), ShowInMap.this, car_info,
				mMapView);

		// 目标车的位置和弹出窗口
		getObjectLonLat(mObject.mLon, mObject.mLat);
		point = new GeoPoint((int) (mLat * 1E6), (int) (mLon * 1E6));
		// Seeds the trail start used by message 0.
		str_Geo = point;
		initPopview(point, false);
		initmyPosView();

		OverlayItem overlayitem = new OverlayItem(point, mObject.mHoldName,
				null);
		overlayitem.setMarker(mCarDrawable);
		mCarInfoOverlay = new CarInfoOverlay();

		if (mCommonds[0].equals(NewMainActivity.getStringById(R.string.cf))) {
			mCarInfoOverlay.setPosAndName(point, mObject.mObjectName
					+ " [设防中]");
		} else {
			mCarInfoOverlay.setPosAndName(point, mObject.mObjectName);
		}
		mOverlays.add(mCarInfoOverlay);

		mCarMark.addItem(overlayitem);
		mOverlays.add(mCarMark);

		if (mCarMark != null) {
			mCarMark.showInfo(point);
		}
		// 加定位
		if (mCurLocation != null) {
			point = locationToGeoPoint(mCurLocation);
			new OverlayItem(point, mObject.mHoldName, null);
		}

		mMapController.setCenter(point);
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					mCurLocation = location;
				}
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}
		};

		mPlayBackPos = new PlayBack();

		// mCarInfo is looked up here, so the handlers' setText calls need init() to have run.
		mCarInfo = (TextView) findViewById(R.id.CarInfo);
		mCarInfo.setText(String.format(NewMainActivity
				.getStringById(R.string.glxs), mObject.mObjectName,
				mObject.mStatusDes, mObject.mSpeed));
	}

	/**
	 * 更新车辆位置
	 */
	private void updateCarLocation() {
		// Creates the periodic thread on the first call and resumes it afterwards; resuming posts
		// updateTime message 1, which restarts the countdown.
		mOverlays.remove(mPopupOverlay);

		if (updateLocationThread == null) {
			updateLocationThread = new UpdateLocationThread(true);
			updateLocationThread.start();
		} else {
			updateLocationThread.myresume();
		}
	}

	// 自动更新车的位置的线程
	private UpdateLocationThread updateLocationThread;

	/**
	 * 自动更新车辆线程对象
	 */
	private class UpdateLocationThread extends Thread {
		/**
		 * Periodic refresh loop: fetch mObject, post message 1 on success, reset the countdown,
		 * sleep mUpdateTime, and repeat. A suspend or stop during the 15-second sleep takes effect
		 * at the next loop top.
		 */
		public boolean mStop;
		public boolean suspendFlag = false;
		public boolean mRunOnce;

		public UpdateLocationThread(boolean runOnce) {
			mRunOnce = runOnce;
		}

		/**
		 * Suspend and resume also post updateTime messages 2 and 1, so the countdown hides and
		 * shows along with the thread.
		 */
		public synchronized void mysuspend() {
			suspendFlag = true;
			updateTime.sendEmptyMessage(2);
		}

		public synchronized void myresume() {
			suspendFlag = false;
			notify();
			updateTime.sendEmptyMessage(1);
		}

		public synchronized void mystop() {
			mStop = true;
			notify();
		}

		@Override
		public void run() {
			while (!mStop) {
				while (suspendFlag && !mStop) {
					try {
						synchronized (this) {
							wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (mStop)
					break;
				if (NewMainActivity.sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					if (mUpdatePos.updateObjectData(mObject)) {
						mUpdateHanlder.sendEmptyMessage(1);
					}
				} else {
					if (mUpdatePos.updateObjectData1(mObject)) {
						mUpdateHanlder.sendEmptyMessage(1);
					}
				}
				// With a countdown task running, currenttime is set to 15 from this thread;
				// without one, message 1 creates the task. Either way the display restarts at 15
				// after each fetch, whether it succeeded or failed.
				if (task != null) {
					currenttime = 15;
				} else {
					updateTime.sendEmptyMessage(1);
				}

				try {
					sleep(mUpdateTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 立即刷新一次车的位置
	private class UpdateLocationThread1 extends Thread {
		@Override
		public void run() {
			// Runs one fetch. On success it posts message 1, resumes the periodic thread and stops
			// both playback threads; on failure nothing changes.
			if (NewMainActivity.sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				if (mUpdatePos.updateObjectData1(mObject)) {
					mUpdateHanlder.sendEmptyMessage(1);
					if (updateLocationThread != null) {
						updateLocationThread.myresume();
					}
					if (mPlayBackThread != null) {
						mPlayBackThread.mystop();
						mPlayBackThread = null;
						mStartPlayBack = false;
						btn_huifang.setEnabled(true);
					}
					if (chongxinPlayBackThread != null) {
						chongxinPlayBackThread.mystop();
						chongxinPlayBackThread = null;
						isChongXin = false;
					}
				}
			} else if (mUpdatePos.updateObjectData(mObject)) {
				mUpdateHanlder.sendEmptyMessage(1);
				if (updateLocationThread != null) {
					updateLocationThread.myresume();
				}
				if (mPlayBackThread != null) {
					mPlayBackThread.mystop();
					mPlayBackThread = null;
					mStartPlayBack = false;
					btn_huifang.setEnabled(true);
				}
				if (chongxinPlayBackThread != null) {
					chongxinPlayBackThread.mystop();
					chongxinPlayBackThread = null;
					isChongXin = false;
				}
			}
		}
	}

	private Handler mHandler = new Handler() {
		ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Message 0 dismisses the dialog that an earlier message 1 showed.
				progressDialog.dismiss();
			} else if (msg.what == 10) {
				// init() runs here on the UI thread once UpdatingThread has set mObject.
				init();
				if (!is_HuiFang) {
					updateCarLocation();
				}
			} else {
				progressDialog = ProgressDialog
						.show(ShowInMap.this, getResources().getString(
								R.string.qsh), getResources().getString(
								R.string.zzhqmbsj), false, true); // 这个取消会导致后台的还在运行，但是我界面看不到。
				progressDialog.setCanceledOnTouchOutside(false);
			}
		}
	};

	/**
	 * 输入回传参数
	 */
	private SendCommond sendCommond;

	/**
	 * Collects an interval and, for type 0, a count, then sends command code 3 to the device. Type
	 * 1 disables the count field and sends 0 as the count.
	 */
	private class InputBackParamDialog extends Dialog implements
			View.OnClickListener {
		private EditText mBackTimeEdit, mBackCountEdit;
		private Button mOk, mCancel;
		private int mType;

		public InputBackParamDialog(Context context) {
			super(context);
		}

		public void setType(int type) {
			mType = type;
			if (mType == 1) {

				mBackCountEdit.setEnabled(false);
			} else {
				mBackCountEdit.setEnabled(true);
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.inputcommond);
			setTitle(NewMainActivity.getStringById(R.string.qsrhccs));
			mBackTimeEdit = (EditText) findViewById(R.id.InputBackTime);
			mBackCountEdit = (EditText) findViewById(R.id.InputBackCount);

			mOk = (Button) findViewById(R.id.InputBackOk);
			mCancel = (Button) findViewById(R.id.InputBackCancel);
			mOk.setOnClickListener(this);
			mCancel.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.InputBackOk) {
				String backTime = mBackTimeEdit.getText().toString();
				String backCount = mBackCountEdit.getText().toString();

				// 对时间编辑框没值的时候
				if (backTime.equals("")) {
					// An empty interval, or an empty count with type 0, shows a toast and keeps
					// the dialog open.
					Toast.makeText(ShowInMap.this,
							ShowInMap.this.getResources().getString(R.string.hcjgbnwk),
							Toast.LENGTH_SHORT).show();
				} else if (mType == 0 && backCount.equals("")) {
					Toast.makeText(ShowInMap.this,
							ShowInMap.this.getResources().getString(R.string.hccsbnwk),
							Toast.LENGTH_SHORT).show();
				} else {
					if (mType == 0) {

						// Interval 30 and count 5 give "0,30,5", and type 1 with interval 30 gives
						// "1,30,0".
						sendCommond.SendCommondToDevice(mObject.mObjectID, 3,
								String.format("0,%s,%s", backTime, backCount));
					} else {
						sendCommond.SendCommondToDevice(mObject.mObjectID, 3,
								String.format("1,%s,0", backTime));
					}

					dismiss();
				}
			} else {
				dismiss();
			}
		}
	}

	/** 计时器组件 */
	private Timer timer = new Timer();
	/** 计时任务 */
	private TaskTimer task = null;

	/** 继承TimerTask并覆写run方法（在run方法中写需要计时的循环任务）——它已经实现了Runnable接口 */
	private class TaskTimer extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread, so it only posts a message; updateTime changes the
			// text on the UI thread.
			updateTime.sendEmptyMessage(0);
		}// 发送消息
	}

	/** 计时器 */
	private Handler updateTime = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			synchronized (this) // 防止更新不同步
			{
				// Message 0 counts down one second, 1 restarts at 15 and shows the counter, and 2
				// cancels the task and hides the counter.
				switch (msg.what) {
				// 倒计时减一秒
				case 0:
					// The count stops at 0 and stays there until a refresh resets it.
					if (currenttime > 0) {
						currenttime--;
					}
					tv_shuaixintime.setText(currenttime + "");
					break;
				case SHUAXIN:// 1
					if (task != null) {
						task.cancel();
						task = null;
					}
					ll_jishi.setVisibility(View.VISIBLE);
					currenttime = 15;
					// A cancelled TimerTask cannot be scheduled again, so each restart makes a new
					// one.
					task = new TaskTimer();
					timer.schedule(task, 1000, 1000);
					tv_shuaixintime.setText("15");
					break;
				case 2:
					if (task != null) {
						task.cancel();
						task = null;
					}
					ll_jishi.setVisibility(View.GONE);
					break;
				}
			}
		}
	};

	// 刷新倒计时的秒数
	private int currenttime = 15;

	// 回放的状态的传递
	private Bundle bundle;

	/**
	 * Fetches the track for one object and time range, then ticks the seek bar every sleeptime
	 * milliseconds until mStop is set. sleeptime is read on each pass, so the speed button takes
	 * effect on the next tick. Stop and suspend flags are checked only at the top of the loop, so
	 * a stop lands after the current sleep, or at once while paused.
	 */
	private class PlayBackThread extends Thread {
		public boolean mStop;
		public boolean suspendFlag = false;
		private String mObjectId, mStartTime, mEndTime;
		private int mSpeed;

		private ArrayList<PlayBackData> mPlayBackList;

		public PlayBackThread(String objectId, String startTime,
				String endTime, int speed) {
			mObjectId = objectId;
			mStartTime = startTime;
			mEndTime = endTime;
			mSpeed = speed;
		}

		public synchronized void mysuspend() {
			suspendFlag = true;
		}

		public synchronized void myresume() {
			suspendFlag = false;
			notify();
		}

		public synchronized void mystop() {
			mStop = true;
			notify();
		}

		@Override
		public void run() {
			// Messages 1 and 2 bracket the fetch with a progress dialog.
			mPlayHandler.sendEmptyMessage(1);
			if (NewMainActivity.sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				mPlayBackList = mPlayBackPos.getPlayBack(mObjectId, mStartTime,
						mEndTime, mSpeed);
			} else {
				mPlayBackList = mPlayBackPos.getPlayBack1(mObjectId, mStartTime,
						mEndTime, mSpeed);
			}
			mPlayHandler.sendEmptyMessage(2);
			// A null result posts message 6, which hides the controls; an empty list posts message
			// 4, which does the same and shows a no-data toast. Both leave countSeekMax at 0.
			if (mPlayBackList != null) {
				if (mPlayBackList.size() > 0) {
					countSeekMax = mPlayBackList.size();
					// Handing over the list resets mPlayCount to 0 and sets the bar's range.
					mPlayHandler.setPlayBackList(mPlayBackList);

					try {
						// Message 3 draws the whole track and shows the controls; the 2-second
						// sleep puts the first tick 2 s after that.
						mPlayHandler.sendEmptyMessage(3);
						sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					while (!mStop) {

						// The loop around wait() rechecks the flags after every wake-up. wait() and
						// notify() both need the thread's own monitor, which the synchronized
						// block and the synchronized myresume and mystop provide.
						while (suspendFlag && !mStop) {
							try {
								synchronized (this) {
									wait();
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						if (mStop)
							break;
						mPlayHandler.sendEmptyMessage(5);
						try {
							sleep(sleeptime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					countSeekMax = 0;
					mPlayHandler.sendEmptyMessage(4);
				}
			} else {
				countSeekMax = 0;
				mPlayHandler.sendEmptyMessage(6);
			}
		}
	}

	// 回放数据的总数
	private int countSeekMax = 0;
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// countSeekMax is 0 before a track loads and after an empty or failed fetch, so bar
			// movements then draw nothing.
			if (countSeekMax != 0) {
				// 当前所要回放的点
				mPlayCount = progress;
				mPlayHandler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

	};

	// 回放的handler
	private class PlayBackHandler extends Handler {
		private ArrayList<PlayBackData> mPlayBackList;

		private ArrayList<GeoPoint> mGeoPointList;
		private int mListCount;
		private ProgressDialog progressDialog;

		/**
		 * The bar maximum is the last index, so 20 points give 19. A single point still gets a
		 * maximum of 1, and case 0's index check ignores position 1.
		 */
		public void setPlayBackList(ArrayList<PlayBackData> playBackList) {
			mPlayBackList = playBackList;
			mGeoPointList = new ArrayList<GeoPoint>();
			mListCount = mPlayBackList.size();
			mPlayCount = 0;
			countSeekMax = mListCount;
			if (mListCount > 1) {
				seekbar.setMax(mListCount - 1);
			} else {
				seekbar.setMax(1);
			}
			seekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 显示当前回放的点
			case 0:
				// The progress text is 1-based, so index 4 of 20 gives "5/20", shown as the
				// marker's last info line.
				if (mPlayCount < mListCount) {
					huifang_jindu = String.valueOf(mPlayCount + 1) + "/"
							+ String.valueOf(mListCount);
					Log.i("huifang", huifang_jindu);
					PlayBackData data = mPlayBackList.get(mPlayCount);
					mCarInfo.setText(String.format(NewMainActivity
							.getStringById(R.string.glxs), mObject.mObjectName,
							data.GPSTime, data.Speed));
					double lon = Double.parseDouble(data.Lon);
					double lat = Double.parseDouble(data.Lat);
					GeoPoint geo = lonlatToGeoPoint(lon, lat);
					mGeoPointList.add(geo);
					// Keeps at most 15 recent points: the 16th add removes the oldest.
					if (mGeoPointList.size() >= 16) {
						mGeoPointList.remove(0);
					}

					mOverlays.remove(mCarMark);
					mCarMark.clearOverlay();
					mOverlays.remove(mCarInfoOverlay);

					updateCarMark(data.Direct);

					getObjectLonLat(data.Lon, data.Lat);
					// The marker sits 0.0001 degrees of latitude, about 11 m, south of the point
					// the map centres on.
					GeoPoint point = new GeoPoint(
							(int) ((mLat - 0.0001) * 1E6), (int) (mLon * 1E6));

					if (data.GPSFlag.contains("30")) {
						data.GPSFlag = "[GPS]";
					} else {
						data.GPSFlag = NewMainActivity
								.getStringById(R.string.jz);
					}
					// Playback mileage uses six decimals, unlike the two used by updateCarMark.
					DecimalFormat df = new DecimalFormat("#.######");
					String mMileage = "0.00";
					if (!"".equals(data.Mileage)) {
						try {
							double mileage = Double.parseDouble(data.Mileage);
							mMileage = df.format(mileage);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}

					String[] car_info = new String[] { mObject.mObjectName,
							data.Status,
							data.GPSTime + ", " + data.GPSFlag,
							data.RevTime,
							data.Speed
									+ "km/h,<font color='#0000aa'>里程: </font>"
									+ mMileage + "km", data.Lon, data.Lat,
							huifang_jindu };
					// Replaces the marker that updateCarMark just built with one carrying this
					// point's playback data.
					mCarMark = new Marker(mCarDrawable, mCarTapHandler,
							ShowInMap.this, car_info, mMapView);

					OverlayItem overlayitem = new OverlayItem(point, null, null);
					overlayitem.setMarker(mCarDrawable);
					mCarMark.addItem(overlayitem);

					if (mOverlays != null && mCarMark != null)
						mOverlays.add(mCarMark);

					if (popView.getVisibility() == View.VISIBLE) {
						mCarMark.showInfo(point);
					}

					if (mCommonds[0].equals(NewMainActivity
							.getStringById(R.string.cf))) {
						mCarInfoOverlay.setPosAndName(point,
								mObject.mObjectName + " [设防中]");
					} else {
						mCarInfoOverlay.setPosAndName(point,
								mObject.mObjectName);
					}
					mOverlays.add(mCarInfoOverlay);

					if (mMapController != null) {
						mMapController.setCenter(geo);
					}
					// 最后一个点时结束回放
					if (mPlayCount == mListCount - 1) {
						// At the last index, the playback thread and any restart thread stop and
						// the end address is looked up. mPlayCount stays at the last index, which
						// btn_startorstop uses to start over from 0.
						btn_startorstop
								.setBackgroundResource(R.drawable.btn_start_xml_bg);
						Toast
								.makeText(
										ShowInMap.this,
										ShowInMap.this
												.getResources()
												.getString(
														R.string.playbackover),
										Toast.LENGTH_SHORT).show();
						if (mPlayBackThread != null) {
							mPlayBackThread.mystop();
						}
						btn_huifang.setEnabled(true);
						is_pause = false;
						imageBtnUsable(true, false, false);
						// Only one address lookup runs at a time; onPostExecute clears the field
						// for the next one.
						if (asyncTaskShowInMapUpdateLocationMiaoShu == null) {
							asyncTaskShowInMapUpdateLocationMiaoShu = new AsyncTaskShowInMapUpdateLocationMiaoShu();
							asyncTaskShowInMapUpdateLocationMiaoShu
									.execute(new String[] { data.Lon,
											data.Lat });
						}

						if (chongxinPlayBackThread != null) {
							chongxinPlayBackThread.mystop();
						}
						mStartPlayBack = false;
						isChongXin = false;
					} else {
						// Advancing the index here makes the next message 5 move the bar one step.
						mPlayCount++;
					}

					mMapView.refresh();

				}
				break;
			case 1:

				progressDialog = ProgressDialog.show(ShowInMap.this, null,
						NewMainActivity.getStringById(R.string.zzhqgjsj), false,
						true); // 这个取消会导致后台的还在运行，但是我界面看不到。
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 2:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case 3:
				// Builds the full track with the same shift as the marker points, without the
				// 0.0001 latitude nudge.
				GeoPoint[] geoPoint = new GeoPoint[mListCount];
				for (int i = 0; i < mListCount; i++) {
					PlayBackData data = mPlayBackList.get(i);
					getObjectLonLat(data.Lon, data.Lat);
					GeoPoint point = new GeoPoint((int) (mLat * 1E6),
							(int) (mLon * 1E6));

					geoPoint[i] = point;
				}
				// 画出轨迹
				overlay = new MyNavigateOverlay(mMapView, geoPoint);
				list = mMapView.getOverlays();
				if (overlay != null && list != null) {
					list.add(overlay);
				}
				// 显示回放控制栏
				ll__buttom_menu.setVisibility(View.VISIBLE);
				// 当系统版本号小于14的时候
				if(NewMainActivity.sdkVersion<Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					// Below SDK 14, the first point is drawn directly when there is more than one
					// point; from SDK 14, the bar is set to 0 instead.
					if(countSeekMax > 1)
						mPlayHandler.sendEmptyMessage(0);
				}else{
					seekbar.setProgress(0);	
				}
				mMapView.postInvalidate();
				break;

			case 4:
				is_pause = false;
				ll__buttom_menu.setVisibility(View.GONE);
				if (chongxinPlayBackThread != null) {
					chongxinPlayBackThread.mystop();
				}
				if (mPlayBackThread != null) {
					mPlayBackThread.mystop();
				}
				btn_startorstop
						.setBackgroundResource(R.drawable.btn_start_xml_bg);
				Toast.makeText(ShowInMap.this, "此时间段无轨迹数据",
						Toast.LENGTH_SHORT).show();
				break;
			// Setting the progress fires onProgressChanged, which copies it into mPlayCount and
			// posts case 0. The playing threads therefore move the car only through the seek bar,
			// and a user drag jumps to the dragged index the same way. A bar already at 0 raises
			// no callback, so the first point is then drawn directly.
			case 5: // 推进时间轴
				// Example with three points. Tick 1 finds progress and index at 0, draws index 0
				// directly and leaves mPlayCount at 1. Tick 2 sets progress 1, whose callback
				// draws index 1 and leaves 2. Tick 3 sets progress 2, draws the last index and
				// ends playback.
				if (mPlayCount == 0 && seekbar.getProgress() == 0) {
					mPlayHandler.sendEmptyMessage(0);
				} else {
					seekbar.setProgress(mPlayCount);
				}
			break;
			case 6:
			// A failed fetch ends playback like message 4, but without the toast.
			is_pause = false;
			ll__buttom_menu.setVisibility(View.GONE);
			if (chongxinPlayBackThread != null) {
			chongxinPlayBackThread.mystop();
			}
			if (mPlayBackThread != null) {
			mPlayBackThread.mystop();
			}
			btn_startorstop.setBackgroundResource(R.drawable.btn_start_xml_bg);
			break;
			}

		}

	}

	// 回放计数器
	private int mPlayCount;
	/**
	 * Built as a field, so it is bound to the UI thread that constructs the activity.
	 */
	private PlayBackHandler mPlayHandler = new PlayBackHandler();

	private ChongxinPlayBackThread chongxinPlayBackThread;
	// 是否为重新播放
	private boolean isChongXin = false;

	// 重新播放的线程
	private class ChongxinPlayBackThread extends Thread {

		/**
		 * This thread posts message 5 every sleeptime ms over the track mPlayHandler already holds
		 * and fetches nothing. It therefore has points to show only after a PlayBackThread has
		 * delivered a track.
		 */
		public boolean cmStop;
		public boolean csuspendFlag = false;

		public synchronized void mysuspend() {
			csuspendFlag = true;
		}

		public synchronized void myresume() {
			csuspendFlag = false;
			notify();
		}

		public synchronized void mystop() {
			cmStop = true;
			notify();
		}

		@Override
		public void run() {
			while (!cmStop) {
				while (csuspendFlag && !cmStop) {
					try {
						synchronized (this) {
							wait();
						}
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}
				if (cmStop)
					break;
				mPlayHandler.sendEmptyMessage(5);
				try {
					sleep(sleeptime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}

	}

	// 底部菜单和周边弹窗的点击处理
	class BMenuOnClickListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_zbxx:// 判断的代码不够优化，所以还有可能造成错误的。
				// Opening the nearby panel ends any playback first.
				if (mPlayBackThread != null) {
					mPlayBackThread.mystop();
					mPlayBackThread = null;
					mStartPlayBack = false;
					btn_huifang.setEnabled(true);

				}

				if (chongxinPlayBackThread != null) {
					chongxinPlayBackThread.mystop();
					chongxinPlayBackThread = null;
					isChongXin = false;
				}
				zbss(v);
				break;
			case R.id.btn_xcdh:// 行车导航
				if (mPlayBackThread != null) {
					mPlayBackThread.mystop();
					mPlayBackThread = null;
					mStartPlayBack = false;
					btn_huifang.setEnabled(true);

				}
				if (chongxinPlayBackThread != null) {
					chongxinPlayBackThread.mystop();
					chongxinPlayBackThread = null;
					isChongXin = false;
				}

				if (ll__buttom_menu != null) {
					ll__buttom_menu.setVisibility(View.GONE);
				}

				// Leaving playback clears every overlay and restarts the periodic refresh and the
				// countdown.
				if (is_HuiFang) {
					mOverlays.clear();
					if (mPlayBackThread != null) {
						mPlayBackThread.mystop();
						mPlayBackThread = null;
						mStartPlayBack = false;
					}
					updateCarLocation();
					updateTime.sendEmptyMessage(1);
				}
				is_HuiFang = false;
				if (mObject != null) {
					try {
						clat = Double.parseDouble(mObject.mLat);
						clon = Double.parseDouble(mObject.mLon);
						carPos = lonlatToGeoPoint(clon, clat);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

				btn_zbxx.setBackgroundDrawable(null);
				btn_xcdh.setBackgroundResource(R.drawable.home_bg_s);
				btn_gjcx.setBackgroundDrawable(null);
				btn_xcjl.setBackgroundDrawable(null);
				String[] items = new String[] { "驾车", "步行", "公交" };
				new AlertDialog.Builder(ShowInMap.this).setTitle("操作提示")
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Routes run from my position to the car, using curPos from the
								// location listener and carPos from the latest car data.
								MKPlanNode start = new MKPlanNode();
								start.pt = curPos;
								MKPlanNode end = new MKPlanNode();
								end.pt = carPos;
								switch (which) {
								case 0:
									poiDialog = ProgressDialog
											.show(
													ShowInMap.this,
													null,
													"正在规划驾车路线", true,
													true); // 这个取消会导致后台的还在运行，但是我界面看不到。
									poiDialog.setCanceledOnTouchOutside(true);
									mMkSearch.setDrivingPolicy(0);
									// 驾车路线规划
									mMkSearch.drivingSearch(null, start, null,
											end);
									break;
								case 1:
									// 步行
									poiDialog = ProgressDialog
											.show(
													ShowInMap.this,
													null,
													"正在规划步行路线", true,
													true); // 这个取消会导致后台的还在运行，但是我界面看不到。
									poiDialog.setCanceledOnTouchOutside(true);

									// The walking search needs a non-empty start and end: the
									// start is PosOnlineApp.mCity and the end is an address looked
									// up for the last shifted coordinate in mLat/mLon. If either
									// is empty, a failure toast is shown.
									String startAddress = PosOnlineApp.mCity;

									String endAddress = Network2
											.getAddressByLatLngDB(mLat, mLon);

									if (!"".equals(startAddress)
											&& !"".equals(endAddress)) {
										mMkSearch.walkingSearch(startAddress,
												start, endAddress, end);
									} else {
										Toast
												.makeText(ShowInMap.this,
														"规划路线失败",
														Toast.LENGTH_SHORT)
												.show();
									}

									break;
								case 2:
									poiDialog = ProgressDialog
											.show(
													ShowInMap.this,
													null,
													"正在规划公交路线", true,
													true); // 这个取消会导致后台的还在运行，但是我界面看不到。
									poiDialog.setCanceledOnTouchOutside(true);
									// 公交路线
									mMkSearch.setTransitPolicy(4);
									String address = PosOnlineApp.mCity;
									if (!"".equals(address)) {
										mMkSearch.transitSearch(address, start,
												end);
									} else {
										Toast.makeText(ShowInMap.this,
												"规划路线失败", Toast.LENGTH_SHORT)
												.show();
									}

								}
							}
						}).setPositiveButton("使用百度导航",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// External navigation needs both positions.
										if (curPos == null) {
											Toast.makeText(ShowInMap.this,
													"未能获取到我的位置信息",
													Toast.LENGTH_SHORT).show();
										} else if (carPos == null) {
											Toast.makeText(ShowInMap.this,
													"未能获取车辆位置信息",
													Toast.LENGTH_SHORT).show();
										} else {
											startNavi(curPos, carPos);
										}

									}
								}).setNegativeButton("取消", null).create()
						.show();
				break;
			case R.id.btn_gjcx:// 轨迹查询的
				btn_zbxx.setBackgroundDrawable(null);
				btn_xcdh.setBackgroundDrawable(null);
				btn_gjcx.setBackgroundResource(R.drawable.home_bg_s);
				btn_xcjl.setBackgroundDrawable(null);
				// 停止刷新倒计时
				if (task != null) {
					task.cancel();
					task = null;
				}
				// Unlike btn_huifang, this path also stops the countdown and suspends the periodic
				// refresh before asking for a time range.
				ll_jishi.setVisibility(View.GONE);
				if (updateLocationThread != null) {
					updateLocationThread.mysuspend();
				}
				sleeptime = 2000;
				btn_sudu.setBackgroundResource(R.drawable.one_speed_xml_bg);
				tab22__buttom_menu.setVisibility(View.GONE);
				btn_jiankong
						.setBackgroundResource(R.drawable.imageviewer_btn_bg_d);
				btn_genzong
						.setBackgroundResource(R.drawable.imageviewer_btn_bg_d);
				btn_huifang
						.setBackgroundResource(R.drawable.imageviewer_btn_bg_n);
				if (mUpdateThread != null) {
					mUpdateThread.mystop();
					mStartAutoUpdate = false;
					if (glist != null && gOverlay != null) {
						glist.remove(gOverlay);
					}
				}
				if (list != null && overlay != null) {
					list.remove(overlay);
				}
				is_pause = false;
				is_HuiFang = true;
				imageBtnUsable(true, false, false);
				mInputTimeDialog.show();
				break;
			case R.id.btn_xcjl:
				if (ll__buttom_menu != null) {
					ll__buttom_menu.setVisibility(View.GONE);
				}

				if (is_HuiFang) {
					mOverlays.clear();
					if (mPlayBackThread != null) {
						mPlayBackThread.mystop();
						mPlayBackThread = null;
						mStartPlayBack = false;
					}
					updateCarLocation();
					updateTime.sendEmptyMessage(1);
				}
				if (mPlayBackThread != null) {
					mPlayBackThread.mystop();
					mPlayBackThread = null;
					mStartPlayBack = false;
					btn_huifang.setEnabled(true);
				}

				if (chongxinPlayBackThread != null) {
					chongxinPlayBackThread.mystop();
					chongxinPlayBackThread = null;
					isChongXin = false;
				}

				btn_zbxx.setBackgroundDrawable(null);
				btn_xcdh.setBackgroundDrawable(null);
				btn_gjcx.setBackgroundDrawable(null);
				btn_xcjl.setBackgroundResource(R.drawable.home_bg_s);
				is_HuiFang = false;
				// Opens MyLoveCarActivity with the extra ShowInMap set to true.
				Intent intent = new Intent();
				intent.setClass(ShowInMap.this, MyLoveCarActivity.class);
				intent.putExtra("ShowInMap", true);
				startActivity(intent);
				break;

			case R.id.iv_zhankai:
				if (popZBWindow.isShowing()) {
					popZBWindow.dismiss();
					btn_zbxx.setBackgroundDrawable(null);
					btn_xcdh.setBackgroundDrawable(null);
					btn_gjcx.setBackgroundDrawable(null);
					btn_xcjl.setBackgroundDrawable(null);
				}
				break;
			case R.id.ll_addoil:
				// Each row searches around the car with a fixed keyword and then closes the panel.
				getZBsearch("加油站");
				if (popZBWindow.isShowing()) {
					popZBWindow.dismiss();
					btn_zbxx.setBackgroundDrawable(null);
					btn_xcdh.setBackgroundDrawable(null);
					btn_gjcx.setBackgroundDrawable(null);
					btn_xcjl.setBackgroundDrawable(null);
				}
				break;
			case R.id.ll_tingchechang:
				getZBsearch("停车场");
				if (popZBWindow.isShowing()) {
					popZBWindow.dismiss();
					btn_zbxx.setBackgroundDrawable(null);
					btn_xcdh.setBackgroundDrawable(null);
					btn_gjcx.setBackgroundDrawable(null);
					btn_xcjl.setBackgroundDrawable(null);
				}
				break;
			case R.id.ll_baoyangdian:
				getZBsearch("保养店");
				if (popZBWindow.isShowing()) {
					popZBWindow.dismiss();
					btn_zbxx.setBackgroundDrawable(null);
					btn_xcdh.setBackgroundDrawable(null);
					btn_gjcx.setBackgroundDrawable(null);
					btn_xcjl.setBackgroundDrawable(null);
				}
				break;
			case R.id.ll_weixiudian:
				getZBsearch("维修店");
				if (popZBWindow.isShowing()) {
					popZBWindow.dismiss();
					btn_zbxx.setBackgroundDrawable(null);
					btn_xcdh.setBackgroundDrawable(null);
					btn_gjcx.setBackgroundDrawable(null);
					btn_xcjl.setBackgroundDrawable(null);
				}
				break;
			case R.id.ll_sis:
				getZBsearch("4S");
				if (popZBWindow.isShowing()) {
					popZBWindow.dismiss();
					btn_zbxx.setBackgroundDrawable(null);
					btn_xcdh.setBackgroundDrawable(null);
					btn_gjcx.setBackgroundDrawable(null);
					btn_xcjl.setBackgroundDrawable(null);
				}
				break;
			}

		}

	}

	/**
	 * 百度导航
	 * 
	 * @param curPos
	 * @param carPos
	 */

	public void startNavi(GeoPoint curPos, GeoPoint carPos) {
		List<PackageInfo> appList = Network.getAllApps(this);
		// 用来判断是否有百度地图
		boolean baiDuMap = false;
		// 百度地图的包名
		String baiDuMapBackage = "com.baidu.BaiduMap";
		// Scans every installed package for the map app's package name.
		for (int i = 0; i < appList.size(); i++) {
			PackageInfo pinfo = appList.get(i);
			if (pinfo.applicationInfo.packageName.equals(baiDuMapBackage)) {
				baiDuMap = true;
			}
		}

		lonlatToGeoPoint(carPos.getLongitudeE6() / 1E6, carPos
				.getLatitudeE6() / 1E6);

		if (baiDuMap) {
			Intent intent1 = null;
			// Coordinates go into an intent: URI in degrees, latitude first, so a latitudeE6 of
			// 40500000 becomes 40.5.
			try {
				// 以我当前的位置为起点驾车导航到车辆位置
				intent1 = Intent
						.getIntent("intent://map/direction?"
								+ "origin=latlng:"
								+ curPos.getLatitudeE6() / 1E6
								+ ","
								+ curPos.getLongitudeE6()
								/ 1E6
								+ "|name:我的位置&destination=latlng:"
								+ carPos.getLatitudeE6()
								/ 1E6
								+ ","
								+ carPos.getLongitudeE6()
								/ 1E6
								+ "|name:车辆位置&"
								+"mode=driving&"
								+ "src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
				startActivity(intent1);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		} else {
			new AlertDialog.Builder(ShowInMap.this).setTitle("提示")
					.setMessage("该操作需安装百度地图").setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		}
	}

	/**
	 * Address result shared between doInBackground and onPostExecute; onPreExecute clears it, so
	 * "" means no address was found.
	 */
	private String newPos = "";
	/**
	 * Six decimals for the coordinate fallback text.
	 */
	private DecimalFormat df = new DecimalFormat("#.######");

	/**
	 * 查询回放终点的地址
	 */
	public class AsyncTaskShowInMapUpdateLocationMiaoShu extends
			AsyncTask<String, Integer, Void> {
		// The point looked up, whose coordinates show when no address is found.
		private String[] mLonLat;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the location text on mCarMark and shows its progress bar while the lookup
			// runs.
			newPos = "";
			if (mCarMark.car_location != null)
				mCarMark.car_location.setVisibility(View.GONE);
			if (mCarMark != null && mCarMark.my_progressBar != null) {
				mCarMark.my_progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			// Kept for the coordinate fallback in onPostExecute.
			mLonLat = params;
			int[] location = new int[2];
			// Coordinates that do not parse leave {0, 0} as the query point.
			try {
				location = lonlatToGeoPoint2(Double.parseDouble(params[0]),
						Double.parseDouble(params[1]));

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// The query takes the integer pair from lonlatToGeoPoint2, longitude first.
			String url = String.format(
					"http://rgc.vip.51ditu.com/rgc?pos=%d,%d&type=1",
					location[0], location[1]);
			String temp = Network2.getText(url);
			// An empty reply falls back to Marker4.GetAddr with the raw strings. A non-empty reply
			// without the msg tags gives no address and no fallback.
			if (!temp.equals("")) {
				// 从返回值中过滤出地址
				int iPos1 = temp.indexOf("<msg>") + "<msg>".length();
				// indexOf returns -1 for a missing tag, which makes iPos1 equal 4, and the > 4
				// check rejects that. For "<r><msg>X</msg>" the tag is at 3, so iPos1 is 8, iPos2
				// is 9, and the address is "X".
				int iPos2 = temp.indexOf("</msg>", iPos1);
				if (iPos1 > 4 && iPos2 > -1) {
					newPos = (temp.substring(iPos1, iPos2));
				}
			} else {
				// 调用百度的
				String str_address = Marker4.GetAddr(params[0], params[1]);
				if (!"".equals(str_address)) {
					newPos = str_address;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mCarMark != null) {
				if (mCarMark.car_location != null)
					mCarMark.car_location.setVisibility(View.VISIBLE);
				if (mCarMark.my_progressBar != null) {
					mCarMark.my_progressBar.setVisibility(View.GONE);
				}
				// Without an address, the marker shows the point's coordinates to six decimals.
				if ("".equals(newPos)) {// 坐标
					try {
						mCarMark.car_location.setText("" + df.format(Double.parseDouble(mLonLat[0])) + ","
										+ df.format(Double.parseDouble(mLonLat[1])));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

				} else {
					// 设置为具体的位置
					if (mCarMark.car_location != null)
						mCarMark.car_location.setText(newPos);

					mCarMark.newPos = newPos;
				}
			}
			// Clearing the field lets the next end of playback start a new lookup.
			if (asyncTaskShowInMapUpdateLocationMiaoShu != null) {
				asyncTaskShowInMapUpdateLocationMiaoShu = null;
			}
		}
	}

	// 定义一个全局的异步任务更新地址
	private AsyncTaskShowInMapUpdateLocationMiaoShu asyncTaskShowInMapUpdateLocationMiaoShu;

	private void initmSearch() {
		// Registers one listener for all map search results; every handled result dismisses
		// poiDialog, on success and on failure.
		mMkSearch.init(app.mBMapMan, new MKSearchListener() {
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// 错误号可参考MKEvent中的定义
				if (error == 0 && res != null) {
					// A POI result hides the car's info view and replaces the previous POI layer
					// with one centred on carPos.
					popView.setVisibility(View.GONE);
					if (poiOverlay != null) {
						mMapView.getOverlays().remove(poiOverlay);
					}
					poiOverlay = new PoiOverlaySearchShowInMap(ShowInMap.this,
							mMapView, carPos, myAdressposView,
							res.getAllPoi());
					poiOverlay.setData(res.getAllPoi());
					mMapView.getOverlays().add(poiOverlay);

					mMapView.refresh();
					if (poiDialog != null) {
						poiDialog.dismiss();
					}
				} else {
					Toast.makeText(ShowInMap.this, "抱歉，未找到结果",
							Toast.LENGTH_LONG).show();
					if (poiDialog != null) {
						poiDialog.dismiss();
					}
				}
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
				// Any earlier driving, transit or walking layer is removed first, so only the
				// newest route shows.
				if (error == 0 && res != null) {
					// 路线覆盖物
					if (roverlay != null) {
						mMapView.getOverlays().remove(roverlay);
					}
					if (transitOverlay != null) {
						mMapView.getOverlays().remove(transitOverlay);
					}
					if (walkoverlay != null) {
						mMapView.getOverlays().remove(walkoverlay);
					}
					transitOverlay = new TransitOverlay(ShowInMap.this, mMapView);
					// Transit shows the whole first plan; walking and driving show the first route
					// of the first plan and zoom to 17.
					transitOverlay.setData(res.getPlan(0));
					// 添加路线图层
					mMapView.getOverlays().add(transitOverlay);
					// 执行刷新使生效
					mMapView.invalidate();
					// 移动到起始点
					mMapView.getController().setCenter(res.getStart().pt);
					// The map centres on the route's start.
					mMapView.refresh();
					if (poiDialog != null) {
						poiDialog.dismiss();
					}
				} else {
					Toast.makeText(ShowInMap.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					if (poiDialog != null) {
						poiDialog.dismiss();
					}
				}
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
				if (error == 0 && res != null) {
					// 路线覆盖物
					if (roverlay != null) {
						mMapView.getOverlays().remove(roverlay);
					}
					if (transitOverlay != null) {
						mMapView.getOverlays().remove(transitOverlay);
					}
					if (walkoverlay != null) {
						mMapView.getOverlays().remove(walkoverlay);
					}
					walkoverlay = new RouteOverlay(ShowInMap.this, mMapView);
					// 此处仅展示一个方案
					walkoverlay.setData(res.getPlan(0).getRoute(0));
					// 添加路线图层
					mMapView.getOverlays().add(walkoverlay);
					// 刷新地图使生效
					mMapView.invalidate();
					if (mMapController != null) {
						mMapController.setZoom(17);
					}
					// 移动到起始点
					mMapView.getController().setCenter(res.getStart().pt);
					mMapView.refresh();
					if (poiDialog != null) {
						poiDialog.dismiss();
					}
				} else {
					Toast.makeText(ShowInMap.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					if (poiDialog != null) {
						poiDialog.dismiss();
					}
				}
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
			}

			// 驾车路线规划
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {

				// 错误号可参考MKEvent中的定义
				if (error == 0 && res != null) {
					popView.setVisibility(View.GONE);
					// 路线覆盖物
					if (roverlay != null) {
						mMapView.getOverlays().remove(roverlay);
					}
					if (transitOverlay != null) {
						mMapView.getOverlays().remove(transitOverlay);
					}
					if (walkoverlay != null) {
						mMapView.getOverlays().remove(walkoverlay);
					}
					roverlay = new RouteOverlay(ShowInMap.this, mMapView);
					// 此处仅展示一个方案
					roverlay.setData(res.getPlan(0).getRoute(0));
					// 添加路线图层
					mMapView.getOverlays().add(roverlay);
					// 刷新地图使生效
					mMapView.invalidate();
					if (mMapController != null) {
						mMapController.setZoom(17);
					}
					// 移动到起始点
					mMapView.getController().setCenter(res.getStart().pt);
					mMapView.refresh();
					if (poiDialog != null) {
						poiDialog.dismiss();
					}
				} else {
					Toast.makeText(ShowInMap.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					if (poiDialog != null) {
						poiDialog.dismiss();
					}
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {
			}
		});
	}

	// 定位相关状态
	boolean isRequest = false;//是否手动触发请求定位
	boolean isFirstLoc = true;//是否首次定位
	/**
	 * Set in onDestroy; the listener ignores location results once it is true.
	 */
	boolean isLocationClientStop = false;//是否停止定位

	LocationClient mLocClient;// 定位服务主程序类
	/**
	 * One shared object: the listener overwrites its fields in place, and the own-position layer
	 * shows it.
	 */
	LocationData locData = null;// 定位的数据，可用于 MyLocationOverlay 中
	public MyLocationListenner myListener = new MyLocationListenner();

	private void initDingWei() {
		// 定位初始化
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		// The listener is registered before start().
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps开关
		option.setCoorType("bd09ll"); //设置坐标类型
		// GPS is on, coordinates come back as bd09ll, and a new location is requested every 10000
		// ms.
		option.setScanSpan(10000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		myLocationOverlay = new locationOverlay(mMapView);

		// 设置定位数据
		myLocationOverlay.setData(locData);
		// 添加定位图层
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		myLocationOverlay.isCompassEnable();
		// 修改定位数据后刷新图层生效
		mMapView.refresh();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Ignores empty results and any that arrive after onDestroy.
			if (location == null || isLocationClientStop)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			Marker4.rLon = locData.longitude;
			Marker4.rLat = locData.latitude;
			locData.accuracy = location.getRadius();
			// 此处可以设置 locData的方向信息, 如果定位 SDK 未返回方向信息，用户可以自己实现罗盘功能添加方向信息。
			locData.direction = location.getDirection();
			// 我的当前位置
			curPos = new GeoPoint((int) (locData.latitude * 1e6),
					(int) (locData.longitude * 1e6));
			// curPos is built from these coordinates directly, without the MapOffset shift applied
			// to car positions.
			myLocationOverlay.setData(locData);

			mMapView.refresh();
			// 是手动请求还是首次定位
			if (isRequest || isFirstLoc) {
				// A manual request counts as served by the next result.
				isRequest = false;
			}
			
			isFirstLoc = false;
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 我的位置图层
	 */
	public class locationOverlay extends MyLocationOverlay {

		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		/**
		 * Shows the info window for the current fix once init() has made its marker; returning
		 * false leaves the tap unconsumed.
		 */
		@Override
		protected boolean dispatchTap() {
			// curPos is rebuilt from locData on each tap, so it matches the layer's latest
			// position.
			curPos = new GeoPoint((int) (locData.latitude * 1e6),
					(int) (locData.longitude * 1e6));
			if (mMyPosMark != null)
				mMyPosMark.mAccuracy = (int) myLocationOverlay.getMyLocation().accuracy;
			// mMyPosMark exists only after init(), so taps before that show nothing.
			if (curPos != null && mMyPosMark != null) {
				mMyPosMark.showInfo(curPos, true);
			}
			// 点击我的位置时显示信息窗
			return false;
		}
	}
}
