/*
 * Declares a slim-face filter on top of MTIKFilter whose shown members keep no state of their own:
 * setters and actions have empty bodies, and queries return fixed values such as false, 0, null,
 * V1 or Thin_NULL. The path with behaviour is filterToModel, which builds a fresh
 * MTIKSlimFilterModel, followed by setFilterData, which hands a model to the parent class. The
 * info editor calls them in that order.
 */
package com.renvozo.mtimagekit.filters.specialFilters.slimFaceFilter;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.renvozo.mtimagekit.ai.MTIKFaceResult;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

import java.util.ArrayList;
import java.util.Map;

public class MTIKSlimFaceFilter extends MTIKFilter {

    public MTIKSlimFaceFilter() {
        super();
    }
    /**
     * filterPtr is never read, so this builds the same object as the no-argument constructor.
     */
    public  MTIKSlimFaceFilter(long filterPtr){
        super();
    }


    @Override
    public MTIKFilterDataModel filterToModel() {
        return new MTIKSlimFilterModel();
    }

    /**
     * Accepts only slim models and passes the same reference to the parent's setFilterData.
     */
    public void setFilterData(MTIKSlimFilterModel model) {
        super.setFilterData(model);
    }

    private void setModel(MTIKSlimFilterModel model){
    }

    private void setModelList(ArrayList<MTIKFilterDataModel> modelList){

    }

    /**
     * Returns V1 on every call.
     */
    public MTIKSlimFaceFormulaVersion getFormulaVersion() {
        return MTIKSlimFaceFormulaVersion.V1;
    }

    /**
     * Returns Thin_NULL, whose code is -1.
     */
    public MTIKSlimFilterDefine.OperationType getType() {
        return MTIKSlimFilterDefine.OperationType.Thin_NULL;
    }

    public boolean canUseEraser() {
        return false;
    }

    public void setIsVip(boolean mIsVip) {
    }

    public void setCachePath(String mCachePath) {
    }

    public void setFaceId(final int mFaceID, MTIKComplete.completeWithVoid complete) {
    }

    public void setFaceData(MTIKFaceResult mFaceResult) {
    }

    public void setFaceData(MTFaceResult mFaceResult) {
    }


    public boolean getCurSmearIsVaild() {
        return false;
    }

    public void setMode(MTIKSlimFilterDefine.OperationType type, OnCompleteListener listener) {
    }

    public void setFormulaVersion(MTIKSlimFaceFormulaVersion version) {
    }

    public void setRadius(final float mRadius) {
    }

    public void setStrength(final float mStrength) {
    }

    public void setWrapSigma(final float mSigma) {
    }

    public void showMask(boolean isShow) {
    }

    public void start() {
    }

    public int getTouchCount() {
        return 0;
    }

    public int getAutoCount() {
        return 0;
    }

    public boolean canUndo() {
        return false;
    }

    public boolean hasDoTwistEffect() {
        return false;
    }

    /**
     * Returns null, so callers must check for null before reading the map.
     */
    public Map<MTIKSlimFilterDefine.OperationType, Boolean> hasUseEffectMode() {
        return null;
    }

    public boolean canRedo() {
        return false;
    }

    public void exitRecoverThread() {
    }


    public void undoSmear(MTIKComplete.completeWithVoid complete) {
    }

    public void redoSmear(MTIKComplete.completeWithVoid complete) {
    }

    public void clearVipOperation() {
    }

    public void setAutoSlimFaceDegree(float percent, OnCompleteListener listener) {

    }

    public float getSlimAlpha(int type) {
        return 0;
    }

    /**
     * Returns null, so callers must check for null before looking up a face rectangle.
     */
    public Map<Integer, RectF> getFaceRectData() {
        return null;
    }

    /**
     * Static, so it needs no filter instance, and it returns null for any bitmap and face result.
     */
    public static Map<Integer, MTIKSlimFilterDefine.MTIKPartEnableStatus> detectEnableStatusMap(Bitmap icon, MTIKFaceResult faceResult) {
        return null;
    }

    public void enableAnimation(boolean enable) {
    }

    public boolean getIsEnableAnimation() {
        return false;
    }

}
