/*
 * Settings screen that loads stored preferences into its title, account label and checkboxes,
 * writes every toggle back to the "user" preferences, and sends the other rows to activities or
 * dialogs. onCreate runs findViews before setupViews, because setupViews attaches listeners to the
 * views that findViews looks up. Device binding runs from the device row through TiXingUser's
 * input dialog to BindSheBeiThread. That thread reports back through mHandler with code 1
 * (started), 2 (bound) or 3 (failed), so only the handler changes views. onResume refreshes the
 * bound label from NewMainActivity.getUserBindId and the account label from strUserName, which
 * setupViews fills.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectList;

public class GengDuo extends Activity {
	private View user_shebei_manager;
	private View user_Manager_View, user_ID_Manager_View, user_Out_Login_View,
			feedback;
	private View settingView, aboutView, help_view, qzone;
	private TextView userName, titleName;
	private ImageView iv_return;
	private TextView tv_title,tv_isBind;
	private EditText mCommentEditText;
	private TextView mChangeCommentTextView;
	private CheckBox cb_autoLogin, cb_default_sound, cb_default_vibrate;
	private View ll_bj_voice, ll_bj_zhengdong;
	/**
	 * str_Title holds the displayed title; setupViews loads it and the title dialog both prefills
	 * from it and overwrites it.
	 */
	private String str_Title, strUserName;
	/**
	 * The "user" preferences, opened in setupViews and read by the toggle listeners through the
	 * editor created there.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gengduo);
		findViews();
		setupViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String bingID = NewMainActivity.getUserBindId();
		// A single space and an empty string both count as unbound; a null id matches neither
		// comparison and so shows as bound.
		if(" ".equals(bingID) || "".equals(bingID)){
			tv_isBind.setText("未绑定");
		}else{
			tv_isBind.setText("已绑定");
		}
		// setupViews defaults the name to "", so after onCreate the label is set even when no user
		// is stored.
		if (strUserName != null) {
			userName.setText("当前账号：" + strUserName.toString());
		}

	}

	private void findViews() {
		tv_isBind = (TextView) findViewById(R.id.tv_isBind);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		mCommentEditText = (EditText) findViewById(R.id.edit_comment);
		mChangeCommentTextView = (TextView) findViewById(R.id.change_comment);
		cb_autoLogin = (CheckBox) findViewById(R.id.cb_autoLogin);
		cb_default_sound = (CheckBox) findViewById(R.id.cb_default_sound);
		cb_default_vibrate = (CheckBox) findViewById(R.id.cb_default_vibrate);
		userName = (TextView) findViewById(R.id.userName);

		aboutView = findViewById(R.id.about);
		user_Manager_View = findViewById(R.id.user_manager);
		user_shebei_manager = findViewById(R.id.user_shebei_manager);
		user_ID_Manager_View = findViewById(R.id.user_id_manager);
		user_Out_Login_View = findViewById(R.id.out_login);
		settingView = findViewById(R.id.setting_view);
		feedback = findViewById(R.id.feedback);
		titleName = (TextView) findViewById(R.id.titleName);
		help_view = findViewById(R.id.help);
		qzone = findViewById(R.id.qzone);
		ll_bj_voice = findViewById(R.id.ll_bj_voice);
		ll_bj_zhengdong = findViewById(R.id.ll_bj_zhengdong);

		tv_title.setText("设置");

	}

	private void setupViews() {
		SharedPreferences title = getSharedPreferences("title",
				Context.MODE_PRIVATE);
		// Falls back to the loginTitle string until the title dialog has saved a "Title" entry.
		str_Title = title.getString("Title",
				getString(R.string.loginTitle));
		titleName.setText(str_Title);
		/** 获取当前登录的用户名 */
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		strUserName = sp.getString("autoLoginUser", "");
		// The comment key is the user name plus "comment", e.g. user "abc" reads "abccomment";
		// with no stored user the key is just "comment".
		mCommentEditText.setText(sp.getString(strUserName + "comment",
				getResources().getString(R.string.loginTitle)));
		// The boxes are restored before their change listeners are attached further down, so
		// restoring them writes nothing back.
		if (sp.getBoolean("default_sound", false)) {
			cb_default_sound.setChecked(true);
		}
		if (sp.getBoolean("default_vibrate", false)) {
			cb_default_vibrate.setChecked(true);
		}

		iv_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GengDuo.this.finish();
			}
		});

		// One editor is shared by all toggle listeners, and each listener commits right after its
		// put so the change is written immediately.
		final Editor editor = sp.edit();
		if (sp.getBoolean("autoLogin", false)) {
			cb_autoLogin.setChecked(true);
		}
		qzone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flipping the box here also fires its change listener below, which writes the
				// same value again, so the row and the box always store the same state.
				if (cb_autoLogin.isChecked()) {
					cb_autoLogin.setChecked(false);
					editor.putBoolean("autoLogin", false);
				} else {
					editor.putBoolean("autoLogin", true);
					cb_autoLogin.setChecked(true);
				}

				editor.commit();
			}
		});
		cb_autoLogin
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Reads the box's current state rather than the isChecked argument; both
						// give the same value inside this callback.
						if (cb_autoLogin.isChecked()) {
							editor.putBoolean("autoLogin", true);
						} else {
							editor.putBoolean("autoLogin", false);
						}
						editor.commit();
					}
				});

		ll_bj_voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sound row toggles its checkbox the same way the auto-login row does; the
				// box's own listener repeats the write with the same value.
				if(cb_default_sound.isChecked()){
					editor.putBoolean("default_sound", false);
					cb_default_sound.setChecked(false);
				}else{
					editor.putBoolean("default_sound", true);
					cb_default_sound.setChecked(true);
				}
				editor.commit();
			}
		});
		cb_default_sound
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (cb_default_sound.isChecked()) {
							editor.putBoolean("default_sound", true);
						} else {
							editor.putBoolean("default_sound", false);
						}
						editor.commit();
					}
				});
		ll_bj_zhengdong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The vibrate row follows the same pattern, keyed on "default_vibrate".
				if(cb_default_vibrate.isChecked()){
					editor.putBoolean("default_vibrate", false);
					cb_default_vibrate.setChecked(false);
				}else{
					editor.putBoolean("default_vibrate", true);
					cb_default_vibrate.setChecked(true);
				}
				editor.commit();
			}
		});

		cb_default_vibrate
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (cb_default_vibrate.isChecked()) {
							editor.putBoolean("default_vibrate", true);
						} else {
							editor.putBoolean("default_vibrate", false);
						}
						editor.commit();
					}
				});

		mChangeCommentTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog's input starts with the current title so the user edits it instead of
				// retyping it.
				final EditText input = new EditText(GengDuo.this);
				input.setText(str_Title);
				new AlertDialog.Builder(GengDuo.this)
						.setTitle(GengDuo.this.getString(R.string.qsrbt))
						.setIcon(android.R.drawable.ic_dialog_info).setView(
								input).setPositiveButton(
								GengDuo.this.getString(R.string.qd),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										str_Title = input.getText().toString();
										titleName.setText(str_Title);
										// These locals shadow the sp field; the title is stored in
										// the separate "title" file that setupViews reads on the
										// next launch.
										SharedPreferences sp = getSharedPreferences(
												"title", Context.MODE_PRIVATE);
										Editor editor = sp.edit();
										editor.putString("Title", str_Title);
										editor.commit();
										dialog.dismiss();
									}
								}).setNegativeButton(
								getResources().getString(R.string.qx),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}

								}).show();

			}
		});

		aboutView.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				Intent intent = new Intent(GengDuo.this, AboutActivity.class);
				startActivity(intent);
			}
		});

		help_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(GengDuo.this, HelpActivity.class);
				startActivity(intent);
			}
		});
		feedback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GengDuo.this, FeedBackActivity.class);
				startActivity(intent);
			}
		});
		user_Manager_View.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GengDuo.this, ShareMainActivity.class);
				startActivity(intent);
			}
		});

		user_ID_Manager_View.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Toast.makeText(GengDuo.this,
						getResources().getString(R.string.wktqx),
						Toast.LENGTH_SHORT).show();
			}
		});
		user_Out_Login_View.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				out_Login();
			}
		});

		settingView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(GengDuo.this, Preference.class);
				startActivity(intent);
			}
		});
		// The binding dialog opens only while no device is bound; otherwise a toast says a device
		// is already bound.
		user_shebei_manager.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String bingID = NewMainActivity.getUserBindId();
				if(" ".equals(bingID) || "".equals(bingID)){
					TiXingUser();
				}else{
					Toast.makeText(GengDuo.this, "您已经绑定了设备，请不要重复绑定", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * txSp and txEditor point to the "activation" preferences and are set on each TiXingUser call.
	 */
	private SharedPreferences txSp;
	private SharedPreferences.Editor txEditor;
	/**
	 * sbbm and sjhm take the alias and phone number on the UI thread before BindSheBeiThread
	 * starts and reads them.
	 */
	String sbbm;
	String sjhm;
	private DialogInterface tDialog = null;
	
	private void tzUser() {
		new AlertDialog.Builder(GengDuo.this)
		.setTitle("操作提示")
		.setMessage("您还没有登录，是否现在登录？")
		.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(GengDuo.this, PosOnline.class);
						startActivity(intent);
						GengDuo.this.finish();
					}
				})
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
	/**
	 * "isTX" defaults to true, so the dialog appears until the user checks cb_bzts; after that
	 * this method shows nothing.
	 */
	private void TiXingUser() {
		txSp = getSharedPreferences("activation", Context.MODE_PRIVATE);
		txEditor = txSp.edit();
		boolean isTX = txSp.getBoolean("isTX", true);
		if (isTX) {
			View view = LayoutInflater.from(GengDuo.this).inflate(
					R.layout.tixing_user_info, null);
			final EditText et_sbbm = (EditText) view.findViewById(R.id.et_sbbm);
			final EditText et_sjhm = (EditText) view.findViewById(R.id.et_sjhm);
			final CheckBox cb_bzts = (CheckBox) view.findViewById(R.id.cb_bzts);
			new AlertDialog.Builder(GengDuo.this)
					.setView(view)
					.setTitle("友情提示")
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// With the don't-remind box checked, OK only clears the flag
									// and no binding is attempted.
									if (cb_bzts.isChecked()) {
										txEditor.putBoolean("isTX", false);
										txEditor.commit();
									} else {
										// The positive button closes the dialog, so an empty alias
										// or number leaves just a toast; the user has to open the
										// dialog again.
										if(et_sbbm.getText().toString().equals("")){
											Toast.makeText(GengDuo.this, "设备别名不能为空", Toast.LENGTH_SHORT).show();
										}else if(et_sjhm.getText().toString().equals("")){
											Toast.makeText(GengDuo.this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
										}else{
											sbbm = et_sbbm.getText().toString();
											sjhm = et_sjhm.getText().toString();
											// The flag is set back to true so that a failed
											// binding (handler code 3) can reopen this dialog.
											txEditor.putBoolean("isTX", true);
											txEditor.commit();
											tDialog = dialog;
											BindSheBeiThread beiThread = new BindSheBeiThread();
											beiThread.start();
										}
									}
								}
							})
					.setNegativeButton("以后再说",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// Cancelling stores the box state, so checking don't-remind
									// here also stops future prompts.
									if (cb_bzts.isChecked()) {
										txEditor.putBoolean("isTX", false);
										txEditor.commit();
									} else {
										txEditor.putBoolean("isTX", true);
										txEditor.commit();
									}
								}
							}).create().show();
		}
	}

	public void stopReport() {
	}

	private void out_Login() {

		new AlertDialog.Builder(GengDuo.this)
				.setTitle("退出")
				.setMessage("您确认要退出吗？")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// Stored credentials are cleared first. The login screen is then
								// started before both this screen and the main activity finish, so
								// the app is not left without an activity.
								NewMainActivity.deleteUserAndPwd();
								Intent intent = new Intent();
								intent.setClass(GengDuo.this, PosOnline.class);
								startActivity(intent);
								NewMainActivity.context.finish();
								GengDuo.this.finish();
								
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}
	
	/**
	 * Calls ObjectList.bindSheBei off the UI thread and posts every UI change to mHandler instead
	 * of touching views.
	 */
	private class BindSheBeiThread extends Thread{
		@Override
		public void run() {
			// The progress dialog is requested before the call, so it is showing while bindSheBei
			// runs.
			mHandler.sendEmptyMessage(1);
			boolean bindSheBei = ObjectList.bindSheBei(sbbm, sjhm, NewMainActivity.getUserID());
			if(bindSheBei){
				// 存储绑定ID
				SharedPreferences sp = PosOnlineApp.pThis.getSharedPreferences("user",Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				// On success the id in PosOnline.mBindID is saved as "mBindID" in the "user"
				// preferences; the handler saves it again under "USERBINDID".
				editor.putString("mBindID", PosOnline.mBindID);
				editor.commit();
				mHandler.sendEmptyMessage(2);
			}else{
				mHandler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * 清除所有通知
	 */
	public void cancelAlarm() {
		// cancelAll removes the notifications this app has posted; nothing else in this class
		// calls it.
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}
	
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity, and
	 * its messages run there.
	 */
	private Handler mHandler = new Handler() {
		// The dialog made for code 1 is kept here so that codes 2 and 3 can dismiss it; the null
		// checks cover a result that arrives without a prior code 1.
		ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The last argument makes the dialog cancelable with back, while the next line
				// blocks dismissal by outside taps.
				progressDialog = ProgressDialog.show(GengDuo.this, "",
						"正在绑定设备...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 2:
				Toast.makeText(GengDuo.this, "绑定设备成功", Toast.LENGTH_SHORT).show();
				tv_isBind.setText("已绑定");
				SharedPreferences sp = getSharedPreferences("user",Context.MODE_PRIVATE);
				Editor bindEditor = sp.edit();
				bindEditor.putString("USERBINDID", PosOnline.mBindID);
				bindEditor.commit();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case 3:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// After a failure the input dialog is shown again, which works because the
				// positive path left "isTX" true; the case then falls into default, which only
				// breaks.
				TiXingUser();
			default:
				break;
			}
		}

	};

}
