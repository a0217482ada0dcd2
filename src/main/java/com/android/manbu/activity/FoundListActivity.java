/*
 * Runs a nearby point-of-interest search through Baidu MKSearch, using the "items" extra as
 * keyword within 5000 around the current location. onCreate starts the search and posts message 0
 * for a progress dialog. The search listener stores the hits in mkPoiInfos and poiResult and posts
 * 2, or posts 1 when nothing is found. Message 2 fills the list and reveals the map button. Row
 * taps set the static endGeoPoint and open FaXianDitu, either with a chosen travel style or to
 * view one place.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.MapDistance;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * ClassName: FoundListActivity 
 * @Description: (发现列表) 
 *
 */

public class FoundListActivity extends Activity{
	/**
	 * Static and set only when a search returns at least one result; earlier values remain
	 * otherwise.
	 */
	public static MKPoiResult poiResult;//检索结果
	private MKSearch mSearch;
	private ImageView iv_return;
	private TextView tv_titile;
	private Button btn_mapview;
	private ListView lv_searchresult;
	private ArrayList<HashMap<String, Object>> arrayList;
	/**
	 * Keeps the last location fix; with no current fix, getGeoPoint returns the previous value, or
	 * null if there never was one.
	 */
	public static GeoPoint startGeoPoint;//定位点
	public static GeoPoint endGeoPoint;//目标点
	/**
	 * Holds the launch extras. When it is null no search runs and the map button keeps its layout
	 * visibility.
	 */
	private Bundle bundle;
	private BDLocation myLocation;//当前定位
	/**
	 * Stays null until the first successful result; list rows index into it by position.
	 */
	private ArrayList<MKPoiInfo> mkPoiInfos;
	PosOnlineApp app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application must be fetched before mSearch.init, which uses its mBMapMan.
		app = (PosOnlineApp)this.getApplication();
		setContentView(R.layout.foundlist_activity);
		findViewID();
		setEvents();
		//新建搜索服务类
		mSearch = new MKSearch();

		mSearch.init(app.mBMapMan, new MKSearchListener() {

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {
				
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
					int arg1) {
				
			}

			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
				// arg2 is the error code, where 0 means success. Only this callback does anything,
				// and it hands all UI work to handler through messages.
				if (arg2 == 0 && arg0 != null) {
					if(arg0.getCurrentNumPois()>0){
						mkPoiInfos = arg0.getAllPoi();
						poiResult = arg0;
						handler.sendEmptyMessage(2);
					}else{
						handler.sendEmptyMessage(1);
					}
				}else{
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
					int arg1) {
				
			}

			@Override
			public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
				
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
				
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
				
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
				
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {
				
			}
		});
		
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// The progress dialog is requested before the search starts; the map button stays
			// hidden until handler case 2 shows it.
			handler.sendEmptyMessage(0);
			btn_mapview.setVisibility(View.GONE);
			mSearch.poiSearchNearBy(bundle.get("items").toString(), getGeoPoint(), 5*1000);
			tv_titile.setText(bundle.get("items").toString());
		}

	}
	
	/**
	 * 获取定位点
	 * @return
	 */
	public GeoPoint getGeoPoint(){
		myLocation = PosOnlineApp.getLocation();
		if (myLocation != null) {
			// The fix is scaled to integer microdegrees for GeoPoint, so a latitude of 39.915
			// becomes 39915000.
			startGeoPoint = new GeoPoint((int)(myLocation.getLatitude() * 1E6), 
					(int)(myLocation.getLongitude() * 1E6));			
		}
		return startGeoPoint;
	}
	

	private void findViewID(){
		btn_mapview = (Button)findViewById(R.id.btn_mapview);
		tv_titile = (TextView)findViewById(R.id.tv_title);
		iv_return = (ImageView)findViewById(R.id.iv_return);
		lv_searchresult = (ListView)findViewById(R.id.lv_searchresult);

	}
	
	/**
	 * 事件绑定
	 */
	private void setEvents(){
		iv_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FoundListActivity.this.finish();
			}
		});
		lv_searchresult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
					long arg3) {
				// The first dialog chooses between routing and viewing the location. arg2 is final
				// so the nested listeners can index mkPoiInfos with it.
				final String[] items = { "到这里去", "查看位置"};
                new AlertDialog.Builder(FoundListActivity.this).setTitle("操作提示")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {//到这里去
                                	final String[] items = { "步行", "驾车", "公交"};
                                	 new AlertDialog.Builder(FoundListActivity.this).setTitle("请选择交通方式")
                                     .setItems(items, new DialogInterface.OnClickListener() {
                                         public void onClick(DialogInterface dialog, int which) {
                                        	 
                                        	 Intent intent = new Intent(FoundListActivity.this,FaXianDitu.class);
                                        	 intent.putExtra("name", mkPoiInfos.get(arg2).name);
                     						 intent.putExtra("phone", mkPoiInfos.get(arg2).phoneNum);
                     						 intent.putExtra("address", mkPoiInfos.get(arg2).address);
                     						 // This converts microdegrees back to degrees as text:
                     						 // 116397128/1E6 gives "116.397128".
                     						 intent.putExtra("Lon", String.valueOf(mkPoiInfos.get(arg2).pt.getLongitudeE6()/1E6));
                     						 intent.putExtra("Lat", String.valueOf(mkPoiInfos.get(arg2).pt.getLatitudeE6()/1E6));
                        					 intent.putExtra("which", "0");
                        					 // Dialog positions do not match the style codes:
                        					 // walking (0) sends "0", driving (1) sends "2" and
                        					 // bus (2) sends "1".
                        					 switch (which) {
											case 0:
												intent.putExtra("styles", "0");
												break;
											case 1:
												intent.putExtra("styles", "2");
												break;
											case 2:
												intent.putExtra("styles", "1");
												break;
											default:
												break;
											}
                        					 // The static target is set before startActivity, so
                        					 // it already holds this POI when the next screen
                        					 // starts.
                        					 endGeoPoint = mkPoiInfos.get(arg2).pt;
                        					 startActivity(intent);
                                             
                                         }
                                     }).setNegativeButton("取消", null).create().show();

                                }else if (which == 1) {//查看位置
                                	Intent intent = new Intent(FoundListActivity.this,FaXianDitu.class);
                                	intent.putExtra("name", mkPoiInfos.get(arg2).name);
                                	// An empty phone number is replaced by 暂无电话 only on this
                                	// view-location path; the routing path passes phoneNum through
                                	// unchanged.
                                	if (mkPoiInfos.get(arg2).phoneNum.equals("")) {
                                		intent.putExtra("phone", "暂无电话");
									}else {
										intent.putExtra("phone", mkPoiInfos.get(arg2).phoneNum);
									}
                                	intent.putExtra("address", mkPoiInfos.get(arg2).address);
                                	intent.putExtra("Lon", String.valueOf(mkPoiInfos.get(arg2).pt.getLongitudeE6()/1E6));
                                	intent.putExtra("Lat", String.valueOf(mkPoiInfos.get(arg2).pt.getLatitudeE6()/1E6));
                                	intent.putExtra("which", "1");
                                	endGeoPoint = mkPoiInfos.get(arg2).pt;
                                	startActivity(intent);
                                }
                            }
                        }).setNegativeButton("取消",null).create().show();
			}
		});
		
		btn_mapview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FoundListActivity.this,FaXianDitu.class);
				// which="2" opens the map for the whole result set, with the search keyword as the
				// name, or "" when there were no extras.
				intent.putExtra("which", "2");
				if (bundle != null) {
					intent.putExtra("name", bundle.get("items").toString());
				}else {
					intent.putExtra("name", "");
				}
				startActivity(intent);
			}
		});
		
	}
	/**
	 * 加载数据
	 */
	private void loadListView(){
		// Rebuilds every row from mkPoiInfos, so it must run only after a successful result has
		// set that list.
		arrayList = new ArrayList<HashMap<String,Object>>();
		
		for (int i = 0; i < mkPoiInfos.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			MKPoiInfo mkinfo = mkPoiInfos.get(i);
			map.put("name",mkinfo.name);
			map.put("phone", mkinfo.phoneNum);
			map.put("address", mkinfo.address);
			String wlong = "";
			// A distance is computed only when a fix was obtained in getGeoPoint; otherwise "long"
			// stays an empty string.
			if (myLocation != null) {
				wlong = MapDistance.GetShortDistance(myLocation.getLongitude(), myLocation.getLatitude(), mkinfo.pt.getLongitudeE6()/1E6, mkinfo.pt.getLatitudeE6()/1E6);
			}
			if (!"".equals(wlong)) {
				map.put("long", wlong);
			}else {
				map.put("long", "");
			}
			
			arrayList.add(map);
		}
		ListAdater adapter = new ListAdater(this, arrayList);
		lv_searchresult.setAdapter(adapter);
	}
	
	/**
	 * 返回图片
	 * @param position
	 * @return
	 */
	private int initMark(int position){
		// Builds ten ids by adding 0 to 9 to icon_marka, so it relies on the ten marker drawables
		// having consecutive resource ids. Position 3 gives icon_marka+3; position 10 and above
		// reuse the first marker.
		int[] mark = new int[10];
		int frist = R.drawable.icon_marka;
		for(int i=0;i<10;i++){
			mark[i] = frist+i;
		}
		return position<mark.length?mark[position]:mark[0];
	}
	
	/**
	 * 检索结果列表的适配器
	 */
	private class ListAdater extends BaseAdapter{
		private Context mContext;
		private ArrayList<HashMap<String, Object>> list;
		public ListAdater(Context mContext,ArrayList<HashMap<String, Object>> list){
			this.mContext = mContext;
			this.list = list;
			
		}
		/*	
		 * (non-Javadoc)
		 * @see android.widget.ListAdapter#getCount()
		 */
	
		@Override
		public int getCount() {
			return list.size();
		}
	
		/*	
		 * (non-Javadoc)
		 * @see android.widget.ListAdapter#getItem(int)
		 */
	
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row map, so callers must read list
			// directly.
			return position;
		}
	
		/*	
		 * (non-Javadoc)
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		/**
		 * 生成列表项视图
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 自定义视图
			ViewHolder viewHolder = null;
			// A recycled row reuses its tagged ViewHolder; a new row is inflated and gets a holder
			// attached with setTag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.foundlist_items, null);
				viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				viewHolder.tv_phone = (TextView)convertView.findViewById(R.id.tv_phone);
				// The phone field is marked selected, which a TextView needs before it will run a
				// marquee.
				viewHolder.tv_phone.setSelected(true);
				viewHolder.tv_adress = (TextView)convertView.findViewById(R.id.tv_adress);
				viewHolder.tv_long = (TextView)convertView.findViewById(R.id.tv_long);
				viewHolder.iv_found = (ImageView)convertView.findViewById(R.id.iv_found);
				
				
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.iv_found.setImageResource(initMark(position));
			viewHolder.tv_name.setText(list.get(position).get("name").toString());
			viewHolder.tv_phone.setText(list.get(position).get("phone").toString());
			viewHolder.tv_adress.setText(list.get(position).get("address").toString());
			// Wraps the distance text, so "850" is shown as 约850米.
			viewHolder.tv_long.setText("约"+list.get(position).get("long").toString()+"米");
			
			return convertView;
		}
		class ViewHolder {
			public ImageView iv_found;
			public TextView tv_name;
			public TextView tv_phone;
			public TextView tv_adress;
			public TextView tv_long;
		}
	}
	
	private Handler handler = new Handler(){
		private ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			// Message 0 shows the progress dialog, 1 dismisses it and reports no results, and 2
			// dismisses it and fills the list.
			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(FoundListActivity.this, "", 
						"正在获取查询结果", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;

			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(FoundListActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				break;
			case 2:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				// The list is loaded before the map button is shown, so the button only appears
				// once there are results to map.
				loadListView();
				btn_mapview.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};
}
