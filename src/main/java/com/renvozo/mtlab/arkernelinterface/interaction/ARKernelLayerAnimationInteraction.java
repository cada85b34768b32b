/*
 * Holds a native layer animation interaction object by a long handle and forwards each getter and
 * setter, with that handle, to a private native method. Nothing in this class assigns
 * nativeInstance, and the constructor is protected and empty. So the handle stays 0L unless a
 * subclass or code in this package sets it. valid asks native whether the handle refers to a
 * usable object. The handle is the only Java-side state.
 */
package com.renvozo.mtlab.arkernelinterface.interaction;

public class ARKernelLayerAnimationInteraction {
    /**
     * Starts at 0L; protected, so subclasses and same-package classes can assign it.
     */
    protected long nativeInstance;

    protected ARKernelLayerAnimationInteraction() {
    }

    /**
     * Only reports what nativeValid returns; the other accessors do not call it first.
     */
    public boolean valid() {
        return nativeValid(nativeInstance);
    }

    public void setConfigPath(String configPath) {
        // The config path and the JSON path below cross to and from native as Java Strings.
        nativeSetConfigPath(nativeInstance, configPath);
    }

    public String getConfigPath() {
        return nativeGetConfigPath(nativeInstance);
    }
    /*设置获取动画总时间*/

    public void setTotalTime(float mTotalTime) {
        // Times, speed and timestamps are floats passed to native unchanged.
        nativeSetTotalTime(nativeInstance, mTotalTime);
    }

    public float getTotalTime() {
        return nativeGetTotalTime(nativeInstance);
    }
    /*设置获取每次播放动画时间*/

    public void setOnceTime(float mOnceTime) {
        nativeSetOnceTime(nativeInstance, mOnceTime);
    }

    public float getOnceTime() {
        return nativeGetOnceTime(nativeInstance);
    }

    /*设置获取动画播放速度*/
    public void setSpeed(float speed) {
        nativeSetSpeed(nativeInstance, speed);
    }

    public float getSpeed() {
        return nativeGetSpeed(nativeInstance);
    }
    /*设置获取动画起始时间戳*/

    public void setBeginTimestamp(float begin) {
        nativeSetBeginTimestamp(nativeInstance, begin);
    }

    public float getBeginTimestamp() {
        return nativeGetBeginTimestamp(nativeInstance);
    }
    /*设置获取动画结束时间戳*/

    public void setEndTimestamp(float end) {
        nativeSetEndTimestamp(nativeInstance, end);
    }

    public float getEndTimestamp() {
        return nativeGetEndTimestamp(nativeInstance);
    }

    public void setJsonPath(String jsonPath) {
        nativeSetJsonPath(nativeInstance, jsonPath);
    }

    public String getJsonPath() {
        return nativeGetJsonPath(nativeInstance);
    }
    /*设置获取动画重复播放次数*/

    public void setRepeatCount(int mRepeatCount) {
        // The repeat count is an int passed to native unchanged.
        nativeSetRepeatCount(nativeInstance, mRepeatCount);
    }

    public int getRepeatCount() {
        return nativeGetRepeatCount(nativeInstance);
    }
    /*设置获取动画是否显示静态帧*/

    public void setShowStaticFrame(boolean mShowStaticFrame) {
        nativeSetShowStaticFrame(nativeInstance, mShowStaticFrame);
    }

    public boolean getShowStaticFrame() {
        return nativeGetShowStaticFrame(nativeInstance);
    }

    /**
     * Each native method takes the handle first, then the value for a setter.
     */
    private native boolean nativeValid(long instance);

    private native void nativeSetConfigPath(long instance, String name);

    private native String nativeGetConfigPath(long instance);

    private native void nativeSetTotalTime(long instance, float value);

    private native float nativeGetTotalTime(long instance);

    private native void nativeSetOnceTime(long instance, float value);

    private native float nativeGetOnceTime(long instance);

    private native void nativeSetSpeed(long instance, float value);

    private native float nativeGetSpeed(long instance);

    private native void nativeSetBeginTimestamp(long instance, float begin);

    private native float nativeGetBeginTimestamp(long instance);

    private native void nativeSetEndTimestamp(long instance, float end);

    private native float nativeGetEndTimestamp(long instance);

    private native void nativeSetJsonPath(long instance, String name);

    private native String nativeGetJsonPath(long instance);

    private native void nativeSetRepeatCount(long instance, int value);

    private native int nativeGetRepeatCount(long instance);

    private native void nativeSetShowStaticFrame(long instance, boolean value);

    private native boolean nativeGetShowStaticFrame(long instance);
}
