/*
 * Holds user-set configuration for a background-virtual filter in public fields and, in apply,
 * pushes it into the MTIKBgVirtualFilter held in mFilter. apply checks the filter type, attaches a
 * manager if the filter has none, and starts the AI engine when a model path and context are
 * given. It then sends the optional AR and old-effect paths, uploads mBgVirtualParams, and
 * supplies a body-segment or mask image depending on mModelType. dispose clears every field so the
 * editor holds no references afterwards.
 */
package com.renvozo.mtimagekit.filters.specialFilters.bgVirtualFilter;

import android.content.Context;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.param.MTIKBgVirtualParams;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

public class MTIKBgVirtualFilterEditor extends MTIKFilterInfoEditor {

    private final String TAG = "MTIKBgVirtualFilterEditor";

    public MTIKBgVirtualParams mBgVirtualParams;

    public Context mContext = null;
    public String mAiModelPath = null;

    public String mArConfigtPath = null;

    public NativeBitmap mMaskImage = null;
    public NativeBitmap mBodySegmentImage = null;

    public String mOldEffectKernelPath = null;
    public String mOldEffectLutPath = null;

    @Override
    public void apply(MTIKManager manager) {

        // A missing filter, or one of another type, logs and returns before any state changes.
        if (this.mFilter == null || this.mFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeBgVirtual) {
            MTIKLog.e(TAG, "param error.");
            return;
        }

        MTIKBgVirtualFilter bgVirtualFilter = (MTIKBgVirtualFilter) this.mFilter;

        // Binds a manager only when the filter has none. After this block, either the filter
        // already had a manager or the argument was non-null, so the fallback below always yields
        // a non-null manager.
        if (bgVirtualFilter.getMTIKManager() == null) {
            if (manager == null) {
                MTIKLog.e(TAG, "param error.");
                return;
            }

            bgVirtualFilter.setManager(manager);

            bgVirtualFilter.setManagerInner(manager.getManagerInner());
        }

        if (manager == null) {
            manager = bgVirtualFilter.getMTIKManager();
        }

        // A missing model path, context or inner manager only logs an error; apply still carries
        // on.
        if (mAiModelPath != null && mContext != null && manager.getManagerInner() != null) {
            manager.getManagerInner().initMTAiEngine(mContext, mAiModelPath);
        } else {
            MTIKLog.e(TAG, "error, needs midas model.");
        }

        if (mArConfigtPath != null) {
            bgVirtualFilter.setARConfigPath(mArConfigtPath);
        }

        if (mOldEffectLutPath != null && mOldEffectKernelPath != null) {
            bgVirtualFilter.setOldEffectPath(mOldEffectKernelPath, mOldEffectLutPath);
        }

        // mBgVirtualParams must be set before apply, because the mModelType checks below
        // dereference it directly.
        bgVirtualFilter.setParams(mBgVirtualParams, MTIKOutTouchType.MTIKOutTouchTypeUp, false);

        // Model type 2 uses the body-segment image and types 3 to 5 use the mask. Both go in with
        // needRecycle false, so these NativeBitmaps stay owned by whoever assigned them.
        if (mBgVirtualParams.mModelType == 2) {
            if (mBodySegmentImage != null) {
                bgVirtualFilter.setNativeBitmap2BodySegmentImage(mBodySegmentImage, false);
            } else {
                MTIKLog.e(TAG, "mBodySegmentImage is null.");
            }
        }

        if ((mBgVirtualParams.mModelType == 3 || mBgVirtualParams.mModelType == 4 || mBgVirtualParams.mModelType == 5)) {
            if (mMaskImage != null) {
                bgVirtualFilter.setNativeBitmap2MaskImage(mMaskImage, false);
            }
        }
    }

    @Override
    public void dispose() {
        // Only references are dropped here; the NativeBitmaps are not recycled.
        super.dispose();

        mContext = null;
        mAiModelPath = null;
        mArConfigtPath = null;
        mMaskImage = null;
        mBodySegmentImage = null;
        mBgVirtualParams = null;
        mOldEffectKernelPath = null;
        mOldEffectLutPath = null;
    }
}
