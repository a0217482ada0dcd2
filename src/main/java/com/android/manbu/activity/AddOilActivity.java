/*
 * Records one refuelling entry for a vehicle, either creating a new row or editing an existing one
 * through TongJiInfoHelper. onCreate binds the views, fills in the current date and time, builds
 * the plate and fuel-type lists, and loads the record named by the intent's "ID" extra unless that
 * extra is a single space. Saving checks the plate, the amount and the total in that order. It
 * then copies every field into the shared tongJiInfo object, writes it, remembers the plate in the
 * "CARNUM" preferences and opens OilConsumptionActivity. The helper is opened and closed around
 * each database use.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectData;
import com.android.manbu.baidu.ObjectList;
import com.prilalio.posonline.baidu.service.TongJiInfo;
import com.prilalio.posonline.baidu.service.TongJiInfoHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AddOilActivity extends Activity implements View.OnClickListener{
	//定义下拉按钮
	private Button btn_dropdown;
	//定义加油油品下拉框
	private Spinner sp_oil_stype;
	//定义过去车辆的车牌号
	private AutoCompleteTextView sp_carNum;
	//定义上次公里数
	private TextView et_last_milage;
	//定义本次公里数
	private EditText et_milage;
	//定义加油金额
	private EditText et_oilmoney;
	//定义加油时间
	private EditText et_oildate;
	//定义加油时分
	private EditText et_oiltime;
	//定义加油单价
	private EditText et_price;
	//定义加油总
	private EditText et_total;
	//定义加油站
	private EditText et_addoilstation;
	//定义备注
	private EditText et_beizhu;
	//定义单选按钮
	private RadioButton  cb_oil_man , cb_oildeng_run;
	//定义保存按钮
	private Button btn_baocun;
	//定义取消按钮
	private Button btn_quxiao;
	//定义选择日期
	private static final int DATE_DIALOG = 0; 
	//定义选择时间
	private static final int TIME_DIALOG = 1; 
	/**
	 * Calendar read in onCreateDialog to seed the starting date or time of the picker.
	 */
	private Calendar c = null;  
	//定义显示返回的ImageView
	private ImageView iv_return;
	//定义加油油品种类
	private static final String[] oil_stype_array = { "90号汽油", "93号汽油","97号汽油","0号柴油","90号乙醇汽油","93号乙醇汽油","97号乙醇汽油" };
	//定义动态下拉列表
	private ArrayAdapter<String> adapter;
	//定义是否是修改加油纪录
	private static boolean isAddOrUpdate = false;
	//定义修改ID
	private String updateId = "";
	//获取定位信息
	private static ArrayList<ObjectData> mObjects;
	//定义定位车辆名称列表
	private ArrayList<String> arraylist;
	//定义车辆里程公里数
	private static String[] mileage;
	//定义添加加油记录数据库帮助类
	private TongJiInfoHelper tongjiInfoHelper;
	//定义GPS加油记录实例
	private TongJiInfo tongJiInfo;
	//定义保存过的车牌号码
	private SharedPreferences sp;
	/**
	 * Editor for sp, used to append each newly saved plate to the "chepainum" string.
	 */
	private SharedPreferences.Editor editor;
	//定义Title
	private TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addoil_activity);
		// Views must be bound before getDate writes into the date and time fields, and init
		// creates tongjiInfoHelper, which getDorpDownData needs.
		findViewID();
		getDate();
		init();
		getDorpDownData();
		//根据ID来判断是修改还是添加加油纪录
		updateId = getIntent().getExtras().getString("ID");
		// A single space as the ID means add mode; any other value is the key of the record to
		// edit, so the extras bundle must be present and hold "ID".
		if(!updateId.equals(" ")){
			isAddOrUpdate = true;
			btn_baocun.setText("修改");
			tongjiInfoHelper.open();
			ArrayList<TongJiInfo> xiugailist =  tongjiInfoHelper.getTongJiXiuGaiInfos(updateId);
			if(xiugailist.size() > 0){
				sp_carNum.setText(xiugailist.get(0).getCarNum());
				et_oilmoney.setText(xiugailist.get(0).getOilMoney());
				// The save step stores the time as date and time joined by one space, so index 0
				// is the date and index 1 the time.
				et_oildate.setText(xiugailist.get(0).getAddOilTime().split(" ")[0]);
				et_oiltime.setText(xiugailist.get(0).getAddOilTime().split(" ")[1]);
				et_price.setText(xiugailist.get(0).getOilPrice());
				et_total.setText(xiugailist.get(0).getOilTotal());
				et_milage.setText(xiugailist.get(0).getCarMileage());
				// A flag of "1" checks cb_oil_man and any other value checks cb_oildeng_run,
				// matching the "1"/"2" written on save.
				if(xiugailist.get(0).getIsOilNum().equals("1")){
					cb_oil_man.setChecked(true);
				}else{
					cb_oildeng_run.setChecked(true);
				}
				et_addoilstation.setText(xiugailist.get(0).getAddOilStation());
				et_beizhu.setText(xiugailist.get(0).getOilBeiZhu());
				// Selects the index whose label equals the stored fuel type; if none matches, the
				// spinner keeps its first item.
				for(int i = 0 , count1 = oil_stype_array.length ; i < count1 ;i++){
					if(xiugailist.get(0).getOilStype().equals(oil_stype_array[i])){
						sp_oil_stype.setSelection(i);
					}
				}
			}
			tongjiInfoHelper.close();
		}else{
			isAddOrUpdate = false;
		}
		// The listener is attached only after the form is filled, so setting the plate in edit
		// mode does not trigger textChangeValue and the last-mileage field stays empty.
		setEvent();
	}
	/**
	 * 获取当前的日期、时间
	 */
	private void getDate(){
		Date date = new Date();//取时间
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");//年:月:日
		et_oildate.setText(dateformat.format(date));
		SimpleDateFormat dateformat1 = new SimpleDateFormat("HH:mm");//时:分
		et_oiltime.setText(dateformat1.format(date));  
	}
	/**
	 * 加载控件
	 */
	private void findViewID(){
		sp_carNum = (AutoCompleteTextView)findViewById(R.id.sp_carNum);
		sp_oil_stype = (Spinner)findViewById(R.id.sp_oil_stype);
		et_last_milage = (TextView)findViewById(R.id.et_last_milage);
		et_milage = (EditText)findViewById(R.id.et_milage);
		et_oilmoney = (EditText)findViewById(R.id.et_oilmoney);
		et_oildate = (EditText)findViewById(R.id.et_oildate);
		et_oiltime = (EditText)findViewById(R.id.et_oiltime);
		et_price = (EditText)findViewById(R.id.et_price);
		et_total = (EditText)findViewById(R.id.et_total);
		et_addoilstation = (EditText)findViewById(R.id.et_addoilstation);
		et_beizhu = (EditText)findViewById(R.id.et_beizhu);
		cb_oil_man = (RadioButton)findViewById(R.id.cb_oil_man);
		cb_oildeng_run = (RadioButton)findViewById(R.id.cb_oildeng_run);
		btn_baocun = (Button)findViewById(R.id.btn_baocun);
		btn_quxiao = (Button)findViewById(R.id.btn_quxiao);
		iv_return = (ImageView)findViewById(R.id.iv_return);
		btn_dropdown = (Button)findViewById(R.id.btn_dropdown);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("添加加油记录");
		// The date and time fields open pickers on tap instead of taking typed input.
		iv_return.setOnClickListener(this);
		btn_dropdown.setOnClickListener(this);
		btn_baocun.setOnClickListener(this);
		btn_quxiao.setOnClickListener(this);
		et_oildate.setOnClickListener(this);
		et_oiltime.setOnClickListener(this);
	}
	/**
	 * 初始化一些加载
	 */
	private void init(){
		// Private preferences file holding the "chepainum" list of plates saved from this screen.
		sp = this.getSharedPreferences("CARNUM", Context.MODE_PRIVATE);
		editor = sp.edit();
		tongjiInfoHelper = new TongJiInfoHelper(getApplicationContext());
		tongJiInfo = new TongJiInfo();
		// Vehicle names and mileages come from the shared ObjectList.mObjects; when it is null,
		// arraylist stays null and no adapter is built for it.
		if(ObjectList.mObjects != null){
			mObjects = ObjectList.mObjects;
			arraylist = new ArrayList<String>();
			mileage = new String[mObjects.size()];
			for (int i = 0 , count = mObjects.size() ; i < count; i++) {
				arraylist.add(mObjects.get(i).mObjectName);
				mileage[i] = mObjects.get(i).mMileage;
			}
		}
		//如果有车辆的车牌纪录就生成下拉列表适配器
		if(arraylist != null){
			adapter = new ArrayAdapter<String>(getBaseContext(),android.R.layout.simple_spinner_item, arraylist);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		}
		// Spinner positions follow the order of oil_stype_array, which onCreate relies on to
		// restore a stored type.
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getBaseContext(),
				android.R.layout.simple_spinner_item, oil_stype_array);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//往spinner中加入adapter1
		sp_oil_stype.setAdapter(adapter1);
	}
	/**
	 * 获取数据库有没有曾经填过的车牌号码
	 */
	private void getDorpDownData(){
		tongjiInfoHelper.open();
		ArrayList<TongJiInfo> arrayList = tongjiInfoHelper.getTongJiInfos();
		if(arrayList != null){
			ArrayList<String> ChePaiNum = new ArrayList<String>();
			for(int i = 0 , count = arrayList.size() ; i < count ; i++){
				// Duplicates are dropped while keeping the order in which plates first appear,
				// e.g. records with plates [A, B, A] give suggestions [A, B].
				if(!ChePaiNum.contains(arrayList.get(i).getCarNum())){
					ChePaiNum.add(arrayList.get(i).getCarNum());
				}
			}
			// Suggestions come from past refuel records, not from the located vehicles read in
			// init.
			ArrayAdapter<String>adapter = new ArrayAdapter<String>(AddOilActivity.this, 
					android.R.layout.simple_dropdown_item_1line, ChePaiNum);  
			sp_carNum.setAdapter(adapter);  
		}
		tongjiInfoHelper.close();
	}
	/**
	 * 监听事件 
	 */
	private void setEvent(){
		sp_carNum.addTextChangedListener(new TextWatcher() {  
			public void onTextChanged(CharSequence s, int start, int before,  
					int count) {  
			}  
			public void beforeTextChanged(CharSequence s, int start, int count,  
					int after) {  
			}  
			// Runs after every edit of the plate text, so each keystroke re-reads all records.
			public void afterTextChanged(Editable s) {  
				textChangeValue(sp_carNum.getText().toString());
			}  
		});  
	}
	/**
	 * 判断sp_carNum中的值是否存在在数据库中，是否有曾经的加油记录
	 * @param chepaiNum
	 */
	private void textChangeValue(String chepaiNum){
		tongjiInfoHelper.open();
		ArrayList<TongJiInfo> tArrayList = tongjiInfoHelper.getTongJiInfos();
		// Cleared first so that a plate with no history shows no previous mileage.
		et_last_milage.setText("");
		if(tArrayList != null){
			// Every record is scanned; when several match, the last one in the order returned by
			// getTongJiInfos sets the value.
			for(int i = 0 , count = tArrayList.size() ; i < count ; i++){
				String num = tArrayList.get(i).getCarNum();
				if(chepaiNum.equals(num)){
					et_last_milage.setText(tArrayList.get(i).getCarMileage());
				}
			}
		}
		tongjiInfoHelper.close();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_return : finish();
			break;
		case R.id.btn_dropdown : sp_carNum.showDropDown();
			break;
		case R.id.et_oildate : showDialog(DATE_DIALOG);
			break;
		case R.id.et_oiltime : showDialog(TIME_DIALOG);
			break;
		case R.id.btn_baocun : 
			// The helper is opened before validation; the branches that follow update or create
			// close it.
			tongjiInfoHelper.open();
			//判断车牌号码
			if(!sp_carNum.getText().toString().equals("")){
				tongJiInfo.setCarNum(sp_carNum.getText().toString());
				//判断金额
				if(!et_oilmoney.getText().toString().equals("")){
					tongJiInfo.setOilMoney(et_oilmoney.getText().toString());
					//设置时间
					tongJiInfo.setAddOilTime(et_oildate.getText().toString()+" "+et_oiltime.getText().toString());
					tongJiInfo.setOilPrice(et_price.getText().toString());
					//判断总量
					if(!et_total.getText().toString().equals("")){
						tongJiInfo.setOilTotal(et_total.getText().toString());
						// The fuel-gauge choice is stored as "1" for cb_oil_man and "2" otherwise.
						if(cb_oil_man.isChecked()){
							tongJiInfo.setIsOilNum("1");
						}else{
							tongJiInfo.setIsOilNum("2");
						}
						tongJiInfo.setOilStype(sp_oil_stype.getSelectedItem().toString());
						tongJiInfo.setAddOilStation(et_addoilstation.getText().toString());
						tongJiInfo.setOilBeiZhu(et_beizhu.getText().toString());
						//判断是否是修改保存还是添加保存
						if(isAddOrUpdate){
							tongJiInfo.setId(updateId);
							tongJiInfo.setCarMileage(et_milage.getText().toString());
							if(tongjiInfoHelper.update(tongJiInfo)){
								tongjiInfoHelper.close();
								// Saved plates are kept as one string with each plate followed by
								// "/", e.g. "A1/B2/" splits to [A1, B2]; an absent key splits to a
								// single space, so no plate matches.
								String[] num = sp.getString("chepainum", " /").split("/");
								if(!num.equals(" ")){
									boolean isHave = false;
									for(int i = 0 , countnum = num.length ; i < countnum ; i++){
										if (num[i].equals(sp_carNum.getText().toString())){
											isHave = true;
										}
									}
									if(isHave == false){
										// The plate is appended only when no split entry equals
										// it; with the key absent the base is the empty string, so
										// the first write is the plate plus "/", and adding C3 to
										// "A1/B2/" gives "A1/B2/C3/".
										editor.putString("chepainum", sp.getString("chepainum", "")+
												sp_carNum.getText().toString()+"/");	
										editor.commit();
									}
								}
								Toast.makeText(AddOilActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
								// After a successful write the list screen opens and this one
								// finishes.
								Intent intent = new Intent(getApplicationContext(), OilConsumptionActivity.class);
								startActivity(intent);
								finish();
							}else{
								tongjiInfoHelper.close();
								Toast.makeText(AddOilActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
							}
						}else{
							//判断里程
							if(!et_last_milage.getText().toString().equals("")
									&& !et_milage.getText().toString().equals("")
									&& Double.parseDouble(et_milage.getText().toString())
									< Double.parseDouble(et_last_milage.getText().toString())){
								Toast.makeText(AddOilActivity.this, "里程读数不能小于上次里程读数", Toast.LENGTH_SHORT).show();
							}else{
								tongJiInfo.setCarMileage(et_milage.getText().toString());
								// create reports failure as -1; any other value counts as success.
								if(tongjiInfoHelper.create(tongJiInfo) != -1){
									tongjiInfoHelper.close();
									String[] num = sp.getString("chepainum", " /").split("/");
									if(!num.equals(" ")){
										boolean isHave = false;
										for(int i = 0 , countnum = num.length ; i < countnum ; i++){
											if (num[i].equals(sp_carNum.getText().toString())){
												isHave = true;
											}
										}
										if(isHave == false){
											editor.putString("chepainum", sp.getString("chepainum", "")+
													sp_carNum.getText().toString()+"/");	
											editor.commit();
										}
									}
									Toast.makeText(AddOilActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(getApplicationContext(), OilConsumptionActivity.class);
									startActivity(intent);
									finish();
								}else{
									tongjiInfoHelper.close();
									Toast.makeText(AddOilActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}else{
						Toast.makeText(AddOilActivity.this, "请输入加油总量", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(AddOilActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(AddOilActivity.this, "请输入车牌号码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_quxiao : finish();
			break;
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id)  
		{
			// 获取日期回调
			case DATE_DIALOG :  
				// showDialog builds a managed dialog once per id, so the starting value is taken
				// when the picker is first opened.
				c = Calendar.getInstance();
				dialog = new DatePickerDialog(
					this,
					new DatePickerDialog.OnDateSetListener()  
					{  
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth)  
						{
							String month_str;
							// The month arrives zero-based, so 1 is added before padding, e.g.
							// month 2 and day 5 give "-03-05", matching the yyyy-MM-dd text from
							// getDate.
							if(month + 1 < 10){
								month_str = "0"+(month + 1);
							}else{
								month_str = ""+(month + 1);
							}
							String dayOfMonth_str;
							if(dayOfMonth < 10){
								dayOfMonth_str = "0"+dayOfMonth;
							}else{
								dayOfMonth_str = ""+dayOfMonth;
							}
							et_oildate.setText((new StringBuilder()).append(year).append("-") //year,month,day是选择的日期
									.append(month_str).append("-")
									.append(dayOfMonth_str));
						}
					},
					c.get(Calendar.YEAR), // 传入年份
					c.get(Calendar.MONTH), // 传入月份
					c.get(Calendar.DAY_OF_MONTH) // 传入天数
					);
				break;
			// 获取时间回调
			case TIME_DIALOG :
				c = Calendar.getInstance();
				dialog = new TimePickerDialog(this,new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Writes zero-padded 24-hour text, e.g. hour 9 and minute 5 give "09:05",
						// the same HH:mm form getDate writes, even though the dialog is created
						// with its 24-hour view off.
						et_oiltime.setText(String.format("%02d:%02d", hourOfDay, minute));
					}
					}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
				break;
			}
			return dialog;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper in case the activity ends while it is still open.
		tongjiInfoHelper.close();
	}
}
