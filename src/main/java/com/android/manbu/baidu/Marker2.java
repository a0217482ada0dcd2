/*
 * Map overlay of car markers for the ShouYe activity; a tap toggles that activity's bubble and
 * shows the car's coordinates, then its address. showInfo puts formatted coordinates from
 * car_info[4] and [5] in the bubble and, unless the last address can be reused, starts a
 * GetAddressInfo thread. That thread reverse-geocodes over the network into pos and posts it to
 * handler, which writes the text on the handler's thread. The static mLon/mLat/rLon/rLat, shared
 * by every Marker2, hold the last queried and the current coordinates.
 */
package com.android.manbu.baidu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.activity.ShouYe;
import com.android.manbu.activity.ShowInMap;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.service.Network2;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Marker2 extends ItemizedOverlay<OverlayItem> {

    private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
    private ShouYe mContext;

    /**
     * Looked up again on each showInfo; handler writes into it.
     */
    private TextView car_location;

    private GetAddressInfo getAddressInfo;
    private String[] car_info;

    /**
     * Static, so shared by every Marker2: coordinates of the last lookup started.
     */
    public static double mLon;
    public static double mLat;

    /**
     * Static current coordinates; the lookup thread reads them when it runs.
     */
    public static double rLon;
    public static double rLat;

    public Marker2(Drawable defaultMarker, Context context,
                   String[] car_info, MapView mMapView) {

        super(defaultMarker, mMapView);
        // Throws ClassCastException unless context is a ShouYe.
        mContext = (ShouYe) context;
        this.car_info = car_info;
    }

    public Marker2(Drawable defaultMarker, CarTapHandler handler,
                   MapView mMapView) {
        super(defaultMarker, mMapView);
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
        boolean isClose = true;
        if (mContext.mypopView.getVisibility() == View.VISIBLE) {
            mContext.mypopView.setVisibility(View.GONE);
            // Returns false when the tap only closes an open bubble, and true when it opens one.
            isClose = false;
        } else {
            /**
             * 显示气泡pop
             *
             * GeoPoint动态改变气泡位置
             */
            GeoPoint pt = mOverlays.get(i).getPoint();
            showInfo(pt);
        }

        return isClose;
    }

    public void showInfo(GeoPoint pt) {
        // Anchors the bubble at the point, bottom-centred and 10 pixels up.
        mContext.quickMapView.updateViewLayout(mContext.mypopView,
                new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                        MapView.LayoutParams.WRAP_CONTENT, pt, 0, -10,
                        MapView.LayoutParams.BOTTOM_CENTER));
        mContext.mypopView.setVisibility(View.VISIBLE);

        car_location = (TextView) mContext
                .findViewById(R.id.car_location_info2);

        // 位置
        DecimalFormat df = new DecimalFormat("#.######");
        // Coordinates are shown first, e.g. "116.4,39.9", until an address replaces them.
        car_location.setText(df.format(Double.parseDouble(car_info[4]))
                .toString()
                + ","
                + df.format(Double.parseDouble(car_info[5])).toString());

        if(mContext.mypopView.getVisibility()==View.VISIBLE){
            rLon = Double.parseDouble(car_info[4]);
            rLat = Double.parseDouble(car_info[5]);
            // 与上次的经纬度相同时沿用已获取的地址，否则重新获取
            if( (rLon == mLon) || (rLat == mLat)){
                if(!pos.equals("")){
                    car_location.setText(pos);
                }else{
                    mLon = rLon;
                    mLat = rLat;
                    getAddressInfo = new GetAddressInfo();
                    getAddressInfo.start();
                }
            }else{
                mLon = rLon;
                mLat = rLat;
                getAddressInfo = new GetAddressInfo();
                getAddressInfo.start();
            }
        }

    }

    public void addOverlay(OverlayItem overlay) {
        mOverlays.add(overlay);
    }

    public void clearOverlay() {
        mOverlays.clear();
    }

    /**
     * Written by the lookup thread and read on the UI thread; it keeps its old value when a
     * response has no usable msg element.
     */
    private String pos = "";

    // 根据经纬度获取地址的线程
    private class GetAddressInfo extends Thread {
        public void run() {

            int [] loctions12  =  ShowInMap.lonlatToGeoPoint2(rLon, rLat);
            String strURL = String.format("http://rgc.vip.51ditu.com/rgc?pos=%d,%d&type=1", loctions12[0], loctions12[1]);

            String temp = Network2.getText(strURL);
            if(!temp.equals("")){
                // A missing "<msg>" makes startPos 4; the check below then leaves pos unchanged.
                int startPos =temp.indexOf("<msg>")+5;
                int endPos = temp.indexOf("</msg>",startPos);
                if(temp.length()>startPos&&temp.length()>endPos&&startPos<endPos){
                    pos = temp.substring(startPos, endPos);
                }
            }
            // A message is posted only when pos holds text.
            if(!pos.equals("")){
                Message msg_handler = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("POS", pos);
                msg_handler.setData(bundle);
                handler.sendMessage(msg_handler);
            }
        }
    }
    /**
     * The no-argument Handler binds to the looper of the thread that constructs Marker2, so
     * handleMessage and setText run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String pos;
            Bundle bundle = msg.getData();
            if(bundle!=null){
                // Reads the "POS" key put by GetAddressInfo.
                pos = bundle.getString("POS");
                car_location.setText(pos);
            }
        }
    };
}
