/*
 * Wraps a native multi-layer bronzer engine. The no-argument constructor creates the native object
 * with nCreate, and each public method forwards to a private native method, passing
 * nativeHandle(). Most calls run inside an MTIKRunnable on the manager context through
 * MTIKFunc.runSync or runAsync. runSync results are carried out through one-element arrays,
 * because an anonymous runnable cannot assign the caller's local variables, and the method reads
 * them straight after the call. canUndo, canRedo and filterToModel call native directly on the
 * caller's thread. undo, redo and clearVipMaterialEffect call processRender(true) before notifying
 * their listener.
 */
package com.renvozo.mtimagekit.filters.specialFilters.bronzerFilter;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;

import java.util.ArrayList;

/**
 * 修容笔滤镜-Multi-Layer
 */
public class MTIKMultiLayerBronzerFilter extends MTIKFilter {

    /**
     * Creates the native object here; the handle constructor instead passes an existing handle to
     * the superclass.
     */
    public MTIKMultiLayerBronzerFilter() {
        mNativeInstance = nCreate();
    }

    public MTIKMultiLayerBronzerFilter(long nativeHandle) {
        super(nativeHandle);
    }

    /**
     * Only delegates to super.finalize; nothing in this class calls a native release.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * 初始化AI数据
     */
    public void initAiData() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nInitAiData(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * Same as the four-argument form with newBronzerBit set to false.
     */
    public void applyEffect(final MTIKBronzerFilter.MTIKBronzerEffectMode mode, final String effectPath, final MTIKBronzerFilter.MTIKBronzerMaterialInfo info) {
        applyEffect(mode, effectPath, info, false);
    }

    /**
     * 使用效果制作
     *
     * @param mode          需要使用的效果的 mode @MTIKBronzerEffectMode
     * @param effectPath    效果PATH
     * @param info          效果需要的一些参数 @MTIKBronzerMaterialInfo
     * @param newBronzerBit 传给 Native 的标志位
     */
    public void applyEffect(final MTIKBronzerFilter.MTIKBronzerEffectMode mode, final String effectPath, final MTIKBronzerFilter.MTIKBronzerMaterialInfo info, final boolean newBronzerBit) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Native receives mode.ordinal(), so MTIKBronzerEffectMode's declaration order
                // defines the code; for example, HairColor arrives as 3. newBronzerBit reaches the
                // native parameter named force.
                nApplyEffect(nativeHandle(), mode.ordinal(), effectPath, info, newBronzerBit);
            }
        }, getManagerContext());
    }

    /**
     * 设置Mask蒙层的颜色
     *
     * @param r 红色通道
     * @param g 绿色通道
     * @param b 蓝色通道
     */
    public void setMaskColor(final float r, final float g, final float b) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetMaskColor(nativeHandle(), r, g, b);
            }
        }, getManagerContext());
    }

    /**
     * 设置橡皮擦透明度
     *
     * @param alpha 需要的透明度
     */
    public void useEraserWithAlpha(final float alpha) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nUseEraserWithAlpha(nativeHandle(), alpha);
            }
        }, getManagerContext());
    }

    /**
     * 设置涂抹上限
     *
     * @param scrawlMax 涂抹上限
     */
    public void setScrawlMax(final float scrawlMax) {
        // Uses runAsync rather than runSync, so this method does not wait for nSetScrawlMax.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetScrawlMax(nativeHandle(), scrawlMax);
            }
        }, getManagerContext());
    }

    /**
     * Uses runAsync like setScrawlMax; the value goes to native without a range check.
     */
    public void setMaxMaskAlpha(final float maxMaskAlpha) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetMaxMaskAlpha(nativeHandle(), maxMaskAlpha);
            }
        }, getManagerContext());
    }

    // 是否调用有效果
    @Override
    public boolean hasDoEffect() {
        // The one-element array lets the runnable write the answer. If the runnable never sets it,
        // the method returns false.
        final boolean[] b = new boolean[]{false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                b[0] = nHasDoEffect(nativeHandle());
            }
        }, getManagerContext());
        return b[0];
    }

    /**
     * Asks about one mode only, sending its ordinal the same way applyEffect does.
     */
    public boolean hasDoEffect(final MTIKBronzerFilter.MTIKBronzerEffectMode mode) {
        final boolean[] b = new boolean[]{false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                b[0] = nHasDoEffect(nativeHandle(), mode.ordinal());
            }
        }, getManagerContext());
        return b[0];
    }

    /**
     * 预览效果
     *
     * @param onCompleteListener 完成的回调
     */
    public void drawBlueEffect(final OnCompleteListener onCompleteListener) {
        // The listener is called inside the async runnable, after nDrawBlueEffect returns, so it
        // runs wherever MTIKFunc runs the task and not on the caller's thread. A null listener is
        // allowed.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nDrawBlueEffect(nativeHandle());
                if(onCompleteListener != null){
                    onCompleteListener.onComplete();
                }
            }
        }, getManagerContext());
    }

    /**
     * Queued asynchronously, as setHighLightHardness is; the brush size reaches native without a
     * range check.
     */
    public void setPenSize(final float penSize){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetPenSize(nativeHandle(), penSize);
            }
        }, getManagerContext());
    };

    public void setHighLightHardness(final float hardness){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetHighLightHardness(nativeHandle(), hardness);
            }
        }, getManagerContext());
    };

    /**
     * Synchronous, so the lock value has reached native before this method returns.
     */
    public void setLock(final boolean lock){
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetLock(nativeHandle(), lock);
            }
        }, getManagerContext());
    }

    public void setCachePath(final String cachePath){
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCachePath(nativeHandle(), cachePath);
            }
        }, getManagerContext());
    }

    /**
     * Passed straight to native with no check, so zero or negative values go through unchanged.
     */
    public void setMaxStep(final int maxStep){
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetMaxStep(nativeHandle(), maxStep);
            }
        }, getManagerContext());
    }

    /**
     * Reads native state directly on the caller's thread, not through MTIKFunc as undo does.
     */
    public boolean canUndo(){
        return nCanUndo(nativeHandle());
    }

    public void undo(final OnCompleteListener onCompleteListener){
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nUndo(nativeHandle());
                // Re-renders inside the same runnable right after nUndo, so the listener fires
                // only after both calls return.
                processRender(true);
                if(onCompleteListener != null){
                    onCompleteListener.onComplete();
                }
            }
        }, getManagerContext());
    }

    /**
     * Direct native read on the caller's thread, like canUndo.
     */
    public boolean canRedo(){
        return nCanRedo(nativeHandle());
    }

    public void redo(final OnCompleteListener onCompleteListener){
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nRedo(nativeHandle());
                // Same order as undo: step the history, re-render, then notify a non-null
                // listener.
                processRender(true);
                if(onCompleteListener != null){
                    onCompleteListener.onComplete();
                }
            }
        }, getManagerContext());
    }

    // 是否含有VIP素材效果
    public boolean hasVipMaterialEffect() {
        // Defaults to false if the runnable never writes to the array.
        final boolean[] hasVipEffect = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                hasVipEffect[0] = nHasVipMaterialEffect(nativeHandle());
            }
        }, getManagerContext());
        return hasVipEffect[0];
    }

    // 清除VIP素材效果
    public void clearVipMaterialEffect(final OnCompleteListener listener) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The check must come before the clear so it reflects the state before clearing;
                // the re-render is skipped when no VIP effect was present.
                boolean hasVipEffect = nHasVipMaterialEffect(nativeHandle());
                nClearVipMaterialEffect(nativeHandle());
                if (hasVipEffect) {
                    processRender(true);
                }
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }, getManagerContext());
    }

    public Bitmap getColorBitmap(final float r, final float g, final float b, final float a, final float width, final float height) {
        final Bitmap[] bitmaps = new Bitmap[]{null};
        // Uses the runSync overload with an extra true argument, as getThumbImage does. The result
        // stays null if native returns no bitmap.
        MTIKFunc.runSync(new MTIKRunnable() {
                             @Override
                             public void run() {
                                 bitmaps[0] = nGetColorBitmap(nativeHandle(), r, g, b, a, width, height);
                             }
                         }, true,
                getManagerContext());
        return bitmaps[0];
    }

    /**
     * needLipColors is passed as an int to the native parameter named needLipColor.
     */
    public Bitmap getThumbImage(final String src, final String mask, final String materialPath, final int needLipColors) {
        final Bitmap[] bitmaps = new Bitmap[]{null};
        MTIKFunc.runSync(new MTIKRunnable() {
                             @Override
                             public void run() {
                                 bitmaps[0] = nGetThumbImage(nativeHandle(), src, mask, materialPath, needLipColors);
                             }
                         }, true,
                getManagerContext());
        return bitmaps[0];
    }

    // 根据Native对象返回对应模型
    @Override
    public MTIKFilterDataModel filterToModel() {
        // Calls native directly without MTIKFunc and returns whatever nGetBronzerFilterModel
        // produces, typed as MTIKBronzerModel.
        return nGetBronzerFilterModel(nativeHandle());
    }

    /**
     * Returns a new list that is never null. A null or empty native result leaves it empty;
     * otherwise the native items are added to it, so callers can change the list but share the
     * item objects.
     */
    public ArrayList<MTIKBronzerFilter.MTIKBronzerMaterialInfo> getBronzerStatistics() {
        final ArrayList<MTIKBronzerFilter.MTIKBronzerMaterialInfo> arrayList = new ArrayList<>();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ArrayList<MTIKBronzerFilter.MTIKBronzerMaterialInfo> bronzerList = nGetBronzerStatistics(nativeHandle());
                if (bronzerList != null && !bronzerList.isEmpty()) {
                    arrayList.addAll(bronzerList);
                }
            }
        }, getManagerContext());
        return arrayList;
    }


    private native long nCreate();

    private native void nInitAiData(long handle);

    /**
     * The boolean here is what applyEffect passes as newBronzerBit.
     */
    private native void nApplyEffect(long handle, int mode, String effectPath, MTIKBronzerFilter.MTIKBronzerMaterialInfo info, boolean force);

    private native void nSetMaskColor(long handle, float r, float g, float b);

    private native void nUseEraserWithAlpha(long handle, float alpha);

    private native void nSetScrawlMax(long handle, float scrawlMax);

    private native void nSetMaxMaskAlpha(long handle, float maxMaskAlpha);

    private native void nSetPenSize(long handle, float penSize);

    private native void nSetHighLightHardness(long handle, float hardness);

    private native void nSetLock(long handle, boolean lock);

    private native void nSetCachePath(long handle, String cachePath);

    private native void nSetMaxStep(long handle, int maxStep);

    private native boolean nCanUndo(long handle);

    private native boolean nCanRedo(long handle);

    private native void nUndo(long handle);

    private native void nRedo(long handle);

    private native boolean nHasDoEffect(long handle, int mode);

    private native void nDrawBlueEffect(long handle);

    private native boolean nHasVipMaterialEffect(long handle);

    private native void nClearVipMaterialEffect(long handle);

    private native Bitmap nGetColorBitmap(long handle, float r, float g, float b, float a, float width, float height);

    private native Bitmap nGetThumbImage(long handle, String src, String mask, String materialPath, int needLipColor);

    private native MTIKBronzerModel nGetBronzerFilterModel(long handle);

    private native ArrayList<MTIKBronzerFilter.MTIKBronzerMaterialInfo> nGetBronzerStatistics(long handle);
}
