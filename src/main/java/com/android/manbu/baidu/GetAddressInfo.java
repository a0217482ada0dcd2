/*
 * A worker thread turns one latitude/longitude pair into an address string and posts it to the
 * given Handler as a message with what 3, with the text under the key "POS".
 */
package com.android.manbu.baidu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.manbu.parcelable.GetAdressFromLatLon;

/**
 * @description 根据指定的经纬度获取地址信息
 */
public class GetAddressInfo extends Thread {

	Handler handler;
	double lat, lon;

	public GetAddressInfo(double lat, double lon, Handler handler) {
		this.lat = lat;
		this.lon = lon;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The lookup takes longitude first, the reverse of the constructor's order.
		String pos = "";
		// 通过经纬度获取地址信息
		pos = GetAdressFromLatLon.getAdressFromLonLat(lon, lat);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = 3;
		// Null or empty results become a fixed failure label, so the receiver always finds a
		// string under "POS".
		if (pos == null || pos.equals("")) {
			bundle.putString("POS", "加载失败");
			msg.setData(bundle);
		} else {
			bundle.putString("POS", pos);
			msg.setData(bundle);
		}
		handler.sendMessage(msg);
	}

}
