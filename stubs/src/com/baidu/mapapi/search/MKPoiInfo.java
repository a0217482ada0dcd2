// Stand-in for the Baidu map SDK's MKPoiInfo: one place found by a search.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's MKPoiInfo: one place found by a search. phoneNum is "" when the
 * place has no phone.
 */
public class MKPoiInfo {
	public String name;
	public String phoneNum;
	public String address;
	public GeoPoint pt;
}
