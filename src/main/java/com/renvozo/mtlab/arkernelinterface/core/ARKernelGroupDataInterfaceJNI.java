/*
 * Java handle around one existing native group object, identified by the pointer given to the
 * constructor. Every public method passes that pointer to a matching private native method, so all
 * behaviour except wrapper selection happens in native code. getPartControl and getPlistData turn
 * native pointer arrays into Java wrappers; getPartControl picks a subclass for each part from the
 * type the part reports. setIsDelete sets the pointer to 0, and later calls then pass 0 to native
 * code.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import com.renvozo.mtlab.arkernelinterface.ARKernelInterfaceNativeBasicClass;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelHairDaubControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelSlimV2PartControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI;

public class ARKernelGroupDataInterfaceJNI extends ARKernelInterfaceNativeBasicClass {

    /**
     * Native group pointer, passed as the first argument to every native call below.
     */
    private long nativeInstance = 0;

    public ARKernelGroupDataInterfaceJNI(long nativePointer) {
        this.nativeInstance = nativePointer;
    }

    /**
     * Only changes this wrapper: it makes no native call, and getNativeInstance returns 0
     * afterwards.
     */
    public void setIsDelete(){
        this.nativeInstance = 0;
    }

    public long getNativeInstance() {
        return nativeInstance;
    }

    /**
     * 重置指定时间后,进行下次渲染
     */
    public void controlResetState() {
        this.nativeControlResetState(nativeInstance);
    }

    /**
     * 重置所有子部件的初始状态
     */
    public void resetState() {
        this.nativeResetState(nativeInstance);
    }

    /**
     * 获取子部件控制基类
     * @return 子部件控制基类
     */
    public ARKernelPartControlInterfaceJNI[] getPartControl() {
        // Each element is a native pointer to one part. An empty array gives null, not an empty
        // Java array, so callers must check for null.
        long[] aryPart = this.nativeGetPartControl(nativeInstance);
        int nPartCount = aryPart.length;
        if (nPartCount <= 0) {
            return null;
        }

        ARKernelPartControlInterfaceJNI[] aryPartControl = new ARKernelPartControlInterfaceJNI[nPartCount];
        // One temporary wrapper is pointed at each part in turn only to read its type. Its pointer
        // starts at 0 and is set before getPartType is called, so no extra wrapper is kept per
        // part just for the query.
        ARKernelPartControlInterfaceJNI clTemp = new ARKernelPartControlInterfaceJNI(0);
        for (int nIndex = 0; nIndex < nPartCount; nIndex++) {
            clTemp.setNativeInstance(aryPart[nIndex]);
            int nType = clTemp.getPartType();

            // 按子部件类型创建对应的控制类
            switch (nType) {
                case 1:
                    aryPartControl[nIndex] = new ARKernelStaticPartControlInterfaceJNI(aryPart[nIndex]);
                    break;
                case 110:
                    aryPartControl[nIndex] = new ARKernelHairDaubControlInterfaceJNI(aryPart[nIndex]);
                    break;
                case 318:
                    aryPartControl[nIndex] = new ARKernelSlimV2PartControlInterfaceJNI(aryPart[nIndex]);
                    break;
                default:
                    aryPartControl[nIndex] = new ARKernelPartControlInterfaceJNI(aryPart[nIndex]);
                    break;
            }
        }

        return aryPartControl;
    }

    /**
     * 获取模型信息对象
     * @return 模型信息对象
     */
    public ARKernelPlistDataInterfaceJNI[] getPlistData() {
        // Same empty-to-null rule as getPartControl. Each pointer becomes a plain plist wrapper,
        // with no type check.
        long[] aryPlist = this.nativeGetPlistData(nativeInstance);
        int nPlistCount = aryPlist.length;
        if (nPlistCount <= 0) {
            return null;
        }
        ARKernelPlistDataInterfaceJNI[] aryPlistData = new ARKernelPlistDataInterfaceJNI[nPlistCount];
        for (int nIndex = 0; nIndex < nPlistCount; nIndex++) {
            aryPlistData[nIndex] = new ARKernelPlistDataInterfaceJNI(aryPlist[nIndex]);
        }
        return aryPlistData;
    }

    /**
     * 准备分组资源
     */
    public boolean prepare() {
        return this.nativePrepare(nativeInstance);
    }

    /**
     * 释放分组
     */
    @Deprecated
    public void release() {
        // Still forwards to the native release even though it is deprecated.
        this.nativeRelease(nativeInstance);
    }

    /**
     * 是否已进行prepare()操作，但还没有进行release()操作
     * @return 当前是否已进行prepare()操作，但还没有进行release()操作
     */
    public boolean isPrepare() {
        return this.nativeIsPrepare(nativeInstance);
    }

    /**
     * 获取当前是否有相应的GroupData已进入渲染
     * @return 结果
     */
    public boolean isApply() {
        return this.nativeIsApply(nativeInstance);
    }

    /**
     * 用于外部标记接口
     * @param bApply 是否进行渲染
     */
    public void setApply(boolean bApply){
        this.nativeSetApply(nativeInstance, bApply);
    }

    /**
     * 当前特效是否带音频
     * @return 当前特效是否带音频
     */
    public boolean hasBGM() {
        return this.nativeHasBGM(nativeInstance);
    }

    /**
     * 播放音频
     */
    public void playBGM() {
        this.nativePlayBGM(nativeInstance);
    }

    /**
     * 暂停音频
     */
    public void pauseBGM() {
        this.nativePauseBGM(nativeInstance);
    }

    /**
     * 从头播放音频
     */
    public void replayBGM() {
        this.nativeReplayBGM(nativeInstance);
    }

    /**
     * 停止音频
     */
    public void stopBGM() {
        this.nativeStopBGM(nativeInstance);
    }

    /**
     * 获取特效是否需要传入data数据
     * @param nDataType 数据类型
     * @return 特效是否需要传入data数据
     */
    public boolean GetIsNeedDataType(int nDataType) {
        return this.nativeGetIsNeedDataRequireType(nativeInstance, nDataType);
    }

    /**
     * 是否支持多实例
     *
     * @return true 支持，false 不支持
     */
    public boolean getIsSupportMultiplyInstance() {
        return nativeGetIsSupportMultiplyInstance(nativeInstance);
    }

    /**
     * 重置指定时间后,进行下次渲染
     */
    private native void nativeControlResetState(long nativeInstance);

    /**
     * 重置所有子部件的初始状态
     */
    private native void nativeResetState(long nativeInstance);

    /**
     * 获取子部件控制基类
     * @return 子部件控制基类
     */
    private native long[] nativeGetPartControl(long nativeInstance);

    /**
     * 获取模型信息对象
     * @return 模型信息对象
     */
    private native long[] nativeGetPlistData(long nativeInstance);

    /**
     * 准备分组资源
     */
    private native boolean nativePrepare(long nativeInstance);

    /**
     * 是否已进行prepare()操作，但还没有进行release()操作
     * @return 当前是否已进行prepare()操作，但还没有进行release()操作
     */
    private native boolean nativeIsPrepare(long nativeInstance);

    /**
     * 释放分组
     */
    @Deprecated
    private native void nativeRelease(long nativeInstance);

    /**
     * 获取当前是否有相应的GroupData已进入渲染
     * @return 结果
     */
    private native boolean nativeIsApply(long nativeInstance);

    /**
     * 用于外部标记接口
     * @param bApply 是否进行渲染
     */
    private native void nativeSetApply(long nativeInstance, boolean bApply);

    /**
     * 当前特效是否带音频
     * @return 当前特效是否带音频
     */
    private native boolean nativeHasBGM(long nativeInstance);

    /**
     * 播放音频
     */
    private native void nativePlayBGM(long nativeInstance);

    /**
     * 暂停音频
     */
    private native void nativePauseBGM(long nativeInstance);

    /**
     * 从头播放音频
     */
    private native void nativeReplayBGM(long nativeInstance);

    /**
     * 停止音频
     */
    private native void nativeStopBGM(long nativeInstance);

    /**
     * 获取特效是否需要传入data数据
     * @param nDataType 数据类型
     * @return 特效是否需要传入data数据
     */
    private native boolean nativeGetIsNeedDataRequireType(long nativeInstance, int nDataType);

    /**
     * 是否支持多实例
     *
     * @return true 支持，false 不支持
     */
    private native boolean nativeGetIsSupportMultiplyInstance(long nativeInstance);

    /**
     * 构造函数
     */
    private native long nativeCreateInstance();

    /**
     * 析构函数
     */
    private native void nativeDestroyInstance(long nativeInstance);
}
