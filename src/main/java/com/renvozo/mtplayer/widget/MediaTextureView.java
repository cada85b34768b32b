/*
 * Shows a media player's video in a TextureView and sizes, rotates, flips and crops the view to
 * fit it. The view listens to its own surface texture. When the texture becomes available, it
 * wraps it in a Surface and hands that Surface to the player. On destroy, or on releaseDisplay,
 * the player decides whether that Surface is released. Surfaces live in a static weak map keyed by
 * texture and shared by every instance, so one texture maps to one Surface. Each video setter
 * stores its value and calls relayout, which computes the view size through VideoLayoutHelper and,
 * when a clip rect is set, a texture transform; texture events then go on to added listeners.
 */
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.renvozo.mtplayer.IMediaPlayer;
import com.renvozo.mtplayer.utils.DebugLog;
import com.renvozo.mtplayer.utils.VideoLayoutHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * TextureView that binds its surface to an {@link IMediaPlayer}, handles the surface life cycle
 * and adjusts its bounds to the video.
 * <p>
 * other features
 * <ul>
 * <li>{@link #setLayoutMode(int)}
 * <li>{@link #clipVideo(RectF)}
 * <li>{@link #setVideoSize(int, int)}
 * <li>{@link #addSurfaceTextureListener(TextureView.SurfaceTextureListener)}
 * </ul>
 */
public class MediaTextureView extends TextureView implements IRenderView, TextureView.SurfaceTextureListener {
    private static final String TAG = MediaTextureView.class.getSimpleName();
    /**
     * Last answer from the player on whether the surface may be destroyed; when no player is set,
     * the previous answer still decides.
     */
    private boolean canIDestroySurface = true;
    /**
     * Static, so shared across all instances; weak keys let an entry drop once its SurfaceTexture
     * is no longer referenced.
     */
    private static WeakHashMap<SurfaceTexture, Surface> weakSurfaceMap = new WeakHashMap<>();


    public MediaTextureView(Context context) {
        super(context);
        init();
    }

    public MediaTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The view is its own texture listener, so binding and release happen before any added
     * listener is told.
     */
    private void init() {
        this.setSurfaceTextureListener(this);
    }

    // player's surface texture, not necessary its surface texture
    protected SurfaceTexture getPlayerSurfaceTexture() {
        // Subclasses may override this to give the player a different texture; every bind, release
        // and hasSurface call goes through it.
        return getSurfaceTexture();
    }

    protected IMediaPlayer mPlayer;

    @Override
    public void setPlayer(IMediaPlayer player) {
        // Setting the same player again does nothing. Setting null does not detach the old
        // player's surface.
        if (mPlayer == player) {
            return;
        }

        mPlayer = player;
        if (mPlayer != null) {
            final SurfaceTexture st = getPlayerSurfaceTexture();
            // If the texture is not ready yet, onSurfaceTextureAvailable binds the player later.
            if (st != null) {
                bindToMediaPlayer();
            }
        }

        invalidate();
        requestLayout();
    }

    private List<SurfaceTextureListener> mSurfaceTextureListeners;

    protected int mVideoWidth = 0;
    protected int mVideoHeight = 0;
    protected int mVideoSarNum = 0;
    protected int mVideoSarDen = 0;
    /**
     * Passed unchanged to VideoLayoutHelper.
     */
    private int mLayoutMode = 1;

    /**
     * Stay -1 until setWindowSize is called, and are passed as is to the layout helper.
     */
    private int mWindowWidth = -1;
    private int mWindowHeight = -1;

    private float mRatio = 1.0f;
    protected int mRotationDegree = 0;
    protected boolean mHorizontallyFlip = false;
    protected boolean mVerticallyFlip = false;
    protected int mWidthPadding = 0;
    protected int mHeightPadding = 0;

    /**
     * Reused scratch matrix: relayout resets it before each use, and setVideoPadding overwrites
     * it.
     */
    private Matrix mMatrix = new Matrix();
    // clip rect relative to the video size
    private RectF mClipRectF = new RectF();

    @Override
    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        relayout();
    }

    @Override
    public void setVideoSampleAspectRatio(int num, int den) {
        mVideoSarNum = num;
        mVideoSarDen = den;
        relayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        mRotationDegree = degree;
        relayout();
    }

    @Override
    public void setVideoFlip(boolean horizontallyFlip, boolean verticallyFlip) {
        mHorizontallyFlip = horizontallyFlip;
        mVerticallyFlip = verticallyFlip;
        relayout();
    }

    @Override
    public void setVideoPadding(int widthPadding, int heightPadding) {
        mWidthPadding = widthPadding;
        mHeightPadding = heightPadding;
        if (mVideoWidth != 0 && mVideoHeight != 0) {
            // Scales slightly past the video size, e.g. padding 10 on width 1000 gives 11/1000 + 1
            // = 1.011. This replaces any clip transform until the next relayout with a clip.
            mMatrix.setScale((float) (mWidthPadding + 1) / mVideoWidth + 1.0f,
                    (float) (mHeightPadding + 1) / mVideoHeight + 1.0f);
            setTransform(mMatrix);
        }
    }

    @Override
    public void setLayoutMode(int layoutMode) {
        mLayoutMode = layoutMode;
        relayout();
    }

    @Override
    public void setWindowSize(int width, int height) {
        mWindowWidth = width;
        mWindowHeight = height;
        relayout();
    }

    @Override
    public void releaseDisplay() {
        final SurfaceTexture st = getPlayerSurfaceTexture();
        if (mPlayer != null) {
            // The player may keep the surface (returns false); it then stays in the map for the
            // next bind.
            canIDestroySurface = mPlayer.onSurfaceTextureDestroying(st);
            if (canIDestroySurface) {
                mPlayer.setSurface(null);
            }
        }

        mPlayer = null;

        if (canIDestroySurface) {
            final Surface surface = removeSurface(st);
            if (surface != null) {
                surface.release();
            }
        }
    }

    @Override
    public boolean hasSurface() {
        // Passes create=false so checking does not allocate a Surface.
        final Surface surface = getSurface(getPlayerSurfaceTexture(), false);
        return surface != null;
    }

    private void relayout() {
        // Without a known video size there is nothing to lay out, so earlier settings wait for
        // setVideoSize.
        if (mVideoWidth <= 0 || mVideoHeight <= 0) {
            return;
        }

        int videoWidth = mVideoWidth;
        int videoHeight = mVideoHeight;
        if (!mClipRectF.isEmpty()) {
            // Compound assignment truncates to int, e.g. clip width 0.5 on 1920 gives 960, so the
            // helper sizes the view for the cropped part only.
            videoWidth *= mClipRectF.width();
            videoHeight *= mClipRectF.height();
        }

        int[] params = VideoLayoutHelper.getVideoLayoutSize(getContext(), mLayoutMode, mWindowWidth, mWindowHeight,
                videoWidth, videoHeight, mVideoSarNum, mVideoSarDen, mRotationDegree);

        // A null result from the helper leaves layout, transform and rotation unchanged.
        if (params == null) {
            return;
        }

        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            if (!(params[0] == layoutParams.width && params[1] == layoutParams.height)) {
                // The view is later rotated by setRotation, so for 90 or 270 its unrotated width
                // and height are swapped.
                if (mRotationDegree == 90 || mRotationDegree == 270) {
                    layoutParams.width = params[1];
                    layoutParams.height = params[0];
                } else {
                    layoutParams.width = params[0];
                    layoutParams.height = params[1];
                }
                setLayoutParams(layoutParams);
            }
        }

        if (!mClipRectF.isEmpty()) {
            // layout size of the whole, unclipped video
            int[] fullParams = VideoLayoutHelper.getVideoLayoutSize(getContext(), mLayoutMode, mWindowWidth,
                    mWindowHeight, mVideoWidth, mVideoHeight, mVideoSarNum, mVideoSarDen, mRotationDegree);

            if (fullParams == null) {
                return;
            }

            // Rotates the normalized clip rect about the unit square's center into the rotated
            // frame; mapRect writes the result into a copy, so mClipRectF stays unrotated.
            RectF clipRectF = new RectF(mClipRectF);
            if (mRotationDegree != 0) {
                mMatrix.reset();
                // Rotating by the inverse angle maps the clip into the texture's own frame, since
                // the view as a whole is turned by mRotationDegree.
                mMatrix.postRotate(360 - mRotationDegree, 0.5f, 0.5f);
                mMatrix.mapRect(clipRectF);
            }

            // The texture transform works in the unrotated view frame, so both sizes are swapped
            // to match it.
            if (mRotationDegree == 90 || mRotationDegree == 270) {
                int fullWidth = fullParams[0];
                fullParams[0] = fullParams[1];
                fullParams[1] = fullWidth;
                int width = params[0];
                params[0] = params[1];
                params[1] = width;
            }

            mMatrix.reset();

            // Clip region in pixels of the full, unclipped layout.
            RectF rect = new RectF(
                    clipRectF.left * fullParams[0],
                    clipRectF.top * fullParams[1],
                    clipRectF.right * fullParams[0],
                    clipRectF.bottom * fullParams[1]);

            // scale cropped video content to fit the view
            mMatrix.postScale(params[0] / rect.width(), params[1] / rect.height());
            // Overall scale is full/clip-size per axis. E.g. full 1920 wide, view 960 wide, clip 0
            // to 0.5: rect width 960, net x scale 2. The texture drawn 960 wide becomes 1920 wide,
            // and a translate of 0 shows the left half.
            mMatrix.mapRect(rect);

            // scale original size to cropped size
            mMatrix.postScale(
                    (float) fullParams[0] / params[0],
                    (float) fullParams[1] / params[1]);

            // and crop the video
            mMatrix.postTranslate(
                    -rect.left,
                    -rect.top);

            setTransform(mMatrix);

            // swap back
            if (mRotationDegree == 90 || mRotationDegree == 270) {
                int fullWidth = fullParams[0];
                fullParams[0] = fullParams[1];
                fullParams[1] = fullWidth;
                int width = params[0];
                params[0] = params[1];
                params[1] = width;
            }
        }
        setRotation(mRotationDegree, (float) params[0] / (float) params[1]);
    }

    private void setRotation(int rotation, float ratio) {
        // A zero width or height makes the ratio 0 or infinite; rotation and flips are then left
        // as they were.
        if (ratio == 0
                || ratio == Float.POSITIVE_INFINITY
                || ratio == Float.NEGATIVE_INFINITY) {
            DebugLog.w(TAG, "setRotation, invalid ration: " + ratio);
            return;
        }

        // flips are applied by scaling; axes swap when rotated by 90 or 270
        if (Math.abs(rotation) == 90 || Math.abs(rotation) == 270) {
            if (mHorizontallyFlip) {
                this.setScaleY(-1);
            } else {
                this.setScaleY(1);
            }

            if (mVerticallyFlip) {
                this.setScaleX(-1);
            } else {
                this.setScaleX(1);
            }
        } else {
            if (mHorizontallyFlip) {
                this.setScaleX(-1);
            } else {
                this.setScaleX(1);
            }

            if (mVerticallyFlip) {
                this.setScaleY(-1);
            } else {
                this.setScaleY(1);
            }
        }

        this.setRotation(rotation);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        DebugLog.d(TAG, "----------onSurfaceTextureAvailable " + surfaceTexture);
        // Binds before the listeners are called, so they see a player already holding the surface.
        bindToMediaPlayer();

        List<SurfaceTextureListener> surfaceTextureListeners = mSurfaceTextureListeners;
        if (surfaceTextureListeners != null && !surfaceTextureListeners.isEmpty()) {
            for (int i = 0; i < surfaceTextureListeners.size(); i++) {
                surfaceTextureListeners.get(i).onSurfaceTextureAvailable(surfaceTexture, width, height);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        List<SurfaceTextureListener> surfaceTextureListeners = mSurfaceTextureListeners;
        if (surfaceTextureListeners != null && !surfaceTextureListeners.isEmpty()) {
            for (int i = 0; i < surfaceTextureListeners.size(); i++) {
                surfaceTextureListeners.get(i).onSurfaceTextureSizeChanged(surface, width, height);
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        DebugLog.d(TAG, "----------onSurfaceTextureDestroyed");
        if (mPlayer != null) {
            // Same hand-off as releaseDisplay, but the player stays set, so a later available
            // texture rebinds it.
            canIDestroySurface = mPlayer.onSurfaceTextureDestroying(surface);
            if (canIDestroySurface) {
                mPlayer.setSurface(null);
            }
        }

        if (canIDestroySurface) {
            final Surface s = removeSurface(surface);
            if (s != null) {
                s.release();
            }
        }

        List<SurfaceTextureListener> surfaceTextureListeners = mSurfaceTextureListeners;
        if (surfaceTextureListeners != null && !surfaceTextureListeners.isEmpty()) {
            for (int i = 0; i < surfaceTextureListeners.size(); i++) {
                surfaceTextureListeners.get(i).onSurfaceTextureDestroyed(surface);
            }
        }

        // Per TextureView, returning false means the view does not release the SurfaceTexture
        // itself.
        return canIDestroySurface;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        List<SurfaceTextureListener> surfaceTextureListeners = mSurfaceTextureListeners;
        if (surfaceTextureListeners != null && !surfaceTextureListeners.isEmpty()) {
            for (int i = 0; i < surfaceTextureListeners.size(); i++) {
                surfaceTextureListeners.get(i).onSurfaceTextureUpdated(surface);
            }
        }
    }

    protected void bindToMediaPlayer() {
        final SurfaceTexture st = getPlayerSurfaceTexture();
        if (st != null && mPlayer != null) {
            // Reuses the Surface already mapped for this texture, so rebinding after a kept
            // surface hands over the same object.
            mPlayer.setSurface(getSurface(st, true));
        }
    }

    private static Surface getSurface(SurfaceTexture surfaceTexture, boolean create) {
        if (surfaceTexture == null) {
            return null;
        }
        Surface surface = weakSurfaceMap.get(surfaceTexture);
        // Creates and records a Surface only when asked; a lookup never allocates.
        if (surface == null && create) {
            Surface newSurface = new Surface(surfaceTexture);
            weakSurfaceMap.put(surfaceTexture, newSurface);
            return newSurface;
        } else {
            return surface;
        }
    }

    private static Surface removeSurface(SurfaceTexture surfaceTexture) {
        return weakSurfaceMap.remove(surfaceTexture);
    }

    @Override
    public int getRenderViewType() {
        return 1;
    }

    public void clipVideo(RectF rectF) {
        // Coordinates are fractions of the video size, from 0 to 1; an empty rect turns clipping
        // off on the next relayout.
        mClipRectF.set(rectF);
        relayout();
    }


    public void addSurfaceTextureListener(SurfaceTextureListener listener) {
        List<SurfaceTextureListener> surfaceTextureListeners = mSurfaceTextureListeners;
        // The list is created lazily, so dispatch methods must handle null.
        if (surfaceTextureListeners == null) {
            surfaceTextureListeners = new ArrayList<>();
            mSurfaceTextureListeners = surfaceTextureListeners;
        }

        surfaceTextureListeners.add(listener);
    }

    public void removeSurfaceTextureListener(SurfaceTextureListener listener) {
        List<SurfaceTextureListener> surfaceTextureListeners = mSurfaceTextureListeners;
        if (surfaceTextureListeners == null) {
            return;
        }

        surfaceTextureListeners.remove(listener);
    }
}
