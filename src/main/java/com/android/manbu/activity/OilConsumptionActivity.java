/*
 * Shows the user's refuelling records as a time chart of litres per fill-up and as a list, with a
 * button to switch between the two. Each time the screen is built, init reads the saved plate
 * string, loads records per plate into static arrays and draws the chart through setZheXian.
 * loadListViewData then reloads every record and fills the list, and the list's row positions
 * index into the same static list. Clicks lead to adding, editing or summarising records.
 * onNewIntent rebuilds everything and restores the list view if that was the last view picked.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.manbu.R;
import com.prilalio.posonline.baidu.service.TongJiDBHeleper;
import com.prilalio.posonline.baidu.service.TongJiInfo;
import com.prilalio.posonline.baidu.service.TongJiInfoHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * @Description: 此界面用于显示加油记录信息
 * 
 */
public class OilConsumptionActivity extends Activity implements
		View.OnClickListener {
	/** 显示区 */
	// 列表显示此区域
	private View linearLayout_liebiao;
	// 区域切换
	private Button btn_view_change;
	// 加油曲线统计区
	private LinearLayout linearLayout_oilquxian;
	// 跳转到加一加油记录
	private Button btn_add_jilu;
	// 跳转到加油统计
	private Button btn_tongji_jilu;
	// 无内容提示
	private TextView tv_content;
	// 加油信息的显示
	private ListView lv_oilinfo;

	// 返回
	private ImageView iv_return;
	// 标题名称显示
	private TextView tv_title;

	/** 初始化数据及调用 */
	// 跳转的意图
	private Intent intent;
	// 数据库操作类
	private TongJiInfoHelper tongJiInfoHelper;
	// 列表显示数组
	private ArrayList<HashMap<String, Object>> arraylistMap;
	// 列表显示的适配器
	private SimpleAdapter adapter;
	// 数据库帮助类初始化
	private TongJiDBHeleper dbhelper;
	// 加油Xy数据
	public static double[] OilConsumptionValue, OilConsumptionValue1;
	// 加油Xy数据
	public static Date[] OilConsumptionTime, OilConsumptionTime1;
	// 统计数据类
	private TongJiInfo tongjiInfo;
	/**
	 * Holds the records behind the list rows, in adapter order, so a row position maps straight to
	 * its record.
	 */
	private static ArrayList<TongJiInfo> arrayListLieBiao;
	private ArrayList<TongJiInfo> arrayList, arrayList1;
	// 用于判断是否捆绑汽车(默认捆绑一辆)
	private SharedPreferences sp;
	/**
	 * Static, so the last view picked outlives this instance and onNewIntent can restore it.
	 */
	private static boolean isLieBiaoView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be inflated before findViewID, and init must run before
		// loadListViewData, because both use the bound views and the helper that init creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oilconsumption_activity);
		findViewID();// 控件的绑定
		init();// 调用初始化
		loadListViewData();// 加载数据
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-inflating gives a fresh layout, so the chart container starts empty and the button
		// text comes back from the layout before the view state below is reapplied.
		setContentView(R.layout.oilconsumption_activity);
		findViewID();// 控件的绑定
		init();

		/** 用于当列表界面进行增删改时切换到曲线的出现方式 */
		if (isLieBiaoView) {
			// Same toggle as a click on the button; because isLieBiaoView was set when the list
			// was last chosen, this shows the list again after returning here.
			if (btn_view_change.getText().toString().equals("列表视图")) {
				linearLayout_liebiao.setVisibility(View.VISIBLE);
				linearLayout_oilquxian.setVisibility(View.GONE);
				btn_view_change.setText("曲线视图");
			} else {
				linearLayout_liebiao.setVisibility(View.GONE);
				linearLayout_oilquxian.setVisibility(View.VISIBLE);
				btn_view_change.setText("列表视图");
			}
		}
		loadListViewData();// 加载数据
	}

	/**
	 * @Description: 绑定控件
	 */
	private void findViewID() {
		linearLayout_liebiao = findViewById(R.id.linearLayout_liebiao);
		btn_view_change = (Button) findViewById(R.id.btn_view_change);
		linearLayout_oilquxian = (LinearLayout) findViewById(R.id.linearLayout_oilquxian);
		btn_add_jilu = (Button) findViewById(R.id.btn_add_jilu);
		btn_tongji_jilu = (Button) findViewById(R.id.btn_tongji_jilu);
		tv_content = (TextView) findViewById(R.id.tv_content);

		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_oilinfo = (ListView) findViewById(R.id.lv_oilinfo);

		tv_title.setText("油耗统计");
		iv_return.setOnClickListener(this);
		btn_view_change.setOnClickListener(this);
		btn_add_jilu.setOnClickListener(this);
		btn_tongji_jilu.setOnClickListener(this);
		// The position is used directly on arrayListLieBiao, which works only because
		// loadListViewData builds the adapter from that list in the same order.
		lv_oilinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(OilConsumptionActivity.this,
						AddOilActivity.class);
				// Passing the record's id lets AddOilActivity open an existing record, whereas the
				// add button passes " ".
				intent.putExtra("ID", arrayListLieBiao.get(position).getId());
				OilConsumptionActivity.this.startActivity(intent);

			}
		});

	}

	/**
	 * @Description: 初始化控件及所需数据
	 */
	private void init() {
		intent = new Intent();
		sp = getSharedPreferences("CARNUM", Context.MODE_PRIVATE);
		// 数据库操作初始化
		dbhelper = new TongJiDBHeleper(getApplicationContext());
		tongJiInfoHelper = new TongJiInfoHelper(getApplicationContext());
		tongJiInfoHelper.open();//打开数据库

		// The saved value is split into plate names on "/". The default " /" splits into one
		// element, so with no saved plates the else branch loads every record as a single series.
		String[] title = sp.getString("chepainum", " /").split("/");
		// 判断车牌号是否添加
		if (title.length >= 2) {
			// With two or more plates only the first two are used, one record list per plate;
			// arrayList1 is left unset when there is only one.
			arrayList = tongJiInfoHelper.getTongJiInfos(title[0]);
			arrayList1 = tongJiInfoHelper.getTongJiInfos(title[1]);
		} else {
			arrayList = tongJiInfoHelper.getTongJiInfos();
		}

		int count1 = 0;
		if (arrayList1 == null) {
		} else {
			count1 = arrayList1.size();
		}
		// 取得数据总数
		int count = arrayList.size();

		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		// The chart area is shown when either plate has records; if both are empty, only the
		// empty-content hint is shown.
		if (count > 0 || count1 > 0) {
			linearLayout_oilquxian.setVisibility(View.VISIBLE);
			linearLayout_liebiao.setVisibility(View.GONE);
			tv_content.setVisibility(View.GONE);
			lv_oilinfo.setVisibility(View.VISIBLE);

			// These static arrays are sized to the record counts and read later by setZheXian, so
			// they must be filled before it runs.
			OilConsumptionValue = new double[count];
			OilConsumptionTime = new Date[count];
			OilConsumptionValue1 = new double[count1];
			OilConsumptionTime1 = new Date[count1];
			for (int i = 0; i < count; i++) {
				// A missing or empty fuel amount is plotted as 10 so the point still appears; any
				// other text must parse as a number.
				if (arrayList.get(i).getOilTotal() != null) {
					if (!arrayList.get(i).getOilTotal().equals("")) {
						OilConsumptionValue[i] = Double
								.valueOf(arrayList.get(i).getOilTotal());
					} else {
						OilConsumptionValue[i] = 10;
					}
				} else {
					OilConsumptionValue[i] = 10;
				}
				// With no refuel time, today's date is used: formatting then parsing with
				// yyyy-MM-dd drops the time of day. If parsing fails, the slot stays null.
				if (arrayList.get(i).getAddOilTime() == null
						|| arrayList.get(i).getAddOilTime().equals("")) {
					Date date = new Date();
					try {
						OilConsumptionTime[i] = dateformat.parse(dateformat
								.format(date));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					// Only the date part before the first space is kept, so "2015-03-02 08:30"
					// becomes 2015-03-02 at midnight.
					String[] date = arrayList.get(i).getAddOilTime().split(" ");
					try {
						OilConsumptionTime[i] = dateformat.parse(date[0]);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

			}
			for (int i = 0; i < count1; i++) {

				if (arrayList1.get(i).getOilTotal() != null) {
					if (!arrayList1.get(i).getOilTotal().equals("")) {
						OilConsumptionValue1[i] = Double
								.valueOf(arrayList1.get(i).getOilTotal());
					} else {
						OilConsumptionValue1[i] = 10;
					}
				} else {
					OilConsumptionValue1[i] = 10;
				}
				if (arrayList1.get(i).getAddOilTime() == null
						|| arrayList1.get(i).getAddOilTime().equals("")) {

					Date date = new Date();
					try {
						OilConsumptionTime1[i] = dateformat.parse(dateformat
								.format(date));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {

					String[] date = arrayList1.get(i).getAddOilTime()
							.split(" ");
					try {
						OilConsumptionTime1[i] = dateformat.parse(date[0]);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

			}

			// Draws the chart only on this branch, after both pairs of arrays are filled.
			setZheXian();
		} else {
			linearLayout_oilquxian.setVisibility(View.GONE);
			linearLayout_liebiao.setVisibility(View.VISIBLE);
			lv_oilinfo.setVisibility(View.GONE);
			tv_content.setVisibility(View.VISIBLE);
		}
		// Closed here because loadListViewData opens the helper again itself.
		tongJiInfoHelper.close();
	}

	/**
	 * @Description: 加载列数数据及显示
	 */
	private void loadListViewData() {
		tongJiInfoHelper.open();
		arraylistMap = new ArrayList<HashMap<String, Object>>();
		// Reads all records regardless of plate, so the list can contain more cars than the chart.
		arrayListLieBiao = tongJiInfoHelper.getTongJiInfos();
		int count = arrayListLieBiao.size();
		// 在有数据的情况下
		if (count > 0) {
			tv_content.setVisibility(View.GONE);
			lv_oilinfo.setVisibility(View.VISIBLE);
			for (int i = 0; i < count; i++) {
				TongJiInfo tongJiInfo = arrayListLieBiao.get(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("CarNum", tongJiInfo.getCarNum());

				// Builds the summary text from litres and cost, as in "加油40升  花费300元" for 40
				// litres costing 300.
				map.put("Info","加油" + tongJiInfo.getOilTotal()+"升  花费" + tongJiInfo.getOilMoney()+"元");

				map.put("ShiJian", tongJiInfo.getAddOilTime());
				arraylistMap.add(map);
			}
			// The keys map to the three text views in the row layout, position for position.
			adapter = new SimpleAdapter(this, arraylistMap,
					R.layout.oil_listview_item, new String[] { "CarNum", "Info",
							"ShiJian" }, new int[] { R.id.tv_tiltle_chepainum,
							R.id.tv_jiayouinfo, R.id.tv_jiayoutime });
			lv_oilinfo.setAdapter(adapter);
		} else {
			tv_content.setVisibility(View.VISIBLE);
			lv_oilinfo.setVisibility(View.GONE);
		}
		tongJiInfoHelper.close();
	}

	/**
	 * @Description: 加油曲线显示
	 */
	private void setZheXian() {
		// Reads the same preference as init, so the number of series matches how the arrays were
		// filled.
		String[] title = sp.getString("chepainum", " /").split("/");

		int carnum_count = title.length;

		List<Date[]> x = new ArrayList<Date[]>();
		List y = new ArrayList();

		// At most two series are drawn, matching the two record lists init builds.
		if (carnum_count >= 2) {
			carnum_count = 2;
		}

		String[] titles = new String[carnum_count];
		int[] colors = new int[carnum_count];
		PointStyle[] styles = new PointStyle[carnum_count];

		// With one plate only the first arrays are plotted, in red circles; with two, the second
		// plate is added in blue diamonds.
		if (carnum_count == 1) {

			titles[0] = title[0] + "的加油记录";
			colors[0] = Color.RED;

			styles[0] = PointStyle.CIRCLE;

			x.add(OilConsumptionTime);
			y.add(OilConsumptionValue);
		} else {
			titles[0] = title[0] + "的加油记录";
			titles[1] = title[1] + "的加油记录";

			colors[0] = Color.RED;
			colors[1] = Color.BLUE;

			styles[0] = PointStyle.CIRCLE;
			styles[1] = PointStyle.DIAMOND;

			x.add(OilConsumptionTime);
			x.add(OilConsumptionTime1);
			y.add(OilConsumptionValue);
			y.add(OilConsumptionValue1);
		}

		// titles, x and y must have the same length, since buildDatset takes element i from each.
		XYMultipleSeriesDataset dataset = buildDatset(titles, x, y);

		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles, true);

		// 获取时间
		Date date = new Date();
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy");
		// 当前年份
		double doubleYear = Double.parseDouble(dateformat.format(date));
		// Y 轴范围取自记录中的加油量
		double yMin = 0, yMax = 0;
		for (double v : OilConsumptionValue) {
			yMin = Math.min(yMin, v);
			yMax = Math.max(yMax, v);
		}
		for (double v : OilConsumptionValue1) {
			yMin = Math.min(yMin, v);
			yMax = Math.max(yMax, v);
		}


		setChartSettings(renderer, "加油记录统计图", "时间(月/日/年)", "汽油（升）", doubleYear,
				yMin, yMax, Color.BLACK, Color.BLACK);
		GraphicalView chart1;
		// The time chart labels the x axis with dates formatted as MM/dd/yyyy.
		chart1 = ChartFactory.getTimeChartView(getApplicationContext(),
				dataset, renderer, "MM/dd/yyyy");
		ChartFactory.getLineChartView(this, dataset, renderer);
		// Adds the chart to the container; the fresh layout from setContentView keeps charts from
		// piling up.
		linearLayout_oilquxian.addView(chart1);

	}

	/**
	 * Applies titles, label counts, text sizes, margins, grid, colours and the y range to the
	 * renderer; xMin is accepted but not applied to any axis.
	 */
	public void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double yMin, double yMax, int axesColor,
			int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle); 
		renderer.setYTitle(yTitle); 
		renderer.setXLabels(5);
		renderer.setYLabels(8);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		renderer.setShowGrid(true);
		renderer.setMargins(new int[] { 20, 30, 15, 20 });
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);

		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/**
	 * Builds one series renderer per colour, in order, so series i of the dataset gets colors[i]
	 * and styles[i]; styles must be at least as long as colors.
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

	/**
	 * Each element of yValues must be a double[] at least as long as the matching Date[], because
	 * points are paired by index k.
	 */
	public XYMultipleSeriesDataset buildDatset(String[] titles,
			List<Date[]> xValues, List yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			TimeSeries series = new TimeSeries(titles[i]);
			Date[] xV = xValues.get(i);
			// The raw List holds double[] arrays, so this cast is what recovers each series'
			// values.
			double[] yV = (double[]) yValues.get(i);
			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes this screen and returns to the previous one on the back stack.
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_view_change:
			// The button text tracks the mode: "列表视图" means the chart is showing and a click
			// switches to the list, then relabels the button "曲线视图".
			if (btn_view_change.getText().toString().equals("列表视图")) {
				linearLayout_liebiao.setVisibility(View.VISIBLE);
				linearLayout_oilquxian.setVisibility(View.GONE);
				btn_view_change.setText("曲线视图");
				isLieBiaoView = true;
			} else {
				linearLayout_liebiao.setVisibility(View.GONE);
				linearLayout_oilquxian.setVisibility(View.VISIBLE);
				btn_view_change.setText("列表视图");
				isLieBiaoView = false;
			}
			break;
		case R.id.btn_add_jilu:
			// The shared intent field is reused; the extra " " asks AddOilActivity for a new
			// record rather than an existing id.
			intent.setClass(OilConsumptionActivity.this, AddOilActivity.class);
			intent.putExtra("ID", " ");
			startActivity(intent);
			break;
		case R.id.btn_tongji_jilu:
			// This intent may still carry the "ID" extra from an earlier add click, because the
			// same object is reused.
			intent.setClass(OilConsumptionActivity.this,
					OilTongJiActivity.class);
			startActivity(intent);
			break;

		}

	}
}
