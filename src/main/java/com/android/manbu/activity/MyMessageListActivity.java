/*
 * Shows a paged list of messages of one type for the current vehicle and opens a message's details
 * when a row is tapped. onCreate reads the title, the message type and the caller's row position
 * from the extras. AsyncGetMessage then fetches page 1, 10 per page, in the background, and
 * loadData turns the parcelables into adapter rows. Scrolling to the footer schedules
 * loadMoreData, which runs AsyncGetMoreMessage for the next page; loadData then appends it to the
 * same row list. Both tasks share messagelist, pageCount and reason with loadData, and
 * isFinishMore keeps only one load-more in flight.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectList;
import com.android.manbu.parcelable.MessageParcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class MyMessageListActivity extends Activity implements View.OnClickListener {
	private TextView tv_title,tv_nodata;
	private ImageView iv_return,iv_refresh;
	private String title, reason;
	private ListView lv_messagelist;
	private Bundle bundle;
	private AsyncGetMessage asyncGetMessage;
	private String msgType = "1";
	/**
	 * Index of this message type's row in MessageRemindActivity.alist, whose unread "num" is
	 * lowered when an unread row is opened. It stays 0 if the extra is not a number.
	 */
	private int positon;
	public boolean isHasXinXiaoXi=false;
	private ArrayList<MessageParcelable> messagelist = null;
	ProgressDialog progressDialog;
	SimpleAdapter adapter;
	/**
	 * Adapter rows. Null means no page is loaded yet, which makes loadData build a new adapter
	 * instead of appending.
	 */
	ArrayList<HashMap<String, Object>> ayyaylist;
	private boolean isXiaLa = false;
	public View moreView; 
	public Button bt;
	public RelativeLayout pg;
	public int pageCount; 
	/**
	 * 1-based page last requested; compared with pageCount to decide whether the load-more footer
	 * stays.
	 */
	public int mCurPage = 1; 
	/**
	 * Cleared when a delayed load-more is scheduled and set again once that page is appended or
	 * fails, so repeated idle scroll events don't queue several loads.
	 */
	public boolean isFinishMore=true;
	public int MaxCount;  
	private int lastVisibleIndex;

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessagelist_activity);
		bundle = getIntent().getExtras();
		findViewId();
		setEvents();
		if (bundle != null) {
			try {
				positon=Integer.parseInt(bundle.get("positon").toString());	
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}		
			title = bundle.getString("titile");
			isHasXinXiaoXi=bundle.getBoolean("isHasXinXiaoXi");
			tv_title.setText(title);
			msgType = bundle.get("msgtype").toString();
		}
		if (HomeActivity.mObjectData != null) {
			asyncGetMessage = new AsyncGetMessage();
			asyncGetMessage.execute(msgType,"1");
		} else {
			Toast.makeText(this, "未能获取到车辆信息", Toast.LENGTH_SHORT).show();
		}
	}
	private void findViewId() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		lv_messagelist = (ListView) findViewById(R.id.lv_messagelist);
		tv_nodata=(TextView) findViewById(R.id.tv_nodata);
		iv_refresh=(ImageView) findViewById(R.id.iv_refresh);
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		bt=(Button) moreView.findViewById(R.id.bt_load);
		pg=(RelativeLayout) moreView.findViewById(R.id.pg);
	}

	private void setEvents() {
		iv_return.setOnClickListener(this);
		lv_messagelist.setOnScrollListener(new onScrollListner());
		iv_refresh.setOnClickListener(this);
		lv_messagelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
				if (ayyaylist!=null&&ayyaylist.size()>arg2) {
					// Unread counts are adjusted only when the caller reported new messages and
					// positon is a valid index into alist.
					if (isHasXinXiaoXi&&MessageRemindActivity.alist!=null&&MessageRemindActivity.alist.size()>positon) {
						// readstatus holds an Integer from loadData or the String "1" set below;
						// toString lets both compare as text.
						if (ayyaylist.get(arg2).get("readstatus").toString().equals("0")) {
							int num=0;
							try {
								num = Integer.parseInt(MessageRemindActivity.alist.get(positon).get("num").toString());
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							// The count never drops below zero: "3" becomes "2", and "0" is left
							// alone.
							if (num > 0) {
								MessageRemindActivity.alist.get(positon).put("num", (num - 1) + "");
								//通知主页改变值
								NewMainActivity.isChaKanNewMsg=true;
							}
						}
					}
					// Marks the row read locally, with a blank icon and readstatus "1", so a
					// second tap doesn't lower the count again.
					ayyaylist.get(arg2).put("status", R.drawable.kong_bg);
					ayyaylist.get(arg2).put("readstatus", "1");
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					Intent intent = new Intent(
							MyMessageListActivity.this,
							GetMessageInfoActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("recid", ayyaylist.get(arg2).get("RecID")
							.toString());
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
		case R.id.iv_refresh:
			if (ayyaylist!=null) {
				ayyaylist.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			// Nulling the list and resetting mCurPage to 1 sends the next loadData down the
			// first-page branch, which builds a fresh adapter.
			ayyaylist=null;
			mCurPage = 1;
			if (HomeActivity.mObjectData != null) {
				asyncGetMessage = new AsyncGetMessage();
				asyncGetMessage.execute(msgType,"1");
			} else {
				Toast.makeText(this, "未能获取到车辆信息", Toast.LENGTH_SHORT).show();
			}		
			break;

		default:
			break;
		}
	}

	private void loadData() {
		if (messagelist != null) {
			// First page: build the rows and a new adapter, settle the footer, then attach the
			// adapter. The footer is handled before setAdapter because older ListView versions
			// only accept footers added before it.
			if (ayyaylist==null) {
				ayyaylist = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < messagelist.size(); i++) {
					MessageParcelable msgdata = messagelist.get(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("titile", msgdata.titile);
					map.put("content", msgdata.msgContent);
					map.put("time", msgdata.msgTime);
					map.put("RecID", msgdata.RecID);
					
					// Status "0" means unread: show the unread icon and store readstatus 0.
					// Anything else is shown as read.
					if (msgdata.status.equals("0")) {
						map.put("status", R.drawable.message_wstatus);
						map.put("readstatus", 0);
					} else {
						map.put("status", R.drawable.kong_bg);
						map.put("readstatus", 1);
					}
					ayyaylist.add(map);
				}
				adapter = new SimpleAdapter(this, ayyaylist,
						R.layout.meeagelist_view_items, new String[] { "titile",
								"content", "time", "status" }, new int[] {
								R.id.tv_titile, R.id.tv_content, R.id.tv_time,
								R.id.iv_icon });	
				// Footer rule: with a page count of 0 the footer is removed once rows exist.
				// Otherwise it is removed on the last page and added, if missing, on earlier
				// pages. Example: with pageCount 3 it stays after pages 1 and 2 and goes after
				// page 3.
				if (pageCount==0) {
					//自动隐藏了加载更多动画
					if (lv_messagelist != null && ayyaylist.size()>0) {  
						lv_messagelist.removeFooterView(moreView);  
					}  
				}else {
					if (mCurPage == pageCount) {  
						lv_messagelist.removeFooterView(moreView);   
					} else if (lv_messagelist.getFooterViewsCount() == 0) {  
						lv_messagelist.addFooterView(moreView);  
					}  
				}
				lv_messagelist.setAdapter(adapter);	
				return;
			}
			// Later pages are appended after the existing rows, and the adapter already bound to
			// the list is notified.
			for (int i = 0; i < messagelist.size(); i++) {
				MessageParcelable msgdata = messagelist.get(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("titile", msgdata.titile);
				map.put("content", msgdata.msgContent);
				map.put("time", msgdata.msgTime);
				map.put("RecID", msgdata.RecID);
				if (msgdata.status.equals("0")) {
					map.put("status", R.drawable.message_wstatus);
					map.put("readstatus", 0);
				} else {
					map.put("status", R.drawable.kong_bg);
					map.put("readstatus", 1);
				}
				ayyaylist.add(map);
			}
			//在有数据时才去处理  加载更多的布局
			if (pageCount==0) {
				//自动隐藏了加载更多动画
				if (lv_messagelist!=null&&ayyaylist.size()>0) {
					lv_messagelist.removeFooterView(moreView);  
				}
			}else {
				if (mCurPage == pageCount) {   
					lv_messagelist.removeFooterView(moreView);   
				} else if (lv_messagelist.getFooterViewsCount() == 0) {  
					lv_messagelist.addFooterView(moreView);  
				}  
			}
			adapter.notifyDataSetChanged();
			isFinishMore=true;
		}else {
			// A null messagelist hides the list and shows the empty-state text instead.
			tv_nodata.setText("暂无记录");
			tv_nodata.setVisibility(View.VISIBLE);
			lv_messagelist.setVisibility(View.GONE);
		}
	}
	
	public void loadMoreData() {
		pg.setVisibility(View.VISIBLE);  
		bt.setVisibility(View.GONE);  
		// Posted to the main thread so the page bump and the task start happen there. The mCurPage
		// < pageCount check stops requests past the last page.
		mHandler.post(new Runnable() {
			public void run() {
				if (mCurPage < pageCount) {
					mCurPage += 1; 	
					asyncGetMoreMessage=new AsyncGetMoreMessage();
					asyncGetMoreMessage.execute(msgType,mCurPage+"");
				}
			}
		});
	}
	AsyncGetMoreMessage asyncGetMoreMessage;  //获取更多
	
	//获取消息列表的异步线程
	private class AsyncGetMessage extends AsyncTask<String, Void, Boolean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When isXiaLa is set, the dialog is skipped and doInBackground waits one second
			// first; onPostExecute clears the flag.
			if (!isXiaLa) {
				progressDialog = ProgressDialog.show(MyMessageListActivity.this,
						"", "正在获取数据...", true, true);
				progressDialog.setCanceledOnTouchOutside(false);
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (isXiaLa) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs off the main thread and fills either reason or pageCount and messagelist, which
			// onPostExecute reads afterwards. Result "0" is the failure case.
			Bundle res = ObjectList.GetNewMessageList(
					HomeActivity.mObjectData.mObjectID, params[0],Integer.parseInt(params[1]),10);
			String re = res.getString("Result");
			if (re.equals("0")) {
				reason = res.getString("Reason");
				return false;
			} else {
				pageCount=Integer.parseInt(res.getString("PCount"));
				messagelist = res.getParcelableArrayList("messagelist");
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (isXiaLa) {
				isXiaLa = false;
			}
			if (result) {
				tv_nodata.setVisibility(View.GONE);
				lv_messagelist.setVisibility(View.VISIBLE);
				loadData();
			} else {
				tv_nodata.setText(reason);
				tv_nodata.setVisibility(View.VISIBLE);
				lv_messagelist.setVisibility(View.GONE);
			}
		}
	}

	boolean isShuaXinSuccess=false;
	//获取更多消息列表的异步线程
		private class AsyncGetMoreMessage extends AsyncTask<String, Void, Boolean> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(String... params) {

				// Same request as the first-page task, using the page number from loadMoreData. No
				// dialog is opened because the footer spinner already shows the load.
				Bundle res = ObjectList.GetNewMessageList(
						HomeActivity.mObjectData.mObjectID, params[0],Integer.parseInt(params[1]),10);
				String re = res.getString("Result");
				if (re.equals("0")) {
					reason = res.getString("Reason");
					return false;
				} else {
					pageCount=Integer.parseInt(res.getString("PCount"));
					messagelist = res.getParcelableArrayList("messagelist");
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
					tv_nodata.setVisibility(View.GONE);
					lv_messagelist.setVisibility(View.VISIBLE);
					loadData();
				} else {
					// Sets isFinishMore again on failure, since loadData, which normally does it,
					// isn't reached.
					isFinishMore=true;
					tv_nodata.setText(reason);
					tv_nodata.setVisibility(View.VISIBLE);
					lv_messagelist.setVisibility(View.GONE);
				}
			}
		}
		
		/**
		 * 自定义的滚动listener
		 *
		 */
		public class onScrollListner implements AbsListView.OnScrollListener {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				MyListView.firstItemIndex=firstVisibleItem;
				// Index of the last visible row. The footer sits at position adapter.getCount(),
				// so a match in onScrollStateChanged means the footer is on screen.
				lastVisibleIndex = firstVisibleItem + visibleItemCount-1;  
				// When the total, footer included, equals MaxCount plus one, a footer still
				// showing its button or spinner is removed.
				if (totalItemCount == MaxCount+1) {
					if (bt.getVisibility()==View.VISIBLE||pg.getVisibility()==View.VISIBLE) {  
						lv_messagelist.removeFooterView(moreView); //隐藏加载更多
					}  
				}	
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(adapter!=null){  
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE   
							&& lastVisibleIndex == adapter.getCount()&&NewMainActivity.isNetWorkZhengChang) {  
						if (mCurPage==pageCount) {
							lv_messagelist.removeFooterView(moreView);	
						}else {
							pg.setVisibility(View.VISIBLE);  
							bt.setVisibility(View.GONE); 

							if (isFinishMore) {
								isFinishMore=false;
								// The load starts two seconds later, with the spinner already
								// showing.
								mHandler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										loadMoreData();	
									}
								}, 2000);
								
							}					    		
						}
					}
				}  
			}
		}
}
