/*
 * Base class for GLSurfaceView renderers that draw video. It holds the view callback, which
 * reports the video size, rotation, flip and padding, accepts render requests and drawn texture
 * ids, and receives the Surface that frames are written into.
 */
package com.renvozo.mtplayer.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.Surface;

public abstract class VideoGLRenderer implements GLSurfaceView.Renderer {
    protected VideoGLView mVideoGLView;

    public interface VideoGLView {
        Context getContext();

        int getVideoWidth();

        int getVideoHeight();

        int getRotationDegree();

        boolean isHorizontallyFlip();

        boolean isVerticallyFlip();

        int getWidthPadding();

        int getHeightPadding();

        void requestRender();

        void onRender(int textureId);

        void onSurfaceReady(Surface surface);
    }

    public void setVideoGLView(VideoGLView videoGLView) {
        mVideoGLView = videoGLView;
    }

    public abstract void close();

    /**
     * Does nothing here; subclasses override it to apply a lookup bitmap.
     */
    public void setLutBitmap(Bitmap bmp) {
    }
}
