// Stand-in for the Baidu map SDK's MKDrivingRouteResult: the start of a route search by car and the plans found.
package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu map SDK's MKDrivingRouteResult: the start of a route search by car and the
 * plans found.
 */
public class MKDrivingRouteResult {
	private MKPlanNode mStart;
	private ArrayList<MKRoutePlan> mPlans = new ArrayList<MKRoutePlan>();

	MKDrivingRouteResult(MKPlanNode start, MKRoutePlan plan) {
		mStart = start;
		mPlans.add(plan);
	}

	public MKPlanNode getStart() {
		return mStart;
	}

	public MKRoutePlan getPlan(int i) {
		return mPlans.get(i);
	}
}
