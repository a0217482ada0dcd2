/*
 * Draws a single car marker on a Baidu map and, when it is tapped, opens the ShouYe activity's
 * quickMapView bubble at that point, filled with the car's details. The constructor converts
 * degrees to the map's integer coordinates and stores the one item. createItem and size hand that
 * item to ItemizedOverlay, which calls onTap(int) with its index. The context passed in must be a
 * ShouYe, since the constructor casts it.
 */
package com.android.manbu.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.manbu.R;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

class OverItemT2 extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	private Drawable marker;
	private ShouYe mContext;
	private String[] car_info;
	private TextView car_name ,car_times,car_status,car_speed,car_location;

	public OverItemT2(Drawable marker, Context context, double mLat1,
			double mLon1, String[] car_info,MapView mapView) {
		super(marker,mapView);
		this.marker = marker;
		this.mContext = (ShouYe) context;
		this.car_info=car_info;
		// GeoPoint takes micro-degrees, so 22.5 becomes 22500000; the longitude is then lowered by
		// 100, which is 0.0001 degree.
		GeoPoint p1 = new GeoPoint((int) (mLat1 * 1E6),
				(int) (mLon1 * 1E6) - 100);
		mGeoList.add(new OverlayItem(p1, "", "ssss"));
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mGeoList.get(i);
	}

	@Override
	public int size() {
		return mGeoList.size();
	}

	@Override 
	protected boolean onTap(final int i) {

		GeoPoint pt = mGeoList.get(i).getPoint();
		// The bubble is re-anchored on the tapped point, bottom-centred with a -10 vertical
		// offset, before it is made visible.
		mContext.quickMapView.updateViewLayout(
				mContext.quickMapView,
				new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
						MapView.LayoutParams.WRAP_CONTENT, pt, 0,
						-10, MapView.LayoutParams.BOTTOM_CENTER));
		mContext.quickMapView.setVisibility(View.VISIBLE);

		car_name = (TextView) mContext.findViewById(R.id.car_name);
		car_times = (TextView) mContext.findViewById(R.id.car_times_info);
		car_status = (TextView) mContext.findViewById(R.id.car_status_info);
		car_speed = (TextView) mContext.findViewById(R.id.car_speed_info);
		car_location = (TextView) mContext.findViewById(R.id.car_location_info);
		
		// car_info needs at least five entries, read by index in the order name, status, time,
		// speed and location.
		car_name.setText(car_info[0]);
		car_status.setText(car_info[1]);
		car_times.setText(car_info[2]);
		car_speed.setText(car_info[3]);
		car_location.setText(car_info[4]);
		
		
		ImageView imageView =(ImageView) mContext.findViewById(R.id.map_bubbleImage);
		// A fresh listener replaces the previous one on every tap; tapping the bubble image hides
		// the popup again.
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.quickMapView.setVisibility(View.GONE);
				
			}
		});
		

		// Returning true tells the overlay that the tap was handled.
		return true;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {

		return super.onTap(p, mapView);
	}
}
