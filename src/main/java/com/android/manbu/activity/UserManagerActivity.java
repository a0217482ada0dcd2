/*
 * Lists users page by page and opens one for editing when a row is tapped. Each load runs in a
 * getUserInfoList thread that fetches with the holder id, page, page size, user type and search
 * key, builds row maps in its own list and posts itself to the handler. On the main thread, the
 * handler takes over those rows, that page and that key, rebinds the list and sets the paging
 * buttons. Type buttons, refresh and the search dialog each start a page 1 fetch, while paging
 * buttons reuse the stored type and searchKey. Searched words are appended to shared preferences
 * and offered back as dropdown suggestions.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectList;
import com.android.manbu.baidu.UserData;

import java.util.ArrayList;
import java.util.HashMap;

public class UserManagerActivity extends Activity implements View.OnClickListener {
	private ImageView mFirstPage, mPrePage, mNextPage, mLastPage, iv_return,
			ic_menu_refresh,ic_menu_search;

	private Button btn_searchall, btn_searchayx, btn_searchjx, btn_searchzz;

	private View rl_bottom_btn_user;

	/**
	 * Static like countpage and userType below, so page, page count and filter carry over when
	 * this activity is opened again; onCreate does not reset them.
	 */
	private static int mCurPage = 1;
	/**
	 * Read from the first row's uPageCount in loadUserData, and 0 when a load returns no rows.
	 */
	private static int countpage = 0;

	/**
	 * Type filter sent with every fetch: empty for all users, otherwise the value stored by one of
	 * the three type buttons.
	 */
	private static String userType = "";

	private TextView Page;
	public ObjectList objectList;
	private UserData userData;
	private SimpleAdapter simpleAdapter;
	private ListView ObjectListView;
	/**
	 * Replaced wholesale on the main thread by each successful fetch (message 2); rows are the
	 * maps built in getUserInfoList.run().
	 */
	public static ArrayList<HashMap<String, Object>> uArrayList;
	/**
	 * The most recently started fetch; its thread clears this when run ends. Starting a new fetch
	 * does not stop an older one still running.
	 */
	private getUserInfoList userInfoList;
	/**
	 * Set by the search dialog and consumed by loadUserData, which saves it to history at the next
	 * successful load and then empties it.
	 */
	private String searchedname = "";
	// The key of the list shown, so paging stays within a search.
	private String searchKey = "";

	/**
	 * Suggestions for the search box, rebuilt from the stored history each time the dialog opens.
	 */
	private String[] array;
	private SharedPreferences sp;
	private final static String SEARCHUSER = "SEARCHUSER";
	private SharedPreferences.Editor editor;
	private ArrayAdapter<String> arrayAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usermanager_activity);
		objectList = new ObjectList(userData);
		sp = getSharedPreferences(SEARCHUSER, Activity.MODE_PRIVATE);
		editor = sp.edit();
		
		findView();
		setEvent();
 
		// A non-empty static list left by an earlier instance is redrawn at once without a fetch.
		// Message 2 with no object keeps the current rows, page and key. A null or empty list
		// starts a first-page fetch with no key.
		if (uArrayList != null) {
			if (uArrayList.size() > 0) {
				handler.sendEmptyMessage(2);
			} else {
				userInfoList = new getUserInfoList(NewMainActivity.getUserHoldId(),
						1, PosOnline.mPageSize, userType, "");
				userInfoList.start();
			}
		} else {
			userInfoList = new getUserInfoList(NewMainActivity.getUserHoldId(), 1,
					PosOnline.mPageSize, userType, "");
			userInfoList.start();
		}

		ic_menu_refresh.setOnClickListener(this);
		iv_return.setOnClickListener(this);
		mFirstPage.setOnClickListener(this);
		mPrePage.setOnClickListener(this);
		mNextPage.setOnClickListener(this);
		mLastPage.setOnClickListener(this);
		ic_menu_search.setOnClickListener(this);
	}

	private void findView() {
		mFirstPage = (ImageView) findViewById(R.id.FirstPage);
		mPrePage = (ImageView) findViewById(R.id.PrePage);
		mNextPage = (ImageView) findViewById(R.id.NextPage);
		mLastPage = (ImageView) findViewById(R.id.LastPage);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		Page = (TextView) findViewById(R.id.Page);
		ObjectListView = (ListView) findViewById(R.id.ObjectList);
		ic_menu_refresh = (ImageView) findViewById(R.id.ic_menu_refresh);
		ic_menu_search = (ImageView) findViewById(R.id.ic_menu_search);
		rl_bottom_btn_user = findViewById(R.id.rl_bottom_btn_user);

		btn_searchall = (Button) findViewById(R.id.btn_searchall);
		btn_searchayx = (Button) findViewById(R.id.btn_searchayx);
		btn_searchjx = (Button) findViewById(R.id.btn_searchjx);
		btn_searchzz = (Button) findViewById(R.id.btn_searchzz);

		btn_searchall.setBackgroundResource(R.drawable.btn_user_click);
		btn_searchayx.setBackgroundResource(R.drawable.user_choose_banner_bg);
		btn_searchjx.setBackgroundResource(R.drawable.user_choose_banner_bg);
		btn_searchzz.setBackgroundResource(R.drawable.user_choose_banner_bg);

		btn_searchall.setOnClickListener(this);
		btn_searchayx.setOnClickListener(this);
		btn_searchjx.setOnClickListener(this);
		btn_searchzz.setOnClickListener(this);
	}

	private void setEvent() {

		ObjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				// Only positions within uArrayList open the detail screen; the row's uHoldID is
				// passed as a string extra under the key UserUpdateInfoActivity reads back.
				if(position < uArrayList.size()){
					Intent i = new Intent(UserManagerActivity.this,
							UserUpdateInfoActivity.class);
					i.putExtra("uHoldID", uArrayList.get(position).get("uHoldID").toString());
					startActivity(i);
				}
			}

		});
	}

	/**
	 * Maps five row keys, in order, onto the five text views of the row layout; the handler binds
	 * this adapter after setting the paging buttons.
	 */
	private void loadUserData() {
		simpleAdapter = new SimpleAdapter(UserManagerActivity.this, uArrayList,
				R.layout.usermanager_list_items, new String[] { "uUserName",
						"uName", "uUserType", "uParentName", "uCreateTime" },
				new int[] { R.id.tv_username, R.id.tv_users_mc,
						R.id.tv_sbxh, R.id.tv_sjyh, R.id.tv_creat_time });

		// Every row carries the total page count, so reading the first row is enough. For example,
		// uPageCount 4 on page 2 shows "2/4", and an empty result on page 1 shows "1/0".
		if (uArrayList.size() > 0) {
			countpage = Integer.parseInt(uArrayList.get(0).get("uPageCount")
					.toString());
		} else {
			countpage = 0;
		}

		Page.setText(mCurPage + "/" + countpage);
		
		// 记录搜索过的关键词，供搜索框下拉提示
		if(!searchedname.equals("")){
			// History is one comma-joined string: searching "b" with "a," stored gives "a,b,". The
			// word is recorded by the next successful load, not when the dialog is confirmed.
			String name = sp.getString("NAME", "");
			editor.putString("NAME", name+searchedname+",");
			editor.commit();
			searchedname = "";
		}
	}

	/**
	 * Runs on the main thread and is the only place that touches views and swaps the shown list.
	 * Fetch threads reach it only through message 1 (show progress), 2 (success, object is the
	 * finished thread) and 3 (failure).
	 */
	private Handler handler = new Handler() {
		// Holds the dialog from the latest message 1; messages 2 and 3 dismiss that one.
		ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog = ProgressDialog.show(UserManagerActivity.this,
						getString(R.string.qsh),
						getString(R.string.zzhqmbsj), false, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;

			case 2:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// A finished fetch hands over its rows, page and key here, on the main thread, so
				// another fetch cannot mix into the list shown.
				if (msg.obj != null) {
					getUserInfoList done = (getUserInfoList) msg.obj;
					uArrayList = done.rows;
					mCurPage = done.p;
					searchKey = done.key;
				}
				// Must run before the button checks below, because it sets countpage, which the
				// next/last test compares against.
				loadUserData();

				// 控制首页、上一页、下一页、尾页的可用状态
				if (mCurPage == 1) {
					mFirstPage.setEnabled(false);
					mPrePage.setEnabled(false);
				} else {
					mFirstPage.setEnabled(true);
					mPrePage.setEnabled(true);
				}
				// With countpage 4, page 4 disables next and last, while page 3 enables them.
				if (mCurPage == countpage) {
					mLastPage.setEnabled(false);
					mNextPage.setEnabled(false);
				} else {
					mLastPage.setEnabled(true);
					mNextPage.setEnabled(true);
				}

				/* 绑定ListView与SimpleAdapter */
				if (simpleAdapter != null) {
					ObjectListView.setAdapter(simpleAdapter);
				}
				break;

			case 3:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// The rows, page label and buttons from the last successful load stay as they
				// were.
				NewMainActivity.showToast("加载失败");
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
			
		case R.id.ic_menu_search:{
			
			
			// The dialog view is inflated fresh on each open; its dropdown button shows all stored
			// suggestions at a fixed height.
			View view = LayoutInflater.from(this).inflate(R.layout.search_main_item, null);
			 final  AutoCompleteTextView inputSearch = (AutoCompleteTextView) view.findViewById(R.id.act_guangjianzi);
			  Button act_guangjianzi_dropdown = (Button) view.findViewById(R.id.act_guangjianzi_dropdown);
			  // The default "," splits into an empty array, so with no history there are no
			  // suggestions. History "a,b,a," splits into a, b, a, because split drops the
			  // trailing empty piece, and deleteRepValue turns that into b, a.
			  array= sp.getString("NAME", ",").split(",");
			  
			  array = deleteRepValue(array);
			  
			  arrayAdapter= new ArrayAdapter<String>(this,
					  android.R.layout.simple_dropdown_item_1line, array);  
			  
			  if(arrayAdapter != null){
				  inputSearch.setAdapter(arrayAdapter);
			  }
			  
			  
			 new AlertDialog.Builder(this)
			 .setTitle(
						getResources().getString(R.string.qsrgjc))
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(view)
												.setPositiveButton(
														getResources()
																.getString(R.string.qd),
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int whichButton) {
																String input = inputSearch.getText().toString();

																// An empty entry starts nothing. A non-empty one
																// fetches page 1 for the current type with the word
																// as key.
																if (!input.equals("")) {
																	searchedname = input;
																	userInfoList = new getUserInfoList(
																			NewMainActivity.getUserHoldId(),
																			1,
																			PosOnline.mPageSize,
																			userType,
																			input);
																	userInfoList
																			.start();
																	dialog.dismiss();
																}
															}
														})
												.setNegativeButton(
														getResources()
																.getString(R.string.qx),
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();
															}
														}).show();
			 
			 act_guangjianzi_dropdown.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					inputSearch.setDropDownHeight(100);
					inputSearch.showDropDown();
				}});
				
		}break;	

		case R.id.ic_menu_refresh:
			btn_searchall.setBackgroundResource(R.drawable.btn_user_click);
			btn_searchayx.setBackgroundResource(R.drawable.user_choose_banner_bg);
			btn_searchjx.setBackgroundResource(R.drawable.user_choose_banner_bg);
			btn_searchzz.setBackgroundResource(R.drawable.user_choose_banner_bg);
			// Reloads page 1 of the current type with no key, so any search key is dropped once
			// the result arrives.
			userInfoList = new getUserInfoList(NewMainActivity.getUserHoldId(),
					1, PosOnline.mPageSize, userType, "");
			userInfoList.start();
			break;

		case R.id.btn_searchall:
			btn_searchall.setBackgroundResource(R.drawable.btn_user_click);
			btn_searchayx.setBackgroundResource(R.drawable.btn_user_xml_bg);
			btn_searchjx.setBackgroundResource(R.drawable.btn_user_xml_bg);
			btn_searchzz.setBackgroundResource(R.drawable.btn_user_xml_bg);
			// Each type button stores its filter in the static userType, so later paging, refresh
			// and search keep it. Its fetch starts at page 1 with no key.
			userType = "";
			userInfoList = new getUserInfoList(NewMainActivity.getUserHoldId(),
					1, PosOnline.mPageSize, userType, "");
			userInfoList.start();
			break;

		case R.id.btn_searchayx:
			btn_searchall.setBackgroundResource(R.drawable.user_choose_banner_bg);
			btn_searchayx.setBackgroundResource(R.drawable.btn_user_click);
			btn_searchjx.setBackgroundResource(R.drawable.user_choose_banner_bg);
			btn_searchzz.setBackgroundResource(R.drawable.user_choose_banner_bg);
			userType = "3";
			userInfoList = new getUserInfoList(NewMainActivity.getUserHoldId(),
					1, PosOnline.mPageSize, userType, "");
			userInfoList.start();
			break;

		case R.id.btn_searchjx:
			btn_searchall.setBackgroundResource(R.drawable.user_choose_banner_bg);
			btn_searchayx.setBackgroundResource(R.drawable.user_choose_banner_bg);
			btn_searchjx.setBackgroundResource(R.drawable.btn_user_click);
			btn_searchzz.setBackgroundResource(R.drawable.user_choose_banner_bg);
			userType = "7";
			userInfoList = new getUserInfoList(NewMainActivity.getUserHoldId(),
					1, PosOnline.mPageSize, userType, "");
			userInfoList.start();
			break;

		case R.id.btn_searchzz:
			btn_searchall.setBackgroundResource(R.drawable.user_choose_banner_bg);
			btn_searchayx.setBackgroundResource(R.drawable.user_choose_banner_bg);
			btn_searchjx.setBackgroundResource(R.drawable.user_choose_banner_bg);
			btn_searchzz.setBackgroundResource(R.drawable.btn_user_click);
			userType = "1";
			userInfoList = new getUserInfoList(NewMainActivity.getUserHoldId(),
					1, PosOnline.mPageSize, userType, "");
			userInfoList.start();
			break;

		case R.id.FirstPage:
			// Paging passes the shown searchKey so a search result pages within the same search.
			// mCurPage moves before the fetch, and the handler sets it again from the finished
			// thread.
			if (mCurPage != 1) {
				mCurPage = 1;
				userInfoList = new getUserInfoList(NewMainActivity.getUserHoldId(),
						mCurPage, PosOnline.mPageSize, userType, searchKey);
				userInfoList.start();
			}
			break;

		case R.id.PrePage:
			if (mCurPage != 1) {
				--mCurPage;
				userInfoList = new getUserInfoList(NewMainActivity.getUserHoldId(),
						mCurPage, PosOnline.mPageSize, userType, searchKey);
				userInfoList.start();
			}
			break;

		case R.id.NextPage:
			// Next and last are bounded by countpage from the last successful load; on page 4 of 4
			// nothing starts.
			if (mCurPage != countpage) {
				++mCurPage;
				userInfoList = new getUserInfoList(NewMainActivity.getUserHoldId(),
						mCurPage, PosOnline.mPageSize, userType, searchKey);
				userInfoList.start();
			}
			break;

		case R.id.LastPage:
			if (mCurPage != countpage) {
				mCurPage = countpage;
				userInfoList = new getUserInfoList(NewMainActivity.getUserHoldId(),
						mCurPage, PosOnline.mPageSize, userType, searchKey);
				userInfoList.start();
			}
			break;
		}
	}

	// 去重并倒序，最近搜索的关键词排在前面
	 private String[] deleteRepValue(String strings[]){  
		 // Keeps the first occurrence of each word in order, then writes the words reversed into
		 // the result. With n distinct words the result has length n.
		 ArrayList<String> array =new ArrayList<String>();  
		    for (int i = 0;i<strings.length;i++){  
		        if (!array.contains(strings[i])){  
		        	array.add(strings[i]);  
		        }  
		    }  
		    String[] list = new String[array.size()];
		    for(int j=0;j<array.size();j++){
		    	list[array.size()-j-1] = array.get(j);
		    }
		    return  list;
	 }
	
	/**
	 * Each instance carries its own query and result, so the thread posted in message 2 gives the
	 * handler a page, key and row list that belong together. When fetches overlap, the list shown
	 * is from whichever finishes last.
	 */
	private class getUserInfoList extends Thread {
		private String holdid;
		private int p;
		private int pagesize;
		private String userType = "";
		private String key = "";
		private ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

		public getUserInfoList(String holdid, int p, int pagesize,
				String userType, String key) {
			this.holdid = holdid;
			this.p = p;
			this.pagesize = pagesize;
			this.userType = userType;
			this.key = key;
		}

		@Override
		public void run() {
			// Progress is requested before the blocking call so the dialog shows while the fetch
			// runs.
			handler.sendEmptyMessage(1);
			ArrayList<UserData> arrayUserData;
			// Devices below API 14 use getUserData, others getUserData1, with identical arguments.
			if (NewMainActivity.sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				arrayUserData = objectList.getUserData(holdid, p, pagesize,
						userType, key);
			} else {
				arrayUserData = objectList.getUserData1(holdid, p, pagesize,
						userType, key);
			}

			// The rows are built in this fetch's own list; a failed fetch leaves the list shown.
			if (arrayUserData != null) {

				int count = arrayUserData.size();
				// 将userData放入uArrayList里
				for (int i = 0; i < count; i++) {

					UserData userinfo = arrayUserData.get(i);

					HashMap<String, Object> map = new HashMap<String, Object>();

					map.put("uName", userinfo.uName);
					map.put("uUserType", userinfo.uUserType);
					map.put("uUserName", userinfo.uUserName);
					map.put("uParentName", userinfo.uParentName);
					map.put("uCreateTime", userinfo.uCreateTime);
					// Each row carries the page count so loadUserData can read it from row 0;
					// uHoldID is what a row tap passes on.
					map.put("uPageCount", userinfo.uPageCount);
					map.put("uHoldID", userinfo.uHoldID);
					map.put("uCurrectt", userinfo.uCurrectt);

					rows.add(map);

				}
				// The page number is committed only on success, with the rows. On failure (null
				// result) mCurPage keeps whatever the paging button already set.
				handler.obtainMessage(2, this).sendToTarget();
			} else {
				handler.sendEmptyMessage(3);
			}

			// Clears the activity's shared reference even if a newer fetch has replaced it since.
			userInfoList = null;
		}
	}

}
