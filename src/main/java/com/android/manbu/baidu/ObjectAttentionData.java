/*
 * Carries one monitored vehicle's identity, position, status and alarm data as strings, and
 * implements Parcelable so it can be written to an Android Parcel and rebuilt. writeToParcel emits
 * the twenty-two fields in declaration order, and CREATOR.createFromParcel reads them back in that
 * same order into a fresh instance. The two sequences form one format and must be changed
 * together.
 */
package com.android.manbu.baidu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 实时监控车辆实例对象
 * 
 */
public class ObjectAttentionData implements Parcelable {

	public String mHoldID = "";
	public String mHoldName = "";
	public String mObjectID = "";
	public String mObjectCode = "";
	public String mObjectName = "";
	public String mObjectType = "";
	public String mSIM = "";
	public String mTransType = "";
	public String mGPSTime = "";
	public String mRcvTime = "";
	/**
	 * Position, speed and direction default to "0" while the other fields default to empty, so
	 * parsing these four as numbers works on an unset instance, whereas Double.parseDouble on an
	 * empty field throws NumberFormatException.
	 */
	public String mLon = "0";
	public String mLat = "0";
	public String mSpeed = "0";
	public String mDirect = "0";
	public String mMileage = "";
	public String mGPSFlag = "";
	public String mStatusDes = "";
	public String misAlarm = "";
	public String mDefenseRadius = "";
	public String mDeLon = "";
	public String mDeLat = "";
	public String mAlarmDesc = "";

	@Override
	public int describeContents() {
		// Returns 0 because no field is a file descriptor, the only content the flag marks.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The position of each write is what ties it to a field on the reading side; a mismatch
		// silently swaps values such as mLon and mLat instead of failing.
		dest.writeString(mHoldID);
		dest.writeString(mHoldName);
		dest.writeString(mObjectID);
		dest.writeString(mObjectCode);
		dest.writeString(mObjectName);
		dest.writeString(mObjectType);
		dest.writeString(mSIM);
		dest.writeString(mTransType);
		dest.writeString(mGPSTime);
		dest.writeString(mRcvTime);
		dest.writeString(mLon);
		dest.writeString(mLat);
		dest.writeString(mSpeed);
		dest.writeString(mDirect);
		dest.writeString(mMileage);
		dest.writeString(mGPSFlag);
		dest.writeString(mStatusDes);
		dest.writeString(misAlarm);
		dest.writeString(mDefenseRadius);
		dest.writeString(mDeLon);
		dest.writeString(mDeLat);
		dest.writeString(mAlarmDesc);
	}

	public static final Parcelable.Creator<ObjectAttentionData> CREATOR = new Parcelable.Creator<ObjectAttentionData>() {

		@Override
		public ObjectAttentionData[] newArray(int size) {
			// Only allocates the array; its slots start as null.
			return new ObjectAttentionData[size];
		}

		@Override
		public ObjectAttentionData createFromParcel(Parcel source) {
			// Each readString consumes the next string in the parcel, so these reads mirror
			// writeToParcel one for one; a null written there returns here as null.
			ObjectAttentionData objectAttentioninfo = new ObjectAttentionData();
			objectAttentioninfo.mHoldID = source.readString();
			objectAttentioninfo.mHoldName = source.readString();
			objectAttentioninfo.mObjectID = source.readString();
			objectAttentioninfo.mObjectCode = source.readString();
			objectAttentioninfo.mObjectName = source.readString();
			objectAttentioninfo.mObjectType = source.readString();
			objectAttentioninfo.mSIM = source.readString();
			objectAttentioninfo.mTransType = source.readString();
			objectAttentioninfo.mGPSTime = source.readString();
			objectAttentioninfo.mRcvTime = source.readString();
			objectAttentioninfo.mLon = source.readString();
			objectAttentioninfo.mLat = source.readString();
			objectAttentioninfo.mSpeed = source.readString();
			objectAttentioninfo.mDirect = source.readString();
			objectAttentioninfo.mMileage = source.readString();
			objectAttentioninfo.mGPSFlag = source.readString();
			objectAttentioninfo.mStatusDes = source.readString();
			objectAttentioninfo.misAlarm = source.readString();
			objectAttentioninfo.mDefenseRadius = source.readString();
			objectAttentioninfo.mDeLon = source.readString();
			objectAttentioninfo.mDeLat = source.readString();
			objectAttentioninfo.mAlarmDesc = source.readString();
			return objectAttentioninfo;
		}
	};
}
