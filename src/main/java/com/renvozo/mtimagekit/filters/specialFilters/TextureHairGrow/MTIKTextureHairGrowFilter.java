/*
 * Wraps a native hair-growth texture filter and forwards each Java call to a static native
 * function keyed by the instance's handle. Setters, stack operations and image fetches are
 * submitted through MTIKFunc.runAsync on the manager context, while undoCount, hasRedo, hasDoSmear
 * and needAIGCRequest go through MTIKFunc.runSync and copy the native answer out through a
 * one-element array. The AIGC request and hair-gap processing run on an MTExecutors worker and
 * report through an optional callback. The enums pass their int codes, not their ordinals, to
 * native code.
 */
package com.renvozo.mtimagekit.filters.specialFilters.TextureHairGrow;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.aigc.MTIKAigcParam;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.util.MTExecutors;

import java.util.ArrayList;

/**
 * Holds no Java state of its own; each operation reaches the native object through nativeHandle(),
 * so the handle must be valid before any method runs.
 */
public class MTIKTextureHairGrowFilter extends MTIKFilter
{
    /**
     * Pen choices; the int in value, not the ordinal, is what setPenType sends to nSetPenType.
     */
    public enum MTIKTextureHairGrowPenType
    {
        MTIKTextureHairGrowPenTypeNormalPainter(0),
        MTIKTextureHairGrowPenTypeEraserPainter(1),
        MTIKTextureHairGrowPenTypeLinePainter(2),
        MTIKTextureHairGrowPenTypeCurvePainter(3),;

        /**
         * Private, but the outer class can still read it because the enum is nested, which is how
         * penType.value reaches native code.
         */
        private int value;

        MTIKTextureHairGrowPenType(int value)
        {
            this.value = value;
        }
    }

    /**
     * Effect choices; setCurrentEffectType sends the value field, numbered 0 to 9 in declaration
     * order.
     */
    public enum MTIKTextureHairGrowEffectType
    {
        MTIKTextureHairGrowEffectTypeNone(0),
        MTIKTextureHairGrowEffectTypeHairLine(1),
        MTIKTextureHairGrowEffectTypeMendHairGap(2),
        MTIKTextureHairGrowEffectTypeMendHairGapManual(3),
        MTIKTextureHairGrowEffectTypeSoftHair(4),
        MTIKTextureHairGrowEffectTypeFluffyHair(5),
        MTIKTextureHairGrowEffectTypeTouchHairGrow(6),
        MTIKTextureHairGrowEffectTypeRemoveBrokenHair(7),
        MTIKTextureHairGrowEffectTypeRemoveWhiteHair(8),
        MTIKTextureHairGrowEffectTypeRootHairDyeing(9),;

        private int value;

        MTIKTextureHairGrowEffectType(int value)
        {
            this.value = value;
        }
    }

    /**
     * Touch-grow modes; setTouchHairGrowMode sends the value field, 0 or 1.
     */
    public enum MTIKTextureHairGrowMode
    {
        MTIKTextureHairGrowModeNormal(0),
        MTIKTextureHairGrowModeEraser(1);

        private int value;

        MTIKTextureHairGrowMode(int value)
        {
            this.value = value;
        }
    }

    /**
     * Wraps a handle that already exists, and does not call nCreate.
     */
    public MTIKTextureHairGrowFilter(long nativeHandle)
    {
        super(nativeHandle);
    }

    public MTIKTextureHairGrowFilter()
    {
        super();
        // Stores the handle from nCreate in the inherited field, so a new native instance exists
        // for each filter built this way.
        mNativeInstance = nCreate();
    }

    public void setCacheDirectory(final String path)
    {
        // The runnable captures path, and nativeHandle() is read only when the runnable runs, not
        // when this method is called.
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                nSetCacheDirectory(nativeHandle(), path);
            }
        }, getManagerContext());
    }

    /**
     * Passes maxStackCount through unchecked; any limit on the undo stack is applied in native
     * code.
     */
    public void setMaxStackCount(final int maxStackCount)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                nSetMaxStackCount(nativeHandle(), maxStackCount);
            }
        }, getManagerContext());
    }

    public void setFaceId(final int faceId)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                nSetFaceId(nativeHandle(), faceId);
            }
        }, getManagerContext());
    }

    /**
     * A null penType would throw NullPointerException inside the runnable when .value is read, not
     * here at the call.
     */
    public void setPenType(final MTIKTextureHairGrowPenType penType)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                nSetPenType(nativeHandle(), penType.value);
            }
        }, getManagerContext());
    }

    public void setCurrentEffectType(final MTIKTextureHairGrowEffectType effectType)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                nSetCurrentEffectType(nativeHandle(), effectType.value);
            }
        }, getManagerContext());
    }

    public void setConfigFoldPath(final String path)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                nSetConfigFoldPath(nativeHandle(), path);
            }
        }, getManagerContext());
    }

    /**
     * steps goes to native unchecked, so zero or negative counts get no Java-side handling.
     */
    public void undo(final int steps)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                nUndo(nativeHandle(), steps);
            }
        }, getManagerContext());
    }

    public void redo()
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                nRedo(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * Queued on the same manager context as the other setters, so a push follows whatever settings
     * were queued before it.
     */
    public void pushStack()
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                nPushStack(nativeHandle());
            }
        }, getManagerContext());
    }

    public void setAlpha(final int alpha)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                nSetAlpha(nativeHandle(), alpha);
            }
        }, getManagerContext());
    }

    public int undoCount()
    {
        // A one-element array lets the anonymous runnable write a result that this method can
        // read; it starts at 0.
        final int[] outCount = {0};
        MTIKFunc.runSync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                outCount[0] = nUndoCount(nativeHandle());
            }
        }, getManagerContext());

        // Read right after runSync returns, which relies on the runnable having finished by then;
        // otherwise the initial 0 comes back.
        return outCount[0];
    }

    public boolean hasRedo()
    {
        // Same capture pattern as undoCount, defaulting to false.
        final boolean[] outHasRedo = {false};
        MTIKFunc.runSync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                outHasRedo[0] = nHasRedo(nativeHandle());
            }
        }, getManagerContext());

        return outHasRedo[0];
    }

    public boolean hasDoSmear()
    {
        final boolean[] outHasDoSmear = {false};
        MTIKFunc.runSync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                outHasDoSmear[0] = nHasDoSmear(nativeHandle());
            }
        }, getManagerContext());

        return outHasDoSmear[0];
    }

    public boolean needAIGCRequest()
    {
        final boolean[] outNeedAIGCRequest = {false};
        MTIKFunc.runSync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                outNeedAIGCRequest[0] = nNeedAIGCRequest(nativeHandle());
            }
        }, getManagerContext());

        return outNeedAIGCRequest[0];
    }

    /**
     * nPreAIGCRequest runs on the caller's thread before any work is handed off, and
     * nRequestAIGCResult then runs on an MTExecutors worker, outside the manager context that the
     * setters use.
     */
    public void requestAIGCResult(MTIKComplete.completeWithInt complete)
    {
        nPreAIGCRequest(nativeHandle());
        MTExecutors.executeWork(() ->
        {
            int result = nRequestAIGCResult(nativeHandle());
            // The callback is optional, and when present it is invoked on the worker thread with
            // the native int result.
            if (complete != null)
            {
                complete.complete(result);
            }
        });
    }

    public void setPenSize(final float penSize)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                nSetPenSize(nativeHandle(), penSize);
            }
        }, getManagerContext());
    }

    public void setTouchHairGrowMode(final MTIKTextureHairGrowMode mode)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                nSetTouchHairGrowMode(nativeHandle(), mode.value);
            }
        }, getManagerContext());
    }

    /**
     * Calls native code directly on the caller's thread, without going through the manager
     * context.
     */
    public float getHairLineHeight()
    {
        return nGetHairLineHeight(nativeHandle());
    }

    /**
     * Copies the native string array into a fresh list, so callers always get a non-null list,
     * empty when native code returns null.
     */
    public ArrayList<String> getStackInfoList()
    {
        ArrayList<String> ret = new ArrayList<>();
        String[] nativeResult = nGetStackInfoList(nativeHandle());
        if (nativeResult != null)
        {
            for (String info : nativeResult)
            {
                ret.add(info);
            }
        }
        return ret;
    }

    /**
     * Direct native call on the caller's thread, like getHairLineHeight.
     */
    public boolean hasHairGap()
    {
        return nHasHairGap(nativeHandle());
    }

    /**
     * Runs nProcessHairGap on an MTExecutors worker; a non-null callback receives the boolean
     * result on that worker thread.
     */
    public void processHairGapAsync(MTIKComplete.completeWithBoolean complete)
    {
        MTExecutors.executeWork(() ->
        {
            boolean result = nProcessHairGap(nativeHandle());
            if (complete != null)
            {
                complete.complete(result);
            }
        });
    }

    /**
     * Queued through runAsync, so it runs after any previously queued setters or stack operations
     * on the manager context.
     */
    public void resetToOrigin()
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                nResetToOrigin(nativeHandle());
            }
        }, getManagerContext());
    }

    public void clearRedoStack()
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                nClearRedoStack(nativeHandle());
            }
        }, getManagerContext());
    }

    /**
     * The aigcParam object itself is handed to native code when the runnable runs, so changes made
     * to it before then may be seen.
     */
    public void setAIGCParam(final MTIKAigcParam aigcParam)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                nSetAIGCParam(nativeHandle(), aigcParam);
            }
        }, getManagerContext());
    }

    /**
     * The argument named alpha is passed to nSetEraserPenOpacity, separate from the value setAlpha
     * sends.
     */
    public void setEraserPenOpacity(final int alpha)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                nSetEraserPenOpacity(nativeHandle(), alpha);
            }
        }, getManagerContext());
    }

    public void clearSmearEffect()
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                nClearSmearEffect(nativeHandle());
            }
        }, getManagerContext());
    }

    public void getEraserOriginImage(final MTIKComplete.completeWithBitmap complete)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                // The native fetch happens even when complete is null; only the delivery is
                // skipped, and the bitmap may be null.
                Bitmap image = nGetEraserOriginImage(nativeHandle());
                if (complete != null)
                {
                    complete.complete(image);
                }
            }
        }, getManagerContext());
    }

    public void getMainUndoRedoTopImage(final MTIKComplete.completeWithBitmap complete)
    {
        MTIKFunc.runAsync(new MTIKRunnable()
        {
            @Override
            public void run()
            {
                // Same flow as getEraserOriginImage: the callback runs inside the runnable, on the
                // manager context's thread.
                Bitmap image = nGetMainUndoRedoTopImage(nativeHandle());
                if (complete != null)
                {
                    complete.complete(image);
                }
            }
        }, getManagerContext());
    }

    /**
     * Every native function is static and takes the handle explicitly; nCreate returns the handle
     * stored by the no-argument constructor.
     */
    private native static long nCreate();

    private native static void nSetCacheDirectory(long nativeHandle, String path);

    private native static void nSetMaxStackCount(long nativeHandle, int maxStackCount);

    private native static void nSetFaceId(long nativeHandle, int faceId);

    private native static void nSetPenType(long nativeHandle, int penType);

    private native static void nSetCurrentEffectType(long nativeHandle, int effectType);

    private native static void nSetConfigFoldPath(long nativeHandle, String path);

    private native static void nUndo(long nativeHandle, int steps);

    private native static int nUndoCount(long nativeHandle);

    private native static void nRedo(long nativeHandle);

    private native static boolean nHasRedo(long nativeHandle);

    private native static boolean nHasDoSmear(long nativeHandle);

    private native static boolean nNeedAIGCRequest(long nativeHandle);

    private native static void nPushStack(long nativeHandle);

    private native static void nSetAlpha(long nativeHandle, int alpha);

    private native static void nSetPenSize(long nativeHandle, float penSize);

    private native static void nSetTouchHairGrowMode(long nativeHandle, int mode);

    private native static float nGetHairLineHeight(long nativeHandle);

    private native static String[] nGetStackInfoList(long nativeHandle);

    private native static boolean nHasHairGap(long nativeHandle);

    private native static boolean nProcessHairGap(long nativeHandle);

    private native static void nResetToOrigin(long nativeHandle);

    private native static void nClearRedoStack(long nativeHandle);

    private native static void nSetAIGCParam(long nativeHandle, MTIKAigcParam mtikAigcParam);

    private native static void nSetEraserPenOpacity(long nativeHandle, int alpha);

    /**
     * Must come before nRequestAIGCResult, and requestAIGCResult is the only caller and keeps that
     * order.
     */
    private native static void nPreAIGCRequest(long nativeHandle);

    private native static int nRequestAIGCResult(long nativeHandle);

    private native static void nClearSmearEffect(long nativeHandle);

    private native static Bitmap nGetEraserOriginImage(long nativeHandle);

    private native static Bitmap nGetMainUndoRedoTopImage(long nativeHandle);
}
