package com.android.manbu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.prilalio.posonline.baidu.service.Network;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 意见反馈：把填写的内容提交给平台
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {
	private ImageView iv_return;
	private TextView tv_titile;
	private EditText et_feedback;
	private Button btn_submit;
	private ProgressDialog progressDialog;
	private String result = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_titile = (TextView) findViewById(R.id.tv_title);
		tv_titile.setText("意见反馈");
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		btn_submit = (Button) findViewById(R.id.btn_sb_info);
		iv_return.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_sb_info:
			String content = et_feedback.getText().toString().trim();
			if (content.equals("")) {
				Toast.makeText(FeedBackActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			} else {
				progressDialog = ProgressDialog.show(FeedBackActivity.this, null,
						"正在提交...", false, true);
				new SendFeedBack(content).start();
			}
			break;
		}
	}

	/**
	 * 提交反馈的线程
	 */
	private class SendFeedBack extends Thread {
		private String content;

		public SendFeedBack(String content) {
			this.content = content;
		}

		@Override
		public void run() {
			Bundle bundle = sendFeedBack(content);
			result = bundle.getString("Reason");
			if (bundle.getString("Result").equals("0")) {
				mHandler.sendEmptyMessage(0);
			} else {
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * POST PATH+"2/FeedBack.aspx?UserName=..&Pwd=.."，表单 fun=1、UserID、Content，
	 * 返回 {"MG":[{"Status":[{"Result":"1","Reason":"..."}]}]}，Result为"0"表示失败
	 */
	private Bundle sendFeedBack(String content) {
		Bundle bundle = new Bundle();
		String url = String.format("%s2/FeedBack.aspx?%s", Network.PATH,
				NewMainActivity.getUserAndPwd());
		HashMap<String, Object> paramsitems = new HashMap<String, Object>();
		paramsitems.put("fun", 1);
		paramsitems.put("UserID", NewMainActivity.getUserID());
		paramsitems.put("Content", content);
		InputStream inputStream = Network.postResponse(url, paramsitems);
		try {
			if (inputStream != null) {
				String json = ObjectList.inputStreamTOString(inputStream, "UTF-8");
				try {
					JSONObject mag_jo = (JSONObject) new JSONTokener(json).nextValue();
					JSONArray mg_ja = mag_jo.getJSONArray("MG");
					JSONObject mg_jo = (JSONObject) mg_ja.opt(0);
					JSONArray status_ja = mg_jo.getJSONArray("Status");
					JSONObject status_jo = (JSONObject) status_ja.opt(0);
					bundle.putString("Result", status_jo.getString("Result"));
					bundle.putString("Reason", status_jo.getString("Reason"));
				} catch (JSONException e) {
					e.printStackTrace();
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		} finally {
			Network.clean();
		}
		return bundle;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				Toast.makeText(FeedBackActivity.this, result, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(FeedBackActivity.this, "提交成功，谢谢您的反馈", Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	};
}
