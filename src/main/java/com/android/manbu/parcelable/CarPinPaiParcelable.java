/*
 * Carries an ID, a name and a brand ID across a Parcel; writeToParcel and CREATOR handle the three
 * strings in one fixed order that both must keep.
 */
package com.android.manbu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class CarPinPaiParcelable implements Parcelable {
	public String mRecID = "";
	public String mName = "";
	public String mBrandId = "";

	/**
	 * 无参构造函数
	 */
	public CarPinPaiParcelable() {

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mRecID);
		dest.writeString(mName);
		dest.writeString(mBrandId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<CarPinPaiParcelable> CREATOR = new Creator<CarPinPaiParcelable>() {
		@Override
		public CarPinPaiParcelable[] newArray(int size) {
			return new CarPinPaiParcelable[size];
		}

		@Override
		public CarPinPaiParcelable createFromParcel(Parcel source) {
			// Reads ID, name and brand ID in that order; reading them in any other order would
			// swap the values silently.
			CarPinPaiParcelable oBDParcelable = new CarPinPaiParcelable();
			oBDParcelable.mRecID = source.readString();
			oBDParcelable.mName = source.readString();
			oBDParcelable.mBrandId = source.readString();
			return oBDParcelable;
		}
	};
}
