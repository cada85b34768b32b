/*
 * Declares a spot-removal filter with face-index, undo/redo, cache-directory and manual-mode entry
 * points; here each method returns a fixed value (null, false or 0) or does nothing, and no
 * listener passed in is called.
 */
package com.renvozo.mtimagekit.filters.specialFilters.removeSpots;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;

public class MTIKRemoveSpotsFilter extends MTIKFilter {
    public MTIKRemoveSpotsFilter() {
        super();
    }

    /**
     * Wraps an existing native filter handle instead of creating a new instance.
     */
    public MTIKRemoveSpotsFilter(long nativeHandle) {
        super(nativeHandle);
    }


    @Override
    public MTIKFilterDataModel filterToModel() {
        return null;
    }

    public void setAutoRemoveSpots(final boolean autoBeauty, int faceIndex, OnCompleteListener completion) {
    }

    public boolean getAutoRemoveSpots(int faceIdx) {
        return false;
    }

    public void setCurFaceID(int faceID) {

    }

    public boolean hasManual() {
        return false;
    }

    public boolean canUndo() {
        return false;
    }

    public boolean canRedo() {
        return false;
    }

    public void redo(OnCompleteListener completion) {

    }

    public void undo(OnCompleteListener completion) {

    }

    public int getStepConsumingTime() {
        return 0;
    }

    public void setCacheDir(String cacheDir) {

    }

    public void setMode(boolean useManual) {

    }
}
