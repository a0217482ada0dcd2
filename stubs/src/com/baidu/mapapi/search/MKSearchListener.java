// Stand-in for the Baidu map SDK's search listener.
package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's search listener. Each answer comes on the main thread with an
 * error code; the result is null unless the code is 0.
 */
public interface MKSearchListener {
	void onGetPoiResult(MKPoiResult result, int type, int error);

	void onGetTransitRouteResult(MKTransitRouteResult result, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult result, int error);

	void onGetDrivingRouteResult(MKDrivingRouteResult result, int error);

	void onGetAddrResult(MKAddrInfo result, int error);

	void onGetPoiDetailSearchResult(int type, int error);

	void onGetBusDetailResult(MKBusLineResult result, int error);

	void onGetSuggestionResult(MKSuggestionResult result, int error);

	void onGetShareUrlResult(MKShareUrlResult result, int type, int error);
}
