// Stand-in for the Baidu map SDK's RouteOverlay: keeps a route and draws it as a line from its start through the end point of each step.
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.search.MKRoute;

/**
 * Stand-in for the Baidu map SDK's RouteOverlay: keeps a route and draws it as a line from its
 * start through the end point of each step.
 */
public class RouteOverlay extends Overlay {
	private MKRoute mRoute;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RouteOverlay(Activity activity, MapView mapView) {
		mPaint.setColor(Color.rgb(40, 110, 230));
		mPaint.setStrokeWidth(6);
	}

	public void setData(MKRoute route) {
		mRoute = route;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		drawRoute(canvas, mapView, mRoute, mPaint);
	}

	static void drawRoute(Canvas canvas, MapView mapView, MKRoute route, Paint paint) {
		if (route == null) {
			return;
		}
		Point from = mapView.getProjection().toPixels(route.getStart(), null);
		for (int i = 0; i < route.getNumSteps(); i++) {
			Point to = mapView.getProjection().toPixels(route.getStep(i).getPoint(), null);
			canvas.drawLine(from.x, from.y, to.x, to.y, paint);
			from = to;
		}
	}
}
