// Stand-in for the Baidu map SDK's Projection: converts between screen pixels of a MapView and map points.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's Projection: converts between screen pixels of a MapView and
 * map points. The map centre sits at the middle of the view; at zoom z the world is 256 * 2^z
 * pixels around the equator, and latitudes are stretched by 1/cos(centre latitude) so the map
 * keeps its shape near the centre.
 */
public class Projection {
	private MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	private double pixelsPerDegree() {
		return 256.0 * Math.pow(2, mMapView.mController.mZoom) / 360.0;
	}

	private double latitudeStretch() {
		return 1.0 / Math.cos(Math.toRadians(mMapView.mController.mCenter.getLatitudeE6() / 1e6));
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = mMapView.mController.mCenter;
		double ppd = pixelsPerDegree();
		double lon = center.getLongitudeE6() / 1e6 + (x - mMapView.getWidth() / 2.0) / ppd;
		double lat = center.getLatitudeE6() / 1e6
				- (y - mMapView.getHeight() / 2.0) / (ppd * latitudeStretch());
		return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint center = mMapView.mController.mCenter;
		double ppd = pixelsPerDegree();
		out.x = (int) Math.round(mMapView.getWidth() / 2.0
				+ (point.getLongitudeE6() - center.getLongitudeE6()) / 1e6 * ppd);
		out.y = (int) Math.round(mMapView.getHeight() / 2.0
				- (point.getLatitudeE6() - center.getLatitudeE6()) / 1e6 * ppd * latitudeStretch());
		return out;
	}
}
