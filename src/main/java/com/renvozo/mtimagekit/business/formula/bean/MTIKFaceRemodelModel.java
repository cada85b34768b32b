/*
 * Holds face-remodel settings as data for MTIKFaceRemodelFilter. faceMap keeps numeric parameter
 * lists for each face, and faceRteMap keeps step records that point at material paths.
 * modelToFilter hands the whole model to a new filter, and clone deep-copies the per-face
 * parameters. isVip, isEmpty and sameAs get their answers by walking the stored collections rather
 * than reading stored flags.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.faceRemodelFilter.MTIKFaceRemodelFilter;
import com.renvozo.mtimagekit.filters.specialFilters.faceRemodelFilter.MTIKFaceRemodelParam;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MTIKFaceRemodelModel extends MTIKFilterDataModel {
    /**
     * Each value is a list of per-face models grouped under an integer key; isVip, isEmpty and
     * clone iterate every list under every key.
     */
    public Map<Integer, List<MTIKRemodelModelForOne>> faceMap = new HashMap<>();
    /**
     * Ordered step records; sameAs compares them position by position through List.equals, so the
     * same steps in a different order do not match.
     */
    public List<MTIKRemodelModelForStep> faceRteMap = new ArrayList<>();
    /**
     * Object.clone copies this flag and toString prints it, but sameAs does not compare it and
     * isEmpty does not read it.
     */
    public boolean mEnableBackground = false;

    // 人脸模型
    public static class MTIKRemodelModelForOne implements Cloneable {
        public int faceId = 0;

        /**
         * Keys are ordinals of MTIKFaceRemodelParam.Type, and each list holds that feature's float
         * values, which isVip reads by position.
         */
        public Map<Integer, List<Float>> featureParamDict = new HashMap<>();

        /**
         * Gives the copy its own map and its own list for each key, so changing the clone's floats
         * leaves this model untouched; Float elements are immutable, so sharing them is harmless.
         * Returns null only if Object.clone throws, which implementing Cloneable prevents.
         */
        protected MTIKRemodelModelForOne clone() {
            try {
                MTIKRemodelModelForOne cloneModel = (MTIKRemodelModelForOne) super.clone();
                cloneModel.featureParamDict = new HashMap<>();
                for (Map.Entry<Integer, List<Float>> entry : this.featureParamDict.entrySet()) {
                    List<Float> tempList = new ArrayList<>(entry.getValue());
                    cloneModel.featureParamDict.put(entry.getKey(), tempList);
                }
                return cloneModel;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public String toString() {
            return "MTIKRemodelModelForOne{" +
                    "featureParamDict=" + featureParamDict +
                    '}';
        }

        /**
         * True when the first MT_ProportionLift value is non-zero, or when the MT_FaceLift list
         * has at least 16 entries and entry 14 or 15 is non-zero. Example: FaceLift values with
         * index 15 = 0.3 give true, while a FaceLift list of only 15 entries is never checked at
         * those indexes.
         */
        public boolean isVip() {
            List<Float> userDataList = this.featureParamDict.get(MTIKFaceRemodelParam.Type.MT_ProportionLift.ordinal());
            if (userDataList != null && userDataList.size() > 0 && userDataList.get(0) != 0.0) {
                return true;
            }

            List<Float> faceListData = this.featureParamDict.get(MTIKFaceRemodelParam.Type.MT_FaceLift.ordinal());
            if (faceListData != null && faceListData.size() > 15 && (faceListData.get(14) != 0.0 || faceListData.get(15) != 0.0))
                return true;

            return false;
        }

        /**
         * Empty means every float under every key equals zero; a map with no keys, or with only
         * empty lists, also counts as empty.
         */
        public boolean isEmpty() {
            for (Map.Entry<Integer, List<Float>> entry : this.featureParamDict.entrySet()) {
                List<Float> datas = entry.getValue();
                for (Float data : datas) {
                    if (data != 0f) {
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MTIKRemodelModelForOne that = (MTIKRemodelModelForOne) o;
            return faceId == that.faceId &&
                    Objects.equals(featureParamDict, that.featureParamDict);
        }

        @Override
        public int hashCode() {
            return Objects.hash(faceId, featureParamDict);
        }
    }


    // 步骤记录重塑模型
    public static class MTIKRemodelModelForStep implements Cloneable {
        public int faceId = 0;
        public String materialPath = "";
        public boolean isFixed = false;
        public String materialID = "";
        public int openEyesMode = -1;

        public boolean isEmpty() {
            return "".equals(materialPath);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MTIKRemodelModelForStep that = (MTIKRemodelModelForStep) o;
            return faceId == that.faceId &&
                    materialPath.equals(that.materialPath) &&
                    isFixed == that.isFixed&&
                    openEyesMode == that.openEyesMode;
        }


    }


    /**
     * Sets the display name and filter type that the base sameAs compares.
     */
    public MTIKFaceRemodelModel() {
        super();
        mFilterName = "面部重塑";
        mType = MTIKFilterType.MTIKFilterTypeFaceRemould;
    }

    /**
     * Overrides the base isVip field: the result comes only from the stored face data and is true
     * as soon as any face model under any key reports VIP.
     */
    @Override
    public boolean isVip() {
        for (Map.Entry<Integer, List<MTIKRemodelModelForOne>> entry : faceMap.entrySet()) {
            List<MTIKRemodelModelForOne> datas = entry.getValue();
            for (MTIKRemodelModelForOne data : datas) {
                if (data.isVip()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public MTIKFilter modelToFilter() {
        check();
        MTIKFaceRemodelFilter filter = new MTIKFaceRemodelFilter();
        filter.setFilterData(this);
        return filter;
    }

    @Override
    public void check() {
    }

    @Override
    public MTIKFaceRemodelModel clone() throws CloneNotSupportedException {
        // super.clone copies the base fields and this class's fields by reference. faceMap is then
        // rebuilt with cloned face models, while faceRteMap gets a new list holding the same step
        // objects.
        MTIKFaceRemodelModel cloneModel = (MTIKFaceRemodelModel) super.clone();
        cloneModel.faceMap = new HashMap<>();
        for (Map.Entry<Integer, List<MTIKRemodelModelForOne>> entry : this.faceMap.entrySet()) {
            List<MTIKRemodelModelForOne> datas = entry.getValue();
            List<MTIKRemodelModelForOne> tempList = new ArrayList<>();
            for (MTIKRemodelModelForOne data : datas) {
                tempList.add(data.clone());
            }
            cloneModel.faceMap.put(entry.getKey(), tempList);
        }
        cloneModel.faceRteMap = new ArrayList<>(this.faceRteMap);
        return cloneModel;
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel data) {
        // Casts without a type check, so the argument must be a MTIKFaceRemodelModel. Face lists
        // match through MTIKRemodelModelForOne.equals, which compares faceId and every float list.
        boolean isSame = super.sameAs(data);
        MTIKFaceRemodelModel other = (MTIKFaceRemodelModel) data;
        return isSame && this.faceMap.equals(other.faceMap) && this.faceRteMap.equals(other.faceRteMap) ;
    }

    @Override
    public String toString() {
        return "MTIKFaceRemodelModel{" +
                "faceMap=" + faceMap +
                "faceRteMap= "+ faceRteMap +
                "mEnableBackground= " + mEnableBackground +
                '}';
    }

    @Override
    public boolean isEmpty() {
        // Stays true only if no face model has a non-zero value and no step has a material path.
        // Example: one face with all zeros plus one step with a path set gives false. The break
        // leaves only the inner list, so the outer loop keeps scanning.
        boolean isEmpty = true;
        for (Map.Entry<Integer, List<MTIKRemodelModelForOne>> entry : this.faceMap.entrySet()) {
            List<MTIKRemodelModelForOne> datas = entry.getValue();
            for (MTIKRemodelModelForOne element : datas) {
                if (!element.isEmpty()) {
                    isEmpty = false;
                    break;
                }
            }
        }
        for (MTIKRemodelModelForStep element : this.faceRteMap) {
            if (!element.isEmpty()) {
                isEmpty = false;
            }
        }
        return isEmpty;
    }
}
