/*
 * Wraps a native body-reshaping engine whose instance is created in the constructor, and every
 * native call here receives it through nativeHandle(). Edits, queries, undo/redo and confirm calls
 * are packed into MTIKRunnable objects and handed to MTIKFunc.runAsync or runSync on the manager
 * context. Synchronous queries copy native results into holder objects before returning them.
 * Long-running requests go instead to MTExecutors worker threads, one at a time: mIsRunning makes
 * a second request complete with -1, and lock serializes the worker bodies while interrupt status
 * is reset around the native call. Enum values reach native code as ordinals.
 */
package com.renvozo.mtimagekit.filters.specialFilters.RCBodyShapeFilter;

import android.graphics.PointF;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;
import com.renvozo.mtimagekit.util.MTExecutors;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class MTIKRCBodyShapeFilter extends MTIKFilter
{

    /**
     * Used only as the log tag when a request is rejected because another is running.
     */
    private final static String TAG = "MTIKRCBodyShapeFilter";
    //================= Enum ======================

    public enum MTIKRCBodyShapeType
    {
        UnKnow(0),

        //1
        Slim(1),//瘦
        Height(2),//身高

        //2
        Head(3),//头身比
        NeckWidth(4),//颈宽
        NeckLength(5),//颈长
        Neck(6),

        //3
        SquareShoulders(7),//方肩
        Shoulders(8),//溜肩

        //4
        BreastLite(9),

        Breast(10),//丰胸
        BreastsPlus(11),//胸部改圆

        //5
        Tummy(12),//平腹
        Waist(13),//束腰
        Hourglass(14),//沙漏

        //6
        Arm(15),//美臂

        //7
        Buttock(16),//翘臀

        //8
        Hips(17),//宽胯
        Legs(18),//长腿
        LegLength(19),//腿长

        /**
         * Num is 20, the count of constants declared before it.
         */
        Num(20);

        private final int id;

        MTIKRCBodyShapeType(int idx)
        {
            id = idx;
        }

        public int getId()
        {
            return id;
        }
    }

    /**
     * Sent to native code by ordinal in setBodyShapeManualType; ids run 0 to 5 in declaration
     * order and so match the ordinals.
     */
    public enum MTIKRCBodyShapeManualType
    {
        Other(0),
        Height(1),//高度近平面策略
        Shape(2),//轮廓策略
        Breast(3),//丰胸
        Waist(4),//束腰
        Num(5);

        private final int id;

        MTIKRCBodyShapeManualType(int idx)
        {
            id = idx;
        }

        public int getId()
        {
            return id;
        }
    }

    /**
     * Sent to native code by ordinal in setSmearType; ids 0 to 3 follow declaration order,
     * matching the ordinals.
     */
    public enum MTIKRCBodyShapeSmearType
    {
        Other(0),
        Smear(1),//涂抹
        Erase(2),//橡皮
        Num(3);

        private final int id;

        MTIKRCBodyShapeSmearType(int idx)
        {
            id = idx;
        }

        public int getId()
        {
            return id;
        }
    }

    /**
     * Two lines, each given by a start and an end point. applyBodyHeightenArea flattens them into
     * eight floats: up start, up end, down start, down end, each as x then y. The getters read
     * values back in the same layout.
     */
    public static class MTIKRCBodyHeightenArea
    {
        public PointF upLineStartPoint;
        public PointF upLineEndPoint;
        public PointF downLineStartPoint;
        public PointF downLineEndPoint;

        /**
         * All four points start at the origin, and the getters return exactly this when native
         * code gives back null.
         */
        public MTIKRCBodyHeightenArea()
        {
            upLineStartPoint = new PointF(0.0f, 0.0f);
            upLineEndPoint = new PointF(0.0f, 0.0f);
            downLineStartPoint = new PointF(0.0f, 0.0f);
            downLineEndPoint = new PointF(0.0f, 0.0f);
        }

        /**
         * Stores the given PointF references without copying, so later changes to those objects
         * show through this area.
         */
        public MTIKRCBodyHeightenArea(PointF upStart, PointF upEnd, PointF downStart, PointF downEnd)
        {
            upLineStartPoint = upStart;
            upLineEndPoint = upEnd;
            downLineStartPoint = downStart;
            downLineEndPoint = downEnd;
        }
    }

    public static class MTIKRCBodyProtectArea
    {
        public PointF protectPoint = new PointF(0.0f, 0.0f);
        public float protectRadiu = 0.0f;
        public float protectRadiuMin = 0.0f;
        public float protectRadiuMax = 0.0f;

        /**
         * Linearly maps a 0-100 progress onto the radius range. For example, min 10, max 30 and
         * progress 50 give 10 + 20 * 0.5 = 20. Progress is not clamped, so 150 gives 40, beyond
         * the max.
         */
        public void setProtectProgress(int protectProgress)
        {
            protectRadiu = protectRadiuMin + (protectRadiuMax - protectRadiuMin) * (protectProgress / 100.0f);
        }
    }

    //================= TASK RUNLOOP ======================

    public MTIKRCBodyShapeFilter()
    {
        super();
        // Stores the native instance in the inherited field; every native method below is then
        // passed the handle through nativeHandle().
        mNativeInstance = nCreate();

        mIsRunning = false;
    }

    /**
     * Held by each worker-thread request body, so their native calls and interrupt-status resets
     * never overlap.
     */
    private Object lock = new Object();
    /**
     * Set on the caller thread before a worker request is queued and cleared on the worker before
     * its callback; while it is true, new requests complete at once with -1.
     */
    private boolean mIsRunning = false;
    private native long nCreate();

    public void setARRenderConfig(final String publicConfigPath, final String plistPath, final OnCompleteListener listener)
    {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nSetARRenderConfig(nativeHandle(),publicConfigPath,plistPath);
                // Fires on the manager context only after the native config call has returned.
                if (listener != null) {
                    listener.onComplete();
                }
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }
    private native void nSetARRenderConfig(long handle,String publicConfigPath,String plistPath);

    //================= Debug 调整参数和显示 ======================

    public void applyBodyShapeEffect(final MTIKRCBodyShapeType type, final float value)
    {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nApplyBodyShapeEffect(nativeHandle(), type.ordinal(), value);
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    private native void nApplyBodyShapeEffect(long handle, int bodyType, float value);

    public void confirmEffect(final OnCompleteListener listener)
    {
        // Delegates with isStariiHeighten set to false.
        confirmEffect(false, listener);
    }

    public void confirmEffect(boolean isStariiHeighten, final OnCompleteListener listener)
    {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nConfirmEffect(nativeHandle(), isStariiHeighten);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    public static native void nConfirmEffect(long handle, boolean isStariiHeighten);

    //================= 美型接口 ======================
    public void setBodyShapeManualType(final MTIKRCBodyShapeManualType shapeManualType)
    {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nSetBodyShapeManualType(nativeHandle(), shapeManualType.ordinal());
                // Re-renders right after switching mode. This setter uses runSync, unlike most
                // setters here, which use runAsync.
                mManager.processEffect();
            }
        };
        MTIKFunc.runSync(runnable, getManagerContext());
    }

    private native void nSetBodyShapeManualType(long handle, int type);

    public void effect3DRequest(final MTIKRCBodyShapeType type, final MTIKComplete.completeWithInt cwi)
    {
        // The check and the set both run on the caller thread; a request arriving while one is
        // active gets -1 through cwi and is not queued.
        if (mIsRunning)
        {
            MTIKLog.e(TAG, "net task is running");
            if (cwi != null)
            {
                cwi.complete(-1);
            }
            return;
        }

        mIsRunning = true;

        MTExecutors.executeWork(() -> {
            synchronized (lock) {
                // Clears any interrupt left over from an earlier interruptRequest so it cannot
                // abort this call. The second reset afterwards keeps an interrupt raised during
                // this call from carrying into the next request.
                nResetInterruptStatue(nativeHandle());
                final int ret = nEffect3DRequest(nativeHandle(), type.ordinal());
                nResetInterruptStatue(nativeHandle());
                // The flag is cleared before cwi runs, so a callback can start the next request
                // without being rejected.
                mIsRunning = false;
                if (cwi != null) {
                    cwi.complete(ret);
                }
            }
        });
    }

    public void backgroundRequest(final MTIKComplete.completeWithInt cwi)
    {
        if (mIsRunning)
        {
            MTIKLog.e(TAG, "net task is running");
            if (cwi != null)
            {
                cwi.complete(-1);
            }
            return;
        }
        mIsRunning = true;
        MTExecutors.executeWork(() -> {
            synchronized (lock) {
                // Here interrupt status is reset only after the callback, not before the native
                // call as in the other requests.
                final int ret = nBackgroundRequest(nativeHandle());
                mIsRunning = false;
                if (cwi != null) {
                    cwi.complete(ret);
                }
                nResetInterruptStatue(nativeHandle());
            }
        });
    }

    private native void nResetInterruptStatue(long handle);

    private native int nEffect3DRequest(long handle, int bodyType);

    private native int nBackgroundRequest(long handle);

    //================= Breast美型接口 ======================
    public void breastPlusRequest(final int plusAlpha, final MTIKComplete.completeWithInt cwi)
    {
        if (mIsRunning)
        {
            MTIKLog.e(TAG, "net task is running");
            if (cwi != null)
            {
                cwi.complete(-1);
            }
            return;
        }
        mIsRunning = true;
        MTExecutors.executeWork(() -> {
            synchronized (lock) {
                nResetInterruptStatue(nativeHandle());
                // plusAlpha is passed to native code unchanged; applyBreastPlusLevel sends the
                // same kind of value asynchronously without the busy guard.
                final int ret = nBreastPlusRequest(nativeHandle(), plusAlpha);
                nResetInterruptStatue(nativeHandle());
                mIsRunning = false;
                if (cwi != null) {
                    cwi.complete(ret);
                }
            }
        });

    }

    private native int nBreastPlusRequest(long handle, int plusAlpha);

    public void applyBreastPlusLevel(final int plusAlpha)
    {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nApplyBreastPlusLevel(nativeHandle(), plusAlpha);
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    private native void nApplyBreastPlusLevel(long handle, int plusAlpha);

    // 打断当前的请求
    public void interruptRequest()
    {
        // Called directly on the caller thread, outside the manager context and outside lock, so
        // it can reach a request that is blocking a worker thread inside lock.
        nInterruptRequest(nativeHandle());
    }

    private native void nInterruptRequest(long handle);

    //================= 身高策略 ======================

    public void applyBodyHeightenArea(final MTIKRCBodyHeightenArea fitBodyArea)
    {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                // Packs the points in the layout described on MTIKRCBodyHeightenArea. The fields
                // are read when the runnable runs, not when this method is called.
                float[] inst = new float[8];
                inst[0] = fitBodyArea.upLineStartPoint.x;
                inst[1] = fitBodyArea.upLineStartPoint.y;
                inst[2] = fitBodyArea.upLineEndPoint.x;
                inst[3] = fitBodyArea.upLineEndPoint.y;
                inst[4] = fitBodyArea.downLineStartPoint.x;
                inst[5] = fitBodyArea.downLineStartPoint.y;
                inst[6] = fitBodyArea.downLineEndPoint.x;
                inst[7] = fitBodyArea.downLineEndPoint.y;

                nApplyBodyHeightenArea(nativeHandle(), inst);
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    private native void nApplyBodyHeightenArea(long handle, float[] inst);

    public MTIKRCBodyHeightenArea getCurrentBodyHeightenArea()
    {
        // Filled inside the runnable; if native code returns null, all four points stay at the
        // origin.
        final MTIKRCBodyHeightenArea area = new MTIKRCBodyHeightenArea();
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                final float[] ret = nGetCurrentBodyHeightenArea(nativeHandle());
                if(ret != null) {
                    area.upLineStartPoint.x = ret[0];
                    area.upLineStartPoint.y = ret[1];
                    area.upLineEndPoint.x = ret[2];
                    area.upLineEndPoint.y = ret[3];
                    area.downLineStartPoint.x = ret[4];
                    area.downLineStartPoint.y = ret[5];
                    area.downLineEndPoint.x = ret[6];
                    area.downLineEndPoint.y = ret[7];
                }
            }
        };
        // runSync is used so the runnable has filled area before it is returned.
        MTIKFunc.runSync(runnable, getManagerContext());

        return area;
    }

    private native float[] nGetCurrentBodyHeightenArea(long handle);

    public MTIKRCBodyHeightenArea getLimitedBodyHeightenArea()
    {
        final MTIKRCBodyHeightenArea area = new MTIKRCBodyHeightenArea();
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                // Native code returns just two y values, the upper and lower limits, and each
                // becomes a horizontal line spanning x 0 to 1. For example, {0.2, 0.8} gives an up
                // line (0,0.2)-(1,0.2) and a down line (0,0.8)-(1,0.8).
                final float[] ret = nGetLimitedBodyHeightenArea(nativeHandle());
                if(ret != null) {
                    area.upLineStartPoint.x = 0.0f;
                    area.upLineStartPoint.y = ret[0];
                    area.upLineEndPoint.x = 1.0f;
                    area.upLineEndPoint.y = ret[0];
                    area.downLineStartPoint.x = 0.0f;
                    area.downLineStartPoint.y = ret[1];
                    area.downLineEndPoint.x = 1.0f;
                    area.downLineEndPoint.y = ret[1];
                }
            }
        };
        MTIKFunc.runSync(runnable, getManagerContext());
        return area;
    }

    private native float[] nGetLimitedBodyHeightenArea(long handle);

    //================= Undo Redo ======================

    public void setMaxUndoCount(int count)
    {
        // Runs on the caller thread, not through the manager context like setCachePath.
        nSetMaxUndoCount(nativeHandle(), count);
    }

    public void setCachePath(final String path)
    {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nSetCachePath(nativeHandle(), path);
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    private native void nSetCachePath(long handle, String path);

    public boolean canUndo()
    {
        // The one-element array lets the anonymous runnable write its result back; it stays false
        // if the runnable never sets it.
        final boolean[] can_undo = new boolean[]{false};
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                can_undo[0] = nCanUndo(nativeHandle());
            }
        };
        MTIKFunc.runSync(runnable, getManagerContext());
        return can_undo[0];
    }

    public void undo(final OnCompleteListener listener)
    {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nUndo(nativeHandle());
                // Re-renders after the history step and before the listener, so the listener is
                // called only after the restored state has been submitted for rendering.
                mManager.processEffect();
                if (listener != null) {
                    listener.onComplete();
                }
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    public boolean canRedo()
    {
        final boolean[] can_redo = new boolean[]{false};
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                // Same pattern as canUndo: the array slot carries the native answer out of the
                // synchronous runnable.
                can_redo[0] = nCanRedo(nativeHandle());
            }
        };
        MTIKFunc.runSync(runnable, getManagerContext());
        return can_redo[0];
    }

    public void redo(final OnCompleteListener listener)
    {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nRedo(nativeHandle());
                // Same order as undo: native step, then re-render, then listener.
                mManager.processEffect();
                if (listener != null) {
                    listener.onComplete();
                }
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    private native void nSetMaxUndoCount(long handle, int maxCount);

    private native boolean nCanUndo(long handle);

    private native void nUndo(long handle);

    private native boolean nCanRedo(long handle);

    private native void nRedo(long handle);

    public void enableBGFreeze(final boolean freeze)
    {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nEnableBGFreeze(nativeHandle(), freeze);
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    private native void nEnableBGFreeze(long handle, boolean freeze);

    public void breastRequest(final float value, final MTIKComplete.completeWithInt cwi)
    {
        if (mIsRunning)
        {
            MTIKLog.e(TAG, "net task is running");
            if (cwi != null)
            {
                cwi.complete(-1);
            }
            return;
        }
        mIsRunning = true;
        MTExecutors.executeWork(() -> {
            synchronized (lock) {
                nResetInterruptStatue(nativeHandle());
                final int ret = nBreastRequest(nativeHandle(), value);
                nResetInterruptStatue(nativeHandle());
                mIsRunning = false;
                if (cwi != null)
                {
                    cwi.complete(ret);
                }
                // Only this request also re-renders. It does so on the worker thread, still inside
                // lock, after cwi has run.
                mManager.processEffect();
            }
        });
    }

    private native int nBreastRequest(long handle, float value);

    public void applyBreastEffect(final float value)
    {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nApplyBreastEffect(nativeHandle(), value);
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    private native void nApplyBreastEffect(long handle, float value);

    public boolean hasBreastRequest(final float value)
    {
        // Starts true; once the runnable has run, it holds the native answer for this value.
        final AtomicBoolean status = new AtomicBoolean(true);

        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                status.set(nHasBreastRequest(nativeHandle(), value));
            }
        };
        MTIKFunc.runSync(runnable, getManagerContext());


        return status.get();
    }

    private native boolean nHasBreastRequest(long handle, float value);

    public void scurveRequest(final MTIKComplete.completeWithInt cwi)
    {
        if (mIsRunning)
        {
            MTIKLog.e(TAG, "net task is running");
            if (cwi != null)
            {
                cwi.complete(-1);
            }
            return;
        }
        mIsRunning = true;
        MTExecutors.executeWork(() -> {
            synchronized (lock) {
                nResetInterruptStatue(nativeHandle());
                // Takes no parameters. Result and interrupt handling follow the same pattern as
                // effect3DRequest.
                final int ret = nScurveRequest(nativeHandle());
                nResetInterruptStatue(nativeHandle());
                mIsRunning = false;
                if (cwi != null)
                {
                    cwi.complete(ret);
                }
            }
        });
    }

    private native int nScurveRequest(long handle);

    public void applyScurveEffect()
    {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nApplyScurveEffect(nativeHandle());
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    private native void nApplyScurveEffect(long handle);

    //============================ 确认效果

    public void confirmBreastEffect()
    {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                // Same native call as confirmWaistEffect; both commit through nConfirmSubEffect.
                nConfirmSubEffect(nativeHandle());
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    public void confirmWaistEffect()
    {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                // Identical body to confirmBreastEffect.
                nConfirmSubEffect(nativeHandle());
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    private native void nConfirmSubEffect(long handle);

    public void confirmSmearEffect()
    {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nConfirmSmearEffect(nativeHandle());
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    private native void nConfirmSmearEffect(long handle);

    //============================ bool获取状态

    public boolean getBodyStatus(final MTIKRCBodyShapeType bodyType)
    {
        // Starts true and is overwritten with the native status for this body type when the
        // runnable runs.
        final AtomicBoolean status = new AtomicBoolean(true);

        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                status.set(nGetBodyStatus(nativeHandle(), bodyType.ordinal()));
            }
        };
        MTIKFunc.runSync(runnable, getManagerContext());

        return status.get();
    }

    public HashMap<MTIKRCBodyShapeType, Boolean> getAllBodyStatus()
    {
        // Java cannot create a generic array directly, so a raw HashMap array is used. Its single
        // slot carries the native map out of the runnable and is null if native code returns null.
        final HashMap<MTIKRCBodyShapeType, Boolean>[] status = new HashMap[1];

        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                status[0] = nGetAllBodyStatus(nativeHandle());
            }
        };
        MTIKFunc.runSync(runnable, getManagerContext());
        return status[0];
    }

    public native boolean nGetBodyStatus(long handle, int bodyType);

    private native HashMap<MTIKRCBodyShapeType, Boolean> nGetAllBodyStatus(long handle);

    public void changeShowMaskStatus(boolean maskable, final int animationTime, final MTIKComplete.completeWithInt callback)
    {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                // callback is handed to native code itself rather than being called here.
                nChangeShowMaskStatus(nativeHandle(), maskable, animationTime, callback);
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    private native void nChangeShowMaskStatus(long handle, boolean maskable, int animationTime, MTIKComplete.completeWithInt callback);

    //============================ 新涂抹策略
    public void setSmearType(final MTIKRCBodyShapeSmearType smearType)
    {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                // The ordinal matches the id for this enum.
                nSetSmearType(nativeHandle(), smearType.ordinal());
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    public void setSmearParams(final float flow, final float hardness,
                               final float edgeAvoidcance, final float alpha, final boolean isSmear)
    {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                // All five values go to native code unchanged, with no range checks on this side.
                nSetSmearParams(nativeHandle(), flow, hardness,
                        edgeAvoidcance, alpha, isSmear );
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    public native void nSetSmearType(long handle, int smearTypeCode);

    public native void nSetSmearParams(long handle, float flow, float hardness, float edgeAvoidcance, float alpha, boolean isSmear);

    //================= Debug SDK ======================
    public void showTouchPictureCenter(final boolean showTouchMark)
    {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                // Dispatched asynchronously, like the other display toggles.
                nShowTouchPictureCenter(nativeHandle(), showTouchMark);
            }
        };
        MTIKFunc.runAsync(runnable, getManagerContext());
    }

    private native void nShowTouchPictureCenter(long handle, boolean bShow);

    public void setFaceID(final int faceID)
    {
        MTIKRunnable runnable = new MTIKRunnable() {
            @Override
            public void run() {
                nSetFaceID(nativeHandle(), faceID);
            }
        };
        // Dispatched with runSync, unlike the asynchronous debug setter above.
        MTIKFunc.runSync(runnable, getManagerContext());
    }
    private native void nSetFaceID(long handle, int faceID);

}
