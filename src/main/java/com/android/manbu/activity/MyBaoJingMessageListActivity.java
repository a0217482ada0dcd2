/*
 * Shows the message list for the vehicle held in HomeActivity.mObjectData, fetching it off the UI
 * thread through ObjectList. onCreate reads the title and message type from the intent and starts
 * AsyncGetMessage. Its result goes to loadBJData when the type is "2" and to loadData otherwise;
 * each turns BJMessageParcelable entries into HashMap rows shown through a SimpleAdapter. When the
 * list sits idle at the footer, loadMoreData advances mCurPage and runs AsyncGetMoreMessage, whose
 * rows loadData appends to the same list. The refresh button clears the rows and restarts from
 * page 1.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.android.manbu.parcelable.BJMessageParcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class MyBaoJingMessageListActivity extends Activity implements View.OnClickListener{
	
	private ImageView iv_return,iv_refresh;
	private TextView tv_title,tv_nodata;
	private ListView lv_messagelist;
	private String title;
	private Bundle bundle;
	/**
	 * Defaults to "2", which picks the loadBJData path, when the intent carries no extras.
	 */
	private String msgType="2";
	public boolean isHasXinXiaoXi=false;//判断是否有新消息
	public boolean isChaKanNewMsg=false;
	
	SimpleAdapter adapter;
	ArrayList<HashMap<String, Object>> ayyaylist;
	
	ProgressDialog progressDialog;
	/**
	 * Never set to true here. If it were true, AsyncGetMessage would skip the progress dialog and
	 * wait one second before fetching.
	 */
	private boolean isXiaLa=false;
	boolean isShuaXinSuccess=false;//判断刷新是否成功
	
	/**
	 * Holds only the most recent page returned by either task. It is replaced on each fetch, not
	 * accumulated; ayyaylist holds the accumulated rows.
	 */
	private ArrayList<BJMessageParcelable> bjmessagelist=null;
	
	private String reason;
	
	//滚动加载更多
	private int lastVisibleIndex;
	private AsyncGetMessage asyncGetMessage;
	AsyncGetMoreMessage asyncGetMoreMessage;
	public int pageCount;
	/**
	 * One-based page index sent to GetGZMessageList. It is compared with pageCount to decide
	 * whether the footer stays.
	 */
	public int mCurPage=1; 
	public int MaxCount;
	public View moreView;
	public Button bt;
	public RelativeLayout pg;
	/**
	 * Cleared when a next-page load is scheduled and set again once that page is appended or
	 * fails, so only one page request is in flight at a time.
	 */
	public boolean isFinishMore=true;//判断是否加载完成一页数据(用于滚动加载更多)
	//延迟的Handler
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessagelist_activity);
		bundle=getIntent().getExtras();
		findViewId();
		setEvents();
		if(bundle!=null){
			// The key is spelled "titile" and must match what the launching screen puts in the
			// extras.
			title=bundle.getString("titile");
			isHasXinXiaoXi=bundle.getBoolean("isHasXinXiaoXi");
			tv_title.setText(title);
			// Uses get(...).toString(), so the extra may be any type; a missing "msgtype" key
			// would throw here.
			msgType=bundle.get("msgtype").toString();
		}
			// Both tasks read HomeActivity.mObjectData.mObjectID in the background, so loading
			// starts only when that object exists.
			if(HomeActivity.mObjectData!=null){
				asyncGetMessage=new AsyncGetMessage();
				asyncGetMessage.execute();
			}
			else{
				Toast.makeText(this, "未能获取到车辆信息", Toast.LENGTH_SHORT).show();
			}
	}

	private void findViewId() {
		tv_title=(TextView)findViewById(R.id.tv_title);
		iv_return=(ImageView)findViewById(R.id.iv_return);
		lv_messagelist=(ListView)findViewById(R.id.lv_messagelist);
		tv_nodata=(TextView)findViewById(R.id.tv_nodata);
		iv_refresh=(ImageView)findViewById(R.id.iv_refresh);
		
		//滚动加载更多
		moreView=getLayoutInflater().inflate(R.layout.moredata,null); //得到加载更多的View
		bt=(Button)moreView.findViewById(R.id.bt_load);
		pg=(RelativeLayout)moreView.findViewById(R.id.pg);

	}

	private void setEvents() {
		iv_return.setOnClickListener(this);
		lv_messagelist.setOnScrollListener(new onScrollListner());
		
		iv_refresh.setOnClickListener(this);
		
		lv_messagelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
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
			if(ayyaylist!=null){
				// The old rows are cleared and the adapter notified before the reference is
				// dropped, so the list stops showing stale data during the reload.
				ayyaylist.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
			// Setting ayyaylist to null is what makes loadBJData and loadData build a new list and
			// adapter, instead of skipping or appending.
			ayyaylist=null;
			mCurPage=1;
			if(HomeActivity.mObjectData!=null){
				asyncGetMessage=new AsyncGetMessage();
				asyncGetMessage.execute();
			}
			else{
				Toast.makeText(this, "未能获取到车辆信息", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
	
	public class onScrollListner implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			MyListView.firstItemIndex=firstVisibleItem;
			// Index of the last visible row, counted with the footer included. With 10 data rows
			// the footer sits at index 10, so first=5 and visible=6 give 10, the value
			// onScrollStateChanged tests for.
			lastVisibleIndex=firstVisibleItem+visibleItemCount-1;
			// Removes the footer once the total equals MaxCount plus the footer row and the footer
			// is still showing.
			if(totalItemCount==MaxCount+1&&(bt.getVisibility()==View.VISIBLE||pg.getVisibility()==View.VISIBLE)){
				lv_messagelist.removeFooterView(moreView);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// lastVisibleIndex equal to adapter.getCount() means the footer row is on screen.
			// Paging is attempted only when scrolling has stopped and NewMainActivity reports the
			// network as up.
			if(adapter!=null&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&lastVisibleIndex==adapter.getCount()&&NewMainActivity.isNetWorkZhengChang){
                 //当拖到底部时,判断是否网络正常
				if(mCurPage!=pageCount){
					pg.setVisibility(View.VISIBLE);
					bt.setVisibility(View.GONE);
					//只有上一页加载完毕才去进行下一次的加载
					if(isFinishMore){
						isFinishMore=false;
						
						//2秒后加载下一页
						mHandler.postDelayed(new Runnable() {
														
							@Override
							public void run() {
									loadMoreData();
								}
						},2000);
					}
	             }else{
					lv_messagelist.removeFooterView(moreView);
				}
			}	
		}
		
	}
	
	private class AsyncGetMessage extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!isXiaLa){
				// The dialog can be cancelled with back but not by touching outside. Either task's
				// onPostExecute dismisses it.
				progressDialog=ProgressDialog.show(MyBaoJingMessageListActivity.this, "", "正在获取数据...", true, true);
				progressDialog.setCanceledOnTouchOutside(false);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if(isXiaLa){
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			boolean isOK=true;
			
			//根据消息类型获取列表
			if(msgType.equals("2")){
				//获取报警消息列表
				Bundle bundlennn = ObjectList.GetBJMessageList(HomeActivity.mObjectData.mObjectID);
				// A Result of "0" marks failure. Reason is kept for onPostExecute, which shows it
				// in tv_nodata in place of the list.
				if (bundlennn.getString("Result").equals("0")) {
					reason=bundlennn.getString("Reason");
					isOK=false;
				}else {
					// PCount must be a numeric string; otherwise parseInt throws on the background
					// thread.
					pageCount=Integer.parseInt(bundlennn.getString("PCount"));
					bjmessagelist = bundlennn.getParcelableArrayList("messagelist");
				}
			}else{
				Bundle bundle = ObjectList.GetGZMessageList(HomeActivity.mObjectData.mObjectID, mCurPage, 10);
				if (bundle.getString("Result").equals("0")) {
					reason=bundle.getString("Reason");
					isOK=false;
				}else {
					pageCount=Integer.parseInt(bundle.getString("PCount"));
					bjmessagelist = bundle.getParcelableArrayList("messagelist");

				}
			}
			
			
			return isOK;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			if(result){
				tv_nodata.setVisibility(View.GONE);
				lv_messagelist.setVisibility(View.VISIBLE);
				if(msgType.equals("2")){
					loadBJData();
				}else{
					loadData();
				}
			}else{
				tv_nodata.setText(reason);
				tv_nodata.setVisibility(View.VISIBLE);
				lv_messagelist.setVisibility(View.GONE);
			}
		}
		
	}
	
	private void loadBJData() {
		if(ayyaylist==null){
			ayyaylist=new ArrayList<HashMap<String,Object>>();
			
			// Expects bjmessagelist to be non-null after a successful fetch, since this method has
			// no null check. loadData does check.
			for(int i=0;i<bjmessagelist.size();i++){
				BJMessageParcelable msgdata=null;
				msgdata=bjmessagelist.get(i);
				
				HashMap<String, Object> map=new HashMap<String, Object>();
				map.put("AlarmID", msgdata.AlarmID);
				map.put("AlarmDesc", msgdata.AlarmDesc);
				map.put("AlarmType", msgdata.AlarmType);
				map.put("AlarmTime", msgdata.AlarmTime);
				map.put("ObjectName", msgdata.ObjectName);

				ayyaylist.add(map);
			}

			// Keys and view ids match by position, so ObjectName goes to tv_objectname, AlarmType
			// to tv_type, AlarmDesc to tv_content and AlarmTime to tv_time.
			adapter=new SimpleAdapter(MyBaoJingMessageListActivity.this, ayyaylist, R.layout.bjmeeagelist_view_items, 
					new String[]{"ObjectName","AlarmType","AlarmDesc","AlarmTime"}, 
					new int[]{R.id.tv_objectname,R.id.tv_type,R.id.tv_content,R.id.tv_time});
			
			//分页加载
			if(pageCount==0)
            {
               // pageCount 0 removes the footer only when rows exist. Last page removes it; any
               // other page adds it if it is absent.
               if((lv_messagelist!=null)&&(ayyaylist.size()>0))
                  lv_messagelist.removeFooterView(moreView);
            }
           else if(mCurPage==pageCount)
            {
               lv_messagelist.removeFooterView(moreView);
            }
           else//当前不为最后一页
            {
             if(lv_messagelist.getFooterViewsCount()==0)
                lv_messagelist.addFooterView(moreView);
            }
			
			// The footer is settled before setAdapter because addFooterView must come before
			// setAdapter on older Android releases.
			lv_messagelist.setAdapter(adapter);
		}
	}
	
	private void loadData(){
		
		if(bjmessagelist!=null){
			if(ayyaylist==null){
				ayyaylist=new ArrayList<HashMap<String,Object>>();
				
				for(int i=0;i<bjmessagelist.size();i++){
					BJMessageParcelable msgdata=null;
					msgdata=bjmessagelist.get(i);
					
					HashMap<String, Object> map=new HashMap<String, Object>();
					map.put("RecID", msgdata.RecID);
					map.put("ObjectID", msgdata.ObjectID);
					// Replaces "&" with ",", so "A&B" shows as "故障码:A,B". An empty code shows "无";
					// a null BDCode would throw.
					map.put("BDCode", "故障码:"+(msgdata.BDCode.replace("&",",").equals("")?"无":msgdata.BDCode.replace("&",",")));
					map.put("BDCount", "故障数:"+msgdata.BDCount);
					map.put("ObjectName", msgdata.ObjectName);
					map.put("UpdateTime", msgdata.UpdateTime);
					ayyaylist.add(map);
				}

				adapter=new SimpleAdapter(MyBaoJingMessageListActivity.this, ayyaylist, R.layout.bjmeeagelist_view_items, 
						new String[]{"ObjectName","BDCount","BDCode","UpdateTime"}, 
						new int[]{R.id.tv_objectname,R.id.tv_type,R.id.tv_content,R.id.tv_time});
				
				//分页加载
				if(pageCount==0)
	            {
	               if((lv_messagelist!=null)&&(ayyaylist.size()>0))
	                  lv_messagelist.removeFooterView(moreView);
	            }
	           else if(mCurPage==pageCount)
	            {
	               lv_messagelist.removeFooterView(moreView);
	            }
	           else//当前不为最后一页
	            {
	             if(lv_messagelist.getFooterViewsCount()==0)
	                lv_messagelist.addFooterView(moreView);
	            }
				
				lv_messagelist.setAdapter(adapter);
			}else{
				// Paging path: appends the new page to the existing rows and reuses the same
				// adapter instead of creating a new one.
				for(int i=0;i<bjmessagelist.size();i++){
					BJMessageParcelable msgdata=null;
					msgdata=bjmessagelist.get(i);
					
					HashMap<String, Object> map=new HashMap<String, Object>();
					map.put("RecID", msgdata.RecID);
					map.put("ObjectID", msgdata.ObjectID);
					map.put("BDCode", "故障码:"+(msgdata.BDCode.replace("&",",").equals("")?"无":msgdata.BDCode.replace("&",",")));
					map.put("BDCount", "故障数:"+msgdata.BDCount);
					map.put("ObjectName", msgdata.ObjectName);
					map.put("UpdateTime", msgdata.UpdateTime);
					ayyaylist.add(map);
				}
				
				if(pageCount==0)
	            {
	               if((lv_messagelist!=null)&&(ayyaylist.size()>0))
	                  lv_messagelist.removeFooterView(moreView);
	            }
	           else if(mCurPage==pageCount)
	            {
	               lv_messagelist.removeFooterView(moreView);
	            }
	           else//当前不为最后一页
	            {
	             if(lv_messagelist.getFooterViewsCount()==0)
	                lv_messagelist.addFooterView(moreView);
	            }
				// notifyDataSetChanged refreshes the list in place, which keeps the scroll
				// position while the appended rows appear.
				adapter.notifyDataSetChanged();
				isFinishMore=true;//加载完成一页更新
			}
		}else{
			tv_nodata.setText("暂无记录");
			tv_nodata.setVisibility(View.VISIBLE);
			lv_messagelist.setVisibility(View.GONE);
		}
	}
	
	//滚动加载更多数据
		public void loadMoreData(){
			pg.setVisibility(View.VISIBLE);
			bt.setVisibility(View.GONE);
			
			// The anonymous Runnable is invoked with run(), not posted, so its body executes
			// immediately on the calling thread.
			new Runnable() {
				
				@Override
				public void run() {
					// At the last page nothing is fetched and isFinishMore stays false.
					if(mCurPage<pageCount){
						mCurPage=mCurPage+1;
						asyncGetMoreMessage=new AsyncGetMoreMessage();
						// Only params[1], the page number, is read in doInBackground. The msgType
						// argument is not used.
						asyncGetMoreMessage.execute(msgType,mCurPage+"");
					}
				}
			}.run();
		}
	
	private class AsyncGetMoreMessage extends AsyncTask<String, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isOK=true;

			// Always requests the GetGZMessageList endpoint with a page size of 10, even when
			// msgType is "2".
			Bundle bundle = ObjectList.GetGZMessageList(HomeActivity.mObjectData.mObjectID, Integer.parseInt(params[1]), 10);
			if (bundle.getString("Result").equals("0")) {
				reason=bundle.getString("Reason");
				isOK=false;
			}else {
				pageCount=Integer.parseInt(bundle.getString("PCount"));

				bjmessagelist = bundle.getParcelableArrayList("messagelist");

			}
			
			return isOK;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			if(result){
				tv_nodata.setVisibility(View.GONE);
				lv_messagelist.setVisibility(View.VISIBLE);
				loadData();
			}else{
				Toast.makeText(MyBaoJingMessageListActivity.this, reason, Toast.LENGTH_SHORT).show();
				// Undoes the increment made in loadMoreData. A failed page 2 sets mCurPage back to
				// 1, and resetting isFinishMore lets the next idle scroll retry that page.
				mCurPage=mCurPage-1;
				isFinishMore=true;
			}
		}
		
	}
	

}
