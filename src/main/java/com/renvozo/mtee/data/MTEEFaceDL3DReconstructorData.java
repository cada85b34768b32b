/*
 * Holds per-face results of a 3D reconstruction in a native record reached through a long handle.
 * Each call forwards the inherited nativeInstance, a face index and its data to a private native
 * method. For each face it stores an ID, a presence flag, a mesh, five matrices and expression
 * data. All three setMeshDataWithCopy overloads end in two natives: both array forms share one,
 * and the ByteBuffer form has its own.
 */
package com.renvozo.mtee.data;

import java.nio.ByteBuffer;

public class MTEEFaceDL3DReconstructorData extends MTEEBaseData {

    /**
     * Public sentinel face ID of -1 that callers can pass to setFaceID.
     */
    public static final int InvalidFaceID = -1;

    @Override
    protected long createInstance() {
        return nativeCreateInstance();
    }

    public void setFaceCount(int faceCount) {
        nativeSetFaceCount(nativeInstance, faceCount);
    }

    public int getFaceCount() {
        return nativeGetFaceCount(nativeInstance);
    }

    public void setFaceID(int index, int faceID) {
        nativeSetFaceID(nativeInstance, index, faceID);
    }

    /**
     * Sets the flag for one face slot that marks whether that slot carries reconstruction data.
     */
    public void setHasFaceDL3DReconstructorData(int index, boolean hasFaceDL3DReconstructorData) {
        nativeSetHasFaceDL3DReconstructorData(nativeInstance, index, hasFaceDL3DReconstructorData);
    }

    /**
     * The short form passes null for normals and stand texture coordinates, so it reaches the same
     * native as the full array form with those two inputs empty.
     */
    public void setMeshDataWithCopy(int index, int vertexCount, float[] vertexs
            , float[] texCoord, int triangleIndexCount, short[] triangleIndexs) {
        // The nulls sit in the normals and standTexCoord slots; argument order must match the
        // native signature.
        nativeSetMeshDataWithCopy(nativeInstance, index, vertexCount, vertexs, null, texCoord,
                null, triangleIndexCount, triangleIndexs);
    }

    /**
     * The full array form passes every input straight through; vertexCount and triangleIndexCount
     * are given separately from the array lengths.
     */
    public void setMeshDataWithCopy(int index, int vertexCount, float[] vertexs,
                                    float[] normals, float[] texCoord,
                                    float[] standTexCoord, int triangleIndexCount, short[] triangleIndexs) {
        nativeSetMeshDataWithCopy(nativeInstance, index, vertexCount, vertexs, normals, texCoord,
                standTexCoord, triangleIndexCount, triangleIndexs);
    }

    /**
     * The buffer form takes each array as a ByteBuffer. Java checks neither count against buffer
     * capacity.
     */
    public void setMeshDataWithCopy(int index, int vertexCount, ByteBuffer vertexBuffer,
                                    ByteBuffer normalBuffer, ByteBuffer texCoordBuffer,
                                    ByteBuffer standTexCoordBuffer, int triangleIndexCount,
                                    ByteBuffer triangleIndexBuffer) {
        nativeSetMeshDataWithCopyBuffer(nativeInstance, index, vertexCount, vertexBuffer,
                normalBuffer, texCoordBuffer, standTexCoordBuffer, triangleIndexCount, triangleIndexBuffer);
    }

    /**
     * Sets the model, view, projection, normal and model-view-projection matrices for one face in
     * a single native call.
     */
    public void setMatrixDataWithCopy(int index, float[] modelMatrix,
                                      float[] viewMatrix, float[] projectMatrix,
                                      float[] normalMatrix, float[] modelViewProjectionMatrix) {
        nativeSetMatrixDataWithCopy(nativeInstance, index, modelMatrix,
                viewMatrix, projectMatrix, normalMatrix, modelViewProjectionMatrix);
    }

    /**
     * Sets the expression weights, offsets, int indices and values for one face together.
     */
    public void setExpressionWithCopy(int index, float[] expressionWeights, float[] expressionOffsets
                                    ,int[] expressionIndices, float[] expressionValues) {
        nativeSetExpressionWithCopy(nativeInstance, index, expressionWeights, expressionOffsets,
                expressionIndices, expressionValues);
    }

    /**
     * Each native takes the handle first and must stay matched in name and signature with the
     * native library.
     */
    private native long nativeCreateInstance();
    private native void nativeSetFaceCount(long instance, int faceCount);
    private native int nativeGetFaceCount(long instance);
    private native void nativeSetFaceID(long instance, int index, int faceID);
    private native void nativeSetHasFaceDL3DReconstructorData(long instance, int index, boolean hasFaceDL3DReconstructorData);
    private native void nativeSetMeshDataWithCopy(long instance, int index, int vertexCount,
                                                  float[] vertexs, float[] normals, float[] texCoord,
                                                  float[] standTexCoord,
                                                  int triangleIndexCount, short[] triangleIndexs);
    private native void nativeSetMeshDataWithCopyBuffer(long instance, int index, int vertexCount,
                                                        ByteBuffer vertexBuffer,
                                                        ByteBuffer normalBuffer,
                                                        ByteBuffer texCoord,
                                                        ByteBuffer standTexCoordBuffer,
                                                        int triangleIndexCount,
                                                        ByteBuffer triangleIndexBuffer);
    private native void nativeSetExpressionWithCopy(long instance, int index, float[] expressionWeights,
                                                    float[] expressionOffsets, int[] expressionIndices,
                                                    float[] expressionValues);
    private native void nativeSetMatrixDataWithCopy(long instance, int index, float[] modelMatrix,
                                                    float[] viewMatrix, float[] projectMatrix,
                                                    float[] normalMatrix, float[] modelViewProjectionMatrix);

}
