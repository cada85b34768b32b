/*
 * Declares the makeup filter. It holds its makeup categories, smear modes and per-category
 * parameter class, plus operations to apply makeup or imitation looks, remove makeup, smear, read
 * face data, and undo or redo. Most operations take an OnCompleteListener. The method bodies here
 * are empty or return a fixed default such as null, false or 0. The info editor reaches the filter
 * through setFilterData. MTIKMakeupFilterParam stores MTIKMakeupType keys and MTIKMakeupParam
 * values per face.
 */
package com.renvozo.mtimagekit.filters.specialFilters.makeupFilter;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.ai.MTIKFaceResult;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;
import com.renvozo.mtimagekit.param.MTIKColor;

import java.util.HashMap;

public class MTIKMakeupFilter extends MTIKFilter {

    public MTIKMakeupFilter() {
    }

    /**
     * Wraps an existing filter handle by passing the pointer on to the MTIKFilter constructor.
     */
    public MTIKMakeupFilter(long filterPtr) {
        super(filterPtr);
    }

    public MTIKFilter getFilter(long filterPtr) {
        return new MTIKFilter();
    }

    @Override
    public void initialize() {
    }

    @Override
    public void setFilterData(MTIKFilterDataModel model) {
    }

    /**
     * 设置是否为VIP
     */
    public void setIsVip(boolean isVip) {
    }

    /**
     * 设置清妆是否选择最优模型
     */
    public void setBestRemoveMakeup(boolean isBest) {
    }

    @Override
    public MTIKFilterDataModel filterToModel() {
        return null;
    }

    @Override
    public boolean hasDoEffect() {
        return false;
    }

    public void updateFaceData(OnCompleteListener completeListener) {
    }

    /**
     * Num is last, so Num.ordinal() is 24, the count of categories from UnKnow through Freckles.
     * Adding a category before Num raises that number by one.
     */
    public static enum MTIKMakeupType {

        UnKnow,      /**< 未知类型*/
        Combined,    /**< 组合妆*/
        Mouth,       /**< 口红*/
        Eyebrow,     /**< 眉毛*/
        Eye,
        EyeShadow,   /**< 眼影*/
        EyeLash,     /**< 睫毛*/
        EyeLiner,    /**< 眼线*/
        ContactLenses,/**< 美瞳*/
        EyeDoubleEyelid,/**< 双眼皮*/
        CatchLight,  /**< 亮眼*/
        AegyoSal,    /**< 卧蚕*/
        Contour,     /**< 修容*/
        ContourHighlight, /**< 高光*/
        ContourShadow,  /**< 阴影*/
        ContourBlush,   /**< 腮红*/
        ContourNevus,   /**< 痣*/
        MouthColor,     /**< 嘴唇颜色*/
        MouthTexture,   /**< 嘴唇质感*/
        MouthBlending,   /**< 嘴唇混合*/
        Ornament,       /**< 面饰*/
        OrnamentFace,   /**<  面饰脸部*/
        LipWrinklesRemove, /** 去唇纹*/
        Freckles,          /** 雀斑*/
        Num; /**< 妆容类型数量*/

        public static MTIKMakeupType fromInt(int value) {
            return UnKnow;
        }

    }

    /**
     * Mode values passed to setSmearMode, with None as the first constant.
     */
    public static enum MTIKMakeupSmearMode {
        MTIKMakeupSmearModeNone,
        MTIKMakeupSmearModeErase,
        MTIKMakeupSmearModeRecove
    }

    /**
     * Settings for one makeup category on one face, stored as values of
     * MTIKMakeupFilterParam.makeupParams. MTIKMakeupFilterParam.isEmpty counts a category as in
     * effect only when alpha is above 0, so the default 0.0 means no effect.
     */
    public static class MTIKMakeupParam implements Cloneable {
        public float alpha = 0.0f; /**< 透明度*/
        public boolean isLeap;
        public boolean isVip;          /**< 是否是VIP 素材*/
        public boolean isAigc;         /**< 是否是Aigc 素材*/
        public long materialId;        /**< 素材ID*/
        public String path ;            /**< 素材路径*/
        public boolean hasDownLoad;    /**< 素材是否已下载*/
        public String maskID ;         /**<Mask ID*/
        public Bitmap maskData;        /**<Mask data*/
        public MTIKColor color;         /**<颜色*/

        @Override
        public Object clone() {
            return null;
        }
        @Override
        public boolean equals(Object obj) {
            return false;
        }

        @Override
        public int hashCode() {
            return 0;
        }
    }

    public void setSmearMode(MTIKMakeupSmearMode mode) {
    }

    /**
     * The category and sub-type chosen here pick what the smear edits. canUndo, canRedo and
     * getSmearCount report on the smear steps.
     */
    public void beginSmear(MTIKMakeupType brithstyleType, int eybrowSubType, OnCompleteListener completeListener) {
    }
    public void exitSmear(boolean isRecover, OnCompleteListener completeListener) {
    }

    public boolean canUseRecover() {
        return false;
    }

    public boolean canRedo() {
        return false;
    }

    public boolean canUndo() {
        return false;
    }

    public int getSmearCount() {
        return 0;
    }

    public void showComapreWithRemoveMakeup(boolean show, OnCompleteListener completeListener) {
    }

    /**
     * 获取默认的眉毛颜色值
     */
    public float[] getDefaultEyeBrowRGBA() {
        return null;
    }

    /**
     * 获取当前人脸数据
     */
    public MTIKFaceResult getCurrentFace() {
        return null;
    }

    /**
     * 设置眉毛颜色值
     */
    public void setEyeBrowRGBA(float[] rgba, int faceIndex) {
    }

    public void setImitationImageURL(String url, int faceIndex, OnCompleteListener completionHandler) {
    }

    /**
     * 设置仿妆图片
     */
    public void setImitationImage(Bitmap bitmap, int faceIndex, MTIKComplete.completeWithInt completeWithSize) {
    }

    public void interruptImitateProcess() {
    }

    /**
     * 清除妆容
     */
    public void removeMakeup(HashMap<Integer, HashMap<MTIKMakeupType, Float>> removeMakeupParams, OnCompleteListener completeListener) {
    }

    /**
     * 重置原图
     */
    public void resetSrcImage(OnCompleteListener completeListener) {
    }

    public void render(OnCompleteListener completeListener) {
    }

    /**
     * 应用妆容效果
     */
    public void applyMakeupEffect(HashMap<MTIKMakeupType, MTIKMakeupParam> makeupParams, int faceIndex, MTIKMakeupType editFlow, OnCompleteListener completeListener) {
    }

    /**
     * params has the same shape as one face's inner map in MTIKMakeupFilterParam.imitationParams,
     * and faceIndex picks the face.
     */
    public void applyImitationEffect(HashMap<MTIKMakeupType, Float> params, int faceIndex, OnCompleteListener completeListener) {
    }

    public void redo(OnCompleteListener completeListener) {
    }

    public void undo(OnCompleteListener completeListener) {
    }

}
