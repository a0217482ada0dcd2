/*
 * Shows one vehicle's trip records for a single day and switches between a record list and a
 * statistics panel. The day lives in tv_time as yyyy-MM-dd. Picking a date, stepping a day back or
 * forward, and startup each start a new GetXCJLInfo thread and store it in getXCJLInfo. The thread
 * reads tv_time, queries ObjectList and posts messages to handler. On the main thread, handler
 * keeps one progress dialog up while any fetch is running and fills the list only from the most
 * recently started thread.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.OBDParcelable;
import com.android.manbu.baidu.ObjectList;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 *
 * 功能描述：车辆统计信息界面
 */
public class OBDTongjiActivity extends Activity implements View.OnClickListener {
        /**
         * Set by onCreateDialog to the date picker for id 0, and left null for any other id.
         */
        private Dialog mdialog;
        private TextView tv_title, tv_noinfo, tv_time;
        private ImageView iv_return;
        /**
         * Of these, btn_xcjl and btn_xctj swap the visible panel, btn_ydbb opens another screen,
         * and the five period buttons only move the blue highlight among themselves.
         */
        private Button btn_thisday, btn_today, btn_oneweek, btn_onemoth, btn_alltoday, btn_ydbb,// 运动报表
                        btn_xcjl, // 行车记录
                        btn_xctj, // 行车统计
                        btn_left, btn_right;
        private LinearLayout ll_xctj;
        private RelativeLayout rl_xcjl;
        private ListView lv_xcjl;

        private TextView et_xslc, // 行驶里程
                        et_zgss,// 最高时速
                        et_xssj,// 行驶时间
                        et_pjyh,// 平均油耗
                        et_zyh,// 总油耗
                        et_pjss,// 平均时速
                        et_cscs;// 超速次数
        /**
         * Reassigned to a fresh Calendar in onCreate and again each time onCreateDialog runs.
         */
        private Calendar c;
        /**
         * Written by a fetch thread when the query fails, and shown as a toast by handler case 1.
         */
        private String reason;
        /**
         * mMonth is one-based after onCreate computes it, but setDateTime makes it zero-based
         * right away, and updateDateDisplay adds one back when formatting.
         */
        private int mYear, mMonth, mDay;
        /**
         * Rows behind the record list, replaced whole each time handler accepts a newer result.
         */
        private ArrayList<HashMap<String, Object>> arraylist;
        /**
         * Both stay empty when the intent has no extras; if extras exist but lack a key,
         * Bundle.getString leaves that field null.
         */
        private String objectName = "";
        private String objectId = "";
        /**
         * The most recently started fetch; handler compares incoming results against it to drop
         * those from older threads.
         */
        private GetXCJLInfo getXCJLInfo;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.obdtongji_activity);
                // The same two keys are passed on unchanged when the report screen is opened.
                Bundle bundle = this.getIntent().getExtras();
                if (bundle != null) {
                        objectName = bundle.getString("ObjectName");
                        objectId = bundle.getString("ObjectId");
                }
                findViewID();
                setEvents();

                // 获取当前系统时间
                c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH) + 1;
                mDay = c.get(Calendar.DAY_OF_MONTH);
                StringBuilder time = new StringBuilder();
                time.append(mYear);
                if (mMonth < 10) {
                        time.append("-0" + mMonth);
                } else {
                        time.append("-" + mMonth);
                }
                tv_time.setText(time.toString());
                // Overwrites tv_time with today's full date, zero-padded as yyyy-MM-dd, which is
                // the form every fetch and date calculation parses.
                setDateTime(tv_time);

                // 获取行车记录信息
                getXCJLInfo = new GetXCJLInfo();
                // Must run after tv_time holds a full date, because the thread reads its query
                // date from that view.
                getXCJLInfo.start();
        }

        /**
         * 返回发生天数前的日期
         *
         * @param d
         *                要从当前日期减去的天数
         * @return
         */
        private String getNearTime(int d) {
                // Called with d = 0 by the forward step in onClick to get today in the same padded
                // form as tv_time, so the two strings can be compared directly.
                String tmpDate = null;
                Date date = new Date();
                Calendar cd = Calendar.getInstance();
                cd.setTime(date);
                cd.add(Calendar.DATE, -d);// 减去天数
                date = cd.getTime();
                String pattern = "yyyy-MM-dd";
                SimpleDateFormat sf = new SimpleDateFormat(pattern);
                tmpDate = sf.format(date);
                return tmpDate;
        }

        private void findViewID() {
                tv_title = (TextView) findViewById(R.id.tv_title);
                iv_return = (ImageView) findViewById(R.id.iv_return);
                btn_thisday = (Button) findViewById(R.id.btn_thisday);
                btn_today = (Button) findViewById(R.id.btn_today);
                btn_oneweek = (Button) findViewById(R.id.btn_oneweek);
                btn_onemoth = (Button) findViewById(R.id.btn_onemoth);
                btn_alltoday = (Button) findViewById(R.id.btn_alltoday);
                btn_ydbb = (Button) findViewById(R.id.btn_ydbb);
                btn_xcjl = (Button) findViewById(R.id.btn_xcjl);
                btn_xctj = (Button) findViewById(R.id.btn_xctj);
                ll_xctj = (LinearLayout) findViewById(R.id.ll_xctj);
                rl_xcjl = (RelativeLayout) findViewById(R.id.rl_xcjl);
                et_xslc = (TextView) findViewById(R.id.et_xslc);
                et_zgss = (TextView) findViewById(R.id.et_zgss);
                et_xssj = (TextView) findViewById(R.id.et_xssj);
                et_pjyh = (TextView) findViewById(R.id.et_pjyh);
                et_zyh = (TextView) findViewById(R.id.et_zyh);
                et_pjss = (TextView) findViewById(R.id.et_pjss);
                et_cscs = (TextView) findViewById(R.id.et_cscs);
                tv_time = (TextView) findViewById(R.id.tv_time);
                tv_noinfo = (TextView) findViewById(R.id.tv_noinfo);
                lv_xcjl = (ListView) findViewById(R.id.lv_xcjl);
                // Starts with the record list tab highlighted, matching the panel that handler
                // fills.
                btn_xcjl.setBackgroundResource(R.drawable.blue_time_pressed);
                btn_xctj.setBackgroundResource(R.drawable.lefblack_time);

                btn_left = (Button) findViewById(R.id.btn_left);
                btn_right = (Button) findViewById(R.id.btn_right);

                tv_title.setText("行车统计");
        }

        private void setEvents() {
                // Every listener is this activity, so all clicks arrive in onClick and are told
                // apart by view id.
                btn_thisday.setOnClickListener(this);
                btn_today.setOnClickListener(this);
                btn_oneweek.setOnClickListener(this);
                btn_onemoth.setOnClickListener(this);
                btn_alltoday.setOnClickListener(this);
                btn_ydbb.setOnClickListener(this);
                iv_return.setOnClickListener(this);
                btn_xcjl.setOnClickListener(this);
                btn_xctj.setOnClickListener(this);
                tv_time.setOnClickListener(this);
                btn_left.setOnClickListener(this);
                btn_right.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                case R.id.iv_return:
                        finish();
                        break;
                case R.id.tv_time:
                        showRQDialog();
                        break;
                // The five period cases only repaint backgrounds so that exactly one shows
                // blue_time_pressed; none of them starts a fetch.
                case R.id.btn_thisday: // 今天
                        btn_thisday.setBackgroundResource(R.drawable.blue_time_pressed);
                        btn_today.setBackgroundResource(R.drawable.lefblack_time);
                        btn_oneweek.setBackgroundResource(R.drawable.lefblack_time);
                        btn_onemoth.setBackgroundResource(R.drawable.lefblack_time);
                        btn_alltoday.setBackgroundResource(R.drawable.lefblack_time);

                        break;
                case R.id.btn_today: // 昨天
                        btn_thisday.setBackgroundResource(R.drawable.lefblack_time);
                        btn_today.setBackgroundResource(R.drawable.blue_time_pressed);
                        btn_oneweek.setBackgroundResource(R.drawable.lefblack_time);
                        btn_onemoth.setBackgroundResource(R.drawable.lefblack_time);
                        btn_alltoday.setBackgroundResource(R.drawable.lefblack_time);

                        break;
                case R.id.btn_oneweek: // 一周
                        btn_thisday.setBackgroundResource(R.drawable.lefblack_time);
                        btn_today.setBackgroundResource(R.drawable.lefblack_time);
                        btn_oneweek.setBackgroundResource(R.drawable.blue_time_pressed);
                        btn_onemoth.setBackgroundResource(R.drawable.lefblack_time);
                        btn_alltoday.setBackgroundResource(R.drawable.lefblack_time);
                        break;
                case R.id.btn_onemoth: // 一月
                        btn_thisday.setBackgroundResource(R.drawable.lefblack_time);
                        btn_today.setBackgroundResource(R.drawable.lefblack_time);
                        btn_oneweek.setBackgroundResource(R.drawable.lefblack_time);
                        btn_onemoth.setBackgroundResource(R.drawable.blue_time_pressed);
                        btn_alltoday.setBackgroundResource(R.drawable.lefblack_time);

                        break;
                case R.id.btn_alltoday: // 全部
                        btn_thisday.setBackgroundResource(R.drawable.lefblack_time);
                        btn_today.setBackgroundResource(R.drawable.lefblack_time);
                        btn_oneweek.setBackgroundResource(R.drawable.lefblack_time);
                        btn_onemoth.setBackgroundResource(R.drawable.lefblack_time);
                        btn_alltoday.setBackgroundResource(R.drawable.blue_time_pressed);
                        break;
                // These two cases toggle which of rl_xcjl and ll_xctj is visible and repaint the
                // pair of tabs; neither starts a fetch.
                case R.id.btn_xcjl: // 行车记录
                        rl_xcjl.setVisibility(View.VISIBLE);
                        ll_xctj.setVisibility(View.GONE);

                        btn_xcjl.setBackgroundResource(R.drawable.blue_time_pressed);
                        btn_xctj.setBackgroundResource(R.drawable.lefblack_time);
                        break;
                case R.id.btn_ydbb: // 运动报表
                        Intent intent = new Intent(OBDTongjiActivity.this,
                                        OBDTongjiYDBBActivity.class);
                        intent.putExtra("ObjectName", objectName);
                        intent.putExtra("ObjectId", objectId);
                        startActivity(intent);
                        break;
                case R.id.btn_xctj: // 行车统计
                        rl_xcjl.setVisibility(View.GONE);
                        ll_xctj.setVisibility(View.VISIBLE);

                        btn_xcjl.setBackgroundResource(R.drawable.lefblack_time);
                        btn_xctj.setBackgroundResource(R.drawable.blue_time_pressed);
                        break;
                case R.id.btn_left: // 向前一天
                        String lefttime = tv_time.getText().toString();
                        // Calendar.add rolls across month and year ends, so the first of a month
                        // steps back to the last day of the previous month. Replacing getXCJLInfo
                        // makes handler ignore any thread still running for the old day.
                        tv_time.setText(getNearTime(lefttime, 1, 0));
                        getXCJLInfo = new GetXCJLInfo();
                        getXCJLInfo.start();

                        break;
                case R.id.btn_right: // 向后一天
                        String righttime = tv_time.getText().toString();
                        String[] time = righttime.split("-");
                        // 与今天的日期（yyyy-MM-dd）比较
                        if (time.length > 2
                                        && righttime.compareTo(getNearTime(0)) >= 0) {
                                Toast.makeText(this, "您选择的日期不能大于当前日期",
                                                Toast.LENGTH_SHORT).show();
                                return;
                        }

                        // type 1 adds the day, so the last day of a month moves to the first of
                        // the next.
                        tv_time.setText(getNearTime(righttime, 1, 1));
                        getXCJLInfo = new GetXCJLInfo();
                        getXCJLInfo.start();

                        break;
                default:
                        break;
                }
        }

        /**
         * 返回发生天数前或后的日期
         *
         * @param date
         *                要被计算的日期
         * @param d
         *                加上或减去的天数
         * @param type
         *                type=0表示当天前几天，type=1表示当天后几天
         * @return
         */
        private String getNearTime(String date, int d, int type) {
                String tmpDate = null;
                String pattern = "yyyy-MM-dd";
                DateFormat fmt = new SimpleDateFormat(pattern);
                Date date1 = new Date();
                try {
                        // If parsing fails, date1 keeps the current time from the line above, so
                        // the result is counted from today instead of from the shown date.
                        date1 = fmt.parse(date);
                } catch (ParseException e) {
                        e.printStackTrace();
                }
                Calendar cd = Calendar.getInstance();
                cd.setTime(date1);
                // Any type other than 0 adds days, not only 1.
                if (type == 0) {
                        cd.add(Calendar.DATE, -d);// 减去天数
                } else {
                        cd.add(Calendar.DATE, d);// 增加天数
                }
                date1 = cd.getTime();
                SimpleDateFormat sf = new SimpleDateFormat(pattern);
                tmpDate = sf.format(date1);
                return tmpDate;
        }

        /**
         * Resets the date fields to today, with the month in Calendar's zero-based form, and
         * formats it into tv.
         */
        private void setDateTime(TextView tv) {
                // 获取当前的年、月、日
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                // 显示当前日期
                updateDateDisplay(tv);
        }

        // 当日期改变时，要改变UI上的显示
        private void updateDateDisplay(TextView tv) {
                // The month is shifted by one and both parts are padded; for example, month index
                // 2 and day 5 give "-03-05".
                tv.setText(new StringBuilder().append(mYear).append("-")
                                .append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
                                .append("-")
                                .append((mDay < 10) ? "0" + (mDay) : (mDay)));
        }

        private void showRQDialog() {
                // With the managed-dialog API, onCreateDialog runs only on the first
                // showDialog(0); later calls reuse that picker.
                showDialog(0);
                return;
        }

        protected Dialog onCreateDialog(int id) {
                mdialog = null;
                switch (id) {
                case 0:
                        // 获取当前的年、月、日
                        c = Calendar.getInstance();
                        // The picker opens on today's date, taken from c at the moment the dialog
                        // is built.
                        mdialog = new DatePickerDialog(this,
                                        new DatePickerDialog.OnDateSetListener() {
                                                public void onDateSet(DatePicker view, int year,
                                                                int monthOfYear, int dayOfMonth) {
                                                        String month, day;
                                                        // monthOfYear is zero-based, so index 8 becomes "09"
                                                        // and index 10 becomes "11"; days below 10 get a
                                                        // leading zero the same way.
                                                        if ((monthOfYear + 1) > 9) {
                                                                month = (monthOfYear + 1) + "";

                                                        } else
                                                                month = "0" + (monthOfYear + 1);
                                                        if ((dayOfMonth) > 9)
                                                                day = (dayOfMonth) + "";
                                                        else
                                                                day = "0" + (dayOfMonth);

                                                        // Writes tv_time before the fetch starts, because
                                                        // the new thread reads its date from this view.
                                                        tv_time.setText(year + "-" + month + "-" + day);

                                                        // 获取行车记录信息
                                                        getXCJLInfo = new GetXCJLInfo();
                                                        getXCJLInfo.start();
                                                }
                                        }, c.get(Calendar.YEAR), // 传入年份
                                        c.get(Calendar.MONTH), // 传入月份
                                        c.get(Calendar.DAY_OF_MONTH) // 传入天数
                        );
                        break;
                default:
                        break;
                }
                return mdialog;
        }

        /**
         * One thread per fetch. Its records stay on the instance so handler can take them from the
         * message object after checking that this is still the latest fetch.
         */
        private class GetXCJLInfo extends Thread {
                private ArrayList<HashMap<String, Object>> records;

                @Override
                public void run() {
                        // Sent first so that handler counts this fetch as pending before its
                        // result or failure message can arrive.
                        handler.sendEmptyMessage(0);
                        String time = tv_time.getText().toString();
                        // The shown day is passed as both the start and the end of the range, so
                        // one call covers exactly that day.
                        Bundle bundle = ObjectList.getMileageTongJiListByObjectID(objectId,
                                        time, time, "2");
                        // Any Result other than "0" is treated as success; "0" sends the Reason
                        // text to handler instead.
                        if (!bundle.getString("Result").equals("0")) {
                                records = new ArrayList<HashMap<String, Object>>();
                                ArrayList<OBDParcelable> list = bundle
                                                .getParcelableArrayList("obdList");
                                for (int i = 0; i < list.size(); i++) {
                                        OBDParcelable obdParcelable = list.get(i);
                                        HashMap<String, Object> map = new HashMap<String, Object>();
                                        // Keys must match the from-array of the SimpleAdapter in
                                        // handler, or the matching column stays blank.
                                        map.put("StartTime", obdParcelable.Time);
                                        map.put("StopTime", obdParcelable.StopTime);
                                        map.put("Mileage", obdParcelable.Mileage);
                                        map.put("Oil", obdParcelable.Oil);
                                        map.put("OverSpeedCount", obdParcelable.OverSpeedCount);
                                        // These two columns always show the fixed text "未知"; the
                                        // query result has no values for them.
                                        map.put("Pjsd", "未知");
                                        map.put("Bglyh", "未知");
                                        records.add(map);
                                }
                                // Passes this thread as msg.obj so handler can compare it with
                                // getXCJLInfo.
                                handler.obtainMessage(2, this).sendToTarget();
                        } else {
                                reason = bundle.getString("Reason");
                                handler.sendEmptyMessage(1);
                        }
                }
        }

        /**
         * Built in a field initializer while the activity is constructed on the main thread, so
         * handleMessage runs there and may touch views.
         */
        private Handler handler = new Handler() {
                // One dialog is shared by overlapping fetches; pending counts the fetches that
                // have not finished yet.
                private ProgressDialog progressDialog;
                private int pending;

                @Override
                public void handleMessage(Message msg) {
                        switch (msg.what) {
                        case 0:
                                pending++;
                                // A dialog the user cancelled is no longer showing, so the next
                                // fetch opens a new one instead of relying on the old reference.
                                if (progressDialog == null || !progressDialog.isShowing()) {
                                        // false means the progress is not indeterminate, and true
                                        // lets the user cancel the dialog with back.
                                        progressDialog = ProgressDialog.show(OBDTongjiActivity.this,
                                                        "", "正在获取数据...", false, true);
                                }
                                break;
                        case 1:
                                // Failures also count down pending, and their toast appears
                                // whether or not the failed thread is the latest.
                                if (--pending == 0 && progressDialog != null) {
                                        progressDialog.dismiss();
                                }
                                Toast.makeText(OBDTongjiActivity.this, reason, Toast.LENGTH_SHORT)
                                                .show();
                                break;
                        case 2:
                                // Example: two quick taps on btn_left start threads A and B, so
                                // pending is 2. When A finishes, pending drops to 1 and the dialog
                                // stays. When B finishes, pending reaches 0 and the dialog closes.
                                if (--pending == 0 && progressDialog != null) {
                                        progressDialog.dismiss();
                                }
                                // The count is updated before this check so that stale results
                                // still close the dialog; here A is dropped because getXCJLInfo
                                // now holds B.
                                if (msg.obj != getXCJLInfo) {
                                        break;
                                }
                                // arraylist is replaced only from the latest thread, so the list
                                // never shows an older day after a newer one.
                                arraylist = ((GetXCJLInfo) msg.obj).records;
                                if (arraylist.size() > 0) {
                                        tv_noinfo.setVisibility(View.GONE);
                                        lv_xcjl.setVisibility(View.VISIBLE);
                                        // Keys and view ids pair up by position: StartTime goes to
                                        // tv_stime, Oil to tv_yh, Mileage to tv_lc, and so on.
                                        // Reordering one array without the other moves values into
                                        // the wrong columns.
                                        SimpleAdapter simpleAdapter = new SimpleAdapter(
                                                        OBDTongjiActivity.this, arraylist,
                                                        R.layout.obdxcjllistview_items, new String[] {
                                                                        "StartTime", "StopTime", "Oil",
                                                                        "Mileage", "OverSpeedCount",
                                                                        "Pjsd", "Bglyh" },
                                                        new int[] { R.id.tv_stime, R.id.tv_etime,
                                                                        R.id.tv_yh, R.id.tv_lc, R.id.tv_cscs,
                                                                        R.id.tv_pjsd, R.id.tv_bglyh });
                                        lv_xcjl.setAdapter(simpleAdapter);
                                } else {
                                        tv_noinfo.setVisibility(View.VISIBLE);
                                        lv_xcjl.setVisibility(View.GONE);
                                }
                                break;
                        case 3: // 未获取到数据
                                tv_noinfo.setVisibility(View.VISIBLE);
                                lv_xcjl.setVisibility(View.GONE);
                                break;
                        default:
                                break;
                        }
                }
        };
}
