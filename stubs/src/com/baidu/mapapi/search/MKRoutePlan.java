// Stand-in for the Baidu map SDK's MKRoutePlan: one way to go by car or on foot, made of routes.
package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu map SDK's MKRoutePlan: one way to go by car or on foot, made of routes.
 */
public class MKRoutePlan {
	private ArrayList<MKRoute> mRoutes = new ArrayList<MKRoute>();

	MKRoutePlan(MKRoute route) {
		mRoutes.add(route);
	}

	public MKRoute getRoute(int i) {
		return mRoutes.get(i);
	}
}
