// Stand-in for the Baidu map SDK's TransitOverlay: keeps a public transport plan and draws its route as a line (the stand-in search server's plans have a single route).
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.mapapi.search.MKTransitRoutePlan;

/**
 * Stand-in for the Baidu map SDK's TransitOverlay: keeps a public transport plan and draws its
 * route as a line (the stand-in search server's plans have a single route).
 */
public class TransitOverlay extends Overlay {
	private MKTransitRoutePlan mPlan;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TransitOverlay(Activity activity, MapView mapView) {
		mPaint.setColor(Color.rgb(30, 160, 80));
		mPaint.setStrokeWidth(6);
	}

	public void setData(MKTransitRoutePlan plan) {
		mPlan = plan;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (mPlan != null) {
			RouteOverlay.drawRoute(canvas, mapView, mPlan.getRoute(0), mPaint);
		}
	}
}
