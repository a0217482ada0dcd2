package com.android.manbu.baidu;

import android.os.Handler;
import android.os.Message;

import com.android.manbu.R;
import com.android.manbu.activity.PosOnline;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.service.Network;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Any message builds the four popup lines for the car, adds the popup to the map, then fills in
 * the address 200 ms later.
 */
public class CarTapHandler extends Handler {
	private ObjectData mObjectData;
	protected GeoPoint mGeoPoint;
	protected MapView mMapView;
	protected List<Overlay> mOverlays;
	private PopupOverlay mPopup;
	private String[] mTexts;
	
	public CarTapHandler(ObjectData data, MapView mapView, PopupOverlay popup){
		mObjectData = data;
		mMapView = mapView;
		mOverlays = mMapView.getOverlays();
		mPopup = popup;
	}
	public void setGeoPoint(GeoPoint pt)
	{
		mGeoPoint = pt;
	}
	
	@Override
	public void handleMessage(Message msg) {
		mTexts = new String[4];
		mTexts[0] = String.format(PosOnline.getStringById(R.string.formatmb), mObjectData.mObjectName, mObjectData.mGPSFlag);
		DecimalFormat formater = new DecimalFormat("0.00");
		// mMileage must parse as a double, or the exception leaves handleMessage. Two decimals are
		// shown, e.g. 1234.5 becomes "1234.50".
		double mileage = Double.parseDouble(mObjectData.mMileage);
		mTexts[1] = String.format(PosOnline.getStringById(R.string.formatlc), formater.format(mileage));
		mTexts[2] = String.format(PosOnline.getStringById(R.string.formatzt), mObjectData.mStatusDes);
		// Starts as the label only; the delayed handler appends the address.
		mTexts[3] = PosOnline.getStringById(R.string.formatwz);
		mPopup.setShowTexts(mTexts);
		mOverlays.add(mPopup);
		mMapView.invalidate();
		// Bound to this thread's looper, so the address work starts after the popup has been drawn
		// once. The request runs on a thread of its own, as the main thread may not use the
		// network, and the address is added back on this looper.
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				new Thread() {
					@Override
					public void run() {
						String url = String.format("http://www.locator.example/MapTone/WebGIS/ILocation.aspx?pos=%s,%s", mObjectData.mLon, mObjectData.mLat);
						InputStream is = Network.getResponse(url);
						String pos = "";
						try{
							// Only the first line of the response is used, decoded as GB2312.
							BufferedReader bf = new BufferedReader(new InputStreamReader(is, "GB2312"));
							pos = bf.readLine();
						}catch(Exception e){
							e.printStackTrace();
						}finally{
							Network.clean();
						}
						final String address = pos;
						post(new Runnable() {
							@Override
							public void run() {
								// If the request or read throws, the address is "" and the line
								// keeps just the label.
								mTexts[3] += address;

								mPopup.setShowTexts(mTexts);
								mMapView.invalidate();
							}
						});
					}
				}.start();
			}
		}.sendEmptyMessageDelayed(0, 200);
	}
}
