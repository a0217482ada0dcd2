// Stand-in for the Baidu map SDK's search service.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Stand-in for the Baidu map SDK's search service. Place searches look through the small table in
 * MKPlaces: a place matches a keyword when its name or kind contains the keyword, or the keyword
 * contains its kind ("维修店" finds the kind "维修"). Route searches know no roads and answer with
 * one plan of one route that goes in one step from start to end; a node without a point is placed
 * at the known place whose name contains the node's name. Every answer is posted to the
 * listener on the main thread, with MKEvent.ERROR_RESULT_NOT_FOUND or MKEvent.ERROR_ROUTE_ADDR
 * and a null result when nothing matches.
 */
public class MKSearch {
	private static final double EARTH_RADIUS_METRES = 6371000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MKSearchListener mListener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		mListener = listener;
		return true;
	}

	/** A one-step route is the same under every policy, so the policy is not kept. */
	public void setDrivingPolicy(int policy) {
	}

	/** A one-step route is the same under every policy, so the policy is not kept. */
	public void setTransitPolicy(int policy) {
	}

	/** Places matching the keyword within radius metres of the centre, nearest first. */
	public void poiSearchNearBy(String key, final GeoPoint center, int radius) {
		ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		if (center != null) {
			for (String[] row : MKPlaces.ROWS) {
				MKPoiInfo poi = toPoi(row);
				if (matches(row, key) && distance(center, poi.pt) <= radius) {
					found.add(poi);
				}
			}
			Collections.sort(found, new Comparator<MKPoiInfo>() {
				@Override
				public int compare(MKPoiInfo a, MKPoiInfo b) {
					return Double.compare(distance(center, a.pt), distance(center, b.pt));
				}
			});
		}
		postPoiResult(found, new ArrayList<MKCityListInfo>());
	}

	/**
	 * Places matching the keyword in the city (the city text contains the place's city, so "北京市"
	 * finds "北京"). When the city has none, the other cities with matches are answered instead.
	 */
	public void poiSearchInCity(String city, String key) {
		ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		ArrayList<MKCityListInfo> otherCities = new ArrayList<MKCityListInfo>();
		ArrayList<String> otherNames = new ArrayList<String>();
		for (String[] row : MKPlaces.ROWS) {
			if (!matches(row, key)) {
				continue;
			}
			if (city != null && city.contains(row[MKPlaces.CITY])) {
				found.add(toPoi(row));
			} else if (!otherNames.contains(row[MKPlaces.CITY])) {
				otherNames.add(row[MKPlaces.CITY]);
				MKCityListInfo info = new MKCityListInfo();
				info.city = row[MKPlaces.CITY];
				otherCities.add(info);
			}
		}
		if (!found.isEmpty()) {
			otherCities.clear();
		}
		postPoiResult(found, otherCities);
	}

	public void drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final GeoPoint from = place(start);
		final GeoPoint to = place(end);
		final MKDrivingRouteResult result = from == null || to == null ? null
				: new MKDrivingRouteResult(node(start, from), new MKRoutePlan(new MKRoute(from, to)));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetDrivingRouteResult(result, routeError(result));
				}
			}
		});
	}

	public void walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final GeoPoint from = place(start);
		final GeoPoint to = place(end);
		final MKWalkingRouteResult result = from == null || to == null ? null
				: new MKWalkingRouteResult(node(start, from), new MKRoutePlan(new MKRoute(from, to)));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetWalkingRouteResult(result, routeError(result));
				}
			}
		});
	}

	public void transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		final GeoPoint from = place(start);
		final GeoPoint to = place(end);
		final MKTransitRouteResult result = from == null || to == null ? null
				: new MKTransitRouteResult(node(start, from),
						new MKTransitRoutePlan(new MKRoute(from, to)));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetTransitRouteResult(result, routeError(result));
				}
			}
		});
	}

	private void postPoiResult(ArrayList<MKPoiInfo> pois, ArrayList<MKCityListInfo> cities) {
		final MKPoiResult result = pois.isEmpty() && cities.isEmpty() ? null
				: new MKPoiResult(pois, cities);
		final int error = result == null ? MKEvent.ERROR_RESULT_NOT_FOUND : 0;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					// The result type is not told apart: the listeners read only the error.
					mListener.onGetPoiResult(result, 0, error);
				}
			}
		});
	}

	private static int routeError(Object result) {
		return result == null ? MKEvent.ERROR_ROUTE_ADDR : 0;
	}

	private static boolean matches(String[] row, String key) {
		if (key == null || key.length() == 0) {
			return false;
		}
		String kind = row[MKPlaces.KIND];
		return row[MKPlaces.NAME].contains(key) || kind.contains(key) || key.contains(kind);
	}

	private static MKPoiInfo toPoi(String[] row) {
		MKPoiInfo poi = new MKPoiInfo();
		poi.name = row[MKPlaces.NAME];
		poi.phoneNum = row[MKPlaces.PHONE];
		poi.address = row[MKPlaces.ADDRESS];
		poi.pt = new GeoPoint((int) Math.round(Double.parseDouble(row[MKPlaces.LAT]) * 1e6),
				(int) Math.round(Double.parseDouble(row[MKPlaces.LON]) * 1e6));
		return poi;
	}

	/** The node's point, or else the point of the first known place whose name holds its name. */
	private static GeoPoint place(MKPlanNode node) {
		if (node == null) {
			return null;
		}
		if (node.pt != null) {
			return node.pt;
		}
		if (node.name != null && node.name.length() > 0) {
			for (String[] row : MKPlaces.ROWS) {
				if (row[MKPlaces.NAME].contains(node.name)) {
					return toPoi(row).pt;
				}
			}
		}
		return null;
	}

	private static MKPlanNode node(MKPlanNode given, GeoPoint point) {
		MKPlanNode node = new MKPlanNode();
		node.pt = point;
		node.name = given.name;
		return node;
	}

	/** Great-circle distance in metres. */
	private static double distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1e6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1e6);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(h));
	}
}
