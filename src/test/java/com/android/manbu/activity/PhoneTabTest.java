package com.android.manbu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The frame's phone tab on the numbers the platform keeps for the current car (京B67890). */
@RunWith(RobolectricTestRunner.class)
public class PhoneTabTest {
	private NewMainActivity frame;

	@Before
	public void setUp() throws Exception {
		HomeActivity.mObjectData = null;
		StandIn.logIn("demo").putString("cobjectid", "10002")
				.commit();
		frame = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		StandIn.waitUntil(() -> HomeActivity.mObjectData != null);
	}

	private Intent press(int button) {
		frame.findViewById(R.id.rb_phone).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button)
				.performClick();
		return shadowOf(frame).getNextStartedActivity();
	}

	@Test
	public void aKeptNumberIsDialledAndAMissingOneIsKeptThenDialled() throws Exception {
		assertEquals("tel:95518", press(R.id.btn_pbaoxian).getDataString());
		Intent ask = press(R.id.btn_p4s);
		SetPhoneActivity set = Robolectric.buildActivity(SetPhoneActivity.class, ask).setup().get();
		assertEquals("设置4S店号码", ((TextView) set.findViewById(R.id.tv_title)).getText().toString());
		set.findViewById(R.id.btn_submit).performClick();
		assertEquals("号码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) set.findViewById(R.id.et_number)).setText("01065550001");
		set.findViewById(R.id.btn_submit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.waitUntil(() -> set.isFinishing());
		assertEquals("号码设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(StandIn.requestsHave("putContactTel.aspx?uid=7&objId=10002&cType=tel4s&cNumber=01065550001 "));
		Intent dial = press(R.id.btn_p4s);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01065550001", dial.getDataString());
	}
}
