package com.android.manbu.activity;

import static com.android.manbu.StandIn.requests;
import static com.android.manbu.activity.CarScreens.row;
import static com.android.manbu.activity.CarScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.manbu.R;
import com.android.manbu.StandIn;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 行车统计, the monthly report's charts, the live dashboard and the trip history. */
@RunWith(RobolectricTestRunner.class)
public class TripReportsTest {
	private final Calendar now = Calendar.getInstance();
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());

	@After
	public void tearDown() {
		CarScreens.closeAll();
	}

	/** The titles of the charts on the report's pages that are built now. */
	private static List<String> charts(OBDTongjiYDBBActivity report) {
		CarScreens.later(100);
		List<String> titles = new ArrayList<String>();
		ViewGroup pager = (ViewGroup) report.findViewById(R.id.vPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewGroup page = (ViewGroup) pager.getChildAt(i);
			for (int j = 0; j < page.getChildCount(); j++) {
				titles.add(CarScreens.chartTitle(page.getChildAt(j)));
			}
		}
		return titles;
	}

	@Test
	public void drivingStatisticsListADaysTripsAndOpenTheMonthlyReport() throws Exception {
		OBDTongjiActivity stats = CarScreens.more(CarScreens.start(), "行车统计", OBDTongjiActivity.class);
		ListView trips = (ListView) stats.findViewById(R.id.lv_xcjl);
		StandIn.waitUntil(() -> trips.getAdapter() != null);
		assertEquals(2, trips.getCount());
		assertEquals("08:10:00", row(trips, 0, R.id.tv_stime));
		assertEquals("08:52:00", row(trips, 0, R.id.tv_etime));
		assertEquals("1.1", row(trips, 0, R.id.tv_yh));
		assertEquals("15.6", row(trips, 1, R.id.tv_lc));
		assertEquals("2", row(trips, 1, R.id.tv_cscs));
		stats.findViewById(R.id.btn_right).performClick();
		assertEquals("您选择的日期不能大于当前日期", ShadowToast.getTextOfLatestToast());
		stats.findViewById(R.id.btn_left).performClick();
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DATE, -1);
		String day = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
		assertEquals(day, text(stats, R.id.tv_time));
		StandIn.waitUntil(() -> StandIn.requestsHave("startTime=" + day + "&stopTime=" + day + "&type=2"));
		stats.findViewById(R.id.tv_time).performClick();
		CarScreens.pickDate(2024, 5, 2);
		StandIn.waitUntil(() -> stats.findViewById(R.id.tv_noinfo).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, trips.getVisibility());
		stats.findViewById(R.id.btn_ydbb).performClick();
		OBDTongjiYDBBActivity report = CarScreens.next(stats, OBDTongjiYDBBActivity.class);
		assertEquals("10001", report.getIntent().getStringExtra("ObjectId"));
		assertEquals("京A12345", report.getIntent().getStringExtra("ObjectName"));
	}

	@Test
	public void monthlyReportChartsFuelMileageAverageAndMoneyMonthByMonth() throws Exception {
		CheKuangActivity ck = CarScreens.cheKuang(CarScreens.start());
		ck.findViewById(R.id.ll_yhtj).performClick();
		OBDTongjiYDBBActivity report = CarScreens.next(ck, OBDTongjiYDBBActivity.class);
		String month = (now.get(Calendar.MONTH) + 1) + "月";
		StandIn.waitUntil(() -> charts(report).contains("油耗记录统计图(" + month + "总油耗:6.7L)"));
		report.findViewById(R.id.btn_licheng).performClick();
		assertTrue(charts(report).contains("里程记录统计图(" + month + "总里程:75.5km)"));
		report.findViewById(R.id.btn_pjyh).performClick();
		assertTrue(charts(report).contains("平均油耗统计图(" + month + "平均油耗:5.9L/100Km)"));
		report.findViewById(R.id.btn_zhyf).performClick();
		assertTrue(charts(report).contains("月度总耗油费统计图(" + month + "总油费:47.6元)"));

		report.findViewById(R.id.btn_right).performClick();
		assertEquals("选择的日期不能超出当月日期", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.btn_left).performClick();
		Calendar last = (Calendar) now.clone();
		last.add(Calendar.MONTH, -1);
		String lastMonth = new SimpleDateFormat("yyyy-MM").format(last.getTime());
		assertEquals(lastMonth, text(report, R.id.tv_time));
		StandIn.waitUntil(() -> StandIn.requestsHave("startTime=" + lastMonth + "-01&stopTime=" + lastMonth + "-"
				+ last.getActualMaximum(Calendar.DAY_OF_MONTH)));
		StandIn.waitUntil(() -> charts(report).contains("月度总耗油费统计图(" + (last.get(Calendar.MONTH) + 1) + "月总油费:47.6元)"));
		report.findViewById(R.id.tv_time).performClick();
		CarScreens.pickDate(2024, 1, 15);
		StandIn.waitUntil(() -> "该月无统计数据".equals(ShadowToast.getTextOfLatestToast()));
		List<String> empty = charts(report);
		assertEquals(2, empty.size());
		assertTrue(empty.contains("月度总耗油费统计图(1月总油费:0元)"));
		int asks = requests("startTime=2024-01-01&stopTime=2024-01-31");
		report.findViewById(R.id.iv_refresh).performClick();
		StandIn.waitUntil(() -> requests("startTime=2024-01-01&stopTime=2024-01-31") > asks);
	}

	@Test
	public void liveDashboardShowsTheFiguresRefreshesAndAsksTheDeviceToUpload() throws Exception {
		ActualTimeCKActivity live = CarScreens.more(CarScreens.start(), "实时仪表", ActualTimeCKActivity.class);
		StandIn.waitUntil(() -> text(live, R.id.tv_suduvalue).equals("62.0"));
		int loads = requests("fun=13&objectId=10001");
		assertEquals("京A12345", text(live, R.id.tv_title));
		assertEquals("2.3", text(live, R.id.tv_zhuansuvalue));
		assertEquals("12.65V", text(live, R.id.tv_dpdy));
		assertEquals("7.8L/h", text(live, R.id.tv_youhao));
		assertEquals("88℃", text(live, R.id.tv_fdjsw));
		assertEquals("12,345.67Km", text(live, R.id.tv_jqgwd));
		assertEquals("2024-05-01 10:20:05", text(live, R.id.tv_gxtime));
		StandIn.waitUntil(() -> requests("fun=13&objectId=10001") > loads);
		live.findViewById(R.id.btn_zlxf).performClick();
		StandIn.waitUntil(() -> "指令下发成功,正在获取数据,请稍候...".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void liveDashboardLeftBeforeItsFirstReplyPollsNoMore() throws Exception {
		NewMainActivity frame = CarScreens.start();
		int loads = requests("fun=13&objectId=10001");
		ActivityController<ActualTimeCKActivity> live = Robolectric.buildActivity(ActualTimeCKActivity.class,
				StandIn.more(frame, "实时仪表")).create();
		live.get().finish();
		live.destroy();
		StandIn.waitUntil(() -> requests("fun=13&objectId=10001") > loads);
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(1500);
		assertEquals(loads + 1, requests("fun=13&objectId=10001"));
	}

	@Test
	public void tripHistoryListsADaysTripsAndPlaysOneBack() throws Exception {
		GoHistoryActivity history = CarScreens.more(CarScreens.start(), "行车记录", GoHistoryActivity.class);
		assertEquals("京A12345", text(history, R.id.tv_objectname));
		ListView trips = (ListView) history.findViewById(R.id.lv_xclist);
		StandIn.waitUntil(() -> trips.getAdapter() != null && trips.getCount() == 2);
		assertEquals("北京市海淀区中关村大街", row(trips, 0, R.id.tv_startadress));
		assertEquals("15.6Km", row(trips, 0, R.id.tv_long));
		assertEquals("12.25Km", row(trips, 1, R.id.tv_long));
		trips.performItemClick(trips.getAdapter().getView(0, null, trips), 0, 0);
		Intent play = shadowOf(history).getNextStartedActivity();
		assertEquals(ShowInMap.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getBooleanExtra("isHuiFang", false));
		assertEquals("10001", play.getStringExtra("ObjectId"));
		assertEquals(today + "_17:30", play.getStringExtra("sTime"));
		assertEquals(today + "_18:05", play.getStringExtra("eTime"));
		history.findViewById(R.id.btn_right).performClick();
		assertEquals("您选择的日期不能大于当前日期", ShadowToast.getTextOfLatestToast());
		history.findViewById(R.id.tv_time).performClick();
		CarScreens.pickDate(2024, 5, 2);
		StandIn.waitUntil(() -> trips.getCount() == 0);
		assertEquals("2024-05-02", text(history, R.id.tv_time));
	}
}
