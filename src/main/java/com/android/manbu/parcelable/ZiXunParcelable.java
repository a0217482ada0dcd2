/*
 * Carries five string fields across a Parcel; writeToParcel and CREATOR handle them in one fixed
 * order that both must keep.
 */
package com.android.manbu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class ZiXunParcelable implements Parcelable {
	public String mRecid = "";
	public String mTitle = "";
	public String mNewscontent = "";
	public String mNewstime = "";
	/**
	 * Like the other fields it defaults to "", so an unset value is written as an empty string.
	 */
	public String mImg = "";

	/**
	 * 无参构造函数
	 */
	public ZiXunParcelable() {

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mRecid);
		dest.writeString(mTitle);
		dest.writeString(mNewscontent);
		dest.writeString(mNewstime);
		dest.writeString(mImg);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ZiXunParcelable> CREATOR = new Creator<ZiXunParcelable>() {
		@Override
		public ZiXunParcelable[] newArray(int size) {
			return new ZiXunParcelable[size];
		}

		@Override
		public ZiXunParcelable createFromParcel(Parcel source) {
			// Values are matched by position alone, so reading in another order would silently
			// swap fields.
			ZiXunParcelable oBDParcelable = new ZiXunParcelable();
			oBDParcelable.mRecid = source.readString();
			oBDParcelable.mTitle = source.readString();
			oBDParcelable.mNewscontent = source.readString();
			oBDParcelable.mNewstime = source.readString();
			oBDParcelable.mImg = source.readString();
			return oBDParcelable;
		}
	};
}
