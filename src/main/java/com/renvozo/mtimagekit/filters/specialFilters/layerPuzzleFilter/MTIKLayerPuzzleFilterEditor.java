/*
 * Pushes a stored layer-puzzle layout onto an MTIKLayerPuzzleFilter and then onto its child
 * filters. apply first rejects a missing or wrong-type filter and the Num mode. It then takes one
 * of two setup paths. A non-template mode with a config path loads that config and the foreground.
 * Template mode instead rebuilds the layer's filters from the child editors. Template mode next
 * gets its frame, seamless and background/foreground settings. Last, apply walks mFilterInfoList
 * again, applying and disposing each child editor. Container editors are matched by position to
 * the filters returned by getAllFilters.
 */
package com.renvozo.mtimagekit.filters.specialFilters.layerPuzzleFilter;

import android.util.Log;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.containerFilter.MTIKContainerFilter;
import com.renvozo.mtimagekit.filters.specialFilters.containerFilter.MTIKContainerFilterInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.puzzleFilter.MTIKPuzzleRelativeLocateInfo;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKPuzzleBgInfo;
import com.renvozo.mtimagekit.param.MTIKPuzzleBgType;
import com.renvozo.mtimagekit.param.MTIKPuzzleFrameType;
import com.renvozo.mtimagekit.param.MTIKPuzzleIntelligentMode;
import com.renvozo.mtimagekit.param.MTIKPuzzleMode;

import java.util.ArrayList;

public class MTIKLayerPuzzleFilterEditor extends MTIKFilterInfoEditor {

    private static final String TAG = "MTIKLayerPuzzleFilterEditor";

    public MTIKFilterLocateStatus mLocateStatus = null;

    public float mFrameScale = 1f;
    public float mFrameSizeOutside = 0f;
    public float mFrameSizeInside = 0f;
    public float mFrameSizeRadius = 0f;

    public MTIKPuzzleBgInfo mBgInfo = null;
    public MTIKPuzzleBgInfo mFgInfo = null;

    /**
     * In Template mode apply hands this to setConfigPath and then clears it, so only non-template
     * modes reach the config-loading branch.
     */
    public String mConfigPath = null;
    /**
     * Num acts as "unset": apply refuses to run until a real mode is assigned.
     */
    public MTIKPuzzleMode mMode = MTIKPuzzleMode.Num;
    public MTIKPuzzleIntelligentMode mIntelligentMode = MTIKPuzzleIntelligentMode.Frame;
    /**
     * Child editors in layout order. Container editors are paired positionally with the layer's
     * filters, so their order matters.
     */
    public ArrayList<MTIKFilterInfoEditor> mFilterInfoList = null;

    public boolean mSeamless = false;
    public float mSeamlessBorder = 0f;

    public float mSpliceSubtitleHeight = 0f;
    public ArrayList<MTIKPuzzleRelativeLocateInfo> mRelativeLocateInfoList = null;
    public boolean mSpliceShowFull = false;

    public MTIKLayerPuzzleFilterEditor() {
        super();
    }

    public MTIKLayerPuzzleFilterEditor(MTIKFilter filter) {
        this.mFilter = filter;
    }

    @Override
    public void apply(MTIKManager mtikManager) {
        // Base editor state is applied before any puzzle-specific checks, even when the checks
        // below return early.
        super.apply(mtikManager);
        if (    null == mFilter
                || mFilter.getFilterType() != MTIKFilterType.MTIKFilterTypeLayerPuzzle) {
            MTIKLog.e(TAG, "param error.");
            return;
        }
        if (MTIKPuzzleMode.Num == mMode) {
            MTIKLog.e(TAG, "puzzle mode error");
            return;
        }
        MTIKLayerPuzzleFilter layerFilter = (MTIKLayerPuzzleFilter) mFilter;

        layerFilter.setLocateStatus(mLocateStatus);
        // Clearing mConfigPath here makes the next if/else-if fall through to the rebuild branch
        // for Template mode.
        if (mMode == MTIKPuzzleMode.Template) {
            layerFilter.setConfigPath(mConfigPath);
            mConfigPath = null;
        }

        if (mConfigPath != null) {
            // Errors reported through this callback are ignored.
            layerFilter.setPuzzleConfig(mMode, mConfigPath, mIntelligentMode, false, mBgInfo, false, error -> {
            });

            layerFilter.setPuzzleFgInfo(mMode, mFgInfo, false, null, null);

            layerFilter.setLocateStatus(mLocateStatus);

        } else if (mMode == MTIKPuzzleMode.Template) {
            layerFilter.setFrameScale(mFrameScale);
            layerFilter.setFrameSize(mFrameSizeInside, MTIKPuzzleFrameType.MTIKPuzzleFrameTypeInside, false, MTIKOutTouchType.MTIKOutTouchTypeUp);
            layerFilter.setFrameSize(mFrameSizeOutside, MTIKPuzzleFrameType.MTIKPuzzleFrameTypeOutside, false, MTIKOutTouchType.MTIKOutTouchTypeUp);

            // Foreground and background are reset to None while the filters are rebuilt. The real
            // mBgInfo and mFgInfo are applied in the Template block further down.
            MTIKPuzzleBgInfo defaultFgInfo = new MTIKPuzzleBgInfo();
            defaultFgInfo.mBgType = MTIKPuzzleBgType.MTIKPuzzleBgTypeNone;
            layerFilter.setPuzzleFgInfo(MTIKPuzzleMode.Template, defaultFgInfo, false, MTIKOutTouchType.MTIKOutTouchTypeUp, () -> {
            });

            MTIKPuzzleBgInfo defaultBgInfo = new MTIKPuzzleBgInfo();
            defaultBgInfo.mBgType = MTIKPuzzleBgType.MTIKPuzzleBgTypeNone;
            layerFilter.setPuzzleBgInfo(MTIKPuzzleMode.Template, defaultBgInfo, false, MTIKOutTouchType.MTIKOutTouchTypeUp, () -> {
            });

            // Example: editors [container A with inner X, plain editor with filter Y, container C
            // with no inner] produce filterList [A, X, Y, C] and locateStatusList [A's status, C's
            // status]. There is one status per container editor.
            ArrayList<MTIKFilterLocateStatus> locateStatusList = new ArrayList<>();
            ArrayList<MTIKFilter> filterList = new ArrayList<>();
            for (MTIKFilterInfoEditor editor : mFilterInfoList) {
                if (editor == null) {
                    continue;
                }
                if (editor instanceof MTIKContainerFilterInfoEditor) {
                    MTIKContainerFilterInfoEditor containerEditor = (MTIKContainerFilterInfoEditor) editor;
                    // 吧图层绑定的同步旋转状态赋给子滤镜
                    if (mLocateStatus != null) {
                        // Assumes every container editor carries its own mLocateStatus whenever
                        // this editor has one. Only the rotation is copied from the layer.
                        containerEditor.mLocateStatus.mRotate = mLocateStatus.mRotate;
                    }
                    locateStatusList.add(containerEditor.mLocateStatus);
                    // The status is moved into locateStatusList for recoverWithoutConfig rather
                    // than left on the child editor.
                    containerEditor.mLocateStatus = null;

                    // 1 创建一个 容器滤镜对象
                    if (null == editor.mFilter) {
                        // A container editor without a filter gets a fresh MTIKContainerFilter,
                        // which is then bound to the manager.
                        editor.mFilter = new MTIKContainerFilter();
                    }
                    MTIKContainerFilter containerFilter = (MTIKContainerFilter) editor.mFilter;
                    containerFilter.setManager(mtikManager);
                    containerFilter.setIsWeakHold(true);
                    filterList.add(containerFilter);

                    if (null != containerEditor.mFilterEditor && null != containerEditor.mFilterEditor.mFilter) {
                        //2 绑定子滤镜对象
                        MTIKFilter filter = containerEditor.mFilterEditor.mFilter;
                        containerFilter.setInnerFilter(filter);
                        filter.setManager(mtikManager);
                        filter.setIsWeakHold(true);
                        filterList.add(filter);
                    } else {
                        Log.w(TAG, "container Editor innerFilter is null");
                        // The inner filter is set explicitly to null so a container without one is
                        // left with no inner filter.
                        containerFilter.setInnerFilter(null);
                    }

                } else {
                    if (editor.mFilter != null) {
                        filterList.add(editor.mFilter);
                    }
                }
            }
            layerFilter.setFiltersReuse(filterList);
            // The collected filters are registered for reuse before the layout is rebuilt from
            // them and the per-container locate statuses.
            layerFilter.recoverWithoutConfig(mMode, locateStatusList);
        }

        // Runs after either setup path. Frame scale and sizes are set again here, together with
        // radius, seamless settings and the real background and foreground.
        if (mMode == MTIKPuzzleMode.Template) {
            layerFilter.setFrameScale(mFrameScale);
            layerFilter.setFrameSize(mFrameSizeInside, MTIKPuzzleFrameType.MTIKPuzzleFrameTypeInside, false, MTIKOutTouchType.MTIKOutTouchTypeUp);
            layerFilter.setFrameSize(mFrameSizeOutside, MTIKPuzzleFrameType.MTIKPuzzleFrameTypeOutside, false, MTIKOutTouchType.MTIKOutTouchTypeUp);
            layerFilter.setFrameRadius(mFrameSizeRadius, false, MTIKOutTouchType.MTIKOutTouchTypeUp);
            layerFilter.setTemplateSeamlessMode(mSeamless, false);
            layerFilter.setTemplateSeamlessBorder(mSeamlessBorder, false, MTIKOutTouchType.MTIKOutTouchTypeUp);

            layerFilter.setPuzzleBgInfo(MTIKPuzzleMode.Template, mBgInfo, false, MTIKOutTouchType.MTIKOutTouchTypeUp, () -> {
            });
            layerFilter.setPuzzleFgInfo(MTIKPuzzleMode.Template, mFgInfo, false, MTIKOutTouchType.MTIKOutTouchTypeUp, () -> {
            });
        }

        // With no child editors only the layer-level settings are applied.
        if (mFilterInfoList == null) {
            return;
        }
        int count = 0;
        // count advances only for container editors. Example: editors [container, plain,
        // container] take filters at indices 0 and 1. If getAllFilters returns a single filter,
        // the second container logs a size mismatch and is skipped.
        ArrayList<MTIKFilter> filterList = layerFilter.getAllFilters();
        int filterListCount = filterList.size();
        for (MTIKFilterInfoEditor editor : mFilterInfoList) {
            if (editor == null) {
                MTIKLog.e(TAG, "editor is null.");
                continue;
            }

            if (editor instanceof MTIKContainerFilterInfoEditor) {
                if (count >= filterListCount) {
                    MTIKLog.e(TAG, "apply failed, size not match, editor=", filterListCount);
                    continue;
                }
                editor.mFilter = filterList.get(count);
                MTIKContainerFilterInfoEditor containerEditor = (MTIKContainerFilterInfoEditor) editor;
                // Container editors use layerPuzzleApply instead of apply, followed by applyBase
                // and then dispose.
                containerEditor.layerPuzzleApply(layerFilter.getMTIKManager());
                containerEditor.applyBase();
                containerEditor.dispose();
                count++;
            } else {
                // Non-container editors apply to the filter they already hold.
                editor.apply(layerFilter.getMTIKManager());
                editor.applyBase();
                editor.dispose();
            }
        }

    }
}
