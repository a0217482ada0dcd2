// Stand-in for the Baidu map SDK's ItemizedOverlay: keeps the items given to addItem, draws each one's marker (or the overlay's default marker) with its bottom centre on the item's point, and on a tap inside a marker calls onTap with that item's index.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu map SDK's ItemizedOverlay: keeps the items given to addItem, draws each
 * one's marker (or the overlay's default marker) with its bottom centre on the item's point, and
 * on a tap inside a marker calls onTap with that item's index.
 */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	/** Tap distance in pixels for an item that has no marker to measure. */
	private static final int HIT_RADIUS = 24;

	private Drawable mDefaultMarker;
	private final ArrayList<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		mDefaultMarker = defaultMarker;
	}

	public void addItem(Item item) {
		mItems.add(item);
	}

	public ArrayList<Item> getAllItem() {
		return mItems;
	}

	protected Item createItem(int i) {
		return mItems.get(i);
	}

	public int size() {
		return mItems.size();
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(point, null);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			if (markerBounds(mItems.get(i), mapView).contains(tap.x, tap.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (Item item : mItems) {
			Drawable marker = item.mMarker != null ? item.mMarker : mDefaultMarker;
			if (marker != null && item.getPoint() != null) {
				marker.setBounds(markerBounds(item, mapView));
				marker.draw(canvas);
			}
		}
	}

	private Rect markerBounds(Item item, MapView mapView) {
		if (item.getPoint() == null) {
			return new Rect();
		}
		Point p = mapView.getProjection().toPixels(item.getPoint(), null);
		Drawable marker = item.mMarker != null ? item.mMarker : mDefaultMarker;
		if (marker == null || marker.getIntrinsicWidth() <= 0 || marker.getIntrinsicHeight() <= 0) {
			return new Rect(p.x - HIT_RADIUS, p.y - HIT_RADIUS, p.x + HIT_RADIUS, p.y + HIT_RADIUS);
		}
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		return new Rect(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
	}
}
