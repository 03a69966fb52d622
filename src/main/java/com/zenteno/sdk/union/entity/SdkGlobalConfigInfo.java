/*
 * Holds a license URL, a privacy URL and an integer type, and writes them to and reads them from
 * an Android Parcel so the object can travel in a Bundle or Intent between components.
 */
package com.zenteno.sdk.union.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkGlobalConfigInfo implements Parcelable {

    private String licenseUrl;
    private String privacyUrl;
    private int type;

    public SdkGlobalConfigInfo() {}

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    /**
     * Writes the two strings and then the int. The Parcel constructor must read them back in
     * exactly this order, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(licenseUrl);
        dest.writeString(privacyUrl);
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

    /**
     * Called by CREATOR. Reads licenseUrl, privacyUrl and type in the same order that
     * writeToParcel wrote them.
     */
    protected SdkGlobalConfigInfo(Parcel in) {
        licenseUrl = in.readString();
        privacyUrl = in.readString();
        type = in.readInt();
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
