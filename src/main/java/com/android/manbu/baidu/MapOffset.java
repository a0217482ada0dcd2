/*
 * Loads per-degree offset strings from the mapoffset XML resource into a static grid. The grid is
 * indexed by whole longitude and latitude minus their base values.
 */
package com.android.manbu.baidu;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.android.manbu.R;

import org.xmlpull.v1.XmlPullParser;

/**
 * @description 地图标注偏移
 * 
 * 
 */
public class MapOffset {
	public static final int BASELON = 75;
	public static final int BASELAT = 15;
	/**
	 * The 56 by 41 cells cover longitudes 75 to 130 and latitudes 15 to 55; cells not listed in
	 * the XML stay null.
	 */
	public static String mMap[][] = new String[56][41];

	public static void Init(Context pThis) {
		XmlResourceParser xml = pThis.getResources()
				.getXml(R.xml.mapoffset);

		try {
			int i = xml.getEventType();
			while (i != XmlPullParser.END_DOCUMENT) {
				switch (i) {
				case XmlPullParser.START_TAG:
					String tag = xml.getName();
					if (tag.equals("item")) {
						// The first attribute is the location and the second the offset; they are
						// read by position, not by name.
						String loc = xml.getAttributeValue(0);
						String offset = xml.getAttributeValue(1);
						
						// Example: loc "116-39" gives m = 41 and n = 24.
						String strs[] = loc.split("-");
						int m = Integer.parseInt(strs[0]) - BASELON;
						int n = Integer.parseInt(strs[1]) - BASELAT;
						mMap[m][n] = offset;
						
						xml.nextToken();
					}
					break;
				}
				i = xml.nextToken();

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			xml.close();
		}
	}
}
