package com.android.manbu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.manbu.R;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job of the push receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void push(String action, String title, String text) {
		app.sendBroadcast(new Intent(action).addCategory("com.android.manbu")
				.putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, text));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String shown(Intent intent) {
		View v = Robolectric.buildActivity(MyMessageTXActivity.class, intent).setup().get().getWindow().getDecorView();
		return ((TextView) v.findViewById(R.id.et_titile)).getText() + "|" + ((TextView) v.findViewById(R.id.et_content)).getText();
	}

	@Test
	public void aCustomMessageIsNotifiedWhenItsCategoryIsOnAndOpensItsDetail() throws Exception {
		assertTrue(ShadowLog.getLogsForTag("JPushInterface").get(0).msg.contains("com.android.manbu"));
		app.getSharedPreferences("MessageTiXing", Context.MODE_PRIVATE).edit().putBoolean("bjTingXing", false).commit();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "车辆报警提醒", "京A12345 超速报警");
		assertEquals(0, shadowOf(nm).size());
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "设备故障提醒", "京A12345 发现故障码P0300");
		assertEquals("设备故障提醒|京A12345 发现故障码P0300", notified(nm, "设备故障提醒"));
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "你好", "欢迎使用");
		assertEquals("车辆定位|欢迎使用", notified(nm, "车辆定位"));
	}

	/** What opening the notification with this title shows. */
	private static String notified(NotificationManager nm, String title) {
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (title.equals(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) {
				return shown(shadowOf(n.contentIntent).getSavedIntent());
			}
		}
		return null;
	}

	@Test
	public void anOpenedPushNotificationShowsItsDetail() throws Exception {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "通知年检", "京A12345 年检将于6月到期");
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MyMessageTXActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("通知年检|京A12345 年检将于6月到期", shown(opened));
	}
}
