// Stand-in for the Baidu map SDK's MKRoute: a start point and the steps that follow it.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu map SDK's MKRoute: a start point and the steps that follow it. The
 * stand-in search server has no road network, so its routes have a single step straight to the
 * end.
 */
public class MKRoute {
	private GeoPoint mStart;
	private ArrayList<MKStep> mSteps = new ArrayList<MKStep>();

	MKRoute(GeoPoint start, GeoPoint end) {
		mStart = start;
		mSteps.add(new MKStep(end, "到达终点"));
	}

	public GeoPoint getStart() {
		return mStart;
	}

	public int getNumSteps() {
		return mSteps.size();
	}

	public MKStep getStep(int i) {
		return mSteps.get(i);
	}
}
