/*
 * Carries nine string fields across a Parcel; writeToParcel writes them in declaration order and
 * CREATOR reads them back in that same order, so both must be changed together when fields are
 * added or reordered.
 */
package com.android.manbu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class YuYueHistoryParcelable implements Parcelable {
	public String RecID = "";
	public String ReserveNo = "";
	public String ObjectName = "";
	public String ReservePlace = "";
	public String ReserveType = "";
	public String ReserveTime = "";
	public String AcceptedUser = "";
	public String ReserveService = "";
	/**
	 * All fields default to "", so a field that was never set is written as an empty string rather
	 * than null.
	 */
	public String AcceptedTime = "";

	/**
	 * 无参构造函数
	 */
	public YuYueHistoryParcelable() {

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(RecID);
		dest.writeString(ReserveNo);
		dest.writeString(ObjectName);
		dest.writeString(ReservePlace);
		dest.writeString(ReserveType);
		dest.writeString(ReserveTime);
		dest.writeString(AcceptedUser);
		dest.writeString(ReserveService);
		dest.writeString(AcceptedTime);
	}

	/**
	 * Zero means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<YuYueHistoryParcelable> CREATOR = new Creator<YuYueHistoryParcelable>() {
		@Override
		public YuYueHistoryParcelable[] newArray(int size) {
			return new YuYueHistoryParcelable[size];
		}

		@Override
		public YuYueHistoryParcelable createFromParcel(Parcel source) {
			// Built with the no-arg constructor and then filled field by field from the parcel in
			// write order.
			YuYueHistoryParcelable oBDParcelable = new YuYueHistoryParcelable();
			oBDParcelable.RecID = source.readString();
			oBDParcelable.ReserveNo = source.readString();
			oBDParcelable.ObjectName = source.readString();
			oBDParcelable.ReservePlace = source.readString();
			oBDParcelable.ReserveType = source.readString();
			oBDParcelable.ReserveTime = source.readString();
			oBDParcelable.AcceptedUser = source.readString();
			oBDParcelable.ReserveService = source.readString();
			oBDParcelable.AcceptedTime = source.readString();
			return oBDParcelable;
		}
	};
}
