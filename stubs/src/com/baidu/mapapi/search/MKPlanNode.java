// Stand-in for the Baidu map SDK's MKPlanNode: a route start or end, given as a point or, when pt is null, as a place name.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's MKPlanNode: a route start or end, given as a point or, when pt
 * is null, as a place name.
 */
public class MKPlanNode {
	public GeoPoint pt;
	public String name;
}
