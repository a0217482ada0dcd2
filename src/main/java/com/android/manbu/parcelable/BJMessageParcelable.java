/*
 * Carries ten string fields across a Parcel, written by writeToParcel and read back by CREATOR in
 * the same fixed order, which both sides must keep in step.
 */
package com.android.manbu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class BJMessageParcelable implements Parcelable {
	public String AlarmID = "";
	public String ObjectName = "";
	public String AlarmType = "";
	public String AlarmDesc = "";
	public String AlarmTime = "";
	public String RecID = "";
	public String ObjectID = "";
	/**
	 * These three have no initializer; the constructor sets them to "", so a directly built object
	 * does not write null for them.
	 */
	public String BDCount;
	public String BDCode;
	public String UpdateTime;

	/**
	 * Also called by createFromParcel before every field is overwritten from the parcel, so these
	 * defaults only matter for objects built directly.
	 */
	public BJMessageParcelable() {
		ObjectName = "";
		BDCount="";
		BDCode="";
		UpdateTime="";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(AlarmID);
		dest.writeString(ObjectName);
		dest.writeString(AlarmType);
		dest.writeString(AlarmDesc);
		dest.writeString(AlarmTime);
		dest.writeString(RecID);
		dest.writeString(ObjectID);
		dest.writeString(BDCount);
		dest.writeString(BDCode);
		dest.writeString(UpdateTime);
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<BJMessageParcelable> CREATOR = new Creator<BJMessageParcelable>() {
		@Override
		public BJMessageParcelable[] newArray(int size) {
			return new BJMessageParcelable[size];
		}

		@Override
		public BJMessageParcelable createFromParcel(Parcel source) {
			// Reads in the order writeToParcel wrote; a value that was written as null comes back
			// as null here.
			BJMessageParcelable oBDParcelable = new BJMessageParcelable();
			oBDParcelable.AlarmID = source.readString();
			oBDParcelable.ObjectName = source.readString();
			oBDParcelable.AlarmType = source.readString();
			oBDParcelable.AlarmDesc = source.readString();
			oBDParcelable.AlarmTime = source.readString();
			oBDParcelable.RecID = source.readString();
			oBDParcelable.ObjectID = source.readString();
			oBDParcelable.BDCount = source.readString();
			oBDParcelable.BDCode = source.readString();
			oBDParcelable.UpdateTime = source.readString();
			return oBDParcelable;
		}
	};
}
