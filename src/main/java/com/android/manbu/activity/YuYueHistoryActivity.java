/*
 * Shows a vehicle's reservation history in two paged lists, one for all reservations and one for
 * accepted ones, switched by two tab buttons. Both lists follow the same path: an AsyncTask calls
 * ObjectList on a background thread and stores the returned records and page counts in activity
 * fields, then onPostExecute turns the records into maps for a SimpleAdapter. When scrolling stops
 * on the shared "load more" footer, a fetch of the next page is scheduled for two seconds later,
 * and its rows are appended to the same map list. The first page of each list is fetched only
 * once, on create or on the first switch to its tab; later switches only change visibility.
 * Tapping a row opens a detail screen with that row's RecID.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectList;
import com.android.manbu.parcelable.YuYueHistoryParcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class YuYueHistoryActivity extends Activity implements View.OnClickListener {

	private ImageView iv_return;
	private TextView tv_titile;
	private TextView tv_nojilu;
	private ProgressDialog progressDialog;
	/**
	 * Error text from whichever task failed last; all four tasks write it and show it in tv_nojilu
	 * and a toast.
	 */
	private String reason;
	private LinearLayout ll_nojilu;
	private GetYuYueHistory getYuYueHistory;
	private GetYuYueMoreHistory getYuYueMoreHistory;
	private ListView lv_yuyuelist;
	/**
	 * Raw records of the most recent page only; each fetch replaces it before loadHistory copies
	 * it into arrylist.
	 */
	private ArrayList<YuYueHistoryParcelable> yuyuelist;
	/**
	 * Accumulated rows for every page loaded so far and the adapter's backing list; null means the
	 * first page has not been shown yet, which is how the tab button decides whether to fetch.
	 */
	private ArrayList<HashMap<String, Object>> arrylist;
	private SimpleAdapter adapter;
	/**
	 * Total record count reported by the server, used in onScroll to tell when every row plus the
	 * footer is on screen.
	 */
	public int MaxCount;
	public int pageCount;
	public View moreView; // 加载更多的view
	public Button bt; // 在加载更多中的button按钮
	public RelativeLayout pg; // 在加载更多中的进度条
	private int lastVisibleIndex = 0;
	private String psize = "10";
	/**
	 * 1-based page index last requested; loadMoreData raises it before a fetch and a failed fetch
	 * lowers it again.
	 */
	public int mCurPage = 1;
	/**
	 * Guard so only one delayed load-more is pending at a time; cleared when scrolling schedules a
	 * load and set again when the page arrives or fails.
	 */
	public boolean isFinishMore = true;
	private int allcount;
	/**
	 * Posts the delayed load-more runnables on the main thread; onDestroy clears it so none of
	 * them runs after the screen is gone.
	 */
	private Handler mHandler = new Handler();
	private Button btn_shouli;
	private Button btn_all;
	private SimpleAdapter sadapter;
	private int slastVisibleIndex = 0;
	private ArrayList<YuYueHistoryParcelable> syuyuelist;
	private int shoulicount;
	private GetYuYueShouLiHistory getYuYueShouLiHistory;
	private GetYuYueShouLiMoreHistory getYuYueShouLiMoreHistory;
	/**
	 * The s-prefixed fields mirror the ones above for the accepted-reservations list and move
	 * through their own pages on their own.
	 */
	public int sMaxCount;
	public int spageCount;
	public int smCurPage = 1;
	public boolean sisFinishMore = true;
	private ArrayList<HashMap<String, Object>> sarrylist;
	private ListView lv_slyuyuelist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyuehistory_activity);
		findViewId();
		setEvents();
		// mObjectData is a static on HomeActivity; without it no request can be built, so only a
		// toast is shown and the lists stay empty.
		if(HomeActivity.mObjectData != null){
			getYuYueHistory = new GetYuYueHistory();
			getYuYueHistory.execute(
					HomeActivity.mObjectData.mObjectID,
					NewMainActivity.getUserHoldId(),
					"1", psize);
		}else{
			Toast.makeText(this, "未能获取到车辆信息", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drop pending delayed loads first, then cancel any task still running, so no callback
		// touches views of a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		if (getYuYueHistory != null) {
			getYuYueHistory.cancel(true);
		}
		if (getYuYueMoreHistory != null) {
			getYuYueMoreHistory.cancel(true);
		}
		if (getYuYueShouLiHistory != null) {
			getYuYueShouLiHistory.cancel(true);
		}
		if (getYuYueShouLiMoreHistory != null) {
			getYuYueShouLiMoreHistory.cancel(true);
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A detail screen may set this static flag; HomeActivity is refreshed once on leaving this
		// screen and the flag is cleared so that refresh runs only once.
		if(YuYueShouLiJiLuActivity.isShuaxin){
			HomeActivity.getInfo();
			YuYueShouLiJiLuActivity.isShuaxin = false;
		}
	}

	private void findViewId() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_titile = (TextView) findViewById(R.id.tv_title);
		tv_titile.setText("预约记录");
		lv_yuyuelist = (ListView) findViewById(R.id.lv_yuyuelist);
		lv_slyuyuelist = (ListView) findViewById(R.id.lv_slyuyuelist);
		ll_nojilu = (LinearLayout) findViewById(R.id.ll_nojilu);
		tv_nojilu = (TextView) findViewById(R.id.tv_nojilu);
		btn_all = (Button) findViewById(R.id.btn_all);
		btn_shouli = (Button) findViewById(R.id.btn_shouli);
		btn_all.setBackgroundResource(R.drawable.android_sort_left_pressed);
		btn_shouli.setBackgroundResource(R.drawable.android_sort_right);
		//初始化加载更多的底部视图
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		bt = (Button) moreView.findViewById(R.id.bt_load);
		pg = (RelativeLayout) moreView.findViewById(R.id.pg);
	}

	private void setEvents() {
		btn_all.setOnClickListener(this);
		btn_shouli.setOnClickListener(this);
		iv_return.setOnClickListener(this);
		lv_yuyuelist.setOnScrollListener(new onScrollListner());
		lv_slyuyuelist.setOnScrollListener(new sonScrollListner());
		lv_yuyuelist.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// With a footer added, its position equals arrylist.size(), so this check ignores
				// taps on the footer; for example, with 10 rows the footer is position 10 and
				// fails 10 > 10.
				if(arrylist.size() > arg2){
					Intent intent = new Intent(YuYueHistoryActivity.this, YuYueJiLuActivity.class);
					intent.putExtra("id", arrylist.get(arg2).get("RecID").toString());
					startActivity(intent);
				}
			}
			
		});
		
		lv_slyuyuelist.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(sarrylist.size() > arg2){
					Intent intent = new Intent(YuYueHistoryActivity.this, YuYueShouLiJiLuActivity.class);
					intent.putExtra("id", sarrylist.get(arg2).get("RecID").toString());
					startActivity(intent);
				}
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_all:
			btn_all.setBackgroundResource(R.drawable.android_sort_left_pressed);
			btn_shouli.setBackgroundResource(R.drawable.android_sort_right);
			lv_slyuyuelist.setVisibility(View.GONE);
			// Only the first visit to this tab fetches; once arrylist exists, the earlier rows are
			// simply shown again.
			if (arrylist == null) {
				if (HomeActivity.mObjectData != null) {
					getYuYueHistory = new GetYuYueHistory();
					getYuYueHistory.execute(HomeActivity.mObjectData.mObjectID,
							NewMainActivity.getUserHoldId(), "1", psize);
				} else {
					Toast.makeText(this, "未能获取到车辆信息", Toast.LENGTH_SHORT).show();
				}
			}else{
				ll_nojilu.setVisibility(View.GONE);
				lv_yuyuelist.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_shouli:
			btn_all.setBackgroundResource(R.drawable.android_sort_left);
			btn_shouli.setBackgroundResource(R.drawable.android_sort_right_pressed);
			lv_yuyuelist.setVisibility(View.GONE);
			// Same lazy first fetch as the other tab, but for the accepted list, through its own
			// task and fields.
			if(sarrylist == null){
				if (HomeActivity.mObjectData != null) {
					getYuYueShouLiHistory = new GetYuYueShouLiHistory();
					getYuYueShouLiHistory.execute(HomeActivity.mObjectData.mObjectID,
							NewMainActivity.getUserHoldId(), "1", psize);
				} else {
					Toast.makeText(this, "未能获取到车辆信息", Toast.LENGTH_SHORT).show();
				}
			}else{
				ll_nojilu.setVisibility(View.GONE);
				lv_slyuyuelist.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches page 1 of all reservations behind a blocking progress dialog and then builds the
	 * list from scratch through loadHistory.
	 */
	private class GetYuYueHistory extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(YuYueHistoryActivity.this, "", "正在获取数据...", true,
					true);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Page number and page size travel as strings in params and are parsed back to int
			// here; a Result of "0" from the server marks failure with a Reason.
			Bundle bundle = ObjectList.getYuYueHistory(params[0], params[1],
					Integer.parseInt(params[2]), Integer.parseInt(params[3]));
			if (bundle.getString("Result").equals("0")) {
				reason = bundle.getString("Reason");
				return false;
			} else {
				yuyuelist = bundle.getParcelableArrayList("yuyuelist");
				MaxCount = Integer.parseInt(bundle.getString("Records"));
				pageCount = Integer.parseInt(bundle.getString("PCount"));
				allcount = pageCount;
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Success also hides the accepted list and the empty panel, so this list is the only
			// one visible.
			if (result) {
				lv_slyuyuelist.setVisibility(View.GONE);
				ll_nojilu.setVisibility(View.GONE);
				lv_yuyuelist.setVisibility(View.VISIBLE);
				loadHistory();
			} else {
				lv_slyuyuelist.setVisibility(View.GONE);
				ll_nojilu.setVisibility(View.VISIBLE);
				lv_yuyuelist.setVisibility(View.GONE);
				tv_nojilu.setText(reason);
				Toast.makeText(YuYueHistoryActivity.this, reason, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Runs on the main thread after a fetch: if arrylist is null it builds rows, adapter and
	 * footer for the first page, and otherwise it appends the new page's rows to arrylist and
	 * refreshes the adapter.
	 */
	private void loadHistory() {
		if (yuyuelist != null) {
			if (arrylist == null) {
				arrylist = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < yuyuelist.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					YuYueHistoryParcelable yyhp = yuyuelist.get(i);
					map.put("objectname", yyhp.ObjectName);
					map.put("store", yyhp.ReservePlace);
					map.put("RecID", yyhp.RecID);
					// Keeps only the text before the first space, so a ReserveTime of "day time"
					// is shown as "预约时间:day".
					String[] rtime =yyhp.ReserveTime.split(" ");
					String time = "";
					if(rtime.length > 0){
						time = "预约时间:" + rtime[0];
					}else{
						time = "预约时间:" + yyhp.ReserveTime;
					}
					map.put("time", time);
					map.put("type", yyhp.ReserveType);
					map.put("danhao", yyhp.ReserveNo);
					arrylist.add(map);
				}
				adapter = new SimpleAdapter(YuYueHistoryActivity.this, arrylist,
						R.layout.yuyuehistory_listview_items, new String[] {
								"objectname", "time", "danhao", "type",
								"store" }, new int[] { R.id.tv_objectname,
								R.id.tv_time, R.id.tv_danhao, R.id.tv_type,
								R.id.tv_store });
				// The footer stays only while more pages remain: it is removed on the last page,
				// and it is added only when none is attached, so repeated calls never stack two
				// footers.
				if(pageCount == 0){
					if (lv_yuyuelist != null && arrylist.size() > 0) {
						lv_yuyuelist.removeFooterView(moreView);
					}
				}else{
					if (mCurPage == pageCount) {
						lv_yuyuelist.removeFooterView(moreView);
					} else {
						if (lv_yuyuelist.getFooterViewsCount() == 0) {
							lv_yuyuelist.addFooterView(moreView);
						}
					}
				}
				// The footer is attached before setAdapter, which older ListView releases require
				// for footers.
				lv_yuyuelist.setAdapter(adapter);
			} else {
				// Append path for later pages: the footer switches back from spinner to button
				// before the new rows are added.
				pg.setVisibility(View.GONE);
				bt.setVisibility(View.VISIBLE);
				// New rows are added to the end of arrylist, walking this page's records from its
				// last entry to its first.
				for (int i = yuyuelist.size() - 1; i >= 0; i--) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					YuYueHistoryParcelable yyhp = yuyuelist.get(i);
					map.put("objectname", yyhp.ObjectName);
					map.put("store", yyhp.ReservePlace);
					map.put("RecID", yyhp.RecID);
					String[] rtime =yyhp.ReserveTime.split(" ");
					String time = "";
					if(rtime.length > 0){
						time = "预约时间:" + rtime[0];
					}else{
						time = "预约时间:" + yyhp.ReserveTime;
					}
					map.put("time", time);
					map.put("type", yyhp.ReserveType);
					map.put("danhao", yyhp.ReserveNo);
					arrylist.add(map);
				}
				if(pageCount == 0){
					if (lv_yuyuelist != null && arrylist.size() > 0) {
						lv_yuyuelist.removeFooterView(moreView);
					}
				}else{
					if (mCurPage == pageCount) {
						lv_yuyuelist.removeFooterView(moreView);
					} else {
						if (lv_yuyuelist.getFooterViewsCount() == 0) {
							lv_yuyuelist.addFooterView(moreView);
						}
					}
				}
				// Because arrylist is the adapter's own list, notifying the adapter is enough to
				// show the appended rows without setting a new adapter.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				isFinishMore = true;
			}
		}
	}

	/**
	 * Drives paging for the all-reservations list: it tracks the last visible position and starts
	 * a load when scrolling stops on the footer.
	 */
	public class onScrollListner implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Shares the first visible position through MyListView's static field.
			MyListView.firstItemIndex = firstVisibleItem;
			// Positions include the footer, so with 10 rows shown to the end the last visible
			// position is 10.
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			// totalItemCount counts the footer too: with MaxCount 23, all 23 rows plus the footer
			// give 24, meaning nothing is left to load, so the footer is dropped.
			if (totalItemCount == MaxCount + 1) {
				if (bt.getVisibility() == View.VISIBLE
						|| pg.getVisibility() == View.VISIBLE) {
					lv_yuyuelist.removeFooterView(moreView);
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// adapter.getCount() counts rows only, so lastVisibleIndex equals it only when the
			// footer itself is the last visible item; loading also waits for the scroll to settle
			// and for NewMainActivity's network flag.
			if (adapter != null
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& lastVisibleIndex == adapter.getCount()
					&& NewMainActivity.isNetWorkZhengChang) {
				if (mCurPage != pageCount) {
					pg.setVisibility(View.VISIBLE);
					bt.setVisibility(View.GONE);
					if (isFinishMore) {
						isFinishMore = false;
						// The two-second delay keeps the spinner visible before the next page is
						// requested; isFinishMore stops repeated idle events from queuing more
						// loads.
						mHandler.postDelayed(new Runnable() {
							public void run() {
								loadMoreData();
							}
						}, 2000);
					}
				} else {
					lv_yuyuelist.removeFooterView(moreView);
				}
			}
		}

	}

	/**
	 * Requests the next page of all reservations when one remains; run() is called directly, so
	 * the body runs at once on the calling thread, here the main thread.
	 */
	public void loadMoreData() {
		pg.setVisibility(View.VISIBLE);
		bt.setVisibility(View.GONE);
		new Runnable(){
			public void run() {
				// Checking against pageCount keeps mCurPage from going past the last page, so a
				// stray call on the final page does nothing.
				if (mCurPage < pageCount) {
					mCurPage++;
					getYuYueMoreHistory = new GetYuYueMoreHistory();
					getYuYueMoreHistory.execute(HomeActivity.mObjectData.mObjectID,
							NewMainActivity.getUserHoldId(), mCurPage+"",psize);
				}
			};
		}.run();
	}

	/**
	 * Same server call as the first-page task but without a dialog; its results go to
	 * loadHistory's append path.
	 */
	private class GetYuYueMoreHistory extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Bundle bundle = ObjectList.getYuYueHistory(params[0], params[1],
					Integer.parseInt(params[2]), Integer.parseInt(params[3]));
			if (bundle.getString("Result").equals("0")) {
				reason = bundle.getString("Reason");
				return false;
			} else {
				yuyuelist = bundle.getParcelableArrayList("yuyuelist");
				MaxCount = Integer.parseInt(bundle.getString("Records"));
				pageCount = Integer.parseInt(bundle.getString("PCount"));
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result) {
				// A successful page is appended even if the other tab is showing, but the
				// visibility of this list is only refreshed while it is the one on screen.
				if (lv_yuyuelist.getVisibility() == View.VISIBLE) {
					lv_slyuyuelist.setVisibility(View.GONE);
					ll_nojilu.setVisibility(View.GONE);
					lv_yuyuelist.setVisibility(View.VISIBLE);
				}
				loadHistory();
			} else {
				// Undo the increment from loadMoreData so the next scroll retries the same page,
				// and allow new loads again.
				mCurPage--;
				isFinishMore = true;
				lv_slyuyuelist.setVisibility(View.GONE);
				ll_nojilu.setVisibility(View.VISIBLE);
				lv_yuyuelist.setVisibility(View.GONE);
				tv_nojilu.setText(reason);
				Toast.makeText(YuYueHistoryActivity.this,reason, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
/// 受理历史记录
	private class GetYuYueShouLiHistory extends AsyncTask<String, Void, Boolean> {

		/**
		 * Fetches page 1 of accepted reservations with the same dialog and Result/Reason handling
		 * as GetYuYueHistory, filling the s-prefixed fields.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(YuYueHistoryActivity.this, "", "正在获取数据...", true,true);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Accepted records come under their own bundle key and are parsed into the same
			// parcelable type as the other list.
			Bundle bundle = ObjectList.getYuYueShouLiHistory(params[0], params[1],Integer.parseInt(params[2]), Integer.parseInt(params[3]));
			if (bundle.getString("Result").equals("0")) {
				reason = bundle.getString("Reason");
				return false;
			} else {
				syuyuelist = bundle.getParcelableArrayList("yuyueshoulilist");
				sMaxCount = Integer.parseInt(bundle.getString("Records"));
				spageCount = Integer.parseInt(bundle.getString("PCount"));
				shoulicount = pageCount;
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result) {
				ll_nojilu.setVisibility(View.GONE);
				lv_yuyuelist.setVisibility(View.GONE);
				lv_slyuyuelist.setVisibility(View.VISIBLE);
				sloadHistory();
			} else {
				lv_yuyuelist.setVisibility(View.GONE);
				ll_nojilu.setVisibility(View.VISIBLE);
				lv_slyuyuelist.setVisibility(View.GONE);
				tv_nojilu.setText(reason);
				Toast.makeText(YuYueHistoryActivity.this, reason, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Accepted-list counterpart of loadHistory: it builds sarrylist and sadapter on the first page
	 * and appends later pages, with the same footer rules against spageCount and smCurPage.
	 */
	private void sloadHistory() {
		if (syuyuelist != null) {
			if (sarrylist == null) {
				sarrylist = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < syuyuelist.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					YuYueHistoryParcelable yyhp = syuyuelist.get(i);
					map.put("objectname", yyhp.ObjectName);
					map.put("RecID", yyhp.RecID);
					map.put("ReserveNo", yyhp.ReserveNo);
					// Takes the part of AcceptedTime before the first space, the same way
					// loadHistory treats ReserveTime.
					String[] rtime =yyhp.AcceptedTime.split(" ");
					String time = "";
					if(rtime.length > 0){
						time = "受理时间:" + rtime[0];
					}else{
						time = "受理时间:" + yyhp.AcceptedTime;
					}
					map.put("AcceptedTime",time);
					map.put("ReserveService", yyhp.ReserveService);
					map.put("AcceptedUser", yyhp.AcceptedUser);
					map.put("ReserveNo", yyhp.ReserveNo);
					sarrylist.add(map);
				}
				// Accepted rows reuse the row view IDs of the other layout: service goes into
				// tv_type and the accepting user into tv_store.
				sadapter = new SimpleAdapter(YuYueHistoryActivity.this, sarrylist,
						R.layout.yuyueshoulihistory_listview_items, new String[] {
								"objectname", "AcceptedTime", "ReserveNo", "ReserveService","AcceptedUser" }, new int[] { R.id.tv_objectname,
								R.id.tv_time, R.id.tv_danhao, R.id.tv_type,
								R.id.tv_store });
				// Same footer rule as loadHistory: remove it on the last page, add it once while
				// more pages remain.
				if(spageCount == 0){
					if (lv_slyuyuelist != null && sarrylist.size() > 0) {
						lv_slyuyuelist.removeFooterView(moreView);
					}
				}else{
					if (smCurPage == spageCount) {
						lv_slyuyuelist.removeFooterView(moreView);
					} else {
						if (lv_slyuyuelist.getFooterViewsCount() == 0) {
							lv_slyuyuelist.addFooterView(moreView);
						}
					}
				}
				lv_slyuyuelist.setAdapter(sadapter);
			} else {
				// Append path: restore the footer button, add the new rows in reverse order of the
				// page, then notify sadapter.
				pg.setVisibility(View.GONE);
				bt.setVisibility(View.VISIBLE);
				for (int i = syuyuelist.size() - 1; i >= 0; i--) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					YuYueHistoryParcelable yyhp = syuyuelist.get(i);
					map.put("objectname", yyhp.ObjectName);
					map.put("RecID", yyhp.RecID);
					map.put("ReserveNo", yyhp.ReserveNo);
					String[] rtime =yyhp.AcceptedTime.split(" ");
					String time = "";
					if(rtime.length > 0){
						time = "受理时间:" + rtime[0];
					}else{
						time = "受理时间:" + yyhp.AcceptedTime;
					}
					map.put("AcceptedTime",time);
					map.put("ReserveService", yyhp.ReserveService);
					map.put("AcceptedUser", yyhp.AcceptedUser);
					map.put("ReserveNo", yyhp.ReserveNo);
					sarrylist.add(map);
				}
				if(spageCount == 0){
					if (lv_slyuyuelist != null && sarrylist.size() > 0) {
						lv_slyuyuelist.removeFooterView(moreView);
					}
				}else{
					if (smCurPage == spageCount) {
						lv_slyuyuelist.removeFooterView(moreView);
					} else {
						if (lv_slyuyuelist.getFooterViewsCount() == 0) {
							lv_slyuyuelist.addFooterView(moreView);
						}
					}
				}
				if (sadapter != null) {
					sadapter.notifyDataSetChanged();
				}
				sisFinishMore = true;
			}
		}
	}
	
	/**
	 * Paging listener for the accepted list, with the same footer-position and idle-state checks
	 * as onScrollListner but using the s-prefixed counters.
	 */
	public class sonScrollListner implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			slastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			// As in the other listener, sMaxCount rows plus one footer means every accepted record
			// is loaded, so the footer is removed.
			if (totalItemCount == sMaxCount + 1) {
				if (bt.getVisibility() == View.VISIBLE
						|| pg.getVisibility() == View.VISIBLE) {
					lv_slyuyuelist.removeFooterView(moreView);
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires only when the last visible position is the footer, whose position equals
			// sadapter.getCount(), after scrolling has stopped.
			if (sadapter != null
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& slastVisibleIndex == sadapter.getCount()
					&& NewMainActivity.isNetWorkZhengChang) {
				if (smCurPage != spageCount) {
					pg.setVisibility(View.VISIBLE);
					bt.setVisibility(View.GONE);
					if (sisFinishMore) {
						sisFinishMore = false;
						// Delay and sisFinishMore guard work as for the other list, so at most one
						// accepted-page load is pending.
						mHandler.postDelayed(new Runnable() {
							public void run() {
								sloadMoreData();
							}
						}, 2000);
					}
				} else {
					lv_slyuyuelist.removeFooterView(moreView);
				}
			}
		}

	}

	/**
	 * Requests the next accepted page when smCurPage is below spageCount, running at once on the
	 * calling thread.
	 */
	public void sloadMoreData() {
		pg.setVisibility(View.VISIBLE);
		bt.setVisibility(View.GONE);
		new Runnable() {
			public void run() {
				if (smCurPage < spageCount) {
					smCurPage++;
					getYuYueShouLiMoreHistory = new GetYuYueShouLiMoreHistory();
					getYuYueShouLiMoreHistory.execute(
							HomeActivity.mObjectData.mObjectID,
							NewMainActivity.getUserHoldId(), smCurPage + "",
							psize);
				}
			};
		}.run();
	}
	
	/**
	 * Later-page task for accepted reservations; on failure it rolls back smCurPage so the page
	 * can be requested again.
	 */
	private class GetYuYueShouLiMoreHistory extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Bundle bundle = ObjectList.getYuYueShouLiHistory(params[0], params[1],
					Integer.parseInt(params[2]), Integer.parseInt(params[3]));
			if (bundle.getString("Result").equals("0")) {
				reason = bundle.getString("Reason");
				return false;
			} else {
				syuyuelist = bundle.getParcelableArrayList("yuyueshoulilist");
				sMaxCount = Integer.parseInt(bundle.getString("Records"));
				spageCount = Integer.parseInt(bundle.getString("PCount"));
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result) {
				// Refreshes the accepted list's visibility only while it is on screen, then
				// appends the page through sloadHistory.
				if (lv_slyuyuelist.getVisibility() == View.VISIBLE) {
					lv_yuyuelist.setVisibility(View.GONE);
					ll_nojilu.setVisibility(View.GONE);
					lv_slyuyuelist.setVisibility(View.VISIBLE);
				}
				sloadHistory();
			} else {
				// Matches the rollback in GetYuYueMoreHistory: lower the page index and clear the
				// guard before showing the error panel.
				smCurPage--;
				sisFinishMore = true;
				lv_yuyuelist.setVisibility(View.GONE);
				ll_nojilu.setVisibility(View.VISIBLE);
				lv_slyuyuelist.setVisibility(View.GONE);
				tv_nojilu.setText(reason);
				Toast.makeText(YuYueHistoryActivity.this,reason, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
