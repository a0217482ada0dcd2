package com.android.manbu.baidu;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.android.manbu.R;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 地图上"我的位置"的标志：图标的底边中点对准位置；点中图标时通知点击处理器
 */
public class MyPosOverlay extends Overlay {
	// 图标没有固有大小时的半径(像素)
	private static final int SIZE = 24;

	private Drawable mMarker;
	private GeoPoint mPoint;
	private MapView mMapView;
	private Handler mTapHandler;

	public MyPosOverlay(Resources res, MapView mv) {
		mMarker = res.getDrawable(R.drawable.mypos);
		mMapView = mv;
	}

	public void setPos(GeoPoint pt) {
		mPoint = pt;
	}

	public void setTapHandler(Handler handler) {
		mTapHandler = handler;
	}

	/**
	 * 图标在屏幕上的范围
	 */
	private Rect getBounds(MapView mapView) {
		Point p = mapView.getProjection().toPixels(mPoint, null);
		int w = mMarker.getIntrinsicWidth();
		int h = mMarker.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			w = SIZE * 2;
			h = SIZE * 2;
		}
		return new Rect(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (mPoint == null) {
			return;
		}
		mMarker.setBounds(getBounds(mapView));
		mMarker.draw(canvas);
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		if (mPoint == null || mTapHandler == null) {
			return false;
		}
		Point tap = mapView.getProjection().toPixels(p, null);
		if (getBounds(mapView).contains(tap.x, tap.y)) {
			mTapHandler.sendEmptyMessage(0);
			return true;
		}
		return false;
	}
}
