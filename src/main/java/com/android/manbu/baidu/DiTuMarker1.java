/*
 * Map overlay holding the user's own position marker on a FaXianDitu screen. The caller adds and
 * clears items, and the map reads them back through createItem and size. A tap toggles the
 * activity's myposView bubble. Showing it anchors the bubble at the point, sets its text from
 * mAccuracy, and wires a route button and an address lookup. The lookup runs on a GetAddressInfo
 * thread from the static rLon/rLat and reports through handler, which also opens and dismisses a
 * progress dialog by message code.
 */
package com.android.manbu.baidu;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.activity.FaXianDitu;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.service.Network2;

import java.util.ArrayList;

/*
 *  模块功能:地图显示车辆位置标志
 */
public class DiTuMarker1 extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private TextView car_location;
	private GetAddressInfo getAddressInfo;
	private String pos="";
	private Button btn_pop_rout;
	private TextView tv_pop_content;
	private Button btn_pop_search;
	private FaXianDitu mContext;
	private String[] car_info;
	private MKPlanNode start;
	private MKPlanNode end;
	private TextView tx_tishi;
	/**
	 * Static, so shared by every instance: rLon/rLat hold the latest position set from outside,
	 * and mLon/mLat the position last taken up by showInfo.
	 */
	public static double rLon = 0;
	public static double rLat = 0;
	public static double mLon = 0;
	public static double mLat = 0;
	/**
	 * Accuracy in metres; 0 means none is known and the bubble text leaves it out.
	 */
	public int mAccuracy=0;

	/**
	 * This constructor leaves mContext null, while onTap and showInfo need it; only the other two
	 * set it.
	 */
	public DiTuMarker1(Drawable marker, CarTapHandler handler,
			com.baidu.mapapi.map.MapView mapView) {
		super(marker, mapView);
	}
	public DiTuMarker1(Drawable marker, Context context,String[] args, com.baidu.mapapi.map.MapView mapView) {
		super(marker,mapView);
		// The cast requires the context to be a FaXianDitu, or a ClassCastException is thrown.
		this.mContext = (FaXianDitu) context;
		this.car_info = args;
	}
	//构造方法
	public DiTuMarker1(Drawable marker, GeoPoint geoPoint, Context mContext,com.baidu.mapapi.map.MapView mapView) {
		super(marker, mapView);
		this.mContext = (FaXianDitu) mContext;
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
		
		// A tap while the bubble is up only hides it and returns false, so the map does not treat
		// the tap as consumed.
		if(mContext.myposView.getVisibility() == View.VISIBLE)
		{
			mContext.myposView.setVisibility(View.GONE);
			bRet = false;
		}
		else
		{
			// Zeroing these lets the check in showInfo copy the current rLon/rLat.
			mLon=0;
			mLat=0;
			GeoPoint pt = mOverlays.get(index).getPoint();
			showInfo(pt,true);
			bRet = true;
		}

		return bRet;
	}

	//显示地图气泡（）
	public void showInfo(final GeoPoint pt,boolean ismybutton) {
		// Anchors the bubble's bottom centre at pt, offset -10 on the y axis.
		mContext.mMapView.updateViewLayout(mContext.myposView,
				new com.baidu.mapapi.map.MapView.LayoutParams(
						com.baidu.mapapi.map.MapView.LayoutParams.WRAP_CONTENT,
						com.baidu.mapapi.map.MapView.LayoutParams.WRAP_CONTENT, pt,
						0, -10,
						com.baidu.mapapi.map.MapView.LayoutParams.BOTTOM_CENTER));
		// 弹出地图气泡
		if (ismybutton) {
			mContext.myposView.setVisibility(View.VISIBLE);
		} else {
			if (mContext.myposView.getVisibility() == View.VISIBLE) {
				mContext.myposView.setVisibility(View.GONE);
			} else {
				mContext.myposView.setVisibility(View.VISIBLE);
			}
		}
		// 我的位置的信息内容
		
		tv_pop_content = (TextView) mContext.findViewById(R.id.tv_pop_content);
		btn_pop_rout = (Button) mContext.findViewById(R.id.btn_pop_rout);
		btn_pop_search = (Button) mContext.findViewById(R.id.btn_pop_search);
		if(mAccuracy!=0)
		{
			tv_pop_content.setText("我的位置"+"\r\n"+"精确到"+mAccuracy+"米");
		}else 
		{
			tv_pop_content.setText("我的位置"); 
		}
		// Copies only when both coordinates differ. After onTap zeroes them, (116.5, 39.9) is
		// copied, but a position with rLat of 0 is not.
		if (rLon != mLon && rLat != mLat) {
			mLon = rLon;
			mLat = rLat;
		}
		//我的位置路线规划
		btn_pop_rout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.SearchButtonProcess(v);
				mContext.editSt.setText("我的位置");
				
			}
		});
		//获取地址信息
		tv_pop_content.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Each click starts a new lookup thread; earlier threads keep running.
				getAddressInfo = new GetAddressInfo();
				getAddressInfo.start();
			}
		});
		//查询周边搜索
		btn_pop_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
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
			// Message 1 opens the progress dialog before the network call blocks this thread.
			handler.sendEmptyMessage(1);
			// Degrees are scaled by 100000 and truncated to int, e.g. 116.5 becomes 11650000.
			String url = String.format(
					"http://rgc.vip.51ditu.com/rgc?pos=%d,%d&type=1",
					(int) (rLon * 100000), (int) (rLat * 100000));
			String temp = Network2.getText(url);
			if(!temp.equals("")){
				int t1 = temp.indexOf("<msg>");
				// Adding 5 skips the five characters of "<msg>" so the cut starts at the text.
				t1 += 5;
				int t2 = temp.indexOf("</msg>", t1);
				// 返回内容缺少</msg>时不截取
				if (t2 >= t1) {
					DiTuMarker1.this.pos = temp.substring(t1, t2);
				}
			}
			// Both branches send a message with what 0, which dismisses the dialog. pos keeps its
			// earlier value if this reply gave no usable text.
			Message msg = new Message();
			Bundle bundle = new Bundle();
			if (!DiTuMarker1.this.pos.equals("")) {
				bundle.putString("pos", DiTuMarker1.this.pos);
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else {
				bundle.putString("pos", "");
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Bound to the looper of the thread that builds the overlay. Codes 0 and 2 dismiss the dialog,
	 * 1 opens a loading dialog, 3 dismisses it and shows a route failure toast, and 4 opens a
	 * route planning dialog.
	 */
	public Handler handler = new Handler() {
		ProgressDialog progressDialog;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case 1:
				// Only the newest dialog is kept; a second 1 or 4 before dismissal replaces the
				// reference. The back key can still cancel it, but an outside touch cannot.
				progressDialog = ProgressDialog.show(mContext, null,
						mContext.getString(R.string.zzhqmbsj), false, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 2:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case 3:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(mContext, "规划路线失败", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				progressDialog = ProgressDialog.show(mContext, "", "正在规划路径",
						false, true);
				 progressDialog.setCanceledOnTouchOutside(false);
				break;
			}
		}
	};
	
	/**
	 * Labels for driving, walking and public transit.
	 */
	private String[] jiaotongStyles = { "驾车", "步行", "公交" };
}
