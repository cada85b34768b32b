/*
 * Drives a native manual skin-retouching object (smoothing, whitening, concealer and similar
 * modes) attached to an MTIKRteEffectFilter. setFilter must be called with a filter first: it
 * creates the native object, and the other methods return early, false or null while no filter is
 * set. Setters, undo, redo and reset are queued with runAsync on the filter's manager context,
 * while queries use runSync so they can return a value. destroy, or setFilter(null), detaches and
 * frees the native object on that same context.
 */
package com.renvozo.mtimagekit.filters.specialFilters.rteEffect;

import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;
import com.renvozo.mtimagekit.param.MTIKSmearType;
import com.renvozo.mtimagekit.util.MTIKContext;

import java.util.HashMap;

/**
 * 美颜rte手动模块
 * @hide
 */
public class MTIKManualBeautySkin {

    /**
     * The order of these constants matters: ordinals are what the native side receives and what
     * hasUseSmear maps back from.
     */
    public enum MTIKEffectManualTextureType {
        /**
         * 磨皮
         */
        MANUAL_SMOOTH,

        /**
         * 美白
         */
        MANUAL_WHITE,

        /**
         * 细节
         */
        MANUAL_DETAILS,

        /**
         * 遮瑕
         */
        MANUAL_CONCEALER,

        /**
         * 哑光
         */
        MANUAL_MATTE,

        /**
         * 祛黑眼圈
         */
        MANUAL_DARK_CIRCLES,
    }

    private MTIKRteEffectFilter mFilter = null;
    /**
     * mFilterPtr is the RTE filter's native handle and mManualBeautySkinPtr the object from
     * nCreate; 0 means none.
     */
    private long mFilterPtr = 0;
    private long mManualBeautySkinPtr = 0;

    /**
     * 销毁资源
     */
    public void destroy() {
        // setFilter(null) queues the native detach and destroy and zeroes these fields before they
        // are cleared again here.
        setFilter(null);
        mFilter = null;
        mFilterPtr = 0;
        mManualBeautySkinPtr = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * 设置RTE滤镜
     * @param filter rte滤镜
     */
    public void setFilter(final MTIKRteEffectFilter filter) {
        // The held filter's context is preferred, so a detach or a switch to another filter runs
        // on the context the native object was used with.
        MTIKContext context = null;
        if (mFilter != null) {
            context = mFilter.getManagerContext();
        } else if(filter != null) {
            context = filter.getManagerContext();
        }
        final long finalManualBeautySkinPtr;
        if (filter == null) {
            mFilter = null;
            mFilterPtr = 0;
            // The handle is copied before being zeroed so the queued task can still free it after
            // this instance forgets it.
            finalManualBeautySkinPtr = mManualBeautySkinPtr;
            mManualBeautySkinPtr = 0;
        } else {
            mFilter = filter;
            // Only one native object is created per instance; switching filters reuses it and just
            // rebinds it.
            if (mManualBeautySkinPtr == 0) {
                mManualBeautySkinPtr = nCreate();
            }
            finalManualBeautySkinPtr = mManualBeautySkinPtr;
            mFilterPtr = filter.nativeHandle(true);
        }
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // In the detach case the native object is unhooked from its filter before being
                // destroyed.
                if (filter == null) {
                    if (finalManualBeautySkinPtr != 0) {
                        nSetFilter(finalManualBeautySkinPtr, 0);
                        nDestroy(finalManualBeautySkinPtr);
                    }
                } else {
                    nSetFilter(finalManualBeautySkinPtr, mFilterPtr);
                }
            }
        }, context);
    }

    /**
     * 设置手动美妆类型
     * @param type 类型
     */
    public void setEffectManualTextureType(final MTIKEffectManualTextureType type) {
        if (mFilter == null) {
            return;
        }

        // The handle is captured now, so a later setFilter(null) does not change which object this
        // queued task uses.
        final long finalManualBeautySkinPtr = mManualBeautySkinPtr;
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetEffectManualTextureType(finalManualBeautySkinPtr, type.ordinal());
            }
        }, mFilter.getManagerContext());
    }


    /**
     * 判断是否有涂抹/涂抹数据的回退
     *
     * @return true表示有  false表示没有
     */
    public boolean hasSmear() {
        if (mFilter == null) return false;

        // runSync blocks until the task has run, and the one-element array carries the result out
        // of the anonymous class, whose captured locals must be final; false is the default.
        final boolean[] result = new boolean[]{false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nHasSmear(mManualBeautySkinPtr);
            }
        }, mFilter.getManagerContext());
        return result[0];
    }

    /**
     * 查询是否开启过各种皮肤模式
     *
     * @return 返回该滤镜中的Map列表
     */
    public HashMap<MTIKEffectManualTextureType, Boolean> hasUseSmear() {
        // Returns null, not an empty map, when no filter is attached.
        if (mFilter == null) return null;

        final HashMap[] result = new HashMap[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Each integer key is read as an ordinal of MTIKEffectManualTextureType, so key 1
                // becomes MANUAL_WHITE and key 5 MANUAL_DARK_CIRCLES; a key outside 0 to 5 would
                // throw ArrayIndexOutOfBoundsException.
                HashMap<Integer, Boolean> tmpResult = nHasUseSmear(mManualBeautySkinPtr);


                HashMap<MTIKEffectManualTextureType, Boolean> map = new HashMap<>();
                for (Integer key : tmpResult.keySet()) {
                    Boolean value = tmpResult.get(key);
                    map.put(MTIKEffectManualTextureType.values()[key], value);
                }
                result[0] = map;
            }
        }, mFilter.getManagerContext());
        return result[0];
    }

    /**
     * 设置涂抹设置
     *
     * @param smearType 选择的涂抹类型
     */
    public void setSmearType(final MTIKSmearType smearType) {
        // As with the other setters, a call made while no filter is attached is dropped, not
        // queued for later.
        if (mFilter == null) return;

        final long finalManualBeautySkinPtr = mManualBeautySkinPtr;
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSmearType(finalManualBeautySkinPtr, smearType.ordinal());
            }
        }, mFilter.getManagerContext());
    }

    /**
     * 是否支持撤回操作
     * @return true 可以  false  不可以
     */
    public boolean canUndo() {
        // canUndo and canRedo read the handle field when the task runs rather than capturing it
        // beforehand.
        if (mFilter == null) return false;

        final boolean[] result = new boolean[]{false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nCanUndo(mManualBeautySkinPtr);
            }
        }, mFilter.getManagerContext());
        return result[0];
    }

    /**
     * 是否支持恢复操作
     *
     * @return true 可以  false  不可以
     */
    public boolean canRedo() {
        if (mFilter == null) return false;

        final boolean[] result = new boolean[]{false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result[0] = nCanRedo(mManualBeautySkinPtr);
            }
        }, mFilter.getManagerContext());
        return result[0];
    }

    public int getRedoCount() {
        return 0;
    }

    public int getUndoCount() {
        return 0;
    }

    /**
     * 恢复上一步操作
     * @param completion 操作完成返回接口
     */
    public void redo(final OnCompleteListener completion) {
        if (mFilter == null) {
            return;
        }

        final long finalManualBeautySkinPtr = mManualBeautySkinPtr;
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nRedo(finalManualBeautySkinPtr);
                // The listener, if given, is called inside the queued task after nRedo returns.
                if (completion != null) {
                    completion.onComplete();
                }
            }
        }, mFilter.getManagerContext());
    }

    /**
     * 回退上一步操作
     * @param completion 操作完成返回接口
     */
    public void undo(final OnCompleteListener completion) {
        if (mFilter == null) return;

        final long finalManualBeautySkinPtr = mManualBeautySkinPtr;
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nUndo(finalManualBeautySkinPtr);
                // Undo mirrors redo: the listener fires only after nUndo has run inside the queued
                // task.
                if (completion != null) {
                    completion.onComplete();
                }
            }
        }, mFilter.getManagerContext());
    }

    /**
     * 设置涂抹大小
     * @param degree 涂抹大小
     */
    public void setSmearSize(final float degree) {
        if (mFilter == null) {
            return;
        }

        final long finalManualBeautySkinPtr = mManualBeautySkinPtr;
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The size value is passed through unchanged; no range is checked here.
                nSetSmearSize(finalManualBeautySkinPtr, degree);
            }
        }, mFilter.getManagerContext());
    }

    /**
     * 设置涂抹硬度
     *
     * @param degree 涂抹硬度
     */
    public void setSmearHardness(final float degree) {
        if (mFilter == null) {
            return;
        }

        final long finalManualBeautySkinPtr = mManualBeautySkinPtr;
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSmearHardness(finalManualBeautySkinPtr, degree);
            }
        }, mFilter.getManagerContext());
    }

    /**
     * 显示当前蒙版
     * @param completion 操作完成返回接口
     */
    public void showCurMask(final OnCompleteListener completion) {
        if (mFilter == null) {
            return;
        }

        final long finalManualBeautySkinPtr = mManualBeautySkinPtr;
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nShowCurMask(finalManualBeautySkinPtr);
                if (completion != null) {
                    completion.onComplete();
                }
            }
        }, mFilter.getManagerContext());
    }

    /**
     * 手动美妆恢复原样
     * @param completion 操作完成返回接口
     */
    public void initData(final OnCompleteListener completion) {
        if (mFilter == null) return;

        final long finalManualBeautySkinPtr = mManualBeautySkinPtr;
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Resets the manual retouch state natively, then notifies the listener from the
                // same queued task.
                nInitData(finalManualBeautySkinPtr);
                if (completion != null) {
                    completion.onComplete();
                }
            }
        }, mFilter.getManagerContext());
    }

    /**
     * Each native method takes the handle from nCreate; setFilter(null) orders nDestroy after the
     * detach, as the last call for that handle.
     */
    private native long nCreate();
    private native void nDestroy(long manualBeautySkinPtr);
    private native void nSetFilter(long manualBeautySkinPtr, long filterPtr);
    private native void nSetEffectManualTextureType(long manualBeautySkinPtr, int type);
    private native boolean nHasSmear(long manualBeautySkinPtr);
    private native HashMap<Integer, Boolean> nHasUseSmear(long manualBeautySkinPtr);
    private native void nSetSmearType(long manualBeautySkinPtr, int smearType);
    private native boolean nCanUndo(long manualBeautySkinPtr);
    private native boolean nCanRedo(long manualBeautySkinPtr);
    private native void nRedo(long manualBeautySkinPtr);
    private native void nUndo(long manualBeautySkinPtr);
    private native int nGetRedoCount(long manualBeautySkinPtr);
    private native int nGetUndoCount(long manualBeautySkinPtr);
    private native void nSetSmearSize(long manualBeautySkinPtr, float degree);
    private native void nSetSmearHardness(long manualBeautySkinPtr, float degree);
    private native void nShowCurMask(long manualBeautySkinPtr);
    private native void nInitData(long manualBeautySkinPtr);
}
