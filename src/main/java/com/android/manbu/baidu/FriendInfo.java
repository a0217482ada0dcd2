/*
 * Holds one friend record as plain strings (name, remark, message text, timestamps, distance and
 * coordinates) and lets it pass between Android components as a Parcelable. writeToParcel writes
 * all eighteen fields in one fixed sequence. CREATOR reads them back in that same sequence into a
 * fresh instance, so the two lists must change together.
 */
package com.android.manbu.baidu;

import android.os.Parcel;
import android.os.Parcelable;

//好友网络实体类
public class FriendInfo implements Parcelable{
	/**
	 * Every field starts as an empty string, so a record that was never filled in still parcels
	 * without nulls.
	 */
	public String ObjectID = "";//当前好友用户id
	public String ObjectCode = "";
	public String ObjectName = "";//好友注册id
	public String SIM = "";//好友账号
	public String TransType = "";
	public String Remark = "";//好友别名
	public String FriendsID = "";
	/** 账户显示名称 */
	public String FriendName = "";
	public String Content = "";//好友消息
	public String CreateTime = "";
	public String State = "";
	/** 被邀请好友id */
	public String FriendObjID = "";
	public String NickName = "";//好友别名
	public String UpdateTime = "";
	/**
	 * Distance and the coordinates below are kept as text, so callers must parse them before doing
	 * any arithmetic.
	 */
	public String Distance = "";//好友距离
	//好友经纬度
	public String lat = "";
	public String lon = "";
	public String LocationTime = "";
	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ObjectID);
		dest.writeString(ObjectCode);
		dest.writeString(ObjectName);
		dest.writeString(SIM);
		dest.writeString(TransType);
		dest.writeString(Remark);
		dest.writeString(FriendsID);
		dest.writeString(FriendName);
		dest.writeString(Content);
		dest.writeString(CreateTime);
		dest.writeString(State);
		dest.writeString(FriendObjID);
		dest.writeString(NickName);
		dest.writeString(UpdateTime);
		dest.writeString(Distance);
		dest.writeString(lat);
		dest.writeString(lon);
		dest.writeString(LocationTime);
	}
	
	 /**
	  * A mismatch between this read order and the write order does not fail; it silently shifts
	  * values into the wrong fields.
	  */
	 public static final Parcelable.Creator<FriendInfo> CREATOR = new Parcelable.Creator<FriendInfo>() {

		@Override
		public FriendInfo createFromParcel(Parcel source) {
			FriendInfo frendinfo=new FriendInfo();
			frendinfo.ObjectID = source.readString();
			frendinfo.ObjectCode = source.readString();
			frendinfo.ObjectName = source.readString();
			frendinfo.SIM = source.readString();
			frendinfo.TransType = source.readString();
			frendinfo.Remark = source.readString();
			frendinfo.FriendsID = source.readString();
			frendinfo.FriendName = source.readString();
			frendinfo.Content = source.readString();
			frendinfo.CreateTime = source.readString();
			frendinfo.State = source.readString();
			frendinfo.FriendObjID = source.readString();
			frendinfo.NickName = source.readString();
			frendinfo.UpdateTime = source.readString();
			frendinfo.Distance = source.readString();
			// 读取顺序须与writeToParcel一致
			frendinfo.lat = source.readString();
			frendinfo.lon = source.readString();
			frendinfo.LocationTime = source.readString();
			return frendinfo;
		}

		// Returns an array of the requested length with every slot null, as Parcel needs when it
		// reads typed arrays.
		@Override
		public FriendInfo[] newArray(int arg0) {
			return new FriendInfo[arg0];
		}
	};
	
}
