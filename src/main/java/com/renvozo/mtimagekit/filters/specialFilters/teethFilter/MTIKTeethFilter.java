/*
 * Declares the teeth filter type that MTIKNewTeethData builds on, with enums for the kind of teeth
 * operation and its strength level. The no-argument constructor sets nothing itself, while the
 * other wraps an existing native instance through the superclass constructor.
 */
package com.renvozo.mtimagekit.filters.specialFilters.teethFilter;

import com.renvozo.mtimagekit.ai.MTIKFaceResult;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;

import java.util.HashMap;

public class MTIKTeethFilter extends MTIKFilter {

    /**
     * MT_None is the default mode in MTIKNewTeethData.
     */
    public enum MTIKTeethOptMode {
        //自动美牙
        MT_Auto,
        //手动美牙
        MT_MANUAL,
        //一键整牙
        MT_TIDY,
        //ai去除牙结石
        MT_AiRepairAll,
        //去牙包
        MT_RemoveBraces,
        //去牙渍
        MT_RemoveDirty,
        //没有任何操作
        MT_None
    }

    /**
     * MTStrength_0 is the default strength in MTIKNewTeethData.MTIKAutoData.
     */
    public enum MTIKTeethBeautyMode {
        MTStrength_0,
        MTStrength_Natural,
        MTStrength_Enhance
    }

    public MTIKTeethFilter() {
    }

    public MTIKTeethFilter(long nativeInstance) {
        super(nativeInstance);
    }

    public static HashMap<Integer, Integer> getVaildTeeth(MTIKFaceResult result) {
        return null;
    }

    public static int[] getFaceIdWithTeeth(MTIKFaceResult result) {
        return null;
    }

    public void setTeethOptMode(MTIKTeethOptMode optMode) {
    }

    public boolean hasTidyEffect() {
        return false;
    }

    /**
     * 获取faceID对应的整牙模式
     *
     * @param faceId   人脸ID
     */
    public void getDefaultTidyMode(int faceId, MTIKComplete.completeWithTidyTeethMode complete) {
    }

    public MTIKTeethBeautyMode getTidyTeethMode(int faceId) {
        return null;
    }

    public float getAutoTeethAlpha(int faceId) {
        return 0.0F;
    }

    /**
     * 整牙
     */
    public void setTidyTeeth(int faceId, MTIKTeethBeautyMode mode, OnCompleteListener listener) {
    }

    public void setAutoTeeth(int faceId, float alpha, OnCompleteListener listener) {
    }

    public void undo(OnCompleteListener listener) {
    }

    public void redo(OnCompleteListener listener) {
    }

    public boolean canUndo() {
        return false;
    }

    public boolean canRedo() {
        return false;
    }

    public void setCacheDir(String cacheDir) {
    }


    @Override
    public MTIKFilterDataModel filterToModel() {
        return null;
    }
}
