/*
 * Holds the saved state of the lip-refinement filter as an ordered list of steps, where each step
 * subclass carries its own data. modelToFilter builds a new filter and gives it this model through
 * setFilterData, while clone and sameAs copy and compare the step list.
 */
package com.renvozo.mtimagekit.filters.specialFilters.mouthDetailFilter;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.makeupFilter.MTIKMakeupFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class MTIKMouthDetailModel extends MTIKFilterDataModel {
    /**
     * Defaults are ordinal 0 of each enum: steptype is Fix and effecType is MTIKMouthUnknow.
     */
    public static class MTIKMouthDetaiBaseData implements Cloneable {
        public int steptype = MTIKMouthDetailStepType.Fix.ordinal();
        public int effecType = MTIKMouthDetailFilter.MTIKMouthType.MTIKMouthUnknow.ordinal();
    }

    /**
     * A fix step can hold nested sub-steps of any step kind.
     */
    public static class MTIKMouthDeatilFixData extends MTIKMouthDetaiBaseData {
        public ArrayList<MTIKMouthDetaiBaseData> subSteps = new ArrayList<>();
    }

    public static class MTIKMouthDeatilReshapeData extends MTIKMouthDetaiBaseData {
        public HashMap<Integer, HashMap<Integer, Float>> params;
        public ArrayList<MTIKMouthDeatilFixReshapeData> fixParams;
    }

    public static class MTIKMouthDeatilFixReshapeData extends MTIKMouthDetaiBaseData {
        public HashMap<Integer,Float> params;
        public int faceID;
    }

    public static class MTIKMouthDeatilCosmeticData extends MTIKMouthDetaiBaseData {
        public int tab = 0;
        public HashMap<Integer, HashMap<MTIKMakeupFilter.MTIKMakeupType, MTIKMakeupFilter.MTIKMakeupParam>> makeupParams;
    }

    public enum MTIKMouthDetailStepType {
        Fix,
        Reshape,
        Cosmetic,
        Num;
        /**
         * Looks up by index into values(), so 0 to 3 map to Fix through Num, and any other value
         * throws ArrayIndexOutOfBoundsException.
         */
        static public MTIKMouthDetailStepType fromInt(int i) {
            return values()[i];
        }
    }

    public MTIKMouthDetailModel() {
        this.mFilterName = "唇部精修";
        this.mType = MTIKFilterType.MTIKFilterTypeMakeup;
    }

    /**
     * Can hold any subclass of the base step type, in the order the steps were made.
     */
    public ArrayList<MTIKMouthDetaiBaseData> steps = new ArrayList<>();

    @Override
    public MTIKFilter modelToFilter() {
        // check does nothing here, so a new filter is always built.
        check();

        MTIKMouthDetailFilter mouthFilter = new MTIKMouthDetailFilter();
        mouthFilter.setFilterData(this);
        return mouthFilter;
    }

    @Override
    public void check() {
    }

    @Override
    public MTIKMouthDetailModel clone() throws CloneNotSupportedException {
        // super.clone is called, and steps is given its own list holding the same elements.
        MTIKMouthDetailModel model = (MTIKMouthDetailModel) super.clone();
        // Because the elements are shared, changing a step object through the clone also changes
        // it in the original.
        model.steps = steps == null ? null : new ArrayList<>(steps);
        return model;
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel model) {
        // A model of another class throws ClassCastException here, before super.sameAs is reached.
        MTIKMouthDetailModel m = (MTIKMouthDetailModel) model;
        // super.sameAs and the steps lists together decide the result.
        if (!super.sameAs(model)) {
            return false;
        }
        // The step classes shown do not override equals, so two lists match only if each position
        // holds the same step object.
        return Objects.equals(steps, m.steps);
    }

    @Override
    public boolean isEmpty() {
        // Empty means there are no steps, whatever the inherited fields hold.
        return steps.isEmpty();
    }

    @Override
    public String toString() {
        // No fields are printed.
        return "MTIKMouthDetailModel{" +
                "}";
    }
}
