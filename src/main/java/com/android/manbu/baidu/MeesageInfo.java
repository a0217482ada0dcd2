package com.android.manbu.baidu;

import android.os.Parcel;
import android.os.Parcelable;

//好友聊天消息实体类
public class MeesageInfo implements Parcelable{
	public String RecId = "";//消息id
	public String MessageContent = "";//消息内容
	public String CreateTime = "";
	/** "1" 为自己发送的消息 */
	public String StrFla = "";
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(RecId);
		dest.writeString(MessageContent);
		dest.writeString(CreateTime);
		dest.writeString(StrFla);
	}

	public static final Parcelable.Creator<MeesageInfo> CREATOR = new Parcelable.Creator<MeesageInfo>() {

		@Override
		public MeesageInfo createFromParcel(Parcel source) {
			MeesageInfo info = new MeesageInfo();
			// 读取顺序须与writeToParcel一致
			info.RecId = source.readString();
			info.MessageContent = source.readString();
			info.CreateTime = source.readString();
			info.StrFla = source.readString();
			return info;
		}

		@Override
		public MeesageInfo[] newArray(int arg0) {
			return new MeesageInfo[arg0];
		}
	};

}
