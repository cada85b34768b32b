/*
 * Declares the wrinkle-clean filter on top of MTIKFilter. It has setters for a model path, a
 * laugh-line mask, a cache path and an undo limit, undo and redo calls that take completion
 * listeners, and queries for detection, models and statistics. In the bodies shown, queries return
 * constant false or null and setters keep nothing; only the native-handle constructor forwards its
 * argument.
 */
package com.renvozo.mtimagekit.filters.specialFilters.wrinkleCleanFilter;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.business.formula.bean.MTIKWrinkleCleanModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;

public class MTIKWrinkleCleanFilter extends MTIKFilter{
    public static boolean sEnableNewAutoVersion;

    public boolean setCurrentMode(int modeEnum) {
        return false;
    }

    @Override
    public MTIKFilterDataModel filterToModel() {
        return null;
    }

    @Override
    public void setFilterData(MTIKFilterDataModel model) {

    }
    public MTIKWrinkleCleanFilter(){

    }
    public MTIKWrinkleCleanFilter(long nativeFilter){
        super(nativeFilter);
    }
    /**
     * MTIKWrinkleCleanFilterModel.modelToFilter creates filters through this constructor, passing
     * its enableNewVersion field.
     */
    public MTIKWrinkleCleanFilter(boolean enableNewVersion){

    }
    public void initBeautyFaceData(String modelPath) {

    }
    public void setLaughlineMask(Bitmap bmp){

    }
    public void setCachePath(String path){

    }
    /**
     * 能否使用擦除逻辑
     * @return true-能使用
     */
    public boolean canUseErase() {
        return false;
    }
    public void setUndoRedoMaxCount(int nCount) {

    }
    /**
     * Static, so no filter instance is needed; a caller must handle a null result, which this body
     * returns.
     */
    public static MTIKWrinkleCleanDetection hasWrink(Bitmap bitmap){
        return null;
    }
    public void getAutoWrinkleCleanDetection(){

    }
    public boolean canUndo(){
        return false;
    }
    public boolean canRedo(){
        return false;
    }
    public void undo(OnCompleteListener onCompleteListener){

    }
    public void redo(OnCompleteListener onCompleteListener){

    }
    public void setAutoEffectParam(MTIKWrinkleCleanModel model){

    }
    public MTIKWrinkleCleanModel getWrinkleCleanModel(){
        return null;
    }
    private MTIKWrinkleCleanModel mWrinkleCleanModel;
    public MTIKWrinkleCleanStatistics getWrinkleCleanStatistics(){
        return null;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing MTIKWrinkleCleanFilter instance.
     */
    public class MTIKWrinkleCleanStatistics {
        public MTIKWrinkleCleanModel  nModel;
        public int nUseMode;
    }
    /**
     * Ordinals run from 0 for the no-effect constant to 5 for lip; the five region constants
     * follow the same order as the region flags in MTIKWrinkleCleanDetection.
     */
    public enum wrinkleCleanType{
        WRINKLE_NONE_EFFECT_TYPE,
        WRINKLE_FOREHEAD_TYPE,
        WRINKLE_EYE_TYPE,
        WRINKLE_NASO_TYPE,
        WRINKLE_NECK_TYPE,
        WRINKLE_LIP_TYPE

    };
    public boolean isUsedAutoWrinkleClean(){
        return false;
    };
    //脸部数据
    public boolean mHasFace = false;
    public boolean mHasWrinkle = false;
    //记录各部位的数据
    public boolean mHasForHeadWrinkle = false;
    public boolean mHasEyeWrinkle = false;
    public boolean mHasNasoWrinkle = false;
    public boolean mHasNeckWrinkle = false;
    public boolean mHasLipWrinkle = false;

}
