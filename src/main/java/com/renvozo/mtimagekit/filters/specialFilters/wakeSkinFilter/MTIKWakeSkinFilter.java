/*
 * Declares the wake skin filter as an MTIKFilter subclass, plus the MTIKWakeSkinType enumeration
 * whose ordinals other classes store as plain ints. MTIKWakeSkinFilterInfoEditor builds an
 * MTIKWakeSkinModel and passes it in through setFilterData. The method bodies shown here are empty
 * or return fixed values.
 */
package com.renvozo.mtimagekit.filters.specialFilters.wakeSkinFilter;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.business.formula.bean.MTIKWakeSkinModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;

/**
 * 唤肤滤镜
 */
public class MTIKWakeSkinFilter extends MTIKFilter {

    /**
     * 皮肤类型
     */
    public enum MTIKWakeSkinType {
        /**
         * Order matters: MTIKWakeSkinFilterParam keeps skinType as an ordinal, with OrignSkin (0)
         * as its default and DiamondSkin (4) tested in isEmpty, so reordering these constants
         * changes what stored ints mean.
         */
        OrignSkin,   // 原始肤质
        CreamSkin,   // 润肤
        WaterySkin,  // 水润肤
        MatteSkin,   // 哑光肤
        DiamondSkin, // 钻石肤
        Num
    }

    public MTIKWakeSkinFilter() {
    }

    public MTIKWakeSkinFilter(long filterId) {
        super(filterId);
    }

    @Override
    public void setFilterData(MTIKFilterDataModel data) {
    }

    @Override
    public MTIKFilterDataModel filterToModel() {
        return null;
    }

    public void render(MTIKWakeSkinModel params, OnCompleteListener listener) {
    }

    @Override
    public void initialize() {
    }

    @Override
    public boolean hasDoEffect() {
        return false;
    }

    public void setBeautyPlist(String plistPath, OnCompleteListener listener) {
    }

    public void setIsVip(boolean isVip) {
    }


}
