package com.android.manbu.activity;

import static com.android.manbu.activity.CarScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.android.manbu.R;
import com.android.manbu.StandIn;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The frame's 车况 tab: trip statistics of a day, a week and a month, switching car, its links. */
@RunWith(RobolectricTestRunner.class)
public class CheKuangTest {
	private final Calendar now = Calendar.getInstance();

	@After
	public void tearDown() {
		CarScreens.closeAll();
	}

	@Test
	public void showsTheStatisticsOfTodayThisWeekAndThisMonth() throws Exception {
		CheKuangActivity ck = CarScreens.cheKuang(CarScreens.start());
		StandIn.waitUntil(() -> text(ck, R.id.tv_totalmelige).equals("36.2"));
		assertEquals("8.5", text(ck, R.id.tv_xcpjyh));
		assertEquals("3.1", text(ck, R.id.tv_totaloil));
		assertEquals("12,345.7", text(ck, R.id.tv_totalxcnum));
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(now.getTime()), text(ck, R.id.tv_timekd));
		ck.findViewById(R.id.btn_bweek).performClick();
		StandIn.waitUntil(() -> text(ck, R.id.tv_wtotalmelige).equals("36.2"));
		Calendar sunday = (Calendar) now.clone();
		sunday.add(Calendar.DATE, 1 - now.get(Calendar.DAY_OF_WEEK));
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(sunday.getTime()) + "\r\n至"
				+ new SimpleDateFormat("yyyy年MM月dd日").format(now.getTime()), text(ck, R.id.tv_timekd));
		ck.findViewById(R.id.btn_bmonth).performClick();
		StandIn.waitUntil(() -> text(ck, R.id.tv_mtotalmelige).equals("36.2"));
		assertEquals(new SimpleDateFormat("yyyy年M月1日至dd日").format(now.getTime()), text(ck, R.id.tv_timekd));
	}

	@Test
	public void stepsAndPicksPastDaysButRefusesTheFuture() throws Exception {
		CheKuangActivity ck = CarScreens.cheKuang(CarScreens.start());
		StandIn.waitUntil(() -> text(ck, R.id.tv_totalmelige).length() > 0);
		ck.findViewById(R.id.btn_right).performClick();
		assertEquals("您选择的日期不能大于当前日期", ShadowToast.getTextOfLatestToast());
		ck.findViewById(R.id.tv_timekd).performClick();
		CarScreens.pickDate(2024, 5, 1);
		StandIn.waitUntil(() -> text(ck, R.id.tv_timekd).equals("2024年05月01日"));
		assertTrue(StandIn.requestsHave("stime=2024-05-01_00:00:00&etime=2024-05-01_23:59:59"));
		ck.findViewById(R.id.btn_left).performClick();
		StandIn.waitUntil(() -> text(ck, R.id.tv_timekd).equals("2024年04月30日"));
		ck.findViewById(R.id.tv_timekd).performClick();
		CarScreens.pickDate(now.get(Calendar.YEAR) + 1, 1, 1);
		assertEquals("您选择的日期不能大于当前日期", ShadowToast.getTextOfLatestToast());
		ck.findViewById(R.id.btn_bmonth).performClick();
		StandIn.waitUntil(() -> text(ck, R.id.tv_timekd).endsWith(now.get(Calendar.DAY_OF_MONTH) + "日")
				&& text(ck, R.id.tv_timekd).contains("月1日至"));
		ck.findViewById(R.id.btn_left).performClick();
		Calendar last = (Calendar) now.clone();
		last.add(Calendar.MONTH, -1);
		String month = last.get(Calendar.YEAR) + "年" + (last.get(Calendar.MONTH) + 1) + "月01日至"
				+ last.getActualMaximum(Calendar.DAY_OF_MONTH) + "日";
		StandIn.waitUntil(() -> text(ck, R.id.tv_timekd).equals(month));
	}

	@Test
	public void withoutACarTheArrowsAndThePickerOnlySaySo() {
		HomeActivity.mObjectData = null;
		CheKuangActivity ck = Robolectric.buildActivity(CheKuangActivity.class).setup().get();
		ck.findViewById(R.id.btn_left).performClick();
		assertEquals("未能获取到车辆信息", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		ck.findViewById(R.id.tv_timekd).performClick();
		CarScreens.pickDate(2024, 5, 1);
		CarScreens.later(0);
		assertEquals("未能获取到车辆信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchesCarThroughTheListAndOpensItsLinks() throws Exception {
		CheKuangActivity ck = CarScreens.cheKuang(CarScreens.start());
		ck.findViewById(R.id.ib_liebiao).performClick();
		IntentForResult pick = shadowOf(ck).peekNextStartedActivityForResult();
		ShouYe list = CarScreens.next(ck, ShouYe.class);
		ListView cars = (ListView) list.findViewById(R.id.ObjectList);
		StandIn.waitUntil(() -> cars.getAdapter() != null && cars.getCount() > 4);
		cars.performItemClick(null, 4, 4);
		StandIn.waitUntil(list::isFinishing);
		shadowOf(ck).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		StandIn.waitUntil(() -> text(ck, R.id.tv_title).equals("京D13579"));
		StandIn.waitUntil(() -> StandIn.requestsHave("OBDTrvalInfo.aspx?fun=1&objectId=10004"));

		ck.findViewById(R.id.ll_ssck).performClick();
		assertFalse(shadowOf(ck).getNextStartedActivity().getBooleanExtra("ShowInMap", true));
		ck.findViewById(R.id.ll_xsjl).performClick();
		assertTrue(shadowOf(ck).getNextStartedActivity().getBooleanExtra("ShowInMap", false));
		ck.findViewById(R.id.ll_yhtj).performClick();
		OBDTongjiYDBBActivity report = CarScreens.next(ck, OBDTongjiYDBBActivity.class);
		StandIn.waitUntil(() -> StandIn.requestsHave("fun=24&ObjectId=10004"));
		assertEquals("京D13579", report.getIntent().getStringExtra("ObjectName"));
	}
}
