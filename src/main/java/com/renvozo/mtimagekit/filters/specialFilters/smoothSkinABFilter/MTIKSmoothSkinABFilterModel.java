/*
 * Describes an AB skin-smoothing filter as data: a list of recorded steps plus a body blur alpha,
 * with base, auto and manual step types nested inside. MTIKSmoothSkinABFilter.filterToModel gets
 * instances from native, and modelToFilter turns one back into a filter. clone produces a copy
 * whose step list and manual-step geometry are new objects. A model with a null or empty step list
 * counts as empty.
 */
package com.renvozo.mtimagekit.filters.specialFilters.smoothSkinABFilter;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;

public class MTIKSmoothSkinABFilterModel extends MTIKFilterDataModel {

    /**
     * Entries may be any of the nested step subclasses, or null; clone keeps nulls in place.
     */
    public ArrayList<MTIKSmoothSkinABStepDataBase> smoothSkinABOptionData;
    /**
     * Defaults to 1.0 and is copied explicitly by clone.
     */
    public float bodyBlurAlpha = 1.0f;

    public MTIKSmoothSkinABFilterModel() {
        mFilterName = "磨皮AB";
        mType = MTIKFilterType.MTIKFilterTypeSmoothSkinAB;
        smoothSkinABOptionData = new ArrayList<>();
    }


    /**
     * Fields shared by every step; optType holds an OperationType code and defaults to
     * EFFECT_NULL, code 0.
     */
    public static class MTIKSmoothSkinABStepDataBase implements Cloneable {
        public int optType;
        public float imageWidth;
        public float imageHeight;
        public String maskID;
        public int smoothType;

        public MTIKSmoothSkinABStepDataBase() {
            this.optType = MTIKSmoothSkinABFilterDefine.OperationType.EFFECT_NULL.getValue();
            this.imageWidth = 0.0f;
            this.imageHeight = 0.0f;
            this.smoothType = 0;
        }

        @Override
        public MTIKSmoothSkinABStepDataBase clone() throws CloneNotSupportedException {
            // Object.clone keeps the runtime class, so the subclass overrides can cast the result;
            // the copy is shallow, and maskID shares the same immutable String.
            return (MTIKSmoothSkinABStepDataBase) super.clone();
        }


    }


    public static class MTIKSmoothSkinABStepAutoData extends MTIKSmoothSkinABStepDataBase {
        public float autoParams;

        public MTIKSmoothSkinABStepAutoData() {
            super();
        }

        @Override
        public MTIKSmoothSkinABStepAutoData clone() throws CloneNotSupportedException {
            return (MTIKSmoothSkinABStepAutoData) super.clone();
        }

    }


    /**
     * Brush step carrying stroke values and sizes plus the optionPoints list and the vertexPoint
     * RectF, both deep-copied by clone.
     */
    public static class MTIKSmoothSkinABStepManualData extends MTIKSmoothSkinABStepDataBase {
        public float manualEffectValue;
        public float manualLineWidth;
        public float sizeInHeight;
        public float sizeInWidth;
        public ArrayList<PointF> optionPoints;
        public RectF vertexPoint;


        public MTIKSmoothSkinABStepManualData() {
            super();
            this.manualEffectValue = 0.0f;
            this.manualLineWidth = 0.0f;
            this.sizeInWidth = 0.0f;
            this.sizeInHeight = 0.0f;
        }


        @Override
        public MTIKSmoothSkinABStepManualData clone() throws CloneNotSupportedException {
            // The inherited shallow copy would share the point list and RectF with the original;
            // new instances are made here so that editing the clone leaves the original untouched.
            MTIKSmoothSkinABStepManualData dataClone = (MTIKSmoothSkinABStepManualData) super.clone();
            if (this.vertexPoint != null) {
                dataClone.vertexPoint = new RectF(this.vertexPoint);
            }
            if (this.optionPoints != null) {
                dataClone.optionPoints = new ArrayList<>(this.optionPoints.size());
                for (PointF optionPoint : this.optionPoints) {
                    // Null points stay null in the same position, so the copy keeps the original's
                    // size and indexes.
                    if (optionPoint != null) {
                        dataClone.optionPoints.add(new PointF(optionPoint.x, optionPoint.y));
                    } else {
                        dataClone.optionPoints.add(null);
                    }
                }
            }
            return dataClone;
        }
    }

    @Override
    public MTIKFilter modelToFilter() {
        check();
        // check runs first; the filter comes from the no-argument constructor, so it gets a new
        // native instance.
        return new MTIKSmoothSkinABFilter();
    }

    @Override
    public void check() {
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel filterParamsModel) {
        return super.sameAs(filterParamsModel);
    }

    @Override
    public MTIKSmoothSkinABFilterModel clone() throws CloneNotSupportedException {
        // Each step is copied through its own clone override, so a manual step gets its deep copy
        // and every entry keeps its subclass type.
        MTIKSmoothSkinABFilterModel smoothSkinABFilterModel = (MTIKSmoothSkinABFilterModel) super.clone();
        if (this.smoothSkinABOptionData != null) {
            smoothSkinABFilterModel.smoothSkinABOptionData = new ArrayList<>(this.smoothSkinABOptionData.size());
            for (MTIKSmoothSkinABStepDataBase option : this.smoothSkinABOptionData) {
                if (option != null) {
                    smoothSkinABFilterModel.smoothSkinABOptionData.add(option.clone());
                } else {
                    smoothSkinABFilterModel.smoothSkinABOptionData.add(null);
                }
            }
        }
        smoothSkinABFilterModel.bodyBlurAlpha = this.bodyBlurAlpha;
        return smoothSkinABFilterModel;
    }

    @Override
    public boolean isEmpty() {
        return this.smoothSkinABOptionData == null || this.smoothSkinABOptionData.isEmpty();
    }


}
