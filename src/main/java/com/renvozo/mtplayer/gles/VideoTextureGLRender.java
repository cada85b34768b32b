/*
 * Draws video that arrives through a SurfaceTexture. Each time the GL surface is created, it sets
 * up the shader, wraps the returned texture id in a SurfaceTexture and a Surface, and hands that
 * Surface to the view. Frame-available callbacks only request a render. onDrawFrame then latches
 * the newest frame and its transform matrix, passes the view's current size, rotation, flip and
 * padding to the shader, and draws.
 */
package com.renvozo.mtplayer.gles;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoTextureGLRender extends VideoGLRenderer implements SurfaceTexture.OnFrameAvailableListener {
    private GLES20Shader mShader;
    private float[] mSTMatrix = new float[16];
    private int mTextureID;
    private SurfaceTexture mSurface;
    private Surface mOutputSurface;

    public VideoTextureGLRender() {
        mShader = new GLES20Shader();
    }

    @Override
    public void setVideoGLView(VideoGLView videoGLView) {
        mVideoGLView = videoGLView;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        mVideoGLView.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // A negative id means the shader failed to set up; then no surface is created or handed to
        // the view. The previous surface is released only after the view has the new one.
        Surface oldOutputSurface = mOutputSurface;
        SurfaceTexture oldSurface = mSurface;
        mSurface = null;
        mTextureID = mShader.init(-1, mVideoGLView.getContext());
        if (mTextureID < 0) {
            return;
        }

        mSurface = new SurfaceTexture(mTextureID);
        mSurface.setOnFrameAvailableListener(this);
        Surface surface = new Surface(mSurface);
        mOutputSurface = surface;
        mVideoGLView.onSurfaceReady(surface);
        if (oldOutputSurface != null) {
            oldOutputSurface.release();
        }
        if (oldSurface != null) {
            oldSurface.release();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        mShader.setWindowSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // mSurface stays null when shader setup failed, so no frame is drawn.
        if (mSurface == null) {
            return;
        }
        synchronized (this) {
            // updateTexImage must run on the thread that owns the GL context. The transform matrix
            // belongs to the frame just latched, so it is read after the update.
            mSurface.updateTexImage();
            mSurface.getTransformMatrix(mSTMatrix);
            mShader.setTransformMatrix(mSTMatrix);
        }

        // These values are read again for every frame, so changes on the view take effect at the
        // next draw.
        mShader.setFrameSize(mVideoGLView.getVideoWidth(), mVideoGLView.getVideoHeight());
        mShader.setRotation(mVideoGLView.getRotationDegree());
        mShader.setFlip(mVideoGLView.isHorizontallyFlip(), mVideoGLView.isVerticallyFlip());
        mShader.setPadding(mVideoGLView.getWidthPadding(), mVideoGLView.getHeightPadding());
        mShader.draw();
        mVideoGLView.onRender(mTextureID);
    }

    @Override
    public void setLutBitmap(Bitmap bmp) {
        mShader.setLutBitmap(bmp);
    }

    @Override
    public void close() {

    }
}
