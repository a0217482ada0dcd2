/*
 * Runs the home screen: a pull-to-refresh scroll view holding the current vehicle's details, an
 * auto-advancing image pager, a date panel and a three-day weather strip, with taps routed to
 * other screens. onCreate inflates the content, wires clicks and the date, then starts
 * AyncGetCarInfo, the map-offset task, the location client and the pager, in that order. Vehicle
 * data is read from the static mObjectData, and failure text goes into the static reason;
 * background tasks and threads report back through getCarHandler, mHandler and mSingleHandler,
 * which update views on the main thread. A timer thread and viewHandler share currIndex and
 * countviewpager to turn pages every five seconds, pausing while the pager is touched. Any message
 * on handlerWeather, which is handed to the application object, starts AsyncGetWeather for
 * PosOnlineApp.mCity.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.AdvertisementImageData;
import com.android.manbu.baidu.AsyncImageLoader;
import com.android.manbu.baidu.GetAddressInfo;
import com.android.manbu.baidu.HuoDongImageLoader;
import com.android.manbu.baidu.MapOffset;
import com.android.manbu.baidu.ObjectData;
import com.android.manbu.baidu.ObjectList;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.prilalio.posonline.baidu.weatherforecast.GetWeather;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import me.maxwin.view.XScrollView;

/**
 * The activity is its own click listener; setStup registers it on the tappable views and onClick
 * dispatches on the view id.
 */
public class HomeActivity extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate. loadImageView is static and passes this to AsyncImageLoader, so it can only
	 * be used once onCreate has run.
	 */
	private static HomeActivity context;
	View view;
	static LocationClient mLocClient;
	private ImageView iv_wzfw;
	private ImageView iv_wzcx;
	private ImageView iv_ssfw;
	private ImageView iv_xxtx;
	private static ImageView iv_fwnum;
	private static ImageView iv_msgnum;
	private static ImageView iv_caricon;
	private LinearLayout ll_weatherload;
	private LinearLayout ll_weatherloaderror;
	/**
	 * rl_noobdview and rl_obdview are shown one at a time; the choice depends on whether
	 * mObjectData.IsOBD parses to a number above -1.
	 */
	private static RelativeLayout rl_noobdview;
	private static RelativeLayout rl_obdview;

	private static TextView tv_objectname;
	private static TextView tv_guzhang;
	private static TextView tv_pingping;
	private static TextView tv_gradenumber;
	private static TextView tv_noobjectname;
	private static TextView tv_zlc;
	private static TextView tv_isonline;
	private static TextView tv_servicetime;

	private static XScrollView mScrollView;

	private RelativeLayout rl_top;
	private RelativeLayout rl_layout;
	private ImageButton ib_liebiao;
	private ImageView iv_rightfunc;
	private ViewPager viewPager;
	public String[] mTextviewArray = { "体检", "行程", "故障", "保养", "4S" };

	private TextView tv_xichezhishu;
	private TextView tv_xxqk;
	private ImageView iv_tianqi_1;
	private TextView tv_wendu_1;
	private ImageView iv_tianqi_2;
	private TextView tv_wendu_2;
	private ImageView iv_tianqi_3;
	private TextView tv_wendu_3;

	private static TextView tv_clocation;
	private TextView tv_year;
	private TextView tv_month;
	private TextView tv_week;
	private ImageView iv_calendar;

	private LinearLayout ll_info;

	// 展示信息导航ViewPager
	private List<View> views;
	private LayoutInflater layoutInflater;
	private TextView tv_imagetitle;
	private ImageView iv_index_1;
	private ImageView iv_index_2;
	private ImageView iv_index_3;
	private ImageView iv_index_4;
	private ImageView iv_index_5;

	/**
	 * Page count of the current adapter. The timer and onPageSelected wrap page indexes with it,
	 * and AyncGetCarInfo wraps CheKuangActivity.currIndex with it. It starts at 5 and is reset
	 * whenever an adapter is built.
	 */
	private static int countviewpager = 5;
	/**
	 * Written by the pager's touch listener on the main thread and read by the timer thread, hence
	 * volatile; false pauses page turns while a finger is down or moving.
	 */
	private volatile boolean isContinue = true;
	private Thread timeQie;
	private int offset = 0;
	private int bmpW;
	/**
	 * Index of the page shown or about to be shown. The timer thread advances it and
	 * onPageSelected overwrites it with the page the user reached, so automatic turns continue
	 * from wherever the user left off.
	 */
	private volatile int currIndex = 0;
	private AtomicInteger what = new AtomicInteger(0);

	public static ObjectList mObjectList;
	/**
	 * Current vehicle, static so other screens can reach it; CheKuangActivity's title is set from
	 * its name. Null means no vehicle is loaded, and most tap handlers then show a toast instead
	 * of opening a screen.
	 */
	public static ObjectData mObjectData;
	public static AyncGetCarInfo ayncGetCarInfo;
	private CheckMyCar checkMyCar;
	Intent intent = new Intent();
	private static NumberFormat nf;

	/**
	 * City name with any trailing 市 removed by getWeather. AsyncGetWeather fetches for it and the
	 * tv_xxqk tap passes it to XianXingActivity.
	 */
	public static String city = "";
	/**
	 * Top bar height, copied from rl_top's layout params in findViewId; 40 is only the value
	 * before that runs.
	 */
	public static int height = 40;
	private ArrayList<HashMap<String, Object>> weatherlist;
	private static Bitmap bmMsgNum;

	/**
	 * Text of the Reason entry from the last failed request. It is written on a background thread
	 * and shown later in a toast by onPostExecute or a handler.
	 */
	private static String reason = "";
	private SharedPreferences sp;
	/**
	 * Static so the static AyncGetCarInfo can save the loaded vehicle id; it edits the "user"
	 * preferences opened in onCreate.
	 */
	private static SharedPreferences.Editor editor;

	private Date date;

	public static int year;
	public static int month;
	public static int day;
	private String thisday;
	private SimpleDateFormat df;
	/**
	 * Timestamp format for the scroll view's last-refresh label, used from static code as well as
	 * from onLoad.
	 */
	private static SimpleDateFormat xdf;

	/**
	 * True once a weather fetch has filled the strip; the iv_calendar tap retries only while it is
	 * false.
	 */
	private boolean isLoadWeather = false;
	private boolean isXianxing;

	private static AsyncImageLoader asyncImageLoader;

	AsyncGetAdressBylatLon adressBylatLon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_kuangjian);
		sp = getSharedPreferences("user", MODE_PRIVATE);
		editor = sp.edit();
		df = new SimpleDateFormat("yyyy-MM-dd");
		xdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		nf = NumberFormat.getNumberInstance(Locale.CHINA);
		nf.setMaximumFractionDigits(1);
		bmMsgNum = BitmapFactory.decodeResource(getResources(),
				R.drawable.shuzi_bg);
		// Inflated without a parent. findViewId reads most widgets from it, and init later hands
		// it to the scroll view as its content.
		view = LayoutInflater.from(this).inflate(R.layout.home_activity, null);
		findViewId();
		setStup();
		init();
		// Must be set before any AyncGetCarInfo finishes, because its onPostExecute calls
		// loadImageView, which uses this static reference.
		context = this;
		mObjectList = new ObjectList();
		ayncGetCarInfo = new AyncGetCarInfo();
		// Requests the vehicle whose id was last saved under cobjectid, with an empty default when
		// none has been saved.
		ayncGetCarInfo.execute(sp.getString("cobjectid", ""));
		adressBylatLon = new AsyncGetAdressBylatLon();
		adressBylatLon.execute();
		initLocation();
		loadDZViewPager();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Most widgets come from the inflated view, but mScrollView, rl_top, ib_liebiao and
	 * iv_rightfunc are looked up in the activity layout set in onCreate. The two count badges
	 * start hidden.
	 */
	private void findViewId() {
		mScrollView = (XScrollView) findViewById(R.id.xListView);
		ll_weatherload = (LinearLayout) view.findViewById(R.id.ll_weatherload);
		ll_weatherloaderror = (LinearLayout) view
				.findViewById(R.id.ll_weatherloaderror);
		iv_wzfw = (ImageView) view.findViewById(R.id.iv_wzfw);
		iv_wzcx = (ImageView) view.findViewById(R.id.iv_wzcx);
		iv_ssfw = (ImageView) view.findViewById(R.id.iv_ssfw);
		iv_xxtx = (ImageView) view.findViewById(R.id.iv_xxtx);
		iv_fwnum = (ImageView) view.findViewById(R.id.iv_fwnum);
		iv_msgnum = (ImageView) view.findViewById(R.id.iv_msgnum);
		iv_fwnum.setVisibility(View.GONE);
		iv_msgnum.setVisibility(View.GONE);
		rl_noobdview = (RelativeLayout) view.findViewById(R.id.rl_noobdview);
		rl_obdview = (RelativeLayout) view.findViewById(R.id.rl_obdview);
		tv_noobjectname = (TextView) view.findViewById(R.id.tv_noobjectname);
		tv_zlc = (TextView) view.findViewById(R.id.tv_zlc);
		tv_isonline = (TextView) view.findViewById(R.id.tv_isonline);
		tv_servicetime = (TextView) view.findViewById(R.id.tv_servicetime);

		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		// This is the height as declared in the layout params, so a match_parent or wrap_content
		// height yields that negative constant rather than a pixel size.
		height = rl_top.getLayoutParams().height;
		ib_liebiao = (ImageButton) findViewById(R.id.ib_liebiao);
		iv_rightfunc = (ImageView) findViewById(R.id.iv_rightfunc);
		viewPager = (ViewPager) view.findViewById(R.id.vPager);
		tv_xichezhishu = (TextView) view.findViewById(R.id.tv_xichezhishu);
		tv_xxqk = (TextView) view.findViewById(R.id.tv_xxqk);
		iv_tianqi_1 = (ImageView) view.findViewById(R.id.iv_tianqi_1);
		tv_wendu_1 = (TextView) view.findViewById(R.id.tv_wendu_1);
		iv_tianqi_2 = (ImageView) view.findViewById(R.id.iv_tianqi_2);
		tv_wendu_2 = (TextView) view.findViewById(R.id.tv_wendu_2);
		iv_tianqi_3 = (ImageView) view.findViewById(R.id.iv_tianqi_3);
		tv_wendu_3 = (TextView) view.findViewById(R.id.tv_wendu_3);
		tv_clocation = (TextView) view.findViewById(R.id.tv_clocation);
		tv_year = (TextView) view.findViewById(R.id.tv_year);
		tv_month = (TextView) view.findViewById(R.id.tv_month);
		tv_week = (TextView) view.findViewById(R.id.tv_week);
		iv_calendar = (ImageView) view.findViewById(R.id.iv_calendar);
		tv_objectname = (TextView) view.findViewById(R.id.tv_objectname);
		tv_guzhang = (TextView) view.findViewById(R.id.tv_guzhang);
		tv_pingping = (TextView) view.findViewById(R.id.tv_pingping);
		tv_gradenumber = (TextView) view.findViewById(R.id.tv_gradenumber);
		iv_caricon = (ImageView) view.findViewById(R.id.iv_caricon);
		ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
	}

	/**
	 * Startup version of the ad pager: five built-in images, one dot per page, the touch listener
	 * and the page timer. loadViewPager rebuilds the same pager from downloaded ad data.
	 */
	private void loadDZViewPager() {
		tv_imagetitle = (TextView) view.findViewById(R.id.tv_imagetitle);
		iv_index_1 = (ImageView) view.findViewById(R.id.iv_index_1);
		iv_index_2 = (ImageView) view.findViewById(R.id.iv_index_2);
		iv_index_3 = (ImageView) view.findViewById(R.id.iv_index_3);
		iv_index_4 = (ImageView) view.findViewById(R.id.iv_index_4);
		iv_index_5 = (ImageView) view.findViewById(R.id.iv_index_5);

		views = new ArrayList<View>();
		layoutInflater = getLayoutInflater();

		img1 = new ImageView(this);
		img1.setBackgroundResource(R.drawable.ad_max1);
		img2 = new ImageView(this);
		img2.setBackgroundResource(R.drawable.ad_max2);
		img3 = new ImageView(this);
		img3.setBackgroundResource(R.drawable.ad_max3);
		img4 = new ImageView(this);
		img4.setBackgroundResource(R.drawable.ad_max4);
		img5 = new ImageView(this);
		img5.setBackgroundResource(R.drawable.ad_max5);

		views.add(img1);
		views.add(img2);
		views.add(img3);
		views.add(img4);
		views.add(img5);
		iv_index_1.setVisibility(View.VISIBLE);
		iv_index_2.setVisibility(View.VISIBLE);
		iv_index_3.setVisibility(View.VISIBLE);
		iv_index_4.setVisibility(View.VISIBLE);
		iv_index_5.setVisibility(View.VISIBLE);
		// countviewpager must equal the number of pages, because advancePageAndWait and onPageSelected
		// wrap the index with it. With five pages the index runs 0 to 4.
		countviewpager = views.size();
		viewPager.setAdapter(new MyPagerAdapter(views));
		viewPager.setCurrentItem(0);
		// currIndex is 0 on first use, so the first dot is marked to match setCurrentItem(0)
		// above.
		changeImage(currIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Pauses the timer while a finger is down or moving and resumes it on release or any other
		// action, so an automatic turn does not fight a swipe.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}
				// Returning false leaves the event to the pager itself, so swiping still works
				// while the timer is paused.
				return false;
			}
		});
		// The null check keeps a single timer thread for the activity even when the pager is
		// rebuilt later.
		if (timeQie == null) {
			// 启动消息循环的线程，5秒切换一次Viewpager中的界面.
			timeQie = new Thread(new Runnable() {
				@Override
				public void run() {
					// The loop ends only once the thread is interrupted, which onDestroy does. The
					// current index is sent before it is advanced, so page 0 shows at once and
					// page 1 five seconds later.
					while (!Thread.currentThread().isInterrupted()) {
						if (isContinue) {
							viewHandler.sendEmptyMessage(currIndex);
							advancePageAndWait();
						}
					}
				}
			});
			timeQie.start();
		}
	}

	/**
	 * Page views, static so that the ViewHolder classes can copy them in their field initialisers.
	 */
	static ImageView img1, img2, img3, img4, img5;

	/**
	 * The message's what field is the page index chosen on the timer thread; the page change
	 * itself is done here on the main thread, where ViewPager must be updated.
	 */
	private final Handler viewHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	/**
	 * Static so the static getInfo can start it. It loads the vehicle for the given object id in
	 * the background, then fills the vehicle panel, saves the id, starts an address lookup and
	 * refreshes CheKuangActivity on the main thread.
	 */
	private static class AyncGetCarInfo extends
			AsyncTask<String, Void, Boolean> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// The progress dialog is skipped when either NewMainActivity flag is set; both flags
			// are then cleared, so only the first run after a flag is set goes without a dialog.
			if (!NewMainActivity.isChaKanNewMsg && !NewMainActivity.isFirstLoad) {
				progressDialog = ProgressDialog.show(NewMainActivity.context,
						"", "正在获取数据...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
			}
			NewMainActivity.isChaKanNewMsg = false;
			NewMainActivity.isFirstLoad = false;
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// A Result entry of "0" means failure and sends the Reason text to the toast; success
			// also needs mObjectData to be non-null at this point.
			Bundle bundle = ObjectList.getMyCarInfo(params[0]);
			if (!bundle.getString("Result").equals("0")
					&& mObjectData != null) {
				ShowInMap.mObject = mObjectData;
				return true;
			} else {
				reason = bundle.getString("Reason");
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// progressDialog stays null when onPreExecute skipped the dialog, hence the check.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result) {
				if (mObjectData != null) {
					// Saves the loaded id so the next onCreate asks for the same vehicle.
					editor.putString("cobjectid", mObjectData.mObjectID);
					editor.commit();
					// A parse failure leaves -1, which picks the second layout. For example "0"
					// gives 0, which is above -1, so the OBD panel is shown; "abc" gives -1 and
					// the mileage panel is shown.
					int isOBD = -1;
					try {
						isOBD = Integer.parseInt(mObjectData.IsOBD);
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
					}
					if (isOBD > -1) {
						rl_noobdview.setVisibility(View.GONE);
						rl_obdview.setVisibility(View.VISIBLE);
						tv_objectname.setText(mObjectData.mObjectName);
						// An empty accident count or grade index is shown as "-".
						tv_guzhang
								.setText(mObjectData.mAccidentNum.equals("") ? "-"
										: mObjectData.mAccidentNum);
						tv_pingping
								.setText((mObjectData.mObjectType + " " + mObjectData.mVehicleStyle)
										.equals("") ? "-"
										: mObjectData.mObjectType + " "
												+ mObjectData.mVehicleStyle);
						tv_gradenumber
								.setText(mObjectData.mVehicleIndex.equals("") ? "-"
										: mObjectData.mVehicleIndex);
						loadImageView(mObjectData.mBrandImg);
						if (CheKuangActivity.tv_title != null) {
							CheKuangActivity.tv_title
									.setText(HomeActivity.mObjectData.mObjectName);
						}
					} else {
						rl_noobdview.setVisibility(View.VISIBLE);
						rl_obdview.setVisibility(View.GONE);
						tv_noobjectname.setText(mObjectData.mObjectName);
						loadImageView(mObjectData.mBrandImg);
						try {
							// nf uses Locale.CHINA with at most one fraction digit, so "12345.67"
							// shows as "12,345.7Km"; text that is not a number is shown raw with
							// "Km" appended.
							float melige = Float.parseFloat(mObjectData.SumMileage);
							tv_zlc.setText(nf.format(melige) + "Km");
						} catch (NumberFormatException e) {
							e.printStackTrace();
							tv_zlc.setText(mObjectData.SumMileage + "Km");
						}
						// Only the part before the first space is kept, so "a b" shows as "a"; an
						// empty StopTime shows "--" here.
						if (!mObjectData.StopTime.equals("")) {
							String[] timem = mObjectData.StopTime.split(" ");
							if (timem.length > 0) {
								tv_servicetime.setText(timem[0]);
							} else {
								tv_servicetime.setText(mObjectData.StopTime);
							}
						} else {
							tv_servicetime.setText("--");
						}
						tv_isonline.setText(mObjectData.Status);
					}

					// GetAddressInfo reports to getCarHandler, whose case 3 writes the resolved
					// address into tv_clocation; unparsable coordinates put the failure text there
					// instead.
					try {
						double lat_0 = Double.parseDouble(mObjectData.mLat);
						double lon_0 = Double.parseDouble(mObjectData.mLon);
						getAddressInfo = new GetAddressInfo(lat_0, lon_0,
								getCarHandler);
						getAddressInfo.start();
					} catch (NumberFormatException e) {
						e.printStackTrace();
						tv_clocation.setText("未能获取到车辆位置信息");
					}
				} else {
					tv_clocation.setText("未能获取到车辆位置信息");
				}
				mScrollView.setRefreshTime(xdf.format(new Date()));
				// When the CheKuang screen is loaded, its index is wrapped by this pager's page
				// count before updateInfo, so with five pages an index of 7 becomes 2.
				if (CheKuangActivity.isHasCheKuangLoad) {
					int index = CheKuangActivity.currIndex % countviewpager;
					CheKuangActivity.updateInfo(index);
				}
			} else {
				// On failure only the Reason text from doInBackground is shown; the vehicle views
				// keep their previous content.
				Toast.makeText(NewMainActivity.context, reason,
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Requests a check for the given object id on its own thread and reports to mHandler: 6 before
	 * the request, then 5 with reason set on failure, or 7 carrying the BDCount value under
	 * "count".
	 */
	private class CheckMyCar extends Thread {
		public String objectid;

		public CheckMyCar(String objectid) {
			this.objectid = objectid;
		}

		@Override
		public void run() {
			mHandler.sendEmptyMessage(6);
			Bundle bundle = ObjectList.startCheckForCar(objectid);
			if (bundle.getString("Result").equals("0")) {
				reason = bundle.getString("Reason");
				mHandler.sendEmptyMessage(5);
			} else {
				Message msg = new Message();
				msg.what = 7;
				Bundle mbundle = new Bundle();
				int count = 0;
				// An unparsable BDCount is sent as 0.
				try {
					count = Integer.parseInt(bundle.getString("BDCount"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				mbundle.putInt("count", count);
				msg.setData(mbundle);
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Each ViewHolder copies one static page view when it is constructed, ViewHolder2 the first
	 * through ViewHolder6 the fifth, so instances made after loadViewPager replaces img1 to img5
	 * point at the new pages.
	 */
	public static class ViewHolder2 {
		public ImageView iv_1 = img1;
	}

	public static class ViewHolder3 {
		public ImageView iv_2 = img2;
	}

	public static class ViewHolder4 {
		public ImageView iv_3 = img3;
	}

	public static class ViewHolder5 {
		public ImageView iv_4 = img4;
	}

	public static class ViewHolder6 {
		public ImageView iv_5 = img5;
	}

	/**
	 * Moves to the next page, wrapping at countviewpager (with 5 pages, 4 becomes 0), then sleeps
	 * 5000 ms, so the pager moves one page every five seconds. An interrupt is kept on the thread
	 * so the timer loop ends.
	 */
	private void advancePageAndWait() {
		currIndex++;
		currIndex = currIndex % countviewpager;
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Gates the ad reload in AsyncGetAdressBylatLon.onPostExecute; it starts false.
	 */
	private boolean isLoadImage = false;

	/**
	 * Shows the weather loading row, makes sure MapOffset is initialised in the background, then
	 * rebuilds the ad pager when isLoadImage is set.
	 */
	private class AsyncGetAdressBylatLon extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			ll_weatherload.setVisibility(View.VISIBLE);
			ll_weatherloaderror.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// MapOffset.Init runs only while the first table entry is still null, so repeated runs
			// of this task do the loading once.
			if (MapOffset.mMap[0][0] == null) {
				MapOffset.Init(HomeActivity.this);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (isLoadImage) {
				loadViewPager();
			}
		}

	}

	/**
	 * Downloaded ad entries; null makes loadViewPager fall back to a single built-in page.
	 */
	private ArrayList<AdvertisementImageData> adImageList;

	/**
	 * Rebuilds the pager from adImageList: fresh page views, one visible dot per page, a new
	 * adapter and listeners, then the ad images. The timer is started only if none exists yet, so
	 * a running timer simply picks up the new countviewpager.
	 */
	private void loadViewPager() {
		if (adImageList != null) {
			int imagecount = adImageList.size();
			tv_imagetitle = (TextView) view.findViewById(R.id.tv_imagetitle);
			iv_index_1 = (ImageView) view.findViewById(R.id.iv_index_1);
			iv_index_2 = (ImageView) view.findViewById(R.id.iv_index_2);
			iv_index_3 = (ImageView) view.findViewById(R.id.iv_index_3);
			iv_index_4 = (ImageView) view.findViewById(R.id.iv_index_4);
			iv_index_5 = (ImageView) view.findViewById(R.id.iv_index_5);

			views = new ArrayList<View>();
			layoutInflater = getLayoutInflater();

			img1 = new ImageView(this);
			img2 = new ImageView(this);
			img3 = new ImageView(this);
			img4 = new ImageView(this);
			img5 = new ImageView(this);

			// One to four ads give that many pages and visible dots; any other count uses all five
			// pages and dots.
			switch (imagecount) {
			case 1:
				views.add(img1);
				iv_index_1.setVisibility(View.VISIBLE);
				iv_index_2.setVisibility(View.GONE);
				iv_index_3.setVisibility(View.GONE);
				iv_index_4.setVisibility(View.GONE);
				iv_index_5.setVisibility(View.GONE);
				break;
			case 2:
				views.add(img1);
				views.add(img2);
				iv_index_1.setVisibility(View.VISIBLE);
				iv_index_2.setVisibility(View.VISIBLE);
				iv_index_3.setVisibility(View.GONE);
				iv_index_4.setVisibility(View.GONE);
				iv_index_5.setVisibility(View.GONE);
				break;
			case 3:
				views.add(img1);
				views.add(img2);
				views.add(img3);
				iv_index_1.setVisibility(View.VISIBLE);
				iv_index_2.setVisibility(View.VISIBLE);
				iv_index_3.setVisibility(View.VISIBLE);
				iv_index_4.setVisibility(View.GONE);
				iv_index_5.setVisibility(View.GONE);
				break;
			case 4:
				views.add(img1);
				views.add(img2);
				views.add(img3);
				views.add(img4);
				iv_index_1.setVisibility(View.VISIBLE);
				iv_index_2.setVisibility(View.VISIBLE);
				iv_index_3.setVisibility(View.VISIBLE);
				iv_index_4.setVisibility(View.VISIBLE);
				iv_index_5.setVisibility(View.GONE);
				break;
			case 5:
				views.add(img1);
				views.add(img2);
				views.add(img3);
				views.add(img4);
				views.add(img5);
				iv_index_1.setVisibility(View.VISIBLE);
				iv_index_2.setVisibility(View.VISIBLE);
				iv_index_3.setVisibility(View.VISIBLE);
				iv_index_4.setVisibility(View.VISIBLE);
				iv_index_5.setVisibility(View.VISIBLE);
				break;
			default:
				views.add(img1);
				views.add(img2);
				views.add(img3);
				views.add(img4);
				views.add(img5);
				iv_index_1.setVisibility(View.VISIBLE);
				iv_index_2.setVisibility(View.VISIBLE);
				iv_index_3.setVisibility(View.VISIBLE);
				iv_index_4.setVisibility(View.VISIBLE);
				iv_index_5.setVisibility(View.VISIBLE);
				break;
			}
			// Reset here because the page count can shrink. With three ads, advancePageAndWait goes 0, 1,
			// 2, 0, and a left-over count of five would ask for pages that do not exist.
			countviewpager = views.size();
			viewPager.setAdapter(new MyPagerAdapter(views));
			viewPager.setCurrentItem(0);
			changeImage(currIndex);
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			viewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						isContinue = false;
						break;
					case MotionEvent.ACTION_UP:
						isContinue = true;
						break;
					default:
						isContinue = true;
						break;
					}
					return false;
				}
			});

			// Collects each ad's image URL in list order; loadHuoDongImage puts url[i] on page
			// i+1.
			String[] url = new String[adImageList.size()];
			for (int i = 0; i < adImageList.size(); i++) {
				url[i] = adImageList.get(i).AdImg;
			}
			loadHuoDongImage(url);

			if (timeQie == null) {
				// 启动消息循环的线程，5秒切换一次Viewpager中的界面.
				timeQie = new Thread(new Runnable() {
					@Override
					public void run() {
						while (!Thread.currentThread().isInterrupted()) {
							if (isContinue) {
								viewHandler.sendEmptyMessage(currIndex);
								advancePageAndWait();
							}
						}
					}
				});
				timeQie.start();
			}
		} else {
			iv_index_1 = (ImageView) findViewById(R.id.iv_index_1);
			views = new ArrayList<View>();
			layoutInflater = getLayoutInflater();

			img1 = new ImageView(this);
			img1.setBackgroundResource(R.drawable.ad_max3);

			views.add(img1);
			countviewpager = views.size();
			viewPager.setAdapter(new MyPagerAdapter(views));
			viewPager.setCurrentItem(0);
		}
	}

	private HuoDongImageLoader mImageLoader;
	/**
	 * Any message rebuilds the pager from adImageList on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadViewPager();
		};
	};

	/**
	 * For each of up to five URLs, a bitmap already in mImageLoader's cache becomes the page
	 * background at once; otherwise the URL and the ViewHolder for that page go to
	 * mImageLoader.loadImage. The holders must be built after loadViewPager replaced img1 to img5,
	 * which the call order there ensures.
	 */
	private void loadHuoDongImage(String[] url) {
		ViewHolder2 viewHolder2 = new ViewHolder2();
		ViewHolder3 viewHolder3 = new ViewHolder3();
		ViewHolder4 viewHolder4 = new ViewHolder4();
		ViewHolder5 viewHolder5 = new ViewHolder5();
		ViewHolder6 viewHolder6 = new ViewHolder6();
		Bitmap bitmap;
		Bitmap bitmap2;
		Bitmap bitmap3;
		Bitmap bitmap4;
		Bitmap bitmap5;
		// The cases differ only in how many pages they touch; lengths above five use the first
		// five URLs and ignore the rest.
		switch (url.length) {
		case 1:
			bitmap = mImageLoader.getBitmapFromCache(url[0]);
			if (bitmap != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				viewHolder2.iv_1.setBackgroundDrawable(bd);
			} else {
				mImageLoader.loadImage(url[0], viewHolder2);
			}
			break;
		case 2:
			bitmap = mImageLoader.getBitmapFromCache(url[0]);
			bitmap2 = mImageLoader.getBitmapFromCache(url[1]);
			if (bitmap != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				viewHolder2.iv_1.setBackgroundDrawable(bd);
			} else {
				mImageLoader.loadImage(url[0], viewHolder2);
			}
			if (bitmap2 != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap2);
				viewHolder3.iv_2.setBackgroundDrawable(bd);
			} else {
				mImageLoader.loadImage(url[1], viewHolder3);
			}
			break;
		case 3:
			bitmap = mImageLoader.getBitmapFromCache(url[0]);
			bitmap2 = mImageLoader.getBitmapFromCache(url[1]);
			bitmap3 = mImageLoader.getBitmapFromCache(url[2]);
			if (bitmap != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				viewHolder2.iv_1.setBackgroundDrawable(bd);
			} else {
				mImageLoader.loadImage(url[0], viewHolder2);
			}
			if (bitmap2 != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap2);
				viewHolder3.iv_2.setBackgroundDrawable(bd);
			} else {
				mImageLoader.loadImage(url[1], viewHolder3);
			}
			if (bitmap3 != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap3);
				viewHolder4.iv_3.setBackgroundDrawable(bd);
			} else {
				mImageLoader.loadImage(url[2], viewHolder4);
			}
			break;
		case 4:
			bitmap = mImageLoader.getBitmapFromCache(url[0]);
			bitmap2 = mImageLoader.getBitmapFromCache(url[1]);
			bitmap3 = mImageLoader.getBitmapFromCache(url[2]);
			bitmap4 = mImageLoader.getBitmapFromCache(url[3]);
			if (bitmap != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				viewHolder2.iv_1.setBackgroundDrawable(bd);
			} else {
				mImageLoader.loadImage(url[0], viewHolder2);
			}
			if (bitmap2 != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap2);
				viewHolder3.iv_2.setBackgroundDrawable(bd);
			} else {
				mImageLoader.loadImage(url[1], viewHolder3);
			}
			if (bitmap3 != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap3);
				viewHolder4.iv_3.setBackgroundDrawable(bd);
			} else {
				mImageLoader.loadImage(url[2], viewHolder4);
			}
			if (bitmap4 != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap4);
				viewHolder5.iv_4.setBackgroundDrawable(bd);
			} else {
				mImageLoader.loadImage(url[3], viewHolder5);
			}
			break;
		case 5:
			bitmap = mImageLoader.getBitmapFromCache(url[0]);
			bitmap2 = mImageLoader.getBitmapFromCache(url[1]);
			bitmap3 = mImageLoader.getBitmapFromCache(url[2]);
			bitmap4 = mImageLoader.getBitmapFromCache(url[3]);
			bitmap5 = mImageLoader.getBitmapFromCache(url[4]);
			if (bitmap != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				viewHolder2.iv_1.setBackgroundDrawable(bd);
			} else {
				mImageLoader.loadImage(url[0], viewHolder2);
			}
			if (bitmap2 != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap2);
				viewHolder3.iv_2.setBackgroundDrawable(bd);
			} else {
				mImageLoader.loadImage(url[1], viewHolder3);
			}
			if (bitmap3 != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap3);
				viewHolder4.iv_3.setBackgroundDrawable(bd);
			} else {
				mImageLoader.loadImage(url[2], viewHolder4);
			}
			if (bitmap4 != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap4);
				viewHolder5.iv_4.setBackgroundDrawable(bd);
			} else {
				mImageLoader.loadImage(url[3], viewHolder5);
			}
			if (bitmap5 != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap5);
				viewHolder6.iv_5.setBackgroundDrawable(bd);
			} else {
				mImageLoader.loadImage(url[4], viewHolder6);
			}
			break;
		default:
			bitmap = mImageLoader.getBitmapFromCache(url[0]);
			bitmap2 = mImageLoader.getBitmapFromCache(url[1]);
			bitmap3 = mImageLoader.getBitmapFromCache(url[2]);
			bitmap4 = mImageLoader.getBitmapFromCache(url[3]);
			bitmap5 = mImageLoader.getBitmapFromCache(url[4]);
			if (bitmap != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				viewHolder2.iv_1.setBackgroundDrawable(bd);
			} else {
				mImageLoader.loadImage(url[0], viewHolder2);
			}
			if (bitmap2 != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap2);
				viewHolder3.iv_2.setBackgroundDrawable(bd);
			} else {
				mImageLoader.loadImage(url[1], viewHolder3);
			}
			if (bitmap3 != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap3);
				viewHolder4.iv_3.setBackgroundDrawable(bd);
			} else {
				mImageLoader.loadImage(url[2], viewHolder4);
			}
			if (bitmap4 != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap4);
				viewHolder5.iv_4.setBackgroundDrawable(bd);
			} else {
				mImageLoader.loadImage(url[3], viewHolder5);
			}
			if (bitmap5 != null) {
				BitmapDrawable bd = new BitmapDrawable(bitmap5);
				viewHolder6.iv_5.setBackgroundDrawable(bd);
			} else {
				mImageLoader.loadImage(url[4], viewHolder6);
			}
			break;
		}
	}

	/**
	 * Adapter over a fixed list of page views; each position's key object is the page view itself.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Removes the same view instantiateItem added for that position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Adds the position's view at child index 0 of the pager and returns the view as the key
		 * that isViewFromObject compares.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		/**
		 * Identity comparison works because instantiateItem returns the page view itself.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No state is saved, so the pager does not restore a page position by itself.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	/**
	 * Keeps currIndex and the dots in step with the page the user or the timer reaches.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Computed once, when the listener is built, from offset and bmpW as they are at that
		 * moment; later changes to those fields do not reach it.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Wraps the position by the page count, so with three pages position 4 becomes 1.
			arg0 = arg0 % countviewpager;
			Animation animation = new TranslateAnimation(one * currIndex, one
					* arg0, 0, 0);
			// Writing currIndex here means the timer's next send continues from the page just
			// selected.
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);
			changeImage(currIndex);
		}
	}

	// 维持GridView列表的宽度
	private void setGridViewWidth(ArrayList<HashMap<String, Object>> welist,
			GridView gridView) {
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		final int itemCount = welist.size();
		// Each column gets a fifth of the screen width and the grid is as wide as all items
		// together: on a 1080-pixel screen with 7 items, columns are 216 and the grid is 1512
		// wide.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		gridView.setColumnWidth(width / 5);
		params.width = (width / 5) * itemCount;
		Log.d("GridView宽度", params.width + "" + welist.size());
		gridView.setLayoutParams(params);
		// One column per item keeps the items in a single row that can be wider than the screen.
		gridView.setNumColumns(welist.size());
	}

	/**
	 * Needs findViewId to have run, since every listener target is a field set there; ll_info has
	 * no case in onClick and falls to the default branch.
	 */
	private void setStup() {
		iv_rightfunc.setOnClickListener(this);

		ll_weatherloaderror.setOnClickListener(this);
		iv_calendar.setOnClickListener(this);
		ib_liebiao.setOnClickListener(this);
		tv_xxqk.setOnClickListener(this);
		iv_wzfw.setOnClickListener(this);
		iv_wzcx.setOnClickListener(this);
		iv_ssfw.setOnClickListener(this);
		iv_xxtx.setOnClickListener(this);
		tv_clocation.setOnClickListener(this);
		ll_info.setOnClickListener(this);
		iv_caricon.setOnClickListener(this);
	}

	/**
	 * Creates the ad image loader, fills the date panel, attaches the inflated view to the scroll
	 * view and sets mHandler; loadDZViewPager and the pull listener depend on these.
	 */
	private void init() {
		mImageLoader = new HuoDongImageLoader(this);
		date = new Date();
		thisday = df.format(date);
		// Date's legacy getters count years from 1900 and months from 0, hence the offsets;
		// January gives getMonth 0 and is shown as 1.
		year = date.getYear() + 1900;
		month = date.getMonth() + 1;
		day = date.getDate();
		tv_year.setText(year + "");
		tv_month.setText(month + "月" + day + "号");
		tv_week.setText(getWeekOfDate(date));
		// Enables pull-up loading and routes pull events to mIXScrollViewListener; setContentView
		// puts the inflated home view inside the scroll view.
		mScrollView.setPullLoadEnable(true);
		mScrollView.setIXScrollViewListener(mIXScrollViewListener);
		mScrollView.setContentView(view);
		// From here on mHandler is a plain Handler on the main thread, which the pull listener
		// uses for postDelayed.
		mHandler = new Handler();
	}

	/**
	 * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
	 * weekDays; Wednesday gives 4 and index 3.
	 */
	public static String getWeekOfDate(Date dt) {
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		// Clamps to Sunday if the computed index is ever negative.
		if (w < 0)
			w = 0;

		return weekDays[w];
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both ib_liebiao and iv_ssfw start ShouYe with request code 1, and onActivityResult
		// reloads the vehicle when that screen returns RESULT_OK.
		case R.id.ib_liebiao:
			Intent syintent = new Intent(this, ShouYe.class);
			startActivityForResult(syintent, 1);
			break;
		case R.id.iv_caricon:
			if (mObjectData != null) {
				Intent sbintent = new Intent(this, SheBeiInfoMainActivity.class);
				startActivity(sbintent);
			} else {
				Toast.makeText(this, "未能获取到车辆信息", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_wzfw:
			if (mObjectData != null) {
				UpdatingSingObject update = new UpdatingSingObject(mObjectData,
						this);
				update.start();
			} else {
				Toast.makeText(this, "未能获取到车辆信息", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_wzcx:
			if (mObjectData != null) {
				// The check screen opens only when IsExamine is anything other than "0"; "0" shows
				// an unsupported-device toast.
				if (!mObjectData.IsExamine.equals("0")) {
					Intent wintent = new Intent(this, TiJianActivity.class);
					startActivity(wintent);
				} else {
					Toast.makeText(this, "当前设备不支持OBD检测", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "未能获取到车辆信息", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_ssfw:
			Intent lbintent = new Intent(this, ShouYe.class);
			startActivityForResult(lbintent, 1);
			break;
		case R.id.iv_xxtx:
			if (mObjectData != null) {
				// Reuses the activity's single intent field, so each tap sets the same class and
				// overwrites the same two extras before starting it.
				this.intent.setClass(this, MyBaoJingMessageListActivity.class);
				this.intent.putExtra("msgtype", 2);
				this.intent.putExtra("titile", "报警信息");
				startActivity(this.intent);
			} else {
				Toast.makeText(this, "未能获取到车辆信息", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_xxqk:
			// Opens only when isXianxing, set by getWeather from xianXing, is true.
			if (isXianxing) {
				Intent intent = new Intent(this, XianXingActivity.class);
				intent.putExtra("city", city);
				startActivity(intent);
			}
			break;
		case R.id.iv_calendar:
			// Retries only while weather is not loaded. It reruns the map-offset task, which also
			// shows the loading row again, and requests the weather.
			if (!isLoadWeather) {
				Toast.makeText(HomeActivity.this, "正在获取天气数据...", Toast.LENGTH_SHORT)
						.show();
				adressBylatLon = new AsyncGetAdressBylatLon();
				adressBylatLon.execute();
				getWeather(PosOnlineApp.mCity);
			}
			break;
		case R.id.ll_weatherloaderror:
			getWeather(PosOnlineApp.mCity);
			break;
		case R.id.tv_clocation:
			if (mObjectData != null) {
				UpdatingSingObject update = new UpdatingSingObject(mObjectData,
						this);
				update.start();
			} else {
				Toast.makeText(this, "未能获取到车辆信息", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_rightfunc:
			Intent intent1 = new Intent(this, GengDuo.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Same as the iv_wzfw tap, but with a caller-given context used for the GPS flag text, and
	 * without the null check on mObjectData.
	 */
	public void toMap(Context context) {
		UpdatingSingObject update = new UpdatingSingObject(mObjectData, context);
		update.start();
	}

	/**
	 * Marks the dot for the given page and clears the others; indexes 0 to 4 map to dots 1 to 5.
	 */
	private void changeImage(int currIndex) {
		switch (currIndex) {
		case 0:
			iv_index_1.setImageResource(R.drawable.home_img_ratio_selected);
			iv_index_2.setImageResource(R.drawable.home_img_ratio);
			iv_index_3.setImageResource(R.drawable.home_img_ratio);
			iv_index_4.setImageResource(R.drawable.home_img_ratio);
			iv_index_5.setImageResource(R.drawable.home_img_ratio);
			break;
		case 1:
			iv_index_1.setImageResource(R.drawable.home_img_ratio);
			iv_index_2.setImageResource(R.drawable.home_img_ratio_selected);
			iv_index_3.setImageResource(R.drawable.home_img_ratio);
			iv_index_4.setImageResource(R.drawable.home_img_ratio);
			iv_index_5.setImageResource(R.drawable.home_img_ratio);
			break;
		case 2:
			iv_index_1.setImageResource(R.drawable.home_img_ratio);
			iv_index_2.setImageResource(R.drawable.home_img_ratio);
			iv_index_3.setImageResource(R.drawable.home_img_ratio_selected);
			iv_index_4.setImageResource(R.drawable.home_img_ratio);
			iv_index_5.setImageResource(R.drawable.home_img_ratio);
			break;
		case 3:
			iv_index_1.setImageResource(R.drawable.home_img_ratio);
			iv_index_2.setImageResource(R.drawable.home_img_ratio);
			iv_index_3.setImageResource(R.drawable.home_img_ratio);
			iv_index_4.setImageResource(R.drawable.home_img_ratio_selected);
			iv_index_5.setImageResource(R.drawable.home_img_ratio);
			break;
		case 4:
			iv_index_1.setImageResource(R.drawable.home_img_ratio);
			iv_index_2.setImageResource(R.drawable.home_img_ratio);
			iv_index_3.setImageResource(R.drawable.home_img_ratio);
			iv_index_4.setImageResource(R.drawable.home_img_ratio);
			iv_index_5.setImageResource(R.drawable.home_img_ratio_selected);
			break;
		// Any other index marks the fifth dot.
		default:
			iv_index_1.setImageResource(R.drawable.home_img_ratio);
			iv_index_2.setImageResource(R.drawable.home_img_ratio);
			iv_index_3.setImageResource(R.drawable.home_img_ratio);
			iv_index_4.setImageResource(R.drawable.home_img_ratio);
			iv_index_5.setImageResource(R.drawable.home_img_ratio_selected);
			break;
		}
	}

	/**
	 * Sets the restriction text and returns false, so isXianxing is false after each getWeather
	 * call.
	 */
	private boolean xianXing() {
		String[] ss = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		tv_xxqk.setText("不限行");
		return false;
	}

	/**
	 * Reloads the current vehicle by its id; nothing happens while mObjectData is null. A new task
	 * is made each time because an AsyncTask can be executed only once.
	 */
	public static void getInfo() {
		if (mObjectData != null) {
			ayncGetCarInfo = new AyncGetCarInfo();
			ayncGetCarInfo.execute(mObjectData.mObjectID);
		}
	}

	/**
	 * Shows the vehicle brand image on iv_caricon: a bitmap returned at once is set directly, and
	 * one delivered later through the callback is set if non-null. A null or empty URL shows the
	 * no-car placeholder.
	 */
	private static void loadImageView(String imageUrl) {
		asyncImageLoader = new AsyncImageLoader();
		if (imageUrl != null && !imageUrl.equals("")) {
			// The URL is stored as the view's tag before loading starts.
			iv_caricon.setTag(imageUrl);
			Bitmap cachedImage = asyncImageLoader.loadDrawable(context,
					imageUrl, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap, String imageUrl) {
							if (iv_caricon != null && bitmap != null) {
								iv_caricon.setImageBitmap(bitmap);
							}
						}
					});
			// A non-null return is applied now; otherwise the callback sets the image when loading
			// completes.
			if (cachedImage != null) {
				iv_caricon.setImageBitmap(cachedImage);
			}
		} else {
			iv_caricon.setImageResource(R.drawable.no_carimage);
		}
	}

	/**
	 * Static so static code and worker threads can post to it. Message 2 refreshes the vehicle
	 * panel, 5 shows reason, 14 opens the progress dialog that 2 and 5 close, and 3 writes the
	 * address that GetAddressInfo resolved.
	 */
	public static Handler getCarHandler = new Handler() {
		ProgressDialog progressDialog;

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:// 获取设备信息成功
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Same panel refresh as AyncGetCarInfo.onPostExecute, except that empty fields are
				// shown as they are rather than as "-".
				if (mObjectData != null) {
					int isOBD = -1;
					try {
						isOBD = Integer.parseInt(mObjectData.IsOBD);
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
					}
					if (isOBD > -1) {
						rl_noobdview.setVisibility(View.GONE);
						rl_obdview.setVisibility(View.VISIBLE);
						tv_objectname.setText(mObjectData.mObjectName);
						tv_guzhang.setText(mObjectData.mAccidentNum);
						tv_pingping.setText(mObjectData.mObjectType + " "
								+ mObjectData.mVehicleStyle);
						tv_gradenumber.setText(mObjectData.mVehicleIndex);
						loadImageView(mObjectData.mBrandImg);
						if (CheKuangActivity.tv_title != null) {
							CheKuangActivity.tv_title
									.setText(HomeActivity.mObjectData.mObjectName);
						}
					} else {
						rl_noobdview.setVisibility(View.VISIBLE);
						rl_obdview.setVisibility(View.GONE);
						tv_noobjectname.setText(mObjectData.mObjectName);
						loadImageView(mObjectData.mBrandImg);
						try {
							float melige = Float.parseFloat(mObjectData.SumMileage);
							tv_zlc.setText(nf.format(melige) + "Km");
						} catch (NumberFormatException e) {
							e.printStackTrace();
							tv_zlc.setText(mObjectData.SumMileage + "Km");
						}
						if (!mObjectData.StopTime.equals("")) {
							String[] timem = mObjectData.StopTime.split(" ");
							if (timem.length > 0) {
								tv_servicetime.setText(timem[0]);
							} else {
								tv_servicetime.setText(mObjectData.StopTime);
							}
						} else {
							// Here an empty StopTime gets a different placeholder text than the
							// "--" used in AyncGetCarInfo.
							tv_servicetime.setText("暂无");
						}
						tv_isonline.setText(mObjectData.Status);
					}
					try {
						double lat_0 = Double.parseDouble(mObjectData.mLat);
						double lon_0 = Double.parseDouble(mObjectData.mLon);
						getAddressInfo = new GetAddressInfo(lat_0, lon_0,
								getCarHandler);
						getAddressInfo.start();
					} catch (NumberFormatException e) {
						e.printStackTrace();
						tv_clocation.setText("未能获取到车辆位置信息");
					}
				} else {
					tv_clocation.setText("未能获取到车辆位置信息");
				}
				mScrollView.setRefreshTime(xdf.format(new Date()));
				break;
			case 5:// 获取车辆信息失败
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(NewMainActivity.context, reason,
						Toast.LENGTH_SHORT).show();
				break;
			// The dialog is kept in this handler's field so that a later 2 or 5 can dismiss it.
			case 14:// 开始获取数据
				progressDialog = ProgressDialog.show(NewMainActivity.context,
						"", "正在获取数据...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 3:// 地址位置信息获取完成
				// The resolved address is read from the POS entry of the message data.
				Bundle msgdata = msg.getData();
				tv_clocation.setText(msgdata.get("POS").toString());
				break;
			}
		}

	};
	/**
	 * Holds the most recently started address lookup; each vehicle refresh replaces it with a new
	 * thread.
	 */
	public static GetAddressInfo getAddressInfo;
	private String mCity = "";
	private static double lat;
	private static double lon;

	/**
	 * Fetches the forecast for city in the background and fills the three day slots and
	 * tv_xichezhishu, or shows the error row when no data came back.
	 */
	private class AsyncGetWeather extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// With an empty city no request is made, and weatherlist keeps whatever an earlier
			// fetch left in it.
			if (!city.equals("")) {
				weatherlist = GetWeather.getWeather(city);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Needs at least four entries: entries 0 to 2 give each day's image name and "tem"
			// text, and entry 3's "tem" fills tv_xichezhishu.
			if (weatherlist != null) {
				isLoadWeather = true;
				ll_weatherload.setVisibility(View.VISIBLE);
				ll_weatherloaderror.setVisibility(View.GONE);
				iv_tianqi_1.setImageResource(GetWeather.getImageByName(weatherlist.get(0)
						.get("imagename").toString()));
				tv_wendu_1.setText(weatherlist.get(0).get("tem").toString());
				iv_tianqi_2.setImageResource(GetWeather.getImageByName(weatherlist.get(1)
						.get("imagename").toString()));
				tv_wendu_2.setText(weatherlist.get(1).get("tem").toString());
				iv_tianqi_3.setImageResource(GetWeather.getImageByName(weatherlist.get(2)
						.get("imagename").toString()));
				tv_wendu_3.setText(weatherlist.get(2).get("tem").toString());
				tv_xichezhishu.setText(weatherlist.get(3).get("tem").toString());
			} else {
				ll_weatherload.setVisibility(View.GONE);
				ll_weatherloaderror.setVisibility(View.VISIBLE);
				isLoadWeather = false;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK is acted on; a cancelled ShouYe screen leaves the
		// vehicle as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 返回后重新获取车辆信息
				getInfo();
				break;
			}
		}
	}

	/**
	 * Cases: 0 opens a progress dialog; 10, 1, 2 and 5 close it. 10 reloads NewMainActivity's
	 * adapter, 1 and 5 show reason, and 2 refreshes a few vehicle fields and starts an address
	 * lookup.
	 */
	public Handler mHandler = new Handler() {
		ProgressDialog progressDialog;

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				NewMainActivity.loadAdapater();
				break;
			case 0:
				progressDialog = ProgressDialog.show(HomeActivity.this, "",
						"正在获取数据...", true, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 7:
				int count = msg.getData().getInt("count");
				// A count below 10 becomes 100 minus ten per unit, so 3 becomes 70; 10 or more is
				// left as is.
				if (count < 10) {
					count = (100 - (count * 10));
				}
				break;
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(HomeActivity.this, reason, Toast.LENGTH_LONG)
						.show();
				break;
			case 2:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (mObjectData != null) {
					tv_objectname.setText(mObjectData.mObjectName);
					tv_guzhang.setText(mObjectData.mAccidentNum);
					tv_pingping.setText(mObjectData.mObjectType);
					tv_gradenumber.setText(mObjectData.mVehicleIndex);
					loadImageView(mObjectData.mBrandImg);
					try {
						double lat_0 = Double.parseDouble(mObjectData.mLat);
						double lon_0 = Double.parseDouble(mObjectData.mLon);
						getAddressInfo = new GetAddressInfo(lat_0, lon_0,
								getCarHandler);
						getAddressInfo.start();
					} catch (NumberFormatException e) {
						e.printStackTrace();
						tv_clocation.setText("未能获取到车辆位置信息");
					}
				} else {
					tv_clocation.setText("未能获取到车辆位置信息");
				}
				break;
			case 5:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(HomeActivity.this, reason, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}

	};

	/**
	 * Message 0 opens a location progress dialog; 1 closes it and opens ShowInMap with the
	 * "dingwei" extra; any other value only closes it.
	 */
	public Handler mSingleHandler = new Handler() {
		ProgressDialog progressDialog;

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				progressDialog = ProgressDialog.show(HomeActivity.this, "",
						"正在获取车辆最新位置", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
			} else if (msg.what == 1) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Intent intent = new Intent(HomeActivity.this, ShowInMap.class);
				Bundle bundle = new Bundle();
				bundle.putString("dingwei", "dingwei");
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	};

	/**
	 * Fetches the latest position for one vehicle on its own thread, marks how it was located,
	 * stores it in ShowInMap.mObject and signals mSingleHandler with 1 on success or 2 on failure.
	 */
	public class UpdatingSingObject extends Thread {
		private ObjectData mCar;
		Context context;

		public UpdatingSingObject(ObjectData car, Context context) {
			mCar = car;
			this.context = context;
		}

		@Override
		public void run() {
			mSingleHandler.sendEmptyMessage(0);
			// Prepares a Looper for this worker thread before the update call runs; the Handler
			// created at the end binds to it.
			Looper.prepare();
			ObjectData objectData;
			// Devices below API 14 use updateObjectData3 and newer ones updateObjectData4.
			if (NewMainActivity.sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				objectData = ShowInMap.mUpdatePos.updateObjectData3(mCar);
			} else {
				objectData = ShowInMap.mUpdatePos.updateObjectData4(mCar);
			}
			if (objectData != null) {
				// A new flag containing "30", or an old flag already marked "[GPS]", gives
				// "[GPS]"; anything else gets the jz string resource. A missing resource is
				// reported as failure.
				try {
					// 标记定位方式
					if (objectData.mGPSFlag.contains("30")) {
						objectData.mGPSFlag = "[GPS]";
					} else if (mCar.mGPSFlag.contains("[GPS]")) {
						objectData.mGPSFlag = "[GPS]";
					} else {
						objectData.mGPSFlag = context.getResources().getString(
								R.string.jz);
					}
					ShowInMap.mObject = objectData;
					mSingleHandler.sendEmptyMessage(1);
				} catch (Resources.NotFoundException e) {
					mSingleHandler.sendEmptyMessage(2);
					e.printStackTrace();
				}
			} else {
				mSingleHandler.sendEmptyMessage(2);
			}
			// Posts a quit onto this thread's own queue and then starts the loop, so the loop
			// handles anything queued during the update, reaches the quit, and run returns.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					Looper.myLooper().quit();
				}
			});
			Looper.loop();
		}
	}

	/**
	 * Pull-to-refresh reload: fetches the vehicle and its check info in the background, reports
	 * through getCarHandler, then ends the refresh animation.
	 */
	private class XiaLaLoad extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// With no vehicle loaded an empty id is requested.
			String objectid;
			if (mObjectData != null) {
				objectid = mObjectData.mObjectID;
			} else {
				objectid = "";
			}
			Bundle bundle = ObjectList.getMyCarInfo(objectid);
			if (!bundle.getString("Result").equals("0")
					&& mObjectData != null) {
				ShowInMap.mObject = mObjectData;
				// Check info is requested only after the vehicle fetch succeeded; success is then
				// signalled with message 2, failure with 5 after reason is set.
				ObjectList.getMyCarTiJianInfo(mObjectData.mObjectID);
				getCarHandler.sendEmptyMessage(2);
			} else {
				reason = bundle.getString("Reason");
				getCarHandler.sendEmptyMessage(5);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs after doInBackground has returned, so the spinner stops after the handler
			// messages were sent.
			onLoad();
		}

	}

	/**
	 * Ends both the refresh and the load-more states and stamps the label with the current time in
	 * xdf's format.
	 */
	private void onLoad() {
		mScrollView.stopRefresh();
		mScrollView.stopLoadMore();
		String str = xdf.format(new Date());
		mScrollView.setRefreshTime(str);
	}

	/**
	 * A pull down runs XiaLaLoad after 1000 ms; a pull up loads nothing and only resets the view
	 * after 2000 ms.
	 */
	XScrollView.IXScrollViewListener mIXScrollViewListener = new XScrollView.IXScrollViewListener() {

		@Override
		public void onRefresh() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					XiaLaLoad load = new XiaLaLoad();
					load.execute();
				}
			}, 1000);
		}

		@Override
		public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {

					onLoad();
				}
			}, 2000);

		}

	};
	AsyncGetWeather asyncGetWeather;
	/**
	 * Installed on the application by initLocation; any message starts a weather fetch when
	 * PosOnlineApp.mCity is non-empty.
	 */
	private Handler handlerWeather = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (PosOnlineApp.mCity != null && !PosOnlineApp.mCity.equals("")) {
				getWeather(PosOnlineApp.mCity);
			}
		}

	};

	/**
	 * A null or empty name shows the error row, the refresh icon and a toast; otherwise the name
	 * is trimmed into city and a weather task is started.
	 */
	public void getWeather(String strCity) {
		if (strCity == null || strCity.equals("")) {
			ll_weatherload.setVisibility(View.GONE);
			ll_weatherloaderror.setVisibility(View.VISIBLE);
			isLoadWeather = false;
			iv_calendar.setImageResource(R.drawable.m_shuaxin_icon);
			Toast.makeText(this, "未能定位到当前地址", Toast.LENGTH_SHORT).show();
		} else {
			try {
				// Drops a trailing 市 character, so a four-character name ending in it keeps its
				// first three; on any exception the name is used unchanged.
				if (strCity.substring(strCity.length() - 1, strCity.length())
						.equals("市")) {
					city = strCity.substring(0, strCity.length() - 1);
				} else {
					city = strCity;
				}
			} catch (Exception e) {
				e.printStackTrace();
				city = strCity;
			}
			if (!city.equals("")) {
				// Sets the restriction label before the fetch starts.
				isXianxing = xianXing();
				asyncGetWeather = new AsyncGetWeather();
				asyncGetWeather.execute();
			} else {
				ll_weatherload.setVisibility(View.GONE);
				ll_weatherloaderror.setVisibility(View.VISIBLE);
				isLoadWeather = false;
				iv_calendar.setImageResource(R.drawable.m_shuaxin_icon);
				Toast.makeText(this, "未能定位到当前地址", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static boolean isFirst = true;

	/**
	 * The client belongs to the application and is only configured here. It uses bd09ll
	 * coordinates, GPS on, and a fix every 30000 ms (the shortest report interval). onDestroy stops it.
	 */
	private void initLocation() {
		PosOnlineApp.setHandler(handlerWeather);
		mLocClient = ((PosOnlineApp) getApplication()).mLocClient;
		locData = new LocationData();
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(30000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		isRequest = true;
		mLocClient.requestLocation();
	}

	public static BDLocation myLocation;
	LocationData locData = null;

	/**
	 * Stops the location client, interrupts the timer and clears queued page changes, so no page
	 * is set after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// The interrupt either ends a sleep in advancePageAndWait, which re-sets the flag, or is
		// seen by the loop check, and the thread's loop exits either way.
		if (timeQie != null) {
			timeQie.interrupt();
		}
		// A null token removes every pending message and callback on viewHandler.
		viewHandler.removeCallbacksAndMessages(null);
	}

	boolean isFirstLoc = true;
	boolean isRequest = false;
}
