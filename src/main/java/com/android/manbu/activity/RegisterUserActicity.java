/*
 * Drives user sign-up: it collects user name, nickname, password, confirmation and phone, checks
 * the name with the server, then registers the account and binds it before returning to the
 * caller. A focus change or the confirm button starts CheckUserName, whose background result lands
 * in isUserHeFa, while isTextChange records that the name was edited since the last check. Once
 * validation passes and the name is approved, a checkAndRegisterUserName thread posts to the
 * handler, which shows progress and on success starts BindSheBeiThread. Its result either finishes
 * with result code 1 and the user name, or offers a retry.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.baidu.Login;
import com.android.manbu.baidu.ObjectList;
import com.prilalio.posonline.baidu.service.Network;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RegisterUserActicity extends Activity implements View.OnClickListener{
	private CheckUserName checkUserName;
	private EditText et_user_info;
	private EditText et_password_info;
	private EditText et_confirmPwd_info;
	private EditText et_usernc;
	private EditText et_phone_info;
	private Button btn_qd;
	private Button btn_qx;
	private ImageView iv_return;
	private TextView tv_title;
	/**
	 * Set by every edit of the user-name field and cleared whenever a check is launched, so a name
	 * is sent for checking at most once per edit.
	 */
	private boolean isTextChange = false;
	/**
	 * Result of the last name check; it is reset to false on each edit, and the confirm button
	 * registers only while it is true.
	 */
	private boolean isUserHeFa = false;
	private ObjectList objectlist;
	private ProgressBar progressBar_user;
	private ImageView iv_error_info1;
	private ImageView iv_error_info2;
	private ImageView iv_error_info3;
	private ImageView iv_error_info4;
	private ImageView iv_error_info5;
	private TextView tv_user_xieyi;
	private TextView tv_xieyi;
	private View  rl_all_content;
	private String  str_phone;
	private ProgressDialog aDialog;
	/**
	 * Relative paths, appended to Network.PATH when the check and register URLs are built.
	 */
	private static final String checkservice = "User/CheckUserName.aspx?";
	private static final String registerservice ="User/Register.aspx?";
	private checkAndRegisterUserName cAndRegisterUserName;
	private String beforetext;
	private PopupWindow mPopupWindow;
	private CheckBox cb_tongyi;
	private BindSheBeiThread beiThread;
	private Animation shakeAnim;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registeruser_activity);
		shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		findViewID();
		setEvent();
		objectlist = new ObjectList();
	}
	
	
	private void findViewID()
	{
		et_user_info = (EditText) findViewById(R.id.et_user_info);
		et_password_info = (EditText) findViewById(R.id.et_password_info);
		et_confirmPwd_info = (EditText) findViewById(R.id.et_confirmPwd_info);
		et_usernc = (EditText) findViewById(R.id.et_usernc);
		et_phone_info = (EditText) findViewById(R.id.et_phone_info);

		iv_return = (ImageView) findViewById(R.id.iv_return);
		btn_qd = (Button) findViewById(R.id.btn_qd);
		btn_qx = (Button) findViewById(R.id.btn_qx);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_error_info1 = (ImageView) findViewById(R.id.iv_error_info1);
		iv_error_info2 = (ImageView) findViewById(R.id.iv_error_info2);
		iv_error_info3= (ImageView) findViewById(R.id.iv_error_info3);
		iv_error_info4= (ImageView) findViewById(R.id.iv_error_info4);
		iv_error_info5= (ImageView) findViewById(R.id.iv_error_info5);
		tv_user_xieyi = (TextView) findViewById(R.id.tv_user_xieyi);
		cb_tongyi = (CheckBox) findViewById(R.id.cb_tongyi);
		tv_user_xieyi.setText(Html.fromHtml("<font color=\"blue\"><u>"+getString(R.string.copyright5)+"</u></font>"));
		rl_all_content = findViewById(R.id.rl_all_content);
		progressBar_user = (ProgressBar)findViewById(R.id.progressBar_user);
		tv_title.setText("用户注册");
		tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
		tv_xieyi.setMovementMethod(ScrollingMovementMethod.getInstance());

		btn_qd.setOnClickListener(this);
		btn_qx.setOnClickListener(this);
		iv_return.setOnClickListener(this);
		iv_error_info1.setOnClickListener(this);
		iv_error_info2.setOnClickListener(this);
		iv_error_info3.setOnClickListener(this);
		iv_error_info4.setOnClickListener(this);
		iv_error_info5.setOnClickListener(this);
		tv_user_xieyi.setOnClickListener(this);
		
		// Runs on both gaining and losing focus; a check starts only if the name was edited since
		// the last check and is not blank after trimming.
		et_user_info.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				boolean isFocusable = et_user_info.isFocusable();
				if(isFocusable)
				{
					// check the user name only after it was edited
					if(isTextChange&&!"".equals(et_user_info.getText().toString().trim()))
					{
						isTextChange = false;
						checkUserName = new CheckUserName();
						checkUserName.execute(new Void[]{null});
					}
				}
			}
		});
	}
	
	private void setEvent()
	{
		// The confirm button is enabled only while the agreement box is ticked; the click handler
		// still tests the box again before registering.
		cb_tongyi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					btn_qd.setEnabled(true);
				}
				else
				{
					btn_qd.setEnabled(false);
				}
			}
		});
	
		et_user_info.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An edit invalidates the previous check: approval is dropped and the status icon
				// hidden, so the next focus change or confirm press rechecks the name.
				isUserHeFa = false;
				iv_error_info1.setVisibility(View.GONE);
				isTextChange = true;
			}
		});
		
		et_password_info.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				iv_error_info2.setVisibility(View.GONE);
			}
		});
		et_confirmPwd_info.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Editing the confirmation hides the password icon as well as its own.
				iv_error_info2.setVisibility(View.GONE);
				iv_error_info3.setVisibility(View.GONE);

			}
		});
		et_usernc.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				iv_error_info4.setVisibility(View.GONE);
			}
		});
		
		et_phone_info.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				iv_error_info5.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			// The return icon also closes the agreement text: while that text is showing, the form
			// is restored instead of the activity finishing.
			if(tv_xieyi.getVisibility() ==View.VISIBLE)
			{
				rl_all_content.setVisibility(View.VISIBLE);
				tv_xieyi.setVisibility(View.GONE);
			}
			else
			{
				finish();
			}
			break;
		// Each error icon clears its own field, and that field's watcher then hides the icon
		// again.
		case R.id.iv_error_info1:
			et_user_info.setText("");
			break;
		case R.id.iv_error_info4:
			et_usernc.setText("");
			break;
		case R.id.iv_error_info2:
			et_password_info.setText("");
			break;
		case R.id.iv_error_info3:
			et_confirmPwd_info.setText("");
			break;
		case R.id.iv_error_info5:
			et_phone_info.setText("");
			break;
		case R.id.tv_user_xieyi:
			rl_all_content.setVisibility(View.GONE);
			tv_xieyi.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_qd:
			// Checks run in a fixed order and stop at the first failure, shaking and focusing the
			// offending field; e.g. a full form with a 3-character password stops at the length
			// check, before the mismatch check is reached.
			if("".equals(et_user_info.getText().toString().trim()))
			{
				PosOnline.showToast("请输入用户名");
				et_user_info.startAnimation(shakeAnim);
				et_user_info.requestFocus();
			}
			else if("".equals(et_usernc.getText().toString().trim()))
			{
				PosOnline.showToast("请输入用户昵称");
				et_usernc.startAnimation(shakeAnim);
				et_usernc.requestFocus();
			}
			else if("".equals(et_password_info.getText().toString().trim()))
			{
				PosOnline.showToast("请输入密码");
				et_password_info.startAnimation(shakeAnim);
				et_password_info.requestFocus();
			}
			else if("".equals(et_confirmPwd_info.getText().toString().trim()))
			{
				PosOnline.showToast("请输入重复密码");
				et_confirmPwd_info.startAnimation(shakeAnim);
				et_confirmPwd_info.requestFocus();
			}
			else if(et_password_info.getText().toString().trim().length()<4||et_password_info.getText().toString().trim().length()>16)
			{
				PosOnline.showToast("密码长度不能少于4位大于16位");
				et_password_info.startAnimation(shakeAnim);
				et_password_info.requestFocus();
			}
			else if(!et_password_info.getText().toString().trim().equals(et_confirmPwd_info.getText().toString().trim()))
			{
				PosOnline.showToast("两次输入的密码不一致");
				et_password_info.startAnimation(shakeAnim);
				et_confirmPwd_info.startAnimation(shakeAnim);
				et_password_info.setFocusable(true);
			}
			else if("".equals(et_phone_info.getText().toString().trim())||et_phone_info.getText().toString().length()!=11)
			{
				str_phone = "13000000000";
				PosOnline.showToast("请输入11位的手机号码");
				et_phone_info.startAnimation(shakeAnim);
				et_phone_info.requestFocus();
			}
			else if(!cb_tongyi.isChecked())
			{
				PosOnline.showToast("请选择是否同意用户协议");
				cb_tongyi.startAnimation(shakeAnim);
			}
			else
			{
				iv_error_info2.setVisibility(View.GONE);
				iv_error_info3.setVisibility(View.GONE);
				iv_error_info4.setVisibility(View.GONE);
				iv_error_info5.setVisibility(View.GONE);
				str_phone = et_phone_info.getText().toString().trim();
				// Three outcomes: an approved name registers; an edited name or an unfinished
				// check means the result is not known yet, so a fresh check is started if needed
				// and the user is asked to wait; otherwise the last check rejected the name.
				if(isUserHeFa)
				{
					// first 10 digits of the millisecond time, i.e. seconds
					String time = new StringBuilder().append(getTime()).toString().substring(0, 10);
					String _sign = "from=mobileandroid&username="+et_user_info.getText().toString().trim()+"&contact="+et_user_info.getText().toString().trim()+"&phone="+str_phone+"&pwd="+et_password_info.getText().toString().trim()+"&time="+time+"mobileandroid";
					// Keeps the 16 characters at positions 6 through 21 of the MD5 result,
					// lowercased, as the signature.
					String signd = PosOnline.MD5Encode(_sign).substring(6, 22).toLowerCase();
					// The trimmed user name is passed both as the user name and in the contacter
					// slot, matching the contact field in the signed text.
					cAndRegisterUserName = new checkAndRegisterUserName(Network.PATH+checkservice, Network.PATH +registerservice, et_user_info.getText()
							.toString().trim(),
							et_password_info.getText().toString().trim(),
							et_user_info.getText().toString().trim(),
							str_phone, time, signd);
					cAndRegisterUserName.start();
				}
				else if(isTextChange || (checkUserName != null && checkUserName.getStatus() != AsyncTask.Status.FINISHED))
				{
					if(isTextChange)
					{
						isTextChange = false;
						checkUserName = new CheckUserName();
						checkUserName.execute(new Void[]{null});
					}
					PosOnline.showToast("正在检查用户名,请稍后");
				}
				else
				{
					PosOnline.showToast("用户名已存在");
				}
			}
			break;
		case R.id.btn_qx:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Binds the account using the untrimmed nickname, the trimmed phone and PosOnline.mUserID as
	 * it stands when the thread runs; on success it stores PosOnline.mBindID in the "user"
	 * preferences and posts 4, otherwise 5.
	 */
	private class BindSheBeiThread extends Thread
	{
		@Override
		public void run()
		{
			// Only the Login constructor runs here; the instance is not kept.
			new Login();
			if(ObjectList.bindSheBei(et_usernc.getText().toString(), et_phone_info.getText().toString().trim(), PosOnline.mUserID))
			{
				SharedPreferences sp = PosOnlineApp.pThis.getSharedPreferences("user", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("mBindID", PosOnline.mBindID);
				editor.commit();
				handler.sendEmptyMessage(4);
			}
			else
			{
				handler.sendEmptyMessage(5);
			}
		}
	}
	
	/**
	 * Runs the server name check off the UI thread, showing the spinner before it starts and
	 * hiding it afterwards, then switches the status icon between the error and right images
	 * according to isUserHeFa.
	 */
	private class CheckUserName extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			// The field is read when the task actually runs, so the name checked is whatever the
			// field holds at that moment, not when the task was queued.
			isUserHeFa = objectlist.checkUserName(et_user_info.getText()
					.toString().trim());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressBar_user.setVisibility(View.GONE);
			if (!isUserHeFa) {
				iv_error_info1.setVisibility(View.VISIBLE);
				iv_error_info1.setImageResource(R.drawable.icon_error_bg);
			} else {
				iv_error_info1.setVisibility(View.VISIBLE);
				iv_error_info1.setImageResource(R.drawable.icon_right_bg);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar_user.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Created on the UI thread, so every code is handled there in posting order: 0 opens the
	 * progress dialog, 1 dismisses it, 2 reports success and chains to 6, 3 dismisses and reports
	 * failure, 6 switches to activation and starts binding, 4 returns the user name after binding,
	 * and 5 offers a retry or return.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				aDialog = ProgressDialog.show(RegisterUserActicity.this, "",
						"正在注册,请稍后...", true, true);
				aDialog.setCanceledOnTouchOutside(false);
				
				break;
			case 1:
				if (aDialog != null) {
					aDialog.dismiss();
				}
				break;
			case 2:
				// aDialog is used without a null test; the register thread posts 0 before 2, and
				// messages are handled in that order, so the dialog exists by then.
				aDialog.setMessage("注册成功");
				handler.sendEmptyMessage(6);
				break;
			case 3:
				if (aDialog != null) {
					aDialog.dismiss();
				}
				PosOnline.showToast("注册失败");
				break;
			case 4:
				if (aDialog != null) {
					aDialog.dismiss();
				}
				PosOnline.showToast("激活成功");
				Intent intent = new Intent(RegisterUserActicity.this,
						PosOnline.class);
				intent.putExtra("UserName",
						et_user_info.getText().toString().trim());
				// Result code 1 with the "UserName" extra; a successful bind and a declined retry
				// both end the activity this way.
				setResult(1, intent);
				finish();
				break;	
			case 5:
				if (aDialog != null) {
					aDialog.dismiss();
				}
				new AlertDialog.Builder(RegisterUserActicity.this)
						.setTitle("操作提示")
						.setMessage("用户激活失败,是否重试?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The retry starts a new bind thread; the progress dialog
										// was dismissed above and is not reopened while it runs.
										beiThread = new BindSheBeiThread();
										beiThread.start();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Intent intent = new Intent(
												RegisterUserActicity.this,
												PosOnline.class);
										intent.putExtra(
												"UserName",
												et_user_info.getText()
														.toString().trim());
										setResult(1, intent);
										finish();
									}
								}).create().show();
				break;	
			case 6:
				aDialog.setMessage("正在激活用户,请稍后...");
				beiThread = new BindSheBeiThread();
				beiThread.start();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Posts 0 before the blocking register call so the progress dialog is queued first, then posts
	 * 2 or 3 based on the static ObjectList.registervalue.
	 */
	private class checkAndRegisterUserName extends Thread {

		private String _username;
		private String _pwd;
		private String _contacter;
		private String _phone;
		private String _time;
		private String _sign;
		private String _checkedUrl;
		private String _registerurl;

		public checkAndRegisterUserName(String _checkedUrl,String registerurl,String username, String pwd,
				String contacter, String phone, String time, String sign) {
			this._checkedUrl = _checkedUrl;
			this._registerurl = registerurl;
			this._username = username;
			this._pwd = pwd;
			this._contacter = contacter;
			this._phone = phone;
			this._time = time;
			this._sign = sign;
		}

		@Override
		public void run() {
			int returnvalue = 0;
			handler.sendEmptyMessage(0);
			objectlist.registerUser(_username, _pwd, _contacter, _phone, _time, _sign);
			returnvalue = ObjectList.registervalue;
			if (returnvalue == 1) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(3);
			}
			// The static result is reset to 0 after reading, so a later attempt does not see this
			// attempt's success.
			ObjectList.registervalue = 0;
			// On failure 1 is posted after 3, and both dismiss the same dialog.
			if (returnvalue != 1) {
				handler.sendEmptyMessage(1);
			}
		}
	};
	
	/**
	 * Formats the current time to whole seconds and parses it back, dropping the milliseconds;
	 * e.g. a time of 12:00:05.789 comes back as the epoch value of 12:00:05.000, ending in 000.
	 */
	private long getTime()
    {
    	SimpleDateFormat   df   =   new   SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		Date date = new Date( System.currentTimeMillis());  
		String dateString = df.format(date);
		Date date1 = null;
		try {
			date1 = df.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long time = date1.getTime();
		return time;
    }
	
	
	/**
	 * getLocationOnScreen fills index 0 with the x coordinate and index 1 with the y coordinate.
	 */
	@SuppressWarnings("unused")
	private int getXlocation(ImageView btn)//得到组件的X坐标
    {
    	int[] Loc = new int[2];
    	btn.getLocationOnScreen(Loc);
    	int x = Loc[0];
    	return x;
    }
    @SuppressWarnings("unused")
	private int getYlocation(ImageView btn)//得到组件的Y坐标
    {
    	int[] Loc = new int[2];
    	btn.getLocationOnScreen(Loc);
    	int y = Loc[1];
    	return y;
    }
    
    /**
     * Inflates the register dialog layout into a wrap-content popup, shows it centred and shifted
     * by the given offsets, and keeps it in mPopupWindow.
     */
    public void showPopupWindow(int xOffset, int yOffset) {
		// 利用layoutInflater获得View
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.my_register_dialong, null,
				false);

		mPopupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		mPopupWindow.showAtLocation(popupView, Gravity.CENTER, xOffset, yOffset);//在指定位置显示

		// -1 selects the platform's default animation style.
		mPopupWindow.setAnimationStyle(-1);

	
		
	}
}
