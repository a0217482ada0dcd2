/*
 * Shows the details of one acceptance record for a reservation, using the same flow as the
 * reservation detail screen. The "id" extra is sent to ObjectList.GetYuYueShouLiInfo by a
 * background task, and the result fills six text views plus a status label mapped from a numeric
 * code. The task sets the static isShuaxin flag after a successful load. onDestroy cancels the
 * task and dismisses the shared progress dialog.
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

public class YuYueShouLiJiLuActivity extends Activity{
	private TextView tv_title;
	private ImageView iv_return;
	
	ProgressDialog progressDialog;
	
	private TextView tv_vehiclenum;
	private TextView tv_yydh;
	private TextView tv_yysj;
	private TextView tv_slz;
	private TextView tv_slsj;
	private TextView tv_slnr;
	private TextView tv_yyzt;
	
	/**
	 * Public and static, so it is visible outside this screen; this class sets it to true after a
	 * successful load and never resets it.
	 */
	public static boolean isShuaxin = false;
	GetYuYueInfo getYuYueInfo;
	
	String reason = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyueshoulijilu_activity);
		findViewId();
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			getYuYueInfo = new GetYuYueInfo();
			// Requires an "id" entry in the extras; a missing one makes get return null and
			// toString throw.
			getYuYueInfo.execute(bundle.get("id").toString());
		} else {
			Toast.makeText(YuYueShouLiJiLuActivity.this, "未能获取到预约编号", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void findViewId(){
		tv_title=(TextView) findViewById(R.id.tv_title);
		iv_return=(ImageView) findViewById(R.id.iv_return);
		
		tv_vehiclenum=(TextView) findViewById(R.id.tv_vehiclenum);
		tv_yydh=(TextView) findViewById(R.id.tv_yydh);
		tv_yysj=(TextView) findViewById(R.id.tv_yysj);
		tv_slz=(TextView) findViewById(R.id.tv_slz);
		tv_slsj=(TextView) findViewById(R.id.tv_slsj);
		tv_slnr=(TextView) findViewById(R.id.tv_slnr);
		tv_yyzt=(TextView) findViewById(R.id.tv_yyzt);
		
		tv_title.setText("受理记录详情");
		iv_return.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				YuYueShouLiJiLuActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// With cancel(false) AsyncTask skips onPostExecute, so the flag and views below are left
		// alone after destruction.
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
			progressDialog = ProgressDialog.show(YuYueShouLiJiLuActivity.this, "", "正在获取数据...", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = true;
			bundle = ObjectList.GetYuYueShouLiInfo(params[0]);

			// A "Result" of "0" means failure; "Reason" is kept for the toast in onPostExecute.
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
				// Set before the views are filled, so it is true even if a missing key below
				// throws.
				isShuaxin = true;
				tv_vehiclenum.setText(bundle.get("VehicleNum").toString());
				tv_yydh.setText(bundle.get("ReserveNo").toString());
				// Keeps the text before the first space, so "x y" shows "x"; a value of only
				// spaces gives an empty array and leaves the view unchanged.
				if (bundle.get("ReserveTime").toString().split(" ").length > 0){
					tv_yysj.setText(bundle.get("ReserveTime").toString().split(" ")[0]);
				}
				tv_slz.setText(bundle.get("AcceptedUser").toString());
				tv_slsj.setText(bundle.get("AcceptedTime").toString());
				tv_slnr.setText(bundle.get("AcceptedContent").toString());
				
				// rsstate defaults to 0, so a non-numeric "AcceptedState" such as "abc" is caught
				// and shown as "未受理".
				int rsstate = 0;
				String state = "";
				try {
					rsstate = Integer.parseInt(bundle.get("AcceptedState").toString());
		        } catch (NumberFormatException e) 
		        {
		        	e.printStackTrace(); 
		        }
		        //受理记录状态（状态：0:未受理 1:已应约 2:已过期 3:已受理 4:未应约
				switch (rsstate) {
				case 0:
					state = "未受理";
					break;
				case 1:
					state = "已应约";
					break;
				case 2:
					state = "已过期";
					break;
				case 3:
					state = "已受理";
					break;
				case 4:
					state = "未应约";
					break;
				// Codes outside 0 to 4, such as 7, leave state empty, which blanks the status
				// view.
				default:
					break;
				}
				tv_yyzt.setText(state);
			} else{
				Toast.makeText(YuYueShouLiJiLuActivity.this, reason, Toast.LENGTH_SHORT).show();
			}
		}

	}
}
