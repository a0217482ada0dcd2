package com.android.manbu.activity;

import static com.android.manbu.activity.CarScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.StandIn;
import com.prilalio.posonline.baidu.weatherforecast.AddCityActivity;
import com.prilalio.posonline.baidu.weatherforecast.MyWeatherActivity;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/** 天气查询 from the 应用 tab: the city is chosen first, then its three days come over SOAP. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	private static void tap(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(grid.getAdapter().getItem(i))) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError(name + " not in the grid");
	}

	/**
	 * Android's SAX parser processes namespaces unless told otherwise (AddCityActivity's parser
	 * reads local names); the JVM's does not, so the test gives the app Android's default.
	 */
	public static class AndroidSAXParserFactory extends SAXParserFactory {
		private final SAXParserFactory jvm = SAXParserFactory.newDefaultInstance();

		public AndroidSAXParserFactory() {
			jvm.setNamespaceAware(true);
		}

		@Override
		public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
			return jvm.newSAXParser();
		}

		@Override
		public void setFeature(String name, boolean value) throws ParserConfigurationException,
				SAXNotRecognizedException, SAXNotSupportedException {
			jvm.setFeature(name, value);
		}

		@Override
		public boolean getFeature(String name) throws ParserConfigurationException,
				SAXNotRecognizedException, SAXNotSupportedException {
			return jvm.getFeature(name);
		}
	}

	@After
	public void tearDown() {
		System.clearProperty("javax.xml.parsers.SAXParserFactory");
	}

	@Test
	public void cityChosenThenThreeDaysRefreshAndChange() throws Exception {
		System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSAXParserFactory.class.getName());
		StandIn.logIn("demo").commit();
		NewMainActivity frame = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		frame.findViewById(R.id.rb_application).performClick();
		GridView tools = (GridView) frame.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.tab4_gv_menu);
		tools.performItemClick(null, 3, 3);
		MyWeatherActivity first = Robolectric.buildActivity(MyWeatherActivity.class,
				shadowOf(frame).getNextStartedActivity()).setup().get();
		// no city kept yet: the city screen opens instead
		assertTrue(first.isFinishing());
		AddCityActivity city = Robolectric.buildActivity(AddCityActivity.class,
				shadowOf(first).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) city.findViewById(R.id.gv_cityname);
		StandIn.waitUntil(() -> grid.getVisibility() == View.VISIBLE);
		assertEquals(2, grid.getAdapter().getCount());
		tap(grid, "直辖市");
		assertEquals(4, grid.getAdapter().getCount());
		tap(grid, "北京");
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(city.isFinishing());

		MyWeatherActivity weather = Robolectric.buildActivity(MyWeatherActivity.class,
				shadowOf(city).getNextStartedActivity()).setup().get();
		StandIn.waitUntil(() -> "北京".equals(text(weather, R.id.tv_city_name)));
		assertEquals("12℃", text(weather, R.id.tv_city_tempretrue_min));
		assertEquals("25℃", text(weather, R.id.tv_city_tempretrue_max));
		assertEquals("晴", text(weather, R.id.tv_city_tianqi));
		assertEquals("北风3-4级", text(weather, R.id.tv_city_fengxiang));
		assertEquals("洗车指数：适宜", text(weather, R.id.tv_city_xczf));
		assertEquals("5月2日", text(weather, R.id.tv_date2));
		assertEquals("多云", text(weather, R.id.tv_tianqi2));
		assertEquals("13℃/24℃", text(weather, R.id.tv_tempretrue3));
		assertEquals(View.VISIBLE, weather.findViewById(R.id.relativelayout_contentall).getVisibility());

		((TextView) weather.findViewById(R.id.tv_city_name)).setText("");
		weather.findViewById(R.id.iv_shuaxin_tianqi).performClick();
		StandIn.waitUntil(() -> "北京".equals(text(weather, R.id.tv_city_name)));

		weather.findViewById(R.id.iv_set_city).performClick();
		AddCityActivity change = Robolectric.buildActivity(AddCityActivity.class,
				shadowOf(weather).getNextStartedActivity()).setup().get();
		StandIn.waitUntil(() -> change.findViewById(R.id.gv_cityname).getVisibility() == View.VISIBLE);
		EditText name = (EditText) change.findViewById(R.id.city_name);
		name.setText("火星");
		change.findViewById(R.id.btn_ok).performClick();
		assertEquals("暂不支持该城市的天气查询，请重新输入", ShadowToast.getTextOfLatestToast());
		name.setText("上海");
		change.findViewById(R.id.btn_ok).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您已选择查询的城市，是否更换？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(change.isFinishing());
		MyWeatherActivity changed = Robolectric.buildActivity(MyWeatherActivity.class,
				shadowOf(change).getNextStartedActivity()).setup().get();
		StandIn.waitUntil(() -> "上海".equals(text(changed, R.id.tv_city_name)));
		assertEquals("小雨", text(changed, R.id.tv_city_tianqi));
		assertEquals("洗车指数：不宜", text(changed, R.id.tv_city_xczf));
	}
}
