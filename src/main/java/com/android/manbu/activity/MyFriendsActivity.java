/*
 * Lets the user search for other users by a SIM or IMEI string and send one of them a friend
 * request with a verification note. The search button starts a worker thread that calls
 * ObjectList.getUserBySimOrImei with "2". It turns the returned FriendInfo records into maps with
 * a masked SIM and posts them to mHandler, which shows them through the inner adapter. Each row's
 * add button opens a dialog whose confirm button starts a second thread calling the same method
 * with "3". Both threads leave their outcome text in the shared result field before messaging the
 * handler, which shows dialogs and toasts on the main thread.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.FriendInfo;
import com.android.manbu.baidu.ObjectList;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFriendsActivity extends Activity implements
		android.view.View.OnClickListener {

	private Button btn_find_firends;

	private ImageView iv_return;

	private TextView tv_titile;

	private EditText iv_find_firends;

	private ListView lv_sim_number;

	private TextView tv_isHas;

	/**
	 * Rows shown in the list, replaced by the handler after each successful search; item clicks
	 * and the adapter index into it by position, so each map must hold ObjectID, ObjectName, SIM
	 * and TransType.
	 */
	private ArrayList<HashMap<String, Object>> arraylist;

	/**
	 * Text written by a worker thread just before it sends what code 2 or 3; the handler shows it
	 * in a toast, so the write has to come before the send.
	 */
	private String result;

	/**
	 * Static, so it keeps the last "ObjectID" extra across instances; it is only assigned when the
	 * launch intent has extras.
	 */
	private static String objectID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfriends_activity);
		Bundle fBundle = getIntent().getExtras();
		if (fBundle != null) {
			objectID = fBundle.getString("ObjectID");
		}
		// Runs after setContentView because it looks up views in that layout.
		findViewID();
		setEvents();
	}

	private void findViewID() {
		tv_isHas = (TextView) findViewById(R.id.tv_isHas);
		lv_sim_number = (ListView) findViewById(R.id.lv_sim_number);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_titile = (TextView) findViewById(R.id.tv_title);
		btn_find_firends = (Button) findViewById(R.id.btn_find_firends);
		iv_find_firends = (EditText) findViewById(R.id.iv_find_firends);
		tv_titile.setText("搜索好友");
		// Opens the messaging screen for the tapped row, passing its ObjectID and ObjectName from
		// arraylist plus the row position as "index".
		lv_sim_number.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startActivity(new Intent(MyFriendsActivity.this, SendMessageForFriendsActivity.class)
						.putExtra("FriendObjID", arraylist.get(position).get("ObjectID").toString())
						.putExtra("FriendName", arraylist.get(position).get("ObjectName").toString())
						.putExtra("index", position));
			}
		});
	}

	private void setEvents() {
		iv_return.setOnClickListener(this);
		btn_find_firends.setOnClickListener(this);
	}

	/**
	 * Built with no looper argument while the activity is created, so its messages are handled on
	 * the main thread, where views and dialogs may be touched; the worker threads only send to it.
	 */
	private Handler mHandler = new Handler() {
		// The dialog currently tracked, kept across messages so that a later what code can dismiss
		// it.
		ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			// what codes: 0 and 4 open a progress dialog; 1, 2 and 3 dismiss the most recently
			// opened one. Opening a new dialog first dismisses the one already shown.
			switch (msg.what) {
			case 0:
				if (progressDialog != null)
					progressDialog.dismiss();
				progressDialog = ProgressDialog.show(MyFriendsActivity.this,
						"", "正在加载数据...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 1:
				if (progressDialog != null)
					progressDialog.dismiss();
				tv_isHas.setVisibility(View.GONE);
				lv_sim_number.setVisibility(View.VISIBLE);
				// msg.obj is the list built by SearchFriendsThread; loadData then binds a new
				// adapter over it.
				arraylist = (ArrayList<HashMap<String, Object>>) msg.obj;
				loadData();
				break;
			case 2:
				if (progressDialog != null)
					progressDialog.dismiss();
				tv_isHas.setVisibility(View.VISIBLE);
				lv_sim_number.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), result,
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if (progressDialog != null)
					progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), result,
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				if (progressDialog != null)
					progressDialog.dismiss();
				progressDialog = ProgressDialog.show(MyFriendsActivity.this,
						"", "正在发送请求...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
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
		case R.id.btn_find_firends:
			// An empty box only shows a hint toast, and no thread is started.
			if (iv_find_firends.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(),
						"请输入好友sim卡号或imei号", Toast.LENGTH_SHORT).show();
			} else {
				// A new thread is started on each click, so repeated clicks run several searches
				// at the same time.
				SearchFriendsThread searchFriendsThread = new SearchFriendsThread();
				searchFriendsThread.start();
			}
			break;
		}
	}

	private class SearchFriendsThread extends Thread {

		@Override
		public void run() {
			// Sends 0 first so the loading dialog is up before the blocking call.
			mHandler.sendEmptyMessage(0);
			Bundle bundle = ObjectList.getUserBySimOrImei("2",
					iv_find_firends.getText().toString(), null, null, null,
					null);
			if (bundle != null) {
				// Any Result other than "0" counts as success and friendList is read; "0" takes
				// the error branch and shows Reason.
				if (!bundle.getString("Result").equals("0")) {
					ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
					ArrayList<FriendInfo> friendinfo = bundle
							.getParcelableArrayList("friendList");
					for (int i = 0; i < friendinfo.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						FriendInfo friendInfo2 = friendinfo.get(i);
						map.put("ObjectID", friendInfo2.ObjectID);
						map.put("ObjectCode", friendInfo2.ObjectCode);
						map.put("ObjectName", friendInfo2.ObjectName);
						String siqian = "";
						String sihou = "";
						String sim;
						// An 11-character SIM is masked to its first three and last four
						// characters, e.g. "13812345678" becomes "138****5678"; a SIM of any other
						// length is shown unchanged.
						if (friendInfo2.SIM.length() == 11) {
							try {
								siqian = friendInfo2.SIM.substring(0, 3);
								sihou = friendInfo2.SIM.substring(7, 11);
							} catch (Exception e) {
								e.printStackTrace();
							}
							sim = siqian + "****" + sihou;
						} else {
							sim = friendInfo2.SIM;
						}
						map.put("SIM", sim);
						map.put("TransType", friendInfo2.TransType);
						map.put("Remark", friendInfo2.Remark);
						list.add(map);
					}
					// The list travels in msg.obj, and the handler casts it back for case 1.
					mHandler.obtainMessage(1, list).sendToTarget();
				} else {
					result = bundle.getString("Reason");
					mHandler.sendEmptyMessage(2);
				}
			} else {
				// A null bundle counts as a connection failure; code 2 also hides the list and
				// shows tv_isHas.
				result = "连接失败";
				mHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Builds a fresh adapter on every call instead of updating the old one.
	 */
	private void loadData() {
		Baseadpater baseadpater = new Baseadpater(arraylist, this);
		lv_sim_number.setAdapter(baseadpater);
	}

	/**
	 * Adapter over the given list; getItem returns the position rather than the map, so callers
	 * read arraylist directly.
	 */
	private class Baseadpater extends BaseAdapter {

		private Context mContext;
		private ArrayList<HashMap<String, Object>> arraylist;

		public Baseadpater(ArrayList<HashMap<String, Object>> arraylist,
				Context mContext) {
			this.arraylist = arraylist;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return arraylist.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflates the row and looks up its children only when no recycled view is given; a
			// recycled view carries its holder in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.mysearchfriend_list_items, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.iv_touxiang = (ImageView) convertView
						.findViewById(R.id.iv_touxiang);
				holder.btn_addfriends = (Button) convertView
						.findViewById(R.id.btn_addfriends);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(arraylist.get(position).get("ObjectName")
					.toString());
			holder.tv_phone.setText(arraylist.get(position).get("SIM")
					.toString());
			// TransType "1" shows the logo icon, and any other value shows the offline icon.
			if (arraylist.get(position).get("TransType").toString()
					.equals("1")) {
				holder.iv_touxiang.setImageResource(R.drawable.logo);
			} else {
				holder.iv_touxiang.setImageResource(R.drawable.logon_noonline);
			}
			// A new listener is set on every bind, so the captured position is that of the row now
			// shown, not the one the recycled view showed before.
			holder.btn_addfriends.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Compares the row's ObjectID with NewMainActivity.getUserObjectId() so that
					// no request is sent to the user's own id.
					if (!NewMainActivity.getUserObjectId().equals(
							arraylist.get(position).get("ObjectID").toString())) {
						final EditText yzEt;
						View et_dialog = LayoutInflater.from(mContext).inflate(
								R.layout.edittext_dialog, null);
						yzEt = (EditText) et_dialog
								.findViewById(R.id.et_yanzheng);
						new AlertDialog.Builder(MyFriendsActivity.this)
								.setView(et_dialog)
								.setTitle("输入验证信息")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The target id and the typed verification text are
												// read when confirm is pressed and handed to the new
												// thread.
												RequstAddFriendsThread requstAddFriendsThread = new RequstAddFriendsThread(
														arraylist.get(position)
																.get("ObjectID")
																.toString(),
														yzEt.getText()
																.toString());
												requstAddFriendsThread.start();
											}
										}).setNegativeButton("取消", null)
								.create().show();
					} else {
						Toast.makeText(MyFriendsActivity.this, "您不能添加自己为好友。",
								Toast.LENGTH_SHORT).show();
					}
				}

			});
			return convertView;
		}

		class ViewHolder {
			public TextView tv_name;
			public TextView tv_phone;
			public ImageView iv_touxiang;
			public Button btn_addfriends;
		}

	}

	/**
	 * 添加好友请求
	 * 
	 */
	private class RequstAddFriendsThread extends Thread {

		private String friendsID;
		private String yanZheng;

		public RequstAddFriendsThread(String friendsID, String yanZheng) {
			this.friendsID = friendsID;
			this.yanZheng = yanZheng;
		}

		@Override
		public void run() {
			// Code 4 shows the sending dialog; the call then passes "3" with an empty search
			// string, the current user id, the target id and the verification text.
			mHandler.sendEmptyMessage(4);
			Bundle bundle = ObjectList.getUserBySimOrImei("3", "", null,
					NewMainActivity.getUserObjectId(), friendsID, yanZheng);
			if (bundle != null) {
				// Any returned bundle, whether the request succeeded or not, ends in code 3, which
				// only shows Reason; the list is left as it is.
				result = bundle.getString("Reason");
				mHandler.sendEmptyMessage(3);
			} else {
				result = "连接失败";
				// With no bundle, code 2 is sent, which also hides the list and shows tv_isHas.
				mHandler.sendEmptyMessage(2);
			}
		}
	}
}
