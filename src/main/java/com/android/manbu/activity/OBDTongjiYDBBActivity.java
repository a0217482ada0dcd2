/*
 * Shows one vehicle's statistics for a single month as four achartengine charts on a four-page
 * ViewPager: fuel used, mileage, average fuel per 100 km and fuel cost. The selected month is kept
 * as "year-MM" text in tv_time. The arrow buttons, the date picker and refresh rewrite that text
 * and start a GetOBDDataList thread, which fetches the month's records through
 * ObjectList.getOilByObjectID and reports back to mHnadler by message. The handler copies the
 * records into obdlist and runs the four load methods in a fixed order; each fills the shared
 * static value array, totals it and rebuilds one chart page.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.OBDParcelable;
import com.android.manbu.baidu.OBDTongJiinfo;
import com.android.manbu.baidu.ObjectList;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

@SuppressWarnings("deprecation")
public class OBDTongjiYDBBActivity extends Activity implements View.OnClickListener{
	
	/**
	 * The four tab buttons jump to a ViewPager page. btn_left and btn_right step the month shown
	 * in tv_time back or forward.
	 */
	private Button btn_licheng,btn_youhao,btn_pjyh,btn_zhyf,btn_left,btn_right;
	
	private TextView tv_title,tv_time;
	
	/**
	 * mYear, mMonth and mDay hold today's date. mMonth is one-based after onCreate, but
	 * setDateTime stores it zero-based. cmonth keeps the one-based current month and is compared
	 * with the month parsed from tv_time.
	 */
	private int mYear,mMonth,cmonth,mDay;
	
    private Calendar c = null;
	
	private ImageView iv_return,iv_refresh;
	
	private ViewPager viewPager;
	
	private List<View> views;
	
	private LinearLayout linearLayout_lichengquxian,linearLayout_oilquxian,linearLayout_pjyh,linearLayout_zhyf;
	
	/**
	 * Holds the date picker dialog built in onCreateDialog; showRQDialog searches its window for
	 * the picker.
	 */
	private Dialog mdialog = null;
	
	private String ObjectId,objectName,reason;
	
	/**
	 * Values printed in the chart titles. Each loader resets its own value before summing, so a
	 * reload never adds to an older total.
	 */
	private double avgOil,zoilmoney,countOil,countMeliage;
	
	/**
	 * Per-record copy of arrayList made by initOBD and read by every loader; null means zero
	 * records.
	 */
	public ArrayList<OBDTongJiinfo> obdlist;
	
	/**
	 * The list handed over by the last successful fetch message; the failure path sets it to null.
	 */
	private ArrayList<OBDTongJiinfo> arrayList;
	
	/*----------页卡游标图片---start-----------*/
	private int bmpW;// 动画图片宽度
	/**
	 * Left margin that centers the cursor image inside one quarter of the screen width; set by
	 * InitImageView.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Page currently shown; the next cursor animation starts from this page's position.
	 */
	private int currIndex = 0;// 当前页卡编号
	private ImageView imageView;
	/*----------页卡游标图片---end-----------*/
	
	public static double [] OilConsumptionValue;// 图表数值
	
	/**
	 * Day-of-month x values shared by all four charts. Only loadMileageData fills it. Its length
	 * matches OilConsumptionValue because both are sized from obdlist.size().
	 */
	public static double [] OilConsumptionTime;
	
	/**
	 * Formats the chart-title totals with at most two fraction digits.
	 */
	private NumberFormat nf;
	
	/**
	 * Parses the record strings using Locale.CHINA conventions; the loaders then round the parsed
	 * value themselves.
	 */
	private NumberFormat nf1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obdtongjiydbb_activity);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			objectName = bundle.getString("ObjectName");// 车代号
			ObjectId = bundle.getString("ObjectId");// 车主键
		}
		nf = NumberFormat.getNumberInstance(java.util.Locale.CHINA);
		nf.setMaximumFractionDigits(2);
		nf1 = NumberFormat.getNumberInstance(java.util.Locale.CHINA);
		nf1.setMaximumFractionDigits(1);
		c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); // 获取当前年份
		// cmonth copies this one-based month before setDateTime replaces mMonth with a zero-based
		// value.
		mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
		cmonth = mMonth;
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当日期
		findViewId();
		setEvents();
		// Builds "year-MM" with a leading zero below ten, so month 3 gives "-03". Every later
		// reader splits this text on "-".
		StringBuilder sb = new StringBuilder();
		sb.append(mYear);
		if (mMonth < 10) {
			sb.append("-0" + mMonth);
		} else {
			sb.append("-" + mMonth);
		}
		tv_time.setText(sb);
		// Rewrites tv_time with the same year and month, read from a fresh Calendar.
		setDateTime(tv_time);
		// The field is assigned before start() so the handler accepts this thread's messages and
		// drops those of any earlier thread.
		getOBDDataList = new GetOBDDataList();
		getOBDDataList.start();
	}
	
	/**
	 * The four page containers are created in code. Their order in views (oil, mileage, average,
	 * cost) must match the indexes that setEvents passes to MyOnClickListener.
	 */
	private void findViewId() {
		linearLayout_lichengquxian = new LinearLayout(this);
		linearLayout_lichengquxian.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
		linearLayout_oilquxian = new LinearLayout(this);
		linearLayout_oilquxian.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
		linearLayout_pjyh = new LinearLayout(this);
		linearLayout_pjyh.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
		linearLayout_zhyf = new LinearLayout(this);
		linearLayout_zhyf.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
		
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		btn_licheng = (Button) findViewById(R.id.btn_licheng);
		btn_youhao = (Button) findViewById(R.id.btn_youhao);
		btn_pjyh = (Button) findViewById(R.id.btn_pjyh);
		btn_zhyf = (Button) findViewById(R.id.btn_zhyf);
		tv_time = (TextView) findViewById(R.id.tv_time);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_title.setText("油耗、里程统计");
		imageView = (ImageView) findViewById(R.id.cursor);
		// Must run before MyOnPageChangeListener is constructed, because that listener reads
		// offset and bmpW in its field initializers.
		InitImageView();
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		views.add(linearLayout_oilquxian);
		views.add(linearLayout_lichengquxian);
		views.add(linearLayout_pjyh);
		views.add(linearLayout_zhyf);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(currIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.lovecarhudong_bg).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Example: a 720 px screen and a 100 px bitmap give (180 - 100) / 2 = 40 px, which centers
		// the cursor in the first quarter.
		offset = (screenW / 4 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置初始位置
	}
	
	private void setEvents(){
		iv_return.setOnClickListener(this);
		// The indexes 1, 0, 2 and 3 point at the mileage, oil, average and cost pages in the order
		// findViewId added them.
		btn_licheng.setOnClickListener(new MyOnClickListener(1));
		btn_youhao.setOnClickListener(new MyOnClickListener(0));
		btn_pjyh.setOnClickListener(new MyOnClickListener(2));
		btn_zhyf.setOnClickListener(new MyOnClickListener(3));
		iv_refresh.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		tv_time.setOnClickListener(this);
	}
	
	/**
	 * Parses each record's Mileage and rounds it to one decimal, summing the results into
	 * countMeliage. It also takes the day of month from the record's Time as the x value. A null
	 * or empty Mileage gives 0. If parsing throws, the slot keeps its default 0 and adds nothing
	 * to the total.
	 */
	private void loadMileageData() {
		int count = 0;
		if (obdlist != null) {
			count = obdlist.size();
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Both arrays are reallocated on every call, so their length follows the current record
		// count. With zero records they are empty and the chart shows no bars.
		OilConsumptionValue = new double[count];
		String[] time;
		OilConsumptionTime = new double[count];
		countMeliage = 0;
		for (int i = 0; i < count; i++) {
			if ((obdlist.get(i).getMileage() != null)) {
				if (!obdlist.get(i).getMileage().equals("")) {
					try {
						Number number = nf1.parse(obdlist.get(i).getMileage());
						double s = number.floatValue();
						// The value passes through float first. Example: "12.34" gives
						// round(123.4) = 123, and 123 / 10 gives 12.3.
						OilConsumptionValue[i] = Math.round(s * 10) / (double) 10;
						countMeliage += OilConsumptionValue[i];
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					OilConsumptionValue[i] = 0;
				}
			} else {
				OilConsumptionValue[i] = 0;
			}
			if ((obdlist.get(i).getTime() != null)
					&& !obdlist.get(i).getTime().equals("")) {
				// Takes the text before the first space, then the part before the first comma, and
				// splits it on "-". The third piece becomes x, so "…-05 08:30" gives 5.0. A Time
				// with fewer than three pieces, or a non-numeric day, leaves x at 0.
				time = obdlist.get(i).getTime().split(" ");
				if (time.length > 0) {
					String[] date = time[0].split(",");
					if (date.length > 0) {
						String[] dateTime = date[0].split("-");
						if (dateTime.length > 2) {
							try {
								OilConsumptionTime[i] = Double
										.parseDouble(dateTime[2]);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		// The chart is built immediately, because the next loader overwrites OilConsumptionValue.
		setMileageZheXian();
	}
	/**
	 * 油耗统计
	 */
	private void loadOileData() {
		int count = 0;
		if (obdlist != null) {
			count = obdlist.size();
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Only the y array is refilled. The x values come from OilConsumptionTime, so
		// loadMileageData must already have run on the same obdlist.
		OilConsumptionValue = new double[count];
		countOil = 0;
		for (int i = 0; i < count; i++) {
			if ((obdlist.get(i).getOil() != null)) {
				if (!obdlist.get(i).getOil().equals("")) {
					try {
						Number number = nf1.parse(obdlist.get(i).getOil());
						float s = number.floatValue();
						// Same one-decimal rounding as the mileage values; the rounded value is
						// what gets summed into countOil.
						OilConsumptionValue[i] = Math.round(s * 10) / (double) 10;
						countOil += OilConsumptionValue[i];
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					OilConsumptionValue[i] = 0;
				}
			} else {
				OilConsumptionValue[i] = 0;
			}
		}
		setOilZheXian();
	}
	/**
	 * 平均油耗统计
	 */
	private void loadPjOileData() {
		int count = 0;
		if (obdlist != null) {
			count = obdlist.size();
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Reuses OilConsumptionTime from loadMileageData for the x axis.
		OilConsumptionValue = new double[count];
		avgOil = 0;
		for (int i = 0; i < count; i++) {
			if ((obdlist.get(i).getKm100oil() != null)) {
				if (!obdlist.get(i).getKm100oil().equals("")) {
					try {
						Number number = nf1.parse(obdlist.get(i).getKm100oil());
						float s = number.floatValue();
						OilConsumptionValue[i] = Math.round(s * 10) / (double) 10;
						avgOil += OilConsumptionValue[i];
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					OilConsumptionValue[i] = 0;
				}
			} else {
				OilConsumptionValue[i] = 0;
			}
		}
		if (count != 0) {
			// Divides by every record, counting empty or null ones as 0. For example, 8.0, an
			// empty value and 10.0 give 18 / 3 = 6.0. With no records, avgOil stays 0.
			avgOil = avgOil / count;
		}
		setPjOilZheXian();
	}
	/**
	 * 耗油费用统计
	 */
	private void loadOilMoneyData() {
		int count = 0;
		if (obdlist != null) {
			count = obdlist.size();
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Reuses OilConsumptionTime from loadMileageData. The summed cost goes into zoilmoney.
		OilConsumptionValue = new double[count];
		zoilmoney = 0;
		for (int i = 0; i < count; i++) {
			if ((obdlist.get(i).getMoney() != null)) {
				if (!obdlist.get(i).getMoney().equals("")) {
					try {
						Number number = nf1.parse(obdlist.get(i).getMoney());
						float s = number.floatValue();
						OilConsumptionValue[i] = Math.round(s * 10) / (double) 10;
						zoilmoney += OilConsumptionValue[i];
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					OilConsumptionValue[i] = 0;
				}
			} else {
				OilConsumptionValue[i] = 0;
			}
		}
		setOilMoneyZheXian();
	}
	
	private void setMileageZheXian() {
		// objectNames always holds one name, so titles, colors and styles have one slot each and
		// the dataset has one series.
		String objectNames[] = new String[] { objectName };
		int carnum_count = objectNames.length;
		List<double[]> x = new ArrayList<double[]>();
		List<double[]> y = new ArrayList<double[]>();
		if (carnum_count >= 2) {
			carnum_count = 2;
		}
		String[] titles = new String[carnum_count];
		int[] colors = new int[carnum_count];
		PointStyle[] styles = new PointStyle[carnum_count];
		titles[0] = objectNames[0] + "的里程统计";
		colors[0] = Color.rgb(22, 181, 183);
		styles[0] = PointStyle.SQUARE;
		x.add(OilConsumptionTime);
		y.add(OilConsumptionValue);
		XYMultipleSeriesDataset dataset = buildDatset(titles, x, y);
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles, true);
		int xvalues = 0;
		try {
			// Reads the month from "year-MM", so "03" gives 3. A NumberFormatException leaves 0 in
			// the title.
			xvalues = Integer.parseInt(tv_time.getText().toString().split("-")[1].toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// setChartSettingsZYhF fixes the y axis at 0 to 600. mDay is passed as valueNumber and
		// decides the x range when the current month is shown.
		setChartSettingsZYhF(renderer, "里程记录统计图("+xvalues+"月总里程:" + nf.format(countMeliage) + "km)", "时间(日)", "里程（km）",
				Color.BLACK, Color.BLACK, mDay);
		View view = ChartFactory.getBarChartView(this, dataset, renderer,
				BarChart.Type.DEFAULT);
		// The handler empties this page before the loaders run, so charts do not pile up across
		// reloads.
		linearLayout_lichengquxian.addView(view);
	}
	
	private void setOilZheXian() {
		String objectNames[] = new String[] { objectName };
		int carnum_count = objectNames.length;
		List<double[]> x = new ArrayList<double[]>();
		List<double[]> y = new ArrayList<double[]>();
		if (carnum_count >= 2) {
			carnum_count = 2;
		}
		String[] titles = new String[carnum_count];
		int[] colors = new int[carnum_count];
		PointStyle[] styles = new PointStyle[carnum_count];
		titles[0] = objectNames[0] + "的油耗统计";
		colors[0] = Color.rgb(22, 181, 183);
		styles[0] = PointStyle.SQUARE;
		x.add(OilConsumptionTime);
		y.add(OilConsumptionValue);
		XYMultipleSeriesDataset dataset = buildDatset(titles, x, y);
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles, true);
		int xvalues = 0;
		try {
			xvalues = Integer.parseInt(tv_time.getText().toString().split("-")[1].toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// setChartSettingsYh fixes the y axis at 0 to 40.
		setChartSettingsYh(renderer, "油耗记录统计图("+xvalues+"月总油耗:" + nf.format(countOil) + "L)", "时间(日)", "油耗（L）",
				Color.BLACK, Color.BLACK, mDay);
		View view = ChartFactory.getBarChartView(this, dataset, renderer,
				BarChart.Type.DEFAULT);
		linearLayout_oilquxian.addView(view);
	}
	
	private void setPjOilZheXian(){
		String objectNames[] = new String[] { objectName };
		int carnum_count = objectNames.length;
		List<double[]> x = new ArrayList<double[]>();
		List<double[]> y = new ArrayList<double[]>();
		if (carnum_count >= 2) {
			carnum_count = 2;
		}
		String[] titles = new String[carnum_count];
		int[] colors = new int[carnum_count];
		PointStyle[] styles = new PointStyle[carnum_count];
		titles[0] = objectNames[0] + "的平均油耗统计";
		colors[0] = Color.rgb(22, 181, 183);
		styles[0] = PointStyle.SQUARE;
		x.add(OilConsumptionTime);
		y.add(OilConsumptionValue);
		XYMultipleSeriesDataset dataset = buildDatset(titles, x, y);
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles, true);
		int xvalues = 0;
		try {
			xvalues = Integer.parseInt(tv_time.getText().toString().split("-")[1].toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		setChartSettingsYh(renderer, "平均油耗统计图("+xvalues+"月平均油耗:" + nf.format(avgOil) + "L/100Km)", "时间(日)", "平均油耗（L/100Km）",
				Color.BLACK, Color.BLACK, mDay);
		// This page is drawn as a line chart; the other three are bar charts.
		View view = ChartFactory.getLineChartView(this, dataset, renderer);
		linearLayout_pjyh.addView(view);
	}
	
	private void setOilMoneyZheXian() {
		String objectNames[] = new String[] { objectName };
		int carnum_count = objectNames.length;
		List<double[]> x = new ArrayList<double[]>();
		List<double[]> y = new ArrayList<double[]>();
		if (carnum_count >= 2) {
			carnum_count = 2;
		}
		String[] titles = new String[carnum_count];
		int[] colors = new int[carnum_count];
		PointStyle[] styles = new PointStyle[carnum_count];
		titles[0] = objectNames[0] + "的总耗油费统计";
		colors[0] = Color.rgb(22, 181, 183);
		styles[0] = PointStyle.SQUARE;
		x.add(OilConsumptionTime);
		y.add(OilConsumptionValue);
		XYMultipleSeriesDataset dataset = buildDatset(titles, x, y);
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles, true);
		int xvalues = 0;
		try {
			xvalues = Integer.parseInt(tv_time.getText().toString().split("-")[1].toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		setChartSettingsZYhF(renderer, "月度总耗油费统计图("+xvalues+"月总油费:" + nf.format(zoilmoney) + "元)", "时间(日)", "耗油费（元）",
				Color.BLACK, Color.BLACK, mDay);
		View view = ChartFactory.getBarChartView(this, dataset, renderer,
				BarChart.Type.DEFAULT);
		linearLayout_zhyf.addView(view);
	}
	
	/**
	 * Sets titles, axis ranges, the y range 0 to 600 and hand-placed x labels. x and y ranges
	 * follow the shared rule below. The x list argument is not read.
	 */
	public void setChartSettings(XYMultipleSeriesRenderer renderer,
		String title, String xTitle, String yTitle, int axesColor,
		int labelsColor, List<Date[]> x, int valueNumber) {
		renderer.setChartTitle(title);
		renderer.setChartTitleTextSize(20);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(0.0);
		int xvalues = 0;
		int maxX = 0;
		try {
			xvalues = Integer.parseInt(tv_time.getText().toString()
					.split("-")[1].toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// A past month gets its full length: 31, 30, or 29 for February whatever the year. For the
		// current month the axis is 10 days if valueNumber is below 10, 20 if it is below 20, and
		// otherwise the month length. For example, day 15 gives an axis from 0 to 20.
		if (xvalues != cmonth) {
			switch (xvalues) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				renderer.setXAxisMax(31);
				maxX = 31;
				break;
			case 2:
				renderer.setXAxisMax(29);
				maxX = 29;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				renderer.setXAxisMax(30);
				maxX = 30;
				break;
			}
		} else {
			if (valueNumber < 10) {
				renderer.setXAxisMax(10);
				maxX = 10;
			} else if (valueNumber < 20) {
				renderer.setXAxisMax(20);
				maxX = 20;
			} else {
				switch (xvalues) {
				case 1:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 12:
					renderer.setXAxisMax(31);
					maxX = 31;
					break;
				case 2:
					renderer.setXAxisMax(29);
					maxX = 29;
					break;
				case 4:
				case 6:
				case 9:
				case 11:
					renderer.setXAxisMax(30);
					maxX = 30;
					break;
				}
			}
		}
		renderer.setZoomEnabled(false); // 设置是否可以缩放
		renderer.setPanEnabled(false, false); // 设置不可以拖动
		renderer.setYLabels(8); // 设置Y轴显示多少个刻度
		renderer.setYAxisMin(0);
		renderer.setYAxisMax(600);
		renderer.setZoomButtonsVisible(false); // 不显示放大缩小按钮
		renderer.setMarginsColor(Color.WHITE); // 设置边框
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);// 设置刻度显示文字大小
		renderer.setLegendTextSize(15);
		renderer.setShowGrid(true);// 网格显示
		renderer.setMargins(new int[] { 50, 20, 10, 8 });
		renderer.setAxesColor(axesColor); // 设置坐标轴颜色
		renderer.setLabelsColor(labelsColor); // 设置刻度颜色
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
					.setDisplayChartValues(true);
		}

		// Setting zero automatic labels leaves only the text labels added below. Above 20 days,
		// only multiples of 3 are labeled, except 30, so a 31-day month shows 3, 6 … 27. From 11
		// to 20 days, even days are labeled. At 10 days, every day is labeled.
		renderer.setXLabels(0); // 设置X轴显示多少个刻度
		for (int i = 0; i < maxX; i++) {
			if (maxX > 20) {
				if ((i + 1) % 3 == 0) {
					if ((i + 1) == 30) {
						renderer.addXTextLabel(i + 1, "");
					} else {
						renderer.addXTextLabel(i + 1, (i + 1) + "");
					}
				} else {
					renderer.addXTextLabel(i + 1, "");
				}
			} else if ((maxX > 10) && (maxX <= 20)) {
				if ((i + 1) % 2 == 0) {
					if ((i + 1) == 30) {
						renderer.addXTextLabel(i + 1, "");
					} else {
						renderer.addXTextLabel(i + 1, (i + 1) + "");
					}
				} else {
					renderer.addXTextLabel(i + 1, "");
				}
			} else {
				renderer.addXTextLabel(i + 1, (i + 1) + "");
			}
		}

	}
	
	/**
	 * Uses the same x-range and label rule as setChartSettings, with a y axis fixed at 0 to 40. It
	 * also picks a bar spacing for the range: 0.2 for a full month, 1 for 10 days and 0.5 for 20
	 * days.
	 */
	public void setChartSettingsYh(XYMultipleSeriesRenderer renderer, String title,
			String xTitle, String yTitle, int axesColor, int labelsColor,
			int valueNumber) {
		double barSpacing = 0.2;//设置柱子间距
		renderer.setChartTitle(title);
		renderer.setChartTitleTextSize(20);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setYLabels(8); // 设置Y轴显示多少个刻度
		renderer.setXAxisMin(0.0);
		int xvalues = 0;
		int maxX = 0;
		try {
			xvalues = Integer.parseInt(tv_time.getText().toString()
					.split("-")[1].toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (xvalues != cmonth) {

			switch (xvalues) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				renderer.setXAxisMax(31);
				maxX = 31;
				break;
			case 2:
				renderer.setXAxisMax(29);
				maxX = 29;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				renderer.setXAxisMax(30);
				maxX = 30;
				break;
			}
			barSpacing = 0.2;
		} else {
			if (valueNumber < 10) {
				renderer.setXAxisMax(10);
				maxX = 10;
				barSpacing = 1;
			} else if (valueNumber < 20) {
				renderer.setXAxisMax(20);
				maxX = 20;
				barSpacing = 0.5;
			} else {
				switch (xvalues) {
				case 1:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 12:
					renderer.setXAxisMax(31);
					maxX = 31;
					break;
				case 2:
					renderer.setXAxisMax(29);
					maxX = 29;
					break;
				case 4:
				case 6:
				case 9:
				case 11:
					renderer.setXAxisMax(30);
					maxX = 30;
					break;
				}
				barSpacing = 0.2;
			}
		}
		renderer.setBarSpacing(10/maxX);
		renderer.setYAxisMin(0);
		renderer.setYAxisMax(40);
		renderer.setZoomEnabled(false); // 设置是否可以缩放
		renderer.setPanEnabled(false, false); // 设置不可以拖动
		renderer.setZoomButtonsVisible(false); // 不显示放大缩小按钮
		renderer.setMarginsColor(Color.WHITE); // 设置边框
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);// 设置刻度显示文字大小
		renderer.setLegendTextSize(15);
		renderer.setShowGrid(true);// 网格显示
		renderer.setMargins(new int[] { 50, 20, 10, 8 });
		renderer.setAxesColor(axesColor); // 设置坐标轴颜色
		renderer.setLabelsColor(labelsColor); // 设置刻度颜色
		// The spacing applied here is the value chosen in the branches above.
		renderer.setBarSpacing(barSpacing);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
					.setDisplayChartValues(true);
		}

		renderer.setXLabels(0); // 设置X轴显示多少个刻度
		for (int i = 0; i < maxX; i++) {
			if (maxX > 20) {
				if ((i + 1) % 3 == 0) {
					if ((i + 1) == 30) {
						renderer.addXTextLabel(i + 1, "");
					} else {
						renderer.addXTextLabel(i + 1, (i + 1) + "");
					}
				} else {
					renderer.addXTextLabel(i + 1, "");
				}
			} else if ((maxX > 10) && (maxX <= 20)) {
				if ((i + 1) % 2 == 0) {
					if ((i + 1) == 30) {
						renderer.addXTextLabel(i + 1, "");
					} else {
						renderer.addXTextLabel(i + 1, (i + 1) + "");
					}
				} else {
					renderer.addXTextLabel(i + 1, "");
				}
			} else {
				renderer.addXTextLabel(i + 1, (i + 1) + "");
			}
		}

	}
	
	/**
	 * Identical to setChartSettingsYh except that the y axis is fixed at 0 to 600.
	 */
	public void setChartSettingsZYhF(XYMultipleSeriesRenderer renderer, String title,
			String xTitle, String yTitle, int axesColor, int labelsColor,
			int valueNumber) {
		double barSpacing = 0;//设置柱子间距
		renderer.setChartTitle(title);
		renderer.setChartTitleTextSize(20);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setYLabels(8); // 设置Y轴显示多少个刻度
		renderer.setXAxisMin(0.0);
		int xvalues = 0;
		int maxX = 0;
		try {
			xvalues = Integer.parseInt(tv_time.getText().toString()
					.split("-")[1].toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (xvalues != cmonth) {

			switch (xvalues) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				renderer.setXAxisMax(31);
				maxX = 31;
				break;
			case 2:
				renderer.setXAxisMax(29);
				maxX = 29;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				renderer.setXAxisMax(30);
				maxX = 30;
				break;
			}
			barSpacing = 0.2;
		} else {
			if (valueNumber < 10) {
				renderer.setXAxisMax(10);
				maxX = 10;
				barSpacing = 1;
			} else if (valueNumber < 20) {
				renderer.setXAxisMax(20);
				maxX = 20;
				barSpacing = 0.5;
			} else {
				switch (xvalues) {
				case 1:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 12:
					renderer.setXAxisMax(31);
					maxX = 31;
					break;
				case 2:
					renderer.setXAxisMax(29);
					maxX = 29;
					break;
				case 4:
				case 6:
				case 9:
				case 11:
					renderer.setXAxisMax(30);
					maxX = 30;
					break;
				}
				barSpacing = 0.2;
			}
		}
		renderer.setBarSpacing(10/maxX);
		renderer.setYAxisMin(0);
		renderer.setYAxisMax(600);
		renderer.setZoomEnabled(false); // 设置是否可以缩放
		renderer.setPanEnabled(false, false); // 设置不可以拖动
		renderer.setZoomButtonsVisible(false); // 不显示放大缩小按钮
		renderer.setMarginsColor(Color.WHITE); // 设置边框
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);// 设置刻度显示文字大小
		renderer.setLegendTextSize(15);
		renderer.setShowGrid(true);// 网格显示
		renderer.setMargins(new int[] { 50, 20, 10, 8 });
		renderer.setAxesColor(axesColor); // 设置坐标轴颜色
		renderer.setLabelsColor(labelsColor); // 设置刻度颜色
		renderer.setBarSpacing(barSpacing);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
					.setDisplayChartValues(true);
		}

		renderer.setXLabels(0); // 设置X轴显示多少个刻度
		for (int i = 0; i < maxX; i++) {
			if (maxX > 20) {
				if ((i + 1) % 3 == 0) {
					if ((i + 1) == 30) {
						renderer.addXTextLabel(i + 1, "");
					} else {
						renderer.addXTextLabel(i + 1, (i + 1) + "");
					}
				} else {
					renderer.addXTextLabel(i + 1, "");
				}
			} else if ((maxX > 10) && (maxX <= 20)) {
				if ((i + 1) % 2 == 0) {
					if ((i + 1) == 30) {
						renderer.addXTextLabel(i + 1, "");
					} else {
						renderer.addXTextLabel(i + 1, (i + 1) + "");
					}
				} else {
					renderer.addXTextLabel(i + 1, "");
				}
			} else {
				renderer.addXTextLabel(i + 1, (i + 1) + "");
			}
		}

	}
	
	/**
	 * Builds one series renderer per color. styles needs at least as many entries as colors.
	 */
	public XYMultipleSeriesRenderer buildRenderer(int[] colors,
			PointStyle[] styles, boolean fill) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			r.setFillPoints(fill);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}
	
	@SuppressWarnings("rawtypes")
	public XYMultipleSeriesDataset buildDatset(String[] titles, List xValues,
			List yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			double[] xV = (double[]) xValues.get(i);
			double[] yV = (double[]) yValues.get(i);
			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
			@SuppressWarnings("unused")
			CategorySeries cs = new CategorySeries(titles[i]);
		}
		return dataset;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_time:// 选择日期
			showRQDialog();
			break;
		case R.id.btn_left:
			// Reads year and month from the "year-MM" text. If parsing fails, it falls back to the
			// mYear and mMonth fields.
			String[] timelist = tv_time.getText().toString().split("-");
			int yue = mMonth;
			int year = mYear;
			if ((timelist != null) && (timelist.length > 1)) {
				try {
					yue = Integer.parseInt(timelist[1]);
					year = Integer.parseInt(timelist[0]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					yue = mMonth;
					year = mYear;
				}
			}
			// Steps back one month, wrapping January to December of the year before.
			if (yue > 1) {
				yue = yue - 1;
			} else {
				yue = 12;
				// Refuses to go below year 1: it shows a toast and starts no fetch.
				if (year <= 0) {
					Toast.makeText(this, "选择的日期不能为公元前", Toast.LENGTH_SHORT)
							.show();
					break;
				} else {
					year = year - 1;
				}
			}
			// Pads single-digit months so the text keeps the "year-MM" form the fetch thread
			// parses.
			if (yue > 9) {
				tv_time.setText(year + "-" + yue);
			} else {
				tv_time.setText(year + "-0" + yue);
			}
			getOBDDataList = new GetOBDDataList();
			getOBDDataList.start();
			break;
		case R.id.btn_right:
			String[] rtimelist = tv_time.getText().toString().split("-");
			int ryue = 0;
			int ryear = 0;
			// Reloads the one-based current month, because setDateTime left mMonth zero-based.
			mMonth = c.get(Calendar.MONTH) + 1;
			if ((rtimelist != null) && (rtimelist.length > 1)) {
				try {
					ryue = Integer.parseInt(rtimelist[1]);
					ryear = Integer.parseInt(rtimelist[0]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					ryue = mMonth;
					ryear = mYear;
				}
			}
			// Steps forward one month, wrapping December to January of the next year.
			if (ryue < 12) {
				ryue = ryue + 1;
			} else {
				ryue = 1;
				ryear = ryear + 1;
			}
			// Any month after the current one is rejected with a toast, and the text and charts
			// stay unchanged.
			if (ryear > mYear) {
				Toast.makeText(this, "选择的日期不能超出当月日期", Toast.LENGTH_SHORT).show();
				break;
			}
			if ((ryear == mYear) && (ryue > mMonth)) {
				Toast.makeText(this, "选择的日期不能超出当月日期", Toast.LENGTH_SHORT).show();
				break;
			}
			if (ryue > 9) {
				tv_time.setText(ryear + "-" + ryue);
			} else {
				tv_time.setText(ryear + "-0" + ryue);
			}
			getOBDDataList = new GetOBDDataList();
			getOBDDataList.start();
			break;
		case R.id.iv_refresh:
			// Refetches the month already shown, without changing tv_time.
			getOBDDataList = new GetOBDDataList();
			getOBDDataList.start();
			break;
		default:
			break;
		}
		
	}
	/**
	 * The most recently started fetch. The handler compares each message's obj with it.
	 */
	GetOBDDataList getOBDDataList;
	/**
	 * Fetches one month of records off the main thread. It reads the month from tv_time and
	 * reports by message: 0 when it starts, 1 with list on success, 2 with failReason on failure.
	 */
	private class GetOBDDataList extends Thread{
		ArrayList<OBDTongJiinfo> list;
		String failReason;
		public void run() {
			// Sent first so the progress dialog appears before the network call.
			mHnadler.obtainMessage(0, this).sendToTarget();
			// The range starts on day 01. "-31" stays the end only if the month text cannot be
			// parsed.
			String starttime = tv_time.getText().toString() + "-01";
			String endtime = tv_time.getText().toString() + "-31";
			String[] str = tv_time.getText().toString().split("-");
			if(str.length > 1){
				try {
					int yue = Integer.parseInt(str[1]);
					int nian = Integer.parseInt(str[0]);
					// For the current month, the range ends today, zero-padded. For any other
					// month it ends on the month's last day, from getLastTime.
					if(yue == cmonth && nian == mYear){
						if(mDay > 9){
							endtime = tv_time.getText().toString() + "-" + mDay;
						}else{
							endtime = tv_time.getText().toString() + "-0" + mDay;
						}
					}else{
						endtime = getLastTime(nian, yue);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}else{
				// Text without a "-" also ends the range today.
				if(mDay > 9){
					endtime = tv_time.getText().toString() + "-" + mDay;
				}else{
					endtime = tv_time.getText().toString() + "-0" + mDay;
				}
			}
			// Blocking call on this thread. A null result sends no further message, so the
			// progress dialog stays up until the user cancels it or another fetch starts.
			Bundle bundle = ObjectList.getOilByObjectID(ObjectId, starttime, endtime);
			if(bundle!=null){
				//如果返回成功，得到当前车辆的油耗数据
				if(!bundle.getString("Result").equals("0")){
					ArrayList<OBDParcelable> mOBDInfoList = bundle.getParcelableArrayList("obdList");
					int count = mOBDInfoList.size();
					// The list is kept on this thread and handed over with message 1, so the
					// handler reads the new list.
					list = new ArrayList<OBDTongJiinfo>();
					for (int i = 0; i < count; i++) {
						OBDTongJiinfo obdTongJiinfo = new OBDTongJiinfo();
						OBDParcelable obdParcelable = mOBDInfoList.get(i);
						obdTongJiinfo.setMileage(obdParcelable.Mileage);
						obdTongJiinfo.setOil(obdParcelable.Oil);
						obdTongJiinfo.setMoney(obdParcelable.OilMoney);
						obdTongJiinfo.setKm100oil(obdParcelable.KM100Oil);
						obdTongJiinfo.setTime(obdParcelable.Time);
						list.add(obdTongJiinfo);
					}
					mHnadler.obtainMessage(1, this).sendToTarget();
				}else{
					failReason = bundle.getString("Reason");//失败原因
					mHnadler.obtainMessage(2, this).sendToTarget();
				}
				
			}
			
		}
	}
	
	/**
	 * Created on the main thread as an activity field, so handleMessage runs there. All view and
	 * chart updates go through it.
	 */
	private Handler mHnadler = new Handler(){
		// One dialog at a time: each new fetch dismisses the previous dialog before showing its
		// own.
		ProgressDialog progressDialog;
		@Override
		public void handleMessage(Message msg) {
			// Messages from a fetch that has since been replaced are ignored.
			if (msg.obj != getOBDDataList) {
				return;
			}
			switch (msg.what) {
			case 0://显示加载进度
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Indeterminate false and cancelable true, so the user can dismiss the dialog with
				// back.
				progressDialog = ProgressDialog.show(
						OBDTongjiYDBBActivity.this, "",
						"正在获取统计数据...", false, true);
				break;
			case 1://获取OBD数据成功
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Takes the fetched list and clears all four pages before the loaders add fresh
				// charts.
				arrayList = ((GetOBDDataList) msg.obj).list;
				linearLayout_lichengquxian.removeAllViews();
				linearLayout_oilquxian.removeAllViews();
				linearLayout_pjyh.removeAllViews();
				linearLayout_zhyf.removeAllViews();
				// Order matters here: initOBD fills obdlist, and loadMileageData must come before
				// the other loaders because it alone fills OilConsumptionTime.
				initOBD();
				loadMileageData();
				loadOileData();
				loadPjOileData();
				loadOilMoneyData();
				break;
			case 2://获取失败
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				reason = ((GetOBDDataList) msg.obj).failReason;
				Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT).show();
				// Empties the arrays and lists, so initOBD leaves obdlist null and every loader
				// sees zero records. The pages are then redrawn as empty charts with totals of 0.
				OilConsumptionValue = new double [0];
				OilConsumptionTime = new double [0];
				if(arrayList != null){
					arrayList = null;
				}
				if(obdlist != null){
					obdlist = null;
				}
				linearLayout_lichengquxian.removeAllViews();
				linearLayout_oilquxian.removeAllViews();
				linearLayout_pjyh.removeAllViews();
				linearLayout_zhyf.removeAllViews();
				initOBD();
				loadMileageData();
				loadOileData();
				loadPjOileData();
				loadOilMoneyData();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Calendar months are zero-based, so setting the one-based month selects the following month;
	 * day 1 minus one day is the last day of the requested month. Example: month 2 becomes March
	 * 1, which steps back to February's last day. Month 12 rolls over to January 1 of the next
	 * year and steps back to December 31.
	 */
	private String getLastTime(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DATE, 1);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		Date lastDate = cal.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String endtime = sdf.format(lastDate);
		return endtime;
	}
	
	/**
	 * Copies each record of arrayList into a new OBDTongJiinfo. When arrayList is null, obdlist is
	 * left unchanged, so the failure path nulls it first.
	 */
	public void initOBD() {
		if (arrayList != null) {
			obdlist = new ArrayList<OBDTongJiinfo>();
			for (int i = 0; i < arrayList.size(); i++) {
				OBDTongJiinfo obdinfo = new OBDTongJiinfo();
				obdinfo.setTime(arrayList.get(i).time);
				obdinfo.setMileage(arrayList.get(i).Mileage);
				obdinfo.setOil(arrayList.get(i).oil);
				obdinfo.setKm100oil(arrayList.get(i).km100oil);
				obdinfo.setMoney(arrayList.get(i).money);
				obdlist.add(obdinfo);
			}
		}
	}
	
	/**
	 * Stores the zero-based Calendar month in mMonth; updateDateDisplay adds one when it writes
	 * the text.
	 */
	private void setDateTime(TextView tv_time) {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay(tv_time);
	}
	
	private void updateDateDisplay(TextView tv_time) {
		// mMonth 2 is written as "-03", and mMonth 10 as "-11".
		tv_time.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)));
	}
	
	/**
	 * Depth-first search of the view tree that returns the first DatePicker found, or null.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;

	}
	
	
	
	/**
	 * A managed Activity dialog: this runs on the first showDialog(0), and later calls reuse the
	 * same dialog, whose picker starts at the date it was created with.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		mdialog = null;
		switch (id) {
		case 0:
			c = Calendar.getInstance();
			mdialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					// Writes "year-MM" with a zero-padded month and fetches that month straight
					// away.
					if((monthOfYear + 1)>9){
						tv_time.setText(new StringBuilder().append(year)
								.append("-").append((monthOfYear + 1)));
					}else{
						tv_time.setText(new StringBuilder().append(year)
								.append("-0").append((monthOfYear + 1)));
					}
					getOBDDataList = new GetOBDDataList();
					getOBDDataList.start();
				}

			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
					.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			break;
		}
		return mdialog;
	}

	private void showRQDialog() {
		// showDialog must come first so the dialog window exists before the picker is searched
		// for.
		showDialog(0);
		DatePicker dp = findDatePicker((ViewGroup) mdialog.getWindow()
				.getDecorView());
		if (dp != null) {
			// Hides the child at position 2 of the picker's inner layout. The nesting differs
			// before Honeycomb and after Ice Cream Sandwich, and API levels between those get no
			// change.
			if (NewMainActivity.sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
				((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(
						View.GONE);
			}
			if (NewMainActivity.sdkVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
						.getChildAt(2).setVisibility(View.GONE);
			}
		}
	}
	
	
	/*--------------自定义监听函数----start------------*/
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index this button selects; it matches the order of views in findViewId.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * One quarter of the screen width: with offset 40 and bmpW 100 it is 180 px.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
			// Slides the cursor from the old page's x position to the new one. fillAfter keeps it
			// there, because the image matrix itself is never moved.
			Animation animation = new TranslateAnimation(currIndex * one, one
					* arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);
		}
	}
	/*--------------自定义监听函数----end------------*/
	
	/*----------自定义相关函数-----start-------------*/
	public class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * Pages are kept for the adapter's lifetime; instantiateItem and destroyItem add and
		 * remove these same views rather than creating new ones.
		 */
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是页卡列表
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));// 删除页卡
		}

		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}
	}
	/*----------自定义相关函数-----end-------------*/

}
