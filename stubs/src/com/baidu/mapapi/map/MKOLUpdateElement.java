// Stand-in for the Baidu map SDK's MKOLUpdateElement: the download state of one city's offline map, ratio being the percentage done.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MKOLUpdateElement: the download state of one city's offline
 * map, ratio being the percentage done.
 */
public class MKOLUpdateElement {
	public int cityID;
	public String cityName;
	public int ratio;
}
