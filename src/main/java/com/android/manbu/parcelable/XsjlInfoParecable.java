/*
 * Carries twelve string fields across a Parcel: writeToParcel writes them in one fixed order and
 * CREATOR reads them back in that order, so both must change together. Every field defaults to "",
 * so a partly filled object does not write null.
 */
package com.android.manbu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class XsjlInfoParecable implements Parcelable {
	public String StartTime = "";
	public String StartAddress = "";
	public String StartLon = "";
	public String StartLat = "";
	public String StopTime = "";
	public String StopLon = "";
	public String StopLat = "";
	public String StopAddress = "";
	public String TravelMileage = "";
	public String TravelOil = "";
	public String Distance = "";
	public String Enabled = "";

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(StartTime);
		dest.writeString(StartAddress);
		dest.writeString(StartLon);
		dest.writeString(StartLat);
		dest.writeString(StopTime);
		// Stop longitude and latitude come before StopAddress here, while the start group writes
		// its address before its coordinates; the reader mirrors this exact order.
		dest.writeString(StopLon);
		dest.writeString(StopLat);
		dest.writeString(StopAddress);
		dest.writeString(TravelMileage);
		dest.writeString(TravelOil);
		dest.writeString(Distance);
		dest.writeString(Enabled);
	}

	public static final Parcelable.Creator<XsjlInfoParecable> CREATOR = new Creator<XsjlInfoParecable>() {
		@Override
		public XsjlInfoParecable[] newArray(int size) {
			return new XsjlInfoParecable[size];
		}

		@Override
		public XsjlInfoParecable createFromParcel(Parcel source) {
			// Values are matched purely by position, so a reordered read would put, for example, a
			// latitude into a longitude field.
			XsjlInfoParecable xsjlInfo = new XsjlInfoParecable();
			xsjlInfo.StartTime = source.readString();
			xsjlInfo.StartAddress = source.readString();
			xsjlInfo.StartLon = source.readString();
			xsjlInfo.StartLat = source.readString();
			xsjlInfo.StopTime = source.readString();
			xsjlInfo.StopLon = source.readString();
			xsjlInfo.StopLat = source.readString();
			xsjlInfo.StopAddress = source.readString();
			xsjlInfo.TravelMileage = source.readString();
			xsjlInfo.TravelOil = source.readString();
			xsjlInfo.Distance = source.readString();
			xsjlInfo.Enabled  = source.readString();
			return xsjlInfo;
		}
	};
}
