/*
 * Displays player video on a plain SurfaceView, giving the player the SurfaceHolder directly
 * through setDisplay. The holder is tracked by SurfaceHolder.Callback. Whichever of setPlayer or
 * surfaceCreated comes second attaches the holder, and surfaceDestroyed and releaseDisplay detach
 * it. Size, aspect and window changes recompute the view size through VideoLayoutHelper. Rotation,
 * flip and padding are not supported and only log.
 */
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.renvozo.mtplayer.IMediaPlayer;
import com.renvozo.mtplayer.utils.DebugLog;
import com.renvozo.mtplayer.utils.VideoLayoutHelper;

public class MediaSurfaceView extends SurfaceView implements IRenderView, SurfaceHolder.Callback {
    private static final String TAG = "MediaSurfaceView";

    /**
     * Bound by setPlayer and cleared by releaseDisplay.
     */
    private IMediaPlayer mPlayer;

    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;
    private int mLayoutMode = 1;
    private int mWindowWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mWindowHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * Non-null only between surfaceCreated and surfaceDestroyed, which is what hasSurface reports.
     */
    private SurfaceHolder mSurfaceHolder;

    public MediaSurfaceView(Context context) {
        super(context);
        init();
    }

    public MediaSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Registers for surface lifecycle callbacks before the surface can be created.
        getHolder().addCallback(this);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        setBackgroundColor(0);
    }

    @Override
    public final int getRenderViewType() {
        // Type code 0, distinct from the GL-based views.
        return 0;
    }

    @Override
    public void setPlayer(IMediaPlayer player) {
        mPlayer = player;
        if (mPlayer != null) {
            // Attaches only when the surface already exists; otherwise surfaceCreated does it.
            if (mSurfaceHolder != null) {
                mPlayer.setDisplay(mSurfaceHolder);
            }
            mPlayer.setScreenOnWhilePlaying(true);
        }
        invalidate();
        requestLayout();
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        relayout();
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        mVideoSarNum = videoSarNum;
        mVideoSarDen = videoSarDen;
        relayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        // The degree is not stored, and relayout always passes 0 degrees.
        DebugLog.e("", "SurfaceView doesn't support rotation (" + degree + ")!\n");
    }

    @Override
    public void setVideoFlip(boolean horizontallyFlip, boolean verticallyFlip) {
        DebugLog.e("", "SurfaceView doesn't support flipping!\n");
    }

    @Override
    public void setVideoPadding(int widthPadding, int heightPadding) {
        DebugLog.e("", "SurfaceView doesn't support video padding!\n");
    }

    @Override
    public void setLayoutMode(int layoutMode) {
        mLayoutMode = layoutMode;
        relayout();
    }

    @Override
    public void setWindowSize(int windowWidth, int windowHeight) {
        mWindowWidth = windowWidth;
        mWindowHeight = windowHeight;
        relayout();
    }

    @Override
    public void releaseDisplay() {
        // Detaches the holder and drops the player; the holder stays tracked for a later
        // setPlayer.
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
        mPlayer = null;
    }

    @Override
    public boolean hasSurface() {
        return mSurfaceHolder != null;
    }

    private void relayout() {
        // Works only once both video dimensions are positive, and rewrites layout params only when
        // the computed size differs. The holder's buffer is fixed to the decoded size, such as
        // 1920x1080, while the view may be laid out smaller; the system scales the buffer to the
        // view.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            final int[] surfaceSize = VideoLayoutHelper.getVideoLayoutSize(getContext()
                    , mLayoutMode, mWindowWidth, mWindowHeight
                    , mVideoWidth, mVideoHeight
                    , mVideoSarNum, mVideoSarDen, 0);

            if (surfaceSize != null) {
                final ViewGroup.LayoutParams lp = getLayoutParams();
                if (lp != null && (surfaceSize[0] != lp.width || surfaceSize[1] != lp.height)) {
                    lp.width = surfaceSize[0];
                    lp.height = surfaceSize[1];
                    setLayoutParams(lp);
                }

                if (mSurfaceHolder != null) {
                    mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
                }
            }
        }
    }

    // SurfaceHolder.Callback
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugLog.d(TAG, "---------surfaceCreated :  holder : " + holder + "  --[obj]" + hashCode());
        mSurfaceHolder = holder;
        // A player bound before the surface existed gets the holder here.
        if (mPlayer != null && holder != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        DebugLog.d(TAG, "---------surfaceChanged w=" + w + " h" + h);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DebugLog.d(TAG, "----------surfaceDestroyed");
        // Cleared before detaching so hasSurface turns false, and the player stops drawing into a
        // surface that is going away.
        mSurfaceHolder = null;
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }
}
