package com.android.manbu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.android.manbu.R;
import com.android.manbu.StandIn;
import com.prilalio.posonline.baidu.service.Network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Intent startedAfterWait() throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		for (int i = 0; i < 50; i++) {
			Intent next = shadowOf(loading).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("nothing started");
	}

	@Test
	public void withoutSavedLoginTheStartOpensLogin() throws Exception {
		assertEquals(PosOnline.class.getName(), startedAfterWait().getComponent().getClassName());
	}

	@Test
	public void withSavedLoginTheStartOpensMainFrame() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("USERANDPWD", "UserName=demo&Pwd=123456").commit();
		assertEquals(NewMainActivity.class.getName(), startedAfterWait().getComponent().getClassName());
	}

	@Test
	public void aKeptLoginGoesOnWithTheServerItWasMadeOn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		StandIn.logIn("demo").putString("NetworkPath", "server1Name").commit();
		app.getSharedPreferences("SERVICE_ADDRESS", 0).edit()
				.putString("HANGYE_SERVICE", "http://www.tracker.example/hy/").commit();
		try {
			Robolectric.buildActivity(NewMainActivity.class, startedAfterWait()).setup();
			StandIn.waitUntil(() -> StandIn.requestsHave("www.tracker.example /hy/2/NewOBDInfo.aspx?fun=2&"));
		} finally {
			Network.PATH = app.getString(R.string.server2address);
		}
	}
}
