/*
 * Shows one device's details, lets several fields be edited, and saves the edits. Loading and
 * saving run on worker threads that call ObjectList and then post codes to the main-thread
 * handler. Code 0 opens a progress dialog, 1 closes it and fills the views from the first entry of
 * arraySheBeiData, and 2 closes it and reports the save result held in isSuccess. objectID and
 * arraySheBeiData are static, so every instance of this screen shares them and each load
 * overwrites them.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectList;
import com.android.manbu.baidu.SheBeiData;

import java.util.ArrayList;

public class SheBeiInfo extends Activity implements View.OnClickListener {
	private TextView tv_ssyh, tv_sbh, tv_ktsj, tv_fwdq;
	private EditText et_sbmc, et_sbdh, et_lxr, et_lxdh, et_remark;
	private Bundle bundle;
	private static String objectID = "";
	private static String oldObjectID = "";
	private String objectType;
	private SheBeiData sheBeiData;
	public static ArrayList<SheBeiData> arraySheBeiData;
	private ObjectList objectList;
	private getSheBeiInfoThread getsInfoThread;
	private ImageView ic_menu_refresh;
	/**
	 * Written by the update thread before it sends code 2, and read only by the handler for that
	 * code.
	 */
	private boolean isSuccess = false;
	private TextView tv_title;
	private ImageView iv_return;
	private Button btn_ok, btn_cancel;
	private updateSheBeiInfoThread uInfoThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shebeiinfo_activity);
		bundle = getIntent().getExtras();
		objectID = bundle.getString("ObjectID");
		objectType = bundle.getString("ObjectType");
		objectList = new ObjectList(sheBeiData);
		// An empty ObjectID starts no load and leaves all fields blank.
		if (!objectID.equals("")) {
			if (oldObjectID.equals(objectID)) {
				if (arraySheBeiData != null) {
					if (arraySheBeiData.size() > 0) {
						// Shows the list already held without a new load; the message is handled
						// after onCreate returns, by which time findView has set the views.
						handler.sendEmptyMessage(1);
					}
				} else {
					getsInfoThread = new getSheBeiInfoThread();
					getsInfoThread.start();
				}
			} else {
				getsInfoThread = new getSheBeiInfoThread();
				getsInfoThread.start();
			}
		}
		// Runs after the load thread starts, which works because handler messages reach the main
		// thread only after onCreate finishes.
		findView();
	}

	private void findView() {
		tv_ssyh = (TextView) findViewById(R.id.tv_ssyh);
		tv_sbh = (TextView) findViewById(R.id.tv_sbh);
		tv_ktsj = (TextView) findViewById(R.id.tv_ktsj);
		tv_fwdq = (TextView) findViewById(R.id.tv_fwdq);
		et_sbmc = (EditText) findViewById(R.id.et_sbmc);
		et_sbdh = (EditText) findViewById(R.id.et_sbdh);
		et_lxr = (EditText) findViewById(R.id.et_lxr);
		et_lxdh = (EditText) findViewById(R.id.et_lxdh);
		et_remark = (EditText) findViewById(R.id.et_remark);
		ic_menu_refresh = (ImageView) findViewById(R.id.ic_menu_refresh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		iv_return.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		ic_menu_refresh.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		tv_title.setText("设备详情");
	}

	private class getSheBeiInfoThread extends Thread {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			// Below API level 14 the getSheBeiData call is used, otherwise getSheBeiData1.
			if (NewMainActivity.sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				arraySheBeiData = objectList.getSheBeiData(objectID);
			else
				arraySheBeiData = objectList.getSheBeiData1(objectID);
			handler.sendEmptyMessage(1);
			getsInfoThread = null;
		}
	}

	private class updateSheBeiInfoThread extends Thread {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			// Sends the trimmed text of the five edit fields together with objectType; the boolean
			// reply decides which message code 2 shows.
			isSuccess = objectList.UpdateSheBeiData(objectID, et_sbmc.getText()
					.toString().trim(), objectType, et_sbdh.getText().toString()
					.trim(), et_lxr.getText().toString().trim(), et_lxdh
					.getText().toString().trim(), et_remark.getText()
					.toString().trim());
			handler.sendEmptyMessage(2);
			uInfoThread = null;
		}
	}

	private Handler handler = new Handler() {
		private ProgressDialog _proProgressDialog;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 开始获取
				_proProgressDialog = ProgressDialog
						.show(SheBeiInfo.this, getString(R.string.qsh),
								getString(R.string.zzhqmbsj), false, true);
				_proProgressDialog.setCanceledOnTouchOutside(false);
				break;
			case 1:// 获取完成
				if (_proProgressDialog != null) {
					_proProgressDialog.dismiss();
				}
				// A null or empty reply shows a load-failure toast and keeps the previous field
				// contents; only the first entry is ever shown.
				if (arraySheBeiData != null && arraySheBeiData.size() > 0) {
					tv_ssyh.setText(arraySheBeiData.get(0).belongUser);
					tv_sbh.setText(arraySheBeiData.get(0).shebeiNumber);
					tv_ktsj.setText(arraySheBeiData.get(0).createTime);
					tv_fwdq.setText(arraySheBeiData.get(0).overTime);
					et_sbmc.setText(arraySheBeiData.get(0).shebeiName);
					et_sbdh.setText(arraySheBeiData.get(0).shebeiPhone);
					et_lxr.setText(arraySheBeiData.get(0).contactMan);
					et_lxdh.setText(arraySheBeiData.get(0).contactPhone);
					et_remark.setText(arraySheBeiData.get(0).remark);
				} else {
					Toast.makeText(SheBeiInfo.this, "加载数据失败,请重试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:// 更新设备
				if (_proProgressDialog != null) {
					_proProgressDialog.dismiss();
				}
				// On success the screen closes; on failure it stays open so the edit can be
				// retried.
				if (isSuccess == true) {
					Toast.makeText(SheBeiInfo.this, "修改成功", Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {
					Toast.makeText(SheBeiInfo.this, "修改失败", Toast.LENGTH_SHORT)
							.show();
				}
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
		case R.id.btn_ok:
			// The name must be non-empty after trimming, so a value of only spaces is rejected and
			// no save starts.
			if (!et_sbmc.getText().toString().trim().equals("")) {
				uInfoThread = new updateSheBeiInfoThread();
				uInfoThread.start();
			} else {
				Toast.makeText(this, "设备名称不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ic_menu_refresh:
			// Refresh always starts a new load for the current objectID, without the checks
			// onCreate makes.
			getsInfoThread = new getSheBeiInfoThread();
			getsInfoThread.start();
			break;
		case R.id.btn_cancel:
			this.finish();
			break;
		}

	}
}
