package com.android.manbu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.StandIn;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 设备管理 from the 应用 tab, for the stand-in's account "fleet": its three cars in pages of two,
 * car 10002 alarming.
 */
@RunWith(RobolectricTestRunner.class)
public class SheBeiListTest {
	private SheBeiListActivity list;
	private ListView rows;

	@Before
	public void setUp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		StandIn.logIn("fleet").commit();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PAGE_SIZE", "2").commit();
		SheBeiListActivity.mListItem = null;
		NewMainActivity frame = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		frame.findViewById(R.id.rb_application).performClick();
		GridView grid = (GridView) frame.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.tab4_gv_menu);
		grid.performItemClick(null, 2, 2);
		Intent open = shadowOf(frame).getNextStartedActivity();
		list = Robolectric.buildActivity(SheBeiListActivity.class, open).setup().get();
		rows = (ListView) list.findViewById(R.id.ObjectList);
		waitForRows(2);
	}

	private void waitForRows(int n) throws Exception {
		StandIn.waitUntil(() -> rows.getAdapter() != null
				&& rows.getAdapter().getCount() - rows.getFooterViewsCount() == n);
	}

	private String text(int id) {
		return ((TextView) list.findViewById(id)).getText().toString();
	}

	private String row(int position, int id) {
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText()
				.toString();
	}

	@Test
	public void countsAlarmPagesAndARowOpensTheDevice() throws Exception {
		assertEquals("在线:2, 离线:1, 报警:1", text(R.id.ShowCount));
		assertEquals("在线:2 报警:1", text(R.id.tv_onlineandoffline_number));
		NotificationManager nm = (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("有1条报警信息", shadowOf(nm).getNotification(0).tickerText.toString());
		assertEquals("京A12345 状态:,ACC开", row(0, R.id.CarExt));
		assertTrue(row(0, R.id.CarBasic).startsWith("速度:35.5km/h 方向:90 [GPS]"));
		assertEquals("超速报警 京B67890 状态:,ACC开", row(1, R.id.CarExt));
		assertEquals("2/3条记录", text(R.id.Page));

		list.findViewById(R.id.bt_load).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitForRows(3);
		assertEquals("京C24680 状态:,离线", row(2, R.id.CarExt));
		StandIn.waitUntil(() -> text(R.id.Page).equals("3/3条记录"));

		rows.performItemClick(null, 0, 0);
		StandIn.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent info = shadowOf(list).getNextStartedActivity();
		assertEquals(SheBeiInfo.class.getName(), info.getComponent().getClassName());
		assertEquals("10001", info.getStringExtra("ObjectID"));
	}

	@Test
	public void aDeviceIsShownEditedAndSaved() throws Exception {
		rows.performItemClick(null, 0, 0);
		StandIn.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		SheBeiInfo info = Robolectric.buildActivity(SheBeiInfo.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		EditText name = (EditText) info.findViewById(R.id.et_sbmc);
		StandIn.waitUntil(() -> name.getText().toString().equals("京A12345"));
		assertEquals("演示用户", ((TextView) info.findViewById(R.id.tv_ssyh)).getText().toString());
		assertEquals("2026-05-01", ((TextView) info.findViewById(R.id.tv_fwdq)).getText().toString());
		assertEquals("王先生", ((EditText) info.findViewById(R.id.et_lxr)).getText().toString());

		int posted = StandIn.requests("UpdateObject.aspx");
		name.setText(" ");
		info.findViewById(R.id.btn_ok).performClick();
		assertEquals("设备名称不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(posted, StandIn.requests("UpdateObject.aspx"));

		int fetched = StandIn.requests("ObjectInfo.aspx");
		info.findViewById(R.id.ic_menu_refresh).performClick();
		StandIn.waitUntil(() -> StandIn.requests("ObjectInfo.aspx") > fetched);

		name.setText("京A12345 公务");
		((EditText) info.findViewById(R.id.et_lxdh)).setText("13900000009");
		info.findViewById(R.id.btn_ok).performClick();
		StandIn.waitUntil(() -> info.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, StandIn.requests("objectId=10001&objectName="
				+ URLEncoder.encode("京A12345 公务", "UTF-8")));
		assertTrue(StandIn.requestsHave("contactTel=13900000009"));
	}

	private void search(String key) {
		list.findViewById(R.id.ic_menu_search).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((AutoCompleteTextView) dialog.findViewById(R.id.act_guangjianzi)).setText(key);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void filtersAndKeywordSearchWithHistory() throws Exception {
		list.findViewById(R.id.ll_baojing_info).performClick();
		waitForRows(1);
		assertEquals("报警目标", text(R.id.selectgoal));
		assertEquals("超速报警 京B67890 状态:,ACC开", row(0, R.id.CarExt));
		list.findViewById(R.id.ll_offline_info).performClick();
		StandIn.waitUntil(() -> row(0, R.id.CarExt).startsWith("京C24680"));
		assertEquals("离线目标", text(R.id.selectgoal));

		int before = StandIn.requests("ObjectList.aspx");
		search("");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, StandIn.requests("ObjectList.aspx"));

		list.findViewById(R.id.ll_all_info).performClick();
		waitForRows(2);
		search("京C");
		waitForRows(1);
		assertEquals("京C24680 状态:,离线", row(0, R.id.CarExt));
		assertEquals("京C,", list.getSharedPreferences("searchcarname", Context.MODE_PRIVATE)
				.getString("NAME", ""));
		list.findViewById(R.id.ic_menu_search).performClick();
		AutoCompleteTextView input = (AutoCompleteTextView) ShadowAlertDialog.getLatestAlertDialog()
				.findViewById(R.id.act_guangjianzi);
		assertEquals("京C", input.getAdapter().getItem(0));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// Back while a search is shown goes back to the whole list instead of leaving.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitForRows(2);
		assertFalse(list.isFinishing());
	}
}
