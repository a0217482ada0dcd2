// Stand-in for the Baidu map SDK's OverlayItem: a map point with an optional marker of its own (otherwise its overlay's marker is drawn).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's OverlayItem: a map point with an optional marker of its own
 * (otherwise its overlay's marker is drawn). The stand-in map shows no title or snippet, so they
 * are not kept.
 */
public class OverlayItem {
	private GeoPoint mPoint;
	Drawable mMarker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}
}
