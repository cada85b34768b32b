/*
 * Records a hair edit as a list of typed steps and converts it into an MTIKHairFilter; each step
 * subclass fixes its MTIKHairModelType in its constructor.
 */
package com.renvozo.mtimagekit.filters.specialFilters.hairFilter;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;
import java.util.HashMap;

public class MTIKHairModel extends MTIKFilterDataModel {

    /**
     * The constructor creates this list empty, so it is non-null after construction unless a
     * caller replaces it.
     */
    public ArrayList<MTIKHairBaseData> steps;

    public MTIKHairModel() {
        super();
        steps = new ArrayList<>();
        mFilterName = "身材";
        mType = MTIKFilterType.MTIKFilterTypeHair;
    }

    @Override
    public void check() {

    }

    @Override
    public boolean sameAs(MTIKFilterDataModel other) {
        return true;
    }

    @Override
    public MTIKFilter modelToFilter() {
        check();
        // Built with the no-argument constructor, then given this model through setFilterData
        // after check() has run.
        MTIKHairFilter filter = new MTIKHairFilter();
        filter.setFilterData(this);
        return filter;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public String toString() {
        return "MTIKHairModel{" +
                "steps=" + steps +
                '}';
    }

    @Override
    public MTIKHairModel clone() throws CloneNotSupportedException {
        return (MTIKHairModel) super.clone();
    }

    public enum MTIKHairModelType {
        UnKnow,
        Volume,
        HairDye,
        HairStyle,
        Num;

        /**
         * Maps an index straight to values(): 0 gives UnKnow and 2 gives HairDye. Num at 4 is also
         * a valid result, and any index below 0 or above 4 throws ArrayIndexOutOfBoundsException.
         */
        public static MTIKHairModelType fromInt(int i) {
            return values()[i];
        }
    }

    public static class MTIKHairBaseData implements Cloneable {
        public MTIKHairModelType type = MTIKHairModelType.UnKnow;
    }

    // 发量数据
    public static class MTIKHairVolumeData extends MTIKHairBaseData {
        public MTIKHairVolumeData() {
            super();
            // The base field initializer runs first and sets UnKnow; this line then replaces it
            // with Volume.
            type = MTIKHairModelType.Volume;
        }

        public HashMap<Integer, MTIKHairFilter.MTIKHairVolumeInfo> volumeData;
    }

    // 染发数据
    public static class MTIKHairDyeData extends MTIKHairBaseData {
        public MTIKHairDyeData() {
            super();
            type = MTIKHairModelType.HairDye;
        }

        public float effectAlpha;
        public MTIKHairFilter.DyeHairMaterialInfo dyeData;
    }
}
