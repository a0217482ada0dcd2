package com.android.manbu.activity;

import static com.android.manbu.activity.CarScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.android.manbu.R;
import com.android.manbu.StandIn;
import com.prilalio.posonline.baidu.service.Network;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screen (GengDuo) that Home's top-right button opens, and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class GengDuoTest {
	private NewMainActivity frame;
	private HomeActivity home;
	private ActivityController<GengDuo> controller;
	private GengDuo settings;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		HomeActivity.mObjectData = null;
	}

	private SharedPreferences user() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	private void open(String bindId) throws Exception {
		user().edit().putString("USERANDPWD", "UserName=demo&Pwd=123456").putString("USERID", "7")
				.putString("HOLDID", "3").putString("OBJECTID", "10001").putString("USERBINDID", bindId)
				.putString("autoLoginUser", "demo").commit();
		StandIn.embeddedActivities();
		frame = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		home = (HomeActivity) frame.getLocalActivityManager().getCurrentActivity();
		home.findViewById(R.id.iv_rightfunc).performClick();
		controller = Robolectric.buildActivity(GengDuo.class, shadowOf(frame).getNextStartedActivity()).setup();
		settings = controller.get();
	}

	/** Taps a row of the settings and returns the screen it asks for. */
	private String opened(int row) {
		settings.findViewById(row).performClick();
		return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theRowsOpenTheirScreens() throws Exception {
		open("358899050000001");
		assertEquals(AboutActivity.class.getName(), opened(R.id.about));
		assertEquals(HelpActivity.class.getName(), opened(R.id.help));
		assertEquals(FeedBackActivity.class.getName(), opened(R.id.feedback));
		assertEquals(ShareMainActivity.class.getName(), opened(R.id.user_manager));
		assertEquals(Preference.class.getName(), opened(R.id.setting_view));
	}

	@Test
	public void settingsShowTheAccountKeepTheSwitchesAndLogOut() throws Exception {
		open("358899050000001");
		assertEquals("当前账号：demo", text(settings, R.id.userName));
		assertEquals("已绑定", text(settings, R.id.tv_isBind));
		settings.findViewById(R.id.qzone).performClick();
		settings.findViewById(R.id.ll_bj_voice).performClick();
		((CheckBox) settings.findViewById(R.id.cb_default_vibrate)).performClick();
		assertTrue(user().getBoolean("autoLogin", false));
		assertTrue(user().getBoolean("default_sound", false));
		assertTrue(user().getBoolean("default_vibrate", false));
		settings.findViewById(R.id.ll_bj_voice).performClick();
		assertFalse(user().getBoolean("default_sound", true));

		settings.findViewById(R.id.out_login).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.waitUntil(() -> settings.isFinishing());
		assertEquals(PosOnline.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", NewMainActivity.getUserAndPwd());
		assertTrue(frame.isFinishing());
		assertTrue(settings.isFinishing());
	}

	private void bind(String alias, String phone) {
		settings.findViewById(R.id.user_shebei_manager).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.et_sbbm)).setText(alias);
		((EditText) ask.findViewById(R.id.et_sjhm)).setText(phone);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void bindingADeviceOnceAndNotAgain() throws Exception {
		open("");
		assertEquals("未绑定", text(settings, R.id.tv_isBind));
		bind("", "13800000001");
		StandIn.waitUntil(() -> "设备别名不能为空".equals(ShadowToast.getTextOfLatestToast()));
		bind("京A12345", "13800000001");
		StandIn.waitUntil(() -> "绑定设备成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(StandIn.requestsHave("ActiveOjectInfo.aspx?&objectName=%E4%BA%ACA12345&sim=13800000001&holdId=7 "));
		assertEquals("358899050000001", NewMainActivity.getUserBindId());
		controller.pause().resume();
		assertEquals("已绑定", text(settings, R.id.tv_isBind));
		settings.findViewById(R.id.user_shebei_manager).performClick();
		assertEquals("您已经绑定了设备，请不要重复绑定", ShadowToast.getTextOfLatestToast());
	}

	/** Taps the row of a setting in the preference list. */
	private static void tapSetting(Preference screen, String key) {
		ListView rows = screen.getListView();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object row = rows.getAdapter().getItem(i);
			if (row instanceof android.preference.Preference
					&& key.equals(((android.preference.Preference) row).getKey())) {
				rows.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(key);
	}

	/** Picks an entry of the list dialog a list setting opens (the dialog's own closing is posted to its window). */
	private static void choose(int entry) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getListView().performItemClick(null, entry, entry);
		dialog.dismiss();
	}

	@Test
	public void preferencesReachTheMapTheListAndTheServerAddress() throws Exception {
		open("358899050000001");
		settings.findViewById(R.id.setting_view).performClick();
		Preference screen = Robolectric.buildActivity(Preference.class, shadowOf(settings).getNextStartedActivity())
				.setup().get();
		try {
			tapSetting(screen, "USE_SATELLITE");
			assertTrue(ShowInMap.mSatellite);
			tapSetting(screen, "PAGE_SIZE");
			choose(1);
			StandIn.waitUntil(() -> PosOnline.mPageSize == 20);
			tapSetting(screen, "UPDATE_TIME");
			choose(0);
			StandIn.waitUntil(() -> PosOnline.mUpdateTime == 5000);
			tapSetting(screen, "GONGZHONG_SERVICE");
			AlertDialog address = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) address.findViewById(android.R.id.edit)).setText("http://www.tracker.example/m/x/");
			address.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			StandIn.waitUntil(() -> !address.isShowing());
			assertEquals("http://www.tracker.example/m/x/", screen.getSharedPreferences("SERVICE_ADDRESS", 0)
					.getString("GONGZHONG_SERVICE", ""));
			ShouYe.mListItem = null;
			home.findViewById(R.id.ib_liebiao).performClick();
			Robolectric.buildActivity(ShouYe.class, shadowOf(frame).getNextStartedActivity()).setup();
			StandIn.waitUntil(() -> StandIn.requestsHave("/m/x/ObjectList.aspx?UserName=demo&Pwd=123456&lbsNew=1&P=1&PageSize=20 "));
		} finally {
			ShowInMap.mSatellite = false;
			PosOnline.mPageSize = 10;
			PosOnline.mUpdateTime = 15000;
			Network.PATH = RuntimeEnvironment.getApplication().getString(R.string.server2address);
		}
	}

	/** The question About asks once the download is kept. */
	private static AlertDialog installAsk() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && "下载完成，已保存为sdcard/RenCheXing.apk，是否安装?"
					.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	@Test
	public void aboutChecksTheVersionAndHandsTheDownloadToTheInstaller() throws Exception {
		open("358899050000001");
		settings.findViewById(R.id.about).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		assertEquals("1.0.0(正式版)", text(about, R.id.tv_banben_number));
		about.findViewById(R.id.load).performClick();
		StandIn.waitUntil(() -> text(about, R.id.tx_show_versionInfo).startsWith("最新版本号：1.0.1"));
		assertEquals("下载新版本", text(about, R.id.tv_qcxbb));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		about.findViewById(R.id.load).performClick();
		assertEquals("未检测到sd卡，请插入sd卡后再进行更新", ShadowToast.getTextOfLatestToast());
		File sdcard = new File("/sdcard");
		boolean hadCard = sdcard.exists();
		File apk = new File(sdcard, "RenCheXing.apk");
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			about.findViewById(R.id.load).performClick();
			StandIn.waitUntil(() -> installAsk() != null && installAsk().getButton(DialogInterface.BUTTON_POSITIVE) != null);
			assertEquals("PK stand-in package\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
			Thread download = ReflectionHelpers.getField(about, "loadVersion");
			download.join(5000);
			assertFalse(download.isAlive());
			installAsk().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			StandIn.waitUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
			Intent install = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(Uri.fromFile(apk), install.getData());
		} finally {
			apk.delete();
			if (!hadCard) {
				sdcard.delete();
			}
		}
	}

	@Test
	public void helpShowsItsTextAndFeedbackSendsTheTypedText() throws Exception {
		open("358899050000001");
		settings.findViewById(R.id.help).performClick();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(settings).getNextStartedActivity())
				.setup().get();
		assertEquals("使用帮助", text(help, R.id.tv_title));
		assertTrue(text(help, R.id.tv_content).startsWith("1. 车辆列表"));
		settings.findViewById(R.id.feedback).performClick();
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		feedback.findViewById(R.id.btn_sb_info).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望增加油耗提醒");
		feedback.findViewById(R.id.btn_sb_info).performClick();
		StandIn.waitUntil(() -> feedback.isFinishing());
		assertEquals("提交成功，谢谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(StandIn.requestsHave("POST www.tracker.example /m/i/2/FeedBack.aspx?UserName=demo&Pwd=123456 body="));
		assertEquals(1, StandIn.requests("Content=%E5%B8%8C%E6%9C%9B%E5%A2%9E%E5%8A%A0%E6%B2%B9%E8%80%97%E6%8F%90%E9%86%92"));
	}
}
