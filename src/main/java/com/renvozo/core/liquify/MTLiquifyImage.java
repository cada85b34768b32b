/*
 * Wraps a native liquify image engine behind a long handle and forwards each call to a private
 * native method. The caller creates and inits the object, sets the canvas size and mode flags,
 * then brackets edits between beginLiquify and endOfLiquify. It appends manual drag operations or
 * auto-liquify points, and drawFrame renders the result. Undo, redo and the operation limit work
 * on a history kept inside native code. release() frees the native object once and zeroes the
 * handle, which finalize() passes again later.
 */
package com.renvozo.core.liquify;

import com.renvozo.core.MTRtEffectConfigJNI;

public class MTLiquifyImage
{
    /**
     * Native pointer; release() sets it back to 0 so that a second release is skipped.
     */
    private long nativeInstance = 0;

    public MTLiquifyImage() {
        try {
            // If the library is not loaded, this throws UnsatisfiedLinkError; the catch loads it
            // and retries once.
            nativeInstance = nativeCreate();
        } catch (UnsatisfiedLinkError e) {
            MTRtEffectConfigJNI.loadLibrary();
            nativeInstance = nativeCreate();
        }
    }

    public void init()
    {
        try {
            nativeInit(nativeInstance);
        } catch (UnsatisfiedLinkError e) {
            MTRtEffectConfigJNI.loadLibrary();
            nativeInit(nativeInstance);
        }
    }

    /* ---------- Properties Getter Setter Methods Start ----------*/
    public void setCanvasSize(int width, int height) {
        // Gives native code the size of the drawing area in which operation coordinates are read.
        nativeSetCanvasSize(nativeInstance, width, height);
    }

    public void setLiquifyAuto(boolean isAuto) {
        nativeSetLiquifyAuto(nativeInstance, isAuto);
    }

    public void setLiquifyWarp(boolean isWarp) {
        nativeSetLiquifyWarp(nativeInstance, isWarp);
    }

    public boolean clearLiquifyOperation() {
        return nativeClearLiquifyOperation(nativeInstance);
    }
    /* ---------- Properties Getter Setter Methods End ----------*/

    /**
     * Note. Input must be a openGL texture.
     * This function will draw the texture to screen.
     */
    public int drawFrame(int textureId, int texWidth, int texHeight, int drawWidth, int drawHeight, int outFormat, float scale) {
        return nativeDrawFrame(nativeInstance, textureId, texWidth, texHeight, drawWidth, drawHeight, outFormat, scale);
    }

    public boolean beginLiquify() {
        // Returns the native success flag; appended operations are meant to fall between this call
        // and endOfLiquify.
        return nativeBeginLiquify(nativeInstance);
    }

    public boolean endOfLiquify() {
        return nativeEndOfLiquify(nativeInstance);
    }

    public void appendToLiquifyOperation(int type, int fromX, int fromY, int toX, int toY, int radius) {
        // One stroke from (fromX, fromY) to (toX, toY) with the given radius; type picks the
        // operation kind as interpreted natively.
        nativeAppendToLiquifyOperation(nativeInstance, type, fromX, fromY, toX, toY, radius);
    }

    public void appendARAutoLiquify(int pointID, int pointPosX, int pointPosY, float choose) {
        nativeAppendARAutoLiquify(nativeInstance, pointID, pointPosX, pointPosY, choose);
    }

    public boolean canUndo() {
        return nativeCanUndo(nativeInstance);
    }

    public boolean canRedo() {
        return nativeCanRedo(nativeInstance);
    }

    public int undo() {
        // Undo and redo return an int straight from native code; canUndo and canRedo tell whether
        // a step is available first.
        return nativeUndo(nativeInstance);
    }

    public int redo() {
        return nativeRedo(nativeInstance);
    }

    public boolean clearRedoStack() {
        return nativeClearRedoStack(nativeInstance);
    }

    public boolean setMaxOperationExternal(int operationNum){
        // Caps how many operations the native history keeps and returns its success flag.
        return nativeSetMaxOperationExternal(nativeInstance,operationNum);
    }


    public boolean getLiquifyEffectRegionMask(int textureId, int maskType, int bytesPerRow){
        return nativeGetLiquifyEffectRegionMask(nativeInstance, textureId, maskType, bytesPerRow);
    }

    public void release() {
        // The nonzero check and reset make release idempotent: after the first call nativeInstance
        // is 0 and the native finalizer is not called again here.
        if (nativeInstance != 0) {
            nativeFinalizer(nativeInstance);
            nativeInstance = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // After release() this passes 0, because release zeroes the field.
            nativeFinalizer(nativeInstance);
        }
        finally
        {
            super.finalize();
        }
    }

    private native long nativeCreate();

    private native void nativeInit(long instance);

    private native void nativeSetCanvasSize(long instance, int width, int height);

    private native void nativeSetLiquifyAuto(long instance, boolean isAuto);

    private native void nativeSetLiquifyWarp(long instance, boolean isWarp);

    private native boolean nativeClearLiquifyOperation(long instance);

    private native int nativeDrawFrame(long instance, int textureId, int texWidth, int texHeight, int drawWidth, int drawHeight, int outFormat, float scale);

    private native boolean nativeBeginLiquify(long instance);

    private native boolean nativeEndOfLiquify(long instance);

    private native void nativeAppendToLiquifyOperation(long instance, int type, int fromX, int fromY, int toX, int toY, int radius);

    private native void nativeAppendARAutoLiquify(long instance, int pointID, int pointPosX, int pointPosY, float choose);

    private native boolean nativeCanUndo(long instance);

    private native boolean nativeCanRedo(long instance);

    private native int nativeUndo(long instance);

    private native int nativeRedo(long instance);

    private native boolean nativeClearRedoStack(long instance);

    private native boolean nativeSetMaxOperationExternal(long instance, int operationNum);

    private native boolean nativeGetLiquifyEffectRegionMask(long instance, int textureId, int maskType, int bytesPerRow);

    private native void nativeFinalizer(long instance);

}
