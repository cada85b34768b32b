/*
 * Sends device and sensor state to the native record: data source, camera mode, orientation, a
 * gyroscope quaternion, device grade and platform. Each method forwards to a native call with
 * nativeInstance. Source, camera mode and orientation can be read back, while the quaternion,
 * grade and platform are write-only from Java. The nested classes hold the int codes for these
 * setters, except for the platform.
 */
package com.renvozo.mtee.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTEEDeviceHardwareData extends MTEEBaseData {

    @Override
    public int getSubDataType() {
        // Returns 1, against 0 in MTEEBaseData and 2 in MTEEAugmentedRealityData.
        return 1;
    }

    @Override
    protected long createInstance() {
        return nativeCreateInstance();
    }

    /**
     * Takes this class's DataSourceType codes (0 none, 1 gyroscope), not the AR class's 2 and 3.
     */
    public void setDataSourceType(int dataSourceType) {
        nativeSetDataSourceType(nativeInstance, dataSourceType);
    }

    public int getDataSourceType() {
        return nativeGetDataSourceType(nativeInstance);
    }

    /**
     * Takes a CameraMode code: 0 none, 1 front, 2 back.
     */
    public void setCameraMode(int cameraMode) {
        nativeSetCameraMode(nativeInstance, cameraMode);
    }

    public int getCameraMode() {
        return nativeGetCameraMode(nativeInstance);
    }

    /**
     * Takes a DeviceOrientationType code from 1 to 8; any other int passes through unchecked.
     */
    public void setDeviceOrientationType(int deviceOrientationType) {
        nativeSetDeviceOrientationType(nativeInstance, deviceOrientationType);
    }

    public int getDeviceOrientationType() {
        return nativeGetDeviceOrientationType(nativeInstance);
    }

    /**
     * Sends the components in i, j, k, w order, vector part first and scalar w last, with no
     * normalization in Java.
     */
    public void setGyroscopeQuaternionData(float i, float j, float k, float w) {
        nativeSetGyroscopeQuaternionData(nativeInstance, i, j, k, w);
    }

    /**
     * Takes a DeviceGradeType code, where 0 means none and 1 to 3 run from high to low.
     */
    public void setDeviceGradeType(int deviceGradeType) {
        nativeSetDeviceGradeType(nativeInstance, deviceGradeType);
    }

    /**
     * No constants class covers this value in the code shown; any int is forwarded as is.
     */
    public void setDevicePlatform(int devicePlatform) {
        nativeSetDevicePlatform(nativeInstance, devicePlatform);
    }

    private native long nativeCreateInstance();

    private native void nativeSetDataSourceType(long ptr, int dataSourceType);
    private native int nativeGetDataSourceType(long ptr);

    private native void nativeSetCameraMode(long ptr, int cameraMode);
    private native int nativeGetCameraMode(long ptr);

    private native void nativeSetDeviceOrientationType(long ptr, int deviceOrientationType);
    private native int nativeGetDeviceOrientationType(long ptr);

    private native void nativeSetGyroscopeQuaternionData(long ptr,
                                                         float i,
                                                         float j,
                                                         float k,
                                                         float w);

    private native void nativeSetDeviceGradeType(long ptr, int deviceGradeType);

    private native void nativeSetDevicePlatform(long ptr, int devicePlatform);

    public static class DataSourceType {
        public static final int kDataSourceNone = 0;
        public static final int kDataSourceGyroscope = 1;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }
    }

    public static class CameraMode {
        public static final int kCameraModeNone = 0;
        public static final int kCameraModeFront = 1;
        public static final int kCameraModeBack = 2;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }
    }

    /**
     * Starts at 1 with no zero entry, unlike the other code classes here. Codes 1 to 4 are front
     * and 5 to 8 are back, listed in the same edge order, so a back code equals its front code
     * plus 4. For example, FrontRight is 2 and BackRight is 6.
     */
    public static class DeviceOrientationType {
        public static final int kDeviceOrientationFrontBottom = 1;
        public static final int kDeviceOrientationFrontRight = 2;
        public static final int kDeviceOrientationFrontTop = 3;
        public static final int kDeviceOrientationFrontLeft = 4;
        public static final int kDeviceOrientationBackBottom = 5;
        public static final int kDeviceOrientationBackRight = 6;
        public static final int kDeviceOrientationBackTop = 7;
        public static final int kDeviceOrientationBackLeft = 8;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }
    }

    /**
     * Higher numbers mean lower grades, from 1 for high to 3 for low, with 0 kept for none.
     */
    public static class DeviceGradeType {
        public static final int kDeviceGradeNone = 0;
        public static final int kDeviceGradeHigh = 1;
        public static final int kDeviceGradeMiddle = 2;
        public static final int kDeviceGradeLow = 3;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }
    }
}
