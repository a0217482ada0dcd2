/*
 * Activity for viewing and sending OBD settings for one vehicle, reached with an ObjectID and
 * ObjectName in its extras. Three tab buttons switch between panels for the upload switch and
 * interval, the alarm thresholds, and the vehicle details. Each query or update button starts a
 * worker thread that calls an ObjectList method and gets back a Bundle. The worker stores the text
 * to show in reason and then sends a numbered message to handler, which updates the views and the
 * shared ObjectList.obDinfo on the main thread. Car types are loaded on demand into the static
 * carTypeList, which turns a displayed TypeName into the SeriesID that is sent and back again.
 */
package com.android.manbu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.CarTypeInfo;
import com.android.manbu.baidu.ObjectList;

import java.util.ArrayList;

/**
 * {功能说明：OBD指令下发}
 */
public class OBDSystemSetActivity extends Activity implements
        View.OnClickListener {
    /**
     * Taken from the ObjectID extra in onCreate and passed to every ObjectList call; it stays null
     * when the activity starts without extras.
     */
    private String ObjectId;
    private ImageView iv_return;
    private TextView tv_titile;
    private EditText et_csfz, et_dsfz, et_openorclose, et_qcxh, et_qclc, et_qcpl;
    private CheckBox cb_openorclose;
    private RadioButton rb_no, rb_yes;
    private ProgressBar pb_qcxh;
    private Button btn_sckg, btn_fzsz, btn_jbxxsz;
    private Button btn_cx1, btn_cx2, btn_cx3, btn_xg1, btn_xg2, btn_xg3, btn_sx1, btn_sx2, btn_sx3;
    private RelativeLayout rl_kaiguang, rl_fazhi, rl_jbxxsz;
    private AlertDialog.Builder dialog;
    private UpdateOBDKG updateOBDKG;
    private UpdateOBDThreshold updateOBDThreshold;
    private UpdateOBDinfo updateOBDinfo;
    private GetOBDCarInfo getOBDCarInfo;
    /**
     * Static, so it is shared by every instance and kept across activity recreation. Only
     * GetCheXingDialog assigns it, so until the vehicle-details tab has loaded once it is null,
     * and every TypeName-to-SeriesID lookup then produces an empty string.
     */
    private static ArrayList<CarTypeInfo> carTypeList;
    /**
     * Written by a worker thread just before it sends a message and read by handler when the
     * message arrives, so each worker must set it before sendEmptyMessage for the toast to show
     * the matching text.
     */
    private String reason = "";

    /**
     * Created during construction of the activity without a Looper argument, so it binds to the
     * main thread's looper; workers use only these message codes to reach the views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Holds only the most recently opened dialog; opening one dismisses the one before.
        ProgressDialog progressDialog;

        @Override
        public void handleMessage(Message msg) {
            // Codes 0 and 11 open the progress dialog and 3 shows the small progress bar. Codes 1,
            // 2, 6, 7, 8 and 10 close the dialog and end an update or query, and 4 and 5 hide the
            // bar. Code 9 is never sent.
            switch (msg.what) {
                // Sent first by each update worker, so the dialog stays up until that worker's
                // result message dismisses it.
                case 0:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    progressDialog = ProgressDialog.show(OBDSystemSetActivity.this,
                            "",
                            "正在提交数据...");
                    break;
                // Failure result from any worker: only the toast, and obDinfo is left unchanged.
                case 1:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT)
                            .show();
                    break;
                // Success of UpdateThreshold, which sent every field, so every value it sent
                // except the upload switch is copied into the cached obDinfo. With no cached
                // object there is nothing to update and only the toast is shown.
                case 2:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (ObjectList.obDinfo == null) {
                        Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }
                    ObjectList.obDinfo.VoltageThreshold = et_dsfz.getText().toString();
                    ObjectList.obDinfo.SpeedThreshold = et_csfz.getText().toString();
                    String isAlarm = "";
                    // Same mapping the workers send: rb_no checked gives "0", anything else gives
                    // "1". Case 10 reads it back the same way.
                    if (rb_no.isChecked()) {
                        isAlarm = "0";
                    } else {
                        isAlarm = "1";
                    }
                    ObjectList.obDinfo.AlarmControl = isAlarm;
                    ObjectList.obDinfo.UpInterval = et_openorclose.getText().toString();
                    // Turns the shown type name back into its SeriesID. Example: if carTypeList
                    // holds TypeName "A" with SeriesID "7" and et_qcxh shows "A", VehicleType
                    // becomes "7"; text that matches no entry, or a null list, stores "".
                    String str_vehicleType = "";
                    if (carTypeList != null) {
                        for (int i = 0; i < carTypeList.size(); i++) {
                            CarTypeInfo carTypeInfo = carTypeList.get(i);
                            if (et_qcxh.getText().toString().equals(carTypeInfo.TypeName)) {
                                str_vehicleType = carTypeInfo.SeriesID;
                                break;
                            }
                        }
                    }
                    ObjectList.obDinfo.VehicleType = str_vehicleType;
                    ObjectList.obDinfo.TravelMileage = et_qclc.getText().toString();
                    ObjectList.obDinfo.Emission = et_qcpl.getText().toString();
                    Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT)
                            .show();
                    break;
                // GetCheXingDialog has started loading car types.
                case 3:
                    pb_qcxh.setVisibility(View.VISIBLE);
                    break;
                // Car-type load failed; reason holds the server's Reason text.
                case 4:
                    Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT)
                            .show();
                    pb_qcxh.setVisibility(View.GONE);
                    break;
                // Car types loaded: show the type whose SeriesID equals the cached VehicleType.
                // The first match wins because of the break.
                case 5:
                    if (carTypeList != null) {
                        boolean isHasXinghao = false;
                        for (int i = 0; i < carTypeList.size(); i++) {
                            CarTypeInfo carTypeInfo = carTypeList.get(i);
                            if (ObjectList.obDinfo != null
                                    && ObjectList.obDinfo.VehicleType
                                    .equals(carTypeInfo.SeriesID)) {
                                et_qcxh.setText(carTypeInfo.TypeName);
                                isHasXinghao = true;
                                break;
                            }
                        }
                        // No cached object or no matching SeriesID. The fallback text matches no
                        // TypeName, so submitting it unchanged sends an empty vehicle type.
                        if (!isHasXinghao) {
                            et_qcxh.setText("暂无此车型号");
                        }
                    }
                    pb_qcxh.setVisibility(View.GONE);
                    break;
                // UpdateOBDKG succeeded; only the interval is cached because that worker sent only
                // the switch and the interval.
                case 6:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (ObjectList.obDinfo != null) {
                        ObjectList.obDinfo.UpInterval = et_openorclose.getText().toString();
                    }
                    Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT)
                            .show();
                    break;
                // UpdateOBDThreshold succeeded; caches the two thresholds and the alarm flag, the
                // same subset that worker sent.
                case 7:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (ObjectList.obDinfo == null) {
                        Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }
                    ObjectList.obDinfo.VoltageThreshold = et_dsfz.getText().toString();
                    ObjectList.obDinfo.SpeedThreshold = et_csfz.getText().toString();
                    String isAlarm1 = "";
                    if (rb_no.isChecked()) {
                        isAlarm1 = "0";
                    } else {
                        isAlarm1 = "1";
                    }
                    ObjectList.obDinfo.AlarmControl = isAlarm1;
                    Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT)
                            .show();
                    break;
                // UpdateOBDinfo succeeded; caches vehicle type, mileage and emission, with the
                // vehicle type found by the same name lookup that worker used.
                case 8:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (ObjectList.obDinfo == null) {
                        Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }
                    String str_vehicleType1 = "";
                    if (carTypeList != null) {
                        for (int i = 0; i < carTypeList.size(); i++) {
                            CarTypeInfo carTypeInfo = carTypeList.get(i);
                            if (et_qcxh.getText().toString().equals(carTypeInfo.TypeName)) {
                                str_vehicleType1 = carTypeInfo.SeriesID;
                                break;
                            }
                        }
                    }
                    ObjectList.obDinfo.VehicleType = str_vehicleType1;
                    ObjectList.obDinfo.TravelMileage = et_qclc.getText().toString();
                    ObjectList.obDinfo.Emission = et_qcpl.getText().toString();
                    Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_SHORT)
                            .show();
                    break;
                // Sent by GetOBDCarInfo with strFlag 0 after a successful request; it redraws
                // every field from the cached obDinfo, including the type name when car types are
                // loaded.
                case 10:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (ObjectList.obDinfo != null) {
                        et_csfz.setText(ObjectList.obDinfo.SpeedThreshold);
                        et_dsfz.setText(ObjectList.obDinfo.VoltageThreshold);
                        if (ObjectList.obDinfo.AlarmControl.equals("0")) {
                            rb_no.setChecked(true);
                        } else {
                            rb_yes.setChecked(true);
                        }
                        et_openorclose.setText(ObjectList.obDinfo.UpInterval);
                        if (carTypeList != null) {
                            boolean isHasXinghao = false;
                            for (int i = 0; i < carTypeList.size(); i++) {
                                CarTypeInfo carTypeInfo = carTypeList.get(i);
                                if (ObjectList.obDinfo != null
                                        && ObjectList.obDinfo.VehicleType
                                        .equals(carTypeInfo.SeriesID)) {
                                    et_qcxh.setText(carTypeInfo.TypeName);
                                    isHasXinghao = true;
                                    break;
                                }
                            }
                            if (!isHasXinghao) {
                                et_qcxh.setText("暂无此车型号");
                            }
                        }
                        et_qclc.setText(ObjectList.obDinfo.TravelMileage);
                        et_qcpl.setText(ObjectList.obDinfo.Emission);
                    }
                    break;
                // Sent first by GetOBDCarInfo and replaced by the dialog dismiss in case 1 or 10.
                case 11:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    progressDialog = ProgressDialog.show(OBDSystemSetActivity.this,
                            "",
                            "正在刷新数据...");
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obdsystemset_activity);
        // Views must be looked up before setEvents attaches listeners to them, and both happen
        // before the cached values are written into the fields.
        findViewId();
        setEvents();
        // Without extras the title stays as laid out and ObjectId remains null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tv_titile.setText(bundle.getString("ObjectName"));
            ObjectId = bundle.getString("ObjectID");
        }
        // Fills the fields from the cached obDinfo without any request. et_qcxh is left empty here
        // and is set only after car types load (case 5 or 10).
        if (ObjectList.obDinfo != null) {
            et_csfz.setText(ObjectList.obDinfo.SpeedThreshold);
            et_dsfz.setText(ObjectList.obDinfo.VoltageThreshold);
            if (ObjectList.obDinfo.AlarmControl.equals("0")) {
                rb_no.setChecked(true);
            } else {
                rb_yes.setChecked(true);
            }
            et_openorclose.setText(ObjectList.obDinfo.UpInterval);
            et_qclc.setText(ObjectList.obDinfo.TravelMileage);
            et_qcpl.setText(ObjectList.obDinfo.Emission);
        }
    }

    /**
     * Binds every widget field to its view in obdsystemset_activity; each must exist in that
     * layout or later calls on it fail.
     */
    private void findViewId() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_titile = (TextView) findViewById(R.id.tv_title);
        et_csfz = (EditText) findViewById(R.id.et_csfz);
        et_dsfz = (EditText) findViewById(R.id.et_dsfz);
        cb_openorclose = (CheckBox) findViewById(R.id.cb_openorclose);
        et_openorclose = (EditText) findViewById(R.id.et_openorclose);
        rb_no = (RadioButton) findViewById(R.id.rb_no);
        rb_yes = (RadioButton) findViewById(R.id.rb_yes);
        et_qcxh = (EditText) findViewById(R.id.et_qcxh);
        et_qclc = (EditText) findViewById(R.id.et_qclc);
        et_qcpl = (EditText) findViewById(R.id.et_qcpl);
        pb_qcxh = (ProgressBar) findViewById(R.id.pb_qcxh);
        btn_sckg = (Button) findViewById(R.id.btn_sckg);
        btn_fzsz = (Button) findViewById(R.id.btn_fzsz);
        btn_jbxxsz = (Button) findViewById(R.id.btn_jbxxsz);
        rl_kaiguang = (RelativeLayout) findViewById(R.id.rl_kaiguang);
        rl_fazhi = (RelativeLayout) findViewById(R.id.rl_fazhi);
        rl_jbxxsz = (RelativeLayout) findViewById(R.id.rl_jbxxsz);
        btn_xg1 = (Button) findViewById(R.id.btn_xg1);
        btn_cx1 = (Button) findViewById(R.id.btn_cx1);
        btn_sx1 = (Button) findViewById(R.id.btn_sx1);
        btn_xg2 = (Button) findViewById(R.id.btn_xg2);
        btn_cx2 = (Button) findViewById(R.id.btn_cx2);
        btn_sx2 = (Button) findViewById(R.id.btn_sx2);
        btn_xg3 = (Button) findViewById(R.id.btn_xg3);
        btn_cx3 = (Button) findViewById(R.id.btn_cx3);
        btn_sx3 = (Button) findViewById(R.id.btn_sx3);
    }

    /**
     * Routes every button, including btn_submit which has no field, to onClick in this activity,
     * and gives et_qcxh its own listeners.
     */
    private void setEvents() {
        iv_return.setOnClickListener(this);
        btn_sckg.setOnClickListener(this);
        btn_fzsz.setOnClickListener(this);
        btn_jbxxsz.setOnClickListener(this);
        btn_xg1.setOnClickListener(this);
        btn_cx1.setOnClickListener(this);
        btn_sx1.setOnClickListener(this);
        btn_xg2.setOnClickListener(this);
        btn_cx2.setOnClickListener(this);
        btn_sx2.setOnClickListener(this);
        btn_xg3.setOnClickListener(this);
        btn_cx3.setOnClickListener(this);
        btn_sx3.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        // Opening the chooser on focus as well as on click means the first tap, which only gives
        // the field focus, already shows the list.
        et_qcxh.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showCheXingDialog();
                }
            }
        });
        et_qcxh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCheXingDialog();
            }
        });
    }

    /**
     * Builds a pick list from the TypeName of each loaded car type. The chosen name is written
     * into et_qcxh and later turned back into a SeriesID by name lookup.
     */
    private void showCheXingDialog() {
        dialog = new AlertDialog.Builder(this);
        // While carTypeList is null or empty no dialog appears, so the vehicle type can then only
        // be typed by hand.
        if (carTypeList != null && carTypeList.size() > 0) {
            final String[] list = new String[carTypeList.size()];
            for (int i = 0; i < carTypeList.size(); i++) {
                CarTypeInfo carTypeInfo = carTypeList.get(i);
                list[i] = carTypeInfo.TypeName;
            }
            dialog.setTitle("汽车型号");
            dialog.setItems(list, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped row, and list is in the same order as carTypeList.
                    et_qcxh.setText(list[which]);
                }
            }).setNegativeButton("取消", null).create().show();
        }

    }

    /**
     * Dispatches on view id. Tab buttons only change which panel is visible. Query buttons start
     * GetOBDCarInfo with fixed index and strFlag values, and update buttons first check that their
     * fields are not empty and then start a worker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            // The three checks stop at the first empty field; only non-empty text is tested, not
            // its format.
            case R.id.btn_xg3:
                if (et_qcxh.getText().toString().equals("")) {
                    Toast.makeText(this, "汽车型号不能为空", Toast.LENGTH_SHORT)
                            .show();
                    break;
                } else if (et_qclc.getText().toString().equals("")) {
                    Toast.makeText(this, "汽车里程不能为空", Toast.LENGTH_SHORT)
                            .show();
                    break;
                } else if (et_qcpl.getText().toString().equals("")) {
                    Toast.makeText(this, "汽车排量不能为空", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                updateOBDinfo = new UpdateOBDinfo();
                updateOBDinfo.start();
                break;
            // strFlag 1: on success the user only gets a toast, and the form is not redrawn.
            case R.id.btn_cx3:
                getOBDCarInfo = new GetOBDCarInfo(ObjectId, 0,
                        1);
                getOBDCarInfo.start();
                break;
            // All three refresh buttons send the same request with index 0 and strFlag 0, whose
            // success redraws the form through case 10.
            case R.id.btn_sx3:
            case R.id.btn_sx1:
            case R.id.btn_sx2:
                getOBDCarInfo = new GetOBDCarInfo(ObjectId, 0,
                        0);
                getOBDCarInfo.start();
                break;
            // The three tab cases each show one panel, hide the other two and give only the chosen
            // button the selected background.
            case R.id.btn_sckg:
                rl_kaiguang.setVisibility(View.VISIBLE);
                rl_fazhi.setVisibility(View.GONE);
                rl_jbxxsz.setVisibility(View.GONE);
                btn_sckg.setBackgroundResource(R.drawable.android_horizontal_button_4_selected);
                btn_fzsz.setBackgroundResource(R.drawable.android_horizontal_button_4);
                btn_jbxxsz.setBackgroundResource(R.drawable.android_horizontal_button_4);
                break;
            case R.id.btn_fzsz:
                rl_kaiguang.setVisibility(View.GONE);
                rl_fazhi.setVisibility(View.VISIBLE);
                rl_jbxxsz.setVisibility(View.GONE);
                btn_sckg.setBackgroundResource(R.drawable.android_horizontal_button_4);
                btn_fzsz.setBackgroundResource(R.drawable.android_horizontal_button_4_selected);
                btn_jbxxsz.setBackgroundResource(R.drawable.android_horizontal_button_4);
                break;
            case R.id.btn_jbxxsz:
                rl_kaiguang.setVisibility(View.GONE);
                rl_fazhi.setVisibility(View.GONE);
                rl_jbxxsz.setVisibility(View.VISIBLE);
                btn_sckg.setBackgroundResource(R.drawable.android_horizontal_button_4);
                btn_fzsz.setBackgroundResource(R.drawable.android_horizontal_button_4);
                btn_jbxxsz.setBackgroundResource(R.drawable.android_horizontal_button_4_selected);
                // Car types are fetched again on every visit to this tab, replacing the static
                // list each time.
                GetCheXingDialog getCheXingDialog = new GetCheXingDialog();
                getCheXingDialog.start();
                break;
            // Only the interval text is required; the checkbox state is sent as it stands.
            case R.id.btn_xg1:
                if (et_openorclose.getText().toString().equals("")) {
                    Toast.makeText(this, "上传时间间隔不能为空", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                updateOBDKG = new UpdateOBDKG();
                updateOBDKG.start();
                break;
            // Query with index 2 and strFlag 1, so success gives only a toast.
            case R.id.btn_cx1:
                getOBDCarInfo = new GetOBDCarInfo(ObjectId, 2,
                        1);
                getOBDCarInfo.start();
                break;
            // Both threshold fields must be non-empty; the alarm choice comes from the radio
            // buttons.
            case R.id.btn_xg2:
                if (et_csfz.getText().toString().equals("")) {
                    Toast.makeText(this, "超速阀值不能为空", Toast.LENGTH_SHORT)
                            .show();
                    break;
                } else if (et_dsfz.getText().toString().equals("")) {
                    Toast.makeText(this, "低压阀值不能为空", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                updateOBDThreshold = new UpdateOBDThreshold();
                updateOBDThreshold.start();
                break;
            // Query with index 1 and strFlag 1, so success gives only a toast.
            case R.id.btn_cx2:
                getOBDCarInfo = new GetOBDCarInfo(ObjectId, 1,
                        1);
                getOBDCarInfo.start();
                break;
            // Sends every setting in one call; unlike the other update buttons, no field is
            // checked here.
            case R.id.btn_submit:
                UpdateThreshold updateThreshold = new UpdateThreshold();
                updateThreshold.start();
                break;
            default:
                break;
        }

    }

    /**
     * Sends all settings from the three panels in one updateAllOBD call and reports through
     * message 1 or 2.
     */
    private class UpdateThreshold extends Thread {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            // The checkbox gives "1" when checked and "0" when not.
            String upSwtich = "1";
            if (!cb_openorclose.isChecked()) {
                upSwtich = "0";
            }
            // Same name-to-SeriesID lookup as in handler case 2, so both use the same vehicle type
            // for the same text.
            String str_vehicleType = "";
            if (carTypeList != null) {
                for (int i = 0; i < carTypeList.size(); i++) {
                    CarTypeInfo carTypeInfo = carTypeList.get(i);
                    if (et_qcxh.getText().toString().equals(carTypeInfo.TypeName)) {
                        str_vehicleType = carTypeInfo.SeriesID;
                        break;
                    }
                }
            }
            String isAlarm = "";
            if (rb_no.isChecked()) {
                isAlarm = "0";
            } else {
                isAlarm = "1";
            }
            // The argument order is fixed by updateAllOBD: id, alarm flag, et_csfz, et_dsfz,
            // switch, interval, mileage, vehicle type, emission.
            Bundle bundle = ObjectList.updateAllOBD(ObjectId, isAlarm, et_csfz
                    .getText().toString(), et_dsfz.getText().toString(), upSwtich,
                    et_openorclose.getText().toString(), et_qclc.getText()
                            .toString(), str_vehicleType, et_qcpl.getText()
                            .toString());
            // A Result of "0" takes the branch that only shows the toast; any other value leads to
            // case 2, which updates the cache. A null bundle gives a fixed failure text.
            if (bundle != null) {
                if (bundle.getString("Result").equals("0")) {
                    reason = bundle.getString("Reason");
                    handler.sendEmptyMessage(1);
                } else {
                    reason = bundle.getString("Reason");
                    handler.sendEmptyMessage(2);
                }
            } else {
                reason = "设置失败";
                handler.sendEmptyMessage(1);
            }
        }
    }


    /**
     * Loads the car-type list: message 3 shows the bar, then message 4 on a Result of "0" or
     * message 5 after storing the list.
     */
    private class GetCheXingDialog extends Thread {

        @Override
        public void run() {
            handler.sendEmptyMessage(3);
            Bundle bundle = ObjectList.getCarCheXing();
            // Unlike the update workers, the bundle is used without a null check.
            if (bundle.getString("Result").equals("0")) {
                reason = bundle.getString("Reason");
                handler.sendEmptyMessage(4);
            } else {
                // Replaces the static list before message 5 is sent, so case 5 already sees the
                // new entries.
                carTypeList = bundle
                        .getParcelableArrayList("CarTypeList");
                handler.sendEmptyMessage(5);
            }
        }

    }

    /**
     * Sends only the upload switch and interval; success stores a fixed success text in reason and
     * sends message 6.
     */
    private class UpdateOBDKG extends Thread {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            String upSwtich = "1";
            if (!cb_openorclose.isChecked()) {
                upSwtich = "0";
            }
            Bundle bundle = ObjectList.updateOBDKG(ObjectId, upSwtich,
                    et_openorclose.getText().toString());
            if (bundle != null) {
                if (bundle.getString("Result").equals("0")) {
                    reason = bundle.getString("Reason");
                    handler.sendEmptyMessage(1);
                } else {
                    reason = "指令下发成功";
                    handler.sendEmptyMessage(6);
                }
            } else {
                reason = "修改指令下发失败";
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Sends the alarm flag and the two thresholds; success sends message 7, which caches those
     * same three values.
     */
    private class UpdateOBDThreshold extends Thread {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            String isAlarm = "";
            if (rb_no.isChecked()) {
                isAlarm = "0";
            } else {
                isAlarm = "1";
            }
            Bundle bundle = ObjectList.updateOBDThreshold(ObjectId, isAlarm,
                    et_csfz.getText().toString(), et_dsfz.getText().toString());
            if (bundle != null) {
                if (bundle.getString("Result").equals("0")) {
                    reason = bundle.getString("Reason");
                    handler.sendEmptyMessage(1);
                } else {
                    reason = "指令下发成功";
                    handler.sendEmptyMessage(7);
                }
            } else {
                reason = "修改指令下发失败";
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Sends mileage, the looked-up vehicle type and emission, with the constant 3 as the last
     * argument; success sends message 8.
     */
    private class UpdateOBDinfo extends Thread {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            String str_vehicleType = "";
            if (carTypeList != null) {
                for (int i = 0; i < carTypeList.size(); i++) {
                    CarTypeInfo carTypeInfo = carTypeList.get(i);
                    if (et_qcxh.getText().toString().equals(carTypeInfo.TypeName)) {
                        str_vehicleType = carTypeInfo.SeriesID;
                        break;
                    }
                }
            }
            // The vehicle type sent is the SeriesID found for et_qcxh, or "" when no loaded type
            // matches.
            Bundle bundle = ObjectList.updateOBDInfo(ObjectId, et_qclc
                    .getText().toString(), str_vehicleType, et_qcpl.getText()
                    .toString(), 3);
            if (bundle != null) {
                if (bundle.getString("Result").equals("0")) {
                    reason = bundle.getString("Reason");
                    handler.sendEmptyMessage(1);
                } else {
                    reason = "指令下发成功";
                    handler.sendEmptyMessage(8);
                }
            } else {
                reason = "修改指令下发失败";
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Runs one XiaFaZlOBDinfo request for the given object with the index and strFlag chosen in
     * onClick. Message 11 opens the refresh dialog, and message 1 or 10 closes it.
     */
    private class GetOBDCarInfo extends Thread {
        /**
         * index is passed through to XiaFaZlOBDinfo unchanged; strFlag also decides the success
         * path in run (0 redraws the form, anything else only toasts).
         */
        int index;
        String objectId;
        int strFlag;

        public GetOBDCarInfo(String object_id, int index, int strFlag) {
            this.objectId = object_id;
            this.index = index;
            this.strFlag = strFlag;
        }

        @Override
        public void run() {
            // Gives this worker thread its own Looper; the messages still go to handler, which is
            // bound to the main thread.
            Looper.prepare();
            handler.sendEmptyMessage(11);
            Bundle bundle = ObjectList
                    .XiaFaZlOBDinfo(objectId, index, strFlag);
            // Looks up Result with get rather than getString; a "0" value shows the returned
            // Reason through case 1.
            if (bundle.get("Result").equals("0")) {
                reason = bundle.getString("Reason");
                handler.sendEmptyMessage(1);
            } else {
                // With strFlag 0 the form is redrawn from obDinfo by case 10 and reason is left
                // unchanged; otherwise a fixed success text is toasted.
                if (strFlag == 0) {
                    handler.sendEmptyMessage(10);
                } else {
                    reason = "查询指令下发成功,请稍后再查询数据";
                    handler.sendEmptyMessage(1);
                }

            }
            // quit runs before loop, so loop returns at once and run ends instead of waiting for
            // messages.
            Looper.myLooper().quit();
            Looper.loop();
        }
    }
}
