package com.android.manbu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
