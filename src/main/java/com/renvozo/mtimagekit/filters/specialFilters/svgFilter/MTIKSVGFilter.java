/*
 * Wraps a native SVG filter. Constructors create or adopt a native instance, loadSvgMaterial and
 * setSVGDataInfo feed it material and data, and the result methods deliver bitmaps through
 * callbacks. Most calls are handed to MTIKFunc.runAsync with the manager context. getSVGDataInfo
 * uses runSync and returns its result through a one-element array, and getCurentMaxStroke calls
 * native code directly. Each package-private setter (move, scale, rotation, colors, alpha, stroke
 * type, size, rounding, gradient) follows its native call with processRenderDependStatus(true,
 * Up). Color setters multiply float channels by 255 and truncate them to ints.
 */
package com.renvozo.mtimagekit.filters.specialFilters.svgFilter;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKSVGDataInfo;

public class MTIKSVGFilter extends MTIKFilter {

    public MTIKSVGFilter() {
        super();
        mNativeInstance = nCreate();
    }
    /**
     * With create false, nCreate is skipped, so mNativeInstance holds whatever the implicitly
     * called superclass constructor left.
     */
    public MTIKSVGFilter(boolean create) {
        if (create) {
            mNativeInstance = nCreate();
        }
    }

    /**
     * Hands nInitShareGL for this instance to the manager context; no render is requested.
     */
    public void initShareGL() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                 nInitShareGL(nativeHandle());
            }
        }, getManagerContext());
    }
    public MTIKSVGFilter(long nativePtr) {
        super(nativePtr);
    }

    /**
     * A null path returns at once without queuing anything; an empty string is still passed to
     * native code.
     */
    public void loadSvgMaterial(final String path) {
        if (path == null)
            return;
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nLoadSvgMaterial(nativeHandle(), path);
            }
        }, getManagerContext());
    }
    /**
     * The bitmap is fetched and given to the callback inside the same task, so the callback runs
     * wherever runAsync runs it. With a null callback, the bitmap is fetched and dropped.
     */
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
     * Follows the same callback pattern as getResultBitmap, but the native side builds the image
     * from this instance using the given arrange array and name.
     */
    public void getStrokeDashResultImage(final float[] arrange, final String name,
                                         final MTIKComplete.completeWithBitmap complete) {

                MTIKFunc.runAsync(new MTIKRunnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = nGetStrokeDashResultImage(nativeHandle(), arrange, name);
                        if (complete != null) {
                            complete.complete(bitmap);
                        }
                    }
                }, getManagerContext());
    }

    /**
     * Static, so it needs no native instance; the task goes to runAsync with a null context
     * instead of a manager context, and scale is passed along with arrange and name.
     */
    public static void getStrokeDashResultImageByMaterial(final float[] arrange, final String name,
                                         final float scale, final MTIKComplete.completeWithBitmap complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap bitmap = nGetStrokeDashResultImageByMaterial(arrange, name,scale);
                if (complete != null) {
                    complete.complete(bitmap);
                }
            }
        }, null);
    }

    /**
     * runSync lets the native result be returned to the caller. The one-element array is how the
     * inner runnable hands its value to the enclosing method, which reads it after runSync
     * returns.
     */
    public MTIKSVGDataInfo getSVGDataInfo() {
        final MTIKSVGDataInfo[]res = new MTIKSVGDataInfo[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
               MTIKSVGDataInfo info = nGetSVGDataInfo(nativeHandle());
                res[0] = info;
            }
        }, getManagerContext());
        return res[0];
    }

    /**
     * Unlike the other calls, this reads native state on the calling thread without going through
     * MTIKFunc.
     */
    public int getCurentMaxStroke(){
        return nGetCurentMaxStroke(nativeHandle());
    }
    /**
     * The touch type comes before reDraw here, the reverse of the order processRenderDependStatus
     * takes them in.
     */
    public void setSVGDataInfo(final MTIKSVGDataInfo data,
                               MTIKOutTouchType outputType, boolean reDraw) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSVGDataInfo(nativeHandle(), data);
            }
        }, getManagerContext());
        processRenderDependStatus(reDraw, outputType);
    }

    /**
     * This and the following setters always request a render with touch type Up, right after
     * handing off the native call.
     */
    void setMoveSvg(final float x, final float y) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetMoveSvg(nativeHandle(), x, y);
            }
        }, getManagerContext());
        processRenderDependStatus(true, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }
    void setScaleSvg(final float scale) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetScaleSvg(nativeHandle(), scale);
            }
        }, getManagerContext());
        processRenderDependStatus(true, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }
    void setRotateSvg(final float rotation) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetRotateSvg(nativeHandle(), rotation);
            }
        }, getManagerContext());
        processRenderDependStatus(true, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }
    void setColor(final MTIKColor color) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Each channel is scaled to 0 to 255 and truncated: 0.5 gives (int) 127.5 = 127,
                // and 1.0 gives 255. Values outside 0 to 1 are not clamped, so 1.2 gives 306.
                nSetColor(nativeHandle(), (int)(color.getRed() * 255), (int)(color.getGreen() * 255), (int)(color.getBlue() * 255), (int)(color.getAlpha() * 255));
            }
        }, getManagerContext());
        processRenderDependStatus(true, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }
    void setAlpha(final float alpha) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Alpha stays a float here, unlike the color channels, which are converted to
                // ints.
                nSetAlpha(nativeHandle(), alpha);
            }
        }, getManagerContext());
        processRenderDependStatus(true, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }
    /**
     * The type is passed as a raw int without any range check.
     */
    void  setStrokeTypeType(final int type){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetStrokeTypeType(nativeHandle(), type);
            }
        }, getManagerContext());
        processRenderDependStatus(true, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }
    void setStrokeTypeSize(final float size){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetStrokeTypeSize(nativeHandle(), size);
            }
        }, getManagerContext());
        processRenderDependStatus(true, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }
    void setStrokeColor(final MTIKColor color) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The stroke color uses the same 0 to 255 scaling and truncation as setColor.
                nSetStrokeColor(nativeHandle(), (int)(color.getRed() * 255), (int)(color.getGreen() * 255), (int)(color.getBlue() * 255), (int)(color.getAlpha() * 255));
            }
        }, getManagerContext());
        processRenderDependStatus(true, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }
    void setRounded(final int Rounded) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetRounded(nativeHandle(), Rounded);
            }
        }, getManagerContext());
        processRenderDependStatus(true, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }
    void setGradientColor(final MTIKColor startColor,final MTIKColor endColor) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Both colors get the same scaling. The native call takes the start r, g, b, a
                // followed by the end r, g, b, a, so the argument order must match.
                nSetGradientColor(nativeHandle(), (int)(startColor.getRed() * 255), (int)(startColor.getGreen() * 255), (int)(startColor.getBlue() * 255), (int)(startColor.getAlpha() * 255),(int)(endColor.getRed() * 255), (int)(endColor.getGreen() * 255), (int)(endColor.getBlue() * 255), (int)(endColor.getAlpha() * 255));
            }
        }, getManagerContext());
        processRenderDependStatus(true, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    /**
     * The instance methods take the native handle as their first argument. nCreate takes none, and
     * nGetStrokeDashResultImageByMaterial is static.
     */
    private native Bitmap nGetStrokeDashResultImage(long ptr, float[] arrange , String url);
    private static native Bitmap nGetStrokeDashResultImageByMaterial(float[] arrange , String url , float scale);
    private native int nGetCurentMaxStroke(long ptr);
    private native long nCreate();
    private native void nSetSVGDataInfo(long ptr, MTIKSVGDataInfo info);
    private native Bitmap nGetResultBitmap(long ptr);
    private native void nLoadSvgMaterial(long prt, String path);
    private native MTIKSVGDataInfo nGetSVGDataInfo(long prt);
    private native void nSetMoveSvg(long prt, float x, float y);
    private native void nSetScaleSvg(long prt, float scale);
    private native void nSetRotateSvg(long prt, float rotation);
    private native void nSetColor(long prt, int r, int g, int b, int a);
    private native void nSetAlpha(long prt, float alpha);
    private native void nSetStrokeTypeType(long prt, int type);
    private native void nSetStrokeTypeSize(long prt, float size);
    private native void nSetStrokeColor(long prt, int r, int g, int b, int a);
    private native void nSetRounded(long prt, int rn);
    private native void nSetGradientColor(long prt, int sr, int sg, int sb, int sa, int er, int eg, int eb, int ea);
    private native void nInitShareGL(long prt);

}
