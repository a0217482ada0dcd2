package com.android.manbu.activity;

import static com.android.manbu.StandIn.requests;
import static com.android.manbu.activity.CarScreens.row;
import static com.android.manbu.activity.CarScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.StandIn;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的爱车: dashboard, car picker, trips of a day and the car file. */
@RunWith(RobolectricTestRunner.class)
public class MyLoveCarTest {
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	private MyLoveCarActivity car;
	private View pages;

	@After
	public void tearDown() {
		CarScreens.closeAll();
	}

	/** Opens the screen through a link of the 车况 tab. */
	private void open(int link) throws Exception {
		CheKuangActivity ck = CarScreens.cheKuang(CarScreens.start());
		ck.findViewById(link).performClick();
		car = CarScreens.next(ck, MyLoveCarActivity.class);
		pages = car.findViewById(R.id.vPager);
	}

	/** The text of the screen's own toast. */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_text)).getText().toString();
	}

	private ListView carList() throws Exception {
		car.findViewById(R.id.tv_title).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) pop.getContentView().findViewById(R.id.lv_OBDList);
		StandIn.waitUntil(() -> list.getAdapter() != null && list.getCount() > 1);
		return list;
	}

	@Test
	public void dashboardShowsTheFiguresAndAsksTheDeviceToUpload() throws Exception {
		open(R.id.ll_ssck);
		StandIn.waitUntil(() -> text(pages, R.id.tv_suduvalue).equals("62.0"));
		assertEquals("2.3", text(pages, R.id.tv_zhuansuvalue));
		assertEquals("12.65V", text(pages, R.id.tv_dpdy));
		assertEquals("7.8L/h", text(pages, R.id.tv_youhao));
		assertEquals("88℃", text(pages, R.id.tv_fdjsw));
		assertEquals("12,345.67Km", text(pages, R.id.tv_jqgwd));
		assertEquals("2024-05-01 10:20:05", text(pages, R.id.tv_gxtime));
		assertEquals("京A12345", text(car, R.id.tv_title));
		pages.findViewById(R.id.btn_zlxf).performClick();
		StandIn.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("指令下发成功,正在获取数据,请稍候...", toast());
		int loads = requests("fun=13&objectId=10001");
		car.findViewById(R.id.btn_sx).performClick();
		StandIn.waitUntil(() -> requests("fun=13&objectId=10001") > loads);
	}

	@Test
	public void minuteRefreshShowsThePickedCarAndAsksToSwitchItsUploadOn() throws Exception {
		open(R.id.ll_xsjl);
		carList().performItemClick(null, 2, 2);
		car.findViewById(R.id.text1).performClick();
		StandIn.waitUntil(() -> text(pages, R.id.tv_suduvalue).equals("0.0"));
		assertEquals("12.4V", text(pages, R.id.tv_dpdy));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("60", text(ask.getWindow().getDecorView(), R.id.et_openorclose));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请选择打开OBD上传开关", toast());
		assertTrue(ask.isShowing());
		((CheckBox) ask.findViewById(R.id.cb_openorclose)).setChecked(true);
		((CheckBox) ask.findViewById(R.id.cb_notishi)).setChecked(true);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.waitUntil(() -> StandIn.requestsHave("UpSwitch=1&ObjectId=10004&UserID=7&UpInterval=60&fun=1"));
		assertFalse(car.getSharedPreferences("OBDCAR", 0).getBoolean("isOBDTISHI", true));
	}

	@Test
	public void pickerListsTheObdCarsPageByPageSearchesThemAndMakesThePickCurrent() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("PAGE_SIZE", "1").commit();
		open(R.id.ll_ssck);
		StandIn.waitUntil(() -> text(pages, R.id.tv_suduvalue).equals("62.0"));
		ListView list = carList();
		View pop = list.getRootView();
		assertEquals("1/2条记录", text(pop, R.id.mPage));
		assertEquals("京A12345", row(list, 1, R.id.CarBasic));
		CarScreens.later(100);
		CarScreens.dragUp(list);
		CarScreens.later(2000);
		StandIn.waitUntil(() -> text(pop, R.id.mPage).equals("2/2条记录"));
		assertEquals("京D13579", row(list, 2, R.id.CarBasic));
		pop.findViewById(R.id.btn_refreshlist).performClick();
		StandIn.waitUntil(() -> text(pop, R.id.mPage).equals("1/2条记录"));
		((TextView) pop.findViewById(R.id.at_searchobjectname)).setText("京D");
		pop.findViewById(R.id.iv_searchname).performClick();
		StandIn.waitUntil(() -> text(pop, R.id.mPage).equals("1/1条记录"));
		list.performItemClick(null, 1, 1);
		StandIn.waitUntil(() -> text(pages, R.id.tv_suduvalue).equals("0.0"));
		assertEquals("京D13579", text(car, R.id.tv_title));
		assertEquals("10004", MyLoveCarActivity.objectId);
		assertEquals("10004", ShowInMap.mObject.mObjectID);
	}

	@Test
	public void tripsOfTheDayShowTotalsAddressesAndOpenPlayback() throws Exception {
		open(R.id.ll_xsjl);
		ListView trips = (ListView) pages.findViewById(R.id.lv_xcjl);
		StandIn.waitUntil(() -> trips.getAdapter() != null && trips.getCount() == 2);
		assertEquals("1:17H", text(pages, R.id.tv_hs));
		assertEquals("27.9Km", text(pages, R.id.tv_lc));
		assertEquals("9L/100Km", text(pages, R.id.tv_bglyh));
		assertEquals("21.7Km/h", text(pages, R.id.tv_pjsd));
		assertEquals("17:30", row(trips, 0, R.id.tv_stime));
		assertEquals("行程正在进行", row(trips, 0, R.id.tv_xctitile));
		assertEquals("15.6KM", row(trips, 0, R.id.tv_xclc));
		assertEquals("1.4L", row(trips, 0, R.id.tv_xcyh));
		assertEquals("停留8小时38分钟", row(trips, 1, R.id.tv_tldj));
		assertEquals("行程结束", row(trips, 1, R.id.tv_xctitile));
		assertEquals("北京市海淀区中关村大街", row(trips, 1, R.id.tv_eadress));
		StandIn.waitUntil(() -> row(trips, 0, R.id.tv_eadress).startsWith("北京市东城区东长安街"));
		trips.performItemClick(trips.getAdapter().getView(0, null, trips), 0, 0);
		Intent play = shadowOf(car).getNextStartedActivity();
		assertEquals(ShowInMap.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getBooleanExtra("isHuiFang", false));
		assertEquals("10001", play.getStringExtra("ObjectId"));
		assertEquals(today + "_17:30", play.getStringExtra("sTime"));
		assertEquals(today + "_18:05", play.getStringExtra("eTime"));
		car.findViewById(R.id.btn_acdw).performClick();
		assertEquals(ShowInMap.class.getName(), shadowOf(car).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tripDaysStepAndPickButNeverPastToday() throws Exception {
		open(R.id.ll_xsjl);
		StandIn.waitUntil(() -> text(pages, R.id.tv_loadprogress).equals("已加载全部数据"));
		pages.findViewById(R.id.btn_right).performClick();
		assertEquals("您选择的日期不能大于当前日期", ShadowToast.getTextOfLatestToast());
		pages.findViewById(R.id.tv_time).performClick();
		CarScreens.pickDate(2024, 5, 2);
		StandIn.waitUntil(() -> text(pages, R.id.tv_loadprogress).equals("暂无行驶记录"));
		assertEquals(View.GONE, pages.findViewById(R.id.lv_xcjl).getVisibility());
		pages.findViewById(R.id.btn_right).performClick();
		assertEquals("2024-05-03", text(pages, R.id.tv_time));
		StandIn.waitUntil(() -> text(pages, R.id.tv_loadprogress).equals("已加载全部数据"));
		pages.findViewById(R.id.tv_time).performClick();
		CarScreens.pickDate(2099, 1, 1);
		assertEquals("您选择的日期不能大于当前日期", ShadowToast.getTextOfLatestToast());
		assertEquals("2024-05-03", text(pages, R.id.tv_time));
	}

	@Test
	public void carFileChangesTheModelPickedFromTheListAndQueriesTheDevice() throws Exception {
		open(R.id.ll_ssck);
		StandIn.waitUntil(() -> text(pages, R.id.tv_suduvalue).equals("62.0"));
		car.findViewById(R.id.text3).performClick();
		StandIn.waitUntil(() -> text(pages, R.id.et_qcxh).equals("奥迪A6L 2.0T"));
		pages.findViewById(R.id.rl_cljbxx).performClick();
		pages.findViewById(R.id.btn_sx3).performClick();
		StandIn.waitUntil(() -> text(pages, R.id.et_qclc).equals("15600"));
		assertEquals("2000", text(pages, R.id.et_qcpl));
		pages.findViewById(R.id.et_qcxh).performClick();
		AlertDialog models = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, models.getListView().getCount());
		shadowOf(models).clickOnItem(1);
		assertEquals("别克君威 1.8L", text(pages, R.id.et_qcxh));
		((TextView) pages.findViewById(R.id.et_qclc)).setText("16000");
		pages.findViewById(R.id.btn_xg3).performClick();
		StandIn.waitUntil(() -> "指令下发成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(StandIn.requestsHave("VehicleType=102"));
		assertTrue(StandIn.requestsHave("TravelMileage=16000"));
		pages.findViewById(R.id.btn_cx3).performClick();
		StandIn.waitUntil(() -> "查询指令下发成功,请稍后再查询数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void carFileListsTheSupportedDataAndOpensFaultDiagnosis() throws Exception {
		open(R.id.ll_ssck);
		StandIn.waitUntil(() -> text(pages, R.id.tv_suduvalue).equals("62.0"));
		car.findViewById(R.id.text3).performClick();
		pages.findViewById(R.id.rl_zchdsjx).performClick();
		StandIn.waitUntil(() -> text(pages, R.id.tv_nodata).equals("【共3项】"));
		ListView items = (ListView) pages.findViewById(R.id.lv_hdzcinfo);
		assertEquals("0C:发动机转速", row(items, 0, R.id.tv_desc));
		assertEquals("05:冷却液温度", row(items, 2, R.id.tv_desc));
		int queries = requests("index=20&UserID=7&strFlag=1");
		pages.findViewById(R.id.btn_zlxf2).performClick();
		StandIn.waitUntil(() -> requests("index=20&UserID=7&strFlag=1") > queries);
		pages.findViewById(R.id.rl_clgzzd).performClick();
		Intent check = shadowOf(car).getNextStartedActivity();
		assertEquals(OBDCheckActivity.class.getName(), check.getComponent().getClassName());
		assertEquals("10001", check.getStringExtra("ObjectId"));
	}
}
