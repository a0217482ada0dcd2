/*
 * Shows the details of one message. onCreate reads the "title" and "recid" extras and starts
 * GetXiaoXiInfo, which fetches the record through ObjectList.GetXiaoXiInfo off the UI thread. The
 * thread signals mHandler with code 0 to show a progress dialog, code 1 to show the failure text
 * kept in reason, and code 2 to carry the fetched Bundle, whose fields fill the four text views.
 * Without extras nothing is fetched.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectList;

public class GetMessageInfoActivity extends Activity {
	private TextView tv_type;
	private TextView tv_cotent;
	private TextView tv_remark;
	private TextView tv_time;
	
	private ImageView iv_return;
	private TextView tv_titile;
	private String title;
	/**
	 * Written by the worker thread before it sends code 1, and read by the handler for the toast.
	 */
	private String reason = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getmessageinfo_activity);
		findViewId();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			title = bundle.getString("title");
			GetXiaoXiInfo getXiaoXiInfo = new GetXiaoXiInfo(bundle.getString("recid"));
			getXiaoXiInfo.start();
		}
	}

	private void findViewId() {
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_cotent = (TextView) findViewById(R.id.tv_cotent);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_time = (TextView) findViewById(R.id.tv_time);
		
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_titile = (TextView) findViewById(R.id.tv_title);
		
		tv_titile.setText("消息详情");
		
		iv_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GetMessageInfoActivity.this.finish();
			}
		});
	}
	
	/**
	 * The progress dialog from code 0 is dismissed by either result code; the null checks cover a
	 * result that arrives first.
	 */
	public Handler mHandler = new Handler() {
		ProgressDialog progressDialog;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(GetMessageInfoActivity.this, "",
						"正在获取数据...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(GetMessageInfoActivity.this, reason, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Bundle bundle = msg.getData();
				if(bundle != null){
					tv_time.setText(bundle.getString("OperTime"));
					int msgtype = 0;
					try {
						// A missing or non-numeric MsgType throws here, leaving 0 and the "other"
						// label. For example "3" shows the vehicle alarm label, while 8 or more
						// falls to default, which is also "other".
						msgtype = Integer.parseInt(bundle.getString("MsgType"));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					
					switch (msgtype) {
					case 0:
						tv_type.setText("其他");
						break;
					case 1:
						tv_type.setText("设备故障提醒");
						break;
					case 2:
						tv_type.setText("报警提醒");
						break;
					case 3:
						tv_type.setText("车辆报警提醒");
						break;
					case 4:
						tv_type.setText("促销信息广告");
						break;
					case 5:
						tv_type.setText("通知过保");
						break;
					case 6:
						tv_type.setText("通知年检");
						break;
					case 7:
						tv_type.setText("通知续保");
						break;
					
					default:
						tv_type.setText("其他");
						break;
					}
					tv_cotent.setText(bundle.getString("MsgContent"));
					tv_remark.setText(bundle.getString("Remark"));
				}
				break;
			}
		}
	};
	
	private class GetXiaoXiInfo extends Thread{
		private String rectid = "";
		public GetXiaoXiInfo(String rectid) {
			this.rectid = rectid;
		}
		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
			Bundle getXiaoXiInfo = ObjectList.GetXiaoXiInfo(rectid);
			// A Result of "0" is taken as failure; any other value sends the whole Bundle on as
			// message data.
			if(getXiaoXiInfo.getString("Result").equals("0")){
				// 先保存原因，再通知界面显示
				reason = getXiaoXiInfo.getString("Reason");
				mHandler.sendEmptyMessage(1);
			}else{
				Message msg = new Message();
				msg.what = 2;
				msg.setData(getXiaoXiInfo);
				mHandler.sendMessage(msg);
			}
		}
	}
}
