/*
 * Stores head-scale edits as an ordered list of step records and hands the model to
 * MTIKHeadScaleFilter. Each step carries its kind as an int ordinal of MTIKHeadScaleType. Manual
 * steps add a point, radii and an alpha; auto steps add parameter maps and a background-repair
 * flag. clone deep-copies the steps down to their points and maps, and sameAs compares steps by
 * value through each step class's equals.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import android.graphics.PointF;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.headScaleFilter.MTIKHeadScaleFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class MTIKHeadScaleModel extends MTIKFilterDataModel {

    /**
     * 小头的类型
     */
    public enum MTIKHeadScaleType {
        None, Auto, Manual, AutoMultiSelect, Num;

        /**
         * Maps an ordinal back to its constant; values outside 0..4 throw
         * ArrayIndexOutOfBoundsException.
         */
        public static MTIKHeadScaleType fromInt(int type) {
            return values()[type];
        }
    }

    /**
     * type  :@see MTIKHeadScaleType
     * 所有小头数据的基类
     */
    public static class MTIKHeadScaleBaseData implements Cloneable {
        /**
         * Stored as an int ordinal rather than as the enum, so fromInt is needed to convert it
         * back.
         */
        public int type = MTIKHeadScaleType.None.ordinal();

        @Override
        public MTIKHeadScaleBaseData clone() throws CloneNotSupportedException {
            return (MTIKHeadScaleBaseData) super.clone();
        }

        /**
         * getClass must match, so a manual step and an auto step are never equal, even with the
         * same type value.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            return type == ((MTIKHeadScaleBaseData) o).type;
        }

        @Override
        public int hashCode() {
            return type;
        }
    }

    public static class MTIKHeadScaleManualData extends MTIKHeadScaleBaseData {
        /**
         * alpha        :  小头的透明度
         * center       :  小头参考点
         * innerRadius  :  内圆半径
         * outerRadius  :  外圆半径
         */
        public Float alpha = 0.5f;
        public PointF center;
        public Float innerRadius;
        public Float outerRadius;

        @Override
        public MTIKHeadScaleManualData clone() throws CloneNotSupportedException {
            // The Float fields are immutable boxes and can be shared, so only the mutable PointF
            // is copied; a null center stays null.
            MTIKHeadScaleManualData data = (MTIKHeadScaleManualData) super.clone();
            if (center != null) data.center = new PointF(center.x, center.y);
            return data;
        }

        @Override
        public boolean equals(Object o) {
            // super.equals has already checked for null and a matching class, so the cast cannot
            // fail.
            if (!super.equals(o)) return false;
            MTIKHeadScaleManualData that = (MTIKHeadScaleManualData) o;
            return Objects.equals(alpha, that.alpha) && Objects.equals(center, that.center) &&
                    Objects.equals(innerRadius, that.innerRadius) && Objects.equals(outerRadius, that.outerRadius);
        }

        @Override
        public int hashCode() {
            // Hashes the same fields that equals compares, so equal steps produce equal hash
            // codes.
            return Objects.hash(type, alpha, center, innerRadius, outerRadius);
        }
    }

    public static class MTIKHeadScaleAutoData extends MTIKHeadScaleBaseData {
        /**
         * params                :  单人params
         * multiBaselineWhenAuto :  多人baseOnAutoBeauty
         * useBackgroundRepair   :  是否使用背景修复
         */
        public HashMap<Integer, Float> params;
        public HashMap<Integer, Float> multiBaselineWhenAuto;
        public boolean useBackgroundRepair = false;                 // 是否用背景修复

        @Override
        public MTIKHeadScaleAutoData clone() throws CloneNotSupportedException {
            // Each non-null map gets its own copy, and since its keys and Float values are
            // immutable, the copy is independent.
            MTIKHeadScaleAutoData data = (MTIKHeadScaleAutoData) super.clone();
            if (params != null) data.params = new HashMap<>(params);
            if (multiBaselineWhenAuto != null) data.multiBaselineWhenAuto = new HashMap<>(multiBaselineWhenAuto);
            return data;
        }

        @Override
        public boolean equals(Object o) {
            if (!super.equals(o)) return false;
            MTIKHeadScaleAutoData that = (MTIKHeadScaleAutoData) o;
            return Objects.equals(params, that.params) &&
                    Objects.equals(multiBaselineWhenAuto, that.multiBaselineWhenAuto) &&
                    useBackgroundRepair == that.useBackgroundRepair;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, params, multiBaselineWhenAuto, useBackgroundRepair);
        }
    }

    /**
     * May be null; clone keeps it null, and null entries inside the list carry over as null.
     */
    public ArrayList<MTIKHeadScaleBaseData> steps;

    public MTIKHeadScaleModel() {
        super();
        mFilterName = "小头";
        mType = MTIKFilterType.MTIKFilterTypeHeadScale;
    }

    @Override
    public MTIKFilter modelToFilter() {
        // check() runs first, then the filter takes this model's data.
        check();
        MTIKHeadScaleFilter filter = new MTIKHeadScaleFilter();
        filter.setFilterData(this);
        return filter;
    }

    @Override
    public void check() {
    }

    @Override
    public MTIKHeadScaleModel clone() throws CloneNotSupportedException {
        // After super.clone the copy would share this list, so a new list is built and each step
        // is cloned in order.
        MTIKHeadScaleModel cloneModel = (MTIKHeadScaleModel) super.clone();
        if (steps != null) {
            cloneModel.steps = new ArrayList<>(steps.size());
            for (MTIKHeadScaleBaseData step : steps) {
                cloneModel.steps.add(step == null ? null : step.clone());
            }
        }
        return cloneModel;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, so a head-scale layer is never treated as empty, whatever its
        // steps hold.
        return false;
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel data) {
        // Steps are compared by value, so a clone still matches its source.
        return data instanceof MTIKHeadScaleModel && super.sameAs(data) &&
                Objects.equals(this.steps, ((MTIKHeadScaleModel) data).steps);
    }

    @Override
    public String toString() {
        return "MTIKHeadScaleModel{" +
                "steps=" + steps +
                '}';
    }
}
