/*
 * Holds per-face 3D reconstruction data in a native record reached through a long handle, with
 * each method forwarding the inherited nativeInstance and its arguments to a private native
 * method. For each face index it carries three mesh counts (triangles, triangles without lips and
 * vertices), together with vertices, two texture-coordinate sets, triangle indices and normals. It
 * also carries camera and projection parameters, mean and neutral face data, and a face ID. Bulk
 * data comes as a float or int array, or for most fields as a ByteBuffer. Getters exist only for
 * the face count and the three mesh counts.
 */
package com.renvozo.mtee.data;

import java.nio.ByteBuffer;

public class MTEEFace3DReconstructorData extends MTEEBaseData {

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

    /**
     * Sets the full triangle count for one face; it is stored through a native call separate from
     * the count without lips.
     */
    public void setMeshTriangleNum(int index, int num) {
        nativeSetMeshTriangleNum(nativeInstance, index, num);
    }

    public int getMeshTriangleNum(int index) {
        return nativeGetMeshTriangleNum(nativeInstance, index);
    }

    /**
     * Sets the second triangle count for the same face index, kept as its own native value.
     */
    public void setMeshTriangleNumWithoutLips(int index, int num) {
        nativeSetMeshTriangleNumWithoutLips(nativeInstance, index, num);
    }

    public int getMeshTriangleNumWithoutLips(int index) {
        return nativeGetMeshTriangleNumWithoutLips(nativeInstance, index);
    }

    /**
     * Stores the vertex count per face; Java does not compare it with the length of any array
     * passed later.
     */
    public void setMeshVertexNum(int index, int num) {
        nativeSetMeshVertexNum(nativeInstance, index, num);
    }

    public int getMeshVertexNum(int index) {
        return nativeGetMeshVertexNum(nativeInstance, index);
    }

    /**
     * Vertices arrive as a float array or a ByteBuffer; unlike the 2D class, there is no
     * raw-pointer form.
     */
    public void setReconstructVertexs(int index, float[] steps) {
        nativeSetReconstructVertexs(nativeInstance, index, steps);
    }

    public void setReconstructVertexs(int index, ByteBuffer buffer) {
        nativeSetReconstructVertexsBuffer(nativeInstance, index, buffer);
    }

    /**
     * V1 and V2 are two independent texture-coordinate sets, each with its own array and buffer
     * natives under the same face index.
     */
    public void setTextureCoordinatesV1(int index, float[] steps) {
        nativeSetTextureCoordinatesV1(nativeInstance, index, steps);
    }

    public void setTextureCoordinatesV1(int index, ByteBuffer buffer) {
        nativeSetTextureCoordinatesV1Buffer(nativeInstance, index, buffer);
    }

    public void setTextureCoordinatesV2(int index, float[] steps) {
        nativeSetTextureCoordinatesV2(nativeInstance, index, steps);
    }

    public void setTextureCoordinatesV2(int index, ByteBuffer buffer) {
        nativeSetTextureCoordinatesV2Buffer(nativeInstance, index, buffer);
    }

    /**
     * Triangle indices are ints here, unlike the short indices of the 2D class, so index values
     * above 32767 fit.
     */
    public void setTriangleIndex(int index, int[] steps) {
        nativeSetTriangleIndex(nativeInstance, index, steps);
    }

    public void setTriangleIndex(int index, ByteBuffer buffer) {
        nativeSetTriangleIndexBuffer(nativeInstance, index, buffer);
    }

    /**
     * Per-vertex normals for the face at index, given as an array or a buffer.
     */
    public void setVertexNormals(int index, float[] steps) {
        nativeSetVertexNormals(nativeInstance, index, steps);
    }

    public void setVertexNormals(int index, ByteBuffer buffer) {
        nativeSetVertexNormalsBuffer(nativeInstance, index, buffer);
    }

    /**
     * Camera parameters, the NDC matrix, and the perspective MVP and camera values below accept
     * only float arrays, with no buffer overload.
     */
    public void setCameraParam(int index, float[] steps) {
        nativeSetCameraParam(nativeInstance, index, steps);
    }

    public void setMatToNDC(int index, float[] steps) {
        nativeSetMatToNDC(nativeInstance, index, steps);
    }

    /**
     * Mean face data; the buffer overload below goes to a separate native method.
     */
    public void setMeanFace(int index, float[] steps) {
        nativeSetMeanFace(nativeInstance, index, steps);
    }

    public void setMeanFace(int index, ByteBuffer buffer) {
        nativeSetMeanFaceBuffer(nativeInstance,index,buffer);
    }

    /**
     * Neutral face data, with the same array and buffer pair as the mean face.
     */
    public void setNeuFace(int index, float[] steps) {
        nativeSetNeuFace(nativeInstance, index, steps);
    }

    public void setNeuFace(int index, ByteBuffer buffer) {
        nativeSetNeuFaceBuffer(nativeInstance,index,buffer);
    }

    public void setPerspectMVP(int index, float[] steps) {
        nativeSetPerspectMVP(nativeInstance, index, steps);
    }

    public void setPerspectCameraParam(int index, float[] steps) {
        nativeSetPerspectCameraParam(nativeInstance, index, steps);
    }

    /**
     * Stores the face ID for a slot; -1 is the InvalidFaceID value defined above.
     */
    public void setFaceID(int index, int faceID) {
        nativeSetFaceID(nativeInstance, index, faceID);
    }

    /**
     * These natives take the handle first and must stay matched in name and signature with the
     * native library.
     */
    private native long nativeCreateInstance();
    private native void nativeSetFaceCount(long instance, int faceCount);
    private native int nativeGetFaceCount(long instance);
    private native void nativeSetMeshTriangleNum(long instance, int index, int num);
    private native int nativeGetMeshTriangleNum(long instance, int index);
    private native void nativeSetMeshTriangleNumWithoutLips(long instance, int index, int num);
    private native int nativeGetMeshTriangleNumWithoutLips(long instance, int index);
    private native void nativeSetMeshVertexNum(long instance, int index, int num);
    private native int nativeGetMeshVertexNum(long instance, int index);
    private native void nativeSetReconstructVertexs(long instance, int index, float[] steps);
    private native void nativeSetReconstructVertexsBuffer(long instance, int index, ByteBuffer buffer);
    private native void nativeSetTextureCoordinatesV1(long instance, int index, float[] steps);
    private native void nativeSetTextureCoordinatesV1Buffer(long instance, int index, ByteBuffer buffer);
    private native void nativeSetTextureCoordinatesV2(long instance, int index, float[] steps);
    private native void nativeSetTextureCoordinatesV2Buffer(long instance, int index, ByteBuffer buffer);
    private native void nativeSetTriangleIndex(long instance, int index, int[] steps);
    private native void nativeSetTriangleIndexBuffer(long instance, int index, ByteBuffer buffer);
    private native void nativeSetVertexNormals(long instance, int index, float[] steps);
    private native void nativeSetVertexNormalsBuffer(long instance, int index, ByteBuffer buffer);
    private native void nativeSetCameraParam(long instance, int index, float[] steps);
    private native void nativeSetMatToNDC(long instance, int index, float[] steps);
    private native void nativeSetMeanFace(long instance, int index, float[] steps);
    private native void nativeSetMeanFaceBuffer(long instance, int index, ByteBuffer buffer);
    private native void nativeSetNeuFace(long instance, int index, float[] steps);
    private native void nativeSetNeuFaceBuffer(long instance, int index, ByteBuffer buffer);
    private native void nativeSetPerspectMVP(long instance, int index, float[] steps);
    private native void nativeSetPerspectCameraParam(long instance, int index, float[] steps);
    private native void nativeSetFaceID(long instance,int index, int faceID);
}
