/*
 * Keeps one device ID record in memory: an id, a status, an update time in milliseconds and a
 * version, plus the device identifiers it was built from. The identifier fields are final and set
 * only by a constructor; the no-argument one leaves them all null, the other copies them along
 * with the id, status, time and version from a GidRecord. Later changes go only through update,
 * which touches the id, status, time and version.
 */
package com.renvozo.library.analytics.gid;

import com.renvozo.library.analytics.base.contract.Gid;
import com.bradalin.dart.GidRecord;

/**
 * GID Model
 *
 */
public class GidInfo implements Gid.GidModel {
    final String mAndroidId;
    final String mDeviceModel;
    final String mAdsId;
    final String mGuuId;
    final String mOaid;
    final String mVaid;
    final String mAaid;

    private String mId;
    private int mStatus;
    private long mUpdateAt;
    /**
     * Starts at 1, and update puts it back to 1; only the GidRecord constructor can load another
     * value.
     */
    private int mVersion = 1;

    public GidInfo() {
        mAndroidId = null;
        mAdsId = null;
        mGuuId = null;
        mOaid = null;
        mVaid = null;
        mAaid = null;
        mDeviceModel = null;
    }
    public GidInfo(GidRecord gidRecord) {
        mId = gidRecord.getId();
        mStatus = gidRecord.getStatus();
        mUpdateAt = gidRecord.getUpdateAt();
        mVersion = gidRecord.getVersion();
        mAndroidId = gidRecord.androidId;
        mAdsId = gidRecord.adsId;
        mGuuId = gidRecord.guuId;
        mOaid = gidRecord.oaid;
        mVaid = gidRecord.vaid;
        mAaid = gidRecord.aaid;
        mDeviceModel = gidRecord.deviceModel;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public int getStatus() {
        return mStatus;
    }

    public long getUpdateAt() {
        return mUpdateAt;
    }

    public int getVersion() {
        return mVersion;
    }

    @Override
    public String toString() {
        return "GidInfo{" +
                "mId='" + mId + '\'' +
                ", mStatus=" + mStatus +
                ", mUpdateAt=" + mUpdateAt +
                ", mVersion=" + mVersion +
                ", mAndroidId='" + mAndroidId + '\'' +
                ", mDeviceModel='" + mDeviceModel + '\'' +
                ", mAdsId='" + mAdsId + '\'' +
                ", mGuuId='" + mGuuId + '\'' +
                ", mOaid='" + mOaid + '\'' +
                ", mVaid='" + mVaid + '\'' +
                ", mAaid='" + mAaid + '\'' +
                '}';
    }

    /**
     * Stamps the current time and resets the version, so a record updated twice keeps only the
     * last id and status with the time of that last call.
     */
    public void update(String id, int status) {
        mId = id;
        mStatus = status;
        mUpdateAt = System.currentTimeMillis();
        mVersion = 1;
    }
}
