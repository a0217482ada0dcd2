package com.android.manbu.baidu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Projection;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 地图上的轨迹线：按顺序连接给定的各点
 */
public class MyNavigateOverlay extends Overlay {
	private GeoPoint[] mPoints;
	private Paint mPaint;

	public MyNavigateOverlay(MapView mapView, GeoPoint[] points) {
		mPoints = points;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.rgb(30, 120, 230));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(5);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (mPoints == null || mPoints.length < 2) {
			return;
		}
		Projection projection = mapView.getProjection();
		Path path = new Path();
		Point p = new Point();
		boolean first = true;
		for (int i = 0; i < mPoints.length; i++) {
			// 没有位置的点跳过
			if (mPoints[i] == null) {
				continue;
			}
			projection.toPixels(mPoints[i], p);
			if (first) {
				path.moveTo(p.x, p.y);
				first = false;
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		canvas.drawPath(path, mPaint);
	}
}
