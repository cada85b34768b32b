/*
 * Base data model for one filter layer. It carries identity fields (UUID, name, type), display and
 * operation flags, extra metadata and an optional cached output image, and it defines the hooks
 * that subclasses override. Subclasses set mFilterName and mType in their constructors and build
 * their filter through modelToFilter. They chain to clone and sameAs here, so these shared fields
 * are copied and compared the same way for every layer type.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import android.util.AndroidRuntimeException;

import com.renvozo.mtimagekit.business.formula.MTIKCacheImage;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class MTIKFilterDataModel implements Cloneable{

    //额外信息
    public HashMap<String, Object> extra = new HashMap<>();

    /**
     * Merges the given entries into the existing extra map; keys already present are overwritten
     * and all others are kept.
     */
    public void setExtra(Map<String,Object> hashMap){
        extra.putAll(hashMap);
    }

    /**
     * Integer codes stored in mOperation; a new model starts at MTIKUnknow.
     */
    public class MTIKOperation {
        public static final int MTIKUnknow = 0;
        public static final int MTIKAdd = 1;
        public static final int MTIKEdit = 2;
        public static final int MTIKDelete = 3;
        public static final int MTIKUndo = 4;
    }

    public boolean isVip = false;

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    /**
     * Field initializers run before this body, so mIsFromAndroid ends as 1 for every model built
     * through this constructor.
     */
    public MTIKFilterDataModel() {
        mIsFromAndroid = 1;
    }

    public boolean mEnable = true;
    public boolean mForceDel = false;
    public boolean mForceRefresh = false;
    public boolean mIsFormula = false;
    public int mIsFromAndroid = 0;
    public int mOperation = MTIKOperation.MTIKUnknow;
    /**
     * A fresh random id for each constructed model; clone keeps it, so a copy still matches its
     * source in sameAs.
     */
    public String mUUID = UUID.randomUUID().toString();
    public HashMap<Integer, String> mMaskUUIDs;
    public boolean mIsShow = true;
    public String mFilterName = "Filter基类";
    public MTIKFilterType mType = MTIKFilterType.MTIKFilterTypeUnknown;
    public MTIKLayersDuration mRenderTime = null;
    public String mTimeStamp = "0";
    public String mUserID;

    public String mInputModelID;        // 本次数据模型的上一级uuid
    public MTIKCacheImage mOutputImagePath; // 本次数据模型的输出结果缓存地址
    public boolean hasCacheBitmap() {
        return mOutputImagePath != null;
    }

    @Override
    public MTIKFilterDataModel clone() throws CloneNotSupportedException {
        MTIKFilterDataModel dataModel;
        try{
            dataModel = (MTIKFilterDataModel) super.clone();
        }catch (CloneNotSupportedException e){
            throw new AndroidRuntimeException(e);
        }
        dataModel.mFilterName = this.mFilterName;
        dataModel.mUUID = this.mUUID;
        dataModel.mType = this.mType;
        dataModel.mIsShow = this.mIsShow;

        dataModel.extra = new HashMap<>(extra);

        dataModel.mOutputImagePath = this.mOutputImagePath;
        dataModel.mUUID = this.mUUID;
        dataModel.mEnable = this.mEnable;
        dataModel.mForceDel = this.mForceDel;
        dataModel.mTimeStamp = this.mTimeStamp;
        dataModel.mUserID = this.mUserID;

        dataModel.mMaskUUIDs = this.mMaskUUIDs;
        dataModel.mInputModelID = this.mInputModelID;
        dataModel.mIsFormula = this.mIsFormula;
        dataModel.mOperation = this.mOperation;
        return dataModel;
    }

    /**
     * Compares only name, UUID, type, visibility and the formula flag; enable, delete, timestamp,
     * user and extra data do not take part.
     */
    public boolean sameAs(MTIKFilterDataModel data) {
        boolean isSame = this.mFilterName.equals(data.mFilterName) &&
                Objects.equals(this.mUUID, data.mUUID)  &&
                this.mType == data.mType &&
                this.mIsShow == data.mIsShow &&
                this.mIsFormula == data.mIsFormula;
        return isSame;
    }

    /**
     * Returns null here; subclasses that can render return their own filter.
     */
    public MTIKFilter modelToFilter() {
        return null;
    }

    public void check() {
    }

    /**
     * The base default reports empty; subclasses override it with checks on their own data.
     */
    public boolean isEmpty() {
        return true;
    }

    @Override
    public String toString() {
        return "MTIKFilterDataModel{" +
                "mFilterName='" + mFilterName + '\'' +
                ", mIsShow=" + mIsShow +
                ", mUUID='" + mUUID + '\'' +
                ", mEnable=" + mEnable +
                ", mForceDel=" + mForceDel +
                ", mIsFormula=" + mIsFormula +
                ", mTimeStamp='" + mTimeStamp + '\'' +
                ", mUserID='" + mUserID + '\'' +
                '}';
    }


    public void copySubModelFromOther(MTIKFilterDataModel model) {
    }



}
