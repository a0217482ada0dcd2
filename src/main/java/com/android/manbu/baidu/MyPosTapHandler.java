package com.android.manbu.baidu;

import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

/**
 * 管理"我的位置"标志：setLocation把标志放到新位置并加到地图上；点中标志时显示经纬度
 */
public class MyPosTapHandler extends Handler {
	private MapView mMapView;
	private List<Overlay> mOverlays;
	private MyPosOverlay mPosOverlay;
	private Location mLocation;

	public MyPosTapHandler(MapView mapView, MyPosOverlay overlay) {
		mMapView = mapView;
		mOverlays = mMapView.getOverlays();
		mPosOverlay = overlay;
		mPosOverlay.setTapHandler(this);
	}

	public void setLocation(Location location) {
		mLocation = location;
		GeoPoint pt = new GeoPoint((int) (location.getLatitude() * 1E6),
				(int) (location.getLongitude() * 1E6));
		mPosOverlay.setPos(pt);
		if (!mOverlays.contains(mPosOverlay)) {
			mOverlays.add(mPosOverlay);
		}
		mMapView.invalidate();
	}

	/**
	 * 点中位置标志
	 */
	@Override
	public void handleMessage(Message msg) {
		if (mLocation == null) {
			return;
		}
		String text = String.format("经度:%.6f\n纬度:%.6f",
				mLocation.getLongitude(), mLocation.getLatitude());
		if (mLocation.hasAccuracy()) {
			text += String.format("\n精确到%d米", (int) mLocation.getAccuracy());
		}
		Toast.makeText(mMapView.getContext(), text, Toast.LENGTH_SHORT).show();
	}
}
