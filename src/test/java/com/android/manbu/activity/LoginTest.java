package com.android.manbu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.android.manbu.R;
import com.android.manbu.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private PosOnline login;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		login = Robolectric.buildActivity(PosOnline.class).setup().get();
	}

	private void logIn(String user, String pwd) {
		((EditText) login.findViewById(R.id.inputuser)).setText(user);
		((EditText) login.findViewById(R.id.inputpassword)).setText(pwd);
		login.findViewById(R.id.login).performClick();
	}

	@Test
	public void goodLoginKeepsTheIdsAndOpensTheMainFrame() throws Exception {
		logIn("demo", "123456");
		StandIn.waitUntil(() -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("UserName=demo&Pwd=123456", NewMainActivity.getUserAndPwd());
		assertEquals("7", NewMainActivity.getUserID());
		assertEquals("3", NewMainActivity.getUserHoldId());
		assertEquals("10001", NewMainActivity.getUserObjectId());
		assertEquals("demo", RuntimeEnvironment.getApplication()
				.getSharedPreferences("user", Context.MODE_PRIVATE).getString("autoLoginUser", ""));
	}

	@Test
	public void refusedLoginShowsTheServersReasonAndStays() throws Exception {
		logIn("demo", "wrong");
		StandIn.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", NewMainActivity.getUserAndPwd());
	}

	@Test
	public void emptyUserOrPasswordIsRefusedBeforeAnyRequest() throws Exception {
		int before = StandIn.requests().split("login.aspx").length;
		logIn("", "123456");
		StandIn.waitUntil(() -> login.getString(R.string.yhmbnwk).equals(ShadowToast.getTextOfLatestToast()));
		logIn("demo", "");
		StandIn.waitUntil(() -> login.getString(R.string.mmbnwk).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, StandIn.requests().split("login.aspx").length);
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
