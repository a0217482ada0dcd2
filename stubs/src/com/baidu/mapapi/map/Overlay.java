// Stand-in for the Baidu map SDK's Overlay: something in a MapView's overlay list.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's Overlay: something in a MapView's overlay list. The map calls
 * draw on every redraw and onTap on a tap; this base draws nothing and lets taps pass.
 */
public class Overlay {

	public Overlay() {
	}

	/** Draws this overlay on the map; shadow is always false in this stand-in. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
