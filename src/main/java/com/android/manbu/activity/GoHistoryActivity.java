/*
 * Shows a vehicle's trip records for one chosen day and opens a map playback of a tapped trip.
 * onCreate reads the object name and id from the intent, sets the date text to today and starts a
 * GetXSJLThread, which calls ObjectList.getXsjl away from the UI thread. The thread talks to
 * mHandler by message code: 2 shows the loading state, 1 delivers the formatted rows for the list,
 * and 3 shows the text left in reason. The previous/next buttons and the date picker rewrite
 * tv_time and start a new thread. Each thread drops its result unless it is still the current
 * getXSJLThread.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectList;
import com.android.manbu.parcelable.XsjlInfoParecable;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class GoHistoryActivity extends Activity implements View.OnClickListener{
	private ListView lv_xclist;// 行程列表
	private TextView tv_dateandweek;// 日期和星期
	private LinearLayout ll_loadmsg;// 加载信息
	private ProgressBar pb_load;// 加载动画
	private TextView tv_error;// 错误信息
	private TextView tv_objectname;// 对象名称
	private ImageView iv_return;// 返回
	private TextView tv_time;// 日期选择
	private Button btn_left;//前一天
	private Button btn_right;//后一天

	private boolean isXingCheng = false;// 是否查询行程
	/**
	 * Written by the worker thread just before it sends message 3; the handler then shows it in
	 * tv_error.
	 */
	private String reason = "";
	public String objectName = "";// 点击的Object名称
	public String objectId = "";// 点击的ObjectId
	/**
	 * Replaced on every message 1 and bound to the list by loadXingCheng.
	 */
	ArrayList<HashMap<String, Object>> mXsjlListItem;// 行驶记录列表数据
	private DecimalFormat df;

	private Calendar c;
	private Dialog mdialog;
	/**
	 * Today's date, captured once in onCreate, with mMonth running 1 to 12; the next-day button
	 * and the date picker use it to refuse dates after today.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * The most recently started fetch; a finished thread that is no longer this one returns
	 * without posting its result.
	 */
	private GetXSJLThread getXSJLThread;// 解析行程线程

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gohistory_activity);
		findViewId();// 初始化控件
		setEvents();// 控件事件
         
		df = new DecimalFormat("#.##");//保留两位小数
		c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		// Calendar months start at 0, so adding 1 matches the MM field of the yyyy-MM-dd text.
		mMonth = c.get(Calendar.MONTH)+1;
		mDay = c.get(Calendar.DAY_OF_MONTH);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			objectName = bundle.getString("ObjectName");
			objectId = bundle.getString("ObjectId");
		}
		tv_objectname.setText(objectName);
		// findViewId has already put today's date into tv_time, so the first fetch is for today.
		getXSJLThread = new GetXSJLThread(objectId,tv_time.getText().toString());
		getXSJLThread.start();
	}

	/** 初始化控件 **/
	private void findViewId() {
		lv_xclist = (ListView) findViewById(R.id.lv_xclist);
		tv_dateandweek = (TextView)findViewById(R.id.tv_dateandweek);
		ll_loadmsg = (LinearLayout) findViewById(R.id.ll_loadmsg);
		pb_load = (ProgressBar) findViewById(R.id.pb_load);
		tv_error = (TextView) findViewById(R.id.tv_error);
		tv_objectname = (TextView) findViewById(R.id.tv_objectname);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_time = (TextView) findViewById(R.id.tv_time);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		
		//设置初始显示的时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		Date date = new Date();
		// This header is set only here, so it keeps showing today when the chosen date changes.
		tv_dateandweek.setText(sdf.format(date)+" " + HomeActivity.getWeekOfDate(date));
		
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		// tv_time holds yyyy-MM-dd text; getNearTime parses it, the next-day check splits it on
		// '-', and it becomes the date part of sTime/eTime.
		tv_time.setText(sdf1.format(date));
	}

	/** 控件事件 **/
	private void setEvents() {
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		iv_return.setOnClickListener(this);
		lv_xclist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// These row views hold the HH:mm strings built in GetXSJLThread, or an empty
				// string when the record time could not be split.
				TextView tv_stime = (TextView) arg1
						.findViewById(R.id.tv_starttime);
				TextView tv_etime = (TextView) arg1
						.findViewById(R.id.tv_endtime);
				// ShowInMap reads the object data from its static field, so it is copied there
				// before the activity starts.
				if (HomeActivity.mObjectData != null) {
					ShowInMap.mObject = HomeActivity.mObjectData;
					Intent intent = new Intent(GoHistoryActivity.this,
							ShowInMap.class);
					intent.putExtra("isHuiFang", true);
					intent.putExtra("ObjectId", objectId);
					int startHour = 0;
					// With no start time, playback starts at midnight of the selected date, as
					// "<date>_00:00:00".
					if (tv_stime.getText().toString().equals("")) {
						intent.putExtra("sTime", tv_time.getText().toString()
								+ "_00:00:00");
					} else {
						// Rebuilds the time with two-digit fields and no seconds, for example
						// "8:5" gives "08:05". If parsing the hour fails, startHour stays 0. With
						// fewer than two parts, dStr stays "00:00:00".
						String dStr = "00:00:00";
						String[] dSstr = tv_stime.getText().toString()
								.split(":");
						if (dSstr.length > 0) {
							try {
								startHour = Integer.parseInt(dSstr[0]);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						if (dSstr.length > 1) {
							if (startHour < 10) {
								dStr = "0" + startHour;
							} else {
								dStr = "" + startHour;
							}
							if (Integer.parseInt(dSstr[1]) < 10) {
								dStr = dStr + ":0" + Integer.parseInt(dSstr[1]);
							} else {
								dStr = dStr + ":" + Integer.parseInt(dSstr[1]);
							}
						}
						intent.putExtra("sTime", tv_time.getText().toString()
								+ "_" + dStr);
					}

					// With no end time, the window is derived from startHour: 9 gives "_13:59:59",
					// 21 gives "_22:59:59", and 23 gives "_23:59:59". An empty start time leaves
					// startHour 0, which gives "_4:59:59".
					if (tv_etime.getText().toString().equals("")) {
						if (startHour < 20) {
							intent.putExtra("eTime", tv_time.getText()
									.toString()
									+ "_"
									+ (startHour + 4)
									+ ":59:59");
						} else if (startHour > 19 && startHour < 23) {
							intent.putExtra("eTime", tv_time.getText()
									.toString()
									+ "_"
									+ (startHour + 1) + ":59:59");
						} else {
							intent.putExtra("eTime", tv_time.getText()
									.toString()
									+ "_23:59:59");
						}
					} else {
						// Same padding as the start time, for example "9:7" becomes "09:07".
						String dStr = "00:00:00";
						String[] dSstr = tv_etime.getText().toString()
								.split(":");
						if (dSstr.length > 1) {
							if (Integer.parseInt(dSstr[0]) < 10) {
								dStr = "0" + Integer.parseInt(dSstr[0]);
							} else {
								dStr = "" + Integer.parseInt(dSstr[0]);
							}
							if (Integer.parseInt(dSstr[1]) < 10) {
								dStr = dStr + ":0" + Integer.parseInt(dSstr[1]);
							} else {
								dStr = dStr + ":" + Integer.parseInt(dSstr[1]);
							}
						}
						intent.putExtra("eTime", tv_time.getText().toString()
								+ "_" + dStr);
					}
					startActivity(intent);
				} else {
					Toast.makeText(GoHistoryActivity.this, "没有选中车辆",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** 加载行程数据 **/
	private void loadXingCheng() {
		// 行驶记录列表
		SimpleAdapter s = new SimpleAdapter(this, mXsjlListItem,
				R.layout.listview_xingcheng_item, new String[] { "StartTime",
						"StopTime", "StartAddress", "StopAddress", "Distance" },
				new int[] { R.id.tv_starttime, R.id.tv_endtime,
						R.id.tv_startadress, R.id.tv_endadress, R.id.tv_long });
		// A new adapter is built on every load, so the list always shows the latest mXsjlListItem.
		lv_xclist.setAdapter(s);
	}

	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_time:
			showRQDialog();
			break;
		case R.id.btn_left:
			String lefttime = tv_time.getText().toString();
			// Type 0 moves one day back; there is no lower limit on the date.
			tv_time.setText(getNearTime(lefttime,1,0));
			
			getXSJLThread = new GetXSJLThread(objectId,tv_time.getText().toString());
			getXSJLThread.start();
			break;
		case R.id.btn_right:
			String righttime = tv_time.getText().toString();
			String[]time = righttime.split("-");
			// Today's month and day are zero-padded so they compare equal to the yyyy-MM-dd parts.
			// Only a date exactly equal to today is blocked from moving forward.
			if(time.length>2){//年 月 日
				String month ;
				if(mMonth<10){
					month = "0"+mMonth;
				}else{
					month=""+mMonth;
				}
				String day ;
				if(mDay<10){
					day="0"+mDay;
				}else{
					day=""+mDay;
				}
				if(time[0].equals(mYear+"")&&time[1].equals(month)&&time[2].equals(day)){
					Toast.makeText(GoHistoryActivity.this, "您选择的日期不能大于当前日期",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
			tv_time.setText(getNearTime(righttime,1,1));
			getXSJLThread = new GetXSJLThread(objectId,tv_time.getText().toString());
			getXSJLThread.start();
			break;
		default:
			break;
		}
	}
	
	/**
     * 得到距指定时间天数的时间
     * 
     * @param time 指定日期(yyyy-MM-dd)
     * @param day 天数
     * @param type 0为往前，其他为往后
     * @return 计算后的日期(yyyy-MM-dd)
     */
    private String getNearTime(String time, int day,int type) {
	String pattern = "yyyy-MM-dd";
	DateFormat fmt = new SimpleDateFormat(pattern);

	Date d = new Date();
	try {
	    // If the text does not parse, d keeps the current time, so the result is one day from now.
	    d = fmt.parse(time);
	} catch (ParseException e) {
	    e.printStackTrace();
	}
	Calendar c = Calendar.getInstance();
	c.setTime(d);
	// Calendar.add carries across months and years, so one day back from the 1st becomes the last
	// day of the previous month.
	if(type==0){//前一天
		c.add(Calendar.DATE, -day);
	}else{//后一天
		c.add(Calendar.DATE, day);
	}
	Date d2 = c.getTime();
	SimpleDateFormat sf = new SimpleDateFormat(pattern);
	String near30 = sf.format(d2);
	return near30;
    }

	/** 显示对话框 **/
	private void showRQDialog() {
		// With managed dialogs, the platform builds the dialog through onCreateDialog on first use
		// and reuses it afterwards.
		showDialog(0);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		mdialog = null;
		switch (id) {
		case 0:
			// The picker opens on the current date, not on the date in tv_time.
			c = Calendar.getInstance();
			mdialog = new DatePickerDialog(GoHistoryActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							String month = "";
							// monthOfYear is 0-based, so 2 becomes "03".
							if (monthOfYear + 1 > 9) {
								month = (monthOfYear + 1) + "";
							} else {
								month = "0" + (monthOfYear + 1);
							}
							String day = "";
							if (dayOfMonth > 9) {
								day = dayOfMonth + "";
							} else {
								day = "0" + dayOfMonth;
							}
							// Refuses a date after the one captured in onCreate. For example, if
							// today is month 5, day 10, then month 5, day 11 shows the warning and
							// leaves tv_time unchanged.
							if(year>mYear){
								Toast.makeText(GoHistoryActivity.this, "您选择的日期不能大于当前日期",
										Toast.LENGTH_SHORT).show();
							}else{
								if(year == mYear){
									if(monthOfYear+1 > mMonth){
										Toast.makeText(GoHistoryActivity.this, "您选择的日期不能大于当前日期",
												Toast.LENGTH_SHORT).show();
										return;
									}else if(monthOfYear+1 == mMonth){
										if(dayOfMonth > mDay){
											Toast.makeText(GoHistoryActivity.this, "您选择的日期不能大于当前日期",
													Toast.LENGTH_SHORT).show();
											return;
										}
									}
								}
								// A valid choice replaces the date and starts a new fetch, which
								// supersedes any fetch still running.
								tv_time.setText(year + "-" + month + "-" + day);
								getXSJLThread = new GetXSJLThread(objectId,tv_time.getText().toString());
								getXSJLThread.start();
							}
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			break;
		}
		return mdialog;
	}

	/**
	 * 查询行程数据线程
	 * 
	 */
	private class GetXSJLThread extends Thread {
		String time;
		String objectId;

		public GetXSJLThread(String objectId,String time) {
			this.time = time;
			this.objectId = objectId;
		}

		@Override
		public void run() {
			// Switches the UI to loading before the blocking network call.
			mHandler.sendEmptyMessage(2);
			Bundle bundle = ObjectList.getXsjl(objectId,time);
			// A newer request has started since this one, so this result is dropped and does not
			// overwrite the newer list.
			if (this != getXSJLThread) return;
			// A Result of "0" marks failure, and the server's Reason is shown; any other value is
			// read as a list of records.
			if (bundle.getString("Result").equals("0")) {
				reason = bundle.getString("Reason");
				mHandler.sendEmptyMessage(3);
			} else {
				ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
				ArrayList<XsjlInfoParecable> xsjlList = bundle
						.getParcelableArrayList("xsjlList");
				if (xsjlList != null) {
					for (int i = 0; i < xsjlList.size(); i++) {
						XsjlInfoParecable info = xsjlList.get(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						String str_stime = "";
						// Keeps hours and minutes from a "date time" string that has seconds, so
						// "<date> 08:05:30" gives "08:05". Any other shape yields "", which the
						// row tap treats as a missing time.
						String[] stime = info.StartTime.split(" ");
						if (stime.length > 1) {
							stime = stime[1].split(":");
							if (stime.length > 2) {
								str_stime = stime[0] + ":" + stime[1];
							}
						}
						String[] etime = info.StopTime.split(" ");
						String str_etime = "";
						if (etime.length > 1) {
							etime = etime[1].split(":");
							if (etime.length > 2) {
								str_etime = etime[0] + ":" + etime[1];
							}
						}
						
						map.put("StartTime", str_stime);
						map.put("StopTime", str_etime);
						map.put("StartAddress", info.StartAddress);
						map.put("StopAddress", info.StopAddress);
						double distan = 0;
						
						// A distance that does not parse counts as 0. The "#.##" format turns
						// 3.456 into "3.46Km" and 5.0 into "5Km".
						try {
	                        distan = Double.parseDouble(info.Distance);
	                    } catch (NumberFormatException e) {
	                        e.printStackTrace();
	                    }
						map.put("Distance",df.format(distan)  + "Km");
						
						listItem.add(map);
					}
					// The finished list is handed to the UI thread as the message object, so the
					// handler does not read any list the worker is still filling.
					mHandler.obtainMessage(1, listItem).sendToTarget();
				} else {
					// A missing list is shown as a no-records message through the error state.
					reason = "暂无记录";
					mHandler.sendEmptyMessage(3);
				}
			}
		}
	}

	/** 用来更改UI的handler **/
	public Handler mHandler = new Handler() {
		ProgressDialog progressDialog;
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so every view change for the three states happens here and
			// not in the worker.
			switch (msg.what) {
			case 1:// 加载列表数据
				mXsjlListItem = (ArrayList<HashMap<String, Object>>) msg.obj;
				ll_loadmsg.setVisibility(View.GONE);
				tv_error.setVisibility(View.GONE);
				pb_load.setVisibility(View.GONE);
				lv_xclist.setVisibility(View.VISIBLE);
				loadXingCheng();
				break;
			case 2:// 数据加载中
				lv_xclist.setVisibility(View.GONE);
				ll_loadmsg.setVisibility(View.VISIBLE);
				tv_error.setVisibility(View.GONE);
				pb_load.setVisibility(View.VISIBLE);
				break;
			case 3:// 获取数据失败
				ll_loadmsg.setVisibility(View.VISIBLE);
				tv_error.setVisibility(View.VISIBLE);
				pb_load.setVisibility(View.GONE);
				lv_xclist.setVisibility(View.GONE);
				tv_error.setText(reason);
				break;
			default:
				break;
			}
		}
	};
}
