/*
 * Sets one phone number slot of the current object, chosen by the "titile" and "index" extras. A
 * non-empty number must be confirmed in a dialog before UploadPhone sends it to the server off the
 * main thread and hands the result bundle to the handler. On success, phoneNumber also tries to
 * update the locally cached number list; if no matching entry exists, the user is told to log in
 * again to see it.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.ObjectList;

public class SetPhoneActivity extends Activity {
    private TextView tv_titile;
    private ImageView iv_return;
    private Button btn_submit;
    private EditText et_number;
    private SharedPreferences.Editor editor;
    String index;
    UploadPhone uploadPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setphone_activity);

        findViewId();
        Bundle bundle = getIntent().getExtras();
        // Both extras are read without a null check, so this screen must be started with a bundle.
        tv_titile.setText("设置" + bundle.getString("titile") + "号码");
        index = bundle.getString("index");
        setStup();
    }

    private void findViewId() {
        tv_titile = (TextView) findViewById(R.id.tv_title);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        et_number = (EditText) findViewById(R.id.et_number);

    }

    private void setStup() {
        iv_return.setOnClickListener(onClickListener);
        btn_submit.setOnClickListener(onClickListener);

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.btn_submit:
                if (et_number.getText().toString().equals("")) {
                    Toast.makeText(SetPhoneActivity.this, "号码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(SetPhoneActivity.this).setTitle("操作提示").setMessage("是否" + tv_titile.getText().toString() + "为:" + et_number.getText().toString())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    uploadPhone = new UploadPhone();
                                    uploadPhone.start();
                                }
                            }).setNegativeButton("取消", null).create().show();

                }

                break;
            }
        }
    };
    /**
     * Code 0 opens the dialog and code 1 closes it; UploadPhone always sends 0 before 1, so the
     * dialog exists when code 1 dismisses it.
     */
    private Handler handler = new Handler() {
        private ProgressDialog progressDialog;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 上传数据的提示
            case 0:
                progressDialog = ProgressDialog.show(SetPhoneActivity.this, null, "正在提交数据...");
                progressDialog.setCanceledOnTouchOutside(false);
                break;
            // 返回数据的处理 
            case 1: 
                progressDialog.dismiss();

                Bundle bundle = msg.getData();
                // Result "1" means success and closes the screen; on any other Result the screen
                // stays open so the user can retry.
                if (bundle.getString("Result").equals("1")) {
                    if (phoneNumber(index)) {
                        Toast.makeText(SetPhoneActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(SetPhoneActivity.this, "设置成功，请重新登录后查看号码", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    Toast.makeText(SetPhoneActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
                }

                break;
            }
        }

    };

    /**
     * The "yijianbohao" preference holds "&"-joined "key:number" entries. Only the first five are
     * searched, and only when there are more than four. For example, with "a:1&b:2&c:3&d:4&e:5&"
     * and index "c", entry 2 becomes "c:" plus the trimmed new number. Returns true only when an
     * entry matched and was saved.
     */
    public boolean phoneNumber(String index) {
        boolean isFlag = false;

        SharedPreferences sp = PosOnlineApp.pThis.getSharedPreferences("user", Context.MODE_PRIVATE);
        String yijianbohang = sp.getString("yijianbohao", "");

        if (!yijianbohang.equals("")) {
            String[] strings = yijianbohang.split("&");
            if (strings.length > 4) {

                int i = 0;
                int num = -1;
                for (i = 0; i < 5; i++) {

                    // An entry without ":" yields a one-element array, so the whole entry is
                    // compared with index.
                    String[] phonenum = strings[i].split(":");

                    if (phonenum[0].equals(index)) {
                        num = i;
                        break;
                    }
                }

                // 只有找到对应的号码项时才更新本地保存的号码
                if (num != -1) {
                    strings[num] = index + ":" + et_number.getText().toString().trim();

                    yijianbohang = "";
                    for (i = 0; i < strings.length; i++) {

                        // Every entry is followed by "&", so the string ends with "&"; split drops
                        // the trailing empty string, keeping the entry count unchanged on the next
                        // read.
                        yijianbohang = yijianbohang + strings[i] + "&";
                    }
                    editor = sp.edit();
                    editor.putString("yijianbohao", yijianbohang);
                    editor.commit();

                    isFlag = true;
                }

            }

        }

        return isFlag;
    }

    private class UploadPhone extends Thread {

        @Override
        public void run() {
            handler.sendEmptyMessage(0); 
            // The server receives the index in lower case, while the local lookup in phoneNumber
            // compares it as given; the object ID comes from HomeActivity's static object data.
            Bundle bundle = ObjectList.newSetPhone(NewMainActivity.getUserID(), HomeActivity.mObjectData.mObjectID, index.toLowerCase(), et_number.getText().toString());
            Message message = new Message();
            message.what = 1;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

}
