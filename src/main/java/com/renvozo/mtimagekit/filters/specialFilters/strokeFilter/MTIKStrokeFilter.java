/*
 * Wraps a native stroke filter. Each setter hands its native call to MTIKFunc.runAsync with the
 * manager context, while getters call native code directly on the calling thread. Width, angle,
 * color and plist setters then call processRenderDependStatus from the calling thread with the
 * reDraw flag and a touch type. setType instead renders from inside its task when reDraw is set.
 * setUseSrcToSource requests no render.
 */
package com.renvozo.mtimagekit.filters.specialFilters.strokeFilter;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKStrokeType;

/**
 * 描边
 */
public class MTIKStrokeFilter extends MTIKFilter {

    /**
     * create native method
     */
    private native long nCreate();

    /**
     * native method
     * @param ptr
     * @param type
     */
    private native void nSetType(long ptr, int type);

    /**
     * native method
     * @param ptr
     * @return
     */
    private native int nGetType(long ptr);

    /**
     * native method
     * @param ptr
     * @param width
     */
    private native void nSetWidth(long ptr, float width);

    /**
     * native method
     * @param ptr
     * @return
     */
    private native float nGetWidth(long ptr);

    /**
     * native method
     * @param ptr
     * @param offsetAngle
     */
    private native void nSetOffsetAngle(long ptr, float offsetAngle);

    /**
     * native method
     * @param ptr
     * @return
     */
    private native float nGetOffsetAngle(long ptr);

    /**
     * native method
     * @param ptr
     * @param r
     * @param g
     * @param b
     * @param a
     */
    private native void nSetColor(long ptr, float r, float g, float b, float a);

    /**
     * native method
     * @param ptr
     * @return
     */
    private native float[] nGetColor(long ptr);

    /**
     * native method
     * @param ptr
     * @return
     */
    private native boolean nIsEnableColor(long ptr);

    /**
     * native method
     * @param ptr
     * @param plistPath
     */
    private native void nLoadConfigPath(long ptr, String plistPath);

    /**
     * native method
     * @param ptr
     * @param are
     */
    private native void nSetUseSrcToSource(long ptr, boolean are);


    /**
     * Creates a new native instance and keeps its handle in mNativeInstance, which nativeHandle()
     * later supplies to every native call.
     */
    public MTIKStrokeFilter() {
        super();
        mNativeInstance = nCreate();
    }

    /**
     * Adopts an existing native pointer through the superclass constructor instead of calling
     * nCreate.
     */
    public MTIKStrokeFilter(long nativePtr) {
        super(nativePtr);
    }

    /**
     * The type crosses to native code as its enum ordinal, so reordering MTIKStrokeType changes
     * the int that native code receives.
     */
    public void setType(MTIKStrokeType type, boolean reDraw) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetType(nativeHandle(), type.ordinal());
                if (reDraw) {
                    // The render runs inside the same task, after nSetType, whereas the other
                    // setters request rendering from the calling thread once the task has been
                    // handed off.
                    processRender(true);
                }
            }
        }, getManagerContext());
    }
    public MTIKStrokeType getType() {
        int type = nGetType(nativeHandle());
        // Maps the native int back by ordinal; an int outside 0 to values().length - 1 throws
        // ArrayIndexOutOfBoundsException.
        return MTIKStrokeType.values()[type];
    }

    public void setWidth(final float width, boolean reDraw, MTIKOutTouchType outputType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetWidth(nativeHandle(), width);
            }
        }, getManagerContext());
        // Issued on the caller's thread right after the task is handed to runAsync, not from
        // inside the task.
        processRenderDependStatus(reDraw, outputType);
    }
    public float getWidth() {
        return nGetWidth(nativeHandle());
    }

    public void setOffsetAngle(final float offsetAngle, boolean reDraw, MTIKOutTouchType outputType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetOffsetAngle(nativeHandle(), offsetAngle);
            }
        }, getManagerContext());
        processRenderDependStatus(reDraw, outputType);
    }

    public float getOffsetAngle() {
        return nGetOffsetAngle(nativeHandle());
    }

    public void setColor(final MTIKColor color, boolean reDraw, MTIKOutTouchType outputType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Channels go to native code as the floats MTIKColor holds, unscaled, unlike
                // MTIKSVGFilter, which converts them to 0 to 255 ints.
                nSetColor(nativeHandle(), color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
            }
        }, getManagerContext());
        processRenderDependStatus(reDraw, outputType);
    }
    public MTIKColor getColor() {

            float[] colors = nGetColor(nativeHandle());
            // Only a four-element array is read as r, g, b, a; null or any other length falls back
            // to opaque white (1, 1, 1, 1).
            if (colors != null && colors.length == 4) {
                return new MTIKColor(colors[0], colors[1], colors[2], colors[3]);
            }

        return new MTIKColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    public void loadConfigPath(final String plistPath, boolean reDraw) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nLoadConfigPath(nativeHandle(), plistPath);
            }
        }, getManagerContext());
        // This method takes no touch type, so the render is always requested with the Up touch
        // type.
        processRenderDependStatus(reDraw, MTIKOutTouchType.MTIKOutTouchTypeUp);
    }

    public boolean isEnableColor() {
        return nIsEnableColor(nativeHandle());
    }

    /**
     * Only passes the flag to native code; no render is requested here.
     */
    public void setUseSrcToSource(final boolean are) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetUseSrcToSource(nativeHandle(), are);
            }
        }, getManagerContext());
    }
}
