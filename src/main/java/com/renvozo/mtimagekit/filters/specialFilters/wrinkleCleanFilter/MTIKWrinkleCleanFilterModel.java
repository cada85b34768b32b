/*
 * Describes a wrinkle-clean filter as data: a list of steps plus an enableNewVersion flag. Each
 * step is either manual (points, radius, size, rectangle) or auto (a wrinkle model). modelToFilter
 * turns the model into an MTIKWrinkleCleanFilter, clone copies the step list, and sameAs compares
 * through the base class.
 */
package com.renvozo.mtimagekit.filters.specialFilters.wrinkleCleanFilter;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.business.formula.bean.MTIKWrinkleCleanModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;

public class MTIKWrinkleCleanFilterModel extends MTIKFilterDataModel {
    public static class MTIKWrinkleCleanStepDataBase implements Cloneable {
        public String maskID;
        /**
         * Defaults to EFFECT_NULL's code 0 until a step records its operation kind.
         */
        public int optType = MTIKWrinkleCleanFilterDefine.OperationType.EFFECT_NULL.getValue();
    }
    public static class MTIKWrinkleCleanStepManualData extends MTIKWrinkleCleanStepDataBase {
        public ArrayList<PointF> optionPoints;
        public float radius = 0;
        public float sizeInWidth = 0;
        public float sizeInHeight = 0;
        public RectF vertexPoint;
    }
    public static class MTIKWrinkleCleanStepAutoData extends MTIKWrinkleCleanStepDataBase {
        public MTIKWrinkleCleanModel wrinkleModel = new MTIKWrinkleCleanModel();
    }
    /**
     * Declared with the base step type so one list can mix manual and auto steps; it starts as
     * null.
     */
    public ArrayList<MTIKWrinkleCleanStepDataBase> wrinkleCleanOptionData;
    public boolean enableNewVersion = false;
    public MTIKWrinkleCleanFilterModel() {
        this.mFilterName = "祛皱";
        this.mType = MTIKFilterType.MTIKFilterTypeWrinkleClean;
    }

    @Override
    public MTIKFilter modelToFilter() {
        check();
        MTIKWrinkleCleanFilter filter = new MTIKWrinkleCleanFilter(enableNewVersion);
        // The filter is created first with enableNewVersion, then receives this model through
        // setFilterData.
        filter.setFilterData(this);
        return filter;
    }

    @Override
    public boolean isEmpty() {
         return false;
    }

    @Override
    public String toString() {
        return "MTIKSWrinkleCleanFilterModel";
    }

    @Override
    public MTIKWrinkleCleanFilterModel clone() throws CloneNotSupportedException {
        MTIKWrinkleCleanFilterModel model = (MTIKWrinkleCleanFilterModel) super.clone();
        if (wrinkleCleanOptionData != null) {
            // A new ArrayList, so adding or removing steps on the clone leaves this list alone,
            // but the step objects themselves are shared; a null list stays null from super.clone.
            model.wrinkleCleanOptionData = new ArrayList<>(wrinkleCleanOptionData);
        }
        return model;
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel filterModel) {
        // A model of any other subclass returns false before the cast. A null model passes the
        // cast.
        if (filterModel != null && !(filterModel instanceof MTIKWrinkleCleanFilterModel)) {
            return false;
        }
        MTIKWrinkleCleanFilterModel model = (MTIKWrinkleCleanFilterModel) filterModel;
        // The result comes from the base comparison alone; the step list and enableNewVersion are
        // not compared here.
        boolean result = super.sameAs(filterModel);
        return result;
    }

    @Override
    public void check() {

    }
}
