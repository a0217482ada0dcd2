/*
 * Parcelable holder for a car type's ID, series ID and name, so it can travel inside Intents or
 * Bundles; writeToParcel and CREATOR must use the same field order.
 */
package com.android.manbu.baidu;

import android.os.Parcel;
import android.os.Parcelable;

public class CarTypeInfo implements Parcelable {

	public static final Parcelable.Creator<CarTypeInfo> CREATOR = new Parcelable.Creator<CarTypeInfo>(){
		@Override
		public CarTypeInfo createFromParcel(Parcel source) {
			CarTypeInfo info = new CarTypeInfo();
			info.TypeID = source.readString();
			info.SeriesID = source.readString();
			info.TypeName = source.readString();
			
			return info;
		}

		@Override
		public CarTypeInfo[] newArray(int size) {
			return new CarTypeInfo[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads in this exact order, so reordering either side would put values
		// into the wrong fields.
		dest.writeString(TypeID);
		dest.writeString(SeriesID);
		dest.writeString(TypeName);
	}

	/**
	 * Defaulting to "" means a freshly built instance has no null fields.
	 */
	public String TypeID = "";
	public String SeriesID = "";
	public String TypeName = "";
	
}
