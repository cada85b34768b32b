/*
 * Stores face-fullness and lift strengths per face in fullFaceMap, keyed by an integer, and builds
 * an MTIKCheekFilter from this model. isEmpty, sameAs and clone all work through the per-face
 * class, using its isEmpty, its equals (called by HashMap.equals) and its clone. The constructor
 * creates the map and sets isVip to true, so every new model starts with no faces and counts as
 * empty.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.cheekFilter.MTIKCheekFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.HashMap;
import java.util.Map;

public class MTIKFaceFullModel extends MTIKFilterDataModel {

    public static class MTIKCheekFilterParamForOne implements Cloneable{
        public int faceID = -1;//该人脸的ID
        public float appleCheekFillerAlpha = 0.0f;//苹果肌强度
        public float foreheadFillerAlpha = 0.0f;//额头
        public float chinFillerAlpha = 0.0f;//下巴
        public float eyeSocketFillerAlpha = 0.0f;//眼窝强度
        public float tearTroughAlpha = 0.0f;
        public float browArchFillAlpha = 0.0f;//眉弓强度
        public float aegyosalFillAlpha = 0.0f;//卧蚕强度
        public float angulusOrisFillAlpha = 0.0f;//嘴角强度
        public float noseFillersAlpha = 0.0f;//鼻基底强度
        public float jowlFillAlpha = 0; // 下颌缘

        public float periorbitalLiftAlpha = 0;///眼周提升强度
        public float malarLiftAlpha = 0;
        public float perioralLiftAlpha = 0;
        public float contourLiftAlpha = 0;
        public float foreheadLiftAlpha = 0;

        /**
         * The three effectFirst fields start at -1 and take no part in equals, isEmpty or
         * toString.
         */
        public int effectFirstForehead = -1 ;//额头提升放最前还是苹果肌最前
        public int effectFirstMalarOrPeriorbital = -1;//前苹果肌最前还是眼周最前
        public int effectFirstPerioral = -1;

        /**
         * The two hasAll flags are copied by clone but ignored by equals and isEmpty.
         */
        public boolean hasAllFull = false;
        public boolean hasAllLift = false;

        @Override
        public String toString() {
            // Omits foreheadLiftAlpha, the effectFirst fields and the hasAll flags.
            return "MTIKCheekFilterParamForOne{" +
                    "faceID=" + faceID +
                    ", appleCheekFillerAlpha=" + appleCheekFillerAlpha +
                    ", foreheadFillerAlpha=" + foreheadFillerAlpha +
                    ", chinFillerAlpha=" + chinFillerAlpha +
                    ", eyeSocketFillerAlpha=" + eyeSocketFillerAlpha +
                    ", tearTroughAlpha=" + tearTroughAlpha +
                    ", browArchFillAlpha=" + browArchFillAlpha +
                    ", aegyosalFillAlpha=" + aegyosalFillAlpha +
                    ", angulusOrisFillAlpha=" + angulusOrisFillAlpha +
                    ", noseFillersAlpha=" + noseFillersAlpha +
                    ", jowlFillAlpha=" + jowlFillAlpha +
                    ", periorbitalLiftAlpha=" + periorbitalLiftAlpha +
                    ", malarLiftAlpha=" + malarLiftAlpha +
                    ", perioralLiftAlpha=" + perioralLiftAlpha +
                    ", contourLiftAlpha=" + contourLiftAlpha +
                    '}';
        }

        @Override
        public MTIKCheekFilterParamForOne clone(){
            MTIKCheekFilterParamForOne clone = null;
            try {
                // Object.clone already copies every primitive field, including foreheadLiftAlpha
                // and the effectFirst fields, so the assignments below restate values the copy
                // already has.
                clone = ((MTIKCheekFilterParamForOne) super.clone());
            } catch (CloneNotSupportedException e) {
                // On failure the stack trace is printed and null is returned, and the outer clone
                // would then store that null as the map value.
                e.printStackTrace();
                return null;
            }
            clone.faceID = faceID;
            clone.appleCheekFillerAlpha = appleCheekFillerAlpha;
            clone.foreheadFillerAlpha = foreheadFillerAlpha;
            clone.chinFillerAlpha = chinFillerAlpha;
            clone.eyeSocketFillerAlpha = eyeSocketFillerAlpha;
            clone.tearTroughAlpha = tearTroughAlpha;
            clone.browArchFillAlpha = browArchFillAlpha;
            clone.aegyosalFillAlpha = aegyosalFillAlpha;
            clone.angulusOrisFillAlpha = angulusOrisFillAlpha;
            clone.noseFillersAlpha = noseFillersAlpha;
            clone.jowlFillAlpha = jowlFillAlpha;

            clone.periorbitalLiftAlpha = periorbitalLiftAlpha;
            clone.malarLiftAlpha = malarLiftAlpha;
            clone.perioralLiftAlpha = perioralLiftAlpha;
            clone.contourLiftAlpha = contourLiftAlpha;
            clone.hasAllFull = hasAllFull;
            clone.hasAllLift = hasAllLift;
            return clone;
        }

        @Override
        public boolean equals(Object o) {
            // Cast without checks: the argument must be a non-null MTIKCheekFilterParamForOne, or
            // a ClassCastException or NullPointerException is thrown.
            MTIKCheekFilterParamForOne rc= (MTIKCheekFilterParamForOne) o;
            // Compares faceID and fourteen alphas with ==; foreheadLiftAlpha, the effectFirst
            // fields and the hasAll flags take no part.
            if (this.faceID == rc.faceID
                    && this.appleCheekFillerAlpha == rc.appleCheekFillerAlpha
                    && this.foreheadFillerAlpha == rc.foreheadFillerAlpha
                    && this.chinFillerAlpha == rc.chinFillerAlpha
                    && this.eyeSocketFillerAlpha == rc.eyeSocketFillerAlpha
                    && this.tearTroughAlpha == rc.tearTroughAlpha
                    && this.browArchFillAlpha == rc.browArchFillAlpha
                    && this.aegyosalFillAlpha == rc.aegyosalFillAlpha
                    && this.angulusOrisFillAlpha == rc.angulusOrisFillAlpha
                    && this.noseFillersAlpha == rc.noseFillersAlpha
                    && this.malarLiftAlpha == rc.malarLiftAlpha
                    && this.perioralLiftAlpha == rc.perioralLiftAlpha
                    && this.contourLiftAlpha == rc.contourLiftAlpha
                    && this.periorbitalLiftAlpha == rc.periorbitalLiftAlpha
                    && this.jowlFillAlpha == rc.jowlFillAlpha){
                return true;
            }
            return false;
        }

        public boolean isEmpty() {
            // True when the same fourteen alphas are all 0. faceID is not checked, so a face with
            // an ID but no strengths counts as empty.
            return this.appleCheekFillerAlpha == 0
                    && this.foreheadFillerAlpha == 0
                    && this.chinFillerAlpha == 0
                    && this.eyeSocketFillerAlpha == 0
                    && this.tearTroughAlpha == 0
                    && this.browArchFillAlpha == 0
                    && this.aegyosalFillAlpha == 0
                    && this.angulusOrisFillAlpha == 0
                    && this.noseFillersAlpha == 0
                    && this.periorbitalLiftAlpha == 0
                    && this.malarLiftAlpha == 0
                    && this.perioralLiftAlpha == 0
                    && this.contourLiftAlpha == 0
                    && this.jowlFillAlpha == 0;
        }
    }

    /**
     * Keyed by an integer; each value must be non-null, because isEmpty and clone call methods on
     * every value.
     */
    public HashMap<Integer, MTIKCheekFilterParamForOne> fullFaceMap;
    public String mPlistPath = "";

    public MTIKFaceFullModel(){
        this.mFilterName = "面部丰盈";
        this.mType = MTIKFilterType.MTIKFilterTypeFaciaFullness;
        fullFaceMap = new HashMap<>();
        isVip = true;
    }

    @Override
    public MTIKFilter modelToFilter() {
        check();
        MTIKCheekFilter cheekFilter = new MTIKCheekFilter();
        cheekFilter.setFilterData(this);
        return cheekFilter;
    }


    @Override
    public void  check() {

    }

    @Override
    public boolean isEmpty() {
        // An empty map returns true. Example: with entry 0 at all alphas 0 and entry 1 at
        // appleCheekFillerAlpha 0.3, entry 1 is not empty, so the loop returns false.
        for (Map.Entry<Integer, MTIKCheekFilterParamForOne> item : fullFaceMap.entrySet()) {
            if (!item.getValue().isEmpty()) return false;
        }
        return true;
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel filterDataModel) {
        // Cast without a type check, so the argument must be an MTIKFaceFullModel.
        MTIKFaceFullModel rc = (MTIKFaceFullModel)filterDataModel;
        if (super.sameAs(filterDataModel)
                && this.fullFaceMap.equals(rc.fullFaceMap)) {
            return true;
        }
        return false;
    }

    @Override
    public MTIKFaceFullModel clone() throws CloneNotSupportedException {
        MTIKFaceFullModel clone = (MTIKFaceFullModel) super.clone();

        // A new map is filled with a clone of each entry, so editing a face on the copy leaves the
        // source's face objects unchanged.
        clone.fullFaceMap = new HashMap<>();
        for (Map.Entry<Integer, MTIKCheekFilterParamForOne> item : fullFaceMap.entrySet()) {
            MTIKCheekFilterParamForOne curr = item.getValue();
            MTIKCheekFilterParamForOne currClone= curr.clone();
            clone.fullFaceMap.put(item.getKey(), currClone);
        }
        return clone;
    }

    @Override
    public String toString() {
        // Prints fullFaceMap through each entry's own toString.
        return "MTIKFaceFullModel{" +
                "fullFaceMap=" + fullFaceMap +
                '}';
    }

}
