/*
 * Lets the user book a service appointment for the vehicle chosen on the home screen. The screen
 * shows that vehicle's name, a store name field, five radio buttons for the service kind and a
 * date that defaults to today and is changed through a date picker. On submit, an AsyncTask sends
 * the vehicle id, store, service code and date to ObjectList.startYuYue, then closes the screen on
 * success or shows the returned reason.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class YuYueActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	private RadioButton rb_weixiu,rb_baoyang,rb_baoxian,rb_nianshen,rb_other;
	/**
	 * et_time is a TextView, not an editor: taps open the date picker and it holds the chosen date
	 * as yyyy-MM-dd.
	 */
	private TextView tv_objectname,et_time;
	private EditText et_store;
	private ImageView iv_return;
	private TextView tv_title;
	private SimpleDateFormat sdf;
	private Calendar c;
	private Dialog mdialog;
	private Button btn_yjyy;
	private ProgressDialog progressDialog;
	/**
	 * Written in doInBackground only when the server reports failure, and read by onPostExecute
	 * for the failure toast.
	 */
	private String reason;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyue_activity);
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		c = Calendar.getInstance();
		findViewId();
		setEvents();
	}
	private void findViewId(){
		iv_return= (ImageView)findViewById(R.id.iv_return);
		tv_title=(TextView)findViewById(R.id.tv_title);
		btn_yjyy = (Button)findViewById(R.id.btn_yjyy);
		tv_title.setText("服务预约");
		tv_objectname=(TextView)findViewById(R.id.tv_objectname);
		et_store=(EditText)findViewById(R.id.et_store);
		rb_weixiu=(RadioButton)findViewById(R.id.rb_weixiu);
		rb_baoyang=(RadioButton)findViewById(R.id.rb_baoyang);
		rb_baoxian=(RadioButton)findViewById(R.id.rb_baoxian);
		rb_nianshen=(RadioButton)findViewById(R.id.rb_nianshen);
		rb_other=(RadioButton)findViewById(R.id.rb_other);
		et_time=(TextView)findViewById(R.id.et_time);
		et_time.setText(sdf.format(new Date()));
		// Without a selected vehicle the label shows an unknown-vehicle text, and submission is
		// refused later in onClick.
		if (HomeActivity.mObjectData!=null) {
			tv_objectname.setText(HomeActivity.mObjectData.mObjectName);
		}else{
			tv_objectname.setText("车辆未知");
		}
	}
	private void setEvents(){
		iv_return.setOnClickListener(this);
		btn_yjyy.setOnClickListener(this);
		et_time.setOnClickListener(this);
		rb_weixiu.setOnCheckedChangeListener(this);
		rb_baoyang.setOnCheckedChangeListener(this);
		rb_baoxian.setOnCheckedChangeListener(this);
		rb_nianshen.setOnCheckedChangeListener(this);
		rb_other.setOnCheckedChangeListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.et_time:
			showRQDialog();
			break;
		case R.id.btn_yjyy:
			// Only an exactly empty store name is rejected, so spaces pass the check.
			if (et_store.getText().toString().equals("")) {
				Toast.makeText(YuYueActivity.this, "4S店名称不能为空", Toast.LENGTH_SHORT).show();
			}else if(HomeActivity.mObjectData!=null){
				asyncTaskYuYue=new AsyncTaskYuYue();
				asyncTaskYuYue.execute((Void)null);	
			}else {
				Toast.makeText(YuYueActivity.this, "未选择车辆，请选择完车辆后再进行预约", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are ignored, so the unchecking done by setNoFocus does nothing here.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rb_weixiu:
				// Clears all five buttons and then re-checks the tapped one, so the buttons act as
				// one exclusive group.
				setNoFocus();
				rb_weixiu.setChecked(true);
				break;
			case R.id.rb_baoyang:
				setNoFocus();
				rb_baoyang.setChecked(true);
				break;
			case R.id.rb_baoxian:
				setNoFocus();
				rb_baoxian.setChecked(true);
				break;
			case R.id.rb_nianshen:
				setNoFocus();
				rb_nianshen.setChecked(true);
				break;
			case R.id.rb_other:
				setNoFocus();
				rb_other.setChecked(true);
				break;
				
			default:
				break;
			}
		}
	}
	
	private void setNoFocus(){
		rb_weixiu.setChecked(false);
		rb_baoyang.setChecked(false);
		rb_baoxian.setChecked(false);
		rb_nianshen.setChecked(false);
		rb_other.setChecked(false);
	}
	
	private void showRQDialog() {
		// Dialog id 0 is the only id onCreateDialog builds; the activity caches it after the first
		// time.
		showDialog(0);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		mdialog = null;
		switch (id) {
		case 0:
			mdialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							String month="";
							// monthOfYear counts from zero, so it is shifted by one and
							// zero-padded: index 2 with day 5 gives "-03-05".
							if(monthOfYear+1>9){
								month=(monthOfYear+1)+"";
							}else{
								month="0"+(monthOfYear+1);
							}
							String day="";
							if (dayOfMonth>9) {
								day=dayOfMonth+"";
							}else{
								day="0"+dayOfMonth;
							}
							et_time.setText(year + "-"
											+ month + "-"
											+ day);
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;
		}
		return mdialog;
	}
	AsyncTaskYuYue asyncTaskYuYue;
	private class AsyncTaskYuYue extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog can be cancelled, but cancelling it does not cancel the task.
			progressDialog = ProgressDialog.show(YuYueActivity.this,"", "正在提交数据...",
					true, true);
			progressDialog.show();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			String type="";
			if (rb_weixiu.isChecked()) {
				type="1";
			}else if(rb_baoyang.isChecked()){
				type="2";
			}else if(rb_baoxian.isChecked()){
				type="3";
				
			}else if(rb_nianshen.isChecked()){
				type="4";
			}else{
				// Codes: rb_weixiu 1, rb_baoyang 2, rb_baoxian 3, rb_nianshen 4; rb_other or no
				// selection sends 0.
				type="0";
			}
			Bundle  bundl=ObjectList.startYuYue(HomeActivity.mObjectData.mObjectID,et_store.getText().toString(),type,et_time.getText().toString());
			Boolean b;
			// A "Result" of "0" counts as failure and takes the message from "Reason"; any other
			// value counts as success.
			if (bundl.getString("Result").toString().equals("0")) {
				 reason = bundl.getString("Reason").toString();
					b=false;
			}else{
				 b=true;
			 }
			
			return b;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			 if (progressDialog != null) {
				progressDialog.dismiss();
			 }
			if (result) {
				 Toast.makeText(YuYueActivity.this, "预约成功", Toast.LENGTH_SHORT).show();
				 // The screen closes only on success, so after a failure the user can edit the
				 // form and submit again.
				 finish();
			}else {
				 Toast.makeText(YuYueActivity.this, reason, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
