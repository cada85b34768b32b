/*
 * Drives a native pen-and-mask editing engine from Java. A constructor either creates a new native
 * object or adopts an existing handle, and nearly every public method then forwards one call to a
 * native method through MTIKFunc. Changes that return nothing are scheduled with runAsync. Queries
 * use runSync and pass their result back through a one-element array that the anonymous runnable
 * can write. Enum values cross to native code as ordinals, and pen settings cross as flat float
 * arrays, so constant order and slot layout are the contract with native code. Many tasks first
 * call initJudge, which requires a nonzero handle and an initialized manager.
 */
package com.renvozo.mtimagekit.filters.specialFilters.eliminatePenFilter;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.business.formula.bean.MTIKEliminatePenModel;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKMaterialInfo;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKSmearType;
import com.renvozo.mtimagekit.util.MTIKRectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Describe: 涂抹功能Filter
 */
public class MTIKEliminatePenFilter extends MTIKFilter {

    /**
     * Number of floats per pen model in the array that nGetFilterAllModels returns.
     * getFilterAllModels reads slots 0 to 54 of each block and rejects any total length that is
     * not a multiple of this value, so this value and the native layout must change together.
     */
    public static int PEN_MODEL_SIZE = 55;

    /**
     * Tag for the error logs written by initJudge, undo, redo, getCurrentModel, getFilterAllModels
     * and the other failure paths in this class.
     */
    private final String TAG = "MTIKEliminatePenFilter";

    /**
     * Null until the first getEraser call, which builds the eraser and caches it here for the life
     * of this filter.
     */
    private MTIKEliminatePenEraser eraser = null;

    /**
     * 默认构造函数
     */
    public MTIKEliminatePenFilter() {
        super();
        // Creates a fresh native object and stores its handle in the inherited mNativeInstance
        // field, which the native calls below then receive.
        mNativeInstance = nCreate();
    }

    /**
     * @param nativeHandle c++层的指针值
     */
    public MTIKEliminatePenFilter(long nativeHandle) {
        // Adopts a native object that already exists, so nCreate is not called on this path.
        super(nativeHandle);
    }

    /**
     * 初始化相关数据
     */
    public void initData() {
        // Scheduled on the manager's context. The task returns early when initJudge fails, so
        // calling this before the manager is ready has no effect and nothing is reported back.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                // Reached only after initJudge has confirmed a nonzero handle and a ready manager.
                nInitData(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * 关闭撤销重做相关状态
     */
    public void closeUndoRedoTile() {
        // Unlike initData, this task has no initJudge check, so it forwards the handle whatever
        // its value.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nCloseUndoRedoTile(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * One shared model that getCurrentModel refills in place and returns on every call. A caller
     * that keeps an earlier result sees its fields change on the next call.
     */
    final private MTIKEliminatePenModel mModel = new MTIKEliminatePenModel();

    /**
     * 涂抹类功能类型
     */
    public enum MTEliminateType {
        /**
         * 没有涂抹类功能
         */
        MTIKNoneEffect,

        /**
         * 涂抹功能中的克隆图章
         */
        MTIKEliminateCloneStamp,

        /**
         * 涂抹功能中的涂抹笔
         */
        MTIKEliminatePen,

        /**
         * 涂抹功能中的套索
         */
        MTIKEliminateAreaSelectFinish,

        /**
         * AI智能涂抹笔
         */
        MTIKAISmearPen,

        /**
         * AI智能方框
         */
        MTIKAISmearRect,

        /**
         * AI智能自动消除
         */
        AiAutoClean,

        /**
         * 涂除笔
         */
        RecoverEraser,
        /**
         * AI智能涂抹路人
         */
        MTIKAiSmearPenAutoPasserby,
        /**
         * AI智能涂抹水印
         */
        MTIKAiSmearPenAutoWatermark,
        /**
         * AI智能涂抹文字
         */
        MTIKAiSmearPenAutoText,
        /**
         * AI 遮罩涂抹
         */
        MTIKAutoMaskSmear,
        /**
         * AI 遮罩涂除
         */
        MTIKAutoMaskEraser,
        /**
         * AI 文本擦除
         */
        MTIKAiSmearTextReplace,
    }

    /**
     * AI-ai涂抹自动抠类型
     */
    public enum MTIKEliminateAiAutoCleanType {
        /**
         * 0-路人
         */
        Passerby,

        /**
         * 1-印章
         */
        Signet,

        /**
         * 2-文字
         */
        Text,

        /**
         * 3-杂物
         */
        Sundries,

        /**
         * 4-交通工具
         */
        Vehicle,

        /**
         * 5-动物
         */
        Animal,

        /**
         * 6-眼镜
         */
        Glasses,

        /**
         * 7-镜面脏污
         */
        MirrorDirty,

        /**
         * 8-衣服褶皱
         */
        ClothesWrinkle,

    }


    // region 撤回

    public MTIKEliminatePenEraser getEraser() {
        // Lazy creation: the first call builds one eraser bound to this filter, and later calls
        // return that same instance.
        if (eraser != null) {
            return eraser;
        }
        eraser = new MTIKEliminatePenEraser(this);
        return eraser;
    }
    //endregion 撤回

    /**
     * 设置当前的模式，不同的模式对应不同的笔触及绘制效果（每个模式都有对应的撤销重做栈）
     *
     * @param mode 模式
     */
    public boolean setMode(MTEliminateType mode) {
        //OpenGl线程调用
        Boolean[] ret = {false};
        // ret starts at false. It keeps that value unless the callback of the asynchronous
        // overload has written the native result before runSync returns, because the work itself
        // is delegated to that overload.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // A lambda cannot assign a local variable, so the result is written into the
                // one-element array that the outer method reads.
                setMode(mode, result -> ret[0] = result);
            }
        }, getManagerContext());
        return ret[0];
    }

    /**
     * 设置当前的模式，不同的模式对应不同的笔触及绘制效果（每个模式都有对应的撤销重做栈）
     *
     * @param mode     模式
     * @param complete 执行结果回调
     */
    public void setMode(MTEliminateType mode, final MTIKComplete.completeWithBoolean complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // When the filter is not ready, the callback still fires with false, so a caller
                // waiting on it always gets an answer.
                if (!initJudge()) {
                    if (complete != null) {
                        complete.complete(false);
                    }
                    return;
                }
                // The mode is sent as its ordinal, so MTEliminateType constants must keep their
                // order. For example, MTIKEliminatePen is sent as 2 and MTIKAISmearPen as 4.
                boolean result = nSetMode(nativeHandle(), mode.ordinal());
                if (complete != null) {
                    complete.complete(result);
                }
            }
        }, getManagerContext());
    }

    /**
     * 获取当前模式，不同的模式对应不同的笔触及绘制效果（每个模式都有对应的撤销重做栈）
     *
     * @return 模式
     */
    public MTEliminateType getMode() {
        // Defaults to 0, so an uninitialized filter reports the first constant, MTIKNoneEffect.
        final int[] ret = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    ret[0] = 0;
                    return;
                }
                ret[0] = nGetMode(nativeHandle());
            }
        }, getManagerContext());
        // Maps the native int back by ordinal. For example, 3 gives MTIKEliminateAreaSelectFinish,
        // and any value outside 0 to 13 throws ArrayIndexOutOfBoundsException on the caller's
        // thread.
        return MTEliminateType.values()[ret[0]];
    }

    /**
     * 将'当前参数+mode判断出的笔触'存入对应的撤销重做栈，并结束当前笔触
     */
    public void pushUndoStack() {
        // Returns before the push happens, since the push is only scheduled here. Nothing is
        // pushed when initJudge fails, and no error is logged.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;
                nPushUndoStack(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * 指定模式的显式接口（同步调用）
     */
    public void pushUndoStackWithMode(MTEliminateType mode) {
        // Uses runSync instead of the runAsync used by pushUndoStack. The explicit mode is sent as
        // its ordinal instead of letting native code use its current mode.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;
                nPushUndoStackWithMode(nativeHandle(), mode.ordinal());
            }
        }, getManagerContext());
    }


    /**
     * 使用新的随机数
     *
     * @param isNewRandom 是否使用新的随机数
     */
    public void useNewRandom(boolean isNewRandom) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Only the manager's own initJudge is consulted here, not this filter's initJudge,
                // so the native handle itself is not tested against zero before the call.
                MTIKManager mtikManager = getMTIKManager();
                if (mtikManager == null || !mtikManager.initJudge()) return;
                nUseNewRandom(nativeHandle(), isNewRandom);
            }
        }, getManagerContext());
    }

    /**
     * applyFixMode，应用当前mode对应的笔触
     */
    public void applyFixMode() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;
                // This overload calls its own native entry, which takes no push flag; it does not
                // forward to the boolean overload.
                nApplyFixMode(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * applyFixModeAndIsPush，应用当前mode对应的笔触
     *
     * @param doPushUndo 是否压入撤销栈
     */
    public void applyFixMode(boolean doPushUndo) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;
                // doPushUndo is forwarded as is. Both overloads skip silently when initJudge
                // fails.
                nApplyFixModeAndIsPush(nativeHandle(), doPushUndo);
            }
        }, getManagerContext());
    }

    /**
     * 清除当前效果
     */
    public void clearEffect() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;
                // Skipped without logging when the filter is not ready.
                nClearEffect(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * 设置当前的涂抹效果类型
     *
     * @param type 类型
     */
    public void setSmearType(MTIKSmearType type) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Sends the type's ordinal, so MTIKSmearType constant order is part of the native
                // contract. There is no initJudge check here, unlike setMode.
                nSetSmearType(nativeHandle(), type.ordinal());
            }
        }, getManagerContext());
    }

    /**
     * 获取当前的涂抹效果类型
     *
     * @return 类型
     */
    public MTIKSmearType getSmearType() {
        // Starts as MTIKSmearType.None, which is returned if the task never writes a value.
        final MTIKSmearType[] retType = {MTIKSmearType.None};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                int nType = nGetSmearType(nativeHandle());
                // Maps the native int back by ordinal. A value outside the enum's range throws
                // ArrayIndexOutOfBoundsException inside the task.
                retType[0] = MTIKSmearType.values()[nType];
            }
        }, getManagerContext());
        return retType[0];
    }

    /**
     * 将结构体的数据转换为参数数组
     */
    public float[] getEffectParam(MTIKEliminatePenModel model) {
        // Always 23 slots. For a null model, the all-zero array is returned at once, without
        // scheduling any task.
        final float[] effectParam = new float[23];
        if (model == null) {
            return effectParam;
        }
        //OpenGl线程调用
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Slots 0 to 10 hold the brush and contour settings, 11 to 14 the destination
                // contour color, 15 and 16 the two curve-line flags, 17 and 18 the line margins,
                // and 19 to 22 the source contour color. This layout is not the one
                // nGetCurrentModel returns, where slot 15 begins srcPoint.
                effectParam[0] = model.scaleValue;
                effectParam[1] = model.angleValue;
                effectParam[2] = model.featherValue;
                effectParam[3] = model.mixValue;
                effectParam[4] = model.lineWidthValue;
                effectParam[5] = model.hardnessValue;
                // Booleans are written as 1 or -1. The readers in this class decode their arrays
                // with greater-than-zero, so both 0 and -1 read back as false.
                effectParam[6] = model.isHorizontalFlip ? 1.0f : -1.0f;
                effectParam[7] = model.isVerticalFlip ? 1.0f : -1.0f;
                effectParam[8] = model.marginPaddingFactor;
                effectParam[9] = model.contourWidth;
                effectParam[10] = model.expandFactor;

                effectParam[11] = model.desContourColorWithR;
                effectParam[12] = model.desContourColorWithG;
                effectParam[13] = model.desContourColorWithB;
                effectParam[14] = model.desContourColorWithA;
                // Note that the destination line flag comes before the source line flag here,
                // while the margins below are ordered destination then source as well.
                effectParam[15] = model.isDrawCurveDesLine ? 1.0f : -1.0f;
                effectParam[16] = model.isDrawCurveSrcLine ? 1.0f : -1.0f;
                effectParam[17] = model.desLineMargin;
                effectParam[18] = model.srcLineMargin;
                effectParam[19] = model.srcContourColorWithR;
                effectParam[20] = model.srcContourColorWithG;
                effectParam[21] = model.srcContourColorWithB;
                effectParam[22] = model.srcContourColorWithA;
            }
        }, getManagerContext());
        return effectParam;
    }

    /**
     * 设置当前滤镜对象的数据
     *
     * @param model 数据对象
     */
    public void setEffectParam(final MTIKEliminatePenModel model,
                               final MTIKOutTouchType touchType,
                               final boolean update) {
        //OpenGl线程调用
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // A null model, a null list and an empty list all leave this array null, so native
                // code never receives a zero-length array from here.
                String[] aiAutoEliminateObjectID = null;
                if (model != null && model.aiAutoEliminateObjectID != null && !model.aiAutoEliminateObjectID.isEmpty()) {
                    // Copied element by element, in list order, because the native signature takes
                    // String[] rather than a list.
                    aiAutoEliminateObjectID = new String[model.aiAutoEliminateObjectID.size()];
                    for (int i = 0; i < model.aiAutoEliminateObjectID.size(); i++) {
                        aiAutoEliminateObjectID[i] = model.aiAutoEliminateObjectID.get(i);
                    }
                }
                // The float array is built inside the task through getEffectParam. The model's
                // fields are therefore read when the task runs, and any change made to the model
                // after setEffectParam returns but before the task runs is picked up.
                nSetEffectParam(nativeHandle(), getEffectParam(model),
                        getEliminatePenIdentifier(), aiAutoEliminateObjectID);
            }
        }, getManagerContext());
        // Runs on the caller's thread right after scheduling, without waiting for the native
        // update above to run.
        processRenderDependStatus(update, touchType);
    }

    /**
     * 设置缓存路径
     *
     * @param cachePath 缓存路径
     */
    public void setCachePath(final String cachePath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // No initJudge check; the path is passed through unchanged.
                nSetCachePath(nativeHandle(), cachePath);
            }
        }, getManagerContext());
    }

    /**
     * 当前是否可撤销
     *
     * @return true: 可撤销    false: 不可撤销
     */
    public boolean canUndo() {
        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Asks native code directly, with no initJudge check. false stays in the holder if
                // the task writes nothing.
                ret[0] = nCanUndo(nativeHandle());
            }
        }, getManagerContext());
        return ret[0];
    }

    /**
     * 当前是否可重做
     *
     * @return true: 可重做    false: 不可重做
     */
    public boolean canRedo() {
        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Same pattern as canUndo: no initJudge check, and false is the default.
                ret[0] = nCanRedo(nativeHandle());
            }
        }, getManagerContext());
        return ret[0];
    }

    /**
     * 撤销当前mode的撤销栈中的一帧笔触（该mode的重做栈中会增加对应数据）
     *
     * @param onCompleteListener 撤回完成回调
     */
    public void undo(final OnCompleteListener onCompleteListener) {
        // Delegates with isRender set to true, so this form always requests a render after
        // undoing.
        undo(onCompleteListener, true);
    }

    /**
     * 撤销当前mode的撤销栈中的一帧笔触（该mode的重做栈中会增加对应数据）
     *
     * @param onCompleteListener 撤回完成回调
     * @param isRender           是否渲染
     */
    public void undo(final OnCompleteListener onCompleteListener, final boolean isRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // On failure only an error is logged. The listener is not called, so a caller must
                // not depend on it to clear a pending state.
                if (!initJudge()) {
                    MTIKLog.e(TAG, "undo fail.");
                    return;
                }
                // The undo runs first, then the optional render, then the listener, so by the time
                // the listener fires, a render has already been requested when isRender is true.
                nUndo(nativeHandle());
                if (isRender) {
                    processRender(true);
                }
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 重做当前mode的撤销栈中的一帧笔触（该mode的撤销栈中会增加对应数据）
     *
     * @param onCompleteListener 重做完成回调
     */
    public void redo(final OnCompleteListener onCompleteListener) {
        // Delegates with isRender set to true, mirroring undo.
        redo(onCompleteListener, true);
    }

    /**
     * 重做当前mode的撤销栈中的一帧笔触（该mode的撤销栈中会增加对应数据）
     *
     * @param onCompleteListener 重做完成回调
     * @param isRender           是否渲染
     */
    public void redo(final OnCompleteListener onCompleteListener, final boolean isRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // As in undo, failure logs and skips the listener.
                if (!initJudge()) {
                    MTIKLog.e(TAG, "redo fail.");
                    return;
                }
                // Same order as undo: native redo, then the optional render, then the listener.
                nRedo(nativeHandle());
                if (isRender) {
                    processRender(true);
                }
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }
            }
        }, getManagerContext());
    }


    /**
     * Called from inside getCurrentModel's runSync task. It makes a direct native read on
     * whichever thread runs that task.
     */
    private ArrayList<String> getAiAutoEliminateObjectID() {
        String[] aiAutoEliminateObjectID = nGetAiAutoEliminateObjectID(nativeHandle());
        // A null or zero-length native array becomes null, not an empty list, and getCurrentModel
        // stores that null into the model as is.
        if (aiAutoEliminateObjectID == null || aiAutoEliminateObjectID.length == 0) {
            return null;
        }
        ArrayList<String> strings = new ArrayList<>();
        // Keeps the native order of the IDs.
        Collections.addAll(strings, aiAutoEliminateObjectID);
        return strings;
    }

    /**
     * 获取所有数据，并记录到model中
     */
    public MTIKEliminatePenModel getCurrentModel() {
        //OpenGl线程调用
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // If the filter is not ready, or native returns null, mModel keeps its previous
                // values and is still returned below.
                if (!initJudge()) {
                    MTIKLog.e(TAG, "get current fail");
                    return;
                }
                // Fixed layout, read up to slot 52: 0 to 14 are settings and destination color, 15
                // to 18 the source and destination points, 19 to 26 four destination corners, 27
                // to 34 four rotated source corners, 35 to 38 the arrow points, 39 to 44 the mode,
                // flags and margins, 45 to 48 the source color, and 49 to 52 the texture points.
                float[] eraserParam = nGetCurrentModel(nativeHandle());
                if (eraserParam != null) {
                    mModel.scaleValue = eraserParam[0];
                    mModel.angleValue = eraserParam[1];
                    mModel.featherValue = eraserParam[2];
                    mModel.mixValue = eraserParam[3];
                    mModel.lineWidthValue = eraserParam[4];
                    mModel.hardnessValue = eraserParam[5];
                    mModel.isHorizontalFlip = eraserParam[6] > 0;
                    mModel.isVerticalFlip = eraserParam[7] > 0;
                    mModel.marginPaddingFactor = eraserParam[8];
                    // Integer fields are truncated by the cast toward zero, for example 3.9
                    // becomes 3 and -2.7 becomes -2.
                    mModel.contourWidth = (int) eraserParam[9];
                    mModel.expandFactor = eraserParam[10];
                    mModel.desContourColorWithR = eraserParam[11];
                    mModel.desContourColorWithG = eraserParam[12];
                    mModel.desContourColorWithB = eraserParam[13];
                    mModel.desContourColorWithA = eraserParam[14];
                    mModel.srcPoint.x = eraserParam[15];
                    mModel.srcPoint.y = eraserParam[16];
                    mModel.desPoint.x = eraserParam[17];
                    mModel.desPoint.y = eraserParam[18];
                    // Cleared first so that repeated calls replace the four corners instead of
                    // appending four more each time.
                    mModel.desAreaPoints.clear();
                    mModel.desAreaPoints.add(new PointF(eraserParam[19], eraserParam[20]));
                    mModel.desAreaPoints.add(new PointF(eraserParam[21], eraserParam[22]));
                    mModel.desAreaPoints.add(new PointF(eraserParam[23], eraserParam[24]));
                    mModel.desAreaPoints.add(new PointF(eraserParam[25], eraserParam[26]));
                    // Same clear-then-add pattern for the four rotated source corners.
                    mModel.srcRotateAreaPoints.clear();
                    mModel.srcRotateAreaPoints.add(new PointF(eraserParam[27], eraserParam[28]));
                    mModel.srcRotateAreaPoints.add(new PointF(eraserParam[29], eraserParam[30]));
                    mModel.srcRotateAreaPoints.add(new PointF(eraserParam[31], eraserParam[32]));
                    mModel.srcRotateAreaPoints.add(new PointF(eraserParam[33], eraserParam[34]));
                    mModel.srcArrowPoint.x = eraserParam[35];
                    mModel.srcArrowPoint.y = eraserParam[36];
                    mModel.desArrowPoint.x = eraserParam[37];
                    mModel.desArrowPoint.y = eraserParam[38];
                    // The mode arrives as a float and is cast to int, so 4.0 becomes 4.
                    mModel.mode = (int) eraserParam[39];
                    mModel.isSmearValid = eraserParam[40] > 0;
                    mModel.isDrawCurveSrcLine = eraserParam[41] > 0;
                    mModel.isDrawCurveDesLine = eraserParam[42] > 0;
                    mModel.srcLineMargin = (int) eraserParam[43];
                    mModel.desLineMargin = (int) eraserParam[44];
                    mModel.srcContourColorWithR = eraserParam[45];
                    mModel.srcContourColorWithG = eraserParam[46];
                    mModel.srcContourColorWithB = eraserParam[47];
                    mModel.srcContourColorWithA = eraserParam[48];
                    mModel.srcTexturePoint.x = eraserParam[49];
                    mModel.srcTexturePoint.y = eraserParam[50];
                    mModel.desTexturePoint.x = eraserParam[51];
                    mModel.desTexturePoint.y = eraserParam[52];
                    // The identifier, the object IDs and the wrinkle alpha come from separate
                    // native calls on the same handle, not from the float array.
                    mModel.mIdentifier = getEliminatePenIdentifier();
                    mModel.aiAutoEliminateObjectID = getAiAutoEliminateObjectID();
                    mModel.autoClothesWrinklesAlpha = getAutoClothesWrinklesAlpha();
                }
            }
        }, getManagerContext());

        // Returns the shared mModel itself, not a copy.
        return mModel;
    }

    /**
     * 设置滤镜所有模式共同的撤销重做栈最大数量
     *
     * @param maxCount 共同的撤销重做栈最大数量
     */
    public void setUndoRedoMaxCount(final int maxCount) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // When the filter is not ready, the limit is not sent and only an error is logged.
                if (!initJudge()) {
                    MTIKLog.e(TAG, "setUndoRedoMaxCount fail");
                    return;
                }
                nSetUndoRedoMaxCount(nativeHandle(), maxCount);
            }
        }, getManagerContext());
    }

    /**
     * 用于标识当前结构体对应c++中的eliminatePen
     */
    public String getEliminatePenIdentifier() {
        // Runs on the caller's thread with no MTIKFunc scheduling. getCurrentModel and
        // getFilterAllModels call it from inside their tasks.
        return nGetEliminatePenIdentifier(nativeHandle());
    }

    /**
     * 查询当前的eliminate，与getEliminatePenIdentifier()不同的是，本方法可能返回一个临时的eliminate对应的Identifier
     */
    public String getCurrentIdentifier() {
        // Also a direct native read on the caller's thread.
        return nGetCurrentIdentifier(nativeHandle());
    }

    /**
     * 获取当前滤镜的所有数据
     */
    public ArrayList<MTIKEliminatePenModel> getFilterAllModels() {
        // Starts empty and stays empty when native returns null or a length that is not a multiple
        // of PEN_MODEL_SIZE.
        final ArrayList<MTIKEliminatePenModel> rst = new ArrayList<>();
        //OpenGl线程调用
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                float[] eraserParam = nGetFilterAllModels(nativeHandle());
                // The length check keeps the block walk in bounds. For example, 110 floats give
                // two models, the second read from slots 55 to 109, while 100 floats fail the
                // check because 100 % 55 is 45.
                if (eraserParam != null && eraserParam.length % PEN_MODEL_SIZE == 0) {
                    for (int i = 0; i < eraserParam.length / PEN_MODEL_SIZE; i++) {
                        MTIKEliminatePenModel model = new MTIKEliminatePenModel();
                        // Slot k of model i sits at PEN_MODEL_SIZE * i + k. Slots 0 to 52 follow
                        // the same order as in getCurrentModel.
                        model.scaleValue = eraserParam[PEN_MODEL_SIZE * i];
                        model.angleValue = eraserParam[PEN_MODEL_SIZE * i + 1];
                        model.featherValue = eraserParam[PEN_MODEL_SIZE * i + 2];
                        model.mixValue = eraserParam[PEN_MODEL_SIZE * i + 3];
                        model.lineWidthValue = eraserParam[PEN_MODEL_SIZE * i + 4];
                        model.hardnessValue = eraserParam[PEN_MODEL_SIZE * i + 5];
                        model.isHorizontalFlip = eraserParam[PEN_MODEL_SIZE * i + 6] > 0;
                        model.isVerticalFlip = eraserParam[PEN_MODEL_SIZE * i + 7] > 0;
                        model.marginPaddingFactor = eraserParam[PEN_MODEL_SIZE * i + 8];
                        model.contourWidth = (int) eraserParam[PEN_MODEL_SIZE * i + 9];
                        model.expandFactor = eraserParam[PEN_MODEL_SIZE * i + 10];
                        model.desContourColorWithR = eraserParam[PEN_MODEL_SIZE * i + 11];
                        model.desContourColorWithG = eraserParam[PEN_MODEL_SIZE * i + 12];
                        model.desContourColorWithB = eraserParam[PEN_MODEL_SIZE * i + 13];
                        model.desContourColorWithA = eraserParam[PEN_MODEL_SIZE * i + 14];
                        model.srcPoint.x = eraserParam[PEN_MODEL_SIZE * i + 15];
                        model.srcPoint.y = eraserParam[PEN_MODEL_SIZE * i + 16];
                        model.desPoint.x = eraserParam[PEN_MODEL_SIZE * i + 17];
                        model.desPoint.y = eraserParam[PEN_MODEL_SIZE * i + 18];
                        model.desAreaPoints.clear();
                        model.desAreaPoints.add(new PointF(eraserParam[PEN_MODEL_SIZE * i + 19],
                                eraserParam[PEN_MODEL_SIZE * i + 20]));
                        model.desAreaPoints.add(new PointF(eraserParam[PEN_MODEL_SIZE * i + 21],
                                eraserParam[PEN_MODEL_SIZE * i + 22]));
                        model.desAreaPoints.add(new PointF(eraserParam[PEN_MODEL_SIZE * i + 23],
                                eraserParam[PEN_MODEL_SIZE * i + 24]));
                        model.desAreaPoints.add(new PointF(eraserParam[PEN_MODEL_SIZE * i + 25],
                                eraserParam[PEN_MODEL_SIZE * i + 26]));
                        model.srcRotateAreaPoints.clear();
                        model.srcRotateAreaPoints.add(new PointF(eraserParam[PEN_MODEL_SIZE * i + 27],
                                eraserParam[PEN_MODEL_SIZE * i + 28]));
                        model.srcRotateAreaPoints.add(new PointF(eraserParam[PEN_MODEL_SIZE * i + 29],
                                eraserParam[PEN_MODEL_SIZE * i + 30]));
                        model.srcRotateAreaPoints.add(new PointF(eraserParam[PEN_MODEL_SIZE * i + 31],
                                eraserParam[PEN_MODEL_SIZE * i + 32]));
                        model.srcRotateAreaPoints.add(new PointF(eraserParam[PEN_MODEL_SIZE * i + 33],
                                eraserParam[PEN_MODEL_SIZE * i + 34]));
                        model.srcArrowPoint.x = eraserParam[PEN_MODEL_SIZE * i + 35];
                        model.srcArrowPoint.y = eraserParam[PEN_MODEL_SIZE * i + 36];
                        model.desArrowPoint.x = eraserParam[PEN_MODEL_SIZE * i + 37];
                        model.desArrowPoint.y = eraserParam[PEN_MODEL_SIZE * i + 38];
                        model.mode = (int) eraserParam[PEN_MODEL_SIZE * i + 39];
                        model.isSmearValid = eraserParam[PEN_MODEL_SIZE * i + 40] > 0;
                        model.isDrawCurveSrcLine = eraserParam[PEN_MODEL_SIZE * i + 41] > 0;
                        model.isDrawCurveDesLine = eraserParam[PEN_MODEL_SIZE * i + 42] > 0;
                        model.srcLineMargin = (int) eraserParam[PEN_MODEL_SIZE * i + 43];
                        model.desLineMargin = (int) eraserParam[PEN_MODEL_SIZE * i + 44];
                        model.srcContourColorWithR = eraserParam[PEN_MODEL_SIZE * i + 45];
                        model.srcContourColorWithG = eraserParam[PEN_MODEL_SIZE * i + 46];
                        model.srcContourColorWithB = eraserParam[PEN_MODEL_SIZE * i + 47];
                        model.srcContourColorWithA = eraserParam[PEN_MODEL_SIZE * i + 48];
                        model.srcTexturePoint.x = eraserParam[PEN_MODEL_SIZE * i + 49];
                        model.srcTexturePoint.y = eraserParam[PEN_MODEL_SIZE * i + 50];
                        model.desTexturePoint.x = eraserParam[PEN_MODEL_SIZE * i + 51];
                        model.desTexturePoint.y = eraserParam[PEN_MODEL_SIZE * i + 52];
                        // Slots 53 and 54 hold two AI flags that only this method reads.
                        // getCurrentModel does not set them.
                        model.isAISmearPen = eraserParam[PEN_MODEL_SIZE * i + 53] > 0;
                        model.isAISmearRect = eraserParam[PEN_MODEL_SIZE * i + 54] > 0;
                        // Every model receives this filter's identifier, fetched again for each
                        // block, rather than an identifier stored per model.
                        model.mIdentifier = getEliminatePenIdentifier();
                        rst.add(model);
                    }
                } else {
                    // Logged for a null array as well as for a length that is not a multiple.
                    MTIKLog.e(TAG, "getFilterAllModels length is no equal  MODEL_SIZE");
                }
            }
        }, getManagerContext());

        return rst;
    }

    /**
     * 获取轮廓的bitmap
     */
    public void getContourBitmap(MTIKComplete.completeWithBitmap completeWithBitmap) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // When the callback is null, the native call is skipped too, so nothing is
                // computed.
                if (completeWithBitmap != null) {
                    completeWithBitmap.complete(nGetContourBitmap(nativeHandle()));
                }
            }
        }, getManagerContext());
    }

    /**
     * 获取轮廓的bitmap
     */
    public Bitmap getContourBitmap() {
        // Unlike the callback form, this reads directly on the caller's thread without scheduling.
        return nGetContourBitmap(nativeHandle());
    }

    /**
     * 获取小范围的绘制区域
     */
    public Bitmap getMiniMaskBitmap() {
        // Direct native read on the caller's thread.
        return nGetMiniMaskBitmap(nativeHandle());
    }

    /**
     * 获取选区点位
     */
    public PointF[] getContourPoints(boolean getCurrent) {
        // getCurrent is forwarded as is, and the call runs on the caller's thread. Native code
        // returns interleaved x, y floats, or null, which is returned as null.
        float[] points = nGetContourPoints(nativeHandle(), getCurrent);
        if (points == null) {
            return null;
        }
        // Integer division drops a trailing odd value. For example, 5 floats give 2 points, and
        // the fifth float is ignored.
        int num = points.length / 2;
        PointF[] pointFs = new PointF[num];
        for (int i = 0; i < num; i++) {
            pointFs[i] = new PointF(points[2 * i], points[2 * i + 1]);
        }
        return pointFs;
    }

    @Override
    public MTIKFilterDataModel filterToModel() {
        // Delegates to a static native that returns MTIKEliminatePenFilterModel, which must be a
        // subtype of MTIKFilterDataModel for this return to compile.
        return nGetEliminatePenFilterModel(nativeHandle());
    }

    /**
     * 判断native对象及manager是否已初始化
     */
    private boolean initJudge() {
        // All three conditions must hold. Short-circuit order keeps mManager.initJudge() from
        // being called when mManager is null.
        if (nativeHandle() == 0 || mManager == null || !mManager.initJudge()) {
            MTIKLog.e(TAG, "not init.");
            return false;
        }
        return true;
    }

    //region 求结果函数
    public void getResultMaskLimit(final MTIKComplete.completeWithBitmap complete, final int length) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // limitLength is forwarded unchanged, and the bitmap reaches the callback only
                // when the callback is non-null; a null bitmap is passed on as is.
                Bitmap bitmap = nGetResultBitmapLimit(nativeHandle(), length);
                if (complete != null) {
                    complete.complete(bitmap);
                }
            }
        }, getManagerContext());
    }

    /**
     * Same callback pattern as getResultMaskLimit, but with an explicit width and height.
     */
    public void getResultMaskWithWH(final MTIKComplete.completeWithBitmap complete, final int width, final int height) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap bitmap = nGetResultBitmapWithWH(nativeHandle(), width, height);
                if (complete != null) {
                    complete.complete(bitmap);
                }
            }
        }, getManagerContext());

    }

    public NativeBitmap getResultMaskWithWH(final int width, final int height) {
        final NativeBitmap[] nb = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // A fresh NativeBitmap is allocated and filled by native code through its native
                // instance pointer. If native code reports failure, it is not stored, and null is
                // returned.
                NativeBitmap b = NativeBitmap.createBitmap();
                if (nGetResultNativeBitmapWithWH(nativeHandle(), width, height, b.nativeInstance())) {
                    nb[0] = b;
                }
            }
        }, true, getManagerContext());
        // null when native code reports failure or when the task did not write a value.
        return nb[0];
    }
    //endregion

    //region 选区另外设置颜色
    public void setDashColor(final MTIKColor c) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The four channels are read from c inside the task, so the color's values at run
                // time are what reach native code.
                nSetDashColor(nativeHandle(), c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha());
            }
        }, getManagerContext());
    }
    //endregion 选区另外设置颜色

    //region 重置选区
    public void resetMask() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Scheduled without an initJudge check.
                nResetMask(nativeHandle());
            }
        }, getManagerContext());
    }
    //endregion 重置选区

    //region 涂抹区域矩形
    public MTIKRectF getMaskSmearRect() {
        // The holder starts null, so null is returned when the task writes nothing; otherwise it
        // returns whatever native code gives, possibly null.
        final MTIKRectF[] rectF = new MTIKRectF[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                rectF[0] = nGetMaskSmearRect(nativeHandle());
            }
        }, getManagerContext());
        return rectF[0];
    }
    //endregion

    //region AI智能涂抹 - AI消除
    public void updateAIEliminateResult(final String path, final ArrayList<String> ignoreMaskIDs) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // A null or empty ignore list becomes a null array for native code.
                String[] ignoreMaskIds = null;
                if (ignoreMaskIDs != null && !ignoreMaskIDs.isEmpty()) {
                    ignoreMaskIds = new String[ignoreMaskIDs.size()];
                    for (int i = 0; i < ignoreMaskIDs.size(); i++) {
                        ignoreMaskIds[i] = ignoreMaskIDs.get(i);
                    }
                }
                // This overload passes null for the enable-auto IDs and reports no completion.
                nSetUpdateAIEliminateResult(nativeHandle(), path, ignoreMaskIds, null);
            }
        }, getManagerContext());
    }

    public void updateAIEliminateResult(final String path, final ArrayList<String> ignoreMaskIDs,
                                        final MTIKComplete.completeWithVoid complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                String[] ignoreMaskIds = null;
                if (ignoreMaskIDs != null && !ignoreMaskIDs.isEmpty()) {
                    ignoreMaskIds = new String[ignoreMaskIDs.size()];
                    for (int i = 0; i < ignoreMaskIDs.size(); i++) {
                        ignoreMaskIds[i] = ignoreMaskIDs.get(i);
                    }
                }
                // Same call as the overload without a callback; the callback fires after the
                // native update, inside the same task.
                nSetUpdateAIEliminateResult(nativeHandle(), path, ignoreMaskIds, null);
                if (complete != null) {
                    complete.complete();
                }
            }
        }, getManagerContext());
    }

    public void updateAIEliminateResult(final String path,
                                        final ArrayList<String> ignoreMaskIDs,
                                        final ArrayList<String> enableAutoMaskIDs,
                                        final MTIKComplete.completeWithVoid complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                String[] ignoreMaskIds = null;
                if (ignoreMaskIDs != null && !ignoreMaskIDs.isEmpty()) {
                    ignoreMaskIds = new String[ignoreMaskIDs.size()];
                    for (int i = 0; i < ignoreMaskIDs.size(); i++) {
                        ignoreMaskIds[i] = ignoreMaskIDs.get(i);
                    }
                }
                // The enable list gets the same null-or-copy treatment as the ignore list.
                String[] enableAutoMaskIds = null;
                if (enableAutoMaskIDs != null && !enableAutoMaskIDs.isEmpty()) {
                    enableAutoMaskIds = new String[enableAutoMaskIDs.size()];
                    for (int i = 0; i < enableAutoMaskIDs.size(); i++) {
                        enableAutoMaskIds[i] = enableAutoMaskIDs.get(i);
                    }
                }
                // Both arrays may be null independently; the callback fires last.
                nSetUpdateAIEliminateResult(nativeHandle(), path, ignoreMaskIds, enableAutoMaskIds);
                if (complete != null) {
                    complete.complete();
                }
            }
        }, getManagerContext());
    }

    public void enableCleanAIEliminateObjectIDsBeforeOtherPush(final boolean enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Only forwards the flag, with no initJudge check.
                nEnableCleanAIEliminateObjectIDsBeforeOtherPush(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    public void setAutoAIEliminateMaskPath(final String path, final int targetId) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // targetId is forwarded into the native parameter declared as tabIndex.
                nSetAutoAIEliminateMaskPath(nativeHandle(), path, targetId);
            }
        }, getManagerContext());
    }

    public boolean isUseAiEraser() {
        // Direct native read on the caller's thread.
        return nIsUseAiEraser(nativeHandle());
    }
    //endregion AI智能涂抹 - AI消除

    //region MTIKEliminateComponent特殊
    public boolean hasEffectInMode(final MTEliminateType mode) {
        final boolean[] res = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The mode is sent as its ordinal, like setMode.
                res[0] = nHasEffectInMode(nativeHandle(), mode.ordinal());
            }
        }, getManagerContext());
        return res[0];
    }

    /**
     * Fire-and-forget with no result or callback.
     */
    public void doBlend() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nDoBlend(nativeHandle());
            }
        }, getManagerContext());
    }

    public Bitmap getEliminateSrcBitmap(final MTIKColor color) {
        final Bitmap[] bitmaps = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Uses the runSync overload that takes an extra true argument, as the other bitmap
                // getters here do. The color is passed to native code as an object.
                bitmaps[0] = nGetEliminateSrcBitmap(nativeHandle(), color);
            }
        }, true, getManagerContext());
        return bitmaps[0];
    }

    public boolean isValidAiEraser() {
        // Direct native read on the caller's thread.
        return nIsValidAiEraser(nativeHandle());
    }

    public void handleEliminateUpEvent() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nHandleEliminateUpEvent(nativeHandle());
            }
        }, getManagerContext());
    }

    public Bitmap getAIEliminateMaskLimit(final int limitLength) {
        final Bitmap[] bitmaps = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Also used by getCropMaskLimit as its fallback when cropRatio is not positive.
                bitmaps[0] = nGetAIEliminateMaskLimit(nativeHandle(), limitLength);
            }
        }, true, getManagerContext());
        return bitmaps[0];
    }

    public int getAIEliminateMaskCount() {
        final int[] maskCount = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // 0 is returned if the task writes nothing.
                maskCount[0] = nGetAIEliminateMaskCount(nativeHandle());
            }
        }, getManagerContext());
        return maskCount[0];
    }

    public void setAIEliminateMaskLimitCount(final int count) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetAIEliminateMaskLimitCount(nativeHandle(), count);
            }
        }, getManagerContext());
    }

    public void resetAIEliminateMask() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nResetAIEliminateMask(nativeHandle());
            }
        }, getManagerContext());
    }

    public void setAllShowMasks(final HashMap<String, MTIKMaterialInfo> materialInfoHashMap,
                                final ArrayList<String> mustSelectedIDList) {
        // Defaults the clean type to Passerby, which is sent as ordinal 0.
        setAllShowMasks(materialInfoHashMap, mustSelectedIDList, MTIKEliminateAiAutoCleanType.Passerby);
    }

    public void setAllShowMasks(final HashMap<String, MTIKMaterialInfo> materialInfoHashMap,
                                final ArrayList<String> mustSelectedIDList,
                                MTIKEliminateAiAutoCleanType cleanType) {
        // This runAsync call passes no manager context, unlike most methods in this class; the
        // same holds for several mask methods below.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // cleanType crosses as its ordinal, for example Glasses is 6 and ClothesWrinkle is
                // 8. The map and list are passed as Java objects.
                nSetAllShowMasks(nativeHandle(), materialInfoHashMap, mustSelectedIDList, cleanType.ordinal());
            }
        });
    }

    public void addShowMask(final MTIKMaterialInfo materialInfo) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The material info is forwarded as an object.
                nAddShowMask(nativeHandle(), materialInfo);
            }
        }, getManagerContext());
    }

    public void getMixShowMask(final MTIKComplete.completeWithBitmap completeWithBitmap) {
        final Bitmap[] bitmap = {null};
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The array only carries the bitmap to the callback within the same task.
                bitmap[0] = nGetMixShowMask(nativeHandle());
                if (completeWithBitmap != null) {
                    completeWithBitmap.complete(bitmap[0]);
                }
            }
        });
    }

    public void getAiAutoCleanMixShowMask(final MTIKEliminateAiAutoCleanType type,
                                          final MTIKComplete.completeWithBitmap completeWithBitmap) {
        final Bitmap[] bitmap = {null};
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The type is sent as its ordinal; the callback receives the bitmap even when it
                // is null.
                bitmap[0] = nGetAiAutoCleanMixShowMask(nativeHandle(), type.ordinal());
                if (completeWithBitmap != null) {
                    completeWithBitmap.complete(bitmap[0]);
                }
            }
        });
    }

    public void getAiAutoCleanMixMask(final ArrayList<String> maskIDList,
                                      final MTIKComplete.completeWithBitmap completeWithBitmap) {
        final Bitmap[] bitmap = {null};
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The list is passed straight to native code, without the array copy used by
                // updateAIEliminateResult.
                bitmap[0] = nGetAiAutoCleanMixMask(nativeHandle(), maskIDList);
                if (completeWithBitmap != null) {
                    completeWithBitmap.complete(bitmap[0]);
                }
            }
        });
    }

    public void setShowMaskColor(final MTIKColor color) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The color object is forwarded unchanged.
                nSetShowMaskColor(nativeHandle(), color);
            }
        });
    }

    public void changeShowMaskSelectedState(final ArrayList<String> maskIDList, final boolean isSelected) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The ID list and flag are forwarded as is.
                nChangeShowMaskSelectedState(nativeHandle(), maskIDList, isSelected);
            }
        });
    }

    public ArrayList<String> getSelectedShowMaskID() {
        final ArrayList<String>[] selectedMaskID = new ArrayList[]{new ArrayList<>()};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // A null from native code replaces the empty default, so this can return null,
                // unlike getShowMaskVisibility.
                selectedMaskID[0] = nGetSelectedShowMaskID(nativeHandle());
            }
        });
        return selectedMaskID[0];
    }

    public void setShowMaskVisibility(final ArrayList<String> maskIDList, final boolean isVisible) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Same forwarding as changeShowMaskSelectedState, but for visibility.
                nSetShowMaskVisibility(nativeHandle(), maskIDList, isVisible);
            }
        });
    }

    public ArrayList<String> getShowMaskVisibility() {
        final ArrayList<String>[] resMaskIDList = new ArrayList[]{new ArrayList<>()};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ArrayList<String> maskIDList = nGetShowMaskVisibility(nativeHandle());
                // On null, the initial empty list is kept and returned, so callers get an empty
                // list instead of null.
                if (maskIDList == null) {
                    MTIKLog.e(TAG, "return null.");
                    return;
                }
                resMaskIDList[0] = maskIDList;
            }
        });
        return resMaskIDList[0];
    }

    public boolean hasSelectMask(final MTIKEliminateAiAutoCleanType cleanType) {
        final Boolean[] res = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Returns false when the filter is not ready.
                if (!initJudge()) return;
                res[0] = nHasSelectMask(nativeHandle(), cleanType.ordinal());
            }
        }, getManagerContext());
        return res[0];
    }

    public boolean hasSelectAllMask(final MTIKEliminateAiAutoCleanType cleanType,
                                    final ArrayList<String> maskIDList) {
        final Boolean[] res = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) return;
                // Returns false when the filter is not ready; the list is passed as is.
                res[0] = nHasSelectAllMask(nativeHandle(), cleanType.ordinal(), maskIDList);
            }
        }, getManagerContext());
        return res[0];
    }

    public void changeTabAllMaskSelectedState(final MTIKEliminateAiAutoCleanType cleanType,
                                              final boolean isSelected, final ArrayList<String> maskIDList) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Ordinal, flag and list are forwarded without an initJudge check.
                nChangeTabAllMaskSelectedState(nativeHandle(), cleanType.ordinal(), isSelected, maskIDList);
            }
        });
    }

    public Bitmap getCropMaskLimit(final float cropRatio, final int limitLength) {
        // A ratio of zero or below skips cropping. For example, getCropMaskLimit(0, 1024) returns
        // the result of getAIEliminateMaskLimit(1024).
        if (cropRatio <= 0) {
            return getAIEliminateMaskLimit(limitLength);
        }
        //OpenGL线程下执行
        final Bitmap[] bitmaps = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                bitmaps[0] = nGetCropMaskLimit(nativeHandle(), cropRatio, limitLength);
            }
        }, true, getManagerContext());
        return bitmaps[0];
    }

    public Bitmap getCropSrcBitmap(final MTIKColor color) {
        final Bitmap[] bitmaps = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Same runSync pattern as getEliminateSrcBitmap, returning null if the task writes
                // nothing.
                bitmaps[0] = nGetCropSrcBitmap(nativeHandle(), color);
            }
        }, true, getManagerContext());
        return bitmaps[0];
    }

    public void updateCropResult(final String path) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The path is forwarded unchanged.
                nUpdateCropResult(nativeHandle(), path);
            }
        }, getManagerContext());
    }

    public void setTouchSize(final float touchsize, final MTIKOutTouchType touchType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Any type other than MTIKOutTouchTypeUp sends true, so only the Up event sends
                // false.
                boolean isEveTouch = touchType != MTIKOutTouchType.MTIKOutTouchTypeUp;
                nSetTouchSize(nativeHandle(), touchsize, isEveTouch);
                // Effect processing is requested inside the task, after the native size change and
                // only when a manager exists, rather than on the caller's thread as in
                // setEffectParam.
                if (mManager != null) {
                    mManager.processEffect(false);
                }
            }
        }, getManagerContext());
    }

    public void showSrcWithAnimation(final OnCompleteListener onCompleteListener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The listener fires right after the native call returns, inside the same task.
                nShowSrcWithAnimation(nativeHandle());
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }
            }
        }, getManagerContext());
    }

    public void isSwapSelection(final boolean isSwapSelection) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The flag is forwarded as is.
                nIsSwapSelection(nativeHandle(), isSwapSelection);
            }
        }, getManagerContext());
    }

    public void setClothesWrinklesResource(final Bitmap clothesWrinkles, final Bitmap wrinklesAlpha) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Both bitmaps are handed to native code as given.
                nSetClothesWrinklesResource(nativeHandle(), clothesWrinkles, wrinklesAlpha);
            }
        });
    }

    public void setClothesWrinklesResourceByPath(final String clothesWrinkleImagePath, final String wrinklesAlphaPath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The path-based variant forwards both paths unchanged.
                nSetClothesWrinklesResourceByPath(nativeHandle(), clothesWrinkleImagePath, wrinklesAlphaPath);
            }
        });
    }

    public void changeClothesWrinklesAlpha(final float alpha, final boolean isRender, final MTIKOutTouchType touchType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Only the alpha value is sent; touchType is used solely by the render step below.
                nChangeClothesWrinklesAlpha(nativeHandle(), alpha);
            }
        });
        // As in setEffectParam, the render request runs on the caller's thread right after
        // scheduling, not after the alpha change is applied.
        processRenderDependStatus(isRender, touchType);
    }

    private float getAutoClothesWrinklesAlpha() {
        // Direct native read, called from inside getCurrentModel's task.
        return nGetAutoClothesWrinklesAlpha(nativeHandle());
    }

    public void clearClothesWrinklesResource() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Scheduled without a manager context, like the other wrinkle resource calls.
                nClearClothesWrinklesResource(nativeHandle());
            }
        });
    }

    public Bitmap getAutoEliminateMask() {
        final Bitmap[] bitmaps = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The holder starts null, so null is returned if the task writes nothing.
                bitmaps[0] = nGetAutoEliminateMask(nativeHandle());
            }
        }, getManagerContext());
        return bitmaps[0];
    }

    public void getAutoEliminateMask(final MTIKComplete.completeWithBitmap completeWithBitmap) {
        final Bitmap[] bitmaps = {null};
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Same native read as the synchronous form, but the result is delivered to the
                // callback inside the task.
                bitmaps[0] = nGetAutoEliminateMask(nativeHandle());
                if (completeWithBitmap != null) {
                    completeWithBitmap.complete(bitmaps[0]);
                }
            }
        }, getManagerContext());
    }

    public void resetAutoEliminateMask() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // When no auto mask exists, nothing is reset and no render is requested, so an
                // empty reset causes no redraw.
                if (!nHasAutoEliminateMask(nativeHandle())) {
                    return;
                }
                nResetAutoEliminateMask(nativeHandle());
                // A render is requested only after a real reset.
                processRender(true);
            }
        }, getManagerContext());
    }

    public boolean hasAutoEliminateMask() {
        final boolean[] ret = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // false is returned if the task writes nothing.
                ret[0] = nHasAutoEliminateMask(nativeHandle());
            }
        });
        return ret[0];
    }

    public void enableAdjustRect(final boolean isEnableAdjustRect) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The flag is forwarded unchanged.
                nEnableAdjustRect(nativeHandle(), isEnableAdjustRect);
            }
        }, getManagerContext());
    }
    //endregion MTIKEliminateComponent特殊

    //region 涂除笔
    public void setRecoverEraserCachePath(String path) {
    }
    //endregion 涂除笔

    public void selectSmearMask(final int index) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // index is forwarded into the native parameter named tabIndex.
                nSelectMask(nativeHandle(), index);
            }
        }, getManagerContext());
    }

    //region native
    private native long nCreate();

    private native void nDoBlend(long nativeHandle);

    private native void nInitData(long nativeHandle);

    private native void nCloseUndoRedoTile(long nativeHandle);

    /**
     * Returns the success flag that setMode passes to its callback.
     */
    private native boolean nSetMode(long nativeHandle, int mode);

    /**
     * Returns the ordinal that getMode maps back into MTEliminateType.
     */
    private native int nGetMode(long nativeHandle);

    /**
     * Public and static; it takes the handle explicitly and returns interleaved x, y floats, or
     * null.
     */
    public static native float[] nGetContourPoints(long nativeHandle, boolean isGetCurrent);

    private native void nPushUndoStack(long nativeHandle);

    /**
     * mode is an MTEliminateType ordinal.
     */
    private native void nPushUndoStackWithMode(long nativeHandle, int mode);

    private native void nApplyFixMode(long nativeHandle);

    /**
     * isPush receives the doPushUndo flag from applyFixMode.
     */
    private native void nApplyFixModeAndIsPush(long nativeHandle, boolean isPush);

    private native void nUseNewRandom(long nativeHandle, boolean isNewRandom);

    private native void nClearEffect(long nativeHandle);

    private native boolean nCanUndo(long nativeHandle);

    private native boolean nCanRedo(long nativeHandle);

    private native void nUndo(long nativeHandle);

    private native void nRedo(long nativeHandle);

    /**
     * type is an MTIKSmearType ordinal.
     */
    private native void nSetSmearType(long nativeHandle, int type);

    private native int nGetSmearType(long nativeHandle);

    private native void nSetEffectParam(long nativeHandle, float[] effectParam,
                                        String identifier, String[] AIEliminateIds);

    private native void nSetCachePath(long nativeHandle, String cachePath);

    /**
     * getCurrentModel reads slots 0 to 52 of the returned array.
     */
    private native float[] nGetCurrentModel(long nativeHandle);

    /**
     * Returns PEN_MODEL_SIZE floats per model, concatenated.
     */
    private native float[] nGetFilterAllModels(long nativeHandle);

    /**
     * Static; filterToModel returns its result directly.
     */
    public static native MTIKEliminatePenFilterModel nGetEliminatePenFilterModel(long nativeHandle);

    private native void nSetUndoRedoMaxCount(long nativeHandle, int count);

    //返回当前的类对应的identifier
    private native String nGetEliminatePenIdentifier(long nativeHandle);

    //查询当前的canvas显示对应的EliminatePen的Identifier
    private native String nGetCurrentIdentifier(long nativeHandle);

    private native Bitmap nGetContourBitmap(long nativeHandle);

    private native Bitmap nGetMiniMaskBitmap(long nativeHandle);

    private native Bitmap nGetResultBitmapLimit(long nativeHandle, int limitLength);

    private native Bitmap nGetResultBitmapWithWH(long nativeHandle, int w, int h);

    /**
     * bitmap is the NativeBitmap's native pointer, and the result tells whether it was filled.
     */
    private native boolean nGetResultNativeBitmapWithWH(long nativeHandle, int w, int h, long bitmap);

    private native void nSetDashColor(long nativeHandle, float r, float g, float b, float a);

    private native void nResetMask(long nativeHandle);

    private native MTIKRectF nGetMaskSmearRect(long nativeHandle);

    //region AI智能涂抹
    private native void nSetUpdateAIEliminateResult(long nativeHandle, String maskPath,
                                                    String[] ignoreMaskids, String[] enableAutoMaskids);

    /**
     * tabIndex receives the targetId from setAutoAIEliminateMaskPath.
     */
    private native void nSetAutoAIEliminateMaskPath(long nativeHandle,
                                                    String maskPath, int tabIndex);

    private native void nEnableCleanAIEliminateObjectIDsBeforeOtherPush(
            long nativeHandle, boolean enable);

    /**
     * A null or empty result is turned into null by getAiAutoEliminateObjectID.
     */
    private native String[] nGetAiAutoEliminateObjectID(long nativeHandle);

    private native boolean nIsUseAiEraser(long nativeHandle);

    /**
     * tabIndex receives the index from selectSmearMask.
     */
    private native void nSelectMask(long nativeHandle, int tabIndex);

    //region MTIKEliminateComponent特殊
    private native boolean nHasEffectInMode(long nativeHandle, int mode);

    private native Bitmap nGetEliminateSrcBitmap(long nativeHandle, MTIKColor screenBackColor);

    private native boolean nIsValidAiEraser(long nativeHandle);

    private native void nHandleEliminateUpEvent(long nativeHandle);

    private native Bitmap nGetAIEliminateMaskLimit(long nativeHandle, int limitLength);

    private native int nGetAIEliminateMaskCount(long nativeHandle);

    private native void nSetAIEliminateMaskLimitCount(long nativeHandle, int maskLimitCount);

    private native void nResetAIEliminateMask(long nativeHandle);

    /**
     * type is an MTIKEliminateAiAutoCleanType ordinal.
     */
    private native void nSetAllShowMasks(long nativeHandle,
                                         HashMap<String, MTIKMaterialInfo> materialInfoMap,
                                         ArrayList<String> mustSelectedIDList, int type);

    private native void nAddShowMask(long nativeHandle, MTIKMaterialInfo materialInfo);

    private native Bitmap nGetMixShowMask(long nativeHandle);

    /**
     * cleanType is an MTIKEliminateAiAutoCleanType ordinal.
     */
    private native Bitmap nGetAiAutoCleanMixShowMask(long nativeHandle, int cleanType);

    private native Bitmap nGetAiAutoCleanMixMask(long nativeHandle, ArrayList<String> maskIDList);

    private native void nSetShowMaskColor(long nativeHandle, MTIKColor color);

    private native void nChangeShowMaskSelectedState(long nativeHandle, ArrayList<String> maskIDList, boolean isSelected);

    private native ArrayList<String> nGetSelectedShowMaskID(long nativeHandle);

    private native void nSetShowMaskVisibility(long nativeHandle, ArrayList<String> maskIDList, boolean isVisible);

    private native ArrayList<String> nGetShowMaskVisibility(long nativeHandle);

    /**
     * cleanType is an MTIKEliminateAiAutoCleanType ordinal, as in the two methods below.
     */
    private native boolean nHasSelectMask(long nativeHandle, int cleanType);

    private native boolean nHasSelectAllMask(long nativeHandle, int cleanType, ArrayList<String> maskIDList);

    private native void nChangeTabAllMaskSelectedState(long nativeHandle, int cleanType, boolean isSelected,
                                                       ArrayList<String> maskIDList);

    /**
     * Called only with a positive cropRatio, because getCropMaskLimit handles the rest.
     */
    private native Bitmap nGetCropMaskLimit(long nativeHandle, float cropRatio, int limitLength);

    private native Bitmap nGetCropSrcBitmap(long nativeHandle, MTIKColor screenBackColor);

    private native void nUpdateCropResult(long nativeHandle, String path);

    /**
     * isEveTouch is false only for MTIKOutTouchTypeUp.
     */
    private native void nSetTouchSize(long nativeHandle, float touchsize, boolean isEveTouch);

    private native void nShowSrcWithAnimation(long nativeHandle);

    private native void nIsSwapSelection(long nativeHandle, boolean isSwapSelection);

    private native void nSetClothesWrinklesResource(long nativeHandle, Bitmap clothesWrinkles, Bitmap wrinklesAlpha);

    private native void nSetClothesWrinklesResourceByPath(long nativeHandle, String clothesWrinkleImagePath, String wrinklesAlphaPath);

    /**
     * alpha is the value given to changeClothesWrinklesAlpha.
     */
    private native void nChangeClothesWrinklesAlpha(long nativeHandle, float alpha);

    private native float nGetAutoClothesWrinklesAlpha(long nativeHandle);

    private native void nClearClothesWrinklesResource(long nativeHandle);

    private native Bitmap nGetAutoEliminateMask(long nativeHandle);

    private native void nResetAutoEliminateMask(long nativeHandle);

    private native boolean nHasAutoEliminateMask(long nativeHandle);

    private native void nEnableAdjustRect(long nativeHandle, boolean isEnableAdjustRect);


    //endregion MTIKEliminateComponent特殊

    //region 涂除笔
    native int nGetUndoCount_Eraser(long nativeHandle);

    /**
     * Like the other methods in this block, it has package access rather than private, so classes
     * in this package can call it with this filter's handle.
     */
    native int nGetRedoCount_Eraser(long nativeHandle);

    native void nShowCompare_Eraser(long nativeHandle, boolean isShowCompare);

    native float nGetSmearSize_Eraser(long nativeHandle);

    native void nSetSmearSize_Eraser(long nativeHandle, float size);

    native float nGetSmearHardness_Eraser(long nativeHandle);

    native void nSetSmearHardness_Eraser(long nativeHandle, float hardness);

    native void nSetSmearType_Eraser(long nativeHandle, int smearType);

    /**
     * maxStep is forwarded as given by the caller.
     */
    native void nStart_Eraser(long nativeHandle, int maxStep);

    native boolean nHasSmear_Eraser(long nativeHandle);

    native boolean nCanUndo_Eraser(long nativeHandle);

    native boolean nCanRedo_Eraser(long nativeHandle);

    native void nUndo_Eraser(long nativeHandle);

    native void nRedo_Eraser(long nativeHandle);

    /**
     * apply is forwarded as given by the caller.
     */
    native void nStop_Eraser(long nativeHandle, boolean apply);

    /**
     * Public, unlike the rest of this block.
     */
    public native void nSetEraserCachePath(long nativeHandle, String cachePath);
    //endregion 涂除笔
    //endregion
}
