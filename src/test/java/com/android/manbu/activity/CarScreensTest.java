package com.android.manbu.activity;

import static com.android.manbu.activity.CarScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.android.manbu.R;
import com.android.manbu.StandIn;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The screens of the current car that Home and the frame open: device details, the check, plate limits. */
@RunWith(RobolectricTestRunner.class)
public class CarScreensTest {
	private NewMainActivity frame;
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		HomeActivity.mObjectData = null;
		HomeActivity.city = "";
	}

	private void open(String keptCar) throws Exception {
		StandIn.logIn("demo").putString("cobjectid", keptCar)
				.commit();
		frame = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		home = (HomeActivity) frame.getLocalActivityManager().getCurrentActivity();
		StandIn.waitUntil(() -> HomeActivity.mObjectData != null);
	}

	private <T extends Activity> T tap(int id, Class<T> screen) {
		home.findViewById(id).performClick();
		return Robolectric.buildActivity(screen, shadowOf(frame).getNextStartedActivity()).setup().get();
	}

	@Test
	public void theCarIconShowsTheDeviceDetails() throws Exception {
		open("10001");
		SheBeiInfoMainActivity info = tap(R.id.iv_caricon, SheBeiInfoMainActivity.class);
		StandIn.waitUntil(() -> text(info, R.id.tv_sbh).equals("358899050000001"));
		assertEquals("设备详情", text(info, R.id.tv_title));
		assertEquals("大货车", text(info, R.id.tv_mb_stype));
		assertEquals("13800000001", text(info, R.id.et_sbdh));
		assertEquals("2026-05-01", text(info, R.id.tv_fwdq));
	}

	@Test
	public void aCarWithoutDetailsSaysSo() throws Exception {
		open("10003");
		SheBeiInfoMainActivity info = tap(R.id.iv_caricon, SheBeiInfoMainActivity.class);
		StandIn.waitUntil(() -> "加载数据失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(info, R.id.tv_sbh));
	}

	/** Whether the check's button offers to start, which it does once the car is known to be online. */
	private static boolean online(TiJianActivity check) {
		Drawable button = check.findViewById(R.id.tv_grade).getBackground();
		return button != null && shadowOf(button).getCreatedFromResId() == R.drawable.tijian_start;
	}

	@Test
	public void theOneKeyCheckShowsTheReportAndScore() throws Exception {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setReadPhoneStatePermission(true);
		shadowOf(phone).setDeviceId("860000000000001");
		open("10001");
		TiJianActivity check = tap(R.id.iv_wzcx, TiJianActivity.class);
		assertEquals("京A12345", text(check, R.id.tv_objectname));
		StandIn.waitUntil(() -> online(check));
		check.findViewById(R.id.tv_grade).performClick();
		WebView report = (WebView) check.findViewById(R.id.webview);
		StandIn.waitUntil(() -> shadowOf(report).getLastLoadedUrl() != null);
		String url = shadowOf(report).getLastLoadedUrl();
		assertTrue(url, url.matches(".*/m/i/4sservice/OneKeyExamine.aspx\\?fun=6&objectid=10001&acc=0&serial=860000000000001\\d{14}"));
		ProgressBar progress = (ProgressBar) check.findViewById(R.id.progressbar);
		StandIn.waitUntil(() -> progress.getProgress() >= 60);
		StandIn.waitUntil(() -> text(check, R.id.tv_grade).equals("86分"));
		assertTrue(StandIn.requestsHave("fun=7&objectid=10001&serial=" + url.substring(url.indexOf("serial=") + 7) + " "));
	}

	@Test
	public void stoppingTheCheckLeavesNoReport() throws Exception {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setReadPhoneStatePermission(true);
		open("10001");
		TiJianActivity check = tap(R.id.iv_wzcx, TiJianActivity.class);
		StandIn.waitUntil(() -> online(check));
		check.findViewById(R.id.tv_grade).performClick();
		ProgressBar progress = (ProgressBar) check.findViewById(R.id.progressbar);
		StandIn.waitUntil(() -> progress.getProgress() >= 20);
		check.findViewById(R.id.tv_grade).performClick();
		assertEquals(0, progress.getProgress());
		assertEquals(android.view.View.GONE, check.findViewById(R.id.webview).getVisibility());
		assertEquals("", text(check, R.id.tv_grade));
	}

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void theMoreListShowsTheRestrictedDigitsOfTheCity() throws Exception {
		HomeTest.fixInBeijing();
		open("10001");
		StandIn.waitUntil(() -> HomeActivity.city.equals("北京"));
		Intent intent = StandIn.more(frame, "尾号限行");
		XianXingActivity limits = Robolectric.buildActivity(XianXingActivity.class, intent).setup().get();
		assertEquals("北京尾号限行", text(limits, R.id.tv_title));
		assertEquals("5 and 0", text(limits, R.id.tv_first));
		assertEquals("4 and 9", text(limits, R.id.tv_five));
		String[] beijing = { "不限行", "5 and 0", "1 and 6", "2 and 7", "3 and 8", "4 and 9", "不限行" };
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		assertEquals(beijing[today], text(limits, R.id.tv_txxhm));
		assertEquals(beijing[(today + 1) % 7], text(limits, R.id.tv_mxxhm));
		assertEquals(HomeActivity.getWeekOfDate(Calendar.getInstance().getTime()), text(limits, R.id.tv_tweek));
	}

	@Test
	public void eachCityHasItsOwnDigitsAndAnUnknownCityNone() throws Exception {
		XianXingActivity hangzhou = Robolectric.buildActivity(XianXingActivity.class,
				new Intent().putExtra("city", "杭州")).setup().get();
		assertEquals("1 and 9", text(hangzhou, R.id.tv_first));
		assertEquals("5 and 0", text(hangzhou, R.id.tv_five));
		XianXingActivity shanghai = Robolectric.buildActivity(XianXingActivity.class,
				new Intent().putExtra("city", "上海")).setup().get();
		assertEquals("2 and 7", text(shanghai, R.id.tv_first));
		XianXingActivity other = Robolectric.buildActivity(XianXingActivity.class,
				new Intent().putExtra("city", "广州")).setup().get();
		assertEquals("广州尾号限行", text(other, R.id.tv_title));
		assertEquals("不限行", text(other, R.id.tv_first));
		assertEquals("不限行", text(other, R.id.tv_txxhm));
	}
}
