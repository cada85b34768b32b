/*
 * Declares an API for expand-and-select fill, with expand ratio types, select types, image loading
 * and undo/redo, on top of MTIKFilter. In the code shown, no method keeps state or calls native
 * code: the setters and actions have empty bodies and never invoke their completion callbacks, and
 * the queries return fixed values. A caller that waits for a completion before its next step gets
 * no callback from this class.
 */
package com.renvozo.mtimagekit.filters.specialFilters.aiFill;

import android.graphics.RectF;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKAiFillExpandRatioType;
import com.renvozo.mtimagekit.param.MTIKAiFillSelectType;

import java.util.ArrayList;

public class MTIKAiFillFilter extends MTIKFilter {
    /**
     * Unlike the one-tap filter, this does not create a native instance, so no handle is set here.
     */
    public MTIKAiFillFilter() {
    }

    public MTIKAiFillFilter(long mNativeInstance) {
        super(mNativeInstance);
    }

    /**
     * Always false, whatever has been called on this filter.
     */
    @Override
    public boolean hasDoEffect() {
        return false;
    }

    public void setExpandRatioType(MTIKAiFillExpandRatioType type, final MTIKComplete.completeWithError completion) {
    }

    public MTIKAiFillExpandRatioType getCurExpandRatioType() {
        // Returns the image ratio type no matter what setExpandRatioType was given.
        return MTIKAiFillExpandRatioType.MTIKAiFillExpandRatioTypeImage;
    }

    public void setMaxExpandRatio(float maxRatio) {
    }

    public void startExpand(final MTIKComplete.completeWithError completion) {
    }

    public void stopExpand(boolean apply, final MTIKComplete.completeWithError completion) {
    }

    public void undo(final MTIKComplete.completeWithError completion) {
    }

    public void redo(final MTIKComplete.completeWithError completion) {
    }

    /**
     * Both canUndo and canRedo return false, so a caller that gates undo or redo on them never
     * reaches those methods.
     */
    public boolean canUndo() {
        return false;
    }

    public boolean canRedo() {
        return false;
    }

    public void setExpandMaxUndoCount(int count) {
    }

    public void recoverExpandRatio(final MTIKComplete.completeWithError completion) {
    }

    public void loadExpandFillImage(String path, final MTIKComplete.completeWithError completion) {
    }

    public String getImagePathForExpand() {
        // Returns null, as do getEnableExpandRatioTypes, getCurExpandRatio, getSelectFrame and
        // getAiFillImagePath, so callers must check before using the result.
        return null;
    }

    public void getImageForExpand(final MTIKComplete.completeWithNativeBitmap completion) {
    }

    public ArrayList<MTIKAiFillExpandRatioType> getEnableExpandRatioTypes() {
        return null;
    }

    public ArrayList<Float> getCurExpandRatio() {
        return null;
    }

    public void startSelect(MTIKAiFillSelectType type, final MTIKComplete.completeWithError completion) {
    }

    public void setScaleForSelect(float scale) {
    }

    public RectF getSelectFrame() {
        return null;
    }

    public void stopSelect(boolean apply, final MTIKComplete.completeWithError completion) {
    }

    public void invertSelect(final MTIKComplete.completeWithError completion) {
    }

    public String getCurUndoRedoUUID() {
        // Returns an empty string, not null like the other string getters.
        return "";
    }

    public void hideSelectFrame(boolean hide) {
    }

    public void forbiddenSelectMove(boolean forbidden) {
    }

    public void getSelectImage(final MTIKComplete.completeWithArrayList completion) {
    }

    public void setCachePath(String cachePath) {
    }

    public String getAiFillImagePath() {
        return null;
    }

    public void setMaxUndoCount(int maxCount) {
    }

    public void loadAiFillImage(String aiFillImagePath, final MTIKComplete.completeWithError completion) {
    }
}
