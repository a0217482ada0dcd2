/*
 * Shows the details of one reservation record. onCreate reads the "id" extra from the launching
 * intent and starts a GetYuYueInfo task. The task shows a progress dialog, fetches a Bundle
 * through ObjectList.GetYuYueInfo off the UI thread, then either fills seven text views or toasts
 * the server's reason. The task and the activity share the progressDialog and reason fields, and
 * onDestroy cancels the task and dismisses the dialog so neither outlives the screen.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectList;

public class YuYueJiLuActivity extends Activity{
	private TextView tv_title;
	private ImageView iv_return;
	
	ProgressDialog progressDialog;
	
	private TextView tv_vehiclenum;
	private TextView tv_yydh;
	private TextView tv_yyzt;
	private TextView tv_yy4sd;
	private TextView tv_fwlx;
	private TextView tv_yysj;
	private TextView tv_tjz;
	
	GetYuYueInfo getYuYueInfo;
	
	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute; it stays empty
	 * unless the server reports failure.
	 */
	String reason = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyuejilu_activity);
		findViewId();
		
		// With no extras at all, no request is made and only a toast appears; if extras exist,
		// they must hold an "id" entry, or get returns null and toString throws.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			getYuYueInfo = new GetYuYueInfo();
			getYuYueInfo.execute(bundle.get("id").toString());
		} else {
			Toast.makeText(YuYueJiLuActivity.this, "未能获取到预约编号", Toast.LENGTH_SHORT).show();
		}
		
		
	}
	
	private void findViewId(){
		tv_title=(TextView) findViewById(R.id.tv_title);
		iv_return=(ImageView) findViewById(R.id.iv_return);
		
		tv_vehiclenum=(TextView) findViewById(R.id.tv_vehiclenum);
		tv_yydh=(TextView) findViewById(R.id.tv_yydh);
		tv_yyzt=(TextView) findViewById(R.id.tv_yyzt);
		tv_yy4sd=(TextView) findViewById(R.id.tv_yy4sd);
		tv_fwlx=(TextView) findViewById(R.id.tv_fwlx);
		tv_yysj=(TextView) findViewById(R.id.tv_yysj);
		tv_tjz=(TextView) findViewById(R.id.tv_tjz);
		
		
		tv_title.setText("预约详情");
		iv_return.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				YuYueJiLuActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// cancel(false) lets a running doInBackground finish, but AsyncTask then skips
		// onPostExecute, so views of a destroyed activity are not touched.
		if (getYuYueInfo != null) {
			getYuYueInfo.cancel(false);
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	private class GetYuYueInfo extends AsyncTask<String, Void, Boolean> {
		Bundle bundle;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The last argument makes the dialog cancelable with the back key, while the next line
			// stops taps outside it from closing it; closing the dialog does not stop the task.
			progressDialog = ProgressDialog.show(YuYueJiLuActivity.this, "", "正在获取数据...", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = true;
			// The returned Bundle is kept in the field so onPostExecute can read it on the UI
			// thread; a "Result" of "0" marks failure.
			bundle = ObjectList.GetYuYueInfo(params[0]);

			if (bundle.getString("Result").equals("0")) {
				reason = bundle.getString("Reason");
				result = false;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();// 隐藏dialog的显示
			}
			if (result) {
				// On success, every key read here must be present, or get returns null and
				// toString throws.
				tv_vehiclenum.setText(bundle.get("VehicleNum").toString());
				tv_yydh.setText(bundle.get("ReserveNo").toString());
				tv_yyzt.setText(bundle.get("ReserveStatus").toString()); 
				tv_yy4sd.setText(bundle.get("ReservePlace").toString());
				tv_fwlx.setText(bundle.get("ReserveService").toString());
				// Shows the text before the first space, so "x y" shows "x"; a value of only
				// spaces splits to an empty array, which the length check skips.
				if (bundle.get("ReserveTime").toString().split(" ").length > 0){
					tv_yysj.setText(bundle.get("ReserveTime").toString().split(" ")[0]);
				}
				tv_tjz.setText(bundle.get("SubmitUser").toString());
			} else{
				Toast.makeText(YuYueJiLuActivity.this, reason, Toast.LENGTH_SHORT).show();
			}
		}

	}
}
