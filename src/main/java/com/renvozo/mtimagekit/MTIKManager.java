/*
 * Forwards image-editing calls to an MTIKManagerInner that it creates, renders through and finally
 * uninitializes. The constructor can first make a private MTIKContext. Then initialize() builds
 * the inner object, hands it that context, points the eight helper objects back at this manager
 * and reads GPU strings. Most public methods wrap their work in an MTIKRunnable passed to
 * MTIKFunc.runSync or runAsync with the private context, guard it with initJudge(), and return a
 * result through a one-element array or a completion callback. Once uninitialized() clears the
 * init flag, guarded calls return their defaults.
 */
package com.renvozo.mtimagekit;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.util.SizeF;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.ai.MTIKAiEngineManager;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.inOut.MTIKAlignment;
import com.renvozo.mtimagekit.inOut.MTIKDisplayView;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.listener.MTIKManagerListener;
import com.renvozo.mtimagekit.listener.complete.OnCompleteListener;
import com.renvozo.mtimagekit.param.MTIKButtonCapabilityType;
import com.renvozo.mtimagekit.param.MTIKCapabilityType;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKControlEventEnum;
import com.renvozo.mtimagekit.param.MTIKControlPositionEnum;
import com.renvozo.mtimagekit.param.MTIKFilterButtonConfig;
import com.renvozo.mtimagekit.param.MTIKFilterGetResultOption;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKGLPushType;
import com.renvozo.mtimagekit.param.MTIKManagerMode;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKSrcImageType;
import com.renvozo.mtimagekit.param.MTIKStickerFixInfo;
import com.renvozo.mtimagekit.param.MTIKTextEditMode;
import com.renvozo.mtimagekit.param.MTIKTimeConsumingInfo;
import com.renvozo.mtimagekit.param.MTIKTransitionInfo;
import com.renvozo.mtimagekit.param.MTIKViewCapabilityType;
import com.renvozo.mtimagekit.param.MTIKViewLocateStatus;
import com.renvozo.mtimagekit.util.MTIKContext;

import cpp.bmp.kit.BitmapKit;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

/**
 * The instance is both the public facade and the object that the helper managers and the display
 * view are pointed at. Identity checks such as getManager() == MTIKManager.this therefore decide
 * whether this manager still owns a view.
 */
public class MTIKManager extends NativeBaseClass {
    private static final String TAG = "MTIKManager";

    /**
     * Used by isGLES20Supported() to reach ActivityManager; uninitialized() and finalize() set it
     * to null, after which isGLES20Supported() returns false.
     */
    private Context mContext = null;

    /**
     * True only after MTIKManagerInner.initialize() succeeded inside initialize(), and cleared
     * again by uninitialized(). Together with a non-null mManagerInner, it is what initJudge()
     * tests before nearly every forwarded call.
     */
    private boolean mInitialize = false;

    /**
     * Created once in initialize(), even when its own initialize() then fails, and set to null by
     * uninitialized(). All engine work in this class goes through it.
     */
    private MTIKManagerInner mManagerInner = null;

    /**
     * The last view passed to setDisplayView(). The source-image setters reload its locate status,
     * and newResultBitmap(boolean) reads its grid settings and size.
     */
    private MTIKDisplayView mDisplayView = null;

    /**
     * Stays null unless the constructor asked for it and GL init was already done. It is the
     * context passed with each MTIKFunc dispatch and handed to MTIKManagerInner, so it has to
     * exist before initialize() runs.
     */
    private MTIKContext mPrivateContext = null;

    /**
     * The helper objects are created with the manager and are final. initialize() gives each of
     * them a reference to this manager and uninitialized() sets it back to null, so each holds
     * this manager only between those two calls.
     */
    private final MTIKFilterChain mFilterChain = new MTIKFilterChain();

    /**
     * getFilterChain() returns this chain instead of mFilterChain while the puzzle manager's use()
     * reports true.
     */
    private final MTIKPuzzleFilterChain mPzFilterChain = new MTIKPuzzleFilterChain();

    private final MTIKVideoManager mVideoManager = new MTIKVideoManager();

    private final MTIKPuzzleManager mPuzzleManager = new MTIKPuzzleManager();

    private final MTIKCompareManager mCompareManager = new MTIKCompareManager();

    private final MTIKAlignment mAlignment = new MTIKAlignment();

    private final MTIKAiEngineManager mAiEngineManager = new MTIKAiEngineManager();

    private final MTIKDoubleBufferManager mDoubleBufferManager = new MTIKDoubleBufferManager();

    /**
     * Cached engine mode. It is written by setFEMode's runnable and refreshed from the engine by
     * getFEMode(). It starts as MTIK_MODE_MAIN, which is also the value getFEMode() returns when
     * the manager is not initialized.
     */
    private MTIKManagerMode.MTIK_MODE_TYPE mFEMode = MTIKManagerMode.MTIK_MODE_TYPE.MTIK_MODE_MAIN;

    /**
     * Only stored and returned here; nothing in this class calls it, and uninitialized() drops it.
     */
    private MTIKManagerListener mListener = null;

    /**
     * Static, so shared by every manager. Each initialize() overwrites the three GPU strings from
     * glGetString, and until such a query has run they read "unknown".
     */
    private static String GPU_VENDOR = "unknown";

    private static String GPU_RENDERER = "unknown";

    private static String GPU_VERSION = "unknown";

    /**
     * Only a log label. When non-null it is inserted into lifecycle log lines and enables the
     * detailed message in initJudge(); the shorter constructors pass an empty string.
     */
    private String mSignTag;

    // 传入context 以应用于判断GLES20是否被支持
    public MTIKManager(Context context) {
        this(context, "");
    }

    public MTIKManager(Context context, String signTag) {
        // No private context is created, so getPrivateContext() stays null for this manager.
        this(context, signTag, false);
    }

    public MTIKManager(Context context, boolean isCreatePrivateContext) {
        // Uses an empty sign tag; the flag alone decides whether initContext() runs.
        this(context, "", isCreatePrivateContext);
    }

    /**
     * 创建ImageKit Manager
     *
     * @param context
     * @param signTag
     * @param isCreatePrivateContext 是否创建私有 context
     */
    public MTIKManager(Context context, String signTag, boolean isCreatePrivateContext) {
        mSignTag = signTag;
        mContext = context;
        if (mSignTag != null) {
            MTIKLog.i(TAG, "mtikManager " + mSignTag + " create");
        }

        // Order matters here. initialize() hands mPrivateContext to MTIKManagerInner and
        // dispatches the GPU query with it. A context created after initialize() would leave the
        // inner object holding null.
        if (isCreatePrivateContext) {
            initContext();
        }

        // A failed initialize() is only logged and the object is still returned. From then on
        // initJudge() fails, and every guarded method falls back to its default result.
        if (!initialize()) {
            MTIKLog.e(TAG, "Error: new MTIKManager error.");
        }

        // BitmapKit is initialized by the first manager that finds it uninitialized. The cast
        // requires getApplicationContext() to return an Application.
        if (!BitmapKit.isInitialized()) {
            BitmapKit.init((Application) context.getApplicationContext());
        }
    }

    /**
     * Dispatches to this manager's private context. Unlike the public wrappers, it does not check
     * initJudge() itself.
     */
    public void runAsync(final MTIKRunnable mtikRunnable) {
        MTIKFunc.runAsync(mtikRunnable, getPrivateContext());
    }

    /**
     * Passes false as MTIKFunc.runSync's flag, whereas the result-bitmap getters below pass true.
     */
    public void runSync(final MTIKRunnable runnable) {
        MTIKFunc.runSync(runnable, false, getPrivateContext());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        MTIKLog.i(TAG, "mtikmanager(%s) " + mSignTag + " finalizing.", this.toString());
        if (mInitialize) {
            MTIKLog.e(TAG, "mtikmanager(%s) uninitialized in finalize.", this.toString());
            uninitialized();
            MTIKLog.e(TAG, "mtikmanager(%s) uninitialized in finalize end.", this.toString());
        }
        uninitContext();
        mContext = null;
        MTIKLog.i(TAG, "mtikmanager(%s) " + mSignTag + " finalized.", this.toString());
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns the shared static value, which stays "unknown" until some manager's GPU query has
     * run; the vendor and version getters behave the same way.
     */
    public String gpuRenderer() {
        return GPU_RENDERER;
    }

    public String gpuVendor() {
        return GPU_VENDOR;
    }

    public String gpuVersion() {
        return GPU_VERSION;
    }

    /**
     * Creates the private context at most once, and only when MTIKGlobalInterface reports GL init
     * done. Otherwise mPrivateContext stays null, and that null is what every dispatch from this
     * manager passes.
     */
    private void initContext() {
        if (!MTIKGlobalInterface.isGLInitDone()) {
            MTIKLog.e(TAG, "Error: gl context no init.");
            return;
        }

        if (mPrivateContext != null) {
            return;
        }

        mPrivateContext = new MTIKContext();

        MTIKLog.i(TAG, "mtikmanager(%s) set private context(%s).", this.toString(), mPrivateContext.toString());
    }

    /**
     * Only logs and drops the reference; nothing on the MTIKContext is called besides toString().
     */
    private void uninitContext() {
        if (mPrivateContext != null) {
            MTIKLog.i(TAG, "mtikmanager(%s) set private context(%s) to null.", this.toString(), mPrivateContext.toString());
        }
        mPrivateContext = null;
    }

    public MTIKContext getPrivateContext() {
        return mPrivateContext;
    }

    /**
     * Private and called only from the constructor, so a manager is initialized at most once; the
     * flag check guards a repeat anyway. Helpers are wired only after the inner initialize
     * succeeds, so on failure they keep a null manager. The returned value does not depend on the
     * GPU query.
     */
    private boolean initialize() {
        if (mInitialize) {
            MTIKLog.e(TAG, "mtikmanager(%s) has already init.", this.toString());
            return false;
        }
        MTIKLog.i(TAG, "mtikmanager(%s) " + mSignTag + " initialize start.", this.toString());

        // The inner object is created even if its initialize() then fails. mManagerInner can
        // therefore be non-null while mInitialize is false, which is why initJudge() checks both.
        mManagerInner = new MTIKManagerInner(this);
        mManagerInner.setPrivateContext(mPrivateContext);

        mInitialize = mManagerInner.initialize();
        if (!mInitialize) {
            MTIKLog.e(TAG, "mtikmanager(%s) has already init.", this.toString());
            return false;
        }

        mFilterChain.setManager(this);
        mVideoManager.setManager(this);
        mAlignment.setManager(this);
        mAiEngineManager.setManager(this);
        mPuzzleManager.setManager(this);
        mPzFilterChain.setManager(this);
        mCompareManager.setManager(this);
        mDoubleBufferManager.setManager(this);

        // glGetString reports on the GL context current on the thread that runs it, so the reads
        // happen inside the runnable handed to MTIKFunc with the private context. When
        // isGLES20Supported() is false, the static strings keep their previous values.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (isGLES20Supported()) {
                    GPU_VENDOR = GLES20.glGetString(GLES20.GL_VENDOR);
                    GPU_RENDERER = GLES20.glGetString(GLES20.GL_RENDERER);
                    GPU_VERSION = GLES20.glGetString(GLES20.GL_VERSION);
                } else {
                    MTIKLog.e(TAG, "not support GLES20");
                }
            }
        }, getPrivateContext());

        MTIKLog.i(TAG, "mtikmanager(%s) " + mSignTag + " initialize end. ", this.toString());
        return true;
    }

    /**
     * Reads reqGlEsVersion from the device configuration, which packs the major version in the
     * upper 16 bits and the minor version in the lower 16. 0x20000 is 2.0, so a device reporting
     * 0x30000 (3.0) passes and 0x10001 (1.1) fails. Returns false when the context, the service or
     * the configuration is missing, including any call after uninitialized() cleared mContext.
     */
    public boolean isGLES20Supported() {
        if (mContext == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        if (configurationInfo == null) {
            return false;
        }
        return configurationInfo.reqGlEsVersion >= 0x20000;
    }

    /**
     * return image that use as source image
     * @return MTIKSrcImageType
     */
    public MTIKSrcImageType getSrcImageType() {
        // MTIKSrcImageTypeNum is the fallback when not initialized. The engine's int is used as an
        // ordinal into values(), so it must lie in 0..values().length-1. For example, 0 maps to
        // the first declared constant, while an out-of-range value throws
        // ArrayIndexOutOfBoundsException inside the runnable.
        final MTIKSrcImageType[] mode = {MTIKSrcImageType.MTIKSrcImageTypeNum};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) { 
                    return;
                }
                int type = mManagerInner.getSrcImageType();
                mode[0] = MTIKSrcImageType.values()[type];
            }
        }, getPrivateContext());
        return mode[0];
    }

    /**
     * 设置处理图片
     *
     * @param imagePath 处理图片
     */
    public boolean setSrcImage(final String imagePath, final boolean isProcess) {
        // One-element arrays let the anonymous runnable hand back a result, because it can only
        // capture effectively final locals. The value returned is whatever the runnable stored by
        // the time runSync returns, and false if initJudge() failed.
        final Boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                result[0] = mManagerInner.setSrcImage(imagePath);

                // A null or empty path still reaches the inner setter, and its result is returned,
                // but no view reload or render follows. Only a successful, non-empty path reloads
                // the locate status and, if isProcess is set, renders.
                if (!result[0] || imagePath == null || imagePath.isEmpty()) {
                    return;
                }

                if (mDisplayView != null) {
                    mDisplayView.reloadViewLocateStatus();
                }

                if (isProcess) {
                    mManagerInner.processRender();
                }
            }
        }, getPrivateContext());
        return result[0];
    }

    /**
     * 设置处理图片
     *
     * @param srcImage 处理图片
     */
    public boolean setSrcImage(final Bitmap srcImage, final boolean isRender) {
        final Boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                result[0] = mManagerInner.setSrcImage(srcImage);

                // As with the path variant, the inner setter's result for a null bitmap is
                // returned without any reload or render.
                if (result[0] && srcImage != null) {
                    if (mDisplayView != null) {
                        mDisplayView.reloadViewLocateStatus();
                    }

                    if (isRender) {
                        mManagerInner.processRender();
                    }
                }

                MTIKLog.i(TAG, "setSrcImage Bitmap result:" + String.valueOf(result[0]));
            }
        }, getPrivateContext());

        return result[0];
    }

    /**
     * 设置处理图片
     *
     * @param nativeBitmap 处理图片
     */
    public boolean setSrcImage(final NativeBitmap nativeBitmap, final boolean isAutoRecycle, final boolean isRender) {
        final Boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Ownership: with isAutoRecycle, the bitmap is recycled on every path where it is
                // still live, including when the manager is not initialized, so the caller must
                // not touch it after the call. Without the flag, the caller keeps it.
                if (!initJudge()) {
                    if (isAutoRecycle && nativeBitmap != null && !nativeBitmap.isRecycled()) {
                        nativeBitmap.recycle();
                    }
                    return;
                }

                // A null or already recycled bitmap is treated like a null Bitmap.
                // setSrcImage(Bitmap, boolean) is re-entered from inside this runnable, issuing a
                // nested runSync, and its result becomes this method's result.
                if (nativeBitmap == null || nativeBitmap.isRecycled()) {
                    result[0] = setSrcImage((Bitmap) null, isRender);
                    MTIKLog.e(TAG, "NativeBitmap is null ? :" + (nativeBitmap == null) + ", native address :" +
                            (nativeBitmap == null ? 0L : nativeBitmap.nativeInstance()) + ", nativeBitmap isRecycled ? :" +
                            ((nativeBitmap != null && nativeBitmap.isRecycled())));
                    return;
                }

                result[0] = mManagerInner.setSrcNativeImage(nativeBitmap);

                if (result[0]) {
                    if (mDisplayView != null) {
                        mDisplayView.reloadViewLocateStatus();
                    }

                    if (isRender) {
                        mManagerInner.processRender();
                    }
                }

                // Recycling happens after the inner setter and any render, whether or not the
                // setter succeeded.
                if (isAutoRecycle) {
                    nativeBitmap.recycle();
                }
            }
        }, getPrivateContext());

        // Logged on the calling thread after runSync has returned.
        MTIKLog.i(TAG, "setSrcImage NativeBitmap result:" + String.valueOf(result[0]));
        return result[0];
    }

    /**
     * 设置处理图片
     */
    public boolean setSrcImage(final MTIKStickerFixInfo stickerFixInfo, final boolean processRender) {
        final Boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                // Same success-only reload and render as the other setters; unlike them, it has no
                // separate case for a null argument.
                result[0] = mManagerInner.setSrcImage(stickerFixInfo);
                if (result[0]) {
                    if (mDisplayView != null) {
                        mDisplayView.reloadViewLocateStatus();
                    }

                    if (processRender) {
                        mManagerInner.processRender();
                    }
                }
            }
        }, getPrivateContext());
        return result[0];
    }



    /**
     * @param isAsync
     * @param isRemoveColorFilter
     * @param completeWithBoolean complete boolean 返回 true，是setsrcImagefromFB 成功，否则失败
     * @return
     */
    public boolean setSrcImageWithResult(boolean isAsync, final boolean isRemoveColorFilter, final MTIKComplete.completeWithBoolean completeWithBoolean) {
        // In async mode the return value is the constant true, and the outcome reaches the caller
        // only through completeWithBoolean. In sync mode the inner result is returned and the
        // callback is not used. In both modes the filter removal runs after the inner call whether
        // or not it succeeded.
        if (isAsync) {
            MTIKFunc.runAsync(new MTIKRunnable() {
                @Override
                public void run() {
                    if (!initJudge()) {
                        return;
                    }

                    boolean succ = mManagerInner.setSrcImageWithResult();
                    if (isRemoveColorFilter) {
                        mFilterChain.removeFilter(-1L, false);
                    }

                    if (completeWithBoolean != null) {
                        completeWithBoolean.complete(succ);
                    }

                }
            }, getPrivateContext());
            return true;
        } else {
            final Boolean[] result = {false};
            MTIKFunc.runSync(new MTIKRunnable() {
                @Override
                public void run() {
                    if (!initJudge()) {
                        return;
                    }

                    result[0] = mManagerInner.setSrcImageWithResult();

                    if (isRemoveColorFilter) {
                        mFilterChain.removeFilter(-1L, false);
                    }
                }
            }, getPrivateContext());
            return result[0];
        }
    }

    /**
     * @param isDelFBA 是否删除FBA
     * @param sync2A   是否同步 A
     * @return
     */
    public boolean replaceSrcWithFBA(final boolean isDelFBA, final boolean sync2A) {
        final Boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                // Both flags are forwarded unchanged; the result stays false when the manager is
                // not initialized.
                result[0] = mManagerInner.replaceSrcWithFBA(isDelFBA, sync2A);
            }
        }, getPrivateContext());
        return result[0];
    }

    /**
     * @param createA 是否创建A
     * @param createB 是否创建B
     */
    public void setABCreateStatus(final boolean createA, final boolean createB) {
        // The initJudge() check sits inside the runnable, so it tests the manager's state when the
        // work runs, not at call time. The same holds for every runAsync-based setter in this
        // class.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                mManagerInner.setABCreateStatus(createA, createB);
            }
        }, getPrivateContext());
    }

    public void setFEMode(final MTIKManagerMode.MTIK_MODE_TYPE mode) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                // The cache is updated inside the runnable, so it changes only when this runnable
                // runs and passes initJudge().
                mFEMode = mode;
                mManagerInner.setFEMode(mode);
            }
        }, getPrivateContext());
    }

    /**
     * 设置文本阴影、描边等编辑模式
     *
     * @param mode 模式类型
     */
    public void setFETextEditMode(final MTIKTextEditMode mode) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setFETextEditMode(mode);
            }
        }, getPrivateContext());
    }

    /**
     * 重置feView 能力位
     */
    public void resetFEViewCapability() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.resetFEViewCapability();
            }
        }, getPrivateContext());
    }

    /**
     * 设置 feview 的能力，如 view 是否显示对应 view ，是否响应 支持的能力
     */
    public void setFEViewCapability(final MTIKViewCapabilityType type, final boolean enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setFEViewCapability(type, enable);
            }
        }, getPrivateContext());
    }

    /**
     * Returns false when not initialized, which a caller cannot tell apart from a disabled
     * capability.
     */
    public boolean getFEViewCapability(final MTIKViewCapabilityType type) {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                result[0] = mManagerInner.getFEViewCapability(type);
            }
        }, getPrivateContext());

        return result[0];
    }

    public void resetCapability() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.resetCapability();
            }
        }, getPrivateContext());
    }

    public void setCapability(final MTIKCapabilityType type, final int enableType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setCapability(type, enableType);
            }
        }, getPrivateContext());
    }

    public void resetButtonCapability() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.resetButtonCapability();
            }
        }, getPrivateContext());
    }

    public void setButtonCapability(final MTIKButtonCapabilityType type, final int enableType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setButtonCapability(type, enableType);
            }
        }, getPrivateContext());
    }

    /**
     * 0 is the fallback when not initialized, and a caller cannot tell it apart from an engine
     * value of 0; getCapability behaves the same way.
     */
    public int getButtonCapability(final MTIKButtonCapabilityType type) {
        final int[] result = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                result[0] = mManagerInner.getButtonCapability(type);
            }
        }, getPrivateContext());

        return result[0];
    }

    public void setArPublicParamsPlist(final String params) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setArPublicParamsPlist(params);
            }
        }, getPrivateContext());
    }

    /**
     * @param type      滤镜
     * @param relative  默认比例
     * @param minRatio  最小限制
     * @param maxRatio  最大限制
     */
    public void setFilterSizeLimit(final MTIKFilterType type, final float relative, final float minRatio, final float maxRatio) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setFilterSizeLimit(type, relative, minRatio, maxRatio);
            }
        }, getPrivateContext());
    }

    public void setTextSizeLimitRatio(final float minScale, final float maxScale) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setTextSizeLimitRatio(minScale, maxScale);
            }
        }, getPrivateContext());
    }

    public int getCapability(final MTIKCapabilityType type) {
        final int[] result = {0};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                result[0] = mManagerInner.getCapability(type);
            }
        }, getPrivateContext());

        return result[0];
    }

    /**
     * 获取文本阴影、描边等编辑模式
     */
    public MTIKTextEditMode getFETextEditMode() {
        // MTIKTextEditModeView is the fallback when not initialized.
        final MTIKTextEditMode[] mode = {MTIKTextEditMode.MTIKTextEditModeView};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mode[0] = mManagerInner.getFETextEditMode();
            }
        }, getPrivateContext());

        return mode[0];
    }

    public MTIKManagerMode.MTIK_MODE_TYPE getFEMode() {
        final MTIKManagerMode.MTIK_MODE_TYPE[] mode = {MTIKManagerMode.MTIK_MODE_TYPE.MTIK_MODE_MAIN};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                // Each call refreshes the mFEMode cache from the engine. When not initialized, the
                // cache is left untouched and MTIK_MODE_MAIN is returned.
                mFEMode = mManagerInner.getFEMode();
                mode[0] = mFEMode;
            }
        }, getPrivateContext());

        return mode[0];
    }

    /**
     * Teardown runs inside a dispatched runnable, and the method returns the constant true
     * regardless of what that runnable does. Because the runnable starts with initJudge(), a
     * second call, or a call after a failed initialize, does nothing. initialize() is private, so
     * a torn-down manager cannot be brought back.
     */
    public boolean uninitialized() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                MTIKLog.i(TAG, "mtikmanager(%s) " + mSignTag + " uninitialized start.", this.toString());

                // The backend switch keyed "imagekit_android_uninitial_flag" decides whether all
                // filters are removed and the source image is set to an empty path before the rest
                // of teardown.
                if (MTIKGlobalInterface.getBackendSwitchConfiguration("imagekit_android_uninitial_flag")) {
                    mFilterChain.removeFilter(MTIKFilter.REMOVE_ALL_FILTERS, false);
                    mManagerInner.setSrcImage("");
                }

                // The view is detached only if it still points at this manager, so a view already
                // handed to another manager keeps that owner; the reference is dropped either way.
                if (mDisplayView != null) {
                    if (mDisplayView.getManager() == MTIKManager.this) {
                        mDisplayView.setManager(null);
                    }
                    mDisplayView = null;
                }

                // All eight helpers lose their manager reference before the inner object is
                // uninitialized. This is the reverse of initialize(), where the helpers were wired
                // after the inner object.
                mFilterChain.setManager(null);
                mVideoManager.setManager(null);

                mPzFilterChain.setManager(null);
                mPuzzleManager.setManager(null);
                mCompareManager.setManager(null);
                mAlignment.setManager(null);
                mAiEngineManager.setManager(null);
                mDoubleBufferManager.setManager(null);

                if (mManagerInner != null) {
                    mManagerInner.uninitialized();
                    mManagerInner = null;
                }

                // The flag is cleared after mManagerInner is already null, so initJudge() fails on
                // either test from here on.
                mListener = null;
                mContext = null;
                mInitialize = false;

                MTIKLog.i(TAG, "mtikmanager(%s) " + mSignTag + " uninitialized end.", this.toString());

                // The private context is dropped through CompletableFuture.runAsync, which runs
                // uninitContext() on the common ForkJoinPool instead of on the thread executing
                // this runnable.
                if (getPrivateContext() != null) {
                    CompletableFuture.runAsync(() -> uninitContext());
                }
            }
        }, getPrivateContext());
        return true;
    }

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public <T> boolean setCompareImage(final T bitmap, final boolean isAutoRecycle) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Only null, a Bitmap or a NativeBitmap is accepted; any other type is logged and
                // ignored. A NativeBitmap is recycled under isAutoRecycle, both when not
                // initialized and after the inner call whether it succeeded or not. The compare
                // render is requested even after a failed set, and the return value is the
                // constant true.
                if (bitmap == null || bitmap instanceof Bitmap || bitmap instanceof NativeBitmap) {
                    if (!initJudge()) {
                        if (isAutoRecycle && bitmap != null && bitmap instanceof NativeBitmap) {
                            NativeBitmap nBitmap = (NativeBitmap) bitmap;
                            if (!nBitmap.isRecycled()) {
                                nBitmap.recycle();
                            }
                        }
                        return;
                    }

                    if (!mManagerInner.setCompareImage(bitmap)) {
                        MTIKLog.e(TAG, "setCompareImage fail.");
                    }

                    if (isAutoRecycle && bitmap != null && bitmap instanceof NativeBitmap) {
                        NativeBitmap nBitmap = (NativeBitmap) bitmap;
                        if (!nBitmap.isRecycled()) {
                            nBitmap.recycle();
                        }
                    }

                    mManagerInner.processRenderCompare();
                } else {
                    MTIKLog.e(TAG, "processEffect: params error.");
                }
            }
        }, getPrivateContext());
        return true;
    }

    /**
     * 异步设置比对图片
     *
     * @param nativeBitmap
     * @param isAutoRecycle
     * @param completeWithVoid
     * @return
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public boolean setCompareImageASync(final NativeBitmap nativeBitmap, final boolean isAutoRecycle, final MTIKComplete.completeWithVoid completeWithVoid) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    if (isAutoRecycle && nativeBitmap != null && !nativeBitmap.isRecycled()) {
                        nativeBitmap.recycle();
                    }
                    return;
                }

                // Goes through the compare manager instead of mManagerInner, passing false as its
                // second argument. Recycling is left to the checks here, which skip a bitmap that
                // is already recycled.
                getCompareManager().setCompareImage(nativeBitmap, false);

                if (isAutoRecycle && nativeBitmap != null && !nativeBitmap.isRecycled()) {
                    nativeBitmap.recycle();
                }

                // The callback runs after recycling, so by then an auto-recycled bitmap is no
                // longer usable.
                if (completeWithVoid != null) {
                    completeWithVoid.complete();
                }
            }
        }, getPrivateContext());
        return true;
    }

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public void setCompareAB(final boolean setAB) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                mManagerInner.setCompareAB(setAB);
            }
        }, getPrivateContext());
    }

    public boolean setShowBitmap(final Bitmap showImage) {
        final Boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                result[0] = mManagerInner.setShowBitmap(showImage);
                // On success with a non-null bitmap, the view's locate status is reloaded and
                // processEffect(false) is called from inside this runnable. That dispatches a
                // render with needLocateTop false and no callback.
                if (result[0] && showImage != null) {
                    if (mDisplayView != null) {
                        mDisplayView.reloadViewLocateStatus();
                    }
                    processEffect(false);
                }

                MTIKLog.i(TAG, "setShowImage Bitmap result:" + String.valueOf(result[0]));
            }
        }, getPrivateContext());

        return result[0];
    }

    public boolean hasDoEffect() {
        final boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                result[0] = mManagerInner.hasDoEffect();
            }
        }, getPrivateContext());

        return result[0];
    }

    public MTIKTimeConsumingInfo getMTIKTimeConsumingInfo() {
        final MTIKTimeConsumingInfo[] result = new MTIKTimeConsumingInfo[1];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                // Leaves null in the array when not initialized, so callers must handle a null
                // info.
                result[0] = mManagerInner.getMTIKTimeConsumingInfo();
            }
        }, getPrivateContext());

        return result[0];
    }

    public void resetMTIKTimeConsumingInfo() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                mManagerInner.resetMTIKTimeConsumingInfo();
            }
        }, getPrivateContext());
    }

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public boolean setCompareWithSrc(final boolean compareWithSrc) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                // Sets the flag and requests the compare render in the same runnable; the return
                // value is the constant true.
                mManagerInner.setCompareWithSrc(compareWithSrc);

                mManagerInner.processRenderCompare();
            }
        }, getPrivateContext());
        return true;
    }

    /**
     * 设置显示视图
     *
     * @param view 显示视图
     */
    public boolean setDisplayView(final MTIKDisplayView view, final boolean needRender) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                MTIKLog.i(TAG, "mtikmanager " + mSignTag + " SetDisplayView start.");
                // A view replaced by a different one is detached only if it still points here.
                // Re-passing the same view counts as a change only when it currently points
                // elsewhere. Example with the same view V twice: the first call sees null differ
                // from V, so change becomes true and V is attached and reloaded. The second call
                // finds V already pointing here, so change stays false.
                MTIKDisplayView oView = mDisplayView;

                mDisplayView = view;
                boolean change = false;
                if (oView != view) {
                    if (oView != null && oView.getManager() == MTIKManager.this) {
                        oView.setManager(null);
                    }
                    change = true;
                } else if (oView != null && oView.getManager() != MTIKManager.this) {
                    oView.setManager(null);
                    change = true;
                }

                // The native side is updated on every call, including with a null view; with null,
                // no attach or reload follows because mDisplayView is null. The return value is
                // the constant true.
                mManagerInner.nativeSetDisplayView(view);

                if (mDisplayView != null && change) {
                    mDisplayView.setManager(MTIKManager.this);
                    mDisplayView.reloadViewLocateStatus();
                }

                if (needRender) {
                    mManagerInner.processRender();
                }
            }
        }, getPrivateContext());
        return true;
    }

    public void setFilterClickLimit(final MTIKFilterType type, final float pixel) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                mManagerInner.setFilterClickLimit(type, pixel);
            }
        }, getPrivateContext());
    }

    public void enableRenderToView(final boolean enable, final boolean resetDrawType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                mManagerInner.enableRender2View(enable, resetDrawType);
            }
        }, getPrivateContext());
    }

    public void enableRenderToView(final boolean enable, final boolean resetDrawType, final MTIKComplete.completeWithVoid completeWithVoid) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                mManagerInner.enableRender2View(enable, resetDrawType);

                if (completeWithVoid != null) {
                    completeWithVoid.complete();
                }
            }
        }, getPrivateContext());
    }

    public boolean getEnableRenderToView() {
        // Runs on the calling thread without MTIKFunc, and reports true rather than false when not
        // initialized.
        if (!initJudge()) {
            return true;
        }

        return mManagerInner.getEnableRender2View();
    }

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public void recycleDoubleBufferAB() {
        // Shorthand that recycles both buffers.
        recycleDoubleBufferAB(true, true);
    }

    public void recycleDoubleBufferAB(final boolean recycleA, final boolean recycleB) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                mManagerInner.recycleDoubleBufferAB(recycleA, recycleB);
            }
        }, getPrivateContext());
    }

    public MTIKDisplayView getDisplayView() {
        return mDisplayView;
    }

    public void setListener(final MTIKManagerListener listener) {
        // Stored directly on the calling thread; not dispatched.
        mListener = listener;
    }

    public MTIKManagerListener getListener() {
        return mListener;
    }

    public MTIKFilterChain getFilterChain() {
        // While the puzzle manager's use() is true, callers get the puzzle chain, otherwise the
        // main one. Both were wired in initialize(), so the chain returned can change from one
        // call to the next as puzzle use changes.
        if (mPuzzleManager.use()) {
            return mPzFilterChain;
        }
        return mFilterChain;
    }

    public MTIKAlignment getAlignment() {
        return mAlignment;
    }

    public MTIKCompareManager getCompareManager() {
        return mCompareManager;
    }

    public ArrayList<MTIKFilter> getAllFilters() {
        // Runs on the calling thread. Each native handle is wrapped in a new MTIKFilter via
        // newSpecialFilterWithWeakNative, so every call returns a fresh list of fresh wrappers;
        // the list is empty when not initialized.
        ArrayList<MTIKFilter> filters = new ArrayList<>();
        if (!initJudge()) {
            return filters;
        }

        long[] allFilters = mManagerInner.getAllFilters();
        for (long filter : allFilters) {
            MTIKFilter tFilter = MTIKFilter.newSpecialFilterWithWeakNative(filter, MTIKManager.this);
            filters.add(tFilter);
        }

        return filters;
    }

    public MTIKVideoManager getVideoManager() {
        return mVideoManager;
    }

    public MTIKPuzzleManager getPuzzleManager() {
        return mPuzzleManager;
    }

    public MTIKDoubleBufferManager getDoubleBufferManager() {
        return mDoubleBufferManager;
    }

    public MTIKManagerInner getManagerInner() {
        return mManagerInner;
    }

    public Boolean processEffect() {
        // The processEffect overloads fill in defaults and end in processEffect(boolean,
        // MTIKOutTouchType, completeWithVoid). The defaults are needLocateTop true, touch type
        // MTIKOutTouchTypeUp, and no callback unless one is given.
        return processEffect(true);
    }

    public Boolean processEffect(final boolean needLocateTop) {
        return processEffect(needLocateTop, null);
    }

    public Boolean processEffect(final MTIKComplete.completeWithVoid completeWithVoid) {
        return processEffect(true, completeWithVoid);
    }

    public void setAlignMinRotate(final float rotate) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                mManagerInner.setAlignMinRotate(rotate);
            }
        }, getPrivateContext());
    }

    public Boolean processEffect(final boolean needLocateTop,
                                 final MTIKComplete.completeWithVoid completeWithVoid) {
        return processEffect(needLocateTop, MTIKOutTouchType.MTIKOutTouchTypeUp, completeWithVoid);
    }

    public Boolean processEffect(final boolean needLocateTop,
                                 final MTIKOutTouchType type,
                                 final MTIKComplete.completeWithVoid completeWithVoid) {
        // The callback is invoked both when initJudge() fails and after the render. The returned
        // Boolean is the constant true and says nothing about the render's outcome.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    if (completeWithVoid != null) {
                        completeWithVoid.complete();
                    }
                    return;
                }

                mManagerInner.processRender(needLocateTop, type);

                if (completeWithVoid != null) {
                    completeWithVoid.complete();
                }
            }
        }, getPrivateContext());
        return true;
    }

    // 渲染中时只接受抬起事件的刷新
    public Boolean processEffect(final MTIKOutTouchType type,
                                 final MTIKComplete.completeWithVoid completeWithVoid) {
        // A skipped request returns false and never calls completeWithVoid. A dispatched one
        // returns true with needLocateTop forced to true. The rendering check runs on the calling
        // thread and is false when not initialized, so that case dispatches a runnable that fails
        // initJudge() and only calls the callback.
        if (getIsInRendering()) {
            if (type == MTIKOutTouchType.MTIKOutTouchTypeUp) {
                return processEffect(true, type, completeWithVoid);
            }
            return false;
        }
        return processEffect(true, type, completeWithVoid);
    }

    public void syncProcessEffect() {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                // The same render as processEffect(), but through runSync, and calling
                // processRender(true) without a touch type.
                mManagerInner.processRender(true);
            }
        }, getPrivateContext());
    }

    public void getResultBitmapWithOption(final MTIKFilterGetResultOption option, final MTIKComplete.completeWithBitmap complete) {
        // A null callback is rejected up front. Otherwise the runAsync runnable calls the
        // synchronous getResultBitmapWithOption(option), which issues a nested runSync. The
        // callback gets null when not initialized or when the engine returns nothing.
        if (complete == null) {
            MTIKLog.e(TAG, "complete is null.");
            return;
        }
        runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Bitmap result = getResultBitmapWithOption(option);
                complete.complete(result);
            }
        });
    }

    public void getResultBitmap(final MTIKColor color, final MTIKComplete.completeWithBitmap bitmap) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // getResultBitmap(callback) reaches this with a null color, which is forwarded to
                // the engine as is. The callback receives null when not initialized, and the
                // engine call is skipped entirely when the callback is null.
                if (!initJudge()) {
                    if (bitmap != null) {
                        bitmap.complete(null);
                    }
                    return;
                }

                if (bitmap != null) {
                    bitmap.complete(mManagerInner.getResultBitmap(color));
                }
            }
        }, getPrivateContext());
    }

    public void getResultBitmap(final MTIKComplete.completeWithBitmap bitmap) {
        getResultBitmap(null, bitmap);
    }

    public void newResultBitmap(final MTIKComplete.completeWithBitmap bitmap) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // Follows the same callback rules as getResultBitmap(color, callback), but uses
                // the engine's newResultBitmap().
                if (!initJudge()) {
                    if (bitmap != null) {
                        bitmap.complete(null);
                    }
                    return;
                }
                if (bitmap != null) {
                    bitmap.complete(mManagerInner.newResultBitmap());
                }
            }
        }, getPrivateContext());
    }

    /**
     * @return 获取结果 Bitmap
     */
    public Bitmap getResultBitmap() {
        // The synchronous result getters pass true as runSync's flag, unlike
        // runSync(MTIKRunnable). They return null when not initialized, and the Bitmap getters
        // also log a null engine result.
        final Bitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                result[0] = mManagerInner.getResultBitmap(null);
                if (result[0] == null) {
                    MTIKLog.e(TAG, "result bmp is null");
                }
            }
        }, true, getPrivateContext());
        return result[0];
    }

    public Bitmap getResultBitmapWithSacle(final int scaleLength) {
        final Bitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                // scaleLength is forwarded as given; no range check happens here.
                result[0] = mManagerInner.getResultBitmapWithScale(scaleLength);
                if (result[0] == null) {
                    MTIKLog.e(TAG, "result bmp is null");
                }
            }
        }, true, getPrivateContext());
        return result[0];
    }

    public Bitmap getResultBitmapWithOption(final MTIKFilterGetResultOption option) {
        final Bitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                result[0] = mManagerInner.getResultBitmapWithOption(option);
                if (result[0] == null) {
                    MTIKLog.e(TAG, "result bmp is null");
                }
            }
        }, true, getPrivateContext());
        return result[0];
    }

    public void getSrcBitmapWithOption(final MTIKFilterGetResultOption option, final MTIKComplete.completeWithBitmap bitmap) {
        // A null callback is rejected before dispatch, so the runnable calls it without a null
        // check.
        if (bitmap == null) {
            MTIKLog.e(TAG, "error: complete is null.");
            return;
        }
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                Bitmap srcBitmap = mManagerInner.getSrcBitmapWithOption(option);
                bitmap.complete(srcBitmap);
            }
        }, getPrivateContext());
    }

    public Bitmap getResultBitmap(final MTIKColor color) {
        final Bitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                result[0] = mManagerInner.getResultBitmap(color);
                if (result[0] == null) {
                    MTIKLog.e(TAG, "result bmp is null");
                }
            }
        }, true, getPrivateContext());
        return result[0];
    }

    public NativeBitmap getSrcNativeBitmapWithOption(final MTIKFilterGetResultOption option) {
        final NativeBitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                result[0] = mManagerInner.getSrcNativeBitmapWithOption(option);
            }
        }, true, getPrivateContext());

        return result[0];
    }

    public void getSrcNativeBitmapWithOption(final MTIKFilterGetResultOption option, final MTIKComplete.completeWithNativeBitmap complete) {
        if (complete == null) {
            MTIKLog.e(TAG, "error: complete is null.");
            return;
        }

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                NativeBitmap result = mManagerInner.getSrcNativeBitmapWithOption(option);
                complete.complete(result);
            }
        }, getPrivateContext());
    }

    public Bitmap newResultBitmap() {
        final Bitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                result[0] = mManagerInner.newResultBitmap();
                if (result[0] == null) {
                    MTIKLog.e(TAG, "result bmp is null");
                }
            }
        }, true, getPrivateContext());
        return result[0];
    }

    public boolean currentResultHasTransparent() {
        final Boolean[] result = {false};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                // Stays false when not initialized.
                result[0] = mManagerInner.currentResultHasTransparent();
            }
        }, true, getPrivateContext());
        return result[0];
    }


    // 可选地在结果图下方绘制与显示视图一致的棋盘格背景
    public Bitmap newResultBitmap(boolean addGridBackground) {
        // Gets the plain result synchronously first. With the flag off, no display view or a null
        // result, that bitmap is returned unchanged.
        Bitmap src = newResultBitmap();
        if (addGridBackground && src != null) {
            MTIKDisplayView displayView = getDisplayView();
            if (displayView != null) {
                MTIKViewLocateStatus locateStatus = displayView.getViewLocateStatus();
                // scale maps view pixels to result pixels along the side that limits the fit:
                // heights if the view is relatively wider than the image, else widths. Example:
                // view 1000x2000 with result 3000x1500 compares 0.5 against 2.0, so scale = 3000 /
                // 1000 = 3. View 2000x1000 with result 1000x1000 compares 2.0 against 1.0, so
                // scale = 1000 / 1000 = 1.
                float scale;
                if ((locateStatus.mViewWidth / locateStatus.mViewHeight) > (src.getWidth() * 1.0f / src.getHeight())) {
                    scale = src.getHeight() / locateStatus.mViewHeight;
                } else {
                    scale = src.getWidth() / locateStatus.mViewWidth;
                }
                // gridLength is the view's cell length expressed in result pixels: a cell of 20 at
                // scale 3 gives 60.
                float gridLength = displayView.getSolidGridLength() * scale;
                // getSolidGridColor() must return at least two colors; indices 0 and 1 are the two
                // that alternate.
                int[] gridColors = displayView.getSolidGridColor();
                int color1 = gridColors[0];
                int color2 = gridColors[1];

                Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas();
                canvas.setBitmap(bitmap);
                // ceil covers a partial last row or column. 3000 / 60 = 50 and 1500 / 60 = 25
                // exactly, but a width of 3010 needs 51 columns, and the last one is drawn past
                // the right edge and clipped to the bitmap bounds.
                int countX = (int) Math.ceil(src.getWidth() * 1.0 / gridLength);
                int countY = (int) Math.ceil(src.getHeight() * 1.0 / gridLength);
                Paint paint = new Paint();
                for (int i = 0; i < countY; ++i) {
                    for (int j = 0; j < countX; ++j) {
                        // A cell whose row plus column is even gets the first color, so the
                        // top-left cell uses color1 and its neighbours alternate.
                        int color = (i + j) % 2 == 0 ? color1 : color2;
                        paint.setColor(color);
                        canvas.drawRect(j * gridLength, i * gridLength, j * gridLength + gridLength,
                                i * gridLength + gridLength, paint);
                    }
                }
                // Drawn with no paint, so default source-over blending lets the grid show through
                // transparent result pixels. The plain result is then recycled, and only the
                // composed bitmap is returned.
                canvas.drawBitmap(src, 0, 0, null);
                src.recycle();
                return bitmap;
            }
        }
        return src;
    }


    public void getResultNativeBitmap(final MTIKComplete.completeWithNativeBitmap completeWithNativeBitmap) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // A null callback is accepted here and simply skips the engine call. A non-null
                // one gets null when not initialized or when the engine returns nothing; the
                // scaled variant below works the same way.
                if (!initJudge()) {
                    MTIKLog.e(TAG, "initJudge fail.");
                    if (completeWithNativeBitmap != null) {
                        completeWithNativeBitmap.complete(null);
                    }
                    return;
                }
                if (completeWithNativeBitmap != null) {
                    NativeBitmap result = mManagerInner.getResultNativeBitmap();
                    if (result == null) {
                        MTIKLog.e(TAG, "result native bitmap is null.");
                    }
                    completeWithNativeBitmap.complete(result);
                }
            }
        }, getPrivateContext());
    }

    public void getResultNativeBitmap(final int scale, final MTIKComplete.completeWithNativeBitmap completeWithNativeBitmap) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    MTIKLog.e(TAG, "initJudge fail.");
                    if (completeWithNativeBitmap != null) {
                        completeWithNativeBitmap.complete(null);
                    }
                    return;
                }

                if (completeWithNativeBitmap != null) {
                    NativeBitmap result = mManagerInner.getResultNativeBitmap(scale);
                    if (result == null) {
                        MTIKLog.e(TAG, "result native bitmap is null.");
                    }
                    completeWithNativeBitmap.complete(result);
                }
            }
        }, getPrivateContext());
    }

    public int[] getResultBitmapWH() {
        // Runs on the calling thread. Returns {0, 0} when not initialized, otherwise the engine's
        // array as returned.
        int[] result = new int[]{0, 0};
        if (!initJudge()) {
            return result;
        }

        return mManagerInner.getResultBitmapWH();
    }

    public NativeBitmap getResultNativeBitmap() {
        final NativeBitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                result[0] = mManagerInner.getResultNativeBitmap();
            }
        }, true, getPrivateContext());
        return result[0];
    }

    public NativeBitmap getResultNativeBitmap(final int scale) {
        final NativeBitmap[] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                result[0] = mManagerInner.getResultNativeBitmap(scale);
            }
        }, true, getPrivateContext());

        return result[0];
    }

    public boolean initJudge() {
        // Both checks are needed: mManagerInner can be non-null with the flag false after a failed
        // initialize, and teardown nulls mManagerInner before clearing the flag. Inside runnables
        // it tests state when the work runs; called directly, it tests state on the calling
        // thread. A failure logs one line, plus a second with the flag's value when the sign tag
        // is non-null.
        if (!mInitialize || mManagerInner == null) {
            MTIKLog.e(TAG, "not init.");
            if (mSignTag != null) {
                MTIKLog.e(TAG, "mtikmanager(%s) " + mSignTag + " not init(%b).", this.toString(), mInitialize);
            }
            return false;
        }
        return true;
    }

    public MTIKAiEngineManager getAiEngineManager() {
        return mAiEngineManager;
    }

    /**
     * 设置opengl 的刷新策略
     *
     * @param pushtype
     */
    public void setGLPushType(final MTIKGLPushType pushtype) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                mManagerInner.setGLPushType(pushtype);
            }
        }, getPrivateContext());
    }

    public boolean getIsInRendering() {
        // Read on the calling thread rather than through MTIKFunc; false when not initialized.
        if (!initJudge()) {
            return false;
        }

        return mManagerInner.getIsInRendering();
    }

    public void interruptRendering(final boolean interrupt) {
        // Also a direct call on the calling thread; nothing happens when not initialized.
        if (!initJudge()) {
            return;
        }

        mManagerInner.interruptRendering(interrupt);
    }

    /**
     * 创建 FBPre
     *
     * @param isAsync
     * @param completeResult
     */
    public void setCreateFBPre(boolean isAsync, final OnCompleteListener completeResult) {
        // completeResult is called on the calling thread once the dispatch call has returned. With
        // isAsync false that is after runSync returns; with isAsync true it follows runAsync's
        // return. It is called even when the manager is not initialized.
        if (isAsync) {
            MTIKFunc.runAsync(new MTIKRunnable() {
                @Override
                public void run() {
                    if (!initJudge()) {
                        return;
                    }
                    mManagerInner.setCreateFBPre();
                }
            }, getPrivateContext());
        } else {
            MTIKFunc.runSync(new MTIKRunnable() {
                @Override
                public void run() {
                    if (!initJudge()) {
                        return;
                    }
                    mManagerInner.setCreateFBPre();
                }
            }, getPrivateContext());
        }

        if (completeResult != null) {
            completeResult.onComplete();
        }
    }

    public void setPreBufferState(final boolean isOpen, final boolean deleteAll) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setPreBufferState(isOpen, deleteAll);
            }
        }, getPrivateContext());
    }

    public void setMinSrcLength(final int minSrcLength) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setMinSrcLength(minSrcLength);
            }
        }, getPrivateContext());
    }

    public String getSignTag() {
        return mSignTag;
    }

    public void setSignTag(String signTag) {
        // Affects only later log lines and the detailed initJudge() message; not dispatched.
        mSignTag = signTag;
    }

    public void setAppMaxLength(final int maxLength) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setAppMaxLength(maxLength);
            }
        }, getPrivateContext());
    }

    public void cancelAllAnimations(final boolean destory, final MTIKComplete.completeWithVoid completeWithVoid) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                // The callback runs after the engine call, and only when the manager is
                // initialized.
                mManagerInner.cancelAllAnimations(destory);
                if (completeWithVoid != null) {
                    completeWithVoid.complete();
                }
            }
        }, getPrivateContext());
    }

    public void setFilterRenderResultCb(final MTIKComplete.completeWithBitmapAndTag completeWithBitmapAndTag) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setFilterRenderResultCb(completeWithBitmapAndTag);
            }
        }, getPrivateContext());
    }

    public void doTransitionAnimator(final MTIKTransitionInfo info) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                mManagerInner.doTransitionAnimator(info);
            }
        }, getPrivateContext());
    }

    // key 不再使用
    @Deprecated
    public void setInterrupt(String key, boolean interrupt) {
        setInterrupt(interrupt);
    }

    @Deprecated
    public void setInterruptWithRender(String key) {
        setInterruptWithRender();
    }

    public void setInterrupt(boolean interrupt) {
        // A direct call on the calling thread, unlike most setters; skipped when not initialized.
        // setInterruptWithRender follows the same pattern.
        if (!initJudge()) {
            return;
        }
        mManagerInner.setInterrupt(interrupt);
    }

    public void setInterruptWithRender() {
        if (!initJudge()) {
            return;
        }

        mManagerInner.setInterruptWithRender();
    }

    public void setFilterButtonConfig(final MTIKFilterButtonConfig buttonConfig) {
        // The config object is captured by reference and handed to the engine only when the
        // runnable runs.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setFilterButtonConfig(buttonConfig);
            }
        }, getPrivateContext());
    }

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public void setFilterButtonConfig(final MTIKFilterType mFilterType,
                                      final MTIKControlPositionEnum mButtonPosition,
                                      final MTIKControlEventEnum mEventType,
                                      final int mEventId,
                                      final String mPath,
                                      final boolean mEdgeDetectionEnable,
                                      final boolean mFollowRotation) {
        // The deprecated overloads below only fill an MTIKFilterButtonConfig and forward it.
        // Fields they leave unset, such as mButtonSize here, keep whatever
        // MTIKFilterButtonConfig's constructor gives them.
        MTIKFilterButtonConfig buttonConfig = new MTIKFilterButtonConfig();
        buttonConfig.mFilterType = mFilterType;
        buttonConfig.mButtonPosition = mButtonPosition;
        buttonConfig.mEventType = mEventType;
        buttonConfig.mEventId = mEventId;
        buttonConfig.mPath = mPath;
        buttonConfig.mEdgeDetectionEnable = mEdgeDetectionEnable;
        buttonConfig.mFollowRotation = mFollowRotation;

        setFilterButtonConfig(buttonConfig);
    }

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public void setFilterButtonConfigAndWH(final MTIKFilterType mFilterType,
                                           final MTIKControlPositionEnum mButtonPosition,
                                           final MTIKControlEventEnum mEventType,
                                           final int mEventId,
                                           final String mPath,
                                           final boolean mEdgeDetectionEnable,
                                           final boolean mFollowRotation,
                                           final float width, final float height) {
        MTIKFilterButtonConfig mButtonConfig = new MTIKFilterButtonConfig();
        mButtonConfig.mFilterType = mFilterType;
        mButtonConfig.mButtonPosition = mButtonPosition;
        mButtonConfig.mEventType = mEventType;
        mButtonConfig.mEventId = mEventId;
        mButtonConfig.mPath = mPath;
        mButtonConfig.mEdgeDetectionEnable = mEdgeDetectionEnable;
        mButtonConfig.mFollowRotation = mFollowRotation;
        mButtonConfig.mButtonSize = new SizeF(width, height);

        setFilterButtonConfig(mButtonConfig);
    }

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public void setFilterButtonTypeConfig(final MTIKFilterType mFilterType,
                                          final MTIKControlPositionEnum mButtonPosition,
                                          final MTIKControlEventEnum mEventType,
                                          final int mEventId,
                                          final String mPath,
                                          final boolean mEdgeDetectionEnable,
                                          final boolean mFollowRotation,
                                          final float width, final float height,
                                          final boolean mClickButton,
                                          final boolean mInUp,
                                          final MTIKControlPositionEnum mDismissPosition
    ) {
        MTIKFilterButtonConfig mButtonConfig = new MTIKFilterButtonConfig();
        mButtonConfig.mFilterType = mFilterType;
        mButtonConfig.mButtonPosition = mButtonPosition;
        mButtonConfig.mEventType = mEventType;
        mButtonConfig.mEventId = mEventId;
        mButtonConfig.mPath = mPath;
        mButtonConfig.mEdgeDetectionEnable = mEdgeDetectionEnable;
        mButtonConfig.mFollowRotation = mFollowRotation;
        mButtonConfig.mButtonSize = new SizeF(width, height);
        mButtonConfig.mClickButton = mClickButton;
        mButtonConfig.mInUp = mInUp;
        mButtonConfig.mDismissPosition = mDismissPosition;

        setFilterButtonConfig(mButtonConfig);
    }

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public void setFEFilterButtonConfig(final MTIKFilterType mFilterType,
                                        final MTIKControlPositionEnum mButtonPosition,
                                        final MTIKControlEventEnum mEventType,
                                        final int mEventId,
                                        final String mPath,
                                        final boolean mEdgeDetectionEnable) {
        // Sets neither mFollowRotation nor mButtonSize.
        MTIKFilterButtonConfig buttonConfig = new MTIKFilterButtonConfig();
        buttonConfig.mFilterType = mFilterType;
        buttonConfig.mButtonPosition = mButtonPosition;
        buttonConfig.mEventType = mEventType;
        buttonConfig.mEventId = mEventId;
        buttonConfig.mPath = mPath;
        buttonConfig.mEdgeDetectionEnable = mEdgeDetectionEnable;
        setFilterButtonConfig(buttonConfig);
    }

    public void setControlMargin(final float mTopPixelMargin,
                                 final float mBottomPixelMargin,
                                 final float mLeftPixelMargin,
                                 final float mRightPixelMargin,
                                 final boolean isRenderControl) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setControlMargin(mTopPixelMargin, mBottomPixelMargin, mLeftPixelMargin, mRightPixelMargin, isRenderControl);
            }
        }, getPrivateContext());
    }

    /**
     * 重置单个滤镜 button 设置
     */
    public void resetFilterButtonConfig(final MTIKFilterType filterType) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                mManagerInner.resetFilterButtonConfig(filterType);
            }
        }, getPrivateContext());
    }

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public void resetFEFilterButtonConfig(final MTIKFilterType type) {
        resetFilterButtonConfig(type);
    }

    /**
     * 重置全部滤镜 button 设置
     */
    public void resetAllFilterButtonConfigs() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.resetAllFilterButtonConfigs();
            }
        }, getPrivateContext());
    }

    @Deprecated
    public void resetFEAllFilterButtonConfigs() {
        resetAllFilterButtonConfigs();
    }

    // 刷新当前选择的
    public void tryRefreshCurSelectedFilterButtonConfig() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.tryRefreshCurSelectedFilterButtonConfig();
            }
        }, getPrivateContext());
    }

    public void tryRefreshCurSelectedFilterButtonConfigAndRender(final boolean render) {
        // The refresh runnable does not use render. When render is true, processEffect(false) is
        // dispatched afterwards from the calling thread, with needLocateTop false and no callback.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.tryRefreshCurSelectedFilterButtonConfig();
            }
        }, getPrivateContext());

        if (render) {
            processEffect(false);
        }
    }

    /**
     * 设置对齐参考线颜色
     */
    public void setControlAlignmentColor(final float[] color) {
        // The color array is captured by reference and passed to the engine only when the runnable
        // runs.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setControlAlignmentColor(color);
            }
        }, getPrivateContext());
    }

    /**
     * 设置九宫格对齐颜色
     */
    public void setControlGridAlignmentColor(final float[] color) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setControlGridAlignmentColor(color);
            }
        }, getPrivateContext());
    }

    public void setCurrentFBForSrc(final float scaleForSrc) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setCurrentFBForSrc(scaleForSrc);
            }
        }, getPrivateContext());
    }

    /**
     * @param modelPath
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public void setAiModelPath(Context context, final String modelPath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                // Uses the context argument, not mContext, for the AI engine init.
                mManagerInner.initMTAiEngine(context, modelPath);
            }
        }, getPrivateContext());
    }

    /**
     * @param modelPath
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public void setFace3DModelPath(final String modelPath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                mManagerInner.initFace3DInterface(modelPath);
            }
        }, getPrivateContext());
    }

    public void setEnablebuttonAnimator(final boolean enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setEnablebuttonAnimator(enable);
            }
        }, getPrivateContext());
    }

    public void setButtonMoveToView(final boolean enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setButtonMoveToView(enable);
            }
        }, getPrivateContext());
    }

    public void setEnableMoveRenderControl(final boolean enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setEnableMoveRenderControl(enable);
            }
        }, getPrivateContext());
    }

    public void setFrameColor(final float red, final float green, final float blue, final float alpha) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                // The four color channels are forwarded as floats; no range is checked here.
                mManagerInner.setFrameColor(red, green, blue, alpha);
            }
        }, getPrivateContext());
    }

    public void setFrameDashColor(final float red, final float green, final float blue, final float alpha) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setFrameDashColor(red, green, blue, alpha);
            }
        }, getPrivateContext());
    }

    public void setFrameWidthScale(final float scale) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setFrameWidthScale(scale);
            }
        }, getPrivateContext());
    }

    public void setRotateButtonDistance(final float scale) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setRotateButtonDistance(scale);
            }
        }, getPrivateContext());
    }

    public void setRotateButtonOffset(final float scale) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                mManagerInner.setRotateButtonOffset(scale);
            }
        }, getPrivateContext());
    }

    public void setDisableButtonThreshold(final float start, final float end) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                mManagerInner.setDisableButtonThreshold(start, end);
            }
        }, getPrivateContext());
    }

    public void setEnableRenderAlignmentOtherFilter(final boolean enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                mManagerInner.setEnableRenderAlignmentOtherFilter(enable);
            }
        }, getPrivateContext());
    }

    public void setButtonChildMode(final boolean enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setButtonChildMode(enable);
            }
        }, getPrivateContext());
    }

    public void setEnableExternButtonScale(final boolean enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setEnableExternButtonScale(enable);
            }
        }, getPrivateContext());
    }

    public void setEnableMosaicDynamicState(final boolean enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.setEnableMosaicDynamicState(enable);
            }
        }, getPrivateContext());
    }

    public void dumpData() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.dumpData();
            }
        }, getPrivateContext());
    }

    public void enableDump(final boolean enable) {
        // A direct call on the calling thread; skipped when not initialized.
        if (!initJudge()) {
            return;
        }
        mManagerInner.enableDump(enable);
    }

    public boolean isEnableDump() {
        // There is no initJudge() guard, so it requires mManagerInner to be non-null, which no
        // longer holds once uninitialized() has run.
        return mManagerInner.isEnableDump();
    }

    public MTIKFilterLocateStatus getSelectFilterLocate() {
        // Also unguarded and direct. It passes the current mDisplayView, which may be null, to the
        // engine.
        return mManagerInner.getSelectFilterLocate(mDisplayView);
    }

    public void releaseFilterMemery() {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }
                mManagerInner.releaseFilterMemery();
            }
        }, getPrivateContext());
    }

    public void setIsOutSideRenderToA(boolean isOutSideRenderToA) {
        // The parameter is effectively final, so the anonymous runnable can capture it without a
        // final modifier; the same applies to setDefaultMaterialPath.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                mManagerInner.setIsOutSideRenderToA(isOutSideRenderToA);
            }
        }, getPrivateContext());
    }

    public void setDefaultMaterialPath(String mDefaultMaterialPath) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (!initJudge()) {
                    return;
                }

                mManagerInner.setDefaultMaterialPath(mDefaultMaterialPath);
            }
        }, getPrivateContext());
    }
}
