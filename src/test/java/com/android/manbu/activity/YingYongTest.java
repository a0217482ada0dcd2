package com.android.manbu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.android.manbu.R;
import com.android.manbu.StandIn;
import com.prilalio.posonline.baidu.weatherforecast.MyWeatherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The 应用 tab: its grid opens the tool screens. */
@RunWith(RobolectricTestRunner.class)
public class YingYongTest {
	private NewMainActivity frame;
	private YingYong yingYong;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		StandIn.logIn("demo").commit();
		frame = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		frame.findViewById(R.id.rb_application).performClick();
		yingYong = (YingYong) frame.getLocalActivityManager().getCurrentActivity();
		grid = (GridView) yingYong.findViewById(R.id.tab4_gv_menu);
	}

	@Test
	public void eachEntryOpensItsScreen() {
		Class<?>[] screens = { MyWZWebViewActivity.class, UserManagerActivity.class,
				SheBeiListActivity.class, MyWeatherActivity.class, OilConsumptionActivity.class,
				MyWebView3.class, OfflineMapActivity.class, CheXianBiJiaActivity.class,
				CaptureActivity.class, BaoBiaoActivity.class };
		assertEquals(screens.length, grid.getCount());
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			IntentForResult started = shadowOf(frame).getNextStartedActivityForResult();
			assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
			// the offline map answers with the city to download
			assertEquals(i == 6 ? 1 : -1, started.requestCode);
		}
	}

	@Test
	public void withTheNetworkDownNothingOpens() throws Exception {
		NewMainActivity.isNetWorkZhengChang = false;
		try {
			grid.performItemClick(null, 2, 2);
			StandIn.waitUntil(() -> frame.getString(R.string.wlwlljqjcwlltx)
					.equals(ShadowToast.getTextOfLatestToast()));
			assertNull(shadowOf(frame).getNextStartedActivity());
		} finally {
			NewMainActivity.isNetWorkZhengChang = true;
		}
	}
}
