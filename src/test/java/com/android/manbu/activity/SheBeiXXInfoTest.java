package com.android.manbu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 车辆档案 from the frame's "more" list: the current car's profile over the 4S iservice address. */
@RunWith(RobolectricTestRunner.class)
public class SheBeiXXInfoTest {

	private static String items(AutoCompleteTextView view) {
		ListAdapter a = view.getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			s.append(i > 0 ? "," : "").append(a.getItem(i));
		}
		return s.toString();
	}

	@Test
	public void withoutACarTheProfileSaysSoAndCloses() {
		HomeActivity.mObjectData = null;
		SheBeiXXInfoActivity profile = Robolectric.buildActivity(SheBeiXXInfoActivity.class).setup().get();
		assertEquals("未能获取到车辆信息", ShadowToast.getTextOfLatestToast());
		assertTrue(profile.isFinishing());
	}

	@Test
	public void profilePagesWithBrandModelAndInsurerLists() throws Exception {
		StandIn.logIn("demo").commit();
		NewMainActivity frame = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		StandIn.waitUntil(() -> HomeActivity.mObjectData != null
				&& "10001".equals(HomeActivity.mObjectData.mObjectID));
		SheBeiXXInfoActivity profile = Robolectric.buildActivity(SheBeiXXInfoActivity.class,
				StandIn.more(frame, "车辆档案")).setup().get();

		TextView plate = (TextView) profile.findViewById(R.id.et_cp);
		StandIn.waitUntil(() -> "京A12345".equals(plate.getText().toString()));
		assertEquals("10001", ((TextView) profile.findViewById(R.id.tv_sbbh)).getText().toString());
		assertEquals("12345.67", ((TextView) profile.findViewById(R.id.et_dqlc)).getText().toString());
		AutoCompleteTextView brand = (AutoCompleteTextView) profile.findViewById(R.id.sp_qcpp);
		AutoCompleteTextView model = (AutoCompleteTextView) profile.findViewById(R.id.sp_qcxh);
		assertEquals("奥迪", brand.getText().toString());
		assertEquals("A6L", model.getText().toString());

		profile.findViewById(R.id.btn_editor).performClick();
		assertEquals("保存", ((TextView) profile.findViewById(R.id.btn_editor)).getText().toString());
		profile.findViewById(R.id.btn_qichexinghao).performClick();
		StandIn.waitUntil(() -> "A4L,A6L".equals(items(model)));
		profile.findViewById(R.id.btn_qichepinpai).performClick();
		StandIn.waitUntil(() -> "奥迪,大众,丰田".equals(items(brand)));
		// a brand picked from the list that the typed text filtered
		((ArrayAdapter<?>) brand.getAdapter()).getFilter().filter("大");
		StandIn.waitUntil(() -> "大众".equals(items(brand)));
		brand.getOnItemClickListener().onItemClick(null, null, 0, 0);
		profile.findViewById(R.id.btn_qichexinghao).performClick();
		StandIn.waitUntil(() -> "帕萨特,迈腾".equals(items(model)));
		((ArrayAdapter<?>) brand.getAdapter()).getFilter().filter("");
		StandIn.waitUntil(() -> "奥迪,大众,丰田".equals(items(brand)));
		brand.getOnItemClickListener().onItemClick(null, null, 1, 1);
		profile.findViewById(R.id.btn_qichexinghao).performClick();
		StandIn.waitUntil(() -> "帕萨特,迈腾".equals(items(model)));

		profile.findViewById(R.id.text2).performClick();
		profile.findViewById(R.id.btn_editor).performClick();
		profile.findViewById(R.id.btn_toubaogongsi).performClick();
		AutoCompleteTextView insurer = (AutoCompleteTextView) profile.findViewById(R.id.act_tbgs);
		StandIn.waitUntil(() -> "人保财险,平安保险,太平洋保险".equals(items(insurer)));
	}
}
