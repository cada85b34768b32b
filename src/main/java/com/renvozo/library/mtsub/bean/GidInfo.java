/*
 * Holds a gid record (id, status, update time and version) that Gson maps to and from JSON under
 * the fixed keys in each SerializedName, so renaming a field keeps the JSON keys unchanged.
 */
package com.renvozo.library.mtsub.bean;

import com.google.gson.annotations.SerializedName;

public class GidInfo {
    public final static int GID_VERSION = 1;
    @SerializedName("mId")
    private String mId;
    @SerializedName("mStatus")
    private int mStatus;
    @SerializedName("mUpdateAt")
    private long mUpdateAt;
    /**
     * Gson builds this class through its no-argument constructor, so JSON without mVersion leaves
     * 1 here rather than 0.
     */
    @SerializedName("mVersion")
    private int mVersion = GID_VERSION;

    public GidInfo() {
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public long getmUpdateAt() {
        return mUpdateAt;
    }

    public void setmUpdateAt(long mUpdateAt) {
        this.mUpdateAt = mUpdateAt;
    }

    public int getmVersion() {
        return mVersion;
    }

    public void setmVersion(int mVersion) {
        this.mVersion = mVersion;
    }
}
