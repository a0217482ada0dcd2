package com.android.manbu.baidu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.activity.PoiChcoiesActivity;
import com.android.manbu.activity.PosOnlineApp;
import com.android.manbu.activity.ShowInMap;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;
import java.util.Locale;

/*
 *  模块功能:ShowInMap中我的位置标志和气泡(mylocation_popview)
 */
public class Marker4 extends ItemizedOverlay<OverlayItem> {
	private ShowInMap mContext;
	private String[] car_info;
	private TextView tv_pop_content;
	/**
	 * 最近一次定位得到的我的位置(静态，所有实例共用)
	 */
	public static double rLon = 0;
	public static double rLat = 0;
	// 定位精度(米)，0表示未知
	public int mAccuracy = 0;

	public Marker4(Drawable marker, Context context, String[] args, MapView mapView) {
		super(marker, mapView);
		// context 必须是 ShowInMap
		this.mContext = (ShowInMap) context;
		this.car_info = args;
	}

	/**
	 * 在pt处显示我的位置气泡；ismybutton为true时一定显示，否则显示/隐藏切换
	 */
	public void showInfo(GeoPoint pt, boolean ismybutton) {
		View myposView = mContext.myposView;
		mContext.mMapView.updateViewLayout(myposView,
				new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
						MapView.LayoutParams.WRAP_CONTENT, pt, 0, -10,
						MapView.LayoutParams.BOTTOM_CENTER));
		if (ismybutton) {
			myposView.setVisibility(View.VISIBLE);
		} else {
			if (myposView.getVisibility() == View.VISIBLE) {
				myposView.setVisibility(View.GONE);
			} else {
				myposView.setVisibility(View.VISIBLE);
			}
		}
		tv_pop_content = (TextView) myposView.findViewById(R.id.tv_pop_content);
		tv_pop_content.setText(getInfoText());
		// 点文字时查询我的位置的地址
		tv_pop_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetAddressInfo().start();
			}
		});
		// 路线：我的位置到车辆的路线，同底部菜单的"行车导航"
		Button btn_pop_rout = (Button) myposView.findViewById(R.id.btn_pop_rout);
		btn_pop_rout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.findViewById(R.id.btn_xcdh).performClick();
			}
		});
		// 周边：选一类或输入关键字，结果(结果码1, POINAME)由 ShowInMap.onActivityResult 以我的位置为中心搜索
		myposView.findViewById(R.id.btn_pop_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivityForResult(new Intent(mContext, PoiChcoiesActivity.class)
						.putExtra("titile", car_info[0]), 1);
			}
		});
	}

	private String getInfoText() {
		if (mAccuracy != 0) {
			return car_info[0] + "\r\n" + "精确到" + mAccuracy + "米";
		}
		return car_info[0];
	}

	/**
	 * 根据经纬度取地址，取不到返回""
	 * @param lon
	 * @param lat
	 * @return
	 */
	public static String GetAddr(String lon, String lat) {
		String addr = "";
		try {
			Geocoder geocoder = new Geocoder(PosOnlineApp.pThis, Locale.CHINA);
			List<Address> addresses = geocoder.getFromLocation(
					Double.parseDouble(lat), Double.parseDouble(lon), 1);
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
					sb.append(address.getAddressLine(i));
				}
				addr = sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addr;
	}

	// 获取我的位置地址的线程
	private class GetAddressInfo extends Thread {
		public void run() {
			String pos = GetAddr(String.valueOf(rLon), String.valueOf(rLat));
			Message msg = new Message();
			msg.obj = pos;
			handler.sendMessage(msg);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String pos = (String) msg.obj;
			if (pos.equals("")) {
				tv_pop_content.setText(getInfoText() + "\r\n" + "获取地址失败");
			} else {
				tv_pop_content.setText(getInfoText() + "\r\n" + pos);
			}
		}
	};
}
