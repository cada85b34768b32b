/*
 * Static helpers for OpenGL ES 2.0 setup. They create textures that share wrap and filter
 * settings, give 2D textures RGBA storage, build framebuffers with a texture as the color
 * attachment, compile and link shader programs, wrap float arrays in direct buffers, and clear a
 * texture to opaque black. Each texture helper goes through createTex, and the framebuffer helper
 * builds on it. Every call acts on the calling thread's current GL context, so these must run on
 * the GL thread. Most of them leave their last texture or framebuffer bound when they return.
 */
package com.renvozo.mtplayer.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLUtils {
    private static final String TAG = "MTGLUtils";

    /**
     * External OES textures are the target a SurfaceTexture streams into. That extension allows
     * only clamp-to-edge wrapping, which is why no other wrap mode is passed here.
     */
    public static void createExternalOESTex(int[] textures) {
        createTex(textures, GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_CLAMP_TO_EDGE,
                GLES20.GL_LINEAR);
    }

    public static void create2DTex(int[] textures) {
        createTex(textures, GLES20.GL_TEXTURE_2D,
                GLES20.GL_CLAMP_TO_EDGE,
                GLES20.GL_LINEAR);
    }

    /**
     * Storage is allocated with null data, so the texel contents are undefined until something
     * draws into or uploads to them.
     */
    public static void create2DTex(int[] textures, int w, int h) {
        create2DTex(textures);
        for (int i = 0; i < textures.length; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
    }

    /**
     * attachedTexture needs at least FBO.length entries, because framebuffer i gets texture i as
     * its color attachment. After the loop the last framebuffer stays bound, so later draws land
     * in it until another framebuffer is bound.
     */
    public static void createFBO(int[] FBO, int[] attachedTexture, int w, int h) {
        create2DTex(attachedTexture);
        GLES20.glGenFramebuffers(FBO.length, FBO, 0);
        for (int i = 0; i < FBO.length; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, attachedTexture[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, FBO[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, attachedTexture[i], 0);
            GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        }
    }

    /**
     * glGenTextures fills the array in place, one name per slot. An empty array creates nothing
     * and binds nothing.
     */
    public static void createTex(int[] textures, int type, int wrap, int filter) {
        GLES20.glGenTextures(textures.length, textures, 0);
        for (int i = 0; i < textures.length; i++) {
            GLES20.glBindTexture(type, textures[i]);
            GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_S, wrap);
            GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_T, wrap);
            GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_MIN_FILTER, filter);
            GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        }
    }

    /**
     * Returns 0 when compilation fails, after deleting the failed shader. 0 is never a valid
     * shader name, so callers test for it.
     */
    public static int loadShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        //check
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * Returns 0 when either shader fails to compile or the link fails. The fragment shader is not
     * compiled when the vertex shader already failed.
     */
    public static int createProgram(String vertexShaderCode, String fragmentShaderCode) {
        int program = 0;
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        if (vs == 0) {
            return program;
        }

        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        if (fs == 0) {
            GLES20.glDeleteShader(vs);
            return program;
        }
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        //check
        int[] link = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, link, 0);
        if (link[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        // Deleting shaders that are attached only flags them, and GL frees them together with the
        // program. This also runs after a failed link, so no shader is left behind either way.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        return program;
    }

    /**
     * Uses 4 bytes per float; for example, 8 coordinates take 32 bytes. Native byte order lets GL
     * read the floats as written, and the rewind makes reads start at element 0.
     */
    public static FloatBuffer createFloatBuffer(float[] coords) {
        int bytes = coords.length * 4;
        ByteBuffer bb = ByteBuffer.allocateDirect(bytes);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        ((Buffer) fb).position(0);
        return fb;
    }

    /**
     * The texture must be a GL_TEXTURE_2D that already has storage. The clear color stays set for
     * later clears. Deleting the bound temporary framebuffer reverts the binding to the default
     * framebuffer.
     */
    public static void clearTexture(int texture) {
        final int[] frameBuffers = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffers, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
    }
}
