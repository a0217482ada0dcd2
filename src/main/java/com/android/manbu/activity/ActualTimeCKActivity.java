/*
 * Shows a vehicle's live OBD readings for the object whose ObjectName and ObjectId arrive as
 * intent extras, using rotating speed and rpm gauge images plus text for voltage, fuel rate, water
 * temperature and mileage. Worker threads call ObjectList.updateOBDinfo or
 * ObjectList.XiaFaZlForYibiao and copy the results into this activity's fields. They then send a
 * numbered message to mHandler, which redraws from those fields on the main thread. The first
 * fetch posts 1, then 2 on failure or 5 on success. Message 5 starts a Timer whose task refetches
 * every minute and posts 23, while the command button brackets its request with 3 and 4.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectList;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ActualTimeCKActivity extends Activity implements View.OnClickListener {

	private Button btn_zlxf; // 指令下发
	private TextView tv_zhuansuvalue; // 发动机转速
	private TextView tv_suduvalue; // 车辆速度
	private TextView tv_gxtime; // 刷新时间
	private TextView tv_dpdy; // 电瓶电压
	private TextView tv_youhao; // 油耗
	private TextView tv_fdjsw; // 水温
	private TextView tv_jqgwd; // 里程
	private ImageView iv_return; // 返回键
	private TextView tv_title; // 标题
	private SetYibiaoCommandThread setCommandThread;
	private ImageView iv_speed; // 油表速度
	private ImageView iv_zhuansu; // 转速表圆圈
	private Animation rotateAnimation; // 油表速度动画
	private Animation rotateAnimation1; // 转速表圆圈动画
	/**
	 * Current resting angles of the two gauges; each animation starts from these and then stores
	 * its target here, so the next one continues from where the last stopped.
	 */
	float speedAngle = 0, rpmAngle = 0; // 油表和转速圆圈转过得角度
	/**
	 * Vertical pivot fraction used by every gauge rotation; the horizontal pivot is 0.697 in init
	 * and init1 but 0.5 in ShunXuanZhuanSD.
	 */
	private float pivotValue = 0.697f; // 油表指针的位置
	/**
	 * Offset added to both gauge targets in ShunXuanZhuanSD, so a zero reading rests at 1 degree.
	 */
	private float toDegrees = 1; // 油表指针距离开始位置相差的角度
	private float toDegrees1 = 0; // 转速圆圈指针距离开始位置相差的角度
	private int speedDegrees; // 速度表目标角度
	private int rpmDegrees; // 转速表目标角度
	private float speed = 0; // 车辆速度
	/**
	 * Raw reading strings from ObjectList.obDinfo; the handler replaces oiluse, soiluse and
	 * mileage with their value divided by 1000 and formatted.
	 */
	private String oiluse = "", soiluse = "", mileage = "", jinqiwendu = "";
	private float zhuansu = 0; // 发动机转速
	private String dpdy = ""; // 电瓶电压
	private String travelMileage = ""; // 行程里程
	private String mP05A = ""; // 水温
	private SimpleDateFormat sdf;
	private DecimalFormat df;
	private String mRevTime; // 最后一次更新时间
	public static ArrayList<HashMap<String, Object>> mListItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actualtimeck_activity);
		findViewId();
		setEvents();
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		df = new DecimalFormat("#.###");
		// Without extras, objectName and objectId keep their empty defaults and the empty id is
		// still passed to the fetch.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			objectName = bundle.getString("ObjectName");
			objectId = bundle.getString("ObjectId");
		}
		tv_title.setText(objectName);
		// The two gauge threads only run init and init1; the fetch thread then loads the first
		// reading.
		ZhuSuThread zhuSuThread = new ZhuSuThread();
		zhuSuThread.start();
		SuDuThread suDuThread = new SuDuThread();
		suDuThread.start();
		GetOBDCarInfo getOBDCarInfo = new GetOBDCarInfo(objectId);
		getOBDCarInfo.start();
	}

	private void findViewId() {
		btn_zlxf = (Button) findViewById(R.id.btn_zlxf);
		tv_zhuansuvalue = (TextView) findViewById(R.id.tv_zhuansuvalue);
		tv_suduvalue = (TextView) findViewById(R.id.tv_suduvalue);
		tv_gxtime = (TextView) findViewById(R.id.tv_gxtime);
		tv_youhao = (TextView) findViewById(R.id.tv_youhao);
		tv_dpdy = (TextView) findViewById(R.id.tv_dpdy);
		tv_fdjsw = (TextView) findViewById(R.id.tv_fdjsw);
		tv_jqgwd = (TextView) findViewById(R.id.tv_jqgwd);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_speed = (ImageView) findViewById(R.id.iv_speed);
		iv_zhuansu = (ImageView) findViewById(R.id.iv_zhuansu);
	}

	private void setEvents() {
		btn_zlxf.setOnClickListener(this);
		iv_return.setOnClickListener(this);
	}

	/**
	 * Plays the speed needle's opening move from speedAngle to toDegrees, that is 0 to 1 degree
	 * over 1.5 s, with fillAfter holding the end pose. It then advances speedAngle to 1 so
	 * ShunXuanZhuanSD starts from there.
	 */
	private void init() {
		rotateAnimation = new RotateAnimation(speedAngle, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.697f,
				Animation.RELATIVE_TO_SELF, pivotValue);
		rotateAnimation.setDuration(1500);
		iv_speed.setAnimation(rotateAnimation);
		rotateAnimation.startNow();
		rotateAnimation.setFillAfter(true);
		speedAngle += toDegrees;
	}

	/**
	 * Same opening for the rpm dial, but with toDegrees1 at 0 it rotates from 0 to 0 and leaves
	 * rpmAngle at 0.
	 */
	private void init1() {

		rotateAnimation1 = new RotateAnimation(rpmAngle, toDegrees1,
				Animation.RELATIVE_TO_SELF, 0.697f,
				Animation.RELATIVE_TO_SELF, pivotValue);
		rotateAnimation1.setDuration(1500);
		iv_zhuansu.setAnimation(rotateAnimation1);
		rotateAnimation1.startNow();
		rotateAnimation1.setFillAfter(true);
		rpmAngle += toDegrees1;

	}

	/**
	 * Moves both gauges to new readings: speed maps to one degree per unit and rpm to 18 degrees
	 * per 1000. Each target adds the 1-degree toDegrees offset and is truncated to an int.
	 */
	private void ShunXuanZhuanSD(float speed, float zspeed) {
		// Example: speed 40.7 gives (int) 41.7 = 41 degrees.
		speedDegrees = (int) (toDegrees + speed);
		if (speedDegrees > speedAngle) {
			rotateAnimation = new RotateAnimation(speedAngle, speedDegrees,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, pivotValue);
		} else {

			// Turning back, for example from speedAngle 61 to target 41: temp is 20 and the needle
			// rotates from 61 to 41, so both branches end at speedDegrees.
			int temp = (int) (speedAngle - speedDegrees);
			rotateAnimation = new RotateAnimation(speedAngle, speedAngle - temp,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, pivotValue);
		}
		// Stored so the next call animates from here.
		speedAngle = speedDegrees;
		rotateAnimation.setDuration(1000);
		iv_speed.setAnimation(rotateAnimation);
		rotateAnimation.startNow();
		rotateAnimation.setFillAfter(true);

		// 转速表每千转对应18度
		rpmDegrees = (int) (toDegrees + zspeed / 1000 * 18);
		// Example: 2500 rpm gives (int) (1 + 2.5 * 18) = 46 degrees; the offset here is toDegrees,
		// not toDegrees1.
		if (rpmDegrees > rpmAngle) {
			rotateAnimation1 = new RotateAnimation(rpmAngle, rpmDegrees,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, pivotValue);
		} else {
			int temp = (int) (rpmAngle - rpmDegrees);
			rotateAnimation1 = new RotateAnimation(rpmAngle, rpmAngle - temp,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, pivotValue);
		}
		rpmAngle = rpmDegrees;
		// The rpm dial moves over 2 s and the speed needle over 1 s.
		rotateAnimation1.setDuration(2000);
		iv_zhuansu.setAnimation(rotateAnimation1);
		rotateAnimation1.startNow();
		rotateAnimation1.setFillAfter(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further minute refreshes; a TimerTask already running when cancelled still
		// finishes and can post 23 afterwards.
		if (myTimerTask != null) {
			myTimerTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_zlxf:
			// Each tap starts its own command thread, which reports through messages 3 and 4.
			setCommandThread = new SetYibiaoCommandThread();
			setCommandThread.start();
			break;
		}
	}

	/**
	 * Worker threads write reason just before posting 2 or 4, and the handler reads it for the
	 * toast.
	 */
	private ProgressDialog progressDialog;
	private String reason;
	public String objectName = "";
	public String objectId = "";

	/**
	 * Created on the main thread together with the activity, so every case runs there and may
	 * touch views. Workers set the shared fields first, then send the code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes 1 and 3 show a dialog that the back key can cancel but a touch outside cannot;
			// later codes dismiss whichever dialog progressDialog holds.
			case 1:
				progressDialog = ProgressDialog.show(ActualTimeCKActivity.this,
						"", "正在获取数据...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			// Failed first fetch: needle and dial go to the zero-reading position, text fields
			// show placeholders and the server's reason is toasted.
			case 2:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				ShunXuanZhuanSD(0, 0);
				tv_dpdy.setText("暂无记录");
				tv_youhao.setText("暂无记录");
				tv_zhuansuvalue.setText("0");
				tv_suduvalue.setText("0");
				tv_fdjsw.setText("暂无记录");
				tv_jqgwd.setText("暂无记录");
				tv_title.setText(objectName);
				Toast.makeText(ActualTimeCKActivity.this, reason,
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				progressDialog = ProgressDialog.show(ActualTimeCKActivity.this,
						"", "正在查询...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 4:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(ActualTimeCKActivity.this, reason,
						Toast.LENGTH_LONG).show();
				break;
			case 5:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Every branch passes the current speed and rpm, with a zero reading passed as 0.
				if (speed != 0 && zhuansu != 0) {
					ShunXuanZhuanSD(speed, zhuansu);
				} else if (speed == 0 && zhuansu != 0) {
					ShunXuanZhuanSD(0, zhuansu);
				} else if (speed != 0 && zhuansu == 0) {
					ShunXuanZhuanSD(speed, 0);
				} else {
					ShunXuanZhuanSD(0, 0);
				}

				tv_gxtime.setText(mRevTime);
				float fDpdy = 0;
				// Values are divided by 1000 and formatted with up to three decimals and grouping,
				// so voltage 12650 becomes 12.65 and mileage 1234567 becomes 1,234.567. All three
				// parses run before any format, so one non-numeric string among them leaves all
				// three unconverted, along with mileage, and travelMileage becomes 0.0.
				try {
					famatter = NumberFormat.getNumberInstance((Locale.CHINA));
					famatter.setMaximumFractionDigits(3);
					fDpdy = Float.parseFloat(dpdy);
					float fTravelMileage = Float.parseFloat(travelMileage);
					float fOiluse = Float.parseFloat(oiluse);
					dpdy = famatter.format(fDpdy / 1000.0f);
					travelMileage = famatter.format(fTravelMileage / 1000.0f);
					oiluse = famatter.format(fOiluse / 1000.0f);
					float qcmileage = Float.parseFloat(mileage);
					mileage = famatter.format(qcmileage / 1000.0f);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					travelMileage = "0.0";
				}
				// Fuel rate is converted in its own try, so a bad value above does not block it;
				// famatter is already assigned, because that happens before the first parse.
				try {
					float sSoiluse = Float.parseFloat(soiluse);
					sSoiluse = sSoiluse / 1000.0f;
					soiluse = famatter.format(sSoiluse);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// A voltage that failed to parse, or parsed as zero, shows as 0V; one parsed
				// before a later parse failed shows unscaled.
				if (fDpdy != 0) {
					tv_dpdy.setText(dpdy + "V");

				} else {
					tv_dpdy.setText("0V");

				}
				tv_youhao.setText(soiluse + "L/h");
				// Rpm is shown in thousands with up to three decimals, so 2500 shows as 2.5.
				tv_zhuansuvalue.setText(df.format(zhuansu / 1000.0f) + "");
				tv_suduvalue.setText(speed + "");
				tv_fdjsw.setText(mP05A + "℃");
				tv_jqgwd.setText(mileage + "Km");
				tv_title.setText(objectName);

				// isSSCK is only ever cleared in this code; when it is set, one toast confirms the
				// refresh.
				if (isSSCK) {
					Toast.makeText(ActualTimeCKActivity.this, "已更新到最新数据",
							Toast.LENGTH_SHORT).show();
					isSSCK = false;
				}
				// Only the first data message creates the timer: first refresh after 1 second,
				// then every 60 seconds. Code 23 never reschedules. A screen already left starts
				// none, as onDestroy has run.
				if (timer == null && !isFinishing()) {
					timer = new Timer();
					if (myTimerTask != null) {
						myTimerTask.cancel();
					}
					myTimerTask = new MyTimerTask();
					timer.schedule(myTimerTask, 1000, 1000 * 60);
				}
				break;
			// Timer refresh result: the same redraw as code 5, except that it never touches the
			// timer and its toast uses the application context.
			case 23:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (speed != 0 && zhuansu != 0) {
					ShunXuanZhuanSD(speed, zhuansu);
				} else if (speed == 0 && zhuansu != 0) {
					ShunXuanZhuanSD(0, zhuansu);
				} else if (speed != 0 && zhuansu == 0) {
					ShunXuanZhuanSD(speed, 0);
				} else {
					ShunXuanZhuanSD(0, 0);
				}

				tv_gxtime.setText(mRevTime);
				float fDpdy1 = 0;
				try {
					famatter = NumberFormat.getNumberInstance((Locale.CHINA));
					famatter.setMaximumFractionDigits(3);
					fDpdy1 = Float.parseFloat(dpdy);
					float fTravelMileage = Float.parseFloat(travelMileage);
					float fOiluse = Float.parseFloat(oiluse);
					dpdy = famatter.format(fDpdy1 / 1000.0f);
					travelMileage = famatter.format(fTravelMileage / 1000.0f);
					oiluse = famatter.format(fOiluse / 1000.0f);
					float qcmileage = Float.parseFloat(mileage);
					mileage = famatter.format(qcmileage / 1000.0f);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					travelMileage = "0.0";
				}
				try {
					float sSoiluse = Float.parseFloat(soiluse);
					sSoiluse = sSoiluse / 1000.0f;
					soiluse = famatter.format(sSoiluse);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (fDpdy1 != 0) {
					tv_dpdy.setText(dpdy + "V");

				} else {
					tv_dpdy.setText("0V");
				}
				tv_youhao.setText(soiluse + "L/h");
				tv_suduvalue.setText(speed + "");
				tv_zhuansuvalue.setText(df.format(zhuansu / 1000.0f) + "");
				tv_fdjsw.setText(mP05A + "℃");
				tv_jqgwd.setText(mileage + "Km");
				tv_title.setText(objectName);
				if (isSSCK) {
					Toast.makeText(getApplicationContext(), "已更新到最新数据",
							Toast.LENGTH_SHORT).show();
					isSSCK = false;
				}
				break;
			}
		}
	};
	private Timer timer;
	private MyTimerTask myTimerTask = null;

	private class SuDuThread extends Thread {

		@Override
		public void run() {
			init();
		}

	}

	private class ZhuSuThread extends Thread {

		@Override
		public void run() {
			init1();

		}

	}

	/**
	 * Performs the first fetch for the given id. It shows the dialog through code 1, then either
	 * posts 2 with the reason when Result is "0", or copies every reading into the activity fields
	 * and posts 5.
	 */
	private class GetOBDCarInfo extends Thread {
		String objectId;

		public GetOBDCarInfo(String objectId) {
			this.objectId = objectId;
		}

		@Override
		public void run() {
			// The looper is quit before Looper.loop(), so this thread ends after posting its
			// result.
			Looper.prepare();
			mHandler.sendEmptyMessage(1);
			Bundle bundle = ObjectList.updateOBDinfo(objectId);
			if (bundle.get("Result").equals("0")) {
				reason = bundle.getString("Reason");
				mHandler.sendEmptyMessage(2);
			} else {
				// If either value is not numeric, both speed and rpm fall back to 0.
				try {
					speed = Float.parseFloat(ObjectList.obDinfo.Speed);
					zhuansu = Float.parseFloat(ObjectList.obDinfo.P0CAB);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					zhuansu = 0f;
					speed = 0f;
				}
				// These strings are stored raw; scaling to display units happens in the handler.
				oiluse = ObjectList.obDinfo.TravelOil;
				soiluse = ObjectList.obDinfo.CurrentOil;
				mileage = ObjectList.obDinfo.Mileage;
				jinqiwendu = ObjectList.obDinfo.P0FA;
				dpdy = ObjectList.obDinfo.Voltage;
				travelMileage = ObjectList.obDinfo.TravelMileage;
				mP05A = ObjectList.obDinfo.P05A;
				mRevTime = ObjectList.obDinfo.RcvTime;
				mHandler.sendEmptyMessage(5);
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Runs on the Timer's own thread once a minute. When Result is "0" it only stores the reason
	 * and posts nothing, so the screen keeps the last reading. Otherwise it refreshes the fields
	 * and posts 23.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			Bundle bundle = ObjectList.updateOBDinfo(objectId);
			if (bundle.get("Result").equals("0")) {
				reason = bundle.getString("Reason");
			} else {
				try {
					// A null Speed keeps the previous speed, while a non-numeric Speed or rpm
					// resets both to 0.
					if (ObjectList.obDinfo.Speed != null) {
						speed = Float.parseFloat(ObjectList.obDinfo.Speed);
					}
					zhuansu = Float.parseFloat(ObjectList.obDinfo.P0CAB);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					zhuansu = 0f;
					speed = 0f;

				}
				oiluse = ObjectList.obDinfo.TravelOil;
				soiluse = ObjectList.obDinfo.CurrentOil;
				mileage = ObjectList.obDinfo.Mileage;
				mRevTime = ObjectList.obDinfo.RcvTime;
				jinqiwendu = ObjectList.obDinfo.P0FA;
				dpdy = ObjectList.obDinfo.Voltage;
				travelMileage = ObjectList.obDinfo.TravelMileage;
				mP05A = ObjectList.obDinfo.P05A;
				mHandler.sendEmptyMessage(23);
			}
		}
	}

	private boolean isSSCK = false;
	NumberFormat famatter;

	/**
	 * Sends the gauge command for objectId. Code 3 shows a query dialog, and every outcome posts
	 * 4, which dismisses it and toasts reason. Success appends a please-wait note, and a null
	 * bundle reports a failure text.
	 */
	private class SetYibiaoCommandThread extends Thread {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(3);
			Bundle bundle = ObjectList.XiaFaZlForYibiao(objectId);
			if (bundle != null) {
				if (bundle.getString("Result").equals("0")) {
					reason = bundle.getString("Reason");
					mHandler.sendEmptyMessage(4);
				} else {
					reason = bundle.getString("Reason") + ",正在获取数据,请稍候...";
					mHandler.sendEmptyMessage(4);
				}
			} else {
				reason = "设置失败";
				mHandler.sendEmptyMessage(4);
			}
		}
	}
}
