package com.android.manbu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.manbu.R;
import com.android.manbu.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs of the message centre, the alarm and fault lists and the message lists (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	private NewMainActivity frame;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("USERANDPWD", "UserName=demo&Pwd=123456").putString("USERID", "7")
				.putString("HOLDID", "3").putString("OBJECTID", "10001").commit();
		StandIn.embeddedActivities();
		HomeActivity.mObjectData = null;
		frame = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		StandIn.waitUntil(() -> HomeActivity.mObjectData != null);
	}

	/** Opens the frame's "more" entry with this title and returns the intent it starts. */
	static Intent more(NewMainActivity frame, String title) {
		frame.findViewById(R.id.btn_more).performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_rightmenu);
		for (int i = 0; i < list.getCount(); i++) {
			if (title.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
			}
		}
		return shadowOf(frame).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void messageCentreShowsTheCountsKeepsTheSwitchesAndOpensTheLists() throws Exception {
		MessageRemindActivity remind = open(MessageRemindActivity.class, more(frame, "消息提醒"));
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
}
