package com.android.manbu.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.android.manbu.StandIn;
import com.prilalio.posonline.baidu.service.LocationReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone, bound as a device, reports its fixes to the platform's position socket (stand-in on the report port). */
@RunWith(RobolectricTestRunner.class)
public class LocationReportTest {
	private static final String FRAME = "TCP *MG200358899050000009,BA&A";

	/** Gives the device a fix (degrees) and waits until the application's listener has had it. */
	private static void fix(double lat, double lon) throws InterruptedException {
		PosOnlineApp.myLocation = null;
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		PosOnlineApp.getInstance().mLocClient.requestLocation();
		StandIn.waitUntil(() -> PosOnlineApp.myLocation != null);
	}

	@Test
	public void aBoundPhoneReportsItsFixAtTheIntervalAndLaterWhatTheSocketMissed() throws Exception {
		StandIn.logIn("demo").commit();
		Robolectric.buildActivity(NewMainActivity.class).setup();
		fix(39.875, 116.375);
		SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
		user.edit().putString("USERBINDID", "358899050000009").commit();
		LocationReport.port = 1;
		try {
			fix(39.875, 116.375);
			StandIn.waitUntil(() -> user.getString("UPLOCATION_DATA", "").contains("*MG200358899050000009,BA&A"));
		} finally {
			LocationReport.port = Integer.getInteger("manbu.report.port", 2332);
		}
		fix(39.75, 116.5); // within the default 60 s
		RuntimeEnvironment.getApplication().getSharedPreferences("REPORT_LOCATION", 0).edit()
				.putString("REPORT_TIME", "0").commit();
		fix(39.625, 116.125);
		StandIn.waitUntil(() -> user.getString("UPLOCATION_DATA", null).isEmpty() && StandIn.requestsHave("39525000116225000"));
		String log = StandIn.requests();
		assertTrue(log, log.matches("(?s).*" + java.util.regex.Pattern.quote(FRAME) + "\\d{6}39375000116075000.*"));
		assertTrue(log, log.indexOf("39525000116225000") > log.indexOf("39375000116075000"));
		assertFalse(log.contains("39450000116300000"));
		assertFalse(log.contains("*MG200,BA&A"));
	}
}
