/*
 * Shows fuel statistics for one car, read through TongJiInfoHelper for the plate taken from the
 * CARNUM preferences: the overall fuel, the latest mileage and an overall litres-per-100 km rate,
 * plus the same rate for records from the first of this month and from 3, 6 and 12 months back.
 * onCreate binds the views, then init opens the helper and stamps the date, then loadTongJiData
 * runs all five queries, fills the text views and closes the helper, so this order must stay. Each
 * period repeats the same loop, reusing the rate field and local accumulators, which are zeroed
 * between periods.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.manbu.R;
import com.prilalio.posonline.baidu.service.TongJiInfo;
import com.prilalio.posonline.baidu.service.TongJiInfoHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OilTongJiActivity extends Activity implements View.OnClickListener{
	private TextView tv_bglhy_number, tv_totalhaoyou_number,tv_totallicheng_number,tv_byyh_number,tv_zjsgy_number,tv_zjlgy_number,tv_zjyn_number;
	private TongJiInfoHelper tongJiInfoHelper;
	private TongJiInfo tongJiInfo;
	private ImageView iv_return;
	private TextView tv_title;
	private View rl_by, rl_zjsgy, rl_zjlgy, rl_zjyn;
	private Date date;
	private SimpleDateFormat dateFormat;
	/**
	 * One field is shared by all five figures; it is reset before each period and written only when
	 * the later mileage is above the earlier one.
	 */
	private double bglhy_number = 0;
	/**
	 * Holds the CARNUM preferences; its chepainum entry supplies the plate used by every query in
	 * loadTongJiData.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongji_activity);
		findViewID();
		init();
		loadTongJiData();
	}

	private void findViewID() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_bglhy_number = (TextView) findViewById(R.id.tv_bglhy_number);
		tv_totalhaoyou_number = (TextView) findViewById(R.id.tv_totalhaoyou_number);
		tv_totallicheng_number = (TextView) findViewById(R.id.tv_totallicheng_number);
		tv_byyh_number = (TextView) findViewById(R.id.tv_byyh_number);
		tv_zjsgy_number = (TextView) findViewById(R.id.tv_zjsgy_number);
		tv_zjlgy_number = (TextView) findViewById(R.id.tv_zjlgy_number);
		tv_zjyn_number = (TextView) findViewById(R.id.tv_zjyn_number);
		
		rl_by = findViewById(R.id.rl_by);
		rl_zjsgy = findViewById(R.id.rl_zjsgy);
		rl_zjlgy = findViewById(R.id.rl_zjlgy);
		rl_zjyn = findViewById(R.id.rl_zjyn);

		tv_title.setText("油耗统计");
		iv_return.setOnClickListener(this);
		// The four period rows are registered for clicks here, but onClick only acts on the return
		// arrow, so their taps fall to the default branch.
		rl_by.setOnClickListener(this);
		rl_zjsgy.setOnClickListener(this);
		rl_zjlgy.setOnClickListener(this);
		rl_zjyn.setOnClickListener(this);		
	}

	private void init() {
		// This timestamp is taken once and read by benMoth, whereas lastMonth reads the clock
		// itself.
		date = new Date();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		tongJiInfoHelper = new TongJiInfoHelper(this);
		tongJiInfoHelper.open();
		sp=getSharedPreferences("CARNUM", MODE_PRIVATE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			OilTongJiActivity.this.finish();
			break;
		default:
			break;
		}
	}

	// Consumption in litres per 100 km: fuel of all but the last record over the mileage between first and last record
	private void loadTongJiData() {
		double totalhaoyou = 0;
		double jiulicheng=0,licheng=0;
		DecimalFormat df = new DecimalFormat("0.00");
		// The plate is the text before the first slash; when nothing is stored, the default " /"
		// yields a single space, which is then used as the plate.
		String [] pai=sp.getString("chepainum", " /").split("/");
		String StrChepai=pai[0];
		ArrayList<TongJiInfo> array = tongJiInfoHelper.getTongJiInfos(StrChepai);
		// The current-month query passes benMoth's first-of-month string, in the same yyyy-MM-dd
		// shape as the lastMonth values used below.
		ArrayList<TongJiInfo> arraylmonth=tongJiInfoHelper.getTongJiInfos(benMoth(), StrChepai);
		int arrayCount=array.size();
		if (arrayCount > 0) {
			for (int i = 0; i < arrayCount; i++) {
					TongJiInfo tongJiInfo = array.get(i);
					// Records are used in the order the helper returns them. The first gives its
					// fuel and the starting mileage, the last gives only the ending mileage and
					// its fuel is left out, and every record in between adds its fuel. For fuel
					// 40, 30 and 35 at mileages 1000, 1300 and 1600, this sums 70 L over 600 km.
					if(i==0){
						String jiuhaoyou = tongJiInfo.getOilTotal();
						// Fuel totals are parsed with no empty-string fallback, unlike mileage, so
						// a blank or non-numeric value throws NumberFormatException out of
						// onCreate.
						totalhaoyou += Double.parseDouble(jiuhaoyou);
						String jiulicheng_str=tongJiInfo.getCarMileage();
						jiulicheng=parseMileage(jiulicheng_str);
					}else if(i==(arrayCount-1)){
						String licheng_str=tongJiInfo.getCarMileage();
						licheng=parseMileage(licheng_str);
					}else{
						String haoyou = tongJiInfo.getOilTotal();
						totalhaoyou += Double.parseDouble(haoyou);
					}
			}
			// With one record, or with mileage that does not rise, the rate keeps its previous
			// value, which here is the field's initial 0. Continuing the example, 70 / 600 * 100
			// gives 11.666…, shown as 11.67. totalhaoyou is cast to float first, so slight
			// rounding can enter before the division.
			if(licheng>jiulicheng){
				bglhy_number=(float)totalhaoyou/(licheng-jiulicheng)*100;
			}
		}
		// Fuel and mileage are concatenated as raw doubles, so they print like "70.0 L". The
		// mileage shown is the last record's reading, which is 0 when there are fewer than two
		// records.
		tv_totalhaoyou_number.setText(totalhaoyou+" L");
		tv_bglhy_number.setText(df.format(bglhy_number) + " L");
		tv_totallicheng_number.setText(licheng+" KM");
		
		// Zeroing the accumulators and the rate makes each period start fresh; without it, a
		// period with too few records would show the previous period's rate.
		totalhaoyou = 0;
		jiulicheng=0;
		licheng=0;
		bglhy_number=0;
		int count=arraylmonth.size();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
					TongJiInfo tongJiInfo = arraylmonth.get(i);
					if(i==0){
						String jiuhaoyou = tongJiInfo.getOilTotal();
						totalhaoyou += Double.parseDouble(jiuhaoyou);
						String jiulicheng_str=tongJiInfo.getCarMileage();
						jiulicheng=parseMileage(jiulicheng_str);
					}else if(i==(count-1)){
						String licheng_str=tongJiInfo.getCarMileage();
						licheng=parseMileage(licheng_str);
					}else{
						String haoyou = tongJiInfo.getOilTotal();
						totalhaoyou += Double.parseDouble(haoyou);
					}
			}
			if(licheng>jiulicheng){
				bglhy_number=(float)totalhaoyou/(licheng-jiulicheng)*100;
			}
		}
		tv_byyh_number.setText("油耗:"+df.format(bglhy_number) + " L/百公里");
		
		totalhaoyou = 0;
		jiulicheng=0;
		licheng=0;
		// The 3-, 6- and 12-month blocks repeat the same loop with a start date from lastMonth,
		// each writing into its own row.
		ArrayList<TongJiInfo> arraylsmonth=tongJiInfoHelper.getTongJiInfos(lastMonth(3), StrChepai);
		bglhy_number=0;
		int scount=arraylsmonth.size();
		if (scount > 0) {
			for (int i = 0; i < scount; i++) {
					TongJiInfo tongJiInfo = arraylsmonth.get(i);
					if(i==0){
						String jiuhaoyou = tongJiInfo.getOilTotal();
						totalhaoyou += Double.parseDouble(jiuhaoyou);
						String jiulicheng_str=tongJiInfo.getCarMileage();
						jiulicheng=parseMileage(jiulicheng_str);
					}else if(i==(scount-1)){
						String licheng_str=tongJiInfo.getCarMileage();
						licheng=parseMileage(licheng_str);
					}else{
						String haoyou = tongJiInfo.getOilTotal();
						totalhaoyou += Double.parseDouble(haoyou);
					}
			}
			if(licheng>jiulicheng){
				bglhy_number=(float)totalhaoyou/(licheng-jiulicheng)*100;
			}
		}
		tv_zjsgy_number.setText("油耗:"+df.format(bglhy_number) + " L/百公里");
		
		
		totalhaoyou = 0;
		jiulicheng=0;
		licheng=0;
		ArrayList<TongJiInfo> arraylliumonth=tongJiInfoHelper.getTongJiInfos(lastMonth(6), StrChepai);
		bglhy_number=0;
		int lcount=arraylliumonth.size();
		if (lcount > 0) {
			for (int i = 0; i < lcount; i++) {
					TongJiInfo tongJiInfo = arraylliumonth.get(i);
					if(i==0){
						String jiuhaoyou = tongJiInfo.getOilTotal();
						totalhaoyou += Double.parseDouble(jiuhaoyou);
						String jiulicheng_str=tongJiInfo.getCarMileage();
						jiulicheng=parseMileage(jiulicheng_str);
					}else if(i==(lcount-1)){
						String licheng_str=tongJiInfo.getCarMileage();
						licheng=parseMileage(licheng_str);
					}else{
						String haoyou = tongJiInfo.getOilTotal();
						totalhaoyou += Double.parseDouble(haoyou);
					}
			}
			if(licheng>jiulicheng){
				bglhy_number=(float)totalhaoyou/(licheng-jiulicheng)*100;
			}
		}
		tv_zjlgy_number.setText("油耗:"+df.format(bglhy_number) + " L/百公里");
		
		totalhaoyou = 0;
		jiulicheng=0;
		licheng=0;
		ArrayList<TongJiInfo> yearlist=tongJiInfoHelper.getTongJiInfos(lastMonth(12), StrChepai);
		bglhy_number=0;
		int ycount=yearlist.size();
		if (ycount > 0) {
			for (int i = 0; i < ycount; i++) {
					TongJiInfo tongJiInfo = yearlist.get(i);
					if(i==0){
						String jiuhaoyou = tongJiInfo.getOilTotal();
						totalhaoyou += Double.parseDouble(jiuhaoyou);
						String jiulicheng_str=tongJiInfo.getCarMileage();
						jiulicheng=parseMileage(jiulicheng_str);
					}else if(i==(ycount-1)){
						String licheng_str=tongJiInfo.getCarMileage();
						licheng=parseMileage(licheng_str);
					}else{
						String haoyou = tongJiInfo.getOilTotal();
						totalhaoyou += Double.parseDouble(haoyou);
					}
			}
			if(licheng>jiulicheng){
				bglhy_number=(float)totalhaoyou/(licheng-jiulicheng)*100;
			}
		}
		tv_zjyn_number.setText("油耗:"+df.format(bglhy_number) + " L/百公里");
		
		// Closing here pairs with the open in init, so any query added to this activity must run
		// before this line.
		tongJiInfoHelper.close();
	}
	/**
	 * Builds a yyyy-MM-dd string for today moved back monthnumber months. It wraps into the
	 * previous year at most once, so counts up to 12 come out right. For example, day 31 moved
	 * back 6 months from month 8 becomes day 29 or 28 of month 2.
	 */
	public String lastMonth(int monthnumber) {
		Date date = new Date();

		SimpleDateFormat yearformat = new SimpleDateFormat("yyyy");
		int year = Integer.parseInt(yearformat.format(date));
		SimpleDateFormat monthformat = new SimpleDateFormat("MM");
		int month = Integer.parseInt(monthformat.format(date));
		SimpleDateFormat dayformat = new SimpleDateFormat("dd");
		int day = Integer.parseInt(dayformat.format(date));
		month=month-monthnumber;
		if(month<=0){
			month=month+12;
			year=year-1;
		}
		// Only days 29 to 31 can overflow a month. For month 2, the leap rule (divisible by 400,
		// or by 4 but not by 100) picks 29 or 28; day 31 in a 30-day month becomes 30.
		if(day>28){
			if(month==2&&(year % 400==0||(year%4==0&&year%100!=0)))
			day=29;
			else if(month==2&&((year % 400!=0)||(year % 4!=0&&year % 100!=0))){
				day=28;
			}else if((month == 4 || month == 6 || month == 9 || month == 11)&&day==31)
				day=30;
		}
		String yearstring = year + "", monthstring = "", daystring = "";
		// Month and day are zero-padded to two digits so the string keeps the yyyy-MM-dd shape;
		// for example, month 3 and day 5 give 03 and 05.
		if (month < 10) {
			monthstring = "0" + month;
		} else {
			monthstring = month + "";
		}

		if (day < 10) {
			daystring = "0" + day;
		} else {
			daystring = day + "";
		}

		return yearstring + "-" + monthstring + "-" + daystring;
	}

	/**
	 * The mileage is optional when a record is added, and an empty one counts as 0.
	 */
	private static double parseMileage(String mileage) {
		return mileage.equals("") ? 0 : Double.parseDouble(mileage);
	}

	/**
	 * Returns the first day of the month of the date stamped in init, as yyyy-MM-dd with a
	 * two-digit month. It needs init to have run, since date is null before that.
	 */
	private String benMoth() {
		SimpleDateFormat yearformat = new SimpleDateFormat("yyyy");
		int year = Integer.parseInt(yearformat.format(date));
		SimpleDateFormat monthformat = new SimpleDateFormat("MM");
		int month = Integer.parseInt(monthformat.format(date));
		String monthstring = "";
		if (month < 10) {
			monthstring = "0" + month;
		} else {
			monthstring = "" + month;
		}
		return year + "-" + monthstring + "-" + "01";
	}
}
