/*
 * Holds one advertisement entry as six public string fields, each starting empty, and makes it
 * Parcelable so it can travel in an Intent or Bundle. writeToParcel writes the fields in a fixed
 * order, and CREATOR rebuilds an object by reading them back in that same order.
 */
package com.android.manbu.baidu;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvertisementImageData implements Parcelable {
	public String AdID = "";
	public String AdTitle = "";
	public String AdImg = "";
	public String StartTime = "";
	public String EndTime = "";
	public String Content = "";

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(AdID);
		dest.writeString(AdTitle);
		dest.writeString(AdImg);
		dest.writeString(StartTime);
		dest.writeString(EndTime);
		dest.writeString(Content);
	}

	public static final Parcelable.Creator<AdvertisementImageData> CREATOR = new Creator<AdvertisementImageData>() {
		public AdvertisementImageData createFromParcel(Parcel source) {
			AdvertisementImageData mImageData = new AdvertisementImageData();
			mImageData.AdID = source.readString();
			mImageData.AdTitle = source.readString();
			mImageData.AdImg = source.readString();
			mImageData.StartTime = source.readString();
			mImageData.EndTime = source.readString();
			mImageData.Content = source.readString();
			return mImageData;
		}

		// Required by Parcelable.Creator to build typed arrays during unmarshalling; the elements
		// start as null.
		public AdvertisementImageData[] newArray(int size) {
			return new AdvertisementImageData[size];
		}
	};
}
