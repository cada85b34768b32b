/*
 * Declares the skin beauty filter on top of MTIKFilter. It groups skin colour and whitening, body
 * skin evening, fleck and flaw repair, and makeup repair with an eraser mask, along with undo and
 * redo. The enums declared here select the whitening type and mode, the body tone, the smear mode
 * and the category passed to confirmEffect. The two Aigc request methods report back through
 * MTIKComplete.completeWithIntAndString. As shown, the bodies keep no state, and the queries
 * return null or false.
 */
package com.renvozo.mtimagekit.filters.specialFilters.skinBeautyFilter;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;

public class MTIKSkinBeautyFilter extends MTIKFilter {


    /**
     * Return type of confirmEraserEffect; it carries only two boolean flags.
     */
    public static class MTIKSkinWhitenStatistics {
        public boolean hasEraserEffect;
        public boolean hasManualEffect;
    }

    /**
     * Category argument of confirmEffect.
     */
    public enum MTIKSkinBeautyEffectCategory {
        SkinColor,
        SkinTexture,
        Highlight,
        MakeupRepair,
        FleckFlaw
    }

    /**
     * Argument of setBodySkinEvenType.
     */
    public enum MTIKBodySkinEvenType {
        Unknown,
        FaceTone,
        BodyTone,
        CustomTone
    }

    /**
     * Argument of setSkinWhitenType; setSkinWhitenMode takes the MTIKSkinWhitenMode enum below.
     */
    public enum MTIKSkinWhitenType {
        Original,
        Fair,
        Light,
        Natural,
        Medium
    }

    public enum MTIKSkinWhitenMode {
        Auto,
        Manual,
        Eraser
    }

    /**
     * Argument of setMakeupRepairSmearMode.
     */
    public enum MTIKSkinBeautySmearMode {
        None,
        Erase,
        Recover
    }

    public MTIKSkinBeautyFilter() {
        super();
    }

    /**
     * Wraps an existing native object by passing its pointer to the MTIKFilter constructor.
     */
    public MTIKSkinBeautyFilter(long m_ptr) { super(m_ptr); }

    @Override
    public void initialize() {}


    public void setCachePath(String cachePath) {}

    @Override
    public void setFilterData(MTIKFilterDataModel dataModel) {}

    @Override
    public MTIKFilterDataModel filterToModel() {
        return null;
    }

    //是否有非空的手动美白效果
    public boolean canCompareWithManualEffect() {
        return false;
    }
    //是否在比较效果的状态
    public void setCompareWithManualEffect(boolean isCompareEffect) {}

    public void prepareEffect() {}


    //修复祛斑效果的相关接口
    public void applyFleckFlawEffect(boolean applyFleckFlaw) {}
    public void applyFleckFlawAigcRequest(MTIKComplete.completeWithIntAndString completeWithIntAndString) {}
    public boolean hasFleckFlawAigcCache() {
        return false;
    }
    //Body skinEven
    public void setBodySkinEvenType(MTIKBodySkinEvenType bodySkinEvenType) {}
    public void applySkinEvenEffect(float skinEven){}
    public void applyBodySkinEvenEffect(float skinEven) {}

    public void setSkinWhitenType(MTIKSkinWhitenType skinWhitenType) {}
    public void setSkinWhitenMode(MTIKSkinWhitenMode skinWhitenMode) {}
    /**
     * Face and body strengths go in one call as separate floats.
     */
    public void applySkinWhitenEffect(float faceSkinWhitenStrength, float bodySkinWhitenStrength) {}
    /* returns statistics boolean. */
    public MTIKSkinWhitenStatistics confirmEraserEffect(boolean applyEffect) {
        return null;

    }

    public boolean beginMakeupRepairEraser() {
        return false;
    }

    //抹口红污渍相关 Mask 编辑接口
    public void drawEraserMask(OnCompleteListener listener) {}
    public boolean confirmEffect(boolean applyEffect, MTIKSkinBeautyEffectCategory filterCategory) {
        return false;
    }
    public void interruptDrawEraserMask() {}
    public boolean exitMakeupRepairEraser(boolean exited) {
        return false;
    }
    public Bitmap getEraserMask() {
        return null;
    }

    //修复口红污渍效果的相关接口
    public void applyMakeupRepairAigcRequest(MTIKComplete.completeWithIntAndString completeWithIntAndString) {}
    public boolean hasMakeupRepairAigcCache() {
        return false;
    }
    public void setMakeupRepairEffect(float makeupRepairStrength) {}
    public void setMakeupRepairEffectMask(Bitmap mask) {}
    public Bitmap getMakeupRepairEffectMask() {
        return null;
    }
    public void setMakeupRepairSmearMode(MTIKSkinBeautySmearMode smearMode) {}

    public void undo() {
    }
    public void redo() {
    }
    public boolean canRedo(){
        return false;
    }
    public boolean canUndo() {
        return false;
    }


}
