/*
 * Shows the insurance record of the vehicle held in HomeActivity.mObjectData. onCreate binds the
 * text views and wires the back button. Only when that shared object is set does it start
 * GetBaoYangXinXi, which fetches a Bundle through ObjectList.GetBaoXianJiLu on a background thread
 * and then either fills the views or toasts the returned reason. onDestroy cancels the task and
 * closes its dialog, so no callback writes to a finished screen.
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
 * 保险记录信息
 *
 */
public class BaoXianJiLuActivity extends Activity implements View.OnClickListener{

	private TextView tv_title,tv_vehiclenum,tv_mileage,tv_lastdate,tv_remainderdays,tv_insureBillCode,tv_insureCompany,tv_claimname,tv_claimtel,tv_starttime,tv_stoptime;
	private ImageView iv_return;
	/**
	 * Kept so onDestroy can cancel the request and reach its progress dialog; stays null when no
	 * vehicle is selected.
	 */
	GetBaoYangXinXi getBaoYangXinXi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoxianjilu_activity);
		findViewId();
		setEvents();
		// With no selected vehicle no request is made, and the views keep whatever the layout
		// gives them.
		if (HomeActivity.mObjectData!=null) {
			getBaoYangXinXi=new GetBaoYangXinXi();
			getBaoYangXinXi.execute(new Void[] { null });
		}
	}
	
	private void findViewId() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("保险记录");
		tv_vehiclenum= (TextView) findViewById(R.id.tv_vehiclenum); 
		tv_mileage= (TextView) findViewById(R.id.tv_mileage); 
		tv_lastdate= (TextView) findViewById(R.id.tv_lastdate); 
		tv_remainderdays= (TextView) findViewById(R.id.tv_remainderdays); 
		tv_insureBillCode= (TextView) findViewById(R.id.tv_insureBillCode); 
		tv_insureCompany= (TextView) findViewById(R.id.tv_insureCompany); 
		tv_claimname= (TextView) findViewById(R.id.tv_claimname); 
		tv_claimtel= (TextView) findViewById(R.id.tv_claimtel); 
		tv_starttime= (TextView) findViewById(R.id.tv_starttime); 
		tv_stoptime= (TextView) findViewById(R.id.tv_stoptime); 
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
			// cancel(false) does not interrupt a running network call, but AsyncTask then skips
			// onPostExecute, so the views are not updated after the activity is gone.
			getBaoYangXinXi.cancel(false);
			if (getBaoYangXinXi.progressDialog != null && getBaoYangXinXi.progressDialog.isShowing()) {
				getBaoYangXinXi.progressDialog.dismiss();
			}
		}
		super.onDestroy();
	}
	
	/**
	 * 获取保险记录
	 *
	 */
	private class GetBaoYangXinXi extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Written on the background thread in doInBackground and read in onPostExecute, which
		 * AsyncTask runs only after doInBackground has returned.
		 */
		Bundle bundle;
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and can be closed with the back key but not by tapping
			// outside; closing it does not cancel the task.
			progressDialog = ProgressDialog.show(
					BaoXianJiLuActivity.this, "", "正在获取保养信息", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			bundle = ObjectList.GetBaoXianJiLu(HomeActivity.mObjectData.mObjectID);
			// Any Result other than "0" counts as success, e.g. "1" fills the views, while "0"
			// shows the Reason string in a toast.
			return !bundle.getString("Result").equals("0");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result) {
				// Values are read with get().toString(), so non-string entries such as a numeric
				// Mileage still display as text.
				tv_vehiclenum.setText(bundle.get("VehicleNum").toString());
				tv_mileage.setText(bundle.get("Mileage").toString());
				tv_lastdate.setText(bundle.get("LastDate").toString());
				tv_remainderdays.setText(bundle.get("RemainderDays").toString());
				tv_insureBillCode.setText(bundle.get("InsureBillCode").toString());
				tv_insureCompany.setText(bundle.get("InsureCompany").toString());
				tv_claimname.setText(bundle.get("ClaimName").toString());
				tv_claimtel.setText(bundle.get("ClaimTel").toString());
				tv_starttime.setText(bundle.get("StartTime").toString());
				tv_stoptime.setText(bundle.get("StopTime").toString());
			} else {
				Toast.makeText(BaoXianJiLuActivity.this, bundle.getString("Reason"),Toast.LENGTH_SHORT).show();
			}
		}
	}
}
