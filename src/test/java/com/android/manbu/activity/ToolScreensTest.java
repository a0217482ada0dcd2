package com.android.manbu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.StandIn;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The screens the 应用 tab opens besides the device, user, weather and fuel ones. */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {
	private NewMainActivity frame;
	private YingYong yingYong;

	@Before
	public void setUp() throws Exception {
		StandIn.logIn("demo").commit();
		frame = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		frame.findViewById(R.id.rb_application).performClick();
		yingYong = (YingYong) frame.getLocalActivityManager().getCurrentActivity();
	}

	private IntentForResult open(int entry) {
		((GridView) yingYong.findViewById(R.id.tab4_gv_menu)).performItemClick(null, entry, entry);
		return shadowOf(frame).getNextStartedActivityForResult();
	}

	private static String url(WebView web) {
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void insuranceComparisonPage() throws Exception {
		CheXianBiJiaActivity page = Robolectric.buildActivity(CheXianBiJiaActivity.class, open(7).intent)
				.setup().get();
		WebView web = (WebView) page.findViewById(R.id.myWebView);
		StandIn.waitUntil(() -> url(web) != null);
		assertTrue(url(web).startsWith("http://www.fundpal.cn/industry/insure/cal/qwap?"));
		assertEquals("车险比价", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void webPagesAtTheirAddresses() throws Exception {
		MyWZWebViewActivity wz = Robolectric.buildActivity(MyWZWebViewActivity.class, open(0).intent)
				.setup().get();
		assertEquals("违章查询", ((TextView) wz.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(wz.getString(R.string.wz_url), url((WebView) wz.findViewById(R.id.webview)));
		MyWebView3 parts = Robolectric.buildActivity(MyWebView3.class, open(5).intent).setup().get();
		assertEquals("汽配维修", ((TextView) parts.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(parts.getString(R.string.qpwx_url), url((WebView) parts.findViewById(R.id.webview)));

		// the unreached TestActivityGroup2 embeds MyWebView, one TypeData a tab
		TestActivityGroup2 group = Robolectric.buildActivity(TestActivityGroup2.class).setup().get();
		MyWebView tab = (MyWebView) group.getLocalActivityManager().getCurrentActivity();
		assertEquals("http://www.tracker.example/m/wap/Page.aspx?TypeData=1",
				url((WebView) tab.findViewById(R.id.web)));
		((GridView) group.findViewById(R.id.gridview_bottombar)).performItemClick(null, 2, 2);
		tab = (MyWebView) group.getLocalActivityManager().getCurrentActivity();
		assertEquals("http://www.tracker.example/m/wap/Page.aspx?TypeData=3",
				url((WebView) tab.findViewById(R.id.web)));
	}

	/** Picks a city on the offline map screen and hands its result back to the 应用 tab. */
	private OfflineMapActivity offlineMap(IntentForResult started) {
		assertEquals(1, started.requestCode);
		return Robolectric.buildActivity(OfflineMapActivity.class, started.intent).setup().get();
	}

	private void back(IntentForResult started, OfflineMapActivity map) {
		assertTrue(map.isFinishing());
		assertEquals(1, shadowOf(map).getResultCode());
		shadowOf(yingYong).receiveResult(started.intent, 1, shadowOf(map).getResultIntent());
	}

	@Test
	public void offlineMapCityDownloadsWithItsNotification() throws Exception {
		IntentForResult started = open(6);
		OfflineMapActivity map = offlineMap(started);
		ListView cities = (ListView) map.findViewById(R.id.allcitylist);
		assertEquals("上海", cities.getAdapter().getItem(1));
		cities.performItemClick(null, 1, 1);
		back(started, map);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) frame.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(YingYong.OFFICELINEMAP);
		View shown = n.contentView.apply(frame, new FrameLayout(frame));
		assertEquals("上海下载完成", ((TextView) shown.findViewById(R.id.fileName)).getText().toString());
		assertEquals("100%", ((TextView) shown.findViewById(R.id.rate)).getText().toString());

		// the download list now has it; a name no offline map exists for is not found
		started = open(6);
		map = offlineMap(started);
		map.findViewById(R.id.localButton).performClick();
		ListView local = (ListView) map.findViewById(R.id.localmaplist);
		View row = local.getAdapter().getView(0, null, local);
		assertEquals("上海", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("100%", ((TextView) row.findViewById(R.id.ratio)).getText().toString());
		((EditText) map.findViewById(R.id.city)).setText("拉萨");
		map.findViewById(R.id.start).performClick();
		back(started, map);
		StandIn.waitUntil(() -> "未能找到该城市".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void scannerShowsTheCodesText() throws Exception {
		String text = "http://www.tracker.example/m/i/";
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		int[] pixels = new int[200 * 200];
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				pixels[y * 200 + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		CameraManager.pointAt(Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888));
		try {
			CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, open(8).intent)
					.setup().get();
			SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
			SurfaceHolder holder = preview.getHolder();
			for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
				c.surfaceCreated(holder);
			}
			StandIn.waitUntil(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return scan.findViewById(R.id.ll_txtResult).getVisibility() == View.VISIBLE;
			});
			assertEquals(text, ((TextView) scan.findViewById(R.id.txtResult)).getText().toString());
			assertTrue(((TextView) scan.findViewById(R.id.txtTime)).getText().toString()
					.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		} finally {
			CameraManager.pointAt(null);
		}
	}

	@Test
	public void reportOfTheCountsAndEveryVehicle() throws Exception {
		BaoBiaoActivity report = Robolectric.buildActivity(BaoBiaoActivity.class, open(9).intent)
				.setup().get();
		WebView web = (WebView) report.findViewById(R.id.webview);
		StandIn.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("在线:2, 离线:1, 报警:0"));
		assertTrue(html, html.contains("<td>京A12345</td><td>,ACC开</td><td>12345.67</td><td>2024-05-01 10:20:00</td>"));
		assertTrue(html, html.contains("<td>京B67890</td>"));
		assertTrue(html, html.contains("<td>京C24680</td><td>,离线</td><td>8021.5</td>"));
		assertEquals(View.GONE, report.findViewById(R.id.progressbar).getVisibility());
		report.findViewById(R.id.btn_sx).performClick();
		assertEquals(View.VISIBLE, report.findViewById(R.id.progressbar).getVisibility());
		StandIn.waitUntil(() -> report.findViewById(R.id.progressbar).getVisibility() == View.GONE);
	}
}
