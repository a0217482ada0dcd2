/*
 * Shows one object's data-item settings, identified by the ObjectId extra, and lets the user send
 * commands and edit three lists of supported items. Each button click starts a worker thread that
 * calls a static ObjectList method. The thread stores results in activity fields (reason,
 * hdArrayList, pidList, XXArrayList) and then posts an integer code to mHandler. mHandler runs on
 * the main thread, shows or dismisses the shared progress dialog, and opens a toast or dialog.
 * pidList is shared state: SupportActivityData builds it, adapter checkboxes change it, and the
 * confirm button reads it, so a list must be loaded before its dialog is shown.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectList;
import com.android.manbu.parcelable.ActivityInfoParecable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 实时数据的界面
 */
public class OBDCurrentMoreInfoActivity extends Activity implements
		View.OnClickListener {

	/**
	 * The three iv_refresh buttons send a command with index 20, 21 or 22. The other three load
	 * the item list of type "1", "2" or "3".
	 */
	private Button iv_refresh11, iv_refresh12, iv_refresh13, iv_dqhdsjx,
			iv_dqdjsjx, iv_clxxx;
	/**
	 * Reallocated to the item count on every successful list load in SupportActivityData.
	 */
	boolean[] flags = null;
	private ImageView iv_return;
	/**
	 * Message text written by a worker thread just before it posts code 1, which shows it in a
	 * toast.
	 */
	private String reason;
	private TextView tv_title;
	/**
	 * Read from the intent extras in onCreate and passed to every ObjectList call; stays null when
	 * the intent has no extras.
	 */
	private String ObjectId;
	/**
	 * Rebuilt on each list load; the adapter's checkbox clicks add and remove pids in place.
	 */
	private ArrayList<String> pidList;// 存放选中了的pid
	private SupportActivityData supportActivityData;
	private ListView hddata_list;
	private ListView hdxxdata_list;
	private UpdateActivityData updateActivityData;
	private View hdSView;
	/**
	 * These three ids pick both the dialog title and the type string ("1", "2", "3") submitted on
	 * confirm.
	 */
	private static final int SDIALOG = 1;
	private static final int DDIALOG = 2;
	private static final int CDIALOG = 3;
	/**
	 * One map per item with keys desc, flag, fieldList and pid; replaced on each successful load
	 * and read by createDialog.
	 */
	private ArrayList<HashMap<String, Object>> hdArrayList;
	/**
	 * Detail rows keyed pRemark, pValue and pUnit, bound by createHDXXDialog.
	 */
	private ArrayList<HashMap<String, Object>> XXArrayList;
	private HDBaseAdapter hdAdapter;
	private GetActivityDatainfo getActivityDatainfo;
	/**
	 * Set to the tapped row's text and used as the detail dialog title when code 19 arrives.
	 */
	private String xxdialogtitile;
	private String[] items = null;
	private GetOBDCarInfo getOBDCarInfo;

	/**
	 * Views are found and listeners bound before the extras are read. When extras exist,
	 * ObjectName replaces the default title set in findViewID.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.obdcurrentmoreinfo_activity);
		findViewID();
		setEvents();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			ObjectId = bundle.getString("ObjectId");
			tv_title.setText(bundle.getString("ObjectName"));
		}
	}

	/**
	 * 通过id找到view
	 */
	private void findViewID() {

		iv_refresh11 = (Button) findViewById(R.id.iv_refresh11);
		iv_refresh12 = (Button) findViewById(R.id.iv_refresh12);
		iv_refresh13 = (Button) findViewById(R.id.iv_refresh13);
		iv_dqhdsjx = (Button) findViewById(R.id.iv_dqhdsjx);
		iv_dqdjsjx = (Button) findViewById(R.id.iv_dqdjsjx);
		iv_clxxx = (Button) findViewById(R.id.iv_clxxx);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("支持活动数据项");

	}

	/**
	 * 绑定按钮的监听
	 */
	private void setEvents() {

		iv_refresh11.setOnClickListener(this);
		iv_refresh12.setOnClickListener(this);
		iv_refresh13.setOnClickListener(this);
		iv_dqhdsjx.setOnClickListener(this);
		iv_dqdjsjx.setOnClickListener(this);
		iv_clxxx.setOnClickListener(this);
		iv_return.setOnClickListener(this);

	}

	/**
	 * Each click starts a new thread, and the field keeps only the most recent one. Earlier
	 * threads still run and post to the same handler.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_return:// 返回
			OBDCurrentMoreInfoActivity.this.finish();
			break;
			
		case R.id.iv_refresh11:
			getOBDCarInfo = new GetOBDCarInfo(ObjectId, 20, 1);
			getOBDCarInfo.start();
			break;

		case R.id.iv_dqhdsjx:
			supportActivityData = new SupportActivityData("1");
			supportActivityData.start();
			break;

		case R.id.iv_refresh12:
			getOBDCarInfo = new GetOBDCarInfo(ObjectId, 21, 1);
			getOBDCarInfo.start();
			break;

		case R.id.iv_dqdjsjx:
			supportActivityData = new SupportActivityData("2");
			supportActivityData.start();
			break;

		case R.id.iv_refresh13:
			getOBDCarInfo = new GetOBDCarInfo(ObjectId, 22, 1);
			getOBDCarInfo.start();
			break;

		case R.id.iv_clxxx:
			supportActivityData = new SupportActivityData("3");
			supportActivityData.start();
			break;

		default:
			break;

		}
	}

	// 下发车辆信息指令
	private class GetOBDCarInfo extends Thread {
		String objectId;
		int index;
		int strFlag;

		public GetOBDCarInfo(String objectId, int index, int strFlag) {

			this.objectId = objectId;
			this.index = index;
			this.strFlag = strFlag;
		}

		/**
		 * Code 0 is posted first, so the progress dialog appears before the network call. A Result
		 * of "0" posts the reason with code 1. With the indexes onClick passes (20, 21, 22), any
		 * other result takes the default branch and posts 3, which shows the command-sent toast.
		 */
		@Override
		public void run() {

			Looper.prepare();
			mHandler.sendEmptyMessage(0);
			Bundle b = ObjectList.XiaFaZlOBDinfo(objectId, index, strFlag);
			if (b.get("Result").equals("0")) {
				reason = b.getString("Reason");
				mHandler.sendEmptyMessage(1);
			} else {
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

	// 生成多选对话框
	private void createDialog(final int id) {

		hdSView = LayoutInflater.from(OBDCurrentMoreInfoActivity.this).inflate(
				R.layout.hddatainfolist_list, null);
		hddata_list = (ListView) hdSView.findViewById(R.id.hddata_list);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				OBDCurrentMoreInfoActivity.this);
		switch (id) {
		case SDIALOG:
			builder.setTitle("支持活动数据项列表");
			break;
		case DDIALOG:
			builder.setTitle("支持冻结数据项列表");
			break;
		case CDIALOG:
			builder.setTitle("支持车辆数据项列表");
			break;

		}

		if (hdArrayList != null) {
			hdAdapter = new HDBaseAdapter(hdArrayList,
					OBDCurrentMoreInfoActivity.this);
			hddata_list.setAdapter(hdAdapter);
			builder.setView(hdSView);
			builder.setPositiveButton(" 确 定 ",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Joins the selected pids with commas and strips the trailing comma.
							// For example, ["A","B"] becomes "A,B,", which is trimmed to "A,B". An
							// empty selection stays "" and is still submitted.
							String str = "";
							for (int i = 0; i < pidList.size(); i++) {
								str += pidList.get(i) + ",";
							}
							if (str.length() > 0) {
								str = str.substring(0, str.length() - 1);
							}
							switch (id) {
							case SDIALOG:
								updateActivityData = new UpdateActivityData(
										str, "1");
								break;
							case DDIALOG:
								updateActivityData = new UpdateActivityData(
										str, "2");
								break;
							case CDIALOG:
								updateActivityData = new UpdateActivityData(
										str, "3");
								break;

							}
							updateActivityData.start();

						}

					});
			// Cancel submits nothing, but checkbox changes already made to pidList stay until the
			// next load rebuilds it.
			builder.setNegativeButton("取消", null);
			builder.create().show();

		} else {
			Toast.makeText(OBDCurrentMoreInfoActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
		}

	}

	// 查看详细信息对话框
	private void createHDXXDialog(String titile) {

		hdSView = LayoutInflater.from(OBDCurrentMoreInfoActivity.this).inflate(
				R.layout.hddatainfolist_list, null);
		hdxxdata_list = (ListView) hdSView.findViewById(R.id.hddata_list);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				OBDCurrentMoreInfoActivity.this);
		builder.setTitle(titile);
		if (XXArrayList != null) {
			SimpleAdapter simpleAdapter = new SimpleAdapter(
					getApplicationContext(), XXArrayList,
					R.layout.hddataxxinfolist_items, new String[] { "pRemark",
							"pValue", "pUnit" }, new int[] {
							R.id.tv_xxinfotitile, R.id.tv_xxinfo,
							R.id.tvxxinfounit });
			hdxxdata_list.setAdapter(simpleAdapter);
			builder.setView(hdSView);
			builder.setNegativeButton("取消", null);
			builder.create().show();

		} else {
			Toast.makeText(OBDCurrentMoreInfoActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
		}

	}

	// 上传活动数据
	private class UpdateActivityData extends Thread {
		String pid_str;
		String type;

		public UpdateActivityData(String pid_str, String type) {

			this.pid_str = pid_str;
			this.type = type;

		}

		@Override
		public void run() {

			mHandler.sendEmptyMessage(18);
			Bundle b = ObjectList.CanselInterstActivity(ObjectId, pid_str, type);
			reason = b.get("Reason").toString();
			mHandler.sendEmptyMessage(1);

		}

	}

	// 支持活动数据选择列表
	private class SupportActivityData extends Thread {
		String type;

		public SupportActivityData(String type) {
			this.type = type;
		}

		@Override
		public void run() {

			mHandler.sendEmptyMessage(0);
			Bundle b = ObjectList.getHdData(ObjectId, type);
			if (!b.getString("Result").equals("0")) {
				ArrayList<ActivityInfoParecable> acitivityParecablelist = b
						.getParcelableArrayList("acitivityList");
				items = new String[acitivityParecablelist.size()];
				flags = new boolean[acitivityParecablelist.size()];
				ActivityInfoParecable arrayparecable = null;
				hdArrayList = new ArrayList<HashMap<String, Object>>();
				pidList = new ArrayList<String>();// 前台已经选中可以进行活动的优势项
				for (int i = 0; i < acitivityParecablelist.size(); i++) {
					arrayparecable = acitivityParecablelist.get(i);
					HashMap<String, Object> item = new HashMap<String, Object>();
					// Rows whose IsFlag is not "-1" start as selected and are preloaded into
					// pidList. Confirming without changes therefore resubmits the same set. The
					// adapter reads pidList for the checkbox.
					if (!arrayparecable.IsFlag.equals("-1")) {

						pidList.add(arrayparecable.PID);
					}

					// Numbered from 1, so the third item reads "3、" followed by its description.
					item.put("desc", (i + 1) + "、" + arrayparecable.Desc_CN);
					item.put("flag", arrayparecable.IsFlag);
					item.put("fieldList", arrayparecable.FieldList);
					item.put("pid", arrayparecable.PID);

					hdArrayList.add(item);
				}
				// Type "1" posts 15, "2" posts 16, and any other type posts 17. Each opens the
				// matching dialog on the main thread.
				if (type.equals("1")) {

					mHandler.sendEmptyMessage(15);
				} else if (type.equals("2")) {
					mHandler.sendEmptyMessage(16);
				} else {
					mHandler.sendEmptyMessage(17);

				}

			} else {
				reason = b.getString("Reason");
				mHandler.sendEmptyMessage(1);
			}

		}

	}

	/**
	 * Created during activity construction, so it is bound to the main thread's looper and
	 * handleMessage may touch views. progressDialog is shared: codes 0 and 18 replace it with a
	 * new cancelable dialog, and the other shown codes dismiss the current one.
	 */
	private Handler mHandler = new Handler() {

		ProgressDialog progressDialog;

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog
						.show(OBDCurrentMoreInfoActivity.this, "", "正在获取数据...",
								false, true);
				break;

			// The null check covers messages that arrive before any progress dialog was shown.
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(OBDCurrentMoreInfoActivity.this
						.getApplicationContext(), reason, Toast.LENGTH_SHORT)
						.show();
				break;
			// Shown after a command was sent, asking the user to wait before refreshing.
			case 3:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(OBDCurrentMoreInfoActivity.this
						.getApplicationContext(), "指令下发成功，请稍等片刻后再刷新数据",
						Toast.LENGTH_SHORT).show();
				break;

			case 14:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(OBDCurrentMoreInfoActivity.this
						.getApplicationContext(), reason, Toast.LENGTH_SHORT)
						.show();
				break;

			// Each of codes 15–17 dismisses the progress dialog and then builds the dialog from
			// hdArrayList, which the worker filled before posting.
			case 15:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				createDialog(SDIALOG);
				break;

			case 16:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				createDialog(DDIALOG);
				break;

			case 17:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				createDialog(CDIALOG);
				break;

			case 18:

				progressDialog = ProgressDialog
						.show(OBDCurrentMoreInfoActivity.this, "", "正在提交数据...",
								false, true);
				break;

			// Code 19 is posted by GetActivityDatainfo after XXArrayList and xxdialogtitile are
			// set.
			case 19:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				createHDXXDialog(xxdialogtitile);
				break;

			}
		};
	};

	// 递归设置对话框中非按钮文本的字号
	private void setDialogText(View view) {

		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			int count = group.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = group.getChildAt(i);
				setDialogText(child);
			}

		} else if (view instanceof TextView) {
			TextView tv = (TextView) view;
			if (!(view instanceof Button)) {
				tv.setTextSize(15);
			}
		}

	}

	// 获取支持活动得到详细的信息
	private class GetActivityDatainfo extends Thread {
		String ObjectId;
		String pid;

		public GetActivityDatainfo(String ObjectId, String pid) {

			this.ObjectId = ObjectId;
			this.pid = pid;

		}

		@Override
		public void run() {

			mHandler.sendEmptyMessage(0);
			Bundle b = ObjectList.getHDDataInfo(ObjectId, pid);
			if (!b.getString("Result").equals("0")) {
				XXArrayList = new ArrayList<HashMap<String, Object>>();
				ArrayList<ActivityInfoParecable> arrayparecablelist = b
						.getParcelableArrayList("HDParecable");
				ActivityInfoParecable arrayparecable = null;
				for (int i = 0; i < arrayparecablelist.size(); i++) {
					arrayparecable = arrayparecablelist.get(i);
					HashMap<String, Object> arrayMap = new HashMap<String, Object>();
					arrayMap.put("pRemark", arrayparecable.pRemark);
					arrayMap.put("pValue", arrayparecable.pValue);
					arrayMap.put("pUnit", arrayparecable.pUnit);
					XXArrayList.add(arrayMap);
				}
				mHandler.sendEmptyMessage(19);
			} else {
				reason = b.getString("Reason");
				mHandler.sendEmptyMessage(1);
			}

		}

	}

	// 适配器
	private class HDBaseAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<HashMap<String, Object>> arrayList;

		public HDBaseAdapter(ArrayList<HashMap<String, Object>> arrayList,
				Context mContext) {
			this.arrayList = arrayList;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return arrayList.size();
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
				ViewGroup viewGroup) {
			final ViewHolder holder;

			// Rows are recycled with a ViewHolder in the tag. Listeners are reassigned on every
			// bind, so each one captures the current position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.hddatainfolist_items, null);
				holder.tv_ms = (TextView) convertView.findViewById(R.id.tv_ms);
				holder.cb_isXZ = (CheckBox) convertView
						.findViewById(R.id.cb_isXZ);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_ms.setText(arrayList.get(position).get("desc").toString());
			// The checked state comes from pidList, so it follows the current selection.
			holder.cb_isXZ.setChecked(pidList.contains(arrayList.get(position)
					.get("pid").toString()));
			// Tapping the text loads that item's details, and the row text becomes the detail
			// dialog title.
			holder.tv_ms.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					xxdialogtitile = holder.tv_ms.getText().toString();
					getActivityDatainfo = new GetActivityDatainfo(ObjectId,
							arrayList.get(position).get("pid").toString());
					getActivityDatainfo.start();

				}

			});
			// A CheckBox toggles itself before OnClickListener runs, so isChecked() is already the
			// new state. Unchecking removes the first matching pid and returns; checking appends
			// the pid.
			holder.cb_isXZ.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!holder.cb_isXZ.isChecked()) {
						holder.cb_isXZ.setChecked(false);
						for (int i = 0; i < pidList.size(); i++) {
							if (pidList
									.get(i)
									.equals(arrayList.get(position).get("pid")
											.toString())) {
								pidList.remove(i);
								return;
							}
						}

					} else {
						holder.cb_isXZ.setChecked(true);
						pidList.add(arrayList.get(position).get("pid")
								.toString());
					}

				}

			});

			return convertView;
		}

		public class ViewHolder {
			public TextView tv_ms;// 项目
			public CheckBox cb_isXZ;// 是否选中此项
		}

	}

}
