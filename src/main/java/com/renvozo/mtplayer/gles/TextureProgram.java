/*
 * Draws one 2D texture over a quad into a chosen framebuffer. The shader pair is compiled once in
 * the constructor. draw binds the framebuffer and sets the viewport from the size last given to
 * setSurfaceSize. It then loads both matrices and hands textures[0] to GLES20Shader.drawQuad. A
 * program that failed to build (0), or a textures array shorter than the count given at
 * construction, makes draw return without touching GL.
 */
package com.renvozo.mtplayer.gles;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Plain stand-in for the player's texture program: draws the first of its 2D textures on a quad,
 * its coordinates through a 2x2 matrix and its corners through a 4x4 one, into a framebuffer (0:
 * the window).
 */
public class TextureProgram {

    private static final String VERTEX = "uniform mat4 uMatrix;\n"
            + "uniform mat2 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = uMatrix * aPosition;\n"
            + "    vTexCoord = uTexMatrix * aTexCoord;\n"
            + "}\n";
    private static final String FRAGMENT = "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTexCoord);\n"
            + "}\n";

    /**
     * The minimum length draw requires of its textures array; only the first entry is ever drawn.
     */
    private final int textureCount;
    private int program;
    private int width;
    /**
     * Width and height stay 0 until setSurfaceSize is called, so an earlier draw has an empty
     * viewport.
     */
    private int height;

    public TextureProgram(int textureCount) {
        this.textureCount = textureCount;
        program = GLUtils.createProgram(VERTEX, FRAGMENT);
    }

    public void setSurfaceSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void draw(FloatBuffer vertices, FloatBuffer texCoords, int[] textures, int texTarget, int frameBuffer,
            float[] texMatrix, float[] matrix) {
        if (program == 0 || textures.length < textureCount) {
            return;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        // texMatrix needs at least 4 floats in column order and matrix needs 16.
        // ConstantValues.IDENTITY_MAT_2x2 and IDENTITY_MAT_4x4 leave the coordinates and corners
        // unchanged.
        GLES20.glUniformMatrix2fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMatrix"), 1, false, matrix, 0);
        GLES20Shader.drawQuad(program, texTarget, textures[0], vertices, texCoords);
    }
}
