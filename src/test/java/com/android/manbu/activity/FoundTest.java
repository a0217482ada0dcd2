package com.android.manbu.activity;

import static com.android.manbu.activity.CarScreens.text;
import static com.android.manbu.activity.ShowInMapTest.overlay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.manbu.R;
import com.android.manbu.StandIn;
import com.android.manbu.baidu.DiTuMarker1;
import com.android.manbu.baidu.PoiOverlaySearch;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FoundTest {
	private ActivityController<NewMainActivity> frameController;
	private NewMainActivity frame;

	@Before
	public void setUp() throws Exception {
		StandIn.logIn("demo").commit();
		ShowInMapTest.locateMe(39.9150, 116.4040);
		frameController = Robolectric.buildActivity(NewMainActivity.class).setup();
		frame = frameController.get();
		StandIn.waitUntil(() -> PosOnlineApp.getLocation() != null);
	}

	@After
	public void tearDown() {
		frameController.pause().stop().destroy();
	}

	private FoundActivity openFound() {
		return Robolectric.buildActivity(FoundActivity.class, StandIn.more(frame, "发现")).setup().get();
	}

	private static FoundListActivity list(FoundActivity found) throws Exception {
		Intent started = shadowOf(found).getNextStartedActivity();
		FoundListActivity list = Robolectric.buildActivity(FoundListActivity.class, started).setup().get();
		StandIn.waitUntil(() -> ((ListView) list.findViewById(R.id.lv_searchresult)).getAdapter() != null);
		return list;
	}

	private static View row(FoundListActivity list, int i) {
		ListView rows = (ListView) list.findViewById(R.id.lv_searchresult);
		return rows.getAdapter().getView(i, null, rows);
	}

	/** Picks items of the dialogs a listed place opens, then opens the map screen it starts. */
	private static FaXianDitu fromPlace(FoundListActivity list, int place, int... items) {
		shadowOf((ListView) list.findViewById(R.id.lv_searchresult)).performItemClick(place);
		for (int item : items) {
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		}
		Intent started = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(FaXianDitu.class, started).setup().get();
	}

	/** The map screen as the found list's map button opens it, on the fuel stations near me. */
	private FaXianDitu openMapOfFuel() throws Exception {
		FoundActivity found = openFound();
		shadowOf((GridView) found.findViewById(R.id.gv_first)).performItemClick(0);
		FoundListActivity fuel = list(found);
		fuel.findViewById(R.id.btn_mapview).performClick();
		Intent started = shadowOf(fuel).getNextStartedActivity();
		FaXianDitu map = Robolectric.buildActivity(FaXianDitu.class, started).setup().get();
		StandIn.waitUntil(() -> DiTuMarker1.mLat != 0);
		return map;
	}

	@Test
	public void aCategoryOrAKeywordListsThePlacesNearMe() throws Exception {
		FoundActivity found = openFound();
		shadowOf((GridView) found.findViewById(R.id.gv_first)).performItemClick(0);
		FoundListActivity fuel = list(found);
		assertEquals("加油站", text(fuel.getWindow().getDecorView(), R.id.tv_title));
		assertEquals(2, ((ListView) fuel.findViewById(R.id.lv_searchresult)).getAdapter().getCount());
		View first = row(fuel, 0);
		assertEquals("东直门外加油站", text(first, R.id.tv_name));
		assertEquals("010-64152207", text(first, R.id.tv_phone));
		assertEquals("北京市东城区东直门外大街9号", text(first, R.id.tv_adress));
		assertEquals("约4085米", text(first, R.id.tv_long));
		assertEquals(R.drawable.icon_marka,
				shadowOf(((ImageView) first.findViewById(R.id.iv_found)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_markb,
				shadowOf(((ImageView) row(fuel, 1).findViewById(R.id.iv_found)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, fuel.findViewById(R.id.btn_mapview).getVisibility());

		found.findViewById(R.id.btn_search_find).performClick();
		assertEquals("搜索条件不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) found.findViewById(R.id.et_find)).setText("停车场");
		found.findViewById(R.id.btn_search_find).performClick();
		FoundListActivity parking = list(found);
		assertEquals("王府井地下停车场", text(row(parking, 0), R.id.tv_name));
		assertEquals("约556米", text(row(parking, 0), R.id.tv_long));

		((EditText) found.findViewById(R.id.et_find)).setText("KTV");
		found.findViewById(R.id.btn_search_find).performClick();
		Intent started = shadowOf(found).getNextStartedActivity();
		Robolectric.buildActivity(FoundListActivity.class, started).setup();
		StandIn.waitUntil(() -> "抱歉，未找到结果".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aListedPlaceIsReachedByRouteShownOnTheMapAndAllResultsTogether() throws Exception {
		FoundActivity found = openFound();
		shadowOf((GridView) found.findViewById(R.id.gv_first)).performItemClick(2);
		FoundListActivity shops = list(found);
		assertEquals("北新桥汽车4S店", text(row(shops, 0), R.id.tv_name));

		FaXianDitu walk = fromPlace(shops, 0, 0, 0);
		assertEquals("0", walk.getIntent().getStringExtra("styles"));
		StandIn.waitUntil(() -> overlay(walk.mMapView, RouteOverlay.class) != null);
		FaXianDitu bus = fromPlace(shops, 0, 0, 2);
		StandIn.waitUntil(() -> overlay(bus.mMapView, TransitOverlay.class) != null);

		FaXianDitu place = fromPlace(shops, 1, 1);
		assertEquals("1", place.getIntent().getStringExtra("which"));
		View bubble = place.myAdressposView;
		assertEquals(View.VISIBLE, bubble.getVisibility());
		assertEquals("月坛汽车4S店", text(bubble, R.id.tx_tishi));
		assertEquals("010-68036677", text(bubble, R.id.tv_phone));
		StandIn.waitUntil(() -> text(bubble, R.id.tv_location_info).startsWith("北京市"));

		shops.findViewById(R.id.btn_mapview).performClick();
		Intent all = shadowOf(shops).getNextStartedActivity();
		FaXianDitu map = Robolectric.buildActivity(FaXianDitu.class, all).setup().get();
		assertEquals(2, overlay(map.mMapView, PoiOverlaySearch.class).getAllItem().size());
	}

	@Test
	public void theMapSearchesAKeywordInACityCentresOnMeAndSwitchesLayers() throws Exception {
		FaXianDitu map = openMapOfFuel();
		((EditText) map.findViewById(R.id.city)).setText("北京");
		((EditText) map.findViewById(R.id.searchkey)).setText("停车场");
		map.findViewById(R.id.search).performClick();
		StandIn.waitUntil(() -> "王府井地下停车场".equals(overlay(map.mMapView, PoiOverlaySearch.class).getPoi(0).name));
		((EditText) map.findViewById(R.id.city)).setText("上海");
		map.findViewById(R.id.search).performClick();
		StandIn.waitUntil(() -> "在北京,找到结果".equals(ShadowToast.getTextOfLatestToast()));

		map.findViewById(R.id.wdwz).performClick();
		assertEquals(View.VISIBLE, map.myposView.getVisibility());
		assertEquals("我的位置\r\n精确到30米", text(map.myposView, R.id.tv_pop_content));
		assertTrue(overlay(map.mMapView, DiTuMarker1.class) != null);

		int plain = ((ColorDrawable) map.mMapView.getBackground()).getColor();
		map.findViewById(R.id.satellite).performClick();
		assertNotEquals(plain, ((ColorDrawable) map.mMapView.getBackground()).getColor());
		map.findViewById(R.id.lukuang).performClick();
		assertEquals(R.drawable.lukuang2, shadowOf(map.findViewById(R.id.lukuang).getBackground()).getCreatedFromResId());
		map.findViewById(R.id.baidu).performClick();
		assertEquals("该操作需安装百度地图", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void theRouteDialogTakesTypedOrPickedEndsInEachMode() throws Exception {
		FaXianDitu map = openMapOfFuel();
		map.findViewById(R.id.ditu_dingwei).performClick();
		View route = map.ditu_rl_child2;
		route.findViewById(R.id.btn_search_rout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("起点不能为空", ShadowToast.getTextOfLatestToast());
		route.findViewById(R.id.ig_xuanzestart).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rl_mylocation).performClick();
		assertEquals("我的位置", map.editSt.getText().toString());
		map.editEn.setText("什刹海");
		route.findViewById(R.id.ditu_drive).performClick();
		route.findViewById(R.id.btn_search_rout).performClick();
		StandIn.waitUntil(() -> overlay(map.mMapView, RouteOverlay.class) != null);

		map.findViewById(R.id.ditu_dingwei).performClick();
		map.editSt.setText("王府井");
		route.findViewById(R.id.ig_xuanzeend).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rl_mapchoice).performClick();
		ShowInMapTest.tap(map.mMapView, new GeoPoint(39930000, 116390000));
		assertEquals("地图上的点", map.editEn.getText().toString());
		assertEquals(View.VISIBLE, map.myMapChoiceView.getVisibility());
		map.myMapChoiceView.findViewById(R.id.tv_startORend).performClick();
		route.findViewById(R.id.ditu_transit).performClick();
		route.findViewById(R.id.btn_search_rout).performClick();
		StandIn.waitUntil(() -> overlay(map.mMapView, TransitOverlay.class) != null);

		map.findViewById(R.id.ditu_dingwei).performClick();
		map.editSt.setText("我的位置");
		map.editEn.setText("什刹海");
		route.findViewById(R.id.ditu_walk).performClick();
		route.findViewById(R.id.btn_search_rout).performClick();
		StandIn.waitUntil(() -> overlay(map.mMapView, RouteOverlay.class) != null && overlay(map.mMapView, TransitOverlay.class) == null);
	}
}
