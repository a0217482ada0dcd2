/*
 * Map overlay for a found place's marker on a FaXianDitu screen. Its bubble, myAdressposView,
 * shows name, phone, an optional extra line and a street address. The constructor parses latitude
 * and longitude from args into static rLat/rLon. A tap toggles the bubble. showInfo fills it, then
 * either reuses the cached pos or starts GetAddressInfo. That thread converts the coordinates,
 * queries the reverse-geocode service and posts the result through handler, which swaps the
 * progress bar for the address text. The route button fills the activity's start and end fields
 * and sets FaXianDitu.enNode.
 */
package com.android.manbu.baidu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.activity.FaXianDitu;
import com.android.manbu.activity.FoundListActivity;
import com.android.manbu.activity.ShowInMap;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.service.Network2;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FaxianMarker extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private GetAddressInfo getAddressInfo;
	/**
	 * Volatile because GetAddressInfo writes it on its own thread and showInfo reads it on the
	 * main thread.
	 */
	private volatile String pos="";
	private String newPos="";
	private FaXianDitu mContext;
	private String[] car_info;
	private TextView tv_location_info;
	private Button btn_pop_rout;
	private TextView tx_tishi;
	private TextView car_location2;
	public ProgressBar pb_adress;
	private TextView tv_phone;
	/**
	 * Static and shared by all instances: rLon/rLat are the target, and mLon/mLat the coordinates
	 * of the last lookup that showInfo started.
	 */
	public static double rLon = 0;
	public static double rLat = 0;
	public static double mLon = 0;
	public static double mLat = 0;
	private DecimalFormat df;
	
	//获取位置得到的handler
	private Handler handler=new Handler()
	{
		// Runs on the main thread; a message carrying "POS" replaces the progress bar with the
		// address text.
		public void handleMessage(android.os.Message msg) 
		{
			Bundle bundle = msg.getData(); 
			
			if(bundle!=null)
			{
				final String t= bundle.getString("POS");
				tv_location_info.setText(t);
				pb_adress.setVisibility(View.GONE);
				tv_location_info.setVisibility(View.VISIBLE);
			}
			else {
				pb_adress.setVisibility(View.VISIBLE);
				tv_location_info.setVisibility(View.GONE);
			}
		};
	};
	public FaxianMarker(Drawable marker, Context context,String[] args, com.baidu.mapapi.map.MapView mapView) {
		super(marker,mapView);
		this.car_info = args;
		try{
			// args[2] is latitude and args[3] longitude. args needs at least four entries, and a
			// non-numeric value leaves the previous static value in place.
			rLat = Double.valueOf(args[2]);
			rLon = Double.valueOf(args[3]);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		this.mContext = (FaXianDitu) context;
	}
	/**
	 * Leaves mContext and car_info null, while onTap and showInfo need mContext.
	 */
	public FaxianMarker(Drawable marker, CarTapHandler handler,
			com.baidu.mapapi.map.MapView mapView) {
		super(marker, mapView);
	}
	/**
	 * createItem 地图标注item的锚点
	 */
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}
	/**
	 * size 地图标注的个数
	 */
	@Override
	public int size() {
		return mOverlays.size();
	}
	/**
	 * 重写标志点的响应事件
	 */
	protected boolean onTap(int index) {
		boolean bRet = false;
		// A tap while the bubble is visible hides it and returns false; otherwise the bubble opens
		// at the tapped item.
		if(mContext.myAdressposView.getVisibility() == View.VISIBLE)
		{
			mContext.myAdressposView.setVisibility(View.GONE);
			bRet = false;
			
		}	
		else
		{
			final GeoPoint pt = mOverlays.get(index).getPoint();
			showInfo(pt);
			bRet = true;
		}
		return bRet;
	}

	//显示地图气泡（）
	 public void showInfo(final GeoPoint pt) {
		 
		 mContext.mMapView.updateViewLayout(mContext.myAdressposView,new com.baidu.mapapi.map.MapView.LayoutParams(
						com.baidu.mapapi.map.MapView.LayoutParams.WRAP_CONTENT,com.baidu.mapapi.map.MapView.LayoutParams.WRAP_CONTENT,pt,0,-10, 
						com.baidu.mapapi.map.MapView.LayoutParams.BOTTOM_CENTER));
		// 弹出地图气泡
		 mContext.myAdressposView.setVisibility(View.VISIBLE);
		pb_adress =  (ProgressBar) mContext.myAdressposView.findViewById(R.id.pb_adress); 
		tx_tishi = (TextView) mContext.myAdressposView.findViewById(R.id.tx_tishi);
		tv_phone= (TextView) mContext.myAdressposView.findViewById(R.id.tv_phone);
		btn_pop_rout = (Button) mContext.myAdressposView.findViewById(R.id.btn_pop_rout);
		car_location2 =  (TextView) mContext.myAdressposView.findViewById(R.id.car_location2);
		tv_location_info = (TextView) mContext.findViewById(R.id.tv_location_info);
		
		// More than two entries fill name (index 0) and phone (index 1). Exactly five also fill
		// the extra line from index 4. Other lengths leave the earlier text.
		if (car_info != null) {
			if (car_info.length > 2) {
				tx_tishi.setText(car_info[0]);
				tv_phone.setText(car_info[1]);
			}
			if(car_info.length == 5){
				car_location2.setText(car_info[4]);
			}
		}
		// The progress bar stays up until the handler receives an address or a cached one is shown
		// below.
		pb_adress.setVisibility(View.VISIBLE);
		tv_location_info.setVisibility(View.GONE);
		// A new lookup runs when either coordinate changed. Otherwise a cached non-empty pos is
		// reused, and an empty one triggers a retry.
		if (rLon != mLon || rLat != mLat) {
			mLon = rLon;
			mLat = rLat;
			pos = "";
			 //获取地址信息
			getAddressInfo = new GetAddressInfo();
			getAddressInfo.start();
		} else if (!pos.equals("")) {
			tv_location_info.setText(pos);
			pb_adress.setVisibility(View.GONE);
			tv_location_info.setVisibility(View.VISIBLE);
		} else {	
			getAddressInfo = new GetAddressInfo();
			getAddressInfo.start();
		}
		ImageView imageView = (ImageView) mContext.myAdressposView.findViewById(R.id.map_bubbleImage2);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.myAdressposView.setVisibility(View.GONE);
			}
			
		});
		
		  // Sets the route end to this marker's point and name, and the start to "我的位置" (my
		  // position).
		  btn_pop_rout.setOnClickListener(new View.OnClickListener() {
		  
		  @Override public void onClick(View v) {
		  mContext.SearchButtonProcess(v); mContext.editEn.setText(tx_tishi.getText().toString());
		  mContext.editSt.setText("我的位置"); FaXianDitu.enNode = new MKPlanNode();
		  FaXianDitu.enNode.pt = pt; }
		  
		  }); 
	}
	/**
	 * 添加标志点
	 * 
	 * @param overlay
	 */
	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		
	}
	/**
	 * 清除标志点
	 */
	public void clearOverlay() {
		mOverlays.clear();
	}
	
	//获取地址信息
	private class GetAddressInfo extends Thread {
		public void run() {
			// The MapOffset table is loaded on first use, on this background thread.
			if(MapOffset.mMap[0][0]==null)
			{
				MapOffset.Init(mContext);
			}
				// Stays {0, 0} when car_info has fewer than two entries, so the query then uses
				// pos=0,0.
				int[] GeoGCJ02 = new int[2];
				if (car_info != null && car_info.length > 1) {
					GeoGCJ02 = ShowInMap.lonlatToGeoPoint2(rLon, rLat);
				}
				String url = String.format("http://rgc.vip.51ditu.com/rgc?pos=%d,%d&type=1",GeoGCJ02[0], GeoGCJ02[1]);
				String result = "";
				String temp = Network2.getText(url);
				if (!temp.equals("")) {
					// Adding 5 skips the five characters of "<msg>".
					int t1 = temp.indexOf("<msg>");
					t1 += 5;
					int t2 = temp.indexOf("</msg>", t1);
					// If "</msg>" is missing, t2 is -1; the substring then throws, the catch runs,
					// and result stays "".
					if(temp.length() > t2-1)
					{
						try{
						  result = temp.substring(t1, t2);
						} catch(Exception e)
						{
							result = "";
							e.printStackTrace();
						}
					}
					else
					{
						result = "";
					}
				}
				// Storing the result before posting lets a later showInfo reuse it; an empty
				// result makes the next showInfo retry.
				pos = result;
			if(!result.equals("")){
				final Message msg = new Message();
				final Bundle bundle = new Bundle();
				bundle.putString("POS", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
				
			} else {
				// An empty result falls back to FoundListActivity.endGeoPoint only when that point
				// is set.
				final Message msg = new Message();
				final Bundle bundle = new Bundle();
				String str_address = "";
				if (FoundListActivity.endGeoPoint != null) {
					// Fallback when the lookup yields nothing: GetAddr takes the longitude first.
					// E6/1e6 turns microdegrees into degrees, e.g. 30123456 becomes 30.123456. If
					// this also yields "", no message is sent and the progress bar stays visible.
					str_address = Marker4.GetAddr(String.valueOf(FoundListActivity.endGeoPoint.getLongitudeE6() /1e6 - 0.003079),
							String.valueOf(FoundListActivity.endGeoPoint.getLatitudeE6() /1e6 + 0.004747000057250261));
					if (!"".equals(str_address)) {
						bundle.putString("POS", str_address);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}
				
			}
		}
	}
	
}
