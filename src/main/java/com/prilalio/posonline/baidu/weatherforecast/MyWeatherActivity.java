/*
 * Fetches a three-day weather forecast for a saved city over SOAP and shows it on screen.
 * onCreate, onNewIntent and the refresh icon read the city from the "cityname" preferences and
 * start an UpdateTianQiData thread; with no saved city the user is sent to AddCityActivity
 * instead. The thread sends message 1 to open a progress dialog, then calls getWeather, whose
 * parseWeather copies response properties into the str_* fields. It then sends message 0, and the
 * handler writes those fields into the views. The str_* fields and cityName are the state shared
 * between the worker thread and the handler.
 */
package com.prilalio.posonline.baidu.weatherforecast;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 使用WS查询
 */

public class MyWeatherActivity extends Activity implements View.OnClickListener {

	private static final String NAMESPACE = "http://WebXml.com.cn/";
	private static String URL = "http://www.webxml.com.cn/webservices/weatherwebservice.asmx";
	private static final String METHOD_NAME = "getWeatherbyCityName";
	private static String SOAP_ACTION = "http://WebXml.com.cn/"
			+ METHOD_NAME;
	private View relativelayout_contentall;
	private TextView tv_city_name;
	private TextView tv_city_tempretrue_min;
	private TextView tv_city_tempretrue_max;
	private TextView tv_city_tianqi;
	private TextView tv_city_fengxiang;
	private TextView tv_city_xczf;
	private TextView tv_city_date;
	private TextView tv_city_updatedate;
	private TextView tv_date2;
	private TextView tv_tempretrue2;
	private TextView tv_tianqi2;
	private TextView tv_date3;
	private TextView tv_tempretrue3;
	private TextView tv_tianqi3;
	private ImageView iv_city_tianqi;
	private ImageView iv_city_tianqi2;
	private ImageView iv_city_tianqi3;

	private String weatherToday;
	/**
	 * Starts empty, and the handler treats empty as a failed load; parseWeather sets it only after
	 * a response arrives.
	 */
	private String str_city_name = "";
	private String str_city_tempretrue_min;
	private String str_city_tempretrue_max;
	private String str_city_tianqi;
	private String str_city_fengxiang;
	private String str_city_xichezhishu;
	private String str_city_date;
	private String str_city_updatedate;
	private String str_iv_city_tianqi;
	private ImageView iv_return;
	private ImageView iv_shuaxin_tianqi;
	private Intent intent;
	private TextView tv_detail;
	private TextView tv_detailinfo;
	private ImageView iv_set_city;
	private SharedPreferences spf;
	private UpdateTianQiData updateThread;
	private Button okButton;
	private SoapObject detail;
	private String str_iv_city_tianqi2;
	private String str_date2;
	private String str_tempretrue2;
	private String str_tianqi2;
	private String str_iv_city_tianqi3;
	private String str_date3;
	private String str_tempretrue3;
	private String str_tianqi3;

	/**
	 * Set on the UI thread just before each worker starts, then read by the worker in getWeather
	 * and parseWeather.
	 */
	private String cityName = "";

	private Handler mHandler = new Handler() {
		// Kept across messages so that message 0 can dismiss the dialog that message 1 opened.
		ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Not indeterminate and cancelable, so the back key can close it even though
				// touches outside cannot.
				progressDialog = ProgressDialog.show(MyWeatherActivity.this,
						"请稍后", "正在加载天气数据", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;

			case 0:
				// If no dialog was ever shown, message 0 changes nothing on screen.
				if (progressDialog != null) {
					progressDialog.dismiss();
					// 解析后的正确数据写在UI控件上
					tv_city_name.setText(str_city_name);
					tv_city_tempretrue_min.setText(str_city_tempretrue_min);
					tv_city_tempretrue_max.setText(str_city_tempretrue_max);
					tv_city_tianqi.setText(str_city_tianqi);
					tv_city_fengxiang.setText(str_city_fengxiang);
					tv_city_xczf.setText(str_city_xichezhishu);
					tv_city_date.setText(str_city_date);
					tv_city_updatedate.setText(str_city_updatedate);

					// The icon name from the response is turned into a drawable id; unknown names
					// fall back to a_0.
					iv_city_tianqi.setImageResource(getImageByName(str_iv_city_tianqi));
					tv_date2.setText(str_date2);
					iv_city_tianqi2.setImageResource(getImageByName(str_iv_city_tianqi2));
					tv_tempretrue2.setText(str_tempretrue2);
					tv_tianqi2.setText(str_tianqi2);

					tv_date3.setText(str_date3);
					iv_city_tianqi3.setImageResource(getImageByName(str_iv_city_tianqi3));
					tv_tempretrue3.setText(str_tempretrue3);
					tv_tianqi3.setText(str_tianqi3);

					// A name left empty means no response was parsed, so the content stays hidden
					// and a toast is shown.
					if (!str_city_name.equals("")) {
						// 设置显示控件
						relativelayout_contentall.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(MyWeatherActivity.this, "天气信息加载失败,请重试。",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myweather_activity);
		intent = new Intent();
		findViewID();
		// The preferences file and the key are both "cityname"; the "深圳" default cannot apply here
		// because contains is checked first.
		spf = getSharedPreferences("cityname", Context.MODE_PRIVATE);
		if (spf.contains("cityname")) {
			// 请求服务器天气信息
			cityName = spf.getString("cityname", "深圳");
			updateThread = new UpdateTianQiData();
			updateThread.start();
		} else {
			// With no saved city the user must pick one first, so this activity finishes after
			// opening AddCityActivity.
			intent.setClass(MyWeatherActivity.this, AddCityActivity.class);
			relativelayout_contentall.setVisibility(View.VISIBLE);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Intent intent1 = new Intent();
		// Looks up the views and registers the click listeners again before reloading.
		findViewID();
		spf = getSharedPreferences("cityname", Context.MODE_PRIVATE);
		if (spf.contains("cityname")) {
			// 请求服务器天气信息
			cityName = spf.getString("cityname", "深圳");
			updateThread = new UpdateTianQiData();
			updateThread.start();
		} else {
			intent1.setClass(MyWeatherActivity.this, AddCityActivity.class);
			startActivity(intent1);
			relativelayout_contentall.setVisibility(View.VISIBLE);
			finish();
		}
		super.onNewIntent(intent1);
	}

	/**
	 * Must run after setContentView, or every lookup returns null; it also makes the three
	 * title-bar icons call onClick.
	 */
	private void findViewID() {
		// 标题栏ID
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_shuaxin_tianqi = (ImageView) findViewById(R.id.iv_shuaxin_tianqi);
		// 正文内容部分
		relativelayout_contentall = findViewById(R.id.relativelayout_contentall);
		iv_set_city = (ImageView) findViewById(R.id.iv_set_city);
		tv_city_name = (TextView) findViewById(R.id.tv_city_name);
		tv_city_xczf = (TextView) findViewById(R.id.tv_city_xczf);
		tv_city_tempretrue_min = (TextView) findViewById(R.id.tv_city_tempretrue_min);
		tv_city_tempretrue_max = (TextView) findViewById(R.id.tv_city_tempretrue_max);
		tv_city_tianqi = (TextView) findViewById(R.id.tv_city_tianqi);
		tv_city_fengxiang = (TextView) findViewById(R.id.tv_city_fengxiang);
		tv_city_date = (TextView) findViewById(R.id.tv_city_date);
		tv_city_updatedate = (TextView) findViewById(R.id.tv_city_updatedate);
		tv_date2 = (TextView) findViewById(R.id.tv_date2);
		tv_tempretrue2 = (TextView) findViewById(R.id.tv_tempretrue2);
		tv_tianqi2 = (TextView) findViewById(R.id.tv_tianqi2);
		tv_date3 = (TextView) findViewById(R.id.tv_date3);
		tv_tempretrue3 = (TextView) findViewById(R.id.tv_tempretrue3);
		tv_tianqi3 = (TextView) findViewById(R.id.tv_tianqi3);
		
		iv_city_tianqi = (ImageView) findViewById(R.id.iv_city_tianqi);
		iv_city_tianqi2 = (ImageView) findViewById(R.id.iv_city_tianqi2);
		iv_city_tianqi3 = (ImageView) findViewById(R.id.iv_city_tianqi3);

		iv_return.setOnClickListener(this);
		iv_shuaxin_tianqi.setOnClickListener(this);
		iv_set_city.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			MyWeatherActivity.this.finish();
			break;
		case R.id.iv_set_city:
			// Reuses the Intent created in onCreate.
			intent.setClass(MyWeatherActivity.this, AddCityActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_shuaxin_tianqi:
			// Rereads the preference so that a city changed in AddCityActivity is picked up; "深圳"
			// is used if the key is missing.
			cityName = spf.getString("cityname", "深圳");
			updateThread = new UpdateTianQiData();
			updateThread.start();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a SOAP 1.1 request with the single parameter theCityName. dotNet is set so ksoap2
	 * writes the parameters the way .NET services expect. Any exception is printed and swallowed,
	 * so the str_* fields keep their earlier values and the worker still sends message 0.
	 */
	public void getWeather(String cityName) {
		try {
			System.out.println("rpc------");
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			System.out.println("rpc" + rpc);
			System.out.println("cityName is " + cityName);
			rpc.addProperty("theCityName", cityName);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;

			envelope.setOutputSoapObject(rpc);

			HttpTransportSE ht = new HttpTransportSE(URL);
			ht.debug = true;

			ht.call(SOAP_ACTION, envelope);

			// The response is read as a SoapObject whose properties are then taken by position.
			detail = (SoapObject) envelope.getResponse();
			parseWeather(detail);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads properties by fixed position: 4 update time, 5 "min/max" temperature, 6 "date
	 * weather", 7 wind, 9 icon file, 11 index text; 12 to 16 and 17 to 21 hold the same kinds of
	 * data for the next two days.
	 */
	private void parseWeather(final SoapObject detail)
			throws UnsupportedEncodingException {
		// 解析当天天气信息
		String date = detail.getProperty(6).toString();
		str_city_name = cityName;
		// For example "10℃/18℃" gives min "10℃" and max "18℃"; a value without "/" throws, and
		// getWeather catches it.
		String[] qiwen = detail.getProperty(5).toString().split("/");
		str_city_tempretrue_min = qiwen[0];
		str_city_tempretrue_max = qiwen[1];
		// The date property is space-separated: for "A B", A is the date and B the weather text.
		str_city_tianqi = date.split(" ")[1];
		// The "a_" prefix makes a file name like "1.gif" into "a_1.gif", which getImageByName
		// reduces to the drawable name "a_1".
		str_iv_city_tianqi = "a_" + detail.getProperty(9).toString();
		str_city_fengxiang = detail.getProperty(7).toString();
		// The text is split into sentences on "。". The car-wash search runs only for more than
		// five sentences; otherwise the field keeps its earlier value.
		String[] production = detail.getProperty(11).toString().split("。");
		String washCar;

		if (production.length > 5) {
			for (int i = 0; i < production.length; i++) {
				// Only the first clause before "，" is checked. startsWith at offset 1 and
				// substring(1) skip one leading character, so "X洗车指数..." is stored as "洗车指数...".
				washCar = production[i].split("，")[0];
				if (washCar.startsWith("洗车指数", 1)) {
					str_city_xichezhishu = washCar.substring(1,
							washCar.length());
					break;
				}else if(i==production.length-1){
					str_city_xichezhishu = "暂无记录";
				}
			}
		} 
		str_city_date = date.split(" ")[0];
		str_city_updatedate = detail.getProperty(4).toString();

		// Day two uses 13 for date and weather, 16 for the icon and 12 for the temperature.
		date = detail.getProperty(13).toString();
		str_date2 = date.split(" ")[0];
		str_iv_city_tianqi2 = "a_" + detail.getProperty(16).toString();
		str_tempretrue2 = detail.getProperty(12).toString();
		str_tianqi2 = date.split(" ")[1];

		// Day three uses 18 for date and weather, 21 for the icon and 17 for the temperature.
		date = detail.getProperty(18).toString();
		str_date3 = date.split(" ")[0];
		str_iv_city_tianqi3 = "a_" + detail.getProperty(21).toString();
		str_tempretrue3 = detail.getProperty(17).toString();
		str_tianqi3 = date.split(" ")[1];

	}

	private class UpdateTianQiData extends Thread {

		@Override
		public void run() {
			// mHandler was created on the UI thread, so both messages below are handled there. The
			// order of the two messages brackets the network call with showing and dismissing the
			// dialog.
			Looper.prepare();
			mHandler.sendEmptyMessage(1);
			getWeather(cityName);
			mHandler.sendEmptyMessage(0);
			// Quitting before loop makes loop return at once, so run goes on to clear
			// updateThread.
			Looper.myLooper().quit();
			Looper.loop();
			updateThread = null;
		}
	}

	/**
	 * Drops the last four characters (an extension like ".gif") and looks up the matching
	 * R.drawable field by reflection. A null name becomes "", which is not found. A non-null name
	 * needs at least four characters for substring.
	 */
	private int getImageByName(String imagename) {
		String images = "";
		if (imagename != null) {
			// 去掉文件扩展名,得到资源名
			images = imagename.substring(0, imagename.length() - 4);
		}

		Class drawable = R.drawable.class;
		Field field = null;
		int r_id = 0;
		try {
			field = drawable.getField(images);
			// The field is static, so the argument passed to getInt is ignored.
			r_id = field.getInt(field.getName());
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// An id of 0 means the lookup failed, so the default icon a_0 is used.
		if (r_id == 0) {
			r_id = R.drawable.a_0;
		}
		return r_id;
	}

}
