// Stand-in for the Baidu map SDK's PoiOverlay: keeps the places of a search result, shows each as a red dot and passes a tap on one to onTap with its index.
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu map SDK's PoiOverlay: keeps the places of a search result, shows each as
 * a red dot and passes a tap on one to onTap with its index.
 */
public class PoiOverlay extends ItemizedOverlay<OverlayItem> {
	private static final int DOT_SIZE = 24;

	private ArrayList<MKPoiInfo> mPois = new ArrayList<MKPoiInfo>();

	public PoiOverlay(Activity activity, MapView mapView) {
		super(dot(), mapView);
	}

	public void setData(ArrayList<MKPoiInfo> pois) {
		mPois = pois;
		getAllItem().clear();
		for (MKPoiInfo poi : pois) {
			addItem(new OverlayItem(poi.pt, poi.name, poi.address));
		}
	}

	public MKPoiInfo getPoi(int i) {
		return mPois.get(i);
	}

	private static Drawable dot() {
		ShapeDrawable dot = new ShapeDrawable(new OvalShape());
		dot.setIntrinsicWidth(DOT_SIZE);
		dot.setIntrinsicHeight(DOT_SIZE);
		dot.getPaint().setColor(Color.RED);
		return dot;
	}
}
