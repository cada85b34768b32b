/*
 * Wraps a native record of augmented-reality input for each frame. It holds the data source type,
 * camera facing, device orientation, gyroscope quaternion, view and projection matrices, light
 * estimate, detected planes, an instant placement point and face meshes. Each method forwards the
 * handle in nativeInstance and its arguments to a matching native call. The handle is created in
 * the constructor and destroyed in finalize. The nested classes list the int values that the type
 * and alignment parameters take.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ARKernelAugmentedRealityDataInterfaceJNI extends ARKernelBaseDataInterfaceClass {

    /**
     * A native instance is made only if nativeInstance is 0, so an existing handle is left in
     * place.
     */
    public ARKernelAugmentedRealityDataInterfaceJNI() {
        if (nativeInstance == 0)
            nativeInstance = nativeCreateInstance();
    }

    /**
     * super.finalize sits in finally, so it runs even if releasing the native instance throws.
     */
    @Override
    protected void finalize() throws Throwable {

        try {
            nativeDestroyInstance(nativeInstance);
        } finally {
            super.finalize();
        }
    }

    @Override
    public void reset() {
        nativeReset(nativeInstance);
    }

    /**
     * Takes one of the DataSourceType constants, 0 to 2.
     */
    public void setDataSourceType(int dataSourceType) {
        nativeSetDataSourceType(nativeInstance, dataSourceType);
    }

    public int getDataSourceType() {
        return nativeGetDataSourceType(nativeInstance);
    }

    public void setIsFrontCamera(boolean isFrontCamera) {
        nativeSetIsFrontCamera(nativeInstance, isFrontCamera);
    }

    public boolean getIsFrontCamera() {
        return nativeGetIsFrontCamera(nativeInstance);
    }

    /**
     * Takes a DeviceOrientationType constant. These run from 1 to 8 with no 0: front values are 1
     * to 4 and back values are 5 to 8.
     */
    public void setDeviceOrientationType(int deviceOrientationType) {
        nativeSetDeviceOrientationType(nativeInstance, deviceOrientationType);
    }

    public int getDeviceOrientationType() {
        return nativeGetDeviceOrientationType(nativeInstance);
    }

    /**
     * The four components are passed in x, y, z, w order, with w last.
     */
    public void setGyroscopeQuaternionData(float quaternionX, float quaternionY, float quaternionZ, float quaternionW) {
        nativeSetGyroscopeQuaternionData(nativeInstance, quaternionX, quaternionY, quaternionZ, quaternionW);
    }

    /**
     * Both matrices are passed as plain float arrays; this method does not check their size.
     */
    public void setAugmentedRealityMatrix(float[] viewMatrix, float[] projectionMatrix){
        nativeSetAugmentedRealityMatrix(nativeInstance, viewMatrix, projectionMatrix);
    }

    public void setLightEstimate(float[] sphericalHarmonicsCoefficients, float ambientIntensity) {
        nativeSetLightEstimate(nativeInstance, sphericalHarmonicsCoefficients, ambientIntensity);
    }

    /**
     * Sets the plane count, which is separate from the per-index data sent through setARPlaneInfo.
     */
    public void setARPlaneCount(int count) {
        nativeSetARPlaneCount(nativeInstance, count);
    }

    /**
     * planeAlignment takes a PlaneAlignmentType value, 0 for horizontal or 1 for vertical.
     * planeVertexCount is passed separately from the planeVertices array, so the two are not
     * checked against each other here.
     */
    public void setARPlaneInfo(int index, int planeAlignment, int planeVertexCount, float[] planeVertices, float[] planeNormal, float[] planeTransform) {
        nativeSetARPlaneInfo(nativeInstance, index, planeAlignment, planeVertexCount, planeVertices, planeNormal, planeTransform);
    }

    /**
     * Each array is sent with an explicit length, so the native side receives how many entries of
     * position and normal to use.
     */
    public void setInstantPlacementInfo(float[] position, int positionLength, float[] normal, int normalLength) {
        nativeSetInstantPlacementInfo(nativeInstance, position, positionLength, normal, normalLength);
    }

    /**
     * Sets the face mesh count, which is separate from the per-index transform and mesh data.
     */
    public void setFaceMeshCount(int count) {
        nativeSetFaceMeshCount(nativeInstance, count);
    }

    /**
     * Sets the transform for one mesh index. Its vertex data goes through setFaceMeshData with the
     * same index.
     */
    public void setFaceMeshTransformInfo(int index, float[] faceTranslation, float[] faceRotation) {
        nativeSetFaceMeshTransformInfo(nativeInstance, index, faceTranslation, faceRotation);
    }

    /**
     * Vertices, texture coordinates and normals travel as FloatBuffers and indices as a
     * ShortBuffer. The buffers are passed as objects rather than arrays.
     */
    public void setFaceMeshData(int index, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer, FloatBuffer normalsBuffer, ShortBuffer indexBuffer) {
        nativeSetFaceMeshData(nativeInstance, index, vertexBuffer, texCoordBuffer, normalsBuffer, indexBuffer);
    }

    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long instance);
    private native void nativeReset(long instance);
    private native void nativeSetDataSourceType(long instance, int type);
    private native int nativeGetDataSourceType(long instance);
    private native void nativeSetIsFrontCamera(long instance, boolean isFrontCamera);
    private native boolean nativeGetIsFrontCamera(long instance);
    private native void nativeSetDeviceOrientationType(long instance, int type);
    private native int nativeGetDeviceOrientationType(long instance);
    private native void nativeSetGyroscopeQuaternionData(long instance, float X, float Y, float Z, float W);
    private native void nativeSetAugmentedRealityMatrix(long instance, float[] viewMatrix, float[] projectionMatrix);
    private native void nativeSetLightEstimate(long instance, float[] sphericalHarmonicsCoefficients, float ambientIntensity);
    private native void nativeSetARPlaneCount(long instance, int count);
    private native void nativeSetARPlaneInfo(long instance, int index, int planeAlignment, int planeVertexCount, float[] planeVertices, float[] planeNormal, float[] planeTransform);
    private native void nativeSetInstantPlacementInfo(long instance, float[] position, int positionLength, float[] normal, int normalLength);
    private native void nativeSetFaceMeshCount(long instance, int count);
    private native void nativeSetFaceMeshTransformInfo(long instance, int index, float[] faceTranslation, float[] faceRotation);
    private native void nativeSetFaceMeshData(long instance, int index, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer, FloatBuffer normalsBuffer, ShortBuffer indexBuffer);

    public static class DataSourceType {

        public static final int kDataSourceGyroscope    = 0;
        public static final int kDataSourceARKit        = 1;
        public static final int kDataSourceARCore       = 2;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {

        }
    }

    /**
     * Front and back sets share the same order of bottom, right, top and left, so a back value is
     * its front counterpart plus 4. For example, FrontTop 3 pairs with BackTop 7.
     */
    public static class DeviceOrientationType {

        public static final int kDeviceOrientationFrontBottom = 1;
        public static final int kDeviceOrientationFrontRight  = 2;
        public static final int kDeviceOrientationFrontTop    = 3;
        public static final int kDeviceOrientationFrontLeft   = 4;

        public static final int kDeviceOrientationBackBottom  = 5;
        public static final int kDeviceOrientationBackRight   = 6;
        public static final int kDeviceOrientationBackTop     = 7;
        public static final int kDeviceOrientationBackLeft    = 8;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {

        }
    }

    public static class PlaneAlignmentType {

        public static final int kPlaneAlignmentHorizontal = 0;
        public static final int kPlaneAlignmentVertical   = 1;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {

        }
    }


}
