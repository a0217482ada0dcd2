// Stand-in for the Baidu map SDK's MKStep: one leg of a route, ending at its point, with a line of guidance text.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's MKStep: one leg of a route, ending at its point, with a line of
 * guidance text.
 */
public class MKStep {
	private GeoPoint mPoint;
	private String mContent;

	MKStep(GeoPoint point, String content) {
		mPoint = point;
		mContent = content;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getContent() {
		return mContent;
	}
}
