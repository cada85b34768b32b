/*
 * Bridges a native SVG mark and markup drawing filter to Java, and each public method forwards to
 * a private native method using the handle from nativeHandle(). Setters and material loaders are
 * wrapped in MTIKFunc.runAsync on the manager context. Getters that fill a new Java object use
 * runSync, so the object is populated before it is returned. The SVG-mark and markup setters then
 * call processRenderDependStatus with the caller's flag and touch type. The validity, SVG path,
 * hollow and mark-type queries call native code directly on the calling thread.
 */
package com.renvozo.mtimagekit.filters.specialFilters.svgMarkFilter;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.svgFilter.MTIKSVGFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKMarkupDrawData;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKSVGMarkData;

public class MTIKSVGMarkFilter extends MTIKSVGFilter {

    /**
     * Allocates a fresh native filter and stores its handle as this instance's native pointer,
     * whereas the constructor below adopts an existing handle through the superclass.
     */
    public MTIKSVGMarkFilter() {
        mNativeInstance = nCreate();
    }


    public MTIKSVGMarkFilter(long nativeInstance) {
        super(nativeInstance);
    }

    /**
     * The native update is handed to runAsync, and processRenderDependStatus then runs on the
     * caller's thread without any completion result from that update. The runnable captures data
     * by reference, not as a copy.
     */
    public void setSVGMarkDataInfo(final MTIKSVGMarkData data, boolean bSvgMark, MTIKOutTouchType touchtype) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSVGMarkDataInfo(nativeHandle(), data);
            }
        }, getManagerContext());
        processRenderDependStatus(bSvgMark, touchtype);
    }

    /**
     * Returns a new MTIKSVGMarkData that native code fills in place; runSync is used so the fields
     * are written before the object is handed back.
     */
    public MTIKSVGMarkData getSVGMarkDataInfo() {
        final MTIKSVGMarkData dataInfo = new MTIKSVGMarkData();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nGetSVGMarkDataInfo(nativeHandle(), dataInfo);
            }
        }, getManagerContext());
        return dataInfo;
    }

    /**
     * Same flow as setSVGMarkDataInfo, but for markup drawing data: a queued native write followed
     * by processRenderDependStatus on the calling thread.
     */
    public void setMarkupDrawDataInfo(final MTIKMarkupDrawData data, boolean bSvgMark, MTIKOutTouchType touchtype) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetMarkupDrawDataInfo(nativeHandle(), data);
            }
        }, getManagerContext());
        processRenderDependStatus(bSvgMark, touchtype);
    }

    /**
     * Mirrors getSVGMarkDataInfo for markup data: a fresh object is filled natively under runSync
     * and then returned.
     */
    public MTIKMarkupDrawData getMarkupDrawDataInfo() {
        final MTIKMarkupDrawData dataInfo = new MTIKMarkupDrawData();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nGetMarkupDrawDataInfo(nativeHandle(), dataInfo);
            }
        }, getManagerContext());
        return dataInfo;
    }


    /**
     * Reads the rendered bitmap inside the async runnable and delivers it to complete on whichever
     * thread runs that runnable. With a null callback the native read still happens and the bitmap
     * is dropped.
     */
    @Override
    public void getResultBitmap(final MTIKComplete.completeWithBitmap complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap bitmap = nGetResultBitmap(nativeHandle());
                if (complete != null) {
                    complete.complete(bitmap);
                }
            }
        }, getManagerContext());
    }


    /**
     * Queues loading of markup text material from plistpath at the given source size; nothing is
     * reported back when it finishes.
     */
    public void loadMarkUpTextMaterialPath(final String plistpath, final int srcW, final int srcH) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nLoadMarkUpTextMaterialPath(nativeHandle(), plistpath, srcW, srcH);
            }
        }, getManagerContext());
    }


    /**
     * @param plistpath svg素材缓存目录
     */
    public void loadMaterialPath(final String plistpath, final int srcW, final int srcH) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nLoadMaterialPath(nativeHandle(), plistpath, srcW, srcH);
            }
        }, getManagerContext());
    }


    /**
     * isStart is passed unchanged to native code as its start flag, and the load is queued like
     * the other material loaders.
     */
    public void loadArraySvgMaterial(final String path, final boolean isStart) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nLoadArraySvgMaterial(nativeHandle(), path, isStart);
            }
        }, getManagerContext());
    }

    /**
     * Unlike the setters, this query calls native code directly on the current thread, not through
     * the manager context.
     */
    public boolean isValid() {
        return nIsValid(nativeHandle());
    }


    /**
     * svg素材路径
     */
    public void setSvgFile(final String svgPath) {
        // Runs synchronously, so the native call has finished before this method returns.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSvgFile(nativeHandle(), svgPath);
            }
        }, getManagerContext());
    }

    /**
     * svg素材路径
     */
    public String getSvgFile() {
        return nGetSvgFile(nativeHandle());
    }

    /**
     * 源FBO宽高
     */
    public void setSrcFboWH(final int w, final int h) {
        // Synchronous, so the size is already set before any material load queued afterwards, as
        // in MTIKSVGMarkFilterEditor.apply, which calls this before loadMaterialPath.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSrcFboWH(nativeHandle(), w, h);
            }
        }, getManagerContext());
    }

    /**
     * 获取文字
     */
    public MTIKFilter getTextFilter() {
        // A one-element array lets the anonymous runnable hand back its result. It stays null when
        // no manager is attached or the native pointer is zero.
        final MTIKFilter[] holder = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (getMTIKManager() != null) {
                    long nativePointer = nGetTextFilter(nativeHandle());
                    if (nativePointer != 0) {
                        // The wrapper holds only a weak reference to the native filter and is
                        // bound to this filter's current manager.
                        holder[0] = MTIKFilter.newSpecialFilterWithWeakNative(nativePointer, getMTIKManager());
                    }
                }
            }
        }, getManagerContext());
        return holder[0];
    }

    /**
     * 文字是否是镂空
     */
    public boolean getMaterialIsHollow() {
        return nGetMaterialIsHollow(nativeHandle());
    }

    /**
     * 是否是svg笔刷类型
     */
    public boolean isSVGMarkType() {
        return nIsSVGMarkType(nativeHandle());
    }


    /**
     * Returns the handle of a newly created native filter; only the no-argument constructor calls
     * it.
     */
    private native long nCreate();

    private native void nSetSVGMarkDataInfo(long nativePointer, MTIKSVGMarkData markdata);

    private native void nGetSVGMarkDataInfo(long nativePointer, MTIKSVGMarkData markdata);

    private native void nSetMarkupDrawDataInfo(long nativePointer, MTIKMarkupDrawData markdata);

    private native void nGetMarkupDrawDataInfo(long nativePointer, MTIKMarkupDrawData markdata);

    private native Bitmap nGetResultBitmap(long nativePointer);

    private native void nLoadMarkUpTextMaterialPath(long nativePointer, String plistpath, int srcW, int srcH);

    private native void nLoadMaterialPath(long nativePointer, String plistpath, int srcW, int srcH);

    private native void nLoadArraySvgMaterial(long nativePointer, String plistpath, boolean bstart);

    private native boolean nIsValid(long nativePointer);

    private native void nSetSvgFile(long nativePointer, String svgPath);

    private native String nGetSvgFile(long nativePointer);

    private native void nSetSrcFboWH(long nativePointer, int w, int h);

    private native long nGetTextFilter(long nativePointer);

    private native boolean nGetMaterialIsHollow(long nativePointer);

    private native boolean nIsSVGMarkType(long nativePointer);

}
