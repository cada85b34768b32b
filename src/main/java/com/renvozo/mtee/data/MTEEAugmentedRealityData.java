/*
 * Fills a native record with augmented-reality frame data: camera and projection matrices, an
 * image-tracking matrix, a light estimate, detected planes, an instant-placement pose, face meshes
 * and 3D skeletons. Each public method hands its arguments plus nativeInstance to a matching
 * native method. All of them are setters except the data-source pair, which can also be read back.
 * Planes, face meshes and skeletons each have a count setter beside per-index setters, and Java
 * enforces neither the call order nor an index against its count. The nested classes hold the int
 * codes the setters take.
 */
package com.renvozo.mtee.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MTEEAugmentedRealityData extends MTEEBaseData {
    @Override
    public int getSubDataType() {
        // Returns 2, where MTEEBaseData returns 0 and MTEEDeviceHardwareData returns 1, so callers
        // can tell the three apart by this value.
        return 2;
    }

    @Override
    protected long createInstance() {
        return nativeCreateInstance();
    }

    /**
     * Expects a constant from this class's own DataSourceType (2 or 3); any other int passes
     * through unchecked.
     */
    public void setDataSourceType(int dataSourceType) {
        nativeSetDataSourceType(nativeInstance, dataSourceType);
    }

    public int getDataSourceType() {
        return nativeGetDataSourceType(nativeInstance);
    }

    /**
     * Sends both matrices in a single native call, so they are always set together; Java checks
     * neither array's length.
     */
    public void setAugmentedRealityMatrix(float[] cameraMatrix, float[] projectionMatrix) {
        nativeSetAugmentedRealityMatrix(nativeInstance, cameraMatrix, projectionMatrix);
    }

    /**
     * The tracking matrix is forwarded as given; no length check happens here.
     */
    public void setARImageTrackingMatrix(float[] trackingMatrix) {
        nativeSetARImageTrackingMatrix(nativeInstance, trackingMatrix);
    }

    /**
     * The ambientSH array and the scalar intensity travel in one call, so a caller cannot update
     * one without supplying the other.
     */
    public void setLightEstimate(float[] ambientSH, float sceneGlobalLightIntensity) {
        nativeSetLightEstimate(nativeInstance, ambientSH, sceneGlobalLightIntensity);
    }

    /**
     * Plane count, set separately from the per-index setARPlaneInfo calls below.
     */
    public void setARPlaneCount(int arPlaneCount) {
        nativeSetARPlaneCount(nativeInstance, arPlaneCount);
    }

    /**
     * alignment takes a PlaneAlignmentType code (0 horizontal, 1 vertical); subsume and the three
     * arrays pass through untouched.
     */
    public void setARPlaneInfo(int index, int alignment, int subsume, float[] modelMatrix, float[] expand, float[] transformedPoints) {
        nativeSetARPlaneInfo(nativeInstance, index, alignment, subsume, modelMatrix, expand, transformedPoints);
    }

    /**
     * Each int flag is sent beside its array, isTranslate after pos and isOrientation after
     * orientation, all in one native call.
     */
    public void setInstantPlacementInfo(float[] pos, int isTranslate, float[] orientation, int isOrientation) {
        nativeSetInstantPlacementInfo(nativeInstance, pos, isTranslate, orientation, isOrientation);
    }

    /**
     * Face-mesh count, set separately from the per-index transform and data setters.
     */
    public void setFaceMeshCount(int faceMeshCount) {
        nativeSetFaceMeshCount(nativeInstance, faceMeshCount);
    }

    /**
     * Sets the pose of one face mesh by index; the pos and orientation arrays are forwarded
     * without length checks.
     */
    public void setFaceMeshTransformInfo(int index, float[] pos, float[] orientation) {
        nativeSetFaceMeshTransformInfo(nativeInstance, index, pos, orientation);
    }

    /**
     * Unlike the other setters, this takes java.nio buffers rather than arrays, with mesh indices
     * held as 16-bit shorts in a ShortBuffer. Java checks no buffer's capacity or position.
     */
    public void setFaceMeshData(int index, FloatBuffer vertices, FloatBuffer uv, FloatBuffer blendshapes, ShortBuffer indices) {
        nativeSetFaceMeshData(nativeInstance, index, vertices, uv, blendshapes, indices);
    }

    private native long nativeCreateInstance();

    private native void nativeSetDataSourceType(long ptr, int dataSourceType);

    private native int nativeGetDataSourceType(long ptr);

    private native void nativeSetAugmentedRealityMatrix(long ptr, float[] cameraMatrix, float[] projectionMatrix);

    private native void nativeSetARImageTrackingMatrix(long ptr, float[] trackingMatrix);

    private native void nativeSetLightEstimate(long ptr, float[] ambientSH, float sceneGlobalLightIntensity);

    private native void nativeSetARPlaneCount(long ptr, int arPlaneCount);

    private native void nativeSetARPlaneInfo(long ptr, int index, int alignment, int subsume, float[] modelMatrix, float[] expand, float[] transformedPoints);

    private native void nativeSetInstantPlacementInfo(long ptr, float[] pos, int isTranslate, float[] orientation, int isOrientation);

    private native void nativeSetFaceMeshCount(long ptr, int faceMeshCount);

    private native void nativeSetFaceMeshTransformInfo(long ptr, int index, float[] pos, float[] orientation);

    private native void nativeSetFaceMeshData(long ptr, int index, FloatBuffer vertices, FloatBuffer uv, FloatBuffer blendshapes, ShortBuffer indices);

    /**
     * Codes 2 and 3 only. MTEEDeviceHardwareData has its own DataSourceType with 0 and 1, so the
     * two nested classes are not interchangeable.
     */
    public static class DataSourceType {
        public static final int kDataSourceARKit    =  2;
        public static final int kDataSourceARCore   =  3;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }
    }

    /**
     * Codes for the alignment parameter of setARPlaneInfo.
     */
    public static class PlaneAlignmentType {
        public static final int kPlaneAlignmentHorizontal   =  0;
        public static final int kPlaneAlignmentVertical     =  1;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }
    }

    /**
     * Joint indices form one gap-free run from 0 to 90. Each hand block is the hand joint followed
     * by its finger joints: Start, 1, 2, 3 and End for the pinky, ring, middle and index fingers,
     * and Start, 1, 2 and End for the thumb. The right hand spans 41 to 65 and the left hand 66 to
     * 90, so a left-hand joint equals its right-hand joint plus 25. For example, LeftHandIndex1
     * (83) equals RightHandIndex1 (58) plus 25.
     */
    public static class SkeletonJointName {
        public static final int kSkeletonJointRoot                         =     0;
        public static final int kSkeletonJointHips                         =     1;
        public static final int kSkeletonJointSpine1                       =     2;
        public static final int kSkeletonJointSpine2                       =     3;
        public static final int kSkeletonJointSpine3                       =     4;
        public static final int kSkeletonJointSpine4                       =     5;
        public static final int kSkeletonJointSpine5                       =     6;
        public static final int kSkeletonJointSpine6                       =     7;
        public static final int kSkeletonJointSpine7                       =     8;
        public static final int kSkeletonJointNeck1                        =     9;
        public static final int kSkeletonJointNeck2                        =    10;
        public static final int kSkeletonJointNeck3                        =    11;
        public static final int kSkeletonJointNeck4                        =    12;
        public static final int kSkeletonJointHead                         =    13;
        public static final int kSkeletonJointJaw                          =    14;
        public static final int kSkeletonJointChin                         =    15;
        public static final int kSkeletonJointNose                         =    16;
        public static final int kSkeletonJointRightEye                     =    17;
        public static final int kSkeletonJointRightEyeUpperLid             =    18;
        public static final int kSkeletonJointRightEyeLowerLid             =    19;
        public static final int kSkeletonJointRightEyeBall                 =    20;
        public static final int kSkeletonJointLeftEye                      =    21;
        public static final int kSkeletonJointLeftEyeUpperLid              =    22;
        public static final int kSkeletonJointLeftEyeLowerLid              =    23;
        public static final int kSkeletonJointLeftEyeBall                  =    24;
        public static final int kSkeletonJointRightShoulder1               =    25;
        public static final int kSkeletonJointRightArm                     =    26;
        public static final int kSkeletonJointRightForearm                 =    27;
        public static final int kSkeletonJointLeftShoulder1                =    28;
        public static final int kSkeletonJointLeftArm                      =    29;
        public static final int kSkeletonJointLeftForearm                  =    30;
        public static final int kSkeletonJointLeftUpLeg                    =    31;
        public static final int kSkeletonJointLeftLeg                      =    32;
        public static final int kSkeletonJointLeftFoot                     =    33;
        public static final int kSkeletonJointLeftToes                     =    34;
        public static final int kSkeletonJointLeftToesEnd                  =    35;
        public static final int kSkeletonJointRightUpLeg                   =    36;
        public static final int kSkeletonJointRightLeg                     =    37;
        public static final int kSkeletonJointRightFoot                    =    38;
        public static final int kSkeletonJointRightToes                    =    39;
        public static final int kSkeletonJointRightToesEnd                 =    40;
        public static final int kSkeletonJointRightHand                    =    41;
        public static final int kSkeletonJointRightHandPinkyStart          =    42;
        public static final int kSkeletonJointRightHandPinky1              =    43;
        public static final int kSkeletonJointRightHandPinky2              =    44;
        public static final int kSkeletonJointRightHandPinky3              =    45;
        public static final int kSkeletonJointRightHandPinkyEnd            =    46;
        public static final int kSkeletonJointRightHandRingStart           =    47;
        public static final int kSkeletonJointRightHandRing1               =    48;
        public static final int kSkeletonJointRightHandRing2               =    49;
        public static final int kSkeletonJointRightHandRing3               =    50;
        public static final int kSkeletonJointRightHandRingEnd             =    51;
        public static final int kSkeletonJointRightHandMidStart            =    52;
        public static final int kSkeletonJointRightHandMid1                =    53;
        public static final int kSkeletonJointRightHandMid2                =    54;
        public static final int kSkeletonJointRightHandMid3                =    55;
        public static final int kSkeletonJointRightHandMidEnd              =    56;
        public static final int kSkeletonJointRightHandIndexStart          =    57;
        public static final int kSkeletonJointRightHandIndex1              =    58;
        public static final int kSkeletonJointRightHandIndex2              =    59;
        public static final int kSkeletonJointRightHandIndex3              =    60;
        public static final int kSkeletonJointRightHandIndexEnd            =    61;
        public static final int kSkeletonJointRightHandThumbStart          =    62;
        public static final int kSkeletonJointRightHandThumb1              =    63;
        public static final int kSkeletonJointRightHandThumb2              =    64;
        public static final int kSkeletonJointRightHandThumbEnd            =    65;
        public static final int kSkeletonJointLeftHand                     =    66;
        public static final int kSkeletonJointLeftHandPinkyStart           =    67;
        public static final int kSkeletonJointLeftHandPinky1               =    68;
        public static final int kSkeletonJointLeftHandPinky2               =    69;
        public static final int kSkeletonJointLeftHandPinky3               =    70;
        public static final int kSkeletonJointLeftHandPinkyEnd             =    71;
        public static final int kSkeletonJointLeftHandRingStart            =    72;
        public static final int kSkeletonJointLeftHandRing1                =    73;
        public static final int kSkeletonJointLeftHandRing2                =    74;
        public static final int kSkeletonJointLeftHandRing3                =    75;
        public static final int kSkeletonJointLeftHandRingEnd              =    76;
        public static final int kSkeletonJointLeftHandMidStart             =    77;
        public static final int kSkeletonJointLeftHandMid1                 =    78;
        public static final int kSkeletonJointLeftHandMid2                 =    79;
        public static final int kSkeletonJointLeftHandMid3                 =    80;
        public static final int kSkeletonJointLeftHandMidEnd               =    81;
        public static final int kSkeletonJointLeftHandIndexStart           =    82;
        public static final int kSkeletonJointLeftHandIndex1               =    83;
        public static final int kSkeletonJointLeftHandIndex2               =    84;
        public static final int kSkeletonJointLeftHandIndex3               =    85;
        public static final int kSkeletonJointLeftHandIndexEnd             =    86;
        public static final int kSkeletonJointLeftHandThumbStart           =    87;
        public static final int kSkeletonJointLeftHandThumb1               =    88;
        public static final int kSkeletonJointLeftHandThumb2               =    89;
        public static final int kSkeletonJointLeftHandThumbEnd             =    90;
        /**
         * A count, not a joint: one past the last index 90, which makes it an exclusive bound for
         * loops over the joints.
         */
        public static final int kSkeletonJointCount                        =    91;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }
    }

    /**
     * Unlike the int IDs used elsewhere in these classes, skeletonId is a long.
     */
    private native void native_setSkeleton3DInfo(long ptr, int skeletonIndex, long skeletonId, float[] transformedPoints);

    /**
     * Skeleton count, set apart from the per-skeleton and per-joint setters.
     */
    public void setSkeleton3DCount(int skeleton3DCount) {
        native_setSkeleton3DCount(nativeInstance, skeleton3DCount);
    }

    private native void native_setSkeleton3DCount(long ptr, int skeleton3DCount);

    /**
     * Sets one skeleton's ID and point array by index; no index check happens in Java.
     */
    public void setSkeleton3DInfo(int skeletonIndex, long skeletonId, float[] transformedPoints) {
        native_setSkeleton3DInfo(nativeInstance, skeletonIndex, skeletonId, transformedPoints);
    }

    /**
     * Sets one joint's model matrix for one skeleton. Filling every joint of one skeleton
     * therefore takes kSkeletonJointCount (91) calls.
     */
    public void setSkeleton3DJointInfo(int skeletonIndex, int jointIndex, float[] modelMatrix) {
        native_setSkeleton3DJointInfo(nativeInstance, skeletonIndex, jointIndex, modelMatrix);
    }

    private native void native_setSkeleton3DJointInfo(long ptr, int skeletonIndex, int jointIndex, float[] modelMatrix);
}
