/*
 * A map overlay whose items come from an internal list, plus a popup view that toggles on tap.
 * Tapping any item hides the popup if it is shown; otherwise the popup is anchored at the single
 * GeoPoint given to the constructor and shown.
 */
package com.android.manbu.baidu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MapFindPoitMarker extends ItemizedOverlay<OverlayItem>{
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private GeoPoint geoPoint;
	private View view;
	private MapView mapView;
	private Context mContext;

	/**
	 * mMapView goes to the superclass, while mapView is the map the popup is laid out in.
	 */
	public MapFindPoitMarker(Drawable defaultMarker,Context mContext,GeoPoint geoPoint,MapView mapView,View view,MapView mMapView) {
		super(defaultMarker, mMapView);
		this.geoPoint=geoPoint;
		this.mContext = mContext;
		this.view=view;
		this.mapView=mapView;
	}
	
	public MapFindPoitMarker(Drawable defaultMarker,CarTapHandler toHere, MapView map) {
		super(defaultMarker, map);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int i) {
		// Returns false when it hides the popup and true when it shows it.
		boolean isload;
		if (view.getVisibility()==View.VISIBLE) {
			view.setVisibility(View.GONE);
			isload=false;
		}
		else {
			showInfo(geoPoint);
			isload=true;
		}
		return isload;
	}
	//气泡显示，81为底部居中对齐
	public void showInfo(GeoPoint pt) {
		// The popup is anchored at pt, sized to its content and offset by 0 horizontally and -10
		// vertically.
		mapView.updateViewLayout(view,new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, pt, 0, -10,
				81));
		view.setVisibility(View.VISIBLE);
	}


	public void addOverlay(OverlayItem item) {
		mOverlays.add(item);
	}

	public void clearOverlay() {
		mOverlays.clear();
	}
}
