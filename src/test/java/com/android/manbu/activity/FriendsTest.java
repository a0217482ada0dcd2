package com.android.manbu.activity;

import static com.android.manbu.activity.MessagesTest.more;
import static com.android.manbu.activity.MessagesTest.open;
import static com.android.manbu.activity.MessagesTest.scrollToEnd;
import static com.android.manbu.activity.MessagesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.manbu.R;
import com.android.manbu.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs of friend requests, friends and chat (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	private NewMainActivity frame;

	@Before
	public void setUp() throws Exception {
		frame = MessagesTest.start("10001");
	}

	private ActivityController<MyMessageActivity> screen;
	private MyMessageActivity requests;

	private ListView requests() throws Exception {
		Intent intent = more(frame, "消息中心");
		assertEquals(MyMessageActivity.class.getName(), intent.getComponent().getClassName());
		screen = Robolectric.buildActivity(MyMessageActivity.class, intent).setup();
		requests = screen.get();
		ListView lv = (ListView) requests.findViewById(R.id.lv_mymessage);
		StandIn.waitUntil(() -> lv.getAdapter() != null);
		return lv;
	}

	/** Opens the request in row i, answers it with the button and hands the result back. */
	private void answer(ListView lv, int i, int button, String reason) throws Exception {
		lv.performItemClick(lv.getChildAt(i), i, i);
		Intent intent = shadowOf(requests).getNextStartedActivity();
		MyMessageInfoActivity info = open(MyMessageInfoActivity.class, intent);
		info.findViewById(button).performClick();
		StandIn.waitUntil(() -> info.isFinishing());
		assertEquals(reason, ShadowToast.getTextOfLatestToast());
		shadowOf(requests).receiveResult(intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		shadowOf(lv).populateItems();
	}

	@Test
	public void aFriendRequestIsAcceptedAndTheListShowsIt() throws Exception {
		ListView lv = requests();
		assertEquals("未处理", text(lv.getChildAt(1), R.id.tv_state));
		assertEquals("京D13579", text(lv.getChildAt(1), R.id.tv_titile));
		assertEquals("我是老王，加个好友", text(lv.getChildAt(1), R.id.tv_content));
		assertEquals("已同意", text(lv.getChildAt(2), R.id.tv_state));
		answer(lv, 1, R.id.btn_agree, "已同意好友请求");
		assertEquals("已同意", text(lv.getChildAt(1), R.id.tv_state));
	}

	@Test
	public void aRequestIsRefusedAndAHandledOneCannotBeAnsweredAgain() throws Exception {
		ListView lv = requests();
		answer(lv, 1, R.id.btn_refuse, "已拒绝好友请求");
		assertEquals("已拒绝", text(lv.getChildAt(1), R.id.tv_state));
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		Activity info = open(MyMessageInfoActivity.class, shadowOf(requests).getNextStartedActivity());
		assertFalse(info.findViewById(R.id.btn_agree).isEnabled());
		assertFalse(info.findViewById(R.id.btn_refuse).isEnabled());
	}

	@Test
	public void friendRequestsLoadMoreRefreshAndStartOnPageOneAgain() throws Exception {
		ListView lv = requests();
		scrollToEnd(lv);
		StandIn.waitUntil(() -> lv.getFooterViewsCount() == 0 && lv.getCount() == 4);
		shadowOf(lv).populateItems();
		assertEquals("已拒绝", text(lv.getChildAt(3), R.id.tv_state));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 2000, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 2000, 0));
		StandIn.waitUntil(() -> lv.getFooterViewsCount() == 1 && text(lv, R.id.head_lastUpdatedTextView).startsWith("最近更新"));
		scrollToEnd(lv);
		StandIn.waitUntil(() -> lv.getFooterViewsCount() == 0);
		screen.pause().stop().destroy();
		ListView again = requests();
		assertEquals(4, again.getCount());
		assertEquals("京D13579", text(again.getChildAt(1), R.id.tv_titile));
	}
}
