package com.android.manbu.activity;

import static com.android.manbu.activity.CarScreens.text;
import static com.android.manbu.activity.MessagesTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.android.manbu.R;
import com.android.manbu.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Job of sharing. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private ShareMainActivity share;
	private View v;

	@Before
	public void setUp() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		PosOnlineApp.myLocation = null;
		NewMainActivity frame = MessagesTest.start("10001");
		StandIn.waitUntil(() -> PosOnlineApp.getLocation() != null);
		HomeActivity home = (HomeActivity) frame.getLocalActivityManager().getCurrentActivity();
		home.findViewById(R.id.iv_rightfunc).performClick();
		GengDuo more = open(GengDuo.class, shadowOf(home).getNextStartedActivity());
		more.findViewById(R.id.user_manager).performClick();
		share = open(ShareMainActivity.class, shadowOf(more).getNextStartedActivity());
		v = share.getWindow().getDecorView();
		StandIn.waitUntil(() -> text(v, R.id.tv_mylocation).startsWith("我在"));
	}

	/** Opens the share menu and picks a way. */
	private void shareBy(int button) {
		v.findViewById(R.id.Button01).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(button).performClick();
	}

	/** Picks item i of the picture dialog; returns the intent it starts, if any. */
	private Intent pick(int item) {
		v.findViewById(R.id.share_imagechoose).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(share).getNextStartedActivity();
	}

	private static File jpeg(File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	@Test
	public void textWithMyLocationGoesBySmsAndToWeibo() throws Exception {
		assertEquals("我在北京市东城区东长安街,天安门东523.2米", text(v, R.id.tv_mylocation));
		((EditText) v.findViewById(R.id.share_content)).setText("今天去洗车了");
		assertEquals("17", text(v, R.id.share_word_counter));
		shareBy(R.id.btn_messageshare);
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").startsWith("今天去洗车了，我在北京市东城区东长安街,天安门东523.2米，"));
		shareBy(R.id.btn_weiboshare);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals("注销", text(v, R.id.iv_clear));
		assertEquals("", text(v, R.id.share_content));
	}

	@Test
	public void withoutAFixTheScreenOpensAndTheAddressLookupFails() throws Exception {
		shadowOf((LocationManager) share.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		PosOnlineApp.myLocation = null;
		View screen = open(ShareMainActivity.class, new Intent(share, ShareMainActivity.class)).getWindow().getDecorView();
		StandIn.waitUntil(() -> text(screen, R.id.tv_mylocation).startsWith("获取地址失败"));
	}

	@Test
	public void aCameraPictureIsPostedAfterBindingAndWeiboIsUnbound() throws Exception {
		share.new AuthDialogListener().onCancel(); // a sign-in left halfway
		v.findViewById(R.id.iv_clear).performClick();
		assertEquals("说点什么吧!", ShadowToast.getTextOfLatestToast());
		assertEquals("注销", text(v, R.id.iv_clear));
		Intent camera = pick(1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(share).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, v.findViewById(R.id.weibosdk_flPic).getVisibility());
		((EditText) v.findViewById(R.id.share_content)).setText("新车到手");
		shareBy(R.id.btn_weiboshare);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, v.findViewById(R.id.weibosdk_flPic).getVisibility());
		v.findViewById(R.id.iv_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("绑定", text(v, R.id.iv_clear));
		assertTrue(share.getSharedPreferences("com_weibo_sdk_android", 0).getAll().isEmpty());
	}

	@Test
	public void aCamerasOwnFileOrAGalleryPictureIsTakenOrClearedAndTooLongATextIsRefused() throws Exception {
		File own = jpeg(new File(share.getCacheDir(), "DCIM_0502.jpg")); // a camera that keeps its own file
		shadowOf(share).receiveResult(pick(1), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(own)));
		assertEquals(View.VISIBLE, v.findViewById(R.id.weibosdk_flPic).getVisibility());
		Intent gallery = pick(0);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File photo = jpeg(new File(share.getCacheDir(), "IMG_0501.jpg"));
		shadowOf(share).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		v.findViewById(R.id.share_image).performClick();
		assertTrue(shadowOf(share).getNextStartedActivity().getDataString().endsWith("/myShareImage/share_image.jpg"));
		new File(Environment.getExternalStorageDirectory(), "myShareImage/share_image.jpg").delete();
		((EditText) v.findViewById(R.id.share_content)).setText("洗车");
		shareBy(R.id.btn_weiboshare);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享失败"));
		File broken = new File(share.getCacheDir(), "IMG_0502.jpg");
		Files.write(broken.toPath(), "not a picture".getBytes("UTF-8"));
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device's decoder
		shadowOf(share).receiveResult(pick(0), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
		assertNull(pick(2));
		assertEquals(View.GONE, v.findViewById(R.id.weibosdk_flPic).getVisibility());
		((EditText) v.findViewById(R.id.share_content)).setText(new String(new char[145]).replace('\0', '车'));
		assertEquals("-16", text(v, R.id.share_word_counter));
		shareBy(R.id.btn_weiboshare);
		assertEquals("已超出16字", ShadowToast.getTextOfLatestToast());
	}
}
