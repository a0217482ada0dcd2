/*
 * Runs a vehicle check screen. On creation a GetCarStatus thread fetches the selected vehicle's
 * online and ACC state and reports it through loadhandler; only an online vehicle lets a tap on
 * tv_grade start a check. A check runs a LoadingProgress thread that steps from 1 to 100 and posts
 * each step to loadProgressHandler, imageProgressHandler and mHandler. At step 10 it pauses until
 * mHandler loads the report page into the WebView, and at step 90 a GetTijianGrade thread fetches
 * the score for the same serial. When the loop ends without a stop, the report and score replace
 * the animation.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectList;
import com.prilalio.posonline.baidu.service.Network;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 体检界面
 **/
public class TiJianActivity extends Activity implements View.OnClickListener{
	private TextView tv_objectname;//车牌号
	private TextView tv_objecttype;//车型
	private TextView tv_grade;//体检开始
	private ProgressBar progressbar;//进度条
	private ImageView iv_progress1,iv_progress2,iv_progress3,iv_progress4,iv_progress5;
	private ImageView iv_return;//返回首页
	
	private TextView tv_title;//标题
	private ImageView imageview;//体检图片
	private LinearLayout ll_imageview;//体检图片
	private LinearLayout ll_progressbar;//进度条
	private WebView webview;//h5页面
	
	/**
	 * Written by the GetTijianGrade thread and read on the main thread by mHandler; 0 means no
	 * score, which shows as empty text.
	 */
	private int grade = 0;//体检分数
	
	AnimationDrawable _animaition;//推动动画
	private Animation mAnimation;
	/**
	 * Set from TransType by loadhandler message 2; while false, taps on tv_grade do nothing.
	 */
	private boolean mTransType = false;//车辆是否在线
	/**
	 * True when the server reports ACC as "0"; sent back in the report URL as acc=0, otherwise
	 * acc=1.
	 */
	private boolean mAccStatus = false;//车辆acc状态
	
	/**
	 * Flipped on every accepted tap: false means the next tap starts a check, true means it stops
	 * one. It is not cleared when a check ends on its own, so the tap after a finished check takes
	 * the stop branch and resets the screen, and the tap after that starts again.
	 */
	private boolean isQuXiao = false;//是否点击了取消按钮
	/**
	 * Set true when the progress loop ends, whether stopped or not, and by mHandler message 0;
	 * GetTijianGrade reads it to tell whether the result screen is already shown.
	 */
	private boolean isFinish = false;//体检是否完成
	
	private SimpleDateFormat sdf;
	String Imei;
	/**
	 * IMEI followed by the yyyyMMddHHmmss time; built in mHandler message 1 and passed both in the
	 * report URL and to the score query, so both refer to the same check.
	 */
	private String serial;//体检报告下载的序列号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tijian_activity);
		
		findViewId();
		
		setStup();
		
		sdf= new SimpleDateFormat("yyyyMMddHHmmss");//时间格式
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		Imei = tm.getDeviceId();
		
		setAini();
		
		// Without vehicle data no status is fetched, so mTransType stays false and the check can't
		// be started.
		if(HomeActivity.mObjectData != null){
			tv_objectname.setText(HomeActivity.mObjectData.mObjectName);//车牌号
			tv_objecttype.setText(HomeActivity.mObjectData.mObjectType+" "+HomeActivity.mObjectData.mVehicleStyle);//型号
			getCarStatus = new GetCarStatus();
			getCarStatus.start();
		}else{
			tv_objectname.setText("未能获取到车辆信息");//车牌号
			Toast.makeText(TiJianActivity.this, "未能获取到车辆信息",
					Toast.LENGTH_SHORT).show();
		}
	}
	//设置推动图片动画
	private void setAini() {
		// The frame animation is only prepared and stopped here; onClick starts it when a check
		// begins, and setOneShot(false) keeps it looping until stopped.
		imageview.setBackgroundResource(R.anim.car_donghua);
		_animaition = (AnimationDrawable) imageview.getBackground();
		_animaition.setOneShot(false);
		if (_animaition.isRunning()) {
			_animaition.stop();
		}
	}
	//id绑定
	private void findViewId() {
		
		webview = (WebView) findViewById(R.id.webview);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true); // 可用JS
		settings.setSupportZoom(true);// 可缩放
		settings.setBuiltInZoomControls(true);// 设置出现缩放工具
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);		
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		// Max 100 matches the step values 1 to 100 that LoadingProgress posts as message codes to
		// loadProgressHandler.
		progressbar.setMax(100);
		ll_imageview = (LinearLayout) findViewById(R.id.ll_imageview);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_progress1 = (ImageView) findViewById(R.id.iv_progress1);
		iv_progress2 = (ImageView) findViewById(R.id.iv_progress2);
		iv_progress3 = (ImageView) findViewById(R.id.iv_progress3);
		iv_progress4 = (ImageView) findViewById(R.id.iv_progress4);
		iv_progress5 = (ImageView) findViewById(R.id.iv_progress5);
		
		tv_title.setText("体检");
		
		imageview = (ImageView) findViewById(R.id.imageview);
		tv_objectname = (TextView) findViewById(R.id.tv_objectname);
		tv_objecttype = (TextView) findViewById(R.id.tv_objecttype);
		ll_progressbar = (LinearLayout) findViewById(R.id.ll_progressbar);
	}
	//监听事件
	private void setStup() {
		iv_return.setOnClickListener(this);
		tv_grade.setOnClickListener(this);
	}
	
	//设置体检动画
	private void SetImageProgress(int flag) {
		// Code 0 greys all five step icons and codes 1 to 5 each mark one icon done, so a reset
		// must send 0 before the steps; other codes change nothing.
		switch (flag) {
		case 0:// 等待提示
			iv_progress1.setImageResource(R.drawable.icon_tijian_huise);
			iv_progress2.setImageResource(R.drawable.icon_tijian_huise);
			iv_progress3.setImageResource(R.drawable.icon_tijian_huise);
			iv_progress4.setImageResource(R.drawable.icon_tijian_huise);
			iv_progress5.setImageResource(R.drawable.icon_tijian_huise);
			break;
		case 1:
			iv_progress1.setImageResource(R.drawable.icon_tijian_right);
			break;
		case 2:
			iv_progress2.setImageResource(R.drawable.icon_tijian_right);
			break;
		case 3:
			iv_progress3.setImageResource(R.drawable.icon_tijian_right);
			break;
		case 4:
			iv_progress4.setImageResource(R.drawable.icon_tijian_right);
			break;
		case 5:
			iv_progress5.setImageResource(R.drawable.icon_tijian_right);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_return:
			//返回首页
			finish();
			break;
		case R.id.tv_grade:
			//体检开始/停止
			if(mTransType){
				// Icons are greyed on both start and stop taps.
				imageProgressHandler.sendEmptyMessage(0);
				if(!isQuXiao){
					//点击开始体检
					if(_animaition != null){
						if (_animaition.isRunning()) {
							_animaition.stop();
						}
						_animaition.start();
					}
					// Cleared so a score from an earlier check isn't shown; GetTijianGrade sets it
					// again after step 90.
					grade = 0;
					isFinish = false;
					tv_grade.setBackgroundResource(R.drawable.tijian_stop);
					loadingProgress = new LoadingProgress(100);
					loadingProgress.start();
				}else{
					//点击停止体检
					tv_grade.setText("");
					tv_grade.setBackgroundResource(R.drawable.tijian_start);
					progressbar.setProgress(0);
					if(loadingProgress != null){
						// Ends the loop after its current step; because isStop is set, message 0
						// is not sent and the report stays hidden.
						loadingProgress.stopTiJian();
					}
					if(_animaition != null){
						if (_animaition.isRunning()) {
							_animaition.stop();
						}
					}
					ll_imageview.setVisibility(View.VISIBLE);
					webview.setVisibility(View.GONE);
				}
				isQuXiao= !isQuXiao;
			}
			break;
		}
	}
	
	boolean loadingfinish = false;
	// 进度对话框进度展示Handler
	public Handler loadProgressHandler = new Handler() {
		public void handleMessage(Message msg) {
			int i = msg.what;
			progressbar.setProgress(i);
		}
	};
	public Handler imageProgressHandler = new Handler() {
		public void handleMessage(Message msg) {
			int i = msg.what;
			SetImageProgress(i);
		}
	};
	LoadingProgress loadingProgress;

	// 体检进度线程，进度从0走到100，每步间隔100毫秒
	private class LoadingProgress extends Thread {
		boolean isWait = false;
		volatile boolean isStop = false;
		int progress;// 进度低于此值时每步休眠
		int start;// 当前进度

		public LoadingProgress(int mProgress) {
			progress = mProgress;
			start = 0;
		}

		/**
		 * Setting isStop makes the loop end after its current step and keeps message 0 from
		 * showing the finished report.
		 */
		public void stopTiJian() {
			isWait = false;
			start = 100;
			isStop = true;
		}

		public synchronized void postThread() {
			isWait = true;
			mHandler.sendEmptyMessage(1);
		}

		public synchronized void myresume() {
			isWait = false;
			this.notify();
		}

		@Override
		public void run() {
			loadingfinish = true;
			// With progress 100, every step below 100 sleeps 100 ms except step 10, which
			// continues past the sleep, so an uninterrupted run takes about 98 × 100 ms ≈ 9.8 s
			// plus the wait at step 10.
			while (start < 100 && !isStop) {
				start++;
				loadProgressHandler.sendEmptyMessage(start);
				if (start == 10) {// 加载体检报告并等待
					// isWait is set before message 1 is posted, so if the main thread's myresume
					// clears it before this thread reaches the loop, the loop is skipped instead
					// of waiting.
					isWait = true;
					imageProgressHandler.sendEmptyMessage(1);
					mHandler.sendEmptyMessage(1);
					while (isWait) {
						try {
							synchronized (this) {
								this.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					continue;
				} else if (start == 50) {
					imageProgressHandler.sendEmptyMessage(3);
				} else if (start == 30) {
					imageProgressHandler.sendEmptyMessage(2);
				} else if (start == 70) {
					imageProgressHandler.sendEmptyMessage(4);
				} else if (start == 90) {// 查询体检评分
					imageProgressHandler.sendEmptyMessage(5);
					// The score query starts with ten steps, about one second, left, so the score
					// can arrive before or after message 0.
					mHandler.sendEmptyMessage(4);
				}
				if (start < progress) {
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			isFinish=true;
			// A stopped run posts nothing, leaving the screen as the stop tap set it.
			if (!isStop) {
				mHandler.sendEmptyMessage(0);
			}
			loadingfinish = false;
		}
	}

	public Handler mHandler = new Handler() {
		ProgressDialog progressDialog;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 0:// 加载小动画完毕
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				isFinish = true;
				ll_imageview.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
				tv_grade.setBackgroundResource(R.drawable.tijian_grade_bg);
				// A score that arrived before the loop ended is shown now; otherwise the text
				// stays empty and GetTijianGrade fills it later through message 3.
				if(grade != 0){
					tv_grade.setText(grade+"分");
				}else{
					tv_grade.setText("");
				}
				if(_animaition != null){
					if (_animaition.isRunning()) {
						_animaition.stop();
					}
				}
				break;
			case 1:
				// Runs on the main thread at step 10; the serial is built before myresume wakes
				// the loop, so the score query at step 90 sees this serial.
				serial = Imei+sdf.format(new Date());
				webview.loadUrl(Network.PATH+"4sservice/OneKeyExamine.aspx?fun=6&objectid="+HomeActivity.mObjectData.mObjectID
						+"&acc="+(mAccStatus?"0":"1")+"&serial="+serial);//体检报告地址
				if(loadingProgress != null){
					loadingProgress.myresume();
				}
				break;
			case 2:
				if(loadingProgress != null){
					loadingProgress.myresume();
				}
				break;
			case 3:
				tv_grade.setText(grade+"分");
				break;
			case 4:
				getTijianGrade = new GetTijianGrade();
				getTijianGrade.start();
				break;
			}
		}
	};
	/**
	 * 根据ObjectID获得车辆当前状态
	 **/
	GetCarStatus getCarStatus;
	private class GetCarStatus extends Thread {
		@Override
		public void run() {
			// Message 0 shows the blocking dialog before the network call; messages 1 and 2
			// dismiss it.
			loadhandler.sendEmptyMessage(0);
			if(HomeActivity.mObjectData != null){
				Bundle bundle = ObjectList.GetCarStatus(HomeActivity.mObjectData.mObjectID);
				Message msg = new Message();
				msg.what=2;
				msg.setData(bundle);
				loadhandler.sendMessage(msg);
			}else{
				loadhandler.sendEmptyMessage(1);
			}
		}
	}
	/**
	 * 体检完毕后查询体检评分
	 **/
	GetTijianGrade getTijianGrade;
	private class GetTijianGrade extends Thread {
		@Override
		public void run() {
			if(HomeActivity.mObjectData != null ){
				Bundle bundle = ObjectList.GetTijianGrade(HomeActivity.mObjectData.mObjectID,serial);
				// Result "0" means no score; grade stays 0 and nothing is displayed.
				if(bundle.getString("Result").equals("0")){
					grade = 0;
				}else{
					try {
						grade = Integer.parseInt(bundle.getString("ReportValue"));
						// Message 3 is needed only when message 0 already ran and left the text
						// empty; for example, a score of 85 arriving after step 100 shows as 85分,
						// while one arriving earlier is read by message 0 itself.
						if(isFinish && tv_grade.getText().toString().equals("")){
							mHandler.sendEmptyMessage(3);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						grade = 0;
					}
				}
			}else{
				grade = 0;
			}
		}
	}
	private Handler loadhandler = new Handler() {
		private ProgressDialog progressDialog;// 弹出
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(TiJianActivity.this, "",
						"获取车辆状态");
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 1:// 提示出错
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				Toast.makeText(TiJianActivity.this, "未能获取到车辆信息",
						Toast.LENGTH_SHORT).show();
				tv_grade.setBackgroundResource(R.drawable.mycar_offline);//离线
				break;
			case 2:
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				Bundle data = msg.getData();
				if (data.getString("Result").equals("0")) {
					Toast.makeText(TiJianActivity.this, data.getString("Reason"),
							Toast.LENGTH_SHORT).show();
					tv_grade.setBackgroundResource(R.drawable.mycar_offline);//离线
				} else {
					// 车辆是否在线 1-在线 0-不在线
					if (data.getString("TransType").equals("1")) {
						mTransType = true;
						tv_grade.setBackgroundResource(R.drawable.tijian_start);//开始体检
					} else {
						mTransType = false;
					}
					// 车辆ACC状态
					if (data.getString("ACC").equals("0")) {
						mAccStatus = true;
						tv_grade.setBackgroundResource(R.drawable.tijian_start);//开始体检					
					} else {
						mAccStatus = false;
					}
					// Either branch above may have set the start background, but an offline
					// vehicle gets the offline images and a toast here, and since mTransType is
					// false its taps are ignored.
					if(!mTransType){
						tv_grade.setBackgroundResource(R.drawable.mycar_offline);//离线
						if(_animaition != null){
							if (_animaition.isRunning()) {
								_animaition.stop();
							}
						}
						imageview.setBackgroundResource(R.drawable.mycar_offline_bg);
						Toast.makeText(TiJianActivity.this,
								"当前车辆处于离线状态，不能进行体检", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};
	
}
