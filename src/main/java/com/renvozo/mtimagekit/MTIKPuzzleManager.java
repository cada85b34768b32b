/*
 * Keeps one puzzle filter inside an MTIKManager's filter chain and passes puzzle layout,
 * background, frame, seamless, splice, selection and child-filter operations on to it. setManager
 * binds the manager and its native puzzle instance. initPuzzle then creates the puzzle filter and
 * adds it to the chain, and releasePuzzle disposes the chain's filters and removes it again. Most
 * public methods first check mPuzzleFilter and, when it is null, do nothing or return a fixed
 * default, so calls made before initPuzzle or after releasePuzzle have no effect.
 * setPuzzleAllInfoEditor and getPuzzleAllInfoEditor restore and capture the whole puzzle state,
 * and both run their work with the manager's private context.
 */
package com.renvozo.mtimagekit;

import android.graphics.Bitmap;
import android.util.Log;

import com.renvozo.mtimagekit.business.formula.bean.MTIKStickerModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.containerFilter.MTIKContainerFilter;
import com.renvozo.mtimagekit.filters.specialFilters.containerFilter.MTIKContainerFilterInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.entityGroupFilter.MTIKEntityGroupFilter;
import com.renvozo.mtimagekit.filters.specialFilters.entityGroupFilter.MTIKEntityGroupInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.markFilter.MTIKMarkFilterEditor;
import com.renvozo.mtimagekit.filters.specialFilters.puzzleFilter.MTIKPuzzleAllInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.puzzleFilter.MTIKPuzzleFilter;
import com.renvozo.mtimagekit.filters.specialFilters.qrcodeFilter.MTIKQRCodeFilterEditor;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKStickerFilter;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKStickerInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.svgFilter.MTIKSVGFilterEditor;
import com.renvozo.mtimagekit.filters.specialFilters.svgMarkFilter.MTIKSVGMarkFilterEditor;
import com.renvozo.mtimagekit.filters.specialFilters.textFilter.MTIKTextAllData;
import com.renvozo.mtimagekit.filters.specialFilters.textFilter.MTIKTextFilter;
import com.renvozo.mtimagekit.filters.specialFilters.textFilter.MTIKTextInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.videoFilter.MTIKVideoFilter;
import com.renvozo.mtimagekit.filters.specialFilters.videoFilter.MTIKVideoFilterInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.watermarkFilter.MTIKWatermarkFilter;
import com.renvozo.mtimagekit.filters.specialFilters.watermarkFilter.MTIKWatermarkInfoEditor;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKDeviceGrade;
import com.renvozo.mtimagekit.param.MTIKError;
import com.renvozo.mtimagekit.param.MTIKFilterLayerType;
import com.renvozo.mtimagekit.param.MTIKFilterMoveType;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKMaterialInfo;
import com.renvozo.mtimagekit.param.MTIKMaterialType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKPuzzleBgInfo;
import com.renvozo.mtimagekit.param.MTIKPuzzleFrameType;
import com.renvozo.mtimagekit.param.MTIKPuzzleImgApplyType;
import com.renvozo.mtimagekit.param.MTIKPuzzleIntelligentMode;
import com.renvozo.mtimagekit.param.MTIKPuzzleMode;
import com.renvozo.mtimagekit.param.MTIKPuzzleViewMode;
import com.renvozo.mtimagekit.param.MTIKTimeConsumingInfo;
import com.renvozo.mtimagekit.util.MTIKContext;

import java.util.ArrayList;

/**
 * 功能描述：拼图类
 *
 */

public class MTIKPuzzleManager extends NativeBaseClass {

    /**
     * Log tag shared by the MTIKLog calls and the android Log calls in setPuzzleAllInfoEditor.
     */
    private final static String TAG = "MTIKPuzzleManager";

    /**
     * Manager this class works through. It stays null until setManager accepts a manager that
     * passes its own initJudge and yields a non-zero native puzzle instance, and it is cleared
     * again if that binding fails.
     */
    private MTIKManager mManager = null;
    /**
     * The puzzle filter that every forwarding method targets. initPuzzle sets it and releasePuzzle
     * clears it, so a null value is what makes the forwarders return early.
     */
    private MTIKPuzzleFilter mPuzzleFilter = null;

    /**
     * In-use flag. initPuzzle sets it, releasePuzzle clears it, and usePuzzle sets it to any
     * value; use() reports it only while mPuzzleFilter is also non-null.
     */
    private boolean mPuzzleUse;
    /**
     * Native puzzle handle taken from the manager's inner object. Zero means unbound, and
     * initJudge treats zero as not initialised.
     */
    private long mNativeInstance = 0;

    /**
     * Only defers to the superclass; no puzzle state is released here.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Returns true only when a native handle is held, a manager is bound, and that manager still
     * passes its own initJudge; otherwise it logs "not init.". initPuzzle, releasePuzzle,
     * filterChainSync and usePuzzle depend on it, while the forwarding methods check only
     * mPuzzleFilter.
     */
    private boolean initJudge() {
        if (mNativeInstance == 0 || mManager == null || !mManager.initJudge()) {
            MTIKLog.e(TAG, "not init.");
            return false;
        }
        return true;
    }

    /**
     * Passing the manager that is already bound returns at once, so rebinding the same manager
     * does not reset anything.
     */
    protected void setManager(MTIKManager manager) {
        if (manager == mManager) return;

        // Both fields are cleared before the new manager is checked, so a rejected manager leaves
        // this class unbound rather than still tied to the previous one.
        mManager = null;
        mNativeInstance = 0;

        if (manager != null && manager.initJudge() && manager.getManagerInner() != null) {
            mManager = manager;
            mNativeInstance = manager.getManagerInner().getNativePuzzleInstance();

            // A zero handle means the manager has no puzzle core to work with. Dropping mManager
            // as well makes initJudge fail for every later call.
            if (mNativeInstance == 0) {
                MTIKLog.e(TAG, "get puzzle manager error: should not be null.");
                mManager = null;
            }
        }
    }

    public MTIKPuzzleFilter getPuzzleFilter() {
        return mPuzzleFilter;
    }

    /**
     * Creates a fresh MTIKPuzzleFilter in special mode, appends it to the manager's chain without
     * re-rendering, and marks the puzzle as in use both here and in the manager's inner object.
     * Nothing happens when initJudge fails.
     */
    public void initPuzzle() {

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                mPuzzleFilter = new MTIKPuzzleFilter();
                mPuzzleFilter.setSpecialMode(true);
                // The flag stays false while addFilter runs, so use() reports false during the add
                // and true only once the filter is in the chain.
                mPuzzleUse = false;
                mManager.getFilterChain().addFilter(mPuzzleFilter, false);
                mPuzzleUse = true;

                mManager.getManagerInner().setIsUsePuzzle(true);
            }
        }, getPrivateContext());

    }

    /**
     * Tears the puzzle down inside runSync. It disposes every filter in the manager's chain, and
     * for containers it disposes their inner filter first. It then turns the in-use flags off and
     * removes the puzzle filter by UUID.
     */
    public void releasePuzzle() {

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;

                // The loop covers the manager's whole chain as returned by getAllFilters, not only
                // the puzzle's own children.
                ArrayList<MTIKFilter> allFilters = mManager.getFilterChain().getAllFilters();
                for (MTIKFilter fk : allFilters) {
                    if (fk != null) {
                        // A container holds a separate inner filter, so that filter gets its own
                        // weak-hold mark and dispose before the container itself is disposed.
                        if (fk.getFilterType() == MTIKFilterType.MTIKFilterTypeContainer) {
                            MTIKContainerFilter container = (MTIKContainerFilter) fk;
                            MTIKFilter innerFilter = container.getInnerFilter();
                            if (innerFilter != null) {
                                innerFilter.setIsWeakHold(true);
                                innerFilter.dispose();
                            }
                        }

                        fk.setIsWeakHold(true);
                        fk.dispose();
                    }
                }

                mPuzzleUse = false;
                mManager.getManagerInner().setIsUsePuzzle(false);

                // The null check lets releasePuzzle run when initPuzzle was never called. In that
                // case only the flags change.
                if (mPuzzleFilter != null) {
                    mManager.getFilterChain().removeFilter(mPuzzleFilter.getFilterUUID(), false);
                }

                // Clearing the reference turns every forwarding method back into a no-op until
                // initPuzzle runs again.
                mPuzzleFilter = null;
            }
        }, getPrivateContext());
    }

    /**
     * Like every forwarder that takes a callback, this one never invokes it when no puzzle filter
     * exists, because the method returns before passing the call on.
     */
    public void setPuzzleMaterialInfo(ArrayList<MTIKMaterialInfo> materialInfoList) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setPuzzleMaterialInfo(materialInfoList);
    }

    public void setSpliceSubtitleHeightRatio(float height, boolean isReRender, MTIKOutTouchType type) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setSpliceSubtitleHeightRatio(height, isReRender, type);
    }

    /**
     * Returns 0.0f when no puzzle filter exists.
     */
    public float getSpliceSubtitleHeightRatio() {
        if (mPuzzleFilter == null) return 0.0f;

        return mPuzzleFilter.getSpliceSubtitleHeightRatio();
    }

    /**
     * The completeWithBoolean callback is not called at all when there is no puzzle filter.
     */
    public void setImageApplyType(MTIKPuzzleImgApplyType type, boolean isReRender, MTIKComplete.completeWithBoolean complete) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setImageApplyType(type, isReRender, complete);
    }

    public void setFrameColor(MTIKColor color, MTIKPuzzleMode puzzleMode, boolean isReRender, MTIKOutTouchType type, MTIKComplete.completeWithBoolean complete) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setFrameColor(color, puzzleMode, isReRender, type, complete);
    }

    public void setSeamlessFeatherDegree(float suppleEffect, boolean isReRender, MTIKOutTouchType type) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setSeamlessFeatherDegree(suppleEffect, isReRender, type);
    }

    public void loadSeamlessFusionPlistPath(String plistPath, boolean isReRender, MTIKComplete.completeWithBoolean complete) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.loadSeamlessFusionPlistPath(plistPath, isReRender, complete);
    }

    public void setPuzzleBgPath(String bgPath, MTIKPuzzleMode puzzleMode, boolean isReRender, MTIKComplete.completeWithBoolean complete) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setPuzzleBgPath(bgPath, puzzleMode, isReRender, complete);
    }

    /**
     * Returns the puzzle filter's own editor, or null before initPuzzle.
     */
    public MTIKFilterInfoEditor getEditorInfo() {
        if (mPuzzleFilter == null)
            return null;
        MTIKFilterInfoEditor editor = mPuzzleFilter.getEditorInfo();
        return editor;
    }

    /**
     * Returns 1.0f when no puzzle filter exists, the same default that getSeamlessEffectAlpha and
     * getTemplateSeamlessBorder use.
     */
    public float getSeamlessFeatherDegree() {
        if (mPuzzleFilter == null) return 1.0f;

        return mPuzzleFilter.getSeamlessFeatherDegree();
    }

    public float getSeamlessEffectAlpha() {
        if (mPuzzleFilter == null) return 1.0f;

        return mPuzzleFilter.getSeamlessEffectAlpha();
    }

    public void setTemplateARApplyFullScreen(boolean isApply, boolean isReRender) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setTemplateARApplyFullScreen(isApply, isReRender);
    }

    public void setSeamlessEffectAlpha(float effectAlpha, boolean isReRender, MTIKOutTouchType type) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setSeamlessEffectAlpha(effectAlpha, isReRender, type);
    }

    public boolean getTemplateARApplyFullScreen() {
        if (mPuzzleFilter == null) return false;

        return mPuzzleFilter.getTemplateARApplyFullScreen();
    }

    /**
     * calStrategy and puzzleBgInfo go through unchanged. setPuzzleAllInfoEditor's first-load path
     * calls the filter's setPuzzleConfig directly with calStrategy true.
     */
    public void setPuzzleConfig(MTIKPuzzleMode puzzleMode, String configFilePath, MTIKPuzzleIntelligentMode intelligentMode, boolean calStrategy, MTIKPuzzleBgInfo puzzleBgInfo, boolean isReRender, MTIKComplete.completeWithError complete) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setPuzzleConfig(puzzleMode, configFilePath, intelligentMode, calStrategy, puzzleBgInfo, isReRender, complete);
    }

    public void setPuzzleMode(MTIKPuzzleMode puzzleMode, boolean isReRender, MTIKComplete.completeWithBoolean complete) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setPuzzleMode(puzzleMode, isReRender, complete);
    }

    /**
     * MTIKPuzzleMode.Num serves as the no-puzzle result, so callers can tell it apart from any
     * real mode.
     */
    public MTIKPuzzleMode getPuzzleMode() {
        if (mPuzzleFilter == null) return MTIKPuzzleMode.Num;
        return mPuzzleFilter.getPuzzleMode();
    }

    public void setPuzzleViewMode(MTIKPuzzleViewMode puzzleViewMode) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setPuzzleViewMode(puzzleViewMode);
    }

    /**
     * Looks a child up by its numeric UUID inside the puzzle filter.
     */
    public MTIKFilter getFilter(long uuid) {
        if (mPuzzleFilter == null) return null;

        return mPuzzleFilter.getFilter(uuid);
    }

    /**
     * Looks a child up by its string identifier rather than its numeric UUID. It scans
     * getAllFilters in order and returns the first filter whose getIdentifier equals uuid, or null
     * when nothing matches.
     */
    public MTIKFilter getFilter(String uuid) {
        if (mPuzzleFilter == null) return null;
        for (MTIKFilter filter : mPuzzleFilter.getAllFilters()) {
            if (filter.getIdentifier().equals(uuid)) {
                return filter;
            }
        }
        return null;
    }

    public void addFilter(MTIKFilter filter, boolean isReRender) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.addFilter(filter, isReRender);
    }

    public void moveFilter(long uuid, MTIKFilterMoveType type, boolean isReRender) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.moveFilter(uuid, type, isReRender);
    }

    /**
     * Returns the copy made by the puzzle filter, or null before initPuzzle.
     */
    public MTIKFilter copyFilter(MTIKFilter filter, boolean isReRender) {
        if (mPuzzleFilter == null) return null;

        return mPuzzleFilter.copyFilter(filter, isReRender);
    }

    /**
     * Returns null, not an empty list, when no puzzle filter exists.
     */
    public ArrayList<MTIKFilter> copyFilters(ArrayList<MTIKFilter> filters, boolean isReRender) {
        if (mPuzzleFilter == null) return null;

        return mPuzzleFilter.copyFilters(filters, isReRender);
    }

    public void removeFilter(long uuid, boolean isReRender) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.removeFilter(uuid, isReRender);
    }

    /**
     * Removes several children in one call; each entry is a numeric UUID as in removeFilter(long,
     * boolean).
     */
    public void removeFilters(ArrayList<Long> uuids, boolean isReRender) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.removeFilters(uuids, isReRender);
    }

    /**
     * Of the three setFilters overloads, the later ones add the needApplyEditor flag and a
     * callback that receives timing information.
     */
    public void setFilters(ArrayList<MTIKFilter> filters, ArrayList<MTIKFilterInfoEditor> editors, MTIKComplete.completeWithVoid complete) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setFilters(filters, editors, complete);
    }

    public void setFilters(ArrayList<MTIKFilter> filters, ArrayList<MTIKFilterInfoEditor> editors, Boolean needApplyEditor, MTIKComplete.completeWithVoid complete) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setFilters(filters, editors, needApplyEditor, complete);
    }

    public void setFilters(ArrayList<MTIKFilter> filters, ArrayList<MTIKFilterInfoEditor> editors, Boolean needApplyEditor, MTIKComplete.completeWithVoid complete, MTIKComplete.completeWith<MTIKTimeConsumingInfo> haveRetComplete) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setFilters(filters, editors, needApplyEditor, complete, haveRetComplete);
    }

    /**
     * Adds one filter along with the editors to apply to it.
     */
    public void addFilterEdit(MTIKFilter filter, ArrayList<MTIKFilterInfoEditor> editors, MTIKComplete.completeWithVoid complete) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.addFilterEdit(filter, editors, complete);
    }

    public void setCacheSmearImage(boolean cacheSmear, String smearPath) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setCacheSmearImage(cacheSmear, smearPath);
    }

    /**
     * Returns 0 for any mode when no puzzle filter exists.
     */
    public long getLastViewOperatorTime(MTIKPuzzleMode puzzleMode) {
        if (mPuzzleFilter == null) return 0;
        return mPuzzleFilter.getLastViewOperatorTime(puzzleMode);
    }

    public void setTemplateLayoutPreview(boolean isLayout, boolean isReRender) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setTemplateLayoutPreview(isLayout, isReRender);
    }

    public void resetTemplateLayout(boolean isReRender) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.resetTemplateLayout(isReRender);
    }

    public void setTemplateLayoutMode(boolean isLayout, boolean isReRender) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setTemplateLayoutMode(isLayout, isReRender);
    }

    /**
     * Same as the four-argument form with no timing callback.
     */
    public void setPuzzleAllInfoEditor(final MTIKPuzzleAllInfoEditor editor, final boolean isReRender, final MTIKComplete.completeWithVoid complete) {
        setPuzzleAllInfoEditor(editor, isReRender, complete, null);
    }

    /**
     * Restores a full puzzle state from an editor inside runAsync. A first-load editor only
     * installs materials and config. Any other editor reconfigures the puzzle or only its
     * background, applies the editor, and then restores template, frame and splice settings. Each
     * step passes isReRender false, so at most one processEffect runs at the end. The null check
     * runs before the work is scheduled.
     */
    public void setPuzzleAllInfoEditor(final MTIKPuzzleAllInfoEditor editor, final boolean isReRender, final MTIKComplete.completeWithVoid complete, final MTIKComplete.completeWith<MTIKTimeConsumingInfo> haveRetComplete) {
        if (mPuzzleFilter == null) return;

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Stays No_Error unless the native config call below returns a non-zero code.
                MTIKError error = MTIKError.MTIKError_No_Error;

                // First load collects the material info of each container editor in
                // filterInfoList, null entries included. It applies that list and the full config,
                // then returns without applying the editor itself.
                if (editor.mIsFirstLoad) {
                    ArrayList<MTIKMaterialInfo> materialInfoList = new ArrayList<>();

                    for (MTIKFilterInfoEditor infoEditor : editor.filterInfoList) {
                        if (infoEditor instanceof MTIKContainerFilterInfoEditor) {
                            materialInfoList.add(((MTIKContainerFilterInfoEditor) infoEditor).mMaterialInfo);
                        }
                    }

                    // Resetting here, before any work, makes the timing reported below cover the
                    // material and config calls. It happens only when a timing callback was given
                    // and a manager is bound.
                    if (haveRetComplete != null && mManager != null) {
                        mManager.resetMTIKTimeConsumingInfo();
                    }

                    mPuzzleFilter.setPuzzleMaterialInfo(materialInfoList);
                    // The config call gets a null callback, so complete runs as soon as this call
                    // returns, whatever the config result.
                    mPuzzleFilter.setPuzzleConfig(editor.mMode, editor.mConfigPath, editor.mIntelligentMode, true, editor.mBgInfo, isReRender, null);

                    if (complete != null)
                        complete.complete();

                    if (haveRetComplete != null && mManager != null) {
                        MTIKTimeConsumingInfo timeInfo = mManager.getMTIKTimeConsumingInfo();
                        haveRetComplete.complete(timeInfo);
                    }

                    // Returning here skips the editor-apply path below, including the
                    // background-only check and the template restore.
                    return;
                }

                // 处理内部相框的特殊操作，判断是否需要初始化默认素材
                if (mPuzzleFilter.getAllFilters().size() <= 0) {

                    // With no children yet, materials come only from container editors whose inner
                    // editor is a sticker editor. A sticker path other than "" becomes an Image
                    // material; otherwise the container's own material is used when its path is
                    // set; otherwise a blank entry is added and an error is logged. Example:
                    // containers with sticker "a.jpg", sticker "" plus container path "b.jpg", and
                    // a text editor give two entries, Image "a.jpg" and the second container's
                    // material.
                    ArrayList<MTIKMaterialInfo> materialInfoList = new ArrayList<>();
                    //处理传入相框的特殊操作
                    String defaultSticker1Path = null;
                    for (MTIKFilterInfoEditor infoEditor : editor.filterInfoList) {
                        if (infoEditor instanceof MTIKContainerFilterInfoEditor) {
                            MTIKMaterialInfo mi = new MTIKMaterialInfo();
                            MTIKContainerFilterInfoEditor containerFilterInfoEditor = (MTIKContainerFilterInfoEditor) infoEditor;
                            if (containerFilterInfoEditor != null && containerFilterInfoEditor.mFilterEditor instanceof MTIKStickerInfoEditor) {
                                MTIKStickerInfoEditor sticker = (MTIKStickerInfoEditor) containerFilterInfoEditor.mFilterEditor;

                                if (sticker.data != null && !"".equals(sticker.data.fullImagePath)) {
                                    defaultSticker1Path = sticker.data.fullImagePath;
                                    mi.mType = MTIKMaterialType.Image;
                                    mi.mPath = defaultSticker1Path;
                                } else {
                                    if (containerFilterInfoEditor.mMaterialInfo != null && containerFilterInfoEditor.mMaterialInfo.mPath != null) {
                                        Log.d(TAG, "use containerEditor image path: " + containerFilterInfoEditor.mMaterialInfo.mPath);
                                        // The container's own object is put in the list, so the
                                        // list and the editor share it.
                                        mi = containerFilterInfoEditor.mMaterialInfo;
                                    } else {
                                        // The blank MTIKMaterialInfo created above is still added
                                        // to the list after this log.
                                        Log.e(TAG, "image path is null, load material failed");
                                    }
                                }
                                materialInfoList.add(mi);
                            }
                        }
                    }

                    mPuzzleFilter.setPuzzleMaterialInfo(materialInfoList);
                }

                // Reads the config path the native side currently holds, so the current config can
                // be compared with the editor's.
                String configPath = mPuzzleFilter.nGetConfigPath(mPuzzleFilter.nativeHandle());
                String newcfgPath = "";
                if (editor.mConfigPath != null) {
                    newcfgPath = editor.mConfigPath;
                }

                MTIKPuzzleMode mode = mPuzzleFilter.getPuzzleMode();
                MTIKPuzzleIntelligentMode curIntelligenMode = getIntelligenMode();

                // Only the background is updated when the mode is unchanged and either the config
                // paths match and are non-empty, or both are IntelligentSplice with the same
                // intelligent mode. Example: current Template "t1.cfg" with editor Template
                // "t1.cfg" updates the background; editor "t2.cfg" takes the full native reconfig
                // path.
                if ((mode == editor.mMode && configPath.equals(newcfgPath) && !configPath.isEmpty()) || (mode == editor.mMode && mode == MTIKPuzzleMode.IntelligentSplice && curIntelligenMode == editor.mIntelligentMode)) {
                    //只更新背景
                    mPuzzleFilter.setNewPuzzleBgInfo(mode, editor.mBgInfo, false, MTIKOutTouchType.MTIKOutTouchTypeUp, null);
                } else {
                    // Modes are sent as enum ordinals, so reordering those enum constants changes
                    // the values sent. The returned int indexes MTIKError.values().
                    int ierror = mPuzzleFilter.nSetPuzzleConfig(mPuzzleFilter.nativeHandle(), editor.mMode.ordinal(), editor.mConfigPath, editor.mIntelligentMode.ordinal(), true, editor.mBgInfo);
                    error = MTIKError.values()[ierror];
                }

                // On a config error only complete fires. The timing callback is skipped and the
                // editor is never applied.
                if (error != MTIKError.MTIKError_No_Error) {
                    if (complete != null)
                        complete.complete();
                    return;
                }

                //成功后再恢复编辑信息
                editor.mFilter = mPuzzleFilter;
                // editor.mFilter is set to this puzzle filter first so that apply works on it. The
                // editor then goes through apply, applyBase and dispose before it is handed to the
                // native side.
                editor.apply(mManager);
                editor.applyBase();
                editor.dispose();
                mPuzzleFilter.nSetAllInfoEditor(mPuzzleFilter.nativeHandle(), editor);

                // A result length is restored only when it is positive; zero or less keeps the
                // current value.
                if (editor.mResultLength > 0) {
                    setResultLength(editor.mResultLength);
                }

                // Seamless and frame settings are restored only for the two template modes. A
                // seamless border of -1 or lower, and a negative frame size or radius, mean the
                // value is left as it is.
                if (editor.mMode == MTIKPuzzleMode.Template || editor.mMode == MTIKPuzzleMode.Template4Chose) {
                    setTemplateSeamlessMode(editor.mSeamless, false);
                    if (editor.mSeamless && editor.mSeamlessBorder > -1.0f) {
                        setTemplateSeamlessBorder(editor.mSeamlessBorder, false, MTIKOutTouchType.MTIKOutTouchTypeUp);
                    }
                    if (editor.mFrameSizeInside >= 0.0f) {
                        // Inside and outside frame sizes go straight to the native recover call,
                        // while the radius goes through setFrameRadius with a touch-up event.
                        mPuzzleFilter.nRecoverFrameSize(mPuzzleFilter.nativeHandle(), editor.mFrameSizeInside, MTIKPuzzleFrameType.MTIKPuzzleFrameTypeInside.ordinal());
                    }
                    if (editor.mFrameSizeOutside >= 0.0f) {
                        mPuzzleFilter.nRecoverFrameSize(mPuzzleFilter.nativeHandle(), editor.mFrameSizeOutside, MTIKPuzzleFrameType.MTIKPuzzleFrameTypeOutside.ordinal());
                    }
                    if (editor.mFrameSizeRadius >= 0.0f) {
                        setFrameRadius(editor.mFrameSizeRadius, false, MTIKOutTouchType.MTIKOutTouchTypeUp);
                    }
                }

                // A negative subtitle height ratio leaves the current ratio unchanged.
                if (editor.mSpliceSubtitleHeight >= 0.0f) {
                    mPuzzleFilter.nSetSpliceSubtitleHeightRatio(mPuzzleFilter.nativeHandle(), editor.mSpliceSubtitleHeight, false);
                }

                // isSticker is true for every intelligent mode except Subtitle. It tells the
                // native reload which kind of splice filter to rebuild.
                boolean isSticker = editor.mIntelligentMode != MTIKPuzzleIntelligentMode.Subtitle;
                mPuzzleFilter.nReloadIntelligentSpliceFilter(mPuzzleFilter.nativeHandle(), false, isSticker);
                // The empty lambda means the show-full result is not used here.
                mPuzzleFilter.setSpliceShowFull(editor.mSpliceShowFull, false, result -> {
                });

                // Clears any selection left over from the previous state after the restore.
                setSelectFilter(null, false);

                // In this path the reset comes after the editor has been applied, so the timing
                // reported covers the re-render and the complete callback, unlike the first-load
                // path.
                if (haveRetComplete != null && mManager != null) {
                    mManager.resetMTIKTimeConsumingInfo();
                }

                // error is always No_Error here because of the early return above; the No_Error
                // check and the manager check guard the single re-render.
                if (error == MTIKError.MTIKError_No_Error && isReRender && mManager != null) {
                    mManager.processEffect(true);
                }

                if (complete != null) {
                    complete.complete();
                }

                if (haveRetComplete != null && mManager != null) {
                    MTIKTimeConsumingInfo timeInfo = mManager.getMTIKTimeConsumingInfo();
                    haveRetComplete.complete(timeInfo);
                }
            }
        }, getPrivateContext());
    }

    /**
     * Captures the puzzle state as an editor; it returns null before initPuzzle. The native side
     * fills in the base fields, including the background. The loop then adds one editor per child
     * filter, skipping background-layer filters and types not listed below.
     */
    public MTIKPuzzleAllInfoEditor getPuzzleAllInfoEditor() {
        if (mPuzzleFilter == null)
            return null;

        final MTIKPuzzleAllInfoEditor editor = new MTIKPuzzleAllInfoEditor(null);

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                //处理背景,库已经处理过了
                mPuzzleFilter.nGetAllInfoEditor(mPuzzleFilter.nativeHandle(), editor);

                // This is this class's own getAllFilters, which returns the puzzle's children
                // rather than the manager's chain.
                ArrayList<MTIKFilter> mAllFilters = getAllFilters();
                for (int i = 0; i < mAllFilters.size(); i++) {
                    MTIKFilter mFilter = mAllFilters.get(i);
                    if (mFilter.getFilterLayerType() == MTIKFilterLayerType.MTIKFilterLayerTypeBg) {
                        continue;
                    }
                    // Container entries record status, locate status, material, cut ratio and
                    // mAutoAdaptInSize false. A non-user container that can be selected is
                    // recorded only when its first inner filter is text, and then goes into
                    // configFilterInfoList. Other containers are recorded when their first inner
                    // filter is a sticker or video. A container with no inner filter is never
                    // recorded.
                    if (mFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeContainer && mFilter instanceof MTIKContainerFilter) {
                        MTIKContainerFilter mContainerFilter = (MTIKContainerFilter) mFilter;
                        final MTIKContainerFilterInfoEditor editInfo = new MTIKContainerFilterInfoEditor(mContainerFilter);
                        editInfo.mStatus = mContainerFilter.getContainerStatus();
                        editInfo.mLocateStatus = mContainerFilter.getLocateStatus();
                        editInfo.mMaterialInfo = mContainerFilter.getMaterialInfo();
                        editInfo.mCutRatio = mContainerFilter.getCutRatio();

                        final MTIKFilter innerFiter = mContainerFilter.getFirstFilter();
                        editInfo.mAutoAdaptInSize = false;
                        if (!mContainerFilter.getIsUserFilter() && mContainerFilter.getSelectEnable() && innerFiter != null) {
                            // 非用户添加的可选相框，只记录其中文字的配置
                            if (!(innerFiter instanceof MTIKStickerFilter) && innerFiter instanceof MTIKTextFilter) {
                                MTIKTextFilter textFilter = (MTIKTextFilter) innerFiter;
                                MTIKTextInfoEditor textInfoEditor = new MTIKTextInfoEditor(textFilter);
                                MTIKTextAllData textAllData = textFilter.getTextAllData();
                                // The listed text fields are copied only when text data exists;
                                // otherwise the editor keeps what its constructor set.
                                if (textAllData != null) {
                                    textInfoEditor.data.bgMirror = textAllData.bgMirror;
                                    textInfoEditor.data.materialPath = textAllData.materialPath;
                                    textInfoEditor.data.subTexts = textAllData.subTexts;
                                    textInfoEditor.data.spotMode = textAllData.spotMode;
                                    textInfoEditor.data.blendMode = textAllData.blendMode;
                                    textInfoEditor.data.knockoutBgPath = textAllData.knockoutBgPath;
                                    textInfoEditor.data.fullscreenMaskPath = textAllData.fullscreenMaskPath;
                                    textInfoEditor.data.locateStatus = textAllData.locateStatus;
                                    textInfoEditor.data.selectTextIdx = textAllData.selectTextIdx;
                                }
                                editInfo.mFilterEditor = textInfoEditor;
                                // configFilterInfoList is separate from filterInfoList, so
                                // setPuzzleAllInfoEditor's material loops never see these
                                // text-only entries.
                                editor.configFilterInfoList.add(editInfo);
                            }
                        } else if (innerFiter instanceof MTIKStickerFilter) {
                            MTIKStickerFilter mStickerFilter = (MTIKStickerFilter) innerFiter;
                            final MTIKStickerInfoEditor stickerInfoEditor = new MTIKStickerInfoEditor(mStickerFilter);
                            // Sticker data is taken from the filter's model, then its effect-chain
                            // membership and order are overwritten with the filter's current
                            // values.
                            stickerInfoEditor.data = ((MTIKStickerModel) mStickerFilter.filterToModel()).data;
                            stickerInfoEditor.data.mAddToEffectGroup = mStickerFilter.getEffectChain();
                            stickerInfoEditor.data.mEffectChainOrder = mStickerFilter.getEffectChainOrder();
                            editInfo.mFilterEditor = stickerInfoEditor;
                            editor.filterInfoList.add(editInfo);
                        } else if (innerFiter instanceof MTIKVideoFilter) {
                            // Video containers record locate, texture locate, loop and audio state
                            // on the video editor.
                            MTIKVideoFilter videoFilter = (MTIKVideoFilter) innerFiter;
                            MTIKVideoFilterInfoEditor videoInfoEditor = new MTIKVideoFilterInfoEditor(videoFilter);
                            videoInfoEditor.mLocateStatus = videoFilter.getLocateStatus();
                            videoInfoEditor.mTexLocateStatus = videoFilter.getTextureLocateStatus();
                            videoInfoEditor.mCycle = videoFilter.getCycleStatus();
                            videoInfoEditor.mOpenAudio = videoFilter.getAudioOpenStatus();
                            editInfo.mFilterEditor = videoInfoEditor;
                            editor.filterInfoList.add(editInfo);
                        }
                    } else if (mFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeSticker && mFilter instanceof MTIKStickerFilter) {
                        MTIKStickerFilter mStickerFilter = (MTIKStickerFilter) mFilter;
                        MTIKStickerInfoEditor stickerEditor = new MTIKStickerInfoEditor(mStickerFilter);
                        editor.filterInfoList.add(stickerEditor);
                    } else if (mFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeText && mFilter instanceof MTIKTextFilter) {
                        MTIKTextFilter mTextFilter = (MTIKTextFilter) mFilter;
                        MTIKTextInfoEditor textEditor = new MTIKTextInfoEditor(mTextFilter);
                        editor.filterInfoList.add(textEditor);
                    } else if (mFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup && mFilter instanceof MTIKEntityGroupFilter) {
                        MTIKEntityGroupFilter mEntityGroupFilter = (MTIKEntityGroupFilter) mFilter;
                        MTIKEntityGroupInfoEditor entityGroupEditor = new MTIKEntityGroupInfoEditor(mEntityGroupFilter);
                        editor.filterInfoList.add(entityGroupEditor);
                    } else if (mFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeWatermark && mFilter instanceof MTIKWatermarkFilter) {
                        MTIKWatermarkInfoEditor watermarkFilterInfoEditor = new MTIKWatermarkInfoEditor();
                        watermarkFilterInfoEditor.mFilter = mFilter;
                        editor.filterInfoList.add(watermarkFilterInfoEditor);
                    } else if (mFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeQRCode) {
                        MTIKQRCodeFilterEditor qrCodeEditor = new MTIKQRCodeFilterEditor(mFilter);
                        editor.filterInfoList.add(qrCodeEditor);
                    } else if (mFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeSVG) {
                        MTIKSVGFilterEditor svgFilterEditor = new MTIKSVGFilterEditor(mFilter);
                        editor.filterInfoList.add(svgFilterEditor);
                    } else if (mFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeSVGMark) {
                        MTIKSVGMarkFilterEditor svgMarkFilterEditor = new MTIKSVGMarkFilterEditor(mFilter);
                        editor.filterInfoList.add(svgMarkFilterEditor);
                    } else if (mFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeMark) {
                        MTIKMarkFilterEditor markFilterEditor = new MTIKMarkFilterEditor();
                        markFilterEditor.mFilter = mFilter;
                        editor.filterInfoList.add(markFilterEditor);
                    }
                }
            }
        }, getPrivateContext());

        // Returns the editor that the runnable above filled in.
        return editor;
    }


    public void setSelectFilter(MTIKFilter filter, boolean isReRender) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setSelectFilter(filter, isReRender);
    }

    /**
     * The manager's inner selection is updated first and the puzzle filter's second.
     */
    public void selectFilter(long uuid) {
        if (mPuzzleFilter == null)
            return;

        mManager.getManagerInner().setSelectFilter(uuid);
        mPuzzleFilter.selectFilter(uuid);
    }

    /**
     * Mirrors selectFilter: the manager's inner object first, then the puzzle filter.
     */
    public void unSelectFilter(long uuid) {
        if (mPuzzleFilter == null)
            return;

        mManager.getManagerInner().unSelectFilter(uuid);
        mPuzzleFilter.unSelectFilter(uuid);
    }

    /**
     * Returns null rather than an empty list before initPuzzle, so callers must check before
     * iterating.
     */
    public ArrayList<MTIKFilter> getAllFilters() {
        if (mPuzzleFilter == null) return null;

        return mPuzzleFilter.getAllFilters();
    }

    /**
     * Also returns null when no puzzle filter exists.
     */
    public ArrayList<MTIKFilter> getAllExternFilters() {
        if (mPuzzleFilter == null) return null;

        return mPuzzleFilter.getAllExternFilters();
    }

    public ArrayList<MTIKFilter> getOriginUserFilters() {
        if (mPuzzleFilter == null) return null;

        return mPuzzleFilter.getOriginUserFilters();
    }

    public MTIKFilter getSelectFilter() {
        if (mPuzzleFilter == null) return null;

        return mPuzzleFilter.getSelectFilter();
    }

    public void setMarkSwapFilter(MTIKFilter filter) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setMarkSwapFilter(filter);
    }

    public MTIKFilter getMarkSwapFilter() {
        if (mPuzzleFilter == null) return null;

        return mPuzzleFilter.getMarkSwapFilter();
    }

    /**
     * Returns null when no puzzle filter exists.
     */
    public MTIKFilter getOperatorFilter() {
        if (mPuzzleFilter == null) return null;

        return mPuzzleFilter.getOperatorFilter();
    }

    public void setResultLength(int resultLength) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setResultLength(resultLength);
    }

    /**
     * Passes the splice length together with the picture count on to the puzzle filter.
     */
    public void setSpliceResultLength(int spliceLength, int picNum) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setSpliceResultLength(spliceLength, picNum);
    }

    /**
     * This overload has no re-render flag; the three-argument form adds one.
     */
    public void setSpliceShowFull(boolean isSplice, MTIKComplete.completeWithInt complete) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setSpliceShowFull(isSplice, complete);
    }

    public void setSpliceShowFull(boolean isSplice, boolean isReRender, MTIKComplete.completeWithInt complete) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setSpliceShowFull(isSplice, isReRender, complete);
    }

    /**
     * Returns false when no puzzle filter exists, whatever the argument.
     */
    public boolean getSpliceOptimal(boolean isOptimal) {
        if (mPuzzleFilter == null) return false;

        return mPuzzleFilter.getSpliceOptimal(isOptimal);
    }

    public boolean getSpliceShowFull() {
        if (mPuzzleFilter == null) return false;

        return mPuzzleFilter.getSpliceShowFull();
    }

    /**
     * The callback form is not invoked when no puzzle filter exists; the overload below returns
     * null in that case.
     */
    public void getResultBitmap(MTIKComplete.completeWithBitmap complete) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.getResultBitmap(complete);
    }

    public Bitmap getResultBitmap() {
        if (mPuzzleFilter == null) return null;

        return mPuzzleFilter.getResultBitmap();
    }

    public void setDeviceGrade(MTIKDeviceGrade deviceGrade) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setDeviceGrade(deviceGrade);
    }

    public void setTemplateSeamlessMode(boolean enable, boolean isReRender) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setTemplateSeamlessMode(enable, isReRender);
    }

    public boolean getTemplateSeamlessMode() {
        if (mPuzzleFilter == null) return false;

        return mPuzzleFilter.getTemplateSeamlessMode();
    }

    public void setTemplateSeamlessBorder(float border, boolean isReRender, MTIKOutTouchType type) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setTemplateSeamlessBorder(border, isReRender, type);
    }

    /**
     * Returns 1.0f when no puzzle filter exists.
     */
    public float getTemplateSeamlessBorder() {
        if (mPuzzleFilter == null) return 1.0f;

        return mPuzzleFilter.getTemplateSeamlessBorder();
    }

    /**
     * Synchronises the puzzle's chain with the manager's chain inside runAsync; the checks run
     * inside the runnable. When masterToslave is true, each Puzzle-type filter in the manager's
     * chain is selected before the sync and addFilterList is passed on; when false, addFilterList
     * is ignored. complete always receives true, and it is not called when a check fails.
     */
    public void filterChainSync(final ArrayList<Long> addFilterList, final boolean masterToslave, final boolean isReRender, final MTIKComplete.completeWithBoolean complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge() || mPuzzleFilter == null) return;

                if (masterToslave) {
                    MTIKFilterChain filterChain = mManager.getFilterChain();
                    ArrayList<MTIKFilter> mList = filterChain.getAllFilters();
                    for (int i = 0; i < mList.size(); i++) {
                        MTIKFilter mFilter = mList.get(i);
                        if (mFilter.getFilterType() == MTIKFilterType.MTIKFilterTypePuzzle) {
                            long uuid = mFilter.getFilterUUID();
                            filterChain.selectFilter(uuid);
                        }
                    }
                    mPuzzleFilter.filterChainSync(addFilterList, masterToslave);
                } else {
                    mPuzzleFilter.filterChainSync(null, masterToslave);
                }

                if (isReRender) {
                    mManager.processEffect(true);
                }

                if (complete != null) {
                    complete.complete(true);
                }
            }
        }, getPrivateContext());
    }

    public void setViewFrameColor(MTIKColor color) {
        if (mPuzzleFilter == null)
            return;

        mPuzzleFilter.setViewFrameColor(color);
    }

    /**
     * Changes only the in-use flags; no filter is created or removed. Example: usePuzzle(true)
     * before initPuzzle leaves use() false because mPuzzleFilter is still null.
     */
    public void usePuzzle(boolean isUse) {
        if (!initJudge()) return;

        mPuzzleUse = isUse;
        mManager.getManagerInner().setIsUsePuzzle(isUse);
    }

    /**
     * Puzzle mode counts as active only when the flag is set and a puzzle filter exists.
     */
    public boolean use() {
        return mPuzzleUse && mPuzzleFilter != null;
    }

    public void moveToSelectFilter(MTIKComplete.completeWithVoid complete) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.moveToSelectFilter(complete);
    }

    public void limitToMarginArea(MTIKFilter filter, boolean isReRender) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.limitToMarginArea(filter, isReRender);
    }

    /**
     * Calls the puzzle filter's setPuzzleBgInfo; setNewPuzzleBgInfo below is a separate call, and
     * that one is used by setPuzzleAllInfoEditor's background-only path.
     */
    public void setPuzzleBgInfo(MTIKPuzzleMode puzzleMode, MTIKPuzzleBgInfo bgInfo, boolean isReRender, MTIKOutTouchType type, MTIKComplete.completeWithVoid complete) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setPuzzleBgInfo(puzzleMode, bgInfo, isReRender, type, complete);
    }

    public void setNewPuzzleBgInfo(MTIKPuzzleMode puzzleMode, MTIKPuzzleBgInfo bgInfo, boolean isReRender, MTIKOutTouchType type, MTIKComplete.completeWithVoid complete) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setNewPuzzleBgInfo(puzzleMode, bgInfo, isReRender, type, complete);
    }

    public void clearPuzzleBg(MTIKPuzzleMode puzzleMode, boolean isReRender, MTIKComplete.completeWithBoolean complete) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.clearPuzzleBg(puzzleMode, isReRender, complete);
    }

    /**
     * Returns true, not false, when no puzzle filter exists.
     */
    public boolean contentISFullScreen(MTIKPuzzleMode puzzleMode) {
        if (mPuzzleFilter == null) return true;

        return mPuzzleFilter.contentISFullScreen(puzzleMode);
    }

    /**
     * Returns 0.0f for any frame type when no puzzle filter exists, the same as getFrameRadius.
     */
    public float getFrameSize(MTIKPuzzleFrameType frameType) {
        if (mPuzzleFilter == null) return 0.0f;

        return mPuzzleFilter.getFrameSize(frameType);
    }

    public float getFrameRadius() {
        if (mPuzzleFilter == null) return 0.0f;

        return mPuzzleFilter.getFrameRadius();
    }

    public void setFrameRadius(float radius, boolean isReRender, MTIKOutTouchType type) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setFrameRadius(radius, isReRender, type);
    }

    public void setFrameSize(float size, MTIKPuzzleFrameType frameType, boolean isReRender, MTIKOutTouchType type) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setFrameSize(size, frameType, isReRender, type);
    }

    public MTIKPuzzleBgInfo getPuzzleBgInfo() {
        if (mPuzzleFilter == null) return null;

        return mPuzzleFilter.getPuzzleBgInfo();
    }

    public void setTransparentBg(MTIKPuzzleMode puzzleMode, boolean isReRender, MTIKComplete.completeWithVoid complete) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setTransparentBg(puzzleMode, isReRender, complete);
    }

    /**
     * When isErase is true this goes through the normal removal with isReRender; when it is false
     * the native erase call is used and isReRender is ignored.
     */
    public void removeFilter(long uuid, boolean isErase, boolean isReRender) {
        if (mPuzzleFilter == null) return;

        if (isErase) {
            mPuzzleFilter.removeFilter(uuid, isReRender);
        } else {
            mPuzzleFilter.nEraseFilter(mPuzzleFilter.nativeHandle(), uuid);
        }
    }

    /**
     * Goes straight to the native side with no re-render and no callback.
     */
    public void openAreaLimit(boolean isOpen) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.nOpenAreaLimit(mPuzzleFilter.nativeHandle(), isOpen);
    }

    // 禁止智能模式下裁剪
    public void setForbidIntelligentModeCut(boolean isForbid) {
        if (mPuzzleFilter == null) return;

        mPuzzleFilter.setForbidIntelligentModeCut(isForbid);
    }

    /**
     * Null while no manager is bound. This is the context passed to every runSync and runAsync
     * call above.
     */
    private MTIKContext getPrivateContext() {
        return mManager == null ? null : mManager.getPrivateContext();
    }

    /**
     * Returns null when no puzzle filter exists.
     */
    public ArrayList<MTIKMaterialInfo> getPuzzleMaterialInfo() {
        if (mPuzzleFilter == null) return null;

        return mPuzzleFilter.getPuzzleMaterialInfo();
    }

    /**
     * Maps the native int to an enum only when it falls in [0, Num.ordinal()). Any other value, or
     * a missing puzzle filter, gives Base. Example: a native -1 or Num's own ordinal both give
     * Base.
     */
    public MTIKPuzzleIntelligentMode getIntelligenMode() {
        MTIKPuzzleIntelligentMode mode = MTIKPuzzleIntelligentMode.Base;

        if (mPuzzleFilter != null) {
            int iMode = mPuzzleFilter.nGetIntelligenMode(mPuzzleFilter.nativeHandle());
            if (iMode >= 0 && iMode < MTIKPuzzleIntelligentMode.Num.ordinal()) {
                mode = MTIKPuzzleIntelligentMode.values()[iMode];
            }
        }

        return mode;
    }
}
