package com.android.manbu.activity;

import static com.android.manbu.activity.CarScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Jobs of the message centre, the alarm and fault lists and the message lists. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	private NewMainActivity frame;

	@Before
	public void setUp() throws Exception {
		frame = start("10001");
	}

	/** Logged in as demo, the frame on Home with this car as the last one chosen. */
	static NewMainActivity start(String car) throws Exception {
		StandIn.logIn("demo").putString("cobjectid", car).commit();
		HomeActivity.mObjectData = null;
		NewMainActivity frame = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		StandIn.waitUntil(() -> HomeActivity.mObjectData != null);
		assertEquals(car, HomeActivity.mObjectData.mObjectID);
		return frame;
	}

	/** Scrolls the list to its end as a fling would, and lets the delayed load start. */
	static void scrollToEnd(ListView lv) {
		AbsListView.OnScrollListener l = shadowOf(lv).getOnScrollListener();
		l.onScroll(lv, 0, lv.getCount(), lv.getCount());
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void messageCentreShowsTheCountsKeepsTheSwitchesAndOpensTheLists() throws Exception {
		MessageRemindActivity remind = open(MessageRemindActivity.class, StandIn.more(frame, "消息提醒"));
		ListView lv = (ListView) remind.findViewById(R.id.lv_message);
		assertEquals(7, lv.getCount());
		int[] badges = { View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE };
		for (int i = 0; i < 7; i++) {
			assertEquals(badges[i], lv.getChildAt(i).findViewById(R.id.iv_countnum).getVisibility());
		}
		remind.findViewById(R.id.btn_guanyu).performClick();
		shadowOf(lv).populateItems();
		lv.getChildAt(1).findViewById(R.id.iv_kaiguan).performClick();
		assertEquals("{bjTingXing=false}", remind.getSharedPreferences("MessageTiXing", 0).getAll().toString());

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent faults = shadowOf(remind).getNextStartedActivity();
		assertEquals(MyBaoJingMessageListActivity.class.getName(), faults.getComponent().getClassName());
		assertEquals(1, faults.getIntExtra("msgtype", -1));
		assertEquals("设备故障信息", faults.getStringExtra("titile"));
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		Intent promotions = shadowOf(remind).getNextStartedActivity();
		assertEquals(MyMessageListActivity.class.getName(), promotions.getComponent().getClassName());
		assertEquals(4, promotions.getIntExtra("msgtype", -1));
		assertTrue(promotions.getBooleanExtra("isHasXinXiaoXi", false));
	}

	@Test
	public void alarmShortcutOnHomeListsTheCarsAlarms() throws Exception {
		HomeActivity home = (HomeActivity) frame.getLocalActivityManager().getCurrentActivity();
		home.findViewById(R.id.iv_xxtx).performClick();
		MyBaoJingMessageListActivity alarms = open(MyBaoJingMessageListActivity.class,
				shadowOf(home).getNextStartedActivity());
		ListView lv = (ListView) alarms.findViewById(R.id.lv_messagelist);
		StandIn.waitUntil(() -> lv.getAdapter() != null);
		assertEquals("报警信息", text(alarms.getWindow().getDecorView(), R.id.tv_title));
		assertEquals(2, lv.getCount());
		assertEquals("超速报警", text(lv.getChildAt(0), R.id.tv_type));
		assertEquals("主电源断开", text(lv.getChildAt(1), R.id.tv_content));
	}

	@Test
	public void faultsComePageByPage() throws Exception {
		MessageRemindActivity remind = open(MessageRemindActivity.class, StandIn.more(frame, "消息提醒"));
		ListView rows = (ListView) remind.findViewById(R.id.lv_message);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		MyBaoJingMessageListActivity faults = open(MyBaoJingMessageListActivity.class,
				shadowOf(remind).getNextStartedActivity());
		ListView lv = (ListView) faults.findViewById(R.id.lv_messagelist);
		StandIn.waitUntil(() -> lv.getAdapter() != null);
		assertEquals(3, lv.getCount());
		assertEquals("故障码:P0101,P0300", text(lv.getChildAt(0), R.id.tv_content));
		assertEquals("故障码:无", text(lv.getChildAt(1), R.id.tv_content));
		scrollToEnd(lv);
		StandIn.waitUntil(() -> lv.getCount() == 4);
		scrollToEnd(lv);
		StandIn.waitUntil(() -> lv.getCount() == 4 && lv.getFooterViewsCount() == 0);
		assertTrue(StandIn.requestsHave("fun=5&objectId=10001&holdId=3&p=3"));
		shadowOf(lv).populateItems();
		assertEquals("故障数:1", text(lv.getChildAt(3), R.id.tv_type));
		assertEquals("2024-04-11 12:05:00", text(lv.getChildAt(3), R.id.tv_time));

		// a refresh starts again at page 1
		int firstPage = StandIn.requests("fun=5&objectId=10001&holdId=3&p=1");
		Object before = lv.getAdapter();
		faults.findViewById(R.id.iv_refresh).performClick();
		StandIn.waitUntil(() -> lv.getAdapter() != before);
		assertEquals(firstPage + 1, StandIn.requests("fun=5&objectId=10001&holdId=3&p=1"));
		shadowOf(lv).populateItems();
		assertEquals("故障码:P0101,P0300", text(lv.getChildAt(0), R.id.tv_content));
	}

	@Test
	public void withoutACarTheRemindersShowNoCounts() {
		HomeActivity.mObjectData = null;
		MessageRemindActivity remind = Robolectric.buildActivity(MessageRemindActivity.class).setup().get();
		ListView lv = (ListView) remind.findViewById(R.id.lv_message);
		assertEquals(7, lv.getCount());
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.iv_countnum).getVisibility());
	}

	@Test
	public void aCarWithoutFaultsSaysSo() throws Exception {
		frame = start("10003");
		MessageRemindActivity remind = open(MessageRemindActivity.class, StandIn.more(frame, "消息提醒"));
		ListView rows = (ListView) remind.findViewById(R.id.lv_message);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		MyBaoJingMessageListActivity faults = open(MyBaoJingMessageListActivity.class,
				shadowOf(remind).getNextStartedActivity());
		TextView none = (TextView) faults.findViewById(R.id.tv_nodata);
		StandIn.waitUntil(() -> none.getVisibility() == View.VISIBLE);
		assertEquals("无故障信息", none.getText().toString());
	}

	/** Opens the message centre's row and the list it starts, loaded. */
	private ListView messages(MessageRemindActivity remind, int row) throws Exception {
		ListView rows = (ListView) remind.findViewById(R.id.lv_message);
		rows.performItemClick(rows.getChildAt(row), row, row);
		list = open(MyMessageListActivity.class, shadowOf(remind).getNextStartedActivity());
		ListView lv = (ListView) list.findViewById(R.id.lv_messagelist);
		StandIn.waitUntil(() -> lv.getAdapter() != null || lv.getVisibility() == View.GONE);
		return lv;
	}

	private MyMessageListActivity list;

	@Test
	public void openingAnUnreadMessageLowersItsCountAndShowsIt() throws Exception {
		NewMainActivity.isChaKanNewMsg = false;
		MessageRemindActivity remind = open(MessageRemindActivity.class, StandIn.more(frame, "消息提醒"));
		ListView lv = messages(remind, 2);
		assertEquals("4S促销提醒", text(list.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("五一保养特惠", text(lv.getChildAt(0), R.id.tv_titile));
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertEquals("2", MessageRemindActivity.alist.get(2).get("num"));
		shadowOf(list).getNextStartedActivity();
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals("1", MessageRemindActivity.alist.get(2).get("num"));
		assertTrue(NewMainActivity.isChaKanNewMsg);
		GetMessageInfoActivity info = open(GetMessageInfoActivity.class, shadowOf(list).getNextStartedActivity());
		View v = info.getWindow().getDecorView();
		StandIn.waitUntil(() -> text(v, R.id.tv_cotent).length() > 0);
		assertEquals("促销信息广告", text(v, R.id.tv_type));
		assertEquals("5月1日至5日到店保养，机油机滤工时费全免。", text(v, R.id.tv_cotent));
		assertEquals("请提前一天预约", text(v, R.id.tv_remark));
		assertEquals("2024-04-28 10:00:00", text(v, R.id.tv_time));
	}

	@Test
	public void refreshWhileRowsShowNeitherCrashesTheListNorATapOnAnOldRow() throws Exception {
		MessageRemindActivity remind = open(MessageRemindActivity.class, StandIn.more(frame, "消息提醒"));
		ListView lv = messages(remind, 2);
		View old = lv.getChildAt(0);
		list.findViewById(R.id.iv_refresh).performClick();
		lv.performItemClick(old, 0, 0);
		shadowOf(lv).populateItems();
		StandIn.waitUntil(() -> lv.getCount() == 3);
		shadowOf(lv).populateItems();
		assertEquals("五一保养特惠", text(lv.getChildAt(0), R.id.tv_titile));
	}

	@Test
	public void messageListsComePageByPageAndAnEmptyTypeSaysSo() throws Exception {
		MessageRemindActivity remind = open(MessageRemindActivity.class, StandIn.more(frame, "消息提醒"));
		ListView lv = messages(remind, 2);
		assertEquals(3, lv.getCount());
		scrollToEnd(lv);
		StandIn.waitUntil(() -> lv.getCount() == 3 && lv.getFooterViewsCount() == 0);
		shadowOf(lv).populateItems();
		assertEquals("轮胎换季检查", text(lv.getChildAt(2), R.id.tv_titile));
		messages(remind, 3);
		assertEquals("暂无消息", text(list.getWindow().getDecorView(), R.id.tv_nodata));
	}
}
