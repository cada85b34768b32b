/*
 * Carries undo/redo cache statistics: stack depth and memory use, plus tile rectangles, tile paths
 * and image sizes for the current compressed cache. convertFromCpp passes a native pointer to
 * nConvertFromCpp.
 */
package com.renvozo.mtimagekit.param;

import android.graphics.Rect;
import android.util.Size;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;

import java.util.ArrayList;

/**
 * <p>
 * Undoredo 内部缓存信息
 * </p>
 */
public class MTIKUndoRedoCacheInfo extends NativeBaseClass {
    private String TAG = "MTIKUndoRedoCacheInfo";

    /**
     * 操作类型
     */
    public MTIKUndoRedoWorkType mWorkType;

    /**
     * 当前缓存栈操作数
     */
    public int mPileUpCount = 0;
    /**
     * 当前缓存的总内存
     */
    public long mPileUpTotalMemSize = 0L;

    /**
     * 当前缓存栈各个缓存的内存大小
     */
    public ArrayList<Long> mPileUpMemSizes = null;

    /*****************以下为 compress 缓存的信息***********************/
    /**
     * 当前要缓存的变化比
     */
    public float mCurCacheChangeRatio = 0.0f;
    /**
     * 当前缓存的内存
     */
    public long mCurCacheMemSize = 0;

    /**
     * 当前缓存的分块矩阵
     */
    public ArrayList<Rect> mCurCacheTiledRects = null;
    /**
     * 当前要缓存的分块矩阵的文件路径
     */
    public ArrayList<String> mCurCacheTiledPaths = null;

    /**
     * 当前的输入图片宽高
     */
    public Size mImageSize = null;

    /**
     * 分块图片宽高
     */
    public Size mTiledImageSize = null;

    public MTIKUndoRedoCacheInfo() {
    }

    public void convertFromCpp(long nativePtr) {
        // A zero pointer is logged as an error and returns without the native call, leaving every
        // field as it was. Any non-zero value is passed through unchecked.
        if (nativePtr == 0) {
            MTIKLog.e(TAG, "param error.");
            return;
        }

        nConvertFromCpp(nativePtr);
    }

    private native void nConvertFromCpp(long nativePtr);

}
