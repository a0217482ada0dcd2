package com.android.manbu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainFrameTest {
	private NewMainActivity frame;

	@Before
	public void setUp() throws Exception {
		StandIn.logIn("demo").commit();
		frame = Robolectric.buildActivity(NewMainActivity.class).setup().get();
	}

	@Test
	public void homeTabShowsTheCurrentCar() throws Exception {
		StandIn.waitUntil(() -> HomeActivity.mObjectData != null);
		assertEquals("10001", HomeActivity.mObjectData.mObjectID);
		HomeActivity home = (HomeActivity) frame.getLocalActivityManager().getCurrentActivity();
		StandIn.waitUntil(() -> ((TextView) home.findViewById(R.id.tv_objectname)).getText().length() > 0);
	}

	@Test
	public void phoneTabDialsAKeptNumberOrAsksForOne() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("yijianbohao", "QinQing:13800000000&BaoXian:&Tel4S:&JiuYuan:&DaiJia:&").commit();
		frame.findViewById(R.id.rb_phone).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.btn_pqinqi).performClick();
		Intent dial = shadowOf(frame).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000000", dial.getDataString());
		frame.findViewById(R.id.rb_phone).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.btn_pbaoxian).performClick();
		Intent ask = shadowOf(frame).getNextStartedActivity();
		assertEquals(SetPhoneActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals("BaoXian", ask.getStringExtra("index"));
		assertEquals("保险报案", ask.getStringExtra("titile"));
	}

	@Test
	public void cheKuangTabOpensInTheFrameOnTheCurrentCar() throws Exception {
		StandIn.waitUntil(() -> HomeActivity.mObjectData != null);
		frame.findViewById(R.id.rb_chekuan).performClick();
		CheKuangActivity ck = (CheKuangActivity) frame.getLocalActivityManager().getCurrentActivity();
		StandIn.waitUntil(() -> StandIn.requestsHave("OBDTrvalInfo.aspx"));
		assertNotNull(ck.findViewById(R.id.ck_vPager));
	}

	@Test
	public void mapTabOpensInTheFrameOnTheCurrentCar() throws Exception {
		StandIn.waitUntil(() -> HomeActivity.mObjectData != null);
		frame.findViewById(R.id.rb_map).performClick();
		ShowInMap map = (ShowInMap) frame.getLocalActivityManager().getCurrentActivity();
		StandIn.waitUntil(() -> ShowInMap.mObject != null && "10001".equals(ShowInMap.mObject.mObjectID));
	}
}
