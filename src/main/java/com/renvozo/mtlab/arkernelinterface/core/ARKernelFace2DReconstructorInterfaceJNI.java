/*
 * Wraps one native 2D face reconstructor object so Java code can fill its per-face mesh inputs:
 * the reconstructor type, face count, face IDs, vertex and triangle counts, and vertex,
 * texture-coordinate, standard texture-coordinate and triangle-index data. Each public method
 * forwards to a private native method and passes the inherited nativeInstance handle first, so all
 * calls act on the same native object. The constructor creates that handle and finalize destroys
 * it; apart from the handle, the class keeps no Java-side state. Each kind of mesh data has two
 * overloads, one taking a raw long address and one taking a ByteBuffer.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

public class ARKernelFace2DReconstructorInterfaceJNI extends ARKernelBaseDataInterfaceClass {
    /**
     * Returns the handle of a newly created native object; the constructor stores it in
     * nativeInstance.
     */
    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long nativeInstance);

    @Override
    protected void finalize() throws Throwable {
        // The destroy call sits in try so that super.finalize in the finally block still runs if
        // the native call throws.
        try {
            nativeDestroyInstance(nativeInstance);
        } finally {
            super.finalize();
        }
    }

    public ARKernelFace2DReconstructorInterfaceJNI() {
        // A native object is created only while the handle is still 0, so a handle that is already
        // set is never overwritten.
        if ( 0 == nativeInstance ) {
            nativeInstance = nativeCreateInstance();
        }
    }

    private native void nativeReset(long nativeInstance);

    @Override
    public void reset() {
        nativeReset(nativeInstance);
    }

    private native void nativeSetFace2DReconstructorType(long nativeInstance, int rType);

    /**
     * rType is meant to be one of the Face2DReconstructorType constants 0 to 3; Java does no range
     * check, so any other int reaches the native side unchanged.
     */
    public void setFace2DReconstructorType(int rType) {
        nativeSetFace2DReconstructorType(nativeInstance, rType);
    }

    private native int nativeGetFace2DReconstructorType(long nativeInstance);

    public int getFace2DReconstructorType() {
        return nativeGetFace2DReconstructorType(nativeInstance);
    }

    private native void nativeSetFaceCount(long nativeInstance, int count);

    public void setFaceCount(int count) {
        nativeSetFaceCount(nativeInstance, count);
    }

    private native int nativeGetFaceCount(long nativeInstance);

    public int getFaceCount() {
        return nativeGetFaceCount(nativeInstance);
    }

    private native void nativeSetFaceID(long nativeInstance, int index, int ID);

    /**
     * index and ID are forwarded together; index is the same per-face index used by the vertex,
     * texture and triangle setters below.
     */
    public void setFaceID(int index, int ID) {
        nativeSetFaceID(nativeInstance, index, ID);
    }

    private native void nativeSetReconstructVertexs(long nativeInstance, int index, long address);

    /**
     * The address is passed as a plain long with no Java check, so 0 or a stale value reaches the
     * native side as given.
     */
    public void setReconstructVertexs(int index, long address) {
        nativeSetReconstructVertexs(nativeInstance, index, address);
    }

    private native void nativeSetReconstructVertexsBuffer(long nativeInstance, int index, ByteBuffer buffer);

    /**
     * ByteBuffer overload of the address setter above; it calls a separate native method that
     * receives the buffer object itself.
     */
    public void setReconstructVertexs(int index, ByteBuffer buffer) {
        nativeSetReconstructVertexsBuffer(nativeInstance, index, buffer);
    }

    private native void nativeSetReconstructTextureCoordinates(long nativeInstance, int index, long address);

    public void setReconstructTextureCoordinates(int index, long address) {
        nativeSetReconstructTextureCoordinates(nativeInstance, index, address);
    }

    private native void nativeSetReconstructTextureCoordinatesBuffer(long nativeInstance, int index, ByteBuffer buffer);

    public void setReconstructTextureCoordinates(int index, ByteBuffer buffer) {
        nativeSetReconstructTextureCoordinatesBuffer(nativeInstance, index, buffer);
    }

    private native void nativeSetReconstructStandTextureCoordinates(long nativeInstance, int index, long address);

    public void setReconstructStandTextureCoordinates(int index, long address) {
        nativeSetReconstructStandTextureCoordinates(nativeInstance, index, address);
    }

    private native void nativeSetReconstructStandTextureCoordinatesBuffer(long nativeInstance, int index, ByteBuffer buffer);

    public void setReconstructStandTextureCoordinates(int index, ByteBuffer buffer) {
        nativeSetReconstructStandTextureCoordinatesBuffer(nativeInstance, index, buffer);
    }

    private native void nativeSetVertexNum(long nativeInstance, int index, int vextexNum);

    /**
     * The vertex count is stored per index, separately from the vertex data, so changing one does
     * not update the other.
     */
    public void setVertexNum(int index, int vextexNum) {
        nativeSetVertexNum(nativeInstance, index, vextexNum);
    }

    private native int nativeGetVertexNum(long nativeInstance, int index);

    public int getVertexNum(int index) {
        return nativeGetVertexNum(nativeInstance, index);
    }

    private native void nativeSetReconstructTriangleIndex(long nativeInstance, int index, long address);

    public void setReconstructTriangleIndex(int index, long address) {
        nativeSetReconstructTriangleIndex(nativeInstance, index, address);
    }

    private native void nativeSetReconstructTriangleIndexBuffer(long nativeInstance, int index, ByteBuffer buffer);

    public void setReconstructTriangleIndex(int index, ByteBuffer buffer) {
        nativeSetReconstructTriangleIndexBuffer(nativeInstance, index, buffer);
    }

    private native void nativeSetTriangleNum(long nativeInstance, int index, int triangleNum);

    /**
     * The triangle count per index is set independently of the triangle-index data passed to
     * setReconstructTriangleIndex.
     */
    public void setTriangleNum(int index, int triangleNum) {
        nativeSetTriangleNum(nativeInstance, index, triangleNum);
    }

    private native int nativeGetTriangleNum(long nativeInstance, int index);

    public int getTriangleNum(int index) {
        return nativeGetTriangleNum(nativeInstance, index);
    }

    /**
     * Reconstructor type codes passed to setFace2DReconstructorType and returned by
     * getFace2DReconstructorType.
     */
    public static class Face2DReconstructorType {
        public static final int kFace2DReconstructorFace = 0;
        public static final int kFace2DReconstructorBackground = 1;
        public static final int kFace2DReconstructorFaceV1 = 2;
        public static final int kFace2DReconstructorFaceV3 = 3;
        /**
         * Equals one past the last type code (3), so a loop can run from 0 while t < 4 and visit
         * each of the four types.
         */
        public static final int kFace2DReconstructorCount = 4;

        /**
         * SOURCE retention keeps this annotation only in source code, so it cannot be seen through
         * reflection at run time.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }
    }
}
