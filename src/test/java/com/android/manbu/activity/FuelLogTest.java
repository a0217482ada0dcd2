package com.android.manbu.activity;

import static com.android.manbu.activity.CarScreens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.StandIn;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 油耗计算 from the 应用 tab: fuel records kept in the app's database, their list, chart and figures. */
@RunWith(RobolectricTestRunner.class)
public class FuelLogTest {

	private static void set(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/** Opens the add screen from the log and fills it; the mileage is typed after the plate. */
	private static AddOilActivity add(OilConsumptionActivity log, String plate, String date,
			String time, String mileage, String money, String litres) {
		log.findViewById(R.id.btn_add_jilu).performClick();
		AddOilActivity add = Robolectric.buildActivity(AddOilActivity.class,
				shadowOf(log).getNextStartedActivity()).setup().get();
		set(add, R.id.sp_carNum, plate);
		set(add, R.id.et_oildate, date);
		set(add, R.id.et_oiltime, time);
		set(add, R.id.et_milage, mileage);
		set(add, R.id.et_oilmoney, money);
		set(add, R.id.et_total, litres);
		return add;
	}

	/** Saves; on success the log opens again, as the add screen starts it. */
	private static OilConsumptionActivity save(AddOilActivity add, String toast) {
		add.findViewById(R.id.btn_baocun).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		return Robolectric.buildActivity(OilConsumptionActivity.class,
				shadowOf(add).getNextStartedActivity()).setup().get();
	}

	@Test
	public void pickedTimesAreZeroPaddedSoTheyKeepTheirOrder() {
		AddOilActivity add = Robolectric.buildActivity(AddOilActivity.class,
				new Intent().putExtra("ID", " ")).setup().get();
		add.findViewById(R.id.et_oiltime).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(9, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("09:05", text(add, R.id.et_oiltime));
	}

	@Test
	public void anotherPlateHasNoLastMileageAndAMileageMayBeLeftEmpty() {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		AddOilActivity first = Robolectric.buildActivity(AddOilActivity.class,
				new Intent().putExtra("ID", " ")).setup().get();
		set(first, R.id.sp_carNum, "京A12345");
		set(first, R.id.et_oildate, today);
		set(first, R.id.et_oiltime, "08:00");
		set(first, R.id.et_milage, "10000");
		set(first, R.id.et_oilmoney, "300");
		set(first, R.id.et_total, "40");
		OilConsumptionActivity log = save(first, "添加成功");

		AddOilActivity other = add(log, "京A12345", today, "09:00", "", "100", "15");
		assertEquals("10000", text(other, R.id.et_last_milage));
		set(other, R.id.sp_carNum, "京C00001");
		assertEquals("", text(other, R.id.et_last_milage));
		set(other, R.id.et_milage, "500");
		log = save(other, "添加成功");

		log = save(add(log, "京A12345", today, "18:00", "", "280", "35"), "添加成功");
		log.findViewById(R.id.btn_tongji_jilu).performClick();
		OilTongJiActivity figures = Robolectric.buildActivity(OilTongJiActivity.class,
				shadowOf(log).getNextStartedActivity()).setup().get();
		assertEquals("40.0 L", text(figures, R.id.tv_totalhaoyou_number));
	}

	@Test
	public void recordsListChartAndFigures() throws Exception {
		StandIn.logIn("demo").commit();
		NewMainActivity frame = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		frame.findViewById(R.id.rb_application).performClick();
		GridView tools = (GridView) frame.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.tab4_gv_menu);
		tools.performItemClick(null, 4, 4);
		OilConsumptionActivity log = Robolectric.buildActivity(OilConsumptionActivity.class,
				shadowOf(frame).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, log.findViewById(R.id.tv_content).getVisibility());

		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		String today = day.format(c.getTime());
		c.add(Calendar.MONTH, -5);
		String fiveMonthsAgo = day.format(c.getTime());

		AddOilActivity add = add(log, "", today, "08:00", "10000", "300", "40");
		add.findViewById(R.id.btn_baocun).performClick();
		assertEquals("请输入车牌号码", ShadowToast.getTextOfLatestToast());
		set(add, R.id.sp_carNum, "京A12345");
		set(add, R.id.et_total, "");
		add.findViewById(R.id.btn_baocun).performClick();
		assertEquals("请输入加油总量", ShadowToast.getTextOfLatestToast());
		set(add, R.id.et_oildate, fiveMonthsAgo);
		set(add, R.id.et_total, "40");
		log = save(add, "添加成功");

		add = add(log, "京A12345", today, "08:00", "9999", "280", "35.5");
		assertEquals("10000", text(add, R.id.et_last_milage));
		add.findViewById(R.id.btn_baocun).performClick();
		assertEquals("里程读数不能小于上次里程读数", ShadowToast.getTextOfLatestToast());
		set(add, R.id.et_milage, "10500.5");
		log = save(add, "添加成功");
		log = save(add(log, "京A12345", today, "18:00", "11000", "290", "38"), "添加成功");
		log = save(add(log, "京B67890", today, "09:00", "56800", "230", "30"), "添加成功");

		// chart of litres by date, one series a plate
		LinearLayout chart = (LinearLayout) log.findViewById(R.id.linearLayout_oilquxian);
		assertTrue(chart.getChildAt(0) instanceof GraphicalView);
		assertArrayEquals(new double[] { 40, 35.5, 38 }, OilConsumptionActivity.OilConsumptionValue, 0);
		assertArrayEquals(new double[] { 30 }, OilConsumptionActivity.OilConsumptionValue1, 0);
		assertEquals(day.parse(fiveMonthsAgo), OilConsumptionActivity.OilConsumptionTime[0]);

		log.findViewById(R.id.btn_view_change).performClick();
		assertEquals(View.VISIBLE, log.findViewById(R.id.linearLayout_liebiao).getVisibility());
		ListView rows = (ListView) log.findViewById(R.id.lv_oilinfo);
		assertEquals(4, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("加油35.5升  花费280元",
				((TextView) row.findViewById(R.id.tv_jiayouinfo)).getText().toString());

		rows.performItemClick(row, 1, 1);
		AddOilActivity edit = Robolectric.buildActivity(AddOilActivity.class,
				shadowOf(log).getNextStartedActivity()).setup().get();
		assertEquals("10500.5", text(edit, R.id.et_milage));
		assertEquals("修改", text(edit, R.id.btn_baocun));
		set(edit, R.id.et_oilmoney, "284");
		log = save(edit, "修改成功");
		rows = (ListView) log.findViewById(R.id.lv_oilinfo);
		assertEquals("加油35.5升  花费284元", ((TextView) rows.getAdapter().getView(1, null, rows)
				.findViewById(R.id.tv_jiayouinfo)).getText().toString());

		// figures of the first plate: 75.5 L over 1000 km in all, 35.5 L over 499.5 km this month
		log.findViewById(R.id.btn_tongji_jilu).performClick();
		OilTongJiActivity figures = Robolectric.buildActivity(OilTongJiActivity.class,
				shadowOf(log).getNextStartedActivity()).setup().get();
		assertEquals("75.5 L", text(figures, R.id.tv_totalhaoyou_number));
		assertEquals("7.55 L", text(figures, R.id.tv_bglhy_number));
		assertEquals("11000.0 KM", text(figures, R.id.tv_totallicheng_number));
		assertEquals("油耗:7.11 L/百公里", text(figures, R.id.tv_byyh_number));
		assertEquals("油耗:7.11 L/百公里", text(figures, R.id.tv_zjsgy_number));
		assertEquals("油耗:7.55 L/百公里", text(figures, R.id.tv_zjlgy_number));
		assertEquals("油耗:7.55 L/百公里", text(figures, R.id.tv_zjyn_number));
	}
}
