package com.android.manbu.activity;

import static com.android.manbu.activity.CarScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.drawable.ColorDrawable;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.manbu.R;
import com.android.manbu.StandIn;
import com.android.manbu.baidu.Marker;
import com.android.manbu.baidu.MyNavigateOverlay;
import com.android.manbu.baidu.PoiOverlaySearchShowInMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowInMapTest {
	private ActivityController<NewMainActivity> frameController;
	private NewMainActivity frame;

	@Before
	public void setUp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		StandIn.logIn("demo").commit();
		locateMe(39.9150, 116.4040);
		frameController = Robolectric.buildActivity(NewMainActivity.class).setup();
		frame = frameController.get();
		StandIn.waitUntil(() -> HomeActivity.mObjectData != null && ShowInMap.mObject != null);
	}

	/** The device's fix, as the location stand-in reads it. */
	static void locateMe(double lat, double lon) {
		Location me = new Location(LocationManager.GPS_PROVIDER);
		me.setLatitude(lat);
		me.setLongitude(lon);
		me.setAccuracy(30);
		me.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, me);
	}

	@After
	public void tearDown() {
		frameController.pause().stop().destroy();
		PosOnline.mUpdateTime = 15000;
	}

	private ShowInMap openMap() {
		frame.findViewById(R.id.rb_map).performClick();
		return (ShowInMap) frame.getLocalActivityManager().getCurrentActivity();
	}

	private static boolean centredAt(MapView v, GeoPoint p) {
		GeoPoint c = v.getProjection().fromPixels(v.getWidth() / 2, v.getHeight() / 2);
		return Math.abs(c.getLatitudeE6() - p.getLatitudeE6()) < 100
				&& Math.abs(c.getLongitudeE6() - p.getLongitudeE6()) < 100;
	}

	private static int overlays(ShowInMap map, Class<?> kind) {
		int n = 0;
		for (Overlay o : map.mMapView.getOverlays()) {
			n += kind.isInstance(o) ? 1 : 0;
		}
		return n;
	}

	static <T> T overlay(MapView v, Class<T> kind) {
		for (Overlay o : v.getOverlays()) {
			if (kind.isInstance(o)) {
				return kind.cast(o);
			}
		}
		return null;
	}

	/** A finger's tap just above a map point, where its marker is drawn. */
	static void tap(MapView v, GeoPoint p) {
		android.graphics.Point at = v.getProjection().toPixels(p, null);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y - 8, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at.x, at.y - 8, 0));
	}

	private static Marker car(ShowInMap map) {
		for (Overlay o : map.mMapView.getOverlays()) {
			if (o instanceof Marker) {
				return (Marker) o;
			}
		}
		return null;
	}

	private static String step(ShowInMap map) {
		return text(map.popView, R.id.huifang_jindu);
	}

	@Test
	public void mapTabBeforeAnyCarShowsThePlatformsFirstCarWithItsBubbleAndCountdown() throws Exception {
		ShowInMap.mObject = null;
		ShowInMap map = openMap();
		StandIn.waitUntil(() -> map.popView != null && text(map.popView, R.id.car_times_info).contains("[GPS]")
				&& text(map.popView, R.id.car_location_info).startsWith("北京市东城区东长安街"));
		assertTrue(StandIn.requestsHave("ObjectList.aspx?UserName=demo&Pwd=123456&lbsNew=1&P=1"));
		assertTrue(StandIn.requestsHave("ObjectTracks.aspx?UserName=demo&Pwd=123456&ObjectID=10001"));
		assertEquals("京A12345", text(map.popView, R.id.car_name));
		assertEquals("ACC开", text(map.popView, R.id.car_status_info));
		assertEquals("2024-05-01 10:20:00, [GPS]\n2024-05-01 10:20:05, [接收]",
				text(map.popView, R.id.car_times_info));
		assertEquals("35.5 km/h, 里程: 12345.67km", text(map.popView, R.id.car_speed_info));
		View countdown = map.findViewById(R.id.ll_jishi);
		assertEquals(View.VISIBLE, countdown.getVisibility());
		assertTrue(Integer.parseInt(text(countdown, R.id.tv_shuaixintime)) <= 15);
	}

	@Test
	public void refreshNowMyPositionAndTheLayersPopup() throws Exception {
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		ShowInMap map = openMap();
		StandIn.waitUntil(() -> car(map) != null);
		map.findViewById(R.id.iv_myloaction).performClick();
		StandIn.waitUntil(() -> "正在定位...".equals(ShadowToast.getTextOfLatestToast()));
		locateMe(39.9150, 116.4040);
		map.findViewById(R.id.iv_myloaction).performClick();
		StandIn.waitUntil(() -> map.curPos != null);
		map.findViewById(R.id.iv_myloaction).performClick();
		assertEquals(View.VISIBLE, map.myposView.getVisibility());
		assertEquals("我的当前位置\r\n精确到30米", text(map.myposView, R.id.tv_pop_content));
		assertTrue(centredAt(map.mMapView, new GeoPoint(39915000, 116404000)));

		int fetched = StandIn.requests("ObjectTracks.aspx");
		map.findViewById(R.id.zxwz).performClick();
		GeoPoint car = ShowInMap.lonlatToGeoPoint(116.397128, 39.916527);
		StandIn.waitUntil(() -> {
			try {
				return StandIn.requests("ObjectTracks.aspx") > fetched && centredAt(map.mMapView, car)
						&& map.findViewById(R.id.ll_jishi).getVisibility() == View.VISIBLE;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});

		int plain = ((ColorDrawable) map.mMapView.getBackground()).getColor();
		map.findViewById(R.id.iv_mapControll).performClick();
		View layers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		layers.findViewById(R.id.iv_weixingtu).performClick();
		assertNotEquals(plain, ((ColorDrawable) map.mMapView.getBackground()).getColor());
		layers.findViewById(R.id.iv_pingmian).performClick();
		assertEquals(plain, ((ColorDrawable) map.mMapView.getBackground()).getColor());
		layers.findViewById(R.id.ll_lukuang).performClick();
		ImageView traffic = (ImageView) layers.findViewById(R.id.siv_lukuang);
		assertEquals(R.drawable.map_lukong_haschioces, shadowOf(traffic.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void monitoringAfterMyPositionBringsBackTheRefreshAndItsCountdown() throws Exception {
		ShowInMap map = openMap();
		View countdown = map.findViewById(R.id.ll_jishi);
		// The countdown ticks once the first refresh is in, so none is left in flight.
		StandIn.waitUntil(() -> car(map) != null && Integer.parseInt(text(countdown, R.id.tv_shuaixintime)) < 15);
		map.findViewById(R.id.iv_myloaction).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, countdown.getVisibility());
		map.findViewById(R.id.btn_jiankong).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, countdown.getVisibility());
	}

	@Test
	public void trackingDrawsASegmentPerUpdateAndKeepsTheCarOnTheMap() throws Exception {
		PosOnline.mUpdateTime = 200;
		ShowInMap map = openMap();
		StandIn.waitUntil(() -> car(map) != null);
		map.findViewById(R.id.btn_genzong).performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.tab22__buttom_menu).getVisibility());
		StandIn.waitUntil(() -> overlays(map, MyNavigateOverlay.class) >= 2);
		assertEquals(1, overlays(map, Marker.class));
		assertEquals(1, car(map).getAllItem().size());
		GeoPoint at = car(map).getAllItem().get(0).getPoint();
		assertEquals(ShowInMap.lonlatToGeoPoint(116.397128, 39.916527).getLatitudeE6(), at.getLatitudeE6());
		assertTrue(centredAt(map.mMapView, at));
		map.findViewById(R.id.stop).performClick();
	}

	/** Opens the time dialog through the button, picks span and speed filter, and confirms. */
	private static String playBack(ShowInMap map, int button, int span, int speed) {
		map.findViewById(button).performClick();
		Dialog times = ShadowDialog.getLatestDialog();
		((Spinner) times.findViewById(R.id.SelectTime)).setSelection(span);
		((Spinner) times.findViewById(R.id.SelectSpeed)).setSelection(speed);
		View v = times.getWindow().getDecorView();
		String end = text(v, R.id.InputSDate) + "_" + text(v, R.id.InputSTime);
		times.findViewById(R.id.InputTimeOk).performClick();
		return end;
	}

	@Test
	public void playbackFromTheTimeDialogStepsTheCarAlongTheTrackToItsEnd() throws Exception {
		ShowInMap map = openMap();
		StandIn.waitUntil(() -> car(map) != null);
		String end = playBack(map, R.id.btn_huifang, 2, 1);
		StandIn.waitUntil(() -> overlays(map, MyNavigateOverlay.class) == 1
				&& "【1/5】".equals(step(map)));
		assertTrue(StandIn.requestsHave("ObjectID=10001&Stime="));
		assertTrue(StandIn.requestsHave("&Etime=" + end + "&Zero=0"));
		assertEquals(View.VISIBLE, map.findViewById(R.id.ll__buttom_menu).getVisibility());
		map.findViewById(R.id.btn_sudu).performClick();
		StandIn.waitUntil(() -> "【5/5】".equals(step(map)) && StandIn.requestsHave("rgc?pos="));
		assertEquals(map.getString(R.string.playbackover), ShadowToast.getTextOfLatestToast());
		assertEquals("0.0km/h,里程: 12302.51km", text(map.popView, R.id.car_speed_info));
		map.findViewById(R.id.btn_startorstop).performClick(); // played again from its end
		StandIn.waitUntil(() -> "【2/5】".equals(step(map)));
	}

	@Test
	public void playbackFromATripListWaitsForPlayANewTripReplacesItAndMonitoringEndsIt() throws Exception {
		Intent trip = new Intent(RuntimeEnvironment.getApplication(), ShowInMap.class)
				.putExtra("isHuiFang", true).putExtra("ObjectId", "10001")
				.putExtra("sTime", "2024-05-01_08:00").putExtra("eTime", "2024-05-01_08:30");
		ActivityController<ShowInMap> controller = Robolectric.buildActivity(ShowInMap.class, trip).setup();
		ShowInMap map = controller.get();
		StandIn.waitUntil(() -> overlays(map, MyNavigateOverlay.class) == 1
				&& "【1/5】".equals(step(map)));
		assertTrue(StandIn.requestsHave(
				"ObjectID=10001&Stime=2024-05-01_08:00&Etime=2024-05-01_08:30&Zero=-1"));
		map.findViewById(R.id.btn_startorstop).performClick();
		StandIn.waitUntil(() -> "【2/5】".equals(step(map)));
		int loads = StandIn.requests("Etime=2024-05-01_08:30&Zero=-1");
		controller.newIntent(trip);
		StandIn.waitUntil(() -> StandIn.requests("Etime=2024-05-01_08:30&Zero=-1") > loads && "【1/5】".equals(step(map)));
		assertEquals(1, overlays(map, MyNavigateOverlay.class));
		map.findViewById(R.id.btn_startorstop).performClick();
		StandIn.waitUntil(() -> "【2/5】".equals(step(map)));
		map.findViewById(R.id.btn_startorstop).performClick();
		Field field = ShowInMap.class.getDeclaredField("mPlayBackThread");
		field.setAccessible(true);
		Thread paused = (Thread) field.get(map);
		StandIn.waitUntil(() -> paused.getState() == Thread.State.WAITING);
		map.findViewById(R.id.btn_jiankong).performClick();
		assertEquals(0, overlays(map, MyNavigateOverlay.class));
		paused.join(5000);
		assertFalse(paused.isAlive());
		controller.pause().stop().destroy();
	}

	@Test
	public void withoutACarMyPositionItsDotAndRefreshNowAnswerATap() throws Exception {
		StandIn.logIn("nocar").commit();
		ShowInMap.mObject = null;
		ActivityController<ShowInMap> controller = Robolectric.buildActivity(ShowInMap.class).setup();
		ShowInMap map = controller.get();
		StandIn.waitUntil(() -> "很抱歉！没有找到相关信息".equals(ShadowToast.getTextOfLatestToast()) && map.curPos != null);
		tap(map.mMapView, map.curPos);
		map.findViewById(R.id.iv_myloaction).performClick();
		assertTrue(centredAt(map.mMapView, map.curPos));
		map.findViewById(R.id.zxwz).performClick();
		Field field = ShowInMap.class.getDeclaredField("updateLocationThread1");
		field.setAccessible(true);
		((Thread) field.get(map)).join(5000);
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().stop().destroy();
	}

	@Test
	public void playbackOfAnEmptySpanSaysSoAndARestartAtTheFirstPointStillAdvances() throws Exception {
		ShowInMap map = openMap();
		StandIn.waitUntil(() -> car(map) != null);
		playBack(map, R.id.btn_huifang, 0, 5);
		StandIn.waitUntil(() -> "此时间段无轨迹数据".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(StandIn.requestsHave("&Zero=80"));
		assertEquals(View.GONE, map.findViewById(R.id.ll__buttom_menu).getVisibility());

		playBack(map, R.id.btn_huifang, 0, 1);
		StandIn.waitUntil(() -> "【1/5】".equals(step(map)));
		playBack(map, R.id.btn_gjcx, 1, 1);
		StandIn.waitUntil(() -> "【2/5】".equals(step(map)));
	}

	/** Picks an entry of the command list; its request runs off the main thread, so no toast yet. */
	private static void command(ShowInMap map, int item) {
		map.findViewById(R.id.iv_menu_xianxiang).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static void sent(String query) throws Exception {
		int toasts = ShadowToast.shownToastCount();
		StandIn.waitUntil(() -> StandIn.requestsHave("Directive.aspx?UserName=demo&Pwd=123456&ObjectID=10001&"
				+ query + " ") && ShadowToast.shownToastCount() > toasts);
		assertEquals("指令发送成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deviceCommandsReachTheDeviceOffTheMainThreadWithTheReplysToast() throws Exception {
		ShowInMap map = openMap();
		StandIn.waitUntil(() -> car(map) != null);
		command(map, 0);
		assertEquals(0, ShadowToast.shownToastCount());
		sent("CmdType=10&Info=116.397128,39.916527");
		assertEquals("2", ShowInMap.mObject.mDefenseRadius);
		map.findViewById(R.id.iv_menu_xianxiang).performClick();
		assertEquals("撤防", ShadowAlertDialog.getLatestAlertDialog().getListView().getItemAtPosition(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		sent("CmdType=11&Info=116.397128,39.916527");
		command(map, 1);
		sent("CmdType=1");

		command(map, 2);
		Dialog report = ShadowDialog.getLatestDialog();
		((EditText) report.findViewById(R.id.InputBackTime)).setText("30");
		report.findViewById(R.id.InputBackOk).performClick();
		assertEquals("回传次数不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.InputBackCount)).setText("10");
		report.findViewById(R.id.InputBackOk).performClick();
		sent("CmdType=3&Info=0,30,10");

		command(map, 5);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		sent("CmdType=4");
	}

	@Test
	public void aCommandTheServerRefusesIsNotReportedAsSent() throws Exception {
		ShowInMap map = openMap();
		StandIn.waitUntil(() -> car(map) != null);
		int toasts = ShadowToast.shownToastCount();
		command(map, 4);
		StandIn.waitUntil(() -> StandIn.requestsHave("ObjectID=10001&CmdType=6 ")
				&& ShadowToast.shownToastCount() > toasts);
		assertEquals(map.getString(R.string.requesterror), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nearbyPlacesAroundTheCarShowTheirBubbleAndADrivingRoute() throws Exception {
		ShowInMap map = openMap();
		StandIn.waitUntil(() -> car(map) != null);
		map.findViewById(R.id.btn_zbxx).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_addoil).performClick();
		StandIn.waitUntil(() -> overlay(map.mMapView, PoiOverlaySearchShowInMap.class) != null);
		PoiOverlaySearchShowInMap fuel = overlay(map.mMapView, PoiOverlaySearchShowInMap.class);
		assertEquals("东直门外加油站", fuel.getPoi(0).name);
		assertEquals("阜外大街加油站", fuel.getPoi(1).name);
		tap(map.mMapView, fuel.getPoi(1).pt);
		assertEquals(View.VISIBLE, map.myAdressposView.getVisibility());
		assertEquals("阜外大街加油站", text(map.myAdressposView, R.id.tx_tishi));
		assertEquals("010-68012301", text(map.myAdressposView, R.id.tv_phone));
		assertEquals("北京市西城区阜成门外大街21号", text(map.myAdressposView, R.id.tv_location_info));
		map.myAdressposView.findViewById(R.id.btn_pop_rout).performClick();
		StandIn.waitUntil(() -> overlay(map.mMapView, RouteOverlay.class) != null);
		assertTrue(centredAt(map.mMapView, map.carPos));

		map.findViewById(R.id.btn_zbxx).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_weixiudian).performClick();
		StandIn.waitUntil(() -> overlay(map.mMapView, PoiOverlaySearchShowInMap.class) != fuel);
		PoiOverlaySearchShowInMap repair = overlay(map.mMapView, PoiOverlaySearchShowInMap.class);
		assertEquals(2, repair.getAllItem().size());
		tap(map.mMapView, repair.getPoi(0).pt);
		assertEquals("建国门汽车快修店", text(map.myAdressposView, R.id.tx_tishi));
		assertEquals("暂无电话", text(map.myAdressposView, R.id.tv_phone));
	}

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void routesFromMeToTheCarBaiduNavigationAndTheTripRecord() throws Exception {
		ShowInMap map = openMap();
		StandIn.waitUntil(() -> car(map) != null && map.curPos != null);
		GeoPoint me = new GeoPoint(39915000, 116404000);
		Class<?>[] kinds = { RouteOverlay.class, RouteOverlay.class, TransitOverlay.class };
		for (int way = 0; way < 3; way++) {
			map.mMapView.getController().setCenter(map.carPos);
			map.findViewById(R.id.btn_xcdh).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
			Class<?> kind = kinds[way];
			StandIn.waitUntil(() -> overlays(map, kind) == 1 && centredAt(map.mMapView, me));
		}

		map.findViewById(R.id.btn_xcdh).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("该操作需安装百度地图", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		PackageInfo baiduMap = new PackageInfo();
		baiduMap.packageName = "com.baidu.BaiduMap";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baiduMap);
		map.findViewById(R.id.btn_xcdh).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent navi = shadowOf(frame).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", navi.getPackage());
		assertTrue(navi.getDataString().startsWith("bdapp://map/direction?origin=latlng:39.915,116.404|name:我的位置"));

		map.findViewById(R.id.btn_xcjl).performClick();
		Intent record = shadowOf(frame).getNextStartedActivity();
		MyLoveCarActivity trips = Robolectric.buildActivity(MyLoveCarActivity.class, record).setup().get();
		assertEquals(1, ((android.support.v4.view.ViewPager) trips.findViewById(R.id.vPager)).getCurrentItem());
	}

	/** Opens the place choice from my position's bubble; the chosen place comes back to the map. */
	private PoiChcoiesActivity choosePlace(ShowInMap map) {
		if (map.myposView.getVisibility() != View.VISIBLE) {
			map.findViewById(R.id.iv_myloaction).performClick();
		}
		map.myposView.findViewById(R.id.btn_pop_search).performClick();
		IntentForResult started = shadowOf(frame).getNextStartedActivityForResult();
		PoiChcoiesActivity choice = Robolectric.buildActivity(PoiChcoiesActivity.class, started.intent)
				.setup().get();
		assertEquals("在我的当前位置附近找:", text(choice.getWindow().getDecorView(), R.id.tab5_rl_tv));
		return choice;
	}

	/** The frame hands the result to the map, whose request it was. */
	private static void chosen(ShowInMap map, PoiChcoiesActivity choice) {
		assertEquals(1, shadowOf(choice).getResultCode());
		shadowOf(map).receiveResult(choice.getIntent(), 1, shadowOf(choice).getResultIntent());
	}

	@Test
	public void placesPickedOrTypedInThePlaceChoiceAreSearchedAroundMe() throws Exception {
		locateMe(39.9100, 116.3600);
		ShowInMap map = openMap();
		StandIn.waitUntil(() -> car(map) != null && map.curPos != null && map.curPos.getLatitudeE6() < 39912000);
		PoiChcoiesActivity choice = choosePlace(map);
		shadowOf((ListView) choice.findViewById(R.id.poi_list)).performItemClick(5);
		chosen(map, choice);
		StandIn.waitUntil(() -> overlay(map.mMapView, PoiOverlaySearchShowInMap.class) != null);
		PoiOverlaySearchShowInMap fuel = overlay(map.mMapView, PoiOverlaySearchShowInMap.class);
		assertEquals(1, fuel.getAllItem().size());
		assertEquals("阜外大街加油站", fuel.getPoi(0).name);

		choice = choosePlace(map);
		choice.findViewById(R.id.btn_search_poi).performClick();
		assertEquals("请输入查找内容", ShadowToast.getTextOfLatestToast());
		((EditText) choice.findViewById(R.id.et_neirong)).setText("4S");
		choice.findViewById(R.id.btn_search_poi).performClick();
		chosen(map, choice);
		StandIn.waitUntil(() -> overlay(map.mMapView, PoiOverlaySearchShowInMap.class) != fuel);
		assertEquals("月坛汽车4S店", overlay(map.mMapView, PoiOverlaySearchShowInMap.class).getPoi(0).name);
		assertEquals(1, overlay(map.mMapView, PoiOverlaySearchShowInMap.class).getAllItem().size());
	}
}
