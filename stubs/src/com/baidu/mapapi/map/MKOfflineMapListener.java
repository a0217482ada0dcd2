// Stand-in for the Baidu map SDK's offline map listener: told of download progress (type 0, with the city id as state) and of new offline map data.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's offline map listener: told of download progress (type 0, with
 * the city id as state) and of new offline map data.
 */
public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
