package com.android.manbu.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries five string fields across a Parcel, written and read back in one fixed order by
 * writeToParcel and CREATOR.
 */
public class MessageParcelable implements Parcelable {
	public String titile = "";
	public String msgContent = "";
	public String msgTime = "";
	public String RecID = "";
	public String status="";

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(titile);
		dest.writeString(msgContent);
		dest.writeString(msgTime);
		// status is written before RecID, unlike the declaration order; createFromParcel reads it
		// in this same position, and both must change together.
		dest.writeString(status);
		dest.writeString(RecID);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<MessageParcelable> CREATOR = new Creator<MessageParcelable>() {
		@Override
		public MessageParcelable[] newArray(int size) {
			return new MessageParcelable[size];
		}

		@Override
		public MessageParcelable createFromParcel(Parcel source) {
			MessageParcelable oBDParcelable = new MessageParcelable();
			oBDParcelable.titile = source.readString();
			oBDParcelable.msgContent = source.readString();
			oBDParcelable.msgTime = source.readString();
			oBDParcelable.status = source.readString();
			oBDParcelable.RecID = source.readString();
			return oBDParcelable;
		}
	};
}
