/*
 * Screen that shows the installed version and lets the user check for and download a newer
 * package. A tap on the load area first runs GetSoftVersion on a worker thread, which asks
 * Network2 for the latest version and sets isLoad when an update description arrives; the next tap
 * starts a download thread that writes the package to external storage. Both threads report to the
 * main thread only through integer messages to mHandler, which owns all dialogs, toasts and text
 * updates. The fields URL, versionInfo, result, count, file and ifTrue are shared between those
 * threads and the handler.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.prilalio.posonline.baidu.service.Network2;
import com.prilalio.posonline.baidu.service.PublicClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

public class AboutActivity extends Activity {
    private TextView tv_qcxbb;
    private TextView tv_banben_number;
    private TextView copyright0;
    private TextView copyright4;
    private ImageView iv_return;
    private RelativeLayout relativeLayout_load;
    private String current_version;
    private TextView tx_show_versionInfo;
    /**
     * Download address taken from versionInfo[1]; it stays null until a version check succeeds.
     */
    private String URL;
    /**
     * Server reply array: index 0 is the version string, index 1 the download URL, and indices 2
     * and 3 are shown as extra text.
     */
    private String[] versionInfo;
    /**
     * Selects what a tap on the load area does: false runs a version check, true starts the
     * download.
     */
    private boolean isLoad = false;
    private GetSoftVersion getSoftVersion;
    /**
     * Message text handed from GetSoftVersion to the toast cases 4 and 5 of mHandler.
     */
    private String result = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// Views must be bound before setupViews attaches listeners and before init writes the
		// version text.
		findViews();
		setupViews();
        init();
	}

    private void init() {
        df = new DecimalFormat("#.#");
        new PublicClass(this);
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        current_version = packInfo.versionName;
        // Puts the installed version name before the layout's existing text in parentheses, e.g.
        // "2.1.0" and "Beta" give "2.1.0(Beta)".
        tv_banben_number.setText(current_version+"("+tv_banben_number.getText()+")");
    }

    /**
     * 绑定控件
     */
	private void findViews() {
		tv_qcxbb = (TextView) findViewById(R.id.tv_qcxbb);
        tv_banben_number = (TextView) findViewById(R.id.tv_banben_number);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		relativeLayout_load = (RelativeLayout) findViewById(R.id.load);
        tx_show_versionInfo = (TextView) findViewById(R.id.tx_show_versionInfo);
        Display display = getWindowManager().getDefaultDisplay();
        // Fixes the release-notes box at a quarter of the display height, e.g. 480 px on a 1920 px
        // screen, and makes it scroll so long notes stay inside it.
        tx_show_versionInfo.setHeight(display.getHeight() / 4);
        tx_show_versionInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
        copyright0 = (TextView) findViewById(R.id.copyright0);
        copyright4 = (TextView) findViewById(R.id.copyright4);
	}

    private boolean ExistSDCard() {
        // True only when external storage is mounted for reading and writing; the download needs
        // it because the package is written under /sdcard.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 设置控件触发事件
     * 1、返回按钮
     * 2、下载按钮
     */
    private void setupViews() {
		iv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
		relativeLayout_load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Two-step behaviour: with no known update the tap checks the server, and once a
				// check has filled URL the tap downloads instead.
				if (isLoad) {
					if (ExistSDCard()) {
						loadVersion = new Thread(runnable);
						loadVersion.start();
					} else {
						Toast.makeText(AboutActivity.this, "未检测到sd卡，请插入sd卡后再进行更新", Toast.LENGTH_SHORT).show();
					}
				} else {
					getSoftVersion = new GetSoftVersion();
					getSoftVersion.start();
				}
			}
		});
        copyright4.setText(copyright4.getText()+ Network2.VersionType);
    }

    @Override
    protected void onDestroy() {
        // Stopping the download is cooperative: count is set above 100 so the copy loop ends at
        // its next check, and the thread is also interrupted.
        tx_show_versionInfo.setVisibility(View.GONE);
        ifTrue=false;
        count=101;
        if (loadVersion != null) {
            loadVersion.interrupt();
        }
        super.onDestroy();
    }

    private void isAnZhang(boolean isTrue) {
        // No dialog is built once the activity is finishing, since showing it then would need a
        // live window.
        if (!isFinishing()&isTrue) {
            System.out.print("OK");
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("下载完成，已保存为sdcard/" + fileName + "，是否安装?")
                    .setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Hands the downloaded file to PublicClass.openFile to install
                                    // it.
                                    PublicClass.openFile(file);
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
            System.out.print("NO");
        } else if (!isFinishing()){
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("下载失败，请重新下载")
                    .setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
        }
    }

    /**
     * Version check run off the main thread; message 1 opens the progress dialog and message 0
     * closes it around the network call.
     */
    private class GetSoftVersion extends Thread {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);
            Bundle bundle = Network2.getSoftVersion(Network2.VersionType);
            mHandler.sendEmptyMessage(0);
            if (bundle != null) {
                // An "error:" prefix marks a failure; the six characters of the prefix are cut off
                // before the text is toasted.
                if (bundle.getString("Result").startsWith("error:")) {
                   result = bundle.getString("Result").substring(6);
                    mHandler.sendEmptyMessage(4);
                } else {
                    // A Result of "0" means no update is offered, so isLoad is reset and the
                    // server's Reason is shown.
                    if (bundle.getString("Result").equals("0")) {
                        isLoad = false;
                        result = bundle.getString("Reason");
                        mHandler.sendEmptyMessage(5);
                    } else {
                        versionInfo = bundle.getStringArray("versionInfo");
                        // versionInfo must be set before message 3 is sent, because the handler
                        // reads it while building the text.
                        URL = versionInfo[1];
                        mHandler.sendEmptyMessage(3);
                        isLoad = true;
                    }
                }
            }
        }
    }
    private Thread loadVersion;
    private ProgressDialog mProgressDialog;
    /**
     * Created in a field initializer on the main thread, so every message is handled there. Codes:
     * 0 closes the dialog, 1 and 2 open the check and download dialogs, 3 shows release notes, 4
     * and 5 toast result, 6 updates the percentage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                    break;

                case 1:

                    mProgressDialog = ProgressDialog.show(AboutActivity.this,
                            "提示", "正在检测新版本...", false, true);
                    mProgressDialog.setCanceledOnTouchOutside(false);

                    break;

                case 2:
                    mProgressDialog = ProgressDialog.show(AboutActivity.this,
                            "提示", "正在下载新版本...", false, true);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    break;

                case 3:
                    String version = versionInfo[0];
                    tx_show_versionInfo.setText("最新版本号：" + version 
                            + "\n发布时间：" + versionInfo[2] 
                            + "\n新增功能：" + versionInfo[3]);
                    tx_show_versionInfo.setVisibility(View.VISIBLE);
                    // Both version strings need at least three dot-separated numeric parts. Parts
                    // are compared major, then minor, then patch; e.g. installed "1.2.3" against
                    // server "1.3.0" ties at 1, then 2 < 3 offers the new version.
                    String[] array_current_version = current_version.split("\\.");
                    String[] array_version = version.split("\\.");
                    if (Integer.valueOf(array_current_version[0]) < Integer
                            .valueOf(array_version[0])) {
                        tv_qcxbb.setText(PosOnline.getStringById(R.string.load));
                    } else if (Integer.valueOf(array_current_version[0]) > Integer
                            .valueOf(array_version[0])) {
                        tv_qcxbb.setText("重新下载该版本");
                        tx_show_versionInfo.setText("当前已是最新版\n"
                                + tx_show_versionInfo.getText().toString());
                    } else {
                        if (Integer.valueOf(array_current_version[1]) < Integer
                                .valueOf(array_version[1])) {
                            tv_qcxbb.setText(PosOnline.getStringById(R.string.load));
                        } else if (Integer.valueOf(array_current_version[1]) > Integer
                                .valueOf(array_version[1])) {
                            tv_qcxbb.setText("重新下载该版本");
                            tx_show_versionInfo.setText("当前已是最新版\n"
                                    + tx_show_versionInfo.getText().toString());
                        } else {
                            // At the last part an equal value falls into the else branch, so an
                            // identical version such as "1.2.3" against "1.2.3" is labelled as
                            // re-download and the notes get the up-to-date prefix.
                            if (Integer.valueOf(array_current_version[2]) < Integer
                                    .valueOf(array_version[2])) {
                                tv_qcxbb.setText(PosOnline
                                        .getStringById(R.string.load));
                            } else {
                                tv_qcxbb.setText("重新下载该版本");
                                tx_show_versionInfo.setText("当前已是最新版\n"
                                        + tx_show_versionInfo.getText()
                                                .toString());
                            }
                        }
                    }
                    break;
                case 4:

                    Toast.makeText(AboutActivity.this, result, Toast.LENGTH_SHORT)
                            .show();
                    break;

                case 5:

                    Toast.makeText(AboutActivity.this, result, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 6:
                    String loadFileSize = msg.getData().getString("size");
                    if (mProgressDialog != null)
                        mProgressDialog.setMessage("正在下载新版本..." + "("
                                 + loadFileSize
                                + "%)");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Download loop guard: reset to 0 when a download starts and raised to 101 by onDestroy to end
     * the loop.
     */
    double count;
    String fileName;
    private File file;
    private DecimalFormat df;
    /**
     * Outcome of the last download, written by the download thread and read by isAnZhang through
     * the posted runnable.
     */
    boolean ifTrue = false;
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Gives this worker thread a Looper, which the Toast call below needs when the server
            // replies with an error status.
            Looper.prepare();
            mHandler.sendEmptyMessage(2);
            ifTrue = false;
            fileName = "RenCheXing.apk";
            File file1 = new File("//sdcard");
            // Creates the storage directory if it is absent; the package always goes to the same
            // fixed file name, overwriting an earlier download.
            if (!file1.exists())
                file1.mkdir();// 建立文件夹
            file = new File("//sdcard//" + fileName);
            try {
                URL url = new URL(URL);
                try {
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    InputStream is = conn.getInputStream();
                    int length = conn.getContentLength();
                    float count1 = 0;
                    int count2 = 0;
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    conn.connect();
                    count = 0;
                    if (conn.getResponseCode() >= 400) {
                        Toast.makeText(AboutActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
                        Log.i("time", "time exceed");
                    } else {
                        // Copies up to 1024 bytes per read until the stream ends, a read returns
                        // nothing, or onDestroy pushes count past 100.
                        while (count <= 100) {
                            if (is != null) {
                                int numRead = is.read(buf);
                                if (numRead <= 0) {
                                    break;
                                } else {
                                    fos.write(buf, 0, numRead);
                                    count1 += numRead;
                                    count2++;
                                    // Progress is posted once every 100 reads. After 100 full
                                    // reads, 102400 bytes, of a 409600-byte file, value is 102400
                                    // / 409600 * 100 = 25 and "#.#" formats it as "25".
                                    if (count2 == 100) {
                                        count2 = 0;
                                        Message msg = new Message();
                                        msg.what = 6;
                                        Bundle bundle = new Bundle();
                                        float value = count1 / length * 100;
                                        bundle.putString("size",
                                                df.format(value));
                                        msg.setData(bundle);
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            } else {

                                break;
                            }

                        }
                    }
                    conn.disconnect();
                    fos.close();
                    is.close();
                    // Set true only when the connection and both streams close without an
                    // IOException; the error branch above does not clear it.
                    ifTrue = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    ifTrue = false;
                }
            } catch (MalformedURLException e) {

                e.printStackTrace();
                ifTrue = false;
            } finally {
                // Closes the download dialog whether the copy succeeded, failed or was never
                // started.
                mHandler.sendEmptyMessage(0);
                // The question is asked on the main thread, so this thread can end here.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isAnZhang(ifTrue);
                    }
                });
                // Stops this thread's Looper once the install question has been queued on the main
                // thread.
                Looper.myLooper().quit();
                Looper.loop();
            }
        }
    };

}
