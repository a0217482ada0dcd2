/*
 * Shows one user's details for the uHoldID passed in the intent and saves the edited contact,
 * phone and address. getUserInfoThread loads the record off the main thread into arrayUserData,
 * and updateUserInfoThread sends the edits through UpdateUserData. Both post to a handler that
 * shows progress on 0, fills the form from the first record on 1 and reports the save on 2. userId
 * comes only from a loaded record, so a save uses whatever the last load set.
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

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectList;
import com.android.manbu.baidu.UserData;

import java.util.ArrayList;

public class UserUpdateInfoActivity extends Activity implements View.OnClickListener {

	private TextView tv_userName, tv_userTitle, tv_loginName, tv_parentName,
			tv_title;
	private ImageView iv_return, ic_menu_refresh;
	private String holdid;
	private UserData userinfo;
	private ObjectList objectList;
	/**
	 * Set by message 1 from the loaded record and sent with every update; it stays null until a
	 * load returns data.
	 */
	private String userId;

	private ArrayList<UserData> arrayUserData;

	private EditText et_lxr, et_lxphone, et_adress;

	private Button btn_ok, btn_cancel;

	/**
	 * Written by the update thread before it posts message 2, which reads it on the main thread.
	 */
	private boolean isSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_activity);
		// Reads the extra that UserManagerActivity's row tap puts under this same key.
		holdid = getIntent().getExtras().getString("uHoldID");
		objectList = new ObjectList(userinfo);
		findViewID();

		userInfoThread = new getUserInfoThread();
		userInfoThread.start();
	}

	private void findViewID() {
		tv_userName = (TextView) findViewById(R.id.tv_userName);
		tv_userTitle = (TextView) findViewById(R.id.tv_userTitle);
		tv_loginName = (TextView) findViewById(R.id.tv_loginName);
		tv_parentName = (TextView) findViewById(R.id.tv_parentName);
		tv_title = (TextView) findViewById(R.id.tv_title);

		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);

		et_lxr = (EditText) findViewById(R.id.et_lxr);
		et_lxphone = (EditText) findViewById(R.id.et_lxphone);
		et_adress = (EditText) findViewById(R.id.et_adress);

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);

		ic_menu_refresh = (ImageView) findViewById(R.id.ic_menu_refresh);

		iv_return.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		ic_menu_refresh.setOnClickListener(this);

		tv_title.setText("用户详情");
	}

	private getUserInfoThread userInfoThread;
	private updateUserInfoThread uInfoThread;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		case R.id.btn_ok:
			uInfoThread = new updateUserInfoThread();
			uInfoThread.start();
			break;

		case R.id.ic_menu_refresh:
			userInfoThread = new getUserInfoThread();
			userInfoThread.start();
			break;

		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	private Handler handler = new Handler() {

		private ProgressDialog _proProgressDialog;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				_proProgressDialog = ProgressDialog.show(
						UserUpdateInfoActivity.this, getString(R.string.qsh),
						getString(R.string.zzhqmbsj), false, true);
				_proProgressDialog.setCanceledOnTouchOutside(false);
				break;

			case 1:
				if (_proProgressDialog != null) {
					_proProgressDialog.dismiss();
				}
				// Only the first record is shown; a null or empty result leaves the form as it was
				// and shows a toast.
				if (arrayUserData != null && arrayUserData.size() > 0) {
					tv_userName.setText(arrayUserData.get(0).uName);
					tv_userTitle.setText(arrayUserData.get(0).uUserTitle);
					tv_loginName.setText(arrayUserData.get(0).uUserName);
					userId = arrayUserData.get(0).uUserID;
					tv_parentName.setText(arrayUserData.get(0).uParentName);
					et_lxr.setText(arrayUserData.get(0).uContacter);
					et_lxphone.setText(arrayUserData.get(0).uContacterPhone);
					et_adress.setText(arrayUserData.get(0).uAdress);
				} else {
					NewMainActivity.showToast("加载数据失败,请重试");
				}
				break;
			case 2:
				if (_proProgressDialog != null) {
					_proProgressDialog.dismiss();
				}

				// A successful save closes the screen; a failed one keeps the edits for another
				// try.
				if (isSuccess) {
					NewMainActivity.showToast("修改成功");
					finish();
				} else {
					NewMainActivity.showToast("修改失败");
				}
				break;
			}
		}
	};

	private class getUserInfoThread extends Thread {

		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			// Same version split as the list screen: below API 14 getUserInfoData, otherwise
			// getUserInfoData1.
			if (NewMainActivity.sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				arrayUserData = objectList
						.getUserInfoData(holdid);
			} else {
				arrayUserData = objectList
						.getUserInfoData1(holdid);
			}
			// Message 1 is sent whether or not data came back; the handler chooses between filling
			// the form and the toast.
			handler.sendEmptyMessage(1);

			userInfoThread = null;
		}
	}

	private class updateUserInfoThread extends Thread {

		@Override
		public void run() {
			handler.sendEmptyMessage(0);

			// Text fields are trimmed before sending; holdid and userId identify the record to
			// change.
			isSuccess = objectList.UpdateUserData(
					holdid,
					userId,
					et_lxr.getText().toString().trim(),
					et_lxphone.getText().toString().trim(),
					et_adress.getText().toString().trim());
			handler.sendEmptyMessage(2);
			uInfoThread = null;
		}

	}
}
