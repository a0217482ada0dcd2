/*
 * Shows the current account's tracked objects as a paged, sortable, filterable list, with a
 * slide-out panel of sub-users, a small map preview of one object and a detail dialog on long
 * press. Background threads fetch from the server through ObjectList, build row maps for mListItem
 * and the parallel objectlist, and report back with numbered messages to mHandler. mHandler then
 * rebinds the adapter, the footer and the counters on the main thread. Paging counters,
 * credentials and row lists are static fields, so they outlive a re-created activity and onCreate
 * can redisplay them instead of fetching again. findViews must run before setupViews and
 * initPopview, which use the views it looks up, and init sets the server path before any fetch
 * starts.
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
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.CarInfoOverlay;
import com.android.manbu.baidu.MapOffset;
import com.android.manbu.baidu.Marker2;
import com.android.manbu.baidu.MyPosOverlay;
import com.android.manbu.baidu.MyPosTapHandler;
import com.android.manbu.baidu.ObjectData;
import com.android.manbu.baidu.ObjectList;
import com.android.manbu.baidu.SheBeiData;
import com.android.manbu.baidu.UserData;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.service.Network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements View.OnClickListener so the sort buttons, the footer load buttons, and the search,
 * quick-view and return icons all share one onClick, which dispatches on the view id.
 */
public class ShouYe extends Activity implements View.OnClickListener {
	/**
	 * Static so the static UserBaseAdaterCar can read the screen height; set in setupViews and
	 * also used when the quick map panel is sized.
	 */
	private static Display display;

	public Button bt;
	public RelativeLayout pg;
	public MapView quickMapView;
	/**
	 * Holds the query state of the object list: search key, filter index, record count and sort
	 * code. Every reload path resets some of these before it starts UpdatingThread.
	 */
	public static ObjectList mObjectList;
	public TextView mShowCount;
	public TextView mPage;
	public MyListView mListView;
	public NotificationManager manager;

	/**
	 * Only the first non-empty fetch of this activity instance copies the first object to
	 * ShowInMap.mObject; later fetches leave it alone.
	 */
	public boolean isFirstGo = true;
	public LeftPanel leftPanel;// 左侧用户列表面板
	/**
	 * Index of the last visible data row, derived in onScrollListner with the header and footer
	 * subtracted; it is compared against the adapter count to spot when the footer is in view.
	 */
	private int lastVisibleIndex;
	private ProgressDialog progressDialog;
	private Button btn_tishi;
	public static String userAndPwd;
	private View show_quickMapView;
	private View handle;
	/**
	 * Inflated only once per activity instance because findViews checks for null, so a call of
	 * findViews from onNewIntent keeps the same footer and its bt and pg children.
	 */
	public View moreView;// 分页加载更多
	private SlidingDrawer slidingdrawer;
	private TextView tv_ssyh;
	private TextView tv_mb_stype;
	private TextView tv_sbh;
	private TextView tv_ktsj;
	private TextView tv_fwdq;
	private TextView et_sbmc;
	private TextView et_sbdh;
	private TextView et_lxr;
	private TextView et_lxdh;
	private TextView et_remark;
	private View dialog_xiangxiinfo;
	private View ll_all_info, ll_baojing_info, ll_qidong_info, ll_xihuo_info,
			ll_offline_info, ll_online_info, ll_nobaojing_info;
	private TextView tv_onlineandoffline_number;
	private ImageView iv_satellite;
	private boolean quick_satellite;
	private ImageView ic_userview;
	private static String SEARCHCARNAME = "searchcarname";
	/**
	 * Static and shared with UserBaseAdaterCar.getView, which reassigns it to the row matching
	 * tv_username; the item click handler resets the old row before it takes the new one.
	 */
	public static TextView tv; // 当前选中的用户项
	public Button bt_user_load;
	public View user_moreView;// 分页加载更多
	public RelativeLayout user_pg;
	/**
	 * Both flags stop a second scroll-triggered load-more from being scheduled while one is
	 * running. They are cleared when a load is queued and set back by messages 11 and 12 for users
	 * and 7 and 8 for objects.
	 */
	public boolean uisFinishMore = true;
	public boolean isFinishMore = true;
	/**
	 * Last Reason text from an attention request; the worker threads write it and the adapter's
	 * handler shows it in a toast.
	 */
	static String result = "";

	private ImageView ic_menu_quick;
	private ImageView ic_menu_search;
	/**
	 * Label of the chosen filter, saved in onPause and written back to selectGoal by setupViews,
	 * so as a static it survives re-creation.
	 */
	public static String selectGoalValue = "";
	private TextView selectGoal;
	private ArrayAdapter<String> filtergoal;
	private String[] mFilterString;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private ArrayAdapter<String> arrayAdapter;
	private static boolean isSelect = false;

	// 三个按钮
	private Button btn_other, btn_time, btn_name;

	/**
	 * Sort choice: 0 default, 1 time, 2 name, as set by the three sort buttons; findViews reads it
	 * to highlight the matching button again.
	 */
	public static int whichPaiXu = 0;

	private ImageView iv_return;
	private LinearLayout ll_listview_content;
	private View userView;// 布局View
	private ListView lv_user_list;// lv_user_list
	private GetUserInfoList getUserInfoList;
	private GetUserInfoListMore getUserInfoListMore;
	private UserData userinfo;
	private ArrayList<UserData> arrayUserData;
	/**
	 * Set by onNewIntent; the next time message 0 or 5 redraws the list, it cancels notification 0
	 * and clears this flag.
	 */
	public static boolean isScendonCreate = false;

	public static ObjectList uObjectList;
	private FrameLayout.LayoutParams linearParams1;
	private RelativeLayout.LayoutParams linearParams;
	private View pb_user_load;// 用户列表加载进度
	private String[] array;
	private String searchedname = "";
	private ObjectList sobjectList;
	private GetXiangXiInfo getXiangXiInfo;
	private AlertDialog dialogXiangxi;
	private SheBeiData sheBeiData;
	public static ArrayList<SheBeiData> sarraySheBeiData;
	/**
	 * Object ID whose details are held in sarraySheBeiData; a long press on the same row reuses
	 * them through message 15 instead of fetching again.
	 */
	private String longclickobjectid = "";
	/**
	 * When set, onCreate drops any cached lists, starts a fresh fetch and then clears the flag.
	 */
	public static boolean update = false;
	public static int uCurPage = 1;// 用户当前页码
	public static int upageCount;// 用户页码
	/**
	 * Total number of users reported by the server, taken from the uRecords of the first returned
	 * row; also the target of the footer removal check in uOnScrollListner.
	 */
	public static int uMaxCount;
	public static int arg = -1;
	/**
	 * Credentials as a query fragment of the form UserName=...&Pwd=...; init copies the logged-in
	 * value and a click in the user panel replaces it with the chosen user's, so every later
	 * object fetch runs as that user.
	 */
	public static String mUserAndPwd = "";
	/**
	 * Rows of the user panel, one map per user with keys such as uName, uUserName and uPassword;
	 * GetUserInfoList replaces the list and GetUserInfoListMore appends to it.
	 */
	public static ArrayList<HashMap<String, Object>> uListItem;
	/**
	 * Rows of the object list with keys CarIcon, CarBasic, CarExt, ObjectID and IsAttention; row i
	 * describes the same object as objectlist entry i.
	 */
	public static ArrayList<HashMap<String, Object>> mListItem;
	public static SimpleAdapter mListItemAdapter;
	private UpdatingThread mUpdatingThread;
	/**
	 * Kept in step with mListItem; the list click maps position p to entry p - 1 because the list
	 * has a header row.
	 */
	public static ArrayList<ObjectData> objectlist;// 用来保存原始所有的元素
	private Bitmap mCarBitmap;
	private Marker2 mCarMark;
	public static double mLon;
	public static double mLat;
	private View mRoot;
	public View mypopView;// 弹出窗口显示
	/**
	 * Number of object pages loaded so far; loadMoreData fetches page mCurPage + 1 and raises this
	 * once the rows are added.
	 */
	public static int mCurPage;
	public static int pageCount;
	/**
	 * Total object records from mObjectList.mRecords, shown as the denominator of the page label.
	 */
	public static int MaxCount = 0;
	public static BaseAdaterCar baseAdaterCar;
	private static UserBaseAdaterCar userBaseAdaterCar;
	/**
	 * True while the quick map is open; it changes the menu items, the list click behaviour and
	 * the back key.
	 */
	private boolean mIsQuickView;
	/**
	 * Name of the user whose objects are listed; init fills it from the credentials only while it
	 * is empty, and a click on a user row replaces it with that row's text.
	 */
	public static String tv_username = "";
	public static String onlineCount = "";
	public static String alarmCount = "0";
	private int ulastVisibleIndex;

	/**
	 * Filter dialog handler: the chosen index becomes mFilter, the search key is dropped and
	 * paging restarts from page 1 before the reload.
	 */
	private DialogInterface.OnClickListener mFilterListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			mObjectList.mKey = null;
			mObjectList.mFilter = which; // 将选中的Item序号缓存到mObjectList对象中
			mObjectList.mRecords = 0; // 重新从数据库查询记录数
			ObjectList.mPageCount = 1; // 重新从数据库查询总页数
			mCurPage = 1; // 将当前页数重定义为第一页
			mUpdatingThread = new UpdatingThread(); // 重新查询数据
			mUpdatingThread.start();
			dialog.dismiss();
		}
	};
	private Intent intent;
	private boolean isShuaXinSuccess = false;

	/**
	 * Created on the main thread together with the activity, so every branch below runs on the UI
	 * thread while worker threads only send message codes. Codes without their own branch, such as
	 * 1 from UpdatingThread and 100 from GetXiangXiInfo, open the progress dialog.
	 */
	public Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// Message 0 follows a full reload by UpdatingThread and binds a new BaseAdaterCar to
			// the freshly built mListItem.
			if (msg.what == 0) {
				mShowCount.setText(mObjectList.mShowCount);
				mListItemAdapter = new SimpleAdapter(ShouYe.this, mListItem,
						R.layout.listitemview, new String[] { "CarIcon",
								"CarBasic", "CarExt", },
						new int[] { R.id.CarIcon, R.id.CarBasic, R.id.CarExt });

				baseAdaterCar = new BaseAdaterCar(mListItem, ShouYe.this);

				// Footer rule: with no pages it is removed if rows exist, on the last page it is
				// removed, and otherwise it is added only when absent so it never appears twice.
				// For example pageCount 3 with mCurPage 1 keeps a footer for loading page 2.
				if (pageCount == 0) {
					if (mListView != null && mListItem.size() > 0) {
						mListView.removeFooterView(moreView);
					}
				} else {
					if (mCurPage == pageCount) {
						mListView.removeFooterView(moreView);
					} else {
						if (mListView.getFooterViewsCount() == 0) {
							mListView.addFooterView(moreView);
						}
					}
				}
				mListView.setAdapter(baseAdaterCar);
				int m = 0;
				if (pageCount == 0) {
					m = 0;
				} else {
					if (mCurPage == pageCount) {
						m = MaxCount;
					} else {
						m = mCurPage * PosOnline.mPageSize;

					}
				}
				tv_onlineandoffline_number.setText(String.format(
						"在线:%s 报警:%s", onlineCount, alarmCount));
				// The label shows loaded rows over total records, for example 10/37 after the
				// first page of a 37-record list with ten rows per page.
				if (mListItem != null) {
					mPage.setText(String.format("%d/%d条记录",
							mListItem.size(), MaxCount));
				} else {
					mPage.setText(String.format("%d/%d条记录", 0, MaxCount));
				}
				// When the activity was reopened through onNewIntent, the alarm notification is
				// dropped now that the list is shown.
				if (isScendonCreate) {
					manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					manager.cancel(0);
					isScendonCreate = false;
				}
				// Tells MyListView the list is at its top again.
				MyListView.firstItemIndex = 0;
				// No null check is needed here because UpdatingThread sends message 1, which
				// creates progressDialog, before it sends 0.
				progressDialog.dismiss();

			} else if (msg.what == 4) {
				// Message 4 behaves like a released back key, leaving quick view or a search
				// result.
				loadRootListView();
			} else if (msg.what == 5) {
				// Message 5 redisplays the static rows kept from an earlier instance; onCreate
				// sends it instead of fetching again.
				mShowCount.setText(mObjectList.mShowCount);
				mListItemAdapter = new SimpleAdapter(ShouYe.this, mListItem,
						R.layout.listitemview, new String[] { "CarIcon",
								"CarBasic", "CarExt" },
						new int[] { R.id.CarIcon, R.id.CarBasic, R.id.CarExt });

				if (pageCount == 0) {
					if (mListView != null && moreView != null) {
						mListView.removeFooterView(moreView);
					}
				} else {
					if (mCurPage == pageCount) {
						mListView.removeFooterView(moreView);
					} else {
						if (mListView.getFooterViewsCount() == 0) {
							mListView.addFooterView(moreView);
						}
					}
				}
				int m = 0;
				if (mCurPage == pageCount) {
					m = MaxCount;
				} else {
					m = mCurPage * PosOnline.mPageSize;
				}
				if (pageCount == 0) {
				}
				tv_onlineandoffline_number.setText(String.format(
						"在线:%s 报警:%s", onlineCount, alarmCount));

				mPage.setText(String.format("%d/%d条记录", mListItem.size(),
						MaxCount));
				baseAdaterCar = new BaseAdaterCar(mListItem, ShouYe.this);
				mListView.setAdapter(baseAdaterCar);
				// Unlike message 0, this label counts whole pages: mCurPage times the page size
				// until the last page, which shows MaxCount. With ten rows per page, page 2 of 4
				// reads 20/37.
				int shownum = 0;
				if (mCurPage == pageCount) {
					shownum = MaxCount;
				} else {
					shownum = mCurPage * PosOnline.mPageSize;
				}
				mPage.setText(String.format("%d/%d条记录", shownum, MaxCount));
				MyListView.firstItemIndex = 0;
				if (isScendonCreate) {
					manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					manager.cancel(0);
					isScendonCreate = false;
				}
			} else if (msg.what == 6) {
				// Message 6 means the fetch returned no rows and a false result; an adapter over
				// the current list replaces the old one before the toast.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				baseAdaterCar = new BaseAdaterCar(mListItem, ShouYe.this);
				mListView.setAdapter(baseAdaterCar);

				Toast.makeText(ShouYe.this, "很抱歉！没有找到相关信息", Toast.LENGTH_LONG)
						.show();

			} else if (msg.what == 7) {
				// Message 7 ends a load-more: the footer button returns and the spinner hides. The
				// new rows were posted to the same queue before this message, so they are already
				// in mListItem when the adapter is notified.
				bt.setVisibility(View.VISIBLE);
				pg.setVisibility(View.GONE);
				int shownum = 0;
				if (mCurPage == pageCount) {
					shownum = MaxCount;
				} else {
					shownum = mCurPage * PosOnline.mPageSize;

				}
				tv_onlineandoffline_number.setText(String.format(
						"在线:%s 报警:%s", onlineCount, alarmCount));
				mPage.setText(String.format("%d/%d条记录", shownum, MaxCount));
				baseAdaterCar.notifyDataSetChanged();
				isFinishMore = true;

			} else if (msg.what == 8) {
				// Message 8 means the next page came back empty; loading is allowed again and the
				// button is restored.
				isFinishMore = true;
				Toast.makeText(ShouYe.this, "查询数据失败", Toast.LENGTH_SHORT).show();
				bt.setVisibility(View.VISIBLE);
				pg.setVisibility(View.GONE);
			} else if (msg.what == 9) {
				// Message 9 precedes 0 from UpdatingThread, clearing the footer so message 0 can
				// decide afresh whether to add it.
				if (baseAdaterCar != null) {
					mListView.removeFooterView(moreView);
				}
			} else if (msg.what == 10) {

				// Message 10 arrives when the first user page is ready, or when the panel opens
				// with cached rows; a new adapter is bound to uListItem.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				// Same footer rule as the object list, applied to the user footer.
				if (upageCount == 0) {
					if (lv_user_list != null && uListItem.size() > 0) {
						lv_user_list.removeFooterView(user_moreView);
					}
				} else {
					if (uCurPage == upageCount) {
						lv_user_list.removeFooterView(user_moreView);
					} else {
						if (lv_user_list.getFooterViewsCount() == 0) {
							lv_user_list.addFooterView(user_moreView);
						}
					}
				}

				userBaseAdaterCar = new UserBaseAdaterCar(uListItem, ShouYe.this);
				lv_user_list.setAdapter(userBaseAdaterCar);
				// Footer button text: all users on the last page, otherwise pages loaded times
				// page size. With ten per page and 2 of 3 pages loaded out of 25 users it reads
				// 20/25.
				if (uCurPage == upageCount) {
					bt_user_load.setText(uMaxCount + "/" + uMaxCount + "条");
				} else {
					int shownum = 0;
					if (upageCount == 0) {
						shownum = 0;
					} else if (uCurPage != upageCount) {
						shownum = uCurPage * PosOnline.mPageSize;
					}
					bt_user_load.setText(shownum + "/" + uMaxCount + "条");

				}
				// Hides the panel spinner shown by message 13 and shows the list.
				pb_user_load.setVisibility(View.GONE);
				userView.setBackgroundResource(R.drawable.user_bg);
				lv_user_list.setVisibility(View.VISIBLE);
			} else if (msg.what == 11) {
				// Message 11 means a user fetch failed; the footer button comes back so another
				// try is possible.
				uisFinishMore = true;
				user_pg.setVisibility(View.GONE);
				bt_user_load.setVisibility(View.VISIBLE);

				if (uCurPage == upageCount) {
					bt_user_load.setText(uMaxCount + "/" + uMaxCount + "条");
				} else {
					int shownum = 0;
					if (upageCount == 0) {
						shownum = 0;
					} else if (uCurPage != upageCount) {
						shownum = uCurPage * PosOnline.mPageSize;
					}
					bt_user_load.setText(shownum + "/" + uMaxCount + "条");

				}
				pb_user_load.setVisibility(View.GONE);
				userView.setBackgroundResource(R.drawable.user_bg);
				lv_user_list.setVisibility(View.VISIBLE);
			} else if (msg.what == 12) {
				// Message 12 means another user page was appended to the same uListItem, so
				// notifying the existing adapter is enough.
				uisFinishMore = true;
				user_pg.setVisibility(View.GONE);
				userView.setBackgroundResource(R.drawable.user_bg);
				bt_user_load.setVisibility(View.VISIBLE);

				if (uCurPage == upageCount) {
					bt_user_load.setText(uMaxCount + "/" + uMaxCount + "条");
				} else {
					int shownum = 0;
					if (upageCount == 0) {
						shownum = 0;
					} else if (uCurPage != upageCount) {
						shownum = uCurPage * PosOnline.mPageSize;
					}
					bt_user_load.setText(shownum + "/" + uMaxCount + "条");
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (userBaseAdaterCar != null) {
					userBaseAdaterCar.notifyDataSetChanged();
				}
			} else if (msg.what == 13) {
				// Message 13 is sent by GetUserInfoList before its fetch, to show the panel
				// spinner.
				pb_user_load.setVisibility(View.VISIBLE);
				lv_user_list.setVisibility(View.GONE);
			} else if (msg.what == 14) {
				// Message 14 means the fetch reported success with zero rows, as with a filter or
				// search that matches nothing; the counters are shown as zero.
				baseAdaterCar = new BaseAdaterCar(mListItem, ShouYe.this);
				mListView.setAdapter(baseAdaterCar);
				tv_onlineandoffline_number.setText(String.format(
						"在线:%s 报警:%s", 0, 0));
				mPage.setText(String.format("%d/%d条记录", 0, 0));
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (!isSelect) {
					isSelect = false;
				}

				Toast.makeText(ShouYe.this, "很抱歉！没有找到相关信息", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 15) {
				// Message 15 fills the detail dialog from the first entry of sarraySheBeiData, or
				// closes the dialog with a toast when nothing came back.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (sarraySheBeiData != null && sarraySheBeiData.size() > 0) {
					// Remembers which object these details belong to, for the cache check in the
					// long-press handler.
					longclickobjectid = sarraySheBeiData.get(0).shebeiID;
					tv_ssyh.setText(sarraySheBeiData.get(0).belongUser);
					String type = sarraySheBeiData.get(0).shebeiType;
					tv_mb_stype.setText(getMbType(type));
					tv_sbh.setText(sarraySheBeiData.get(0).shebeiNumber);
					tv_ktsj.setText(sarraySheBeiData.get(0).createTime);
					tv_fwdq.setText(sarraySheBeiData.get(0).overTime);
					et_sbmc.setText(sarraySheBeiData.get(0).shebeiName);
					et_sbdh.setText(sarraySheBeiData.get(0).shebeiPhone);
					et_lxr.setText(sarraySheBeiData.get(0).contactMan);
					et_lxdh.setText(sarraySheBeiData.get(0).contactPhone);
					et_remark.setText(sarraySheBeiData.get(0).remark);
				} else {
					Toast.makeText(ShouYe.this, "加载数据失败,请重试",
							Toast.LENGTH_SHORT).show();
					dialogXiangxi.dismiss();
				}
			} else {
				// Any other code, including 1 and 100, opens a progress dialog that the back key
				// can cancel but a touch outside cannot.
				progressDialog = ProgressDialog.show(ShouYe.this, "",
						"正在获取目标数据...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
			}
		}
	};

	/**
	 * Sets up the map manager, views and listeners, then either reuses the static rows or starts
	 * UpdatingThread, and finally clears any alarm notification.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PosOnlineApp app = (PosOnlineApp) this.getApplication();
		// The shared BMapManager is created once and kept on the application, ahead of
		// setContentView inflating the layout that holds quickMapView.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this);
			app.mBMapMan.init(new PosOnlineApp.MyGeneralListener());
		}
		setContentView(R.layout.shouye);

		// Search history lives in this preference file under key NAME as one comma-separated
		// string.
		sp = getSharedPreferences(SEARCHCARNAME, MODE_PRIVATE);
		editor = sp.edit();
		init();
		new MyListView(this, "");
		findViews();
		setupViews();
		initPopview();
		mIsQuickView = false;
		// Three cases: update forces a reset and fetch, existing non-empty rows are redrawn by
		// message 5, and otherwise the lists are rebuilt empty and fetched.
		if (update) {
			userinfo = new UserData();
			uObjectList = new ObjectList(userinfo);
			uListItem = new ArrayList<HashMap<String, Object>>();
			mObjectList = new ObjectList();
			mListItem = new ArrayList<HashMap<String, Object>>();
			objectlist = new ArrayList<ObjectData>();
			mUpdatingThread = new UpdatingThread();
			mUpdatingThread.start();
			update = false;
		} else {
			if (mListItem != null) {
				if (mListItem.size() == 0) {
					userinfo = new UserData();
					uObjectList = new ObjectList(userinfo);
					uListItem = new ArrayList<HashMap<String, Object>>();
					mObjectList = new ObjectList();
					mListItem = new ArrayList<HashMap<String, Object>>();
					objectlist = new ArrayList<ObjectData>();
					mUpdatingThread = new UpdatingThread();
					mUpdatingThread.start();
				} else {
					mHandler.sendEmptyMessage(5);
				}
			} else {
				userinfo = new UserData();
				uObjectList = new ObjectList(userinfo);
				uListItem = new ArrayList<HashMap<String, Object>>();
				mObjectList = new ObjectList();
				mListItem = new ArrayList<HashMap<String, Object>>();
				objectlist = new ArrayList<ObjectData>();
				mUpdatingThread = new UpdatingThread();
				mUpdatingThread.start();
			}

		}

		// Notification 0 is the alarm notice posted by showAlarm.
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.cancel(0);
	}

	/**
	 * Rebuilds the screen and reloads when the activity receives a new intent, such as from the
	 * alarm notification, whose intent targets this class.
	 */
	public void onNewIntent(Intent newIntent) {
		if (mObjectList == null) {
			mObjectList = new ObjectList();
		}
		// setupViews and initPopview add these views again, so the old ones are removed first to
		// avoid two panels or two popups.
		ll_listview_content.removeView(leftPanel);
		quickMapView.removeView(mypopView);
		init();
		findViews();
		setupViews();
		initPopview();
		mListItem = new ArrayList<HashMap<String, Object>>();
		objectlist = new ArrayList<ObjectData>();
		mUpdatingThread = new UpdatingThread();
		mUpdatingThread.start();
		// Makes the next list redraw cancel notification 0.
		isScendonCreate = true;
		super.onNewIntent(newIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		quickMapView.onPause();
		// Keeps the filter label for the next instance; an empty text falls back to the hint.
		selectGoalValue = selectGoal.getText().toString();
		if (selectGoalValue.equals("")) {
			selectGoalValue = selectGoal.getHint().toString();
		}
	}

	@Override
	protected void onResume() {
		// Keeps the MapView's lifecycle in step with the activity's.
		quickMapView.onResume();
		super.onResume();
	}

	/**
	 * Reads the credentials and picks the server base path before any fetch thread runs.
	 */
	private void init() {
		intent = getIntent();
		mUserAndPwd = NewMainActivity.getUserAndPwd();
		// The user name is the text between the first = and the next &, so UserName=abc&Pwd=x
		// gives abc. It is taken only while empty, so a user chosen in the panel is kept.
		if ("".equals(tv_username)) {
			tv_username = NewMainActivity.getUserAndPwd().split("=")[1].split(
					"&")[0];
		}
		SharedPreferences sp = getSharedPreferences("SERVICE_ADDRESS", Context.MODE_PRIVATE);
		SharedPreferences sp2 = getSharedPreferences("user", Context.MODE_PRIVATE);
		// The user preference picks one of three stored addresses, with server2Name as default and
		// string resources as fallback when no address was saved; any unknown value selects the
		// third.
		String flag = sp2.getString("NetworkPath", "server2Name");
		if (flag.equals("server1Name")) {
			Network.PATH = sp.getString("HANGYE_SERVICE",
					getResources().getString(R.string.server1address));
		} else if (flag.equals("server2Name")) {
			Network.PATH = sp.getString("GONGZHONG_SERVICE", getResources()
					.getString(R.string.server2address));
		} else {
			Network.PATH = sp.getString("YEWUTONG_SERVICE",
					getResources().getString(R.string.server3address));
		}
		// sobjectList serves the device detail requests made by GetXiangXiInfo.
		sobjectList = new ObjectList(sheBeiData);
	}

	// 创建菜单事件
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.listmenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	// 实现动态的菜单
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Menu items are addressed by position, so this depends on the item order in
		// R.menu.listmenu: item 1 switches between two titles, and items 0, 2 and 3 are disabled
		// while the quick map is open.
		if (!mIsQuickView) {
			menu.getItem(1).setTitle(getResources().getString(R.string.ksll));
			menu.getItem(0).setEnabled(true);
			menu.getItem(2).setEnabled(true);
			menu.getItem(3).setEnabled(true);
		} else {
			menu.getItem(1).setTitle(getResources().getString(R.string.qxll));
			menu.getItem(0).setEnabled(false);
			menu.getItem(2).setEnabled(false);
			menu.getItem(3).setEnabled(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	// 响应菜单事件
	public boolean onOptionsItemSelected(MenuItem item) {
		// Refresh only starts a thread when none is running, since UpdatingThread sets
		// mUpdatingThread to null when it finishes.
		switch (item.getItemId()) {
		case R.id.ListRefrush: {
			if (mUpdatingThread == null) {
				mUpdatingThread = new UpdatingThread();
				mUpdatingThread.start();
			}
			break;
		}
		case R.id.FastView: {
			// Same toggle as the ic_menu_quick icon but without resizing the map panel; the first
			// object of the last fetch is shown.
			if (!mIsQuickView) {
				show_quickMapView.setVisibility(View.VISIBLE);
				ic_menu_quick
						.setBackgroundResource(R.drawable.return_shouye2_background);
				if (ObjectList.mObjects.size() != 0) {
					ObjectData curObject = ObjectList.mObjects.get(0);
					quickView(curObject);
				}
				mIsQuickView = true;
			} else {
				show_quickMapView.setVisibility(View.GONE);
				ic_menu_quick
						.setBackgroundResource(R.drawable.ic_menu_quick_background);
				mIsQuickView = false;
			}
			break;
		}
		case R.id.Filter: {
			// The labels in mFilterString are indexed by the same which value that mFilterListener
			// stores as mFilter.
			new AlertDialog.Builder(this).setTitle(
					getResources().getString(R.string.glmb)).setItems(
					mFilterString, mFilterListener).show();
			break;
		}
		case R.id.Search: {
			EditText inputSearch = new EditText(this);
			new AlertDialog.Builder(this)
					.setTitle(
							getResources().getString(R.string.qsrgjc))
					.setIcon(android.R.drawable.ic_dialog_info).setView(
							inputSearch).setPositiveButton(
							getResources().getString(R.string.qd),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									String input = inputSearch.getText()
											.toString();
									// Empty input starts no query.
									if (!input.equals("")) {
										try {
											// The key is URL-encoded as UTF-8 before it is stored,
											// so it can go straight into a request.
											mObjectList.mKey = URLEncoder
													.encode(input, "UTF-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										mObjectList.mFilter = 0; // 设置全部目标为默认查询条件
										mObjectList.mRecords = 0; // 重新从数据库查询记录数
										ObjectList.mPageCount = 1; // 重新从数据库查询总页数
										mCurPage = 1; // 将当前页数重定义为第一页
										mUpdatingThread = new UpdatingThread();
										mUpdatingThread.start();
										dialog.dismiss();
									}
								}
							}).show();
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reuses the back key handling so message 4 behaves the same way.
	 */
	public void loadRootListView() {
		onKeyUp(KeyEvent.KEYCODE_BACK, null);
	}

	/**
	 * Back is consumed in two cases: leaving quick view, or clearing an active search key and
	 * reloading the full list; otherwise the default handling applies.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIsQuickView) {
				// Puts back the main layout root saved by findViews.
				setContentView(mRoot);
				mIsQuickView = false;
				return true;
			} else if (mObjectList.mKey != null) {
				mObjectList.mKey = null;
				mObjectList.mFilter = 0;
				mObjectList.mRecords = 0;
				ObjectList.mPageCount = 1;
				mCurPage = 1;
				mUpdatingThread = new UpdatingThread();
				mUpdatingThread.start();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Runs on its own thread, fetches page mCurPage + 1 with the current credentials and reports
	 * through message 7 or 8. Nothing is sent when mCurPage already equals pageCount.
	 */
	public void loadMoreData() {
		// Switches the footer to its spinner; message 7 or 8 switches it back.
		pg.setVisibility(View.VISIBLE);
		bt.setVisibility(View.GONE);
		new Thread() {
			@SuppressWarnings("deprecation")
			public void run() {
				if (mCurPage < pageCount) {
					// The coordinate offset table is loaded on first use, detected by a null first
					// cell.
					if (MapOffset.mMap[0][0] == null) {
						MapOffset.Init(ShouYe.this);
					}

					// The API level chooses between two fetch methods of ObjectList; either way
					// the rows are read back from ObjectList.mObjects below.
					if (NewMainActivity.sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						mObjectList.getObjectList1(mCurPage + 1, mUserAndPwd, "");
					} else {
						mObjectList.getObjectList(mCurPage + 1, mUserAndPwd, "");
					}

					int i = 0;
					int size = ObjectList.mObjects.size();
					// 只有第一次进入且有数据时才给ShowInMap.mObject赋值
					if (isFirstGo && size != 0) {
						ShowInMap.mObject = ObjectList.mObjects.get(0);
						isFirstGo = false;
					}

					if (size != 0) {
						final ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
						final ArrayList<ObjectData> objects = new ArrayList<ObjectData>();
						for (; i < size; i++) {
							ObjectData curObject = ObjectList.mObjects.get(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							// An unparsable alarm flag counts as 0. A flag of 1 forces transport
							// type 3, which selects column 3 of the icon table.
							int alarmFlag = 0;
							try {
								alarmFlag = Integer.parseInt(curObject.misAlarm);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							if (alarmFlag == 1) {
								curObject.mTransType = "3";
							}
							// The icon table is filled on first use, detected by a zero first
							// cell.
							if (NewMainActivity.mCarIcon[0][0] == 0) {
								NewMainActivity.initCarArray();
							}
							// 根据类型选择车辆图标
							try {
								// Icon lookup takes the row from the object type and the column
								// from the transport type: type 2 with transport 1 gives
								// mCarIcon[2][1], while type 11 or more, transport 4 or more, or a
								// non-number falls back to mCarIcon[4][0].
								int type1 = Integer
										.parseInt(curObject.mTransType);
								int type2 = Integer
										.parseInt(curObject.mObjectType);
								if (type2 < 11 && type1 < 4) {
									map.put("CarIcon",
											NewMainActivity.mCarIcon[type2]
													[type1]);
								} else {
									map.put("CarIcon",
											NewMainActivity.mCarIcon[4][0]);
								}
							} catch (NumberFormatException e) {
								map.put("CarIcon",
										NewMainActivity.mCarIcon[4][0]);
								e.printStackTrace();
							}
							map.put("ObjectID", curObject.mObjectID); // 获取列表项的ID
							// The GPS flag is overwritten on the object itself: anything
							// containing 30 becomes [GPS] and everything else the R.string.jz
							// text, so later formatting sees the replaced value.
							if (curObject.mGPSFlag.contains("30")) {
								curObject.mGPSFlag = "[GPS]";
							} else {
								curObject.mGPSFlag = getResources().getString(
										R.string.jz);
							}
							// CarExt is the R.string.bd format filled with speed, direction, GPS
							// flag, GPS time and holder name, in that order.
							map.put("CarExt", String.format(
									getResources().getString(R.string.bd),
									curObject.mSpeed, curObject.mDirect,
									curObject.mGPSFlag, curObject.mGPSTime,
									curObject.mHoldName));
							// When an alarm description exists, it is put in front of the name in
							// CarBasic.
							if (curObject.mAlarmDesc.equals("")) {
								map.put("CarBasic", String.format(
										getResources().getString(R.string.zt),
										curObject.mObjectName,
										curObject.mStatusDes));
							} else {
								map.put(
										"CarBasic",
										String.format(
												getResources().getString(
														R.string.zt),
												curObject.mAlarmDesc + " "
														+ curObject.mObjectName,
												curObject.mStatusDes));
							}
							map.put("IsAttention", curObject.mIsAttention);
							items.add(map);

							// Collected separately so both shared lists can be extended together
							// on the main thread.
							objects.add(curObject);
						}
						// The rows join the shown list on the main thread, before message 7
						// notifies the adapter.
						mHandler.post(new Runnable() {
							public void run() {
								mListItem.addAll(items);
								objectlist.addAll(objects);
								mCurPage++;
							}
						});
						mHandler.sendEmptyMessage(7);
					} else {
						mHandler.sendEmptyMessage(8);

					}
				}
			}
		}.start();
	}

	/**
	 * Installs the pull-to-refresh action on mListView, which reloads page 1 in an AsyncTask.
	 */
	private void downXiaLa() {
		mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@SuppressWarnings("deprecation")
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {
					// Filled in the background and shown on the main thread.
					ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
					ArrayList<ObjectData> objects = new ArrayList<ObjectData>();

					@Override
					protected Void doInBackground(Void... params) {
						try {
							// A fixed one-second pause before the fetch.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (MapOffset.mMap[0][0] == null) {
							MapOffset.Init(ShouYe.this);
						}
						// 获取在线数、报警数
						mObjectList.getShowCount(mUserAndPwd);
						Log.i("alarmcount", String.valueOf(alarmCount));
						// Refresh always restarts at page 1; later pages are fetched again through
						// load-more.
						mCurPage = 1;
						if (NewMainActivity.sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							mObjectList.getObjectList1(mCurPage, mUserAndPwd,
									"");
						} else {
							mObjectList
									.getObjectList(mCurPage, mUserAndPwd, "");
						}

						int i = 0;
						int Len = ObjectList.mObjects.size();

						// 只有第一次进入且有数据时才给ShowInMap.mObject赋值
						if (isFirstGo && Len != 0) {
							ShowInMap.mObject = ObjectList.mObjects.get(0);
							isFirstGo = false;
						}

						// Only a non-empty result is applied; otherwise the shown rows stay as
						// they were.
						if (Len > 0) {
							if (!alarmCount.equals("0")) {
								showAlarm(Integer.parseInt(alarmCount));
							}
							MaxCount = mObjectList.mRecords;
							pageCount = ObjectList.mPageCount;

							int alarmFlag = 0;
							// Rows are built with the same icon, GPS and label rules as in
							// loadMoreData, but into the task's own lists.
							for (; i < Len; i++) {
								ObjectData curObject = ObjectList.mObjects
										.get(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								try {
									alarmFlag = Integer
											.parseInt(curObject.misAlarm);
								} catch (NumberFormatException e) {
									alarmFlag = 0;
									e.printStackTrace();
								}
								if (alarmFlag == 1) {
									curObject.mTransType = "3";
								}
								if (NewMainActivity.mCarIcon[0][0] == 0) {
									NewMainActivity.initCarArray();
								}
								map.put("ObjectID", curObject.mObjectID); // 获取列表项的ID
								try {
									int type1 = Integer
											.parseInt(curObject.mTransType);
									int type2 = Integer
											.parseInt(curObject.mObjectType);
									if (type2 < 11 && type1 < 4) {
										map.put("CarIcon",
												NewMainActivity.mCarIcon[type2][type1]);
									} else {
										map.put("CarIcon",
												NewMainActivity.mCarIcon[4][0]);
									}
								} catch (NumberFormatException e) {
									map.put("CarIcon",
											NewMainActivity.mCarIcon[4][0]);
									e.printStackTrace();
								}

								if (curObject.mGPSFlag.contains("30")) {
									curObject.mGPSFlag = "[GPS]";
								} else {
									curObject.mGPSFlag = getResources()
											.getString(R.string.jz);
								}
								map.put("CarExt", String.format(
										getResources().getString(R.string.bd),
										curObject.mSpeed, curObject.mDirect,
										curObject.mGPSFlag, curObject.mGPSTime,
										curObject.mHoldName));
								if (curObject.mAlarmDesc.equals("")) {
									map.put(
											"CarBasic",
											String.format(
													getResources().getString(
															R.string.zt),
													curObject.mObjectName,
													curObject.mStatusDes));
								} else {
									map.put(
											"CarBasic",
											String.format(
													getResources().getString(
															R.string.zt),
													curObject.mAlarmDesc
															+ " "
															+ curObject.mObjectName,
													curObject.mStatusDes));
								}
								map.put("IsAttention", curObject.mIsAttention);
								rows.add(map);
								objects.add(curObject);
							}
							// Read by onPostExecute on the main thread to decide whether to swap
							// the rows.
							isShuaXinSuccess = true;
						}
						return null;
					}

					protected void onPostExecute(Void result) {
						if (isShuaXinSuccess) {
							// The existing lists are refilled in place rather than replaced,
							// because baseAdaterCar holds a reference to mListItem and would
							// otherwise keep showing the old rows.
							mListItem.clear();
							mListItem.addAll(rows);
							objectlist.clear();
							objectlist.addAll(objects);
							int shownum = 0;
							if (mCurPage == pageCount) {
								shownum = MaxCount;
								mListView.removeFooterView(moreView);
							} else {
								shownum = mCurPage * PosOnline.mPageSize;
								if (mListView.getFooterViewsCount() == 0) {
									mListView.addFooterView(moreView);
								}
							}
							// With no pages the label reads 0 even when rows exist.
							if (pageCount == 0) {
								shownum = 0;
								if (mListView != null && mListItem.size() > 0) {
									mListView.removeFooterView(moreView);
								}
							}
							tv_onlineandoffline_number.setText(String.format(
									"在线:%s 报警:%s", onlineCount, alarmCount));

							mPage.setText(String.format("%d/%d条记录", shownum,
									MaxCount));
							MyListView.firstItemIndex = 0;
							if (baseAdaterCar != null) {
								baseAdaterCar.notifyDataSetChanged();
							}
							isShuaXinSuccess = false;
						}
						// Always ends the pull animation, whether or not data was applied.
						mListView.onRefreshComplete();
					}
				}.execute(new Void[] { null });
			}
		});

	}

	/**
	 * Looks up every view this screen uses; onNewIntent calls it again, so it must not assume a
	 * fresh activity.
	 */
	private void findViews() {
		// The detail dialog body is inflated anew on each call; its text views are the ones
		// message 15 fills.
		dialog_xiangxiinfo = LayoutInflater.from(this).inflate(
				R.layout.dialog_xiangxiinfo, null);
		tv_ssyh = (TextView) dialog_xiangxiinfo.findViewById(R.id.tv_ssyh);
		tv_mb_stype = (TextView) dialog_xiangxiinfo
				.findViewById(R.id.tv_mb_stype);
		tv_sbh = (TextView) dialog_xiangxiinfo.findViewById(R.id.tv_sbh);
		tv_ktsj = (TextView) dialog_xiangxiinfo.findViewById(R.id.tv_ktsj);
		tv_fwdq = (TextView) dialog_xiangxiinfo.findViewById(R.id.tv_fwdq);
		et_sbmc = (TextView) dialog_xiangxiinfo.findViewById(R.id.et_sbmc);
		et_sbdh = (TextView) dialog_xiangxiinfo.findViewById(R.id.et_sbdh);
		et_lxr = (TextView) dialog_xiangxiinfo.findViewById(R.id.et_lxr);
		et_lxdh = (TextView) dialog_xiangxiinfo.findViewById(R.id.et_lxdh);
		et_remark = (TextView) dialog_xiangxiinfo.findViewById(R.id.et_remark);
		if (moreView == null) {
			moreView = getLayoutInflater().inflate(R.layout.moredata, null);
			// bt and pg are the footer's button and spinner; the list handlers swap their
			// visibility during load-more.
			bt = (Button) moreView.findViewById(R.id.bt_load);
			pg = (RelativeLayout) moreView.findViewById(R.id.pg);
			// 用户列表的加载更多布局
			user_moreView = getLayoutInflater().inflate(R.layout.user_moredata,
					null);
			// bt_user_load and user_pg play the same role in the user panel footer.
			bt_user_load = (Button) user_moreView.findViewById(R.id.bt_user_load);
			user_pg = (RelativeLayout) user_moreView.findViewById(R.id.user_pg);
		}
		iv_return = (ImageView) findViewById(R.id.iv_return);

		// Saved so onKeyUp can put the main layout back.
		mRoot = findViewById(R.id.ObjectListRoot);
		mShowCount = (TextView) findViewById(R.id.ShowCount);
		mListView = (MyListView) findViewById(R.id.ObjectList);
		// Needs mListView, so it runs right after the list is found.
		downXiaLa();
		mPage = (TextView) findViewById(R.id.Page);
		ic_userview = (ImageView) findViewById(R.id.ic_userview);
		ic_menu_quick = (ImageView) findViewById(R.id.ic_menu_quick);
		ic_menu_search = (ImageView) findViewById(R.id.ic_menu_search);
		selectGoal = (TextView) findViewById(R.id.selectgoal);
		slidingdrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		btn_tishi = (Button) findViewById(R.id.btn_tishi);
		ll_all_info = findViewById(R.id.ll_all_info);
		ll_online_info = findViewById(R.id.ll_online_info);
		ll_offline_info = findViewById(R.id.ll_offline_info);
		ll_qidong_info = findViewById(R.id.ll_qidong_info);
		ll_xihuo_info = findViewById(R.id.ll_xihuo_info);
		ll_baojing_info = findViewById(R.id.ll_baojing_info);
		ll_nobaojing_info = findViewById(R.id.ll_nobaojing_info);
		tv_onlineandoffline_number = (TextView) findViewById(R.id.tv_onlineandoffline_number);
		show_quickMapView = findViewById(R.id.show_quciMapView);
		quickMapView = (MapView) findViewById(R.id.quickMapView);
		iv_satellite = (ImageView) findViewById(R.id.quick_satellite);
		// 三个按钮
		btn_other = (Button) findViewById(R.id.btn_other);
		btn_time = (Button) findViewById(R.id.btn_time);
		btn_name = (Button) findViewById(R.id.btn_name);
		ll_listview_content = (LinearLayout) findViewById(R.id.ll_listview_content);
		// Restores the pressed look of the sort button chosen earlier, since whichPaiXu is static.
		if (whichPaiXu == 0) {
			btn_other.setBackgroundResource(R.drawable.android_sort_left_pressed);// 按下去的灰色效果
			btn_time.setBackgroundResource(R.drawable.android_sort_middle);
			btn_name.setBackgroundResource(R.drawable.android_sort_right);
		} else if (whichPaiXu == 1) {

			btn_other.setBackgroundResource(R.drawable.android_sort_left);
			btn_time.setBackgroundResource(R.drawable.android_sort_middle_pressed);// 按下去的灰色效果
			btn_name.setBackgroundResource(R.drawable.android_sort_right);
		} else {

			btn_other.setBackgroundResource(R.drawable.android_sort_left);
			btn_time.setBackgroundResource(R.drawable.android_sort_middle);
			btn_name.setBackgroundResource(R.drawable.android_sort_right_pressed);// 按下去的灰色效果
		}
		// 默认隐藏快速查看地图的布局
		show_quickMapView.setVisibility(View.GONE);
		// 横竖屏时地图布局的参数类型不同
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// The panel's layout params have a different type per orientation, so only the field
			// for the current orientation is filled; onClick uses the same orientation test when
			// it resizes the panel.
			linearParams1 = (FrameLayout.LayoutParams) show_quickMapView
					.getLayoutParams(); // 取地图布局当前的布局参数

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			linearParams = (RelativeLayout.LayoutParams) show_quickMapView
					.getLayoutParams(); // 取地图布局当前的布局参数
		}
		// The user panel body, handed to LeftPanel in setupViews.
		userView = LayoutInflater.from(this).inflate(R.layout.user_listview,
				null);
		lv_user_list = (ListView) userView.findViewById(R.id.lv_user_list);
		pb_user_load = userView.findViewById(R.id.pb_user_load);
	}

	/**
	 * Wires the listeners and builds the left user panel, using the views found by findViews.
	 */
	private void setupViews() {
		// 排序按钮
		btn_other.setOnClickListener(this);
		btn_time.setOnClickListener(this);
		btn_name.setOnClickListener(this);
		// 左侧列表栏
		leftPanel = new LeftPanel(ShouYe.this, 120,
				LinearLayout.LayoutParams.FILL_PARENT);
		// The panel is created with a width argument of 120 and full height, and ic_userview is
		// bound to it.
		leftPanel.setBindView(ic_userview);// 关联到用户按钮
		leftPanel.setContentView(userView);
		leftPanel
				.setOnPanelStatusChangedListener(new LeftPanel.OnPanelStatusChangedListener() {
					public void onPanelOpened(LeftPanel panel) {// 当左侧滑块展开
						// Opening the panel shows cached user rows at once through message 10, or
						// starts a fetch of page uCurPage when there are none.
						if (uListItem != null) {
							if (uListItem.size() > 0) {
								mHandler.sendEmptyMessage(10);
							} else {
								getUserInfoList = new GetUserInfoList(
										NewMainActivity.getUserHoldId(),
										uCurPage, PosOnline.mPageSize, "", "");
								getUserInfoList.start();
							}
						} else {
							getUserInfoList = new GetUserInfoList(
									NewMainActivity.getUserHoldId(), uCurPage,
									PosOnline.mPageSize, "", "");
							getUserInfoList.start();
						}
					}

					public void onPanelClosed(LeftPanel panel) {
						Log.i("tag", "======onPanelClosed=======");

					}
				});
		// Index 0 places the panel before the list inside ll_listview_content.
		ll_listview_content.addView(leftPanel, 0);
		// 对滑动的listview动态绘制加载更多布局
		lv_user_list.setOnScrollListener(new uOnScrollListner());
		// 设置列表项的点击事件
		lv_user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// UserBaseAdaterCar pads the list with blank rows, so positions at or past
				// uListItem.size() are blanks and are ignored.
				if (position < uListItem.size()) {
					// Un-highlights the previously selected user row before this one is
					// highlighted.
					if (tv != null) {
						tv.setTextColor(Color.DKGRAY);
						tv.getText().toString();
						tv.setBackgroundResource(R.drawable.tv_user_bg);
						tv = null;
					}
					tv = (TextView) view.findViewById(R.id.tv_user_id);
					tv.setTextColor(Color.BLACK);
					tv.setBackgroundResource(R.drawable.tv_user_pressed_bg);
					arg = position;
					tv_username = tv.getText().toString();
					// Builds the clicked user's credentials from the row's stored user name and
					// password; the reload that follows and every later fetch use them.
					mUserAndPwd = "UserName="
							+ uListItem.get(position).get("uUserName")
									.toString()
							+ "&Pwd="
							+ uListItem.get(position).get("uPassword")
									.toString();
					mCurPage = 1;
					mUpdatingThread = new UpdatingThread();
					mUpdatingThread.start();
				}
			}
		});

		// 获取手机屏幕的尺寸
		display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		// 设置各个控件的监听
		ic_menu_quick.setOnClickListener(this);
		iv_return.setOnClickListener(this);
		ic_menu_search.setOnClickListener(this);

		if (selectGoalValue.equals("")) {
			selectGoal.setText("全部目标");
		} else {
			selectGoal.setText(selectGoalValue);
		}
		// Filter labels; their index order is the mFilter value used for the query.
		mFilterString = this.getResources().getStringArray(R.array.FilterArray);
		filtergoal = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, mFilterString);
		// 监听滑动抽屉是否打开或关闭
		slidingdrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			public void onDrawerOpened() {
				btn_tishi.setBackgroundResource(R.drawable.icon_pull_bg);
			}
		});
		slidingdrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			public void onDrawerClosed() {
				btn_tishi.setBackgroundResource(R.drawable.icon_down_bg);
			}
		});
		ll_all_info.setOnClickListener(new OnslecterCarState());
		ll_online_info.setOnClickListener(new OnslecterCarState());
		ll_offline_info.setOnClickListener(new OnslecterCarState());
		ll_qidong_info.setOnClickListener(new OnslecterCarState());
		ll_xihuo_info.setOnClickListener(new OnslecterCarState());
		ll_baojing_info.setOnClickListener(new OnslecterCarState());
		ll_nobaojing_info.setOnClickListener(new OnslecterCarState());
		// 对滑动的listview动态绘制加载更多布局
		mListView.setOnScrollListener(new onScrollListner());

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the list header, so row p maps to mListItem entry p - 1.
				if (mListItem.size() > (position - 1)) {// -1是因为列表有头部视图
					// 如果当前dialog为空
					if (dialogXiangxi == null) {
						// The dialog is built once and reused; on later presses its fields are
						// blanked before new details arrive.
						dialogXiangxi = new AlertDialog.Builder(ShouYe.this)
								.create();
						dialogXiangxi.setView(dialog_xiangxiinfo);
						dialogXiangxi.setTitle("设备详情");
						dialogXiangxi.setButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialogXiangxi.dismiss();
									}
								});
					} else {
						// 清空数据
						tv_ssyh.setText("");
						tv_sbh.setText("");
						tv_ktsj.setText("");
						tv_fwdq.setText("");
						et_sbmc.setText("");
						et_sbdh.setText("");
						et_lxr.setText("");
						et_lxdh.setText("");
						tv_mb_stype.setText("");
						et_remark.setText("");
					}

					dialogXiangxi.show();
					// 同一辆车的详情以前查询过且已保存
					if (position > 0) {
						// Details for the same object are reused only while sarraySheBeiData still
						// holds entries; otherwise a new GetXiangXiInfo runs.
						if (longclickobjectid.equals(mListItem.get(position - 1)
								.get("ObjectID").toString())) {
							if (sarraySheBeiData != null
									&& sarraySheBeiData.size() > 0) {
								mHandler.sendEmptyMessage(15);
							} else {
								getXiangXiInfo = new GetXiangXiInfo(mListItem.get(
										position - 1).get("ObjectID").toString());
								getXiangXiInfo.start();
							}
						} else {// 不同的车的数据
							getXiangXiInfo = new GetXiangXiInfo(mListItem.get(
									position - 1).get("ObjectID").toString());
							getXiangXiInfo.start();
						}
					}
				}
				return true;// 这里要设置为真，不再让他不执行单击的监听
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("static-access")
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// Shows a toast instead when NewMainActivity reports no network.
				if (NewMainActivity.isNetWorkZhengChang) {
					// Position p, counted after the header, maps to objectlist entry p - 1.
					if (position < objectlist.size() + 1) {
						ObjectData curObject = objectlist.get(position - 1);
						ShowInMap.mObject = curObject;
						// In quick view the map is re-centred on the object; otherwise
						// UpdatingSingObject refreshes it and then finishes the activity with
						// RESULT_OK.
						if (mIsQuickView) {
							quickView(curObject);
						} else {
							UpdatingSingObject update = new UpdatingSingObject(
									curObject, position);
							update.start();
						}
					}
				} else {
					Toast.makeText(ShouYe.this,
							getString(R.string.wlwlljqjcwlltx),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		bt.setOnClickListener(this);
		bt_user_load.setOnClickListener(this);
	}

	/**
	 * Central click handler for every view registered with this activity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回，关闭页面
		case R.id.iv_return:
			finish();
			break;
		// 分页加载新数据
		case R.id.bt_load:
			// The footer shows its spinner at once, and the fetch starts two seconds later through
			// the main handler.
			if (NewMainActivity.isNetWorkZhengChang) {
				pg.setVisibility(View.VISIBLE);
				bt.setVisibility(View.GONE);

				mHandler.postDelayed(new Runnable() {
					public void run() {
						loadMoreData();
					}
				}, 2000);
			} else {
				Toast.makeText(ShouYe.this, getString(R.string.wlwlljqjcwlltx),
						Toast.LENGTH_SHORT).show();
			}
			break;

		// 用户列表分页加载更多数据
		case R.id.bt_user_load:
			if (NewMainActivity.isNetWorkZhengChang) {
				// Loads the next user page only while more exist; otherwise the same toast as the
				// offline case is shown.
				if (uCurPage < upageCount && upageCount > 0) {
					user_pg.setVisibility(View.VISIBLE);
					bt_user_load.setVisibility(View.GONE);
					mHandler.postDelayed(new Runnable() {
						public void run() {
							getUserInfoListMore = new GetUserInfoListMore(
									NewMainActivity.getUserHoldId(),
									uCurPage + 1, PosOnline.mPageSize, "", "");
							getUserInfoListMore.start();
						}
					}, 2000);
				} else {
					Toast.makeText(ShouYe.this,
							getString(R.string.wlwlljqjcwlltx),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// 按关键词搜索目标
		case R.id.ic_menu_search:
			if (NewMainActivity.isNetWorkZhengChang) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.search_main_item, null);
				// The search dialog uses an AutoCompleteTextView fed with the stored history.
				final AutoCompleteTextView inputSearch = (AutoCompleteTextView) view
						.findViewById(R.id.act_guangjianzi);
				Button act_guangjianzi_dropdown = (Button) view
						.findViewById(R.id.act_guangjianzi_dropdown);
				// History entries are stored comma-separated. The default value of a single comma
				// splits to an empty array, so no suggestions appear; a history of a,b,a, splits
				// to a, b, a and after deleteRepValue gives b then a.
				String names = sp.getString("NAME", ",");
				array = names.split(",");
				array = deleteRepValue(array);// 先去除重复的再进行取长度
				// AutoCompleteTextView中存放我们要搜索的东西
				arrayAdapter = new ArrayAdapter<String>(ShouYe.this,
						android.R.layout.simple_dropdown_item_1line, array);
				if (arrayAdapter != null) {
					inputSearch.setAdapter(arrayAdapter);
				}
				new AlertDialog.Builder(ShouYe.this)
						.setTitle(
								getResources().getString(R.string.qsrgjc))
						.setIcon(android.R.drawable.ic_dialog_info).setView(
								view).setPositiveButton(
								getResources().getString(R.string.qd),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										String input = inputSearch.getText()
												.toString();
										if (!input.equals("")) {
											try {
												mObjectList.mKey = URLEncoder
														.encode(input, "UTF-8");
												// Remembered so UpdatingThread can add it to the
												// history after the query runs.
												searchedname = input;
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											mObjectList.mFilter = 0; // 设置全部目标为默认查询条件
											mObjectList.mRecords = 0; // 重新从数据库查询记录数
											ObjectList.mPageCount = 1; // 重新从数据库查询总页数
											mCurPage = 1; // 将当前页数重定义为第一页
											mUpdatingThread = new UpdatingThread();
											mUpdatingThread.start();
											dialog.dismiss();
										}
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.qx),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
				act_guangjianzi_dropdown
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens the suggestion list with a fixed height of 100 pixels.
								inputSearch.setDropDownHeight(100);
								inputSearch.showDropDown();
							}
						});
			} else {
				Toast.makeText(ShouYe.this, getString(R.string.wlwlljqjcwlltx),
						Toast.LENGTH_SHORT).show();
			}
			break;
		// 打开或关闭快速查看地图
		case R.id.ic_menu_quick:
			if (NewMainActivity.isNetWorkZhengChang) {
				// 设置布局大小
				if (!mIsQuickView) {
					// The panel takes a third of the screen, a third of the width in landscape and
					// a third of the height in portrait; a 1280-pixel-high portrait screen gives
					// it 426 pixels.
					if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						linearParams1.width = display.getWidth() / 3;
						linearParams1.height = ViewGroup.LayoutParams.FILL_PARENT;
						show_quickMapView.setLayoutParams(linearParams1);
					} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						linearParams.height = display.getHeight() / 3;
						linearParams.width = ViewGroup.LayoutParams.FILL_PARENT;
						show_quickMapView.setLayoutParams(linearParams);
					}

					// 将该布局显示出来
					show_quickMapView.setVisibility(View.VISIBLE);
					ic_menu_quick
							.setBackgroundResource(R.drawable.return_shouye2_background);
					// Centres the preview on the first object of the last fetch, if there is one.
					if (ObjectList.mObjects.size() != 0) {
						ObjectData curObject = ObjectList.mObjects.get(0);
						quickView(curObject);
					}
					mIsQuickView = true;
				} else {
					show_quickMapView.setVisibility(View.GONE);
					ic_menu_quick
							.setBackgroundResource(R.drawable.ic_menu_quick_background);
					mIsQuickView = false;
				}
			} else {
				Toast.makeText(ShouYe.this, getString(R.string.wlwlljqjcwlltx),
						Toast.LENGTH_SHORT).show();
			}
			break;
		// 默认排序
		case R.id.btn_other:
			// Each sort button sets a sort code on mObjectList (none, 10 or 7), records the choice
			// in whichPaiXu and reloads from page 1.
			mObjectList.mOderState = null;
			whichPaiXu = 0;
			mCurPage = 1;
			btn_other.setBackgroundResource(R.drawable.android_sort_left_pressed);// 按下去的灰色效果
			btn_time.setBackgroundResource(R.drawable.android_sort_middle);
			btn_name.setBackgroundResource(R.drawable.android_sort_right);
			mUpdatingThread = new UpdatingThread();
			mUpdatingThread.start();
			break;
		// 时间排序
		case R.id.btn_time:
			mObjectList.mOderState = "10";
			whichPaiXu = 1;
			mCurPage = 1;
			btn_other.setBackgroundResource(R.drawable.android_sort_left);
			btn_time.setBackgroundResource(R.drawable.android_sort_middle_pressed);// 按下去的灰色效果
			btn_name.setBackgroundResource(R.drawable.android_sort_right);
			mUpdatingThread = new UpdatingThread();
			mUpdatingThread.start();
			break;
		// 名称排序
		case R.id.btn_name:
			mObjectList.mOderState = "7";
			whichPaiXu = 2;
			mCurPage = 1;
			btn_other.setBackgroundResource(R.drawable.android_sort_left);
			btn_time.setBackgroundResource(R.drawable.android_sort_middle);
			btn_name.setBackgroundResource(R.drawable.android_sort_right_pressed);// 按下去的灰色效果
			mUpdatingThread = new UpdatingThread();
			mUpdatingThread.start();
			break;
		default:
			break;
		}
	}

	/**
	 * 去除重复的，并倒序返回
	 * 
	 * @param strings
	 * @return
	 */
	private String[] deleteRepValue(String[] strings) {
		// The first occurrence of each value is kept, then the order is reversed, so the value
		// seen first ends up last: a, b, a gives b, a.
		ArrayList<String> array = new ArrayList<String>();
		for (int i = 0; i < strings.length; i++) {
			if (!array.contains(strings[i])) {
				array.add(strings[i]);
			}
		}
		String[] list = new String[array.size()];
		for (int j = 0; j < array.size(); j++) {
			list[array.size() - j - 1] = array.get(j);
		}
		return list;
	}

	/**
	 * Closes the progress dialog, resets the list scroll index and removes the alarm notification
	 * before the activity goes.
	 */
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		MyListView.firstItemIndex = 0;
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.cancel(0);
		super.onDestroy();
	}

	/**
	 * Draws one object on the quick map: clears the overlays, adds a tap handler for the raw
	 * position, a name label and a marker icon rotated to the heading, and centres on the point.
	 */
	public void quickView(ObjectData object) {
		int height2 = display.getHeight() * 3;
		// The satellite toggle listener is set again on every call; it flips the map mode and
		// swaps the icon.
		iv_satellite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (quick_satellite) {
					quickMapView.setSatellite(false);
					iv_satellite.setBackgroundResource(R.drawable.weixing);
					quick_satellite = false;
				} else {
					quickMapView.setSatellite(true);
					iv_satellite.setBackgroundResource(R.drawable.pingmian);
					quick_satellite = true;
				}

			}
		});
		Resources mResources = getResources();
		quickMapView.setBuiltInZoomControls(true);
		// Zoom level 14, with the built-in zoom buttons.
		quickMapView.getController().setZoom(14);
		List<Overlay> mOverlays = quickMapView.getOverlays();
		// All overlays from a previous call are removed before the new ones are added.
		mOverlays.clear();
		MyPosOverlay mMyPosOverlay = new MyPosOverlay(mResources, quickMapView);
		MyPosTapHandler mMyPosTapHandler = new MyPosTapHandler(quickMapView,
				mMyPosOverlay);
		// The tap handler gets the raw coordinates; a non-numeric value leaves that coordinate at
		// 0.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		try {
			l.setLongitude(Double.parseDouble(object.mLon));
			l.setLatitude(Double.parseDouble(object.mLat));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		mMyPosTapHandler.setLocation(l);

		// The map point uses ShowInMap.mLat and mLon after ShowInMap.getObjectLonLat has run, in
		// micro-degrees, so 116.4 becomes 116400000.
		ShowInMap.getObjectLonLat(object.mLon, object.mLat);
		GeoPoint point = new GeoPoint((int) (ShowInMap.mLat * 1E6),
				(int) (ShowInMap.mLon * 1E6));
		CarInfoOverlay mCarInfoOverlay = new CarInfoOverlay();
		mCarInfoOverlay.setPosAndName(point, object.mObjectName);
		mOverlays.add(mCarInfoOverlay);

		if (NewMainActivity.mCarIcon[0][0] == 0) {
			NewMainActivity.initCarArray();
		}
		// 按行驶方向旋转车辆图标
		int type1 = Integer.parseInt(object.mTransType);
		// Same icon table rule as the list rows; here mTransType and mObjectType must parse as
		// numbers.
		int type2 = Integer.parseInt(object.mObjectType);
		Bitmap temp = BitmapFactory.decodeResource(mResources,
				(type2 < 11 && type1 < 4) ? NewMainActivity.mCarIcon[type2][type1]
						: NewMainActivity.mCarIcon[4][0]);
		Matrix m = new Matrix();
		// Rotates the icon by the direction field, in degrees.
		m.postRotate(Float.parseFloat(object.mDirect));
		// The previous marker bitmap is recycled before it is replaced.
		if (mCarBitmap != null && !mCarBitmap.isRecycled()) {
			mCarBitmap.recycle();
		}
		mCarBitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(),
				temp.getHeight(), m, true);
		// createBitmap can hand back its source when no transform is needed, so the source is
		// recycled only when a new bitmap was made.
		if (temp != mCarBitmap) {
			temp.recycle();
		}
		BitmapDrawable mCarDrawable = new BitmapDrawable(mCarBitmap);
		// Name, status, receive time, speed, longitude and latitude, in the order Marker2 receives
		// them.
		String[] car_info = new String[6];
		car_info[0] = object.mObjectName;
		car_info[1] = object.mStatusDes;
		car_info[2] = object.mRcvTime;
		car_info[3] = object.mSpeed;
		car_info[4] = object.mLon;
		car_info[5] = object.mLat;
		mCarMark = new Marker2(mCarDrawable, this, car_info, quickMapView);
		OverlayItem overlayitem = new OverlayItem(point, null, null);
		overlayitem.setMarker(mCarDrawable);
		mCarMark.addOverlay(overlayitem);
		mCarMark.addItem(overlayitem);
		mOverlays.add(mCarMark);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The stored USE_SATELLITE preference sets the map mode on each call, overriding the
		// toggle's last state.
		if (prefs.getBoolean("USE_SATELLITE", false)) {
			quickMapView.setSatellite(true);
			iv_satellite.setBackgroundResource(R.drawable.pingmian);
			quick_satellite = true;

		} else {
			iv_satellite.setBackgroundResource(R.drawable.weixing);
			quick_satellite = false;
			quickMapView.setSatellite(false);
		}
		// 将地图中心移到目标位置
		quickMapView.getController().setCenter(point);
	}

	/**
	 * Fetches one page of users for the holder ID and replaces uListItem, reporting through
	 * message 13, then 10 or 11.
	 */
	private class GetUserInfoList extends Thread {
		private String holdid;
		private int p;
		private int pagesize;
		private String userType = "";
		private String key = "";

		public GetUserInfoList(String holdid, int p, int pagesize,
				String userType, String key) {
			this.holdid = holdid;
			this.p = p;
			this.pagesize = pagesize;
			this.userType = userType;
			this.key = key;
		}

		public void run() {
			// 还没开始加载之前，让progressBar显示
			mHandler.sendEmptyMessage(13);
			// The API level chooses getUserData2 or getUserData3.
			if (NewMainActivity.sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				arrayUserData = uObjectList.getUserData2(holdid, p, pagesize,
						userType, key);
			} else {
				arrayUserData = uObjectList.getUserData3(holdid, p, pagesize,
						userType, key);
			}
			// A new list replaces uListItem, dropping rows from earlier pages.
			uListItem = new ArrayList<HashMap<String, Object>>();
			uListItem.clear();
			if (arrayUserData != null) {
				// The first row carries the page count and total records for the whole query.
				UserData userinfo = arrayUserData.get(0);
				// uCurPage changes only after a successful fetch.
				uCurPage = p;
				String pagecount = userinfo.uPageCount;
				upageCount = Integer.parseInt(pagecount);
				String records = userinfo.uRecords;
				uMaxCount = Integer.parseInt(records);

				int len = arrayUserData.size();
				for (int i = 0; i < len; i++) {
					userinfo = arrayUserData.get(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("uName", userinfo.uName);
					map.put("uUserType", userinfo.uUserType);
					map.put("uUserName", userinfo.uUserName);
					map.put("uPassword", userinfo.uPassword);
					map.put("uParentName", userinfo.uParentName);
					map.put("uCreateTime", userinfo.uCreateTime);
					map.put("uPageCount", userinfo.uPageCount);
					map.put("uHoldID", userinfo.uHoldID);
					map.put("uCurrectt", userinfo.uCurrectt);
					uListItem.add(map);
				}
				// Also sets the object page counter to the same page number.
				mCurPage = p;
				mHandler.sendEmptyMessage(10);
			} else {
				mHandler.sendEmptyMessage(11);
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ShouYe.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
			getUserInfoList = null;
		}
	}

	/**
	 * Same fetch as GetUserInfoList for a later page, but it appends to the existing uListItem and
	 * reports through message 12, or 11 on failure.
	 */
	private class GetUserInfoListMore extends Thread {
		private String holdid;
		private int p;
		private int pagesize;
		private String userType = "";
		private String key = "";

		public GetUserInfoListMore(String holdid, int p, int pagesize,
				String userType, String key) {
			this.holdid = holdid;
			this.p = p;
			this.pagesize = pagesize;
			this.userType = userType;
			this.key = key;
		}

		public void run() {
			if (NewMainActivity.sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				arrayUserData = uObjectList.getUserData2(holdid, p, pagesize,
						userType, key);
			} else {
				arrayUserData = uObjectList.getUserData3(holdid, p, pagesize,
						userType, key);
			}
			if (arrayUserData != null) {
				UserData userinfo = arrayUserData.get(0);
				uCurPage = p;
				String pagecount = userinfo.uPageCount;
				upageCount = Integer.parseInt(pagecount);
				String records = userinfo.uRecords;
				uMaxCount = Integer.parseInt(records);

				int len = arrayUserData.size();
				for (int i = 0; i < len; i++) {
					userinfo = arrayUserData.get(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("uName", userinfo.uName);
					map.put("uUserType", userinfo.uUserType);
					map.put("uUserName", userinfo.uUserName);
					map.put("uPassword", userinfo.uPassword);
					map.put("uParentName", userinfo.uParentName);
					map.put("uCreateTime", userinfo.uCreateTime);
					map.put("uPageCount", userinfo.uPageCount);
					map.put("uHoldID", userinfo.uHoldID);
					map.put("uCurrectt", userinfo.uCurrectt);
					uListItem.add(map);
				}

				mHandler.sendEmptyMessage(12);
			} else {
				mHandler.sendEmptyMessage(11);
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ShouYe.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	// 获取具体车辆详情
	private class GetXiangXiInfo extends Thread {
		private String objectid = "";

		public GetXiangXiInfo(String objectid) {
			this.objectid = objectid;
		}

		@Override
		public void run() {
			// Code 100 falls through to mHandler's default branch and opens the progress dialog
			// while the details load.
			mHandler.sendEmptyMessage(100);
			if (sarraySheBeiData != null) {
				// Old details are cleared first, so a failed fetch does not leave the previous
				// object's data behind.
				sarraySheBeiData.clear();
			}
			if (NewMainActivity.sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				sarraySheBeiData = sobjectList.getSheBeiData(objectid);
			} else {
				sarraySheBeiData = sobjectList.getSheBeiData1(objectid);
			}
			// Message 15 either fills the dialog or closes it with a toast.
			mHandler.sendEmptyMessage(15);
		}

	}

	/**
	 * One listener for the seven status rows in the sliding drawer; each row sets a filter index
	 * from 0 for all to 6 and a label, closes the drawer and reloads page 1.
	 */
	private class OnslecterCarState implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			mObjectList.mKey = null;
			mObjectList.mRecords = 0; // 重新从数据库查询记录数
			ObjectList.mPageCount = 1; // 重新从数据库查询总页数
			slidingdrawer.close();

			mCurPage = 1;
			if (NewMainActivity.isNetWorkZhengChang) {

				// isSelect marks a narrowed filter; only the all row clears it.
				isSelect = true;
				switch (v.getId()) {
				case R.id.ll_all_info:
					isSelect = false;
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

				default:
					break;
				}
				mUpdatingThread = new UpdatingThread();
				mUpdatingThread.start();
			} else {
				Toast.makeText(ShouYe.this,
						getString(R.string.wlwlljqjcwlltx), Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * Full reload of page 1: shows the progress dialog with message 1, fetches counts and objects,
	 * builds new row lists and reports with 9 then 0, or with 6 or 14.
	 */
	private class UpdatingThread extends Thread {
		public void run() {
			Looper.prepare();
			mHandler.sendEmptyMessage(1);

			if (MapOffset.mMap[0][0] == null) {

				MapOffset.Init(ShouYe.this);
			}

			boolean ret = false;
			// Online and alarm counts are requested before the list; alarmCount is read after it.
			mObjectList.getShowCount(mUserAndPwd);
			Log.i("alarmcount", alarmCount);
			mCurPage = 1;
			if (NewMainActivity.sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				ret = mObjectList.getObjectList1(mCurPage, mUserAndPwd, "");
			} else {
				ret = mObjectList.getObjectList(mCurPage, mUserAndPwd, "");
			}

			// New list objects are assigned here; message 0 binds a new adapter over them, so no
			// adapter keeps the old ones.
			mListItem = new ArrayList<HashMap<String, Object>>();
			objectlist = new ArrayList<ObjectData>();

			int i = 0;
			int Len = ObjectList.mObjects.size();

			// 只有第一次进入且有数据时才给ShowInMap.mObject赋值
			if (isFirstGo && Len != 0) {
				ShowInMap.mObject = ObjectList.mObjects.get(0);
				isFirstGo = false;
			}

			// No rows with a false result give message 6, any rows give a rebuild, and no rows
			// with a true result give message 14.
			if (Len == 0 && !ret) {
				mHandler.sendEmptyMessage(6);
			} else if (Len != 0 || !ret) {
				// 报警逻辑处理
				if (!alarmCount.equals("0")) {
					// A non-zero alarm count posts the alarm notification; the count string must
					// parse as an integer.
					showAlarm(Integer.parseInt(alarmCount));
				}

				MaxCount = mObjectList.mRecords;
				pageCount = ObjectList.mPageCount;
				for (; i < Len; i++) {
					ObjectData curObject = ObjectList.mObjects.get(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					// Same alarm, icon, GPS and label rules as in loadMoreData.
					int alarmFlag = 0;
					try {
						alarmFlag = Integer.parseInt(curObject.misAlarm);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					if (alarmFlag == 1) {
						curObject.mTransType = "3";
					}

					if (NewMainActivity.mCarIcon[0][0] == 0) {
						NewMainActivity.initCarArray();
					}
					map.put("ObjectID", curObject.mObjectID); // 获取列表项的ID
					try {
						int type1 = Integer.parseInt(curObject.mTransType);
						int type2 = Integer.parseInt(curObject.mObjectType);
						if (type2 < 11 && type1 < 4) {
							map.put("CarIcon",
									NewMainActivity.mCarIcon[type2][type1]);
						} else {
							map.put("CarIcon",
									NewMainActivity.mCarIcon[4][0]);
						}
					} catch (NumberFormatException e) {
						map.put("CarIcon", NewMainActivity.mCarIcon[4][0]);
						e.printStackTrace();
					}
					if (curObject.mGPSFlag.contains("30")) {
						curObject.mGPSFlag = "[GPS]";
					} else {
						curObject.mGPSFlag = getResources().getString(
								R.string.jz);
					}
					map.put("CarExt", String.format(
							getResources().getString(R.string.bd),
							curObject.mSpeed, curObject.mDirect,
							curObject.mGPSFlag, curObject.mGPSTime,
							curObject.mHoldName));
					if (curObject.mAlarmDesc.equals("")) {
						map.put("CarBasic", String.format(
								getResources().getString(R.string.zt),
								curObject.mObjectName, curObject.mStatusDes));
					} else {
						map.put("CarBasic", String.format(
								getResources().getString(R.string.zt),
								curObject.mAlarmDesc + " "
										+ curObject.mObjectName,
								curObject.mStatusDes));
					}
					map.put("IsAttention", curObject.mIsAttention);
					mListItem.add(map);
					objectlist.add(curObject);
				}
				// 保存搜索历史
				if (!searchedname.equals("")) {
					// A successful search appends its keyword and a comma to the stored history
					// and clears searchedname, so each search is saved once.
					String history = sp.getString("NAME", "");
					editor.putString("NAME", history + searchedname + ",");
					editor.commit();
					searchedname = "";
				}
				// 9 removes the footer first, then 0 adds it back if more pages exist.
				mHandler.sendEmptyMessage(9);
				mHandler.sendEmptyMessage(0);
			} else {
				mHandler.sendEmptyMessage(14);
			}
			// Lets the refresh menu item start a new thread.
			mUpdatingThread = null;
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Refreshes one object's position, rewrites its list row, hands it to HomeActivity.mObjectData
	 * and then finishes this activity.
	 */
	private class UpdatingSingObject extends Thread {
		private ObjectData mCar;
		private int mIndex;

		public UpdatingSingObject(ObjectData car, int index) {
			// Stored as the row index, the click position minus the header.
			mIndex = index - 1;
			mCar = car;
		}

		public void run() {
			mSingleHandler.sendEmptyMessage(0);
			Looper.prepare();
			if (NewMainActivity.sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				ShowInMap.mUpdatePos.updateObjectData(mCar);
			} else {
				ShowInMap.mUpdatePos.updateObjectData1(mCar);
			}
			if (mCar != null) {
				try {
					// Keeps [GPS] when an earlier rebuild already replaced the 30 flag; anything
					// else becomes the R.string.jz text.
					if (mCar.mGPSFlag.contains("30")) {
						mCar.mGPSFlag = "[GPS]";
					} else if (mCar.mGPSFlag.contains("[GPS]")) {
						mCar.mGPSFlag = "[GPS]";
					} else {
						mCar.mGPSFlag = getResources().getString(R.string.jz);
					}
					mListItem.get(mIndex).put(
							"CarExt",
							String.format(getResources().getString(R.string.bd),
									mCar.mSpeed, mCar.mDirect, mCar.mGPSFlag,
									mCar.mGPSTime, mCar.mHoldName));
					if (!mCar.mAlarmDesc.equals("")) {
						mListItem.get(mIndex).put(
								"CarBasic",
								String.format(
										getResources().getString(R.string.zt),
										mCar.mAlarmDesc + " "
												+ mCar.mObjectName,
										mCar.mStatusDes));
					} else {
						mListItem.get(mIndex).put(
								"CarBasic",
								String.format(
										getResources().getString(R.string.zt),
										mCar.mObjectName, mCar.mStatusDes));
					}
					HomeActivity.mObjectData = mCar;
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}
			// Message 1 makes mSingleHandler close its dialog and finish with RESULT_OK.
			mSingleHandler.sendEmptyMessage(1);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Handler for UpdatingSingObject with its own progress dialog field, separate from the
	 * activity's.
	 */
	private Handler mSingleHandler = new Handler() {
		ProgressDialog progressDialog;

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				progressDialog = ProgressDialog.show(ShouYe.this, "",
						getResources().getString(R.string.zzgxmbsj) + "...",
						false, true);
				progressDialog.setCanceledOnTouchOutside(false);
			} else {
				if (baseAdaterCar != null) {
					baseAdaterCar.notifyDataSetChanged();
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};

	/* 目标列表适配器 */
	static public class BaseAdaterCar extends BaseAdapter {
		/**
		 * Holds the caller's list itself, so changes to that list show after notifyDataSetChanged.
		 */
		ArrayList<HashMap<String, Object>> arrayMap;
		Context mcontext;

		public BaseAdaterCar(ArrayList<HashMap<String, Object>> temp,
				Context context) {
			this.arrayMap = temp;
			this.mcontext = context;

		}

		public int getCount() {
			return arrayMap.size();
		}

		public Object getItem(int position) {
			return arrayMap.get(position);
		}

		public long getItemId(int id) {
			return id;
		}

		/**
		 * Reuses row views through a MubiaoViewHolder stored as the view tag.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MubiaoViewHolder holder;
			if (convertView == null) {
				holder = new MubiaoViewHolder();
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.listitemview, null);

				holder.caricon = (ImageView) convertView
						.findViewById(R.id.CarIcon);
				holder.carbasic = (TextView) convertView
						.findViewById(R.id.CarBasic);
				holder.carext = (TextView) convertView.findViewById(R.id.CarExt);
				holder.iv_into = (ImageView) convertView
						.findViewById(R.id.iv_into);
				holder.btn_attention = (Button) convertView
						.findViewById(R.id.btn_attention);
				convertView.setTag(holder);
			} else {
				holder = (MubiaoViewHolder) convertView.getTag();
			}

			// Guards against a position past the end of the list.
			if (arrayMap.size() > position) {
				String icon_str = arrayMap.get(position).get("CarIcon")
						.toString();
				if (icon_str != null) {
					// CarIcon holds a drawable resource id, stored as an Integer and read back
					// through its text.
					int icon = Integer.parseInt(icon_str);
					holder.caricon.setImageResource(icon);
				}
				// In both branches the arrow shows and the attention button is hidden; the first
				// branch still sets the button's background from IsAttention, and its click starts
				// an add or cancel request.
				if (NewMainActivity.isDaZPingTai) {
					holder.iv_into.setVisibility(View.VISIBLE);
					holder.btn_attention.setVisibility(View.GONE);
					if (arrayMap.get(position).get("IsAttention").equals("0")) {
						holder.btn_attention
								.setBackgroundResource(R.drawable.list_item_attention);
					} else {
						holder.btn_attention
								.setBackgroundResource(R.drawable.delete_list_item_attention);
					}
					holder.btn_attention
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// IsAttention is checked again at click time, so the row's
									// current state decides between adding and cancelling.
									if (arrayMap.get(position)
											.get("IsAttention").equals("0")) {
										new AddAttentionThread(
												arrayMap.get(position)
														.get("ObjectID")
														.toString(), position)
												.start();
									} else {
										new CancelAttentionThread(arrayMap
												.get(position).get("ObjectID")
												.toString(), position).start();
									}
								}
							});
				} else {
					holder.iv_into.setVisibility(View.VISIBLE);
					holder.btn_attention.setVisibility(View.GONE);
				}
				holder.carbasic.setText(arrayMap.get(position).get("CarBasic")
						.toString());
				holder.carext.setText(arrayMap.get(position).get("CarExt")
						.toString());
			}
			return convertView;
		}

		/**
		 * Messages 16 and 18 mark the start of a request and do nothing; 17 and 20 mark the row at
		 * postionitems as followed or not and redraw; 19 and any other code show the returned
		 * reason.
		 */
		public Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 16) {
				} else if (msg.what == 17) {
					Toast.makeText(mcontext,
							"关注" + arrayMap.get(postionitems).get("CarBasic")
									.toString() + "成功", Toast.LENGTH_SHORT)
							.show();
					arrayMap.get(postionitems).put("IsAttention", "1");
					notifyDataSetChanged();
				} else if (msg.what == 18) {

				} else if (msg.what == 19) {
					Toast.makeText(mcontext, result, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 20) {
					Toast.makeText(mcontext,
							"取消关注" + arrayMap.get(postionitems).get("CarBasic")
									.toString() + "成功", Toast.LENGTH_SHORT)
							.show();
					arrayMap.get(postionitems).put("IsAttention", "0");
					notifyDataSetChanged();
				} else {
					Toast.makeText(mcontext, result, Toast.LENGTH_SHORT).show();
				}
			}
		};
		/**
		 * Row index read by messages 17 and 20.
		 */
		public int postionitems;

		/**
		 * Removes the attention for one object: Result 0 sends 20 and any other value 19, both
		 * with the Reason text in result.
		 */
		public class CancelAttentionThread extends Thread {
			String objectid;
			int postion;

			public CancelAttentionThread(String objectid, int postion) {
				this.objectid = objectid;
				this.postion = postion;
			}

			public void run() {
				handler.sendEmptyMessage(18);
				Bundle bundle = ObjectList.deleteSheBeiByUserId(
						NewMainActivity.getUserID(), objectid);
				String restlt = bundle.getString("Result");
				if (restlt.equals("0")) {
					result = bundle.getString("Reason");
					handler.sendEmptyMessage(20);
				} else {
					postionitems = postion;
					result = bundle.getString("Reason");
					handler.sendEmptyMessage(19);
				}
			}
		}

		/**
		 * Adds an attention for one object: Result 0 sends 17 and any other value 21, which shows
		 * the Reason text.
		 */
		public class AddAttentionThread extends Thread {
			int index;
			String objectid;

			public AddAttentionThread(String objectid, int index) {
				this.objectid = objectid;
				this.index = index;
			}

			public void run() {
				handler.sendEmptyMessage(16);
				Bundle bundle = ObjectList.addAttentionSheBei(
						NewMainActivity.getUserID(), objectid, "");
				result = bundle.get("Reason").toString();
				String restlt = bundle.get("Result").toString();
				if (restlt.equals("0")) {
					handler.sendEmptyMessage(17);// 关注成功
				} else {
					postionitems = index;
					handler.sendEmptyMessage(21);
				}
			}
		}

		public final class MubiaoViewHolder {
			public ImageView caricon;
			public Button btn_attention;
			public ImageView iv_into;
			public TextView carbasic;
			public TextView carext;
		}
	}

	/**
	 * Adapter for the user panel that pads short lists with blank rows.
	 */
	public static class UserBaseAdaterCar extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> arrayMap;
		private Context mcontext;

		public UserBaseAdaterCar(ArrayList<HashMap<String, Object>> arrayMap,
				Context mcontext) {
			this.arrayMap = arrayMap;
			this.mcontext = mcontext;

		}

		public int getCount() {
			// Under five users the count is screen height minus 150, divided by 80, minus 2, with
			// 2 used when that quotient is 2 or less. A 1280-pixel screen gives 1130 / 80 = 14, so
			// 12 rows, and rows past the data are blank.
			int shuliang = 2;
			if (arrayMap.size() < 5) {
				int height = ShouYe.display.getHeight();
				int height_listitem = 80;
				int count = (height - 150) / height_listitem;
				if (count > 2) {
					shuliang = count - 2;
				} else {
					shuliang = 2;
				}
			} else {
				// Five or more users get no padding.
				shuliang = arrayMap.size();
			}
			// 数据不足时用空白行填满屏幕
			return shuliang;

		}

		public Object getItem(int position) {
			return arrayMap.get(position);
		}

		public long getItemId(int id) {
			return id;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.user_listview_items, null);
				holder.tv_username = (TextView) convertView
						.findViewById(R.id.tv_user_id);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String uUserName = "";
			String uName = "";
			// Blank padding rows keep empty strings and no text is set on them.
			if (position < arrayMap.size()) {
				uUserName = arrayMap.get(position).get("uUserName").toString();
				uName = arrayMap.get(position).get("uName").toString();
				holder.tv_username.setText(uName);
			}
			// 当前用户高亮显示
			if (!uUserName.equals(tv_username) && !uName.equals(tv_username)) {
				// The row whose login or display name equals tv_username is highlighted and
				// becomes tv, so the click handler can un-highlight it later.
				holder.tv_username.setTextColor(Color.DKGRAY);
				holder.tv_username
						.setBackgroundResource(R.drawable.tv_user_bg);
			} else {
				holder.tv_username.setTextColor(Color.BLACK);
				holder.tv_username
						.setBackgroundResource(R.drawable.tv_user_pressed_bg);
				tv = holder.tv_username;
			}
			return convertView;
		}

		public final class ViewHolder {
			public TextView tv_username;
		}

	}

	/**
	 * Scroll listener for the user panel: removes the footer once every user is loaded and starts
	 * a delayed next-page fetch when the footer is reached.
	 */
	public class uOnScrollListner implements AbsListView.OnScrollListener {
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Index of the last visible row; the user list has no header, so only one is
			// subtracted.
			ulastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

			// 加上底部布局，totalItemCount == 条目的总数+1
			if ((totalItemCount == uMaxCount + 1)
					&& (bt_user_load.getVisibility() == View.VISIBLE || user_pg
							.getVisibility() == View.VISIBLE)) {

				// With 25 users this fires at 26 items, the rows plus the footer.
				lv_user_list.removeFooterView(user_moreView);
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// The footer sits at index getCount, so equality means it is visible once scrolling
			// stops.
			if ((userBaseAdaterCar != null)
					&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					&& (ulastVisibleIndex == userBaseAdaterCar.getCount())
					&& NewMainActivity.isNetWorkZhengChang) {
				if (uCurPage != upageCount) {
					user_pg.setVisibility(View.VISIBLE);
					bt_user_load.setVisibility(View.GONE);

					// uisFinishMore prevents queueing a second fetch before message 11 or 12 sets
					// it again.
					if (uisFinishMore) {
						uisFinishMore = false;
						mHandler.postDelayed(new Runnable() {
							public void run() {
								getUserInfoListMore = new GetUserInfoListMore(
										NewMainActivity.getUserHoldId(),
										uCurPage + 1, PosOnline.mPageSize, "",
										"");
								getUserInfoListMore.start();
							}
						}, 2000);
					}
				} else {
					lv_user_list.removeFooterView(user_moreView);
				}
			}
		}
	}

	/**
	 * Scroll listener for the object list: tracks the first visible item for MyListView, removes
	 * the footer when all records are loaded and schedules loadMoreData when the footer is
	 * reached.
	 */
	public class onScrollListner implements AbsListView.OnScrollListener {
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			MyListView.firstItemIndex = firstVisibleItem;
			// Subtracting 2 accounts for header and footer: with header, ten rows and footer all
			// visible from 0, this gives 0 + 12 - 2 = 10, equal to an adapter count of 10.
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;

			// 加上头部和底部，totalItemCount == 条目的总数+2
			if ((totalItemCount == MaxCount + 2)
					&& (bt.getVisibility() == View.VISIBLE || pg
							.getVisibility() == View.VISIBLE)) {

				mListView.removeFooterView(moreView);
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if ((baseAdaterCar != null)
					&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					&& (lastVisibleIndex == baseAdaterCar.getCount())
					&& NewMainActivity.isNetWorkZhengChang) {
				if (mCurPage != pageCount) {
					pg.setVisibility(View.VISIBLE);
					bt.setVisibility(View.GONE);

					// isFinishMore blocks a second load until message 7 or 8 sets it again.
					if (isFinishMore) {
						isFinishMore = false;
						mHandler.postDelayed(new Runnable() {
							public void run() {
								loadMoreData();
							}
						}, 2000);
					}
				} else {
					mListView.removeFooterView(moreView);
				}
			}
		}
	}

	/**
	 * The map popup is added on each setup and starts hidden; onNewIntent removes the old one
	 * before it is added again.
	 */
	private void initPopview() {

		mypopView = LayoutInflater.from(this).inflate(R.layout.popview2, null);
		// Anchored at the bottom centre with a vertical offset of -10.
		quickMapView.addView(mypopView, new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, 0,
				-10, MapView.LayoutParams.BOTTOM_CENTER));
		mypopView.setVisibility(View.GONE);
	}

	/**
	 * Parses the coordinates into mLon and mLat and, inside the table range, adds the offsets from
	 * MapOffset.mMap plus fixed constants. The integer parts select the cell, so longitude 116.39
	 * and latitude 39.9 use cell [41][24]. Points outside 75 to 130 and 15 to 55 are left
	 * unchanged; the table must already be loaded.
	 */
	public static void getObjectLonLat(String sLon, String sLat) {
		mLon = Double.parseDouble(sLon);
		mLat = Double.parseDouble(sLat);
		int iLon = (int) mLon;
		int iLat = (int) mLat;
		if (iLon >= 75 && iLon <= 130 && iLat >= 15 && iLat <= 55) {
			// Each cell is a comma-separated pair, longitude offset first, then latitude offset.
			String[] temp = MapOffset.mMap[iLon - 75][iLat - 15].split(",");
			mLon += Double.parseDouble(temp[0]) + 0.0065f;
			mLat += Double.parseDouble(temp[1]) + 0.006f;
		}
	}

	/**
	 * Posts the alarm notification under id 0, the id cancelled elsewhere in this class, so a
	 * newer notice replaces the older one; tapping it opens this activity with an Alarm extra.
	 */
	public void showAlarm(int alarmcount) {
		int FLAG = 0;
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		intent.setClass(this.getApplicationContext(), ShouYe.class);
		Bundle bundle = new Bundle();
		bundle.putString("Alarm", "alarm");
		intent.putExtras(bundle);

		PendingIntent pendingIntent = PendingIntent.getActivity(
				this.getApplicationContext(), 0, intent, FLAG);

		Notification notification = new Notification();
		notification.when = System.currentTimeMillis();
		// Reads the same user preference file that init uses for the server choice.
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		boolean s = sp.getBoolean("default_sound", false);
		boolean v = sp.getBoolean("default_vibrate", false);
		// Sound and vibration follow the user's preferences; when both are on, DEFAULT_ALL is
		// used, which also turns on the default lights.
		if (s) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (v) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		if (s && v) {
			notification.defaults = Notification.DEFAULT_ALL;
		}
		notification.icon = R.drawable.alarm;
		notification.contentIntent = pendingIntent;
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, "提示");
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, "有" + alarmcount + "条报警信息");
		notification.tickerText = "有" + alarmcount + "条报警信息";
		manager.notify(0, notification);

	}

	/**
	 * Turns a type code into a label; codes 17 and 20 share one label, and 4 gives the same label
	 * as any unknown code or null.
	 */
	private String getMbType(String type) {
		String myType = "";
		if ("1".equals(type)) {
			myType = "小轿车";
		} else if ("3".equals(type)) {
			myType = "大货车";
		} else if ("4".equals(type)) {
			myType = "其他";
		} else if ("7".equals(type)) {
			myType = "中巴";
		} else if ("9".equals(type)) {
			myType = "个人";
		} else if ("15".equals(type)) {
			myType = "气泡";
		} else if ("16".equals(type)) {
			myType = "个人（中性）";
		} else if ("17".equals(type)) {
			myType = "摩托车/电动车";
		} else if ("18".equals(type)) {
			myType = "宠物";
		} else if ("19".equals(type)) {
			myType = "老人";
		} else if ("20".equals(type)) {
			myType = "摩托车/电动车";
		} else if ("21".equals(type)) {
			myType = "小货车";
		} else if ("22".equals(type)) {
			myType = "泥土车";
		} else if ("23".equals(type)) {
			myType = "挖掘机";
		} else {
			myType = "其他";
		}
		return myType;
	}

	/**
	 * Forwards the saved state to the MapView so the map can restore itself.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		quickMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		quickMapView.onRestoreInstanceState(savedInstanceState);
	}
}
