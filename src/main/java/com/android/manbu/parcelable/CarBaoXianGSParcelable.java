/*
 * Carries an ID and a name across a Parcel; writeToParcel and CREATOR must keep the same two-field
 * order.
 */
package com.android.manbu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class CarBaoXianGSParcelable implements Parcelable {
	public String mRecID = "";
	public String mName = "";

	/**
	 * 无参构造函数
	 */
	public CarBaoXianGSParcelable() {

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mRecID);
		dest.writeString(mName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<CarBaoXianGSParcelable> CREATOR = new Creator<CarBaoXianGSParcelable>() {
		@Override
		public CarBaoXianGSParcelable[] newArray(int size) {
			return new CarBaoXianGSParcelable[size];
		}

		@Override
		public CarBaoXianGSParcelable createFromParcel(Parcel source) {
			// Starts from the no-arg constructor, then overwrites both empty-string defaults with
			// the values read, ID first and then name.
			CarBaoXianGSParcelable oBDParcelable = new CarBaoXianGSParcelable();
			oBDParcelable.mRecID = source.readString();
			oBDParcelable.mName = source.readString();
			return oBDParcelable;
		}
	};
}
