/*
 * Holds the settings wanted for a container filter and writes them onto it. apply changes the
 * material first, because that decides the inner filter; it then sets the locate status, runs the
 * nested editor on the inner filter, and finally sets the mask and status. layerPuzzleApply turns
 * a sticker editor's image into container material, applies and then disposes the nested editor,
 * and always sets the cut ratio. A null field is skipped, except the mask path, which is sent as
 * empty, and the cut ratio, which is always passed.
 */
package com.renvozo.mtimagekit.filters.specialFilters.containerFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKStickerInfoEditor;
import com.renvozo.mtimagekit.param.MTIKContainerStatus;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKMaterialInfo;
import com.renvozo.mtimagekit.param.MTIKMaterialType;

import java.util.ArrayList;

public class MTIKContainerFilterInfoEditor extends MTIKFilterInfoEditor {
    private String TAG = "MTIKContainerFilterInfoEditor";

    public boolean mAutoAdaptInSize = false;
    public MTIKContainerStatus mStatus = null;
    public String mMaskPath = null;
    public MTIKMaterialInfo mMaterialInfo = null;
    public MTIKFilterLocateStatus mLocateStatus = null;
    public MTIKFilterInfoEditor mFilterEditor = null;
    public ArrayList<Float> mCutRatio = null;

    public MTIKContainerFilterInfoEditor(MTIKFilter mFilter) {
        super();

        this.mFilter = mFilter;
    }

    @Override
    public void apply(MTIKManager manager) {
        // The type check comes before the cast, so a wrong filter only logs and returns.
        if (mFilter == null ||
                mFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeContainer) {
            MTIKLog.e(TAG, "param error.");
            return;
        }
        MTIKContainerFilter containerFilter = (MTIKContainerFilter) this.mFilter;

        MTIKFilter innerFilter = containerFilter.getFirstFilter();

        if (mMaterialInfo != null) {
            // Replacing the material returns the new first filter, which the nested editor should
            // target. No render happens here.
            innerFilter = containerFilter.setMaterialInfo(mMaterialInfo, false);
        }

        // Without an inner filter, locate status, the nested editor, mask and status are all
        // skipped.
        if (innerFilter == null) {
            MTIKLog.e(TAG, "inner filter null");
            return;
        }

        if (mLocateStatus != null) {
            mFilter.setLocateStatus(mLocateStatus);
        }

        if (mFilterEditor != null) {
            // The nested editor is pointed at the current inner filter each time, since a material
            // change can replace it.
            mFilterEditor.mFilter = innerFilter;
            mFilterEditor.apply(manager);
        }

        if (mMaskPath != null) {
            if (containerFilter.getMaskPath() != mMaskPath) {
                containerFilter.setMaskPath(mMaskPath);
            }
        } else {
            // A null mask path is sent as an empty string rather than skipped, unlike the other
            // null fields.
            containerFilter.setMaskPath("");
        }

        if (mStatus != null) {
            containerFilter.setContainerStatus(mStatus);
        }
    }

    public void layerPuzzleApply(MTIKManager manager) {
        if (mFilter == null ||
                mFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeContainer) {
            MTIKLog.e(TAG, "param error.");
            return;
        }
        MTIKContainerFilter containerFilter = (MTIKContainerFilter) this.mFilter;

        // getInnerFilter is used instead of getFirstFilter, so the container's cached wrapper
        // stays in step.
        MTIKFilter innerFilter = containerFilter.getInnerFilter();

        // Stops when the container itself has no native handle.
        if (mFilter.nativeHandle() == 0) {
            MTIKLog.e(TAG, "inner filter null");
            return;
        }

        if (mLocateStatus != null) {
            mFilter.setLocateStatus(mLocateStatus);
        }

        if (mFilterEditor != null) {

            boolean applyInner = true;
            // For a sticker editor, a non-empty fullImagePath comes first, then fixInfo. With
            // neither, the default material is set and the nested editor is not applied. Material
            // is set without keeping animation or cut and without rendering.
            if (mFilterEditor instanceof MTIKStickerInfoEditor) {
                MTIKStickerInfoEditor stickerInfoEditor = (MTIKStickerInfoEditor) mFilterEditor;
                MTIKMaterialInfo materialInfo = new MTIKMaterialInfo();
                materialInfo.mType = MTIKMaterialType.Image;

                if (!stickerInfoEditor.data.fullImagePath.isEmpty()) {
                    materialInfo.mPath = stickerInfoEditor.data.fullImagePath;
                    containerFilter.setMaterialInfo(materialInfo, false, false, false);
                } else if (stickerInfoEditor.data.fixInfo != null) {
                    materialInfo.mFixInfo = stickerInfoEditor.data.fixInfo;
                    containerFilter.setMaterialInfo(materialInfo, false, false, false);
                } else {
                    containerFilter.setAsDefaultMaterial(false);
                    applyInner = false;
                }

                // The sticker's image fields are cleared after they are copied into the material,
                // so the nested apply below runs without them.
                stickerInfoEditor.data.fullImage = null;
                stickerInfoEditor.data.fixInfo = null;
                stickerInfoEditor.data.fullImagePath = "";
            }

            // Applies only when a material was set and the inner filter has a live handle.
            if (applyInner && innerFilter != null && innerFilter.nativeHandle() != 0) {
                mFilterEditor.mFilter = innerFilter;
                mFilterEditor.apply(manager);
            }

            // The nested editor is used once. After this a second layerPuzzleApply skips the whole
            // block.
            mFilterEditor.dispose();
            mFilterEditor = null;
        }

        // Runs on every call, even when mCutRatio is null.
        containerFilter.setCutRatio(mCutRatio);
    }


    @Override
    public void dispose() {
        // Only the base cleanup runs; this editor's own fields keep their values.
        super.dispose();
    }
}
