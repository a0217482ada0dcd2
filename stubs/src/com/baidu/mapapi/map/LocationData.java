// Stand-in for the Baidu map SDK's LocationData: a position in degrees with its accuracy in metres and its direction in degrees, as shown by MyLocationOverlay.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's LocationData: a position in degrees with its accuracy in metres
 * and its direction in degrees, as shown by MyLocationOverlay.
 */
public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
