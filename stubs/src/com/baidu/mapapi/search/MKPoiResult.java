// Stand-in for the Baidu map SDK's MKPoiResult: the places a search found, or else the other cities where the keyword has places.
package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu map SDK's MKPoiResult: the places a search found, or else the other
 * cities where the keyword has places.
 */
public class MKPoiResult {
	private ArrayList<MKPoiInfo> mPois;
	private ArrayList<MKCityListInfo> mCities;

	MKPoiResult(ArrayList<MKPoiInfo> pois, ArrayList<MKCityListInfo> cities) {
		mPois = pois;
		mCities = cities;
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return mPois;
	}

	public MKPoiInfo getPoi(int i) {
		return mPois.get(i);
	}

	public int getCurrentNumPois() {
		return mPois.size();
	}

	public int getCityListNum() {
		return mCities.size();
	}

	public MKCityListInfo getCityListInfo(int i) {
		return mCities.get(i);
	}
}
