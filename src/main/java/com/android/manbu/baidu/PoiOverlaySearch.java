/*
 * Shows POI search results as a Baidu map overlay and, when a marker is tapped, moves a shared
 * popup view onto that point and fills it with the POI's name, phone and address. The popup's
 * route button starts a search in the FaXianDitu activity and stores the POI as its route end
 * node. Its bubble image hides the activity's own position view.
 */
package com.android.manbu.baidu;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.activity.FaXianDitu;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class PoiOverlaySearch extends PoiOverlay {

	private FaXianDitu mContext;
	private MapView mapView;
	private Button btn_pop_rout;

	private TextView tx_tishi;
	/**
	 * Static, so the last tapped index is shared by every instance and outlives each one; onTap
	 * compares against it and ShowInfo reads it.
	 */
	private static int index = 0;

	View view;
	private String pos = "";

	private TextView tv_phone;
	private TextView tv_location_info;
	public ProgressBar pb_adress;
	GeoPoint pt;
	List<MKPoiInfo> geolist;
	public static double mLat;
	public static double mLon;

	public PoiOverlaySearch(FaXianDitu activity, MapView mapView, GeoPoint pt,
			View view, List<MKPoiInfo> poiInfoList) {
		super(activity, mapView);
		this.mContext = activity;
		this.mapView = mapView;
		this.view = view;
		this.pt = pt;
		this.geolist = poiInfoList;
	}

	@Override
	protected boolean onTap(int index_) {
		// Tapping the same marker again only refreshes the popup; a different marker first records
		// its index and hides the popup, then ShowInfo shows it again. Both paths skip ShowInfo
		// when the list is empty.
		if (index == index_) {

			if (geolist.size() > 0) {
				ShowInfo(geolist.get(index_).pt);
			}
		} else {
			index = index_;
			view.setVisibility(View.GONE);
			if (geolist.size() > 0) {
				ShowInfo(geolist.get(index_).pt);
			}
		}
		return true;
	}

	public void ShowInfo(GeoPoint pt) {
		// The popup's bottom center is anchored at pt with offsets 0 and -23; the POI whose
		// details are shown comes from the static index, not from pt.
		mapView.updateViewLayout(view, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, pt, 0,
				-23, MapView.LayoutParams.BOTTOM_CENTER));

		pb_adress = (ProgressBar) view.findViewById(R.id.pb_adress);
		tx_tishi = (TextView) view.findViewById(R.id.tx_tishi);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);

		btn_pop_rout = (Button) view.findViewById(R.id.btn_pop_rout);

		tv_location_info = (TextView) view.findViewById(R.id.tv_location_info);
		final MKPoiInfo mkPoiInfo = geolist.get(index);
		// An empty phone number is replaced by a fixed placeholder text.
		tx_tishi.setText(mkPoiInfo.name);
		// 表示输出的是电话号码
		if (!mkPoiInfo.phoneNum.equals(""))

		{
			tv_phone.setText(mkPoiInfo.phoneNum);

		} else {
			tv_phone.setText("暂无电话");

		}

		view.setVisibility(View.VISIBLE);
		pb_adress.setVisibility(View.VISIBLE);
		tv_location_info.setText(mkPoiInfo.address);

		btn_pop_rout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The activity's search handler runs first; the start and end labels and the
				// static end node at this POI's point are set only after it returns.
				mContext.SearchButtonProcess(v);
				mContext.editSt.setText("我的位置");
				mContext.editEn.setText(tx_tishi.getText().toString());
				FaXianDitu.enNode = new MKPlanNode();
				FaXianDitu.enNode.pt = mkPoiInfo.pt;
			
			}

		});

		// 点击气泡图标，隐藏位置弹出框
		ImageView iv = (ImageView) view.findViewById(R.id.map_bubbleImage2);

		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.myAdressposView.setVisibility(View.GONE);

			}
		});

	}

	@Override
	public MKPoiInfo getPoi(int i) {
		return super.getPoi(i);
	}

}
