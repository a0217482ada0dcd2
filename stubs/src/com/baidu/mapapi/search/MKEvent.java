// Stand-in for the Baidu map SDK's MKEvent: the error codes given to the engine and search listeners.
package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's MKEvent: the error codes given to the engine and search
 * listeners.
 */
public class MKEvent {
	public static final int ERROR_NETWORK_CONNECT = 2;
	public static final int ERROR_NETWORK_DATA = 3;
	/** A route start or end that has neither a point nor the name of a known place. */
	public static final int ERROR_ROUTE_ADDR = 4;
	public static final int ERROR_RESULT_NOT_FOUND = 100;
	public static final int ERROR_PERMISSION_DENIED = 300;
}
