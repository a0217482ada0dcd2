/*
 * Shows a paged list of news entries for the current vehicle object and city, fetched with
 * ObjectList.GetZiXunList. The first page is loaded by AsyncGetMessage behind a progress dialog,
 * pull-to-refresh reloads page 1 through an inline AsyncTask, and reaching the list footer starts
 * loadMoreData on a plain thread that reports back through mHandler. Each path turns
 * ZiXunParcelable items into HashMaps keyed imageurl, title, content, time and recid, which the
 * adapter shows and the item click forwards to AdvertisementActivity. Background work writes
 * zixunlist, mCurPage, pageCount, MaxCount and reason, and the UI thread reads them afterwards.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectList;
import com.android.manbu.baidu.ZixunImageAndTextListAdapter;
import com.android.manbu.parcelable.ZiXunParcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class SiSZiXunActivity extends Activity implements View.OnClickListener {
	private ImageView iv_return;
	private TextView tv_titile;

	private MyListView lv_zixun;
	private ZixunImageAndTextListAdapter adapter;

	private String[] titile = { "\u6bd4\u4e9a\u8fea\u7684\u5e95\u724c",
			"\u4f01\u4e1a\u8f66\u961f\u53ea\u80fd\u8c03\u5ea6\u89e3\u51b3\u65b9\u6848",
			"\u8d85\u5168\u8d85\u4f7f\u7528\uff0c\u590f\u5b63\u517b\u8f66\u653b\u7565",
			"\u8f66\u8054\u7f51\u65f6\u4ee3\uff0c\u8c01\u4f1a\u8d5a\u5230\u94b1",
			"\u5b9d\u9a6c\u4eca\u5e74\u7684\u5e95\u7279\u5f8b\u8f66\u5c55\u4e0a\u9762\u63a8\u51fa\u4e86\u6539\u6b3eZ4" };
	private String[] time = { "2013-07-09 15:50", "2013-07-08 19:22",
			"2013-07-05 16:40", "2013-07-09 15:44", "2013-07-08 15:47" };
	private int[] drawable = { R.drawable.zixun_1, R.drawable.zixun_2,
			R.drawable.zixun_3, R.drawable.zixun_4, R.drawable.zixun_5 };
	private boolean isShuaXinSuccess = false;

	/**
	 * mCurPage is the last page fetched, pageCount is the server's page total, and MaxCount is its
	 * total record count; onScroll compares MaxCount with the row count.
	 */
	public int mCurPage;
	public int pageCount;
	public int MaxCount;

	private ArrayList<ZiXunParcelable> zixunlist = null;
	private ArrayList<HashMap<String, Object>> arraylist;
	private TextView tv_nodata;
	public View moreView;
	public Button bt;
	public RelativeLayout pg;
	private int lastVisibleIndex;
	/**
	 * Guards against queuing a second load-more while one is pending; it is cleared in
	 * onScrollStateChanged and set again by mHandler.
	 */
	public boolean isFinishMore = true;
	private String reason;
	private AsyncGetMessage asyncGetMessage;
	ProgressDialog progressDialog;

	/**
	 * Runs on the UI thread for loadMoreData: what 0 means the fetch failed and reason holds the
	 * server text; what 1 means zixunlist holds the new page, which is appended to arraylist so
	 * earlier pages stay visible.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				isFinishMore = true;
				Toast.makeText(SiSZiXunActivity.this, reason, Toast.LENGTH_SHORT).show();
				bt.setVisibility(View.VISIBLE);
				pg.setVisibility(View.GONE);
				break;
			case 1:
				bt.setVisibility(View.VISIBLE);
				pg.setVisibility(View.GONE);
				isFinishMore = true;
				if (zixunlist != null) {
					for (int i = 0; i < zixunlist.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						ZiXunParcelable temp = zixunlist.get(i);
						map.put("imageurl", temp.mImg);
						map.put("title", temp.mTitle);
						map.put("content", temp.mNewscontent);
						map.put("time", temp.mNewstime);
						map.put("recid", temp.mRecid);
						// Appends into the list built by loadData, so the adapter must already
						// exist from a successful first load or refresh.
						arraylist.add(map);
					}
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sisizixun_activity);
		findViewId();
		setEvents();
		// At this point zixunlist is still null, so nothing is built; the adapter is only set once
		// a fetch succeeds.
		loadData();
		// Without the vehicle object there is no ID to query, so no request is made and the list
		// stays without an adapter.
		if (HomeActivity.mObjectData != null) {
			asyncGetMessage = new AsyncGetMessage();
			asyncGetMessage.execute("1");
		} else {
			Toast.makeText(this, "未能获取到车辆信息", Toast.LENGTH_SHORT).show();
		}
		downXiaLa();
	}

	private void findViewId() {
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		bt = (Button) moreView.findViewById(R.id.bt_load);
		pg = (RelativeLayout) moreView.findViewById(R.id.pg);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_titile = (TextView) findViewById(R.id.tv_title);
		tv_titile.setText("汽车资讯");
		lv_zixun = (MyListView) findViewById(R.id.lv_zixun);
		// The footer holds the load button and progress bar that loadMoreData and mHandler toggle.
		lv_zixun.addFooterView(moreView);
	}

	private void setEvents() {
		iv_return.setOnClickListener(this);

		lv_zixun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is the pull-to-refresh header
				if (arraylist != null && position > 0
						&& arraylist.size() > position - 1) {
					Intent intent = new Intent(SiSZiXunActivity.this,
							AdvertisementActivity.class);
					intent.putExtra("recid", arraylist.get(position - 1)
							.get("recid").toString());
					intent.putExtra("adtitle",
							arraylist.get(position - 1).get("title").toString());
					intent.putExtra("starttime",
							arraylist.get(position - 1).get("time").toString());
					intent.putExtra("content",
							arraylist.get(position - 1).get("content").toString());
					startActivity(intent);
				}
			}
		});

		lv_zixun.setOnScrollListener(new onScrollListner());
	}

	/**
	 * Rebuilds arraylist and the adapter from scratch, so a refresh replaces all pages loaded so
	 * far with just the new first page.
	 */
	private void loadData() {
		if (zixunlist != null) {
			arraylist = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < zixunlist.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				ZiXunParcelable temp = zixunlist.get(i);
				map.put("imageurl", temp.mImg);
				map.put("title", temp.mTitle);
				map.put("content", temp.mNewscontent);
				map.put("time", temp.mNewstime);
				map.put("recid", temp.mRecid);
				arraylist.add(map);
			}
			adapter = new ZixunImageAndTextListAdapter(this, arraylist, lv_zixun);
			lv_zixun.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		default:
			break;
		}

	}

	private void downXiaLa() {
		lv_zixun.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (HomeActivity.mObjectData == null) {
					Toast.makeText(SiSZiXunActivity.this, "未能获取到车辆信息", Toast.LENGTH_SHORT).show();
					lv_zixun.onRefreshComplete();
					return;
				}
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {

						try {
							// Holds the refresh header visible for one second before the request.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}

						Bundle bundle = ObjectList.GetZiXunList(
								HomeActivity.mObjectData.mObjectID, "1",
								HomeActivity.city, 1);
						// A refresh always restarts paging from page 1, matching the page
						// requested.
						mCurPage = 1;
						if (bundle.getString("Result").equals("0")) {
							reason = bundle.getString("Reason");
							isShuaXinSuccess = false;
						} else {
							MaxCount = Integer
									.parseInt(bundle.getString("Records"));
							pageCount = Integer
									.parseInt(bundle.getString("PCount"));
							zixunlist = bundle
									.getParcelableArrayList("zixunlist");
							isShuaXinSuccess = true;
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if (isShuaXinSuccess) {
							tv_nodata.setVisibility(View.GONE);
							lv_zixun.setVisibility(View.VISIBLE);
							// The scroll listener may have removed the footer once everything was
							// loaded; it is put back so more pages can be requested again.
							if (lv_zixun.getFooterViewsCount() == 0) {
								lv_zixun.addFooterView(moreView);
							}
							loadData();
							isShuaXinSuccess = false;
						} else {
							tv_nodata.setText(reason);
							tv_nodata.setVisibility(View.VISIBLE);
							lv_zixun.setVisibility(View.GONE);
						}
						lv_zixun.onRefreshComplete();
					}
				}.execute(new Void[] { null });
			}
		});
	}

	public void loadMoreData() {
		pg.setVisibility(View.VISIBLE);
		bt.setVisibility(View.GONE);
		new Thread() {
			@Override
			public void run() {
				// Cleared first so that, if no further page is fetched, no stale list is left
				// behind for mHandler.
				zixunlist = null;
				if (mCurPage < pageCount) {
					mCurPage++;
					Bundle bundle = ObjectList.GetZiXunList(
							HomeActivity.mObjectData.mObjectID, "1",
							HomeActivity.city, mCurPage);
					if (bundle.getString("Result").equals("0")) {
						// Rolls back the page counter on failure so the next attempt asks for the
						// same page again.
						mCurPage--;
						reason = bundle.getString("Reason");
						mHandler.sendEmptyMessage(0);
					} else {
						pageCount = Integer
								.parseInt(bundle.getString("PCount"));
						zixunlist = bundle.getParcelableArrayList("zixunlist");
						mHandler.sendEmptyMessage(1);
					}
				}
			}
		}.start();
	}

	/**
	 * The single parameter is the page number as text; onCreate passes "1". The dialog can be
	 * dismissed with back but not by touching outside it.
	 */
	private class AsyncGetMessage extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(SiSZiXunActivity.this, "",
					"正在获取数据...", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean returnValue = true;
			Bundle bundle = ObjectList.GetZiXunList(
					HomeActivity.mObjectData.mObjectID, "1", HomeActivity.city,
					Integer.parseInt(params[0]));
			// Paging is reset to 1 here regardless of the page requested.
			mCurPage = 1;
			if (bundle.getString("Result").equals("0")) {
				returnValue = false;
				reason = bundle.getString("Reason");
			} else {
				MaxCount = Integer.parseInt(bundle.getString("Records"));
				pageCount = Integer.parseInt(bundle.getString("PCount"));
				zixunlist = bundle.getParcelableArrayList("zixunlist");
				returnValue = true;
			}
			return returnValue;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result) {
				tv_nodata.setVisibility(View.GONE);
				lv_zixun.setVisibility(View.VISIBLE);
				loadData();
			} else {
				tv_nodata.setText(reason);
				tv_nodata.setVisibility(View.VISIBLE);
				lv_zixun.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Drives load-more: it tracks where the list is scrolled and triggers or removes the footer
	 * when the last row comes into view.
	 */
	public class onScrollListner implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Shared with MyListView through a static field so the pull-to-refresh header can tell
			// whether the list is at its top.
			MyListView.firstItemIndex = firstVisibleItem;
			// Subtracting 2 discounts the header and footer; for example, with 10 data rows the
			// footer is position 11, and seeing it gives 0 + 12 - 2 = 10 when the first visible
			// row is 0, which equals the data row count.
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;

			// All MaxCount records plus the header and footer are in the list, so no more pages
			// exist and the footer is dropped.
			if (totalItemCount == MaxCount + 2) {
				if (bt.getVisibility() == View.VISIBLE
						|| pg.getVisibility() == View.VISIBLE) {
					lv_zixun.removeFooterView(moreView);
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Before the first successful load there is no adapter to count rows against.
			if (adapter == null) {
				return;
			}
			if (scrollState == SCROLL_STATE_IDLE) {
				if (lastVisibleIndex == adapter.getCount()
						&& NewMainActivity.isNetWorkZhengChang) {
					// Once the last page is reached the footer is removed instead of loading.
					if (mCurPage != pageCount) {
						pg.setVisibility(View.VISIBLE);
						bt.setVisibility(View.GONE);
						if (isFinishMore) {
							isFinishMore = false;
							// The progress bar shows for two seconds before the fetch starts;
							// isFinishMore stays false until mHandler resets it.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									loadMoreData();
								}
							}, 2000);

						}
					} else {
						lv_zixun.removeFooterView(moreView);
					}
				}
			}
		}
	}

}
