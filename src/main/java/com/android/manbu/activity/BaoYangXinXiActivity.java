/*
 * Shows maintenance details for the vehicle in HomeActivity.mObjectData. When a vehicle is
 * selected, onCreate starts GetBaoYangXinXi. That task fetches a Bundle with
 * ObjectList.GetBaoYangJilu on a background thread, and onPostExecute copies its values into the
 * text views or toasts Reason on failure. onDestroy cancels the task and closes its dialog.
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
 * 保养信息
 *
 */
public class BaoYangXinXiActivity extends Activity implements View.OnClickListener{

	private TextView tv_title,tv_chepai,tv_dqlc,tv_sybyts,tv_sybylc,tv_scbylc,tv_scbyrq,tv_scbynr,tv_bcbyxm,tv_bcbyrq;
	private ImageView iv_return;
	/**
	 * Held so onDestroy can cancel the request and dismiss its dialog; null when no vehicle is
	 * selected.
	 */
	GetBaoYangXinXi getBaoYangXinXi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoyangxinxi_activity);
		findViewId();
		setEvents();
		// Without a selected vehicle nothing is fetched and the views keep their layout text.
		if (HomeActivity.mObjectData!=null) {
			getBaoYangXinXi=new GetBaoYangXinXi();
			getBaoYangXinXi.execute(new Void[] { null });
		}
	}
	
	private void findViewId() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("保养信息");
		tv_chepai= (TextView) findViewById(R.id.tv_chepai); 
		tv_dqlc= (TextView) findViewById(R.id.tv_dqlc); 
		tv_sybyts= (TextView) findViewById(R.id.tv_sybyts); 
		tv_sybylc= (TextView) findViewById(R.id.tv_sybylc); 
		tv_scbylc= (TextView) findViewById(R.id.tv_scbylc); 
		tv_scbyrq= (TextView) findViewById(R.id.tv_scbyrq); 
		tv_scbynr= (TextView) findViewById(R.id.tv_scbynr); 
		tv_bcbyxm= (TextView) findViewById(R.id.tv_bcbyxm); 
		tv_bcbyrq= (TextView) findViewById(R.id.tv_bcbyrq); 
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
			// cancel(false) lets the network call finish but prevents onPostExecute, so views of a
			// finished activity are left untouched.
			getBaoYangXinXi.cancel(false);
			if (getBaoYangXinXi.progressDialog != null && getBaoYangXinXi.progressDialog.isShowing()) {
				getBaoYangXinXi.progressDialog.dismiss();
			}
		}
		super.onDestroy();
	}
	
	/**
	 * 获取保养信息
	 *
	 */
	private class GetBaoYangXinXi extends AsyncTask<Void, Void, Boolean> {
		Bundle bundle;
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and cancelable with the back key only; closing it does not stop the
			// request.
			progressDialog = ProgressDialog.show(
					BaoYangXinXiActivity.this, "", "正在获取保养信息", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			bundle = ObjectList.GetBaoYangJilu(HomeActivity.mObjectData.mObjectID);
			// Any Result other than "0" is treated as success; "0" routes to the toast branch.
			return !bundle.getString("Result").equals("0");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result) {
				// Keys map to views as VehicleNum→tv_chepai, Mileage→tv_dqlc,
				// RemainderDays→tv_sybyts, RemainderMileage→tv_sybylc, LastMileage→tv_scbylc,
				// LastDate→tv_scbyrq, LastMaintainItems→tv_scbynr, MaintainItems→tv_bcbyxm and
				// MaintainDate→tv_bcbyrq.
				tv_chepai.setText(bundle.get("VehicleNum").toString());
				tv_dqlc.setText(bundle.get("Mileage").toString());
				tv_sybyts.setText(bundle.get("RemainderDays").toString());
				tv_sybylc.setText(bundle.get("RemainderMileage").toString());
				tv_scbylc.setText(bundle.get("LastMileage").toString());
				tv_scbyrq.setText(bundle.get("LastDate").toString());
				tv_scbynr.setText(bundle.get("LastMaintainItems").toString());
				tv_bcbyxm.setText(bundle.get("MaintainItems").toString());
				tv_bcbyrq.setText(bundle.get("MaintainDate").toString());
			} else {
				Toast.makeText(BaoYangXinXiActivity.this, bundle.getString("Reason"),Toast.LENGTH_SHORT).show();
			}
		}
	}
}
