/*
 * Holds a list of skin-soften steps, each with a type, a mode and face and body strengths, for
 * MTIKSkinSoftenFilter. modelToFilter runs check and passes the model to a new filter. steps is
 * null until a caller assigns it.
 */
package com.renvozo.mtimagekit.business.formula.bean;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.skinSoftenFilter.MTIKSkinSoftenFilter;
import com.renvozo.mtimagekit.param.MTIKFilterType;

import java.util.ArrayList;

public class MTIKSkinSoftenModel extends MTIKFilterDataModel {

    public ArrayList<MTIKSkinSoftenParam> steps;

    public MTIKSkinSoftenModel() {
        mFilterName = "磨皮";
        mType = MTIKFilterType.MTIKFilterTypeSkinSoften;
    }

    @Override
    public MTIKFilter modelToFilter() {
        check();
        MTIKSkinSoftenFilter filter = new MTIKSkinSoftenFilter();
        filter.setFilterData(this);
        return filter;
    }

    @Override
    public String toString() {
        return "MTIKSkinSoftenModel{" +
                "steps=" + steps +
                '}';
    }

    @Override
    public boolean sameAs(MTIKFilterDataModel otherFilter) {
        // Always reports a difference, so any caller comparing two of these models treats them as
        // changed.
        return false;
    }

    @Override
    public MTIKSkinSoftenModel clone() throws CloneNotSupportedException {
        // Returns the base clone with its own copy of the steps list.
        MTIKSkinSoftenModel model = (MTIKSkinSoftenModel) super.clone();
        if (steps != null) {
            // Only the list is new; the MTIKSkinSoftenParam elements are shared with the original,
            // and a null list stays null in the clone.
            model.steps = new ArrayList<>(steps);
        }
        return model;
    }

    public static class MTIKSkinSoftenParam {
        public MTIKSkinSoftenFilter.MTIKSkinSoftenType type;
        public MTIKSkinSoftenFilter.MTIKSkinSoftenMode mode;
        public float faceAlpha;
        public float bodyAlpha;
    }

    @Override
    public boolean isEmpty() {
        // Emptiness and checking are left to the base class; steps is not consulted.
        return super.isEmpty();
    }

    @Override
    public void check() {
        super.check();
    }
}
