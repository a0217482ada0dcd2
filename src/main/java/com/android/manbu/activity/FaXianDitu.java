/*
 * Runs a map screen on the Baidu map SDK that shows the user's own position, places or friends
 * passed in from other screens, and walking, transit or driving routes between two chosen points.
 * onCreate builds the views, overlays and location client in a fixed order, then reads the intent
 * extras to decide what to show: a route search, a single marker, nearby friends or an earlier POI
 * result. Every search goes through one MKSearch. Its listener replaces the route or POI overlay
 * and signals the DiTuMarker1 handler when each search ends. The start and end nodes live in
 * static fields shared by the route dialog, the text watchers, the map-touch picker and the search
 * button. The location listener keeps pointwz, alllat and alllon current for the 我的位置 choice.
 */
package com.android.manbu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.manbu.R;
import com.android.manbu.baidu.DiTuMarker1;
import com.android.manbu.baidu.FaxianMarker;
import com.android.manbu.baidu.MapFindPoitMarker;
import com.android.manbu.baidu.MapOffset;
import com.android.manbu.baidu.MyPosOverlay;
import com.android.manbu.baidu.MyPosTapHandler;
import com.android.manbu.baidu.PoiOverlaySearch;
import com.android.manbu.baidu.PopupOverlay;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.service.Network2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity holding all map state in fields. The click handlers wired in setupViews change the
 * route mode, the pick mode and the chosen endpoints, and btn_search_rout reads them when it runs
 * a search.
 */
public class FaXianDitu extends Activity {

	/**
	 * The single search object, created in onCreate and bound to its listener by initmSearch.
	 * Every route and POI request goes through it, so all results arrive at that one listener.
	 */
	private MKSearch mSearch;
	public Dialog dialog;
	PosOnlineApp app;

	private TransitOverlay transitOverlay;

	private RouteOverlay walkoverlay;

	public View myposView;
	public View myMapChoiceView;

	private PopupOverlay mPopupOverlay;

	private List<Overlay> mOverlays;

	private AlertDialog dialogstart;
	Button mBtnDrive = null;
	Button mBtnTransit = null;
	Button mBtnWalk = null;
	/**
	 * Route mode: 0 walking, 1 transit, 2 driving. It is set by SearchButtonProcess or from the
	 * styles extra, and any other value falls into the walking branch of the search code.
	 */
	private int isDriverOrWalkOrTanisor = 0;
	private RelativeLayout rl_mapchoice, rl_mylocation;

	private View start_end_point_dialog;
	private AutoCompleteTextView city;

	private AlertDialog dialogend;

	private Button btn_search_rout, ditu_suosuo;

	public View ditu_rl_child1;

	public View ditu_rl_child2;

	private ImageView ditu_dingwei;

	private ImageView btn_start_delete;
	private ImageView btn_end_delete;
	private ImageView btn_start_voice;
	private ImageView btn_end_voice;
	/**
	 * Request code passed to startActivityForResult for speech input and matched again in
	 * onActivityResult.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;

	/**
	 * True while the start/end dialog is editing the start point. The my-location row and the
	 * map-touch picker read it to decide which field and node to fill.
	 */
	private boolean startpoint = true;
	/**
	 * While true, a touch on the map picks a route endpoint. The map-choice row sets it; running a
	 * search or tapping the pick popup clears it.
	 */
	private boolean isDiTuChoicePoint = false;

	private ImageView btn_return;
	private ImageButton btn_jiaohuan;
	private ImageView iv_setting;
	private ImageView iv_baidu;
	private ImageView iv_satellite;
	private ImageView iv_lukuang;
	private ImageView iv_wdwz;
	private boolean open_lukuang;

	/**
	 * When these are zero, the search code falls back to bdLon and bdLat for the address lookup.
	 */
	public double lon = 0, lat = 0;

	/**
	 * Update interval in seconds, default 5. init overwrites it from the user preferences and the
	 * settings dialog saves it again.
	 */
	private int updateTime = 5;
	private String startAddress = "";
	private String endAddress = "";

	private boolean isShowDropDown;
	private Button dropdown_city;
	private ImageButton mBtnSearch, ig_xuanzestart, ig_xuanzeend;

	private MapFindPoitMarker mapFindPoitMarker;
	LocationClient mLocClient;
	// 定位图层
	private locationOverlay mLocationOverlay;
	private PackageManager packageManager;
	/**
	 * Static flag telling onActivityResult where speech text goes: false means the start field,
	 * true the end field.
	 */
	private static boolean isStartOrEnd = false;
	// 起点，终点存放的内容
	public static MKPlanNode stNode = null;
	/**
	 * Start and end nodes shared by every handler. If a node is null, or its pt is null, the
	 * search button rebuilds it from the field text.
	 */
	public static MKPlanNode enNode = null;

	public EditText editEn;
	public EditText editSt;
	private PoiOverlaySearch poiOverlay;
	/**
	 * Last search and picked map points; pt is written by the map-touch handler while pick mode is
	 * on.
	 */
	private static GeoPoint searchPoint = null;
	private static GeoPoint pt = null;

	GeoPoint pointwz;
	/**
	 * Latest own position in degrees, written by the location listener and toMyLocation. The
	 * search button uses it to build the node for the 我的位置 text.
	 */
	private static double alllon = 0;
	private static double alllat = 0;
	LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * isRequest makes the listener recentre on the next location update; isFirstLoc makes it
	 * recentre once, on the very first update.
	 */
	boolean isRequest = false;// 是否手动触发请求定位
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Set in onDestroy so that location callbacks arriving afterward return without touching the
	 * destroyed map.
	 */
	boolean isLocationClientStop = false;
	/**
	 * Static, so satellite mode is remembered across instances of this screen; iv_satellite flips
	 * it.
	 */
	public static boolean mSatellite;
	private Bundle bundle;// 如果是从好友列表中查看好友位置传的值
	public FaxianMarker faxianMarker;
	public FaxianMarker friendsMarker;
	public MapView mMapView;// 地图
	private Resources mResources;
	private String[] faxian;
	private String[] friends;
	private MapController mMapController;
	public View myAdressposView;
	public double bdLat;
	public double bdLon;
	private MyPosOverlay mMyPosOverlay;
	private DiTuMarker1 mMyPosMark;
	private Drawable mMyPosDrawable;
	private Drawable mMyFindPosDrawable;
	public ArrayList<String> mkRoute;
	/**
	 * Message codes for the DiTuMarker1 handler. UPDATE_FIND_POSTION is sent before a search
	 * starts; POSTION_OVER is sent when any search callback finishes, with or without a result.
	 */
	private static final int UPDATE_FIND_POSTION = 4;
	private ProgressDialog progressDialog;
	private TextView tv_startORend;
	private RouteOverlay overlay;

	private static final int POSTION_OVER = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 百度地图
		super.onCreate(savedInstanceState);
		// Creates the shared BMapManager only once per application. Later screens reuse
		// app.mBMapMan, which MKSearch.init needs further down.
		app = (PosOnlineApp) this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this);
			app.mBMapMan.init(new PosOnlineApp.MyGeneralListener());
		}
		// 百度地图
		setContentView(R.layout.faxianditu);
		packageManager = getPackageManager();

		bundle = getIntent().getExtras();
		// Extras with which 0 or 1 carry name, phone, Lat and Lon. They are copied into faxian
		// before init so that init can build faxianMarker from them. When extras exist, they must
		// hold a which string for this check.
		if (bundle != null && (bundle.getString("which").equals("0")
				|| bundle.getString("which").equals("1"))) {
			faxian = new String[4];
			faxian[0] = bundle.get("name").toString();
			faxian[1] = bundle.get("phone").toString();
			faxian[2] = bundle.get("Lat").toString();
			faxian[3] = bundle.get("Lon").toString();
		}
		// Order matters here. findViews resolves mMapView; init builds the overlays and inflates
		// the popup views whose listeners setupViews attaches (tv_startORend comes from
		// initmyPosView). initDingWei below needs mMyPosMark from init.
		findViews();
		init();
		setupViews();
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		// 设置启用内置的缩放控件
		mMapView.setBuiltInZoomControls(true);
		// 缩放级别
		if (mMapController != null) {
			mMapController.setZoom(14);
		}
		// 当前位置按钮，定位
		initDingWei();
		// 百度地图.
		mMapView.setBuiltInZoomControls(true);
		// 处理搜索结果.

		mSearch = new MKSearch();

		// The listener must be registered before any search call below, because results are
		// delivered only through it.
		initmSearch();

		// 接收传递过来的数据判断传递的点是什么样式的点
		// 是从详情界面传过来的还是从附近好友传过来的值
		if (bundle != null) {
			// which 0: run a route search from the current position to
			// FoundListActivity.endGeoPoint, in the mode given by the styles extra.
			if ("0".equals(bundle.get("which"))) {
				// 标记当前查看的路线的图标样式0=步行。1=公交。2=驾车
				isDriverOrWalkOrTanisor = Integer.parseInt(bundle.get("styles")
						.toString());

				// Tells the marker handler that a search is starting; the listener sends
				// POSTION_OVER when it ends.
				mMyPosMark.handler.sendEmptyMessage(UPDATE_FIND_POSTION);
				// These locals shadow the static stNode and enNode, so this route leaves the
				// dialog's nodes untouched.
				MKPlanNode stNode = new MKPlanNode();
				MKPlanNode enNode = new MKPlanNode();
				// 起点、终点是否有城市名
				boolean hasStartCity = false;
				String start_City = null;
				boolean hasEndCity = false;
				String end_City = null;
				// The start is the own position pointwz, seeded in initDingWei and refreshed by
				// the location listener.
				stNode.pt = pointwz;
				enNode.pt = FoundListActivity.endGeoPoint;

				// Prefers lon/lat and falls back to bdLon/bdLat when they are zero; for example
				// lon 0 with bdLon 114.06 gives zlon 114.06. Network2.getAddressByLatLngDB turns
				// the pair into the city argument.
				double zlon = lon != 0.0 ? lon : bdLon;
				double zlat = lat != 0.0 ? lat : bdLat;

				// hasStartCity and hasEndCity are both false as declared above, so each mode takes
				// its last branch and uses the looked-up address for every city argument.
				if (isDriverOrWalkOrTanisor == 1) {// 公交
					if (hasStartCity) {
						mSearch.transitSearch(start_City, stNode, enNode);
					} else if (hasEndCity) {
						mSearch.transitSearch(end_City, stNode, enNode);
					} else {
						String _address = Network2.getAddressByLatLngDB(zlat,
								zlon);
						mSearch.transitSearch(_address, stNode, enNode);
					}

				} else if (isDriverOrWalkOrTanisor == 2) {// 驾车
					if (hasStartCity || hasEndCity) {
						if (!hasStartCity) {
							String _address = Network2.getAddressByLatLngDB(
									zlat, zlon);
							mSearch.drivingSearch(_address, stNode, end_City,
									enNode);

						} else {
							mSearch.drivingSearch(start_City, stNode, end_City,
									enNode);
						}
					} else {
						String _address = Network2.getAddressByLatLngDB(zlat,
								zlon);
						mSearch.drivingSearch(_address, stNode, _address,
								enNode);
					}
				}

				else {
					// 步行
					if (hasStartCity || hasEndCity) {
						if (!hasStartCity) {
							mSearch.walkingSearch(end_City, stNode, end_City,
									enNode);
						} else if (!hasEndCity) {
							mSearch.walkingSearch(start_City, stNode,
									start_City, enNode);
						} else {
							mSearch.walkingSearch(start_City, stNode, end_City,
									enNode);
						}
					} else {
						String _address = Network2.getAddressByLatLngDB(zlat,
								zlon);
						mSearch.walkingSearch(_address, stNode, _address,
								enNode);
					}

				}

				// Zooms in right after issuing the request; the walking and driving callbacks set
				// 17 again once the route arrives.
				if (mMapController != null) {
					mMapController.setZoom(17);
				}
			} else if ("1".equals(bundle.get("which"))) {
				// which 1: show one marker at FoundListActivity.endGeoPoint, centre the map on it
				// and open its info popup. This relies on faxianMarker, which init built from the
				// same extras.
				OverlayItem overlayitem = new OverlayItem(FoundListActivity.endGeoPoint, null,
						null);
				overlayitem.setMarker(mResources.getDrawable(R.drawable.mypos));
				faxianMarker.addOverlay(overlayitem);
				faxianMarker.addItem(overlayitem);
				mOverlays.add(faxianMarker);
				// 移动到用户位置上
				if (mMapView != null) {
					mMapView.getController().setCenter(FoundListActivity.endGeoPoint);
					mMapView.refresh();
				}
				faxianMarker.showInfo(FoundListActivity.endGeoPoint);
			}

			else if ("3".equals(bundle.get("which"))) {// 找朋友界面的跳转
				// which 3: plot every friend in FoundActivity.fArrayList.
				getPointNearFriends(FoundActivity.fArrayList);
			}

			else if ("4".equals(bundle.get("which"))) {
			} else {
				// 如果poiResult如果不为空说明是从列表界面传过来的
				if (FoundListActivity.poiResult != null) {
					// Any other which value: reuse the POI result left in
					// FoundListActivity.poiResult, drawing all its POIs and centring on the first
					// one.
					ArrayList<MKPoiInfo> geolist = FoundListActivity.poiResult.getAllPoi();
					poiOverlay = new PoiOverlaySearch(this, mMapView, FoundListActivity.poiResult
							.getPoi(0).pt, myAdressposView, geolist);
					poiOverlay.setData(FoundListActivity.poiResult.getAllPoi());
					mMapView.getOverlays().add(poiOverlay);
					mMapView.invalidate();
					if (mMapController != null && FoundListActivity.poiResult != null) {
						mMapView.getController().setCenter(FoundListActivity.poiResult.getPoi(0).pt);
						mMapView.refresh();
					}
				} else {

					// Shown when no earlier result is available.
					Toast.makeText(FaXianDitu.this,

					"暂无结果", Toast.LENGTH_SHORT).show();

				}
			}
		}
	}

	/**
	 * 获取附近朋友位置
	 */
	private void getPointNearFriends(
			ArrayList<HashMap<String, Object>> arrayMap) {
		// Skips a null or empty list. Each entry gets its own FaxianMarker and its own overlay in
		// the map's list.
		if (null != arrayMap && arrayMap.size() > 0) {
			for (int i = 0; i < arrayMap.size(); i++) {
				// Layout of friends: 0 display name, 1 location time, 2 latitude, 3 longitude, 4
				// time label. The array is handed to the marker for its popup.
				friends = new String[5];
				// An empty NickName falls back to FriendName.
				if (!arrayMap.get(i).get("NickName").toString()
						.equals("")) {
					friends[0] = arrayMap.get(i).get("NickName").toString();
				} else {
					friends[0] = arrayMap.get(i).get("FriendName").toString();

				}
				friends[4] = "时间:";
				friends[1] = arrayMap.get(i).get("LocationTime").toString();
				friends[2] = arrayMap.get(i).get("LastLat").toString();
				friends[3] = arrayMap.get(i).get("LastLon").toString();

				friendsMarker = new FaxianMarker(mResources.getDrawable(R.drawable.mypos_end),
						FaXianDitu.this, friends, mMapView);

				try {
					// These are static fields, so after the loop they hold the last friend whose
					// coordinates parsed.
					FaxianMarker.rLat = Double.parseDouble(friends[2]);
					FaxianMarker.rLon = Double.parseDouble(friends[3]);
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}

				GeoPoint friendGeoPoint = null;
				try {
					// Arguments are longitude first, so friends[3] goes first. A parse failure
					// leaves friendGeoPoint null and that friend is skipped.
					friendGeoPoint = lonlatToGeoPoint(Double.parseDouble(friends[3]),
							Double.parseDouble(friends[2]));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (friendGeoPoint != null) {
					OverlayItem overlay = new OverlayItem(friendGeoPoint, null, null);
					friendsMarker.addOverlay(overlay);
					friendsMarker.addItem(overlay);
					mOverlays.add(friendsMarker);
					// Only the first friend in the list recentres the map; later ones are just
					// added and shown.
					if (i == 0) {
						mMapView.getController().animateTo(friendGeoPoint);
					}
					friendsMarker.showInfo(friendGeoPoint);
				}
			}
		}
	}

	/**
	 * 百度地图搜索初始化
	 * 
	 */
	private void initmSearch() {
		// Binds the listener to the shared BMapManager. onActivityResult calls this method again
		// before a POI search, replacing the listener with one that behaves the same.
		mSearch.init(app.mBMapMan, new MKSearchListener() {

			public void onGetAddrResult(MKAddrInfo res, int error) {
			}

			public void onGetBusDetailResult(MKBusLineResult res, int error) {
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
				// On success, all three route overlays are removed first, so only one route shows
				// whichever mode produced the previous one.
				if (error == 0 && (res != null)) {
					if (overlay != null) {
						mMapView.getOverlays().remove(overlay);
					}
					if (transitOverlay != null) {
						mMapView.getOverlays().remove(transitOverlay);
					}
					if (walkoverlay != null) {
						mMapView.getOverlays().remove(walkoverlay);
					}
					overlay = new RouteOverlay(FaXianDitu.this, mMapView);
					// 此处仅展示一个方案作为示例
					overlay.setData(res.getPlan(0).getRoute(0));
					mMapView.getOverlays().add(overlay);
					mMapView.invalidate();
					if (mMapController != null) {
						mMapController.setZoom(17);
					}
					mMapView.getController().animateTo(res.getStart().pt);
					// Ends the marker's searching state; the failure branch below sends the same
					// message.
					mMyPosMark.handler.sendEmptyMessage(POSTION_OVER);
					mMapView.refresh();

				} else {
					Toast.makeText(FaXianDitu.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					mMyPosMark.handler.sendEmptyMessage(POSTION_OVER);
				}

			}

			public void onGetPoiDetailSearchResult(int type, int error) {
			}

			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// On an error code or a null result: report no result, end the searching state,
				// close any progress dialog, and return before the overlay code.
				if (error != 0 || res == null) {
					Toast.makeText(FaXianDitu.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
					mMyPosMark.handler.sendEmptyMessage(POSTION_OVER);
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					return;
				}
				// When POIs were found, the previous POI overlay is replaced and the map moves to
				// the first POI.
				if (res.getCurrentNumPois() > 0) {
					if (poiOverlay != null) {
						mMapView.getOverlays().remove(poiOverlay);
					}
					ArrayList<MKPoiInfo> geolist = res.getAllPoi();
					poiOverlay = new PoiOverlaySearch(FaXianDitu.this, mMapView, res.getPoi(0).pt,
							myAdressposView, geolist);
					poiOverlay.setData(res.getAllPoi());
					mMapView.getOverlays().add(poiOverlay);
					mMapView.invalidate();
					mMapView.getController().animateTo(res.getPoi(0).pt);
				} else if (res.getCityListNum() > 0) {
					// No POIs but some candidate cities: list them. For example, cities A and B
					// give 在A,B,找到结果, with a comma after each city.
					String strInfo = "在";
					for (int i = 0; i < res.getCityListNum(); i++) {
						strInfo += res.getCityListInfo(i).city;
						strInfo += ",";
					}
					strInfo += "找到结果";
					Toast.makeText(FaXianDitu.this, strInfo, Toast.LENGTH_LONG).show();
				}
				mMyPosMark.handler.sendEmptyMessage(POSTION_OVER);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				mMapView.refresh();
			}

			public void onGetShareUrlResult(MKShareUrlResult res, int type, int error) {
			}

			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
			}

			// Same overlay replacement as the driving callback, but it draws the whole first plan
			// through TransitOverlay and keeps the current zoom.
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
				if (error == 0 && (res != null)) {
					if (overlay != null) {
						mMapView.getOverlays().remove(overlay);
					}
					if (transitOverlay != null) {
						mMapView.getOverlays().remove(transitOverlay);
					}
					if (walkoverlay != null) {
						mMapView.getOverlays().remove(walkoverlay);
					}
					transitOverlay = new TransitOverlay(FaXianDitu.this, mMapView);
					transitOverlay.setData(res.getPlan(0));
					mMapView.getOverlays().add(transitOverlay);
					mMapView.invalidate();
					mMapView.getController().animateTo(res.getStart().pt);

					mMyPosMark.handler.sendEmptyMessage(POSTION_OVER);
					mMapView.refresh();
				} else {
					Toast.makeText(FaXianDitu.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					mMyPosMark.handler.sendEmptyMessage(POSTION_OVER);
				}
			}

			// Mirrors the driving callback, using its own walkoverlay field so the next result of
			// any mode can remove it.
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
				if (error == 0 && (res != null)) {
					if (overlay != null) {
						mMapView.getOverlays().remove(overlay);
					}
					if (transitOverlay != null) {
						mMapView.getOverlays().remove(transitOverlay);
					}
					if (walkoverlay != null) {
						mMapView.getOverlays().remove(walkoverlay);
					}
					walkoverlay = new RouteOverlay(FaXianDitu.this, mMapView);
					// 此处仅展示一个方案作为示例
					walkoverlay.setData(res.getPlan(0).getRoute(0));
					mMapView.getOverlays().add(walkoverlay);
					mMapView.invalidate();
					if (mMapController != null) {
						mMapController.setZoom(17);
					}
					mMapView.getController().animateTo(res.getStart().pt);
					mMyPosMark.handler.sendEmptyMessage(POSTION_OVER);
					mMapView.refresh();
				} else {
					Toast.makeText(FaXianDitu.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					mMyPosMark.handler.sendEmptyMessage(POSTION_OVER);
				}
			}

		});

	}

	/**
	 * Needs mMapView from findViews. mOverlays holds the list returned by the map's getOverlays,
	 * which the later add and remove calls work on. This method also creates the popup views that
	 * setupViews and the overlays use.
	 */
	private void init() {
		mResources = getResources();
		// 覆盖物集合
		mOverlays = mMapView.getOverlays();

		mMyPosOverlay = new MyPosOverlay(mResources, mMapView);
		new MyPosTapHandler(mMapView, mMyPosOverlay);
		mPopupOverlay = new PopupOverlay(mResources, mMapView);
		// 固定图标位置弹窗
		initmyPosView();
		initAdressPosView();

		String[] car_info = { "我的当前位置" };
		mMyPosDrawable = mResources.getDrawable(R.drawable.kong_bg);
		// The own-position marker uses the kong_bg drawable and the label 我的当前位置. Its handler
		// receives the search start and end messages.
		mMyPosMark = new DiTuMarker1(mMyPosDrawable, FaXianDitu.this, car_info, mMapView);
		mMyFindPosDrawable = mResources.getDrawable(R.drawable.mypos_end);
		// faxianMarker exists only when onCreate filled faxian from which 0 or 1 extras; the which
		// 1 branch relies on this.
		if (null != faxian) {
			faxianMarker = new FaxianMarker(mResources.getDrawable(R.drawable.mypos),
					FaXianDitu.this, faxian, mMapView);
		}

		// 更新时间的设置
		SharedPreferences sp = this.getSharedPreferences("user",
				Activity.MODE_PRIVATE);
		// Keeps the default of 5 when the key was never saved.
		updateTime = sp.getInt("UpdateTime", updateTime);
	}

	private void findViews() {
		// ditu_rl_child2 is inflated on its own and later placed inside the route dialog by
		// SearchButtonProcess. The start/end chooser is inflated on its own for dialogstart. Views
		// found through findViewById come from the faxianditu layout set before this call.
		ditu_rl_child2 = LayoutInflater.from(this).inflate(R.layout.adress_search_dialog, null);

		start_end_point_dialog = LayoutInflater.from(this).inflate(R.layout.start_end_point_dialog,
				null);
		rl_mylocation = (RelativeLayout) start_end_point_dialog.findViewById(R.id.rl_mylocation);
		rl_mapchoice = (RelativeLayout) start_end_point_dialog.findViewById(R.id.rl_mapchoice);
		btn_jiaohuan = (ImageButton) ditu_rl_child2.findViewById(R.id.btn_jiaohuan);
		// 初始化地图
		mMapView = (MapView) findViewById(R.id.dituMapView);
		city = (AutoCompleteTextView) findViewById(R.id.city);
		ig_xuanzestart = (ImageButton) ditu_rl_child2.findViewById(R.id.ig_xuanzestart);
		ig_xuanzeend = (ImageButton) ditu_rl_child2.findViewById(R.id.ig_xuanzeend);
		dropdown_city = (Button) findViewById(R.id.dropdown_city);
		btn_search_rout = (Button) ditu_rl_child2.findViewById(R.id.btn_search_rout);
		ditu_suosuo = (Button) findViewById(R.id.ditu_suosuo);
		ditu_dingwei = (ImageView) findViewById(R.id.ditu_dingwei);
		ditu_rl_child1 = findViewById(R.id.ditu_rl_child1);
		// 点击搜索
		mBtnSearch = (ImageButton) findViewById(R.id.search);
		// 输入起点的信息
		editSt = (EditText) ditu_rl_child2.findViewById(R.id.ditu_start);
		// 输入终点的信息
		editEn = (EditText) ditu_rl_child2.findViewById(R.id.ditu_end);

		btn_start_delete = (ImageView) ditu_rl_child2.findViewById(R.id.btn_start_delete);

		btn_end_delete = (ImageView) ditu_rl_child2.findViewById(R.id.btn_end_delete);

		btn_start_voice = (ImageView) ditu_rl_child2.findViewById(R.id.btn_start_voice);
		btn_end_voice = (ImageView) ditu_rl_child2.findViewById(R.id.btn_end_voice);
		mBtnDrive = (Button) ditu_rl_child2.findViewById(R.id.ditu_drive);
		mBtnTransit = (Button) ditu_rl_child2.findViewById(R.id.ditu_transit);
		mBtnWalk = (Button) ditu_rl_child2.findViewById(R.id.ditu_walk);
		btn_return = (ImageView) findViewById(R.id.btn_return);
		iv_setting = (ImageView) findViewById(R.id.iv_setting);
		iv_baidu = (ImageView) findViewById(R.id.baidu);
		iv_satellite = (ImageView) findViewById(R.id.satellite);
		iv_lukuang = (ImageView) findViewById(R.id.lukuang);
		iv_wdwz = (ImageView) findViewById(R.id.wdwz);
		// 设置全步行的样式
		mBtnDrive.setBackgroundResource(R.drawable.mode_driving_off);
		mBtnTransit.setBackgroundResource(R.drawable.mode_transit_off);
		mBtnWalk.setBackgroundResource(R.drawable.mode_walk_on);

	}

	/**
	 * Wires every control. It reads tv_startORend, so init must run before it.
	 */
	private void setupViews() {
		String[] cityArray = new String[] { "北京", "深圳", "广州", "上海", "重庆", "东莞" };
		ArrayAdapter<String> allcity = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, cityArray);
		city.setAdapter(allcity);
		city.setDropDownHeight(500);
		city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				dropdown_city.setBackgroundResource(R.drawable.dropdownbutton);
			}

		});
		ig_xuanzestart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startpoint = true;
				// dialogstart is built once and reused for both endpoints; only its title and
				// startpoint change between uses.
				if (dialogstart != null) {
					dialogstart.setTitle("设置起点");
					dialogstart.show();
				} else {
					dialogstart = new AlertDialog.Builder(FaXianDitu.this).setTitle("设置起点")
							.setView(start_end_point_dialog)
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									dialogstart.cancel();

								}
							}).create();
					dialogstart.show();
				}
			}
		});
		ig_xuanzeend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startpoint = false;
				if (dialogstart != null) {
					dialogstart.setTitle("设置终点");
					dialogstart.show();
				} else {
					// Either button may create dialogstart, whichever is tapped first, and both
					// put the same inflated chooser view into it.
					dialogstart = new AlertDialog.Builder(FaXianDitu.this).setTitle("设置终点")
							.setView(start_end_point_dialog)
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									dialogstart.cancel();

								}
							}).create();
					dialogstart.show();
				}

			}
		});
		// 将当前位置设置为起点或者终点
		rl_mylocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Keeps 我的位置 on one side only. If the other field already holds it, that field is
				// cleared and its icons go back to voice.
				if (startpoint) {

					if ("我的位置".equals(editEn.getText().toString())) {
						editEn.setText("");
						btn_end_delete.setVisibility(View.GONE);
						btn_end_voice.setVisibility(View.VISIBLE);
					}
					editSt.setText("我的位置");
				} else {

					if ("我的位置".equals(editSt.getText().toString())) {
						editSt.setText("");
						btn_start_delete.setVisibility(View.GONE);
						btn_start_voice.setVisibility(View.VISIBLE);
					}
					editEn.setText("我的位置");

				}

				dialogstart.cancel();
			}
		});
		// 在地图上选择
		rl_mapchoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hides the route panel and both dialogs, then enters pick mode; the next map
				// touch fills the endpoint chosen by startpoint.
				NewMainActivity.showToast("请在地图上选择终点");
				ditu_rl_child2.setVisibility(View.GONE);
				if (dialog != null) {
					dialog.dismiss();
				}
				dialogstart.cancel();
				isDiTuChoicePoint = true;
			}
		});

		dropdown_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowDropDown) {
					city.dismissDropDown();
					dropdown_city.setBackgroundResource(R.drawable.dropdownbutton);
					isShowDropDown = false;
				} else {
					city.showDropDown();
					dropdown_city.setBackgroundResource(R.drawable.updropdownbutton);
					isShowDropDown = true;
				}
			}
		});
		// 返回按钮退出
		btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

		// 起始地点切换按钮的设置
		btn_jiaohuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The nodes are swapped before the texts. Setting the texts then fires the
				// watchers, which null whichever node now sits behind a field reading 我的位置.
				if (null != enNode || null != stNode) {
					MKPlanNode tempNode = enNode;
					enNode = stNode;
					stNode = tempNode;
				}
				String temp = editSt.getText().toString();
				editSt.setText(editEn.getText().toString());
				editEn.setText(temp);

			}
		});
		// 监听文字改变的方法
		editSt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// 我的位置 is shown in blue and drops any stored start node, so the search button
				// rebuilds that node from alllat/alllon.
				if ("我的位置".equals(editSt.getText().toString())) {
					editSt.setTextColor(Color.BLUE);
					if (null != stNode) {

						stNode.pt = null;
						stNode = null;
					}

				} else {
					editSt.setTextColor(Color.BLACK);
				}
				// An empty field shows the voice icon; otherwise the delete icon shows. After this
				// runs, exactly one of the two is visible.
				if (editSt.getText().toString().equals("")) {

					btn_start_delete.setVisibility(View.GONE);

					btn_start_voice.setVisibility(View.VISIBLE);
				} else {
					btn_start_delete.setVisibility(View.VISIBLE);
					btn_start_voice.setVisibility(View.GONE);

				}
			}

		});
		editEn.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Same rules as the start watcher, applied to the end field and enNode.
				if ("我的位置".equals(editEn.getText().toString())) {
					editEn.setTextColor(Color.BLUE);
					if (null != enNode) {

						enNode.pt = null;
						enNode = null;

					}

				} else {
					editEn.setTextColor(Color.BLACK);
				}
				if (editEn.getText().toString().equals("")) {

					btn_end_delete.setVisibility(View.GONE);

					btn_end_voice.setVisibility(View.VISIBLE);
				} else {
					btn_end_delete.setVisibility(View.VISIBLE);
					btn_end_voice.setVisibility(View.GONE);

				}
			}
		});

		btn_start_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// false sends the recognised text to the start field in onActivityResult; the end
				// button sets true for the end field.
				isStartOrEnd = false;
				startVoice();
			}
		});
		btn_end_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isStartOrEnd = true;
				startVoice();
			}
		});
		btn_start_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editSt.setText("");
				// Clearing the text also drops the node, so a point picked on the map is not
				// reused.
				if (null != stNode) {
					stNode.pt = null;
					stNode = null;
				}
			}
		});
		btn_end_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editEn.setText("");
				if (null != enNode) {
					enNode.pt = null;
					enNode = null;
				}
			}
		});

		ditu_dingwei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Passing this view makes SearchButtonProcess take its dialog branch without
				// changing the route mode, since it matches none of the buttons there.
				SearchButtonProcess(arg0);
				isDiTuChoicePoint = false;
				ditu_suosuo.setBackgroundResource(R.drawable.direct_mapsearch_nearsearch);

			}
		});
		ditu_suosuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		// Shared by the search key and the three mode buttons; SearchButtonProcess tells them
		// apart by the view passed in.
		View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {

				SearchButtonProcess(v);
			}
		};

		mBtnSearch.setOnClickListener(clickListener);
		mBtnDrive.setOnClickListener(clickListener);
		mBtnTransit.setOnClickListener(clickListener);
		mBtnWalk.setOnClickListener(clickListener);
		btn_search_rout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields must be non-empty. A field may hold typed text, 我的位置, or 地图上的点 with
				// a node already set.
				if ("".equals(editSt.getText().toString())) {
					NewMainActivity.showToast("起点不能为空");
				} else if ("".equals(editEn.getText().toString())) {
					NewMainActivity.showToast("终点不能为空");
				} else {
					mMyPosMark.handler.sendEmptyMessage(UPDATE_FIND_POSTION);
					// Nodes may already exist from the map picker or the swap button; only missing
					// ones are created.
					if (stNode == null) {
						stNode = new MKPlanNode();
					}
					if (enNode == null) {
						enNode = new MKPlanNode();
					}

					// 起点、终点是否有城市名
					boolean hasStartCity = false;
					String start_City = null;
					boolean hasEndCity = false;
					String end_City = null;

					double zlon = lon != 0.0 ? lon : bdLon;
					double zlat = lat != 0.0 ? lat : bdLat;
					// A node without a point gets one. 我的位置 becomes alllat/alllon times 1e6, so
					// 22.54 becomes 22540000. Any other text is sent as the node name for the
					// search to resolve.
					if (stNode.pt == null) {
						if (editSt.getText().toString().equals("我的位置")) {
							stNode.pt = new GeoPoint((int) (alllat * 1e6),
									(int) (alllon * 1e6));
						} else {
							stNode.name = (editSt.getText().toString());
						}
					}
					if (enNode.pt == null) {
						if (editEn.getText().toString().equals("我的位置")) {
							enNode.pt = new GeoPoint((int) (alllat * 1e6),
									(int) (alllon * 1e6));
						} else {
							enNode.name = (editEn.getText().toString());
						}
					}

					// Mode 1 (transit) takes one city and mode 2 (driving) one city per endpoint;
					// anything else walks. With both city flags false, the city comes from the
					// address lookup on zlat/zlon.
					if (isDriverOrWalkOrTanisor == 1) {// 公交
						if (hasStartCity) {
							mSearch.transitSearch(start_City, stNode, enNode);
						} else if (hasEndCity) {
							mSearch.transitSearch(end_City, stNode, enNode);
						} else {
							String _address = Network2.getAddressByLatLngDB(
									zlat, zlon);
							mSearch.transitSearch(_address, stNode, enNode);
						}

					} else if (isDriverOrWalkOrTanisor == 2) {// 驾车
						if (hasStartCity || hasEndCity) {
							if (!hasStartCity) {
								String _address = Network2.getAddressByLatLngDB(
										zlat, zlon);
								mSearch.drivingSearch(_address, stNode,
										end_City, enNode);
							} else {
								mSearch.drivingSearch(start_City, stNode,
										end_City, enNode);
							}
						} else {
							String _address = Network2.getAddressByLatLngDB(
									zlat, zlon);
							mSearch.drivingSearch(_address, stNode, _address,
									enNode);
						}
					}

					else {
						// 步行
						if (hasStartCity || hasEndCity) {
							if (!hasStartCity) {
								mSearch.walkingSearch(end_City, stNode,
										end_City, enNode);
							} else if (!hasEndCity) {
								mSearch.walkingSearch(start_City, stNode,
										start_City, enNode);
							} else {
								mSearch.walkingSearch(start_City, stNode,
										end_City, enNode);
							}
						} else {
							String _address = Network2.getAddressByLatLngDB(
									zlat, zlon);
							mSearch.walkingSearch(_address, stNode, _address,
									enNode);
						}

					}

					// dialog is non-null here because this button lives in ditu_rl_child2, which
					// is only shown inside it. After the request is issued, pick mode ends and
					// both nodes and fields are reset.
					dialog.dismiss();
					isDiTuChoicePoint = false;
					stNode.pt = null;
					enNode.pt = null;
					enNode = null;
					stNode = null;
					editEn.setText("");
					editSt.setText("");
				}

			}
		});
		iv_baidu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Looks only through the non-system packages from getAllApps for the package named
				// in baiDuMapBackage. If found, it launches that package; otherwise it shows a
				// notice that it must be installed.
				List<PackageInfo> appList = FaXianDitu.getAllApps(FaXianDitu.this);
				boolean baiDuMap = false;
				String baiDuMapBackage = "com.baidu.BaiduMap";
				for (int i = 0; i < appList.size(); i++) {
					PackageInfo pinfo = appList.get(i);
					if (pinfo.applicationInfo.packageName
							.equals(baiDuMapBackage)) {
						baiDuMap = true;
					}
				}
				if (baiDuMap) {
					Intent intent = packageManager
							.getLaunchIntentForPackage(baiDuMapBackage);
					startActivity(intent);
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(FaXianDitu.this).setTitle("提示")
							.setMessage("该操作需安装百度地图").setPositiveButton("确认", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int arg1) {
									dialog.dismiss();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int arg1) {
									dialog.dismiss();
								}
							});
					alert.show();
				}
			}
		});
		iv_satellite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mSatellite) {
					mMapView.setSatellite(true);
					iv_satellite.setBackgroundResource(R.drawable.pingmian);
					mSatellite = true;
				} else {
					mMapView.setSatellite(false);
					iv_satellite.setBackgroundResource(R.drawable.weixing);
					mSatellite = false;
				}
			}
		});
		iv_lukuang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!open_lukuang) {
					mMapView.setTraffic(true);
					iv_lukuang.setBackgroundResource(R.drawable.lukuang2);
					open_lukuang = true;
				} else {
					mMapView.setTraffic(false);
					iv_lukuang.setBackgroundResource(R.drawable.lukuang1);
					open_lukuang = false;
				}
			}
		});
		iv_wdwz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Zeroes the marker's static coordinates before recentring on the own position.
				DiTuMarker1.mLat = 0;
				DiTuMarker1.mLon = 0;
				toMyLocation();
			}
		});
		iv_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final EditText inputSearch = new EditText(FaXianDitu.this);
				// The hint shows the current value. Non-numeric input shows a toast, and
				// updateTime keeps its old value, which is then saved again.
				inputSearch.setHint(String.valueOf(updateTime));
				new AlertDialog.Builder(
						FaXianDitu.this)
						.setTitle("请输入更新秒数")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(inputSearch)
						.setPositiveButton(
								FaXianDitu.this.getResources().getString(
										R.string.qd),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichButton) {
										String input = inputSearch.getText()
												.toString();
										try {
											updateTime = Integer
													.valueOf(input);
										} catch (Exception e) {
											Toast.makeText(FaXianDitu.this, "只能输入数字",
													Toast.LENGTH_SHORT).show();
										}
										SharedPreferences sp = FaXianDitu.this
												.getSharedPreferences("user",
														Activity.MODE_PRIVATE);
										SharedPreferences.Editor editor = sp.edit();
										editor.putInt("UpdateTime",
												updateTime);
										editor.commit();
										dialog.dismiss();
									}
								})
						.setNegativeButton(
								FaXianDitu.this.getResources().getString(
										R.string.qx),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
			}
		});
		mMapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN in pick mode turns the touched pixel into a map point.
				// Returning false lets the map still handle the gesture.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (isDiTuChoicePoint) {
						int x = (int) event.getX();
						int y = (int) event.getY();
						pt = mMapView.getProjection().fromPixels(x, y);
						ditu_rl_child2.setVisibility(View.VISIBLE);
						if (startpoint) {
							// A fresh node holding the picked point. Its label 地图上的点 does not
							// match 我的位置, so the watcher keeps the node.
							stNode = new MKPlanNode();
							stNode.pt = pt;
							editSt.setText("地图上的点");
							mapFindPoitMarker = new MapFindPoitMarker(
									mMyFindPosDrawable, FaXianDitu.this, pt,
									mMapView, myMapChoiceView, mMapView);
							// The popup text says which endpoint the point will become; tapping it
							// reopens the route dialog and leaves pick mode.
							tv_startORend.setText("点击设置为起点");
							mapFindPoitMarker.showInfo(pt);
						} else {
							enNode = new MKPlanNode();
							enNode.pt = pt;
							editEn.setText("地图上的点");
							mapFindPoitMarker = new MapFindPoitMarker(
									mMyFindPosDrawable, FaXianDitu.this, pt,
									mMapView, myMapChoiceView, mMapView);
							tv_startORend.setText("点击设置为终点");
							mapFindPoitMarker.showInfo(pt);
						}
					}
				}
				return false;
			}

		});

		tv_startORend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dialog != null) {
					dialog.show();
				}
				isDiTuChoicePoint = false;
				myMapChoiceView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Applies fixed offsets to the application-wide location and stores the result in the
	 * bdLon/bdLat fields that the search code falls back to. It then recentres on pointwz without
	 * re-adding the marker.
	 */
	private void toMyLocation1() {
		BDLocation myLocation = PosOnlineApp.getLocation();
		mOverlays.remove(mLocationOverlay);
		// 我的方向
		bdLon = myLocation.getLongitude() + 0.004747000057250261;
		bdLat = myLocation.getLatitude() - 0.00307900;
		if (pointwz != null) {
			mOverlays.remove(mMyPosMark);
			mMyPosMark.clearOverlay();
			DiTuMarker1.rLat = bdLat;
			DiTuMarker1.rLon = bdLon;
			if (mLocationOverlay != null) {
				mMyPosMark.mAccuracy = (int) mLocationOverlay.getMyLocation().accuracy;
			}
			alllon =pointwz.getLongitudeE6() / 1E6;
			alllat =pointwz.getLatitudeE6() / 1E6;
			mMapView.getController().animateTo(pointwz);
		}
	}

	/**
	 * 跳转到我的位置
	 * 
	 */
	private void toMyLocation() {
		// Recentres on the own position: removes the location layer and the own marker, rebuilds
		// the marker at pointwz, and adds the location layer back last. While pointwz is null,
		// only a waiting toast is shown.
		BDLocation myLocation = PosOnlineApp.getLocation();
		mOverlays.remove(mLocationOverlay);
		// 我的方向
		double bdLon = myLocation.getLongitude() + 0.004747000057250261;
		double bdLat = myLocation.getLatitude() - 0.00307900;
		if (pointwz != null) {
			mOverlays.remove(mMyPosMark);
			mMyPosMark.clearOverlay();
			DiTuMarker1.rLat = bdLat;
			DiTuMarker1.rLon = bdLon;
			mMyPosMark.mAccuracy = (int) mLocationOverlay.getMyLocation().accuracy;
			// alllon/alllat follow pointwz, so a 我的位置 node built later matches the marker.
			alllon = pointwz.getLongitudeE6() / 1E6;
			alllat = pointwz.getLatitudeE6() / 1E6;

			// The offsets were added above, so equality with them means a raw longitude or
			// latitude of zero. The marker is placed only when both raw values are non-zero.
			if (bdLon != 0.004747000057250261 && bdLat != -0.00307900) {
				OverlayItem overlayitem = new OverlayItem(pointwz, null, null);
				mMyPosMark.addOverlay(overlayitem);
				mMyPosMark.addItem(overlayitem);
				mOverlays.add(mMyPosMark);

				mMapView.getController().animateTo(pointwz);
				mMyPosMark.showInfo(pointwz, true);

			}
		}
		if (pointwz != null) {
			mOverlays.add(mLocationOverlay);

		} else {
			NewMainActivity.showToast("正在定位中...");
		}
	}

	private void initmyPosView() {
		// 添加固定图标弹出窗口
		myposView = getLayoutInflater().inflate(R.layout.mylocation_popview, null);
		// Both popups are attached to the map with the same layout params and start hidden; the
		// markers and the pick handler show them.
		mMapView.addView(myposView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				0, -10, 81));
		myposView.setVisibility(View.GONE);

		myMapChoiceView = getLayoutInflater().inflate(R.layout.popview_setstartorend, null);
		// tv_startORend must be resolved here, before setupViews attaches its click listener.
		tv_startORend = (TextView) myMapChoiceView.findViewById(R.id.tv_startORend);
		mMapView.addView(myMapChoiceView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				0, -10, 81));
		myMapChoiceView.setVisibility(View.GONE);

	}

	private void initAdressPosView() {
		// 添加地址

		myAdressposView = getLayoutInflater().inflate(R.layout.faxian_popview, null);
		// Provides myAdressposView, which every PoiOverlaySearch receives as its popup.
		mMapView.addView(myAdressposView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				0, -10, 81));
		myAdressposView.setVisibility(View.GONE);
	}

	/**
	 * The search key runs a POI search in the typed city. Every other view opens the route dialog,
	 * and the three mode buttons also highlight their mode and store it (2 drive, 1 transit, 0
	 * walk).
	 */
	public void SearchButtonProcess(View v) {
		if (mBtnSearch.equals(v)) {
			EditText editCity = city;
			String cityName = editCity.getText().toString();
			EditText editSearchKey = (EditText) findViewById(R.id.searchkey);
			mSearch.poiSearchInCity(cityName, editSearchKey.getText().toString());
		} else {
			// Built only once, because ditu_rl_child2 can have just one parent; later calls only
			// show the dialog again. The negative screen width and height are set as the window's
			// x and y offsets.
			if (dialog == null) {
				dialog = new Dialog(this, R.style.dialog2);
				Window w = dialog.getWindow();
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				params.x = -width;
				params.y = -height;
				w.setAttributes(params);
				dialog.addContentView(ditu_rl_child2, params);
				dialog.setCanceledOnTouchOutside(false);
			}

			dialog.show();

			if (mBtnDrive.equals(v)) {
				mBtnDrive.setBackgroundResource(R.drawable.mode_driving_on);
				mBtnTransit.setBackgroundResource(R.drawable.mode_transit_off);
				mBtnWalk.setBackgroundResource(R.drawable.mode_walk_off);
				isDriverOrWalkOrTanisor = 2;
			} else if (mBtnTransit.equals(v)) {
				isDriverOrWalkOrTanisor = 1;
				mBtnTransit.setBackgroundResource(R.drawable.mode_transit_on);
				mBtnDrive.setBackgroundResource(R.drawable.mode_driving_off);
				mBtnWalk.setBackgroundResource(R.drawable.mode_walk_off);
			} else if (mBtnWalk.equals(v)) {
				mBtnDrive.setBackgroundResource(R.drawable.mode_driving_off);
				mBtnTransit.setBackgroundResource(R.drawable.mode_transit_off);
				mBtnWalk.setBackgroundResource(R.drawable.mode_walk_on);
				isDriverOrWalkOrTanisor = 0;
			}
		}

	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * 经纬度转换
	 * 
	 * @param lon
	 * @param lat
	 * @return
	 */
	private GeoPoint lonlatToGeoPoint(double lon, double lat) {
		// Truncates to whole degrees to choose a cell of MapOffset.mMap. Inside 75 to 130
		// longitude and 15 to 55 latitude, the cell's two comma-separated values plus fixed
		// constants are added; outside that box the input is only scaled. Example: 114.06, 22.54
		// reads mMap[39][7].
		int iLon = (int) lon;
		int iLat = (int) lat;
		if (iLon >= 75 && iLon <= 130 && iLat >= 15 && iLat <= 55) {
			String ss = MapOffset.mMap[iLon - 75][iLat - 15];
			String[] temp = ss.split(",");
			lon += Double.parseDouble(temp[0]) + 0.006500000134110451;
			lat += Double.parseDouble(temp[1]) + 0.006000000052154064;
		}
		// GeoPoint takes latitude first, in millionths of a degree; 22.54 becomes 22540000, and
		// the int cast drops any remainder.
		GeoPoint point = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
		return point;
	}

	/**
	 * 
	 * 获得本机上装的第三方应用程序
	 */
	public static List<PackageInfo> getAllApps(Context context) {
		// Keeps installed packages without FLAG_SYSTEM. The masked value is either 0 or the flag
		// itself, so the <= 0 test keeps exactly the non-system ones.
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		PackageManager pManager = context.getPackageManager();
		//获取手机内所有应用
		List<PackageInfo> paklist = pManager.getInstalledPackages(0);
		for (int i = 0; i < paklist.size(); i++) {
			PackageInfo pak = paklist.get(i); 
			//判断是否为非系统预装的应用程序
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				// customs applications
				apps.add(pak); 
			}
		}
		return apps;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 0 && requestCode == 3) {
			new GeoPoint((int) (DiTuMarker1.rLat * 1e6),
					(int) (DiTuMarker1.rLon * 1e6));
		} else if (resultCode == 1 && requestCode == 2) {
			new GeoPoint((int) (DiTuMarker1.rLat * 1e6),
					(int) (DiTuMarker1.rLon * 1e6));
		} else if (resultCode == 2 && requestCode == 3) {
			// Request 3 with result 2: BTNTYPE 2 puts 我的位置 in the start field and 3 puts it in the
			// end field. Either way the returned address is recorded and the route dialog opens in
			// walking mode.
			String a = data.getExtras().getString("BTNTYPE");
			if ("2".equals(a)) {
				editEn.setText("");
				editSt.setText("我的位置");
				startAddress = data.getExtras().getString("Address");
				endAddress = "";
			
				SearchButtonProcess(mBtnWalk);
			}
			if ("3".equals(a)) {
				editSt.setText("");
				editEn.setText("我的位置");
				endAddress = data.getExtras().getString("Address");
				startAddress = "";
				SearchButtonProcess(mBtnWalk);
			}

		} else if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			// 语音识别的结果
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Only the first match is used, and it goes to the field chosen by isStartOrEnd.
			if (isStartOrEnd) {
				editEn.setText(matches.get(0).toString());
			} else {
				editSt.setText(matches.get(0).toString());
			}
		} else if (requestCode == 3 && resultCode == 4) {
			// Request 3 with result 4: run a POI search for the returned searchname with an empty
			// city.
			if (null != data) {
				String type = data.getExtras().getString("searchname");
				initmSearch();
				mSearch.poiSearchInCity("", type);
			}
		}
	}

	private void startVoice() {
		// Build.VERSION.SDK is the API level as a string. Above 7, the code checks that some
		// activity handles speech recognition before launching it; if none does, it offers a
		// download page.
		if (Integer.valueOf(Build.VERSION.SDK) > 7) {
			PackageManager pm = getPackageManager();
			List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			if (activities.size() != 0) {
				startVoiceRecognitionActivity();
			} else {
				new AlertDialog.Builder(this).setTitle("友情提示")
						.setMessage("你的手机暂不支持语音搜索功能，点击下载Google语音搜索软件，您也可以在各应用商城搜索[语音搜索]进行下载")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Uri uri = Uri
										.parse("http://sinastorage.com/3gsoft.downtech/20120306/06bc0037/com.google.android.voicesearch.apk");
								Intent yuyin = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(yuyin);

							}
						}).setNegativeButton("取消", null).create().show();
			}
		} else {
			Toast.makeText(FaXianDitu.this, "你的系统版本过低，需升级系统后才能使用语音购", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void startVoiceRecognitionActivity() {
		// Free-form speech input; the result comes back under VOICE_RECOGNITION_REQUEST_CODE.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition demo");
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}

	/** 销毁方法 */
	@Override
	protected void onDestroy() {
		// Stops location updates and sets isLocationClientStop, so a callback already queued
		// returns early instead of using the destroyed map.
		super.onDestroy();
		// 退出时销毁定位
		if (mLocClient != null) {
			mLocClient.stop();
		}
		isLocationClientStop = true;
		mMapView.destroy();
	}

	private void initDingWei() {
		// Requests location updates every 10000 ms in bd09ll coordinates with GPS on, delivered to
		// myListener. pointwz is seeded from the application's stored location through
		// lonlatToGeoPoint, so toMyLocation has a point before the first update.
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(10000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// 定位图层初始化
		mLocationOverlay = new locationOverlay(mMapView);
		// 设置定位数据
		mLocationOverlay.setData(locData);
		// Copies the overlay's current location into the marker and the shared position fields;
		// the listener overwrites them on each update.
		mMyPosMark.mAccuracy = (int) mLocationOverlay.getMyLocation().accuracy;
		DiTuMarker1.mLat = mLocationOverlay.getMyLocation().latitude;
		DiTuMarker1.mLon = mLocationOverlay.getMyLocation().longitude;
		alllat = mLocationOverlay.getMyLocation().latitude;
		alllon = mLocationOverlay.getMyLocation().longitude;

		pointwz = lonlatToGeoPoint(PosOnlineApp.getLocation().getLongitude(),
				PosOnlineApp.getLocation().getLatitude());
		// 添加定位图层
		mMapView.getOverlays().add(mLocationOverlay);
		mLocationOverlay.enableCompass();
		mLocationOverlay.isCompassEnable();
		// 更新图层数据
		mMapView.refresh();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		public void onReceivePoi(BDLocation poiLocation) {
		}

		/**
		 * Each update refreshes locData, pointwz and the shared position fields in degrees, then
		 * redraws the layer. The map recentres only on the first update or when isRequest is set,
		 * and isRequest is reset afterward.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || isLocationClientStop) {
				return;
			}
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			// 如果不显示定位精度圈，将accuracy赋值为0即可
			locData.accuracy = location.getRadius();
			locData.direction = location.getDirection();
			// Unlike the seed in initDingWei, this point is the raw update scaled by 1e6, without
			// lonlatToGeoPoint.
			pointwz = new GeoPoint((int) (locData.latitude * 1e6),
					(int) (locData.longitude * 1e6));

			mMyPosMark.mAccuracy = (int) locData.accuracy;
			DiTuMarker1.mLat = locData.latitude;
			DiTuMarker1.mLon = locData.longitude;
			alllat = locData.latitude;
			alllon = locData.longitude;
			// 更新定位数据
			mLocationOverlay.setData(locData);
			// 更新图层数据执行刷新后生效
			mMapView.refresh();
			// 是手动触发请求或首次定位时，移动到定位点
			if (isRequest || isFirstLoc) {
				// 移动地图到定位点
				mMapController.animateTo(new GeoPoint((int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)));
				isRequest = false;
			}
			// 首次定位完成
			isFirstLoc = false;
		}

	}

	/**
	 * 定位图层
	 */
	public class locationOverlay extends MyLocationOverlay {
		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		/**
		 * Tapping the own-location icon rebuilds pointwz from locData, recentres the map and opens
		 * the own marker's popup. Returning true consumes the tap.
		 */
		@Override
		protected boolean dispatchTap() {
			pointwz = new GeoPoint((int) (locData.latitude * 1e6),
					(int) (locData.longitude * 1e6));
			if (pointwz != null) {
				mMapView.getController().animateTo(pointwz);
				mMyPosMark.showInfo(pointwz, false);

			}
			return true;

		}
	}

	@Override
	protected void onPause() {
		// Forwarded to the map view so that it pauses and resumes along with the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Lets the map view save and restore its own state in the same bundle as the activity.
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

}
