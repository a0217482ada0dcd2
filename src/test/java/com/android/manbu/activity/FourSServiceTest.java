package com.android.manbu.activity;

import static com.android.manbu.activity.CarScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.android.manbu.R;
import com.android.manbu.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Pattern;

/** The 4S hub and the screens it opens, from the main frame's "more" list on. */
@RunWith(RobolectricTestRunner.class)
public class FourSServiceTest {
	private static int logStart;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		HomeActivity.mObjectData = null;
		logStart = StandIn.requests().length();
	}

	/** Logs in with car as the last chosen one, opens the frame and picks 4S服务 in its "more" list. */
	static SisServiceActivity openHub(String car) throws Exception {
		StandIn.logIn("demo").putString("cobjectid", car).commit();
		NewMainActivity frame = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		StandIn.waitUntil(() -> HomeActivity.mObjectData != null);
		return Robolectric.buildActivity(SisServiceActivity.class, StandIn.more(frame, "4S服务")).setup().get();
	}

	/** Builds the activity that from asked for last, as Android would. */
	static Activity start(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static int res(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** A finger drag on the view from y0 to y1 that rests there before it lifts (no fling). */
	static void drag(View v, int y0, int y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 50, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, y1, 0));
	}

	/** Scrolls the list by finger to its last row; the list asks for the next page 2 s after. */
	static void scrollToEnd(ListView list) {
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			drag(list, list.getHeight() - 10, 10);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** How many requests of this test contain the text. */
	static int count(String text) {
		try {
			return StandIn.requests().substring(logStart).split(Pattern.quote(text), -1).length - 1;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void theHubOpensWithoutACar() {
		SisServiceActivity.count = 0;
		ActivityController<SisServiceActivity> hub = Robolectric.buildActivity(SisServiceActivity.class).setup();
		assertEquals(View.GONE, hub.get().findViewById(R.id.iv_fwnum).getVisibility());
		hub.pause().stop().destroy();
	}

	@Test
	public void hubShowsBannerAndBookingBadgeAndOpensTheSixScreens() throws Exception {
		SisServiceActivity hub = openHub("");
		View root = hub.getWindow().getDecorView();
		assertEquals(View.VISIBLE, hub.findViewById(R.id.iv_fwnum).getVisibility());
		assertEquals(R.drawable.home_img_ratio_selected, res(root, R.id.iv_index_1));
		((ViewPager) hub.findViewById(R.id.vPager)).setCurrentItem(2);
		assertEquals(R.drawable.home_img_ratio, res(root, R.id.iv_index_1));
		assertEquals(R.drawable.home_img_ratio_selected, res(root, R.id.iv_index_3));
		int[] buttons = { R.id.btn_sszx, R.id.btn_fwyy, R.id.btn_yyjl, R.id.btn_byxx, R.id.btn_bxjl, R.id.btn_njjl };
		Class<?>[] screens = { SiSZiXunActivity.class, YuYueActivity.class, YuYueHistoryActivity.class,
				BaoYangXinXiActivity.class, BaoXianJiLuActivity.class, BaoXianNianJianActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			hub.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
		hub.findViewById(R.id.btn_esc).performClick();
		assertEquals("功能尚未开通...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(hub).getNextStartedActivity());
	}

	@Test
	public void newsOfTheCityPageByPageRefreshAndAnArticle() throws Exception {
		SisServiceActivity hub = openHub("");
		HomeActivity.city = "北京"; // the city Home found for the phone's fix
		hub.findViewById(R.id.btn_sszx).performClick();
		SiSZiXunActivity news = (SiSZiXunActivity) start(hub);
		ListView list = (ListView) news.findViewById(R.id.lv_zixun);
		StandIn.waitUntil(() -> list.getCount() == 4); // header, 2 news, footer
		assertEquals("夏季养车攻略", text(list.getChildAt(1), R.id.tv_item));
		assertEquals("2024-07-08 19:22", text(list.getChildAt(2), R.id.tv_time));
		StandIn.waitUntil(() -> ((BitmapDrawable) ((ImageView) list.getChildAt(1).findViewById(R.id.iv_item))
				.getDrawable()).getBitmap().getWidth() == 8);
		drag(list, list.getChildAt(1).getTop() + 5, list.getChildAt(1).getTop() - 95);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		StandIn.waitUntil(() -> list.getCount() == 4 && list.getFooterViewsCount() == 0);
		assertEquals("雨天行车注意事项", text(list.getChildAt(3), R.id.tv_item));
		assertEquals(1, count("city=%E5%8C%97%E4%BA%AC&p=2"));
		drag(list, list.getChildAt(1).getTop() + 5, 700);
		StandIn.waitUntil(() -> list.getCount() == 4 && list.getFooterViewsCount() == 1);
		assertEquals(2, count("city=%E5%8C%97%E4%BA%AC&p=1"));
		drag(list, list.getChildAt(1).getTop() + 5, list.getChildAt(1).getTop() - 95);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		StandIn.waitUntil(() -> count("city=%E5%8C%97%E4%BA%AC&p=2") == 2 && list.getCount() == 4);
		list.performItemClick(list.getChildAt(1), 1, 1);
		AdvertisementActivity article = (AdvertisementActivity) start(news);
		WebView web = (WebView) article.findViewById(R.id.webview);
		StandIn.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("夏季养车攻略") && html.contains("东区4S店") && html.contains("<p>空调滤芯与轮胎气压要常查。</p>"));
		article.findViewById(R.id.btn_sx).performClick();
		StandIn.waitUntil(() -> count("NewInfo.aspx?fun=3&id=501") == 2);
	}

	@Test
	public void aCityWithoutNewsShowsTheServersReason() throws Exception {
		SisServiceActivity hub = openHub("");
		HomeActivity.city = "拉萨";
		hub.findViewById(R.id.btn_sszx).performClick();
		SiSZiXunActivity news = (SiSZiXunActivity) start(hub);
		StandIn.waitUntil(() -> news.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
		assertEquals("本地暂无资讯", text(news.getWindow().getDecorView(), R.id.tv_nodata));
		assertEquals(View.GONE, news.findViewById(R.id.lv_zixun).getVisibility());
	}

	@Test
	public void bookingSendsStoreTypeAndDate() throws Exception {
		SisServiceActivity hub = openHub("");
		hub.findViewById(R.id.btn_fwyy).performClick();
		YuYueActivity booking = (YuYueActivity) start(hub);
		assertEquals("京A12345", text(booking.getWindow().getDecorView(), R.id.tv_objectname));
		((EditText) booking.findViewById(R.id.et_store)).setText("东区4S店");
		booking.findViewById(R.id.rb_baoyang).performClick();
		booking.findViewById(R.id.rb_nianshen).performClick();
		assertFalse(((RadioButton) booking.findViewById(R.id.rb_baoyang)).isChecked());
		booking.findViewById(R.id.et_time).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2027, 0, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		booking.findViewById(R.id.btn_yjyy).performClick();
		StandIn.waitUntil(() -> booking.isFinishing());
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count("ServiceReserve.aspx?fun=1&objectId=10001&store=%E4%B8%9C%E5%8C%BA4S%E5%BA%97"
				+ "&reserveType=4&reserveTime=2027-01-05&userId=7"));
	}

	@Test
	public void bookingWithoutStoreIsRefusedHereAndAnUnknownStoreByTheServer() throws Exception {
		SisServiceActivity hub = openHub("");
		hub.findViewById(R.id.btn_fwyy).performClick();
		YuYueActivity booking = (YuYueActivity) start(hub);
		booking.findViewById(R.id.btn_yjyy).performClick();
		assertEquals("4S店名称不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("ServiceReserve.aspx?fun=1"));
		((EditText) booking.findViewById(R.id.et_store)).setText("西区4S店");
		booking.findViewById(R.id.btn_yjyy).performClick();
		StandIn.waitUntil(() -> "该4S店暂不接受预约".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, count("store=%E8%A5%BF%E5%8C%BA4S%E5%BA%97&reserveType=1&"));
		assertFalse(booking.isFinishing());
	}

	@Test
	public void bookingHistoryPageByPageAndABookingsDetails() throws Exception {
		SisServiceActivity hub = openHub("");
		hub.findViewById(R.id.btn_yyjl).performClick();
		YuYueHistoryActivity history = (YuYueHistoryActivity) start(hub);
		ListView all = (ListView) history.findViewById(R.id.lv_yuyuelist);
		StandIn.waitUntil(() -> all.getAdapter() != null && all.getCount() == 11); // 10 bookings, footer
		View first = all.getChildAt(0);
		assertEquals("预约时间:2024-06-01", text(first, R.id.tv_time));
		assertEquals("YY2024060101", text(first, R.id.tv_danhao));
		assertEquals("东区4S店", text(first, R.id.tv_store));
		all.performItemClick(null, 10, 10); // the footer opens nothing
		assertNull(shadowOf(history).getNextStartedActivity());
		scrollToEnd(all);
		StandIn.waitUntil(() -> all.getCount() == 11 && all.getFooterViewsCount() == 0);
		assertEquals(1, count("ServiceReserve.aspx?fun=2&objectId=10001&holdId=3&p=2&psize=10"));
		all.performItemClick(null, 0, 0);
		YuYueJiLuActivity booking = (YuYueJiLuActivity) start(history);
		View b = booking.getWindow().getDecorView();
		StandIn.waitUntil(() -> text(b, R.id.tv_yydh).equals("YY2024060101"));
		assertEquals("已受理", text(b, R.id.tv_yyzt));
		assertEquals("2024-06-01", text(b, R.id.tv_yysj));
		assertEquals("东区4S店", text(b, R.id.tv_yy4sd));
	}

	@Test
	public void acceptedTabPageByPageAHandlingsStateAndHomeRefreshedOnLeaving() throws Exception {
		SisServiceActivity hub = openHub("");
		hub.findViewById(R.id.btn_yyjl).performClick();
		Intent next = shadowOf(hub).getNextStartedActivity();
		ActivityController<YuYueHistoryActivity> c = Robolectric.buildActivity(YuYueHistoryActivity.class, next).setup();
		YuYueHistoryActivity history = c.get();
		ListView all = (ListView) history.findViewById(R.id.lv_yuyuelist);
		StandIn.waitUntil(() -> all.getAdapter() != null);
		history.findViewById(R.id.btn_shouli).performClick();
		ListView accepted = (ListView) history.findViewById(R.id.lv_slyuyuelist);
		StandIn.waitUntil(() -> accepted.getAdapter() != null && accepted.getCount() == 11);
		assertEquals(View.GONE, all.getVisibility());
		assertEquals("受理时间:2024-06-01", text(accepted.getChildAt(0), R.id.tv_time));
		assertEquals("王工", text(accepted.getChildAt(0), R.id.tv_store));
		scrollToEnd(accepted);
		StandIn.waitUntil(() -> accepted.getCount() == 11 && accepted.getFooterViewsCount() == 0);
		accepted.performItemClick(null, 1, 1);
		YuYueShouLiJiLuActivity handling = (YuYueShouLiJiLuActivity) start(history);
		View h = handling.getWindow().getDecorView();
		StandIn.waitUntil(() -> text(h, R.id.tv_yyzt).length() > 0);
		assertEquals("已应约", text(h, R.id.tv_yyzt));
		assertEquals("更换前刹车片", text(h, R.id.tv_slnr));
		assertEquals("李工", text(h, R.id.tv_slz));
		c.pause().stop().destroy();
		StandIn.waitUntil(() -> count("NewOBDInfo.aspx?fun=2&objectId=10001&") == 1);
	}

	@Test
	public void maintenanceInsuranceAndInspectionRecordsOfTheCar() throws Exception {
		SisServiceActivity hub = openHub("");
		hub.findViewById(R.id.btn_byxx).performClick();
		View m = start(hub).getWindow().getDecorView();
		StandIn.waitUntil(() -> text(m, R.id.tv_chepai).equals("京A12345"));
		assertEquals("2655", text(m, R.id.tv_sybylc));
		assertEquals("更换机油、机滤", text(m, R.id.tv_scbynr));
		assertEquals("2024-06-20", text(m, R.id.tv_bcbyrq));
		hub.findViewById(R.id.btn_bxjl).performClick();
		View i = start(hub).getWindow().getDecorView();
		StandIn.waitUntil(() -> text(i, R.id.tv_vehiclenum).equals("京A12345"));
		assertEquals("示例财产保险", text(i, R.id.tv_insureCompany));
		assertEquals("01065550188", text(i, R.id.tv_claimtel));
		assertEquals("2024-07-31", text(i, R.id.tv_stoptime));
		hub.findViewById(R.id.btn_njjl).performClick();
		View n = start(hub).getWindow().getDecorView();
		StandIn.waitUntil(() -> text(n, R.id.tv_vehiclenum).equals("京A12345"));
		assertEquals("120", text(n, R.id.tv_remainderdays));
		assertEquals("2023-10-15", text(n, R.id.tv_lastdate));
		assertEquals("2024-10-15", text(n, R.id.tv_inspectdate));
	}

	@Test
	public void aCarWithoutBookingsOrRecordsShowsNoBadgeAndTheReasons() throws Exception {
		SisServiceActivity hub = openHub("10002");
		assertEquals("10002", HomeActivity.mObjectData.mObjectID);
		assertEquals(View.GONE, hub.findViewById(R.id.iv_fwnum).getVisibility());
		int[] buttons = { R.id.btn_byxx, R.id.btn_bxjl, R.id.btn_njjl };
		String[] reasons = { "暂无保养记录", "暂无保险记录", "暂无年检记录" };
		for (int k = 0; k < buttons.length; k++) {
			hub.findViewById(buttons[k]).performClick();
			start(hub);
			String reason = reasons[k];
			StandIn.waitUntil(() -> reason.equals(ShadowToast.getTextOfLatestToast()));
		}
		hub.findViewById(R.id.btn_yyjl).performClick();
		View h = start(hub).getWindow().getDecorView();
		StandIn.waitUntil(() -> h.findViewById(R.id.ll_nojilu).getVisibility() == View.VISIBLE);
		assertEquals("暂无记录", text(h, R.id.tv_nojilu));
	}
}
