// Stand-in for the Baidu map SDK's MKWalkingRouteResult: the start of a route search on foot and the plans found.
package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu map SDK's MKWalkingRouteResult: the start of a route search on foot and the
 * plans found.
 */
public class MKWalkingRouteResult {
	private MKPlanNode mStart;
	private ArrayList<MKRoutePlan> mPlans = new ArrayList<MKRoutePlan>();

	MKWalkingRouteResult(MKPlanNode start, MKRoutePlan plan) {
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
