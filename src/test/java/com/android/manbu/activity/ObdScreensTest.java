package com.android.manbu.activity;

import static com.android.manbu.StandIn.requests;
import static com.android.manbu.activity.CarScreens.row;
import static com.android.manbu.activity.CarScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 故障诊断, 实时车况 with its "more" screen, and OBD指令下发. */
@RunWith(RobolectricTestRunner.class)
public class ObdScreensTest {
	@After
	public void tearDown() {
		CarScreens.closeAll();
	}

	/** The texts of the fault rows a section holds after its four header views. */
	private static List<String> faults(ViewGroup section) {
		List<String> texts = new ArrayList<String>();
		for (int i = 4; i < section.getChildCount(); i++) {
			View row = section.getChildAt(i);
			for (int j = 0; row instanceof ViewGroup && j < ((ViewGroup) row).getChildCount(); j++) {
				if (((ViewGroup) row).getChildAt(j) instanceof TextView) {
					texts.add(((TextView) ((ViewGroup) row).getChildAt(j)).getText().toString());
				}
			}
		}
		return texts;
	}

	/** Confirms the dialog shown last and waits until the server logs one more request with the text. */
	private static void confirm(String request) throws Exception {
		int before = requests(request);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.waitUntil(() -> requests(request) > before);
	}

	/** Clicks and waits until that toast shows. */
	private static void clickFor(View button, String toast) throws Exception {
		ShadowToast.reset();
		button.performClick();
		StandIn.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void faultDiagnosisListsCurrentAndPastFaultsAndClearsThem() throws Exception {
		CheKuangActivity ck = CarScreens.cheKuang(CarScreens.start());
		ck.findViewById(R.id.ll_ssck).performClick();
		MyLoveCarActivity car = CarScreens.next(ck, MyLoveCarActivity.class);
		View pages = car.findViewById(R.id.vPager);
		StandIn.waitUntil(() -> text(pages, R.id.tv_suduvalue).equals("62.0"));
		car.findViewById(R.id.text3).performClick();
		pages.findViewById(R.id.rl_clgzzd).performClick();
		OBDCheckActivity check = CarScreens.next(car, OBDCheckActivity.class);
		ViewGroup now = (ViewGroup) check.findViewById(R.id.ll_wjjgz);
		ViewGroup past = (ViewGroup) check.findViewById(R.id.ll_lsgz);
		StandIn.waitUntil(() -> now.getChildCount() > 4);
		assertEquals(Arrays.asList("P0300", "发动机缺火", "P0171", "混合气过稀"), faults(now));
		assertEquals(Arrays.asList("P0420", "催化效率低"), faults(past));
		int reads = requests("fun=5&objectId=10001&index=0&UserID=7&strFlag=0");
		check.findViewById(R.id.iv_refresh).performClick();
		StandIn.waitUntil(() -> requests("fun=5&objectId=10001&index=0&UserID=7&strFlag=0") > reads);
		int cancels = requests("body=fun=2&ObjectId=10001&UserID=7");
		clickFor(check.findViewById(R.id.btn_cansel), "解除故障指令下发成功，请稍后再重新刷新数据。");
		assertEquals(cancels + 1, requests("body=fun=2&ObjectId=10001&UserID=7"));
	}

	@Test
	public void aCarWithoutFaultsSaysSo() throws Exception {
		CarScreens.start();
		OBDCheckActivity check = Robolectric.buildActivity(OBDCheckActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OBDCheckActivity.class)
						.putExtra("ObjectName", "京D13579").putExtra("ObjectId", "10004")).setup().get();
		StandIn.waitUntil(() -> text(check, R.id.tv_wjgztitile).equals("当前无故障"));
		assertEquals("无解决故障", text(check, R.id.tv_lsgztitile));
		assertEquals(View.GONE, check.findViewById(R.id.tv_wjgzma).getVisibility());
	}

	@Test
	public void currentInfoTableSendsARowsQueryAndLeadsToMore() throws Exception {
		OBDCurrentInfoActivity info = CarScreens.more(CarScreens.start(), "实时车况", OBDCurrentInfoActivity.class);
		assertEquals("京A12345", text(info, R.id.tv_title));
		ListView table = (ListView) info.findViewById(R.id.lv_currentinfo);
		StandIn.waitUntil(() -> table.getAdapter() != null);
		assertEquals(17, table.getCount());
		assertEquals("2", row(table, 1, R.id.tv_value));
		assertEquals("12650mV", row(table, 3, R.id.tv_value));
		assertEquals("是", row(table, 10, R.id.tv_value));
		assertEquals("V2.1.3", row(table, 16, R.id.tv_value));
		table.getOnItemLongClickListener().onItemLongClick(table, null, 2, 2);
		confirm("index=33&UserID=7&strFlag=1");
		StandIn.waitUntil(() -> "指令下发成功，请稍等片刻后再刷新数据".equals(ShadowToast.getTextOfLatestToast()));
		int reads = requests("strFlag=0");
		int queries = requests("strFlag=1");
		table.getOnItemLongClickListener().onItemLongClick(table, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		info.findViewById(R.id.iv_refresh).performClick();
		StandIn.waitUntil(() -> requests("strFlag=0") > reads);
		assertEquals(queries, requests("strFlag=1"));
		info.findViewById(R.id.btn_more).performClick();
		OBDCurrentMoreInfoActivity more = CarScreens.next(info, OBDCurrentMoreInfoActivity.class);
		assertEquals("京A12345", text(more, R.id.tv_title));
		assertEquals("10001", more.getIntent().getStringExtra("ObjectId"));
	}

	@Test
	public void moreInfoQueriesChoosesSupportedItemsAndShowsAnItem() throws Exception {
		OBDCurrentInfoActivity info = CarScreens.more(CarScreens.start(), "实时车况", OBDCurrentInfoActivity.class);
		info.findViewById(R.id.btn_more).performClick();
		OBDCurrentMoreInfoActivity more = CarScreens.next(info, OBDCurrentMoreInfoActivity.class);
		clickFor(more.findViewById(R.id.iv_refresh11), "指令下发成功，请稍等片刻后再刷新数据");
		clickFor(more.findViewById(R.id.iv_refresh12), "指令下发成功，请稍等片刻后再刷新数据");
		clickFor(more.findViewById(R.id.iv_refresh13), "指令下发成功，请稍等片刻后再刷新数据");
		assertTrue(StandIn.requestsHave("index=20&UserID=7&strFlag=1"));
		assertTrue(StandIn.requestsHave("index=21&UserID=7&strFlag=1"));
		assertTrue(StandIn.requestsHave("index=22&UserID=7&strFlag=1"));
		more.findViewById(R.id.iv_dqdjsjx).performClick();
		StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.hddata_list) != null);
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = (ListView) choose.findViewById(R.id.hddata_list);
		assertEquals("2、车速", row(items, 1, R.id.tv_ms));
		View speed = items.getAdapter().getView(1, null, items);
		View coolant = items.getAdapter().getView(2, null, items);
		assertTrue(((CheckBox) speed.findViewById(R.id.cb_isXZ)).isChecked());
		speed.findViewById(R.id.cb_isXZ).performClick();
		coolant.findViewById(R.id.cb_isXZ).performClick();
		confirm("fun=8&pid=0C,05&ObjectId=10001&type=2");
		StandIn.waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		items.getAdapter().getView(0, null, items).findViewById(R.id.tv_ms).performClick();
		StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != choose
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.hddata_list) != null);
		ListView detail = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.hddata_list);
		assertEquals("2300", row(detail, 0, R.id.tv_xxinfo));
		assertEquals("rpm", row(detail, 0, R.id.tvxxinfounit));
		assertEquals("车速", row(detail, 1, R.id.tv_xxinfotitile));
		assertTrue(StandIn.requestsHave("fun=9&ObjectId=10001&pid=0C&type=0"));
	}

	@Test
	public void systemSetRefreshesQueriesAndChangesTheUploadSwitchAndThresholds() throws Exception {
		OBDSystemSetActivity set = CarScreens.more(CarScreens.start(), "OBD指令下发", OBDSystemSetActivity.class);
		assertEquals("京A12345", text(set, R.id.tv_title));
		set.findViewById(R.id.btn_sx1).performClick();
		StandIn.waitUntil(() -> text(set, R.id.et_csfz).equals("120"));
		assertEquals("30", text(set, R.id.et_openorclose));
		assertEquals("11500", text(set, R.id.et_dsfz));
		assertTrue(((RadioButton) set.findViewById(R.id.rb_yes)).isChecked());
		((TextView) set.findViewById(R.id.et_openorclose)).setText("");
		set.findViewById(R.id.btn_xg1).performClick();
		assertEquals("上传时间间隔不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) set.findViewById(R.id.et_openorclose)).setText("45");
		((CheckBox) set.findViewById(R.id.cb_openorclose)).setChecked(true);
		clickFor(set.findViewById(R.id.btn_xg1), "指令下发成功");
		assertTrue(StandIn.requestsHave("UpInterval=45"));
		clickFor(set.findViewById(R.id.btn_cx1), "查询指令下发成功,请稍后再查询数据");
		assertTrue(StandIn.requestsHave("index=2&UserID=7&strFlag=1"));
		set.findViewById(R.id.btn_fzsz).performClick();
		assertEquals(View.VISIBLE, set.findViewById(R.id.rl_fazhi).getVisibility());
		((TextView) set.findViewById(R.id.et_csfz)).setText("100");
		((RadioButton) set.findViewById(R.id.rb_no)).setChecked(true);
		int updates = requests("SpeedThreshold=100");
		clickFor(set.findViewById(R.id.btn_xg2), "指令下发成功");
		assertEquals(updates + 1, requests("SpeedThreshold=100"));
		assertTrue(StandIn.requestsHave("AlarmControl=0"));
		clickFor(set.findViewById(R.id.btn_cx2), "查询指令下发成功,请稍后再查询数据");
		assertTrue(StandIn.requestsHave("index=1&UserID=7&strFlag=1"));
	}

	@Test
	public void systemSetSendsSettingsBeforeAnyRefresh() throws Exception {
		OBDSystemSetActivity set = CarScreens.more(CarScreens.start(), "OBD指令下发", OBDSystemSetActivity.class);
		((TextView) set.findViewById(R.id.et_openorclose)).setText("90");
		clickFor(set.findViewById(R.id.btn_submit), "设置成功");
		clickFor(set.findViewById(R.id.btn_xg1), "指令下发成功");
		((TextView) set.findViewById(R.id.et_csfz)).setText("100");
		((TextView) set.findViewById(R.id.et_dsfz)).setText("11500");
		clickFor(set.findViewById(R.id.btn_xg2), "指令下发成功");
		assertTrue(StandIn.requestsHave("SpeedThreshold=100"));
	}

	@Test
	public void systemSetChangesTheBasicInfoAndSubmitsAll() throws Exception {
		OBDSystemSetActivity set = CarScreens.more(CarScreens.start(), "OBD指令下发", OBDSystemSetActivity.class);
		set.findViewById(R.id.btn_sx3).performClick();
		StandIn.waitUntil(() -> text(set, R.id.et_qclc).equals("15600"));
		set.findViewById(R.id.btn_jbxxsz).performClick();
		StandIn.waitUntil(() -> text(set, R.id.et_qcxh).equals("奥迪A6L 2.0T"));
		set.findViewById(R.id.et_qcxh).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("大众帕萨特 1.8T", text(set, R.id.et_qcxh));
		clickFor(set.findViewById(R.id.btn_xg3), "指令下发成功");
		assertTrue(StandIn.requestsHave("VehicleType=103"));
		clickFor(set.findViewById(R.id.btn_cx3), "查询指令下发成功,请稍后再查询数据");
		((TextView) set.findViewById(R.id.et_openorclose)).setText("90");
		clickFor(set.findViewById(R.id.btn_submit), "设置成功");
		assertTrue(StandIn.requestsHave("VehicleType=103&Emission=2000&ControlAlarm=1&UpSwitch=0&UpInterval=90"));
	}
}
