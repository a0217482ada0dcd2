// Stand-in for the Baidu map SDK's MapController: holds the map's centre and zoom level and redraws the map when either changes.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's MapController: holds the map's centre and zoom level and
 * redraws the map when either changes. animateTo moves at once.
 */
public class MapController {
	static final int MIN_ZOOM = 3;
	static final int MAX_ZOOM = 19;

	private MapView mMapView;
	GeoPoint mCenter = new GeoPoint(39915000, 116404000);
	int mZoom = 12;
	boolean mClickEnabled = true;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void enableClick(boolean enable) {
		mClickEnabled = enable;
	}

	public void setZoom(int zoom) {
		mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		mMapView.refresh();
	}

	public void setCenter(GeoPoint point) {
		if (point != null) {
			mCenter = point;
			mMapView.refresh();
		}
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
