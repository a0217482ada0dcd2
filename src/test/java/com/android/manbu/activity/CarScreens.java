package com.android.manbu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.StandIn;
import com.android.manbu.baidu.ObjectList;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

/** Steps shared by the tests of the car and OBD screens: the logged-in frame, its 车况 tab and "more" list. */
final class CarScreens {
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Logs in as user obd (the demo cars and OBD car 10004; car 10001) and starts the main frame, as the program does. */
	static NewMainActivity start() throws Exception {
		StandIn.logIn("obd").commit();
		HomeActivity.mObjectData = null;
		MyLoveCarActivity.mListItem = null;
		ShouYe.mListItem = null;
		ObjectList.obDinfo = null;
		NewMainActivity frame = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		StandIn.waitUntil(() -> HomeActivity.mObjectData != null);
		return frame;
	}

	/** The frame's 车况 tab, its pages laid out. */
	static CheKuangActivity cheKuang(NewMainActivity frame) {
		frame.findViewById(R.id.rb_chekuan).performClick();
		later(100);
		return (CheKuangActivity) frame.getLocalActivityManager().getCurrentActivity();
	}

	/** Opens the entry of the frame's "more" list with that title. */
	static <T extends Activity> T more(NewMainActivity frame, String title, Class<T> screen) {
		return open(StandIn.more(frame, title), screen);
	}

	/** Builds the screen that the activity started last, as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		return open(shadowOf(from).getNextStartedActivity(), screen);
	}

	private static <T extends Activity> T open(Intent intent, Class<T> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Closes the screens built here, which stops their refresh timers. */
	static void closeAll() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			opened.get(i).pause().stop().destroy();
		}
		opened.clear();
		HomeActivity.mObjectData = null;
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of a view in the row the list's adapter draws at that position. */
	static String row(ListView list, int position, int id) {
		return text(list.getAdapter().getView(position, null, list), id);
	}

	/** Sets the date picker the screen shows and confirms it. */
	static void pickDate(int year, int month, int day) {
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Drags a row of the list upwards and lets go slowly, as a finger scrolling to its end. */
	static void dragUp(ListView list) {
		View last = list.getChildAt(list.getChildCount() - 1);
		int y = (last.getTop() + last.getBottom()) / 2;
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, y - 30, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 50, y - 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, y - 60, 0));
	}

	/** The title a chart draws. */
	static String chartTitle(View chart) {
		Canvas canvas = new Canvas();
		chart.draw(canvas);
		ShadowCanvas drawn = Shadow.extract(canvas);
		return drawn.getTextHistoryCount() == 0 ? "" : drawn.getDrawnTextEvent(0).text;
	}

	/** Runs what the main looper has due within the next milliseconds. */
	static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
