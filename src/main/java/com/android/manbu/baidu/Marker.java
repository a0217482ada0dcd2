/*
 * Map overlay of car markers for the ShowInMap activity, where a tap toggles that activity's popup
 * bubble and fills it with one car's details. mOverlays backs createItem and size, and addOverlay
 * and clearOverlay change it. showInfo writes the car_info strings into the bubble's views, then
 * starts an AsyncTaskUpdateLocationMiaoShu to turn the coordinates into an address. That task
 * tries GetAdressFromLatLon first, then a network reverse-geocode, then Marker4.GetAddr. The
 * static mLon/mLat, shared by every Marker, together with newPos let a repeat tap on the same
 * coordinates reuse the address already found.
 */
package com.android.manbu.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.activity.ShowInMap;
import com.android.manbu.parcelable.GetAdressFromLatLon;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.service.Network2;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Overlay whose items come only from mOverlays; onTap and showInfo need the first constructor,
 * because the second leaves mContext and car_info null.
 */
public class Marker extends ItemizedOverlay<OverlayItem> {
    private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
    /**
     * The Context passed to the first constructor, cast to ShowInMap; any other Context type
     * throws ClassCastException there.
     */
    private ShowInMap mContext;

    private TextView car_name;
    private TextView car_times;
    private TextView car_status;
    private TextView car_speed;
    public TextView car_location;

    public ProgressBar my_progressBar;    //我自己定义的位置进度条


    private GetAddressInfo getAddressInfo;
    private DecimalFormat df;
    /**
     * Positions used by showInfo: 0 name, 1 status, 2 and 3 time lines, 4 speed, 5 longitude, 6
     * latitude, and an optional 7 for playback progress.
     */
    private String[] car_info;

    /**
     * Last address the background task produced; the empty string means none, and showInfo then
     * shows coordinates or starts a new lookup.
     */
    public String newPos = "";     //解析的信息 位置百米 较长
    String pos = "";
    /**
     * Static, so shared by all Marker instances: the coordinates of the most recent lookup
     * started, compared with rLon/rLat on the next showInfo.
     */
    public static double mLon;
    public static double mLat;

    /**
     * Coordinates parsed from car_info[5] and [6] in showInfo and read by the background task; if
     * parsing fails they keep their previous values.
     */
    public double rLon;
    public double rLat;

    public Marker(Drawable defaultMarker, CarTapHandler handler, Context context,
                  String[] car_info, MapView mMapView) {

        super(defaultMarker, mMapView);
        // Throws ClassCastException unless context is a ShowInMap.
        mContext = (ShowInMap) context;
        this.car_info = car_info;
    }

    public Marker(Drawable defaultMarker, CarTapHandler handler,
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
        // Returns false when this tap only closes an open bubble, and true when it opens one or
        // the index is out of range.
        boolean isClose = true;
        if (mContext.popView.getVisibility() == View.VISIBLE) {
            mContext.popView.setVisibility(View.GONE);
            isClose = false;
        } else {
            /**
             * 显示气泡pop
             *
             * GeoPoint动态改变气泡位置
             */
            if (getAllItem().size() > i) {
                // The size check above ignores an index the base overlay no longer holds.
                GeoPoint pt = getAllItem().get(i).getPoint();
                showInfo(pt);
            }
        }

        return isClose;
    }

    public void showInfo(GeoPoint pt) {
        // Anchors the bubble at the tapped point, bottom-centred and shifted 30 pixels up so it
        // sits above the marker icon.
        mContext.mMapView.updateViewLayout(mContext.popView,
                new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                        MapView.LayoutParams.WRAP_CONTENT, pt, 0, -30,
                        MapView.LayoutParams.BOTTOM_CENTER));
        mContext.popView.setVisibility(View.VISIBLE);
        car_name = (TextView) mContext.findViewById(R.id.car_name);
        huifang_jindu = (TextView) mContext.findViewById(R.id.huifang_jindu);

        car_times = (TextView) mContext.findViewById(R.id.car_times_info);//状态时间
        my_progressBar = (ProgressBar) mContext.findViewById(R.id.my_progressBar);
        car_status = (TextView) mContext.findViewById(R.id.car_status_info);//汽车状态
        car_speed = (TextView) mContext.findViewById(R.id.car_speed_info);//汽车速度
        car_location = (TextView) mContext.findViewById(R.id.car_location_info);
        // The name may contain HTML markup, so it goes through Html.fromHtml.
        car_name.setText(Html.fromHtml(car_info[0]));//汽车ID

        // A one-word status is shown plainly; with two or more space-separated words only the
        // first is shown, in red, e.g. "Stopped Alarm" shows "Stopped" in red, and an empty status
        // splits to [""], which is shown plainly.
        String[] statusParts = car_info[1].split(" ");
        if (statusParts.length < 2 && statusParts.length > 0) {//如果没有警报信息，那么按普通文本显示
            car_status.setText(statusParts[0]);
        } else if (statusParts.length > 0) {
            car_status.setText(Html.fromHtml("<font color='#ff0000'>" + statusParts[0] + "</font>"));
        }

        car_times.setText(car_info[2] + "\n" + car_info[3] + ", [接收]");//设置状态时间  加个接收状态
        car_speed.setText(Html.fromHtml(car_info[4]));

        // At most six decimals with trailing zeros dropped: 116.4 shows "116.4" and 116.1234567
        // shows "116.123457". onPostExecute reuses this df.
        df = new DecimalFormat("#.######");
        try {
            car_location
                    .setText(df.format(Double.parseDouble(car_info[5]))
                            .toString()
                            + ","
                            + df.format(Double.parseDouble(car_info[6]))
                            .toString());
        } catch (NumberFormatException e) {
            car_location.setText("经纬度错误");
            e.printStackTrace();
        }

        // Only an eight-entry array carries a progress value; otherwise the label is cleared so an
        // earlier car's progress is not left behind.
        if (car_info.length == 8) { //最后一个为进度
            huifang_jindu.setText("【" + car_info[7] + "】");
        } else {
            huifang_jindu.setText("");
        }

        ImageView imageView = (ImageView) mContext
                .findViewById(R.id.map_bubbleImage);

        // 获取和更新定位数据
        boolean coordsParsed = false;
        // coordsParsed stays false when either value is not a number, and then no lookup starts
        // and the error text set above remains.
        try {
            rLon = Double.parseDouble(car_info[5]);
            rLat = Double.parseDouble(car_info[6]);
            coordsParsed = true;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        //  以后每次获取到的mLon判断
        if (!coordsParsed) {
            // 经纬度错误时保留错误提示，不查询地址
        } else if ((rLon == mLon) || (rLat == mLat)) { // 说明弹出了与之前一样的对话框  返回之前的地址
            if (!"".equals(newPos)) {  //且引擎判断的数据不为空的情况下
                car_location.setText(newPos);
            } else {   //若为空的情况下  则要更新

                //更新时原来的地点清空所以直接赋值 本次经纬度
                mLon = rLon;
                mLat = rLat;
                //提前取出到newPos，下次点击再比较时需要用到他来判断
                asyncTaskUpdateLocationMiaoShu = new AsyncTaskUpdateLocationMiaoShu();
                // execute calls onPreExecute on the UI thread, doInBackground on a worker thread,
                // then onPostExecute on the UI thread; the field holds the task until
                // onPostExecute clears it.
                asyncTaskUpdateLocationMiaoShu.execute((Void) null);
            }
        } else {

            //提前取出到newPos，下次点击再比较时需要用到他来判断
            mLon = rLon;
            mLat = rLat;
            asyncTaskUpdateLocationMiaoShu = new AsyncTaskUpdateLocationMiaoShu();
            asyncTaskUpdateLocationMiaoShu.execute((Void) null);
        }

        // 关闭气泡
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.popView.setVisibility(View.GONE);
            }
        });

    }

    //截取bitmap图片
    private Bitmap jieQuImage() {

        // 获取屏幕
        View dView = mContext.getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap b1 = dView.getDrawingCache();

        // 获取状态栏高度
        Rect frame = new Rect();
        mContext.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        System.out.println(statusBarHeight);

        // 获取屏幕长和高
        int width = mContext.getWindowManager().getDefaultDisplay().getWidth();
        int height = mContext.getWindowManager().getDefaultDisplay().getHeight();

        // 去掉状态栏
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height
                - statusBarHeight);
        dView.destroyDrawingCache();
        return b;
    }


    /**
     * 保存图片
     */
    public void savePic(Bitmap b, String strFileName) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(strFileName);
            if (null != fos) {
                b.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private TextView huifang_jindu;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    // 根据经纬度获取地址的线程
    private class GetAddressInfo extends Thread {
        public void run() {

            int[] loctions12 = ShowInMap.lonlatToGeoPoint2(Double.parseDouble(car_info[5]), Double.parseDouble(car_info[6]));
            String strURL = String.format("http://rgc.vip.51ditu.com/rgc?pos=%d,%d&type=1", loctions12[0], loctions12[1]);

            String temp = Network2.getText(strURL);
            if (!temp.equals("")) {
                int startPos = 0;
                int endPos = 0;
                try {
                    startPos = temp.indexOf("<msg>") + 5;
                    endPos = temp.indexOf("</msg>", startPos);
                    if (temp.length() > startPos && temp.length() > endPos && startPos < endPos) {
                        pos = temp.substring(startPos, endPos);
                    } else {
                        pos = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!pos.equals("")) {
                Message msg_handler = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("POS", pos);
                msg_handler.setData(bundle);
                handler.sendMessage(msg_handler);

            } else { // 使用以前的代码获取地址
                Message msg_handler = new Message();
                Bundle bundle = new Bundle();
                String str_address = Marker4.GetAddr(car_info[5], car_info[6]);
                if (!"".equals(str_address)) {
                    bundle.putString("POS", str_address);
                    msg_handler.setData(bundle);
                    handler.sendMessage(msg_handler);
                }
            }

        }
    }

    // 百米定位的线程
    public class AsyncTaskUpdateLocationMiaoShu extends
            AsyncTask<Void, Integer, Void> {
        /**
         * Outside playback mode, the coordinate text is swapped for the spinner until
         * onPostExecute swaps them back; in playback the text stays visible.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!mContext.is_HuiFang) {
                car_location.setVisibility(View.GONE);
                my_progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            // If the conversion throws, the zero-filled array is used for the request.
            int[] loctions12 = new int[2];
            try {
                loctions12 = ShowInMap.lonlatToGeoPoint2(rLon, rLat);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            String strURL = String.format("http://rgc.vip.51ditu.com/rgc?pos=%d,%d&type=1", loctions12[0],
                    loctions12[1]);

            // The local lookup runs first, and its result is written to both pos and newPos.
            newPos = pos = GetAdressFromLatLon.getAdressFromLonLat(rLon, rLat);

            // 回放时不再联网查询地址
            if ((newPos == null || newPos.isEmpty()) && !mContext.is_HuiFang) {
                String temp = Network2.getText(strURL);
                if (!temp.equals("")) {
                    int startPos = 0;
                    int endPos = 0;
                    try {
                        // indexOf gives -1 when a tag is missing, which makes startPos 4 and
                        // endPos -1 or out of order, so the check below rejects it. For
                        // "<msg>Road</msg>", startPos is 5, endPos is 9, and the result is "Road".
                        startPos = temp.indexOf("<msg>") + 5;
                        endPos = temp.indexOf("</msg>", startPos);
                        if (temp.length() > startPos
                                && temp.length() > endPos
                                && startPos < endPos) {
                            newPos = temp.substring(startPos, endPos);
                        } else {
                            newPos = "";
                        }
                    } catch (Exception e) {
                        newPos = "";
                        e.printStackTrace();
                    }
                } else {
                    // 使用以往代码来解析
                    String str_address = Marker4.GetAddr(car_info[5], car_info[6]);
                    if (!"".equals(str_address)) {
                        newPos = str_address;
                    }
                }
            }

            // The result travels through newPos, which onPostExecute reads on the UI thread.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            car_location.setVisibility(View.VISIBLE);
            my_progressBar.setVisibility(View.GONE);
            // With no address, the formatted coordinates are shown again, e.g. "116.4,39.9".
            if ("".equals(newPos)) { // 还是经纬度
                try {
                    car_location.setText(df.format(
                            Double.parseDouble(car_info[5])).toString()
                            + ","
                            + df.format(Double.parseDouble(car_info[6]))
                            .toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                car_location.setText(newPos);
            }

            //清除任务引用
            if (null != asyncTaskUpdateLocationMiaoShu) {
                asyncTaskUpdateLocationMiaoShu = null;
            }
        }

    }

    // 百米定位的线程的引用
    public AsyncTaskUpdateLocationMiaoShu asyncTaskUpdateLocationMiaoShu;

    /**
     * Only changes the list; the base overlay reads it through size and createItem.
     */
    public void addOverlay(OverlayItem overlay) {
        mOverlays.add(overlay);
    }

    public void clearOverlay() {
        mOverlays.clear();
    }

}
