/*
 * Shows a vehicle fault-diagnosis screen for one object whose id comes from the launching intent.
 * Worker threads call ObjectList to fetch fault data or to send a clear-faults command. They
 * report back by posting message codes 0, 1 and 2 to mHandler, which runs on the main thread and
 * updates the views there. The workers and the handler share the reason field. The handler also
 * reads ObjectList.obDinfo, splitting its fault strings into table rows under two sections:
 * current faults and resolved faults.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectList;

public class OBDCheckActivity extends Activity implements OnClickListener {
	private TextView tv_title, tv_wjgzma, tv_yjgzma, tv_wjgzms, tv_yjgzms,
			tv_miaoshu, tv, tv_lsgztitile, tv_wjgztitile;
	private ImageView iv_return, iv_refresh;
	private Button btn_cansel;
	/**
	 * reason is written on a worker thread just before message 1 is sent, and mHandler reads it
	 * when showing the toast. ObjectId stays null if the intent carried no extras.
	 */
	private String reason, ObjectId;
	/**
	 * view, sview, tv, tv_miaoshu and ll_gzitems are scratch references: the handler points them
	 * at fresh widgets for each table row it builds.
	 */
	private View view, sview, view1, view2, ll_view1, ll_view2;
	private LinearLayout ll_gzitems, ll_wjjgz, ll_lsgz, ll_ltitile, ll_wtitile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obdcheck_activity);
		// Must run before the listeners are set and the first fetch starts, since it assigns the
		// button fields and ObjectId.
		findViewID();
		btn_cansel.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);
		iv_return.setOnClickListener(this);
		// Starts the first load on entry; the refresh icon repeats the same request.
		GetOBDCarInfo getOBDCarInfo = new GetOBDCarInfo(ObjectId, 0, 0);
		getOBDCarInfo.start();
	}

	private void findViewID() {
		btn_cansel = (Button) findViewById(R.id.btn_cansel);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_yjgzma = (TextView) findViewById(R.id.tv_yjgzma);
		tv_wjgzma = (TextView) findViewById(R.id.tv_wjgzma);
		tv_yjgzms = (TextView) findViewById(R.id.tv_yjgzms);
		tv_wjgzms = (TextView) findViewById(R.id.tv_wjgzms);
		tv_title.setText("故障诊断");
		view2 = findViewById(R.id.view2);
		view1 = findViewById(R.id.view1);
		ll_view1 = findViewById(R.id.ll_view1);
		ll_view2 = findViewById(R.id.ll_view2);
		tv_wjgztitile = (TextView) findViewById(R.id.tv_wjgztitile);
		tv_lsgztitile = (TextView) findViewById(R.id.tv_lsgztitile);
		ll_wjjgz = (LinearLayout) findViewById(R.id.ll_wjjgz);
		ll_lsgz = (LinearLayout) findViewById(R.id.ll_lsgz);
		ll_ltitile = (LinearLayout) findViewById(R.id.ll_ltitile);
		ll_wtitile = (LinearLayout) findViewById(R.id.ll_wtitile);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			ObjectId = bundle.getString("ObjectId");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.iv_refresh:
			GetOBDCarInfo getOBDCarInfo = new GetOBDCarInfo(ObjectId, 0, 0);
			getOBDCarInfo.start();
			break;

		case R.id.btn_cansel:
			// The clear command only posts a request and shows its outcome; it does not reload the
			// tables.
			CanselGZ canselGZ = new CanselGZ();
			canselGZ.start();
			break;
		}
	}

	/**
	 * Created in a field initializer on the main thread, so it is bound to the main looper and can
	 * touch views for background threads. progressDialog persists across messages so that message
	 * 0's dialog can be dismissed by message 1 or 2.
	 */
	private Handler mHandler = new Handler() {
		ProgressDialog progressDialog = null;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(OBDCheckActivity.this, "",
						"正在检测故障...", false, true);
				break;

			// Failure or command result: show reason and hide both row containers and their
			// separator views.
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), reason,
						Toast.LENGTH_SHORT).show();
				ll_view1.setVisibility(View.GONE);
				ll_view2.setVisibility(View.GONE);
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.GONE);
				break;
			case 2:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				ll_view1.setVisibility(View.VISIBLE);
				ll_view2.setVisibility(View.VISIBLE);
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);
				// Detaching every child first drops rows from an earlier load. The fixed header
				// views can then be added back without already having a parent, which addView does
				// not allow.
				ll_wjjgz.removeAllViews();
				ll_lsgz.removeAllViews();
				ll_wjjgz.addView(tv_wjgztitile);
				ll_wjjgz.addView(view1);
				ll_wjjgz.addView(ll_wtitile);
				ll_wjjgz.addView(ll_view1);

				ll_lsgz.addView(tv_lsgztitile);
				ll_lsgz.addView(view2);
				ll_lsgz.addView(ll_ltitile);
				ll_lsgz.addView(ll_view2);
				// An empty string means no current faults; the section keeps its title but hides
				// the column headers and rows.
				if (ObjectList.obDinfo.NoHandleBD.equals("")) {
					tv_wjgztitile.setText("当前无故障");
					tv_wjgzma.setVisibility(View.GONE);
					tv_wjgzms.setVisibility(View.GONE);
					ll_view1.setVisibility(View.GONE);
					view1.setVisibility(View.GONE);
				} else {
					tv_wjgzma.setVisibility(View.VISIBLE);
					tv_wjgzms.setVisibility(View.VISIBLE);
					// Entries are comma-separated. For example, "P0101 a,P0300 b" yields two rows,
					// each with a code cell, a 2px vertical bar and a description cell.
					String[] handled = ObjectList.obDinfo.NoHandleBD.split(",");
					if (handled != null) {
						if (handled.length > 0) {
							for (int i = 0; i < handled.length; i++) {
								ll_gzitems = new LinearLayout(
										OBDCheckActivity.this);
								ll_gzitems.setLayoutParams(new LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT));
								sview = new View(OBDCheckActivity.this);
								sview.setLayoutParams(new LayoutParams(2,
										LayoutParams.MATCH_PARENT));
								sview.setBackgroundColor(Color.GRAY);
								view = new View(OBDCheckActivity.this);
								view.setLayoutParams(new LayoutParams(
										LayoutParams.MATCH_PARENT, 2));
								view.setBackgroundColor(Color.GRAY);
								tv = new TextView(OBDCheckActivity.this);
								tv.setLayoutParams(new LayoutParams(120,
										LayoutParams.MATCH_PARENT));
								tv.setPadding(10, 5, 10, 5);
								tv.setTextColor(Color.BLACK);
								// Only the first two space-separated tokens are used. For example,
								// "P0101 air flow" shows "P0101" and "air".
								String[] itmes = handled[i].split(" ");
								if (itmes.length > 0) {
									tv.setText(itmes[0]);
								}
								tv_miaoshu = new TextView(OBDCheckActivity.this);
								tv_miaoshu.setLayoutParams(new LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT));
								tv_miaoshu.setPadding(10, 5, 10, 5);
								tv_miaoshu.setTextColor(Color.BLACK);
								if (itmes.length > 1) {
									tv_miaoshu.setText(itmes[1]);
								}

								ll_gzitems.addView(tv);
								ll_gzitems.addView(sview);
								ll_gzitems.addView(tv_miaoshu);
								ll_wjjgz.addView(ll_gzitems);
								// Dividers go only between rows, so three entries produce two
								// divider lines.
								if (i != handled.length - 1) {
									ll_wjjgz.addView(view);
								}
							}
						} else {
							tv_wjgztitile.setText("当前无故障");
						}
					} else {
						tv_wjgztitile.setText("当前无故障");
					}

				}

				// Same row building for resolved faults, into ll_lsgz. The only difference is a
				// wider code column (150 instead of 120).
				if (!ObjectList.obDinfo.HandledBD.equals("")) {
					tv_yjgzma.setVisibility(View.VISIBLE);
					tv_yjgzms.setVisibility(View.VISIBLE);
					String[] handled = ObjectList.obDinfo.HandledBD.split(",");
					if (handled != null) {
						if (handled.length > 0) {
							for (int i = 0; i < handled.length; i++) {
								ll_gzitems = new LinearLayout(
										OBDCheckActivity.this);
								ll_gzitems.setLayoutParams(new LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT));
								sview = new View(OBDCheckActivity.this);
								sview.setLayoutParams(new LayoutParams(2,
										LayoutParams.MATCH_PARENT));
								sview.setBackgroundColor(Color.GRAY);
								view = new View(OBDCheckActivity.this);
								view.setLayoutParams(new LayoutParams(
										LayoutParams.MATCH_PARENT, 2));
								view.setBackgroundColor(Color.GRAY);
								tv = new TextView(OBDCheckActivity.this);
								tv.setLayoutParams(new LayoutParams(150,
										LayoutParams.MATCH_PARENT));
								tv.setPadding(10, 5, 10, 5);
								tv.setTextColor(Color.BLACK);
								String[] itmes = handled[i].split(" ");
								if (itmes.length > 0) {
									tv.setText(itmes[0]);
								}
								tv_miaoshu = new TextView(OBDCheckActivity.this);
								tv_miaoshu.setLayoutParams(new LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT));
								tv_miaoshu.setPadding(10, 5, 10, 5);
								tv_miaoshu.setTextColor(Color.BLACK);
								if (itmes.length > 1) {
									tv_miaoshu.setText(itmes[1]);
								}

								ll_gzitems.addView(tv);
								ll_gzitems.addView(sview);
								ll_gzitems.addView(tv_miaoshu);
								ll_lsgz.addView(ll_gzitems);
								if (i != handled.length - 1) {
									ll_lsgz.addView(view);
								}
							}
						} else {
							tv_lsgztitile.setText("无解决故障");
						}
					} else {
						tv_lsgztitile.setText("无解决故障");
					}

				} else {
					tv_lsgztitile.setText("无解决故障");
					tv_yjgzma.setVisibility(View.GONE);
					tv_yjgzms.setVisibility(View.GONE);
					view2.setVisibility(View.GONE);
					ll_view2.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * Fetches diagnosis data off the main thread. index and strFlag are passed to ObjectList
	 * unchanged; both callers here use 0.
	 */
	private class GetOBDCarInfo extends Thread {
		String objectId;
		int index, strFlag;

		public GetOBDCarInfo(String objectId, int index, int strFlag) {
			this.objectId = objectId;
			this.index = index;
			this.strFlag = strFlag;
		}

		@Override
		public void run() {
			Looper.prepare();
			// Message 0 raises the progress dialog before the blocking call.
			mHandler.sendEmptyMessage(0);
			Bundle bundle = ObjectList
					.XiaFaZlOBDinfo(objectId, index, strFlag);
			// A Result of "0" is treated as failure, with its Reason shown. Any other value leads
			// to message 2, which renders from ObjectList.obDinfo. A bundle without Result would
			// throw here.
			if (bundle.get("Result").equals("0")) {
				reason = bundle.getString("Reason");
				mHandler.sendEmptyMessage(1);
			} else {
				mHandler.sendEmptyMessage(2);
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Sends the clear-faults request for the current ObjectId on a background thread.
	 */
	private class CanselGZ extends Thread {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
			// Same convention as the fetch: "0" means the command was not delivered. Both outcomes
			// end with message 1, which toasts the text and hides the result sections until the
			// user refreshes.
			if (ObjectList.CanselGZByPost(ObjectId).get("Result").equals("0")) {
				reason = "解除故障指令下发失败。";
			} else {
				reason = "解除故障指令下发成功，请稍后再重新刷新数据。";
			}
			mHandler.sendEmptyMessage(1);
		}
	}
}
