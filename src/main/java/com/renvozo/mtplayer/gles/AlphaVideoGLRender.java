package com.renvozo.mtplayer.gles;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Plain stand-in for the player's alpha video renderer: a frame holds the picture in its top half
 * and the picture's alpha (as grey) in its bottom half; the renderer draws the picture over the
 * window with that alpha, premultiplied, so what lies behind shows through. The texture is the one
 * handed in by setInputTexture, else its own, whose Surface goes to the view.
 */
public class AlphaVideoGLRender extends VideoGLRenderer implements SurfaceTexture.OnFrameAvailableListener {

    private static final String VERTEX = "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTexCoord = aTexCoord;\n"
            + "}\n";
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "    vec2 picture = (uTexMatrix * vec4(vTexCoord.x, 0.5 + vTexCoord.y * 0.5, 0.0, 1.0)).xy;\n"
            + "    vec2 alpha = (uTexMatrix * vec4(vTexCoord.x, vTexCoord.y * 0.5, 0.0, 1.0)).xy;\n"
            + "    float a = texture2D(sTexture, alpha).r;\n"
            + "    gl_FragColor = vec4(texture2D(sTexture, picture).rgb * a, a);\n"
            + "}\n";

    private final float[] texMatrix = new float[16];
    private SurfaceTexture surfaceTexture;
    private boolean ownTexture;
    private int textureId = -1;
    private int program;

    /** Draws from the given texture (that the SurfaceTexture fills) instead of making one. */
    public void setInputTexture(SurfaceTexture surfaceTexture, int[] textures) {
        this.surfaceTexture = surfaceTexture;
        this.textureId = textures[0];
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        mVideoGLView.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GLUtils.createProgram(VERTEX, FRAGMENT);
        if (surfaceTexture == null && mVideoGLView != null) {
            int[] textures = new int[1];
            GLUtils.createExternalOESTex(textures);
            textureId = textures[0];
            ownTexture = true;
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setOnFrameAvailableListener(this);
            mVideoGLView.onSurfaceReady(new Surface(surfaceTexture));
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (program == 0 || surfaceTexture == null) {
            return;
        }
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20Shader.drawQuad(program, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId, ConstantValues.RECTANGLE_BUF,
                GLES20Shader.TEX_BUF);
        if (mVideoGLView != null) {
            mVideoGLView.onRender(textureId);
        }
    }

    @Override
    public void close() {
        if (ownTexture && surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
