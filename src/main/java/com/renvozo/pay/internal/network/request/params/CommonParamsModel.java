/*
 * Lazily reads device and app facts (language, version name and code, package, channel, model, OS
 * release, display name) and caches each one in a field. Each read* method fetches from ApkUtil or
 * MTPayConfigure only while its field is still empty, or zero for build, and then returns the
 * cached value. A source that yields empty or 0 is asked again on the next call.
 */
package com.renvozo.pay.internal.network.request.params;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.pay.MTPaySDK;
import com.renvozo.pay.internal.manager.MTPayConfigure;
import com.renvozo.pay.internal.util.ApkUtil;

/**
 * The constructor is package-private, so outside its package it is reached only through the single
 * instance held by CommonParamsUtils.
 */
public class CommonParamsModel {
    private String mLanguage = "";
    private String mVersion = "";
    private String mChannelId = "";
    private int mBuild = 0;
    private String mPkgName = "";
    private String mDisplayName = "";
    private String mModel = "";
    private String mOs = "";

    CommonParamsModel() {
    }

    public String readVersion() {
        if (TextUtils.isEmpty(mVersion)) {
            mVersion = ApkUtil.getVersionName(MTPaySDK.application);
        }

        return mVersion;
    }

    public int readBuild() {
        // 0 is the "not yet read" mark, so a version code that really is 0 is fetched again on
        // every call.
        if (mBuild == 0) {
            mBuild = ApkUtil.getVersionCode(MTPaySDK.application);
        }

        return mBuild;
    }

    public String readPkgName() {
        if (TextUtils.isEmpty(mPkgName)) {
            mPkgName = ApkUtil.getPackageName(MTPaySDK.application);
        }

        return mPkgName;
    }

    public String readChannelId() {
        if (TextUtils.isEmpty(mChannelId)) {
            mChannelId = MTPayConfigure.getInstance().getCHANNEL();
        }

        return mChannelId;
    }


    public String readLanguage() {
        if (TextUtils.isEmpty(mLanguage)) {
            mLanguage = ApkUtil.getLanguage();
        }
        return mLanguage;
    }


    public String readModel() {
        if (TextUtils.isEmpty(mModel)) {
            mModel = ApkUtil.getDeviceMode();
        }
        return mModel;
    }

    public String readOs() {
        if (TextUtils.isEmpty(mOs)) {
            mOs = ApkUtil.getDeviceVersionoRelease();
        }
        return mOs;
    }

    /**
     * The only reader that takes a Context; every other reader uses MTPaySDK.application.
     */
    public String readDisplayName(Context context) {
        if (TextUtils.isEmpty(mDisplayName)) {
            mDisplayName = ApkUtil.getAppName(context);
        }
        return mDisplayName;
    }
}
