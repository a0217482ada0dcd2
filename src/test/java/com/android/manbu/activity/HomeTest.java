package com.android.manbu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.StandIn;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private NewMainActivity frame;
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		HomeActivity.mObjectData = null;
	}

	private void open(String keptCar) throws Exception {
		StandIn.logIn("demo").putString("cobjectid", keptCar)
				.commit();
		frame = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		home = (HomeActivity) frame.getLocalActivityManager().getCurrentActivity();
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void withoutAKeptCarHomeShowsThePlatformsFirstCarAndKeepsIt() throws Exception {
		open("");
		StandIn.waitUntil(() -> text(R.id.tv_objectname).length() > 0);
		assertEquals("京A12345", text(R.id.tv_objectname));
		assertEquals("奥迪 A6L", text(R.id.tv_pingping));
		assertEquals("95", text(R.id.tv_gradenumber));
		assertEquals(View.GONE, home.findViewById(R.id.rl_noobdview).getVisibility());
		assertEquals("10001", home.getSharedPreferences("user", 0).getString("cobjectid", ""));
	}

	private Intent started() {
		return shadowOf(frame).getNextStartedActivity();
	}

	@Test
	public void shortcutsOpenTheirScreens() throws Exception {
		open("10001");
		StandIn.waitUntil(() -> HomeActivity.mObjectData != null);
		home.findViewById(R.id.iv_caricon).performClick();
		assertEquals(SheBeiInfoMainActivity.class.getName(), started().getComponent().getClassName());
		home.findViewById(R.id.iv_wzcx).performClick();
		assertEquals(TiJianActivity.class.getName(), started().getComponent().getClassName());
		home.findViewById(R.id.ib_liebiao).performClick();
		assertEquals(ShouYe.class.getName(), started().getComponent().getClassName());
		home.findViewById(R.id.iv_ssfw).performClick();
		assertEquals(ShouYe.class.getName(), started().getComponent().getClassName());
		home.findViewById(R.id.iv_xxtx).performClick();
		Intent alarms = started();
		assertEquals(MyBaoJingMessageListActivity.class.getName(), alarms.getComponent().getClassName());
		assertEquals(2, alarms.getIntExtra("msgtype", 0));
		assertEquals("报警信息", alarms.getStringExtra("titile"));
		home.findViewById(R.id.iv_rightfunc).performClick();
		assertEquals(GengDuo.class.getName(), started().getComponent().getClassName());
		home.findViewById(R.id.iv_wzfw).performClick();
		StandIn.waitUntil(() -> shadowOf(frame).peekNextStartedActivity() != null);
		Intent map = started();
		assertEquals(ShowInMap.class.getName(), map.getComponent().getClassName());
		assertEquals("dingwei", map.getStringExtra("dingwei"));
		assertTrue(StandIn.requestsHave("ObjectID=10001"));
		home.findViewById(R.id.tv_clocation).performClick();
		StandIn.waitUntil(() -> shadowOf(frame).peekNextStartedActivity() != null);
		assertEquals(ShowInMap.class.getName(), started().getComponent().getClassName());
		ViewPager banner = (ViewPager) home.findViewById(R.id.vPager);
		int shown = banner.getCurrentItem();
		StandIn.waitUntil(() -> banner.getCurrentItem() == (shown + 1) % 5);
	}

	@Test
	public void aCarWithoutTheCheckDoesNotOpenIt() throws Exception {
		open("10002");
		StandIn.waitUntil(() -> HomeActivity.mObjectData != null);
		home.findViewById(R.id.iv_wzcx).performClick();
		assertEquals("当前设备不支持OBD检测", ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	/** Gives the device a fix in Beijing (with DeviceGeocoder, its city). */
	static void fixInBeijing() {
		Context app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void weatherOfTheCityOfTheFixAndTheDate() throws Exception {
		fixInBeijing();
		open("10001");
		StandIn.waitUntil(() -> text(R.id.tv_wendu_1).length() > 0);
		assertEquals("12℃/25℃", text(R.id.tv_wendu_1));
		assertEquals("14℃/27℃", text(R.id.tv_wendu_2));
		assertEquals("13℃/24℃", text(R.id.tv_wendu_3));
		assertEquals("适宜", text(R.id.tv_xichezhishu));
		assertEquals(R.drawable.a_1, shadowOf(((ImageView) home.findViewById(R.id.iv_tianqi_2)).getDrawable())
				.getCreatedFromResId());
		assertEquals("北京", HomeActivity.city);
		home.getWeather(""); // fails: no city
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_weatherloaderror).getVisibility());
		int asked = StandIn.requests("getWeatherbyCityName");
		home.findViewById(R.id.ll_weatherloaderror).performClick(); // "天气获取失败，点击重试"
		StandIn.waitUntil(() -> StandIn.requests("getWeatherbyCityName") > asked
				&& home.findViewById(R.id.ll_weatherloaderror).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_weatherload).getVisibility());
		Calendar now = Calendar.getInstance();
		assertEquals(String.valueOf(now.get(Calendar.YEAR)), text(R.id.tv_year));
		assertEquals((now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "号", text(R.id.tv_month));
		assertEquals(HomeActivity.getWeekOfDate(now.getTime()), text(R.id.tv_week));
	}

	@Test
	public void homeShowsTheKeptCarAndPullDownReloadsIt() throws Exception {
		open("10002");
		StandIn.waitUntil(() -> text(R.id.tv_clocation).contains("中关村"));
		assertEquals("京B67890", text(R.id.tv_noobjectname));
		assertEquals("56,789.1Km", text(R.id.tv_zlc));
		assertEquals("2024-05-01", text(R.id.tv_servicetime));
		assertEquals(View.GONE, home.findViewById(R.id.rl_obdview).getVisibility());

		View scroll = home.findViewById(R.id.xListView);
		long t = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 400, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		StandIn.waitUntil(() -> "36.2".equals(HomeActivity.mObjectData.mTravelMileage));
		assertTrue(StandIn.requestsHave("NewOBDInfo.aspx?fun=4&objectId=10002&"));
	}
}
