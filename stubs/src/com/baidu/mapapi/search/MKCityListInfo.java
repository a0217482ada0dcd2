// Stand-in for the Baidu map SDK's MKCityListInfo: a city where a keyword search found places, given when the city searched in had none.
package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's MKCityListInfo: a city where a keyword search found places,
 * given when the city searched in had none.
 */
public class MKCityListInfo {
	public String city;
}
