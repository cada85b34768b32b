/*
 * Declares a head-scale filter on the MTIKFilter base, with two nested holders: one for whether
 * auto and manual scaling were used, one for a manual scale region. The methods as shown keep no
 * state: the apply, setter, undo and redo calls do nothing, and each query returns null, false or
 * zero.
 */
package com.renvozo.mtimagekit.filters.specialFilters.headScaleFilter;

import android.graphics.PointF;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;

public class MTIKHeadScaleFilter extends MTIKFilter {

    public static class MTIKHeadScaleStatistics implements Cloneable {
        public boolean hasAuto;
        public boolean hasManual;
    }

    /**
     * Fields are public and read and written directly; cloning goes through the Cloneable marker.
     */
    public static class MTIKHeadScaleManualParam implements Cloneable {
        public PointF center;
        public float innerRadius;
        public float outerRadius;
        public float alpha;
        public int ID;
    }

    public MTIKHeadScaleFilter() {
    }

    /**
     * Wraps an existing native handle instead of creating one; the no-argument constructor sets
     * none.
     */
    public MTIKHeadScaleFilter(long nativeHandle) {
        super(nativeHandle);
    }

    public void applyAutoHeadScale(float radiusFactor, int[] faceIDArray) {
    }

    @Override
    public MTIKFilterDataModel filterToModel() {
        return null;
    }

    public void applyAutoHeadScale(int faceID, float radiusFactor) {
    }

    public void applyManualHeadScale(MTIKHeadScaleManualParam param) {
    }

    public void setCachePath(String cachePath) {
    }

    public void setBackgroundRepair(boolean backgroundRepair) {
    }

    public void undo() {
    }

    public void redo() {
    }

    public boolean canUndo() {
        return false;
    }

    public boolean canRedo() {
        return false;
    }

    public float getAutoParamAtFaceID(int faceID) {
        return 0f;
    }

    public MTIKHeadScaleStatistics getStatistic() {
        return null;
    }

    public MTIKHeadScaleManualParam getManualParam() {
        return null;
    }
}
