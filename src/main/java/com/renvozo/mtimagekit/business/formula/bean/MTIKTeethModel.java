/*
 * Holds teeth-editing settings as an ordered list of steps and turns them into an MTIKTeethFilter.
 * Each MTIKTeethStep stores an operation mode as an enum ordinal, plus the fields that mode uses.
 * modelToFilter runs check() and then hands this same model to a new filter. clone gives the copy
 * its own list but reuses the step objects, and isEmpty reports true until a step is added.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import android.graphics.PointF;
import android.util.SizeF;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.teethFilter.MTIKNewTeethData;
import com.renvozo.mtimagekit.filters.specialFilters.teethFilter.MTIKTeethFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.util.MTIKRectF;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description 整牙。
 * <p>
 */
public class MTIKTeethModel extends MTIKFilterDataModel {
    /**
     * Steps are kept in insertion order, and toString walks them from index 0. The constructor
     * creates the list empty, so a new model is empty.
     */
    public ArrayList<MTIKTeethStep> stepList;

    public MTIKTeethModel() {
        super();
        stepList = new ArrayList<MTIKTeethStep>();
        mFilterName = "整牙";
        mType = MTIKFilterType.MTIKFilterTypeTeeth;
    }

    @Override
    public MTIKFilter modelToFilter() {
        check();
        MTIKTeethFilter filter = new MTIKTeethFilter();
        filter.setFilterData(this);
        return filter;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("MTIKTeethModel{" + "stepList=[");
        for (int i = 0; i < stepList.size(); i++) {
            MTIKTeethStep step = stepList.get(i);
            stringBuilder.append("MTIKTeethStep{" + "mOptMode=").append(step.mOptMode).append(", ");
            // mOptMode holds an ordinal, so it is matched against each mode's ordinal(). An
            // MT_TIDY step prints mOptMode and mTidyMode, and a value that matches no mode prints
            // mOptMode alone.
            if (step.mOptMode == MTIKTeethFilter.MTIKTeethOptMode.MT_Auto.ordinal()) {
                stringBuilder.append("mAutoAlphas=").append(step.mAutoAlphas).append(", ");
            } else if (step.mOptMode == MTIKTeethFilter.MTIKTeethOptMode.MT_MANUAL.ordinal()) {
                stringBuilder.append("manualPoints=").append(step.manualPoints).append(", ").append("radius=").append(step.radius).append(", ")
                        .append("vertexPoint=").append(step.vertexPoint).append(", ").append("sizeInPixel=").append(step.sizeInPixel).append(", ");
            } else if (step.mOptMode == MTIKTeethFilter.MTIKTeethOptMode.MT_TIDY.ordinal()) {
                stringBuilder.append("mTidyMode=").append(step.mTidyMode).append(", ");
            }
            stringBuilder.append("}");
            // The separator goes only between steps. With three steps, ", " follows indices 0 and
            // 1 but not index 2.
            if (i != stepList.size() - 1) {
                stringBuilder.append(", ");
            }
        }
        stringBuilder.append("]}");
        return stringBuilder.toString();
    }

    /**
     * Defers wholly to the base comparison, and stepList is never consulted.
     */
    @Override
    public boolean sameAs(MTIKFilterDataModel anotherModel) {
        return super.sameAs(anotherModel);
    }

    @Override
    public MTIKTeethModel clone() throws CloneNotSupportedException {
        MTIKTeethModel cloneTarget = (MTIKTeethModel) super.clone();
        // super.clone() shares the list; give the copy its own
        cloneTarget.stepList = new ArrayList<MTIKTeethStep>();
        // Only the list is new, because each step object is shared. Editing a step's fields
        // through either model therefore shows in both.
        for (int i = 0; i < stepList.size(); i++) {
            cloneTarget.stepList.add(stepList.get(i));
        }
        return cloneTarget;
    }

    @Override
    public boolean isEmpty() {
        return stepList.isEmpty();
    }

    @Override
    public void check() {
    }

    /**
     * @description 整牙步数。
     * <p>
     */
    public static class MTIKTeethStep {
        /**
         * Ordinal of MTIKTeethFilter.MTIKTeethOptMode. toString prints mAutoAlphas for MT_Auto,
         * manualPoints, radius, vertexPoint and sizeInPixel for MT_MANUAL, and mTidyMode for
         * MT_TIDY.
         */
        public int mOptMode;
        public HashMap<Integer, Float> mAutoAlphas;
        public ArrayList<PointF> manualPoints;
        public float radius;
        public SizeF sizeInPixel;
        public MTIKRectF vertexPoint;
        public MTIKNewTeethData.MTIKAutoData autoData;

        public HashMap<Integer, Integer> mTidyMode;

        /**
         * Only autoData is allocated, and every other reference stays null until set. toString
         * prints such fields as "null".
         */
        public MTIKTeethStep() {
            autoData = new MTIKNewTeethData.MTIKAutoData();
        }
    }

}
