package com.android.manbu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.manbu.R;
import com.android.manbu.StandIn;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering an account from the login screen's button. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	private PosOnline login;
	private Intent asked;
	private RegisterUserActicity register;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		login = Robolectric.buildActivity(PosOnline.class).setup().get();
		login.findViewById(R.id.home_bn_regist).performClick();
		asked = shadowOf(login).getNextStartedActivity();
		register = Robolectric.buildActivity(RegisterUserActicity.class, asked).setup().get();
	}

	private EditText field(int id) {
		return (EditText) register.findViewById(id);
	}

	/** Types a user name and leaves the field, which asks the platform whether the name is free. */
	private void userName(String name) throws Exception {
		field(R.id.et_user_info).requestFocus();
		field(R.id.et_user_info).setText(name);
		field(R.id.et_usernc).requestFocus();
		StandIn.waitUntil(() -> register.findViewById(R.id.iv_error_info1).getVisibility() == View.VISIBLE);
	}

	private void fillIn(String nickname, String pwd, String again, String phone) {
		field(R.id.et_usernc).setText(nickname);
		field(R.id.et_password_info).setText(pwd);
		field(R.id.et_confirmPwd_info).setText(again);
		field(R.id.et_phone_info).setText(phone);
		((CheckBox) register.findViewById(R.id.cb_tongyi)).setChecked(true);
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}

	@Test
	public void registeringSignsTheRequestActivatesAndReturnsTheNewName() throws Exception {
		userName("driver2");
		assertTrue(StandIn.requestsHave("CheckUserName.aspx?from=mobileandroid&username=driver2 "));
		fillIn("小王的车", "abcd1234", "abcd1234", "13912345678");
		register.findViewById(R.id.btn_qd).performClick();
		StandIn.waitUntil(() -> register.isFinishing());
		assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
		Matcher sent = Pattern.compile("Register.aspx\\?from=mobileandroid&username=driver2&contact=driver2"
				+ "&phone=13912345678&pwd=abcd1234&time=(\\d{10})&sign=(\\w+) ").matcher(StandIn.requests());
		assertTrue(sent.find());
		assertEquals(md5("from=mobileandroid&username=driver2&contact=driver2&phone=13912345678&pwd=abcd1234&time="
				+ sent.group(1) + "mobileandroid").substring(6, 22), sent.group(2));
		assertTrue(StandIn.requestsHave("ActiveOjectInfo.aspx?&objectName=%E5%B0%8F%E7%8E%8B%E7%9A%84%E8%BD%A6"
				+ "&sim=13912345678&holdId=9 "));
		assertEquals(1, shadowOf(register).getResultCode());
		shadowOf(login).receiveResult(asked, 1, shadowOf(register).getResultIntent());
		assertEquals("driver2", ((EditText) login.findViewById(R.id.inputuser)).getText().toString());
	}

	@Test
	public void aTakenNameIsFlaggedAndNotRegistered() throws Exception {
		userName("demo");
		assertEquals("用户名已存在或不合法，请重新输入", ShadowToast.getTextOfLatestToast());
		fillIn("小王的车", "abcd1234", "abcd1234", "13912345678");
		register.findViewById(R.id.btn_qd).performClick();
		StandIn.waitUntil(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(StandIn.requestsHave("Register.aspx?from=mobileandroid&username=demo&"));
		assertFalse(register.isFinishing());
	}

	@Test
	public void missingOrMismatchedFieldsAreRefusedBeforeAnyRequest() throws Exception {
		fillIn("小王的车", "abcd1234", "abcd1234", "13912345678");
		register.findViewById(R.id.btn_qd).performClick();
		StandIn.waitUntil(() -> "请输入用户名".equals(ShadowToast.getTextOfLatestToast()));
		field(R.id.et_user_info).setText("driver3");
		field(R.id.et_confirmPwd_info).setText("abcd1235");
		register.findViewById(R.id.btn_qd).performClick();
		StandIn.waitUntil(() -> "两次输入的密码不一致".equals(ShadowToast.getTextOfLatestToast()));
		field(R.id.et_confirmPwd_info).setText("abcd1234");
		field(R.id.et_phone_info).setText("13912");
		register.findViewById(R.id.btn_qd).performClick();
		StandIn.waitUntil(() -> "请输入11位的手机号码".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(StandIn.requestsHave("Register.aspx?from=mobileandroid&username=driver3"));
	}
}
