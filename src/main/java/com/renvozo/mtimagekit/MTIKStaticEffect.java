/*
 * Runs one-shot image effects on a Bitmap or NativeBitmap by attaching filters to an MTIKManager's
 * filter chain, rendering once, and returning a result of the same type as the input. Most public
 * methods check the input, build one editor through a private create helper, and delegate to one
 * of the processEffect overloads or to processEffectForFrame. The AI magic beautify, auto magic
 * pen, sticker and puzzle methods drive a manager directly instead. Each path reuses a caller's
 * shared manager when its chain is free or creates a private one that it uninitializes afterwards.
 * Rendering runs in a task handed to a runSync call, and results leave that task through list or
 * array holders read after runSync returns.
 */
package com.renvozo.mtimagekit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Size;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.business.formula.bean.MTIKRealTimeParamTableModel;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.bgBeautifyFilter.MTIKBgBeautifyFilter;
import com.renvozo.mtimagekit.filters.specialFilters.bgBeautifyFilter.MTIKBgBeautifyFilterInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.bgVirtualFilter.MTIKBgVirtualFilter;
import com.renvozo.mtimagekit.filters.specialFilters.bgVirtualFilter.MTIKBgVirtualFilterEditor;
import com.renvozo.mtimagekit.filters.specialFilters.editFilter.MTIKEditFilter;
import com.renvozo.mtimagekit.filters.specialFilters.editFilter.MTIKEditInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.enhanceFilter.MTIKEnhanceFilter;
import com.renvozo.mtimagekit.filters.specialFilters.enhanceFilter.MTIKEnhanceFilterEditor;
import com.renvozo.mtimagekit.filters.specialFilters.magicPenFilter.MTIKAutoMagicPenModel;
import com.renvozo.mtimagekit.filters.specialFilters.magicPenFilter.MTIKAutoMagicPenResourceData;
import com.renvozo.mtimagekit.filters.specialFilters.magicPenFilter.MTIKMagicPenFilter;
import com.renvozo.mtimagekit.filters.specialFilters.puzzleFilter.MTIKPuzzleFilter;
import com.renvozo.mtimagekit.filters.specialFilters.puzzleFilter.MTIKPuzzleInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.realtimeFilter.MTIKRealtimeFilter;
import com.renvozo.mtimagekit.filters.specialFilters.realtimeFilter.MTIKRealtimeInfoEditor;
import com.renvozo.mtimagekit.filters.specialFilters.smartOptimizeFilter.MTIKSmartOptimizeFilter;
import com.renvozo.mtimagekit.filters.specialFilters.smartOptimizeFilter.MTIKSmartOptimizeFilterEditor;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKStickerFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKBgBeautifyInfo;
import com.renvozo.mtimagekit.param.MTIKBgVirtualParams;
import com.renvozo.mtimagekit.param.MTIKCapabilityType;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKEditParams;
import com.renvozo.mtimagekit.param.MTIKEnhanceParams;
import com.renvozo.mtimagekit.param.MTIKFilterGetResultOption;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKMaterialInfo;
import com.renvozo.mtimagekit.param.MTIKMaterialType;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKPuzzleConfig;
import com.renvozo.mtimagekit.param.MTIKPuzzleIntelligentMode;
import com.renvozo.mtimagekit.param.MTIKPuzzleMode;
import com.renvozo.mtimagekit.param.MTIKSmartOptimizeParams;
import com.renvozo.mtimagekit.param.MTIKStickerFixInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @名称 封装静态的美图效果实现
 * @描述 封装了静态的美图效果实现，主要用于静态图特效实现。
 */

public class MTIKStaticEffect {
    /**
     * Log tag used by every MTIKLog call in this class, so all messages from these static paths
     * share one filter key.
     */
    private static final String TAG = "MTIKStaticEffect";

    /**
     * Core pipeline used by processEditEffect: returns the input untouched when there are no
     * editors, otherwise renders every editor's filter in list order on one manager and returns
     * the first result, or null if the manager produced none. A null input is accepted only when
     * shareManager is initialized, its chain is empty and shareSourceImage is false, because then
     * the image already set on that manager is rendered; the result is then read as a
     * NativeBitmap, since null is not an instance of Bitmap.
     */
    public static <T> T processEffect(Context context, T originalBitmap, boolean autoRecycleBitmap,
                                                List<MTIKFilterInfoEditor> editors, MTIKComplete.onFESharedProcess complete, MTIKManager shareManager, boolean shareSourceImage, List<MTIKCapabilityType> capabilities) {
        // A null or empty editor list returns before any manager is created or touched, so nothing
        // is rendered, torn down, recycled or logged.
        if (editors == null || editors.size() <= 0)
            return originalBitmap;

        // Without an input image the only usable source is one already held by the shared manager,
        // so every case where that manager would be replaced (null, not initialized, chain already
        // holding filters) or would be told to take a new source returns null.
        if (originalBitmap == null && (shareManager == null || !shareManager.initJudge() || shareManager.getFilterChain().getFilterChainSize() > 0 || shareSourceImage)) {
            return null;
        }

        // Only Bitmap and NativeBitmap can be handed to setSrcImage, so any other object is
        // returned unchanged; null is let through here on purpose for the shared-source case
        // checked above.
        if (originalBitmap != null && !(originalBitmap instanceof Bitmap) && !(originalBitmap instanceof NativeBitmap)) {
            MTIKLog.e(TAG, "processEffect: params error.");
            return originalBitmap;
        }

        long startProcessTime = System.currentTimeMillis();
        // The anonymous task below can capture only effectively final locals, so the result
        // travels out through this list and the chosen manager through a one-slot array that can
        // still be reassigned.
        final ArrayList<T> result = new ArrayList<>();
        final MTIKManager manager[] = new MTIKManager[]{shareManager};
        // A shared manager whose chain already holds filters is set aside so this call never adds
        // its editors to a chain that is in use; this overload reuses a shared manager with an
        // empty chain without checking initJudge.
        if (shareManager != null && shareManager.getFilterChain().getFilterChainSize() > 0) {
            manager[0] = null;
        }
        // A manager created here always needs the input as its source; a reused manager keeps its
        // current source unless shareSourceImage asks for the input to replace it.
        boolean needSetSrc = true;
        if (manager[0] == null) {
            manager[0] = new MTIKManager(context);
            // Capabilities go only to a manager created here, each set with the value 1; a reused
            // shared manager keeps whatever capabilities it already has, and a null list sets
            // none.
            if (capabilities != null) {
                for (MTIKCapabilityType capabilityType : capabilities) {
                    manager[0].setCapability(capabilityType, 1);
                }
            }
        } else {
            needSetSrc = false;
            if (shareSourceImage)
                needSetSrc = true;
        }

        if (needSetSrc) {
            // A null input reaches this point only with a reused manager and shareSourceImage
            // false, where needSetSrc is false, so the NativeBitmap cast in the else branch never
            // receives null.
            if (originalBitmap instanceof Bitmap) {
                manager[0].setSrcImage((Bitmap) originalBitmap, false);
            } else {
                manager[0].setSrcImage((NativeBitmap) originalBitmap, false, false);
            }
        }

        // The remaining work runs as one task on the manager's private context; the result list is
        // read straight after runSync returns, so this method depends on the task having finished
        // by then.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The callback runs before any filter is attached, which lets wrappers prepare the
                // manager, such as loading an AI model, ahead of every editor's apply call.
                if (complete != null)
                    complete.complete(manager[0], context);

                // Editors are handled in list order: each filter joins the chain, the editor
                // pushes its settings into the manager and then its base settings, and it is
                // disposed before the next editor starts, so a second editor's filter sits after
                // the first one's.
                for (MTIKFilterInfoEditor editor : editors) {
                    manager[0].getFilterChain().addFilter(editor.mFilter, false);
                    editor.apply(manager[0]);
                    editor.applyBase();
                    editor.dispose();
                }

                // One render pass over the whole chain, made only after every editor has been
                // applied.
                manager[0].processEffect();

                // The output type follows the input type, and a null input falls to the
                // NativeBitmap branch. A null result from the manager leaves the list empty, which
                // turns into a null return below.
                if (originalBitmap instanceof Bitmap) {
                    Bitmap bitmap = manager[0].getResultBitmap();
                    if (bitmap != null) {
                        result.add((T) bitmap);
                    }
                } else {
                    NativeBitmap nativeBitmap = manager[0].getResultNativeBitmap();
                    if (nativeBitmap != null) {
                        result.add((T) nativeBitmap);
                    }
                }

                // Teardown happens inside the same task after the result is read: filters are
                // removed from the chain, and only a manager created by this call is
                // uninitialized, so a shared manager stays usable by its owner.
                manager[0].getFilterChain().removeFilter(-1L, false);
                if (manager[0] != shareManager) {
                    manager[0].uninitialized();
                }

                // Only a NativeBitmap input is recycled, and only after rendering; a Bitmap input
                // is never recycled here even when autoRecycleBitmap is true.
                if (originalBitmap != null && originalBitmap instanceof NativeBitmap && autoRecycleBitmap) {
                    ((NativeBitmap) originalBitmap).recycle();
                }
            }
        }, manager[0].getPrivateContext());

        // The logged time covers manager creation, source setup and the whole synchronous task,
        // and is logged whether or not a result came back.
        long endProcessTime = System.currentTimeMillis();
        MTIKLog.i(TAG, "ProcessEffect: " + (endProcessTime - startProcessTime) + " ms.");
        if (result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    /**
     * Seven-argument form of the pipeline with the same task body but no capabilities and a
     * stricter reuse rule. Most wrappers below pass seven arguments and therefore resolve to this
     * overload rather than the capability one.
     */
    @Deprecated
    public static <T> T processEffect(Context context, T originalBitmap, boolean autoRecycleBitmap,
                                       List<MTIKFilterInfoEditor> editors, MTIKComplete.onFESharedProcess complete, MTIKManager shareManager, boolean shareSourceImage) {
        // An empty list is how the realtime wrappers turn a null editor from
        // createRealtimeInfoEditor into a no-op: the input comes straight back without rendering.
        if (editors == null || editors.isEmpty())
            return originalBitmap;

        if (originalBitmap == null && (shareManager == null || !shareManager.initJudge() || shareManager.getFilterChain().getFilterChainSize() > 0 || shareSourceImage)) {
            return null;
        }

        if (originalBitmap != null && !(originalBitmap instanceof Bitmap) && !(originalBitmap instanceof NativeBitmap)) {
            MTIKLog.e(TAG, "processEffect: params error.");
            return originalBitmap;
        }

        long startProcessTime = System.currentTimeMillis();
        final ArrayList<T> result = new ArrayList<>();
        final MTIKManager manager[] = new MTIKManager[]{shareManager};
        boolean needSetSrc = true;
        // Here a shared manager is also dropped when it is not initialized. Example: a non-null
        // input with an uninitialized shareManager and an empty chain gets a fresh manager in this
        // overload, while the capability overload would reuse the shared one.
        if (shareManager == null || !shareManager.initJudge() || manager[0].getFilterChain().getFilterChainSize() > 0) {
            manager[0] = null;
        }
        if (manager[0] == null) {
            // A manager created here gets no capabilities, since this overload receives none to
            // apply.
            manager[0] = new MTIKManager(context);
        } else {
            needSetSrc = false;
            if (shareSourceImage)
                needSetSrc = true;
        }

        if (needSetSrc) {
            if (originalBitmap instanceof Bitmap) {
                manager[0].setSrcImage((Bitmap) originalBitmap, false);
            } else {
                manager[0].setSrcImage((NativeBitmap) originalBitmap, false, false);
            }
        }

        // Same task order as the capability overload: callback, editors in list order, one render,
        // result read by input type, teardown, then optional NativeBitmap recycling.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (complete != null)
                    complete.complete(manager[0], context);

                for (MTIKFilterInfoEditor editor : editors) {
                    manager[0].getFilterChain().addFilter(editor.mFilter, false);
                    editor.apply(manager[0]);
                    editor.applyBase();
                    editor.dispose();
                }

                manager[0].processEffect();

                if (originalBitmap instanceof Bitmap) {
                    Bitmap bitmap = manager[0].getResultBitmap();
                    if (bitmap != null) {
                        result.add((T) bitmap);
                    }
                } else {
                    NativeBitmap nativeBitmap = manager[0].getResultNativeBitmap();
                    if (nativeBitmap != null) {
                        result.add((T) nativeBitmap);
                    }
                }

                // A manager created in this call is uninitialized inside the task; comparing with
                // shareManager keeps the caller's manager alive even though its chain is cleared.
                manager[0].getFilterChain().removeFilter(-1L, false);
                if (manager[0] != shareManager) {
                    manager[0].uninitialized();
                }

                if (originalBitmap != null && originalBitmap instanceof NativeBitmap && autoRecycleBitmap) {
                    ((NativeBitmap) originalBitmap).recycle();
                }
            }
        }, manager[0].getPrivateContext());

        long endProcessTime = System.currentTimeMillis();
        MTIKLog.i(TAG, "ProcessEffect: " + (endProcessTime - startProcessTime) + " ms.");
        if (result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    /**
     * Pipeline variant used for frames: the result is read from the first filter in the chain
     * rather than from the manager, and after teardown the result becomes the shared manager's new
     * source. That first filter is cast to MTIKPuzzleFilter, so the first editor in the list must
     * carry one; processFrame passes exactly one such editor.
     */
    public static <T> T processEffectForFrame(Context context, T originalBitmap, boolean autoRecycleBitmap,
                                               List<MTIKFilterInfoEditor> editors, MTIKComplete.onFESharedProcess complete, MTIKManager shareManager, boolean shareSourceImage) {
        if (editors == null || editors.size() <= 0)
            return originalBitmap;

        // Same null-input rule as processEffect, but the rejection is logged here.
        if (originalBitmap == null && (shareManager == null || !shareManager.initJudge() || shareManager.getFilterChain().getFilterChainSize() > 0 || shareSourceImage)) {
            MTIKLog.e(TAG, "processEffectForFrame: params error.");
            return null;
        }

        if (originalBitmap != null && !(originalBitmap instanceof Bitmap) && !(originalBitmap instanceof NativeBitmap)) {
            MTIKLog.e(TAG, "processEffectForFrame: params error.");
            return originalBitmap;
        }

        long startProcessTime = System.currentTimeMillis();
        final ArrayList<T> result = new ArrayList<>();
        boolean needSetSrc = true;
        final MTIKManager manager[] = new MTIKManager[]{shareManager};
        // Same reuse rule as the capability overload: only a chain that already holds filters
        // forces a new manager, so the chain is empty before the editor loop.
        if (shareManager != null && shareManager.getFilterChain().getFilterChainSize() > 0) {
            manager[0] = null;
        }
        if (manager[0] == null) {
            manager[0] = new MTIKManager(context);
        } else {
            needSetSrc = false;
            if (shareSourceImage)
                needSetSrc = true;
        }

        if (needSetSrc) {
            if (originalBitmap instanceof Bitmap) {
                manager[0].setSrcImage((Bitmap) originalBitmap, false);
            } else {
                manager[0].setSrcImage((NativeBitmap) originalBitmap, false, false);
            }
        }

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (complete != null)
                    complete.complete(manager[0], context);

                for (MTIKFilterInfoEditor editor : editors) {
                    manager[0].getFilterChain().addFilter(editor.mFilter, false);
                    editor.apply(manager[0]);
                    editor.applyBase();
                    editor.dispose();
                }

                manager[0].processEffect();

                // Because the chain started empty, index 0 holds the filter added for the first
                // editor; its own result is taken instead of the manager's, matched to the input
                // type.
                MTIKPuzzleFilter puzzleFilter = (MTIKPuzzleFilter) manager[0].getFilterChain().getAllFilters().get(0);
                if (originalBitmap instanceof Bitmap) {
                    Bitmap bitmap = puzzleFilter.getResultBitmap();
                    if (bitmap != null) {
                        result.add((T) bitmap);
                    }
                } else {
                    NativeBitmap nativeBitmap = puzzleFilter.getResultNativeBitmap();
                    if (nativeBitmap != null) {
                        result.add((T) nativeBitmap);
                    }
                }

                // Teardown mirrors processEffect: the chain is cleared and only a manager created
                // here is uninitialized.
                manager[0].getFilterChain().removeFilter(-1L, false);
                if (manager[0] != shareManager) {
                    manager[0].uninitialized();
                }

                if (originalBitmap != null && originalBitmap instanceof NativeBitmap && autoRecycleBitmap) {
                    ((NativeBitmap) originalBitmap).recycle();
                }
                // The frame result is pushed back into shareManager as its source, even when
                // rendering used a separate manager because the shared chain was busy, so later
                // work on that shared manager starts from the framed image. A Bitmap uses the
                // two-argument setter; a NativeBitmap passes true as the last argument, whereas
                // the input itself is set with false.
                if (result.size() > 0) {
                    if (shareManager != null) {
                        if (result.get(0) instanceof Bitmap) {
                            shareManager.setSrcImage((Bitmap) result.get(0), false);
                        } else {
                            shareManager.setSrcImage((NativeBitmap) (result.get(0)), false, true);
                        }
                    }
                }
            }
        }, manager[0].getPrivateContext());

        long endProcessTime = System.currentTimeMillis();
        MTIKLog.i(TAG, "processEffectForFrame: " + (endProcessTime - startProcessTime) + " ms.");

        // A missing result is logged and returned as null rather than falling back to the input.
        if (result.size() > 0) {
            return result.get(0);
        } else {
            MTIKLog.e(TAG, "processEffectForFrame: get result error.");
            return null;
        }
    }

    /**
     * 静态实时效果实现方法
     *
     * @param context               上下文
     * @param originalBitmap        需要处理的图片
     * @param autoRecycleBitmap     是否自动回收originalBitmap
     * @param interBitmap           单通道预处理的Mask
     * @param plistPath             贴纸Plist文件路径
     * @param faceModelPath         三维人脸对象路径
     * @param alpha                 贴纸透明度
     * @param aiModelPath           AiModel路径
     * @param materialFeatures      贴纸特征
     * @param shareManager          共享引擎管理器
     * @param shareSourceImage      共享原图
     * @param randomIndex           指定随机idx
     * @param <T>                   originalBitmap的类型
     * @return originalBitmap同类型的处理完成后的图片
     */
    public static <T> T processRealtimeEffect(Context context, T originalBitmap, boolean autoRecycleBitmap,
                                              Bitmap interBitmap, String plistPath, String faceModelPath, float alpha, String aiModelPath, int materialFeatures, MTIKManager shareManager, boolean shareSourceImage, int randomIndex) {
        // Fills alphaSmearMask with null; the overload it reaches then adds a null preEffectPath
        // and false for preEffectFBNeedMixByAlpha.
        return processRealtimeEffect(context, originalBitmap, autoRecycleBitmap, interBitmap, plistPath,
                faceModelPath, alpha, aiModelPath, materialFeatures, shareManager, shareSourceImage, randomIndex, null);
    }

    /**
     * 静态实时效果实现方法的加强版。可以自定义配置的贴纸处理。
     *
     * @param context           上下文
     * @param originalBitmap    需要处理的图片
     * @param autoRecycleBitmap 是否自动回收originalBitmap
     * @param editor            贴纸配置
     * @param shareManager      共享引擎管理器
     * @param shareSourceImage  共享原图
     * @param <T>               originalBitmap的类型
     * @return originalBitmap同类型的处理完成后的图片
     */
    public static <T> T processRealtimeEffect(Context context, T originalBitmap, boolean autoRecycleBitmap,
                                              MTIKFilterInfoEditor editor, MTIKManager shareManager, boolean shareSourceImage) {
        // Accepts any editor type but runs only realtime editors; anything else, including null,
        // returns the input. The input's type is not checked here, so an unsupported object
        // reaches processEffect, which hands it back unchanged.
        if (originalBitmap == null && (shareManager == null || !shareManager.initJudge() || shareSourceImage)) {
            return null;
        }

        if (!(editor instanceof MTIKRealtimeInfoEditor)) {
            MTIKLog.e(TAG, "Not of type MTIKRealtimeInfoEditor");
            return originalBitmap;
        }
        long startProcessTime = System.currentTimeMillis();
        // The editor's filter is always replaced with a new MTIKRealtimeFilter, so a filter the
        // caller set on the editor is discarded.
        editor.mFilter = new MTIKRealtimeFilter();

        List<MTIKFilterInfoEditor> editors = new ArrayList<>();
        if (editor != null)
            editors.add(editor);
        // Seven arguments, so this resolves to the deprecated processEffect; the callback loads
        // the editor's AI model into the manager before the realtime filter is applied, and skips
        // loading when the path is null.
        originalBitmap = processEffect(context, originalBitmap, autoRecycleBitmap, editors, (manager, ctx) -> {
            MTIKRealtimeInfoEditor realtimeInfoEditor = (MTIKRealtimeInfoEditor) editor;
            if (realtimeInfoEditor.mAiModelPath != null) {
                manager.getManagerInner().initMTAiEngine(ctx, realtimeInfoEditor.mAiModelPath);
            }
        }, shareManager, shareSourceImage);

        long endProcessTime = System.currentTimeMillis();
        MTIKLog.i(TAG, "ProcessRealtimeEffect: " + (endProcessTime - startProcessTime) + " ms.");
        return originalBitmap;
    }

    /**
     * 静态实时效果实现方法的增强版
     *
     * @param context           上下文
     * @param originalBitmap    需要处理的图片
     * @param autoRecycleBitmap 是否回收原图资源
     * @param interBitmap       单通道预处理的Mask
     * @param plistPath         贴纸Plist文件路径
     * @param faceModelPath     三维人脸对象路径
     * @param alpha             贴纸透明度
     * @param aiModelPath       AiModel路径
     * @param materialFeatures  贴纸特征
     * @param shareManager      共享引擎管理器
     * @param shareSourceImage  共享原图
     * @param randomIndex       指定随机idx
     * @param alphaSmearMask    mask图路径
     * @param preEffectPath     预效果路径
     * @param <T>               originalBitmap的类型
     * @return originalBitmap同类型的处理完成后的图片
     */
    public static <T> T processRealtimeEffect(Context context, T originalBitmap, boolean autoRecycleBitmap,
                                              Bitmap interBitmap, String plistPath, String faceModelPath, float alpha, String aiModelPath,
                                              int materialFeatures, MTIKManager shareManager, boolean shareSourceImage, int randomIndex,
                                              String alphaSmearMask, String preEffectPath, boolean preEffectFBNeedMixByAlpha) {
        if (originalBitmap == null && (shareManager == null || !shareManager.initJudge() || shareSourceImage)) {
            return null;
        }

        // A null input also fails both instanceof tests and returns null here, so only a real
        // Bitmap or NativeBitmap reaches the editor step below.
        if (!(originalBitmap instanceof Bitmap) && !(originalBitmap instanceof NativeBitmap)) {
            MTIKLog.e(TAG, "ProcessRealtimeEffect: params error.");
            return originalBitmap;
        }
        long startProcessTime = System.currentTimeMillis();
        // The helper returns null when both plistPath and preEffectPath are null or empty; the
        // editor list then stays empty and processEffect returns the input without rendering.
        MTIKRealtimeInfoEditor editor = createRealtimeInfoEditor(plistPath, interBitmap, faceModelPath, materialFeatures, alpha, randomIndex, alphaSmearMask, preEffectPath, preEffectFBNeedMixByAlpha);
        List<MTIKFilterInfoEditor> editors = new ArrayList<>();
        if (editor != null)
            editors.add(editor);
        // The callback checks the manager before loading the AI model and returns quietly if it is
        // null or not initialized; a null aiModelPath skips loading.
        originalBitmap = processEffect(context, originalBitmap, autoRecycleBitmap, editors, (manager, ctx) -> {
            if (manager == null || !manager.initJudge()) {
                MTIKLog.e(TAG, "manager null.");
                return;
            }
            if (aiModelPath != null) {
                manager.getManagerInner().initMTAiEngine(ctx, aiModelPath);
            }
        }, shareManager, shareSourceImage);
        long endProcessTime = System.currentTimeMillis();
        MTIKLog.i(TAG, "ProcessRealtimeEffect: " + (endProcessTime - startProcessTime) + " ms.");
        return originalBitmap;
    }

    public static <T> T processRealtimeEffect(Context context, T originalBitmap, boolean autoRecycleBitmap,
                                              Bitmap interBitmap, String plistPath, String faceModelPath, float alpha, String aiModelPath,
                                              int materialFeatures, MTIKManager shareManager, boolean shareSourceImage, int randomIndex,
                                              String alphaSmearMask) {
        // Passes a null preEffectPath and false for mixing, so only the plist sticker and mask are
        // configured.
        return processRealtimeEffect(context, originalBitmap, autoRecycleBitmap, interBitmap, plistPath,
                faceModelPath, alpha, aiModelPath, materialFeatures, shareManager, shareSourceImage, randomIndex, alphaSmearMask, null, false);
    }

    /**
     * 静态实时效果实现方法
     *
     * @param context           上下文
     * @param originalBitmap    需要处理的图片
     * @param autoRecycleBitmap 是否自动回收originalBitmap
     * @param interBitmap       单通道预处理的Mask
     * @param plistPath         贴纸Plist文件路径
     * @param faceModelPath     三维人脸对象路径
     * @param paramTables       实时面部参数信息
     * @param aiModelPath       AiModel路径
     * @param materialFeatures  贴纸特征
     * @param shareManager      共享引擎管理器
     * @param shareSourceImage  共享原图
     * @param randomIndex       指定随机idx
     * @param <T>               originalBitmap的类型
     * @return originalBitmap同类型的处理完成后的图片
     */
    public static <T> T processRealtimeEffect(Context context, T originalBitmap, boolean autoRecycleBitmap,
                                              Bitmap interBitmap, String plistPath, String faceModelPath, MTIKRealTimeParamTableModel[] paramTables,
                                              String aiModelPath, int materialFeatures, MTIKManager shareManager, boolean shareSourceImage, int randomIndex) {
        // Forwards to the paramTables overload with a null alphaSmearMask.
        return processRealtimeEffect(context, originalBitmap, autoRecycleBitmap, interBitmap, plistPath,
                faceModelPath, paramTables, aiModelPath, materialFeatures, shareManager, shareSourceImage, randomIndex, null);
    }

    /**
     * 静态实时效果实现方法
     *
     * @param context           上下文
     * @param originalBitmap    需要处理的图片
     * @param autoRecycleBitmap 是否自动回收originalBitmap
     * @param interBitmap       单通道预处理的Mask
     * @param plistPath         贴纸Plist文件路径
     * @param faceModelPath     三维人脸对象路径
     * @param paramTables       实时面部参数信息
     * @param aiModelPath       AiModel路径
     * @param materialFeatures  贴纸特征
     * @param shareManager      共享引擎管理器
     * @param shareSourceImage  共享原图
     * @param randomIndex       指定随机idx
     * @param <T>               originalBitmap的类型
     * @return originalBitmap同类型的处理完成后的图片
     */
    public static <T> T processRealtimeEffect(Context context, T originalBitmap, boolean autoRecycleBitmap,
                                              Bitmap interBitmap, String plistPath, String faceModelPath, MTIKRealTimeParamTableModel[] paramTables,
                                              String aiModelPath, int materialFeatures, MTIKManager shareManager, boolean shareSourceImage, int randomIndex,
                                              String alphaSmearMask) {
        // Forwards with a null preEffectPath and false for preEffectFBNeedMixByAlpha.
        return processRealtimeEffect(context, originalBitmap, autoRecycleBitmap, interBitmap, plistPath,
                faceModelPath, paramTables, aiModelPath, materialFeatures, shareManager, shareSourceImage, randomIndex, alphaSmearMask, null, false);
    }

    /**
     * 静态实时效果实现方法
     *
     * @param context                  上下文
     * @param originalBitmap           需要处理的图片
     * @param autoRecycleBitmap        是否自动回收originalBitmap
     * @param interBitmap              单通道预处理的Mask
     * @param plistPath                贴纸Plist文件路径
     * @param faceModelPath            三维人脸对象路径
     * @param paramTables              实时面部参数信息
     * @param aiModelPath              AiModel路径
     * @param materialFeatures         贴纸特征
     * @param shareManager             共享引擎管理器
     * @param shareSourceImage         共享原图
     * @param randomIndex              指定随机idx
     * @param preEffectFBNeedMixByAlpha 预效果是否根据透明度FBO进行混合
     * @param <T>                      originalBitmap的类型
     * @return originalBitmap同类型的处理完成后的图片
     */
    public static <T> T processRealtimeEffect(Context context, T originalBitmap, boolean autoRecycleBitmap,
                                              Bitmap interBitmap, String plistPath, String faceModelPath, MTIKRealTimeParamTableModel[] paramTables,
                                              String aiModelPath, int materialFeatures, MTIKManager shareManager, boolean shareSourceImage, int randomIndex, String alphaSmearMask, String preEffectPath, boolean preEffectFBNeedMixByAlpha) {
        if (originalBitmap == null && (shareManager == null || !shareManager.initJudge() || shareSourceImage)) {
            return null;
        }

        if (!(originalBitmap instanceof Bitmap) && !(originalBitmap instanceof NativeBitmap)) {
            MTIKLog.e(TAG, "ProcessRealtimeEffect: params error.");
            return originalBitmap;
        }
        long startProcessTime = System.currentTimeMillis();
        // Same flow as the alpha overload, except the editor is built from paramTables and its
        // alpha is fixed at 1.0 by the helper.
        MTIKRealtimeInfoEditor editor = createRealtimeInfoEditor(plistPath, interBitmap, faceModelPath, materialFeatures, paramTables, randomIndex, alphaSmearMask, preEffectPath, preEffectFBNeedMixByAlpha);
        List<MTIKFilterInfoEditor> editors = new ArrayList<>();
        if (editor != null)
            editors.add(editor);
        // Unlike the alpha overload, this callback loads the model without first checking the
        // manager.
        originalBitmap = processEffect(context, originalBitmap, autoRecycleBitmap, editors, (manager, ctx) -> {
            if (aiModelPath != null) {
                manager.getManagerInner().initMTAiEngine(ctx, aiModelPath);
            }
        }, shareManager, shareSourceImage);

        long endProcessTime = System.currentTimeMillis();
        MTIKLog.i(TAG, "ProcessRealtimeEffect: " + (endProcessTime - startProcessTime) + " ms.");
        return originalBitmap;
    }

    /**
     * 实时效果实现方法
     *
     * @param context           上下文
     * @param originalBitmap    需要处理的图片
     * @param autoRecycleBitmap 是否自动回收originalBitmap
     * @param editor            贴纸参数
     * @param shareManager      共享引擎管理器
     * @param shareSourceImage  共享原图
     * @param <T>               originalBitmap的类型
     * @return originalBitmap同类型的处理完成后的图片
     */
    public static <T> T processRealtimeEffect(Context context, T originalBitmap, boolean autoRecycleBitmap,
                                              MTIKRealtimeInfoEditor editor, MTIKManager shareManager, boolean shareSourceImage) {
        // The input checks run before the editor check, so an unsupported input is returned before
        // a null editor is noticed.
        if (originalBitmap == null && (shareManager == null || !shareManager.initJudge() || shareSourceImage)) {
            MTIKLog.e(TAG, "ProcessRealtimeEffect: params error.");
            return null;
        }

        if (!(originalBitmap instanceof Bitmap) && !(originalBitmap instanceof NativeBitmap)) {
            MTIKLog.e(TAG, "ProcessRealtimeEffect: params bitmap error.");
            return originalBitmap;
        }

        if (editor == null) {
            MTIKLog.e(TAG, "ProcessRealtimeEffect: params editor error.");
            return originalBitmap;
        }
        long startProcessTime = System.currentTimeMillis();
        // The caller's filter is replaced with a fresh realtime filter; no callback is passed, so
        // this method itself starts no AI engine and uses the editor's fields as they are.
        editor.mFilter = new MTIKRealtimeFilter();

        List<MTIKFilterInfoEditor> editors = new ArrayList<>();
        editors.add(editor);
        originalBitmap = processEffect(context, originalBitmap, autoRecycleBitmap, editors, null, shareManager, shareSourceImage);

        long endProcessTime = System.currentTimeMillis();
        MTIKLog.i(TAG, "ProcessRealtimeEffect: " + (endProcessTime - startProcessTime) + " ms.");
        return originalBitmap;
    }

    /**
     * 静态增强效果实现方法
     *
     * @param context            上下文
     * @param originalBitmap     需要处理的图片
     * @param autoRecycleBitmap  是否自动回收originalBitmap
     * @param enhanceParams      增强参数
     * @param enhancePartParams  局部增强参数
     * @param shareManager       共享引擎管理器
     * @param shareSourceImage   共享原图
     * @param <T>                originalBitmap的类型
     * @return originalBitmap同类型的处理完成后的图片
     */
    public static <T> T processEnhanceEffect(Context context, T originalBitmap, boolean autoRecycleBitmap,
                                             MTIKEnhanceParams enhanceParams, LinkedList<MTIKEnhanceParams> enhancePartParams, MTIKManager shareManager, boolean shareSourceImage) {
        // Forwards with a null alphaSmearMask.
        return processEnhanceEffect(context, originalBitmap, autoRecycleBitmap, enhanceParams, enhancePartParams, shareManager, shareSourceImage, null);
    }

    /**
     * 静态增强效果实现方法
     *
     * @param context            上下文
     * @param originalBitmap     需要处理的图片
     * @param autoRecycleBitmap  是否自动回收originalBitmap
     * @param enhanceParams      增强参数
     * @param enhancePartParams  局部增强参数
     * @param shareManager       共享引擎管理器
     * @param shareSourceImage   共享原图
     * @param <T>                originalBitmap的类型
     * @param alphaSmearMask    mask图路径
     * @return originalBitmap同类型的处理完成后的图片
     */
    public static <T> T processEnhanceEffect(Context context, T originalBitmap, boolean autoRecycleBitmap,
                                             MTIKEnhanceParams enhanceParams, LinkedList<MTIKEnhanceParams> enhancePartParams, MTIKManager shareManager, boolean shareSourceImage, String alphaSmearMask) {
        if (originalBitmap == null && (shareManager == null || !shareManager.initJudge() || shareSourceImage)) {
            return null;
        }

        if (!(originalBitmap instanceof Bitmap) && !(originalBitmap instanceof NativeBitmap)) {
            MTIKLog.e(TAG, "processEnhanceEffect: params error.");
            return originalBitmap;
        }
        long startProcessTime = System.currentTimeMillis();
        // The helper never returns null, so this path always renders one enhance filter; the empty
        // callback adds no manager setup.
        MTIKEnhanceFilterEditor editor = createEnhanceInfoEditor(enhanceParams, enhancePartParams, alphaSmearMask);
        List<MTIKFilterInfoEditor> editors = new ArrayList<>();
        editors.add(editor);
        originalBitmap = processEffect(context, originalBitmap, autoRecycleBitmap, editors, (manager, ctx) -> {
        }, shareManager, shareSourceImage);

        long endProcessTime = System.currentTimeMillis();
        MTIKLog.i(TAG, "processEnhanceEffect: " + (endProcessTime - startProcessTime) + " ms.");
        return originalBitmap;
    }

    /**
     * @name 肖像调整静态特效
     * @description 执行肖像调整的方法
     */
    public static <T> T processBgBeautifyEffect(Context context, T originalBitmap, boolean autoRecycleBitmap,
                                                MTIKBgBeautifyInfo mBgBeautifyInfo,
                                                MTIKFilterLocateStatus mBgLocateStatus,
                                                Size mViewSize,
                                                int mBlankLength, MTIKManager shareManager, boolean shareSourceImage) {
        if (originalBitmap == null && (shareManager == null || !shareManager.initJudge() || shareSourceImage)) {
            return null;
        }

        if (!(originalBitmap instanceof Bitmap) && !(originalBitmap instanceof NativeBitmap)) {
            MTIKLog.e(TAG, "processEnhanceEffect: params error.");
            return originalBitmap;
        }

        long startProcessTime = System.currentTimeMillis();
        // Fields are set directly on a new editor; the locate status, view size and blank length
        // are passed through as given, with no range checks here.
        MTIKBgBeautifyFilterInfoEditor editor = new MTIKBgBeautifyFilterInfoEditor();
        editor.mFilter = new MTIKBgBeautifyFilter();
        editor.mBgBeautifyInfo = mBgBeautifyInfo;
        editor.mBgLocateStatus = mBgLocateStatus;
        editor.mViewSize = mViewSize;
        editor.mBlankLength = mBlankLength;

        List<MTIKFilterInfoEditor> editors = new ArrayList<>();
        editors.add(editor);
        originalBitmap = processEffect(context, originalBitmap, autoRecycleBitmap, editors, (manager, ctx) -> {
        }, shareManager, shareSourceImage);

        long endProcessTime = System.currentTimeMillis();
        MTIKLog.i(TAG, "processEnhanceEffect: " + (endProcessTime - startProcessTime) + " ms.");
        return originalBitmap;
    }

    /**
     * 静态AiMagicBeautify美图效果实现方法
     *
     * @param context           上下文
     * @param originalBitmap    原图
     * @param autoRecycleBitmap 是否自动回收originalBitmap
     * @param effectImage       美妆效果Bitmap
     * @param shareManager      共享引擎
     * @param shareSourceImage  共享原图
     * @param <T>               originalBitmap的类型
     * @return originalBitmap的类型的美妆效果图
     */
    public static <T> T processAiMagicBeautifyEffect(Context context, T originalBitmap, boolean autoRecycleBitmap, Bitmap effectImage, MTIKManager shareManager, boolean shareSourceImage) {
        // Does not use editors: a magic pen filter applies the effect image to the manager
        // directly and the manager's result is read. A null input returns null in every case, here
        // or through the type test just below, so this method always needs a real image.
        if (originalBitmap == null && (shareManager == null || !shareManager.initJudge() || shareSourceImage)) {
            MTIKLog.e(TAG, "originalBitmap is null");
            return null;
        }

        if (!(originalBitmap instanceof Bitmap) && !(originalBitmap instanceof NativeBitmap)) {
            MTIKLog.e(TAG, "processAiMagicBeautifyEffect: originalBitmap error.");
            return originalBitmap;
        }
        if (originalBitmap == null && (shareManager == null || !shareManager.initJudge() || shareManager.getFilterChain().getFilterChainSize() > 0 || shareSourceImage)) {
            return null;
        }

        if (originalBitmap != null && !(originalBitmap instanceof Bitmap) && !(originalBitmap instanceof NativeBitmap)) {
            MTIKLog.e(TAG, "processEffect: params error.");
            return originalBitmap;
        }

        long startProcessTime = System.currentTimeMillis();
        final ArrayList<T> result = new ArrayList<>();
        final MTIKManager manager[] = new MTIKManager[]{shareManager};
        // Same reuse rule as processEffect: a shared manager whose chain holds filters is replaced
        // by a new one.
        if (shareManager != null && shareManager.getFilterChain().getFilterChainSize() > 0) {
            manager[0] = null;
        }
        boolean needSetSrc = true;
        if (manager[0] == null) {
            manager[0] = new MTIKManager(context);
        } else {
            needSetSrc = false;
            if (shareSourceImage)
                needSetSrc = true;
        }

        if (needSetSrc) {
            if (originalBitmap instanceof Bitmap) {
                manager[0].setSrcImage((Bitmap) originalBitmap, false);
            } else {
                manager[0].setSrcImage((NativeBitmap) originalBitmap, false, false);
            }
        }

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The filter is created for this call only and is not added to the chain by this
                // code; it works on the manager passed in, and the teardown below still clears the
                // chain and uninitializes a private manager.
                new MTIKMagicPenFilter().processAiMagicBeautifyEffect(effectImage, manager[0]);
                if (originalBitmap instanceof Bitmap) {
                    Bitmap bitmap = manager[0].getResultBitmap();
                    if (bitmap != null) {
                        result.add((T) bitmap);
                    }
                } else {
                    NativeBitmap nativeBitmap = manager[0].getResultNativeBitmap();
                    if (nativeBitmap != null) {
                        result.add((T) nativeBitmap);
                    }
                }

                manager[0].getFilterChain().removeFilter(-1L, false);
                if (manager[0] != shareManager) {
                    manager[0].uninitialized();
                }

                // Recycling follows the same rule as processEffect: NativeBitmap inputs only,
                // after the result is read.
                if (originalBitmap != null && originalBitmap instanceof NativeBitmap && autoRecycleBitmap) {
                    ((NativeBitmap) originalBitmap).recycle();
                }
            }
        }, manager[0].getPrivateContext());

        long endProcessTime = System.currentTimeMillis();
        MTIKLog.i(TAG, "ProcessEffect: " + (endProcessTime - startProcessTime) + " ms.");
        if (result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    /**
     * Builds one smart-optimize editor from the parameter list and renders it with no manager
     * setup before the editor is applied.
     */
    public static <T> T processSmartOptimizeEffect(Context context, T originalBitmap, boolean autoRecycleBitmap, ArrayList<MTIKSmartOptimizeParams> smartOptimizeParams,
                                                   MTIKManager shareManager, boolean shareSourceImage) {
        if (originalBitmap == null && (shareManager == null || !shareManager.initJudge() || shareSourceImage)) {
            return null;
        }

        if (!(originalBitmap instanceof Bitmap) && !(originalBitmap instanceof NativeBitmap)) {
            MTIKLog.e(TAG, "processSmartOptimizeEffect: params error.");
            return originalBitmap;
        }
        long startProcessTime = System.currentTimeMillis();
        MTIKSmartOptimizeFilterEditor editor = createSmartOptimizeInfoEditor(smartOptimizeParams);
        List<MTIKFilterInfoEditor> editors = new ArrayList<>();
        editors.add(editor);
        originalBitmap = processEffect(context, originalBitmap, autoRecycleBitmap, editors, (manager, ctx) -> {
        }, shareManager, shareSourceImage);

        long endProcessTime = System.currentTimeMillis();
        MTIKLog.i(TAG, "processSmartOptimizeEffect: " + (endProcessTime - startProcessTime) + " ms.");
        return originalBitmap;
    }

    /**
     * Uses the caller's editor as given, keeping whatever filter it holds, and loads the AI model
     * into the manager before the editor is applied when a path is supplied.
     */
    public static <T> T processSmartOptimizeEffect(Context context, T originalBitmap, boolean autoRecycleBitmap, MTIKSmartOptimizeFilterEditor editor,
                                                   String aiModelPath, MTIKManager shareManager, boolean shareSourceImage) {
        if (originalBitmap == null && (shareManager == null || !shareManager.initJudge() || shareSourceImage)) {
            return null;
        }

        if (!(originalBitmap instanceof Bitmap) && !(originalBitmap instanceof NativeBitmap)) {
            MTIKLog.e(TAG, "processSmartOptimizeEffect: params error.");
            return originalBitmap;
        }
        long startProcessTime = System.currentTimeMillis();
        List<MTIKFilterInfoEditor> editors = new ArrayList<>();
        editors.add(editor);
        originalBitmap = processEffect(context, originalBitmap, autoRecycleBitmap, editors, (manager, ctx) -> {
            if (aiModelPath != null) {
                manager.getManagerInner().initMTAiEngine(ctx, aiModelPath);
            }
        }, shareManager, shareSourceImage);

        long endProcessTime = System.currentTimeMillis();
        MTIKLog.i(TAG, "processSmartOptimizeEffect: " + (endProcessTime - startProcessTime) + " ms.");
        return originalBitmap;
    }

    /**
     * Combines the list-built editor with AI model loading; the checks and the delegation match
     * the two overloads above.
     */
    public static <T> T processSmartOptimizeEffect(Context context, T originalBitmap, boolean autoRecycleBitmap, ArrayList<MTIKSmartOptimizeParams> smartOptimizeParams,
                                                   String aiModelPath, MTIKManager shareManager, boolean shareSourceImage) {
        if (originalBitmap == null && (shareManager == null || !shareManager.initJudge() || shareSourceImage)) {
            return null;
        }

        if (!(originalBitmap instanceof Bitmap) && !(originalBitmap instanceof NativeBitmap)) {
            MTIKLog.e(TAG, "processSmartOptimizeEffect: params error.");
            return originalBitmap;
        }
        long startProcessTime = System.currentTimeMillis();
        MTIKSmartOptimizeFilterEditor editor = createSmartOptimizeInfoEditor(smartOptimizeParams);
        List<MTIKFilterInfoEditor> editors = new ArrayList<>();
        editors.add(editor);
        originalBitmap = processEffect(context, originalBitmap, autoRecycleBitmap, editors, (manager, ctx) -> {
            if (aiModelPath != null) {
                manager.getManagerInner().initMTAiEngine(ctx, aiModelPath);
            }
        }, shareManager, shareSourceImage);

        long endProcessTime = System.currentTimeMillis();
        MTIKLog.i(TAG, "processSmartOptimizeEffect: " + (endProcessTime - startProcessTime) + " ms.");
        return originalBitmap;
    }

    /**
     * Pairs the params with a new edit filter; the params are stored as given, including null.
     */
    private static MTIKEditInfoEditor createEditInfoEditor(MTIKEditParams mParams) {
        MTIKEditInfoEditor editor = new MTIKEditInfoEditor();
        editor.mFilter = new MTIKEditFilter();
        editor.mParams = mParams;
        return editor;
    }

    /**
     * The only wrapper that passes capabilities, so it resolves to the eight-argument
     * processEffect, where a newly created manager gets every listed capability and a shared
     * manager with an empty chain is reused as is.
     */
    public static <T> T processEditEffect(Context context, T originalBitmap, boolean autoRecycleBitmap, MTIKEditParams params,
                                          MTIKManager shareManager, boolean shareSourceImage, List<MTIKCapabilityType> capabilities) {
        if (originalBitmap == null && (shareManager == null || !shareManager.initJudge() || shareSourceImage)) {
            return null;
        }

        if (!(originalBitmap instanceof Bitmap) && !(originalBitmap instanceof NativeBitmap)) {
            MTIKLog.e(TAG, "processEditEffect: params error.");
            return originalBitmap;
        }
        long startProcessTime = System.currentTimeMillis();
        MTIKEditInfoEditor editor = createEditInfoEditor(params);
        List<MTIKFilterInfoEditor> editors = new ArrayList<>();
        editors.add(editor);
        originalBitmap = processEffect(context, originalBitmap, autoRecycleBitmap, editors, (manager, ctx) -> {
        }, shareManager, shareSourceImage, capabilities);

        long endProcessTime = System.currentTimeMillis();
        MTIKLog.i(TAG, "processEditEffect: " + (endProcessTime - startProcessTime) + " ms.");
        return originalBitmap;
    }

    /**
     * 静态Edit效果实现方法
     *
     * @param context           上下文
     * @param originalBitmap    需要处理的图片
     * @param autoRecycleBitmap 是否回收原图资源
     * @param params            参数数据
     * @param shareManager      共享引擎管理器
     * @param shareSourceImage  共享原图
     * @param <T>               originalBitmap的类型
     * @return originalBitmap同类型的处理完成后的图片
     */
    @Deprecated
    public static <T> T processEditEffect(Context context, T originalBitmap, boolean autoRecycleBitmap, MTIKEditParams params,
                                                   MTIKManager shareManager, boolean shareSourceImage) {
        if (originalBitmap == null && (shareManager == null || !shareManager.initJudge() || shareSourceImage)) {
            return null;
        }

        if (!(originalBitmap instanceof Bitmap) && !(originalBitmap instanceof NativeBitmap)) {
            MTIKLog.e(TAG, "processEditEffect: params error.");
            return originalBitmap;
        }
        long startProcessTime = System.currentTimeMillis();
        MTIKEditInfoEditor editor = createEditInfoEditor(params);
        List<MTIKFilterInfoEditor> editors = new ArrayList<>();
        editors.add(editor);
        // Seven arguments, so this routes to the deprecated processEffect and no capabilities are
        // set on any manager it creates.
        originalBitmap = processEffect(context, originalBitmap, autoRecycleBitmap, editors, (manager, ctx) -> {
        }, shareManager, shareSourceImage);

        long endProcessTime = System.currentTimeMillis();
        MTIKLog.i(TAG, "processEditEffect: " + (endProcessTime - startProcessTime) + " ms.");
        return originalBitmap;
    }

    /**
     * 静态背景虚化效果实现方法
     *
     * @param context           上下文
     * @param originalBitmap    需要处理的图片
     * @param autoRecycleBitmap 是否自动回收originalBitmap
     * @param aiModelPath       AiModel路径
     * @param arConfigtPath     AR配置文件
     * @param maskImage         mask图
     * @param bodySegmentImage  人体分割图
     * @param bgVirtualParams   虚化参数
     * @param shareManager      共享引擎管理器
     * @param shareSourceImage  共享原图
     * @param <T>               originalBitmap的类型
     * @return originalBitmap同类型的处理完成后的图片
     */
    public static <T> T processBgVirtualEffect(Context context, T originalBitmap, boolean autoRecycleBitmap,
                                               String aiModelPath, String arConfigtPath, String oldEffectKernelPath, String oldEffectLutPath, NativeBitmap maskImage, NativeBitmap bodySegmentImage,
                                               MTIKBgVirtualParams bgVirtualParams, MTIKManager shareManager, boolean shareSourceImage) {

        if (originalBitmap == null && (shareManager == null || !shareManager.initJudge() || shareSourceImage)) {
            return null;
        }

        if (!(originalBitmap instanceof Bitmap) && !(originalBitmap instanceof NativeBitmap)) {
            MTIKLog.e(TAG, "ProcessBgVirtualEffect: params error.");
            return originalBitmap;
        }
        long startProcessTime = System.currentTimeMillis();
        // The helper stores the context, model and config paths, both masks and the params on one
        // editor; no callback is passed, so this method does no manager setup before the editor is
        // applied.
        MTIKBgVirtualFilterEditor editor = createBgVirtualInfoEditor(context, aiModelPath, arConfigtPath, oldEffectKernelPath, oldEffectLutPath, maskImage, bodySegmentImage, bgVirtualParams);
        List<MTIKFilterInfoEditor> editors = new ArrayList<>();
        editors.add(editor);
        originalBitmap = processEffect(context, originalBitmap, autoRecycleBitmap, editors, null, shareManager, shareSourceImage);


        long endProcessTime = System.currentTimeMillis();
        MTIKLog.i(TAG, "processBgVirtualEffect: " + (endProcessTime - startProcessTime) + " ms.");
        return originalBitmap;
    }

    /**
     * 静态背景虚化效果实现方法(NativeBitmap)
     *
     * @param context           上下文
     * @param originalBitmap    需要处理的图片
     * @param autoRecycleBitmap 是否回收原图资源
     * @param aiModelPath       AiModel路径
     * @param arConfigtPath     AR配置文件
     * @param oldEffectLutPath  旧版特效Lut路径
     * @param oldEffectKernelPath  旧版特效Kernel路径
     * @param maskImage         mask图
     * @param bodySegmentImage  人体分割图
     * @param bgVirtualParams   虚化参数
     * @param shareManager      共享引擎管理器
     * @param shareSourceImage  共享原图
     * @return originalBitmap同类型的处理完成后的图片
     */
    @Deprecated
    public static NativeBitmap processBgVirtualEffectNativeBitmap(Context context, NativeBitmap originalBitmap,
                                                                  boolean autoRecycleBitmap, String aiModelPath, String arConfigtPath, String oldEffectKernelPath, String oldEffectLutPath, NativeBitmap maskImage, NativeBitmap bodySegmentImage,
                                                                  MTIKBgVirtualParams bgVirtualParams, MTIKManager shareManager, boolean shareSourceImage) {
        // NativeBitmap form: T is bound to NativeBitmap, so the result is read through
        // getResultNativeBitmap and recycling applies when autoRecycleBitmap is true.
        return processBgVirtualEffect(context, originalBitmap, autoRecycleBitmap, aiModelPath, arConfigtPath, oldEffectKernelPath, oldEffectLutPath, maskImage, bodySegmentImage, bgVirtualParams, shareManager, shareSourceImage);
    }

    /**
     * Returns null unless the plist path or the pre-effect path is non-empty. For example, an
     * empty plistPath with a null preEffectPath gives null, while a null plistPath with a
     * non-empty preEffectPath builds an editor whose mPlistPath is null.
     */
    private static MTIKRealtimeInfoEditor createRealtimeInfoEditor(String mPlistPath, Bitmap mInterBitmap, String m3DFaceModelPath, int mMaterialFeatures, float mAlpha,
                                                                   int mRandomIndex, String mAlphaSmearMask, String mPreEffectPath, boolean mPreEffectFBNeedMixByAlpha) {
        if ((mPlistPath == null || mPlistPath.isEmpty()) && (mPreEffectPath == null || mPreEffectPath.isEmpty())) {
            return null;
        }
        MTIKRealtimeInfoEditor editor = new MTIKRealtimeInfoEditor();
        editor.mFilter = new MTIKRealtimeFilter();
        editor.mPlistPath = mPlistPath;
        editor.m3DFaceModelPath = m3DFaceModelPath;
        editor.mMaterialFeatures = mMaterialFeatures;
        editor.mAlpha = mAlpha;
        editor.mRandomIndex = mRandomIndex;
        editor.mInterBitmap = mInterBitmap;
        editor.mAlphaSmearMask = mAlphaSmearMask;
        editor.mPreEffectPath = mPreEffectPath;
        editor.mPreEffectFBNeedMixByAlpha = mPreEffectFBNeedMixByAlpha;
        return editor;
    }

    /**
     * Same rule as the alpha variant, but stores paramTables and fixes mAlpha at 1.0 whatever the
     * caller wanted.
     */
    private static MTIKRealtimeInfoEditor createRealtimeInfoEditor(String mPlistPath, Bitmap mInterBitmap,String m3DFaceModelPath, int mMaterialFeatures, MTIKRealTimeParamTableModel[] mParamTables,
                                                                   int mRandomIndex, String mAlphaSmearMask, String mPreEffectPath, boolean mPreEffectFBNeedMixByAlpha) {
        if ((mPlistPath == null || mPlistPath.isEmpty()) && (mPreEffectPath == null || mPreEffectPath.isEmpty())) {
            return null;
        }
        MTIKRealtimeInfoEditor editor = new MTIKRealtimeInfoEditor();
        editor.mFilter = new MTIKRealtimeFilter();
        editor.mPlistPath = mPlistPath;
        editor.m3DFaceModelPath = m3DFaceModelPath;
        editor.mMaterialFeatures = mMaterialFeatures;
        editor.mAlpha = 1.0f;
        editor.mParamTables = mParamTables;
        editor.mRandomIndex = mRandomIndex;
        editor.mInterBitmap = mInterBitmap;
        editor.mAlphaSmearMask = mAlphaSmearMask;
        editor.mPreEffectPath = mPreEffectPath;
        editor.mPreEffectFBNeedMixByAlpha = mPreEffectFBNeedMixByAlpha;
        return editor;
    }

    /**
     * Whole-image and part parameters are stored together with the mask path; none is checked, so
     * null values reach the editor.
     */
    private static MTIKEnhanceFilterEditor createEnhanceInfoEditor(MTIKEnhanceParams mEnhanceParams, LinkedList<MTIKEnhanceParams> mEnhancePartParams, String mAlphaSmearMask) {
        MTIKEnhanceFilterEditor editor = new MTIKEnhanceFilterEditor();
        editor.mFilter = new MTIKEnhanceFilter();
        editor.enhanceParams = mEnhanceParams;
        editor.enhancePartParams = mEnhancePartParams;
        editor.mAlphaSmearMask = mAlphaSmearMask;
        return editor;
    }

    /**
     * The parameter list is stored by reference, not copied.
     */
    private static MTIKSmartOptimizeFilterEditor createSmartOptimizeInfoEditor(ArrayList<MTIKSmartOptimizeParams> mSmartOptimizeParams) {
        MTIKSmartOptimizeFilterEditor editor = new MTIKSmartOptimizeFilterEditor();
        editor.mFilter = new MTIKSmartOptimizeFilter();
        editor.mSmartOptimizeParams = mSmartOptimizeParams;
        return editor;
    }

    /**
     * Both the old-effect kernel and LUT paths are stored alongside the newer AI model and AR
     * config paths; nothing is validated here.
     */
    private static MTIKBgVirtualFilterEditor createBgVirtualInfoEditor(Context mContext, String mAiModelPath, String mArConfigtPath, String mOldEffectKernelPath,
                                                                       String mOldEffectLutPath, NativeBitmap mMaskImage,
                                                                       NativeBitmap mBodySegmentImage, MTIKBgVirtualParams mBgVirtualParams) {
        MTIKBgVirtualFilterEditor editor = new MTIKBgVirtualFilterEditor();
        editor.mFilter = new MTIKBgVirtualFilter();
        editor.mContext = mContext;
        editor.mAiModelPath = mAiModelPath;
        editor.mArConfigtPath = mArConfigtPath;
        editor.mMaskImage = mMaskImage;
        editor.mBodySegmentImage = mBodySegmentImage;
        editor.mBgVirtualParams = mBgVirtualParams;
        editor.mOldEffectKernelPath = mOldEffectKernelPath;
        editor.mOldEffectLutPath = mOldEffectLutPath;
        return editor;
    }

    /**
     * Unlike the other helpers, the filter is passed to the editor's constructor instead of being
     * assigned to mFilter afterwards.
     */
    private static MTIKPuzzleInfoEditor createFrameEditor(MTIKPuzzleMode mMode, MTIKPuzzleConfig mConfig, String mConfigPath, String mAiModelPath, Context mContext) {
        MTIKPuzzleInfoEditor editor = new MTIKPuzzleInfoEditor(new MTIKPuzzleFilter());
        editor.mMode = mMode;
        editor.mConfig = mConfig;
        editor.mConfigPath = mConfigPath;
        editor.mAiModelPath = mAiModelPath;
        editor.mContext = mContext;
        return editor;
    }

    /**
     * Routes through processEffectForFrame, so when a shared manager is given the framed result
     * also becomes that manager's source image.
     */
    public static <T> T processFrame(Context context, T originalBitmap, boolean autoRecycleBitmap,
                                              MTIKPuzzleMode mode, MTIKPuzzleConfig config, String configPath, String aiModelPath, MTIKManager shareManager, boolean shareSourceImage) {
        if (originalBitmap == null && (shareManager == null || !shareManager.initJudge() || shareSourceImage)) {
            return null;
        }

        if (!(originalBitmap instanceof Bitmap) && !(originalBitmap instanceof NativeBitmap)) {
            MTIKLog.e(TAG, "processFrame: params error.");
            return originalBitmap;
        }
        long startProcessTime = System.currentTimeMillis();
        MTIKPuzzleInfoEditor editor = createFrameEditor(mode, config, configPath, aiModelPath, context);
        List<MTIKFilterInfoEditor> editors = new ArrayList<>();
        editors.add(editor);
        originalBitmap = processEffectForFrame(context, originalBitmap, autoRecycleBitmap, editors, (manager, ctx) -> {
        }, shareManager, shareSourceImage);

        long endProcessTime = System.currentTimeMillis();
        MTIKLog.i(TAG, "processFrame: " + (endProcessTime - startProcessTime) + " ms.");
        return originalBitmap;
    }

    /** 根据配置路径生成一份对应配置的贴纸Bitmap。
     * @param context 上下文
     * @param configPath 贴纸Plist文件路径
     * @param srcExtractColor 颜色提取因子
     * @param option 指定相关选项
     * @param thumbnailPathForExtractColor 用于贴纸颜色替换的提取颜色图
     * @param mMaskChannel 颜色提取因子，对替换后的颜色产生微调。
     * @return 返回操作结果
     * */
    public static Bitmap ProcessStickerWithExtractColors(Context context, String configPath, ArrayList<Integer> srcExtractColor,
                                                         MTIKFilterGetResultOption option, String thumbnailPathForExtractColor, MTIKColor.MTIKMaskChannelType mMaskChannel) {
        // Renders a sticker on its own, with no user image: a private manager gets a 100 by 100
        // MTIKStickerFixInfo source, the sticker filter is configured from the plist path and the
        // colour extraction inputs, and the filter's own result is read with the given option.
        if (configPath == null || configPath.isEmpty()) {
            return null;
        }
        // A private manager is always created here and uninitialized after runSync returns,
        // outside the task, whereas processEffect tears down inside it.
        final MTIKManager manager = new MTIKManager(context, true);
        final Bitmap[] stickerResultImage = new Bitmap[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                MTIKStickerFixInfo fixInfo = new MTIKStickerFixInfo();//构建用户源图像数据
                fixInfo.mSize = new com.renvozo.mtimagekit.cplusplusbase.Size(100, 100);
                // Start and end reference one MTIKColor instance, so a later change to one colour
                // also changes the other.
                fixInfo.mColorStart = fixInfo.mColorEnd = new MTIKColor();//这里，直接设置默认的颜色。
                manager.setSrcImage(fixInfo, false);
                MTIKFilterChain filterChain = manager.getFilterChain();
                MTIKStickerFilter stickerFilter = new MTIKStickerFilter();//构建原始贴纸信息
                filterChain.addFilter(stickerFilter, false);
                // The filter must be on the chain before setSticker, since configuring follows
                // attaching in this task.
                stickerFilter.setSticker(configPath, srcExtractColor, thumbnailPathForExtractColor, mMaskChannel);
                // The result comes from the sticker filter, not the manager; the array slot
                // carries it out of the task and stays null when no image is produced.
                stickerResultImage[0] = stickerFilter.getResultBitmap(option);
            }
        }, manager.getPrivateContext());
        manager.uninitialized();
        return stickerResultImage[0];
    }

    /** 依据模板路径，生成一份带用户图片的拼图贴图Bitmap。
     * @param context 上下文
     * @param templateConfigPath 模板内容配置文件的路径。
     * @param userPictures 用户图片列表
     * @param option 指定相关选项
     * @return 返回操作结果
     * */
    public static Bitmap ProcessPuzzleWithTemplate(Context context, String templateConfigPath, ArrayList<Bitmap> userPictures,
                                                   MTIKFilterGetResultOption option){
        // Both a template path and at least one picture are required; otherwise null is returned
        // with a log and no manager is created.
        if (templateConfigPath == null || templateConfigPath.isEmpty() ||
                userPictures == null || userPictures.isEmpty()){
            MTIKLog.e(TAG, "param error.");
            return null;
        }
        final ArrayList<Bitmap> results = new ArrayList<>();
        final MTIKManager manager = new MTIKManager(context, true);
        // This path runs through the manager's own runSync rather than MTIKFunc with the private
        // context; the results list is read after it returns.
        manager.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ArrayList<MTIKMaterialInfo> materialInfos = new ArrayList<>();
                // Each picture becomes an image material whose texture is loaded on the private
                // context before the puzzle filter receives the list, and list order is kept.
                for (Bitmap img : userPictures) {
                    MTIKMaterialInfo materialInfo = new MTIKMaterialInfo();
                    materialInfo.mType = MTIKMaterialType.Image;
                    materialInfo.mImage = img;
                    materialInfo.loadImage2Tex(manager.getPrivateContext(), 0, null);
                    materialInfos.add(materialInfo);
                }

                MTIKPuzzleFilter puzzleFilter = new MTIKPuzzleFilter();
                manager.getFilterChain().addFilter(puzzleFilter, false);
                puzzleFilter.setPuzzleMaterialInfo(materialInfos);
                puzzleFilter.setPuzzleConfig(MTIKPuzzleMode.Template, templateConfigPath, MTIKPuzzleIntelligentMode.Base, false, null, true, null);
                Bitmap result = puzzleFilter.getResultBitmap();
                if (result != null) {
                    results.add(result);
                }
            }
        });
        // The manager is uninitialized before any scaling; the scaling below works only on the
        // returned Bitmap.
        manager.uninitialized();
        if (!results.isEmpty()){
            Bitmap result = results.get(0);
            // With a non-null option whose limit is smaller than either side, the image is scaled
            // by the smaller of limit/width and limit/height, keeping its aspect ratio. Example:
            // limit 1000 on 2000 by 1500 gives 0.5 and about 0.667, so 0.5 wins and the output is
            // 1000 by 750. A null option or an image already within the limit is returned
            // unscaled.
            if(option != null && (option.mLimitLength < result.getWidth() || option.mLimitLength < result.getHeight())) {
                float scale = (float) option.mLimitLength / result.getWidth();
                float scale2 = (float) option.mLimitLength / result.getHeight();
                float scaleN = scale > scale2 ? scale2 : scale;
                result = Bitmap.createScaledBitmap(result, (int) (result.getWidth() * scaleN), (int) (result.getHeight() * scaleN), true);
            }
            return result;
        }
        return null;
    }

    /**
     * Returns a list of exactly two slots: index 0 holds the auto magic pen effect image delivered
     * through the callback, index 1 the manager's full result, and either may be null. On an
     * unsupported input type slot 1 carries the input back; on a null input both stay null.
     */
    public static <T> ArrayList<T> processAutoMagicPenEffect(Context context, T originalBitmap, boolean autoRecycleBitmap, MTIKAutoMagicPenModel modelData, String configPath, MTIKAutoMagicPenResourceData resourceData,
                                                             float density, Size viewSize, float marginLeft, float marginRight, float marginTop, float marginBottom, String defaultStyleConfig,
                                                             MTIKManager shareManager, boolean shareSourceImage) {
        // The two null slots are added first so that set(0) and set(1) are always valid indexes,
        // even on early returns.
        final ArrayList<T> resultList = new ArrayList<>();
        resultList.add(null);
        resultList.add(null);

        if (originalBitmap == null && (shareManager == null || !shareManager.initJudge() || shareSourceImage)) {
            MTIKLog.e(TAG, "originalBitmap is null");
            return resultList;
        }

        // A null input also fails these tests, so it returns here with slot 1 set to null;
        // rendering therefore always starts from a real image.
        if (!(originalBitmap instanceof Bitmap) && !(originalBitmap instanceof NativeBitmap)) {
            MTIKLog.e(TAG, "ProcessAutoMagicPenEffect: originalBitmap error.");
            resultList.set(1, originalBitmap);
            return resultList;
        }

        if (!(originalBitmap instanceof Bitmap) && !(originalBitmap instanceof NativeBitmap)) {
            MTIKLog.e(TAG, "ProcessAutoMagicPenEffect: originalBitmap error.");
            resultList.set(1, originalBitmap);
            return resultList;
        }

        if (originalBitmap == null && (shareManager == null || !shareManager.initJudge() || shareManager.getFilterChain().getFilterChainSize() > 0 || shareSourceImage)) {
            return resultList;
        }

        if (originalBitmap != null && !(originalBitmap instanceof Bitmap) && !(originalBitmap instanceof NativeBitmap)) {
            MTIKLog.e(TAG, "processEffect: params error.");
            resultList.set(1, originalBitmap);
            return resultList;
        }

        // Same reuse rule as processEffect: only a shared manager with an empty chain is reused.
        final MTIKManager manager[] = new MTIKManager[]{shareManager};
        if (shareManager != null && shareManager.getFilterChain().getFilterChainSize() > 0) {
            manager[0] = null;
        }
        boolean needSetSrc = true;
        if (manager[0] == null) {
            manager[0] = new MTIKManager(context);
        } else {
            needSetSrc = false;
            if (shareSourceImage)
                needSetSrc = true;
        }

        if (needSetSrc) {
            if (originalBitmap instanceof Bitmap) {
                manager[0].setSrcImage((Bitmap) originalBitmap, false);
            } else {
                manager[0].setSrcImage((NativeBitmap) originalBitmap, false, false);
            }
        }

        // Unlike processEffect, the filter is created and attached outside the task, and its
        // default text style path is set before it joins the chain.
        MTIKFilterChain filterChain = manager[0].getFilterChain();
        MTIKMagicPenFilter filter = new MTIKMagicPenFilter();
        filter.setDefaultTextStyleConfigPath(defaultStyleConfig);
        filterChain.addFilter(filter, false);

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Mode entry, density, view size with margins and the static flag are set before
                // any model or material is supplied.
                filter.enterAutoMagicPenMode();
                filter.setDensity(density);
                filter.setStaticEffectViewSize(viewSize, marginLeft, marginRight, marginTop, marginBottom);
                filter.setIsStaticAutoMagicPenEffect(true);

                // Model data takes priority; configPath and resourceData are used only when no
                // model is given, and both must be present.
                if (modelData != null) {
                    filter.setAutoMagicPenModelData(modelData, true, MTIKOutTouchType.MTIKOutTouchTypeUp, false, null);
                } else {
                    if (configPath == null || configPath.isEmpty() || resourceData == null) {
                        MTIKLog.e(TAG, "set configData is null.");
                        // Leaving the task here keeps both slots null; the teardown after runSync
                        // still runs.
                        return;
                    }
                    filter.loadAutoMagicPenMaterial(configPath);
                    filter.setAutoMagicPenResource(resourceData);
                    filter.applyAutoMagicPenEffect(null);
                }

                // Slot 0 is written by the callback and slot 1 from the manager's result, each
                // matching the input type; slot 0 is set only if the callback fires before the
                // list is read.
                if (originalBitmap instanceof Bitmap) {
                    filter.getAutoMagicPenEffect(new MTIKComplete.completeWithBitmap() {
                        @Override
                        public void complete(Bitmap img) {
                            resultList.set(0, (T) img);
                        }
                    }, null);
                    Bitmap bitmap = manager[0].getResultBitmap();
                    if (bitmap != null) {
                        resultList.set(1, (T) bitmap);
                    }
                } else {
                    filter.getAutoMagicPenEffectNativeBitmap(new MTIKComplete.completeWithNativeBitmap() {
                        @Override
                        public void complete(NativeBitmap img) {
                            resultList.set(0, (T) img);
                        }
                    }, null);
                    NativeBitmap nativeBitmap = manager[0].getResultNativeBitmap();
                    if (nativeBitmap != null) {
                        resultList.set(1, (T) nativeBitmap);
                    }
                }

                filter.exitAutoMagicPenMode();
            }
        }, manager[0].getPrivateContext());

        // Teardown runs after runSync, outside the task, unlike processEffect; the chain is
        // cleared and only a manager created here is uninitialized.
        manager[0].getFilterChain().removeFilter(-1L, false);
        if (manager[0] != shareManager) {
            manager[0].uninitialized();
        }
        // NativeBitmap inputs are recycled only after both results have been read, and a Bitmap
        // input is never recycled.
        if (originalBitmap != null && originalBitmap instanceof NativeBitmap && autoRecycleBitmap) {
            ((NativeBitmap) originalBitmap).recycle();
        }
        return resultList;
    }
}
