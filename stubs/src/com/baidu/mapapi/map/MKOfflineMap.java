// Stand-in for the Baidu map SDK's offline map manager.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu map SDK's offline map manager. The stand-in map draws no tiles, so there
 * is no data to fetch: starting a city's download marks it complete at once, and the listener given
 * to init is then told so on the main thread (type 0, the city id as state), as the SDK reports
 * progress. The completed cities are kept for the whole process, as downloaded files would be
 * shared by every instance.
 */
public class MKOfflineMap {
	/** The cities offered; a city's id is its place in this list plus one. */
	private static final String[] CITIES = { "北京", "上海", "天津", "重庆", "广州", "深圳" };

	private static final ArrayList<Integer> sDownloaded = new ArrayList<Integer>();

	private MKOfflineMapListener mListener;

	public boolean init(BMapManager manager, MKOfflineMapListener listener) {
		mListener = listener;
		return true;
	}

	/** Every city offered. */
	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
		for (int i = 0; i < CITIES.length; i++) {
			records.add(record(i + 1));
		}
		return records;
	}

	/** The cities named name, with or without the trailing "市". */
	public ArrayList<MKOLSearchRecord> searchCity(String name) {
		ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
		for (int i = 0; i < CITIES.length; i++) {
			if (CITIES[i].equals(name) || (CITIES[i] + "市").equals(name)) {
				records.add(record(i + 1));
			}
		}
		return records;
	}

	private static MKOLSearchRecord record(int cityID) {
		MKOLSearchRecord record = new MKOLSearchRecord();
		record.cityID = cityID;
		record.cityName = CITIES[cityID - 1];
		return record;
	}

	/** False when the city is unknown or already downloaded. */
	public boolean start(final int cityID) {
		if (cityID < 1 || cityID > CITIES.length || sDownloaded.contains(cityID)) {
			return false;
		}
		sDownloaded.add(cityID);
		final MKOfflineMapListener listener = mListener;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onGetOfflineMapState(0, cityID);
				}
			});
		}
		return true;
	}

	/** Downloads finish as soon as they start, so there is never one to pause. */
	public boolean pause(int cityID) {
		return false;
	}

	/** Null for a city that was never started. */
	public MKOLUpdateElement getUpdateInfo(int cityID) {
		if (!sDownloaded.contains(cityID)) {
			return null;
		}
		MKOLUpdateElement element = new MKOLUpdateElement();
		element.cityID = cityID;
		element.cityName = CITIES[cityID - 1];
		element.ratio = 100;
		return element;
	}

	/** Forgets the listener; the cities downloaded stay. */
	public void destroy() {
		mListener = null;
	}

	/** The state of every city started. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		ArrayList<MKOLUpdateElement> elements = new ArrayList<MKOLUpdateElement>();
		for (int cityID : sDownloaded) {
			elements.add(getUpdateInfo(cityID));
		}
		return elements;
	}
}
