/*
 * Keeps the undo and redo history of image-editing steps and drives the MTIKManager engine to
 * render the current step, apply layered formulas and edit one layer of the current step. The last
 * element of the undo deque is the current step, and setInitialFilter must seed it with the
 * original image before other calls have a step to work from. Undo and redo move steps between the
 * two deques and then load the new current step's result into the engine on the disk executor. New
 * history always passes through addFormulaStep, which clears redo and advances mCurStartStep so at
 * most mMaxCacheStep steps stay undoable. Editing starts in startAdjustEffect, which sets mEditing
 * and mEditingIndex, and ends in sureEdit or cancelEdit, and face-detection results are cached on
 * the MTIKCacheImage used as input so later renders from the same image skip detection.
 */
package com.renvozo.mtimagekit.business.formula;

import android.util.Log;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.library.util.io.StorageUtils;
import com.renvozo.mtimagekit.MTIKFilterChain;
import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.ai.MTIKAiEngineManager;
import com.renvozo.mtimagekit.ai.MTIKFaceResult;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.business.formula.bean.MTIKImageFixDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.groupFilter.MTIKGroupFilter;
import com.renvozo.mtimagekit.filters.specialFilters.imageFixFilter.MTIKImageFixFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;
import com.renvozo.mtimagekit.param.MTIKCapabilityType;
import com.renvozo.mtimagekit.util.MTExecutors;
import com.renvozo.mtimagekit.util.MTIKContext;
import com.renvozo.pug.core.Pug;

import java.io.File;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

@SuppressWarnings({"unused", "ResultOfMethodCallIgnored"})
public class MTIKFilterUndoRedoController {
    // The current step is the last element; the first mCurStartStep entries can no longer be
    // undone.
    private Deque<MTIKStepInfo> mUndoFilterList; // 撤销列表
    // Undone steps, newest at the end; redo takes from the end, and any new step clears the whole
    // deque.
    private Deque<MTIKStepInfo> mRedoFilterList; // 重做列表
    private MTIKManager mMTIKManager;
    // Cap on undoable steps counted above mCurStartStep; old steps stay in the deque and are
    // skipped rather than removed.
    private int mMaxCacheStep;//最大缓存步骤数
    // Count of leading undo entries that cannot be undone; starts at 1 so the original step stays
    // put, and grows as addFormulaStep trims history.
    private int mCurStartStep; // 确定是第几步开始缓存
    // Starts empty and is replaced by setCachePath.
    private String mCacheDir;
    private final String TAG = "MTFilterUndoRedoControl";
    // True between startAdjustEffect and finishEditing; switches hasDoEffect and showCompare to
    // their editing branches and is required by judgeIsOriginal.
    private boolean mEditing;
    // Image that showCompare displays; while editing it is the input of the edited layer,
    // otherwise each showCompare call picks it again.
    private MTIKCacheImage mCompareStepInfo; // 编辑状态下对象引用，用于对比
    // Output image of the initial step, protected from cache deletion in setInitialFilter.
    private MTIKCacheImage mOriginStepInfo; // 原始图对象
    // Set by cancelApplyFormula and polled at two points of each applyFormula run, which then
    // restores the current step and reports false.
    private boolean mInterruptRender;//打断渲染
    // Index of the layer being edited in the current models, or -1 when not editing; sureEdit uses
    // it to place or remove the edited layer.
    private int mEditingIndex = -1;

    // Estimated megabytes of one four-bytes-per-pixel image at the original size, set in
    // setInitialFilter and used by checkDisk.
    private int mPPMSize = 0;

    // Starts with empty deques and mCurStartStep 1; finishEditing resets the editing fields to
    // their idle values.
    public MTIKFilterUndoRedoController(MTIKManager mtikManager, int cacheSteps) {
        this.mMaxCacheStep = cacheSteps;
        this.mCurStartStep = 1;
        this.mCacheDir = "";
        this.mMTIKManager = mtikManager;
        this.mUndoFilterList = new LinkedList<>();
        this.mRedoFilterList = new LinkedList<>();
        this.mCompareStepInfo = null;
        this.mOriginStepInfo = null;
        finishEditing();
    }

    // clear() posts its work through runAsync, so its reset can run after the fields below change;
    // it fetches the manager context before mMTIKManager is nulled here.
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        clear();
        this.mMaxCacheStep = 0;
        this.mCurStartStep = 1;
        this.mMTIKManager = null;
        this.mCompareStepInfo = null;
        this.mOriginStepInfo = null;
        this.mEditing = false;
    }

    /**
     * @param initialInfo 初始化配方，图层数量只能为1
     */
    public void setInitialFilter(MTIKStepInfo initialInfo) {
        // A failed check only logs through mtcb_assert; execution continues with whatever layer
        // count was given.
        mtcb_assert(initialInfo.layerCount() == 1, "初始化的图层必须为1");//默认是个只有FixImage的图层
        initialInfo.setIsOriginal(true);//默认是个只有FixImage的图层
        // The original output must survive cache cleanup, since both mOriginStepInfo and
        // mCompareStepInfo point at it.
        initialInfo.getOutputImage().setCacheCanDel(false);//禁止清除缓存
        mCompareStepInfo = initialInfo.getOutputImage();
        mOriginStepInfo = initialInfo.getOutputImage();
        // Becomes the first entry and, with mCurStartStep 1, the one that canUndo never lets go.
        mUndoFilterList.add(initialInfo);

        mMTIKManager.setCreateFBPre(false, null); // 关闭预先分配

        Log.d(TAG, "***初始化原始输入图和输出图***");
        Log.d(TAG, "----新增初始化图层路径----");
        Log.d(TAG, "原始输入图" + initialInfo.getOutputImage().getPath());


        int width = initialInfo.getOutputImage().getWidth();
        int height = initialInfo.getOutputImage().getHeight();

        // Integer division truncates: 4000 x 3000 gives 48,000,000 / 1,048,576 = 45, while 500 x
        // 500 gives 0, which the next line turns into 40.
        mPPMSize = width * height * 4 / 1024 / 1024;//一张图片M数
        mPPMSize = mPPMSize == 0 ? 40 : mPPMSize;
        Log.d(TAG, "ppm size:" + mPPMSize + "M" + ", width:" + width + ", height:" + height);
    }

    // True only when at least one step sits above the protected prefix, e.g. size 3 with
    // mCurStartStep 1.
    public Boolean canUndo() {
        return mUndoFilterList.size() > mCurStartStep;
    }

    public Boolean canRedo() {
        return !mRedoFilterList.isEmpty();
    }

    //撤销
    public void undo(OnCompleteListener cb) {
        // Moves the current step onto the redo deque and renders the step below it; cb is called
        // only when a step was moved and that render finishes, not when nothing can be undone or
        // the manager is not ready.
        if (!checkManager()) {
            logError();
            return;
        }

        if (canUndo()) {
            MTIKStepInfo currentFilter = mUndoFilterList.removeLast();
            mRedoFilterList.addLast(currentFilter);
            processRenderCurrent(cb);
        }
    }

    //重做
    public void redo(OnCompleteListener cb) {
        // Mirror of undo: the most recently undone step becomes current again and is rendered; cb
        // is skipped when nothing can be redone.
        if (!checkManager()) {
            logError();
            return;
        }

        if (canRedo()) {
            MTIKStepInfo currentFilter = mRedoFilterList.removeLast();
            mUndoFilterList.addLast(currentFilter);
            processRenderCurrent(cb);
        }
    }

    // Fixed steps keep their own single layer; other steps get their layers combined with
    // oldInfo's through addLayers, passing the new step's last model.
    public void dealAddLayersModels(MTIKStepInfo oldInfo, MTIKStepInfo newInfo) {
        if (!newInfo.isIsFix()) {
            newInfo.addLayers(oldInfo, newInfo.lastModel());
        }
        Log.d(TAG, "----新增图层路径---- " + newInfo.layerCount());
        Log.d(TAG, "新增图层输出" + newInfo.getOutputImage().getPath());
    }

    // Every path that creates history ends here. It returns at once when the filter chain is
    // missing or the manager is not initialised, so the step is dropped without a log.
    public void addFormulaStep(MTIKStepInfo info) {
        if (mMTIKManager.getFilterChain() == null || !mMTIKManager.initJudge()) {
            return;
        }
        // A fixed step whose base image is the original counts as original too, which makes
        // hasDoEffect report no effect for it.
        if (info.isIsFix() && info.firstModel().mOutputImagePath.isOriginal()) {
            info.setIsOriginal(true);
        }
        //添加新的输出判断
        mtcb_assert(info.lastModel().mOutputImagePath.getPath() != null, "当前步骤的输出不能为空");
        // Recording a step ends any edit, and transient filters are cleared before the new step
        // becomes current.
        mEditing = false;
        // 下一步，上一步重做只能用一次,执行新的操作,之前做的一切将抹除
        removeAllFilter(null);
        // The loop below raises the protected prefix instead of removing entries: with
        // mMaxCacheStep 3 and mCurStartStep 1, a fifth entry gives 5 - 1 = 4 > 3, so mCurStartStep
        // becomes 2 and undoCount stays 3.
        mUndoFilterList.addLast(info);//新加步骤进来
        // 控制队列大小
        while (mUndoFilterList.size() - mCurStartStep > mMaxCacheStep) {
            mCurStartStep++;
        }
        clearRedo(); // 新的步骤，不可以再redo之前的
        releaseAiDetect(); // 释放缓存的AIFaceData
        logDebug();
    }

    // Appends newInfo on top of the current step, which must exist, and then has the engine take
    // its result as the source image.
    public void addStep(MTIKStepInfo newInfo) {
        if (!checkManager() || newInfo == null || currentStep() == null) {
            logError();
            return;
        }
        mtcb_assert(newInfo.firstModel() instanceof MTIKImageFixDataModel, "新增图层第一个必须为固化图层");
        MTIKStepInfo oldInfo = currentStep();
        // isFromFormula is inherited from the current step and then adjusted: an original step is
        // never from a formula, and an unfixed step added on an original fixed step is marked as
        // from a formula.
        newInfo.setIsFromFormula(oldInfo.isFromFormula());
        if (newInfo.isOriginal()) {
            newInfo.setIsFromFormula(false);
        }
        if (oldInfo.isOriginal() && oldInfo.isIsFix() && !newInfo.isIsFix()) {
            newInfo.setIsFromFormula(true);
        }
        // peekLast() is the same step as oldInfo here, since nothing touched the deque in between.
        dealAddLayersModels(mUndoFilterList.peekLast(), newInfo);
        mtcb_assert(newInfo.lastModel().mOutputImagePath.getPath() != null, "图层的输出不能为空");
        addFormulaStep(newInfo);
        // Runs after addFormulaStep, so the engine source follows the step just recorded; if
        // addFormulaStep returned early, this call still runs.
        mMTIKManager.setSrcImageWithResult(true, false, null);
    }

    //清除撤销重做
    public void clear() {
        // The reset runs on the manager context via runAsync, so the deques may still hold steps
        // right after clear() returns.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Pug.d("9620TAG", "MTIKFilterUndoRedoController clear");
                //统一的释放
                MTIKGlobalReEffectPool.release();
                // Pooled effects are released through MTIKGlobalReEffectPool before both deques
                // are emptied and the compare references dropped.
                mRedoFilterList.clear();
                mUndoFilterList.clear();
                mCurStartStep = 1;
                mCompareStepInfo = null;
                mOriginStepInfo = null;
            }
        }, getMangerContext());
    }

    //清除重做
    public void clearRedo() {
        mRedoFilterList.clear();
    }

    //可以撤销的次数
    public int undoCount() {
        // Same count canUndo compares against: 5 entries with mCurStartStep 2 allow 3 undos.
        return mUndoFilterList.size() - mCurStartStep;
    }

    //可以重做的次数
    public int redoCount() {
        return mRedoFilterList.size();
    }

    //图层效果判断
    public boolean hasDoEffect() {
        // With transient filters in the chain the answer comes from them; otherwise it comes from
        // the step history outside editing, or from the step count while editing. Returns false
        // when the manager is not ready or the chain returns null.
        if (!checkManager()) {
            logError();
            return false;
        }
        ArrayList<MTIKFilter> alg = mMTIKManager.getFilterChain().getAllFilters();
        if (alg == null) { //异常状态
            return false;
        }
        if (alg.size() > 0) {//说明用户添加了特殊滤镜
            for (MTIKFilter filter : alg) {
                if (filter.hasDoEffect()) {
                    return true;
                }
            }
        } else { // 无过渡滤镜，走原来判断逻辑
            if (!mEditing) {
                MTIKStepInfo step = currentStep();
                if (step == null) {
                    return false;
                }
                if (step.isOriginal()) {
                    return false;
                }
                if (step.isIsFix()) {
                    return true;
                }
                // Walks a copy from newest to oldest; the walk stops at the first step with an
                // effect (true) or at a step whose base layer is the original image (false).
                ArrayList<MTIKStepInfo> stepList = new ArrayList<>(mUndoFilterList);
                for (int i = stepList.size() - 1; i >= 0; --i) {
                    MTIKStepInfo beforStep = stepList.get(i);
                    if (beforStep == null) {
                        return false;
                    }
                    if (beforStep.hasDoEffect()) { // 找到了有效果的返回，被打断
                        return true;
                    }
                    if (beforStep.mCurStepFilterDatas.firstElement().mOutputImagePath.isOriginal()) {
                        return false; // 正常情况下，第一层为固化图层,不可能出现，万一呢
                    }
                }
                return false;
            } else {
                // 编辑模式"撤销"后"重做"的列表的大小和"添加一层"时的要找到的列表大小是一样的都为一，
                // 因为都有空图层，要排除空图层
                return mUndoFilterList.size() > 1;
            }
        }

        return false;
    }

    //图层效果判断(全局加入回调)
    public void hasDoEffect(final MTIKComplete.completeWithBoolean complete) {
        // Same check as the synchronous overload, run on the manager context; complete receives
        // the result there.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                boolean value = hasDoEffect();
                if (complete != null) {
                    complete.complete(value);
                }
            }
        }, getMangerContext());
    }

    // Stores the path, then hands the directory to FileUtils.deleteDirectory with false before
    // anything is cached in it.
    public void setCachePath(String path) {
        this.mCacheDir = path;
        File dir = new File(path);
        FileUtils.deleteDirectory(dir, false);
    }

    // Chooses the image for the compare view and passes it, or null to hide it, to
    // setCompareImage.
    public void showCompare(boolean show) {
        if (!checkManager()) {
            logError();
            return;
        }

        // While editing, mCompareStepInfo was set by startAdjustEffect to the edited layer's
        // input, so it is shown as it is.
        if (mEditing) { // 编辑状态
            // 提交/取消编辑后mCompareStepInfo是对的
            if (show) {
                if (null != mCompareStepInfo) {
                    setCompareImage(mCompareStepInfo.getResultNativeBitmap(), true);
                    return;
                }
            }
            setCompareImage(null, false);
            return;
        }

        // Outside editing, transient filters mean comparing with the current step's top layer
        // output, and no filters means comparing with the original; the choice also overwrites
        // mCompareStepInfo for later calls.
        ArrayList<MTIKFilter> alg = mMTIKManager.getFilterChain().getAllFilters();
        if (alg != null && alg.size() > 0) {
            Vector<MTIKFilterDataModel> modelList = mUndoFilterList.getLast().mCurStepFilterDatas;
            mCompareStepInfo = modelList.lastElement().mOutputImagePath;
        } else {
            mCompareStepInfo = mOriginStepInfo;
        }

        if (show) {
            if (null != mCompareStepInfo) {
                setCompareImage(mCompareStepInfo.getResultNativeBitmap(), true);
                return;
            }
        }
        setCompareImage(null, false);
    }

    // Returns the live undo deque rather than a copy, so callers see and can change the history
    // directly.
    public Deque<MTIKStepInfo> getStepList() {
        return mUndoFilterList;
    }

    // Asks each step to drop its cached files; the list itself is left unchanged, and null or
    // empty lists are ignored.
    public void removeList(Deque<MTIKStepInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (MTIKStepInfo info : list) {
            info.removeStepCache();
        }
    }

    // Null when the undo deque is empty, as before setInitialFilter or after clear().
    public MTIKStepInfo currentStep() {
        if (mUndoFilterList.size() == 0) {
            return null;
        }
        return mUndoFilterList.peekLast();
    }

    // Loads the current step's result bitmap into the engine as source; cb is called exactly once
    // on every path, including a missing manager or step, so callers can rely on it to finish.
    private void processRenderCurrentSync(final OnCompleteListener cb) {
        if (!checkManager()) {
            logError();
            if (cb != null) {
                cb.onComplete();
            }
            return;
        }
        MTIKStepInfo currentInfo = currentStep();
        if (currentInfo == null) {
            if (cb != null) {
                cb.onComplete();
            }
            return;
        }
        boolean ok = false;
        // The bitmap obtained here is recycled right after setSrcImage, whether or not loading
        // succeeded; a zero-sized or recycled bitmap leaves ok false.
        NativeBitmap currentBitmap = currentInfo.getResultNativeBitmap();
        if (currentBitmap != null && currentBitmap.getWidth() > 0 && currentBitmap.getHeight() > 0) {
            if (!currentBitmap.isRecycled()) {
                ok = mMTIKManager.setSrcImage(currentBitmap, false, true);
            }
        } else {
            Log.e(TAG, "currentBitmap is null. path is" + currentInfo.mCurStepFilterDatas.lastElement().mOutputImagePath.getPath());
        }
        recycleNativeBitmap(currentBitmap);

        if (!ok) {
            Log.e(TAG, "undo setSrcImage faild");
        }
        if (cb != null) {
            cb.onComplete();
        }
    }

    // Returns at once; the render and cb run later on the disk executor.
    public void processRenderCurrent(final OnCompleteListener cb) {
        MTExecutors.executeDisk(() -> processRenderCurrentSync(cb));
    }

    // Returns newModels unchanged; when editpos is not -1 it only logs if their count or contents
    // differ from oldInfo's.
    public Vector<MTIKFilterDataModel> dealEdit(MTIKStepInfo oldInfo, Vector<MTIKFilterDataModel> newModels, int editpos) {
        Vector<MTIKFilterDataModel> originModels = oldInfo.getStepFilterDataVector();
        if (editpos != -1) { // 新增图层设置,判断下是否数量一致
            mtcb_assert(originModels.size() == newModels.size(), "初始化的图层数量必须相等");
            mtcb_assert(originModels.equals(newModels), "图层信息必须相同");
        }
        return newModels;
    }

    // Enters editing mode for layer editpos: loads the image below that layer into the engine,
    // rebuilds filters for the layers from editpos upward, and returns the filter for editpos.
    // editpos must be at least 1 because the layer at editpos - 1 supplies the input. Returns null
    // if the manager is not ready or the source image cannot be set.
    public MTIKFilter startAdjustEffect(Vector<MTIKFilterDataModel> newModels, int editpos) {
        if (!checkManager()) {
            return null;
        }
        // One-slot array lets the runnable hand its filter out; it is read after runSync returns.
        MTIKFilter[] mtikFilters = new MTIKFilter[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Rendering to the view is turned off while the engine is rebuilt and turned back
                // on at both exits of the runnable.
                mMTIKManager.setPreBufferState(true, false);
                mEditing = true; // 开始编辑
                mEditingIndex = editpos; // 编辑的imageChain 索引
                mMTIKManager.enableRenderToView(false, true);
                // Transient filters from earlier work are dropped before filters for the edited
                // layers are built.
                removeAllFilter(null);
                // 取出图片渲染
                newModels.get(mEditingIndex).mIsShow = true;
                // Built from mEditingIndex, so layers below it become hidden placeholders and
                // index i of filters still matches model i.
                ArrayList<MTIKFilter> filters = modelToFilters(newModels, mEditingIndex);
                // 正常是顶层不会没有，做个保护
                mtcb_assert(editpos <= newModels.size() - 1, "选择图层index不能大于图层数量");
                // The layer below the edited one is the input; editing layer 2 renders from layer
                // 1's output.
                MTIKCacheImage srcCacheImage = newModels.get(editpos - 1).mOutputImagePath;
                MTIKCacheImage currentCacheImage = newModels.get(editpos).mOutputImagePath;
                Log.d(TAG, "编辑输入图" + srcCacheImage.getPath());

                NativeBitmap bitmap = srcCacheImage.getResultNativeBitmap();
                releaseAiDetect();

                // Face data is cached on the edited layer's input cache image, so reopening the same
                // layer skips detection and only pushes the stored result to the engine.
                if (srcCacheImage.getFaceResult() == null) {
                    MTIKFaceResult faceResult = mMTIKManager.getAiEngineManager().detectFace(bitmap);
                    srcCacheImage.setFaceResult(faceResult);
                } else {
                    mMTIKManager.getAiEngineManager().updateFaceResult(srcCacheImage.getFaceResult());
                }

                // On failure editing mode stays set but no filter is handed back.
                boolean ret = mMTIKManager.setSrcImage(bitmap, false, false);
                recycleNativeBitmap(bitmap);
                if (!ret) {
                    mMTIKManager.enableRenderToView(true, false);
                    return;
                }
                // mtikFilters[0] is only set after setSrcImage succeeded.
                mtikFilters[0] = filters.get(mEditingIndex);
                mtikFilters[0].initialize();
                // Later showCompare calls in editing mode show this input image.
                mCompareStepInfo = srcCacheImage;
                mMTIKManager.enableRenderToView(true, false);
            }
        }, getMangerContext());
        return mtikFilters[0];
    }

    /**
     * 取消编辑
     */
    public void cancelEdit(final OnCompleteListener cb) {
        // Order: buffering off, engine result reset, editing flags cleared, transient filters
        // removed, then the current step is re-rendered and cb runs after that render.
        mMTIKManager.setPreBufferState(false, false);
        mMTIKManager.setSrcImageWithResult(true, true, null);
        finishEditing();
        removeAllFilter(null);
        processRenderCurrent(cb);
    }

    //确定编辑
    public void sureEdit(final MTIKStepInfo stepInfo, final OnCompleteListener cb) {
        // Commits the edited step: builds its final layer list, records it with addFormulaStep and
        // leaves editing mode. Returns without calling cb when the manager is not ready.
        if (!checkManager()) {
            logError();
            return;
        }
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                mMTIKManager.enableRenderToView(false, false);
                mMTIKManager.setPreBufferState(false, false);
                stepInfo.setIsFromFormula(true); //编辑过的就设置为true
                // A fixed step is checked against the current step by judgeIsOriginal, which needs
                // mEditing still true, so finishEditing must stay after this block.
                if (stepInfo.isIsFix()) {
                    stepInfo.setIsFromFormula(false); //固化图层就是自然处理了
                    judgeIsOriginal(stepInfo); // 判断下是否是原图内容
                } else {
                    mMTIKManager.getFilterChain();
                    mMTIKManager.syncProcessEffect();
                    // The new layer list starts as a clone of the current step's models, so the
                    // current step itself is not changed.
                    Vector<MTIKFilterDataModel> curModels = mUndoFilterList.getLast().getStepFilterDataVector();
                    Vector<MTIKFilterDataModel> parseModels = cloneModels(curModels);
                    // 只是数值编辑，所以可以直接assign
                    if (stepInfo.layerCount() == currentStep().layerCount()) {
                        // With equal layer counts only values changed, so the edited layer's model
                        // replaces the clone at mEditingIndex.
                        MTIKFilterDataModel filterDataModel = stepInfo.mCurStepFilterDatas.get(mEditingIndex);
                        parseModels.set(mEditingIndex, filterDataModel);
                    }

                    // Layers with no output, hidden or empty take their lower neighbour's output
                    // before the edited layer may be removed below.
                    fillModelCacheImage(parseModels);
                    // One fewer layer than the current step means the edit deleted the layer at
                    // mEditingIndex.
                    if (stepInfo.layerCount() == mUndoFilterList.getLast().layerCount() - 1) { // 编辑模式删除图层
                        parseModels.remove(mEditingIndex);
                    }
                    // With more than one layer the top layer's output becomes the step's output
                    // image.
                    if (parseModels.size() > 1) {
                        parseModels.lastElement().mOutputImagePath = stepInfo.getOutputImage();
                    }
                    stepInfo.mCurStepFilterDatas = parseModels;
                    mtcb_assert(stepInfo.mCurStepFilterDatas.firstElement() instanceof MTIKImageFixDataModel, "新增图层第一个必须为固化图层");
                }
                //统一添加SrcImage
                mMTIKManager.setSrcImageWithResult(false, true, null);
                mMTIKManager.enableRenderToView(true, false);
                // addFormulaStep clears mEditing; finishEditing then also resets mEditingIndex to
                // -1.
                addFormulaStep(stepInfo);
                finishEditing();
                if (cb != null) {
                    cb.onComplete();
                }
            }
        }, getMangerContext());
    }

    //清除抛出引擎中所有过渡滤镜
    private void removeAllFilter(final ArrayList<MTIKFilter> filters) {
        // A null list removes every filter from the chain; a given list removes only those
        // filters. Both paths clear the selection with -1.
        if (filters == null) {
            if (mMTIKManager.getFilterChain() != null) {
                mMTIKManager.getFilterChain().removeFilter(MTIKFilter.REMOVE_ALL_FILTERS, false);
                mMTIKManager.getFilterChain().selectFilter(-1);
            }
            return;
        }

        if (mMTIKManager.getFilterChain() == null) {
            return;
        }

        for (MTIKFilter filter : filters) {
            mMTIKManager.getFilterChain().removeFilter(filter, false);
        }
        mMTIKManager.getFilterChain().selectFilter(-1);
    }

    //model转filter
    private ArrayList<MTIKFilter> modelToFilters(Vector<MTIKFilterDataModel> models, int startLayer) {
        // Makes one filter per model, in model order. Empty, hidden or below-startLayer models
        // become hidden MTIKImageFixFilter placeholders, so models [base, A, B] with startLayer 2
        // give [placeholder, placeholder, B's filter].
        ArrayList<MTIKFilter> filters = new ArrayList<>();
        Boolean isRefreshFilter = false;
        for (int i = 0; i < models.size(); i++) {
            MTIKFilterDataModel model = models.get(i);
            MTIKFilter filter;
            //判断是否添加到模拟器中
            if (model.isEmpty() || !model.mIsShow || i < startLayer) {
                // 保证滤镜顺序，不然无法处理AI后续算子功能
                filter = new MTIKImageFixFilter();
                // isRefreshFilter is never reassigned, so every filter gets setShow with false as
                // its second argument.
                filter.setShow(false, isRefreshFilter);
            } else {
                filter = model.modelToFilter();
                mtcb_assert(filter != null, "model 转 filter 失败");
                filter.setShow(model.mIsShow, isRefreshFilter);
            }
            filters.add(filter);
        }
        return filters;
    }

    //filter转model
    private Vector<MTIKFilterDataModel> filterToModels(ArrayList<MTIKFilter> filters) {
        // Converts each filter back to a model, keeping index order, so result index i matches
        // filter i.
        Vector<MTIKFilterDataModel> models = new Vector<>();
        for (int i = 0; i < filters.size(); i++) {
            MTIKFilterDataModel filterModel = filters.get(i).filterToModel();
            models.add(filterModel);
        }
        return models;
    }

    //移动图层
    public void moveLayer(Vector<MTIKFilterDataModel> models, int fromIndex, int toIndex, final MTIKComplete.completeWithBoolean cb) {
        //开启树需要增加一个选定值
        mtcb_assert(fromIndex != toIndex, "图层必须移动才能操作");//详细用户一定要控制
        // hasShowModel can only become true when the layer at toIndex is shown. While it stays
        // false the new order is just recorded as a step with outputs filled from lower layers;
        // otherwise layers are re-rendered from the lower of the two positions.
        boolean ModelIsShow = models.get(toIndex).mIsShow;
        boolean hasShowModel = false;
        int minPos = Math.min(fromIndex, toIndex);
        int maxPos = Math.max(fromIndex, toIndex);
        if (ModelIsShow) {
            //这里应该用遍历，只要是有一个显示中图层都应该是需要抛
            for (int i = minPos; i <= maxPos; i++) {
                if (i != fromIndex) {
                    hasShowModel = models.get(toIndex).mIsShow;
                    if (hasShowModel) {
                        break;
                    }
                }
            }
        }

        // 只需要更新stepinfo即可
        if (!hasShowModel) {
            fillModelCacheImage(models);
            // The top layer's output becomes the step's output; after fillModelCacheImage it holds
            // the nearest lower output if it had none.
            MTIKStepInfo info = new MTIKStepInfo(models, models.lastElement().mOutputImagePath);
            // 获取当前步骤
            MTIKStepInfo currentStep = currentStep();
            info.setIsFromFormula(currentStep.isFromFormula());
            // The new step inherits isFromFormula from the current step, which must exist.
            addFormulaStep(info);
            if (cb != null) {
                cb.complete(true);
            }
        } else {
            // 需要抛
            enableLayer(models, minPos, cb);
        }
    }

    //修改图层开关
    public void enableLayer(Vector<MTIKFilterDataModel> models, final int changePos, final MTIKComplete.completeWithBoolean cb) {
        //开启树需要增加一个选定值
        if (!checkManager() || models == null) {
            // Every early exit reports false through cb; true comes only from the posted render.
            if (cb != null) {
                cb.complete(false);
            }
            logError();
            return;
        }

        //判断磁盘空间够不够
        if (!checkDisk(models.size())) {
            if (cb != null) {
                cb.complete(false);
            }
            return;
        }

        if (hasEmptyModel(models)) {
            Log.e(TAG, "当前配方存在空图层");
        }
        mtcb_assert(models.firstElement() instanceof MTIKImageFixDataModel, "配方图层第一个必须为固化图层");
        if (!checkModels(models)) { // 理论不存在
            Log.e(TAG, "无法应用空配方数据");
            if (cb != null) {
                cb.complete(false);
            }
            return;
        }

        // Renders layers from changePos upward starting from the output of layer changePos - 1,
        // with progress callbacks on during the render. No step is recorded here.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                mMTIKManager.setPreBufferState(true, false);
                mMTIKManager.setCapability(MTIKCapabilityType.MTIKCapabilityTypeRenderProgressCallBack, 1);
                mMTIKManager.enableRenderToView(false, false);
                // changePos must be at least 1; changePos 3 starts from layer 2's output.
                MTIKCacheImage bfImage = models.get(changePos - 1).mOutputImagePath;
                // 设置输入图前先判断是否需要重建Ai
                NativeBitmap bfBitmap = bfImage.getResultNativeBitmap();
                // 编辑模式用户任务都是一步一步选择，重做选中图层之前的上一层的图片可以省略ai检测拿上一层的人脸数据
                mMTIKManager.setSrcImage(bfBitmap, false, false);
                // Earlier AI resources are released before face data for this input is pushed, or
                // detected and cached on bfImage.
                releaseAiDetect();
                if (bfImage.getFaceResult() != null) {
                    mMTIKManager.getAiEngineManager().updateFaceResult(bfImage.getFaceResult());
                } else {
                    MTIKFaceResult faceResult = mMTIKManager.getAiEngineManager().detectFace(bfBitmap);
                    bfImage.setFaceResult(faceResult);
                }
                recycleNativeBitmap(bfBitmap);
                // Layers below changePos become hidden placeholders; every built filter is put in
                // formula mode.
                ArrayList<MTIKFilter> filter = modelToFilters(models, changePos);
                for (int i = 0; i < filter.size(); i++) {
                    filter.get(i).setFormulaMode(true);
                }
                mMTIKManager.enableRenderToView(true, true);
                mMTIKManager.setCapability(MTIKCapabilityType.MTIKCapabilityTypeRenderProgressCallBack, 0);
                // Progress callbacks are switched off before the result is taken.
                mMTIKManager.setSrcImageWithResult(false, true, null); // 添加输出,非缓存控制重置
                mMTIKManager.setPreBufferState(false, false);
                releaseAiDetect();

                MTIKLog.i(TAG, "layer cost %d ms.", System.currentTimeMillis() - startTime);
                if (cb != null) {
                    cb.complete(true);
                }
            }
        }, getMangerContext());
    }

    // Logs only; a failed check never stops execution.
    private void mtcb_assert(boolean expression, String message) {
        if (!expression) {
            Log.e(TAG, "error : " + message);
        }
    }

    //判断model是否为空
    public boolean checkModels(Vector<MTIKFilterDataModel> models) {
        // True for any non-empty list.
        return !models.isEmpty();
    }

    public boolean hasEmptyModel(Vector<MTIKFilterDataModel> models) {
        // Checks only whether the list has no layers; individual layers are not inspected.
        return models.isEmpty();
    }

    public boolean checkIsFixModels(Vector<MTIKFilterDataModel> models) {
        // True for exactly one layer that is an image-fix model; such lists are applied by
        // recording a step instead of rendering.
        return models.size() == 1 && models.firstElement() instanceof MTIKImageFixDataModel;
    }

    public boolean checkManager() {
        // Gate used by most entry points: the manager is set and initJudge() returns true.
        return mMTIKManager != null && mMTIKManager.initJudge();
    }

    // Calls releaseRes on the AI engine manager; used before face data for a new input is pushed
    // or detected, and after renders.
    private void releaseAiDetect() {
        if (!checkManager()) {
            logError();
            return;
        }
        mMTIKManager.getAiEngineManager().releaseRes();
    }

    // The flag is set before the manager check, so a running applyFormula still sees it; the
    // engine render is interrupted only when the manager is ready.
    public void cancelApplyFormula() {
        Log.d(TAG, "cancelApplyFormula");
        mInterruptRender = true;
        if (!checkManager()) {
            logError();
            return;
        }
        mMTIKManager.getManagerInner().interruptRendering(false);
    }

    // Puts the manager back to idle settings after an interrupted formula: no pre-buffer, no
    // progress callback, render to view on.
    public void resetManageState() {
        mMTIKManager.setPreBufferState(false, false);
        mMTIKManager.setCapability(MTIKCapabilityType.MTIKCapabilityTypeRenderProgressCallBack, 0);
        mMTIKManager.enableRenderToView(true, false);
    }

    // Records a clone of stepInfo as the new current step and renders it; the given stepInfo is
    // marked from-formula but not stored itself. If cloning fails no step is added, yet the
    // current step is still rendered and cb gets true.
    public void applyFormulaWithStep(final MTIKStepInfo stepInfo, final MTIKComplete.completeWithBoolean cb) {
        if (!checkManager()) {
            logError();
            return;
        }
        //完整的配方,从起始图片开始。
        mtcb_assert(stepInfo.firstModel() instanceof MTIKImageFixDataModel, "配方图层第一个必须为固化图层");
        mtcb_assert(stepInfo.lastModel().mOutputImagePath != null, "配方图层最后一个输出不能为空");
        // Cleared so a cancel from an earlier formula does not hit this one.
        mInterruptRender = false;
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                stepInfo.setIsFromFormula(true); // 配方渲染不算是自己UI添加上去的
                try {
                    addFormulaStep(stepInfo.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // cb runs only after the disk-executor render finishes.
                processRenderCurrent(() -> {
                    if (cb != null) {
                        cb.complete(true);
                    }
                });
            }
        }, getMangerContext());
    }

    // Applies models on top of the current step. A single image-fix layer is recorded directly as
    // a new step; any other list is rendered through the engine with face data for its start
    // image, and each model is then updated from the filter of the same index and type. cb reports
    // false on any early exit or interrupt and true with models on success; the non-fixed path
    // records no step.
    public void applyFormula(final Vector<MTIKFilterDataModel> models, boolean setFixed,
                             final MTIKComplete.completeWithResult cb) {
        if (!checkManager() || models == null) {
            if (cb != null) {
                cb.complete(false, models);
            }
            logError();
            return;
        }

        //判断磁盘空间够不够
        if (!checkDisk(models.size())) {
            if (cb != null) {
                cb.complete(false, models);
            }
            return;
        }

        if (hasEmptyModel(models)) {
            Log.e(TAG, "当前配方存在空图层");
        }

        boolean isFix = checkIsFixModels(models);
        mtcb_assert(models.firstElement() instanceof MTIKImageFixDataModel, "配方图层第一个必须为固化图层");
        // isFix already implies a non-empty list, so only non-fixed lists reach checkModels.
        if (!isFix && !checkModels(models)) { // 理论不存在
            Log.e(TAG, "无法应用空配方数据");
            if (cb != null) {
                cb.complete(false, models);
            }
            return;
        }

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Without a current step there is no start image to choose.
                MTIKStepInfo stepInfo = currentStep();
                if (stepInfo == null) {
                    MTIKLog.e(TAG, "cur step is null, undo list count is : " + mUndoFilterList.size());
                    if (cb != null) {
                        cb.complete(false, models);
                    }
                    return;
                }

                // Reset at the start of the run, so only a cancelApplyFormula arriving after this
                // line interrupts it.
                mInterruptRender = false;
                //收集之前抛出去的过渡滤镜的值进行克隆
                long startTime = System.currentTimeMillis();
                mMTIKManager.setPreBufferState(true, false);
                mMTIKManager.setCapability(MTIKCapabilityType.MTIKCapabilityTypeRenderProgressCallBack, 1);
                mMTIKManager.enableRenderToView(false, false);
                final MTIKCacheImage srcImage;
                NativeBitmap startBitmap = null;
                // For an unfixed current step built from a formula, rendering restarts from its
                // base layer so the new formula replaces the old layers; other unfixed steps,
                // fixed steps and setFixed true continue from the step's top output.
                if (!stepInfo.isIsFix() && !setFixed) {
                    if (stepInfo.isFromFormula()) { // 是配方产生的步骤,固化图层节点不能被选择,止步于之前图层
                        srcImage = stepInfo.firstModel().mOutputImagePath;
                        startBitmap = srcImage.getResultNativeBitmap();
                        // 预览引擎不可能为空，官方走流程也不为空
                        mMTIKManager.setSrcImage(startBitmap, false, false);
                    } else { //其他情况，用最后一步的输出
                        srcImage = stepInfo.lastModel().mOutputImagePath; // 最后一步的输出图
                    }
                } else {
                    srcImage = stepInfo.lastModel().mOutputImagePath;
                }
                mtcb_assert(srcImage != null, "当前输入图不能为空");
                Log.e("配方的起始图", srcImage.getPath());
                // Non-fixed lists render; a single image-fix list just becomes a step in the else
                // branch.
                if (!isFix) {
                    releaseAiDetect();
                    // AI形象
                    // 获取AI渲染所需人脸数据，先判断之前是否有检测过，有的话更新引擎数据，没有的话就检测并更新引擎数据（Key：缓存对象）
                    MTIKAiEngineManager aiEngineManager = mMTIKManager.getAiEngineManager();
                    // Cached face data on the start image is reused; otherwise detection runs on
                    // its bitmap.
                    if (srcImage.getFaceResult() != null) {
                        aiEngineManager.updateFaceResult(srcImage.getFaceResult());
                    } else {
                        if (startBitmap == null) {
                            startBitmap = srcImage.getResultNativeBitmap();
                        }
                        aiEngineManager.detectFace(startBitmap);
                        recycleNativeBitmap(startBitmap);
                    }
                    recycleNativeBitmap(startBitmap);
                    // First cancel point, after face data: the current step is re-rendered
                    // synchronously, manager settings are reset and cb gets false.
                    if (mInterruptRender) {
                        processRenderCurrentSync(null);
                        resetManageState();
                        mInterruptRender = false;
                        Log.d(TAG, "取消应用配方--------------");
                        if (cb != null) {
                            cb.complete(false, models);
                        }
                        return;
                    }
                    // 因为之前的AI渲染是给抛出引擎的过渡滤镜使用，所以为了效果不适配
                    ArrayList<MTIKFilter> filters = modelToFilters(models, 0);
                    for (MTIKFilter i : filters) {
                        i.setFormulaMode(true);
                    }

                    // Renders the chain and takes the result; the second cancel point follows.
                    mMTIKManager.setSrcImageWithResult(false, true, null); // 添加输出,非缓存控制重置
                    // 预览引擎不可能为空，官方走流程也不为空
                    if (mInterruptRender) {
                        processRenderCurrentSync(null);
                        resetManageState();
                        Log.d(TAG, "取消应用配方--------------");
                        mInterruptRender = false;
                        if (cb != null) {
                            cb.complete(false, models);
                        }
                        return;
                    }
                    mMTIKManager.enableRenderToView(true, true);

                    //统计本次添加的效果 mClientInputData使用外部数据，mClientRuntimeData复用之前内部的
                    Vector<MTIKFilterDataModel> result = filterToModels(filters);
                    for (int i = 0; i < result.size() && i < models.size(); ++i) { // 根据原图像链表组织 clientInputData
                        // Results are matched by index and copied only when the layer type agrees,
                        // so a model whose filter has a different type keeps its own data.
                        if (models.get(i).mType == result.get(i).mType) {
                            models.get(i).copySubModelFromOther(result.get(i));  //copy原始数据或者固化图片到mClientInputData
                        }
                    }
                } else {
                    recycleNativeBitmap(startBitmap);
                    mMTIKManager.enableRenderToView(true, true);
                    ArrayList<MTIKCacheImage> currentStepImageCaches = new ArrayList<>();
                    currentStepImageCaches.add(srcImage);
                    // 模拟输入输出 ， srcImage在构造后传入后自己管理
                    MTIKStepInfo info = new MTIKStepInfo(models, currentStepImageCaches);
                    info.setIsFromFormula(true); // 设置为配方添加标记
                    // The start image becomes the new step's output, so the fixed layer reuses the
                    // current top output.
                    addFormulaStep(info);
                }
                // recycleNativeBitmap only recycles a bitmap that passes isNativeBitmapAvailable,
                // which every repeated call on startBitmap along this path goes through.
                recycleNativeBitmap(startBitmap);
                // Teardown mirrors the setup at the start of the run.
                mMTIKManager.setCapability(MTIKCapabilityType.MTIKCapabilityTypeRenderProgressCallBack, 0);
                mMTIKManager.setSrcImageWithResult(false, true, null); // 添加输出,非缓存控制重置
                mMTIKManager.setPreBufferState(false, false);
                releaseAiDetect();

                MTIKLog.i(TAG, "applyFormula cost %d ms.", System.currentTimeMillis() - startTime);
                mInterruptRender = false;
                if (cb != null) {
                    cb.complete(true, models);
                }
            }
        }, getMangerContext());
    }

    // Clears both editing fields; mEditingIndex -1 marks no edited layer.
    public void finishEditing() {
        mEditingIndex = -1;
        mEditing = false;
    }

    //磁盘空间
    private boolean checkDisk(int layer) {
        // Requires room for the layer count plus two images of mPPMSize each, scaled by 1024: 3
        // layers at 45 gives (3 + 2) * 45 * 1024 = 230,400 passed to isExternalStorageWritable.
        Log.d(TAG, "磁盘剩余空间:" + StorageUtils.getAvailableSpace() / 1024 + "M");
        if (!StorageUtils.isExternalStorageWritable((layer + 2) * mPPMSize * 1024)) {
            Log.e(TAG, "磁盘空间不足");
            return false;
        }
        return true;
    }

    // Replaces the first entry with firstImage, then fills each null entry with its predecessor,
    // so [x, null, b, null] with firstImage a becomes [a, a, b, b]; images must not be empty.
    private void fillCacheImage(ArrayList<MTIKCacheImage> images, MTIKCacheImage firstImage) {
        images.set(0, firstImage);
        for (int i = 1; i < images.size(); ++i) {
            if (images.get(i) == null) {
                images.set(i, images.get(i - 1));
            }
        }
    }

    //没有输出的图层全部设置上有输出的图
    private void fillModelCacheImage(Vector<MTIKFilterDataModel> models) {
        // Layer 0 is left as is; from layer 1 up, a layer with no output, hidden or empty takes
        // the output of the layer below. Filling runs upward, so gaps chain: [a, hidden, null, d]
        // becomes [a, a, a, d].
        for (int i = 1; i < models.size(); ++i) {
            if (models.get(i).mOutputImagePath == null || !models.get(i).mIsShow || models.get(i).isEmpty()) {
                models.get(i).mOutputImagePath = models.get(i - 1).mOutputImagePath;
            }
        }
    }

    // Clones each model into a new Vector; a model whose clone throws is skipped after printing
    // the trace, so the result can be shorter than the input.
    private Vector<MTIKFilterDataModel> cloneModels(Vector<MTIKFilterDataModel> models) {
        Vector<MTIKFilterDataModel> parseModels = new Vector<>();
        for (int i = 0; i < models.size(); ++i) {
            MTIKFilterDataModel srcModel = models.get(i);
            try {
                MTIKFilterDataModel m = srcModel.clone();
                parseModels.add(m);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return parseModels;
    }

    // Ends any edit and clears transient filters, applies models to the engine without recording a
    // step, then re-enters editing at selIndex; complete gets the step info and the edit filter.
    public void updateModel(final Vector<MTIKFilterDataModel> srcDataModel,
                            final int selIndex, final MTIKComplete.completeWithStepFilterInfo complete) {
        finishEditing();
        removeAllFilter(null);
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                applyFormulaRemoveVip(srcDataModel, info -> {
                    // Runs inside applyFormulaRemoveVip's callback, so editing starts only after
                    // the formula render.
                    MTIKFilter filter = startAdjustEffect(srcDataModel, selIndex);
                    if (complete != null) {
                        complete.complete(info, filter);
                    }
                });
            }
        }, getMangerContext());
    }

    // Renders models without adding a step while the chain's current filters are hidden, and keeps
    // the face data held before the render.
    public void applyFormulaRemoveVip(final Vector<MTIKFilterDataModel> models, final MTIKComplete.completeWithStepInfo cb) {
        if (!checkManager() || models == null) {
            if (cb != null) {
                cb.complete(null);
            }
            logError();
            return;
        }

        if (hasEmptyModel(models)) {
            Log.e(TAG, "当前配方存在空图层");
        }

        boolean isFix = checkIsFixModels(models);
        mtcb_assert(!isFix, "配方图层第一个必须为固化图层");

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                //将所有滤镜设置不显示 并加入不抛出列表 防止滤镜值清除
                ArrayList<MTIKFilter> showFilters = mMTIKManager.getFilterChain().getAllFilters();
                // Filters already in the chain are hidden so they stay out of the formula render,
                // and are shown again afterwards.
                for (MTIKFilter filter : showFilters) {
                    filter.setShow(false, false);
                }
                MTIKAiEngineManager aiEngineManager = mMTIKManager.getAiEngineManager();
                // Face data is saved before the render and set back after, since the render
                // releases AI state through releaseAiDetect.
                MTIKFaceResult mtikFaceData = aiEngineManager.getMTIKFaceResult();
                // isAdd2Step false means nothing is recorded, and info is non-null only for a
                // single image-fix layer list.
                MTIKStepInfo info = applyFormula(models, false, false, null);
                aiEngineManager.setMTIKFaceData(mtikFaceData);
                //将所有滤镜设置回subframe
                for (MTIKFilter filter : showFilters) {
                    filter.setShow(true, false);
                }
                if (cb != null) {
                    cb.complete(info);
                }
            }
        }, getMangerContext());
    }

    // Same flow as the public applyFormula, but it returns the built step and records it only when
    // isAdd2Step is true, queues the restore render on interrupt, and removes the filters it built
    // after rendering. Requires a current step.
    private MTIKStepInfo applyFormula(final Vector<MTIKFilterDataModel> models, boolean setFixed,
                                      boolean isAdd2Step, final MTIKComplete.completeWithResult cb) {
        if (!checkManager() || models == null) {
            if (cb != null) {
                cb.complete(false, models);
            }
            logError();
            return null;
        }

        //判断磁盘空间够不够
        if (!checkDisk(models.size())) {
            if (cb != null) {
                cb.complete(false, models);
            }
            return null;
        }

        if (hasEmptyModel(models)) {
            Log.e(TAG, "当前配方存在空图层");
        }

        boolean isFixModel = checkIsFixModels(models);
        mtcb_assert(models.firstElement() instanceof MTIKImageFixDataModel, "配方图层第一个必须为固化图层");
        if (!isFixModel && !checkModels(models)) { // 理论不存在
            Log.e(TAG, "无法应用空配方数据");
            if (cb != null) {
                cb.complete(false, models);
            }
            return null;
        }

        // Stays null unless the single image-fix branch runs, the only place it is set.
        final MTIKStepInfo[] stepInfo = new MTIKStepInfo[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                //收集之前抛出去的过渡滤镜的值进行克隆
                mInterruptRender = false;
                long startTime = System.currentTimeMillis();
                mMTIKManager.setPreBufferState(true, false);
                mMTIKManager.setCapability(MTIKCapabilityType.MTIKCapabilityTypeRenderProgressCallBack, 1);
                mMTIKManager.enableRenderToView(false, false);
                final MTIKCacheImage srcImage;
                NativeBitmap startBitmap = null;
                MTIKStepInfo currentStep = currentStep();
                if (!currentStep.isIsFix() && !setFixed) {
                    if (currentStep.isFromFormula()) { // 是配方产生的步骤,固化图层节点不能被选择,止步于之前图层
                        srcImage = currentStep.firstModel().mOutputImagePath;
                        startBitmap = srcImage.getResultNativeBitmap();
                        // 预览引擎不可能为空，官方走流程也不为空
                        mMTIKManager.setSrcImage(startBitmap, false, false);
                    } else { //其他情况，用最后一步的输出
                        srcImage = currentStep.lastModel().mOutputImagePath; // 最后一步的输出图
                    }
                } else {
                    srcImage = currentStep.lastModel().mOutputImagePath;
                }
                mtcb_assert(srcImage != null, "当前输入图不能为空");
                Log.e("配方的起始图", srcImage.getPath());
                if (!isFixModel) {
                    releaseAiDetect();
                    // AI形象
                    // 获取AI渲染所需人脸数据，先判断之前是否有检测过，有的话更新引擎数据，没有的话就检测并更新引擎数据（Key：缓存对象）
                    MTIKAiEngineManager aiEngineManager = mMTIKManager.getAiEngineManager();
                    if (srcImage.getFaceResult() != null) {
                        aiEngineManager.updateFaceResult(srcImage.getFaceResult());
                    } else {
                        if (startBitmap == null) {
                            startBitmap = srcImage.getResultNativeBitmap();
                        }
                        aiEngineManager.detectFace(startBitmap);
                        recycleNativeBitmap(startBitmap);
                    }
                    recycleNativeBitmap(startBitmap);
                    if (mInterruptRender) {
                        // Unlike the public applyFormula, the restore render is queued on the disk
                        // executor rather than run here.
                        processRenderCurrent(null);
                        resetManageState();
                        mInterruptRender = false;
                        Log.d(TAG, "取消应用配方--------------");
                        if (cb != null) {
                            cb.complete(false, models);
                        }
                        return;
                    }
                    // 因为之前的AI渲染是给抛出引擎的过渡滤镜使用，所以为了效果不适配
                    ArrayList<MTIKFilter> filters = modelToFilters(models, 0);
                    for (MTIKFilter i : filters) {
                        i.setFormulaMode(true);
                    }

                    mMTIKManager.setSrcImageWithResult(false, true, null); // 添加输出,非缓存控制重置
                    // 预览引擎不可能为空，官方走流程也不为空
                    if (mInterruptRender) {
                        processRenderCurrent(null);
                        resetManageState();
                        Log.d(TAG, "取消应用配方--------------");
                        mInterruptRender = false;
                        if (cb != null) {
                            cb.complete(false, models);
                        }
                        return;
                    }
                    mMTIKManager.enableRenderToView(true, true);
                    // Removes from the chain the filters built for this render.
                    removeAllFilter(filters);
                } else {
                    recycleNativeBitmap(startBitmap);
                    mMTIKManager.enableRenderToView(true, true);
                    ArrayList<MTIKCacheImage> currentStepImageCaches = new ArrayList<>();
                    currentStepImageCaches.add(srcImage);
                    // 模拟输入输出 ， srcImage在构造后传入后自己管理
                    MTIKStepInfo info = new MTIKStepInfo(models, currentStepImageCaches);
                    info.setIsFromFormula(true); // 设置为配方添加标记
                    stepInfo[0] = info;
                    // Recorded only when the caller asks; applyFormulaRemoveVip passes false.
                    if (isAdd2Step) {
                        addFormulaStep(info);
                    }
                }
                recycleNativeBitmap(startBitmap);
                mMTIKManager.setCapability(MTIKCapabilityType.MTIKCapabilityTypeRenderProgressCallBack, 0);
                mMTIKManager.setSrcImageWithResult(false, true, null); // 添加输出,非缓存控制重置
                mMTIKManager.setPreBufferState(false, false);
                releaseAiDetect();
                MTIKLog.i(TAG, "applyFormula cost %d ms.", System.currentTimeMillis() - startTime);
                mInterruptRender = false;
                if (cb != null) {
                    cb.complete(true, models);
                }
            }
        }, getMangerContext());
        // Null on any early exit and for non-fixed lists.
        return stepInfo[0];
    }

    // 判断下是否是原图内容
    private void judgeIsOriginal(MTIKStepInfo stepInfo) {
        // Marks a fixed step as original when the current step is an unfixed, non-original
        // two-layer step whose base layer is the original image, that is, one layer added on the
        // original.
        if (stepInfo.isIsFix()) {
            mtcb_assert(mEditing, "必须为编辑状态");
            MTIKStepInfo currentStepInfo = currentStep();
            if (!currentStepInfo.isIsFix()
                    && !currentStepInfo.isOriginal()
                    && currentStepInfo.mCurStepFilterDatas.size() == 2
                    && currentStepInfo.mCurStepFilterDatas.firstElement().mOutputImagePath.isOriginal()) {
                stepInfo.setIsOriginal(true);
            }
        }
    }

    //log
    private void logError() {
        // Stack index 2 skips getStackTrace and this method, so the log names the caller's file
        // and line.
        Log.e(TAG, "[" + Thread.currentThread().getStackTrace()[2].getFileName() +
                "," + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]");
    }

    //log
    private void logDebug() {
        // Same caller lookup as logError, at debug level.
        Log.d(TAG, "[" + Thread.currentThread().getStackTrace()[2].getFileName() +
                "," + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]");
    }

    private MTIKContext getMangerContext() {
        // Null once the manager reference is gone, as after finalize.
        return mMTIKManager != null ? mMTIKManager.getPrivateContext() : null;
    }

    // All five checks must pass; a null, recycled, native-less or zero-sized bitmap counts as
    // unavailable.
    public static boolean isNativeBitmapAvailable(NativeBitmap bitmap) {
        return (bitmap != null && !bitmap.isRecycled() && bitmap.nativeInstance() != 0 && bitmap.getWidth() != 0 && bitmap.getHeight() != 0);
    }

    // Recycles only bitmaps that pass isNativeBitmapAvailable, so null or unusable ones are
    // ignored.
    private void recycleNativeBitmap(NativeBitmap bitmap) {
        if (isNativeBitmapAvailable(bitmap)) {
            bitmap.recycle();
        }
    }

    // Renders with only one filter visible, then restores the chain's visibility and selection.
    // filterUUID -1 skips the solo pass and calls processEffect(true, complete) directly.
    public void processRenderWithFilterID(final long filterUUID, final MTIKComplete.completeWithVoid complete) {
        if (filterUUID == -1) {
            mMTIKManager.processEffect(true, complete);
            return;
        }
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                MTIKFilterChain filterChain = mMTIKManager.getFilterChain();
                MTIKFilter selectedfilter = filterChain.getSelectFilter();
                ArrayList<MTIKFilter> filters = filterChain.getAllFilters();
                // Saves each filter's show flag by UUID, group members included, so they can be
                // restored after the render; a repeated UUID would overwrite the earlier flag.
                HashMap<Long, Boolean> mapFilterShow = new HashMap<>();
                //遍历全部滤镜
                for (int i = 0; i < filters.size(); i++) {
                    //通用滤镜和组滤镜处理
                    MTIKFilter filter = filters.get(i);
                    mapFilterShow.put(filter.getFilterUUID(), filter.getShow());
                    if (filter.getFilterUUID() == filterUUID) {
                        filter.setShow(true, false);
                    } else {
                        //这个滤镜是组滤镜
                        if (filter instanceof MTIKGroupFilter) {
                            // A group stays shown as a container; inside it only the member whose
                            // UUID matches is shown.
                            filter.setShow(true, false);
                            ArrayList<MTIKFilter> groupFilter = ((MTIKGroupFilter) filter).getGroupFilters();
                            for (int j = 0; j < groupFilter.size(); j++) {
                                MTIKFilter tempFilter = groupFilter.get(j);
                                mapFilterShow.put(tempFilter.getFilterUUID(), tempFilter.getShow());
                                tempFilter.setShow((tempFilter.getFilterUUID() == filterUUID), false);
                            }
                        } else {
                            filter.setShow(false, false);
                        }
                    }
                }
                // Renders with the solo visibility set up above.
                mMTIKManager.processEffect();

                //恢复
                for (int i = 0; i < filters.size(); i++) {
                    //通用滤镜和组滤镜处理
                    MTIKFilter filter = filters.get(i);
                    // Restores every flag saved in the map, top-level filters and group members
                    // alike.
                    filter.setShow(mapFilterShow.get(filter.getFilterUUID()), false);
                    //这个滤镜是组滤镜
                    if (filter instanceof MTIKGroupFilter) {
                        ArrayList<MTIKFilter> groupFilter = ((MTIKGroupFilter) filter).getGroupFilters();
                        for (int j = 0; j < groupFilter.size(); j++) {
                            MTIKFilter tempFilter = groupFilter.get(j);
                            tempFilter.setShow(mapFilterShow.get(tempFilter.getFilterUUID()), false);
                        }
                    }
                }

                // Selection is restored by UUID after the visibility changes.
                if (selectedfilter != null) {
                    filterChain.selectFilter(selectedfilter.getFilterUUID());
                }
                if (complete != null) {
                    complete.complete();
                }
            }
        }, getMangerContext());
    }

    // Unusable bitmaps are passed on as null with the same needAlpha.
    public void setCompareImage(NativeBitmap bitmap, boolean needAlpha) {
        if (isNativeBitmapAvailable(bitmap)) {
            mMTIKManager.getCompareManager().setCompareImage(bitmap, needAlpha);
        } else {
            mMTIKManager.getCompareManager().setCompareImage(null, needAlpha);
        }
    }
}
