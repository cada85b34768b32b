/*
 * Java holder for 3D human body data that is kept in a native object. The constructor creates that
 * object when the inherited pointer is 0, finalize destroys it and reset clears it. Each setter
 * passes its values and the pointer to native code, and nothing is stored in Java.
 * KHumanSkeletonJointName defines joint constants 0 to 24 and their count.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ARKernelHuman3DDataInterfaceJNI extends ARKernelBaseDataInterfaceClass {
    /**
     * Creation is skipped when the inherited pointer is already nonzero, so a new native object is
     * made only when the pointer is 0.
     */
    public ARKernelHuman3DDataInterfaceJNI() {
        if (this.nativeInstance == 0) {
            this.nativeInstance = this.nativeCreateInstance();
        }
    }

    /**
     * The native object is freed only when garbage collection finalizes this holder.
     * super.finalize runs in finally even if the native destroy throws.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            this.nativeDestroyInstance(this.nativeInstance);
        } finally {
            super.finalize();
        }
    }

    @Override
    public void reset() {
        this.nativeReset(this.nativeInstance);
    }

    public void SetWidthAndHeight(float width, float height)
    {
        this.nativeSetWidthAndHeight(this.nativeInstance, width, height);
    }

    /**
     * The setters below take a body index, and the Java side never checks it against this count.
     */
    public void SetHumanBodyCount(int nCount)
    {
        this.nativeSetHumanBodyCount(this.nativeInstance, nCount);
    }

    /**
     * The rect and pose arrays go to native code with the body index and a 64-bit ID, with no
     * length check here.
     */
    public void SetHumanBodyInfo(int nIndex, long nID, float[] arrayRect, float[] arrayPose)
    {
        this.nativeSetHumanBodyInfo(this.nativeInstance, nIndex, nID, arrayRect, arrayPose);
    }

    /**
     * The point array is passed with the body index and joint id, and no range or length check is
     * made in Java.
     */
    public void SetHumanBodyJointInfo(int nIndex, int nJointID, float[] arrayPoint)
    {
        this.nativeSetHumanBodyJointInfo(this.nativeInstance, nIndex, nJointID, arrayPoint);
    }

    /**
     * Blend-shape arrays go unchanged to native code per body index; SetPoseBlendShape below works
     * the same way.
     */
    public void SetShapeBlendShape(int nIndex, float[] arrayShapeBlendShape)
    {
        this.nativeSetShapeBlendShape(this.nativeInstance, nIndex, arrayShapeBlendShape);
    }

    public void SetPoseBlendShape(int nIndex, float[] arrayPoseBlendShape)
    {
        this.nativeSetPoseBlendShape(this.nativeInstance, nIndex, arrayPoseBlendShape);
    }

    /**
     * Joint values run from 0 to 24 in the listed order. kHumanSkeletonJointCount is 25, one past
     * the last index, so it can size per-joint arrays.
     */
    public static class KHumanSkeletonJointName {
        public static final int kHumanSkeletonJointRoot = 0;   ///< 根节点
        public static final int kHumanSkeletonJointPelvis = 1;   ///< 骨盆
        public static final int kHumanSkeletonJointLeftHip = 2;   ///< 左胯
        public static final int kHumanSkeletonJointRightHip = 3;   ///< 右胯

        public static final int kHumanSkeletonJointSpine1 = 4;   ///< 脊椎1
        public static final int kHumanSkeletonJointLeftKnee = 5;   ///< 左膝
        public static final int kHumanSkeletonJointRightKnee = 6;   ///< 右膝

        public static final int kHumanSkeletonJointSpine2 = 7;   ///< 脊椎2
        public static final int kHumanSkeletonJointLeftAnkle = 8;   ///< 左踝
        public static final int kHumanSkeletonJointRightAnkle = 9;   ///< 右踝

        public static final int kHumanSkeletonJointSpine3 = 10;  ///< 脊椎3
        public static final int kHumanSkeletonJointLeftFoot = 11;  ///< 左脚
        public static final int kHumanSkeletonJointRightFoot = 12;  ///< 右脚

        public static final int kHumanSkeletonJointNeck = 13;  ///< 脖子
        public static final int kHumanSkeletonJointLeftCollar = 14;  ///< 左锁骨
        public static final int kHumanSkeletonJointRightCollar = 15;

        public static final int kHumanSkeletonJointHead = 16;  ///< 头部
        public static final int kHumanSkeletonJointLeftShoulder = 17;  ///< 左肩
        public static final int kHumanSkeletonJointRightShoulder = 18;  ///< 右肩

        public static final int kHumanSkeletonJointLeftElbow = 19;  ///< 左手肘
        public static final int kHumanSkeletonJointRightElbow = 20;  ///< 右手肘

        public static final int kHumanSkeletonJointLeftWrist = 21;  ///< 左手腕
        public static final int kHumanSkeletonJointRightWrist = 22;  ///< 右手腕

        public static final int kHumanSkeletonJointLeftHand = 23;  ///< 左手
        public static final int kHumanSkeletonJointRightHand = 24;  ///< 右手

        public static final int kHumanSkeletonJointCount = 25;  ///< 人体骨架关键点数目

        /**
         * SOURCE retention means the annotation is dropped at compile time and cannot be seen
         * through reflection.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }
    }

    private native void nativeSetWidthAndHeight(long nativeInstance, float width, float height);

    private native void nativeSetHumanBodyCount(long nativeInstance, int nCount);

    private native void nativeSetHumanBodyInfo(long nativeInstance, int nIndex, long nID, float[] arrayRect, float[] arrayPose);

    private native void nativeSetHumanBodyJointInfo(long nativeInstance, int nIndex, int nJointID, float[] arrayPoint);

    private native void nativeSetShapeBlendShape(long nativeInstance, int nIndex, float[] arrayShapeBlendShape);

    private native void nativeSetPoseBlendShape(long nativeInstance, int nIndex, float[] arrayPoseBlendShape);


    /**
     * 重置
     */
    private native void nativeReset(long nativeInstance);

    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long nativeInstance);
}
