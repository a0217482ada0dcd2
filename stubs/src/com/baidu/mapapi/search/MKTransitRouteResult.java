// Stand-in for the Baidu map SDK's MKTransitRouteResult: the start of a public transport route search and the plans found.
package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu map SDK's MKTransitRouteResult: the start of a public transport route
 * search and the plans found.
 */
public class MKTransitRouteResult {
	private MKPlanNode mStart;
	private ArrayList<MKTransitRoutePlan> mPlans = new ArrayList<MKTransitRoutePlan>();

	MKTransitRouteResult(MKPlanNode start, MKTransitRoutePlan plan) {
		mStart = start;
		mPlans.add(plan);
	}

	public MKPlanNode getStart() {
		return mStart;
	}

	public MKTransitRoutePlan getPlan(int i) {
		return mPlans.get(i);
	}
}
