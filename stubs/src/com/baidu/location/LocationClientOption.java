// Stand-in for the Baidu location SDK's LocationClientOption: whether the satellite provider may be used and how often a started client reports (every scanSpan milliseconds; below 1000 it reports once).
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption: whether the satellite provider may
 * be used and how often a started client reports (every scanSpan milliseconds; below 1000 it
 * reports once). Coordinates are always reported as the device gives them, whatever type is set.
 */
public class LocationClientOption {
	boolean mOpenGps;
	int mScanSpan;

	public void setOpenGps(boolean open) {
		mOpenGps = open;
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}
}
