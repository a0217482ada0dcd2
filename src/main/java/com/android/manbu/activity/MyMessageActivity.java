/*
 * Shows the signed-in user's friend messages as a pull-to-refresh list, loaded page by page from
 * ObjectList.getListByObjectID. Worker threads fetch a page, turn each FriendInfo into a map row
 * in the static arrayList, and report through mHandler. The handler's UI-thread cases rebuild the
 * adapter, toggle the empty notice and add or remove the load-more footer. Scrolling to the footer
 * schedules the next page, and pulling down reloads page 1. Tapping a row opens
 * MyMessageInfoActivity, and its result rewrites that row's state in place; paging state lives in
 * static fields that onDestroy partly resets.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.FriendInfo;
import com.android.manbu.baidu.ObjectList;

import java.util.ArrayList;
import java.util.HashMap;

public class MyMessageActivity extends Activity implements View.OnClickListener {

	private ImageView iv_return;
	private TextView tv_isHasnews;
	private MyListView lv_mymessage;
	/**
	 * Rows shown by the list, one map per message with keys FriendsID, FriendName, Content,
	 * CreateTime, State and type. Workers replace it whole on first load and on refresh, while
	 * next pages are appended on the UI thread.
	 */
	public static ArrayList<HashMap<String, Object>> arrayList;
	/**
	 * Rebuilt by loadMyListViewData on each first-page result and null until then, so the handler
	 * and onActivityResult check it before notifying.
	 */
	private static MessageAdataper adapter;
	/**
	 * Position in arrayList of the row last opened for detail, used by onActivityResult to write
	 * the reply back to that row.
	 */
	private static int index = 1;
	public Button bt;
	/**
	 * Load-more footer, inflated once so the same view can be added and removed by reference; bt
	 * is its button and pg its spinner.
	 */
	public View moreView;
	public RelativeLayout pg;
	private String result;
	/**
	 * Last page number loaded, starting at 1; uPageCount is the total from "PCount" and uMaxCount
	 * the total from "Records", and both keep their previous values if parsing fails.
	 */
	private static int uCurPage = 1;
	private static int uPageCount = 0;
	private static int uMaxCount = 0;// 上限
	/**
	 * Position one before the last visible row; onScrollStateChanged compares it with the row
	 * count to tell when the footer is the last row on screen.
	 */
	private int ulastVisibleIndex;
	private boolean isShuaXinSuccess = false;

	private TextView tv_titile;

	private TextView tv_1;
	/**
	 * Created on the main thread, so every case runs on the UI thread. Worker threads set result
	 * and, except for code 5, arrayList before sending a code: 0 shows the dialog, 1 first page
	 * loaded, 2 connection or parameter failure, 3 server failure on first load, 4 next page
	 * failed, 5 next page loaded, with its rows in obj and its page number in arg1.
	 */
	private Handler mHandler = new Handler() {
		// Shared by cases 0 to 3: code 0 shows it and the following result code dismisses it,
		// which works because the loader sends 0 first on the same message queue.
		ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(MyMessageActivity.this, "",
						"正在加载数据...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;

			case 1:
				if (progressDialog != null)
					progressDialog.dismiss();
				if (arrayList != null) {
					if (arrayList.size() > 0) {
						tv_isHasnews.setVisibility(View.GONE);
					} else {
						tv_isHasnews.setVisibility(View.VISIBLE);
					}
				} else {
					tv_isHasnews.setVisibility(View.VISIBLE);
				}

				// A fresh adapter is built here instead of notifying the old one, because the
				// worker has replaced arrayList with a new list.
				loadMyListViewData();
				break;// 一页数据获得成功时。
			case 2:
				if (progressDialog != null)
					progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), result,
						Toast.LENGTH_SHORT).show();
				break;// 连接服务器失败或者收到的是参数错误时
			case 3: // 首次加载时服务器返回失败
				if (progressDialog != null)
					progressDialog.dismiss();
				if (arrayList != null) {
					if (arrayList.size() > 0) {
						tv_isHasnews.setVisibility(View.GONE);
					} else {
						tv_isHasnews.setVisibility(View.VISIBLE);
					}
				} else {
					tv_isHasnews.setVisibility(View.VISIBLE);
				}
				Toast.makeText(getApplicationContext(), result,
						Toast.LENGTH_SHORT).show();
				break;
			case 4:// 获取下一页时，连接服务器失败或者收到的是参数错误时 。
				// Clears the in-flight flag and swaps the spinner back for the button, so a later
				// scroll to the footer retries the same page.
				uisFinishMore = true;
				pg.setVisibility(View.GONE);
				bt.setVisibility(View.VISIBLE);
				lv_mymessage.setVisibility(View.VISIBLE);
				break;
			case 5: // 加载更多数据成功时
				uisFinishMore = true;
				uCurPage = msg.arg1;
				if (arrayList == null) {
					arrayList = new ArrayList<HashMap<String, Object>>();
				}
				// The adapter was built over this list object, so notifying it is enough to show
				// the appended rows.
				arrayList.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
				pg.setVisibility(View.GONE);
				bt.setVisibility(View.VISIBLE);
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_activity);
		findViewID();
		setEvents();
		// Resets the list's shared first-visible index, which onScroll keeps updated afterwards.
		MyListView.firstItemIndex = 0;

		// A user id of "0" means no one is signed in; the login screen is started and nothing is
		// loaded.
		if (NewMainActivity.getUserObjectId().equals("0")) {
			Toast.makeText(this, "请先登录再查看消息", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(MyMessageActivity.this, PosOnline.class);
			startActivity(intent);
		} else {
			GetFriendsInfoThread friendsInfoThread = new GetFriendsInfoThread();
			friendsInfoThread.start();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MyListView.firstItemIndex = 0;
		findViewID();
		setEvents();
		if (NewMainActivity.getUserObjectId().equals("0")) {
			Toast.makeText(this, "请先登录再查看消息", Toast.LENGTH_SHORT).show();
			Intent intentPosOnline = new Intent(MyMessageActivity.this,
					PosOnline.class);
			startActivity(intentPosOnline);
		} else {
			GetFriendsInfoThread friendsInfoThread = new GetFriendsInfoThread();
			friendsInfoThread.start();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// uPageCount, uMaxCount and index are static and are not reset here, so the next instance
		// starts with their current values; it loads from page 1 again.
		uCurPage = 1;
		arrayList = null;
		MyListView.firstItemIndex = 0;
		adapter = null;
	}

	/**
	 * Looks up the views on every call but inflates the footer only on the first, so the footer
	 * keeps its identity across onNewIntent.
	 */
	private void findViewID() {
		if (moreView == null) {
			moreView = getLayoutInflater().inflate(R.layout.moredata, null);
			bt = (Button) moreView.findViewById(R.id.bt_load);
			pg = (RelativeLayout) moreView.findViewById(R.id.pg);
		}
		lv_mymessage = (MyListView) findViewById(R.id.lv_mymessage);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_isHasnews = (TextView) findViewById(R.id.tv_isHasnews);
		tv_titile = (TextView) findViewById(R.id.tv_title);
		tv_titile.setText("消息中心");
	}

	private void setEvents() {
		iv_return.setOnClickListener(this);

		lv_mymessage.setOnScrollListener(new uOnScrollListner());
		lv_mymessage.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reload: after a one-second pause it fetches page 1 off the UI
				// thread, rebuilds arrayList, and code 1 swaps in a new adapter. Unlike the first
				// load it leaves uPageCount and uMaxCount as they were and reports every failure
				// with code 2.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						uCurPage = 1;
						Bundle bundle = ObjectList.getListByObjectID(
								NewMainActivity.getUserObjectId(), uCurPage,
								PosOnline.mPageSize);
						if (bundle != null) {
							if (!bundle.getString("Result").equals("0")) {

								arrayList = new ArrayList<HashMap<String, Object>>();
								ArrayList<FriendInfo> friendinfo = bundle
										.getParcelableArrayList("friendList");
								for (int i = 0; i < friendinfo.size(); i++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									FriendInfo friendInfo = friendinfo.get(i);
									map.put("FriendsID",
											friendInfo.FriendsID);
									map.put("FriendName",
											friendInfo.FriendName);
									map.put("Content",
											friendInfo.Content);
									map.put("CreateTime",
											friendInfo.CreateTime);
									map.put("State", friendInfo.State);
									// Maps the server state to its label: "1" pending, "2"
									// accepted, anything else refused. Both loader threads use the
									// same mapping.
									if (friendInfo.State.equals("1")) {
										map.put("type", "未处理");
									} else if (friendInfo.State
											.equals("2")) {
										map.put("type", "已同意");
									} else {
										map.put("type", "已拒绝");
									}
									arrayList.add(map);
								}
								mHandler.sendEmptyMessage(1);
							} else { // Result为0时的处理
								result = bundle.getString("Reason");
								mHandler.sendEmptyMessage(2);
							}
						} else { // 通讯返回为空时的处理
							result = "连接失败";
							mHandler.sendEmptyMessage(2);
						}

						isShuaXinSuccess = true;
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Runs on the UI thread after the fetch and closes the pull-down header
						// whether or not the fetch succeeded.
						lv_mymessage.onRefreshComplete();
					}

				}.execute((Void) null);

			}
		});
		lv_mymessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The header row before the data and the footer row after it open nothing.
				if (arg2 < 1 || arg2 > arrayList.size()) {
					return;
				}
				// The detail screen gets the displayed texts from the clicked row's views and the
				// id and state from the list; position arg2 maps to row arg2 - 1 because of the
				// header row.
				Intent intent = new Intent();

				TextView tv_name = (TextView) arg1
						.findViewById(R.id.tv_titile);
				TextView tv_content = (TextView) arg1
						.findViewById(R.id.tv_content);
				TextView tv_time = (TextView) arg1.findViewById(R.id.tv_time);
				intent.setClass(MyMessageActivity.this,
						MyMessageInfoActivity.class);
				intent.putExtra("name", tv_name.getText().toString());
				intent.putExtra("content", tv_content.getText().toString());
				intent.putExtra("time", tv_time.getText().toString());
				intent.putExtra("frindId",
						arrayList.get(arg2 - 1).get("FriendsID").toString());
				intent.putExtra("state",
						arrayList.get(arg2 - 1).get("State").toString());
				index = arg2 - 1;
				// Request code 1 is the one onActivityResult matches.
				startActivityForResult(intent, 1);

			}
		});

	}

	/**
	 * Binds a new adapter and decides the footer. With uPageCount 0 the footer is removed when
	 * rows exist; on the last page it is removed; otherwise it is added if absent. For example,
	 * uPageCount 3 with uCurPage 1 adds it, and uCurPage 3 removes it. Footer changes come before
	 * setAdapter, which older ListView versions require for addFooterView.
	 */
	private void loadMyListViewData() {
		adapter = new MessageAdataper(arrayList, MyMessageActivity.this);
		if (uPageCount == 0) { // 请求失败或者最大为0页
			if ((lv_mymessage != null) && (arrayList.size() > 0))
				lv_mymessage.removeFooterView(moreView);
		} else {
			if (uCurPage == uPageCount)
				lv_mymessage.removeFooterView(moreView);
			else {
				if (lv_mymessage.getFooterViewsCount() == 0)
					lv_mymessage.addFooterView(moreView);
			}
		}
		lv_mymessage.setAdapter(adapter);
	}

	/**
	 * Adapter over one list of row maps; getItem and getItemId both return the position, so click
	 * handling reads rows from arrayList directly.
	 */
	private class MessageAdataper extends BaseAdapter {

		public ArrayList<HashMap<String, Object>> arrayListmap;
		private Context mContext;

		public MessageAdataper(ArrayList<HashMap<String, Object>> arrayList,
				Context mContext) {
			super();
			this.arrayListmap = arrayList;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {

			return arrayListmap.size();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Inflates the row and caches its child views in a ViewHolder tag once per recycled
			// view, so rebinding skips findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.mymessage_listview_items, null);
				holder = new ViewHolder();
				holder.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_image);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				holder.tv_titile = (TextView) convertView.findViewById(R.id.tv_titile);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Pending messages (State "1") get a red label and the new-message icon; the rest get
			// dark gray and the old-message icon. Each row must hold non-null values for every key
			// read here, since each is read with toString.
			if (arrayListmap.get(position).get("State").toString()
					.equals("1")) {
				holder.tv_state.setTextColor(Color.RED);
				holder.iv_image
						.setImageResource(R.drawable.my_message_items);
			} else {
				holder.tv_state.setTextColor(Color.DKGRAY);
				holder.iv_image
						.setImageResource(R.drawable.my_oldmessage_items);
			}
			holder.tv_state.setText(arrayListmap.get(position).get("type")
					.toString());
			holder.tv_titile.setText(arrayListmap.get(position)
					.get("FriendName").toString());
			holder.tv_content
					.setText(arrayListmap.get(position).get("Content")
							.toString());
			holder.tv_time.setText(arrayListmap.get(position).get("CreateTime")
					.toString());

			return convertView;
		}

		public class ViewHolder {
			public ImageView iv_image;
			public TextView tv_state, tv_titile, tv_content, tv_time;
		}
	}

	public class uOnScrollListner implements AbsListView.OnScrollListener {

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			MyListView.firstItemIndex = firstVisibleItem;
			// With the header at position 0 and 10 rows plus the footer all on screen,
			// firstVisibleItem 0 and visibleItemCount 12 give 10, which equals getCount.
			ulastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
			// Drops the load-more footer once all uMaxCount rows are in, with the leading row and the
			// footer, while its button or spinner is showing.
			if ((totalItemCount == (uMaxCount + 2))
					&& ((bt.getVisibility() == View.VISIBLE) || (pg
							.getVisibility() == View.VISIBLE)))
				lv_mymessage.removeFooterView(moreView);
		}

		/**
		 * Acts when scrolling stops with the footer last on screen and the network flag set. On
		 * the last page it removes the footer; otherwise it shows the spinner and schedules the
		 * next page. The fetch starts two seconds later on a new thread, and uisFinishMore keeps a
		 * second fetch from being scheduled while one is pending.
		 */
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (adapter != null) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& ulastVisibleIndex == adapter.getCount()
						&& NewMainActivity.isNetWorkZhengChang) {
					if (uCurPage != uPageCount) {
						pg.setVisibility(View.VISIBLE);
						bt.setVisibility(View.GONE);
						if (uisFinishMore) {
							uisFinishMore = false;
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									GetFriendsMoreInfoThread friendsMoreInfoThread = new GetFriendsMoreInfoThread();
									friendsMoreInfoThread.start();
								}
							}, 2000);

						}
					} else {
						lv_mymessage.removeFooterView(moreView);
					}
				}
			}

		}
	}

	/**
	 * True while no next-page fetch is pending; cleared when one is scheduled and set again by
	 * handler codes 4 and 5.
	 */
	public boolean uisFinishMore = true;

	/**
	 * First-load worker: sends code 0 to show the dialog, fetches page uCurPage, and stores the
	 * totals and a new arrayList before sending code 1. A response with Result "0" sends its
	 * Reason with code 3, and a null response sends code 2, so only the first of these updates the
	 * empty notice.
	 */
	private class GetFriendsInfoThread extends Thread {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);

			{
				Bundle bundle = ObjectList.getListByObjectID(
						NewMainActivity.getUserObjectId(), uCurPage,
						PosOnline.mPageSize);
				if (bundle != null) {
					if (!bundle.getString("Result").equals("0")) {
						try {
							uMaxCount = Integer.parseInt(bundle
									.getString("Records"));
							uPageCount = Integer.parseInt(bundle
									.getString("PCount"));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

						arrayList = new ArrayList<HashMap<String, Object>>();
						ArrayList<FriendInfo> friendinfo = bundle
								.getParcelableArrayList("friendList");
						for (int i = 0; i < friendinfo.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							FriendInfo friendInfo = friendinfo.get(i);
							map.put("FriendsID",
									friendInfo.FriendsID);
							map.put("FriendName",
									friendInfo.FriendName);
							map.put("Content",
									friendInfo.Content);
							map.put("CreateTime",
									friendInfo.CreateTime);
							map.put("State", friendInfo.State);
							if (friendInfo.State.equals("1")) {
								map.put("type", "未处理");
							} else if (friendInfo.State
									.equals("2")) {
								map.put("type", "已同意");
							} else {
								map.put("type", "已拒绝");
							}
							arrayList.add(map);
						}
						mHandler.sendEmptyMessage(1);
					} else {
						result = bundle.getString("Reason");
						mHandler.sendEmptyMessage(3);
					}
				} else {
					result = "连接失败";
					mHandler.sendEmptyMessage(2);
				}
			}
		}
	}

	private class GetFriendsMoreInfoThread extends Thread {
		@Override
		public void run() {
			// The page number goes up only when the request succeeds, so a failed request
			// leaves uCurPage at the last page that was shown.
			int page = uCurPage + 1;
			{
				Bundle bundle = ObjectList.getListByObjectID(
						NewMainActivity.getUserObjectId(), page,
						PosOnline.mPageSize);
				if (bundle != null) {
					if (!bundle.getString("Result").equals("0")) {
						try {
							uMaxCount = Integer.parseInt(bundle
									.getString("Records"));
							uPageCount = Integer.parseInt(bundle
									.getString("PCount"));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

						// Next-page results are appended to the existing list on the UI thread; a
						// new list is created only if onDestroy has cleared it.
						ArrayList<HashMap<String, Object>> moreList = new ArrayList<HashMap<String, Object>>();
						ArrayList<FriendInfo> friendinfo = bundle
								.getParcelableArrayList("friendList");
						for (int i = 0; i < friendinfo.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							FriendInfo friendInfo = friendinfo.get(i);
							map.put("FriendsID",
									friendInfo.FriendsID);
							map.put("FriendName",
									friendInfo.FriendName);
							map.put("Content",
									friendInfo.Content);
							map.put("CreateTime",
									friendInfo.CreateTime);
							map.put("State", friendInfo.State);

							if (friendInfo.State.equals("1")) {
								map.put("type", "未处理");
							} else if (friendInfo.State
									.equals("2")) {
								map.put("type", "已同意");
							} else {
								map.put("type", "已拒绝");
							}
							moreList.add(map);
						}
						// Sending the rows and page number inside the message makes uCurPage and
						// the list change together on the UI thread.
						mHandler.obtainMessage(5, page, 0, moreList).sendToTarget();
					} else {
						result = bundle.getString("Reason");
						// Both failure paths send code 4, which only restores the footer; the list
						// and uCurPage stay as they were.
						mHandler.sendEmptyMessage(4);
					}
				} else {
					result = "连接失败";
					mHandler.sendEmptyMessage(4);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the return icon is handled, and it closes the activity.
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The size check keeps index inside the list, which a refresh may have replaced in the
		// meantime.
		if (requestCode == 1 && resultCode == RESULT_OK
				&& arrayList != null && arrayList.size() > index) {
			if (data != null) {
				// The detail screen returns "state": "0" marks the row refused (State "3"), and
				// any other value marks it accepted (State "2"), matching the labels the loaders
				// use.
				if (data.getExtras().getString("state").equals("0")) {
					arrayList.get(index).put("State", "3");
					arrayList.get(index).put("type", "已拒绝");
				} else {
					arrayList.get(index).put("State", "2");
					arrayList.get(index).put("type", "已同意");
				}

			}
			if (adapter != null) {
				// Redraws the changed row; the empty notice is then set from the list size.
				adapter.notifyDataSetChanged();

				if (arrayList != null) {
					if (arrayList.size() > 0) {
						tv_isHasnews.setVisibility(View.GONE);
					} else {
						tv_isHasnews.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

}
