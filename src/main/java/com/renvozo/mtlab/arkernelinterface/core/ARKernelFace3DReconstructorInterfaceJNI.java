/*
 * Wraps one native 3D face reconstructor object so Java code can fill per-face data. This covers
 * mesh sizes (a triangle count, a triangle count without lips, and a vertex count), addresses of
 * vertices, two texture-coordinate sets, triangle indices, vertex normals, camera parameters, NDC
 * and image matrices, and 3D and 2D index arrays. It also sets a landmark number, face IDs, a
 * per-face data-present flag and a cache flag. Each public method forwards to a private native
 * method and passes the inherited nativeInstance handle first, so all calls share one native
 * object that is created in the constructor and destroyed in finalize. Every data input is a raw
 * long address; counts, IDs and flags are plain values.
 */
package com.renvozo.mtlab.arkernelinterface.core;

public class ARKernelFace3DReconstructorInterfaceJNI extends ARKernelBaseDataInterfaceClass {

    /**
     * Face ID value -1, available to callers for face IDs they treat as invalid.
     */
    public static final int InvalidFaceID = -1;

    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long nativeInstance);

    @Override
    protected void finalize() throws Throwable {
        try {
            // super.finalize runs in finally, so it still runs if destroying the native object
            // throws.
            nativeDestroyInstance(nativeInstance);
        } finally {
            super.finalize();
        }
    }

    public ARKernelFace3DReconstructorInterfaceJNI() {
        // A native object is created only when the handle is 0, which leaves an already set handle
        // untouched.
        if ( 0 == nativeInstance ) {
            nativeInstance = nativeCreateInstance();
        }
    }

    private native void nativeReset(long nativeInstance);

    @Override
    public void reset() {
        nativeReset(nativeInstance);
    }

    private native void nativeSetIsWithoutCache(long nativeInstance, boolean isWithoutCache);

    /**
     * The flag is kept on the native side; getIsWithoutCache reads it back from there, not from a
     * Java field.
     */
    public void setIsWithoutCache( boolean isWithoutCache ) {
        nativeSetIsWithoutCache(nativeInstance, isWithoutCache);
    }

    private native boolean nativeGetIsWithoutCache(long nativeInstance);

    public boolean getIsWithoutCache() {
        return nativeGetIsWithoutCache(nativeInstance);
    }

    private native void nativeSetFaceCount(long nativeInstance, int count);

    public void setFaceCount(int count) {
        nativeSetFaceCount(nativeInstance, count);
    }

    private native int nativeGetFaceCount(long nativeInstance);

    public int getFaceCount() {
        return nativeGetFaceCount(nativeInstance);
    }

    private native void nativeSetMeshTriangleNum(long nativeInstance, int index, int num);

    public void setMeshTriangleNum(int index, int num) {
        nativeSetMeshTriangleNum(nativeInstance, index, num);
    }

    private native int nativeGetMeshTriangleNum(long nativeInstance, int index);

    /**
     * Reads through nativeGetMeshTriangleNum, the getter that pairs with setMeshTriangleNum, even
     * though its name lacks "Num".
     */
    public int getMeshTriangle(int index) {
        return nativeGetMeshTriangleNum(nativeInstance, index);
    }

    private native void nativeSetMeshTriangleNumWithoutLips(long nativeInstance, int index, int num);

    /**
     * Writes the triangle count without lips, which is separate from the setMeshTriangleNum value;
     * getMeshTriangleNumWithoutLips reads it back.
     */
    public void setMeshTriangleWithoutLips( int index, int num) {
        nativeSetMeshTriangleNumWithoutLips(nativeInstance, index, num);
    }

    private native int nativeGetMeshTriangleNumWithoutLips(long nativeInstance, int index);

    public int getMeshTriangleNumWithoutLips(int index) {
        return nativeGetMeshTriangleNumWithoutLips(nativeInstance, index);
    }

    private native void nativeSetMeshVertexNum(long nativeInstance, int index, int num);

    public void setMeshVertexNum(int index, int num) {
        nativeSetMeshVertexNum(nativeInstance, index, num);
    }

    private native int nativeGetMeshVertexNum(long nativeInstance, int index);

    public int getMeshVertexNum(int index) {
        return nativeGetMeshVertexNum(nativeInstance, index);
    }

    private native void nativeSetReconstructVertexs(long nativeInstance, int index, long address);

    /**
     * The address is forwarded as a bare long with no Java-side check; the same applies to each
     * address setter below.
     */
    public void setReconstructVertexs(int index, long address) {
        nativeSetReconstructVertexs(nativeInstance, index, address);
    }

    private native void nativeSetTextureCoordinatesV1(long nativeInstance, int index, long address);

    public void setTextureCoordinatesV1(int index, long address) {
        nativeSetTextureCoordinatesV1(nativeInstance, index, address);
    }

    private native void nativeSetTextureCoordinatesV2(long nativeInstance, int index, long address);

    public void setTextureCoordinatesV2(int index, long address) {
        nativeSetTextureCoordinatesV2(nativeInstance, index, address);
    }

    private native void nativeSetTriangleIndex(long nativeInstance, int index, long address);

    public void setTriangleIndex(int index, long address) {
        nativeSetTriangleIndex(nativeInstance, index, address);
    }

    private native void nativeSetVertexNormals(long nativeInstance, int index, long address);

    public void setVertexNormals(int index, long address) {
        nativeSetVertexNormals(nativeInstance, index, address);
    }

    private native void nativeSetCameraParam(long nativeInstance, int index, long address);

    public void setCameraParam(int index, long address) {
        nativeSetCameraParam(nativeInstance, index, address);
    }

    private native void nativeSetMatToNDC(long nativeInstance, int index, long address);

    public void setMatToNDC(int index, long address) {
        nativeSetMatToNDC(nativeInstance, index, address);
    }

    private native void nativeSetFaceID(long nativeInstance, int index, int ID);

    public void setFaceID(int index, int ID) {
        nativeSetFaceID(nativeInstance, index,ID);
    }

    private native void nativeSetHasFace3DReconstructorData(long nativeInstance, int index, boolean bDataUsed);

    /**
     * bDataUsed marks whether the face at this index has reconstruction data; it is passed through
     * unchanged.
     */
    public void setHasFace3DReconstructorData(int index, boolean bDataUsed) {
        nativeSetHasFace3DReconstructorData(nativeInstance, index,bDataUsed);
    }

    private native void nativeSetMatToImage(long nativeInstance, int index, long address);

    /**
     * Unlike the other setters, this name and the two index setters below start with a capital
     * letter; they are called by these exact names.
     */
    public void SetMatToImage(int index, long address) {
        nativeSetMatToImage(nativeInstance, index,address);
    }

    private native void nativeSet3DIndex(long nativeInstance, int index, long address);

    public void Set3DIndex(int index, long address) {
        nativeSet3DIndex(nativeInstance, index,address);
    }

    private native void nativeSet2DIndex(long nativeInstance, int index, long address);

    public void Set2DIndex(int index, long address) {
        nativeSet2DIndex(nativeInstance, index,address);
    }

    private native void nativeSetLandmark(long nativeInstance, int index, int num);

    /**
     * Unlike the address setters around it, this one takes an int count rather than an address.
     */
    public void SetLandmark(int index, int num) {
        nativeSetLandmark(nativeInstance, index,num);
    }

}
