/*
 * Holds one OBD summary record as eight strings and makes it Parcelable: writeToParcel writes the
 * fields in a fixed order, and CREATOR reads them back in that same order into a new instance.
 */
package com.android.manbu.baidu;

import android.os.Parcel;
import android.os.Parcelable;

public class OBDParcelable implements Parcelable {
	
	public String RecId="";
	public String Time="";
	public String Mileage="";
	public String Oil="";
	public String OverSpeedCount="";
	public String StopTime="";
	public String KM100Oil="";
	public String OilMoney="";

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		   // The write order here is the only link to createFromParcel; adding, dropping or
		   // reordering a field on one side shifts every later value into the wrong field.
		   dest.writeString(RecId);
		   dest.writeString(Time);
		   dest.writeString(Mileage);
		   dest.writeString(Oil);
		   dest.writeString(OverSpeedCount);
		   dest.writeString(StopTime);
		   dest.writeString(KM100Oil);
		   dest.writeString(OilMoney);
	}

	public static final Parcelable.Creator<OBDParcelable> CREATOR = new Parcelable.Creator<OBDParcelable>() {

		@Override
		public OBDParcelable createFromParcel(Parcel source) {
			OBDParcelable oBDParcelable = new OBDParcelable();
			// A field written as null comes back as null here, replacing the empty-string default.
			oBDParcelable.RecId= source.readString();
			oBDParcelable.Time= source.readString();
			oBDParcelable.Mileage= source.readString();
			oBDParcelable.Oil= source.readString();
			oBDParcelable.OverSpeedCount= source.readString();
			oBDParcelable.StopTime= source.readString();
			oBDParcelable.KM100Oil= source.readString();
			oBDParcelable.OilMoney= source.readString();
			return oBDParcelable;
		}

		@Override
		public OBDParcelable[] newArray(int size) {
			return new OBDParcelable[size];
		}
	};
	
}
