package com.android.manbu.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 扫码: decodes the camera's preview frames (ZXing) until one holds a code, then shows its text
 * and the time it was read.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
	private SurfaceView preview_view;
	private View ll_txtResult;
	private TextView txtTime, txtResult;
	private boolean hasSurface = false;
	private final MultiFormatReader reader = new MultiFormatReader();

	/** decode: a frame to read; decode_succeeded: the Result; decode_failed: ask for the next frame. */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode) {
				decode((Bitmap) msg.obj);
			} else if (msg.what == R.id.decode_succeeded) {
				CameraManager.get().stopPreview();
				txtTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				txtResult.setText(((Result) msg.obj).getText());
				ll_txtResult.setVisibility(View.VISIBLE);
			} else if (msg.what == R.id.decode_failed) {
				CameraManager.get().requestPreviewFrame(handler, R.id.decode);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity);
		CameraManager.init(getApplication());
		preview_view = (SurfaceView) findViewById(R.id.preview_view);
		ll_txtResult = findViewById(R.id.ll_txtResult);
		txtTime = (TextView) findViewById(R.id.txtTime);
		txtResult = (TextView) findViewById(R.id.txtResult);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = preview_view.getHolder();
		// 预览界面创建后才能打开摄像头
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacksAndMessages(null);
		CameraManager.get().stopPreview();
		CameraManager.get().closeDriver();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException e) {
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
			return;
		}
		CameraManager.get().startPreview();
		CameraManager.get().requestPreviewFrame(handler, R.id.decode);
	}

	/** 在后台线程中识别一帧 */
	private void decode(final Bitmap frame) {
		new Thread() {
			public void run() {
				int width = frame.getWidth(), height = frame.getHeight();
				int[] pixels = new int[width * height];
				frame.getPixels(pixels, 0, width, 0, 0, width, height);
				LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
				try {
					Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
					handler.obtainMessage(R.id.decode_succeeded, result).sendToTarget();
				} catch (ReaderException re) {
					handler.sendEmptyMessage(R.id.decode_failed);
				} finally {
					reader.reset();
				}
			}
		}.start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
