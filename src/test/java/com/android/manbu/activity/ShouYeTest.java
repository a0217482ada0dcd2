package com.android.manbu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.StandIn;
import com.android.manbu.baidu.CarInfoOverlay;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShouYeTest {
	private NewMainActivity frame;
	private HomeActivity home;
	private ShouYe list;

	@After
	public void tearDown() {
		PosOnline.mPageSize = 10;
	}

	@Before
	public void setUp() throws Exception {
		HomeActivity.mObjectData = null;
		ShouYe.mListItem = null;
		ShouYe.uListItem = null;
		StandIn.logIn("demo").putString("cobjectid", "10001")
				.commit();
		frame = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		home = (HomeActivity) frame.getLocalActivityManager().getCurrentActivity();
		StandIn.waitUntil(() -> HomeActivity.mObjectData != null);
	}

	/** Clicks, then waits for the load the click starts (its progress dialog opens and closes). */
	private void load(View button) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		button.performClick();
		StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
	}

	private void click(int id) throws Exception {
		load(list.findViewById(id));
	}

	private IntentForResult openList() throws Exception {
		home.findViewById(R.id.ib_liebiao).performClick();
		IntentForResult asked = shadowOf(frame).getNextStartedActivityForResult();
		list = Robolectric.buildActivity(ShouYe.class, asked.intent).setup().get();
		return asked;
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void theListShowsTheCountsAndPickingACarReloadsHome() throws Exception {
		IntentForResult asked = openList();
		StandIn.waitUntil(() -> text(list, R.id.Page).equals("3/3条记录"));
		assertEquals("在线:2 报警:0", text(list, R.id.tv_onlineandoffline_number));
		assertEquals("在线:2, 离线:1, 报警:0", text(list, R.id.ShowCount));
		ListView cars = (ListView) list.findViewById(R.id.ObjectList);
		assertEquals(3, cars.getAdapter().getCount() - cars.getHeaderViewsCount() - cars.getFooterViewsCount());
		cars.performItemClick(null, 2, 2);
		StandIn.waitUntil(() -> list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals("10002", HomeActivity.mObjectData.mObjectID);
		assertEquals("10002", ShowInMap.mObject.mObjectID);
		home.onActivityResult(asked.requestCode, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		StandIn.waitUntil(() -> text(home, R.id.tv_noobjectname).equals("京B67890"));
	}

	@Test
	public void filtersAndSortsAskForTheirStateAndOrder() throws Exception {
		openList();
		StandIn.waitUntil(() -> text(list, R.id.Page).equals("3/3条记录"));
		click(R.id.ll_offline_info);
		assertEquals("离线目标", text(list, R.id.selectgoal));
		assertEquals("1/1条记录", text(list, R.id.Page));
		click(R.id.ll_baojing_info);
		assertEquals("报警目标", text(list, R.id.selectgoal));
		assertTrue(StandIn.requestsHave("PageSize=10&State=5 "));
		click(R.id.btn_time);
		assertTrue(StandIn.requestsHave("PageSize=10&State=5&Order=10&Sort=2 "));
		click(R.id.ll_all_info);
		click(R.id.btn_name);
		assertTrue(StandIn.requestsHave("PageSize=10&Order=7&Sort=2 "));
		assertEquals("3/3条记录", text(list, R.id.Page));
	}

	private AutoCompleteTextView search() {
		list.findViewById(R.id.ic_menu_search).performClick();
		return (AutoCompleteTextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.act_guangjianzi);
	}

	@Test
	public void searchKeepsItsHistoryAndAnEmptyKeywordIsIgnored() throws Exception {
		openList();
		StandIn.waitUntil(() -> text(list, R.id.Page).equals("3/3条记录"));
		String before = StandIn.requests();
		search();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.waitUntil(() -> true);
		assertEquals(before, StandIn.requests());
		search().setText("京A");
		load(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(StandIn.requestsHave("PageSize=10&Key=%E4%BA%ACA "));
		assertEquals("京A,", list.getSharedPreferences("searchcarname", 0).getString("NAME", ""));
		assertEquals("京A", search().getAdapter().getItem(0));
	}

	@Test
	public void loadMoreAndPullToRefreshPageThroughTheCars() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("PAGE_SIZE", "2").commit();
		frame = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		home = (HomeActivity) frame.getLocalActivityManager().getCurrentActivity();
		openList();
		StandIn.waitUntil(() -> text(list, R.id.Page).equals("2/3条记录"));
		list.moreView.findViewById(R.id.bt_load).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		StandIn.waitUntil(() -> text(list, R.id.Page).equals("3/3条记录"));
		assertTrue(StandIn.requestsHave("&P=2&PageSize=2 "));
		assertEquals(3, ShouYe.mListItem.size());
		ListView cars = (ListView) list.findViewById(R.id.ObjectList);
		long t = SystemClock.uptimeMillis();
		cars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 20; y <= 600; y += 20) {
			cars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		cars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 600, 0));
		StandIn.waitUntil(() -> text(list, R.id.Page).equals("2/3条记录"));
		assertEquals(2, ShouYe.mListItem.size());
	}

	@Test
	public void longPressShowsTheCarsDetails() throws Exception {
		openList();
		StandIn.waitUntil(() -> text(list, R.id.Page).equals("3/3条记录"));
		ListView cars = (ListView) list.findViewById(R.id.ObjectList);
		cars.getOnItemLongClickListener().onItemLongClick(cars, null, 2, 2);
		AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
		StandIn.waitUntil(() -> text(details, R.id.tv_sbh).equals("358899050000002"));
		assertEquals("设备详情", shadowOf(details).getTitle());
		assertEquals("小货车", text(details, R.id.tv_mb_stype));
		assertEquals("2025-08-15", text(details, R.id.tv_fwdq));
		assertEquals("李女士", text(details, R.id.et_lxr));
		assertEquals("演示用户", text(details, R.id.tv_ssyh));
	}

	@Test
	public void theQuickMapShowsATappedCarWithoutLeaving() throws Exception {
		openList();
		StandIn.waitUntil(() -> text(list, R.id.Page).equals("3/3条记录"));
		list.findViewById(R.id.ic_menu_quick).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.show_quciMapView).getVisibility());
		assertTrue(list.quickMapView.getOverlays().stream().anyMatch(o -> o instanceof CarInfoOverlay));
		ListView cars = (ListView) list.findViewById(R.id.ObjectList);
		cars.performItemClick(null, 3, 3);
		assertEquals("10003", ShowInMap.mObject.mObjectID);
		StandIn.waitUntil(() -> true);
		assertFalse(list.isFinishing());
		assertFalse(StandIn.requestsHave("ObjectID=10003"));
		list.findViewById(R.id.ic_menu_quick).performClick();
		assertEquals(View.GONE, list.findViewById(R.id.show_quciMapView).getVisibility());
	}

	@Test
	public void theQuickMapShowsACarOfATypeWithoutItsOwnIcon() throws Exception {
		openList();
		StandIn.waitUntil(() -> text(list, R.id.Page).equals("3/3条记录"));
		list.findViewById(R.id.ic_menu_quick).performClick();
		ShouYe.objectlist.get(2).mObjectType = "18";
		ListView cars = (ListView) list.findViewById(R.id.ObjectList);
		cars.performItemClick(null, 3, 3);
		assertEquals("10003", ShowInMap.mObject.mObjectID);
		assertTrue(list.quickMapView.getOverlays().stream().anyMatch(o -> o instanceof CarInfoOverlay));
	}

	@Test
	public void theSubUserPanelListsAnotherUsersCars() throws Exception {
		openList();
		StandIn.waitUntil(() -> text(list, R.id.Page).equals("3/3条记录"));
		list.findViewById(R.id.ic_userview).performClick();
		ListView users = (ListView) list.findViewById(R.id.lv_user_list);
		StandIn.waitUntil(() -> users.getAdapter() != null);
		View fleet = users.getAdapter().getView(1, null, users);
		assertEquals("车队一", ((TextView) fleet.findViewById(R.id.tv_user_id)).getText().toString());
		load(new View(list) {
			public boolean performClick() {
				return users.performItemClick(fleet, 1, 1);
			}
		});
		assertTrue(StandIn.requestsHave("ObjectList.aspx?UserName=fleet1&Pwd=654321&"));
		assertEquals("1/1条记录", text(list, R.id.Page));
		assertEquals("10003", ShouYe.objectlist.get(0).mObjectID);
	}
}
