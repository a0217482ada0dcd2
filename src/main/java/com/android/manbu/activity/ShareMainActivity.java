/*
 * A share screen that posts the user's text, an optional picture and the current position as a
 * Weibo status, or hands a text message to the SMS app. onCreate calls Init to bind views and
 * listeners and start a background address lookup, then reads the saved Weibo token and the cached
 * picture. The lookup thread reports to the UI through handler messages 1, 2 and 0. The static
 * path thisLarge holds the picture state: the picker, camera, delete and success paths set or
 * clear it. A share posts with upload when thisLarge is not blank and with update otherwise, and
 * the Weibo answers arrive through the RequestListener methods, which close the progress dialog.
 */
package com.android.manbu.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.AccessTokenKeeper;
import com.android.manbu.baidu.FileUtils;
import com.android.manbu.baidu.InfoHelper;
import com.android.manbu.baidu.MapOffset;
import com.android.manbu.baidu.MediaUtils;
import com.android.manbu.baidu.StringUtils;
import com.baidu.location.BDLocation;
import com.prilalio.posonline.baidu.service.Network;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareMainActivity extends BaseActivity implements RequestListener {

	public static final String EXTRA_ACCESS_TOKEN = "com.weibo.android.accesstoken";
	public static final String EXTRA_EXPIRES_IN = "com.weibo.android.token.expires";
	public static final String EXTRA_PIC_URI = "com.weibo.android.pic.uri";
	public static final String EXTRA_WEIBO_CONTENT = "com.weibo.android.content";

	// 微博 Web 授权类，提供登陆等功能
	private Weibo mWeibo;
	// APP在新浪微博的唯一标识Key
	private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	// 授权回调地址
	private static final String REDIRECT_URL = "http://www.sina.com";
	private Button button = null;
	private ImageButton imgChooseBtn = null;
	private ImageView imgView = null;
	private TextView wordCounterTextView = null;
	private EditText contentEditText = null;
	private ProgressDialog dialog = null;

	/**
	 * Path of the picture to post, or null or empty for none. It is static, so one value is shared
	 * by every instance and outlives the activity.
	 */
	private static String thisLarge = null;

	// 调用系统相机，拍照后存放图片的uri
	static Uri imageUri = null;
	/** 请求码-调用系统相机 */
	private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
	/** 请求码-上传图片 */
	private static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0;

	/**
	 * Current token, public and static; replaced on sign-in, on sign-out and after a cancelled
	 * sign-in, and checked before a share.
	 */
	public static Oauth2AccessToken accessToken;

	private Intent in;

	private TextView tv_mylocation;

	// 定位及地理信息
	private BDLocation myLocation;
	/**
	 * Last lookup thread started; each retry builds a new one because a Thread can be started
	 * once.
	 */
	private GetAddressInfo getAddressInfo;

	private ImageView iv_return;
	private Button iv_clear;

	private View weibosdk_flPic;
	private ImageView weibosdk_ivDelPic;

	private Button btn_weiboshare;
	private Button btn_messageshare;

	private View popupview;
	private PopupWindow popupWindow;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_main_activity);

		// 调用初始化方法
		Init();

		// OAuth2.0 隐式授权认证方式
		mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
		// 用于存放授权用户凭证
		accessToken = AccessTokenKeeper.readAccessToken(ShareMainActivity.this);

		// The account button is labelled by session state: a valid token offers sign-out,
		// otherwise binding. mAccessToken is filled here so the share button can post without
		// signing in again.
		if (accessToken.isSessionValid()) {
			iv_clear.setText("注销");
			Weibo.isWifi = Utility.isWifi(this);
			try {
				Class.forName("com.weibo.sdk.android.api.WeiboAPI");
			} catch (ClassNotFoundException e) {
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");

			Date d = new Date(accessToken.getExpiresTime());
			String date = sdf.format(d);

			mAccessToken = accessToken.getToken();
		} else {
			iv_clear.setText("绑定");
		}

		// With any extras, the cached picture becomes the one to post, replacing the value Init
		// read from the thisLarge extra, and the text field is prefilled from the content extra.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			contentEditText.setText("我在" + bundle.getString("content"));
			thisLarge = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/myShareImage/share_image.jpg";

			Bitmap btMap = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/myShareImage/share_image.jpg", null);
			if (btMap != null) {
				Drawable drawable = new BitmapDrawable(btMap);
				imgView.setBackgroundDrawable(drawable);
				imgView.setVisibility(View.VISIBLE);
				weibosdk_flPic.setVisibility(View.VISIBLE);
				// The delete icon stays hidden for a picture passed in this way.
				weibosdk_ivDelPic.setVisibility(View.GONE);
			} else {
				// Without a cached image the post is text only.
				thisLarge = "";
				weibosdk_flPic.setVisibility(View.GONE);
			}
		}
		// Init's lookup thread may already have filled myLocation; otherwise it is fetched here.
		if (myLocation == null) {
			myLocation = PosOnlineApp.getLocation(); // 获取当前位置
		}

		// The fields hold the fix shifted by fixed offsets. These shifted values go with the post
		// and into the map link; GetAddressInfo uses the unshifted ones. Without a fix they stay 0.
		if (myLocation != null) {
			bdLon = myLocation.getLongitude() + 0.004747000057250261;
			bdLat = myLocation.getLatitude() - 0.003079;
		}

	}

	/**
	 * 初始化方法
	 */
	private void Init() {
		// The consumer key and secret come from string resources and are published as system
		// properties under weibo4j names.
		System.setProperty("weibo4j.oauth.consumerKey",
				this.getString(R.string.app_sina_consumer_key));
		System.setProperty("weibo4j.oauth.consumerSecret",
				this.getString(R.string.app_sina_consumer_secret));

		popupview = LayoutInflater.from(this).inflate(R.layout.share_popue,
				null);
		btn_weiboshare = (Button) popupview.findViewById(R.id.btn_weiboshare);
		btn_messageshare = (Button) popupview
				.findViewById(R.id.btn_messageshare);
		// One popup, built once, carries the Weibo and SMS buttons. Most listeners below dismiss
		// it first so it does not stay over other UI.
		popupWindow = new PopupWindow(popupview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.toast_anim);

		instance = this;
		mContext = getApplicationContext();

		// 分享按钮，弹出分享方式菜单
		button = (Button) findViewById(R.id.Button01);

		// 选择图片按钮
		imgChooseBtn = (ImageButton) findViewById(R.id.share_imagechoose);
		imgView = (ImageView) findViewById(R.id.share_image);

		weibosdk_ivDelPic = (ImageView) findViewById(R.id.weibosdk_ivDelPic);
		weibosdk_flPic = findViewById(R.id.weibosdk_flPic);

		tv_mylocation = (TextView) findViewById(R.id.tv_mylocation);
		wordCounterTextView = (TextView) findViewById(R.id.share_word_counter);

		contentEditText = (EditText) findViewById(R.id.share_content);

		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_clear = (Button) findViewById(R.id.iv_clear);

		// Shown when a post starts and dismissed by onComplete or onError.
		dialog = new ProgressDialog(instance);
		dialog.setMessage("分享\ufffd?.");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);

		// A missing key sets an empty path. A launch without extras keeps whatever static value an
		// earlier instance left.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("thisLarge")) {
				thisLarge = extras.getString("thisLarge");
			} else {
				thisLarge = "";
			}
		}

		// returnBtn绑定监听器
		iv_return.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (popupWindow != null) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
				finish();

			}
		});

		// 清除微博账号
		iv_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (popupWindow != null) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
				// With a valid session, the button asks to sign out; otherwise it starts sign-in.
				if (accessToken.isSessionValid()) {
					// 注销用户

					new AlertDialog.Builder(ShareMainActivity.this)
							.setTitle("操作提示")
							.setMessage("是否注销认证用户重新设置用户")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											AccessTokenKeeper
													.clear(ShareMainActivity.this);

											iv_clear.setText("绑定");

											// Read back after clearing so accessToken matches the
											// store.
											accessToken = AccessTokenKeeper
													.readAccessToken(ShareMainActivity.this);

										}
									}).setNegativeButton("取消", null).create()
							.show();

				} else {

					// The sign-in result goes to AuthDialogListener, which also tries to post the
					// current text.
					mWeibo.authorize(ShareMainActivity.this,
							new AuthDialogListener());
					return;
				}

			}
		});

		// 显示或隐藏分享方式菜单
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (popupWindow != null) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					} else {
						// Opens below the share button, 2 px to the right and 190 px up.
						popupWindow.showAsDropDown(v, 2, -190);
					}
				}
			}
		});

		contentEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			}
		});

		// 短信分享
		btn_messageshare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent it = new Intent(Intent.ACTION_SENDTO, Uri
						.parse("smsto:"));
				String _sms;

				// Four texts, chosen by whether the address pos and the typed text are empty; when
				// both are empty, only the sharing note with the download link remains.
				if (!pos.equals("") && !"".equals(contentEditText.getText().toString())) {
					_sms = contentEditText.getText().toString() + "，我在"+pos+"，通过位置在线分享，软件下载地址：http://www.anzhi.com/soft_664060.html";

				} else if (pos.equals("") && !"".equals(contentEditText.getText().toString())) {
					_sms = contentEditText.getText().toString() + "，\ufffd?过位置在线分享，软件下载地址：http://www.anzhi.com/soft_664060.html";

				} else if (!pos.equals("") && "".equals(contentEditText.getText().toString())) {
					_sms = "我在" + pos + "，\ufffd?过位置在线分享，软件下载地址：http://www.anzhi.com/soft_664060.html";

				} else {
					_sms = contentEditText.getText().toString() + "通过位置在线分享，软件下载地：http://www.anzhi.com/soft_664060.html";

				}

				// sms_body prefills the SMS app; smsto: with no number lets the user pick the
				// recipient.
				it.putExtra("sms_body", _sms);
				startActivity(it);
			}
		});

		contentEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (popupWindow != null) {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}

				} 
			}
		});

		// 微博分享
		btn_weiboshare.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				// 检查网络是否可用
				if (InfoHelper.checkNetWork(mContext)) {

					// The checks run in order: network, session, isChecked, then the token string
					// and the content. With no session, the user is sent to sign in, and the post
					// is made from AuthDialogListener.onComplete.
					if (accessToken.isSessionValid()) {
						if (isChecked()) {
							dialog.show();
							StatusesAPI statusesAPI = new StatusesAPI(
									accessToken);
							if (!TextUtils.isEmpty(mAccessToken)) {
								mContent = contentEditText.getText().toString();

								if (TextUtils.isEmpty(mContent)) {
									Toast.makeText(ShareMainActivity.this,
											"请输入内容", Toast.LENGTH_LONG).show();
								} else {
									// The posted text gets a suffix with two leading spaces, while
									// textCountSet and isChecked count a suffix with one.
									String content = contentEditText.getText()
											.toString()
											+ "  "+"通过#城市在线#分享";
									if (StringUtils.isBlank(thisLarge)) {

										// Latitude is passed before longitude, both as decimal
										// strings of the shifted fields, which are 0.0 without a
										// fix.
										statusesAPI.update(content, bdLat + "",
												bdLon + "",
												ShareMainActivity.this);

									}

									else {

										statusesAPI.upload(content, thisLarge,
												bdLat + "", bdLon + "",
												ShareMainActivity.this);

									}
								}
							}
						}
					} else {
						Toast.makeText(getApplicationContext(), "请先绑定微博帐号再进行分享",
								Toast.LENGTH_LONG).show();
						mWeibo.authorize(ShareMainActivity.this,
								new AuthDialogListener());
					}

				} else {
					Toast.makeText(mContext, "网络连接失败，请\ufffd?\ufffd\ufffd网络设置",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		// imgChooseBtn绑定监听器
		imgChooseBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (popupWindow != null) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}

				CharSequence[] items = { "手机相册", "手机拍照", "清除照片" };
				imageChooseItem(items);
			}
		});

		// 监听EditText中输入字数变化
		TextWatcher watcher = new TextWatcher() { // 实现TextWatcher类

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 显示字数统计
				textCountSet();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// 显示字数统计
				textCountSet();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 显示字数统计
				textCountSet();
			}
		};
		contentEditText.addTextChangedListener(watcher); // 将监听器应用于目标editText上

		// Preview for a picture named by the extra; the thumbnail is looked up by the file name.
		if (!StringUtils.isBlank(thisLarge)) {
			String imgName = FileUtils.getFileName(thisLarge);
			final Bitmap bitmap = loadImgThumbnail(imgName, 3);
			if (bitmap != null) {
				weibosdk_flPic.setVisibility(View.VISIBLE);
				imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				imgView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// 打开系统图片应用查看大图
						if (thisLarge != null) {
							Intent intent = new Intent();
							intent.setAction(android.content.Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(new File(
									thisLarge)), "image/*");
							startActivity(intent);
						}
					}
				});
			} else {
				weibosdk_flPic.setVisibility(View.GONE);
			}
		}

		// 实时位置查询
		tv_mylocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Unless the label starts with the failure text, a click opens a static map of the
				// position, even while the in-progress text is shown. On failure, a click restarts
				// the lookup.
				if (!tv_mylocation.getText().toString().split(" ")[0]
						.equals("获取地址失败")) {
					// The shifted fields set both the centre and the markers, so without a fix the
					// map centres on 0.0,0.0.
					String param = "center=" + bdLat + "," + bdLon
							+ "&markers=color:red" + "|label:C|" + bdLat + ","
							+ bdLon + "&zoom=" + 14 + "&size=980x680"
							+ "&maptype=mobile&hl=cn&markers=" + bdLat + ","
							+ bdLon + ",redc&sensor=false ";
					Uri uri = Uri
							.parse("http://maps.google.com/maps/api/staticmap?"
									+ param);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} else {
					getAddressInfo = new GetAddressInfo();
					getAddressInfo.start();
				}

			}
		});

		// This first lookup starts before onCreate sets myLocation, so the thread reads the
		// location itself.
		getAddressInfo = new GetAddressInfo();
		getAddressInfo.start();

	}

	private double bdLon = 0.0;
	private double bdLat = 0.0;
	private String mAccessToken = "";
	private String mContent = "";

	/**
	 * Address text from the lookup thread, empty until a lookup succeeds; read by the handler and
	 * by the SMS text.
	 */
	private String pos = "";


	/**
	 * Runs off the UI thread. It sends message 1, turns the fix into an address text in pos, then
	 * sends 2 when there is no usable fix, or 0 otherwise, whether or not the lookup worked.
	 */
	private class GetAddressInfo extends Thread {

		@Override
		public void run() {
			handler.sendEmptyMessage(1);
			// The offset table is initialised when its first cell is still null.
			if (MapOffset.mMap[0][0] == null) {
				MapOffset.Init(mContext);
			}

			if (myLocation == null) {
				myLocation = PosOnlineApp.getLocation(); // 获取当前位置
			}

			// These locals shadow the fields and hold the unshifted fix, 0 without one.
			double bdLon = myLocation == null ? 0 : myLocation.getLongitude();
			double bdLat = myLocation == null ? 0 : myLocation.getLatitude();
			// The sum is truncated toward zero, so any sum below 1 counts as no fix. For example,
			// lon 116.4 and lat 39.9 give 156 and are looked up, while lon -74.0 and lat 40.7 give
			// -33 and report failure.
			if ((int) (bdLon + bdLat) <= 0) {
				handler.sendEmptyMessage(2);
			} else {
				String url;
				// The fix is converted to integer map coordinates, which go into the query.
				int[] lonlat = ShowInMap.lonlatToGeoPoint2(bdLon, bdLat);

				url = String.format(
						"http://rgc.vip.51ditu.com/rgc?pos=%d,%d&type=1",
						lonlat[0], lonlat[1]);
				// A null stream skips parsing and leaves pos as it was.
				InputStream in = Network.getResponse(url);
				StringBuffer sb = new StringBuffer();
				try {
					if (in != null) {
						BufferedReader bf = new BufferedReader(
								new InputStreamReader(in, "GB2312"));
						String temp;
						while (true) {
							temp = bf.readLine();
							if (temp == null) {
								break;
							} else {
								sb.append(temp);
							}
						}
						bf.close();
						temp = sb.toString();
						// pos becomes the text between the first <msg> and the next </msg>. If
						// </msg> is missing, substring throws, the catch below takes it, and pos
						// keeps its old value.
						int pos_msg = temp.indexOf("<msg>") + "<msg>".length();
						int pos_msg2 = temp.indexOf("</msg>", pos_msg);
						pos = temp.substring(pos_msg, pos_msg2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Network.clean();
				}

				// Message 0 follows even a failed lookup; the handler then judges success by
				// whether pos is empty.
				handler.sendEmptyMessage(0);
			}
		}

	}

	/**
	 * The handler is created during field initialisation, so it is bound to the looper of the
	 * thread that builds the activity, the UI thread. This is how the lookup thread gets view
	 * changes done.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				if (pos.equals("")) {
					tv_mylocation.setText(Html
							.fromHtml("<font color=#FC0320>获取地址失败 点击重新获取</font>"));
				} else {
					tv_mylocation.setText(Html.fromHtml("我在"+"<a href=\"www.baidu.com\">"+pos
							+ "</a>"));
				}
				textCountSet();
				break;
			case 1:

				tv_mylocation.setText("正在定位\ufffd?..");
				break;
			case 2:
				tv_mylocation.setText(Html
						.fromHtml("<font color=#FC0320>获取地址失败 点击重新获取</font>"));
				textCountSet();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 统计EditText中字数变化
	 */
	private void textCountSet() {
		// The count includes the 11-character suffix. With 100 typed characters it shows 111 in
		// white. With 125 it counts 136, which is over 130, so it shows 140 - 136 = 4 in red. With
		// 135 it shows -6.
		String textContent = contentEditText.getText().toString();
		textContent = textContent + " 通过#城市在线#分享"; 
		int currentLength = textContent.length();
		if (currentLength <= 130) { // 还可输入字数
			wordCounterTextView.setTextColor(Color.WHITE);
			wordCounterTextView.setText(String.valueOf(textContent.length()));
		} else { // 输入字数大于设定值
			wordCounterTextView.setTextColor(Color.RED);
			wordCounterTextView.setText(String.valueOf(140 - currentLength));
		}
	}

	/**
	 * Receives the result of mWeibo.authorize: it stores a valid token and then posts, or shows a
	 * toast on error, cancel or exception.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");

			accessToken = new Oauth2AccessToken(token, expires_in);
			// The token is built from the access_token and expires_in values in the bundle, and
			// nothing is saved unless it is valid.
			if (accessToken.isSessionValid()) {

				try {
					Class.forName("com.weibo.sdk.android.api.WeiboAPI");
				} catch (ClassNotFoundException e) {
				}

				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss");
				Date d = new Date(accessToken.getExpiresTime());
				String date = sdf.format(d);

				// 保存access_token,方便下次登陆使用
				AccessTokenKeeper.keepAccessToken(ShareMainActivity.this,
						accessToken);
				Toast.makeText(ShareMainActivity.this, "新浪微博认证成功",
						Toast.LENGTH_SHORT).show();

				mAccessToken = accessToken.getToken();
				
				iv_clear.setText("注销");
				
				// A successful sign-in goes straight into posting the current text, with the same
				// checks and calls as the share button; if the text is empty, only the isChecked
				// toast appears.
				if (isChecked()) {
					dialog.show();
					StatusesAPI statusesAPI = new StatusesAPI(accessToken);
					if (!TextUtils.isEmpty(mAccessToken)) {
						mContent = contentEditText.getText().toString();

						if (TextUtils.isEmpty(mContent)) {
							Toast.makeText(ShareMainActivity.this, "请输入内容", Toast.LENGTH_LONG).show();
						} else {
							String content = contentEditText.getText()
									.toString()
									+ "  "+"通过#城市在线#分享";
							if (StringUtils.isBlank(thisLarge)) {

								statusesAPI.update(content, bdLat + "",
										bdLon + "", ShareMainActivity.this);

							}

							else {

								statusesAPI.upload(content, thisLarge, bdLat
										+ "", bdLon + "", ShareMainActivity.this);

							}
						}
					}
				}

			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(ShareMainActivity.this.getApplicationContext(),
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(ShareMainActivity.this.getApplicationContext(),
					"Auth cancel", Toast.LENGTH_LONG).show();
			// The stored token is read back, so a cancel leaves the session as it was.
			accessToken = AccessTokenKeeper.readAccessToken(ShareMainActivity.this);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(ShareMainActivity.this.getApplicationContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Item 0 opens the gallery with request code 0, item 1 runs the camera with code 1, and item 2
	 * clears the picture.
	 */
	public void imageChooseItem(CharSequence[] items) {
		// 图片来源
		AlertDialog imageDialog = new AlertDialog.Builder(instance)
				.setTitle("增加图片").setItems(items,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								if (item == 0) {
									Intent i = new Intent(
											Intent.ACTION_GET_CONTENT);
									i.setType("image/*"); // 选择图片
									startActivityForResult(i,
											REQUEST_CODE_GETIMAGE_BYSDCARD);
								} else if (item == 1) {
									takePicture(); // 拍照
								} else if (item == 2) {
									// Clearing sets thisLarge to null so the next share uses
									// update; the cached file stays on disk.
									thisLarge = null;
									imgView.setBackgroundDrawable(null);
									weibosdk_flPic.setVisibility(View.GONE);
								}
							}
						}).create();
		imageDialog.show();
	}

	/**
	 * 拍照上传
	 */
	public void takePicture() {
		// 跳转到调用系统相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 设置系统相机拍照后的输出路径
		File path = new File(Environment.getExternalStorageDirectory(),
				"/myShareImage/share_image.jpg");

		// imageUri keeps this path in a static field for the branch of onActivityResult where data
		// is null.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(path));
		imageUri = Uri.fromFile(path);
		startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYCAMERA);
	}

	/**
	 * 选择图片后，获取图片的路径
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Resolves the picked picture to a file path, scales it down and re-encodes it into the
		// cache file, which then becomes thisLarge.
		if (requestCode == REQUEST_CODE_GETIMAGE_BYSDCARD) {
			if (resultCode == RESULT_OK && null != data) {

				Uri thisUri = data.getData();

				String thePath = InfoHelper
						.getAbsolutePathFromNoStandardUri(thisUri);

				// 如果是标准Uri
				if (StringUtils.isBlank(thePath)) {
					thisLarge = getAbsoluteImagePath(thisUri);
				} else {
					thisLarge = thePath;
				}
				// The type check runs after thisLarge has been set to the picked path.
				if (!"photo".equals(MediaUtils.getContentType(
						FileUtils.getFileFormat(thisLarge)))) {
					Toast.makeText(mContext, "请\ufffd?择图片文件！", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// The name is taken from the picked file before thisLarge is pointed at the cache.
				String imgName = FileUtils.getFileName(thisLarge);
				File infile = new File(thisLarge);

				BitmapFactory.Options opts = new BitmapFactory.Options();

				opts.inSampleSize = 4;

				// The sample size is chosen by file length. For example, a 500 KB file gets 4,
				// which decodes at a quarter of its width and height, and a 2 MB file gets 8.
				if (infile.length() < 50 * 1024) {
					opts.inSampleSize = 1;
				} else if (infile.length() < 300 * 1024) {
					opts.inSampleSize = 2;
				} else if (infile.length() < 800 * 1024) {
					opts.inSampleSize = 4;
				} else if (infile.length() < 1024 * 1024) {
					opts.inSampleSize = 6;
				} else {
					opts.inSampleSize = 8;
				}
				Bitmap bit = BitmapFactory.decodeFile(infile.getPath(), opts);
				// A file the decoder cannot read is refused as the wrong type is.
				if (bit == null) {
					Toast.makeText(mContext, "请\ufffd?择图片文件！", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				FileOutputStream fos = null;


				File dir = new File(Environment.getExternalStorageDirectory()
						+ "/myShareImage/");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String fName = Environment.getExternalStorageDirectory()
						+ "/myShareImage/share_image.jpg";

				try {
					fos = new FileOutputStream(fName);
					// Re-encoded as JPEG at quality 100 into the cache file, so the upload sends
					// the scaled copy.
					bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);

				} catch (FileNotFoundException e1) {
					e1.printStackTrace();

				} finally {
					try {
						if (fos != null) {
							fos.flush();
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

				thisLarge = fName;

				Bitmap bitmap = loadImgThumbnail(imgName, 3);

				if (bitmap != null) {
					imgView.setVisibility(View.VISIBLE);
					weibosdk_flPic.setVisibility(View.VISIBLE);
					imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				} else {

					weibosdk_flPic.setVisibility(View.GONE);
				}
			} else {
				return;
			}
		}
		// 如果是调用相机拍照时
		else if (requestCode == REQUEST_CODE_GETIMAGE_BYCAMERA) {
			// A cancelled capture leaves thisLarge and the preview unchanged.
			if (resultCode != RESULT_OK) {
				return;
			}
			Bitmap bit = null;
			// When the camera returns an Intent with a readable file, that file is shown and posted.
			// With only a thumbnail, only the preview is set, and thisLarge and the cached file are
			// left unchanged.
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					bit = BitmapFactory.decodeFile(uri.getPath()); // 拿到图片
				}
				if (bit == null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						bit = (Bitmap) bundle.get("data");
						imgView.setImageBitmap(bit);
					} else {
						return;
					}
				} else {
					thisLarge = uri.getPath();
					weibosdk_flPic.setVisibility(View.VISIBLE);
					imgView.setVisibility(View.VISIBLE);
					imgView.setBackgroundDrawable(new BitmapDrawable(bit));
				}
			} else {
				// 正常情况下根据文件路径显示图片

				thisLarge = imageUri.getPath();
				// imageUri is the cache path set in takePicture, so the capture is decoded at half
				// size and written back over the same file. For example, 3264x2448 becomes
				// 1632x1224.
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inSampleSize = 2;
				opt.inDither = true;
				bit = BitmapFactory.decodeFile(thisLarge, opt);

				FileOutputStream fos = null;


				File dir = new File(Environment.getExternalStorageDirectory()
						+ "/myShareImage/");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String fName = Environment.getExternalStorageDirectory()
						+ "/myShareImage/share_image.jpg";

				try {
					fos = new FileOutputStream(fName);
					bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);

				} catch (FileNotFoundException e1) {
					e1.printStackTrace();

				} finally {
					try {
						if (fos != null) {
							fos.flush();
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

				weibosdk_flPic.setVisibility(View.VISIBLE);
				imgView.setVisibility(View.VISIBLE);
				imgView.setBackgroundDrawable(new BitmapDrawable(bit));
			}
		}
		// These listeners are set after each result that did not return early. The viewer opens
		// whatever thisLarge holds at click time.
		imgView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 打开系统图片应用查看大图

				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(thisLarge)),
						"image/*");
				startActivity(intent);

			}
		});

		// Deleting clears thisLarge so the next share goes through update.
		weibosdk_ivDelPic.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				thisLarge = null;
				imgView.setBackgroundDrawable(null);
				weibosdk_flPic.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 检测和验证各种字段设置
	 * 
	 * @return
	 */
	private boolean isChecked() {

		// Rejects blank text, and typed text over 140 characters. For 141 typed characters, the
		// toast reports 141 + 11 - 140 = 12 over.
		boolean bChecked = true;

		if (StringUtils.isBlank(contentEditText.getText().toString())) {
			Toast.makeText(mContext, "说点什么吧!", Toast.LENGTH_SHORT).show();
			bChecked = false;

		} else if (contentEditText.getText().toString().length() > 140) {

			int currentLength = contentEditText.getText().toString().length() +( " 通过#城市在线#分享").length();
			Toast.makeText(mContext, "已超出" + (currentLength - 140) + "字",
					Toast.LENGTH_SHORT).show();
			bChecked = false;
		}

		return bChecked;
	}

	/**
	 * 返回键关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish is called, and the event still goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onComplete(String response) {
		// Weibo callbacks may arrive off the UI thread, so view changes are posted with
		// runOnUiThread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				contentEditText.setText("");

				if (dialog != null) {
					dialog.dismiss();
				}
				// After a successful post, the picture is dropped so the next share starts as text
				// only.
				thisLarge = null;
				imgView.setBackgroundDrawable(null);
				imgView.setVisibility(View.GONE);
				weibosdk_flPic.setVisibility(View.GONE);
				Toast.makeText(ShareMainActivity.this, "分享成功", Toast.LENGTH_LONG).show();

			}
		});

	}

	@Override
	public void onError(final WeiboException e) {
		System.out.println(e);

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(ShareMainActivity.this, "分享失败" + e.getMessage(),
						Toast.LENGTH_LONG).show();

			}
		});

	}

	@Override
	public void onIOException(IOException e) {
		// I/O failures are wrapped and take the same path as a Weibo error.
		onError(new WeiboException(e.getMessage()));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
