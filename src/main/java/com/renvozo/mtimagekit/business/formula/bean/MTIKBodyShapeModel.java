/*
 * Describes a body-shape filter as an ordered list of typed steps and builds an
 * MTIKBodyShapeFilter from itself. Each step class sets its type field in its constructor, so code
 * reading steps can branch on type and cast to the matching class. modelToFilter runs check, which
 * is empty here, and then hands this same model to a new filter. sameAs requires the parent's
 * comparison to pass, then compares steps, rightID and isUseFBA.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.bodyShapeFilter.MTIKBodyShapeFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class MTIKBodyShapeModel extends MTIKFilterDataModel {

    public MTIKBodyShapeModel(){
        this.mFilterName = "身材";
        this.mType = MTIKFilterType.MTIKFilterTypeBodyShape;
    }


    public enum MTIKBodyShapeModelType {
        UnKnow,
        Auto,
        Line,
        Heighten,
        HeadScale,
        Num;
        /**
         * Maps an ordinal back to its constant, e.g. 2 gives Line; any value outside 0 to 5 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static MTIKBodyShapeModelType fromInt(int x) {
            return values()[x];
        }
    }

    /**
     * The type starts as UnKnow and every subclass below replaces it in its constructor. No step
     * class here overrides equals, so list comparison in sameAs matches steps by identity.
     */
    public static class MTIKBodyShapeBaseData implements Cloneable {
        public MTIKBodyShapeModelType type = MTIKBodyShapeModelType.UnKnow;
    }

    public static class MTIKBodyShapeAutoData extends MTIKBodyShapeBaseData {
        public boolean bgProtect = false;
        /// data[id(int)][fuc(int)]  = value;
        public HashMap<Integer, HashMap<Integer, Float>> params;
        /**
         * The left and right maps are null until assigned, as params is, and have the same
         * nesting.
         */
        public HashMap<Integer, HashMap<Integer, Float>> paramsLeft;
        public HashMap<Integer, HashMap<Integer, Float>> paramsRight;

        public MTIKBodyShapeAutoData() {
            this.type = MTIKBodyShapeModelType.Auto;
        }

    }

    public static class MTIKBodyShapeLineData extends MTIKBodyShapeBaseData {
        /// multiParams[id(int)][fuc(int)][stepId(int)] = value;
        public HashMap<Integer, HashMap<Integer, HashMap<Integer, Float>>> multiParams;

        public MTIKBodyShapeLineData() {
            this.type = MTIKBodyShapeModelType.Line;
        }
    }

    public static class MTIKBodyShapeHeightenData extends MTIKBodyShapeBaseData {

        public float alpha;
        public float top;
        public float bottom;

        public MTIKBodyShapeHeightenData() {
            this.type = MTIKBodyShapeModelType.Heighten;
        }
    }

    public static class MTIKBodyShapeHeadScaleData extends MTIKBodyShapeBaseData {
        public boolean bgProtect = false;
        public float alpha = 0;

        public MTIKBodyShapeHeadScaleData() {
            this.type = MTIKBodyShapeModelType.HeadScale;
        }
    }

    /**
     * Steps are kept in insertion order, and toString prints only this list.
     */
    public ArrayList<MTIKBodyShapeBaseData> steps = new ArrayList<>();
    public String rightID = "";
    public boolean isUseFBA = false;

    @Override
    public void  check() {

    }

    @Override
    public boolean isEmpty() {
        // Never reports empty, whatever steps holds, even an empty list.
        return false;
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel filterDataModel) {
        if (!(filterDataModel instanceof MTIKBodyShapeModel) || !super.sameAs(filterDataModel)) {
            return false;
        }
        MTIKBodyShapeModel other = (MTIKBodyShapeModel) filterDataModel;
        // Objects.equals treats two nulls as equal; otherwise ArrayList.equals needs the same size
        // and the same step object at each index.
        return Objects.equals(this.steps, other.steps) && Objects.equals(this.rightID, other.rightID) &&
                this.isUseFBA == other.isUseFBA;
    }

    @Override
    public MTIKBodyShapeModel clone() throws CloneNotSupportedException {
        // Only the parent's clone is used; no field of this class, steps included, is copied here.
        return (MTIKBodyShapeModel) super.clone();
    }

    @Override
    public String toString() {
        return "MTIKBodyShapeModel{" +
                "steps=" + steps +
                '}';
    }

    @Override
    public MTIKFilter modelToFilter() {
        check();
        MTIKBodyShapeFilter bodyShapeFilter = new MTIKBodyShapeFilter();
        bodyShapeFilter.setFilterData(this);
        return bodyShapeFilter;
    }
}
