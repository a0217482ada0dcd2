/*
 * Shows the annual-inspection record for the vehicle in HomeActivity.mObjectData. onCreate starts
 * GetBaoYangXinXi only when a vehicle is selected. The task calls ObjectList.GetBaoXianNianJian
 * off the main thread, and onPostExecute then either fills the views or toasts the returned
 * Reason. onDestroy cancels the task and dismisses its dialog.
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

/**
 * 年检记录信息
 *
 */
public class BaoXianNianJianActivity extends Activity implements View.OnClickListener{

	private TextView tv_title,tv_vehiclenum,tv_mileage,tv_remainderdays,tv_lastdate,tv_inspectdate;
	private ImageView iv_return;
	/**
	 * Kept for onDestroy; stays null when no vehicle was selected, so no request runs.
	 */
	GetBaoYangXinXi getBaoYangXinXi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoxiannianjian_activity);
		findViewId();
		setEvents();
		if (HomeActivity.mObjectData!=null) {
			getBaoYangXinXi=new GetBaoYangXinXi();
			getBaoYangXinXi.execute(new Void[] { null });
		}
	}
	
	private void findViewId() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("年检记录");
		tv_vehiclenum= (TextView) findViewById(R.id.tv_vehiclenum); 
		tv_mileage= (TextView) findViewById(R.id.tv_mileage); 
		tv_remainderdays= (TextView) findViewById(R.id.tv_remainderdays); 
		tv_lastdate= (TextView) findViewById(R.id.tv_lastdate); 
		tv_inspectdate= (TextView) findViewById(R.id.tv_inspectdate); 
	}

	private void setEvents() {
		iv_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_return:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (getBaoYangXinXi != null) {
			// With cancel(false) the request is not interrupted, but onPostExecute is skipped, so
			// a destroyed activity's views are never written.
			getBaoYangXinXi.cancel(false);
			if (getBaoYangXinXi.progressDialog != null && getBaoYangXinXi.progressDialog.isShowing()) {
				getBaoYangXinXi.progressDialog.dismiss();
			}
		}
		super.onDestroy();
	}
	
	/**
	 * 获取年检记录
	 *
	 */
	private class GetBaoYangXinXi extends AsyncTask<Void, Void, Boolean> {
		Bundle bundle;
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Can be closed with the back key but not by an outside tap; dismissing it leaves the
			// task running.
			progressDialog = ProgressDialog.show(
					BaoXianNianJianActivity.this, "", "正在获取保养信息", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs on a background thread; the result Bundle is kept in a field for onPostExecute
			// to read.
			bundle = ObjectList.GetBaoXianNianJian(HomeActivity.mObjectData.mObjectID);
			// Success is any Result except "0"; on "0" the Reason string is shown instead.
			return !bundle.getString("Result").equals("0");
		}	

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result) {
				// Four keys are read here: VehicleNum, RemainderDays, LastDate and InspectDate.
				tv_vehiclenum.setText(bundle.get("VehicleNum").toString());
				tv_remainderdays.setText(bundle.get("RemainderDays").toString());
				tv_lastdate.setText(bundle.get("LastDate").toString());
				tv_inspectdate.setText(bundle.get("InspectDate").toString());
			} else {
				Toast.makeText(BaoXianNianJianActivity.this, bundle.getString("Reason"),Toast.LENGTH_SHORT).show();
			}
		}
	}
}
