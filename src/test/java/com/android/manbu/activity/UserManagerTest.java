package com.android.manbu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.StandIn;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 用户管理 from the 应用 tab: demo's three sub-users in pages of two. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
	private UserManagerActivity users;
	private ListView rows;

	@Before
	public void setUp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		StandIn.logIn("demo").commit();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PAGE_SIZE", "2").commit();
		UserManagerActivity.uArrayList = null;
		NewMainActivity frame = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		frame.findViewById(R.id.rb_application).performClick();
		GridView grid = (GridView) frame.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.tab4_gv_menu);
		grid.performItemClick(null, 1, 1);
		users = Robolectric.buildActivity(UserManagerActivity.class,
				shadowOf(frame).getNextStartedActivity()).setup().get();
		rows = (ListView) users.findViewById(R.id.ObjectList);
		StandIn.waitUntil(() -> "bjyx".equals(row(0, R.id.tv_username)));
	}

	private String row(int position, int id) {
		if (rows.getAdapter() == null || rows.getAdapter().getCount() <= position) {
			return null;
		}
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText()
				.toString();
	}

	private String page() {
		return ((TextView) users.findViewById(R.id.Page)).getText().toString();
	}

	@Test
	public void pagesAndAUserIsEditedAndSaved() throws Exception {
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("北京营销中心", row(0, R.id.tv_users_mc));
		assertEquals("经销", row(1, R.id.tv_sbxh));
		assertEquals("1/2", page());
		users.findViewById(R.id.NextPage).performClick();
		StandIn.waitUntil(() -> "liming".equals(row(0, R.id.tv_username)));
		assertEquals("2/2", page());

		rows.performItemClick(null, 0, 0);
		Intent open = shadowOf(users).getNextStartedActivity();
		assertEquals("33", open.getStringExtra("uHoldID"));
		UserUpdateInfoActivity user = Robolectric.buildActivity(UserUpdateInfoActivity.class, open)
				.setup().get();
		EditText address = (EditText) user.findViewById(R.id.et_adress);
		StandIn.waitUntil(() -> "北京市朝阳区建国路88号".equals(address.getText().toString()));
		assertEquals("李明", ((TextView) user.findViewById(R.id.tv_userName)).getText().toString());
		assertEquals("终端", ((TextView) user.findViewById(R.id.tv_userTitle)).getText().toString());
		((EditText) user.findViewById(R.id.et_lxphone)).setText("13700000099 ");
		address.setText("北京市朝阳区建国路99号");
		user.findViewById(R.id.btn_ok).performClick();
		StandIn.waitUntil(() -> user.isFinishing() && "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, StandIn.requests("holdId=33&userId=33&contacter="
				+ URLEncoder.encode("李明", "UTF-8") + "&contactTel=13700000099&address="
				+ URLEncoder.encode("北京市朝阳区建国路99号", "UTF-8")));
	}

	private void search(String key) {
		users.findViewById(R.id.ic_menu_search).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((AutoCompleteTextView) dialog.findViewById(R.id.act_guangjianzi)).setText(key);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void typeFilterKeywordSearchAndRefresh() throws Exception {
		users.findViewById(R.id.btn_searchayx).performClick();
		StandIn.waitUntil(() -> rows.getAdapter().getCount() == 1);
		assertEquals("bjyx", row(0, R.id.tv_username));
		assertEquals("1/1", page());
		assertFalse(users.findViewById(R.id.NextPage).isEnabled());
		users.findViewById(R.id.btn_searchall).performClick();
		StandIn.waitUntil(() -> rows.getAdapter().getCount() == 2);

		String before = StandIn.requests();
		search("");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, StandIn.requests());
		search("李");
		StandIn.waitUntil(() -> rows.getAdapter().getCount() == 1 && "liming".equals(row(0, R.id.tv_username)));
		assertEquals("李,", users.getSharedPreferences("SEARCHUSER", Context.MODE_PRIVATE)
				.getString("NAME", ""));

		search("演示");
		StandIn.waitUntil(() -> "bjyx".equals(row(0, R.id.tv_username)));
		users.findViewById(R.id.NextPage).performClick();
		StandIn.waitUntil(() -> "liming".equals(row(0, R.id.tv_username)));
		assertTrue(StandIn.requestsHave("&P=2&PageSize=2&key=" + URLEncoder.encode("演示", "UTF-8")));

		users.findViewById(R.id.ic_menu_refresh).performClick();
		StandIn.waitUntil(() -> rows.getAdapter().getCount() == 2);
		assertEquals("1/2", page());
	}
}
