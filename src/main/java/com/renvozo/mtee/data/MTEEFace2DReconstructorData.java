/*
 * Wraps a native record of 2D face reconstruction results that is reached through a long handle.
 * createInstance asks the native side for that handle, and every accessor passes the inherited
 * nativeInstance field, plus its own arguments, to a matching private native method. The class
 * declares no fields, so all data lives on the native side. Per-face values are addressed by an
 * index that goes through unchanged, with no range check in Java. Vertex, texture-coordinate and
 * triangle-index data can each be given as a Java array, a raw long pointer or a ByteBuffer. The
 * counts set by setVertexNum and setTriangleNum are stored under the same index.
 */
package com.renvozo.mtee.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

public class MTEEFace2DReconstructorData extends MTEEBaseData {

    /**
     * Holds the int codes 0, 1 and 2 that setFace2DReconstructorType passes on to select the
     * reconstruction kind.
     */
    public static class Face2DReconstructorType {
        public static final int kFace2DReconstructorFaceV1 = 0;
        public static final int kFace2DReconstructorFaceV2 = 1;
        public static final int kFace2DReconstructorBackground = 2;

        /**
         * SOURCE retention makes the compiler drop this annotation, so it only documents intent on
         * parameters and returns. Any int, including values outside 0 to 2, reaches the native
         * setter unchecked.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }
    }

    /**
     * Overrides the base-class hook with a native allocation and returns the new instance as a
     * long handle.
     */
    @Override
    protected long createInstance() {
        return nativeCreateInstance();
    }

    public void setFace2DReconstructorType(@Face2DReconstructorType.ConstantEnum int type) {
        nativeSetFace2DReconstructorType(nativeInstance, type);
    }

    public @Face2DReconstructorType.ConstantEnum int getFace2DReconstructorType() {
        return nativeGetFace2DReconstructorType(nativeInstance);
    }

    public void setFaceCount(int faceCount) {
        nativeSetFaceCount(nativeInstance, faceCount);
    }

    public int getFaceCount() {
        return nativeGetFaceCount(nativeInstance);
    }

    /**
     * Stores faceID against the face slot chosen by index.
     */
    public void setFaceID(int index, int faceID) {
        nativeSetFaceID(nativeInstance, index, faceID);
    }

    /**
     * The three overloads give the same vertex data as a float array, a long address or a
     * ByteBuffer. Each form goes to its own native entry point, so the native layer decides how to
     * read each form.
     */
    public void setReconstructVertexs(int index, float[] steps) {
        nativeSetReconstructVertexs(nativeInstance, index, steps);
    }

    /**
     * The long goes to native code as is; Java neither checks nor dereferences it.
     */
    public void setReconstructVertexs(int index, long ptr) {
        nativeSetReconstructVertexsPointer(nativeInstance, index, ptr);
    }

    public void setReconstructVertexs(int index, ByteBuffer buffer) {
        nativeSetReconstructVertexsBuffer(nativeInstance, index, buffer);
    }

    /**
     * Texture coordinates accept the same three forms as the vertices and are stored per face
     * index.
     */
    public void setReconstructTextureCoordinates(int index, float[] steps) {
        nativeSetReconstructTextureCoordinates(nativeInstance, index, steps);
    }

    public void setReconstructTextureCoordinates(int index, long ptr) {
        nativeSetReconstructTextureCoordinatesPointer(nativeInstance, index, ptr);
    }

    public void setReconstructTextureCoordinates(int index, ByteBuffer buffer) {
        nativeSetReconstructTextureCoordinatesBuffer(nativeInstance, index, buffer);

    }

    /**
     * A second, separate set of texture coordinates with the same three input forms and its own
     * native entry points.
     */
    public void setReconstructStandTextureCoordinates(int index, float[] steps) {
        nativeSetReconstructStandTextureCoordinates(nativeInstance, index, steps);
    }

    public void setReconstructStandTextureCoordinates(int index, long ptr) {
        nativeSetReconstructStandTextureCoordinatesPointer(nativeInstance, index, ptr);
    }

    public void setReconstructStandTextureCoordinates(int index, ByteBuffer buffer) {
        nativeSetReconstructStandTextureCoordinatesBuffer(nativeInstance, index, buffer);
    }


    /**
     * The vertex count is stored apart from the vertex arrays, and nothing in Java ties it to an
     * array length, so the caller keeps the two consistent.
     */
    public void setVertexNum(int index, int num) {
        nativeSetVertexNum(nativeInstance, index, num);
    }

    public int getVertexNum(int index) {
        return nativeGetVertexNum(nativeInstance, index);
    }

    /**
     * Each short element is a signed 16-bit index, so the array can hold values from -32768 to
     * 32767 only.
     */
    public void setReconstructTriangleIndex(int index, short[] steps) {
        nativeSetReconstructTriangleIndex(nativeInstance, index, steps);
    }

    public void setReconstructTriangleIndex(int index, long ptr) {
        nativeSetReconstructTriangleIndexPointer(nativeInstance, index, ptr);
    }

    public void setReconstructTriangleIndex(int index, ByteBuffer buffer) {
        nativeSetReconstructTriangleIndexBuffer(nativeInstance, index, buffer);
    }

    /**
     * Like the vertex count, the triangle count is stored on its own, with no check against the
     * index data in Java.
     */
    public void setTriangleNum(int index, int num) {
        nativeSetTriangleNum(nativeInstance, index, num);
    }

    public int getTriangleNum(int index) {
        return nativeGetTriangleNum(nativeInstance, index);
    }

    /**
     * Each native method takes the handle first and is bound by name and signature, so any rename
     * or signature change here must be matched in the native library.
     */
    private native long nativeCreateInstance();
    private native void nativeSetFace2DReconstructorType(long instance, @Face2DReconstructorType.ConstantEnum int type);
    private native int nativeGetFace2DReconstructorType(long instance);
    private native void nativeSetFaceCount(long instance, int faceCount);
    private native int nativeGetFaceCount(long instance);
    private native void nativeSetFaceID(long instance, int index, int faceID);
    private native void nativeSetReconstructVertexs(long instance, int index, float[] steps);
    private native void nativeSetReconstructVertexsPointer(long instance, int index, long ptr);
    private native void nativeSetReconstructVertexsBuffer(long instance, int index, ByteBuffer buffer);
    private native void nativeSetReconstructTextureCoordinates(long instance, int index, float[] steps);
    private native void nativeSetReconstructTextureCoordinatesPointer(long instance, int index, long ptr);
    private native void nativeSetReconstructTextureCoordinatesBuffer(long instance, int index, ByteBuffer buffer);
    private native void nativeSetReconstructStandTextureCoordinates(long instance, int index, float[] steps);
    private native void nativeSetReconstructStandTextureCoordinatesPointer(long instance, int index, long ptr);
    private native void nativeSetReconstructStandTextureCoordinatesBuffer(long instance, int index, ByteBuffer buffer);
    private native void nativeSetVertexNum(long instance, int index, int num);
    private native int nativeGetVertexNum(long instance, int index);
    private native void nativeSetReconstructTriangleIndex(long instance, int index, short[] steps);
    private native void nativeSetReconstructTriangleIndexPointer(long instance, int index, long ptr);
    private native void nativeSetReconstructTriangleIndexBuffer(long instance, int index, ByteBuffer buffer);
    private native void nativeSetTriangleNum(long instance, int index, int num);
    private native int nativeGetTriangleNum(long instance, int index);

}
