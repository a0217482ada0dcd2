package com.android.manbu.baidu;

/**
 * Distance between two points given in degrees, along the earth's surface.
 */
public class MapDistance {
	private static final double EARTH_RADIUS = 6378137.0;

	/** Returns the distance in whole metres, as text. */
	public static String GetShortDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = Math.sin((radLat1 - radLat2) / 2);
		double b = Math.sin(Math.toRadians(lon1 - lon2) / 2);
		double s = 2 * Math.asin(Math.sqrt(a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b));
		return String.valueOf(Math.round(s * EARTH_RADIUS));
	}
}
