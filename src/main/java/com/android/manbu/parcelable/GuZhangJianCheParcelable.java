/*
 * Carries six string fields across a Parcel; writeToParcel and CREATOR use one fixed order,
 * declaration order, which both must keep when fields change.
 */
package com.android.manbu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class GuZhangJianCheParcelable implements Parcelable {
	public String node = "";
	public String value = "";
	public String ref = "";
	public String result = "";
	public String str = "";
	/**
	 * Like the others it defaults to "", so an unset tag is written as an empty string, not null.
	 */
	public String tag="";

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(node);
		dest.writeString(value);
		dest.writeString(ref);
		dest.writeString(result);
		dest.writeString(str);
		dest.writeString(tag);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<GuZhangJianCheParcelable> CREATOR = new Creator<GuZhangJianCheParcelable>() {
		@Override
		public GuZhangJianCheParcelable[] newArray(int size) {
			return new GuZhangJianCheParcelable[size];
		}

		@Override
		public GuZhangJianCheParcelable createFromParcel(Parcel source) {
			// Each field is read in the order it was written; tag, written last, must stay last
			// here.
			GuZhangJianCheParcelable oBDParcelable = new GuZhangJianCheParcelable();
			oBDParcelable.node = source.readString();
			oBDParcelable.value = source.readString();
			oBDParcelable.ref = source.readString();
			oBDParcelable.result = source.readString();
			oBDParcelable.str = source.readString();
			oBDParcelable.tag = source.readString();
			return oBDParcelable;
		}
	};
}
