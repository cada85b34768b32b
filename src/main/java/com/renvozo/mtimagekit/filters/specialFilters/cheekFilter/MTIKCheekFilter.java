/*
 * Filter subclass for the cheek effect whose shown methods hold no state. Config loading,
 * parameter setting and the VIP flag accept their arguments with empty bodies. getFaceRectData and
 * filterToModel return null. The no-argument constructor assigns no native instance, unlike
 * MTIKCanvasEditFilter.
 */
package com.renvozo.mtimagekit.filters.specialFilters.cheekFilter;

import android.graphics.RectF;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFaceFullModel;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.listener.MTIKComplete;

import java.util.List;
import java.util.Map;

public class MTIKCheekFilter extends MTIKFilter {

    public MTIKCheekFilter() {

    }

    public MTIKCheekFilter(long nativeInstance) {
        super(nativeInstance);
    }

    @Override
    public void initialize() {
    }

    public void loadConfigPath(String configPath) {
    }

    public void loadConfigPathAsync(String configPath, MTIKComplete.completeWithVoid complete) {

    }

    public void setEffectParam(MTIKFaceFullModel.MTIKCheekFilterParamForOne cheekFilterParamForOne) {

    }

    public void applyEffectModelList(List<MTIKFaceFullModel.MTIKCheekFilterParamForOne> cheekFilterParamForOnes) {

    }

    public void setIsVip(boolean isVip) {

    }

    /**
     * Returns null, so callers must check before iterating the map.
     */
    public Map<Integer, RectF> getFaceRectData() {
        return null;
    }

    @Override
    public MTIKFilterDataModel filterToModel() {
        return null;
    }

    @Override
    public void setFilterData(MTIKFilterDataModel filterDataModel) {

    }


}
