// Stand-in for the Baidu map SDK's MKTransitRoutePlan: one way to go by public transport, made of routes.
package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu map SDK's MKTransitRoutePlan: one way to go by public transport, made of
 * routes. The stand-in search server knows no bus lines, so its plan is one direct route.
 */
public class MKTransitRoutePlan {
	private ArrayList<MKRoute> mRoutes = new ArrayList<MKRoute>();

	MKTransitRoutePlan(MKRoute route) {
		mRoutes.add(route);
	}

	public MKRoute getRoute(int i) {
		return mRoutes.get(i);
	}
}
