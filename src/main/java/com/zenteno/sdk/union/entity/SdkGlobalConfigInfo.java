package com.zenteno.sdk.union.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkGlobalConfigInfo implements Parcelable {

    private String appKey;
    private String channel;
    private int type;

    public SdkGlobalConfigInfo() {}

    public String getAppKey() {
        return appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appKey);
        dest.writeString(channel);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SdkGlobalConfigInfo> CREATOR = new Creator<SdkGlobalConfigInfo>() {
        @Override
        public SdkGlobalConfigInfo createFromParcel(Parcel in) {
            return new SdkGlobalConfigInfo(in);
        }

        @Override
        public SdkGlobalConfigInfo[] newArray(int size) {
            return new SdkGlobalConfigInfo[size];
        }
    };

    protected SdkGlobalConfigInfo(Parcel in) {
        appKey = in.readString();
        channel = in.readString();
        type = in.readInt();
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
