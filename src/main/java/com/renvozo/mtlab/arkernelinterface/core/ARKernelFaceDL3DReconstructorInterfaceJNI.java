/*
 * Wraps one native deep-learning 3D face reconstructor object whose per-face inputs arrive as Java
 * arrays instead of raw addresses. The inputs are mesh data (vertices, optional normals and
 * tangents, texture coordinates and short indices), pose data (rotations, translation, scales,
 * expression and shape) and expression weights. Each public method forwards to a private native
 * method together with the inherited nativeInstance handle, so all calls share one native object
 * that is created in the constructor and destroyed in finalize. Face count, face IDs, a per-face
 * data-present flag and a cache flag are set the same way as in the other reconstructor wrappers.
 */
package com.renvozo.mtlab.arkernelinterface.core;

public class ARKernelFaceDL3DReconstructorInterfaceJNI extends ARKernelBaseDataInterfaceClass {
    public static final int InvalidFaceID = -1;

    public ARKernelFaceDL3DReconstructorInterfaceJNI() {
        // The native object is created only while the handle is 0.
        if ( 0 == nativeInstance ) {
            nativeInstance = nativeCreateInstance();
        }
    }

    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long nativeInstance);

    @Override
    protected void finalize() throws Throwable {
        try {
            // The try/finally ensures super.finalize runs even if the native destroy call throws.
            nativeDestroyInstance(nativeInstance);
        } finally {
            super.finalize();
        }
    }

    private native void nativeReset(long nativeInstance);

    @Override
    public void reset() {
        nativeReset(nativeInstance);
    }

    private native void nativeSetIsWithoutCache(long nativeInstance, boolean isWithoutCache);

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

    private native void nativeSetFaceID(long nativeInstance, int index, int ID);

    public void setFaceID(int index, int ID) {
        nativeSetFaceID(nativeInstance, index,ID);
    }

    private native void nativeSetHasFaceDL3DReconstructorData(long nativeInstance, int index, boolean bDataUsed);

    /**
     * bDataUsed marks whether the face at this index has data; it is forwarded unchanged.
     */
    public void setHasFaceDL3DReconstructorData(int index, boolean bDataUsed) {
        nativeSetHasFaceDL3DReconstructorData(nativeInstance, index,bDataUsed);
    }

    private native void nativeSetMeshDataWithCopy(long nativeInstance, int index, int vertexNum, float[] vertices, float[] normals,
                                          float[] tangents, float[]  textureCoords, int indexNum, short[]  indices);

    /**
     * Short overload that passes null for normals and tangents, so only vertices, texture
     * coordinates and indices are supplied.
     */
    public void setMeshDataWithCopy(int index, int vertexNum, float[] vertices, float[] textureCoords, int indexNum, short[]  indices) {
        nativeSetMeshDataWithCopy(nativeInstance, index,vertexNum,vertices,null,null,textureCoords,indexNum,indices);
    }

    /**
     * vertexNum and indexNum are forwarded separately from the arrays; Java never checks them
     * against the array lengths.
     */
    public void setMeshDataWithCopy(int index, int vertexNum, float[] vertices, float[] normals,
                                    float[] tangents, float[]  textureCoords, int indexNum, short[]  indices) {
        nativeSetMeshDataWithCopy(nativeInstance, index,vertexNum,vertices,normals,tangents,textureCoords,indexNum,indices);
    }

    private native void nativeSetMatrixDataWithCopy(long nativeInstance, int index, float[] rotations, float[] translation,
                                            float[] scales, float[] exp, float[]  shape);

    /**
     * All five arrays are forwarded as given, with no length or null check in Java.
     */
    public void setMatrixDataWithCopy(int index, float[] rotations, float[] translation,
                                      float[] scales, float[] exp, float[]  shape) {
        nativeSetMatrixDataWithCopy(nativeInstance,index,rotations,translation,scales,exp,shape);
    }

    private native void nativeSetExpressionWithCopy(long nativeInstance, int index, float[] exp, float[] shape,
                                            int[] exp_idx, float[]  exp_weight);

    /**
     * exp_idx and exp_weight are passed as separate arrays; Java does not check that their lengths
     * match.
     */
    public void SetExpressionWithCopy(int index,float[] exp, float[] shape, int[] exp_idx, float[]  exp_weight) {
            nativeSetExpressionWithCopy(nativeInstance,index,exp,shape,exp_idx,exp_weight);
    }
}
