/*
 * Describes one point of interest with its type, name, coordinates and address, and implements
 * Parcelable by writing the eight strings in declaration order and reading them back in the same
 * order.
 */
package com.android.manbu.baidu;

import android.os.Parcel;
import android.os.Parcelable;

public class POITypeInfo implements Parcelable {

	public String TypeID = "";
	public String TypeName = "";
	public String POIID = "";
	public String POIName = "";
	public String POIType = "";
	/**
	 * Coordinates default to empty strings, not "0", so parsing an unset instance as a number
	 * throws.
	 */
	public String Lon = "";
	public String Lat = "";
	public String Address = "";

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(TypeID);
		dest.writeString(TypeName);
		dest.writeString(POIID);
		dest.writeString(POIName);
		dest.writeString(POIType);
		dest.writeString(Lon);
		dest.writeString(Lat);
		dest.writeString(Address);
	}

	public static final Parcelable.Creator<POITypeInfo> CREATOR = new Parcelable.Creator<POITypeInfo>() {

		@Override
		public POITypeInfo[] newArray(int size) {
			return new POITypeInfo[size];
		}

		@Override
		public POITypeInfo createFromParcel(Parcel source) {
			POITypeInfo poiinfo = new POITypeInfo();
			// Reads must follow the write order above; Lon and Lat are adjacent strings, so
			// swapping them on one side would go unnoticed.
			poiinfo.TypeID = source.readString();
			poiinfo.TypeName = source.readString();
			poiinfo.POIID = source.readString();
			poiinfo.POIName = source.readString();
			poiinfo.POIType = source.readString();
			poiinfo.Lon = source.readString();
			poiinfo.Lat = source.readString();
			poiinfo.Address = source.readString();

			return poiinfo;
		}
	};
}
