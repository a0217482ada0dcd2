package com.baidu.mapapi.map;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu map SDK's offline map manager. The stand-in map draws no tiles, so there
 * is no data to fetch: starting a city's download marks it complete at once. The completed cities
 * are kept for the whole process, as downloaded files would be shared by every instance.
 */
public class MKOfflineMap {
	/** The cities offered; a city's id is its place in this list plus one. */
	private static final String[] CITIES = { "北京", "上海", "天津", "重庆", "广州", "深圳" };

	private static final ArrayList<Integer> sDownloaded = new ArrayList<Integer>();

	/** The cities named name, with or without the trailing "市". */
	public ArrayList<MKOLSearchRecord> searchCity(String name) {
		ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
		for (int i = 0; i < CITIES.length; i++) {
			if (CITIES[i].equals(name) || (CITIES[i] + "市").equals(name)) {
				MKOLSearchRecord record = new MKOLSearchRecord();
				record.cityID = i + 1;
				record.cityName = CITIES[i];
				records.add(record);
			}
		}
		return records;
	}

	/** False when the city is unknown or already downloaded. */
	public boolean start(int cityID) {
		if (cityID < 1 || cityID > CITIES.length || sDownloaded.contains(cityID)) {
			return false;
		}
		sDownloaded.add(cityID);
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
}
