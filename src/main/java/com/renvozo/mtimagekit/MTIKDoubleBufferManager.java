/*
 * Exposes the native double buffer of a bound MTIKManager: a source framebuffer plus two effect
 * slots, A and B, which can be read, swapped or seeded from the source. setManager fetches the
 * native handle from the manager's inner object. Every call goes through initJudge, which needs
 * both that handle and an initialised manager. Getters run synchronously and return null when
 * unbound, while the swap runs asynchronously and still completes. Unlike the compare manager,
 * these MTIKFunc calls pass no context.
 */
package com.renvozo.mtimagekit;

import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKFramebuffer;

/**
 * 主要用于管理主管道中的doubleBuffer模块
 * 需注意，此管线不能像其他管线一样通过new获取，必须通过mManager中getter接口获取。原因是，此管线并非用户
 * 对象，只是管线中一部分，需要根据mManager对其进行初始化。
 */
public class MTIKDoubleBufferManager extends NativeBaseClass {
    private static final String TAG = "MTIKDoubleBufferManager";
    private MTIKManager mManager = null;
    /**
     * Native double-buffer handle; zero means unbound, and setManager never keeps a manager whose
     * handle is zero.
     */
    private long mNativeInstance = 0;

    protected MTIKDoubleBufferManager() {
        // 需要等待native创建，native会用做判断，防止出错
        trySyncRunNativeMethod(() -> {
        });
    }

    /**
     * 设置manger，该函数放到manager中调用
     *
     * @param manager 上层manager
     */
    protected void setManager(MTIKManager manager) {
        // 该函数保证线程安全，不考虑多线程，不使用任何锁
        if (manager != mManager) {
            // Both fields are reset before checking, so a rejected manager leaves nothing from the
            // previous binding. For example, an initialised manager whose inner object returns
            // handle 0 is dropped at the next step, leaving both fields cleared.
            mManager = null;
            mNativeInstance = 0;
            if (manager != null) {
                if (manager.initJudge()) {
                    mManager = manager;
                    mNativeInstance = manager.getManagerInner().getNativeDoubleBufferInstance();
                    if (mNativeInstance == 0) {
                        MTIKLog.e(TAG, "get doubleBuffer error. doubleBuffer is null.");
                        mManager = null;
                    }
                }
            }
        }
    }


    private boolean initJudge() {
        // Re-checks the manager on every call, not only at binding time.
        if (mNativeInstance == 0 || mManager == null || !mManager.initJudge()) {
            MTIKLog.e(TAG, "not init.");
            return false;
        }
        return true;
    }

    /**
     * 获取原始图像输出framebuffer
     */

    public MTIKFramebuffer getDoubleBufferSrc() {
        // The array carries the native result out of the runnable; it stays null when initJudge
        // fails, so callers must handle null.
        final MTIKFramebuffer[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!MTIKDoubleBufferManager.this.initJudge()) {
                    return;
                }
                result[0] = nGetDoubleBufferSrc(mNativeInstance);
            }
        });
        return result[0];
    }


    /**
     * 获取应用了特效的图像framebuffer，该获取结果处于A槽位
     */
    public MTIKFramebuffer getDoubleBufferA() {
        // Same pattern as getDoubleBufferSrc, reading slot A instead.
        final MTIKFramebuffer[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!MTIKDoubleBufferManager.this.initJudge()) {
                    return;
                }
                result[0] = nGetDoubleBufferA(mNativeInstance);
            }
        });
        return result[0];
    }

    /**
     * 获取应用了特效的图像framebuffer，该获取结果处于B槽位
     */
    public MTIKFramebuffer getDoubleBufferB() {
        final MTIKFramebuffer[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!MTIKDoubleBufferManager.this.initJudge()) {
                    return;
                }
                result[0] = nGetDoubleBufferB(mNativeInstance);
            }
        });
        return result[0];
    }

    /**
     * 交换AB槽的buffer，渲染主管线时AB槽会自己交换，所以这里如果没有特殊需求不需要调用。
     *
     */
    public void swapDoubleBufferAB(MTIKComplete.completeWithVoid complete) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // When not initialised, complete is still called, without swapping.
                if (!MTIKDoubleBufferManager.this.initJudge()) {
                    if (complete != null) {
                        complete.complete();
                    }
                    return;
                }
                nSwapDoubleBufferAB(mNativeInstance);
                if (complete != null) {
                    complete.complete();
                }
            }
        });
    }

    /**
     * 将原始图像同步到A槽位framebuffer
     *
     */
    public void syncOrig2FBA() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!MTIKDoubleBufferManager.this.initJudge()) {
                    return;
                }
                // When unbound this is skipped, leaving only the log written by initJudge.
                nSyncOrig2FBA(mNativeInstance);
            }
        });
    }

    private native MTIKFramebuffer nGetDoubleBufferSrc(long nativeInstance);

    private native MTIKFramebuffer nGetDoubleBufferA(long nativeInstance);

    private native MTIKFramebuffer nGetDoubleBufferB(long nativeInstance);

    private native void nSwapDoubleBufferAB(long nativeInstance);

    private native void nSyncOrig2FBA(long nativeInstance);

}
