/*
 * Declares a one-key auto beauty filter API covering face IDs, effect paths, VIP and all-face
 * flags, a smile cache and body blur. In the code shown, every method is an empty body or returns
 * a fixed false, zero or null. No value given to a setter can be read back later.
 */
package com.renvozo.mtimagekit.filters.specialFilters.autoBeautyFilter;

import com.renvozo.mtimagekit.business.formula.bean.MTIKCacheImageData;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.business.formula.bean.MTIKOneKeyBeautyModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;

import java.util.ArrayList;

public class MTIKAutoBeautyFilter extends MTIKFilter {
    /**
     * Does not create a native instance, so no handle is set here.
     */
    public MTIKAutoBeautyFilter() {
    }

    public MTIKAutoBeautyFilter(long mNativeInstance) {
        super(mNativeInstance);
    }

    /**
     * Overridden with an empty body and no super call, so the base class initialization does not
     * run for this filter.
     */
    @Override
    public void initialize() {
    }

    public void replaceDodgeBurn(boolean replace) {
    }

    public void set3DFaceModelPath(String modelPath) {
    }

    public void setFaceID(int faidID) {
    }

    public void setFaceID(ArrayList<Integer> faceIDs) {
    }

    @Override
    public void setFilterData(final MTIKFilterDataModel info) {
    }

    public void setIsVip(boolean isVip) {
    }

    public boolean getApplyAllFaceEnable() {
        return false;
    }

    public void setApplyAllFaceEnable(boolean enable) {
    }

    @Override
    public MTIKFilterDataModel filterToModel() {
        // Returns null, as getCacaheData does, so a caller that serializes this filter gets no
        // model.
        return null;
    }

    @Override
    public MTIKCacheImageData getCacaheData() {
        return null;
    }

    @Override
    public void setCacaheData(MTIKCacheImageData data) {
    }

    /**
     * Static, so no filter instance is needed; it returns null for any path, as does
     * getDefaultFemaleParam.
     */
    public static MTIKOneKeyBeautyModel getDefaultMaleParam(String filterLocalPath) {
        return null;
    }

    public static MTIKOneKeyBeautyModel getDefaultFemaleParam(String filterLocalPath) {
        return null;
    }

    public void setBlendmaskAndFace(boolean one) {
    }

    public boolean getBlendmaskAndFace() {
        return false;
    }

    public void applyAutoBeautyParam(MTIKOneKeyBeautyModel model) {
    }

    public boolean hasSmileCache() {
        return false;
    }

    public void setBodyBlurEnable(boolean enable) {
    }

    public boolean getBodyBlurEnable() {
        return false;
    }

    public int getUrlErrorCode() {
        // Always 0, whatever has been called before.
        return 0;
    }

    public void clearAllCacheImage() {
    }

    public void interruptSmileProcess(boolean interrupt) {
    }

    public void setEffectPath(String effectPath) {
    }

    public void resetEffect() {
    }
}
