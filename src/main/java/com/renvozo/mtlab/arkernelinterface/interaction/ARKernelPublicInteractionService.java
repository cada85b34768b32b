/*
 * Owns one native interaction service, created in the constructor and destroyed in finalize. Its
 * methods forward touch input, dispatch, layer sorting, canvas resizing and per-layer property
 * calls, with layers keyed by long, to that native instance. findLayer hands back
 * ARKernelLayerInteraction wrappers for individual layers. The nested constant classes define int
 * codes for layer types, corner vertices and vertex-event marks, plus the invalid tag, number and
 * timestamp values.
 */
package com.renvozo.mtlab.arkernelinterface.interaction;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ARKernelPublicInteractionService {

    /**
     * Field initializers run before the constructor body, so nativeInstance is always 0 at this
     * check and every new object creates its own native instance.
     */
    public ARKernelPublicInteractionService(){
        if (this.nativeInstance == 0) {
            this.nativeInstance = nativeCreateInstance();
        }
    }

    /**
     * Owned by this object; finalize passes it to nativeDestroyInstance.
     */
    protected long nativeInstance = 0;
    /**
     * Exposes the raw handle. It stays valid only while this object is reachable, because finalize
     * destroys the native instance.
     */
    public long getNativeInstance() { return this.nativeInstance; }

    /**
     * Only canvasProperty's native handle is passed on, not the Java object; a null canvasProperty
     * throws NullPointerException before native code runs.
     */
    public void resizeCanvas(ARKernelCanvasPropertyJNI canvasProperty) { nativeResizeCanvas(this.nativeInstance, canvasProperty.getNativeInstance()); }

    /**
     * The mark array is passed by reference to native code, with no length or null check here.
     */
    public void registerVertexEventMark(int[] mark) { nativeRegisterVertexEventMark(this.nativeInstance, mark); }

    /**
     * x, y and count go to native code unchanged. touchMove and touchEnd follow the same pattern.
     */
    public void touchBegin(float x, float y, int count) { nativeTouchBegin(this.nativeInstance, x, y, count); }

    public void touchMove(float x, float y, int count) { nativeTouchMove(this.nativeInstance, x, y, count); }

    public void touchEnd(float x, float y, int count) { nativeTouchEnd(this.nativeInstance, x, y, count); }

    /**
     * Takes no arguments; any queued work it acts on is held natively.
     */
    public void dispatch() { nativeDispatch(this.nativeInstance); }

    public void sortLayer() { nativeSortLayer(this.nativeInstance); }

    public void setInteractionCallbackFunctionStruct(ARKernelInteractionCallback interactionCallbackFunctionStruct) { nativeSetInteractionCallbackFunctionStruct(this.nativeInstance, interactionCallbackFunctionStruct); }

    /**
     * The returned layer wrapper is constructed by native code from key k.
     */
    public ARKernelLayerInteraction findLayer(long k) { return nativeFindLayer(this.nativeInstance, k); }

    public long getSelectedLayer() { return nativeGetSelectedLayer(this.nativeInstance); }

    public void setSelectedLayer(long k) { nativeSetSelectedLayer(this.nativeInstance, k); }

    /**
     * Per-layer visibility, area limit and alpha are reached here by key, separately from the
     * same-named setters on an ARKernelLayerInteraction object.
     */
    public boolean getLayerVisibility(long k) { return nativeGetLayerVisibility(this.nativeInstance, k); }

    public void setLayerVisibility(long k, boolean visibility) { nativeSetLayerVisibility(this.nativeInstance, k, visibility); }

    public boolean getLayerAreaLimit(long k) { return nativeGetLayerAreaLimit(this.nativeInstance, k); }

    public void setLayerAreaLimit(long k, boolean areaLimit) { nativeSetLayerAreaLimit(this.nativeInstance, k, areaLimit); }

    public float getLayerAlpha(long k) { return nativeGetLayerAlpha(this.nativeInstance, k); }

    public void setLayerAlpha(long k, float alpha) { nativeSetLayerAlpha(this.nativeInstance, k, alpha); }

    /**
     * The int index widens to long to match the native signature, for example 2 becomes 2L.
     */
    public boolean getEnablePickup(int index) { return nativeGetEnablePickup(this.nativeInstance, index); }

    public void setEnablePickup(int index, boolean enable) { nativeSetEnablePickup(this.nativeInstance, index, enable); }

    public void setEnableDeselect(boolean enableDeselect) { nativeSetEnableDeselect(this.nativeInstance, enableDeselect); }

    public boolean getEnableDeselect() { return nativeGetEnableDeselect(this.nativeInstance); }

    private native void nativeTouchBegin(long nativeInstance, float x, float y, int count);

    private native void nativeTouchMove(long nativeInstance, float x, float y, int count);

    private native void nativeTouchEnd(long nativeInstance, float x, float y, int count);

    private native void nativeDispatch(long nativeInstance);

    private native void nativeSetInteractionCallbackFunctionStruct(long nativeInstance, ARKernelInteractionCallback interactionCallbackFunctionStruct);

    private native ARKernelLayerInteraction nativeFindLayer(long nativeInstance, long k);

    private native long nativeGetSelectedLayer(long nativeInstance);

    private native void nativeSetSelectedLayer(long nativeInstance, long k);

    private native boolean nativeGetLayerVisibility(long nativeInstance, long k);

    private native void nativeSetLayerVisibility(long nativeInstance, long k, boolean visibility);

    private native boolean nativeGetLayerAreaLimit(long nativeInstance, long k);

    private native void nativeSetLayerAreaLimit(long nativeInstance, long k, boolean areaLimit);

    private native float nativeGetLayerAlpha(long nativeInstance, long k);

    private native void nativeSetLayerAlpha(long nativeInstance, long k, float alpha);

    private native boolean nativeGetEnablePickup(long nativeInstance, long index);

    private native void nativeSetEnablePickup(long nativeInstance, long index, boolean enable);

    private native void nativeSortLayer(long nativeInstance);

    private native void nativeResizeCanvas(long nativeInstance, long canvasProperty);

    private native void nativeRegisterVertexEventMark(long nativeInstance, int[] mark);

    private native void nativeSetEnableDeselect(long nativeInstance, boolean enableDeselect);

    private native boolean nativeGetEnableDeselect(long nativeInstance);

    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long nativeInstance);

    /**
     * Destroys the native instance whatever the handle's value. super.finalize runs in finally, so
     * it still runs if the native call throws.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            nativeDestroyInstance(this.nativeInstance);
        } finally {
            super.finalize();
        }
    }

    //layer-param
    public final static int     kInvalidTag = 0;								//无效tag
    /**
     * Both sentinels are -1. The timestamp getters return long, so comparing one with
     * kInvalidTimestamp widens -1 to -1L.
     */
    public final static int     kInvalidNumber = -1;							//无效number
    public final static int     kInvalidTimestamp = -1;						//无效的时间戳

    //layer-type
    public static class LayerEnum{
        /**
         * Shift binds tighter than |, so kLayerText is (1<<1)|1 = 3. The codes are 1, 2, 3 and 4,
         * and Text shares bits with Widget and Sticker, so they are distinct values rather than
         * independent flags.
         */
        public static final int kLayerWidget = 1;										//挂件图层
        public static final int kLayerSticker = 1<<1;									//贴纸图层
        public static final int kLayerText = 1<<1|1;										//文字图层
        public static final int kLayerFrames = 1<<2;									//画框图层

        /**
         * SOURCE retention means the compiler discards this marker annotation, so it is not
         * visible at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum { }
    }

    //layer-vertex
    public static class LayerVertexEnum{
        /**
         * Corner codes 0 to 3 in the order left-top, right-top, left-bottom, right-bottom.
         */
        public static final int kLayerVertexLeftTop = 0;								//顶点坐标 左上角
        public static final int kLayerVertexRightTop = 1;							    //顶点坐标 右上角
        public static final int kLayerVertexLeftBottom = 2;							    //顶点坐标 左下角
        public static final int kLayerVertexRightBottom = 3;						    //顶点坐标 右下角

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum { }
    }

    //layer-vertex-mark
    public static class LayerVertexMarkEnum{
        /**
         * The values work out to 0, 1, 2, 3, 4 and 5. Remove (1<<1|1 = 3) and EditText (1<<2|1 =
         * 5) overlap other marks' bits, so a single mark is read by its whole value.
         */
        public static final int kLayerVertexMarkNone = 0;								 //空点
        public static final int kLayerVertexMarkMirror = 1<<0;						     //顶点标记 镜像
        public static final int kLayerVertexMarkCopy = 1<<1;						     //顶点标记 复制
        public static final int kLayerVertexMarkRemove = 1<<1|1;					         //顶点标记 删除
        public static final int kLayerVertexMarkRotateAndScale = 1<<2;					 //顶点标记 旋转和缩放
        public static final int kLayerVertexMarkEditText = 1<<2|1;				 //顶点标记 编辑

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum { }
    }
}
