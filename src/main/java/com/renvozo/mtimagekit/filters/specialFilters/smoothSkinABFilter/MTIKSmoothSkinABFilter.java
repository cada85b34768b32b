/*
 * Wraps a native AB skin-smoothing effect reached through nativeHandle(), forwarding settings,
 * undo and redo, per-type queries and mask display to native calls. Most calls run inside an
 * MTIKRunnable through MTIKFunc.runSync on the manager context, and results are carried out
 * through one-element arrays read after runSync returns. setCachePath and changeShowAreaMaskStatus
 * use runAsync, and several getters and setters call native directly. Native state comes back
 * either as flat float arrays, decoded by fillModelFromArray, or as a native-built
 * MTIKSmoothSkinABFilterModel. A Java-side copy of the last model given to setEffectParam supplies
 * the two fields those arrays lack.
 */
package com.renvozo.mtimagekit.filters.specialFilters.smoothSkinABFilter;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.business.formula.bean.MTIKSmoothSkinABModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

public class MTIKSmoothSkinABFilter extends MTIKFilter {

    /**
     * model中的数据切分的最小数量，依照模型字段的个数：SMOOTH_TYPE、IS_AUTO_APPLY、AUTO_PARAM、MANUAL_PARAM、MANUAL_LINE_WIDTH、OPERATION_MODE
     */
    private static final int MODEL_ITEM_SIZE = 6;

    /**
     * Final and never replaced; cacheModel overwrites it field by field. Only bodyBlurAlpha and
     * removeLastAuto are read back from it, into models decoded from native float arrays.
     */
    private final MTIKSmoothSkinABModel mSmoothSkinABModel;


    /**
     * Creates a new native instance with nCreate and stores its handle in mNativeInstance; the
     * other constructor adopts a handle supplied by the caller instead.
     */
    public MTIKSmoothSkinABFilter() {
        mNativeInstance = nCreate();
        mSmoothSkinABModel = new MTIKSmoothSkinABModel();
    }

    public MTIKSmoothSkinABFilter(long nativeInstance) {
        super(nativeInstance);
        mSmoothSkinABModel = new MTIKSmoothSkinABModel();
    }


    /**
     * 初始化美容相关的数据
     */
    public void initBeautyFaceData() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nInitBeautyFaceData(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * 设置磨皮效果参数
     *
     * @param model 磨皮效果数据的Bean实体
     */
    public void setEffectParam(final MTIKSmoothSkinABModel model) {
        // A null model is ignored, so neither the cache nor the native effect changes.
        if (model == null) {
            return;
        }
        // Updating the cache here makes later models decoded by getCurrentModel and
        // getFilterAllModels carry this model's bodyBlurAlpha and removeLastAuto.
        cacheModel(model);
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Argument order follows the native signature, which takes manualLineWidth before
                // manualEffectValue; bodyBlurAlpha and removeLastAuto are not sent to native.
                nSetEffectParam(nativeHandle(), model.smoothType, model.operationMode, model.isAutoEffect,
                        model.autoEffectValue, model.manualLineWidth, model.manualEffectValue);
            }
        }, getManagerContext());
    }

    /**
     * 设置SDK缓存的目录路径地址
     *
     * @param cachePath 磨皮缓存在文件系统中的路径
     */
    public void setCachePath(final String cachePath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCachePath(nativeHandle(), cachePath);
            }
        }, getManagerContext());
    }

    /**
     * 返回是否可以进行撤销操作
     *
     * @return true表示当前可以支持undo操作
     */
    public boolean canUndo() {
        // Queries native directly rather than through MTIKFunc, unlike undo and redo.
        return nCanUndo(nativeHandle());
    }

    /**
     * 支持undo操作，设置的数据会恢复到前一步之前的状态
     */
    public void undo(final OnCompleteListener listener) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // After the native step back, the effect is reprocessed only when a manager is
                // attached; the listener, if given, is called last inside the same runnable.
                nUndo(nativeHandle());
                if (mManager != null) {
                    mManager.processEffect();
                }
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 返回是否可以进行重做操作
     *
     * @return true表示当前可以支持redo操作
     */
    public boolean canRedo() {
        return nCanRedo(nativeHandle());
    }

    /**
     * 支持redo操作，设置的数据会回到前一步之后的状态
     */
    public void redo(final OnCompleteListener listener) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Same sequence as undo: the native step forward, reprocessing only if a manager
                // exists, then the optional listener.
                nRedo(nativeHandle());
                if (mManager != null) {
                    mManager.processEffect();
                }
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }, getManagerContext());
    }

    /**
     * 获取当前的正在有效的磨皮参数
     *
     * @return 当前的正在有效的磨皮的model数据
     */
    public MTIKSmoothSkinABModel getCurrentModel() {
        MTIKSmoothSkinABModel model = new MTIKSmoothSkinABModel();
        // Read directly from native; the literal 6 equals MODEL_ITEM_SIZE, so only the first six
        // values are decoded.
        float[] modelItem = nGetCurrentModel(nativeHandle());
        // When native returns null or fewer than six values, the result stays a default model
        // apart from the two cached fields set below.
        if (modelItem != null && modelItem.length >= 6) {
            fillModelFromArray(model, modelItem, 0);
        }
        // These two fields always come from the cache, whether or not the array was decoded.
        model.bodyBlurAlpha = mSmoothSkinABModel.bodyBlurAlpha;
        model.removeLastAuto = mSmoothSkinABModel.removeLastAuto;
        return model;
    }

    /**
     * 设置Undo-Redo队列的大小
     *
     * @param maxCount 最大支持undo和redo的操作个数
     */
    public void setUndoRedoMaxCount(final int maxCount) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetUndoRedoMaxCount(nativeHandle(), maxCount);
            }
        }, getManagerContext());
    }

    /**
     * 返回Undo-Redo的队列中包含的所有的model数据
     *
     * @return 返回存储的所有操作步骤的model数据
     */
    public ArrayList<MTIKSmoothSkinABModel> getFilterAllModels() {
        final ArrayList[] allModelsMap = new ArrayList[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                float[] itemList = nGetFilterAllModels(nativeHandle());
                ArrayList<MTIKSmoothSkinABModel> models = new ArrayList<>();
                // A null array, or one shorter than a single record, yields an empty list rather
                // than null.
                if (itemList != null && itemList.length >= MODEL_ITEM_SIZE) {
                    // Integer division drops a trailing partial record: 14 floats give 14 / 6 = 2
                    // models, read from offsets 0 and 6, and the last 2 floats are ignored.
                    int modelSize = itemList.length / MODEL_ITEM_SIZE;
                    for (int index = 0; index < modelSize; index++) {
                        MTIKSmoothSkinABModel itemModel = new MTIKSmoothSkinABModel();
                        fillModelFromArray(itemModel, itemList, index * MODEL_ITEM_SIZE);
                        models.add(itemModel);
                    }
                }
                allModelsMap[0] = models;
            }
        }, getManagerContext());
        return allModelsMap[0];
    }


    /**
     * 设置当前滤镜的参数信息
     *
     * @param model 滤镜参数数据
     */
    @Override
    public void setFilterData(MTIKFilterDataModel model) {
        // A model of any other type is ignored without error.
        if (model instanceof MTIKSmoothSkinABModel) {
            setEffectParam((MTIKSmoothSkinABModel) model);
        }
    }

    /**
     * 获取滤镜的model数据
     *
     * @return 滤镜的model数据
     */
    @Override
    public MTIKFilterDataModel filterToModel() {
        final MTIKSmoothSkinABFilterModel[] smoothSkinABModel = new MTIKSmoothSkinABFilterModel[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Native constructs and returns the model object itself, unlike the float-array
                // decoding used by getCurrentModel and getFilterAllModels.
                smoothSkinABModel[0] = nGetSmoothSkinABFilterModel(nativeHandle());
            }
        }, getManagerContext());
        return smoothSkinABModel[0];
    }

    /**
     * 去除当前对应类型对应 所有的磨皮效果
     *
     * @param smoothABEffectType 对应类型
     */
    public void removeSmoothEffect(final MTIKSmoothSkinABModel.SmoothABEffectType smoothABEffectType) {
        // A null type does nothing, including no reprocessing.
        if (smoothABEffectType == null) {
            return;
        }

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The enum ordinal is the code sent to native, here and in the per-type getters
                // below, so reordering the SmoothABEffectType constants changes which effect every
                // such call addresses.
                nRemoveSmoothEffect(nativeHandle(), smoothABEffectType.ordinal());
                // Reprocessing follows the removal only when a manager is attached.
                if (mManager != null) {
                    mManager.processEffect();
                }
            }
        }, getManagerContext());
    }


    /**
     * 是否还有磨皮效果
     *
     * @param smoothABEffectType 对应类型
     */
    public boolean hasDoSmoothEffect(final MTIKSmoothSkinABModel.SmoothABEffectType smoothABEffectType) {
        // A null type reports false without calling native.
        if (smoothABEffectType == null) {
            return false;
        }

        return nHasDoSmoothEffect(nativeHandle(), smoothABEffectType.ordinal());
    }

    /**
     * 获取对应磨皮类型的自动值
     *
     * @param smoothABEffectType 对应类型
     * @return 对应的自动值，类型为空时返回0
     */
    public float getCurentAutoValue(final MTIKSmoothSkinABModel.SmoothABEffectType smoothABEffectType) {
        // A null type yields 0, which a caller cannot tell apart from a native value of 0.
        if (smoothABEffectType == null) {
            return 0.0f;
        }
        return nGetCurentAutoValue(nativeHandle(), smoothABEffectType.ordinal());
    }

    /**
     * 获取对应磨皮类型的笔刷值
     *
     * @param smoothABEffectType 对应类型
     * @return 对应的笔刷值，类型为空时返回0
     */
    public float getCurentBrushValue(final MTIKSmoothSkinABModel.SmoothABEffectType smoothABEffectType) {
        if (smoothABEffectType == null) {
            return 0.0f;
        }
        return nGetCurentBrushValue(nativeHandle(), smoothABEffectType.ordinal());
    }

    /**
     * 获取对应磨皮类型的笔刷模式
     *
     * @param smoothABEffectType 对应类型
     * @return 对应的笔刷模式，无效时返回AB_None_Effect
     */
    public MTIKSmoothSkinABModel.SmoothABEffectMode getCurentBrushMode(final MTIKSmoothSkinABModel.SmoothABEffectType smoothABEffectType) {
        if (smoothABEffectType == null) {
            return MTIKSmoothSkinABModel.SmoothABEffectMode.AB_None_Effect;
        }
        // The returned int is mapped to SmoothABEffectMode by ordinal, so 0 selects the first
        // declared constant.
        int mode = nGetCurentBrushMode(nativeHandle(), smoothABEffectType.ordinal());
        MTIKSmoothSkinABModel.SmoothABEffectMode[] allModes = MTIKSmoothSkinABModel.SmoothABEffectMode.values();
        // Out-of-range codes, such as -1 or values().length, fall back to AB_None_Effect instead
        // of throwing.
        if (mode >= 0 && mode < allModes.length) {
            return allModes[mode];
        }
        return MTIKSmoothSkinABModel.SmoothABEffectMode.AB_None_Effect;
    }

    /**
     * 获取对应磨皮类型的滑杆值
     *
     * @param smoothABEffectType 对应类型
     * @return 对应的滑杆值，类型为空时返回0
     */
    public float getCurentManualValue(final MTIKSmoothSkinABModel.SmoothABEffectType smoothABEffectType) {
        if (smoothABEffectType == null) {
            return 0.0f;
        }
        return nGetCurentManualValue(nativeHandle(), smoothABEffectType.ordinal());
    }


    /**
     * 获取对应磨皮类型当前正在处理的tab
     *
     * @param smoothABEffectType 对应类型
     * @return 是否正在处理
     */
    public boolean isShowCurTabSlider(final MTIKSmoothSkinABModel.SmoothABEffectType smoothABEffectType) {
        if (smoothABEffectType == null) {
            return false;
        }
        final boolean[] ret = new boolean[1];
        // Unlike the other per-type getters, which call native directly, this query runs through
        // runSync.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ret[0] = nIsShowCurTabSlider(nativeHandle(), smoothABEffectType.ordinal());
            }
        }, getManagerContext());
        return ret[0];
    }

    /**
     * 设置是否为低端机
     *
     * @param isLowMachine 是否为低端机
     */
    public void setIsLowMachine(boolean isLowMachine) {
        // Called on native directly, without MTIKFunc, as is setIsATest.
        nSetIsLowMachine(nativeHandle(), isLowMachine);
    }

    /**
     * 设置是否为ATEST算法
     *
     * @param isATest 是否为ATEST算法
     */
    public void setIsATest(boolean isATest) {
        nSetIsATest(nativeHandle(), isATest);
    }

    /**
     * 获取RTE推荐参数
     *
     * @param type 需要推荐对应的磨皮类型
     * @return 推荐参数，类型为空时返回null
     */
    public HashMap<Integer, Float> getRteRecommendedParam(final MTIKSmoothSkinABModel.SmoothABEffectType type) {
        // A null type returns null; otherwise the map comes straight from native.
        if (type == null) {
            return null;
        }
        final HashMap[] hashMaps = new HashMap[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                hashMaps[0] = nGetRteRecommendedParam(nativeHandle(), type.ordinal());
            }
        }, getManagerContext());
        return hashMaps[0];
    }

    /**
     * 改变显示区域Mask的显示状态
     *
     * @param isShow       是否需要显示Mask
     * @param needAnimator 是否需要动画切换显示状态
     * @param animatorTime 设置动画执行时长
     * @param action       执行完毕后的回调
     */
    public void changeShowAreaMaskStatus(final boolean isShow, final boolean needAnimator, final int animatorTime, final Runnable action) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // action is handed to native as its completion callback; this method never runs it
                // on the Java side.
                nChangeShowAreaMaskStatus(nativeHandle(), isShow, needAnimator, animatorTime, action);
            }
        }, getManagerContext());
    }

    /**
     * index is the start offset of one record of MODEL_ITEM_SIZE floats, so index + 5 must lie
     * within the array. The flag counts as true only above 0, and the int fields truncate, so 2.9
     * becomes 2.
     */
    private void fillModelFromArray(MTIKSmoothSkinABModel model, float[] modelItem, int index) {
        model.smoothType = (int)modelItem[index];
        model.isAutoEffect = modelItem[index+1] > 0;
        model.autoEffectValue = modelItem[index+2];
        model.manualEffectValue = modelItem[index+3];
        model.manualLineWidth = modelItem[index+4];
        model.operationMode = (int)modelItem[index+5];
        // These two fields are not in the array and are taken from the cache.
        model.bodyBlurAlpha = mSmoothSkinABModel.bodyBlurAlpha;
        model.removeLastAuto = mSmoothSkinABModel.removeLastAuto;
    }


    /**
     * Copies field by field instead of keeping the reference, so later changes to the caller's
     * model do not reach the cache.
     */
    private void cacheModel(MTIKSmoothSkinABModel model) {
        mSmoothSkinABModel.smoothType = model.smoothType;
        mSmoothSkinABModel.operationMode = model.operationMode;
        mSmoothSkinABModel.isAutoEffect = model.isAutoEffect;
        mSmoothSkinABModel.autoEffectValue = model.autoEffectValue;
        mSmoothSkinABModel.manualEffectValue = model.manualEffectValue;
        mSmoothSkinABModel.manualLineWidth = model.manualLineWidth;
        mSmoothSkinABModel.bodyBlurAlpha = model.bodyBlurAlpha;
        mSmoothSkinABModel.removeLastAuto = model.removeLastAuto;
    }

    /**
     * Returns the handle of a new native instance and is used only by the no-argument constructor.
     */
    private native long nCreate();

    private native void nChangeShowAreaMaskStatus(long handle, boolean isShow, boolean needAnimator, int animatorTime, Runnable completion);

    private native void nInitBeautyFaceData(long handle);

    private native void nSetEffectParam(long handle, int smoothType, int operationMode, boolean isAutoEffect,
                                     float autoEffectValue, float manualLineWidth, float manualEffectValue);

    private native void nSetCachePath(long handle, String cachePath);

    private native boolean nCanUndo(long handle);

    private native void nUndo(long handle);

    private native boolean nCanRedo(long handle);

    private native void nRedo(long handle);

    /**
     * Flat record of MODEL_ITEM_SIZE floats, decoded by fillModelFromArray at offset 0.
     */
    private native float[] nGetCurrentModel(long handle);

    private native void nSetUndoRedoMaxCount(long handle, int maxCount);

    /**
     * Every model in the undo-redo queue back to back, MODEL_ITEM_SIZE floats each.
     */
    private native float[] nGetFilterAllModels(long handle);

    private native MTIKSmoothSkinABFilterModel nGetSmoothSkinABFilterModel(long handle);

    private native void nRemoveSmoothEffect(long handle, int effectType);

    private native boolean nHasDoSmoothEffect(long handle, int effectType);

    private native float nGetCurentAutoValue(long handle, int effectType);

    private native float nGetCurentBrushValue(long handle, int effectType);

    private native int nGetCurentBrushMode(long handle, int effectType);

    private native float nGetCurentManualValue(long handle, int effectType);

    private native boolean nIsShowCurTabSlider(long handle, int effectType);

    private native void nSetIsLowMachine(long handle, boolean isLowMachine);

    private native void nSetIsATest(long handle, boolean isATest);

    private native HashMap<Integer, Float> nGetRteRecommendedParam(long handle, int effectType);

}
