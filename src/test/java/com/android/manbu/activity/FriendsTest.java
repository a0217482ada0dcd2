package com.android.manbu.activity;

import static com.android.manbu.activity.CarScreens.text;
import static com.android.manbu.activity.MessagesTest.open;
import static com.android.manbu.activity.MessagesTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.app.AlertDialog;

import com.android.manbu.R;
import com.android.manbu.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of friend requests, friends and chat. */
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
		Intent intent = StandIn.more(frame, "消息中心");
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
		int more = lv.getCount() - 1; // the load-more footer
		lv.performItemClick(lv.getAdapter().getView(more, null, lv), more, more);
		assertNull(shadowOf(requests).getNextStartedActivity());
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

	private MyFriendsActivity friends;

	/** Searches in 搜索好友 for the text; returns the result list, or null when the toast says none. */
	private ListView search(String text) throws Exception {
		if (friends == null) {
			Intent intent = StandIn.more(frame, "搜索好友");
			assertEquals("10001", intent.getStringExtra("ObjectID"));
			friends = open(MyFriendsActivity.class, intent);
		}
		((EditText) friends.findViewById(R.id.iv_find_firends)).setText(text);
		ShadowToast.reset();
		friends.findViewById(R.id.btn_find_firends).performClick();
		ListView lv = (ListView) friends.findViewById(R.id.lv_sim_number);
		Object before = lv.getAdapter();
		StandIn.waitUntil(() -> lv.getAdapter() != before || ShadowToast.getTextOfLatestToast() != null);
		return lv.getAdapter() == before ? null : lv;
	}

	@Test
	public void aUserFoundBySimGetsAFriendRequestWithItsVerification() throws Exception {
		ListView lv = search("1380000");
		assertEquals(2, lv.getCount());
		assertEquals("京D13579", text(lv.getChildAt(0), R.id.tv_name));
		assertEquals("138****1111", text(lv.getChildAt(0), R.id.tv_phone));
		assertEquals("1380000222", text(lv.getChildAt(1), R.id.tv_phone));
		lv.getChildAt(0).findViewById(R.id.btn_addfriends).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.et_yanzheng)).setText("车友会老王");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.waitUntil(() -> "好友请求已发送".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(StandIn.requestsHave("fun=3&objectId=10001&FriendId=20001&str=%E8%BD%A6%E5%8F%8B%E4%BC%9A%E8%80%81%E7%8E%8B"));
	}

	@Test
	public void anEmptySearchANobodyAndOneselfAreRefused() throws Exception {
		assertNull(search(""));
		assertEquals("请输入好友sim卡号或imei号", ShadowToast.getTextOfLatestToast());
		assertNull(search("13912345678"));
		assertEquals("未找到该用户", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, friends.findViewById(R.id.tv_isHas).getVisibility());
		ListView lv = search("13800000001");
		lv.getChildAt(0).findViewById(R.id.btn_addfriends).performClick();
		assertEquals("您不能添加自己为好友。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFoundUsersRowOpensTheChatWhereMessagesAreSent() throws Exception {
		ListView found = search("1380000");
		found.performItemClick(found.getChildAt(0), 0, 0);
		Intent intent = shadowOf(friends).getNextStartedActivity();
		assertEquals("20001", intent.getStringExtra("FriendObjID"));
		SendMessageForFriendsActivity chat = open(SendMessageForFriendsActivity.class, intent);
		assertEquals("京D13579", text(chat.getWindow().getDecorView(), R.id.tv_title));
		ListView lv = (ListView) chat.findViewById(R.id.lv_messagelit);
		StandIn.waitUntil(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getCount());
		assertEquals("明天一起去洗车？", text(lv.getChildAt(0), R.id.tv_fcontent));
		assertEquals("我", text(lv.getChildAt(1), R.id.tv_name));
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入发送内容", ShadowToast.getTextOfLatestToast());
		EditText box = (EditText) chat.findViewById(R.id.et_content);
		box.setText("收到，十点见");
		chat.findViewById(R.id.btn_send).performClick();
		StandIn.waitUntil(() -> lv.getCount() == 3);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", box.getText().toString());
		shadowOf(lv).populateItems();
		assertEquals("收到，十点见", text(lv.getChildAt(2), R.id.tv_mycontent));
		assertTrue(StandIn.requestsHave("fun=1&objectId=10001&friendObjId=20001&str="));
	}
}
