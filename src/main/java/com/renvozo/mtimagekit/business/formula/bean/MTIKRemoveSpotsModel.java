/*
 * Holds the ordered list of spot-removal steps that MTIKRemoveSpotsFilter consumes, along with
 * per-step face-region toggles, a report record and the effect kinds that record refers to.
 * modelToFilter runs check and then hands this model to a new filter. The model counts as empty
 * when no step has been recorded. clone gives the copy a separate list object.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import android.graphics.PointF;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.removeSpots.MTIKRemoveSpotsFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;

public class MTIKRemoveSpotsModel extends MTIKFilterDataModel {

    public ArrayList<MTIKRemoveSpotsStep> stepList = new ArrayList<>();

    public MTIKRemoveSpotsModel() {
        mFilterName = "祛痘祛斑";
        mType = MTIKFilterType.MTIKFilterTypeRemoveSpots;
    }

    @Override
    public MTIKFilter modelToFilter() {
        check();
        MTIKRemoveSpotsFilter filter = new MTIKRemoveSpotsFilter();
        filter.setFilterData(this);
        return filter;
    }

    @Override
    public String toString() {
        return "MTIKRemoveSpotsFilter{" +
                " step count =" + stepList.size() +
                '}';
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel otherFilter) {
        return super.sameAs(otherFilter);
    }

    @Override
    public boolean isEmpty() {
        return stepList.isEmpty();
    }

    @Override
    public MTIKRemoveSpotsModel clone() throws CloneNotSupportedException {
        MTIKRemoveSpotsModel cloneFilter = (MTIKRemoveSpotsModel) super.clone();
        // the shallow clone shares the list; give the copy its own
        cloneFilter.stepList = new ArrayList<>();
        //step list
        for (int i = 0; i < stepList.size(); i++) {
            MTIKRemoveSpotsStep stepData = stepList.get(i);
            // Steps are added by reference, so both models still point at the same
            // MTIKRemoveSpotsStep instances; changing a step's fields through one model shows in
            // the other.
            cloneFilter.stepList.add(stepData);
        }
        return cloneFilter;
    }

    @Override
    public void check() {

    }

    public static class MTIKRemoveSpotsStep {
        public boolean isAuto;
        public float smearSize;
        public int faceID;
        public PointF upPoints;
        public boolean isAutoRemoveSpots;
        public boolean isAiRemoveSpots;
        public String aiRightID;

        public MTIKSpostFaceRegionSwtich spostFaceRegionSwtich;

        public MTIKRemoveSpotsStep() {
            isAuto = false;
            smearSize = 0f;
            // faceID defaults to -1, and upPoints is left null by this constructor.
            faceID = -1;
            isAutoRemoveSpots = false;
            isAiRemoveSpots = false;
            aiRightID = "";
            spostFaceRegionSwtich = new MTIKSpostFaceRegionSwtich();
        }
    }

    public static class MTIKSpostFaceRegionSwtich {
        public boolean forehead;
        public boolean nose;
        public boolean chin;
        public boolean leftCheck;
        public boolean rightCheck;

        public MTIKSpostFaceRegionSwtich() {
            // Every region starts enabled, so a new step covers all five regions unless a caller
            // switches some off.
            forehead = true;
            nose = true;
            chin = true;
            leftCheck = true;
            rightCheck = true;
        }
    }

    public static class MTIKReportData {
        public int effectType;
        public int faceID;

        public MTIKReportData() {
            // effectType holds the enum's ordinal rather than the enum itself, so MTIKSpotsNone
            // gives 0, and reordering the enum constants changes what stored numbers mean.
            effectType = MTIKSpotsEffectType.MTIKSpotsNone.ordinal();
            faceID = -1;
        }
    }

    public enum MTIKSpotsEffectType {
        MTIKSpotsNone,
        MTIKSpotsNormal,
        MTIKSpotsAI,
        MTIKSpotsManual,
    }
}
