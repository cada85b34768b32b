/*
 * Carries the parameters of the skin-beauty filter: whitening and warm/cold strength, face and
 * body skin-tone evening, makeup repair, a fleck flag, two optional bitmap masks and a nested
 * wake-skin parameter object. modelToFilter runs check and passes the model to a new
 * MTIKSkinBeautyFilter. isEmpty compares against the constructor defaults, and sameAs compares
 * field by field plus the wake-skin parameters. clone duplicates only the wake-skin object and
 * shares the bitmaps and colours, so recycle on either model frees masks that the other still
 * references.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.skinBeautyFilter.MTIKSkinBeautyFilter;
import com.renvozo.mtimagekit.filters.specialFilters.wakeSkinFilter.MTIKWakeSkinFilterParam;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKFilterType;

/**
 * 描述: 皮肤美化滤镜数据 <br>
 */
public class MTIKSkinBeautyModel extends MTIKFilterDataModel {

    public int type;
    public long materialID;
    public float warmCold; //冷暖，默认0.5
    public float white;    //美白，默认0
    public float skinEvenAlpha;       // 标准肤色，默认0
    public float bodySkinEvenAlpha;   // 默认0
    public boolean doBeautyEffect = true;
    public boolean isWhitenCustomColor = false;

    /**
     * recycle() releases these masks, and clones hold the very same Bitmap instances, so their
     * lifetime spans every copy.
     */
    public Bitmap effectTagMask = null;

    public Bitmap makeupRepairEffectMask = null;
    public MTIKSkinBeautyFilter.MTIKBodySkinEvenType bodySkinEvenType = MTIKSkinBeautyFilter.MTIKBodySkinEvenType.Unknown;
    /**
     * Both colours have no default and stay null until set; sameAs compares them by reference.
     */
    public MTIKColor bodySkinCustomColor;
    public MTIKColor bodyCustomColor;
    public float bodySkinToneAlpha = 0f; //默认为0
    public float makeupRepairAlpha = 0f; //默认为0
    public boolean enableFleckFlaw = false;

    public MTIKWakeSkinFilterParam mWakeSkinParam = null;

    public MTIKSkinBeautyModel() {
        mFilterName = "美白";
        mType = MTIKFilterType.MTIKFilterTypeSkinBeauty;
        this.type = 0;
        this.warmCold = 0.5f;
        this.white = 0f;
        this.skinEvenAlpha = 0f;
        this.bodySkinEvenAlpha = 0f;
        this.doBeautyEffect = true;
        this.isWhitenCustomColor = false;
        this.effectTagMask = null;

        bodySkinEvenType = MTIKSkinBeautyFilter.MTIKBodySkinEvenType.Unknown;
        bodySkinToneAlpha = 0f;
        makeupRepairAlpha = 0f;
        enableFleckFlaw = false;

        // The wake-skin object is created here, and toString, clone, sameAs and isEmpty
        // dereference it without a null check, so replacing it with null makes those methods
        // throw.
        mWakeSkinParam = new MTIKWakeSkinFilterParam();
        mWakeSkinParam.plistPath = "";
    }

    @Override
    public MTIKFilter modelToFilter() {
        check();
        MTIKSkinBeautyFilter filter = new MTIKSkinBeautyFilter();
        filter.setFilterData(this);
        return filter;
    }

    @Override
    public String toString() {
        return "MTIKSkinBeautyModel{" +
                "type=" + type +
                ", materialID=" + materialID +
                ", warmCold=" + warmCold +
                ", white=" + white +
                ", skinEvenAlpha=" + skinEvenAlpha +
                ", bodySkinEvenAlpha=" + bodySkinEvenAlpha +
                ", doBeautyEffect=" + doBeautyEffect +
                ", isWhitenCustomColor=" + isWhitenCustomColor +
                ", effectTagMask=" + effectTagMask +
                ", makeupRepairEffectMask=" + makeupRepairEffectMask +
                ", bodySkinEvenType=" + bodySkinEvenType +
                ", bodySkinCustomColor=" + bodySkinCustomColor +
                ", bodyCustomColor=" + bodyCustomColor +
                ", bodySkinToneAlpha=" + bodySkinToneAlpha +
                ", makeupRepairAlpha=" + makeupRepairAlpha +
                ", enableFleckFlaw=" + enableFleckFlaw +
                ", mDodgeBurnAlpha=" + mWakeSkinParam.dodgeBurnAlpha +
                ", mClearAlpha=" + mWakeSkinParam.clearAlpha +
                ", mTextureAlpha=" + mWakeSkinParam.textureAlpha +
                ", hightLightAlpha=" + mWakeSkinParam.hightLightAlpha +
                ", skinBeautyAlpha=" + mWakeSkinParam.skinBeautyAlpha +
                ", matteAlpha=" + mWakeSkinParam.matteAlpha +
                ", skinColorAlpha=" + mWakeSkinParam.skinColorAlpha +
                ", lightAlpha=" + mWakeSkinParam.lightAlpha +
                ", surfaceAlpha=" + mWakeSkinParam.surfaceAlpha +
                ", skinType=" + mWakeSkinParam.skinType +
                ", plistPath=" + mWakeSkinParam.plistPath +
                ", mFilterName='" + mFilterName + '\'' +
                ", mIsShow=" + mIsShow +
                '}';
    }

    @Override
    public MTIKSkinBeautyModel clone() throws CloneNotSupportedException {
        // Most assignments below copy primitives or references; only mWakeSkinParam gets its own
        // clone, so wake-skin edits on the copy stay separate while masks and MTIKColor objects
        // remain shared.
        MTIKSkinBeautyModel cloneFilter = (MTIKSkinBeautyModel) super.clone();
        cloneFilter.type = this.type;
        cloneFilter.warmCold = this.warmCold;
        cloneFilter.white = this.white;
        cloneFilter.effectTagMask = this.effectTagMask;
        cloneFilter.makeupRepairEffectMask = this.makeupRepairEffectMask;
        cloneFilter.skinEvenAlpha = this.skinEvenAlpha;
        cloneFilter.bodySkinEvenAlpha = this.bodySkinEvenAlpha;
        cloneFilter.bodySkinEvenType = this.bodySkinEvenType;
        cloneFilter.bodySkinCustomColor = this.bodySkinCustomColor;
        cloneFilter.bodyCustomColor = this.bodyCustomColor;
        cloneFilter.isWhitenCustomColor = this.isWhitenCustomColor;
        cloneFilter.bodySkinToneAlpha = this.bodySkinToneAlpha;
        cloneFilter.makeupRepairAlpha = this.makeupRepairAlpha;
        cloneFilter.enableFleckFlaw = this.enableFleckFlaw;
        cloneFilter.mWakeSkinParam = this.mWakeSkinParam.clone();
        cloneFilter.materialID = this.materialID;
        return cloneFilter;
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel otherFilter) {
        // Passing another model type throws ClassCastException. materialID and the two masks take
        // no part in the comparison.
        MTIKSkinBeautyModel other = (MTIKSkinBeautyModel) otherFilter;
        return super.sameAs(otherFilter) &&
                this.type == other.type &&
                this.warmCold == other.warmCold &&
                this.white == other.white &&
                this.skinEvenAlpha == other.skinEvenAlpha &&
                this.bodySkinEvenAlpha == other.bodySkinEvenAlpha &&
                this.bodySkinEvenType == other.bodySkinEvenType &&
                this.bodySkinCustomColor == other.bodySkinCustomColor &&
                this.bodyCustomColor == other.bodyCustomColor &&
                this.isWhitenCustomColor == other.isWhitenCustomColor &&
                this.bodySkinToneAlpha == other.bodySkinToneAlpha &&
                this.makeupRepairAlpha == other.makeupRepairAlpha &&
                this.enableFleckFlaw == other.enableFleckFlaw &&
                this.mWakeSkinParam.sameAs(other.mWakeSkinParam);
    }

    @Override
    public boolean isEmpty() {
        // Empty means every strength is at its constructor default, and warmCold must equal 0.5
        // rather than 0. A model whose only change is warmCold 0.6 is therefore not empty. type,
        // materialID, the masks and the colours don't affect the result.
        return this.warmCold == 0.5f &&
                this.white == 0f &&
                this.skinEvenAlpha == 0f &&
                this.bodySkinEvenAlpha == 0f &&
                this.bodySkinToneAlpha == 0f &&
                this.makeupRepairAlpha == 0f &&
                this.enableFleckFlaw == false &&
                this.mWakeSkinParam.isEmpty();
    }

    /**
     * Each mask is recycled only if it is present and not yet recycled, and the field is then
     * nulled, so calling this twice does nothing the second time. A clone that shares these
     * bitmaps sees them recycled as well.
     */
    public void recycle() {
        if (this.effectTagMask != null && !this.effectTagMask.isRecycled()) {
            this.effectTagMask.recycle();
        }
        this.effectTagMask = null;

        if (this.makeupRepairEffectMask != null && !this.makeupRepairEffectMask.isRecycled()) {
            this.makeupRepairEffectMask.recycle();
        }
        this.makeupRepairEffectMask = null;
    }

    @Override
    public void check() {

    }

}
