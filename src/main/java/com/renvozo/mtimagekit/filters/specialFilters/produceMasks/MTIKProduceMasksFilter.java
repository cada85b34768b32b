/*
 * Wraps a native mask-editing filter that is held behind a long handle and lets Java code drive
 * it. Each public method forwards to one private native method, passing the handle from
 * nativeHandle(), inside a runnable given to MTIKFunc with the filter's manager context. Setters
 * and edit commands use runAsync and return at once. Some of them then call processRender on the
 * same runnable. Getters use runSync and copy the native answer out through a one-element array or
 * a list filled inside the runnable. The features cover mask count, area limit, smear mode and
 * size, icons and buttons, mask selection and copying, hiding, result bitmaps, and undo/redo.
 */
package com.renvozo.mtimagekit.filters.specialFilters.produceMasks;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.param.MTIKFilterGetResultOption;
import com.renvozo.mtimagekit.param.MTIKMaskSmearMode;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

import java.util.ArrayList;

/**
 * Declares no instance fields of its own, so all per-filter state lives on the native side and is
 * reached through the inherited handle.
 */
public class MTIKProduceMasksFilter extends MTIKFilter {

    private static final String TAG = MTIKProduceMasksFilter.class.getSimpleName();

    /**
     * Every native method below takes the filter handle as its first argument, and the public
     * wrappers always supply it from nativeHandle() at the moment the runnable runs.
     */
    private native void nAutoHideCloseButton(long filter, boolean value);

    private native void nEnableButtonOffset(long filter, boolean value);

    private native int nGetCurMaskCount(long filter);

    /**
     * Returns a fresh native filter handle, which only the no-argument constructor uses.
     */
    private native long nCreate();

    private native ArrayList<Bitmap> nGetMasksResult(long filter, MTIKFilterGetResultOption option);

    private native void nSetMaxMaskCount(long filter, int value);

    private native void nSetAreaMaxValue(long filter, int value);

    private native void nSetSwapIconPositions(long filter, boolean value);

    private native void nSetSmearSize(long filter, float size, boolean isLong);

    private native void nClearMasks(long filter);

    private native void nEnableAdjustRect(long filter, boolean enable);

    private native void nStartBling(long filter, String path);

    private native void nStopBling(long filter);

    private native void nSetIconPath(long finter, ArrayList<String> iconPathes);

    private native void nSetCloseIconPath(long filter, String iconPath);

    private native void nCopySelectedMask(long filter);

    private native void nSetButtonRadius(long filter, float radius);

    private native void nSelectMask(long filter, int index);

    private native Bitmap nGetMaskResult(long filter, MTIKFilterGetResultOption option);

    private native Bitmap nGetCurrentSmearMaskImage(long filter, MTIKFilterGetResultOption option);

    private native void nSetMasksHidden(long filter, boolean hide);

    private native void nUndo(long filter);

    private native void nRedo(long filter);

    private native int nUndoCount(long filter);

    private native int nRedoCount(long filter);

    private native boolean nCanRedo(long filter);

    private native boolean nCanUndo(long filter);

    private native void nSetUndoRedoEnabled(long filter, boolean enable);

    private native void nSetSmearMode(long filter, int mode);

    private native int  nGetSmearMode(long filter);

    private native void nSetUndoRedoCachePath(long filter, String strPath);

    private native boolean nIsUndoRedoEnabled(long filter);

    private native void nSetAutoChooseMaskPath(long filter, String path);

    private native ArrayList<Integer>  nGetMasksResultSmearMode(long filter);

    /**
     * Creates a new native filter and stores its handle in the inherited mNativeInstance field, so
     * later nativeHandle() calls reach it.
     */
    public MTIKProduceMasksFilter() {
        mNativeInstance = nCreate();
    }

    /**
     * Wraps a native filter that already exists instead of creating one, handing the given handle
     * to the MTIKFilter constructor.
     */
    public MTIKProduceMasksFilter(long nativeHandle) {
        super(nativeHandle);
    }

    public void setSmearMode(final MTIKMaskSmearMode smearMode) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // smearMode is dereferenced here inside the runnable, so a null argument fails
                // when the runnable runs, not when setSmearMode is called.
                nSetSmearMode(nativeHandle(), smearMode.getValue());
            }
        }, getManagerContext());
    }

    public MTIKMaskSmearMode getSmearMode() {
        // A one-element array is used because the anonymous runnable can only capture final
        // locals. If the runnable never writes to it, the method returns null.
        final MTIKMaskSmearMode[] result = new MTIKMaskSmearMode[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                int modeValue = nGetSmearMode(nativeHandle());
                // The native int is used as an index into values() in declaration order. For
                // example, 1 selects the second declared constant. A negative value, or one at or
                // above the constant count, throws ArrayIndexOutOfBoundsException.
                result[0] = MTIKMaskSmearMode.values()[modeValue];
            }
        }, getManagerContext());
        return result[0];
    }

    public void setMaxMaskCount(final int maxMaskCount) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The count is forwarded with no range check on the Java side, so zero or negative
                // values reach native code unchanged.
                nSetMaxMaskCount(nativeHandle(), maxMaskCount);
            }
        }, getManagerContext());
    }

    public void setAreaMaxValue(final int value) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetAreaMaxValue(nativeHandle(), value);
            }
        }, getManagerContext());
    }

    public int getCurMaskCount() {
        // Starts at 0 and returns that value if the runnable does not overwrite it. The return
        // relies on runSync having finished the runnable first.
        final int[] curMaskCount = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                curMaskCount[0] = nGetCurMaskCount(nativeHandle());
            }
        }, getManagerContext());
        return curMaskCount[0];
    }
    /**
     * 设置笔刷大小
     *
     * @param size 笔刷大小
     */
    public void setSmearSize(final float size) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // This overload always passes false as the third flag and does not call
                // processRender, unlike the overload that takes a touch type.
                nSetSmearSize(nativeHandle(), size, false);
            }
        }, getManagerContext());
    }
    /**
     * 设置渲染内容
     */
    public void setMaskSmearBlingPath(final String path){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The path is forwarded to nStartBling, and stopMaskSmearBling calls the matching
                // nStopBling.
                nStartBling(nativeHandle(), path);
            }
        }, getManagerContext());
    }

    /**
     * 停止渲染
     */
    public void stopMaskSmearBling(){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nStopBling(nativeHandle());
            }
        }, getManagerContext());

    }

    /**
     * 设置笔刷大小
     *
     * @param size 笔刷大小
     * @param touchType touch事件类型.
     */
    public void setSmearSize(final float size, final MTIKOutTouchType touchType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The flag is false only for MTIKOutTouchTypeUp and true for every other value,
                // including null. For example, a Down event passes true and an Up event passes
                // false. Unlike the add-or-remove edits, this then renders with
                // processRender(false).
                nSetSmearSize(nativeHandle(), size, touchType == MTIKOutTouchType.MTIKOutTouchTypeUp ? false : true);
                processRender(false);
            }
        }, getManagerContext());
    }

    /**
     * 清除所有的遮罩
     */
    public void clearMasks() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nClearMasks(nativeHandle());
                // Renders with processRender(true) straight after the native call on the same
                // runnable. copySelectedMask, undo, redo and setAutoChooseMaskPath follow the same
                // pattern.
                processRender(true);
            }
        }, getManagerContext());
    }

    /**
     * 设置按钮半径
     */
    public void setButtonRadius(final float radius) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetButtonRadius(nativeHandle(), radius);
            }
        }, getManagerContext());
    }

    /**
     * 设置各个遮罩内部的小图标
     *
     * @param indexIconPaths 各个遮罩内部小图标文件路径数组
     */
    public void setIconPath(final ArrayList<String> indexIconPaths) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The list is read by native code inside the runnable, not when setIconPath is
                // called.
                nSetIconPath(nativeHandle(), indexIconPaths);
            }
        }, getManagerContext());
    }

    /**
     * 设置取消按钮的图标
     *
     * @param closeIconPath 取消按钮图标文件路径
     */
    public void setCloseIconPath(final String closeIconPath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCloseIconPath(nativeHandle(), closeIconPath);
            }
        }, getManagerContext());
    }

    public ArrayList<Bitmap> getMasksResult(final MTIKFilterGetResultOption option) {
        // A raw ArrayList array is used because Java forbids creating generic arrays. The starting
        // empty list is replaced by whatever nGetMasksResult returns.
        final ArrayList<Bitmap>[] masksResult = new ArrayList[]{new ArrayList<Bitmap>()};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                masksResult[0] = nGetMasksResult(nativeHandle(), option);
            }
        }, getManagerContext());
        return masksResult[0];
    }

    public ArrayList<MTIKMaskSmearMode> getMasksResultSmearMode(){
        // The list is created before runSync and filled inside the runnable. It comes back empty
        // when the native side reports no masks.
        final ArrayList<MTIKMaskSmearMode> masksResultSmearMode = new ArrayList<>();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                ArrayList<Integer> masksModeResult = nGetMasksResultSmearMode(nativeHandle());
                // Each Integer is unboxed to index values(), so every entry must be non-null and a
                // valid position. A null entry throws NullPointerException, and an out-of-range
                // entry throws ArrayIndexOutOfBoundsException.
                for(Integer mode : masksModeResult){
                    MTIKMaskSmearMode smearMode = MTIKMaskSmearMode.values()[mode];
                    masksResultSmearMode.add(smearMode);
                }
            }
        }, getManagerContext());
        return masksResultSmearMode;
    }
    /**
     * 是否允许调整遮罩区域
     *
     * @param enable 是否允许调整遮罩区域
     */
    public void enableAdjustRect(final boolean enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nEnableAdjustRect(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    /**
     * 选择遮罩
     *
     * @param index 遮罩下标
     */
    public void selectMask(final int index) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The index is forwarded unchecked. No render follows, unlike copySelectedMask.
                nSelectMask(nativeHandle(), index);
            }
        }, getManagerContext());
    }

    /**
     * 复制选中的遮罩
     */
    public void copySelectedMask() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Acts on the native side's current selection, then renders with
                // processRender(true) so the copy is drawn without waiting for another edit.
                nCopySelectedMask(nativeHandle());
                processRender(true);
            }
        }, getManagerContext());
    }

    /**
     * 自动隐藏删除区域
     *
     * @param hide 是否自动隐藏删除区域
     */
    public void autoHideCloseButton(final boolean hide) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nAutoHideCloseButton(nativeHandle(), hide);
            }
        }, getManagerContext());
    }

    /**
     * 图标位置是否偏移
     *
     * @param enable 是否偏移图标位置
     */
    public void enableButtonOffset(final boolean enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nEnableButtonOffset(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    /**
     * 交互按钮位置互换
     *
     * @param swap 交互按钮位置互换
     */
    public void setSwapIconPositions(final boolean swap) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSwapIconPositions(nativeHandle(), swap);
            }
        }, getManagerContext());
    }

    /**
     * 隐藏遮罩
     *
     * @param hidden true时隐藏所有遮罩
     */
    public void setMasksHidden(final boolean hidden) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Only sets the native flag. No processRender call follows here.
                nSetMasksHidden(nativeHandle(), hidden);
            }
        }, getManagerContext());
    }

    public Bitmap getMaskResult(final MTIKFilterGetResultOption option) {
        // Left null if the runnable does not store a bitmap, so callers should be ready for a null
        // return.
        final Bitmap[] result = new Bitmap[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nGetMaskResult(nativeHandle(), option);
            }
        }, getManagerContext());
        return result[0];
    }

    public Bitmap getCurrentSmearMaskImage(final MTIKFilterGetResultOption option) {
        final Bitmap[] result = new Bitmap[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Same copy-out pattern as getMaskResult, but reads the current smear mask image
                // through a separate native call.
                result[0] = nGetCurrentSmearMaskImage(nativeHandle(), option);
            }
        }, getManagerContext());
        return result[0];
    }

    public void setUndoRedoEnabled(final boolean enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Only forwards the flag. undo() and redo() below do not check it on the Java side
                // before calling native code.
                nSetUndoRedoEnabled(nativeHandle(), enable);
            }
        }, getManagerContext());
    }

    public boolean isUndoRedoEnabled() {
        // Defaults to false and keeps that value if the runnable does not assign it.
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nIsUndoRedoEnabled(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    public boolean canUndo() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // canUndo and canRedo each make one synchronous native query, and neither is
                // called by undo() or redo().
                result[0] = nCanUndo(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    public boolean canRedo() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nCanRedo(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    public int undoCount() {
        final int[] result = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // undoCount and redoCount default to 0 if the runnable does not set them.
                result[0] = nUndoCount(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    public int redoCount() {
        final int[] result = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nRedoCount(nativeHandle());
            }
        }, getManagerContext());
        return result[0];
    }

    public void undo() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // No canUndo check is made in Java, so a call with nothing to undo still reaches
                // nUndo and then triggers a render.
                nUndo(nativeHandle());
                processRender(true);
            }
        }, getManagerContext());
    }

    public void redo() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Same shape as undo(): the native redo runs first, then processRender(true) on
                // the same runnable.
                nRedo(nativeHandle());
                processRender(true);
            }
        }, getManagerContext());
    }

    public void setAutoChooseMaskPath(final String maskPath){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The path is forwarded to native code before the render call that follows it on
                // the same runnable.
                nSetAutoChooseMaskPath(nativeHandle(), maskPath);
                processRender(true); // 强制渲染一次
            }
        }, getManagerContext());
    }

    public void setUndoRedoCachePath(final String cachePath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The cache path is only forwarded. No render or undo/redo state change is made on
                // the Java side.
                nSetUndoRedoCachePath(nativeHandle(), cachePath);
            }
        }, getManagerContext());
    }
}
