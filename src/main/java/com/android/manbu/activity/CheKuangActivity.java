/*
 * Shows driving statistics for the vehicle in HomeActivity.mObjectData on three swipeable pages
 * for a day, a week and a month, and lets the user step back and forward through periods. Page
 * selection, the arrows, the date picker and updateInfo each start a GetTongJiInfo thread. That
 * thread asks ObjectList.GetTongJiinfo for totals between a start and an end timestamp and tags
 * the result with the page that was showing. It reports through the static mHandler, which toggles
 * the progress bar, toasts a failure reason, or writes the formatted figures and the period label
 * into the matching page. The state is static (the current page, the views, the browse offsets
 * dqr, dqzindex and dqyindex, and the date fields refreshed by shuaxinTime) so the handler, the
 * thread and updateInfo can reach it without an activity instance.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectList;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * 车况
 */
public class CheKuangActivity extends Activity implements View.OnClickListener {
	private LinearLayout ll_ssck, ll_xsjl, ll_yhtj;
	private ImageView btn_left, btn_right;
	private ImageView ib_liebiao;
	private Button btn_today, btn_bweek, btn_bmonth;
	public static TextView tv_title;
	// 当天车况
	private static TextView tv_totalmelige, tv_xcpjyh, tv_xcpjsd, tv_totaloil,
			tv_timekd, tv_cxxssc, tv_totalxcnum;
	// 本周车况
	private static TextView tv_wtotalmelige, tv_wxcpjyh, tv_wxcpjsd,
			tv_wtotaloil, tv_wcxxssc, tv_wtotalxcnum;
	// 本月车况
	private static TextView tv_mtotalmelige, tv_mxcpjyh, tv_mxcpjsd,
			tv_mtotaloil, tv_mcxxssc, tv_mtotalxcnum;

	private ViewPager ck_vPager;
	public static int currIndex = 0;// 当前页卡编号
	private List<View> views;// 页卡视图数组
	private LayoutInflater layoutInflater;// 视图容器
	private boolean isContinue = true;
	private static ProgressBar pb_loading;
	public static Context context;
	Intent intent;
	private int offset = 0;// 偏移量
	private int bmpW;// 头标宽度
	/**
	 * Set in onCreate when a vehicle is known; it makes the first day-page result show even if the
	 * user has swiped away, and the handler then clears it.
	 */
	private static boolean isFirst = false;
	public static boolean isHasCheKuangLoad = false;
	/**
	 * Failure text written by the worker thread before it sends message 1, and read by the
	 * handler.
	 */
	private static String reason;
	/**
	 * The latest request started; each thread compares itself to this before it updates dqr.
	 */
	public static GetTongJiInfo getTongJiInfo;
	/**
	 * Today as yyyy-MM-dd, refreshed by shuaxinTime and used as the end date of current-period
	 * requests.
	 */
	public static String thisday;
	/**
	 * sfmtime is the HH:mm:ss of the last shuaxinTime call and becomes the end time of requests
	 * built with isNow.
	 */
	private static String sfmtime, nyrStime, nyrEtime;
	private static SimpleDateFormat df, nyrdf, sfmdf;
	/**
	 * Calendar parts of the last shuaxinTime call, with month from 1 to 12; the arrows and the
	 * date picker compare against them to refuse future dates.
	 */
	private static int year, month, day;
	private Date date;
	private Dialog mdialog;
	/**
	 * Set in onCreate to at most one fraction digit, so "12.34" shows as 12.3.
	 */
	public static NumberFormat nf;
	/**
	 * Runs on the main thread: what 0 shows the spinner, 1 hides it and toasts reason, and 2 hides
	 * it and fills in one page from the message data, with arg1 holding the page (0 day, 1 week, 2
	 * month) the request was made for.
	 */
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pb_loading.setVisibility(View.VISIBLE);
				break;
			case 1:
				pb_loading.setVisibility(View.GONE);
				Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				pb_loading.setVisibility(View.GONE);
				// Drops results for a page the user has left, for example a week result (arg1 1)
				// arriving while currIndex is 2; the first day result after onCreate is the one
				// exception.
				if (!(isFirst && msg.arg1 == 0) && msg.arg1 != currIndex)
					break;
				Bundle bundle = msg.getData();
				// The period label is set before the figures, from the stime and etime carried in
				// the bundle.
				setTime(bundle);
				// Each value stays empty unless its own string parses; a NumberFormatException
				// leaves that value and the ones after it empty, while the earlier ones keep their
				// formatted text.
				String _trmelige = "", _totalaoil = "", _avgspeed = "", _trvaltime = "", _avgoil = "", _totalmeli = "";

				// TrvalMileage stands for the whole set: if it is absent, the figures on every
				// page stay as they were.
				if ((bundle.getString("TrvalMileage") != null)) {
					try {
						_trmelige = nf.format(Double.parseDouble(bundle
								.getString("TrvalMileage")));
						_totalaoil = nf.format(Double.parseDouble(bundle
								.getString("TotalOil")));
						_avgspeed = nf.format(Double.parseDouble(bundle
								.getString("AvgSpeed")));
						_trvaltime = nf.format(Double.parseDouble(bundle
								.getString("TrvalTime")));
						_avgoil = nf.format(Double.parseDouble(bundle
								.getString("AvgOil")));
						_totalmeli = nf.format(Double.parseDouble(bundle
								.getString("TotalMileage")));

					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// The first day result after onCreate always goes to the today views, whatever
					// page is showing, and the flag is then cleared.
					if (isFirst && msg.arg1 == 0) {
						tv_totalmelige.setText(_trmelige);
						tv_xcpjyh.setText(_avgoil);
						tv_xcpjsd.setText(_avgspeed);
						tv_totaloil.setText(_totalaoil);
						tv_cxxssc.setText(_trvaltime);
						tv_totalxcnum.setText(_totalmeli);
						isFirst = false;
					} else {
						// Otherwise the figures go to the views of the page showing now, which the
						// guard above has matched to arg1.
						if (currIndex == 0) {
							tv_totalmelige.setText(_trmelige);
							tv_xcpjyh.setText(_avgoil);
							tv_xcpjsd.setText(_avgspeed);
							tv_totaloil.setText(_totalaoil);
							tv_cxxssc.setText(_trvaltime);
							tv_totalxcnum.setText(_totalmeli);
						} else if (currIndex == 1) {
							tv_wtotalmelige.setText(_trmelige);
							tv_wxcpjyh.setText(_avgoil);
							tv_wxcpjsd.setText(_avgspeed);
							tv_wtotaloil.setText(_totalaoil);
							tv_wcxxssc.setText(_trvaltime);
							tv_wtotalxcnum.setText(_totalmeli);
						}
						if (currIndex == 2) {
							tv_mtotalmelige.setText(_trmelige);
							tv_mxcpjyh.setText(_avgoil);
							tv_mxcpjsd.setText(_avgspeed);
							tv_mtotaloil.setText(_totalaoil);
							tv_mcxxssc.setText(_trvaltime);
							tv_mtotalxcnum.setText(_totalmeli);
						}
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept so the static handler can raise toasts.
		context = CheKuangActivity.this;
		isHasCheKuangLoad = true;
		// nf must exist before any result reaches the handler, so it is set before the first
		// request below.
		nf = NumberFormat.getNumberInstance(Locale.CHINA);
		nf.setMaximumFractionDigits(1);
		setContentView(R.layout.chekuang_activity);
		findViewID();
		setEvents();
		// init must run before the requests below, because shuaxinTime formats with the df created
		// there.
		init();
		// currIndex is static and may still hold the page of an earlier instance, while the pager
		// starts on the day page.
		currIndex = 0;
		if (HomeActivity.mObjectData != null) {
			// The first request asks for today, from midnight to the current time.
			isFirst = true;
			tv_title.setText(HomeActivity.mObjectData.mObjectName);
			shuaxinTime();
			getTongJiInfo = new GetTongJiInfo(HomeActivity.mObjectData.mObjectID,
					thisday, thisday, true);
			getTongJiInfo.start();
		} else {
			isFirst = false;
			tv_title.setText("车辆未知");
			Toast.makeText(this, "未能获取车辆信息", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The browse offsets are static, so they are cleared here; a new instance then starts on
		// the current periods.
		dqr = "";
		dqzindex = 0;
		dqyindex = 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void findViewID() {
		tv_timekd = (TextView) findViewById(R.id.tv_timekd);
		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_right = (ImageView) findViewById(R.id.btn_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		ib_liebiao = (ImageView) findViewById(R.id.ib_liebiao);
		btn_today = (Button) findViewById(R.id.btn_today);
		btn_bweek = (Button) findViewById(R.id.btn_bweek);
		btn_bmonth = (Button) findViewById(R.id.btn_bmonth);
		ll_ssck = (LinearLayout) findViewById(R.id.ll_ssck);
		ll_xsjl = (LinearLayout) findViewById(R.id.ll_xsjl);
		ll_yhtj = (LinearLayout) findViewById(R.id.ll_yhtj);

		ck_vPager = (ViewPager) findViewById(R.id.ck_vPager);
		views = new ArrayList<View>();
		layoutInflater = getLayoutInflater();
		// Only three page views exist, and the adapter reuses them for every position modulo 3.
		View btoday_ck = layoutInflater.inflate(R.layout.btoday_xingcheng,
				null);
		View bweek_ck = layoutInflater.inflate(R.layout.benweek_xingcheng, null);
		View bmonth_ck = layoutInflater.inflate(R.layout.bmonth_xingcheng, null);
		views.add(btoday_ck);
		views.add(bweek_ck);
		views.add(bmonth_ck);
		ck_vPager.setAdapter(new MyPagerAdapter(views));
		// 300 is divisible by 3, so the pager opens on the day page with many positions to its
		// left for swiping back. The listener is attached after this call, so the jump starts no
		// request; onCreate makes the first one.
		ck_vPager.setCurrentItem(300);
		ck_vPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Returns false, so the pager still handles the gesture; the listener only records whether
		// a touch is in progress.
		ck_vPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
				default:
					isContinue = true;
					break;
				}
				return false;
			}
		});
		// 当天
		tv_totalmelige = (TextView) btoday_ck
				.findViewById(R.id.tv_totalmelige);
		tv_xcpjyh = (TextView) btoday_ck.findViewById(R.id.tv_xcpjyh);
		tv_xcpjsd = (TextView) btoday_ck.findViewById(R.id.tv_xcpjsd);
		tv_totaloil = (TextView) btoday_ck.findViewById(R.id.tv_totaloil);
		tv_cxxssc = (TextView) btoday_ck.findViewById(R.id.tv_xcxssc);
		tv_totalxcnum = (TextView) btoday_ck.findViewById(R.id.tv_totalxcnum);

		// 周
		tv_wtotalmelige = (TextView) bweek_ck.findViewById(R.id.tv_wtotalmelige);
		tv_wxcpjyh = (TextView) bweek_ck.findViewById(R.id.tv_wxcpjyh);
		tv_wxcpjsd = (TextView) bweek_ck.findViewById(R.id.tv_wxcpjsd);
		tv_wtotaloil = (TextView) bweek_ck.findViewById(R.id.tv_wtotaloil);
		tv_wcxxssc = (TextView) bweek_ck.findViewById(R.id.tv_wxcxssc);
		tv_wtotalxcnum = (TextView) bweek_ck.findViewById(R.id.tv_wtotalxcnum);

		// 月
		tv_mtotalmelige = (TextView) bmonth_ck
				.findViewById(R.id.tv_mtotalmelige);
		tv_mxcpjyh = (TextView) bmonth_ck.findViewById(R.id.tv_mxcpjyh);
		tv_mxcpjsd = (TextView) bmonth_ck.findViewById(R.id.tv_mxcpjsd);
		tv_mtotaloil = (TextView) bmonth_ck.findViewById(R.id.tv_mtotaloil);
		tv_mcxxssc = (TextView) bmonth_ck.findViewById(R.id.tv_mxcxssc);
		tv_mtotalxcnum = (TextView) bmonth_ck.findViewById(R.id.tv_mtotalxcnum);

	}

	private void setEvents() {
		ib_liebiao.setOnClickListener(this);
		btn_today.setOnClickListener(this);
		btn_bweek.setOnClickListener(this);
		btn_bmonth.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		ll_ssck.setOnClickListener(this);
		ll_xsjl.setOnClickListener(this);
		ll_yhtj.setOnClickListener(this);
		tv_timekd.setOnClickListener(this);
	}

	/**
	 * Creates the shared formatters and sets the day page's date to today.
	 */
	private void init() {
		intent = new Intent();
		df = new SimpleDateFormat("yyyy-MM-dd");
		nyrdf = new SimpleDateFormat("yyyy年MM月dd日");
		sfmdf = new SimpleDateFormat("HH:mm:ss");
		shuaxinTime();
		dqr = thisday;

	}

	/**
	 * Uses a single Date so that thisday, sfmtime, year, month and day all describe the same
	 * instant. Date.getYear counts from 1900 and getMonth from 0, hence the additions.
	 */
	private void shuaxinTime() {
		date = new Date();
		thisday = df.format(date);
		sfmtime = sfmdf.format(date);
		nyrStime = nyrdf.format(date);
		year = date.getYear() + 1900;
		month = date.getMonth() + 1;
		day = date.getDate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ib_liebiao:
			Intent syintent = new Intent(this, ShouYe.class);
			// Request code 2 is matched in onActivityResult.
			startActivityForResult(syintent, 2);
			break;
		case R.id.btn_today:
			// Jumps to position 0 of the endless pager; onPageSelected then fetches that page's
			// current period.
			ck_vPager.setCurrentItem(0);
			break;
		case R.id.btn_bweek:
			ck_vPager.setCurrentItem(1);
			break;
		case R.id.btn_bmonth:
			ck_vPager.setCurrentItem(2);
			break;
		case R.id.tv_timekd:
			// The date picker only applies to the day page.
			if (currIndex % 3 == 0)
				showRQDialog();
			break;
		case R.id.btn_left:
			if (HomeActivity.mObjectData == null) {
				Toast.makeText(this, "未能获取到车辆信息", Toast.LENGTH_SHORT).show();
				break;
			}
			// Day page: steps dqr one day back and fetches that whole day, ending at 23:59:59.
			if (currIndex % 3 == 0) {
				shuaxinTime();
				String lefttime = getNearTime(dqr, 1, 0);
				dqr = lefttime;

				getTongJiInfo = new GetTongJiInfo(
						HomeActivity.mObjectData.mObjectID, lefttime, lefttime,
						false);
				getTongJiInfo.start();
			} else if (currIndex % 3 == 1) {

				Calendar now = Calendar.getInstance();
				// Week page: dqzindex counts days back from this week's Sunday, so each press adds
				// 7; for example 14 fetches the Sunday-to-Saturday week two weeks ago.
				dqzindex += 7;
				Date[] date = getWeekStartAndEndDate(now, dqzindex);
				getTongJiInfo = new GetTongJiInfo(
						HomeActivity.mObjectData.mObjectID, df.format(date[0]),
						df.format(date[1]), false);
				getTongJiInfo.start();
			} else {
				// Month page: dqyindex counts months back, and getLastDay gives the first and last
				// day of that month.
				dqyindex += 1;
				String[] date = getLastDay(dqyindex);
				getTongJiInfo = new GetTongJiInfo(
						HomeActivity.mObjectData.mObjectID, date[0],
						date[1], false);
				getTongJiInfo.start();
			}

			break;
		case R.id.btn_right:
			if (HomeActivity.mObjectData == null) {
				Toast.makeText(this, "未能获取到车辆信息", Toast.LENGTH_SHORT).show();
				break;
			}
			if (currIndex % 3 == 0) {
				// Builds today's parts with zero padding so they can be compared with dqr, which
				// is kept as yyyy-MM-dd.
				String righttime = getNearTime(dqr, 1, 1);
				String[] time = dqr.split("-");
				if (time.length > 2) {
					String _month, _day;
					if (month < 10)
						_month = "0" + month;
					else
						_month = month + "";
					if (day < 10)
						_day = "0" + day;
					else
						_day = day + "";
					// When dqr already equals today, a step forward would pass the current date,
					// so only a toast is shown.
					if (time[0].equals(year + "") && time[1].equals(_month)
							&& time[2].equals(_day))
						Toast.makeText(this, "您选择的日期不能大于当前日期",
								Toast.LENGTH_SHORT).show();
					else {
						shuaxinTime();
						dqr = righttime;
						// Reaching today switches to isNow, so the range ends at the current time
						// rather than at 23:59:59.
						if (righttime.equals(thisday)) {
							getTongJiInfo = new GetTongJiInfo(
									HomeActivity.mObjectData.mObjectID,
									righttime, righttime, true);
							getTongJiInfo.start();
						} else {
							getTongJiInfo = new GetTongJiInfo(
									HomeActivity.mObjectData.mObjectID,
									righttime, righttime, false);
							getTongJiInfo.start();
						}
					}

				} else {
					// When dqr does not split into three parts, the future-date check is skipped
					// and the step is taken directly.
					shuaxinTime();
					dqr = righttime;
					if (righttime.equals(thisday)) {
						getTongJiInfo = new GetTongJiInfo(
								HomeActivity.mObjectData.mObjectID, righttime,
								righttime, true);
						getTongJiInfo.start();
					} else {
						getTongJiInfo = new GetTongJiInfo(
								HomeActivity.mObjectData.mObjectID, righttime,
								righttime, false);
						getTongJiInfo.start();
					}

				}
			} else if (currIndex % 3 == 1) {
				// A dqzindex below 7 means the current week is already showing.
				if (dqzindex < 7) {
					Toast.makeText(this, "您选择的日期不能大于当前日期",
							Toast.LENGTH_SHORT).show();
				} else if (dqzindex == 7) {
					shuaxinTime();
					dqzindex -= 7;
					getTongJiInfo = new GetTongJiInfo(
							HomeActivity.mObjectData.mObjectID, getWeekOne(),
							thisday, true);
					getTongJiInfo.start();
				} else {
					Calendar now = Calendar.getInstance();
					dqzindex -= 7;
					Date[] date = getWeekStartAndEndDate(now, dqzindex);
					getTongJiInfo = new GetTongJiInfo(
							HomeActivity.mObjectData.mObjectID,
							df.format(date[0]), df.format(date[1]), false);
					getTongJiInfo.start();
				}
			} else {
				// Months use the same scheme: 0 is the current month, and 1 steps back to it, from
				// the first of the month up to now.
				if (dqyindex < 1)
					Toast.makeText(this, "您选择的日期不能大于当前日期",
							Toast.LENGTH_SHORT).show();
				else if (dqyindex == 1) {
					dqyindex = 0;
					shuaxinTime();

					// The start date is not zero-padded, so month 3 gives year-3-1.
					getTongJiInfo = new GetTongJiInfo(
							HomeActivity.mObjectData.mObjectID, year + "-"
									+ month + "-" + 1, thisday, true);
					getTongJiInfo.start();
				} else {

					dqyindex -= 1;
					String[] date = getLastDay(dqyindex);

					getTongJiInfo = new GetTongJiInfo(
							HomeActivity.mObjectData.mObjectID, date[0],
							date[1], false);
					getTongJiInfo.start();
				}
			}

			break;
		case R.id.ll_ssck:
			// Both entries open MyLoveCarActivity and differ only in the ShowInMap extra.
			intent.setClass(CheKuangActivity.this, MyLoveCarActivity.class);
			intent.putExtra("ShowInMap", false);
			startActivity(intent);
			break;
		case R.id.ll_xsjl:
			intent.setClass(CheKuangActivity.this, MyLoveCarActivity.class);
			intent.putExtra("ShowInMap", true);
			startActivity(intent);
			break;
		case R.id.ll_yhtj:
			// The statistics screen needs the vehicle's name and id, so it opens only when they
			// are known.
			if (HomeActivity.mObjectData != null) {
				intent.setClass(CheKuangActivity.this,
						OBDTongjiYDBBActivity.class);
				intent.putExtra("ObjectName", HomeActivity.mObjectData.mObjectName);
				intent.putExtra("ObjectId", HomeActivity.mObjectData.mObjectID);
				startActivity(intent);
			} else {
				Toast.makeText(this, "未能获取到车辆信息", Toast.LENGTH_LONG).show();
			}
			break;
		}

	}

	private void showRQDialog() {
		// Uses the managed dialog API: onCreateDialog builds dialog 0 on the first call and later
		// calls reuse it, keeping the initial date of that first build.
		showDialog(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		mdialog = null;
		switch (id) {
		case 0:
			// The picker opens on the device's current date.
			final Calendar c = Calendar.getInstance();
			mdialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int _year,
								int monthOfYear, int dayOfMonth) {
							String _month, _day;
							// monthOfYear is 0-based, so 1 is added before padding and comparing.
							if (monthOfYear + 1 > 9)
								_month = (monthOfYear + 1) + "";
							else
								_month = "0" + (monthOfYear + 1);
							if (dayOfMonth > 9)
								_day = dayOfMonth + "";
							else
								_day = "0" + dayOfMonth;
							// Rejects any date after the year, month and day of the last
							// shuaxinTime call, checking the year, then the month, then the day.
							if (_year > year) {
								Toast.makeText(CheKuangActivity.this,
										"您选择的日期不能大于当前日期",
										Toast.LENGTH_SHORT).show();
							} else {
								if (_year == year) {
									if (monthOfYear + 1 > month) {
										Toast.makeText(CheKuangActivity.this,
												"您选择的日期不能大于当前日期",
												Toast.LENGTH_SHORT).show();
										return;
									} else if (monthOfYear + 1 == month) {
										if (dayOfMonth > day) {
											Toast.makeText(
													CheKuangActivity.this,
													"您选择的日期不能大于当前日期",
													Toast.LENGTH_SHORT).show();
											return;
										}
									}
								}
								String _time = _year + "-" + _month + "-" + _day;
								if (HomeActivity.mObjectData == null) {
									Toast.makeText(CheKuangActivity.this,
											"未能获取到车辆信息",
											Toast.LENGTH_SHORT).show();
									return;
								}
								// The picked day becomes the day page's position, so the arrows
								// continue from it; the whole day is fetched.
								dqr = _time;
								getTongJiInfo = new GetTongJiInfo(
										HomeActivity.mObjectData.mObjectID,
										_time, _time, false);
								getTongJiInfo.start();
							}
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;

		}

		return mdialog;
	}

	/**
	 * Highlights the tab for the given page with size 18 and black text, and dims the other two to
	 * size 14 in translucent grey; an index outside 0 to 2 changes nothing.
	 */
	private void changTextColor(int index) {

		switch (index) {
		case 0:
			btn_today.setTextSize(18);
			btn_today.setTextColor(Color.BLACK);

			btn_bweek.setTextColor(Color.argb(103, 103, 103, 103));
			btn_bweek.setTextSize(14);

			btn_bmonth.setTextColor(Color.argb(103, 103, 103, 103));
			btn_bmonth.setTextSize(14);
			break;
		case 1:
			btn_bweek.setTextSize(18);
			btn_bweek.setTextColor(Color.BLACK);

			btn_today.setTextColor(Color.argb(103, 103, 103, 103));
			btn_today.setTextSize(14);

			btn_bmonth.setTextColor(Color.argb(103, 103, 103, 103));
			btn_bmonth.setTextSize(14);
			break;
		case 2:
			btn_bmonth.setTextSize(18);
			btn_bmonth.setTextColor(Color.BLACK);

			btn_bweek.setTextColor(Color.argb(103, 103, 103, 103));
			btn_bweek.setTextSize(14);

			btn_today.setTextColor(Color.argb(103, 103, 103, 103));
			btn_today.setTextSize(14);
			break;

		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		int one = offset * 2 + bmpW;
		int two = one * 2;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// The endless adapter maps any position to a page by modulo 3, so position 301 is the
			// week page.
			int i = arg0 % 3;
			Animation animation = new TranslateAnimation(one * currIndex, one
					* i, 0, 0);// 动画从当前页卡移动到第 i 个页卡
			// currIndex must change before the request is built, because GetTongJiInfo reads it to
			// tag the result with its page.
			currIndex = i;
			animation.setFillAfter(true);// 动画终止时停留在最后一帧
			animation.setDuration(300);
			changTextColor(currIndex);
			// Selecting a page fetches its current period (today, this week from Sunday, or this
			// month from day 1), each ending now. The week and month offsets are reset, and the
			// thread updates dqr for the day page once its result arrives.
			if (currIndex == 0) {
				if (HomeActivity.mObjectData == null)
					Toast.makeText(CheKuangActivity.this, "未能获取到车辆信息",
							Toast.LENGTH_SHORT).show();
				else {
					shuaxinTime();
					getTongJiInfo = new GetTongJiInfo(
							HomeActivity.mObjectData.mObjectID, thisday,
							thisday, true);
					getTongJiInfo.start();
				}
			} else if (currIndex == 1) {
				if (HomeActivity.mObjectData == null)
					Toast.makeText(CheKuangActivity.this, "未能获取到车辆信息",
							Toast.LENGTH_SHORT).show();
				else {
					dqzindex = 0;
					shuaxinTime();
					getTongJiInfo = new GetTongJiInfo(
							HomeActivity.mObjectData.mObjectID, getWeekOne(),
							thisday, true);
					getTongJiInfo.start();
				}
			} else if (currIndex == 2) {
				if (HomeActivity.mObjectData == null)
					Toast.makeText(CheKuangActivity.this, "未能获取到车辆信息",
							Toast.LENGTH_SHORT).show();
				else {
					dqyindex = 0;
					shuaxinTime();
					getTongJiInfo = new GetTongJiInfo(
							HomeActivity.mObjectData.mObjectID, year + "-"
									+ month + "-" + 1, thisday, true);
					getTongJiInfo.start();
				}
			}

		}

	}

	/**
	 * Each thread is one statistics request: the constructor fixes the page and the time range,
	 * and run makes the blocking call and reports to mHandler.
	 */
	private static class GetTongJiInfo extends Thread {
		public String objectid, stime, etime;
		private final int page;

		public GetTongJiInfo(String objectid, String astime, String aetime,
				boolean isNow) {
			super();
			this.objectid = objectid;
			// Captured at construction, not on arrival, so the handler can discard a result for a
			// page the user has left.
			page = currIndex % 3;
			// Dates are joined to times with an underscore, as in "D_00:00:00"; setTime and the
			// dqr update split on it.
			stime = astime + "_00:00:00";
			// isNow ends the range at sfmtime, the time of the last shuaxinTime call, instead of
			// at the end of the day.
			if (isNow)
				etime = aetime + "_" + sfmtime;
			else
				etime = aetime + "_" + "23:59:59";
		}

		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
			// This runs off the main thread, so views are touched only through mHandler.
			Bundle bundle = ObjectList.GetTongJiinfo(objectid, stime, etime);
			// A Result of "0" is the failure case, and its Reason is reported instead.
			if (!bundle.getString("Result").equals("0")) {
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = page;
				Bundle mbundle = new Bundle();
				mbundle.putString("TrvalMileage",
						bundle.getString("TrvalMileage"));
				mbundle.putString("TotalOil", bundle.getString("TotalOil"));
				mbundle.putString("AvgOil", bundle.getString("AvgOil"));
				mbundle.putString("TrvalTime", bundle.getString("TrvalTime"));
				mbundle.putString("AvgSpeed", bundle.getString("AvgSpeed"));
				mbundle.putString("TotalMileage",
						bundle.getString("TotalMileage"));
				mbundle.putString("stime", stime);
				mbundle.putString("etime", etime);
				msg.setData(mbundle);
				// Only the latest day-page request moves dqr, so an older request that finishes
				// late does not overwrite the day the user stepped to.
				if (page == 0 && getTongJiInfo == this)
					dqr = stime.split("_")[0];
				mHandler.sendMessage(msg);
			} else {
				// reason is written before message 1 is sent, so the handler reads this request's
				// text.
				reason = bundle.getString("Reason");
				mHandler.sendEmptyMessage(1);
			}
		}

	}

	/**
	 * The date shown on the day page, as yyyy-MM-dd; the arrows step from it.
	 */
	private static String dqr = "";
	/**
	 * Days back from the current week's Sunday, always a multiple of 7; 0 is the current week.
	 */
	private static int dqzindex = 0;
	/**
	 * Months back from the current month; 0 is the current month.
	 */
	private static int dqyindex = 0;

	/**
	 * Returns the date of this week's Sunday (DAY_OF_WEEK 1). On a Wednesday, which is 4, the
	 * offset is 1 - 4 = -3 days; on a Sunday it is today.
	 */
	private static String getWeekOne() {

		int mondayPlus;
		Calendar cd = Calendar.getInstance();
		// 今天是一周的第几天，星期日是第一天
		int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek == 1) {
			mondayPlus = 0;
		} else {
			mondayPlus = 1 - dayOfWeek;
		}
		GregorianCalendar currentDate = new GregorianCalendar();
		currentDate.add(GregorianCalendar.DATE, mondayPlus);
		Date monday = currentDate.getTime();

		String preMonday = df.format(monday);

		return preMonday;
	}

	/**
	 * A static refetch of one page's current period. It needs HomeActivity.mObjectData and relies
	 * on thisday, sfmtime, year and month from an earlier shuaxinTime, since it does not refresh
	 * them. The request is tagged with currIndex at the time of the call.
	 */
	public static void updateInfo(int index) {
		if (index == 0) {
			getTongJiInfo = new GetTongJiInfo(
					HomeActivity.mObjectData.mObjectID, thisday, thisday, true);
			getTongJiInfo.start();
		} else if (index == 1) {
			dqzindex = 0;
			getTongJiInfo = new GetTongJiInfo(
					HomeActivity.mObjectData.mObjectID, getWeekOne(), thisday,
					true);
			getTongJiInfo.start();
		} else if (index == 2) {
			dqyindex = 0;
			getTongJiInfo = new GetTongJiInfo(
					HomeActivity.mObjectData.mObjectID, year + "-" + month
							+ "-" + 1, thisday, true);
			getTongJiInfo.start();
		}

	}

	/**
	 * Writes the period label from the request's stime and etime, choosing the form by currIndex:
	 * one date for the day page, start and end on two lines for the week, and the start date plus
	 * the end day for the month, so Y-MM-01 to Y-MM-30 gives "Y年MM月01日至30日".
	 */
	private static void setTime(Bundle msgdata) {
		if (msgdata != null) {
			if (currIndex % 3 == 0) {
				// stime has the form yyyy-MM-dd_HH:mm:ss, so the part before the underscore, split
				// on "-", gives the year, month and day.
				String[] stime = msgdata.get("stime").toString().split("_");
				if (stime.length > 0) {
					String[] nyr = stime[0].split("-");
					if (nyr.length > 2) {
						tv_timekd.setText(nyr[0] + "年" + nyr[1] + "月" + nyr[2]
								+ "日");
					}
				}
			} else if (currIndex % 3 == 1) {
				String[] stime = msgdata.get("stime").toString().split("_");
				String[] etime = msgdata.get("etime").toString().split("_");
				String timekd = "";
				if (stime.length > 0) {
					String[] nyr = stime[0].split("-");
					if (nyr.length > 2) {
						timekd = nyr[0] + "年" + nyr[1] + "月" + nyr[2] + "日";
					}
				}
				if (etime.length > 0) {
					String[] nyr = etime[0].split("-");
					if (nyr.length > 2) {
						// \r\n puts the end date on its own line.
						timekd += "\r\n至" + nyr[0] + "年" + nyr[1] + "月" + nyr[2]
								+ "日";
						tv_timekd.setText(timekd);
					}
				}
			} else {
				String[] stime = msgdata.get("stime").toString().split("_");
				String[] etime = msgdata.get("etime").toString().split("_");
				String timekd = "";
				if (stime.length > 0) {
					String[] nyr = stime[0].split("-");
					if (nyr.length > 2) {
						timekd = nyr[0] + "年" + nyr[1] + "月" + nyr[2] + "日";
					}
				}
				if (etime.length > 0) {
					String[] nyr = etime[0].split("-");
					if (nyr.length > 2) {
						// Only the day of the end date is shown, since a month range shares its
						// year and month.
						timekd += "至" + nyr[2] + "日";
						tv_timekd.setText(timekd);
					}
				}
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2 is the list screen opened from ib_liebiao; on success HomeActivity reloads its
		// data.
		if (resultCode == RESULT_OK && requestCode == 2) {
			HomeActivity.getInfo();
		}
	}

	/***
	 * 给定一个时间得到它前或后 day 天的日期，type = 0 往前，否则往后
	 */
	private String getNearTime(String time, int day, int type) {
		String pattern = "yyyy-MM-dd";
		DateFormat fmt = new SimpleDateFormat(pattern);
		Date d = new Date();
		try {
			// If time cannot be parsed, d keeps the current date and the step is taken from today.
			d = fmt.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		// Calendar.add rolls over month and year ends, so one day after a month's last day gives
		// the first of the next month.
		if (type == 0)
			calendar.add(Calendar.DAY_OF_MONTH, -day);
		else
			calendar.add(Calendar.DAY_OF_MONTH, +day);
		Date d2 = calendar.getTime();
		SimpleDateFormat sf = new SimpleDateFormat(pattern);
		String near30 = sf.format(d2);
		return near30;
	}

	/**
	 * Moves the given calendar back to the Sunday of its week and then n more days, and returns
	 * that day and the day 6 later; the passed calendar is changed. With n = 7 this gives last
	 * week's Sunday to Saturday.
	 */
	public Date[] getWeekStartAndEndDate(Calendar calendar, int n) {

		Date[] dates = new Date[2];
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		calendar.add(Calendar.DAY_OF_WEEK, -(dayOfWeek - 1) - n);
		Date firstDateOfWeek = calendar.getTime();

		calendar.add(Calendar.DAY_OF_WEEK, +6);
		Date lastDateOfWeek = calendar.getTime();
		dates[0] = firstDateOfWeek;
		dates[1] = lastDateOfWeek;
		return dates;

	}

	/**
	 * Returns the first and last day of the month n months before the current one, as year-M-01
	 * and year-M-last with the month unpadded. getActualMaximum gives 28 to 31 according to the
	 * month, and add crosses year boundaries, so n = 1 in January gives December of the previous
	 * year.
	 */
	public String[] getLastDay(int n) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		calendar.add(Calendar.MONTH, -n);
		int endday = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		String[] date = { (calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1 + "-01")),
				(calendar.get(Calendar.YEAR) + "-"
						+ (calendar.get(Calendar.MONTH) + 1) + "-" + endday) };
		return date;
	}

	/**
	 * Presents the three page views as an endless pager: getCount is Integer.MAX_VALUE and each
	 * position maps to view position % 3.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Views are never removed, so the same three stay attached to the pager for reuse.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {

			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(View container, int position) {

			// A view that is already attached has a parent, so addView throws
			// IllegalStateException; the exception is printed and ignored, and the attached view
			// is reused.
			try {
				((ViewPager) container).addView(mListViews.get(position % 3), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return mListViews.get(position % 3);
		}

		/**
		 * instantiateItem returns the view itself as the key, so identity decides the match.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * No adapter state is saved, so restoreState has nothing to restore.
		 */
		@Override
		public Parcelable saveState() {

			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	}
}
