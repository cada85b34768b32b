/*
 * Takes a full snapshot of a puzzle (settings, configured layers, user layers with their editors,
 * and the user layer order) and writes it onto an MTIKPuzzleFilter in apply. apply first checks
 * the filter type and puzzle mode. When the manager's puzzle manager is in use, it then removes
 * the manager's external filters and detaches those the snapshot no longer lists. Next it reorders
 * user container filters to match filterUUIDList, sorts the engine's filters by index into
 * background, user and configured containers, and pairs editors with containers in list order.
 * Loose layer filters that the puzzle does not already hold are added. The two getFilterTreeList
 * overloads flatten group, entity-group and sticker effect-chain trees into one list for the UUID
 * comparisons.
 */
package com.renvozo.mtimagekit.filters.specialFilters.puzzleFilter;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.MTIKPuzzleManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.colorEffectFilter.MTIKColorEffectFilterEditor;
import com.renvozo.mtimagekit.filters.specialFilters.complexFilter.MTIKComplexFilterEditor;
import com.renvozo.mtimagekit.filters.specialFilters.containerFilter.MTIKContainerFilter;
import com.renvozo.mtimagekit.filters.specialFilters.containerFilter.MTIKContainerFilterInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.entityGroupFilter.MTIKEntityGroupFilter;
import com.renvozo.mtimagekit.filters.specialFilters.entityGroupFilter.MTIKEntityGroupInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.frameAnimationFilter.MTIKFrameAnimationFilterInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.groupFilter.MTIKGroupFilter;
import com.renvozo.mtimagekit.filters.specialFilters.magicPenFilter.MTIKMagicPenInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.realtimeFilter.MTIKRealtimeInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKStickerFilter;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKStickerInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.textFilter.MTIKTextInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.videoFilter.MTIKVideoFilter;
import com.renvozo.mtimagekit.filters.specialFilters.videoFilter.MTIKVideoFilterInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.watermarkFilter.MTIKWatermarkInfoEditor;
import com.renvozo.mtimagekit.param.MTIKFilterLayerType;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKMaterialInfo;
import com.renvozo.mtimagekit.param.MTIKPuzzleBgInfo;
import com.renvozo.mtimagekit.param.MTIKPuzzleImgApplyType;
import com.renvozo.mtimagekit.param.MTIKPuzzleIntelligentMode;
import com.renvozo.mtimagekit.param.MTIKPuzzleMode;
import com.renvozo.mtimagekit.param.MTIKStickerStretchType;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 拼图编辑器
 *
 */
public class MTIKPuzzleAllInfoEditor extends MTIKFilterInfoEditor {

    private static final String TAG = "MTIKPuzzleAllInfoEditor";

    /**
     * 拼图结果图分辨率长边
     */
    public int mResultLength = -1;
    /**
     * 配置背景宽度
     */
    public int mConfigBgWidth;
    /**
     * 配置背景高度
     */
    public int mConfigBgHeight;
    /**
     * 拼图边框粗细
     */
    public float mFrameSizeOutside = -1.0f;
    /**
     * 拼图边框圆角
     */
    public float mFrameSizeRadius = -1.0f;
    /**
     * 拼图背景信息
     */
    public MTIKPuzzleBgInfo mBgInfo = new MTIKPuzzleBgInfo();
    /**
     * 配置路径
     */
    public String mConfigPath = null;
    /**
     * 拼图模式
     */
    public MTIKPuzzleMode mMode = MTIKPuzzleMode.Num;
    /**
     * AI路径
     */
    public String mAiModelPath = null;
    /**
     * 上下文环境
     */
    public Context mContext = null;
    /**
     * 是否首次加载
     */
    public boolean mIsFirstLoad = false;
    /**
     * 字幕高度
     */
    public float mSpliceSubtitleHeight = -1.0f;
    /**
     * 拼接模式，智能拼图专用
     */
    public MTIKPuzzleIntelligentMode mIntelligentMode = MTIKPuzzleIntelligentMode.Num;
    /**
     * 精准拼图关联信息
     */
    public ArrayList<MTIKPuzzleRelativeLocateInfo> mRelativeLocateInfoList = null;
    /**
     * 拼接导出时模板是否全屏显示
     */
    public boolean mSpliceShowFull = false;
    /**
     * 无缝拼图模式开关
     */
    public boolean mSeamless = false;
    /**
     * 是否开启布局
     */
    public boolean mLayoutFlag = false;
    /**
     * 内部间隙
     */
    public float mFrameSizeInside = -1.0f;
    /**
     * 边界缩进
     */
    public float mSeamlessBorder = -1.0f;
    /**
     * 修改的编号
     */
    public ArrayList<Integer> mLayoutCtlIndex = null;
    /**
     * 布局控制点集合
     */
    public ArrayList<PointF> mLayoutCtlCenter = null;
    /**
     * 整体图片应用类型
     */
    public MTIKPuzzleImgApplyType mImgApplyType = MTIKPuzzleImgApplyType.Num;
    /**
     * 配置的图层信息
     */
    public ArrayList<MTIKFilterInfoEditor> configFilterInfoList = new ArrayList<>();
    /**
     * 图层与贴纸信息
     */
    public ArrayList<MTIKFilterInfoEditor> filterInfoList = new ArrayList<>();
    /**
     * 用户层与编辑器的顺序
     */
    public ArrayList<Long> filterUUIDList = new ArrayList<>();

    /**
     * Stores only the target filter; apply later checks that it really is a puzzle filter, and
     * every other field keeps its default until assigned.
     */
    public MTIKPuzzleAllInfoEditor(MTIKPuzzleFilter mFilter) {
        this.mFilter = mFilter;
    }

    /**
     * Returns early when the filter is not a puzzle or the mode cannot be resolved or matched.
     * Otherwise the steps run in a fixed order: clear old externs, reorder user containers,
     * classify, apply configured text layers, apply user layers, then start the AI engine.
     * Classification must come after the reorder because it reads positions from the re-fetched
     * list.
     */
    @Override
    public void apply(MTIKManager mgr) {
        // Runs before the checks below, so the base apply happens even when this method returns
        // early.
        super.apply(mgr);

        // A missing filter and a non-puzzle type both stop here; the cast a few lines down relies
        // on this type check.
        if (mFilter == null || mFilter.getFilterType() != MTIKFilterType.MTIKFilterTypePuzzle) {
            MTIKLog.e(TAG, "param error.");
            return;
        }

        MTIKPuzzleFilter puzzleFilter = (MTIKPuzzleFilter) mFilter;

        // Num means unset: the editor takes the filter's current mode, and if the filter also
        // reports Num there is no valid mode to apply.
        if (mMode == MTIKPuzzleMode.Num) {
            mMode = puzzleFilter.getPuzzleMode();
            if (mMode == MTIKPuzzleMode.Num) {
                MTIKLog.e(TAG, "invalid puzzle mode");
                return;
            }
        }
        // Only a mode set on the editor beforehand can fail this check, because an adopted mode
        // always equals the filter's; for example, an editor set to Template against a filter in
        // another mode logs both and returns.
        MTIKPuzzleMode mode = puzzleFilter.getPuzzleMode();
        if (mMode != mode) {
            MTIKLog.e(TAG, "mode match fail, editorMode="
                    + mode + ", cMode=" + mMode);
            return;
        }
        // exist selects which of the two editor loops below runs and gates the removal step; it
        // needs a manager, a puzzle manager, and use() returning true.
        boolean exist = false;
        if (mgr != null && mgr.getPuzzleManager() != null && mgr.getPuzzleManager().use()) {
            exist = true;
        }


        //1、copy 实时和各个filter所持有的所有filter树形集合
        ArrayList<MTIKFilter> externFilterList = new ArrayList<>();
        // Flattens the subtrees held by every entity-group editor into externFilterList; the
        // loose-filter loop later will not add any filter found here, because those filters are
        // reached through their group.
        if (exist) {
            for (int i = 0; i < filterInfoList.size(); i++) {
                MTIKFilterInfoEditor editor = filterInfoList.get(i);
                if (editor == null || (!(editor instanceof MTIKEntityGroupInfoEditor))) {
                    continue;
                }
                ArrayList<MTIKFilter> groupFilterList = new ArrayList<>();
                getFilterTreeList(externFilterList, ((MTIKEntityGroupInfoEditor) editor).mAddToFilterGroup);
            }

        }
        //2、若已经存在，进行remove操作
        if (exist) {
            // Removal step: the manager's external filters, flattened with all their children, are
            // compared by UUID against the filters of the current non-container editors.
            MTIKPuzzleManager puzzleManager = mgr.getPuzzleManager();

            ArrayList<MTIKFilter> managerExternFilterList = puzzleManager.getAllExternFilters();
            // The flattening below reads this copy rather than the manager's list directly.
            ArrayList<MTIKFilter> copyManagerExternFilterList = new ArrayList<>(managerExternFilterList);
            ArrayList<MTIKFilter> managerExternAllFilterList = new ArrayList<>();
            getFilterTreeList(managerExternAllFilterList, copyManagerExternFilterList);

            ArrayList<MTIKFilter> currentExternAllFilterList = new ArrayList<>();
            for (int i = 0; i < filterInfoList.size(); i++) {
                MTIKFilterInfoEditor editor = filterInfoList.get(i);
                // Container editors are left out because they are matched by position to the
                // puzzle's user containers further down.
                if (editor == null || (editor instanceof MTIKContainerFilterInfoEditor) || editor.mFilter == null) {
                    continue;
                }
                getFilterTreeList(currentExternAllFilterList, editor.mFilter);
            }
            for (MTIKFilter managerExternFilter : managerExternAllFilterList) {
                if (managerExternFilter == null) {
                    continue;
                }
                // The clearFilters(false) call runs before the UUID check, so an entity group is
                // cleared whether or not it is kept.
                if (managerExternFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup) {
                    if (managerExternFilter instanceof MTIKEntityGroupFilter) {
                        ((MTIKEntityGroupFilter) (managerExternFilter)).clearFilters(false);
                    }
                }
                // removeFilter stays true only if no current editor owns this UUID. A match is
                // still removed from the manager, but through the three-argument overload, and it
                // skips the detach steps below.
                boolean removeFilter = true;
                for (MTIKFilter currrntExternFilter : currentExternAllFilterList) {
                    if (currrntExternFilter == null) {
                        continue;
                    }
                    if (managerExternFilter.getFilterUUID() == currrntExternFilter.getFilterUUID()) {
                        mgr.getPuzzleManager().removeFilter(managerExternFilter.getFilterUUID(), false, false);
                        removeFilter = false;
                        break;
                    }
                }
                if (removeFilter) {
                    // For filters the snapshot no longer lists, a sticker's effect chain is
                    // cleared and weak holding is switched off before the removal call.
                    if (managerExternFilter.getFilterType() == MTIKFilterType.MTIKFilterTypeSticker) {
                        ((MTIKStickerFilter) managerExternFilter).clearEffectChain(true, false);
                    }

                    managerExternFilter.setIsWeakHold(false);
                    puzzleManager.removeFilter(managerExternFilter.getFilterUUID(), false);
                }

            }
        }


        // Each list holds positions in allFilterList, except localFilterIndexList, which records
        // positions j in filterInfoList.
        ArrayList<Integer> bgIndexList = new ArrayList<>();
        ArrayList<Integer> userFilterIndexList = new ArrayList<>();
        ArrayList<Integer> localFilterIndexList = new ArrayList<>();
        ArrayList<Integer> configFilterIndexList = new ArrayList<>();

        ArrayList<MTIKFilter> allFilterList = puzzleFilter.getAllFilters();
        // Reordering only happens when a user layer order was given.
        if (filterUUIDList.size() > 0) {
            // userFilterUUID lists user containers in the engine's current order; configured
            // containers and non-container filters are left out.
            ArrayList<Long> userFilterUUID = new ArrayList<>();
            for (int i = 0; i < allFilterList.size(); i++) {
                MTIKFilter filter = allFilterList.get(i);
                if (filter instanceof MTIKContainerFilter) {
                    if (((MTIKContainerFilter) filter).getIsUserFilter()) {
                        userFilterUUID.add(filter.getFilterUUID());
                    }
                }
            }

            // Reorders only when both lists have the same number of entries. Each step swaps the
            // UUID wanted at slot i into place, both in the engine and in this local mirror, so
            // indexOf stays correct. Example: engine A,B,C and editor C,A,B; at i=0 A and C swap,
            // giving C,B,A; at i=1 B and A swap, giving C,A,B; at i=2 the slot already matches.
            if (filterUUIDList.size() == userFilterUUID.size()) {
                // 图层排序，编辑器图层顺序与引擎的图层顺序一致
                for (int i = 0; i < filterUUIDList.size(); i++) {
                    long containerUUID = userFilterUUID.get(i);
                    long editorUUID = filterUUIDList.get(i);
                    //如UUID相等 跳过，不相等互换
                    if (containerUUID != editorUUID && userFilterUUID.indexOf(editorUUID) >= 0) {

                        puzzleFilter.swapFilter(containerUUID, editorUUID, false);
                        Collections.swap(userFilterUUID, i, userFilterUUID.indexOf(editorUUID));
                        MTIKLog.d(TAG, "swapFilter " + containerUUID + " and " + editorUUID);
                    }
                }
            }
            // 互换后从新拿
            allFilterList = puzzleFilter.getAllFilters();
        }

        // The background layer type takes priority over the container type. The remaining
        // containers split into user and configured by getIsUserFilter, and non-container filters
        // get no index.
        for (int i = 0; i < allFilterList.size(); i++) {
            MTIKFilter filter = allFilterList.get(i);
            MTIKFilterLayerType filterLayerType = filter.getFilterLayerType();
            if (filterLayerType == MTIKFilterLayerType.MTIKFilterLayerTypeBg) {
                bgIndexList.add(i);
            } else if (filter instanceof MTIKContainerFilter) {
                if (((MTIKContainerFilter) filter).getIsUserFilter()) {
                    userFilterIndexList.add(i);
                } else {
                    configFilterIndexList.add(i);
                }
            }
        }
        // filterIndex walks configFilterIndexList and advances only after a text editor is
        // applied.
        int filterIndex = 0;


        // Configured editors pair with configured containers in order, and only text editors are
        // applied. Any other editor still receives the container at the current index but does not
        // use it up. Example: editors text, sticker, text with containers X, Y give text→X,
        // sticker bound to Y but not applied, then text→Y. Editors beyond the container count are
        // skipped.
        for (MTIKFilterInfoEditor editor : configFilterInfoList) {
            if (editor == null || filterIndex >= configFilterIndexList.size()) {
                continue;
            }
            MTIKFilter filter = allFilterList.get(configFilterIndexList.get(filterIndex));

            editor.mFilter = filter;
            if (editor instanceof MTIKTextInfoEditor) {

                // The order is apply, then applyBase, then dispose; most editors applied below
                // follow the same order.
                editor.apply(mgr);
                editor.applyBase();
                editor.dispose();

                filterIndex++;
            }
        }
        if (exist) {
            int userFilterIndex = 0;
            // Container editors take user containers in order through userFilterIndex; a container
            // editor left over after the containers run out is ignored and does not advance the
            // index.
            for (int j = 0; j < filterInfoList.size(); j++) {
                MTIKFilterInfoEditor editor = filterInfoList.get(j);
                if (editor == null) {
                    MTIKLog.e(TAG, "MTIKFilterInfoEditor is null");
                } else if (editor instanceof MTIKContainerFilterInfoEditor) {
                    MTIKContainerFilterInfoEditor editorContainer =
                            (MTIKContainerFilterInfoEditor) editor;
                    if (userFilterIndexList.size() > userFilterIndex) {
                        MTIKContainerFilter containerFilter =
                                (MTIKContainerFilter)allFilterList.get(userFilterIndexList.get(userFilterIndex));
                        // Status is set before locate status. Outside the two template modes, the
                        // engine's current width/height ratio is first copied into the editor's
                        // locate status, so restoring the position keeps the engine's ratio.
                        containerFilter.setContainerStatus(editorContainer.mStatus);
                        MTIKFilterLocateStatus cl = containerFilter.getLocateStatus();
                        if(mMode != MTIKPuzzleMode.Template && mMode != MTIKPuzzleMode.Template4Chose) {
                            editorContainer.mLocateStatus.mWHRatio = cl.mWHRatio;
                        }
                        containerFilter.setLocateStatus(editorContainer.mLocateStatus);
                        if (editorContainer.mFilterEditor instanceof MTIKStickerInfoEditor) {
                            MTIKStickerInfoEditor stickerInfoEditor =  (MTIKStickerInfoEditor) editorContainer.mFilterEditor;

                            MTIKMaterialInfo materialInfo = containerFilter.getMaterialInfo();
                            String textureMaterialPath = materialInfo.mPath;
                            String muitleMaterialPath = stickerInfoEditor.data.fullImagePath;

                            // A null or empty fullImagePath leaves the material and inner filter
                            // unchanged; the sticker editor is only rebound and reapplied below.
                            if(muitleMaterialPath != null && !muitleMaterialPath.isEmpty()) {
                                // The editor's filter counts as a new inner filter only if it
                                // exists natively (nonzero handle) and its UUID differs from the
                                // container's current inner filter.
                                boolean innerFilterDirty = false;
                                MTIKFilter containerInnerFilter = containerFilter.getInnerFilter();
                                if(containerInnerFilter != null && stickerInfoEditor.mFilter != null && stickerInfoEditor.mFilter.nativeHandle() != 0 && containerInnerFilter.getFilterUUID() != stickerInfoEditor.mFilter.getFilterUUID()) {
                                    innerFilterDirty = true;
                                }

                                if(innerFilterDirty) { //贴纸filter未被任何容器持有时，设为当前容器的innerFilter
                                    // The search checks every container in allFilterList,
                                    // including this one, for an inner filter with the editor
                                    // filter's UUID.
                                    boolean innerFilterDestroy = true;
                                    for(MTIKFilter filter : allFilterList) {
                                        if(filter != null && filter.getFilterType() == MTIKFilterType.MTIKFilterTypeContainer) {
                                            if(!(filter instanceof MTIKContainerFilter)){
                                                continue;
                                            }
                                            MTIKContainerFilter container = (MTIKContainerFilter )filter;

                                            MTIKFilter innerFilter = container.getInnerFilter();
                                            if(innerFilter != null && innerFilter.getFilterUUID() == stickerInfoEditor.mFilter.getFilterUUID()) {
                                                innerFilterDestroy = false;
                                                break;
                                            }
                                        }
                                    }
                                    if(innerFilterDestroy) {
                                        containerFilter.setInnerFilter(stickerInfoEditor.mFilter);
                                    }
                                }

                                // The material is rewritten when the path changed or the inner
                                // filter was replaced; nAllowMoveToFilter is switched off around
                                // setMaterialInfo and back on afterwards.
                                if(!muitleMaterialPath.equals(textureMaterialPath) || innerFilterDirty) {
                                    MTIKMaterialInfo info = containerFilter.getMaterialInfo();
                                    puzzleFilter.nAllowMoveToFilter(puzzleFilter.nativeHandle(), false);
                                    info.mPath = muitleMaterialPath;
                                    containerFilter.setMaterialInfo(info, false, false);
                                    puzzleFilter.nAllowMoveToFilter(puzzleFilter.nativeHandle(), true);
                                }
                                // The image fields are cleared once used, so applying the same
                                // editor again does not reset the material.
                                stickerInfoEditor.data.fullImage = null;
                                stickerInfoEditor.data.fixInfo = null;
                                stickerInfoEditor.data.fullImagePath = null;
                            }
                            if (stickerInfoEditor != null) {
                                // The sticker editor is rebound to the container's first filter
                                // before applying; this path calls dispose without applyBase.
                                stickerInfoEditor.mFilter =  containerFilter.getFirstFilter();
                                stickerInfoEditor.apply(mgr);
                                stickerInfoEditor.dispose();
                            }
                        }
                        // mAutoAdaptInSize chooses between setInnerLocateStatus and
                        // refreshInnerFrame for the content inside the container.
                        if (editorContainer.mAutoAdaptInSize){
                            containerFilter.setInnerLocateStatus();
                        }else {
                            containerFilter.refreshInnerFrame();
                        }
                        containerFilter.setCutRatio(editorContainer.mCutRatio);
                        userFilterIndex ++;
                    }
                } else if (editor instanceof MTIKRealtimeInfoEditor
                        || editor instanceof MTIKComplexFilterEditor
                        || editor instanceof MTIKMagicPenInfoEditor
                        || editor instanceof MTIKColorEffectFilterEditor) {
                    // Realtime, complex, magic pen and color effect editors are applied as they
                    // are, with no add to the puzzle and no UUID check.
                    editor.apply(mgr);
                    editor.applyBase();
                    editor.dispose();
                } else {
                    // Every other editor needs a filter; without one it is logged and skipped.
                    if (editor.mFilter == null) {
                        Log.e(TAG, "editor apply failed, filter is null");
                        continue;
                    }
                    // The filter is added to the puzzle only when its UUID is in neither
                    // externFilterList (the entity-group subtrees from step 1) nor allFilterList;
                    // a match in either still leads to the editor being applied.
                    boolean add = true;
                    for (MTIKFilter filter : externFilterList) {
                        if (filter == null) {
                            continue;
                        }
                        if (filter.getFilterUUID() == editor.mFilter.getFilterUUID()) {
                            add = false;
                            break;
                        }
                    }
                    // allFilterList was fetched before this loop, so filters added in earlier
                    // iterations are not in it.
                    for(MTIKFilter allfilter : allFilterList) {
                        if (allfilter == null) {
                            continue;
                        }
                        if (allfilter.getFilterUUID() == editor.mFilter.getFilterUUID()) {
                            add = false;
                            break;
                        }
                    }
                    if (add) {
                        puzzleFilter.addFilter(editor.mFilter, false);
                    }

                    // Records the editor's position in filterInfoList.
                    localFilterIndexList.add(j);

                    editor.apply(mgr);
                    editor.applyBase();
                    editor.dispose();
                }
            }
        } else {
            // Branch for a puzzle manager that is not in use. Container editors are paired with
            // user containers as above. Editor types without a case below, such as realtime,
            // complex, magic pen and color effect editors, are not applied in this branch.
            int userFilterIndex = 0;
            for (int j = 0; j < filterInfoList.size(); j++) {
                MTIKFilterInfoEditor editor = filterInfoList.get(j);
                if (editor == null) {
                    MTIKLog.e(TAG, "MTIKFilterInfoEditor is null");
                } else if (editor instanceof MTIKContainerFilterInfoEditor) {
                    MTIKContainerFilterInfoEditor editorContainer =
                            (MTIKContainerFilterInfoEditor) editor;
                    if (userFilterIndexList.size() > userFilterIndex) {
                        MTIKContainerFilter containerFilter =
                                (MTIKContainerFilter)allFilterList.get(userFilterIndexList.get(userFilterIndex));
                        containerFilter.setContainerStatus(editorContainer.mStatus);
                        MTIKFilterLocateStatus cl = containerFilter.getLocateStatus();
                        if(mMode != MTIKPuzzleMode.Template && mMode != MTIKPuzzleMode.Template4Chose) {
                            editorContainer.mLocateStatus.mWHRatio = cl.mWHRatio;
                        }
                        containerFilter.setLocateStatus(editorContainer.mLocateStatus);

                        if (editorContainer.mFilterEditor instanceof MTIKStickerInfoEditor) {

                            MTIKFilter innerFilter = containerFilter.getFirstFilter();
                            MTIKStickerInfoEditor stickerInfoEditor =  (MTIKStickerInfoEditor) editorContainer.mFilterEditor;
                            if(exist) {
                                MTIKMaterialInfo materialInfo = containerFilter.getMaterialInfo();
                                String textureMaterialPath = materialInfo.mPath;

                                if(stickerInfoEditor.data.fullImagePath != null && !stickerInfoEditor.data.fullImagePath.isEmpty()) {
                                    if(!stickerInfoEditor.data.fullImagePath.equals(textureMaterialPath)) {
                                        MTIKMaterialInfo info = containerFilter.getMaterialInfo();
                                        puzzleFilter.nAllowMoveToFilter(puzzleFilter.nativeHandle(), false);
                                        info.mPath = stickerInfoEditor.data.fullImagePath;
                                        containerFilter.setMaterialInfo(info, false, false);
                                        puzzleFilter.nAllowMoveToFilter(puzzleFilter.nativeHandle(), true);
                                    }
                                    stickerInfoEditor.data.fullImage = null;
                                    stickerInfoEditor.data.fixInfo = null;
                                    stickerInfoEditor.data.fullImagePath = null;
                                }
                                if (stickerInfoEditor != null) {
                                    stickerInfoEditor.mFilter = innerFilter;
                                    stickerInfoEditor.apply(mgr);
                                    stickerInfoEditor.dispose();
                                }
                            } else {
                                // Copies the editor's saved locate status onto the inner filter
                                // while keeping the inner filter's own width/height ratio; a null
                                // saved status leaves the inner filter unchanged.
                                if(innerFilter != null) {
                                    MTIKFilterLocateStatus filterLocateStatus = innerFilter.getLocateStatus();
                                    if(stickerInfoEditor.data.filterLocateStatus != null) {
                                        stickerInfoEditor.data.filterLocateStatus.mWHRatio = filterLocateStatus.mWHRatio;
                                        innerFilter.setLocateStatus(stickerInfoEditor.data.filterLocateStatus);
                                    }
                                }
                                // A sticker inner filter is set to tiled stretch, and its effect
                                // chain order and effect chain are restored only when the editor
                                // holds them.
                                boolean isSticker = innerFilter instanceof MTIKStickerFilter;
                                if(isSticker) {
                                    MTIKStickerFilter stk = (MTIKStickerFilter) innerFilter;
                                    stk.setStretchType(MTIKStickerStretchType.MTIKStickerStretchTypeTiled);
                                    if(stickerInfoEditor.data.mEffectChainOrder != null) {
                                        stk.setEffectChainOrder(stickerInfoEditor.data.mEffectChainOrder);
                                    }
                                    if(stickerInfoEditor.data.mAddToEffectGroup != null) {
                                        stk.setEffectChain(stickerInfoEditor.data.mAddToEffectGroup, false);
                                    }
                                }
                            }
                        } else if(editorContainer.mFilterEditor instanceof MTIKVideoFilterInfoEditor) {
                            // Video inner filters get the same locate-status copy, followed by the
                            // audio switch, cycle setting and texture locate status.
                            MTIKFilter innerFilter = containerFilter.getFirstFilter();
                            MTIKVideoFilterInfoEditor videoFilterEditor =  (MTIKVideoFilterInfoEditor) editorContainer.mFilterEditor;
                            if(innerFilter != null) {
                                MTIKFilterLocateStatus filterLocateStatus = innerFilter.getLocateStatus();
                                if(videoFilterEditor.mLocateStatus != null) {
                                    videoFilterEditor.mLocateStatus.mWHRatio = filterLocateStatus.mWHRatio;
                                    innerFilter.setLocateStatus(videoFilterEditor.mLocateStatus);
                                }
                            }

                            if(innerFilter instanceof MTIKVideoFilter) {
                                MTIKVideoFilter videofilter = (MTIKVideoFilter)(innerFilter);
                                videofilter.openAudio(videoFilterEditor.mOpenAudio);
                                videofilter.setCycle(videoFilterEditor.mCycle);
                                videofilter.setTextureLocateStatus(videoFilterEditor.mTexLocateStatus);
                            }
                        }

                        if (editorContainer.mAutoAdaptInSize){
                            containerFilter.setInnerLocateStatus();
                        }else {
                            containerFilter.refreshInnerFrame();
                        }
                        userFilterIndex ++;
                    }
                } else if (editor instanceof MTIKStickerInfoEditor) {

                    // A sticker editor needs a filter and either an image path or a color-card
                    // config path; both strings are read with isEmpty, so each must be non-null
                    // here.
                    if (editor.mFilter == null) {
                        MTIKLog.e(TAG, "params error");
                    } else if (((MTIKStickerInfoEditor) editor).data.fullImagePath.isEmpty() &&
                            ((MTIKStickerInfoEditor) editor).data.mColorCardConfigPath.isEmpty()) {
                        MTIKLog.e(TAG, "params error");
                    } else {
                        // filter加入拼图filter列表
                        boolean add = true;
                        // Added to the puzzle only if its UUID is not already in allFilterList; a
                        // filter already present is just reapplied.
                        for (MTIKFilter filter : allFilterList) {
                            if (filter == null) {
                                continue;
                            }
                            if (filter.getFilterUUID() == editor.mFilter.getFilterUUID()) {
                                add = false;
                                break;
                            }
                        }
                        if (add) {
                            puzzleFilter.addFilter(editor.mFilter, false);
                        }

                        localFilterIndexList.add(j);

                        editor.apply(mgr);
                        editor.applyBase();
                        editor.dispose();
                    }
                } else if (editor instanceof MTIKTextInfoEditor) {
                    // Text editors need a filter and a non-empty material path, which is also read
                    // with isEmpty and so must be non-null.
                    if (editor.mFilter == null ||
                            ((MTIKTextInfoEditor) editor).data.materialPath.isEmpty()) {
                        MTIKLog.i(TAG, "MTIKTextInfoEditor params error");
                    } else {
                        // filter加入拼图filter列表
                        boolean add = true;
                        for (MTIKFilter filter : allFilterList) {
                            if (filter == null) {
                                continue;
                            }
                            if (filter.getFilterUUID() == editor.mFilter.getFilterUUID()) {
                                add = false;
                                break;
                            }
                        }
                        if (add) {
                            puzzleFilter.addFilter(editor.mFilter, false);
                        }

                        localFilterIndexList.add(j);

                        editor.apply(mgr);
                        editor.applyBase();
                        editor.dispose();
                    }
                } else if (editor instanceof MTIKFrameAnimationFilterInfoEditor) {

                    // Frame animation editors need only a filter; the same add-if-absent check
                    // follows.
                    if (editor.mFilter == null){
                        MTIKLog.i(TAG, "MTIKTextInfoEditor params error");
                    }else {
                        // filter加入拼图filter列表
                        boolean add = true;
                        for (MTIKFilter filter : allFilterList) {
                            if (filter == null) {
                                continue;
                            }
                            if (filter.getFilterUUID() == editor.mFilter.getFilterUUID()) {
                                add = false;
                                break;
                            }
                        }
                        if (add) {
                            puzzleFilter.addFilter(editor.mFilter, false);
                        }

                        localFilterIndexList.add(j);

                        editor.apply(mgr);
                        editor.applyBase();
                        editor.dispose();
                    }
                } else if (editor instanceof MTIKEntityGroupInfoEditor
                        || editor instanceof MTIKWatermarkInfoEditor) {
                    // Entity group and watermark editors without a filter are skipped with no log.
                    if (editor.mFilter != null) {
                        // filter加入拼图filter列表
                        boolean add = true;
                        for (MTIKFilter filter : allFilterList) {
                            if (filter == null) {
                                continue;
                            }
                            if (filter.getFilterUUID() == editor.mFilter.getFilterUUID()) {
                                add = false;
                                break;
                            }
                        }
                        if (add) {
                            puzzleFilter.addFilter(editor.mFilter, false);
                        }
                        localFilterIndexList.add(j);
                        editor.apply(mgr);
                        editor.applyBase();
                        editor.dispose();
                    }
                }
            }
        }
        // Runs last, only when no early return happened, and only with a model path, context,
        // manager and inner manager all present.
        if (mAiModelPath != null && mContext != null && mgr != null && mgr.getManagerInner() != null) {
            mgr.getManagerInner().initMTAiEngine(mContext, mAiModelPath);
        }
    }
    /**
     * 获得传入列表所有filter的集合
     *
     * @param filterTreeList 空列表
     * @param filterList     传入列表
     */
    public void getFilterTreeList(ArrayList<MTIKFilter> filterTreeList, ArrayList<MTIKFilter> filterList) {
        // Appends and never clears, so calling it several times on one list accumulates entries.
        // filterList itself must not be null; null elements are dropped by the single-filter
        // overload.
        for (MTIKFilter filter : filterList) {
            getFilterTreeList(filterTreeList, filter);
        }

    }
    /**
     * 获得一个树形结构filter列表
     *
     * @param filterTreeList 空列表
     * @param filter         根节点filter
     */
    public void getFilterTreeList(ArrayList<MTIKFilter> filterTreeList, MTIKFilter filter) {
        // Depth-first, parent before children. A group or entity group descends into
        // getGroupFilters and a sticker into its effect chain, each only when both the class and
        // the type code agree. Example: a group G holding sticker S with effect E yields G, S, E.
        // Duplicates are kept.
        if (filterTreeList == null || filter == null) {
            return;
        }
        filterTreeList.add(filter);
        if (filter instanceof MTIKGroupFilter && filter.getFilterType() == MTIKFilterType.MTIKFilterTypeGroup) {
            getFilterTreeList(filterTreeList,
                    ((MTIKGroupFilter) filter).getGroupFilters());
        } else if (filter instanceof MTIKEntityGroupFilter && filter.getFilterType() == MTIKFilterType.MTIKFilterTypeEntityGroup) {
            getFilterTreeList(filterTreeList,
                    ((MTIKEntityGroupFilter) filter).getGroupFilters());
        } else if (filter instanceof MTIKStickerFilter && filter.getFilterType() == MTIKFilterType.MTIKFilterTypeSticker) {
            getFilterTreeList(filterTreeList, ((MTIKStickerFilter) filter).getEffectChain());
        }
    }
}
