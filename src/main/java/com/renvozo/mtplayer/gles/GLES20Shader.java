package com.renvozo.mtplayer.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

/**
 * Plain stand-in for the player's video shader: draws the decoder's external (OES) texture over
 * the window with the frame's transform, turned and mirrored as asked. The colour look-up (LUT)
 * filter, the frame size and the padding are kept but not drawn.
 */
public class GLES20Shader {

    private static final String VERTEX = "uniform mat4 uMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = uMatrix * aPosition;\n"
            + "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
            + "}\n";
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTexCoord);\n"
            + "}\n";
    /** Texture coordinates of the quad's corners, GL style (0, 0 at the bottom left). */
    static final FloatBuffer TEX_BUF = GLUtils.createFloatBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});

    private final float[] texMatrix = ConstantValues.IDENTITY_MAT_4x4.clone();
    private final float[] matrix = new float[16];
    private int program;
    private int textureId = -1;
    private int windowWidth;
    private int windowHeight;
    private int frameWidth;
    private int frameHeight;
    private int rotation;
    private boolean horizontallyFlip;
    private boolean verticallyFlip;
    private int widthPadding;
    private int heightPadding;
    private Bitmap lutBitmap;
    private float lutPercent = 1f;

    /** Builds the program; with textureId -1 it makes the OES texture too. The texture, or -1 when GL failed. */
    public int init(int textureId, Context context) {
        program = GLUtils.createProgram(VERTEX, FRAGMENT);
        if (program == 0) {
            return -1;
        }
        if (textureId < 0) {
            int[] textures = new int[1];
            GLUtils.createExternalOESTex(textures);
            textureId = textures[0];
        }
        this.textureId = textureId;
        return textureId;
    }

    public void setWindowSize(int width, int height) {
        windowWidth = width;
        windowHeight = height;
    }

    public void setTransformMatrix(float[] matrix) {
        System.arraycopy(matrix, 0, texMatrix, 0, 16);
    }

    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public void setRotation(int degree) {
        rotation = degree;
    }

    public void setFlip(boolean horizontally, boolean vertically) {
        horizontallyFlip = horizontally;
        verticallyFlip = vertically;
    }

    public void setPadding(int width, int height) {
        widthPadding = width;
        heightPadding = height;
    }

    public void setLutBitmap(Bitmap bitmap) {
        lutBitmap = bitmap;
    }

    public void setLutPercent(float percent) {
        lutPercent = percent;
    }

    public void draw() {
        if (program == 0) {
            return;
        }
        GLES20.glViewport(0, 0, windowWidth, windowHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        Matrix.setIdentityM(matrix, 0);
        Matrix.rotateM(matrix, 0, -rotation, 0f, 0f, 1f);
        Matrix.scaleM(matrix, 0, horizontallyFlip ? -1f : 1f, verticallyFlip ? -1f : 1f, 1f);
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMatrix"), 1, false, matrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        drawQuad(program, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId, ConstantValues.RECTANGLE_BUF, TEX_BUF);
    }

    /**
     * Draws the quad (a triangle strip of four corners, two floats each, into aPosition and
     * aTexCoord) with the program that is in use, its other uniforms set, and the texture of the
     * given target in unit 0 as sTexture.
     */
    static void drawQuad(int program, int target, int texture, FloatBuffer vertices, FloatBuffer texCoords) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
