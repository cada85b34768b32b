/*
 * Exposes a native layer controller through a long handle passed to the constructor; each public
 * method forwards that handle and its arguments to a matching private native method and returns
 * the result unchanged. getAllLayer is the shown source of MTEELayerInteraction objects, and this
 * class adds no fields of its own.
 */
package com.renvozo.mtee.interaction;

import com.renvozo.mtee.MTEEBaseNative;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTEELayerController extends MTEEBaseNative {
    public static class LayerVertexEnum {
        /**
         * Source retention means this marker annotation is dropped at compile time and cannot be
         * seen at run time.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {}

        public static final  int  kLayerVertexLeftTop =  0;   //左上角
        public static final  int  kLayerVertexRightTop =  1;  //右上角
        public static final  int  kLayerVertexLeftBottom =  2; //左下角
        public static final  int  kLayerVertexRightBottom =  3; //右下角
    }

    /**
     * Takes an existing handle rather than creating one, and hands it to the base class as is.
     */
    public MTEELayerController(long nativeInstance) {
        super(nativeInstance);
    }

    public MTEELayerInteraction[] getAllLayer() {
        return nativeGetAllLayer(nativeInstance);
    }

    public boolean getLimitArea()
    {
        return nativeGetLimitArea(nativeInstance);
    }

    public void setLimitArea(boolean limitArea)
    {
        nativeSetLimitArea(nativeInstance, limitArea);
    }

    public void resize(int nScreenWidth, int nScreenHeight, int nRotation)
    {
        nativeResize(nativeInstance, nScreenWidth, nScreenHeight, nRotation);
    }

    public void dispatch()
    {
        nativeDispatch(nativeInstance);
    }

// native methods

    private native MTEELayerInteraction[] nativeGetAllLayer(long nativeInstance);
    private native boolean nativeGetLimitArea(long nativeInstance);
    private native void nativeSetLimitArea(long nativeInstance, boolean limitArea);
    private native void nativeResize(long nativeInstance, int width, int height, int rotation);
    private native void nativeDispatch(long nativeInstance);
}
