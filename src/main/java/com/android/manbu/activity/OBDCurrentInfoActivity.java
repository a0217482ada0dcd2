/*
 * Shows a vehicle's live OBD readings in a list and lets the user send a follow-up query command
 * for a single row. A GetOBDCarInfo worker thread calls ObjectList.XiaFaZlOBDinfo with the device
 * ID, a row flag and a mode, then posts numbered messages to mHandler, which runs on the main
 * thread, drives the progress dialog and shows toasts. After a successful plain fetch (index 0),
 * the handler copies the fields of ObjectList.obDinfo into seventeen title/value/flag maps, and
 * loadData binds them through CurrentInfoAdater. Long-pressing a data row starts a new worker with
 * that row's flag as the index and mode 1, so the result is a toast rather than a list reload.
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
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectList;

import java.util.ArrayList;
import java.util.HashMap;

public class OBDCurrentInfoActivity extends Activity implements View.OnClickListener {
	private String ObjectId; // 设备ID
	/**
	 * Rebuilt on each fetch result with message 2. The long-click dialog reads a row's "flag" from
	 * it by list position, so the row order must match what the adapter shows.
	 */
	private ArrayList<HashMap<String, Object>> currentArrayListinfo; // obd实时信息列表
	private GetOBDCarInfo getOBDCarInfo;
	/**
	 * Written by the worker thread when Result is "0" and read by the handler for messages 1 and
	 * 14.
	 */
	private String reason;
	private CurrentInfoAdater infoadater;
	private TextView tv_titile;
	private ImageView iv_return, iv_refresh;
	private Button btn_more;
	private ListView lv_currentinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.obdcurrentinfo_activity);
		findViewId();
		setEvents();

		// This must come after findViewId, because ObjectId is only filled from the intent extras
		// there. Without extras, the worker is started with a null ID.
		getOBDCarInfo = new GetOBDCarInfo(ObjectId, 0, 0);
		getOBDCarInfo.start();

	}

	// find ID
	private void findViewId() {
		tv_titile = (TextView) findViewById(R.id.tv_title);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		btn_more = (Button) findViewById(R.id.btn_more);
		lv_currentinfo = (ListView) findViewById(R.id.lv_currentinfo);
		tv_titile.setText("实时车况");
		// The extras may carry a device name, which replaces the default title. That title is
		// later passed on unchanged to the more-info screen.
		Bundle getb = this.getIntent().getExtras();
		if (getb != null) {
			ObjectId = getb.getString("ObjectId");
			tv_titile.setText(getb.getString("ObjectName"));
		}
	}

	// 设置事件
	private void setEvents() {
		iv_return.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);
		btn_more.setOnClickListener(this);
	}

	// 点击事件
	public void onClick(View v) {
		switch (v.getId()) {

		// 点击返回键
		case R.id.iv_return:
			this.finish();
			break;

		// 点击刷新
		case R.id.iv_refresh:

			// Index 0 with mode 0 is the plain fetch, so success ends in message 2 and a rebuilt
			// list.
			getOBDCarInfo = new GetOBDCarInfo(ObjectId, 0, 0);
			getOBDCarInfo.start();

			break;
		// 点击更多信息
		case R.id.btn_more:
			Intent intent = new Intent(OBDCurrentInfoActivity.this,
					OBDCurrentMoreInfoActivity.class);
			intent.putExtra("ObjectId", ObjectId);
			intent.putExtra("ObjectName", tv_titile.getText().toString());
			startActivity(intent);
			break;

		}
	}

	/**
	 * The handler is created with the activity, on the main thread, so handleMessage can touch
	 * views even though the messages come from GetOBDCarInfo.
	 */
	private Handler mHandler = new Handler() {
		// Holds only the most recently shown dialog, so every result case dismisses that one
		// dialog. The null checks cover a result message that arrives before any dialog has been
		// shown.
		private ProgressDialog progressDialog;

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(
						OBDCurrentInfoActivity.this, "", "正在获取数据...", false,
						true);
				break;
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), reason,
						Toast.LENGTH_SHORT).show();
				break;

			case 2:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				// Row 0 is a header row. Rows 1 to 16 each map one obDinfo field, and their "flag"
				// string is the index sent when that row is long-pressed. For example, "11" on the
				// fault-count row parses to 11.
				currentArrayListinfo = new ArrayList<HashMap<String, Object>>();

				for (int i = 0; i < 17; i++) {

					HashMap<String, Object> map = new HashMap<String, Object>();

					switch (i) {
					case 0:
						map.put("title", "数据项");
						map.put("value", "当前值");
						map.put("flag", "00");
						break;
					case 1:

						// An empty fault list shows 0. Otherwise the count is the number of
						// comma-separated entries; for example "a,b" gives 2.
						if (ObjectList.obDinfo.NoHandleBD.equals("")) {

							map.put("title", "故障数");
							map.put("value", "0");
							map.put("flag", "11");

						} else {
							String[] str = ObjectList.obDinfo.NoHandleBD
									.split(",");
							if (str != null) {

								map.put("title", "故障数");
								map.put("value", str.length);
								map.put("flag", "11");

							} else {

								map.put("title", "故障数");
								map.put("value", "0");
								map.put("flag", "11");

							}
						}

						break;
					case 2:

						map.put("title", "里程");
						float Mileage = 0;
						try {
							// The raw mileage is divided by 1000; for example "12345" becomes
							// 12.345. If parsing fails, Mileage stays 0 and the row shows "0.0KM".
							Mileage = Float.parseFloat(ObjectList.obDinfo.Mileage) / 1000;
						} catch (NumberFormatException e) {

							e.printStackTrace();
						}

						map.put("value", Mileage + "KM");
						map.put("flag", "33");
						break;
					case 3:

						map.put("title", "电瓶电压");
						map.put("value", ObjectList.obDinfo.Voltage + "mV");
						map.put("flag", "33");
						break;
					case 4:

						map.put("title", "瞬时油耗");
						map.put("value", ObjectList.obDinfo.CurrentOil);
						map.put("flag", "32");
						break;
					case 5:

						map.put("title", "行程油耗");
						map.put("value", ObjectList.obDinfo.TravelOil + "ML");
						map.put("flag", "31");
						break;
					case 6:
						map.put("title", "行程里程");
						map.put("value", ObjectList.obDinfo.TravelMileage + "m");
						map.put("flag", "31");
						break;
					case 7:

						map.put("title", "通信协议");
						map.put("value", ObjectList.obDinfo.CommProtocol);
						map.put("flag", "30");
						break;
					case 8:

						map.put("title", "通信状态");
						map.put("value", ObjectList.obDinfo.CommStatus);
						map.put("flag", "30");
						break;
					case 9:

						map.put("title", "设备序列号");
						map.put("value", ObjectList.obDinfo.SID);
						map.put("flag", "4");
						break;

					case 10:

						map.put("title", "报警控制");
						// Exactly "0" shows 否 (no). Any other value, including an empty string,
						// shows 是 (yes).
						map.put("value",
								ObjectList.obDinfo.AlarmControl.equals("0") ? "否"
										: "是");
						map.put("flag", "3");
						break;
					case 11:

						map.put("title", "低压阀值");
						map.put("value", ObjectList.obDinfo.VoltageThreshold
								+ "Pa");
						map.put("flag", "3");
						break;
					case 12:

						map.put("title", "超速阀值");
						map.put("value", ObjectList.obDinfo.SpeedThreshold
								+ "m/h");
						map.put("flag", "3");
						break;

					case 13:

						map.put("title", "汽车排量");
						map.put("value", ObjectList.obDinfo.Emission);
						map.put("flag", "2");
						break;
					case 14:

						map.put("title", "汽车型号");
						map.put("value", ObjectList.obDinfo.VehicleType);
						map.put("flag", "2");
						break;

					case 15:

						map.put("title", "硬件版本");
						map.put("value", ObjectList.obDinfo.HardVersion);
						map.put("flag", "1");
						break;
					case 16:

						map.put("title", "软件版本");
						map.put("value", ObjectList.obDinfo.SoftVersion);
						map.put("flag", "1");
						break;
					}

					currentArrayListinfo.add(map);

				}

				// The 17 rows are always built, so loadData always replaces the adapter here.
				loadData(currentArrayListinfo);

				break;

			case 3:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				Toast.makeText(getApplicationContext(), "指令下发成功，请稍等片刻后再刷新数据",
						Toast.LENGTH_SHORT).show();
				break;
			case 7:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				break;

			case 8:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				break;
			case 13:
				progressDialog = ProgressDialog.show(
						OBDCurrentInfoActivity.this, "", "正在解除故障...", false,
						true);
				break;
			case 14:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), reason,
						Toast.LENGTH_SHORT).show();
				break;
			case 18:
				progressDialog = ProgressDialog.show(
						OBDCurrentInfoActivity.this, "", "正在提交数据...", false,
						true);
				break;

			}

		};
	};

	private void loadData(ArrayList<HashMap<String, Object>> currentArrayListinfo) {

		// A null or empty list leaves the current adapter and listener in place. A non-empty list
		// gets a new adapter and a new long-click listener.
		if (currentArrayListinfo != null && currentArrayListinfo.size() > 0) {

			infoadater = new CurrentInfoAdater(currentArrayListinfo, this);
			lv_currentinfo.setAdapter(infoadater);
			lv_currentinfo.setOnItemLongClickListener(new OnItemlongclick());

		}
	}

	private class OnItemlongclick implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {

			// The command is only sent after the user confirms. Cancelling sends nothing.
			new AlertDialog.Builder(OBDCurrentInfoActivity.this)
					.setTitle("操作提示")
					.setMessage("是否下发查询指令")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Position 0 is the header row, so it can never trigger a
									// command.
									if (position > 0) {

										int index = 0;
										try {
											// If the flag does not parse, index stays 0, which
											// makes the worker do a plain fetch instead of a row
											// query.
											index = Integer
													.parseInt(currentArrayListinfo
															.get(position)
															.get("flag")
															.toString());
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
										// A non-zero index makes a successful reply post message 3
										// (command sent) instead of rebuilding the list.
										getOBDCarInfo = new GetOBDCarInfo(
												ObjectId, index, 1);
										getOBDCarInfo.start();
									}

								}
							}).setNegativeButton("取消", null).create().show();
			// Returning false leaves the long press unconsumed by this listener.
			return false;
		}

	}

	private class CurrentInfoAdater extends BaseAdapter {
		ArrayList<HashMap<String, Object>> arraylist;
		Context mContext;

		public CurrentInfoAdater(
				ArrayList<HashMap<String, Object>> arraylist, Context mContext) {
			this.mContext = mContext;
			this.arraylist = arraylist;
		}

		@Override
		public int getCount() {// 数据的个数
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

		public class ViewHolder {
			public TextView tv_valuetitle, tv_value;
			public LinearLayout ll_listitmes;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
			// a row is inflated.
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.obdcurrentinfo_itmes, null);

				holder.tv_valuetitle = (TextView) convertView
						.findViewById(R.id.tv_valuetitle);
				holder.tv_value = (TextView) convertView
						.findViewById(R.id.tv_value);

				holder.ll_listitmes = (LinearLayout) convertView
						.findViewById(R.id.ll_listitmes);// 背景布局

				convertView.setTag(holder); // 绑定ViewHolder对象
			} else {
				holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
			}

			// The background is chosen by position alone, because recycled views must be reset
			// each time. Position 0 gets the header drawable, even positions such as 2 get the h
			// drawable, and odd positions such as 1 get the b drawable.
			if (position == 0) {
				holder.ll_listitmes
						.setBackgroundResource(R.drawable.list_items_t);
			} else if (position % 2 == 0) {
				holder.ll_listitmes
						.setBackgroundResource(R.drawable.list_items_h_xml_bg);
			} else {
				holder.ll_listitmes
						.setBackgroundResource(R.drawable.list_items_b_xml_bg);
			}

			// Values are stored as Object, for example the Integer fault count, so toString turns
			// them into text. A null title or value would throw here.
			holder.tv_valuetitle.setText(arraylist.get(position).get("title")
					.toString());
			holder.tv_value.setText(arraylist.get(position).get("value")
					.toString());

			return convertView;
		}

	}

	// 获取OBD汽车实时信息线程
	private class GetOBDCarInfo extends Thread {
		/**
		 * The three fields are the arguments passed to ObjectList.XiaFaZlOBDinfo. An index of 0
		 * selects the list-reload path on success.
		 */
		String objectId;
		int index;
		int strFlag;

		public GetOBDCarInfo(String objectId, int index, int strFlag) {
			this.objectId = objectId;
			this.index = index;
			this.strFlag = strFlag;
		}

		public void run() {
			// Message 0 is posted before the blocking call, so the progress dialog shows while the
			// request runs.
			Looper.prepare();
			mHandler.sendEmptyMessage(0);

			Bundle bundle = ObjectList.XiaFaZlOBDinfo(objectId, index, strFlag);

			// A Result of "0" means failure: the Reason is stored in the shared field and message
			// 1 displays it. Any other Result counts as success.
			if (bundle.get("Result").equals("0")) {
				reason = bundle.getString("Reason");
				mHandler.sendEmptyMessage(1);
			} else {

				// Only index 0 reloads the list. Every row query (a non-zero index) ends in the
				// "command sent" toast from message 3.
				switch (index) {
				case 0:

					mHandler.sendEmptyMessage(2);
					break;
				default:

					mHandler.sendEmptyMessage(3);

					break;
				}
			}

			Looper.myLooper().quit();
			Looper.loop();
		}

	}

}
