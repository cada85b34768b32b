/*
 * Wraps one native layer as a Java object: every method passes the stored handle to a private
 * native method, so size, scale, rotation, position, bounds and flags all live on the native side.
 * Nothing is cached in Java, so each getter result reflects the native state at the moment of the
 * call. Text areas of the layer are reached through getTextFuncStructVector, which yields
 * MTEETextInteraction objects wrapping their own handles.
 */
package com.renvozo.mtee.interaction;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTEELayerInteraction {
    /**
     * Plain int constants, so nothing at compile time limits a tracking value to 0, 1 or 2.
     */
    public static class LayerTrackingTypeEnum {
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {}

        public static final int kLayerTrackingNone = 0;         //结果无需跟踪
        public static final int kLayerTrackingFace = 1;         //人脸跟踪结果
        public static final int kLayerTrackingObject = 2;       //物块跟踪结果
    }

    /**
     * Handle of the native layer; this class never assigns it, so an object is only usable once
     * whatever creates it has set this field.
     */
    protected long nativeInstance;

    /**
     * Protected, so outside code cannot build a layer directly; the shown source of instances is
     * MTEELayerController.getAllLayer.
     */
    protected MTEELayerInteraction() {}

    public long getTag()
    {
        return nativeGetTag(nativeInstance);
    }

    /**
     * Only writes the native value; getOriginalSize reads it back, while getFinalSize and
     * getDefaultSize are separate native queries.
     */
    public void setOriginalSize(int width, int height)
    {
        nativeSetOriginalSize(nativeInstance, width, height);
    }

    /**
     * Returns the array built natively; its length and element order are decided on the native
     * side.
     */
    public int[] getOriginalSize()
    {
        return nativeGetOriginalSize(nativeInstance);
    }

    public int[] getFinalSize()
    {
        return nativeGetFinalSize(nativeInstance);
    }

    public int[] getDefaultSize()
    {
        return nativeGetDefaultSize(nativeInstance);
    }

    /**
     * Scale, rotation and position each have a setter and getter here, while their default
     * counterparts can only be read from Java.
     */
    public void setScale(float scale)
    {
        nativeSetScale(nativeInstance, scale);
    }

    public float getScale()
    {
        return nativeGetScale(nativeInstance);
    }

    public void setRotate(float fAngle)
    {
        nativeSetRotate(nativeInstance, fAngle);
    }

    public float getRotate()
    {
        return nativeGetRotate(nativeInstance);
    }

    public void setPosition(int x, int y)
    {
        nativeSetPosition(nativeInstance, x, y);
    }

    public int[] getPosition()
    {
        return nativeGetPosition(nativeInstance);
    }

    public int[] getDefaultPosition()
    {
        return nativeGetDefaultPosition(nativeInstance);
    }

    public float getDefaultRotate()
    {
        return nativeGetDefaultRotate(nativeInstance);
    }

    public float getDefaultScale()
    {
        return nativeGetDefaultScale(nativeInstance);
    }

    public int[] getLayerRect()
    {
        return nativeGetLayerRect(nativeInstance);
    }

    /**
     * Each element is an MTEETextInteraction whose text and font accessors work on its own handle.
     */
    public MTEETextInteraction[] getTextFuncStructVector()
    {
        return nativeGetTextFuncStructVector(nativeInstance);
    }

    /**
     * index is forwarded unchanged with no Java range check; MTEELayerController.LayerVertexEnum
     * names the vertex values 0 to 3.
     */
    public int[] getBorderVertexPosition(int index)
    {
        return nativeGetBorderVertexPosition(nativeInstance, index);
    }

    /**
     * Takes the same index as getBorderVertexPosition but returns floats from a separate native
     * call.
     */
    public float[] getBorderNormalizeVertexPosition(int index)
    {
        return nativeGetBorderNormalizeVertexPosition(nativeInstance, index);
    }

    public boolean getDraggable()
    {
        return nativeGetDraggable(nativeInstance);
    }

    public boolean getLockScreen()
    {
        return nativeGetLockScreen(nativeInstance);
    }

    /**
     * Returns a plain int; LayerTrackingTypeEnum holds named constants 0 to 2 for tracking kinds.
     */
    public int getLayerTrackingType()
    {
        return nativeGetLayerTrackingType(nativeInstance);
    }

    public boolean getDesignedForceSelectable()
    {
        return nativeGetDesignedForceSelectable(nativeInstance);
    }

    /**
     * The string is passed through without any Java-side default.
     */
    public String getConfigPath()
    {
        return nativeGetConfigPath(nativeInstance);
    }

    public int getLayer()
    {
        return nativeGetLayer(nativeInstance);
    }

    public int getCanvasDirection()
    {
        return nativeGetCanvasDirection(nativeInstance);
    }

    public int[] getCanvasSize()
    {
        return nativeGetCanvasSize(nativeInstance);
    }

// native methods

    private native int[] nativeGetTrans(long nativeInstance);
    private native void nativeSetTrans(long nativeInstance, int x, int y);

    private native void nativeSetOriginalSize(long nativeInstance, int width, int height);
    private native int[] nativeGetOriginalSize(long nativeInstance);
    private native int[] nativeGetFinalSize(long nativeInstance);
    private native int[] nativeGetDefaultSize(long nativeInstance);

    private native void nativeSetScale(long nativeInstance, float value);
    private native float nativeGetScale(long nativeInstance);
    private native void nativeSetRotate(long nativeInstance, float value);
    private native float nativeGetRotate(long nativeInstance);

    private native void nativeSetPosition(long nativeInstance, int x, int y);
    private native int[] nativeGetPosition(long nativeInstance);

    private native long nativeGetTag(long nativeInstance);

    private native int[] nativeGetDefaultPosition(long nativeInstance);
    private native float nativeGetDefaultRotate(long nativeInstance);
    private native float nativeGetDefaultScale(long nativeInstance);

    private native int[] nativeGetLayerRect(long nativeInstance);
    private native MTEETextInteraction[] nativeGetTextFuncStructVector(long nativeInstance);

    private native int[] nativeGetBorderVertexPosition(long nativeInstance, int index);
    private native float[] nativeGetBorderNormalizeVertexPosition(long nativeInstance, int index);
    private native boolean nativeGetDraggable(long nativeInstance);
    private native boolean nativeGetLockScreen(long nativeInstance);
    private native int nativeGetLayerTrackingType(long nativeInstance);
    private native boolean nativeGetDesignedForceSelectable(long nativeInstance);
    private native String nativeGetConfigPath(long nativeInstance);
    private native int nativeGetLayer(long nativeInstance);
    private native int nativeGetCanvasDirection(long nativeInstance);
    private native int[] nativeGetCanvasSize(long nativeInstance);
}
