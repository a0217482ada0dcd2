/*
 * A map overlay that holds a popup bitmap and a paint sized to the screen width. It removes itself
 * from its map when tapped. The constructor must call TextSize before it sets the paint's text
 * size, because TextSize fills the static size fields.
 */
package com.android.manbu.baidu;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;

import com.android.manbu.R;
import com.android.manbu.activity.PosOnline;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {

	private GeoPoint mPoint;

	private Paint mPaint;

	private String[] mShowTexts;

	private Bitmap mPopup;

	private MapView mMapView;

	/**
	 * The Handler needs this reference because inside its anonymous class, this means the Handler
	 * and not the overlay.
	 */
	private PopupOverlay pThis;

	private static int ROW_SIZE = 0;

	private static int TEXT_SIZE = 0;

	private static int MAX_WIDTH = 0;

	public PopupOverlay(Resources res, MapView mv) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decodes the bitmap at a quarter of each dimension.
		opts.inSampleSize = 4;
		mPopup = BitmapFactory.decodeResource(res, R.drawable.popup, opts);
		mMapView = mv;
		pThis = this;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		TextSize();
		mPaint.setTextSize(TEXT_SIZE);
		mPaint.setColor(Color.BLACK);
	}

	public void TextSize() {
		// Writes static fields that all instances share. For example, a width of 320 gives text
		// 16, 5 rows and a max width of 210. Any unlisted width falls back to 15, 5 and 210.
		int WIDTH = PosOnline.METRICS_WIDTH;
		if (WIDTH == 240) {
			TEXT_SIZE = 13;
			ROW_SIZE = 4;
			MAX_WIDTH = 190;
		} else if (WIDTH == 320) {
			TEXT_SIZE = 16;
			ROW_SIZE = 5;
			MAX_WIDTH = 210;
		} else if (WIDTH == 480) {
			TEXT_SIZE = 21;
			ROW_SIZE = 6;
			MAX_WIDTH = 250;
		} else {
			TEXT_SIZE = 15;
			ROW_SIZE = 5;
			MAX_WIDTH = 210;
		}
	}

	public void setShowTexts(String[] texts) {
		mShowTexts = texts;
	}

	public void setPos(GeoPoint pt) {
		mPoint = pt;
	}

	private Handler mHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mMapView.getOverlays().remove(pThis);
			mMapView.invalidate();
		}

	};

	public boolean onTap(GeoPoint p, MapView mapView) {
		// Removal is queued on the Handler, so the overlay leaves the map's list only after onTap
		// has returned.
		mHanlder.sendEmptyMessage(0);
		return true;
	}

}
