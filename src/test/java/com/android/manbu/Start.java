package com.android.manbu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.manbu.activity.LoadingActivity;
import com.android.manbu.activity.PosOnline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README): the stand-in server, then LoadingActivity under Robolectric; each
 * activity the app asks for is started as Android would, and each screen's visible text is printed.
 * With -Duser= and -Dpassword= it logs in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StandIn.start();
		StandIn.embeddedActivities();
		Activity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		for (int shown = 0; screen != null && shown < 10; shown++) {
			settle();
			print(screen);
			String user = System.getProperty("user", "");
			if (screen instanceof PosOnline && user.length() > 0) {
				((EditText) screen.findViewById(R.id.inputuser)).setText(user);
				((EditText) screen.findViewById(R.id.inputpassword)).setText(System.getProperty("password", ""));
				screen.findViewById(R.id.login).performClick();
				System.setProperty("user", "");
			}
			Intent next = null;
			for (int i = 0; next == null && i < 60; i++) {
				StandIn.waitUntil(() -> true);
				next = shadowOf(screen).getNextStartedActivity();
				Thread.sleep(100);
			}
			screen = next == null || next.getComponent() == null ? null
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
							.asSubclass(Activity.class), next).setup().get();
		}
	}

	/** Lets the screen's worker threads answer before it is printed. */
	private static void settle() throws Exception {
		for (int i = 0; i < 30; i++) {
			StandIn.waitUntil(() -> true);
			Thread.sleep(100);
		}
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() == null ? "" : "[" + text.getHint() + "]";
			if (shown.trim().length() > 0) {
				System.out.println("  " + shown.trim().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
