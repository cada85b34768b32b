/*
 * Wraps one native head-scale face effect object behind a long handle and forwards every public
 * call to a private native method, passing that handle first. The constructor creates the native
 * object and init() prepares it; setters then configure it, setFaceData and setPortraitMask feed
 * it per-frame input, and drawFrame renders a GL texture. Face queries and the background-repair
 * vertex methods read or write state held inside the native object, not in Java. The handle is the
 * only Java-side state, and release() and finalize() hand it back to native code.
 */
package com.renvozo.core.facelift;

import com.renvozo.core.MTRtEffectConfigJNI;
import com.renvozo.core.MTRtEffectFaceData;

import java.nio.ByteBuffer;

public class MTHeadScale
{
    /**
     * Opaque pointer to the native object; it stays 0 until nativeCreate returns, and every later
     * native call receives it as its first argument.
     */
    private long nativeInstance = 0;

    public MTHeadScale() {
        try {
            // The first native call fails with UnsatisfiedLinkError if the shared library is not
            // loaded yet, so the catch loads it and retries once; if the retry also fails, the
            // error reaches the caller.
            nativeInstance = nativeCreate();
        } catch (UnsatisfiedLinkError e) {
            MTRtEffectConfigJNI.loadLibrary();
            nativeInstance = nativeCreate();
        }

    }

    public void init() {
        try {
            // Uses the same load-and-retry pattern as the constructor, so init works even if
            // nothing else has loaded the library.
            nativeInit(nativeInstance);
        } catch (UnsatisfiedLinkError e) {
            MTRtEffectConfigJNI.loadLibrary();
            nativeInit(nativeInstance);
        }
    }

    /* ---------- Properties Getter Setter Methods Start ----------*/
    public void setHeadScale(int roundlevel) {
        // No range check is done in Java; roundlevel is forwarded unchanged.
        nativeSetHeadScale(nativeInstance, roundlevel);
    }

    public void setGroupParaWeight(float groupParaWeight) {
        nativeSetGroupParaWeight(nativeInstance, groupParaWeight);
    }

    public void setIsNeedFixFaceID(boolean IsNeedFix) {
        nativeSetIsNeedFixFaceID(nativeInstance, IsNeedFix);
    }

    public void setSmartFaceIntensity(float smartFaceIntensity) {
        nativeSetSmartFaceIntensity(nativeInstance, smartFaceIntensity);
    }

    public void setDenseMesh(boolean denseMesh) {
        nativeSetDenseMesh(nativeInstance, denseMesh);
    }

    public void setGroupfieMode(int groupfieMode) {
        nativeSetGroupfieMode(nativeInstance, groupfieMode);
    }

    public void setIsGradualChange(boolean IsGradualChange) {
        nativeSetIsGradualChange(nativeInstance, IsGradualChange);
    }

    public void setIsMiniFaceLimit(boolean Is) {
        nativeSetIsMiniFaceLimit(nativeInstance, Is);
    }

    public float getMiniFace() {
        return nativeGetMiniFace(nativeInstance);
    }

    public void release() {
        // Hands the handle to nativeRelease but does not reset nativeInstance, so later calls and
        // finalize() still pass the same value.
        nativeRelease(nativeInstance);
    }

    /* ---------- Properties Getter Setter Methods End ----------*/
    /**
     * Note. Input must be a openGL texture.
     * This function will draw the texture to screen.
     */
    public int drawFrame(int textureId, int texWidth, int texHeight, int drawWidth, int drawHeight, int outFormat, float scale) {
        // Only ids and sizes cross the boundary, so the texture must live in the GL context that
        // is current on the calling thread; the int result comes straight from native code.
        return nativeDrawFrame(nativeInstance, textureId, texWidth, texHeight, drawWidth, drawHeight, outFormat, scale);
    }

    /**
     * 获取提供的脸点在该帧里的下标
     */
    public int getFaceIndex() {
        return nativeGetFaceIndex(nativeInstance);
    }

    /**
     * 获取所检测到脸的ID
     */
    public int getFaceID() {
        return nativeGetFaceID(nativeInstance);
    }

    /**
     * 获取人脸脸点
     */
    public float[] getFacePoint() {
        return nativeGetFaPoint(nativeInstance);
    }

    /**
     * 获取人脸框定值 [x,y,w,h]
     */
    public float[] getFaceRect() {
        return nativeGetFaceRect(nativeInstance);
    }

    public int getFacePointCount() {
        return nativeGetFacePointCount(nativeInstance);
    }

    public void setFaceData(MTRtEffectFaceData data) {
        // Passes the other wrapper's native handle rather than the Java object, so data must stay
        // alive while this object uses it; a null data throws NullPointerException before any
        // native call.
        nativeSetFaceData(nativeInstance, data.nativeInstance());
    }

    public void setPortraitMask(ByteBuffer maskBuffer, int width, int height, int maskFormat, int alignment) {
        // The buffer is passed as is with its width, height, format and row alignment, so those
        // values must describe the buffer's contents.
        nativeSetPortraitMaskWithBytebuffer(nativeInstance, maskBuffer, width, height, maskFormat, alignment);
    }

    public void setAssignFaceIndex(int faceID) {
        nativeSetAssignFaceIndex(nativeInstance, faceID);
    }

    /**
     * @return 用于背景修复的网格顶点数量
     */
    public int getVertexNumForBackGroundRepair() {
        // The count reported here tells the caller how large an array to prepare for
        // setVertexForBackGroundRepair.
        return nativeGetVertexNumForBackGroundRepair(nativeInstance);
    }

    /**
     * @param vertex 用于背景修复的网格顶点
     */
    public void setVertexForBackGroundRepair(float[] vertex, int length) {
        // length is passed separately from vertex.length, so it must not exceed the array size.
        this.nativeSetVertexForBackgroundRepair(nativeInstance, vertex, length);
    }

    public void runBackgroundRepair(int texWidth, int texHeight, int device_width, int device_height, int texID, int isVideoPreview) {
        // Runs the repair on the given texture using the vertices set before; isVideoPreview is an
        // int flag, not a boolean.
        nativeRunBackgroundRepair(nativeInstance, texWidth, texHeight, device_width, device_height, texID, isVideoPreview);
    }

    /**
     * 获取用于背景修复的网格顶点
     * @return 用于背景修复的网格顶点
     */
    public float[] getVertexForBackGroundRepair() {
        // Returns the mesh vertices as a new array from native code, read back after a repair run.
        return nativeGetVertexForBackgroundRepair(nativeInstance);
    }


    public void resetMeshData() {
        nativeResetMeshData(nativeInstance);
    }


    @Override
    protected void finalize() throws Throwable {
        try {
            // Runs when the garbage collector finalizes this wrapper; the finally block calls
            // super.finalize() even if the native call throws.
            nativeFinalizer(nativeInstance);
        }
        finally
        {
            super.finalize();
        }
    }

    private native long nativeCreate();

    private native void nativeInit(long instance);

    private native void nativeSetHeadScale(long instance, int roundlevel);

    private native void nativeSetGroupParaWeight(long instance, float groupParaWeight);

    private native void nativeSetIsNeedFixFaceID(long instance, boolean IsNeedFix);

    private native void nativeSetSmartFaceIntensity(long instance, float smartFaceIntensity);

    private native void nativeSetDenseMesh(long instance, boolean denseMesh);

    private native void nativeSetGroupfieMode(long instance, int groupfieMode);

    private native void nativeSetIsGradualChange(long instance, boolean IsGradualChange);

    private native void nativeSetIsMiniFaceLimit(long instance, boolean Is);

    private native float nativeGetMiniFace(long instance);

    private native void nativeRelease(long instance);

    private native int nativeDrawFrame(long instance, int textureId, int texWidth, int texHeight, int drawWidth, int drawHeight, int outFormat, float scale);

    private native int nativeGetFaceIndex(long instance);

    private native int nativeGetFaceID(long instance);

    private native float[] nativeGetFaPoint(long instance);

    private native float[] nativeGetFaceRect(long instance);

    private native int nativeGetFacePointCount(long instance);

    private native void nativeSetFaceData(long instance, long nativeInstance);

    private native void nativeSetPortraitMaskWithBytebuffer(long instance, ByteBuffer PortraitMask, int MaskWidth, int MaskHeight, int textureId, int dimension);

    private native void nativeSetAssignFaceIndex(long instance, int faceID);

    //     统一背景修复接口
    private native int nativeGetVertexNumForBackGroundRepair(long instance);

    private native void nativeSetVertexForBackgroundRepair(long instance, float[] vertex, int length);

    private native void nativeRunBackgroundRepair(long instance, int texWidth, int texHeight, int device_width, int device_height, int texID, int isVideoPreview);

    private native float[] nativeGetVertexForBackgroundRepair(long instance);

    private native void nativeResetMeshData(long instance);

    private native void nativeFinalizer(long instance);

}
