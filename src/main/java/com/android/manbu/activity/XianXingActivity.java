/*
 * Shows a per-city table of restricted licence-plate end digits, plus the pairs that apply today
 * and tomorrow. onCreate binds the views, wires the back icon, reads the city from the launching
 * intent's extras and sets the two day names, then xianXing fills the digit views and a rules text
 * for the four cities it knows. Day matching compares the strings from HomeActivity.getWeekOfDate
 * with the weekDays array, so both must use the same names.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.manbu.R;

import java.util.Date;

public class XianXingActivity extends Activity {

	private TextView tv_tweek, tv_txxhm, tv_mweek, tv_mxxhm, tv_first,
			tv_second, tv_three;
	private TextView tv_four, tv_five, tv_titile;
	private EditText et_xxgz;
	private ImageView iv_return;
	private String city;
	/**
	 * Indexed Sunday = 0 to Saturday = 6; getMingTian and xianXing both depend on this order when
	 * they step to the next day or pick a branch.
	 */
	String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	/**
	 * Captured once in onCreate, so today and tomorrow are both worked out from the moment the
	 * screen opened and are not refreshed later.
	 */
	private Date date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xianxing_activity);

		date = new Date();

		// Views must be bound first, since setEvents, init and xianXing all call methods on these
		// fields.
		findViewId();
		setEvents();
		init();
		// Runs after init because it branches on city, which init sets from the extras.
		xianXing();

	}

	private void findViewId() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_titile = (TextView) findViewById(R.id.tv_title);
		tv_tweek = (TextView) findViewById(R.id.tv_tweek);
		tv_txxhm = (TextView) findViewById(R.id.tv_txxhm);
		tv_mweek = (TextView) findViewById(R.id.tv_mweek);
		tv_mxxhm = (TextView) findViewById(R.id.tv_mxxhm);
		tv_first = (TextView) findViewById(R.id.tv_first);
		tv_second = (TextView) findViewById(R.id.tv_second);
		tv_three = (TextView) findViewById(R.id.tv_three);
		tv_four = (TextView) findViewById(R.id.tv_four);
		tv_five = (TextView) findViewById(R.id.tv_five);
		et_xxgz = (EditText) findViewById(R.id.et_xxgz);
	}

	private void setEvents() {
		iv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XianXingActivity.this.finish();
			}
		});
	}

	private void init() {
		// The city extra is the only input; when there are no extras the title is left unchanged
		// and city stays null.
		Bundle b=getIntent().getExtras();
		if(b!=null){
			city=b.getString("city");
			tv_titile.setText(city+"尾号限行");
		}
		
		tv_tweek.setText(HomeActivity.getWeekOfDate(date));
		tv_mweek.setText(getMingTian());

	}

	// Returns the name of the day after today
	private String getMingTian() {
		// If today's name matches no entry, week stays 0 and the result is weekDays[1].
		int week = 0;
		for (int i = 0; i < 7; i++) {
			if (HomeActivity.getWeekOfDate(date).equals(weekDays[i])) {
				week = i;
				break;
			}
		}
		week++;
		// The modulo wraps Saturday to Sunday: index 6 becomes 7, and 7 % 7 = 0 gives weekDays[0].
		return weekDays[week % 7];
	}

	// Fills in the plate restrictions for the city; false if the city is not supported
	private boolean xianXing() {
			
		// Each city sets five fixed digit pairs, then picks today and tomorrow by weekday. Monday
		// to Thursday show consecutive pairs, Friday has no restriction tomorrow, Saturday has
		// none on either day, and the final else shows none today and Monday's pair tomorrow.
		if (city.equals("北京")) {
			tv_first.setText("5 and 0");
			tv_second.setText("1 and 6");
			tv_three.setText("2 and 7");
			tv_four.setText("3 and 8");
			tv_five.setText("4 and 9");

			if (HomeActivity.getWeekOfDate(date).equals(weekDays[1])) {

				tv_txxhm.setText("5 and 0");
				tv_mxxhm.setText("1 and 6");

			} else if (HomeActivity.getWeekOfDate(date).equals(weekDays[2])) {

				tv_txxhm.setText("1 and 6");
				tv_mxxhm.setText("2 and 7");

			} else if (HomeActivity.getWeekOfDate(date).equals(weekDays[3])) {

				tv_txxhm.setText("2 and 7");
				tv_mxxhm.setText("3 and 8");

			} else if (HomeActivity.getWeekOfDate(date).equals(weekDays[4])) {

				tv_txxhm.setText("3 and 8");
				tv_mxxhm.setText("4 and 9");

			} else if (HomeActivity.getWeekOfDate(date).equals(weekDays[5])) {

				tv_txxhm.setText("4 and 9");
				tv_mxxhm.setText("不限行");

			} else if (HomeActivity.getWeekOfDate(date).equals(weekDays[6])) {

				tv_txxhm.setText("不限行");
				tv_mxxhm.setText("不限行");

			} else {

				// Reached on Sunday, and also whenever today's name matches none of weekDays[1] to
				// weekDays[6].
				tv_txxhm.setText("不限行");
				tv_mxxhm.setText("5 and 0");

			}
			// A branch returns true only after it has set all eight text views and this rules
			// text.
			et_xxgz.setText("早7:00至晚8:00,限制机动车禁止在五环路以内道路（不含五环主路）行驶。");
			
			return true;

		} else if (city.equals("上海")) {
			// Same weekday scheme as Beijing, with the pairs rotated so Monday starts at 2 and 7.
			tv_first.setText("2 and 7");
			tv_second.setText("3 and 8");
			tv_three.setText("4 and 9");
			tv_four.setText("5 and 0");
			tv_five.setText("1 and 6");
			if (HomeActivity.getWeekOfDate(date).equals(weekDays[1])) {

				tv_txxhm.setText("2 and 7");
				tv_mxxhm.setText("3 and 8");

			} else if (HomeActivity.getWeekOfDate(date).equals(weekDays[2])) {

				tv_txxhm.setText("3 and 8");
				tv_mxxhm.setText("4 and 9");

			} else if (HomeActivity.getWeekOfDate(date).equals(weekDays[3])) {

				tv_txxhm.setText("4 and 9");
				tv_mxxhm.setText("5 and 0");

			} else if (HomeActivity.getWeekOfDate(date).equals(weekDays[4])) {

				tv_txxhm.setText("5 and 0");
				tv_mxxhm.setText("1 and 6");

			} else if (HomeActivity.getWeekOfDate(date).equals(weekDays[5])) {

				tv_txxhm.setText("1 and 6");
				tv_mxxhm.setText("不限行");

			} else if (HomeActivity.getWeekOfDate(date).equals(weekDays[6])) {

				tv_txxhm.setText("不限行");
				tv_mxxhm.setText("不限行");

			} else {

				tv_txxhm.setText("不限行");
				tv_mxxhm.setText("2 and 7");

			}
			et_xxgz.setText("无");
			
			return true;

		} else if (city.equals("成都")) {

			tv_first.setText("1 and 6");
			tv_second.setText("2 and 7");
			tv_three.setText("3 and 8");
			tv_four.setText("4 and 9");
			tv_five.setText("5 and 0");
			if (HomeActivity.getWeekOfDate(date).equals(weekDays[1])) {

				tv_txxhm.setText("1 and 6");
				tv_mxxhm.setText("2 and 7");

			} else if (HomeActivity.getWeekOfDate(date).equals(weekDays[2])) {

				tv_txxhm.setText("2 and 7");
				tv_mxxhm.setText("3 and 8");

			} else if (HomeActivity.getWeekOfDate(date).equals(weekDays[3])) {

				tv_txxhm.setText("3 and 8");
				tv_mxxhm.setText("4 and 9");

			} else if (HomeActivity.getWeekOfDate(date).equals(weekDays[4])) {

				tv_txxhm.setText("4 and 9");
				tv_mxxhm.setText("5 and 0");

			} else if (HomeActivity.getWeekOfDate(date).equals(weekDays[5])) {

				tv_txxhm.setText("5 and 0");
				tv_mxxhm.setText("不限行");

			} else if (HomeActivity.getWeekOfDate(date).equals(weekDays[6])) {

				tv_txxhm.setText("不限行");
				tv_mxxhm.setText("不限行");

			} else {

				tv_txxhm.setText("不限行");
				tv_mxxhm.setText("1 and 6");

			}
			
			et_xxgz.setText("1、 7:30至22:00二环路全线 \r\n2、 早高峰7:30至9:30,晚高峰17:00至19:30解放路，蜀都大道东段，蜀都大道西段，红星路南段，红星路北段");
		return true;	

		} else if (city.equals("杭州")) {

			// Hangzhou pairs each digit with its complement to ten, so 1 goes with 9 and 4 with 6,
			// while 5 still goes with 0.
			tv_first.setText("1 and 9");
			tv_second.setText("2 and 8");
			tv_three.setText("3 and 7");
			tv_four.setText("4 and 6");
			tv_five.setText("5 and 0");
			if (HomeActivity.getWeekOfDate(date).equals(weekDays[1])) {

				tv_txxhm.setText("1 and 9");
				tv_mxxhm.setText("2 and 8");

			} else if (HomeActivity.getWeekOfDate(date).equals(weekDays[2])) {

				tv_txxhm.setText("2 and 8");
				tv_mxxhm.setText("3 and 7");

			} else if (HomeActivity.getWeekOfDate(date).equals(weekDays[3])) {

				tv_txxhm.setText("3 and 7");
				tv_mxxhm.setText("4 and 6");

			} else if (HomeActivity.getWeekOfDate(date).equals(weekDays[4])) {

				tv_txxhm.setText("4 and 6");
				tv_mxxhm.setText("5 and 0");

			} else if (HomeActivity.getWeekOfDate(date).equals(weekDays[5])) {

				tv_txxhm.setText("5 and 0");
				tv_mxxhm.setText("不限行");

			} else if (HomeActivity.getWeekOfDate(date).equals(weekDays[6])) {

				tv_txxhm.setText("不限行");
				tv_mxxhm.setText("不限行");

			} else {

				tv_txxhm.setText("不限行");
				tv_mxxhm.setText("1 and 9");

			}
			et_xxgz.setText("错峰限行区域为：留祥路-石祥路-石桥路-秋涛路-复兴鲁-老复兴路-虎跑路-满觉陇路-五老峰隧道-吉庆山隧道-梅灵北路-九里松隧道-灵溪南路-灵溪隧道-西溪路-紫金港");
			
			return true;
			
		}else{
			// Any other city leaves the digit views and the rules box untouched by this method.
			return false;
			}
		}
	}
