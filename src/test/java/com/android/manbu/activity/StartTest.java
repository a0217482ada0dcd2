package com.android.manbu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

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
}
