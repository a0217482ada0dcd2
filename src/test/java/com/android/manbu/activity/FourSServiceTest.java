package com.android.manbu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.manbu.R;
import com.android.manbu.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The 4S hub and the screens it opens, from the main frame's "more" list on. */
@RunWith(RobolectricTestRunner.class)
public class FourSServiceTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		HomeActivity.mObjectData = null;
	}

	/** Logs in with car as the last chosen one, opens the frame and picks 4S服务 in its "more" list. */
	static SisServiceActivity openHub(String car) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("USERANDPWD", "UserName=demo&Pwd=123456").putString("USERID", "7")
				.putString("HOLDID", "3").putString("OBJECTID", "10001").putString("cobjectid", car).commit();
		StandIn.embeddedActivities();
		NewMainActivity frame = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		StandIn.waitUntil(() -> HomeActivity.mObjectData != null);
		frame.findViewById(R.id.btn_more).performClick();
		ListView more = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_rightmenu);
		for (int i = 0; i < more.getCount(); i++) {
			if ("4S服务".equals(more.getItemAtPosition(i))) {
				more.performItemClick(null, i, i);
			}
		}
		return (SisServiceActivity) start(frame);
	}

	/** Builds the activity that from asked for last, as Android would. */
	static Activity start(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static int res(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void hubShowsBannerAndBookingBadgeAndOpensTheSixScreens() throws Exception {
		SisServiceActivity hub = openHub("");
		View root = hub.getWindow().getDecorView();
		assertEquals(View.VISIBLE, hub.findViewById(R.id.iv_fwnum).getVisibility());
		assertEquals(R.drawable.home_img_ratio_selected, res(root, R.id.iv_index_1));
		((ViewPager) hub.findViewById(R.id.vPager)).setCurrentItem(2);
		assertEquals(R.drawable.home_img_ratio, res(root, R.id.iv_index_1));
		assertEquals(R.drawable.home_img_ratio_selected, res(root, R.id.iv_index_3));
		int[] buttons = { R.id.btn_sszx, R.id.btn_fwyy, R.id.btn_yyjl, R.id.btn_byxx, R.id.btn_bxjl, R.id.btn_njjl };
		Class<?>[] screens = { SiSZiXunActivity.class, YuYueActivity.class, YuYueHistoryActivity.class,
				BaoYangXinXiActivity.class, BaoXianJiLuActivity.class, BaoXianNianJianActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			hub.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
		hub.findViewById(R.id.btn_esc).performClick();
		assertEquals("功能尚未开通...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(hub).getNextStartedActivity());
	}
}
