// Stand-in for the Baidu map SDK's MKOLSearchRecord: a city that offline map data exists for.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MKOLSearchRecord: a city that offline map data exists for.
 */
public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
}
