/*
 * Displays video on a TextureView and fits each frame to the view by setting a transform matrix
 * built from the stored video size, clockwise rotation and scale mode. Callers pass the decoded
 * size through setVideoInformation. The values are kept even when they cannot be applied yet, and
 * are reapplied when the view is resized, when the surface becomes available or changes size, and
 * when setScaleType is asked to refresh. A transform is computed only after a listener set through
 * setSurfaceTextureListener has seen the surface become available, because that wrapper owns the
 * mSurfaceAvailable flag. Attach and detach events are forwarded to optional callbacks.
 */
package com.renvozo.meipaimv.mediaplayer.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.renvozo.meipaimv.mediaplayer.scale.ScaleType;
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog;

public class VideoTextureView extends TextureView {

    private static final String LOG_TAG = "VideoTextureView";
    /**
     * Null is tolerated: updateVideoShowSize then falls back to the identity transform.
     */
    protected ScaleType scaleType = ScaleType.FIT_CENTER;
    protected int mVideoWidth = 0;
    protected int mVideoHeight = 0;
    /**
     * Clockwise degrees. Odd multiples of 90 (90, 270) swap which view axis each video axis maps
     * to in updateMatrix, and any value that is not a multiple of 360 rotates the content.
     */
    protected int mRotation;
    /**
     * Set and cleared only by the wrapped surface listener, so it stays false if no listener is
     * ever installed.
     */
    protected boolean mSurfaceAvailable;
    /**
     * Reused for every update and reset first, so transforms never accumulate.
     */
    protected final Matrix mMatrix = new Matrix();
    protected OnDetachFromWindow mOnDetachFromWindow;
    protected OnAttachFromWindow mOnAttachFromWindow;

    public VideoTextureView(Context context) {
        this(context, null);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpaque(false);//必须设置才有透明效果
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class instead of TextureView to accessibility services.
        event.setClassName(VideoTextureView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(VideoTextureView.class.getName());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The callback runs after the superclass has finished its detach handling.
        if (mOnDetachFromWindow != null) {
            mOnDetachFromWindow.onDetachedFromWindow();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mOnAttachFromWindow != null) {
            mOnAttachFromWindow.onAttachedToWindow();
        }
    }

    /**
     * Clears the stored size and rotation but leaves the current transform in place; the next
     * update with a zero size falls back to the identity matrix.
     */
    public void release() {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d("release ! video size " + mVideoWidth + "x" + mVideoHeight);
        }
        mVideoWidth = 0;
        mVideoHeight = 0;
        mRotation = 0;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d("onConfigurationChanged orientation=" + newConfig.orientation);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a real change reapplies the transform, using the stored video values.
        if (w != oldw || h != oldh) {
            updateVideoShowSize(mVideoWidth, mVideoHeight, mRotation);
        }
    }

    /**
     * @param videoWidth  视频宽
     * @param videoHeight 视频高度
     * @param rotation    需要旋转的角度，按顺时针。单位是度
     */
    public void setVideoInformation(int videoWidth, int videoHeight, int rotation) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        mRotation = rotation;
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.w(LOG_TAG, "setVideoInformation Size:" + mVideoWidth + "x" + mVideoHeight + ", rotation:" + mRotation);
        }
        // Applies at once if the surface is ready; otherwise the stored values wait for the next
        // resize or surface callback.
        updateVideoShowSize(mVideoWidth, mVideoHeight, mRotation);
    }

    /**
     * 主动重置视频显示尺寸
     *
     * @param videoWidth  视频宽
     * @param videoHeight 视频高度
     * @param rotation    旋转角度，单位是度
     */
    public void updateVideoShowSize(int videoWidth, int videoHeight, int rotation) {
        // Stored before the checks so that a failed attempt is retried with these values by later
        // triggers.
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        mRotation = rotation;
        if (!isAvailable()) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, "updateVideoShowSize failed ! isAvailable() false ");
            }
        } else if (!mSurfaceAvailable) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, "updateVideoShowSize failed ! mSurfaceAvailable false ");
            }
        } else {
            // Each failure branch below sets this reset identity matrix, which leaves
            // TextureView's default stretch of the frame over the whole view.
            mMatrix.reset();
            if (scaleType == null) {
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.w(LOG_TAG, "updateVideoShowSize failed ! scaleType is null");
                }
                setTransform(mMatrix);
            } else if (getWidth() == 0 || getHeight() == 0) {
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.w(LOG_TAG, "updateVideoShowSize failed ! getWidth() == 0 || getHeight() == 0 ");
                }
                setTransform(mMatrix);
            } else if (videoWidth == 0 || videoHeight == 0) {
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.w(LOG_TAG, "updateVideoShowSize failed ! videoWidth == 0 || videoHeight == 0 ");
                }
                setTransform(mMatrix);
            } else {
                updateMatrix();
            }
        }
    }

    /**
     * 获取当前缩放类型
     */
    public ScaleType getScaleType() {
        return scaleType;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoRotation() {
        return mRotation;
    }

    /**
     * 设置view的缩放模式
     */
    public void setScaleType(ScaleType type) {
        // Does not recompute the transform; the new mode takes effect on the next update.
        this.scaleType = type;
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "setScaleType : " + type);
        }
    }

    /**
     * 设置view的缩放模式，refresh为true且模式改变时立即刷新显示尺寸
     */
    public void setScaleType(ScaleType type, boolean refresh) {
        ScaleType lastScaleType = this.scaleType;
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "setScaleType : " + type);
        }
        this.scaleType = type;
        // Refreshes only when the mode actually changed; setting CENTER_CROP while already in
        // CENTER_CROP does nothing.
        if (refresh && lastScaleType != type) {
            updateVideoShowSize(mVideoWidth, mVideoHeight, mRotation);
        }
    }

    /**
     * Empty body, so any background passed in is dropped and never reaches TextureView.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
    }

    /**
     * Ignored in the same way as the background.
     */
    @Override
    public void setForeground(Drawable foreground) {
    }

    public void setOnDetachFromWindow(OnDetachFromWindow onDetachFromWindow) {
        mOnDetachFromWindow = onDetachFromWindow;
    }

    public void setOnAttachFromWindow(OnAttachFromWindow onAttachFromWindow) {
        mOnAttachFromWindow = onAttachFromWindow;
    }

    /**
     * Scales relative to TextureView's default fill, where the frame is already stretched to the
     * view size, so a factor of 1 on an axis means the video spans that view dimension. The caller
     * has already ruled out zero view and video sizes.
     */
    private void updateMatrix() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // Starts as the view's height/width ratio; the rotated branches use it as a helper and
        // overwrite it.
        float scaleY = viewHeight / viewWidth;
        // aspectX is the factor that fits the video height to the view, and aspectY the factor
        // that fits its width; crop follows the larger and the default fit follows the smaller.
        float aspectX = viewHeight / mVideoHeight;
        float aspectY = viewWidth / mVideoWidth;
        if (scaleType == null) {
            scaleType = ScaleType.FIT_CENTER;
        }
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "updateMatrix scaleType : " + scaleType + ", view:" + viewWidth + "x" + viewHeight + " , video:" + mVideoWidth + "x" + mVideoHeight);
        }
        float scaleX = 1f;
        switch (scaleType) {
            case LEFT_TOP_CROP:
            case CENTER_CROP:
                // Worked case at rotation 0, view 1080x1920, video 1920x1080: aspectX 1.778 >
                // aspectY 0.5625, so scaleX = 1.778/0.5625 ≈ 3.16 and scaleY = 1. That gives
                // 3413x1920, which fills the height and crops the sides.
                if (aspectX > aspectY) {
                    // True for 90 and 270 (quotients 1 and 3). Here scaleX reduces to
                    // mVideoWidth/mVideoHeight, and scaleY keeps the view ratio.
                    if (((mRotation / 90) % 2) != 0) {
                        scaleX = (viewHeight / mVideoHeight) * mVideoWidth / viewHeight;
                    } else {
                        scaleX = (viewHeight / mVideoHeight) / (viewWidth / mVideoWidth);
                        scaleY = 1f;
                    }
                } else {
                    if (((mRotation / 90) % 2) != 0) {
                        scaleX = 1f / scaleY;
                        scaleY = (viewWidth / mVideoWidth) * mVideoHeight / viewWidth;
                    } else {
                        scaleY = (viewWidth / mVideoWidth) / (viewHeight / mVideoHeight);
                    }
                }
                break;
            case CENTER_INSIDE:
                // Compares unrotated pixel sizes. A video that fits is shown at native size:
                // 640x360 in 1080x1920 gives scaleX 640/1080 ≈ 0.593 and scaleY 360/1920 = 0.1875.
                if (mVideoWidth <= viewWidth && mVideoHeight <= viewHeight) {
                    if (((mRotation / 90) % 2) != 0) {
                        scaleX = mVideoWidth / viewHeight;
                        scaleY = mVideoHeight / viewWidth;
                    } else {
                        scaleX = mVideoWidth / viewWidth;
                        scaleY = mVideoHeight / viewHeight;
                    }
                    break;
                }
                // video larger than the view: scale like the default mode
            default:
                // Default fit with the same 1080x1920 view and 1920x1080 video at rotation 0:
                // scaleY = 0.5625/1.778 ≈ 0.316, so the frame is 1080x607.5, full width and
                // centred vertically.
                if (aspectX > aspectY) {
                    if (((mRotation / 90) % 2) != 0) {
                        // In the rotated case scaleX becomes viewWidth/viewHeight and scaleY
                        // becomes mVideoHeight/mVideoWidth.
                        scaleX = 1f / scaleY;
                        scaleY = (viewWidth / mVideoWidth) * mVideoHeight / viewWidth;
                    } else {
                        scaleY = (viewWidth / mVideoWidth) / (viewHeight / mVideoHeight);
                    }
                } else {
                    if (((mRotation / 90) % 2) == 0) {
                        scaleX = (viewHeight / mVideoHeight) / (viewWidth / mVideoWidth);
                        scaleY = 1f;
                    } else {
                        scaleX = (viewHeight / mVideoHeight) * mVideoWidth / viewHeight;
                    }
                }
                break;
        }
        int rx;
        int ry;
        // LEFT_TOP_CROP pivots at the view's top-left, so scaling keeps that corner in place;
        // every other mode pivots at the centre.
        switch (scaleType) {
            case LEFT_TOP_CROP:
                rx = 0;
                ry = 0;
                break;
            default:
                rx = (int) (viewWidth / 2f);
                ry = (int) (viewHeight / 2f);
                break;
        }
        if (mRotation % 360 != 0) {
            // The matrix was just reset, so rotation is applied first and postScale then scales
            // the rotated content along the view axes about the same pivot.
            mMatrix.preRotate(mRotation, rx, ry);
        }
        mMatrix.postScale(scaleX, scaleY, rx, ry);
        setTransform(mMatrix);
    }

    @Override
    public void setSurfaceTextureListener(final SurfaceTextureListener listener) {
        if (listener == null) {
            super.setSurfaceTextureListener(null);
            return;
        }
        super.setSurfaceTextureListener(new SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The flag is set before delegating, so the update below passes the availability
                // check.
                mSurfaceAvailable = true;
                listener.onSurfaceTextureAvailable(surface, width, height);
                updateVideoShowSize(mVideoWidth, mVideoHeight, mRotation);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                listener.onSurfaceTextureSizeChanged(surface, width, height);
                updateVideoShowSize(mVideoWidth, mVideoHeight, mRotation);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Cleared first so later updates are skipped until a new surface exists; the
                // caller's return value tells TextureView whether to release the SurfaceTexture.
                mSurfaceAvailable = false;
                return listener.onSurfaceTextureDestroyed(surface);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                listener.onSurfaceTextureUpdated(surface);
            }
        });
    }

    /**
     * Callback run after the view's own detach handling, registered with setOnDetachFromWindow.
     */
    public interface OnDetachFromWindow {

        /**
         * This view is detached from window.
         */
        void onDetachedFromWindow();
    }

    /**
     * Callback run after the view's own attach handling, registered with setOnAttachFromWindow.
     */
    public interface OnAttachFromWindow {

        /**
         * This view is attached to window.
         */
        void onAttachedToWindow();
    }
}
