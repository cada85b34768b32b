/*
 * Draws one textured rectangle with a program chosen by texture target: GL_TEXTURE_EXTERNAL_OES
 * gets the samplerExternalOES shader, any other target the sampler2D one. Each program stays
 * cached in its field until release, and draw and release both need the calling thread to hold the
 * current GL context. Only texture unit 0 is used, which matches sTexture's default value, since
 * that uniform is never set.
 */
package com.renvozo.meipaimv.mediaplayer.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A GL program that draws one texture (2D or external OES) through a vertex and a texture matrix.
 * The programs are built on first draw on the GL thread.
 */
public class TextureProgram {

    /**
     * aPosition and aTextureCoord receive two floats each, so GL fills z with 0 and w with 1; that
     * w lets uTexMatrix translate the coordinates.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
                    + "uniform mat4 uTexMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = uMVPMatrix * aPosition;\n"
                    + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
                    + "}\n";

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform sampler2D sTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "}\n";

    /**
     * External textures need this extension line and the samplerExternalOES type; the 2D shader
     * can't sample them.
     */
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "}\n";

    private final int mType;
    /**
     * 0 means not built yet; draw builds on demand and release resets to 0, so a later draw builds
     * again.
     */
    private int mProgram2D;
    private int mProgramExt;

    /** type: kept for the caller's bookkeeping; the shader follows the texture target of each draw. */
    public TextureProgram(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /** Draws the rectangle in vertexBuffer with the texture textureIds[textureIndex] of the given target. */
    public void draw(FloatBuffer vertexBuffer, FloatBuffer texBuffer, int[] textureIds, int textureTarget,
                     int textureIndex, float[] mvpMatrix, float[] texMatrix) {
        boolean external = textureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        int program = external ? mProgramExt : mProgram2D;
        if (program == 0) {
            program = GLUtils.createProgram(VERTEX_SHADER, external ? FRAGMENT_SHADER_EXT : FRAGMENT_SHADER_2D);
            if (external) mProgramExt = program; else mProgram2D = program;
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // textureIndex must lie within textureIds; only that one id is bound.
        GLES20.glBindTexture(textureTarget, textureIds[textureIndex]);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        // glVertexAttribPointer reads from each buffer's current position, so both are rewound in
        // case a caller left them moved.
        vertexBuffer.position(0);
        texBuffer.position(0);
        GLES20.glEnableVertexAttribArray(position);
        // Stride 8 is two 4-byte floats per vertex, the x, y layout of RECTANGLE and
        // RECTANGLE_2D_TEX.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 8, texBuffer);
        // The vertex count is floats over two: RECTANGLE's 8 floats give 4 vertices, two strip
        // triangles covering the rectangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexBuffer.limit() / 2);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        // Unbinding the texture and program leaves no state behind for other GL code on the same
        // context.
        GLES20.glBindTexture(textureTarget, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        // Only programs that were built are deleted, on the thread whose context owns them.
        if (mProgram2D != 0) GLES20.glDeleteProgram(mProgram2D);
        if (mProgramExt != 0) GLES20.glDeleteProgram(mProgramExt);
        mProgram2D = 0;
        mProgramExt = 0;
    }
}
