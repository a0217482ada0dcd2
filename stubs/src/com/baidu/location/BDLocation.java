// Stand-in for the Baidu location SDK's BDLocation: one fix taken from an Android Location, in the device's own coordinates, with the city found for it (null when none was found).
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one fix taken from an Android Location, in
 * the device's own coordinates, with the city found for it (null when none was found). The speed
 * is in metres per second.
 */
public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeCacheLocation = 65;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private Location mLocation;
	private String mCity;

	BDLocation(Location location, String city) {
		mLocation = location;
		mCity = city;
	}

	public double getLatitude() {
		return mLocation.getLatitude();
	}

	public double getLongitude() {
		return mLocation.getLongitude();
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return mLocation.getAccuracy();
	}

	public float getDirection() {
		return mLocation.getBearing();
	}

	public float getSpeed() {
		return mLocation.getSpeed();
	}

	/** The time of the fix as "yyyy-MM-dd HH:mm:ss". */
	public String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(mLocation.getTime()));
	}

	/** TypeGpsLocation for a satellite fix, TypeNetWorkLocation for any other provider's. */
	public int getLocType() {
		return LocationManager.GPS_PROVIDER.equals(mLocation.getProvider()) ? TypeGpsLocation
				: TypeNetWorkLocation;
	}

	public String getCity() {
		return mCity;
	}
}
