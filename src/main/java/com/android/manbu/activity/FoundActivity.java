/*
 * Shows a discovery screen with a four-cell grid of nearby-place categories and a keyword search
 * box. Tapping a cell or submitting the search opens FoundListActivity with the search word in the
 * "items" extra, reusing one shared Intent field. A friend-list thread and mHandler work as a
 * pair. The thread sends message 0 to show a progress dialog, fills fArrayList and result, then
 * sends 1 to open FaXianDitu or 2 to toast result.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.FriendInfo;
import com.android.manbu.baidu.MapOffset;
import com.android.manbu.baidu.ObjectList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * ClassName: FoundActivity 
 * @Description: (发现) 
 *
 */
public class FoundActivity extends Activity implements View.OnClickListener{

	private Button btn_search_find;
	private ImageView iv_return;
	private TextView tv_titile;
	private GridView gv_first;
	private Intent intent;
	/**
	 * Grid rows, one map per category; the keys "name" and "icon" must match the from-array given
	 * to the SimpleAdapter in loadData.
	 */
	private ArrayList<HashMap<String, Object>> arrayList;
    private DisplayMetrics dm;//屏幕尺寸
	/**
	 * Static, so it is shared by every instance; the friend thread replaces it with a new list on
	 * each non-failing fetch, holding one map per friend.
	 */
	public static ArrayList<HashMap<String, Object>> fArrayList;//存放好友列表
	/**
	 * Written by the worker thread just before it sends message 2, then read on the UI thread by
	 * mHandler to build the toast.
	 */
	private String result;//返回消息

	/**
	 * 加油站、维修保养店、4S店、周边景点
	 */
	private static final int[] drawable = {R.drawable.icon_addoil_station, R.drawable.icon_wxbyd_shop, R.drawable.icon_mycar_shop,R.drawable.icon_zbjd_location};
	/**
	 * Parallel to drawable: index i of both arrays forms one grid cell, so both must keep the same
	 * length and order. The search words sent on click differ from these labels; position 1 shows
	 * 维修保养店 but searches 汽车维修.
	 */
	private static final String[] frist = { "加油站", "维修保养店", "我的4S店","周边景点" };
	private EditText et_find;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.found_activity);
		// Screen metrics are kept in dm only for heightPixels, which
		// setListViewHeightBasedOnChildren reads.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// One Intent is reused for every launch from this screen; each launch overwrites "items",
		// but any other extra put earlier would persist.
		intent = new Intent();
		// findViewID must run first, since setEvents and loadData both dereference the views it
		// looks up.
		findViewID();
		setEvents();
		loadData();
		gv_first.setSelection(0);//设置第一个位置为默认值
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}
	
	private void findViewID(){
		tv_titile = (TextView)findViewById(R.id.tv_title);
		iv_return = (ImageView)findViewById(R.id.iv_return);
		
		
		et_find = (EditText)findViewById(R.id.et_find);
		btn_search_find = (Button)findViewById(R.id.btn_search_find);
		
		tv_titile.setText("发现");
		gv_first = (GridView)findViewById(R.id.gv_first);
        // The return arrow is hidden, so the iv_return branch in onClick cannot be reached by
        // tapping while it stays hidden.
        iv_return.setVisibility(View.GONE);
	}
	
	private void loadData(){
		arrayList = new ArrayList<HashMap<String,Object>>();
		for (int i = 0; i < frist.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", frist[i]);
			map.put("icon", drawable[i]);
			arrayList.add(map);
		}
		//初始化gridview适配器
		SimpleAdapter simperAdapter = new SimpleAdapter(this, arrayList,
				R.layout.found_gridview_items,new String[] { "icon", "name" }, 
				new int[] { R.id.item_image, R.id.item_text });
		// These are fixed pixel spacings; setListViewHeightBasedOnChildren can later overwrite the
		// vertical one.
		gv_first.setVerticalSpacing(20);
		gv_first.setHorizontalSpacing(10);
		gv_first.setAdapter(simperAdapter);
	}
	
	
	/**
	 * 事件绑定
	 */
	private void setEvents(){
		iv_return.setOnClickListener(this);
		btn_search_find.setOnClickListener(this);
		gv_first.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				// This recreates the shared Intent if it was cleared, because the click cases
				// below dereference it.
				if(intent == null){
					intent = new Intent();
				}
				// arg2 is the grid position. The adapter has exactly four rows, so only cases 0 to
				// 3 are reached and the default toast needs a larger adapter.
				switch (arg2) {
				case 0:
					intent.setClass(FoundActivity.this, FoundListActivity.class);
					intent.putExtra("items", "加油站");
					startActivity(intent);
					break;
				case 1:
					intent.setClass(FoundActivity.this, FoundListActivity.class);
					intent.putExtra("items", "汽车维修");
					startActivity(intent);
					break;
				case 2:
					intent.setClass(FoundActivity.this, FoundListActivity.class);
					intent.putExtra("items", "4S店");
					startActivity(intent);
					break;
				case 3:
					intent.setClass(FoundActivity.this, FoundListActivity.class);
					intent.putExtra("items", "旅游景点");
					startActivity(intent);
					break;
				default:
					Toast.makeText(FoundActivity.this, "功能尚未实现,敬请期待", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			
			finish();
			break;
		case R.id.btn_search_find://搜索
			// Only an exact empty string is rejected; input made only of spaces is passed on as
			// the search word.
			if(et_find.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(), "搜索条件不能为空", Toast.LENGTH_SHORT).show();
			}else{
				intent.setClass(FoundActivity.this, FoundListActivity.class);
				intent.putExtra("items", et_find.getText().toString());
				startActivity(intent);
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 * 根据屏幕高度和条目高度计算条目间的垂直间隔
	 * @param gridView
	 */
	public void setListViewHeightBasedOnChildren(GridView gridView) {
	    // Derives a vertical spacing from the screen height minus fixed pixel margins and the
	    // measured item heights. Without an adapter it returns and leaves the spacing unchanged.
	    ListAdapter listAdapter = gridView.getAdapter(); 
	    if (listAdapter == null) {
	        // pre-condition
	        return;
	    }
	
	    int totalHeight = 0;
	    // Only count/3 items are measured; with four cells, integer division gives 1, so just the
	    // first item counts.
	    for (int i = 0; i < listAdapter.getCount()/3; i++) {
	        View listItem = listAdapter.getView(i, null, gridView);
	        // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural size.
	        listItem.measure(0, 0);
	        totalHeight += listItem.getMeasuredHeight(); 
	    }
	
	    // The fixed margins total 335 pixels. With heightPixels 1280 and one 150-pixel item:
	    // 1280-335-150 = 795, and the spacing becomes 795/2 = 397.
	    int hight = dm.heightPixels-55-40-30-totalHeight-100-50-60;
	    if (hight>0) {
	    	int flag =hight/2;
	    	gridView.setVerticalSpacing(flag);
		}else {
			// If no room is left, the method falls back to the same 20 pixels that loadData sets.
			gridView.setVerticalSpacing(20);
		}	
	}

	/**
	 * 查找好友
	 */
	private class GetFrindsListThread extends Thread {
		public void run() {
			// Message 0 is sent first so the progress dialog appears before the blocking fetch
			// starts.
			mHandler.sendEmptyMessage(0);
			// MapOffset is initialised lazily, the first time its first cell is still null.
			if (MapOffset.mMap[0][0] == null) {
				MapOffset.Init(FoundActivity.this);
			}

			// A null bundle is treated as a failed request, and the else branch reports 查找好友失败.
			Bundle bd = ObjectList.getMyFriendsListByObjectID(NewMainActivity.getUserObjectId(), 1, 100, "");
			if (null != bd) {
				// A "Result" of "0" means failure; the server's "Reason" text is shown instead.
				if (!bd.getString("Result").equals("0")) {
					fArrayList = new ArrayList<HashMap<String, Object>>();
					ArrayList<FriendInfo> friendinfo = bd
							.getParcelableArrayList("friendList");
					// A missing friendList leads to message 2; an empty but present list still
					// reaches message 1 and opens the map.
					if (friendinfo != null) {
						for (int i = 0; i < friendinfo.size(); i++) {
							HashMap<String, Object> hm = new HashMap<String, Object>();
							FriendInfo f = friendinfo.get(i);
							hm.put("ObjectID", f.ObjectID);
							hm.put("FriendObjID", f.FriendObjID);
							hm.put("FriendName", f.FriendName);
							hm.put("TransType", f.TransType);
							hm.put("NickName", f.NickName);
							hm.put("LocationTime", f.LocationTime);
							hm.put("Distance", f.Distance);
							// The friend's lon and lat are stored under the keys LastLon and
							// LastLat.
							hm.put("LastLon", f.lon);
							hm.put("LastLat", f.lat);
							fArrayList.add(hm);
						}
						mHandler.sendEmptyMessage(1);
					} else {
						// result must be assigned before the message is sent, because the handler
						// reads it when message 2 arrives.
						result = "周边暂无好友";
						mHandler.sendEmptyMessage(2);
					}
				} else {
					result = bd.getString("Reason");
					mHandler.sendEmptyMessage(2);
				}
			} else {
				result = "查找好友失败";
				mHandler.sendEmptyMessage(2);
			}

		}
	}

	/**
	 * The Handler is built when the activity is constructed on the main thread, so handleMessage
	 * runs on the UI thread even for messages posted by the worker.
	 */
	private Handler mHandler = new Handler() {
		ProgressDialog progressDialog = null;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The arguments are indeterminate=false and cancelable=true, so the back key can
				// close the dialog; the next line stops outside touches from closing it.
				progressDialog = ProgressDialog.show(FoundActivity.this, "",
						"正在获取好友数据...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;

			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (intent == null) {
					intent = new Intent();
				}
				intent.setClass(FoundActivity.this, FaXianDitu.class);
				// The extra which="3" is the value this screen sends; FoundListActivity sends "0",
				// "1" or "2".
				intent.putExtra("which", "3");
				startActivity(intent);
								
				break;

			case 2:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(FoundActivity.this, result, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
