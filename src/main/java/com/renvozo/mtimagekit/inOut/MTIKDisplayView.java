/*
 * Hosts a native image-editing view on an Android SurfaceView. A native view object is created
 * when the view is built, the holder's surface is attached to or detached from it as the surface
 * comes and goes, and a background thread keeps asking the attached MTIKManager to refresh it.
 * Touch input goes three ways: to registered gesture listeners, to the native view as packed
 * coordinates, and to a GestureDetector for double tap and long press. The native side reports
 * back through the protected jni callbacks, which check the event code and turn it into
 * MTIKManagerListener calls, sometimes writing an answer back through a native address. Most
 * setters queue their native call through MTIKFunc on the optional private context, blocking with
 * runSync or returning at once with runAsync.
 */
package com.renvozo.mtimagekit.inOut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtimagekit.MTIKFilterChain;
import com.renvozo.mtimagekit.MTIKGlobalInterface;
import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.MTIKPuzzleManager;
import com.renvozo.mtimagekit.ai.MTIKFaceResult;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.aiFill.MTIKAiFillFilter;
import com.renvozo.mtimagekit.filters.specialFilters.enhanceFilter.MTIKEnhanceFilter;
import com.renvozo.mtimagekit.filters.specialFilters.puzzleFilter.MTIKPuzzleFilter;
import com.renvozo.mtimagekit.filters.specialFilters.textFilter.MTIKTextFilter;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.listener.MTIKDisplayViewListener;
import com.renvozo.mtimagekit.listener.MTIKManagerListener;
import com.renvozo.mtimagekit.listener.view.OnDoubleTapListener;
import com.renvozo.mtimagekit.listener.view.OnGestureListener;
import com.renvozo.mtimagekit.listener.view.OnLongPressListener;
import com.renvozo.mtimagekit.listener.view.OnLongPressPointListener;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKCompareOption;
import com.renvozo.mtimagekit.param.MTIKControlEventEnum;
import com.renvozo.mtimagekit.param.MTIKDisplayViewDefine;
import com.renvozo.mtimagekit.param.MTIKError;
import com.renvozo.mtimagekit.param.MTIKEventType;
import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus;
import com.renvozo.mtimagekit.param.MTIKFilterSelectMode;
import com.renvozo.mtimagekit.param.MTIKFilterType;
import com.renvozo.mtimagekit.param.MTIKLayerRectStruct;
import com.renvozo.mtimagekit.param.MTIKMaskSmearMode;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKProduceMasksEventData;
import com.renvozo.mtimagekit.param.MTIKProjectType;
import com.renvozo.mtimagekit.param.MTIKPuzzleText;
import com.renvozo.mtimagekit.param.MTIKStickerFixInfo;
import com.renvozo.mtimagekit.param.MTIKStickerStretchType;
import com.renvozo.mtimagekit.param.MTIKUndoRedoCacheInfo;
import com.renvozo.mtimagekit.param.MTIKViewLocateStatus;
import com.renvozo.mtimagekit.util.MTIKContext;
import com.renvozo.mtimagekit.util.MTIKConvertUtils;
import com.renvozo.mtimagekit.util.MTIKInterpolatorModel;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds one native view per instance, addressed by mViewAddress. Every wrapper that passes
 * nativeInput() or mViewAddress talks to that object, so once dispose has set the address to zero
 * those wrappers pass zero. Surface lifecycle events arrive through SurfaceHolder.Callback2, which
 * init registers on the holder.
 */
public class MTIKDisplayView extends SurfaceView implements SurfaceHolder.Callback2 {

    /**
     * Built from the hosting context's class simple name plus this object's hash in hex, so log
     * lines from several views on one screen can be told apart.
     */
    protected String TAG ;
    protected MTIKManager mManager = null ;
    private MTIKContext mPrivateContext = null ;

    private long mViewAddress = 0 ;                         // native view的地址
    private MTIKDisplayViewListener mViewListener = null ;  // surface生命周期事件回调监听器
    private boolean mIsPaused = false ;                     // 是否暂停
    private boolean mIsHaveSurface = false ;                // 是否已经创建了native surface对象
    private boolean mIsHaveEGLSurface = false ;             // 是否已经创建了egl surface对象
    /**
     * Guards onDisplaySurfaceViewReady so it fires once per view. It is set only when a listener
     * was present to receive the call, so a listener attached later still gets the call through
     * setListener.
     */
    private boolean mHasCalledDisplaySurfaceViewReady = false ;
    private boolean mEnableTouch = true ;                   // 是否响应触摸.
    /**
     * Java-side copy of the native canvas placement: view and texture sizes, inside size,
     * normalised centre, scale, angle and flips. Only reloadViewLocateStatus refreshes it, so the
     * coordinate helpers below read whatever values the last reload stored.
     */
    private final MTIKViewLocateStatus mViewLocateStatus = new MTIKViewLocateStatus() ;
    /**
     * Last down flag reported by the Filter and Sticker_Cut view callbacks. The Cutout callback
     * reuses it when it raises a sticker parameter change, so its value depends on which of those
     * callbacks arrived last.
     */
    private boolean mDownStatus = false ;
    private final List<OnGestureListener> mListeners = new ArrayList<>(); // 手势添加的监听器

    /**
     * Clamped to 5..200 by setViewRefreshFrequency. The refresh thread divides 1000 by it on each
     * pass, so the default 30 gives a 33 ms frame interval.
     */
    private long mViewRefreshFrequency = 30 ;               // 刷新频率 /s
    /**
     * Raised by exitViewRefreshThread and read by the refresh loop on every pass. Nothing in this
     * class lowers it again, and initViewRefreshThread returns early while a thread object exists,
     * so a stopped loop is not restarted.
     */
    private boolean mExitViewRefreshThread = false ;        // 请求退出刷新线程
    private Thread mViewRefreshThread = null ;              // 内部刷新线程
    /**
     * When true, surfaceChanged skips the internal re-render and hands the size change straight to
     * the view listener.
     */
    private boolean mIsOutSideDrawOnView = false ;          // 是否在外部绘制View.
    /**
     * Consulted only on the internal re-render path of surfaceChanged; when false, that path still
     * re-renders but does not tell the listener.
     */
    private boolean mNeedReceiveSurfaceChangedEvent = false ;

    OnDoubleTapListener onDoubleTapListener = null ;
    OnLongPressListener onLongPressListener = null ;
    public OnLongPressPointListener onLongPressPointListener = null ;
    /**
     * Set when the gesture detector reports a long press and cleared on the next up or cancel in
     * onTouchEvent. This pairs each start notification with exactly one end notification.
     */
    private boolean mIsLongPress = false ;

    /**
     * Recognises double tap and long press from the raw events that onTouchEvent feeds it after
     * its own dispatch. It is built from getContext() during field initialisation, which runs
     * after the SurfaceView constructor and before init.
     */
    private final GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if(onDoubleTapListener != null){
                onDoubleTapListener.onDoubleTap(e);
            }

            // This result goes back to GestureDetector.onTouchEvent, whose return value
            // onTouchEvent ignores, so it does not affect event consumption.
            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);

            // GestureDetector hands onLongPress the down event that began the press, so this check
            // normally passes. The start notification sent here is matched by the end notification
            // that onTouchEvent sends on up or cancel.
            int action = e.getActionMasked() ;
            if(action == MotionEvent.ACTION_DOWN){
                mIsLongPress = true ;
                if(onLongPressListener != null){
                    onLongPressListener.onLongPress(true);
                }

                if(onLongPressPointListener != null){
                    onLongPressPointListener.onLongPress(true, e);
                }
            }
        }
    });

    /**
     * Both constructors end in init, so the native view and the refresh thread exist as soon as
     * the view is built, before any surface has been created.
     */
    public MTIKDisplayView(Context context) {
        super(context);
        init();
    }

    public MTIKDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Acts when the native address is still set, that is when dispose was never reached: dispose
     * then runs synchronously on the private context before the context reference is dropped. A
     * view that was already disposed has address zero and skips straight to clearing the context.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if(mViewAddress != 0){
            MTIKFunc.runSync(new MTIKRunnable() {
                @Override
                public void run() {
                    MTIKDisplayView.this.dispose() ;
                }
            }, getPrivateContext()) ;
        }
        mPrivateContext = null ;
    }

    /**
     * Meant to be called after construction to replace the transparent pixel format that init set
     * with an opaque one, keeping the surface behind the window with setZOrderOnTop(false). The
     * tag is rebuilt with the same formula init uses.
     */
    public void initOpaqueSurface(){
        // 设置不透明
        this.TAG = "MTIKDisplayView_" + getContext().getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) ;
        getHolder().setFormat(PixelFormat.OPAQUE) ;
        this.setZOrderOnTop(false) ;
    }

    /**
     * Registering this object as the holder callback routes surface create, change, redraw and
     * destroy here. The surface starts transparent until initOpaqueSurface is called.
     */
    private void init(){
        this.TAG = "MTIKDisplayView_" + getContext().getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) ;
        getHolder().setFormat(PixelFormat.TRANSPARENT) ;
        getHolder().addCallback(this) ;
        // Native view creation and the refresh-thread start run together inside the lambda handed
        // to NativeBaseClass.trySyncRunNativeMethod, so the thread is only started when that
        // lambda runs and after mViewAddress has been assigned.
        NativeBaseClass.trySyncRunNativeMethod(()->{
            mViewAddress = nInitNativeView() ;      // 初始化ImageView 的C层对象
            // 初始化刷新线程
            initViewRefreshThread() ;
        });
    }

    /**
     * Marks the surface as present and lets refreshStateIfNeeded attach it to the native view.
     * Afterwards video is resumed when the manager reports it has finished initialising, undoing
     * the pause made in surfaceDestroyed.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        MTIKLog.i(TAG, "surfaceCreated.") ;
        mIsHaveSurface = true ;
        refreshStateIfNeeded();
        // BeautyPlus 下重新请求布局
        if(MTIKGlobalInterface.getMTIKProjectType() == MTIKProjectType.MTIKProjectType_BEAUTYPLUS) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIsHaveSurface && mIsHaveEGLSurface) {
                        requestLayout();
                    }
                }
            }, 50);
        }
        // Video is resumed only after the manager has initialised and has a video manager;
        // surfaceDestroyed applies the matching pause.
        if(mManager != null && mManager.initJudge()) {
            if(mManager.getVideoManager() != null) {
                mManager.getVideoManager().shouldPauseVideoDueToApp(false);
            }
        }
    }

    /**
     * Pushes the new size to native through viewDidLayout, which queues its call. Unless drawing
     * happens outside, a re-render is then queued; with outside drawing only the listener is told.
     * Nothing at all happens once the native address is zero.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        MTIKLog.d(TAG, "surfaceChanged -> wh %d %d.", width, height) ;

        // BeautyPlus 下重新请求布局
        if(MTIKGlobalInterface.getMTIKProjectType() == MTIKProjectType.MTIKProjectType_BEAUTYPLUS) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIsHaveSurface && mIsHaveEGLSurface) {
                        requestLayout();
                    }
                }
            }, 50);
        }

        if(mViewAddress != 0) {
            // 更新view的宽高
            viewDidLayout(mViewAddress, width, height);
            // 启用内部view才更新
            if (!mIsOutSideDrawOnView) {
                // 重新绘制图像
                MTIKFunc.runAsync(new MTIKRunnable() {
                    @Override
                    public void run() {
                        // A zero or negative size skips the re-render. The puzzle layout is
                        // re-applied with its current show-full setting because the layout can
                        // depend on the view size.
                        if(mManager != null && width > 0 && height > 0){
                            MTIKPuzzleManager puzzleManager = mManager.getPuzzleManager() ;
                            // update puzzle 因为可能改变view的宽高
                            if(puzzleManager != null && puzzleManager.use()){
                                puzzleManager.setSpliceShowFull(puzzleManager.getSpliceShowFull(), false, result -> {});
                            }
                            // Render-to-view is switched on just for this processEffect call and
                            // then set back to its previous value, so a manager that normally
                            // renders elsewhere still paints the resized surface once.
                            boolean renderToView = mManager.getEnableRenderToView();
                            // 临时开启渲染到屏幕并刷新, 之后恢复原设置
                            mManager.enableRenderToView(true, false);
                            mManager.processEffect(false) ;
                            mManager.enableRenderToView(renderToView, false);
                            // The listener hears about the change only after the redraw has been
                            // requested, and only when mNeedReceiveSurfaceChangedEvent was set.
                            if(mNeedReceiveSurfaceChangedEvent && mViewListener != null){
                                mViewListener.onDisplayViewSurfaceChanged(MTIKDisplayView.this) ;
                            }
                        }
                    }
                }, getPrivateContext()) ;
            } else {
                // With outside drawing the listener is told at once on the calling thread, with no
                // re-render and regardless of mNeedReceiveSurfaceChangedEvent.
                if (mViewListener != null) {
                    mViewListener.onDisplayViewSurfaceChanged(this);
                }
            }
        }
    }

    /**
     * The listener is told first, while the surface still exists. Then the surface flag is cleared
     * and refreshStateIfNeeded detaches the surface from native, video is paused when this view is
     * the manager's current display view, and a cancel with no points is sent so native can end
     * any gesture in progress.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        MTIKLog.i(TAG, "surfaceDestroyed start.") ;
        if(mViewListener != null){
            mViewListener.onDisplayViewSurfaceDestroyed(MTIKDisplayView.this) ;
        }
        // 释放egl surface, 但是不销毁mViewAddress
        mIsHaveSurface = false ;
        refreshStateIfNeeded() ;
        // The display-view check keeps a view that the manager no longer shows from pausing video
        // that another view is playing.
        if(mManager != null && mManager.initJudge() && mManager.getDisplayView() == this) {
            mManager.getVideoManager().shouldPauseVideoDueToApp(true);
        }
        // 向native层发送取消事件
        touchEvent(mViewAddress, MotionEvent.ACTION_CANCEL, null) ;
        MTIKLog.i(TAG, "surfaceDestroyed end.") ;
    }

    /**
     * Re-renders with the same temporary render-to-view switch that surfaceChanged uses, but
     * without pushing a new size to native or notifying the listener. The project-type layout
     * requests match those in surfaceCreated.
     */
    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
        MTIKLog.i(TAG, "surfaceRedrawNeeded.") ;
        // BeautyPlus 下重新请求布局
        if(MTIKGlobalInterface.getMTIKProjectType() == MTIKProjectType.MTIKProjectType_BEAUTYPLUS) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIsHaveSurface && mIsHaveEGLSurface) {
                        requestLayout();
                    }
                }
            }, 50);
        }
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // 临时开启渲染到屏幕并刷新, 之后恢复原设置
                if (mManager != null) {
                    boolean renderToView = mManager.getEnableRenderToView();
                    mManager.enableRenderToView(true, false);
                    mManager.processEffect(false) ;
                    mManager.enableRenderToView(renderToView, false);
                }
            }
        }, getPrivateContext()) ;
    }

    /**
     * Re-binds the current holder surface to the native view without changing any state flag. It
     * does nothing unless the surface exists, the native surface is already attached and the
     * native view is still alive.
     */
    public void activeViewToContext(){
        if(mIsHaveSurface && mIsHaveEGLSurface && mViewAddress != 0) {
            replaceSurface(mViewAddress, getHolder().getSurface());
        }
    }

    /**
     * Keeps the native surface binding in step with mIsHaveSurface, mIsPaused and
     * mIsHaveEGLSurface. Trace: surface true and EGL false attaches and sets EGL true; surface
     * false and EGL true detaches and sets EGL false; surface true and EGL true also takes the
     * else branch, detaching and setting EGL false.
     */
    private void refreshStateIfNeeded(){
        // 是否需要重新赋值surface
        boolean needHaveSurface = mIsHaveSurface && !mIsPaused && !mIsHaveEGLSurface ;
        if(needHaveSurface){
            replaceSurface(mViewAddress, getHolder().getSurface()) ;
            // Pixel density is sent with every attach so native sizing follows the current display
            // metrics.
            nSetPixelDensity(mViewAddress, getContext().getResources().getDisplayMetrics().density);
            // The ready callback fires on the first attach only when a listener is already set.
            // Otherwise the flag stays false and setListener fires the callback later.
            if(!mHasCalledDisplaySurfaceViewReady){
                if(mViewListener != null){
                    mViewListener.onDisplaySurfaceViewReady(MTIKDisplayView.this) ;
                    mHasCalledDisplaySurfaceViewReady = true ;
                }
            }
        }
        else {
            // 释放surface, 该三星GPU上不释放
            if(!isBugSamsung()) {
                // When the GPU renderer check matches, native is not handed a null surface here,
                // yet mIsHaveEGLSurface is still cleared below, so the next attach sends the
                // holder's surface again.
                replaceSurface(mViewAddress, null);
            }
        }
        // Stores the branch just taken, so the flag describes the native binding until the next
        // call.
        mIsHaveEGLSurface = needHaveSurface ;
    }

    /**
     * Returns true only when the manager reports a GPU renderer string containing one fixed
     * renderer name. With no manager or no renderer string it returns false, so the surface detach
     * goes ahead.
     */
    private boolean isBugSamsung() {
        MTIKManager manager = getManager() ;
        if(manager == null) {
            return false ;
        }
        String renderer = manager.gpuRenderer();
        if(renderer == null){
            return false ;
        }

        String samsungGPURendererName = "ANGLE (Samsung Xclipse 920) on Vulkan 1.1.179" ;
        return renderer.contains(samsungGPURendererName) ;
    }

    /**
     * Forwards the native swap-done notice to the view listener; with no listener set it only
     * logs.
     */
    protected void displayViewSwapToScreen(){
        if(mViewListener != null){
            mViewListener.onDisplayViewSwapToScreenDone(this);
        }
        else {
            MTIKLog.i(TAG, "displayViewSwapToScreen listener is null.") ;
        }
    }

    /**
     * Overrides the platform method so the colour goes to the native background instead. Start and
     * end get the same channels, which gives a solid fill.
     */
    @Override
    public void setBackgroundColor(int color) {
        setBackgroundColor(Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
    }

    /**
     * Splits both ARGB ints into channels for a two-stop gradient; for example 0x80FF0000 gives r
     * 255, g 0, b 0, a 128.
     */
    public void setBackgroundColor(int color, int gradientColor){
        setBackgroundColor(nativeInput(), Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color),
                Color.red(gradientColor), Color.green(gradientColor), Color.blue(gradientColor), Color.alpha(gradientColor));
    }

    public void setLimitEdgeEmbedLength(float leftLength, float topLength, float rightLength, float bottomLength) {
        setLimitEdgeEmbedLength(nativeInput(), leftLength, topLength, rightLength, bottomLength);
    }

    /**
     * 设置背景渐变色
     * @param startColor 起始颜色
     * @param endColor 结束颜色
     * @param newStartColor 新渐变色起始颜色
     * @param newEndColor 新渐变色结束颜色
     */
    public void setBackgroundColortransition(int startColor, int endColor , int newStartColor , int  newEndColor) {
        // The current gradient is set first and the target gradient second through
        // setBackgroundColorNew. Both calls go to native directly on the calling thread.
        setBackgroundColor(nativeInput(), Color.red(startColor), Color.green(startColor), Color.blue(startColor), Color.alpha(startColor),
                Color.red(endColor), Color.green(endColor), Color.blue(endColor), Color.alpha(endColor));
        setBackgroundColorNew(nativeInput(), Color.red(newStartColor), Color.green(newStartColor), Color.blue(newStartColor), Color.alpha(newStartColor),
                Color.red(newEndColor), Color.green(newEndColor), Color.blue(newEndColor), Color.alpha(newEndColor));
    }

    private void setBackgroundColor(int r, int g, int b, int a){
        setBackgroundColor(r, g, b, a, r, g, b, a) ;
    }

    /**
     * Calls native directly on the calling thread with the current address, unlike the queued
     * setters further down.
     */
    public void setBackgroundColor(int r, int g, int b, int a, int endR, int endG, int endB, int endA){
        setBackgroundColor(mViewAddress, r, g, b, a, endR, endG, endB, endA) ;
    }

    public void setSolidGridColor(int startColor, int endColor) {
        nSetSolidGridColor(mViewAddress, Color.red(startColor), Color.green(startColor), Color.blue(startColor), Color.alpha(startColor),
                Color.red(endColor), Color.green(endColor), Color.blue(endColor), Color.alpha(endColor));
    }

    public int getSolidGridLength() {
        return nGetSolidGridLength(mViewAddress);
    }

    /**
     * Native returns eight floats, start RGBA then end RGBA. Each is multiplied by 255 and rounded
     * into an ARGB int, so 0.5 becomes 128 and 1.0 becomes 255. A null array or any other length
     * yields two white colours.
     */
    public int[] getSolidGridColor() {
        float[] colors = nGetSolidGridColor(mViewAddress);
        int[] reColors = new int[]{Color.WHITE, Color.WHITE};
        if (colors == null || colors.length != 8){
            return reColors;
        } else {
            reColors[0] = Color.argb(Math.round(255 * colors[3]), Math.round(255 * colors[0]), Math.round(255 * colors[1]), Math.round(255 * colors[2]));
            reColors[1] = Color.argb(Math.round(255 * colors[7]), Math.round(255 * colors[4]), Math.round(255 * colors[5]), Math.round(255 * colors[6]));
        }
        return reColors;
    }

    public void setListener(MTIKDisplayViewListener listener){
        setListener(listener, false) ;
    }

    /**
     * The listener is stored at once, but the ready callback is queued. When the queued task runs
     * and a surface exists, the callback fires if urge is true or if it has not fired before.
     * Passing null only logs.
     */
    public void setListener(MTIKDisplayViewListener listener, boolean urge){
        mViewListener = listener ;
        if(listener == null){
            MTIKLog.i(TAG, "setListener set null.");
        }
        else {
            MTIKFunc.runAsync(new MTIKRunnable() {
                @Override
                public void run() {
                    if (mIsHaveSurface && mViewListener != null) {
                        if (urge || !mHasCalledDisplaySurfaceViewReady) {
                            mViewListener.onDisplaySurfaceViewReady(MTIKDisplayView.this);
                            mHasCalledDisplaySurfaceViewReady = true;
                        }
                    }
                }
            }, getPrivateContext()) ;
        }
    }

    /**
     * Raw native view address: zero before init's native call has run and again after dispose.
     */
    public long nativeInput(){
        return mViewAddress ;
    }

    /**
     * Does nothing until GL initialisation has finished, and leaves the address intact so a later
     * call can still dispose. Otherwise the address is cleared at once, so a second call returns
     * early and later nativeInput() callers see zero, while the saved copy is used for the
     * teardown.
     */
    public void dispose(){
        MTIKLog.i(TAG, "goto view dispose.") ;
        if(!MTIKGlobalInterface.isGLInitDone()) {
            return ;
        }
        if(mViewAddress != 0){
            final long address = mViewAddress ;
            mViewAddress = 0 ;

            // 销毁刷新线程
            if(!mExitViewRefreshThread){
                // The Java refresh loop is told to stop, and then the native thread is stopped
                // synchronously, before destruction is queued.
                exitViewRefreshThread();
                nExitThread(address) ;
            }
            // 销毁ImageView
            MTIKFunc.runAsync(new MTIKRunnable() {
                @Override
                public void run() {
                    // The queued teardown resets the surface flags and the listener, detaches from
                    // the manager only if that manager still shows this view, and then destroys
                    // the native object with the saved address.
                    MTIKLog.i(TAG, "view dispose start.") ;
                    mIsPaused = false ;
                    mIsHaveSurface = false ;
                    mIsHaveEGLSurface = false ;
                    mViewListener = null ;
                    if(mManager != null){
                        if(mManager.getDisplayView() == MTIKDisplayView.this){
                            mManager.setDisplayView(null, false);
                        }
                        mManager = null ;
                    }
                    destroy(address) ;
                    MTIKLog.i(TAG, "view dispose end.") ;
                }
            }, getPrivateContext()) ;
        }
    }

    /**
     * A manager carrying a private context hands it over before the swap, so the swap itself runs
     * on that context. Passing null keeps whatever context was set before.
     */
    public void setManager(MTIKManager newManager){
        if(newManager != null){
            mPrivateContext = newManager.getPrivateContext();
            if(mPrivateContext != null){
                for(int i = 0; i < 10; i ++){
                    MTIKLog.e(TAG, "set a offscreen manager(%s) to view.", newManager.getSignTag()) ;
                }
            }
        }

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Locks the same monitor that the refresh thread holds while refreshing, so a
                // frame never sees the manager half swapped.
                synchronized (MTIKDisplayView.this){
                    MTIKManager currentManager = mManager;
                    boolean needUseNewManagerInView = false;

                    //设置新的
                    mManager = newManager;

                    //处理老的manager
                    if (currentManager != mManager) {
                        // 要重新设置
                        needUseNewManagerInView = true;
                        //需要解除老的manager
                        if (currentManager != null && currentManager.getDisplayView() == MTIKDisplayView.this) {
                            // A different manager arrived: the old one is released only if it
                            // still shows this view, and the new one will be given this view at
                            // the end.
                            currentManager.setDisplayView(null, false);
                        }

                    } else {
                        // 自身
                        if (currentManager != null && currentManager.getDisplayView() != MTIKDisplayView.this) {
                            // The same manager was passed again but shows another view: it is
                            // released here and given this view again at the end.
                            currentManager.setDisplayView(null, false);
                            needUseNewManagerInView = true;
                        }
                    }

                    // Native receives zero when there is no manager or it has not finished
                    // initialising, so it is never given the address of an uninitialised manager.
                    long newCppManagerAddress = 0;
                    // 后续处理新的manager
                    if (newManager != null && newManager.initJudge()) {
                        newCppManagerAddress = newManager.getManagerInner().getNativeInstance();
                    }

                    setMTIKManager(mViewAddress, newCppManagerAddress);

                    //需要时把自身设置给新的manager
                    if (mManager != null && needUseNewManagerInView) {
                        // Runs last, after the native view has been linked to the new manager's
                        // native instance.
                        mManager.setDisplayView(MTIKDisplayView.this, false);
                    }
                }
            }
        }, getPrivateContext()) ;
    }

    public MTIKManager getManager(){
        return mManager ;
    }

    /**
     * Asks native to refresh the selected filter, on the calling thread with the current address.
     */
    public void refreshViewSelectFilter(){
        refreshViewSelectFilter(mViewAddress) ;
    }

    /**
     * 获取FilterLocateStatus转换为View坐标系的状态
     * @param status filterLocateStatus
     * @return 转换为view坐标系后的filterStatus
     */
    public MTIKFilterLocateStatus getFilterLocateStatusOnView(MTIKFilterLocateStatus status){
        // Only statuses measured against the texture, with mBaseTexOrView true, are converted;
        // null and view-based statuses are returned as given. The input is cloned, so the caller's
        // object is not changed.
        if (status != null && mViewLocateStatus != null && status.mBaseTexOrView){
            MTIKFilterLocateStatus transStatus = status.clone();
            // 得到画布中心点在view中的位置,不考虑faceView的旋转、翻转
            float centerInViewX = (mViewLocateStatus.mTexCenterX + 1) / 2 * mViewLocateStatus.mViewWidth;
            // A normalised centre of -1 maps to the left or top edge and 1 to the far edge; 0 on a
            // 1000 px wide view gives 500.
            float centerInViewY = (mViewLocateStatus.mTexCenterY + 1) / 2 * mViewLocateStatus.mViewHeight;
            // 获取画布在view中的大小,不考虑faceView的旋转、翻转
            float canvasWidthInViewScale = mViewLocateStatus.mInsideWidth * mViewLocateStatus.mScale;
            float canvasHeightInViewScale = mViewLocateStatus.mInsideHeight * mViewLocateStatus.mScale;
            // 根据filterLocatus数据获取view中的逻辑
            float filterCenterXInViewScale = status.mCenterX * canvasWidthInViewScale;
            float filterCenterYInViewScale = status.mCenterY * canvasHeightInViewScale;
            float filterWidthInViewScale = status.mWidthRatio * canvasWidthInViewScale;
            // 设置在view坐标系中的
            transStatus.mCenterX = (centerInViewX + filterCenterXInViewScale - canvasWidthInViewScale / 2) / mViewLocateStatus.mViewWidth;
            // Both centres use the same form. For x: view 1000 px wide, canvas centre 500, inside
            // width 600 at scale 1, filter centre 0.5 gives (500 + 300 - 300) / 1000 = 0.5, so a
            // filter centred on the canvas lands at the middle of the view.
            transStatus.mCenterY = (centerInViewY + filterCenterYInViewScale - canvasHeightInViewScale / 2) / mViewLocateStatus.mViewHeight;
            // The width ratio becomes a fraction of the view width: 0.5 of a 600 px canvas on a
            // 1000 px view gives 0.3.
            transStatus.mWidthRatio = filterWidthInViewScale / mViewLocateStatus.mViewWidth;
            // Marking the result as view-based means passing it back into this method returns it
            // unchanged.
            transStatus.mBaseTexOrView = false;
            return transStatus;
        }

        return status;
    }

    /**
     * 获取FEBorder数据在Vew中的实际逻辑
     * @param border FEBorder
     * @return 转换为View中的FEBorder逻辑
     */
    public MTIKLayerRectStruct.FEBorder getFEBorderOnView(MTIKLayerRectStruct.FEBorder border){
        // The passed border is changed in place and returned. Corner coordinates are texture
        // pixels, divided by the texture size and laid over the scaled canvas rectangle centred in
        // the view.
        if (mViewLocateStatus == null){
            return border;
        }
        // 画布中心点在view中的坐标,不考虑旋转之类的
        float centerInViewX = (mViewLocateStatus.mTexCenterX + 1) / 2 * mViewLocateStatus.mViewWidth;
        float centerInViewY = (mViewLocateStatus.mTexCenterY + 1) / 2 * mViewLocateStatus.mViewHeight;
        float canvasWidthInViewScale = mViewLocateStatus.mInsideWidth * mViewLocateStatus.mScale;
        float canvasHeightInViewScale = mViewLocateStatus.mInsideHeight * mViewLocateStatus.mScale;
        // 计算在view中的位置
        border.topLeftRatio.x = border.topLeftRatio.x / mViewLocateStatus.mTexWidth * canvasWidthInViewScale + centerInViewX - canvasWidthInViewScale / 2;
        // Example for an x coordinate: texture 2000 px wide, canvas 600 px at scale 1 centred at
        // 500, x 1000 gives 1000 / 2000 * 600 + 500 - 300 = 500. The y coordinates use texture
        // height and inside height the same way.
        border.topLeftRatio.y = border.topLeftRatio.y / mViewLocateStatus.mTexHeight * canvasHeightInViewScale + centerInViewY - canvasHeightInViewScale / 2;
        border.topRightRatio.x = border.topRightRatio.x / mViewLocateStatus.mTexWidth * canvasWidthInViewScale + centerInViewX - canvasWidthInViewScale / 2;
        border.topRightRatio.y = border.topRightRatio.y / mViewLocateStatus.mTexHeight * canvasHeightInViewScale + centerInViewY - canvasHeightInViewScale / 2;
        border.bottomRightRatio.x = border.bottomRightRatio.x / mViewLocateStatus.mTexWidth * canvasWidthInViewScale + centerInViewX - canvasWidthInViewScale / 2;
        border.bottomRightRatio.y = border.bottomRightRatio.y / mViewLocateStatus.mTexHeight * canvasHeightInViewScale + centerInViewY - canvasHeightInViewScale / 2;
        border.bottomLeftRatio.x = border.bottomLeftRatio.x / mViewLocateStatus.mTexWidth * canvasWidthInViewScale + centerInViewX - canvasWidthInViewScale / 2;
        border.bottomLeftRatio.y = border.bottomLeftRatio.y / mViewLocateStatus.mTexHeight * canvasHeightInViewScale + centerInViewY - canvasHeightInViewScale / 2;

        return border;
    }

    /**
     * 获取画布内的点映射到View的中的位置
     * @param originX nativeBitmap中的x坐标
     * @param originY nativeBitmap中的y坐标
     * @return 映射到view中的点pointf
     */
    public PointF getPointFOnView(float originX, float originY){
        // 得到画布中心点在view中的位置,不考虑faceView的旋转、翻转
        float centerInViewX = (mViewLocateStatus.mTexCenterX + 1) / 2 * mViewLocateStatus.mViewWidth;
        float centerInViewY = (mViewLocateStatus.mTexCenterY + 1) / 2 * mViewLocateStatus.mViewHeight;
        // 获取画布在view中的大小,不考虑faceView的旋转、翻转
        float canvasWidthInViewScale = mViewLocateStatus.mInsideWidth * mViewLocateStatus.mScale;
        float canvasHeightInViewScale = mViewLocateStatus.mInsideHeight * mViewLocateStatus.mScale;
        // Same mapping as getFEBorderOnView applied to a single point, returned as a new PointF
        // rather than written into an input.
        float toViewX = originX / mViewLocateStatus.mTexWidth * canvasWidthInViewScale + centerInViewX - canvasWidthInViewScale / 2;
        float toViewY = originY / mViewLocateStatus.mTexHeight * canvasHeightInViewScale + centerInViewY - canvasHeightInViewScale / 2;
        return new PointF(toViewX, toViewY);
    }

    /**
     * Listeners run on the thread delivering touch events, in the order they were added; adding
     * the same listener twice makes it receive each event twice.
     */
    public void addGestureListener(OnGestureListener listener){
        mListeners.add(listener) ;
    }

    public void removeGestureListener(OnGestureListener listener){
        mListeners.remove(listener) ;
    }

    public void removeGestureListener(){
        mListeners.clear() ;
    }

    public final MTIKViewLocateStatus getViewLocateStatus(){
        return mViewLocateStatus ;
    }

    /**
     * A null matrix is ignored. The conversion is queued, so it reads mViewLocateStatus as it
     * stands when the task runs, and native is updated only when the derived centre or scale
     * differs from the cached values.
     */
    public void setViewLocateStatus(final Matrix matrix) {
        if(matrix == null){
            return ;
        }
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // translate turns the caller's texture-pixel matrix into one whose scale is
                // relative to the fitted view size; its scale and translation entries, indices 0,
                // 2 and 5 of getValues, are then read.
                Matrix newMatrix = translate(matrix);
                Log.d(TAG, "getViewLocateStatus(new):" + newMatrix);
                float imgSpect = mViewLocateStatus.mTexWidth / mViewLocateStatus.mTexHeight;
                float viewSpect = mViewLocateStatus.mViewWidth / mViewLocateStatus.mViewHeight;

                float[] values = new float[9];
                newMatrix.getValues(values);

                float scale = values[0];
                PointF leftTop = new PointF(values[2], values[5]);
                PointF rightBottom = new PointF();

                // When the image is wider in aspect than the view, the fitted width spans the view
                // width and the height follows the texture aspect; otherwise the height spans the
                // view height. Example: view 1000 by 1000, texture 2000 by 1000, scale 1, left-top
                // (0, 250) gives right-bottom (1000, 750).
                if (imgSpect > viewSpect) {
                    rightBottom.x = leftTop.x + mViewLocateStatus.mViewWidth * scale;
                    float alternate = mViewLocateStatus.mViewWidth * scale * mViewLocateStatus.mTexHeight / mViewLocateStatus.mTexWidth;
                    rightBottom.y = leftTop.y + alternate;
                } else {
                    rightBottom.y = leftTop.y + mViewLocateStatus.mViewHeight * scale;
                    float alternate = mViewLocateStatus.mViewHeight * scale * imgSpect;
                    rightBottom.x = leftTop.x + alternate;
                }

                PointF centerInView = new PointF((rightBottom.x + leftTop.x) / 2, (rightBottom.y + leftTop.y) / 2);
                MTIKViewLocateStatus viewLocateStatus = new MTIKViewLocateStatus();
                viewLocateStatus.copy(mViewLocateStatus);
                viewLocateStatus.mScale = scale;
                // Centre pixels become native normalised coordinates: 500 on a 1000 px view gives
                // 0, and 1000 gives 1.
                viewLocateStatus.mTexCenterX = (centerInView.x / viewLocateStatus.mViewWidth) * 2 - 1;
                viewLocateStatus.mTexCenterY = (centerInView.y / viewLocateStatus.mViewHeight) * 2 - 1;

                Log.d(TAG, viewLocateStatus.mTexCenterX + ", " + viewLocateStatus.mTexCenterY + ", " + viewLocateStatus.mScale);
                // The angle is copied from the cached status, so only centre and scale can differ
                // here. An unchanged placement causes no native call and no re-render.
                if(viewLocateStatus.mTexCenterX != mViewLocateStatus.mTexCenterX ||
                        viewLocateStatus.mTexCenterY != mViewLocateStatus.mTexCenterY ||
                        viewLocateStatus.mScale != mViewLocateStatus.mScale ||
                        viewLocateStatus.mAngle != mViewLocateStatus.mAngle){
                    setViewLocateStatus(mViewAddress, viewLocateStatus.mTexCenterX, viewLocateStatus.mTexCenterY, viewLocateStatus.mScale);
                    // The cache is reloaded before processEffect so that it matches what native
                    // now holds.
                    reloadViewLocateStatus() ;
                    if(mManager != null) {
                        mManager.processEffect();
                    }
                }
            }
        }, getPrivateContext()) ;

    }

    /**
     * Packs the status into nine floats in the order the native converter reads them, and returns
     * null when native returns null. An empty body is first passed to
     * NativeBaseClass.trySyncRunNativeMethod, the same helper init uses before its native calls.
     * Angle and flips are not sent.
     */
    public static PointF convertTexPoint2ViewPoint(MTIKViewLocateStatus locateStatus, PointF pointF){
        NativeBaseClass.trySyncRunNativeMethod(()->{}) ;
        float[] locateStatusData = new float[]{
                locateStatus.mViewWidth,locateStatus.mViewHeight,
                locateStatus.mTexWidth,locateStatus.mTexHeight,
                locateStatus.mInsideWidth,locateStatus.mInsideHeight,
                locateStatus.mTexCenterX,locateStatus.mTexCenterY,
                locateStatus.mScale
        };
        float[] inPointF = new float[]{pointF.x, pointF.y};
        float[] pointFOut = nConvertTexPoint2ViewPoint(locateStatusData, inPointF);

        if(pointFOut != null) {
            return new PointF(pointFOut[0], pointFOut[1]);
        } else {
            return null;
        }
    }

    /**
     * Reverse of convertTexPoint2ViewPoint, using the identical nine-float packing and the same
     * null result when native returns nothing.
     */
    public static PointF convertViewPoint2TexPoint(MTIKViewLocateStatus locateStatus, PointF pointF){
        NativeBaseClass.trySyncRunNativeMethod(()->{}) ;
        float[] locateStatusData = new float[]{
                locateStatus.mViewWidth,locateStatus.mViewHeight,
                locateStatus.mTexWidth,locateStatus.mTexHeight,
                locateStatus.mInsideWidth,locateStatus.mInsideHeight,
                locateStatus.mTexCenterX,locateStatus.mTexCenterY,
                locateStatus.mScale
        };
        float[] inPointF = new float[]{pointF.x, pointF.y};
        float[] pointFOut = nConvertViewPoint2TexPoint(locateStatusData, inPointF);

        if(pointFOut != null) {
            return new PointF(pointFOut[0], pointFOut[1]);
        } else {
            return null;
        }
    }

    /**
     * Rescales from texture pixels to fitted view units. Example: texture 2000 by 1000, view 1000
     * by 1000, input scale 0.5 gives dw 1000 and baseScale 1000 / 1000 = 1. The translation is
     * copied unchanged.
     */
    private Matrix translate(Matrix matrix){
        MTIKViewLocateStatus viewLocateStatus = getViewLocateStatus() ;
        float imgSpect = viewLocateStatus.mTexWidth / viewLocateStatus.mTexHeight;
        float viewSpect = viewLocateStatus.mViewWidth / viewLocateStatus.mViewHeight;

        float[] values = new float[9];
        matrix.getValues(values);

        float scale = values[0];
        Matrix newMatrix = new Matrix() ;
        float dw = viewLocateStatus.mTexWidth * scale;
        float dh = viewLocateStatus.mTexHeight * scale;

        float baseScale = 0 ;
        if (imgSpect > viewSpect) {
            baseScale = dw / viewLocateStatus.mViewWidth;
        } else {
            baseScale = dh / viewLocateStatus.mViewHeight;
        }
        newMatrix.postScale(baseScale, baseScale);
        newMatrix.postTranslate(values[2], values[5]);

        return newMatrix;
    }

    /**
     * Builds the matrix from texture pixels to view pixels out of the cached status, the opposite
     * direction to translate. Wide case example: view 1000 by 1000, texture 2000 by 1000, scale 1,
     * centre 0 gives tX = 500 - 500 = 0, tY = 500 - 250 = 250, and baseScale = 1000 / 2000 = 0.5.
     */
    public Matrix getCurMatrix(){
        MTIKViewLocateStatus locateStatus = getViewLocateStatus();
        float imgSpect = locateStatus.mTexWidth / locateStatus.mTexHeight;
        float viewSpect = locateStatus.mViewWidth / locateStatus.mViewHeight;
        float centerInViewX = (locateStatus.mTexCenterX + 1) / 2 * locateStatus.mViewWidth;
        float centerInViewY = (locateStatus.mTexCenterY + 1) / 2 * locateStatus.mViewHeight;

        float tX = 0;
        float tY = 0;
        float dw = 0;
        float dh = 0;
        if(imgSpect > viewSpect){
            //宽适配
            tX = centerInViewX - (locateStatus.mScale * locateStatus.mViewWidth / 2);
            tY = centerInViewY - (locateStatus.mScale * locateStatus.mViewWidth * locateStatus.mTexHeight / locateStatus.mTexWidth / 2);
            dw = locateStatus.mScale * locateStatus.mViewWidth;
            // In this branch dh holds the texture width, which becomes the divisor for baseScale;
            // the other branch stores the texture height.
            dh = locateStatus.mTexWidth;
        } else {
            //高适配
            tY = centerInViewY - (locateStatus.mScale * locateStatus.mViewHeight / 2);
            tX = centerInViewX - (locateStatus.mScale * locateStatus.mViewHeight * imgSpect / 2);
            dw = locateStatus.mScale * locateStatus.mViewHeight;
            dh = locateStatus.mTexHeight;
        }
        float baseScale = dw / dh;
        Matrix matrix = new Matrix();
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate(tX, tY);

        Log.d(TAG, "getCurMatrix:" + matrix);
        return matrix;
    }

    public void setViewLocateStatus(MTIKViewLocateStatus viewLocateStatus){
        setViewLocateStatus(viewLocateStatus, false) ;
    }

    /**
     * Besides centre and scale, this also compares angle and both flips, and urge pushes the
     * values to native even when nothing changed. The native call takes centre, scale and flips,
     * then the cache is reloaded and a re-render requested.
     */
    public void setViewLocateStatus(final MTIKViewLocateStatus viewLocateStatus, final boolean urge){
        if(viewLocateStatus != null) {
            MTIKFunc.runAsync(new MTIKRunnable() {
                @Override
                public void run() {
                    if(viewLocateStatus.mTexCenterX != mViewLocateStatus.mTexCenterX ||
                            viewLocateStatus.mTexCenterY != mViewLocateStatus.mTexCenterY ||
                            viewLocateStatus.mScale != mViewLocateStatus.mScale ||
                            viewLocateStatus.mAngle != mViewLocateStatus.mAngle ||
                            viewLocateStatus.mFlipHorizon != mViewLocateStatus.mFlipHorizon ||
                            viewLocateStatus.mFlipVerticality != mViewLocateStatus.mFlipVerticality ||
                            urge){
                        setViewLocateStatusWithFlip(mViewAddress, viewLocateStatus.mTexCenterX, viewLocateStatus.mTexCenterY, viewLocateStatus.mScale,
                                viewLocateStatus.mFlipHorizon, viewLocateStatus.mFlipVerticality) ;
                        reloadViewLocateStatus() ;
                        if(mManager != null) {
                            mManager.processEffect();
                        }
                    }
                }
            }, getPrivateContext()) ;
        }
    }

    /**
     * Sends the full placement, angle included, to native for recovery, with eliminateChange true
     * and no completion callback. It does nothing when the placement already matches the cache,
     * and it does not reload the cache itself.
     */
    public void setRecoverViewLocate(final MTIKViewLocateStatus viewLocateStatus, boolean animation) {
        if(viewLocateStatus != null) {
            MTIKFunc.runAsync(new MTIKRunnable() {
                @Override
                public void run() {
                    if(viewLocateStatus.mTexCenterX != mViewLocateStatus.mTexCenterX ||
                            viewLocateStatus.mTexCenterY != mViewLocateStatus.mTexCenterY ||
                            viewLocateStatus.mScale != mViewLocateStatus.mScale ||
                            viewLocateStatus.mAngle != mViewLocateStatus.mAngle ||
                            viewLocateStatus.mFlipHorizon != mViewLocateStatus.mFlipHorizon ||
                            viewLocateStatus.mFlipVerticality != mViewLocateStatus.mFlipVerticality ){
                        setRecoverViewLocate(mViewAddress, viewLocateStatus.mTexCenterX, viewLocateStatus.mTexCenterY, viewLocateStatus.mScale,
                                viewLocateStatus.mAngle, viewLocateStatus.mFlipHorizon, viewLocateStatus.mFlipVerticality, animation, true, null);
                    }
                }
            }, getPrivateContext()) ;
        }
    }

    /**
     * Decodes the matrix the same way as setViewLocateStatus(Matrix) but calls the recovery
     * method, carrying the cached angle and flips. The completion callback is handed to native;
     * when centre and scale are unchanged nothing is sent and nothing here invokes the callback.
     */
    public void setRecoverViewLocate(final Matrix matrix, boolean animation, boolean eliminateChange, MTIKComplete.completeWithInt compare){
        if(matrix == null){
            return ;
        }
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                Matrix newMatrix = translate(matrix);
                Log.d(TAG, "getViewLocateStatus(new):" + newMatrix);
                float imgSpect = mViewLocateStatus.mTexWidth / mViewLocateStatus.mTexHeight;
                float viewSpect = mViewLocateStatus.mViewWidth / mViewLocateStatus.mViewHeight;

                float[] values = new float[9];
                newMatrix.getValues(values);

                float scale = values[0];
                PointF leftTop = new PointF(values[2], values[5]);
                PointF rightBottom = new PointF();

                if (imgSpect > viewSpect) {
                    rightBottom.x = leftTop.x + mViewLocateStatus.mViewWidth * scale;
                    float alternate = mViewLocateStatus.mViewWidth * scale * mViewLocateStatus.mTexHeight / mViewLocateStatus.mTexWidth;
                    rightBottom.y = leftTop.y + alternate;
                } else {
                    rightBottom.y = leftTop.y + mViewLocateStatus.mViewHeight * scale;
                    float alternate = mViewLocateStatus.mViewHeight * scale * imgSpect;
                    rightBottom.x = leftTop.x + alternate;
                }

                PointF centerInView = new PointF((rightBottom.x + leftTop.x) / 2, (rightBottom.y + leftTop.y) / 2);
                MTIKViewLocateStatus viewLocateStatus = new MTIKViewLocateStatus();
                viewLocateStatus.copy(mViewLocateStatus);
                viewLocateStatus.mScale = scale;
                viewLocateStatus.mTexCenterX = (centerInView.x / viewLocateStatus.mViewWidth) * 2 - 1;
                viewLocateStatus.mTexCenterY = (centerInView.y / viewLocateStatus.mViewHeight) * 2 - 1;

                Log.d(TAG, viewLocateStatus.mTexCenterX + ", " + viewLocateStatus.mTexCenterY + ", " + viewLocateStatus.mScale);
                if(viewLocateStatus.mTexCenterX != mViewLocateStatus.mTexCenterX ||
                        viewLocateStatus.mTexCenterY != mViewLocateStatus.mTexCenterY ||
                        viewLocateStatus.mScale != mViewLocateStatus.mScale){
                    setRecoverViewLocate(mViewAddress, viewLocateStatus.mTexCenterX,viewLocateStatus.mTexCenterY,
                            viewLocateStatus.mScale,viewLocateStatus.mAngle,
                            viewLocateStatus.mFlipHorizon,viewLocateStatus.mFlipVerticality,
                            animation,eliminateChange, compare);
                }
            }
        }, getPrivateContext()) ;
    }

    /**
     * Changes only the angle and flips and keeps the cached centre and scale; native is called
     * only when one of the three differs from the cache.
     */
    public void setRecoverViewLocateRotate(float angle, boolean horizon, boolean vertical, boolean animation, boolean eliminateChange, MTIKComplete.completeWithInt compare){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                MTIKViewLocateStatus viewLocateStatus = new MTIKViewLocateStatus();
                viewLocateStatus.copy(mViewLocateStatus);
                viewLocateStatus.mAngle = angle;
                viewLocateStatus.mFlipHorizon = horizon;
                viewLocateStatus.mFlipVerticality = vertical;
                if(viewLocateStatus.mAngle != mViewLocateStatus.mAngle ||
                        viewLocateStatus.mFlipHorizon != mViewLocateStatus.mFlipHorizon ||
                        viewLocateStatus.mFlipVerticality != mViewLocateStatus.mFlipVerticality){
                    setRecoverViewLocate(mViewAddress, viewLocateStatus.mTexCenterX,viewLocateStatus.mTexCenterY,
                            viewLocateStatus.mScale,viewLocateStatus.mAngle,
                            viewLocateStatus.mFlipHorizon,viewLocateStatus.mFlipVerticality,
                            animation,eliminateChange, compare);
                }
            }
        }, getPrivateContext()) ;
    }

    /**
     * Reads twelve floats from native on the calling thread: view size, texture size, inside size,
     * centre x and y, scale, angle, and two flip flags. A null or shorter array is logged and
     * leaves the cache untouched.
     */
    public void reloadViewLocateStatus(){
        float[] params = getViewLocateStatus(mViewAddress) ;
        if(params == null || params.length < 12){
            MTIKLog.e(TAG, "reloadViewLocateStatus get param error.") ;
            return ;
        }

        mViewLocateStatus.mViewWidth = params[0] ;
        mViewLocateStatus.mViewHeight = params[1] ;
        mViewLocateStatus.mTexWidth = params[2] ;
        mViewLocateStatus.mTexHeight = params[3] ;
        mViewLocateStatus.mInsideWidth = params[4] ;
        mViewLocateStatus.mInsideHeight = params[5] ;
        mViewLocateStatus.mTexCenterX = params[6] ;
        mViewLocateStatus.mTexCenterY = params[7] ;
        mViewLocateStatus.mScale = params[8] ;
        mViewLocateStatus.mAngle = params[9] ;
        // Flip flags come back as floats; any non-zero value counts as true.
        mViewLocateStatus.mFlipHorizon = params[10] != 0 ;
        mViewLocateStatus.mFlipVerticality = params[11] != 0 ;
    }

    /**
     * Touch 事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled the event is not consumed, so gesture listeners, native and the
        // gesture detector all miss it, and the rest of that gesture is not delivered to this
        // view.
        if(!mEnableTouch) {
            return false ;
        }

        // Masking with ACTION_MASK keeps only the action code and drops the pointer index, the same as
        // getActionMasked.
        int action = event.getAction() & MotionEvent.ACTION_MASK ;
        // Gesture listeners are skipped while native forbids touch, but the event still reaches
        // native and the gesture detector below.
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if(!isForbidTouch()){
                    for(OnGestureListener listener : mListeners){
                        listener.onActionDown(event);
                    }
                }
            }
            break ;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if(!isForbidTouch()){
                    for(OnGestureListener listener : mListeners){
                        listener.onActionUp(event);
                    }
                }
                // An up or cancel closes an active long press even when touch is forbidden, so
                // every start notification gets its end.
                if(mIsLongPress){
                    if(onLongPressListener != null){
                        onLongPressListener.onLongPress(false);
                    }

                    if(onLongPressPointListener != null){
                        onLongPressPointListener.onLongPress(false, event);
                    }
                    mIsLongPress = false;
                }
            }
            break ;
            case MotionEvent.ACTION_MOVE: {
                if(!isForbidTouch()){
                    for(OnGestureListener listener : mListeners){
                        listener.onActionMove(event);
                    }
                }
            }
            break ;
            case MotionEvent.ACTION_POINTER_DOWN: {
                if(!isForbidTouch()){
                    for(OnGestureListener listener : mListeners){
                        listener.onActionPointerDown(event);
                    }
                }
            }
            break ;
            case MotionEvent.ACTION_POINTER_UP: {
                if(!isForbidTouch()){
                    for(OnGestureListener listener : mListeners){
                        listener.onActionPointerUp(event);
                    }
                }
            }
            break ;
        }

        // 将事件处理的传递给native层
        motionEventToNative(event) ;
        // The detector sees every event, including those the listeners skipped, so double tap and
        // long press still work while touch is forbidden.
        mGestureDetector.onTouchEvent(event);

        // Returning true for ACTION_DOWN is what keeps the remaining events of the gesture coming
        // to this view.
        return true;
    }

    public void setEnableTouch(boolean enableTouch){
        mEnableTouch = enableTouch ;
    }

    /**
     * 转发touch事件给native层
     */
    private void motionEventToNative(MotionEvent event){
        // Uses the same masking as onTouchEvent to get the action code without the pointer index.
        int action = event.getAction() & MotionEvent.ACTION_MASK ;

        // Only these six actions go to native; others, such as hover events, are dropped.
        if(action == MotionEvent.ACTION_DOWN ||
                action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_MOVE ||
                action == MotionEvent.ACTION_CANCEL ||
                action == MotionEvent.ACTION_POINTER_DOWN ||
                action == MotionEvent.ACTION_POINTER_UP) {
            // Coordinates are interleaved per pointer: two fingers at (10, 20) and (30, 40) give
            // [10, 20, 30, 40].
            int pointerCount = event.getPointerCount() ;
            float[] points = new float[pointerCount * 2] ;
            for (int i = 0; i < pointerCount; ++i) {
                points[i * 2] = event.getX(i);
                points[i * 2 + 1] = event.getY(i);
            }

            // Events are dropped while no surface exists, so native never receives touches without
            // a surface.
            if (mIsHaveSurface) {
                touchEvent(mViewAddress, action, points) ;
            }
        }
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener){
        onDoubleTapListener = listener;
    }

    public void setOnLongPressListener(OnLongPressListener longPressListener){
        onLongPressListener = longPressListener ;
    }

    /**
     * Hands a view event to the filter chain's processFilterCallback; without a manager or chain
     * it logs and returns.
     */
    private void doViewCallBack(MTIKEventType.MTIK_EVENT_TYPE type, boolean flag){
        if(mManager == null || mManager.getFilterChain() == null){
            MTIKLog.e(TAG, "error: no chain.") ;
            return ;
        }

        mManager.getFilterChain().processFilterCallback(type, flag);
    }

    private void doSelectFiltersChange(MTIKOutTouchType type){
        if(mManager == null || mManager.getFilterChain() == null || mManager.getManagerInner() == null){
            MTIKLog.e(TAG, "error: no chain.") ;
            return ;
        }
        // Acts only in MultipleSelect mode, so calling it in another mode is a no-op.
        if(mManager.getManagerInner().getFilterSelectMode() == MTIKFilterSelectMode.MultipleSelect) {
            mManager.getFilterChain().selectFiltersChange(type);
        }
    }

    /**
     * 根据传递的ID进入滤镜链内，取出对应的滤镜指针，如果没有返回空
     */
    private MTIKFilter getFinalFilter(long ID){
        // Negative IDs yield null. While the puzzle manager is in use, the chain's selected filter
        // is returned whatever the ID; otherwise the chain is searched by ID and, when nothing is
        // found, the selected puzzle filter's children are searched.
        if(ID < 0 || mManager == null){
            return null;
        }else{
            MTIKFilterChain filterChain = mManager.getFilterChain();
            if(filterChain == null){
                return null;
            }else{
                if(mManager.getPuzzleManager().use()){
                    return filterChain.getSelectFilter();
                }else{
                    MTIKFilter filter =filterChain.getFilter(ID);
                    if(filter == null){
                        MTIKFilter selFilter = filterChain.getSelectFilter();
                        if(selFilter != null && selFilter.getFilterType() == MTIKFilterType.MTIKFilterTypePuzzle){
                            MTIKPuzzleFilter pFilter = (MTIKPuzzleFilter) selFilter;
                            return pFilter.getFilter(ID);
                        }
                    }

                    return filter;
                }
            }
        }
    }

    /**
     * 控件事件回调
     *
     * @param type  事件来源
     * @param index 控件事件索引
     * @param value 事件值
     * @param posX  事件位置x
     * @param posY  事件位置y
     */
    protected void jniControlEventCallback(long type, long index, long value, float posX, float posY) {
        // Event indices outside the MTIKControlEventEnum range are dropped silently; type and
        // value are narrowed to int.
        if(mManager != null){
            int num = MTIKControlEventEnum.values().length;
            int in = (int)index;
            if(in >= 0 && in < num){
                mManager.getListener().onMTIKControlEvent((int)type, MTIKControlEventEnum.values()[in], (int)value, posX, posY);
            }
        }
    }


    protected void jniViewCallBack(long type, long mFilterID, long data, long data2){
        // Native sends the event code as an ordinal of MTIK_View_Callback. Codes at or past the
        // UNKNOWN entry are rejected before values() is indexed, so the lookup cannot go out of
        // range.
        if(type < 0 || type >= MTIKEventType.MTIK_View_Callback.MTIK_View_Callback_UNKNOWN.ordinal()){
            MTIKLog.e(TAG, "error view call back type: %d", type) ;
            return ;
        }

        MTIKEventType.MTIK_View_Callback viewCallBackType = MTIKEventType.MTIK_View_Callback.values()[(int) type] ;
        MTIKManagerListener listener = null ;
        // Without a manager only Refresh_View_Status is handled, since reloading the cache needs
        // nothing beyond this view.
        if(mManager == null){
            if(viewCallBackType != MTIKEventType.MTIK_View_Callback.MTIK_View_Callback_Refresh_View_Status){
                MTIKLog.e(TAG, "manager is null. error view call back type: %d.", type) ;
                return ;
            }
        }
        else {
            listener = mManager.getListener() ;
            if(listener == null) {
                // 无监听器时只放行 Refresh_View_Status、Refresh_View 两种回调类型
                if(viewCallBackType != MTIKEventType.MTIK_View_Callback.MTIK_View_Callback_Refresh_View_Status
                        && viewCallBackType != MTIKEventType.MTIK_View_Callback.MTIK_View_Callback_Refresh_View) {
                    MTIKLog.e(TAG, "call back type: %d, listener is null.", type) ;
                    return;
                }
            }
        }
        // The remaining cases read the manager and the listener from here on; data and data2 are
        // either plain values or native addresses used as output slots, depending on the case.
        switch (viewCallBackType) {
            case MTIK_View_Callback_Filter:
                {
                    // The down state is stored for later Cutout callbacks. In multiple-select mode
                    // data is read as a MTIKOutTouchType ordinal instead of a flag.
                    mDownStatus = data != 0;
                    if (mManager.getManagerInner().getFilterSelectMode() == MTIKFilterSelectMode.MultipleSelect) {
                        doSelectFiltersChange(MTIKOutTouchType.values()[(int) data]);
                    } else {
                        doViewCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__VIEW_SELECT_FILTER, mDownStatus);
                    }
                }
                break ;
                case MTIK_View_Callback_Refresh_View_Status:
                    // Native changed the placement, so the cached mViewLocateStatus is reloaded.
                    reloadViewLocateStatus() ;
                    break;
                case MTIK_View_Callback_Start_Long_Press:
                    listener.onFEImageViewLongPress(true) ;
                    break ;
                case MTIK_View_Callback_End_Long_Press:
                    listener.onFEImageViewLongPress(false) ;
                    break ;
                case MTIK_View_Callback_Render_Time:
                    listener.onRenderTime(mManager.getMTIKTimeConsumingInfo());
                    break ;
                case MTIK_View_Callback_Refresh_View:
                    // A non-zero ID is passed to processEffect as true.
                    mManager.processEffect(mFilterID != 0) ;
                    break ;
                case MTIK_View_Callback_Puzzle:
                    if (mManager.getManagerInner().getFilterSelectMode() == MTIKFilterSelectMode.MultipleSelect) {
                        // The range check runs from the Down entry up to and including the Num
                        // entry.
                        if(data >= MTIKOutTouchType.MTIKOutTouchTypeDown.ordinal() && data <= MTIKOutTouchType.MTIKOutTouchTypeNum.ordinal()) {
                            doSelectFiltersChange(MTIKOutTouchType.values()[(int) data]);
                        }
                    }else{
                        // In single-select mode the touch type comes from the ID, and data picks
                        // the event: 1 is swap end, 2 is layout adjust end, anything else is view
                        // select.
                        MTIKOutTouchType type2 = MTIKOutTouchType.values()[(int)mFilterID];
                        MTIKEventType.MTIK_EVENT_TYPE type3 = MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__VIEW_SELECT_FILTER;
                        if(data == 1){
                            type3 = MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__PUZZLE_TEMPLATE_SWAP_END;
                        }else if(data == 2){
                            type3 = MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__PUZZLE_TEMPLATE_LAYOUT_ADJUST_END;
                        }
                        mManager.getFilterChain().processPuzzleCallback(type2,type3);
                    }
                    break;
                case MTIK_View_Callback_Text_Smear:
                {
                    // Only text filters report. Up, cancel, point up, point down and point move
                    // all count as the end of smearing, move is smearing and down begins it; any
                    // other code sends nothing.
                    MTIKFilter filter = getFinalFilter(mFilterID);
                    if(filter instanceof MTIKTextFilter){
                        MTIKTextFilter textFilter = (MTIKTextFilter) filter;
                        MTIKEventType.MTIK_TEXT_SMEAR_EVENT event = null;
                        if (MTIKEventType.MTIK_TouchType.MTIK_STICKER_TouchType_Up.ordinal() == data
                                || MTIKEventType.MTIK_TouchType.MTIK_STICKER_TouchType_Cancel.ordinal() == data
                                || MTIKEventType.MTIK_TouchType.MTIK_STICKER_TouchType_Point_Up.ordinal() == data
                                || MTIKEventType.MTIK_TouchType.MTIK_STICKER_TouchType_Point_Down.ordinal() == data
                                || MTIKEventType.MTIK_TouchType.MTIK_STICKER_TouchType_Point_Move.ordinal() == data) {
                            event = MTIKEventType.MTIK_TEXT_SMEAR_EVENT.TOUCH_END_SMEAR;
                        } else if(MTIKEventType.MTIK_TouchType.MTIK_STICKER_TouchType_Move.ordinal() == data){
                            event = MTIKEventType.MTIK_TEXT_SMEAR_EVENT.TOUCH_SMEARING;
                        }else if(MTIKEventType.MTIK_TouchType.MTIK_STICKER_TouchType_Down.ordinal() == data){
                            event = MTIKEventType.MTIK_TEXT_SMEAR_EVENT.TOUCH_BEGIN_SMEAR;
                        }
                        if(event != null){
                            listener.onTextFilterSmearEvent(textFilter,event);
                        }
                    }
                }
                break;
                case MTIK_View_Callback_Smear:
                    // ID 1 means touch up, 0 touch down, and any other value a view refresh.
                    listener.onLiquifyFilterEvent(1 == mFilterID ? MTIKEventType.MTIK_LIQUIFY_EVENT.MTIK_LIQUIFY_EVENT__TOUCH_UP :
                            (0 == mFilterID ? MTIKEventType.MTIK_LIQUIFY_EVENT.MTIK_LIQUIFY_EVENT__TOUCH_DOWN :
                                    MTIKEventType.MTIK_LIQUIFY_EVENT.MTIK_LIQUIFY_EVENT__REFRESH_VIEW)) ;
                    break ;
                case MTIK_View_Callback_Cutout:
                    // IDs 1 and 6 first raise a sticker parameter change using the stored down
                    // state. The cutout event then maps 5 to points down, 6 to points up, 1 to up,
                    // 0 to down, 2 to move, 3 to cancel and anything else to refresh, unless touch
                    // is forbidden.
                    if(1 == mFilterID || 6 == mFilterID){
                        doViewCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__STICKER_PARAM_CHANGE, mDownStatus);
                    }
                    if(!isForbidTouch()) {
                        listener.stickerFilterCutoutEvent(5 ==  mFilterID ? MTIKEventType.MTIK_STICKER_CUTOUT_EVENT.MTIK_STICKER_CUTOUT_Event_Points_Down :
                                (6 ==  mFilterID ? MTIKEventType.MTIK_STICKER_CUTOUT_EVENT.MTIK_STICKER_CUTOUT_Event_Points_Up :
                                        (1 == mFilterID ? MTIKEventType.MTIK_STICKER_CUTOUT_EVENT.MTIK_STICKER_CUTOUT_Event_Touch_Up :
                                                (0 == mFilterID ? MTIKEventType.MTIK_STICKER_CUTOUT_EVENT.MTIK_STICKER_CUTOUT_Event_Touch_Down :
                                                        ( 2 == mFilterID ? MTIKEventType.MTIK_STICKER_CUTOUT_EVENT.MTIK_STICKER_CUTOUT_Event_Touch_Move :
                                                                (3 == mFilterID ? MTIKEventType.MTIK_STICKER_CUTOUT_EVENT.MTIK_STICKER_CUTOUT_Event_Cancel :
                                                                        MTIKEventType.MTIK_STICKER_CUTOUT_EVENT.MTIK_STICKER_CUTOUT_Event_Refresh_View))))));
                    }
                    break;
                case MTIK_View_Callback_Sticker_Cut:
                    mDownStatus = data != 0;
                    doViewCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__STICKER_CUT_WORKING, mDownStatus);
                    break;
                case MTIK_View_Callback_Sticker_Smear:
                {
                    // The NUM value marks an unmapped code and suppresses the callback; point down
                    // and cancel both end the smearing, like up, and pre-up has its own event.
                    MTIKEventType.MTIK_STICKER_EVENT event = MTIKEventType.MTIK_STICKER_EVENT.MTIK_STICKER_EVENT_TYPE_NUM;
                    if(MTIKEventType.MTIK_TouchType.MTIK_STICKER_TouchType_Up.ordinal() == data){
                        event = MTIKEventType.MTIK_STICKER_EVENT.MTIK_STICKER_EVENT_TOUCH_END_SMEAR;
                    } else if(MTIKEventType.MTIK_TouchType.MTIK_STICKER_TouchType_Move.ordinal() == data){
                        event = MTIKEventType.MTIK_STICKER_EVENT.MTIK_STICKER_EVENT_TOUCH_SMEARING;
                    } else if(MTIKEventType.MTIK_TouchType.MTIK_STICKER_TouchType_Point_Down.ordinal() == data){
                        event = MTIKEventType.MTIK_STICKER_EVENT.MTIK_STICKER_EVENT_TOUCH_END_SMEAR;
                    } else if(MTIKEventType.MTIK_TouchType.MTIK_STICKER_TouchType_Cancel.ordinal() == data){
                        event = MTIKEventType.MTIK_STICKER_EVENT.MTIK_STICKER_EVENT_TOUCH_END_SMEAR;
                    } else if(MTIKEventType.MTIK_TouchType.MTIK_STICKER_TouchType_Pre_Up.ordinal() == data){
                        event = MTIKEventType.MTIK_STICKER_EVENT.MTIK_STICKER_EVENT_PRE_TOUCH_END_SMEAR;
                    }
                    if(event != MTIKEventType.MTIK_STICKER_EVENT.MTIK_STICKER_EVENT_TYPE_NUM) {
                        listener.onStickerFilterSmearEvent(event);
                    }
                }
                break;
                case MTIK_View_Callback_Sticker_Color_Change:
                    doViewCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__STICKER_COLOR_CHANGE, true);
                    break;
                case MTIK_View_Callback_View_Enable:
                    // Listener exceptions are caught and logged here, so they do not propagate
                    // back to the native caller.
                    try {
                        listener.onEnableView(mFilterID == 1);
                    } catch (Throwable e) {
                        MTIKLog.e(TAG, e.getMessage());
                    }
                    break ;
                case MTIK_View_Callback_Vibration:
                    try {
                        listener.onVibration();
                    } catch (Throwable e) {
                        MTIKLog.e(TAG, e.getMessage());
                    }
                    break ;
                case MTIK_View_Callback_External_Operator:
                {
                    // A non-zero ID means down. Multiple-select mode updates the selection first,
                    // then the extend-filter event goes out in every mode.
                    boolean isDown = mFilterID != 0;
                    if (mManager.getManagerInner().getFilterSelectMode() == MTIKFilterSelectMode.MultipleSelect) {
                        doSelectFiltersChange(isDown ? MTIKOutTouchType.MTIKOutTouchTypeDown : MTIKOutTouchType.MTIKOutTouchTypeUp);
                    }
                    doViewCallBack(MTIKEventType.MTIK_EVENT_TYPE.MTIK_EVENT_TYPE__VIEW_EXTEND_FILTER, isDown);
                }
                break ;
                case MTIK_View_Callback_Click:
                    try {
                        // A non-zero data value means the click was released; when the resolved
                        // filter is a puzzle, its selected child is reported instead.
                        boolean isClickUp = (data != 0) ;
                        MTIKFilter filter = getFinalFilter(mFilterID);
                        if(filter != null && filter.getFilterType() == MTIKFilterType.MTIKFilterTypePuzzle){
                            filter = ((MTIKPuzzleFilter)filter).getSelectFilter();
                        }
                        listener.clickUpOnView(filter, isClickUp) ;
                    } catch (Throwable e) {
                        MTIKLog.e(TAG, e.getMessage());
                    }
                    break ;
                case MTIK_View_Callback_Click_On_Face:
                    listener.clickUpOnFace((int) mFilterID);
                    break ;
                case MTIK_View_Callback_View_Hide_Touch:
                    listener.onHideTouchPainter();
                    break ;
                case MTIK_View_Callback_Filter_Render_Progress:
                    // Progress arrives as a percentage in the ID: 75 gives 0.75.
                    listener.onFiltersRenderProgress((float) mFilterID / 100.0F, (int) data);
                    break ;
                case MTIK_View_Callback_Request_Process_Render:
                {
                    listener.onRequestProcessRender(getFinalFilter(mFilterID));
                }
                break ;
                case MTIK_View_Callback_Request_Url:
                    listener.onMTIKRequestUrlEvent(null, (int)data) ;
                    break ;
                case MTIK_View_Callback_Request_Process:
                    listener.onMTIKRequestProcessEvent((int)mFilterID, (int)data) ;
                    break ;
                case MTIK_View_Callback_Recover_View:
                    listener.onMTIKRecoverView() ;
                    break ;
                case MTIK_View_Callback_Mask_Smear:{
                    // With touch forbidden the whole callback ends here by returning.
                    if(isForbidTouch()){
                        return ;
                    }

                    // Data is the event ordinal; any value outside the listed set, including
                    // refresh itself, is reported as Refresh_View.
                    MTIKEventType.MTIK_MASK_SMEAR_EVENT event = MTIKEventType.MTIK_MASK_SMEAR_EVENT.values()[(int)data];
                    MTIKFilter maskFilter = getFinalFilter(mFilterID);
                    switch (event){
                        case MTIK_MASK_SMEAR_EVENT_Touch_Down:
                        case MTIK_MASK_SMEAR_EVENT_Touch_Up:
                        case MTIK_MASK_SMEAR_EVENT_Touch_Move:
                        case MTIK_MASK_SMEAR_EVENT_Points_Up:
                        case MTIK_MASK_SMEAR_EVENT_Points_Down:
                        case MTIK_MASK_SMEAR_EVENT_Cancel:
                        case MTIK_MASK_SMEAR_EVENT_Smear_Start:
                        case MTIK_MASK_SMEAR_EVENT_Smear_Stop:
                        case MTIK_MASK_SMEAR_EVENT_Smear_Finish:
                        case MTIK_MASK_SMEAR_EVENT_Smear_PROTECT:
                            break;
                        default:
                            event = MTIKEventType.MTIK_MASK_SMEAR_EVENT.MTIK_MASK_SMEAR_EVENT_Refresh_View;
                            break;
                    }
                    listener.onMTIKMaskSmearFilterEvent(maskFilter, event) ;
                }
                break ;
                case MTIK_View_Callback_Mask_Smear_Sticker:
                    listener.onMTIKMaskSmearUpFilterEvent(mFilterID);
                    break;
                case MTIK_View_Callback_Mask_SmearText_Sticker:
                    listener.onMTIKMaskSmearTextFilterEvent(mFilterID);
                    break ;
                case MTIK_View_Callback_Mask_SmearButtonDelete:
                    listener.onMTIKMaskSmearButtonDeleteFilterEvent(mFilterID, (int)data);
                    break;
                case MTIK_View_Callback_TouchType_Event:
                    // The ID is used directly as the event ordinal.
                    listener.onMTIKTouchTypeEvent(MTIKEventType.MTIK_TOUCHTYEP_EVENT.values()[(int)mFilterID]);
                    break;
                case MTIK_View_Callback_Enhance_Filter:
                {
                    // Data selects one of ten enhance events, 0 to 9. Only 1, Add, reads the added
                    // point from the filter and reports ID -1; other data values send nothing.
                    if(data == 0) {
                        listener.enhanceRunEvent((int)mFilterID, new PointF(0,0), MTIKEventType.MTIK_ENHANCE_EVENT.MTIK_ENHANCE_EVENT_Choose);
                    } else if(data == 1){
                        MTIKEnhanceFilter enhanceFilter = (MTIKEnhanceFilter) getFinalFilter(mFilterID);
                        if(enhanceFilter != null) {
                            PointF pf = enhanceFilter.getAddPartEnhancePoint();
                            listener.enhanceRunEvent(-1, new PointF(pf.x, pf.y), MTIKEventType.MTIK_ENHANCE_EVENT.MTIK_ENHANCE_EVENT_Add);
                        }
                    } else if(data == 2){
                        listener.enhanceRunEvent((int)mFilterID, new PointF(0,0), MTIKEventType.MTIK_ENHANCE_EVENT.MTIK_ENHANCE_EVENT_Move);
                    } else if(data == 3){
                        listener.enhanceRunEvent((int)mFilterID, new PointF(0,0), MTIKEventType.MTIK_ENHANCE_EVENT.MTIK_ENHANCE_EVENT_MoveEnd);
                    } else if(data == 4){
                        listener.enhanceRunEvent((int)mFilterID, new PointF(0,0), MTIKEventType.MTIK_ENHANCE_EVENT.MTIK_ENHANCE_EVENT_MoveFail);
                    } else if(data == 5){
                        listener.enhanceRunEvent((int)mFilterID, new PointF(0,0), MTIKEventType.MTIK_ENHANCE_EVENT.MTIK_ENHANCE_EVENT_ClickOut);
                    } else if(data == 6){
                        listener.enhanceRunEvent((int)mFilterID, new PointF(0,0), MTIKEventType.MTIK_ENHANCE_EVENT.MTIK_ENHANCE_EVENT_LongPressStart);
                    } else if(data == 7){
                        listener.enhanceRunEvent((int)mFilterID, new PointF(0,0), MTIKEventType.MTIK_ENHANCE_EVENT.MTIK_ENHANCE_EVENT_LongPressEnd);
                    } else if(data == 8){
                        listener.enhanceRunEvent((int)mFilterID, new PointF(0,0), MTIKEventType.MTIK_ENHANCE_EVENT.MTIK_ENHANCE_EVENT_Choose_Mask);
                    } else if(data == 9){
                        listener.enhanceRunEvent((int)mFilterID, new PointF(0,0), MTIKEventType.MTIK_ENHANCE_EVENT.MTIK_ENHANCE_EVENT_Touch_Down);
                    }
                }
                break;
                case MTIK_View_Callback_Eliminate_Smear:
                    if(isForbidTouch()){
                        return ;
                    }
                    // Same code table as the cutout case, read from the ID: 5 points down, 6
                    // points up, 1 up, 0 down, 2 move, 3 cancel, anything else refresh.
                    listener.eliminateRunEvent(5 ==  mFilterID ? MTIKEventType.MTIK_ELIMINATE_EVENT.MTIK_Eliminate_Event_Points_Down :
                            (6 ==  mFilterID ? MTIKEventType.MTIK_ELIMINATE_EVENT.MTIK_Eliminate_Event_Points_Up :
                                    (1 == mFilterID ? MTIKEventType.MTIK_ELIMINATE_EVENT.MTIK_Eliminate_Event_Touch_Up :
                                            (0 == mFilterID ? MTIKEventType.MTIK_ELIMINATE_EVENT.MTIK_Eliminate_Event_Touch_Down :
                                                    ( 2 == mFilterID ? MTIKEventType.MTIK_ELIMINATE_EVENT.MTIK_Eliminate_Event_Touch_Move :
                                                            (3 == mFilterID ? MTIKEventType.MTIK_ELIMINATE_EVENT.MTIK_Eliminate_Event_Cancel :
                                                                    MTIKEventType.MTIK_ELIMINATE_EVENT.MTIK_Eliminate_Event_Refresh_View))))));
                    break ;
                case MTIK_View_Callback_Magic_Pen_Smear:
                    if(isForbidTouch()){
                        return ;
                    }
                    // Same code table, but read from data instead of the ID.
                    listener.magicPenRunEvent(5 ==  data ? MTIKEventType.MTIK_MAGIC_PEN_EVENT.MTIK_MAGIC_PEN_Event_Points_Down :
                            (6 ==  data ? MTIKEventType.MTIK_MAGIC_PEN_EVENT.MTIK_MAGIC_PEN_Event_Points_Up :
                                    (1 == data ? MTIKEventType.MTIK_MAGIC_PEN_EVENT.MTIK_MAGIC_PEN_Event_Touch_Up :
                                            (0 == data ? MTIKEventType.MTIK_MAGIC_PEN_EVENT.MTIK_MAGIC_PEN_Event_Touch_Down :
                                                    ( 2 == data ? MTIKEventType.MTIK_MAGIC_PEN_EVENT.MTIK_MAGIC_PEN_Event_Touch_Move :
                                                            (3 == data ? MTIKEventType.MTIK_MAGIC_PEN_EVENT.MTIK_MAGIC_PEN_Event_Cancel :
                                                                    MTIKEventType.MTIK_MAGIC_PEN_EVENT.MTIK_MAGIC_PEN_Event_Refresh_View))))));
                    break ;
                case MTIK_View_Callback_Eliminate_Pen_Begin:  // 涂抹开始
                    listener.eliminateRunEvent(MTIKEventType.MTIK_ELIMINATE_EVENT.MTIK_Eliminate_Event_Pen_Begin);
                    break ;
                case MTIK_View_Callback_Eliminate_Pen_Finish:   // 涂抹结束
                    listener.eliminateRunEvent(MTIKEventType.MTIK_ELIMINATE_EVENT.MTIK_Eliminate_Event_Pen_Finish) ;
                    break ;
                case MTIK_View_Callback_Eliminate_Pen_Finish_Fail: // 涂抹失败
                    listener.eliminateRunEvent(MTIKEventType.MTIK_ELIMINATE_EVENT.MTIK_Eliminate_Event_Pen_Finish_Fail) ;
                    break ;
                case MTIK_View_Callback_Eliminate_Ai_Mask_Count_Change:
                    listener.eliminateRunEvent(MTIKEventType.MTIK_ELIMINATE_EVENT.MTIK_Eliminate_Event_Ai_Mask_Count_Change);
                    break ;
                case MTIK_View_Callback_Eliminate_Ai_Mask_Count_Reach_Limit:
                    listener.eliminateRunEvent(MTIKEventType.MTIK_ELIMINATE_EVENT.MTIK_Eliminate_Event_Ai_Mask_Count_Reach_Limit);
                    break ;
                case MTIK_View_Callback_Clone_Stamp_Render_Position:
                    listener.eliminateRunEvent(MTIKEventType.MTIK_ELIMINATE_EVENT.MTIK_Eliminate_Event_Clone_Stamp_Render_Position);
                    break;
                case MTIK_View_Callback_Mark_Filter:
                    {
                        // Data 0, 1 and 2 select draw, move and operate finish; other values send
                        // nothing.
                        MTIKFilter markFilter = getFinalFilter(mFilterID);
                        if(data == 0){
                            listener.markRunEvent(markFilter, MTIKEventType.MTIK_MARK_EVENT.MTIK_Mark_Event_Draw_Finsh);
                        }else if(data == 1){
                            listener.markRunEvent(markFilter, MTIKEventType.MTIK_MARK_EVENT.MTIK_Mark_Event_Move_Finsh);
                        }else if(data == 2){
                            listener.markRunEvent(markFilter, MTIKEventType.MTIK_MARK_EVENT.MTIK_Mark_Event_Operate_Finsh);
                        }
                    }
                    break;
                case MTIK_View_Callback_Control_Refresh_Event:
                    {
                        if(mFilterID != 0){
                            listener.onMTIKControlRefreshEvent(getFinalFilter(mFilterID));
                        }
                    }
                    break;
                case MTIK_View_Callback_UndoRedo_Cache_Event:
                    {
                        if(mFilterID != 0){
                            // The ID carries a native address that convertFromCpp reads; zero
                            // sends nothing.
                            MTIKUndoRedoCacheInfo cacheInfo = new MTIKUndoRedoCacheInfo();
                            cacheInfo.convertFromCpp(mFilterID);
                            listener.onMTIKUndoRedoCacheEvent(cacheInfo);
                        }
                    }
                    break;
                case MTIK_View_Callback_Forbid_Select_Event:
                    listener.onMTIKClickUnselectableImage();
                    break;
                case MTIK_View_Callback_CanvasEdit_Event:
                    listener.onMTIKCanvasEditFilterEvent();
                    break;
                case MTIK_View_Callback_SVGMark_Event:
                    listener.onMTIKSVGMarkFilterEvent(mFilterID != 0);
                    break;
                case MTIK_View_Callback_ColorStraw_Event:
                {
                    // A non-zero data2 is a native colour, reported with resume true. Without a
                    // colour, resume is false only when the ID is 1.
                    boolean resume = mFilterID != 1;
                    if(data2 != 0){
                        listener.onMTIKColorStrawEvent(MTIKConvertUtils.cpp2Color(data2), true);
                    }else{
                        listener.onMTIKColorStrawEvent(null, resume);
                    }
                }
                    break;
                case MTIK_View_Callback_Produce_Masks_Event:
                {
                    MTIKProduceMasksEventData eventData = new MTIKProduceMasksEventData();
                    // ID 0 adds a mask and 2 moves one. When adding, index -1 flags too many masks
                    // and -2 an area overflow. Example: ID 0 with data -2 gives add true, exceed
                    // area true and index -2.
                    eventData.mDoAddMask = mFilterID == 0;
                    eventData.mMoveMask = mFilterID == 2;
                    eventData.mMaskIndex = (int) data;
                    if(eventData.mDoAddMask && eventData.mMaskIndex == -1){
                        eventData.mExceedMax = true;
                    }
                    if(eventData.mDoAddMask && eventData.mMaskIndex == -2){
                        eventData.mExceedArea = true;
                    }
                    listener.onMTIKProduceMasksFilterEvent(eventData);
                }
                break ;
                case MTIK_View_Callback_ScanEdit_ControlPoint_Change:
                    listener.onMTIKScanEditEvent(MTIKEventType.MTIK_SCANEDIT_EVENT.MTIK_SCANEDIT_EVENT_Control_Point_change,mFilterID != 0);
                    break;
                case MTIK_View_Callback_Ai_Eliminate_Finish:
                     listener.eliminateRunEvent(MTIKEventType.MTIK_ELIMINATE_EVENT.MTIK_Eliminate_Event_Ai_Finish) ;
                    break;
                case MTIK_View_Callback_Ai_Fill_Select_Over:
                {
                    // A zero rectangle is reported when the filter is not found, so the listener
                    // is called either way.
                    RectF rc = new RectF(0,0,0,0);
                    MTIKAiFillFilter filter = (MTIKAiFillFilter) getFinalFilter(mFilterID) ;
                    if(filter != null){
                        rc = filter.getSelectFrame();
                    }
                    listener.onMTIKAiFillSelectOver(rc);
                }
                    break;
                case MTIK_View_Callback_Ai_Fill_Expand_Over:
                {
                    MTIKAiFillFilter filter = (MTIKAiFillFilter) getFinalFilter(mFilterID) ;
                    if(filter != null){
                        listener.onMTIKAiFillExpandOver(filter.getCurExpandRatio());
                    }
                }
                    break;
                case MTIK_View_Callback_EffectPushStack_Event:
                    listener.onMTIKEffectPushStackEvent();
                    break;
                case MTIK_View_Callback_EffectStart_Event:
                    listener.onMTIKEffectStartEvent();
                    break;
                case MTIK_View_Callback_EffectEnd_Event:
                    listener.onMTIKEffectEndEvent();
                    break;
                case MTIK_View_Callback_Watermark_Click:
                    listener.onMTIKClickWatermark();
                    break;
                case MTIK_View_Callback_AI_Engine_Process:
                    listener.onAIEngineProcess(mFilterID != 0);
                    break ;
                case MTIK_View_Callback_Puzzle_Click_layer_Control:
                    try {
                        listener.onPuzzleClickLayerControl(getFinalFilter(mFilterID));
                    } catch (Throwable e) {
                        MTIKLog.e(TAG, e.getMessage());
                    }
                    break ;
                case MTIK_View_Callback_Puzzle_Splice_Swap:
                    listener.onPuzzleSpliceSwap(mFilterID != 0);
                    break ;
                case MTIK_View_Callback_Puzzle_Swap_User:
                    listener.onPuzzleSwapDone((int)mFilterID, (int)data);
                    break ;
                case MTIK_View_Callback_Puzzle_Splice_Swap_Will_Start:
                {
                    // A zero ID is sent as null. The listener's answer is written back to native
                    // through the address in data2.
                    boolean agree = listener.onPuzzleSpliceSwapWillStart(mFilterID == 0 ? null : MTIKFilter.newSpecialFilterWithWeakNative(mFilterID, mManager));
                    MTIKConvertUtils.bool2cpp(agree, data2) ;
                }
                    break ;
                case MTIK_View_Callback_Text_Edit:
                    break ;
                case MTIK_View_Callback_Text_Edit_Enter_Animation_Start:
                case MTIK_View_Callback_Text_Edit_Enter_Animation_End:
                case MTIK_View_Callback_Text_Edit_Exit_Animation_Start:
                case MTIK_View_Callback_Text_Edit_Exit_Animation_End:
                    listener.editAnimationDuration(viewCallBackType);
                    break ;
                case MTIK_View_Callback_Video_Progress:
                    if(mManager.getVideoManager() != null){
                        listener.onVideoPlayProgress(mFilterID, data, mManager.getVideoManager().getIsSaving());
                    }
                    break ;
                case MTIK_View_Callback_Video_Save_Result:
                {
                    // The ID is a MTIKError ordinal; the result goes out both as a success boolean
                    // and as the enum value.
                    int errorCode = (int) mFilterID;
                    listener.onVideoSaveResult(MTIKError.isSuccess(errorCode));
                    listener.onVideoSaveResult2(MTIKError.values()[errorCode]);
                }
                    break ;
                case MTIK_View_Callback_Puzzle_Text:
                {
                    MTIKPuzzleText puzzleText = new MTIKPuzzleText() ;
                    // The text is read from the native object at data, and the listener's returned
                    // string is written back through data2.
                    puzzleText.fromNative(data);
                    puzzleText.mFilterID = mFilterID ;
                    String add = listener.onProcessPuzzleText(puzzleText) ;
                    MTIKConvertUtils.string2cpp(add, data2);
                }
                    break ;
                case MTIK_View_Callback_Request_Filter_Path:
                {
                    String cppFile = MTIKConvertUtils.cpp2string(data);
                    // The two-argument lookup is tried first; an empty result falls back to the
                    // one-argument form, and the final path is written back through data2.
                    String path = listener.onRequestFilterPath(cppFile, (int)mFilterID);
                    if(path.isEmpty()){
                        path = listener.onRequestFilterPath(cppFile);
                    }
                    MTIKConvertUtils.string2cpp(path, data2);
                }
                    break ;
                case MTIK_View_Callback_Will_Select:
                    // Runs only when native supplied an output slot in data2; zero IDs and zero
                    // data become null filters.
                    if(data2 != 0){
                        boolean agree = listener.onWillSelect(mFilterID == 0 ? null : MTIKFilter.newSpecialFilterWithWeakNative(mFilterID, mManager),
                                data == 0 ? null : MTIKFilter.newSpecialFilterWithWeakNative(data, mManager));
                        MTIKConvertUtils.bool2cpp(agree, data2);
                    }
                    break;
                case MTIK_View_Callback_Register_Font:
                {
                    String fontName = MTIKConvertUtils.cpp2string(data);
                    boolean ret = listener.onRegisterFont(fontName);
                    MTIKConvertUtils.bool2cpp(ret, data2);
                }
                    break;
                case MTIK_View_Callback_ABSmear:
                {
                    // ID 0 is touch down, 1 touch up, anything else a view refresh.
                    MTIKEventType.MTIK_ABSMEAR_EVENT event = MTIKEventType.MTIK_ABSMEAR_EVENT.MTIK_ABSMEAR_EVENT_REFRESH_VIEW;
                    if (0 == mFilterID) {
                        event = MTIKEventType.MTIK_ABSMEAR_EVENT.MTIK_ABSMEAR_EVENT_TOUCH_DOWN;
                    } else if (1 == mFilterID) {
                        event = MTIKEventType.MTIK_ABSMEAR_EVENT.MTIK_ABSMEAR_EVENT_TOUCH_UP;
                    }
                    listener.onABSmearEvent(event);
                    break;
                }
                case MTIK_View_Callback_View_Animator_Event:
                    // Data is a percentage, so 50 gives progress 0.5; the canvas corners are
                    // fetched with a blocking call.
                    listener.onDisplayViewAnimatorEvent(data / 100.0f, canvasPositionInDisplayViewSync(false));
                    break ;
                default:
                    MTIKLog.d(TAG, "unknown type: %d.", type) ;
                    break ;
            }


    }

    /**
     * 转发矩阵给监听
     */
    protected void jniTransformMatrixCallback(Matrix unsafeMatrix){
        // The matrix is passed to the listener as received, once a manager, a listener and the
        // matrix are present.
        if(mManager != null && unsafeMatrix != null){
            MTIKManagerListener listener = mManager.getListener() ;
            if(listener != null){
                listener.onMTIKTransformMatrixEvent(unsafeMatrix);
            }
        }
    }

    /**
     * 转发touch事件给监听
     */
    protected void jniTouchEventCallback(int type, final PointF[] inPoints) {
        // Native touch reports are forwarded with their points; nothing is sent without a manager
        // or without points.
        if (mManager != null && inPoints != null) {
            mManager.getListener().onMTIKTouchEvent(type, inPoints);
        }
    }

    /**
     * 转发放大镜事件
     */
    protected void jniMagnifierViewPosCallback(boolean isShow, final Rect position) {
        // Nothing is sent without a manager or a position rectangle.
        if (mManager != null && position != null) {
            mManager.getListener().onMTIKMagnifierViewPosEvent(isShow, position);
        }
    }

    /**
     * Unpacks the rectangle edges for native on the calling thread; location must not be null.
     */
    public void setShowViewLocate(RectF location, float scale, boolean onlyImage, boolean animation, boolean addNow){
        setShowViewLocate(nativeInput(), location.left, location.top, location.right, location.bottom, scale,
                onlyImage, animation, addNow);
    }

    /**
     * 获取texrect在view中的位置
     * @return RectF 在view中的位置坐标
     */
    public RectF texRectInDisplayView(){
        // Native returns x, y, width and height; for example [10, 20, 100, 50] becomes left 10,
        // top 20, right 110, bottom 70.
        float[] temp = nTexRectInDisplayView(nativeInput());
        return new RectF(temp[0], temp[1], temp[0] + temp[2], temp[1] + temp[3]);
    }

    /**
     * 获取画布的四个点在view中的位置(会阻塞调用)
     * @param originOrCurrent 原始或者当前
     * @return 画布四个点在view中的坐标
     */
    public PointF[] canvasPositionInDisplayViewSync(final boolean originOrCurrent){
        // The one-element array carries the result out of the runnable, and no private context is
        // passed. Native must return at least eight floats, four x/y pairs; otherwise the error is
        // logged and null is returned.
        final PointF[][] result = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                float[] points = nCanvasPositionInDisplayView(nativeInput(), originOrCurrent) ;
                if(points == null || points.length < 8){
                    MTIKLog.e(TAG, "error: return fail points.") ;
                }
                else {
                    PointF[] outPoints = new PointF[4] ;
                    for(int i = 0 ; i < outPoints.length; ++ i){
                        outPoints[i] = new PointF(points[i * 2], points[i * 2 + 1]) ;
                    }
                    result[0] = outPoints ;
                }
            }
        }) ;

        return result[0] ;
    }

    /**
     * Blocks until native reports the original canvas width and height in pixels, copied into x
     * and y.
     */
    public PointF getInsideSizeInPixel() {
        PointF ret = new PointF();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                float[] size = nGetInsideSizeInPixel(nativeInput());
                ret.x = size[0];
                ret.y = size[1];
            }
        }, getPrivateContext());
        return ret;
    }

    @Deprecated
    public void showInCenter(boolean animation){
        showInCenter(animation, true) ;
    }

    /**
     * 居于view中央
     */
    public void showInCenter(boolean animation, boolean addNow){
        // Requests the whole unit rectangle at scale 1, which is how centring is expressed to
        // native.
        setShowViewLocate(nativeInput(), 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, animation, false, addNow);
    }

    @Deprecated
    public void showInCenterSync(boolean animation){
        showInCenterSync(animation, true) ;
    }

    /**
     * 居于view中央(阻塞调用)
     */
    public void showInCenterSync(boolean animation, boolean addNow){
        // Same unit-rectangle request as showInCenter, but run synchronously and with the seventh
        // native argument set to true.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                setShowViewLocate(nativeInput(), 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, animation, true, addNow);
            }
        }, getPrivateContext()) ;
    }

    public void setSelectedFaceRectColor(final MTIKColor color){
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSelectedFaceRectColor(nativeInput(), color) ;
            }
        }, mPrivateContext) ;
    }

    public void setShowFaceRect(final boolean show, final boolean addNow) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetShowFaceRect(nativeInput(), show, addNow);
            }
        }, getPrivateContext()) ;
    }

    public boolean getShowFaceRect() {
       // The AtomicBoolean only carries the value out of the runnable; it stays false if the
       // runnable does not set it.
       final AtomicBoolean result = new AtomicBoolean(false) ;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                result.set(nGetShowFaceRect(nativeInput())) ;
            }
        }, getPrivateContext()) ;
        return result.get();
    }

    public void setFaceRectExpandScale(float scale){
        nSetFaceRectExpandScale(nativeInput(), scale);
    }

    public void setNeedRollAngle(boolean need) {
        nSetNeedRollAngle(nativeInput(), need);
    }

    public void setSelectedFaceRect(final int faceID, final boolean addNow){
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSelectedFaceRect(nativeInput(), faceID, addNow) ;
            }
        }, getPrivateContext()) ;
    }

    public void setSelectedFaceRects(final int[] faceIDs, final boolean addNow){
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSelectedFaceRects(nativeInput(), faceIDs, addNow) ;
            }
        }, getPrivateContext()) ;
    }

    public void setOriginFaceResult(MTFaceResult originFaceResult){
        // Wraps the raw result before its native instance is passed on; null clears the native
        // face result by sending address zero.
        setOriginFaceResult(originFaceResult != null ? new MTIKFaceResult(originFaceResult) : null) ;
    }

    public void setOriginFaceResult(MTIKFaceResult originFaceResult){
        if(originFaceResult != null){
            nSetOriginFaceResult(nativeInput(), originFaceResult.getMTIKCppImpl().getNativeInstance());
        }
        else {
            nSetOriginFaceResult(nativeInput(), 0 );
        }
    }

    public void setMagnifierPicture(final Bitmap picture) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                setMagnifierPicture(nativeInput(), picture);
            }
        }, getPrivateContext());
    }

    public void setShowMagnifier(final boolean isShow) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                setShowMagnifier(nativeInput(), isShow);
            }
        }, getPrivateContext());
    }

    /**
     * Calls native directly on the calling thread, unlike the queued magnifier setters around it.
     */
    public void setMagnifierShowPos(int pos_X, int pos_Y, int duration) {
        setMagnifierShowPos(nativeInput(), pos_X, pos_Y, duration);
    }

    public void setTouchSize(final float touchSize) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                setTouchSize(nativeInput(), touchSize);
            }
        }, getPrivateContext());
    }

    public void setMagnifierTouchSize(final float touchSize) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                setMagnifierTouchSize(nativeInput(), touchSize);
            }
        }, getPrivateContext());
    }


    public void setHardness(final float hardness) {
        nSetHardness(nativeInput(), hardness);
    }

    public void setMagnifierRadius(float magnifierRadius) {
        setMagnifierRadius(nativeInput(), magnifierRadius);
    }

    public void setMagnifierBorderSize(float borderSize) {
        setMagnifierBorderSize(nativeInput(), borderSize);
    }

    public void setMagnifierBorderColor(float r, float g, float b, float a) {
        setMagnifierBorderColor(nativeInput(), r, g, b, a);
    }

    public void setMagnifierBorderColor(int color) {
        // Channels are scaled to 0..1 for native: 0xFF808080 gives 128 / 255, about 0.502, for
        // red, green and blue, and 1 for alpha.
        setMagnifierBorderColor(nativeInput(), Color.red(color) / 255f,Color.green(color) / 255f,Color.blue(color) / 255f,Color.alpha(color) / 255f);
    }

    @Deprecated
    public void setMagnifierBorderMask(String imageFile) {
        setMagnifierBorderMask(nativeInput(), imageFile);
    }

    public void setMagnifierAnimationTime(float time) {
        setMagnifierAnimationTime(nativeInput(), time);
    }

    public void setViewMaxScale(float scale){
        setViewMaxScale(nativeInput(), scale);
    }

    public void setViewMinScale(float scale){
        setViewMinScale(nativeInput(), scale);
    }

    public void setFilterMaxScale(float maxScale){
        setFilterMaxScale(nativeInput(), maxScale);
    }

    public float getFilterMaxScale(){
        return nGetFilterMaxScale(nativeInput());
    }

    public void setFilterMinScale(float minScale){
        setFilterMinScale(nativeInput(), minScale);
    }

    public float getFilterMinScale(){
        return nGetFilterMinScale(nativeInput());
    }

    public void setPaintMasWithType(MTIKDisplayViewDefine.MTIKMaskViewSmearType smearType) {
        nSetPaintMaskWithType(nativeInput(), smearType.ordinal());
    }

    public void setMaskViewOnlyDrawInside(final boolean flag) {
        nSetMaskViewOnlyDrawInside(nativeInput(), flag);
    }

    public void setPaintMask(boolean flag) {
        nSetPaintMask(nativeInput(), flag);
    }

    public void setRenderToScreen(boolean flag) {
        nSetRenderToScreen(nativeInput(), flag);
    }

    public void setPaintCutout(boolean flag) {
        nSetPaintCutout(nativeInput(), flag);
    }

    public void setMaskColor(float r, float g, float b, float a) {
        nSetMaskColor(nativeInput(), r, g, b, a);
    }

    public void recoverOriginalView(boolean animation){
        recoverOriginalView(animation, null);
    }

    public void recoverOriginalView(boolean animation, MTIKComplete.completeWithInt compare){
        // Delegates with animation id 0.
        recoverOriginalView(animation, 0, compare) ;
    }

    public void recoverOriginalView(final boolean animation, final long animId, final MTIKComplete.completeWithInt compare){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // The completion callback is passed to native as is; this method returns before
                // the queued task runs.
                nRecoverOriginalView(nativeInput(), animation, animId, compare) ;
            }
        }, getPrivateContext()) ;
    }

    /**
     * Queried on the calling thread; onTouchEvent and several view callbacks call it once per
     * event.
     */
    public boolean isForbidTouch(){
        return nIsForbidTouch(nativeInput()) ;
    }

    public void setMargin(final float left, final float right, final float top, final float down, final boolean animation){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetMargin(nativeInput(), left, right, top, down, animation) ;
            }
        }, getPrivateContext()) ;
    }

    public ArrayList<Float> getMargin(){
        // Defaults to four zeros when native returns null or fewer than four values; the list
        // keeps the order native returned.
        final Float[] array = new Float[]{0f, 0f, 0f, 0f} ;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                float[] margin = nGetMargin(mViewAddress);
                if(margin != null && margin.length >= 4){
                    for(int i = 0; i < 4; i ++){
                        array[i] = margin[i] ;
                    }
                }
            }
        }, getPrivateContext()) ;
        ArrayList<Float> ret = new ArrayList<>();
        ret.add(array[0]);
        ret.add(array[1]);
        ret.add(array[2]);
        ret.add(array[3]);
        return ret;
    }

    public void setBgMoveLimitBorderWidth(float width){
        nSetBgMoveLimitBorderWidth(nativeInput(), width);
    }

    public void setInterpolatorMode(MTIKInterpolatorModel.MTIKInterpolator type){
        nSetInterpolatorModel(this.nativeInput(), type.nativeInterpolator);
    }

    public void setAnimationTime(int time){
        nSetAnimationTime(this.nativeInput(), time);
    }

    public void updateRecoverView(boolean animation, boolean immediately){
        nUpdateRecoverView(this.nativeInput(), animation, immediately) ;
    }

    public void setCompareOption(final MTIKCompareOption option){
        // A null option is logged and ignored.
        if(option == null){
            MTIKLog.e(TAG, "option null") ;
            return ;
        }

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // All parts of the option are applied inside one synchronous task; the three
                // images go first and are recycled afterwards when their recycle flags ask for it.
                setCompareController(option.mController, option.mRecycleController);
                setCompareLabelA(option.mLabelA, option.mRecycleLabelA);
                setCompareLabelB(option.mLabelB, option.mRecycleLabelB);
                setCompareControllerWidthRatio(option.mControllerWidthRatio) ;
                setCompareLabelAWidthRatio(option.mLabelAWidthRatio) ;
                setCompareLabelBWidthRatio(option.mLabelBWidthRatio) ;
                setCompareLabelLimit(option.mLimitLeft, option.mLimitRight, option.mLimitTop, option.mLimitBottom) ;
                nSetCompareLabelMargin(nativeInput(), option.mLabelMarginLeft, option.mLabelMarginRight, option.mLabelMarginTop, option.mLabelMarginBottom);
                nSetSwapCompareImg(nativeInput(), option.mSwapImage);
            }
        }, getPrivateContext()) ;
    }

    public PointF getCompareControllerPosition(){

        final PointF ret = new PointF() ;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                float[] pos = nGetCompareControllerPosition(nativeInput()) ;
                if(pos == null || pos.length < 2){
                    MTIKLog.e(TAG, "error: position is null(%d).", pos == null) ;
                }
                else {
                    ret.x = pos[0] ;
                    ret.y = pos[1] ;
                }
            }
        }, getPrivateContext()) ;

        return ret ;
    }

    public void setCompareControllerPosition(final PointF pos) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCompareControllerPosition(nativeInput(), pos.x, pos.y);
            }
        }, getPrivateContext()) ;
    }

    /**
     * Null images are logged and skipped.
     */
    private void setCompareController(final NativeBitmap image, final boolean recycle){
        if(image == null){
            MTIKLog.e(TAG, "image null") ;
            return ;
        }

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The bitmap is recycled only after native has received its instance, and only
                // when recycling was asked for and it is not already recycled.
                nSetCompareController(nativeInput(), image.nativeInstance());
                if(recycle && !image.isRecycled()){
                    image.recycle();
                }
            }
        }, getPrivateContext()) ;
    }

    private void setCompareControllerWidthRatio(final float width){
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCompareControllerWidthRatio(nativeInput(), width);
            }
        }, getPrivateContext()) ;

    }

    /**
     * Same pattern as setCompareController, for label A.
     */
    private void setCompareLabelA(final NativeBitmap image, final boolean recycle){
        if(image == null){
            MTIKLog.e(TAG, "image null") ;
            return ;
        }

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCompareLabelA(nativeInput(), image.nativeInstance());
                if(recycle && !image.isRecycled()){
                    image.recycle();
                }

            }
        }, getPrivateContext()) ;
    }

    private void setCompareLabelAWidthRatio(final float width){
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCompareLabelAWidthRatio(nativeInput(), width);
            }
        }, getPrivateContext()) ;
    }

    /**
     * Same pattern as setCompareController, for label B.
     */
    private void setCompareLabelB(final NativeBitmap image, final boolean recycle){
        if(image == null){
            MTIKLog.e(TAG, "image null") ;
            return ;
        }

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCompareLabelB(nativeInput(), image.nativeInstance());
                if(recycle && !image.isRecycled()){
                    image.recycle();
                }
            }
        }, getPrivateContext()) ;
    }

    private void setCompareLabelBWidthRatio(final float width){
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCompareLabelBWidthRatio(nativeInput(), width);
            }
        }, getPrivateContext()) ;
    }

    private void setCompareLabelLimit(final int left, final int right, final int top, final int bottom){
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCompareLabelLimit(nativeInput(), left, right, top, bottom);
            }
        }, getPrivateContext()) ;
    }

    /**
     * 退出线程
     */
    private void exitViewRefreshThread(){
        // Only raises the stop flag; the loop stops at its next check, and when no thread was ever
        // started there is nothing to stop.
        if(mViewRefreshThread == null){
            return ;
        }

        mExitViewRefreshThread = true ;
    }

    /**
     * 创建线程, 用于刷新view
     */
    private void initViewRefreshThread(){
        // A second call returns here, so each view starts at most one refresh thread.
        if(mViewRefreshThread != null){
            return ;
        }

        // Refreshes only while the surface and the native EGL surface are both present and the
        // manager has initialised.
        mViewRefreshThread = new Thread(() -> {
            while(!mExitViewRefreshThread){
                try {
                    long beforeTime = System.currentTimeMillis() ;
                    // Holds the view monitor while refreshing, so setManager cannot swap the
                    // manager in the middle of a frame.
                    synchronized (MTIKDisplayView.this){
                        if(mIsHaveSurface && mIsHaveEGLSurface){
                            if(mManager != null && mManager.initJudge()){
                                mManager.getManagerInner().viewFresh();
                            }
                        }
                    }

                    // 每帧之间的毫秒间隔
                    long differenceTimeMS = 1000 / (mViewRefreshFrequency);
                    // The default interval is 1000 divided by the frequency, 30 giving 33 ms;
                    // while the manager has an animator it drops to 16 ms, about 60 frames per
                    // second.
                    if(mManager != null && mManager.initJudge()){
                        if(mManager.getManagerInner().existAnimator()){
                            differenceTimeMS = 16 ;  // 60
                        }
                    }

                    long afterTime = System.currentTimeMillis() ;
                    // Sleeps only for the remainder: with a 33 ms interval and a 10 ms refresh it
                    // sleeps 23 ms, and a refresh longer than the interval loops again at once. No
                    // sleep happens once the stop flag is raised.
                    if(afterTime - beforeTime < differenceTimeMS && !mExitViewRefreshThread){
                        Thread.sleep(differenceTimeMS - (afterTime - beforeTime));
                    }
                }
                catch (Throwable t){
                    // Any error is logged and the loop keeps running, so one failed frame does not
                    // end refreshing.
                    MTIKLog.e(TAG, "error stack: %s.", t.toString());
                }
            }
        }, "mtik.jRefresh");
        mViewRefreshThread.start() ;
    }

    /**
     * 设置view刷新的频率
     * @param frequency 刷新频率 /s
     */
    public void setViewRefreshFrequency(long frequency){
        // Values are clamped to 5..200 per second: 1 becomes 5, giving 200 ms frames, and 500
        // becomes 200, giving 5 ms. The refresh thread picks up the new value on its next pass.
        MTIKLog.i(TAG, "set view refresh frequency %d -> %d.", mViewRefreshFrequency, frequency);
        mViewRefreshFrequency = frequency ;
        mViewRefreshFrequency = mViewRefreshFrequency < 5 ? 5 : mViewRefreshFrequency ;
        mViewRefreshFrequency = mViewRefreshFrequency > 200 ? 200 : mViewRefreshFrequency ;

        // A request that had to be clamped is logged as an error with both values.
        if(mViewRefreshFrequency != frequency){
            MTIKLog.e(TAG, "end set view refresh frequency to %d, want %d.", mViewRefreshFrequency, frequency);
        }
    }

    public boolean getEnableMipMap() {
        return nGetEnableMipMap(nativeInput());
    }

    public void setEnableMipMap(boolean enableMipMap) {
        nSetEnableMipMap(nativeInput(), enableMipMap);
    }

    /**
     * Delegates with the source-background flag false; setSrcBackgroundInfo passes true.
     */
    public void setBackgroundInfo(MTIKStickerFixInfo fixInfo) {
        setBackgroundInfo(fixInfo, false);
    }

    public void setSrcBackgroundInfo(MTIKStickerFixInfo fixInfo) {
        setBackgroundInfo(fixInfo, true);
    }

    public void setBackgroundInfo(MTIKStickerFixInfo fixInfo, boolean isSrcBgInfo){
        // A null info is ignored before anything is queued.
        if(fixInfo == null){
            return ;
        }

        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // Returns without a native call when no complete source is present: no start and
                // end colour pair, no non-empty colour list with weights, and no image path with a
                // real stretch type.
                if((fixInfo.mColorStart == null || fixInfo.mColorEnd == null) &&
                        (fixInfo.mColors == null || fixInfo.mColorsWeight == null || fixInfo.mColors.isEmpty() || fixInfo.mColorsWeight.length <= 0) &&
                        (fixInfo.mImagePath == null || fixInfo.mStretchType == MTIKStickerStretchType.MTIKStickerStretchTypeNum)){
                    return ;
                }

                float[] dataStart = new float[]{0,0,0,0} ;
                float[] dataEnd = new float[]{0,0,0,0} ;
                String path = null ;
                MTIKStickerStretchType type = MTIKStickerStretchType.MTIKStickerStretchTypeNum ;
                // An image path wins over colours. Start and end colours are used only as a pair;
                // otherwise both stay all zero. The colour list and weights are passed to native
                // in every case.
                if(fixInfo.mImagePath != null){
                    path = fixInfo.mImagePath ;
                    type = fixInfo.mStretchType ;
                }
                else {
                    if(fixInfo.mColorStart != null && fixInfo.mColorEnd != null){
                        dataStart[0] = fixInfo.mColorStart.getRed();
                        dataStart[1] = fixInfo.mColorStart.getGreen() ;
                        dataStart[2] = fixInfo.mColorStart.getBlue() ;
                        dataStart[3] = fixInfo.mColorStart.getAlpha() ;
                        dataEnd[0] = fixInfo.mColorEnd.getRed();
                        dataEnd[1] = fixInfo.mColorEnd.getGreen() ;
                        dataEnd[2] = fixInfo.mColorEnd.getBlue() ;
                        dataEnd[3] = fixInfo.mColorEnd.getAlpha() ;
                    }
                }


                // Width and height are sent as zero.
                nSetBackgroundInfo(nativeInput(), 0, 0, dataStart, dataEnd, fixInfo.mRotate, path, type.ordinal(), fixInfo.mColors, fixInfo.mColorsWeight, isSrcBgInfo);
            }
        }, getPrivateContext()) ;
    }

    public void clearBackgroundInfoFBO(){
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nClearBackgroundInfoFBO(nativeInput()) ;
            }
        }, getPrivateContext()) ;
    }

    public void setMaskSmearMode(MTIKMaskSmearMode mode){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetMaskSmearMode(nativeInput(), mode.getValue());
            }
        }, getPrivateContext()) ;
    }

    public void clearSmearData(){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nClearSmearData(nativeInput()) ;
            }
        }, getPrivateContext()) ;
    }

    /**
     * Logs, then queues the native resize with the address captured at call time.
     */
    private void viewDidLayout(final long view_address, final int width, final int height){
        MTIKLog.i("mtik", TAG + " viewDidLayout(" + width + "*" + height + ")") ;

        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nViewDidLayout(view_address, width, height) ;
            }
        }, getPrivateContext()) ;
    }

    /**
     * Null unless setManager received a manager with a private context; most queued calls here
     * pass this value to MTIKFunc.
     */
    private MTIKContext getPrivateContext(){
        return mPrivateContext ;
    }

    /**
     * Blocks while native enters face selection with the native instances of the three face
     * results; all three must be non-null.
     */
    public void enterFaceSelectView(final MTIKFaceResult totalFaces, final MTIKFaceResult effectFaces, final MTIKFaceResult selectedFaces, final int maxFaces, final boolean isUSEDEBUG){
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nEnterFaceSelectView(nativeInput(), totalFaces.getMTIKCppImpl().getNativeInstance(),
                effectFaces.getMTIKCppImpl().getNativeInstance(),
                selectedFaces.getMTIKCppImpl().getNativeInstance(), maxFaces, isUSEDEBUG);
            }
        }, getPrivateContext()) ;
    }

    /**
     * Blocks until native leaves face selection and returns the resulting faces, or null when
     * native returns none.
     */
    public MTIKFaceResult exitFaceSelectView(final boolean applyResult){
        MTIKFaceResult[] facesInfo = new MTIKFaceResult[]{null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                facesInfo[0] = nExitFaceSelectView(nativeInput(), applyResult);
            }
        }, getPrivateContext());

        return facesInfo[0];
    }

    public boolean getFaceIsSelect(final int faceID){
        return nGetFaceIsSelect(nativeInput(), faceID) ;
    }

    public boolean canUnSelect(final int faceID){
        return nCanUnSelect(nativeInput(), faceID) ;
    }

    public MTIKFaceResult getCurSelectFaces(){
        return nGetCurSelectFaces(nativeInput()) ;
    }

    /**
     * Blocks while native enters manual face choice with the given default selection.
     */
    public void enterChooseNotDetectView(final int[] defaultSelectedIds){
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nEnterChooseNotDetectView(nativeInput(), defaultSelectedIds) ;
            }
        }, getPrivateContext());
    }

    /**
     * Blocks until native leaves manual face choice and returns the resulting faces.
     */
    public MTIKFaceResult exitChooseNotDetectView(final boolean applyResult){
        MTIKFaceResult[] facesInfo = new MTIKFaceResult[]{null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                facesInfo[0] = nExitChooseNotDetectView(nativeInput(), applyResult);
            }
        }, getPrivateContext());

        return facesInfo[0];
    }

    /**
     * Queued with the current address; the other colour-straw setters below block or call
     * directly.
     */
    public void exitColorStrawMode(){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nExitColorStrawMode(mViewAddress) ;
            }
        }, getPrivateContext()) ;
    }

    public void setColorStrawBorderSize(float ratio, float size){
        nSetColorStrawBorderSize(mViewAddress, ratio, size);
    }

    public void setDefaultColorStrawPoint(float x, float y){
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetDefaultColorStrawPoint(mViewAddress, x, y);
            }
        }, getPrivateContext());
    }

    public void setColorStrawMagnifierResetPos(boolean enable){
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetColorStrawMagnifierResetPos(mViewAddress, enable);
            }
        }, getPrivateContext());
    }

    public void setColorStrawNeedCompleteWhenOut(boolean enable) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetColorStrawNeedCompleteWhenOut(mViewAddress, enable);
            }
        }, getPrivateContext());
    }

    /**
     * Blocks until native returns its default matrix; the result is null when native returns none.
     */
    public Matrix getDefaultMatrix(){
        Matrix[] mat = new Matrix[]{null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                mat[0] = nGetDefaultMatrix(mViewAddress);
            }
        }, getPrivateContext());
        return mat[0];
    }

    /**
     * The native status change is queued.
     */
    public void setMagnifierShowStatus(boolean show, boolean animate, int time){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetMagnifierShowStatus(mViewAddress, show, animate, time);
            }
        }, getPrivateContext());

        // When not animating, a re-render is requested at once from the calling thread, which
        // needs a manager set.
        if(!animate){
            mManager.processEffect(false) ;
        }
    }


    public void setIsOutSideRefesh(boolean enable) {
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetIsOutSideRefesh(mViewAddress, enable);
            }
        }, getPrivateContext());
    }

    public void resetMagnifierToLeft(){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nResetMagnifierToLeft(mViewAddress);
            }
        }, getPrivateContext());
    }

    /**
     * Queued without the private context; a re-render follows the native update when a manager is
     * set.
     */
    public void setViewLocateWithMatrix(Matrix matrix){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetViewLocateWithMatrix(mViewAddress, matrix);
                if(mManager != null) {
                    mManager.processEffect();
                }
            }
        });
    }

    /**
     * Queued without the private context, with no re-render afterwards.
     */
    public void setViewLimitScale(float minScale, float maxScale){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetViewLimitScale(mViewAddress, minScale, maxScale);
            }
        });
    }

    /**
     * 恢复画布位置(动画)
     */
    public void recoverOriginViewAnimatorByMatrix(){
        // Queued without the private context.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nRecoverOriginViewAnimatorByMatrix(mViewAddress);
            }
        });
    }

    /**
     * Chooses between the two surfaceChanged paths: internal re-render or direct listener notice.
     */
    public void setIsOutSideDrawOnView(boolean is) {
        mIsOutSideDrawOnView = is;
    }

    /**
     * Only affects the internal re-render path of surfaceChanged.
     */
    public void setNeedReceiveSurfaceChangedEvent(boolean need) {
        mNeedReceiveSurfaceChangedEvent = need;
    }


    // 初始化ImageView
    private native long nInitNativeView() ;

    // 替换surface时调用
    private native void replaceSurface(long nativeView, Object surface) ;

    // 销毁view的C层对象
    private native void destroy(long nativeView) ;

    // 传递touch事件给C层
    private native void touchEvent(long nativeView, int type, float[] inPoints) ;

    // 关联MTIKManager
    private native void setMTIKManager(long nativeView, long mtik_manger_address) ;

    // 设置显示的view框
    private native void setShowViewLocate(long nativiView, float left, float top, float right, float bottom, float scale, boolean onlyImage, boolean animation, boolean addNow);
    /**
     * Returns the four canvas corners as eight floats in x/y pairs.
     */
    private native float[] nCanvasPositionInDisplayView(long nativeView, boolean originOrCurrent);
    /**
     * Returns x, y, width and height of the texture rectangle in view pixels.
     */
    private native float[] nTexRectInDisplayView(long nativeViwe);

    // 画布坐标与view坐标互转
    private static native float[] nConvertTexPoint2ViewPoint(float[] locateStatusData, float[] point);
    private static native float[] nConvertViewPoint2TexPoint(float[] locateStatusData, float[] point);

    // 设置背景颜色
    private native void setBackgroundColor(long nativeView, int r, int g, int b, int a, int endR, int endG, int endB, int endA);
    // 设置背景颜色_渐变
    private native void setBackgroundColorNew(long nativeView, int r, int g, int b, int a, int endR, int endG, int endB, int endA);

    // 设置边缘嵌入长度
    private native void setLimitEdgeEmbedLength(long nativeView, float leftLength, float topLength, float rightLength, float bottomLength);

    private native void nSetSolidGridColor(long nativeView, int startRed, int startGreen, int startBue, int StartAlpha, int endRed, int endGreen, int endBlue, int endAlpha);

    private native int nGetSolidGridLength(long nativeView);

    /**
     * Returns start and end RGBA as eight floats.
     */
    private native float[] nGetSolidGridColor(long nativeView);

    /**
     * 获取原画布的宽高 单位像素
     * @param nativeView view地址
     * @return 原画布宽高数组
     */
    private native float[] nGetInsideSizeInPixel(long nativeView);
    private native void nSetSelectedFaceRectColor(long nativeView, MTIKColor color);
    private native void nSetFaceRectExpandScale(long nativeView, float scale);
    private native void nSetShowFaceRect(long nativeView, boolean show, boolean addNow);
    private native boolean nGetShowFaceRect(long nativeView);
    private native void nSetNeedRollAngle(long nativeView, boolean need);
    private native void nSetSelectedFaceRect(long nativeView, int faceID, boolean addNow);
    private native void nSetSelectedFaceRects(long nativeView, int[] faceID, boolean addNow);
    private native void nSetOriginFaceResult(long nativeView, long mtFaceResult);
    private native void setMagnifierPicture(long nativeView, Bitmap picture);
    private native void setShowMagnifier(long nativeView, boolean isShow);
    private native void setMagnifierShowPos(long nativeView, int pos_X, int pos_Y, int duration);
    private native void setTouchSize(long nativeView, float touchSize);
    private native void setMagnifierTouchSize(long nativeView, float touchSize);
    private native void nSetHardness(long nativeView, float hardness);
    private native void setMagnifierRadius(long nativeView, float magnifierRadius);
    private native void setMagnifierBorderSize(long nativeView, float borderSize);
    private native void setMagnifierBorderColor(long nativeView, float r, float g, float b, float a);
    private native void setMagnifierBorderMask(long nativeView, String imageFile);
    private native void setMagnifierAnimationTime(long nativeView, float time);

    private native void setViewMaxScale(long nativeView, float scale);
    private native void setViewMinScale(long nativeView, float scale);
    private native void setFilterMaxScale(long nativeView, float maxScale);
    private native float nGetFilterMaxScale(long nativeView);
    private native void setFilterMinScale(long nativeView, float minScale);
    private native float nGetFilterMinScale(long nativeView);

    private static native void nSetPaintMaskWithType(long nativeView, int type);
    private static native void nSetMaskViewOnlyDrawInside(long nativeView, boolean flag);
    private static native void nSetPaintMask(long nativeView, boolean flag);
    private static native void nSetRenderToScreen(long nativeView, boolean flag);
    private static native void nSetPaintCutout(long nativeView, boolean flag);
    private static native void nSetMaskColor(long nativeView, float r, float g, float b, float a);
    private native void nRecoverOriginalView(long nativeView, boolean animation, long animation_address, MTIKComplete.completeWithInt compare);
    private native void nViewDidLayout(long nativeView, int width, int height);
    // 是否禁止触摸
    private native boolean nIsForbidTouch(long nativeView);
    private native void nSetMargin(long nativeView, float left, float right, float top, float down, boolean animation);
    /**
     * The Java wrapper reads the first four values and ignores the rest.
     */
    private native float[] nGetMargin(long nativeView) ;
    private native void nSetBgMoveLimitBorderWidth(long nativeView, float width);

    // 设置插值模型
    private native void nSetInterpolatorType(long nativeView, int type);
    private native void nSetInterpolatorModel(long nativeView, long address);

    private native void nSetAnimationTime(long nativeView, int time);
    private native void nUpdateRecoverView(long nativeView, boolean animation, boolean notUpdate) ;
    // 设置对比参数
    private native void nSetCompareController(long nativeView, long address);
    private native void nSetCompareControllerPosition(long nativeView, float x, float y);
    /**
     * Returns the controller position as x then y.
     */
    private native float[] nGetCompareControllerPosition(long nativeView);
    private native void nSetCompareControllerWidthRatio(long nativeView, float width);
    private native void nSetCompareLabelA(long nativeView, long address);
    private native void nSetCompareLabelAWidthRatio(long nativeView, float width);
    private native void nSetCompareLabelB(long nativeView, long address);
    private native void nSetCompareLabelBWidthRatio(long nativeView, float width);
    private native void nSetCompareLabelLimit(long nativeView, int left, int right, int top, int bottom);
    private native void nSetSwapCompareImg(long nativeView, boolean swap);
    private native void nSetCompareLabelMargin(long nativeView, int left, int right, int top, int bottom);

    private native void nSetBackgroundInfo(long nativeView, int width, int height, float[] colorVec4, float[] endColor, float rotate, String imagePath, int stretchType, ArrayList<MTIKColor> colors, float[] colorsWeight, boolean isSrcBgInfo) ;
    private native boolean nGetEnableMipMap(long nativeView) ;
    private native void nSetEnableMipMap(long nativeView, boolean enable) ;

    // 获取当前view的状态
    private native float[] getViewLocateStatus(long nativeView) ;
    /**
     * Takes centre and scale only; the Java callers reload the cache afterwards.
     */
    private native void setViewLocateStatus(long nativeView, float centerX, float centerY, float scale) ;
    /**
     * Adds both flips to the call above; the angle is not part of this call.
     */
    private native void setViewLocateStatusWithFlip(long nativeView, float centerX, float centerY, float scale, boolean flipHorizon, boolean flipVerticality) ;
    private native void setRecoverViewLocate(long nativeView, float centerX, float centerY, float scale, float angle,
                                    boolean flipHorizon, boolean flipVerticality, boolean animation,boolean eliminateChange, MTIKComplete.completeWithInt compare);
    private native void refreshViewSelectFilter(long nativeView) ;
    private native void nSetPixelDensity(long nativeView, float pixelDensity) ;

    // 内部view线程
    private native void nExitThread(long nativeVeiw) ;

    private static native void nClearBackgroundInfoFBO(long nativeView) ;


    // 选择人脸
    private native void nEnterFaceSelectView(long nativeView, long inputFaceResult, long baseFaceResult, long curFaceResult, int maxCount, boolean needSelect);
    private native MTIKFaceResult nExitFaceSelectView(long nativeView, boolean acceptFaceInfo);
    private native boolean nGetFaceIsSelect(long nativeView, int faceID);
    private native boolean nCanUnSelect(long nativeView, int faceID);
    private native MTIKFaceResult nGetCurSelectFaces(long nativeView);

    private native void nEnterChooseNotDetectView(long nativeView, int[] selectedIds);
    private native MTIKFaceResult nExitChooseNotDetectView(long nativeView, boolean keepDefaultSelect);

    private native void nExitColorStrawMode(long nativeView);

    private native void nSetColorStrawBorderSize(long nativeView, float ratio, float size);

    private native void nSetDefaultColorStrawPoint(long nativeView, float x, float y);

    private native void nSetColorStrawMagnifierResetPos(long nativeView, boolean enable);

    private native void nSetColorStrawNeedCompleteWhenOut(long nativeView, boolean enable);
    private native Matrix nGetDefaultMatrix(long nativeView);

    private static native void nClearSmearData(long nativeView);

    private static native void nSetMaskSmearMode(long nativeView, int smearMode);

    private native void nSetMagnifierShowStatus(long nativeView, boolean show, boolean animate, int time);

    private native void nSetIsOutSideRefesh(long nativeView, boolean enable);
    private native void nResetMagnifierToLeft(long nativeView);
    private native void nSetViewLocateWithMatrix(long nativeView, Matrix matrix);
    private native void nSetViewLimitScale(long nativeView, float minScale, float maxScale);
    private native void nRecoverOriginViewAnimatorByMatrix(long nativeView);
}
