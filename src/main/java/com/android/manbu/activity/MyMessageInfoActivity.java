/*
 * Shows one friend message in two text fields and lets the user agree to it or refuse it. onCreate
 * reads the message fields from the launching intent's extras and disables both buttons when the
 * incoming state is "2" or "3". A button press starts a DoMessageThread carrying "1" for agree or
 * "0" for refuse. That thread reports to mHandler, which first shows a progress dialog. On success
 * it returns the chosen state to the caller through setResult and closes; on failure it shows the
 * reason in a toast and stays open.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

public class MyMessageInfoActivity extends Activity implements View.OnClickListener{
	private ImageView iv_return;
	private TextView  tv_titile;
	
	private EditText  et_titile,et_content;
	
	private Bundle bundle;
	/**
	 * state defaults to empty, so without extras the check in onCreate takes the else branch and
	 * both buttons stay enabled.
	 */
	private String name="",content="",time,state="";
	private Button btn_agree,btn_refuse;
	
	private String frindId,result;
	public String agree;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_messageinfo_activity);
		findViewID();
		setEvents();
		//接收上个界面传来的  参数
		Bundle extras = getIntent().getExtras();
		if (extras!=null) {
			name=extras.get("name").toString();
			content=extras.get("content").toString();
			time=extras.get("time").toString();
			frindId=extras.get("frindId").toString();
			state=extras.get("state").toString();
		}
		// States "2" and "3" disable both buttons; any other value, including the empty default,
		// leaves them enabled.
		if (state.equals("2")||state.equals("3")) {
			btn_agree.setEnabled(false);
			btn_refuse.setEnabled(false);
		}else {
			btn_agree.setEnabled(true);
			btn_refuse.setEnabled(true);
		}
		et_titile.setText(name);
		et_content.setText(content);
		
	}

	private void findViewID() {
		iv_return=(ImageView) findViewById(R.id.iv_return);	
		tv_titile=(TextView) findViewById(R.id.tv_title);
		tv_titile.setText("消息详情");
		et_titile=(EditText) findViewById(R.id.et_titile);
		et_content=(EditText) findViewById(R.id.et_content);
		btn_agree=(Button) findViewById(R.id.btn_agree);
		
		
		btn_refuse=(Button) findViewById(R.id.btn_refuse);
		

	}

	private void setEvents() {
		iv_return.setOnClickListener(this);
		btn_agree.setOnClickListener(this);
		btn_refuse.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_refuse:
			DoMessageThread doRefuseMessageThread=new DoMessageThread("0");
			doRefuseMessageThread.start();
			break;
		case R.id.btn_agree:
			DoMessageThread doAgreeMessageThread=new DoMessageThread("1");
			doAgreeMessageThread.start();
			break;

		default:
			break;
		}
	}
	// 处理消息的异步线程
	private class DoMessageThread extends Thread {
		/**
		 * Shadows the activity's state field: this is the answer being sent ("1" agree, "0"
		 * refuse), not the state read from the intent.
		 */
		private String state;

		public DoMessageThread(String state) {
			this.state = state;
		}

		@Override
		public void run() {
			// Sent first so the progress dialog is up before the blocking network call. mHandler
			// was created on the main thread, so the dialog is shown there.
			mHandler.sendEmptyMessage(0);
			Bundle bundle = ObjectList.doMessageListByObjectID(NewMainActivity.getUserObjectId(),frindId, state);
			if (bundle != null) {
				String re = bundle.get("Result").toString();
				if (re.equals("1")) {
					// On Result "1" the handler gets the server's Reason text together with the
					// answer sent. It toasts the first and returns the second to the caller.
					mHandler.obtainMessage(1, new String[]{bundle.getString("Reason"), state}).sendToTarget();
				} else {
					mHandler.obtainMessage(2, bundle.getString("Reason")).sendToTarget();
				}
			}else {
				// A null bundle is reported as a connection failure through the same what-2 path
				// as a server refusal.
				mHandler.obtainMessage(2, "连接失败").sendToTarget();
			}
		}

	}

	/**
	 * what 0 opens the dialog, 1 handles success with a String[]{reason, state}, and 2 handles
	 * failure with a String message. The dialog is kept in a field so cases 1 and 2 can dismiss
	 * it.
	 */
	private Handler mHandler = new Handler() {
		ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(MyMessageInfoActivity.this, "",
						"正在加载数据...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 1:
				String[] reply = (String[]) msg.obj;
				result = reply[0];
				agree = reply[1];
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(),
						result, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(MyMessageInfoActivity.this,MyMessageActivity.class);
				intent.putExtra("state",agree);
				// The caller reads the new state from the "state" extra.
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 2:
				result = (String) msg.obj;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(),
						result, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
}
