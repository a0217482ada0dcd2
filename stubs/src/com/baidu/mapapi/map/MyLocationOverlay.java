// Stand-in for the Baidu map SDK's MyLocationOverlay: draws the given LocationData as a blue dot and calls dispatchTap when the dot is tapped.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's MyLocationOverlay: draws the given LocationData as a blue dot
 * and calls dispatchTap when the dot is tapped. Until setData is called it holds an empty
 * LocationData at 0,0, which is neither drawn nor tappable.
 */
public class MyLocationOverlay extends Overlay {
	/** Radius in pixels of the area where a tap counts; the dot is half as wide. */
	private static final int DOT_RADIUS = 12;

	private LocationData mData = new LocationData();
	private boolean mCompass;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLocationOverlay(MapView mapView) {
		mPaint.setColor(Color.rgb(40, 110, 230));
	}

	public void setData(LocationData data) {
		mData = data;
	}

	public LocationData getMyLocation() {
		return mData;
	}

	/** The compass needs a device sensor this stand-in does not read; only the setting is kept. */
	public void enableCompass() {
		mCompass = true;
	}

	public boolean isCompassEnable() {
		return mCompass;
	}

	protected boolean dispatchTap() {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Point me = myPixel(mapView);
		if (me == null) {
			return false;
		}
		Point tap = mapView.getProjection().toPixels(point, null);
		int dx = tap.x - me.x;
		int dy = tap.y - me.y;
		if (dx * dx + dy * dy <= DOT_RADIUS * DOT_RADIUS) {
			return dispatchTap();
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point me = myPixel(mapView);
		if (me == null) {
			return;
		}
		canvas.drawCircle(me.x, me.y, DOT_RADIUS / 2f, mPaint);
	}

	private Point myPixel(MapView mapView) {
		if (mData == null || (mData.latitude == 0 && mData.longitude == 0)) {
			return null;
		}
		return mapView.getProjection().toPixels(
				new GeoPoint((int) (mData.latitude * 1e6), (int) (mData.longitude * 1e6)), null);
	}
}
