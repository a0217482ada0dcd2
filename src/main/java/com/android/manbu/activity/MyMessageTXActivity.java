/*
 * Shows the title and text of a pushed message, read from the extras cn.jpush.android.TITLE and
 * cn.jpush.android.MESSAGE, in two text fields. The back icon is the only control and simply
 * closes the screen.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.manbu.R;

public class MyMessageTXActivity extends Activity implements View.OnClickListener{
	private ImageView iv_return;
	private TextView tv_titile;
	private EditText et_titile, et_content;
	private Bundle bundle;
	/**
	 * These empty defaults are what the fields show when the activity starts without extras.
	 */
	private String titile = "", content = "";
	@SuppressWarnings("unused")
	private String result;
	public String agree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_messagetx_activity);
		findViewID();
		setEvents();
		// 接收上个界面传来的 参数
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Bundle.getString returns null for a missing key, which then replaces the empty
			// default.
			titile = extras.getString("cn.jpush.android.TITLE");
			content = extras.getString("cn.jpush.android.MESSAGE");
		}
		et_titile.setText(titile);
		et_content.setText(content);
	}

	private void findViewID() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_titile = (TextView) findViewById(R.id.tv_title);
		tv_titile.setText("消息详情");
		et_titile = (EditText) findViewById(R.id.et_titile);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	private void setEvents() {
		iv_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		default:
			break;
		}
	}
}
