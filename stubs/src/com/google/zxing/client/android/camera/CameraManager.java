// Stand-in for the camera device as the ZXing Android client's CameraManager drives it: there is no camera here.
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for the camera device as the ZXing Android client's CameraManager drives it: there is
 * no camera here. What is in front of the lens is a picture, given by pointAt (a blank white
 * frame until then); once the driver is open and the preview started, each frame requested is a
 * copy of that picture, handed to the caller's Handler as the message's obj (a Bitmap) a frame
 * time (100 ms) later.
 */
public final class CameraManager {
	private static final long FRAME_MS = 100;
	private static CameraManager cameraManager;
	private static Bitmap scene;
	private boolean open;
	private boolean previewing;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/** Puts the picture in front of the lens. */
	public static void pointAt(Bitmap picture) {
		scene = picture;
	}

	/** Fails without a surface to show the preview on, as the device does. */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (holder == null) {
			throw new IOException("no preview surface");
		}
		open = true;
	}

	public void closeDriver() {
		previewing = false;
		open = false;
	}

	public void startPreview() {
		previewing = open;
	}

	public void stopPreview() {
		previewing = false;
	}

	/** The next frame goes to handler as message what, unless the preview stops first. */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (!previewing) {
			return;
		}
		handler.postDelayed(new Runnable() {
			public void run() {
				if (previewing) {
					Bitmap frame;
					if (scene != null) {
						frame = scene.copy(Bitmap.Config.ARGB_8888, false);
					} else {
						frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
						frame.eraseColor(Color.WHITE);
					}
					handler.obtainMessage(what, frame).sendToTarget();
				}
			}
		}, FRAME_MS);
	}
}
