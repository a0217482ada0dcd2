/*
 * Shows an info bubble for a tapped Baidu map search result and starts a driving route search to
 * that point. onTap stores the tapped index in a static field shared by all instances, then calls
 * ShowInfo. ShowInfo moves the bubble to the point, fills it from the result at that index, and
 * sets up its close image and route button again. The route button builds start and end plan
 * nodes, shows a progress dialog on the host activity and calls the activity's search object.
 */
package com.android.manbu.baidu;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.manbu.R;
import com.android.manbu.activity.ShowInMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class PoiOverlaySearchShowInMap extends PoiOverlay {
	private ShowInMap mContext;
	public Button btn_pop_rout;
	private TextView tv_phone;
	private TextView tv_location_info;
	public ProgressBar pb_adress;
	private TextView tx_tishi;
	/**
	 * This value is static, so all instances share it, and it starts at 0. A first tap on item 0
	 * therefore takes the matching branch in onTap and does not hide the bubble.
	 */
	private static int index = 0;
	private MapView mapView;
	private String pos = "";
	private MKPlanNode start;
	private MKPlanNode end;

	View view;
	GeoPoint pt;
	List<MKPoiInfo> geolist;

	public PoiOverlaySearchShowInMap(ShowInMap context, MapView mapView,
			GeoPoint pt, View view, List<MKPoiInfo> geolist) {
		super(context, mapView);
		this.mContext = context;
		this.mapView = mapView;
		this.view = view;
		this.pt = pt;
		this.geolist = geolist;

	}

	@Override
	protected boolean onTap(int i) {
		if (PoiOverlaySearchShowInMap.index == i) {
			if (geolist.size() > 0) {
				ShowInfo(geolist.get(i).pt);
			}
		} else {
			// The index must be stored before ShowInfo runs, because ShowInfo reads its text from
			// geolist at index. The bubble is hidden while it moves.
			index = i;
			view.setVisibility(View.GONE);
			if (geolist.size() > 0) {
				ShowInfo(geolist.get(i).pt);
			}

		}

		return true;
	}

	public void ShowInfo(final GeoPoint pt) {
		// Anchors the bubble at pt with a y offset of -23, so it sits just above the point.
		mapView.updateViewLayout(view, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, pt, 0,
				-23, 81));

		pb_adress = (ProgressBar) view.findViewById(R.id.pb_adress);
		tx_tishi = (TextView) view.findViewById(R.id.tx_tishi);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		btn_pop_rout = (Button) view.findViewById(R.id.btn_pop_rout);
		tv_location_info = (TextView) view.findViewById(R.id.tv_location_info);
		MKPoiInfo poiinfo = geolist.get(index);
		tx_tishi.setText(poiinfo.name);
		// An empty phone number shows a placeholder message in place of the number.
		if (poiinfo.phoneNum.equals("")) {
			tv_phone.setText("暂无电话");
		} else {
			tv_phone.setText(poiinfo.phoneNum);
		}

		view.setVisibility(View.VISIBLE);

		tv_location_info.setText(poiinfo.address);

		pb_adress.setVisibility(View.VISIBLE);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.map_bubbleImage2);
		// The listeners are replaced on every ShowInfo call, so the route button always targets
		// the latest point.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				view.setVisibility(View.GONE);

			}
		});
		btn_pop_rout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				start = new MKPlanNode();

				end = new MKPlanNode();
				// The route starts from the user's own position when isMyLoaction is set, and from
				// the car's position otherwise.
				if (mContext.isMyLoaction) {
					start.pt = mContext.curPos;

				} else {
					start.pt = mContext.carPos;
				}

				end.pt = pt;
				// The last argument makes the dialog cancelable. The next line still stops it from
				// closing on an outside touch.
				mContext.poiDialog = ProgressDialog.show(mContext, null,
						"正在搜索路线...", true, true);
				mContext.poiDialog.setCanceledOnTouchOutside(false);
				mContext.mMkSearch
						.drivingSearch(null, start, null, end);

			}
		});

	}

	@Override
	public MKPoiInfo getPoi(int position) {
		return super.getPoi(position);
	}

}
