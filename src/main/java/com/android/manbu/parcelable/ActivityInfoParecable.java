/*
 * Carries nine string fields across a Parcel: writeToParcel writes them in declaration order and
 * CREATOR reads them back in exactly that order, so any added or reordered field must change both
 * sides alike. Fields start as empty strings, so an unset field travels as "" rather than null.
 */
package com.android.manbu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityInfoParecable implements Parcelable {
	public String PID = "";
	public String FieldList = "";
	public String Desc_CN = "";
	public String Desc_EN = "";
	public String Remark = "";
	public String IsFlag = "";
	public String pRemark = "";
	public String pValue = "";
	public String pUnit = "";

	/**
	 * Zero signals that the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(PID);
		dest.writeString(FieldList);
		dest.writeString(Desc_CN);
		dest.writeString(Desc_EN);
		dest.writeString(Remark);
		dest.writeString(IsFlag);
		dest.writeString(pRemark);
		dest.writeString(pValue);
		dest.writeString(pUnit);
	}

	public static final Parcelable.Creator<ActivityInfoParecable> CREATOR = new Creator<ActivityInfoParecable>() {
		@Override
		public ActivityInfoParecable[] newArray(int size) {
			return new ActivityInfoParecable[size];
		}

		@Override
		public ActivityInfoParecable createFromParcel(Parcel source) {
			// Each readString fills the next field in the order writeToParcel used; a mismatch
			// shifts every later value.
			ActivityInfoParecable carTypeInfo = new ActivityInfoParecable();
			carTypeInfo.PID = source.readString();
			carTypeInfo.FieldList = source.readString();
			carTypeInfo.Desc_CN = source.readString();
			carTypeInfo.Desc_EN = source.readString();
			carTypeInfo.Remark = source.readString();
			carTypeInfo.IsFlag = source.readString();
			carTypeInfo.pRemark = source.readString();
			carTypeInfo.pValue = source.readString();
			carTypeInfo.pUnit = source.readString();
			return carTypeInfo;
		}
	};
}
