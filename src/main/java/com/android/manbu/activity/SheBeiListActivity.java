/*
 * Shows the user's tracked objects as a paged list in an Android activity, with a drawer of status
 * filters, a keyword search with saved history, and a footer that loads more rows. Each full
 * reload runs on an UpdatingThread, which fetches one page through ObjectList and rebuilds two
 * parallel static lists: objectlist holds the ObjectData and mListItem holds the row maps. The
 * main-thread mHandler then binds these lists to the ListView by integer message code. Because the
 * lists, the page counters and mObjectList are static, a new instance of the activity can redraw
 * the last result without fetching again. loadMoreData appends the next page, and
 * UpdatingSingObject refreshes one row before it opens SheBeiInfo. A non-zero alarm count from the
 * server posts a notification with id 0, and the same id is cancelled after loads and on destroy.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.MapOffset;
import com.android.manbu.baidu.Marker2;
import com.android.manbu.baidu.ObjectData;
import com.android.manbu.baidu.ObjectList;
import com.baidu.mapapi.BMapManager;
import com.prilalio.posonline.baidu.service.Network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class SheBeiListActivity extends Activity implements OnScrollListener {
	private static String SEARCHCARNAME = "searchcarname";
	/**
	 * Page cursor, starting at 1; it is reset to 1 on every new query and advanced only by
	 * loadMoreData's main-thread runnable.
	 */
	private static int mCurPage;
	/**
	 * pageCount and MaxCount (total records) are copied from the ObjectList only when a fetch
	 * returns rows, so an empty result keeps the previous values.
	 */
	private static int pageCount;
	private static int MaxCount;
	private UpdatingThread mUpdatingThread;
	private SimpleAdapter mListItemAdapter;
	private Marker2 mCarMark;
	private Bitmap mCarBitmap;
	private boolean isFirstGo = true;
	private Display display;
	public View mypopView;
	public static ObjectList mObjectList;
	public static double mLon;
	public static double mLat;

	private View mRoot;
	private ImageView ic_menu_refresh, ic_menu_quick, ic_menu_search;
	private ImageView ic_return;
	private TextView mShowCount;
	private ListView mListView;
	private TextView mPage;
	private NotificationManager manager;
	private String mFilterString[];

	/**
	 * objectlist and mListItem run in parallel: index i in both describes the same object, and
	 * item clicks depend on this.
	 */
	public static ArrayList<ObjectData> objectlist;
	public static ArrayList<HashMap<String, Object>> mListItem;

	public static String userAndPwd;
	/**
	 * Label of the current filter, saved in onPause and restored by setupViews so that a new
	 * instance shows the same selection.
	 */
	public static String selectGoalValue = "";
	public static boolean isScendonCreate = false;
	/**
	 * When set by other code before this activity is created, it forces a fresh fetch in onCreate
	 * and is then cleared.
	 */
	public static boolean update = false;

	private ArrayAdapter<String> arrayAdapter;
	private ArrayAdapter<String> filtergoal;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Button bt;
	private RelativeLayout pg;
	private View moreView;
	/**
	 * Position of the last visible list row, set in onScroll and read in onScrollStateChanged to
	 * detect that the footer is in view.
	 */
	private int lastVisibleIndex;
	private ProgressDialog progressDialog;
	private TextView selectGoal;
	private Button btn_tishi;
	private SlidingDrawer slidingdrawer;
	private View handle;
	private View ll_all_info, ll_online_info, ll_offline_info, ll_qidong_info;
	private View ll_xihuo_info, ll_baojing_info, ll_nobaojing_info;
	private TextView tv_onlineandoffline_number;
	private ImageView iv_satellite;
	private boolean quick_satellite;
	/**
	 * Search text waiting to be stored in history; UpdatingThread appends it only when the search
	 * returns rows.
	 */
	private String searchedname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map manager is created and initialised once per application object and reused by
		// later activities.
		PosOnlineApp app = (PosOnlineApp) this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(SheBeiListActivity.this);
			app.mBMapMan.init(new PosOnlineApp.MyGeneralListener());
		}
		setContentView(R.layout.shebeiinfo);

		// This preferences file keeps the search history as one comma-joined string under "NAME".
		sp =this.getSharedPreferences(SEARCHCARNAME, Context.MODE_PRIVATE);
		editor = sp.edit();
		init();
		findViews();

		ic_return.setVisibility(View.VISIBLE);
		ic_menu_quick.setVisibility(View.GONE);
		setupViews();

		// A forced refresh or an empty or absent list starts again from page 1; otherwise the
		// saved page is kept with the saved rows.
		if (update || mListItem == null || mListItem.size() == 0) {
			mCurPage = 1;
		}
		if (update) {//refresh requested
			mObjectList = new ObjectList();
			mListItem = new ArrayList<HashMap<String, Object>>();
			objectlist = new ArrayList<ObjectData>();
			mUpdatingThread = new UpdatingThread();
			mUpdatingThread.start();
			update = false;
		} else {
			if (mListItem != null) {//data already exists
				if (mListItem.size() > 0) {//just set adapter
			        // The static rows survived from an earlier instance, so message 5 only rebinds
			        // them to the new ListView without any network call.
			        mHandler.sendEmptyMessage(5);
				} else {//no data,refresh data
					mObjectList = new ObjectList();
					mListItem = new ArrayList<HashMap<String, Object>>();
					objectlist = new ArrayList<ObjectData>();
					mUpdatingThread = new UpdatingThread();
					mUpdatingThread.start();
				}
			} else {//data has not been saved,refresh data
				mObjectList = new ObjectList();
				mListItem = new ArrayList<HashMap<String, Object>>();
				objectlist = new ArrayList<ObjectData>();
				mUpdatingThread = new UpdatingThread();
				mUpdatingThread.start();
			}
		}

		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears the alarm notification that showAlarm posts under id 0.
		manager.cancel(0);

	}

	@Override
	public void onNewIntent(Intent intent) {
		// A relaunch into the running instance reloads from scratch, and isScendonCreate makes
		// message 0 cancel the alarm notification once the reload ends.
		if (mObjectList == null) {
			mObjectList = new ObjectList();
		}
		init();
		findViews();
		setupViews();
		mListItem = new ArrayList<HashMap<String, Object>>();
		objectlist = new ArrayList<ObjectData>();
		mUpdatingThread = new UpdatingThread();
		mUpdatingThread.start();
		SheBeiListActivity.isScendonCreate = true;

		super.onNewIntent(intent);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		super.onPause();
		// An empty label falls back to its hint, so the saved value is never empty.
		selectGoalValue = selectGoal.getText().toString();
		if(selectGoalValue.equals("")){
			selectGoalValue = selectGoal.getHint().toString();
		}
	}

	/**
	 * Chooses Network.PATH from the "NetworkPath" user preference, which defaults to
	 * "server2Name"; each choice reads a stored address and falls back to a string resource, and
	 * any unknown name takes the third branch.
	 */
	private void init() {
		SharedPreferences sp =this.getSharedPreferences("SERVICE_ADDRESS", Context.MODE_PRIVATE);
		SharedPreferences sp1 = getSharedPreferences("user", MODE_PRIVATE);
		String serviename = sp1.getString("NetworkPath", "server2Name");
		if (serviename.equals("server1Name")) {
			Network.PATH = sp.getString("HANGYE_SERVICE", getResources().getString(R.string.server1address));
		} else if (serviename.equals("server2Name")) {
			Network.PATH = sp.getString("GONGZHONG_SERVICE", getResources().getString(R.string.server2address));
		} else {
			Network.PATH = sp.getString("YEWUTONG_SERVICE", getResources().getString(R.string.server3address));
		}
	}

	public void loadRootListView() {
		// Acts like a back-key release with no event, which clears an active search.
		onKeyUp(KeyEvent.KEYCODE_BACK, null);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bRet = true;

		// Back with a search key set does not leave the activity: it drops the key, resets filter
		// and paging, reloads page 1 and consumes the key by returning true.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (mObjectList.mKey != null)) {
			mObjectList.mKey = null;
			mObjectList.mFilter = 0;
			mObjectList.mRecords = 0;
			mObjectList.mPageCount = 1;
			mCurPage = 1;

			mUpdatingThread = new UpdatingThread();
			mUpdatingThread.start();
		} else {
			bRet = super.onKeyUp(keyCode, event);
		}
		return bRet;
	}

	/**
	 * Fetches the page at mCurPage with the current key and filter, and turns each object into a
	 * row map; results reach the UI only through mHandler messages.
	 */
	private class UpdatingThread extends Thread {
		@Override
		public void run() {
			// Gives this worker thread a Looper; the quit just before loop() at the end makes
			// loop() return at once, so the thread ends.
			Looper.prepare();

			// Code 1 reaches the handler's final else branch, which shows the progress dialog.
			mHandler.sendEmptyMessage(1);

			// The offset table is loaded lazily; a null first cell means it has not been filled
			// yet.
			if (MapOffset.mMap[0][0] == null) {
				MapOffset.Init(SheBeiListActivity.this);
			}

			mObjectList.getShowCount(NewMainActivity.getUserAndPwd());
			Log.i("alarmcount", String.valueOf(mObjectList.alarmCount));
			if (mObjectList.alarmCount != 0) {
				showAlarm(mObjectList.alarmCount);
			}

			// Devices at API level 14 or above use getObjectList1 and older ones use
			// getObjectList; both leave the page in the static ObjectList.mObjects.
			if (NewMainActivity.sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				mObjectList.getObjectList1(mCurPage,
						NewMainActivity.getUserAndPwd(), "");
			} else {
				mObjectList.getObjectList(mCurPage,
						NewMainActivity.getUserAndPwd(), "");
			}

			// Old maps are cleared and new lists replace the old ones, so nothing keeps stale row data.
			int k = mListItem.size();
			for (int i = 0; i < k; i++) {
				HashMap<String, Object> map = mListItem.get(i);
				map.clear();
			}
			mListItem = new ArrayList<HashMap<String, Object>>();
			objectlist = new ArrayList<ObjectData>();
			int size = ObjectList.mObjects.size();
			// The first non-empty fetch of this instance picks the map's default object.
			if (isFirstGo && size != 0) {
				ShowInMap.mObject = ObjectList.mObjects.get(0);
				isFirstGo = false;
			}

			if (size != 0) {
				MaxCount = mObjectList.mRecords;
				pageCount = ObjectList.mPageCount;
				for (int i = 0; i < size; i++) {
					ObjectData curObject = ObjectList.mObjects.get(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					int alarm = 0;
					try {
						alarm = Integer.parseInt(curObject.misAlarm);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// An alarm flag of 1 forces transport type "3", which selects column 3 of the
					// icon table; a non-numeric flag leaves alarm at 0.
					if (alarm == 1) {
						curObject.mTransType = "3";
					}
					// The icon table counts as uninitialised while its [0][0] entry is 0.
					if (NewMainActivity.mCarIcon[0][0] == 0) {
						NewMainActivity.initCarArray();
					}
					try {
						int carType = Integer.parseInt(curObject.mTransType);
						int icon = Integer.parseInt(curObject.mObjectType);
						// Example: object type "2" with transport "1" uses mCarIcon[2][1]; type
						// "12", transport "5" or any non-numeric value falls back to
						// mCarIcon[4][0].
						if ((icon < 11) && (carType < 4)) {
							map.put("CarIcon",
									NewMainActivity.mCarIcon[icon][carType]);
						} else {
							map.put("CarIcon",
									NewMainActivity.mCarIcon[4][0]);
						}
					} catch (NumberFormatException e) {
						map.put("CarIcon", NewMainActivity.mCarIcon[4][0]);
						e.printStackTrace();
					}
					// The flag is rewritten on the ObjectData itself, so a later pass over the
					// same object finds "[GPS]" instead of the raw code, and UpdatingSingObject
					// checks for that.
					if (curObject.mGPSFlag.contains("30")) {
						curObject.mGPSFlag = "[GPS]";
					} else {
						curObject.mGPSFlag = getResources().getString(R.string.jz);
					}
					map.put("CarBasic",
							String.format(
									getResources().getString(R.string.bd),
									curObject.mSpeed,
									curObject.mDirect,
									curObject.mGPSFlag, curObject.mGPSTime,
									curObject.mHoldName));
					// With an alarm description, it is put before the object name in the same
					// format.
					if (curObject.mAlarmDesc.equals("")) {
						map.put("CarExt", String.format(
								getResources().getString(R.string.zt),
								curObject.mObjectName, curObject.mStatusDes));
					} else {
						map.put("CarExt", String.format(
								getResources().getString(R.string.zt),
								curObject.mAlarmDesc + " "
										+ curObject.mObjectName,
								curObject.mStatusDes));
					}
					mListItem.add(map);
					objectlist.add(curObject);
				}
				// Appends the search term plus a comma to the history string; duplicates are kept
				// here and removed when the dropdown is built.
				if(!searchedname.equals("")){
					String name = sp.getString("NAME", "");
					editor.putString("NAME", ( (name) + searchedname + ","));
					editor.commit();
					searchedname = "";
				}

			} else {//no data
				mHandler.sendEmptyMessage(6);
			}
			// Message 9 removes the footer before message 0 decides whether to add it, so the list
			// does not end up with two footers.
			mHandler.sendEmptyMessage(9);
			mHandler.sendEmptyMessage(0);
			// Clearing the field lets the refresh button start a new load, since that button
			// starts one only when this is null.
			mUpdatingThread = null;

			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	private boolean isFinishMore = true;
	/**
	 * Runs on the main thread. Message codes are 0 (bind the new rows and dismiss the dialog), 4
	 * (clear the search), 5 (rebind retained rows), 6 (no data), 7 (appended page shown), 8
	 * (append failed) and 9 (drop the footer); any other code shows the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mShowCount.setText(mObjectList.mShowCount);
				mListItemAdapter = new SimpleAdapter(SheBeiListActivity.this,
						mListItem, R.layout.shebeimanagerlistitemview,
						new String[] { "CarIcon", "CarExt", "CarBasic" },
						new int[] { R.id.CarIcon, R.id.CarExt, R.id.CarBasic });
				// The load-more footer appears only while the current page is not the last.
				if(mCurPage==pageCount){
					mListView.removeFooterView(moreView);
				}else{
					mListView.addFooterView(moreView);
				}
				mListView.setAdapter(mListItemAdapter);
				// Example: on page 2 of 5 with a page size of 20 this shows 40 of MaxCount; on the
				// last page it shows MaxCount itself, which covers a short final page.
				int curdata = (mCurPage != pageCount) ? (mCurPage
						* PosOnline.mPageSize) : MaxCount;
				tv_onlineandoffline_number.setText(String.format(
						"在线:%d 报警:%d", mObjectList.onlineCount,
						mObjectList.alarmCount));
				mPage.setText(String.format("%d/%d条记录", curdata, MaxCount));
				// Set by onNewIntent, so the alarm notification is cancelled once that reload
				// finishes.
				if (isScendonCreate) {
					manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					manager.cancel(0);
					isScendonCreate = false;
				}

				// Closes the dialog opened by message 1 from the same UpdatingThread.
				progressDialog.dismiss();
			} else if (msg.what == 4) {
				loadRootListView();
			} else if (msg.what == 5) {// 填充adapter
				mShowCount.setText(mObjectList.mShowCount);
				mListItemAdapter = new SimpleAdapter(SheBeiListActivity.this,
						mListItem, R.layout.shebeimanagerlistitemview,
						new String[] { "CarIcon", "CarExt", "CarBasic" },
						new int[] { R.id.CarIcon, R.id.CarExt, R.id.CarBasic });
				if(mCurPage==pageCount){
					mListView.removeFooterView(moreView);
				}else{
					mListView.addFooterView(moreView);
				}
				int curdata = (mCurPage != pageCount) ? (mCurPage
						* PosOnline.mPageSize) : MaxCount;
				tv_onlineandoffline_number.setText(String.format(
						"在线:%d 报警:%d", mObjectList.onlineCount,
						mObjectList.alarmCount));
				mPage.setText(String.format("%d/%d条记录", curdata, MaxCount));

				mListView.setAdapter(mListItemAdapter);
				int curdata1 = (mCurPage != pageCount) ? (mCurPage
						* PosOnline.mPageSize) : MaxCount;
				mPage.setText(String.format("%d/%d条记录", curdata1, MaxCount));
				if (isScendonCreate) {
					manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					manager.cancel(0);
					isScendonCreate = false;
				}
			}else if (msg.what == 6){//no data
				Toast.makeText(SheBeiListActivity.this,"很抱歉！没有找到相关信息", Toast.LENGTH_LONG).show();
			}else if (msg.what == 7) {// more data
				bt.setVisibility(View.VISIBLE);
				pg.setVisibility(View.GONE);
				int curdata = (mCurPage != pageCount) ? (mCurPage
						* PosOnline.mPageSize) : MaxCount;
				tv_onlineandoffline_number.setText(String.format(
						"在线:%d 报警:%d", mObjectList.onlineCount,
						mObjectList.alarmCount));
				mPage.setText(String.format("%d/%d条记录", curdata, MaxCount));
				mListItemAdapter.notifyDataSetChanged();
				isFinishMore = true;
			}else if (msg.what == 8){//fetch data failed
				Toast.makeText(SheBeiListActivity.this,"查询数据失败", Toast.LENGTH_LONG).show();
				isFinishMore = true;
				bt.setVisibility(View.VISIBLE);
				pg.setVisibility(View.GONE);
			} else if (msg.what==9) {//remove the more data footer
				if(mListItemAdapter!=null){
					mListView.removeFooterView(moreView);
				}
			}else {// display the dialog
				// Cancelable with the back key but not by touching outside.
				progressDialog = ProgressDialog.show(SheBeiListActivity.this,
						getResources().getString(R.string.qsh), getResources().getString(R.string.zzhqmbsj), false,
						true);
				progressDialog.setCanceledOnTouchOutside(false);
			}
		}
	};

	/**
	 * Each drawer row maps to a filter code from 0 to 6; choosing one clears any search, resets
	 * paging to page 1, closes the drawer and reloads.
	 */
	private class OnslecterCarState implements OnClickListener {
		@Override
		public void onClick(View v) {
			mObjectList.mKey = null;
			mObjectList.mRecords = 0;
			mObjectList.mPageCount = 1;
			slidingdrawer.close();
			mCurPage = 1;
			switch (v.getId()) {
				case R.id.ll_all_info:
					selectGoal.setText("全部目标");
					mObjectList.mFilter = 0;
					break;
				case R.id.ll_online_info:
					selectGoal.setText("在线目标");
					mObjectList.mFilter = 1;
					break;
				case R.id.ll_offline_info:
					selectGoal.setText("离线目标");
					mObjectList.mFilter = 2;
					break;
				case R.id.ll_qidong_info:
					selectGoal.setText("启动目标");
					mObjectList.mFilter = 3;
					break;
				case R.id.ll_xihuo_info:
					selectGoal.setText("熄火目标");
					mObjectList.mFilter = 4;
					break;
				case R.id.ll_baojing_info:
					selectGoal.setText("报警目标");
					mObjectList.mFilter = 5;
					break;
				case R.id.ll_nobaojing_info:
					selectGoal.setText("无报警目标");
					mObjectList.mFilter = 6;
					break;
			}
			mUpdatingThread = new UpdatingThread();
			mUpdatingThread.start();
		}
	}

	private void findViews() {
		// The footer is inflated once, on its own; it becomes part of the list only through
		// addFooterView.
		if (moreView == null) {
			moreView = getLayoutInflater().inflate(R.layout.moredata, null);
			bt =(Button) moreView.findViewById(R.id.bt_load);
			pg =(RelativeLayout) moreView.findViewById(R.id.pg);
		}

		mRoot = findViewById(R.id.ObjectListRoot);
		mShowCount = (TextView) findViewById(R.id.ShowCount);
		mListView = (ListView) findViewById(R.id.ObjectList);
		mPage = (TextView) findViewById(R.id.Page);
		ic_menu_refresh = (ImageView) findViewById(R.id.ic_menu_refresh);
		ic_menu_quick = (ImageView) findViewById(R.id.ic_menu_quick);
		ic_menu_search = (ImageView) findViewById(R.id.ic_menu_search);
		selectGoal = (TextView) findViewById(R.id.selectgoal);
		slidingdrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		btn_tishi = (Button) findViewById(R.id.btn_tishi);
		ic_return = (ImageView) findViewById(R.id.ic_return);
		ll_all_info = findViewById(R.id.ll_all_info);
		ll_online_info = findViewById(R.id.ll_online_info);
		ll_offline_info = findViewById(R.id.ll_offline_info);
		ll_qidong_info = findViewById(R.id.ll_qidong_info);
		ll_xihuo_info = findViewById(R.id.ll_xihuo_info);
		tv_onlineandoffline_number = (TextView) findViewById(R.id.tv_onlineandoffline_number);
		ll_baojing_info = findViewById(R.id.ll_baojing_info);
		ll_nobaojing_info = findViewById(R.id.ll_nobaojing_info);
		iv_satellite = (ImageView) findViewById(R.id.quick_satellite);
	}

	private void setupViews() {
		ic_return.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ic_menu_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Refresh is ignored while a load started through mUpdatingThread is still
				// running.
				if (mUpdatingThread == null) {
					mUpdatingThread = new UpdatingThread();
					mUpdatingThread.start();
				}
			}
		});
		display = this.getWindowManager().getDefaultDisplay();

		ic_menu_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater factory = LayoutInflater.from(SheBeiListActivity.this);
				View myDropdown = factory.inflate(R.layout.search_main_item,	null);
				final AutoCompleteTextView input = (AutoCompleteTextView) myDropdown.findViewById(R.id.act_guangjianzi);
				//input相当于一个Edittext  myDropdown中有一个和Edittext在一起的下拉按钮
				final Button act_guangjianzi_dropdown = (Button) myDropdown.findViewById(R.id.act_guangjianzi_dropdown);
				// Default "," splits into an empty array, so a new user sees no suggestions;
				// example "a,b,a," gives [a,b,a], then deleteRepValue returns [b,a].
				String name = sp.getString("NAME", ",");		
				array = name .split(",");
				array = deleteRepValue(array);
				arrayAdapter = new ArrayAdapter<String>(SheBeiListActivity.this, android.R.layout.simple_dropdown_item_1line, array);
				if (arrayAdapter != null) {
					input.setAdapter(arrayAdapter);
				}
				new AlertDialog.Builder(SheBeiListActivity.this)
						.setTitle(getResources().getString(R.string.qsrgjc))
						.setIcon(android.R.drawable.ic_dialog_info).setView(myDropdown)
						.setPositiveButton(getResources().getString(R.string.qd), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												String string = input.getText().toString();
												// Empty input starts no search.
												if (!(string.equals(""))) {
													try {
														// The key is URL-encoded in UTF-8 before the query
														// uses it, and the raw text is kept for the history.
														mObjectList.mKey = URLEncoder.encode(string, "UTF-8");	//搜索关键词 格式化
														searchedname = string;	//保存至历史记录
													} catch (UnsupportedEncodingException e) {
														e.printStackTrace();
													}
													// A keyword search drops any status filter and
													// restarts at page 1.
													mObjectList.mFilter = 0;
													mObjectList.mRecords = 0;
													mObjectList.mPageCount = 1;
													mCurPage = 1;
													mUpdatingThread = new UpdatingThread();
													mUpdatingThread.start();
													dialog.dismiss();
												}
											}
										}).setNegativeButton(getResources().getString(R.string.qx),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}

										}).show();
				act_guangjianzi_dropdown.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dropdown button opens the history suggestions at a fixed height of
						// 100 pixels.
						input.setDropDownHeight(100);
						input.showDropDown();
					}
				});
			}

		});
		// An empty saved label means no filter was chosen, so the first-filter label is shown.
		if (selectGoalValue.equals("")) {
			selectGoal.setText("全部目标");
		}else{
			selectGoal.setText(selectGoalValue);
		}

		mFilterString = getResources().getStringArray(R.array.FilterArray);
		filtergoal = new ArrayAdapter<String>(SheBeiListActivity.this,
				android.R.layout.simple_dropdown_item_1line, mFilterString);
		slidingdrawer
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
					@Override
					public void onDrawerOpened() {
						// The handle button's background switches between a down icon when the
						// drawer is open and a pull icon when it is closed.
						btn_tishi
								.setBackgroundResource(R.drawable.icon_down_bg);
					}
				});
		slidingdrawer
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
					@Override
					public void onDrawerClosed() {
						btn_tishi
								.setBackgroundResource(R.drawable.icon_pull_bg);
					}
				});
		ll_all_info.setOnClickListener(new OnslecterCarState());
		ll_online_info.setOnClickListener(new OnslecterCarState());
		ll_offline_info.setOnClickListener(new OnslecterCarState());
		ll_qidong_info.setOnClickListener(new OnslecterCarState());
		ll_xihuo_info.setOnClickListener(new OnslecterCarState());
		ll_baojing_info.setOnClickListener(new OnslecterCarState());
		ll_nobaojing_info.setOnClickListener(new OnslecterCarState());
		
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				// The footer sits at position objectlist.size(), so this check skips clicks on it.
				if (index < objectlist.size()) {
					ObjectData curObject = objectlist.get(index);
					ShowInMap.mObject = curObject;
					UpdatingSingObject update = new UpdatingSingObject(curObject, index);
					update.start();
				}
			}
		});
		bt.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				pg.setVisibility(View.VISIBLE);
				bt.setVisibility(View.GONE);
				// The next page is requested after a 2000 ms delay while the progress view
				// replaces the button.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
								loadMoreData();
					}		
			    }, 2000);
				
			}
		});
	}
	/**
	 * Refreshes one object from the server, rewrites its row at mIndex in mListItem, then opens
	 * SheBeiInfo for it.
	 */
	private class UpdatingSingObject extends Thread {
		private int mIndex;
		private ObjectData mCar;

		public UpdatingSingObject(ObjectData car, int rcdIndex) {
			mIndex = rcdIndex;
			mCar = car;
		}

		@Override
		public void run() {
			// Sent before the fetch so the update dialog appears while the work runs.
			mSingleHandler.sendEmptyMessage(0);

			Looper.prepare(); // 运行在子线程，没有默认的looper

			// 获取对象信息
			if (NewMainActivity.sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				ShowInMap.mUpdatePos.updateObjectData(mCar);
			} else {
				ShowInMap.mUpdatePos.updateObjectData1(mCar);
			}
			// Handles both a raw code and a flag already rewritten to "[GPS]" by an earlier pass.
			if (mCar.mGPSFlag.contains("30")) {
				mCar.mGPSFlag = "[GPS]";
			} else if (mCar.mGPSFlag.contains("[GPS]")) {
				mCar.mGPSFlag = "[GPS]";
			} else {
				mCar.mGPSFlag = getResources().getString(R.string.jz);
			}
			// The row map is changed in place; the adapter sees the change when message 1 calls
			// notifyDataSetChanged.
			mListItem.get(mIndex).put(
					"CarBasic",
					String.format(getResources().getString(R.string.bd),
							mCar.mSpeed, mCar.mDirect, mCar.mGPSFlag,
							mCar.mGPSTime, mCar.mHoldName));
			if (!mCar.mAlarmDesc.equals("")) {
				mListItem.get(mIndex)
						.put("CarExt",
								String.format(
										getResources().getString(R.string.zt),
										mCar.mAlarmDesc + " " + mCar.mObjectName,
										mCar.mStatusDes));
			} else {
				mListItem
						.get(mIndex)
						.put("CarExt",
								String.format(
										getResources().getString(R.string.zt),
										mCar.mObjectName, mCar.mStatusDes));
			}

			mSingleHandler.sendEmptyMessage(1);
			// The detail screen receives only the object's ID and type.
			Intent intent = new Intent(SheBeiListActivity.this,
					SheBeiInfo.class);
			Bundle bundle = new Bundle();
			bundle.putString("ObjectID", mCar.mObjectID);
			bundle.putString("ObjectType", mCar.mObjectType);
			intent.putExtras(bundle);
			startActivity(intent);

			Looper.myLooper().quit();
			Looper.loop();

		}
	}

	/**
	 * Keeps its own dialog: message 0 shows it and any other message refreshes the list and
	 * dismisses it.
	 */
	private Handler mSingleHandler = new Handler() {
		ProgressDialog progressDialog;
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				progressDialog = ProgressDialog
						.show(SheBeiListActivity.this, getResources().getString(R.string.qsh),
								getResources().getString(R.string.zzgxmbsj), false, true);
				progressDialog.setCanceledOnTouchOutside(false);
			} else {
				mListItemAdapter.notifyDataSetChanged();
				progressDialog.dismiss();
			}
		}
	};

	private String[] array;


	/**
	 * Keeps the first occurrence of each value and returns them in reverse order; example
	 * [a,b,a,c] gives [c,b,a].
	 */
	private String[] deleteRepValue(String[] array2) {
		ArrayList<String> array = new ArrayList<String>();
		for (int i = 0; i < array2.length; i++) {
			if (!array.contains(array2[i])) {
				array.add(array2[i]);
			}
		}
		String[] list = new String[array.size()];
		for (int j = 0; j < array.size(); j++) {
			list[array.size()-j-1] = array.get(j);
		}
		return list;
	}

	/**
	 * Uses the clicked position as the filter code, and clears the search and paging like the
	 * drawer rows do.
	 */
	private DialogInterface.OnClickListener mFilterListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			mObjectList.mKey = null;
			mObjectList.mFilter = which;
			mObjectList.mRecords = 0;
			mObjectList.mPageCount = 1;
			mCurPage = 1;

			mUpdatingThread = new UpdatingThread();
			mUpdatingThread.start();

			dialog.dismiss();
		}
	};

	@Override
	protected void onDestroy() {
		// Dismisses a loading dialog that may still be showing, then clears the alarm
		// notification.
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.cancel(0);
		super.onDestroy();
	}

	/**
	 * Parses the coordinates into mLon and mLat, and inside longitude 75 to 130 and latitude 15 to
	 * 55 adds an offset from MapOffset.mMap indexed by whole degrees. Example: 116.4, 39.9 reads
	 * cell [41][24], and both parts of that entry plus a fixed constant are added. Outside that
	 * box the parsed values stay unchanged.
	 */
	public static void getObjectLonLat(String strLon, String strLat) {
		mLon = Double.parseDouble(strLon);
		mLat = Double.parseDouble(strLat);
		int lon = (int) mLon, lat = (int) mLat;
		if (!((lon < 75) || (lon > 130) || (lat < 15) || (lat > 55))){
			String strOffset = MapOffset.mMap[lon - 75][lat - 15];
			String[] list = strOffset.split(",");
			mLon += (Double.parseDouble(list[0]) + 0.006500000134110451);
			mLat += (Double.parseDouble(list[1]) + 0.006000000052154064);
		}
	}

	/**
	 * Posts one notification with id 0 that opens NewMainActivity with the extra "Alarm"; each new
	 * alarm count replaces the previous notice.
	 */
	public void showAlarm(int alarmcount) {

		int FLAG = 0;

		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		// 加入activity返回路径
		intent.setClass(getApplicationContext(), NewMainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Alarm", "alarm");
		intent.putExtras(bundle);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, intent, FLAG);

		Notification notification = new Notification();
		notification.when = System.currentTimeMillis();
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		boolean default_sound = sp.getBoolean("default_sound", false);
		boolean default_vibrate = sp.getBoolean("default_vibrate", false);
		// Each later assignment replaces the earlier one, so sound alone, vibration alone, or both
		// through DEFAULT_ALL is used.
		if (default_sound) {
			notification.defaults = Notification.DEFAULT_SOUND;
		}
		if (default_vibrate) {
			notification.defaults = Notification.DEFAULT_VIBRATE;
		}
		if (default_sound && default_vibrate) {
			notification.defaults = Notification.DEFAULT_ALL;
		}
		notification.icon = R.drawable.alarm;
		notification.contentIntent = pendingIntent;
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, "提示");
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, "有" + alarmcount + "条报警信息");
		notification.tickerText = "有" + alarmcount + "条报警信息";
		manager.notify(0, notification);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer, so MaxCount+1 items means every record is loaded;
		// example: MaxCount 45 gives 46.
		lastVisibleIndex = firstVisibleItem+visibleItemCount-1;
		if(totalItemCount==(MaxCount+1)){
			mListView.removeFooterView(moreView);
			Toast.makeText(SheBeiListActivity.this,"数据全部加载完成，没有更多数据！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer sits at position getCount(), so this triggers when scrolling stops with the
		// footer visible.
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleIndex==mListItemAdapter.getCount()){
			if(mCurPage!=pageCount){
				pg.setVisibility(View.VISIBLE);
				bt.setVisibility(View.GONE);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// isFinishMore stops a second delayed request from starting while one page
						// is still loading.
						if(isFinishMore){
							isFinishMore = false;
							loadMoreData();
						}
					}		
			    }, 2000);			
			}else{
				mListView.removeFooterView(moreView);
			}		
		}		
	}


	/**
	 * Fetches page mCurPage+1 on a new thread, builds its rows off the main thread, and hands them
	 * to the main thread to append. It does nothing when the current page is already the last.
	 */
	private void loadMoreData(){
	
		new Thread(){
			@Override
			public void run() {
				if (mCurPage < pageCount) {
					if (MapOffset.mMap[0][0] == null) {
						MapOffset.Init(SheBeiListActivity.this);
					}

					if (NewMainActivity.sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						mObjectList.getObjectList1(mCurPage+1,NewMainActivity.getUserAndPwd(), "");
					} else {
						mObjectList.getObjectList(mCurPage+1,NewMainActivity.getUserAndPwd(), "");
					}
					int size = ObjectList.mObjects.size();
					if (isFirstGo && size != 0) {
						ShowInMap.mObject = ObjectList.mObjects.get(0);
						isFirstGo = false;
					}
					
					if (size != 0) {
						
						final ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
						final ArrayList<ObjectData> objects = new ArrayList<ObjectData>();
						for (int i = 0; i < size; i++) {
							ObjectData curObject = ObjectList.mObjects.get(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							int alarm = 0;
							try {
								alarm = Integer.parseInt(curObject.misAlarm);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							if (alarm == 1) {
								curObject.mTransType = "3";
							}
							if (NewMainActivity.mCarIcon[0][0] == 0) {
								NewMainActivity.initCarArray();
							}
							try {
								int carType = Integer.parseInt(curObject.mTransType);
								int icon = Integer.parseInt(curObject.mObjectType);
								if ((icon < 11) && (carType < 4)) {
									map.put("CarIcon",NewMainActivity.mCarIcon[icon][carType]);
								} else {
									map.put("CarIcon",NewMainActivity.mCarIcon[4][0]);
								}
							} catch (NumberFormatException e) {
								map.put("CarIcon", NewMainActivity.mCarIcon[4][0]);
								e.printStackTrace();
							}
							if (curObject.mGPSFlag.contains("30")) {
								curObject.mGPSFlag = "[GPS]";
							} else {
								curObject.mGPSFlag = getResources().getString(R.string.jz);
							}
							map.put("CarBasic",String.format(getResources().getString(R.string.bd),
									curObject.mSpeed,curObject.mDirect,curObject.mGPSFlag,
									curObject.mGPSTime,curObject.mHoldName));
							if (curObject.mAlarmDesc.equals("")) {
								map.put("CarExt", String.format(getResources().getString(R.string.zt),
												curObject.mObjectName, curObject.mStatusDes));
							} else {
								map.put("CarExt",String.format(getResources().getString(R.string.zt),
												curObject.mAlarmDesc + " "
												+ curObject.mObjectName,curObject.mStatusDes));
							}
							items.add(map);
							objects.add(curObject);

						}
						// The rows are appended and the page advanced on the main thread; this
						// runnable is queued before message 7, so the page text uses the new
						// mCurPage.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mListItem.addAll(items);
								objectlist.addAll(objects);
								mListItemAdapter.notifyDataSetChanged();
								mCurPage = mCurPage+1;
							}
						});
						mHandler.sendEmptyMessage(7);	
					}
					else{
						// An empty page reports failure through message 8, which re-enables the
						// load button.
						mHandler.sendEmptyMessage(8);
					}
				} 
		}
	}.start();	
	} 
	
}
